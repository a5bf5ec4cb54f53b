/* Stand-in of the WeChat SDK's com.tencent.mm.sdk.modelmsg.ShowMessageFromWX (SDK not available). */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {
    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        @Override
        public int getType() {
            return 4;
        }
    }
}
