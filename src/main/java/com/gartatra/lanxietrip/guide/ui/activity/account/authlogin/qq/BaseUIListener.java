package com.gartatra.lanxietrip.guide.ui.activity.account.authlogin.qq;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Listener of a QQ open-API request (scope names the request): it closes the progress dialog
 * when the answer, an error or a cancel arrives.
 */
public class BaseUIListener implements IUiListener {

    private Context mContext;
    private String mScope;

    public BaseUIListener(Context mContext, String mScope) {
        this.mContext = mContext;
        this.mScope = mScope;
    }

    /**
     * Completion, error and cancel all close the shared progress dialog, so the dialog never
     * outlives a request that uses this listener.
     */
    @Override
    public void onComplete(Object response) {
        QQAuthUtil.dismissDialog();
    }

    @Override
    public void onError(UiError e) {
        QQAuthUtil.dismissDialog();
    }

    @Override
    public void onCancel() {
        QQAuthUtil.dismissDialog();
    }
}
