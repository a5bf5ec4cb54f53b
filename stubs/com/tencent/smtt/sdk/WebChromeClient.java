/*
 * Stand-in for X5's WebChromeClient (com.tencent.smtt.sdk). WebView.setWebChromeClient hands the
 * android.webkit.WebChromeClient callbacks on to it; a page's file chooser arrives at
 * openFileChooser, which by default chooses nothing.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
