/*
 * Stand-in of the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (SDK and WeChat app not
 * available). The API plays the WeChat app: it counts as installed when the package com.tencent.mm
 * is; a SendAuth.Req is authorized for the WeChat account signed in on this device (system
 * property stub.wechat.account) at api.weixin.qq.com/connect/oauth2/authorize (the hosts setting
 * points it at the stand-in server), and the answer comes back as WeChat sends it: an intent to
 * the app's <package>.wxapi.WXEntryActivity with the SendAuth.Resp extras.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.stub.OpenHttp;

import org.json.JSONObject;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext(), appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return createWXAPI(context, appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        public boolean openWXApp() {
            return isWXAppInstalled();
        }

        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled() || !(req instanceof SendAuth.Req)) {
                return false;
            }
            final SendAuth.Req auth = (SendAuth.Req) req;
            final String account = System.getProperty("stub.wechat.account", "");
            OpenHttp.background(new Runnable() {
                public void run() {
                    final SendAuth.Resp resp = new SendAuth.Resp();
                    resp.transaction = auth.transaction;
                    resp.state = auth.state;
                    if (account.isEmpty()) {
                        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                    } else {
                        try {
                            JSONObject answer = OpenHttp.getJson("https://api.weixin.qq.com/connect/oauth2/authorize?appid="
                                    + OpenHttp.enc(appId) + "&scope=" + OpenHttp.enc(auth.scope) + "&state="
                                    + OpenHttp.enc(auth.state) + "&account=" + OpenHttp.enc(account));
                            resp.errCode = BaseResp.ErrCode.ERR_OK;
                            resp.code = answer.getString("code");
                        } catch (Exception e) {
                            resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                            resp.errStr = e.getMessage();
                        }
                    }
                    OpenHttp.main(new Runnable() {
                        public void run() {
                            Bundle extras = new Bundle();
                            resp.toBundle(extras);
                            Intent intent = new Intent();
                            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                            intent.putExtras(extras);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        }
                    });
                }
            });
            return true;
        }

        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || extras.getInt("_wxapi_command_type", 0) != SendAuth.TYPE) {
                return false;
            }
            handler.onResp(new SendAuth.Resp(extras));
            return true;
        }
    }
}
