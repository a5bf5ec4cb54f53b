/*
 * Stand-in for the WeChat SDK's ShowMessageFromWX (com.tencent.mm.sdk.modelmsg): a request from
 * WeChat to show a message in the app (type 4).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {
    public static final int TYPE = 4;

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
