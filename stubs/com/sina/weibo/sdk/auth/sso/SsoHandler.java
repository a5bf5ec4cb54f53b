/*
 * Stand-in of the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (SDK and Weibo app not
 * available). authorize plays the Weibo app for the account signed in on this device: its access
 * token is the system property stub.weibo.token (none: the user cancels; no WbSdk.install: the
 * authorization fails). The answer reaches the listener on the main thread, as the SDK's does.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final String token = System.getProperty("stub.weibo.token", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (WbSdk.getAuthInfo() == null) {
                    listener.onFailure(new WbConnectErrorMessage("-1", "WbSdk not installed"));
                } else if (token.isEmpty()) {
                    listener.cancel();
                } else {
                    listener.onSuccess(new Oauth2AccessToken(token, "157679999"));
                }
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
