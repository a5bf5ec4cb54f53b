/*
 * Stand-in of the QQ open SDK's com.tencent.connect.UserInfo (SDK not available): getUserInfo
 * reads graph.qq.com/user/get_simple_userinfo for the token's session (the hosts setting points
 * graph.qq.com at the stand-in server) and hands the JSON to the listener on the main thread.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.stub.OpenHttp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String url = "https://graph.qq.com/user/get_simple_userinfo?access_token=" + OpenHttp.enc(token.getAccessToken())
                + "&oauth_consumer_key=" + OpenHttp.enc(token.getAppId()) + "&openid=" + OpenHttp.enc(token.getOpenId());
        OpenHttp.background(new Runnable() {
            public void run() {
                try {
                    final JSONObject answer = OpenHttp.getJson(url);
                    OpenHttp.main(new Runnable() {
                        public void run() {
                            listener.onComplete(answer);
                        }
                    });
                } catch (final Exception e) {
                    OpenHttp.main(new Runnable() {
                        public void run() {
                            listener.onError(new UiError(-1, "get_simple_userinfo failed", e.getMessage()));
                        }
                    });
                }
            }
        });
    }
}
