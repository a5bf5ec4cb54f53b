/* Stand-in of the QQ open SDK's com.tencent.tauth.IUiListener (SDK not available): the answer callbacks. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
