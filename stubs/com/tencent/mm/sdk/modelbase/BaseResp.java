/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): WeChat's answer to a
 * request, carried back to the app's WXEntryActivity in the intent's extras. ErrCode holds the
 * outcomes the app tells apart (plain values of the stand-in's own).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        /**
         * In the WeChat SDK these differ: cancel is -2, denied -4, unsupported -5.
         */
        int ERR_USER_CANCEL = 1;
        int ERR_AUTH_DENIED = 2;
        int ERR_UNSUPPORT = 3;
    }

    public int errCode;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_type", getType());
        bundle.putInt("wx_errcode", errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_errcode");
    }
}
