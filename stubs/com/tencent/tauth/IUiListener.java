/*
 * Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth): the callback through which
 * Tencent.login and connect.UserInfo.getUserInfo answer.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
