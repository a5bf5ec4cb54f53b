/*
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent). There is no QQ client
 * here: login answers the listener itself, on the main thread after the call returns, the way the
 * SDK does once QQ hands the authorization back. It answers with the JSON the SDK gives
 * (openid, access_token, expires_in) for the QQ account in the static fields below, which a test
 * may set; the token is good for a day.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    /** The QQ account the user signs in with. */
    public static String openId = "qq-openid-0001";
    public static String accessToken = "qq-token-0001";
    public static String expiresIn = "86400";
    /** Profile answered by connect.UserInfo.getUserInfo. */
    public static String nickname = "QQ用户";
    public static String gender = "男";
    public static String figureUrl = "";

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    /**
     * The scope argument is ignored, whereas the SDK asks QQ for the permissions it names.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("ret", 0);
                    json.put("openid", openId);
                    json.put("access_token", accessToken);
                    json.put("expires_in", expiresIn);
                    listener.onComplete(json);
                } catch (Exception e) {
                    listener.onError(new UiError(e.toString()));
                }
            }
        });
        return 0;
    }
}
