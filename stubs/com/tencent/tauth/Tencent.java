/*
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent). There is no QQ client
 * here: login answers the listener itself, on the main thread after the call returns, the way the
 * SDK does once QQ hands the authorization back. It answers with the JSON the SDK gives
 * (openid, access_token, expires_in) for the QQ account in the static fields below, which a test
 * may set; `answer` picks the outcome (COMPLETE, CANCEL or ERROR) and `lastScope` keeps the
 * scope asked for.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    public static final int COMPLETE = 0;
    public static final int CANCEL = 1;
    public static final int ERROR = 2;

    /** The QQ account the user signs in with. */
    public static String openId = "qq-openid-0001";
    public static String accessToken = "qq-token-0001";
    public static String expiresIn = "7776000";
    /** Profile answered by connect.UserInfo.getUserInfo. */
    public static String nickname = "QQ用户";
    public static String gender = "男";
    public static String figureUrl = "";
    /** How the next login ends. */
    public static int answer = COMPLETE;
    public static String lastScope;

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
        lastScope = scope;
        final int outcome = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == CANCEL) {
                    listener.onCancel();
                } else if (outcome == ERROR) {
                    listener.onError(new UiError(-6, "login failed", "授权失败"));
                } else {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("ret", 0);
                        json.put("openid", openId);
                        json.put("access_token", accessToken);
                        json.put("expires_in", expiresIn);
                        listener.onComplete(json);
                    } catch (Exception e) {
                        listener.onError(new UiError(-4, e.toString(), e.toString()));
                    }
                }
            }
        });
        return 0;
    }
}
