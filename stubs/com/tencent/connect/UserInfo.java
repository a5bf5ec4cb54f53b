/*
 * Stand-in for the QQ open SDK's UserInfo (com.tencent.connect.UserInfo): getUserInfo answers,
 * on the main thread, with the get_simple_userinfo JSON of the signed-in QQ account
 * (Tencent.nickname, gender, figureUrl), or with an error when the token holds no session.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid() || token.getOpenId() == null) {
                    listener.onError(new UiError("请先登录"));
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("ret", 0);
                    json.put("msg", "");
                    json.put("nickname", Tencent.nickname);
                    json.put("gender", Tencent.gender);
                    json.put("figureurl_qq_1", Tencent.figureUrl);
                    json.put("figureurl_qq_2", Tencent.figureUrl);
                    listener.onComplete(json);
                } catch (Exception e) {
                    listener.onError(new UiError(e.toString()));
                }
            }
        });
    }
}
