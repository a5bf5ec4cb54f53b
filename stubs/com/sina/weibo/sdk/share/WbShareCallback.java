/*
 * Stand-in for the Weibo SDK's WbShareCallback (com.sina.weibo.sdk.share): how
 * WbShareHandler.doResultIntent reports a share.
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
