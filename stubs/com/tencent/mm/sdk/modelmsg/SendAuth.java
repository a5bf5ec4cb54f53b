/*
 * Stand-in of the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendAuth (SDK not available): the
 * sign-in request and its answer, carried to the app's WXEntryActivity as intent extras.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    public static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            if (bundle != null) {
                errCode = bundle.getInt("_wxapi_baseresp_errcode");
                errStr = bundle.getString("_wxapi_baseresp_errstr");
                transaction = bundle.getString("_wxapi_baseresp_transaction");
                code = bundle.getString("_wxapi_sendauth_resp_token");
                state = bundle.getString("_wxapi_sendauth_resp_state");
            }
        }

        public void toBundle(Bundle bundle) {
            bundle.putInt("_wxapi_command_type", TYPE);
            bundle.putInt("_wxapi_baseresp_errcode", errCode);
            bundle.putString("_wxapi_baseresp_errstr", errStr);
            bundle.putString("_wxapi_baseresp_transaction", transaction);
            bundle.putString("_wxapi_sendauth_resp_token", code);
            bundle.putString("_wxapi_sendauth_resp_state", state);
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
