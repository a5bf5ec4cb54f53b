/*
 * Stand-in of the QQ open SDK's com.tencent.tauth.Tencent (SDK and QQ app not available).
 * login plays the QQ app: it authorizes the QQ account signed in on this device (system property
 * stub.qq.account) at graph.qq.com/oauth2.0/authorize, which the hosts setting points at the
 * stand-in server, and hands {access_token, expires_in, openid} to the listener on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.stub.OpenHttp;

import org.json.JSONObject;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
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

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String account = System.getProperty("stub.qq.account", "");
        if (account.isEmpty()) {
            OpenHttp.main(new Runnable() {
                public void run() {
                    listener.onCancel();
                }
            });
            return 0;
        }
        final String url = "https://graph.qq.com/oauth2.0/authorize?response_type=token&client_id="
                + OpenHttp.enc(token.getAppId()) + "&scope=" + OpenHttp.enc(scope) + "&account=" + OpenHttp.enc(account);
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
                            listener.onError(new UiError(-1, "login failed", e.getMessage()));
                        }
                    });
                }
            }
        });
        return 0;
    }
}
