/*
 * Object exposed to WebView JavaScript through its @JavascriptInterface methods: pages can read
 * the current user name from UserAccountManager and pass an invite URL on to a GoInviteInterface
 * set by the host.
 */
package com.gartatra.lanxietrip.guide.ui.view.common;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.ui.callback.GoInviteInterface;

public class MyJavascriptInterface {

    private static final String TAG = "MyJavascriptInterface";

    private Context context;
    private GoInviteInterface goInviteInterface;

    public MyJavascriptInterface(Context context) {
        this.context = context;
    }

    public void setGoInviteInterface(GoInviteInterface goInviteInterface) {
        this.goInviteInterface = goInviteInterface;
    }

    @JavascriptInterface
    public String getUsername() {
        return UserAccountManager.getInstance().getCurrentUserName();
    }

    @JavascriptInterface
    public void setWebViewTitle(String webViewTitle) {
    }

    /**
     * If no callback was set through setGoInviteInterface, the call is ignored.
     */
    @JavascriptInterface
    public void goInvite(String url) {
        if (goInviteInterface != null) {
            goInviteInterface.getInvite(url);
        }
    }
}
