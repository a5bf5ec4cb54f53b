package com.gartatra.lanxietrip.guide.control;

import android.app.Activity;
import android.os.Handler;

import com.gartatra.lanxietrip.guide.AppProperty;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 版本更新检查（101）
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    private static UpdateManager instance = new UpdateManager();

    public static UpdateManager getInstance() {
        return instance;
    }

    /**
     * @param manual  用户手动检查时，没有新版本也提示
     * @param handler 拒绝强制更新时收到 what == 1，退出应用
     */
    public void checkUpdate(final Activity context, final boolean manual, final Handler handler) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))
                            && result.optString("msg").contains("no upgraded version") && manual) {
                        ToastUtil.show("已是最新版本");
                    }
                } catch (Exception e) {
                    DLog.e(TAG, e);
                }
            }

            @Override
            public void onFailure(String msg) {
                DLog.e(TAG, msg);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "101");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("packageName", context.getPackageName());
        httpRequest.addJSONParams("appName", context.getString(R.string.app_name));
        httpRequest.addJSONParams("currentVersionName", AppProperty.getVersionName());
        httpRequest.addJSONParams("currentVersionCode", AppProperty.getVersionCode() + "");
        httpRequest.start();
    }
}
