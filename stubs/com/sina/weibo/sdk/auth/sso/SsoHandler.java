/*
 * Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso). There is no Weibo client
 * here: authorize answers the listener itself, on the main thread after the call returns, as the
 * SDK does once Weibo hands the authorization back. The account is in the static fields (a test
 * may set them); `answer` picks the outcome (SUCCESS, CANCEL or FAILURE).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 1;
    public static final int FAILURE = 2;

    /** The Weibo account the user signs in with. */
    public static String uid = "weibo-uid-0001";
    public static String token = "weibo-token-0001";
    public static long expiresIn = 157679999L;
    /** How the next authorization ends. */
    public static int answer = SUCCESS;

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        final int outcome = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == CANCEL) {
                    listener.cancel();
                } else if (outcome == FAILURE) {
                    listener.onFailure(new WbConnectErrorMessage("21327", "auth failed"));
                } else {
                    listener.onSuccess(new Oauth2AccessToken(uid, token, expiresIn));
                }
            }
        });
    }

    /** The stand-in answers without a Weibo activity, so there is no result to take here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
