/*
 * Stand-in for the Weibo SDK's WbSdk (com.sina.weibo.sdk): install takes the app's AuthInfo; with
 * no Weibo client here there is nothing to set up, so it keeps nothing.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo info) {
    }
}
