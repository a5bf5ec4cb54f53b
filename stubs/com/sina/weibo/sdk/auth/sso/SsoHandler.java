/*
 * Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso). There is no Weibo client
 * here: authorize signs in with the account token in `token` (a test may read or set it) and
 * answers the listener itself with a token valid for a day, on the main thread after the call
 * returns, as the SDK does once Weibo hands the authorization back.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    /** The token of the Weibo account the user signs in with. */
    public static String token = "weibo-token-0001";

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final String signedIn = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Oauth2AccessToken(signedIn, 24 * 60 * 60));
            }
        });
    }

    /** The stand-in answers without a Weibo activity, so there is no result to take here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
