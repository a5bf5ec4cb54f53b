/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi) and the IWXAPI it
 * makes. There is no WeChat here; the stand-in plays WeChat's part:
 * - isWXAppInstalled: whether the package com.tencent.mm is installed (a test installs it with
 *   the package manager, as for the real client);
 * - sendReq(SendAuth.Req / SendMessageToWX.Req): keeps the request in `lastReq` and answers the
 *   way WeChat does, by starting <app package>.wxapi.WXEntryActivity (new task, single top) with
 *   the answer in the extras: errCode ERR_OK, and for sign-in the code `authCode`, which the
 *   app then exchanges at api.weixin.qq.com (the stand-in server);
 * - handleIntent: hands an answer found in the intent to the handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** The code WeChat hands back for a sign-in. */
    public static String authCode = "wx-code-0001";
    /** The last request sent to WeChat, e.g. the last shared message. */
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * This stub ignores checkSignature; the WeChat SDK then verifies the installed WeChat's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean openWXApp() {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (launch == null) {
                return false;
            }
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !isWXAppInstalled()) {
                return false;
            }
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = authCode;
                resp = auth;
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            lastReq = req;
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("wx_errcode")) {
                return false;
            }
            // Only answers are handled; this stub never calls onReq, where the WeChat SDK hands
            // requests such as ShowMessageFromWX.
            BaseResp resp;
            int type = extras.getInt("wx_type");
            if (type == SendAuth.TYPE) {
                resp = new SendAuth.Resp(extras);
            } else if (type == SendMessageToWX.TYPE) {
                resp = new SendMessageToWX.Resp();
                resp.fromBundle(extras);
            } else {
                return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
