/*
 * Checks the server for a newer app version and drives the update. checkUpdate posts function 101
 * with the user, package, app name and current version. A "0" answer whose msg does not report no
 * newer version is parsed into AppUpdateInfo and shown in a dialog. Choosing update downloads the
 * APK into app storage while DownLoadApkManager gets progress callbacks, then hands the file to
 * installApk. Forced updates offer only the update button, and cancelling that dialog sends
 * message 1 to the caller's handler.
 */
package com.gartatra.lanxietrip.guide.control;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.gartatra.lanxietrip.guide.AppProperty;
import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.AppUpdateInfo;
import com.gartatra.lanxietrip.guide.ui.view.MyUpdateDialog;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;

/**
 * 版本更新检查（101）：有新版本时提示更新，下载安装包并安装
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    /**
     * Eager singleton; it keeps no state between checks.
     */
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
                    // Any resultcode other than "0" is dropped without a message. A missing
                    // resultcode key throws and is only logged.
                    if ("0".equals(result.getString("resultcode"))) {
                        // A "0" answer means either up to date, when msg contains this phrase, or
                        // an update offer. The up-to-date toast appears only for manual checks.
                        if (result.optString("msg").contains("no upgraded version")) {
                            if (manual) {
                                ToastUtil.show("已是最新版本");
                            }
                        } else {
                            // The whole response is parsed, so AppUpdateInfo fields must match the
                            // response's root keys.
                            showUpdateDialog(context, new Gson().fromJson(result.toString(), AppUpdateInfo.class), handler);
                        }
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
        // The version code is sent as text, e.g. 12 becomes "12".
        httpRequest.addJSONParams("currentVersionCode", AppProperty.getVersionCode() + "");
        httpRequest.start();
    }

    /**
     * 强制更新只有“立即更新”，返回键取消即退出应用
     */
    private void showUpdateDialog(final Activity context, final AppUpdateInfo info, final Handler handler) {
        // The answer may arrive after the activity started finishing; showing a dialog then could
        // fail, so the offer is dropped.
        if (context.isFinishing()) {
            return;
        }
        final MyUpdateDialog dialog = new MyUpdateDialog(context);
        dialog.setContentText("发现新版本 v" + info.getUpdateVersionName() + "<br/>" + info.getUpdateDescription());
        View.OnClickListener update = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                download(context, info);
            }
        };
        // Only the exact string "1" makes the update forced; null or any other value gives the
        // optional dialog.
        if ("1".equals(info.getForceUpdate())) {
            dialog.setMode(1);
            dialog.setUpdateOk("立即更新", update);
            // In forced mode the handler must be non-null, because cancelling sends what == 1 to
            // it. Optional mode never touches the handler.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    handler.sendEmptyMessage(1);
                }
            });
        } else {
            dialog.setMode(0);
            dialog.setOk("立即更新", update);
            dialog.setCancel("以后再说", null);
        }
        dialog.show();
    }

    private void download(Activity context, AppUpdateInfo info) {
        final String appName = context.getString(R.string.app_name);
        // The version name goes into the file name. For example, version "2.1.0" of package p is
        // saved as <storage>/apk/p_2.1.0.apk.
        final String apkPath = GuideApplication.getSDcardPath() + "/apk/" + context.getPackageName() + "_" + info.getUpdateVersionName() + ".apk";
        // The same id is passed to every progress callback and to installApk.
        final int notiId = DownLoadApkManager.down_notiID;
        DownLoadApkManager.getInstace().init(context.getApplicationContext());
        ToastUtil.show("正在下载新版本");
        new HttpRequest(info.getDownloadUrl(), apkPath, new HCallback<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                DownLoadApkManager.getInstace().onLoading(total, current, isUploading, apkPath, appName, notiId);
            }

            @Override
            public void onSuccess(File result) {
                // The downloaded file's path, not apkPath, is what gets installed.
                DownLoadApkManager.getInstace().installApk(result.getPath(), notiId);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show("下载失败，请重试");
            }
        }).download();
    }
}
