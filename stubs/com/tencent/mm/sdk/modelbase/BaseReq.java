/* Stand-in of the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (SDK not available). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
