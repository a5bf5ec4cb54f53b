/*
 * Shows the app's version and looks for a newer one. On open it posts the current package, name
 * and version to the server and shows either an up-to-date note or the newer version name; tapping
 * the update row instead hands the check to UpdateManager with a handler. When that handler gets
 * message 1, the app closes this screen and the main activity and ends its process. The contact
 * row opens the contact screen.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.AppProperty;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UpdateManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.AppUpdateInfo;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 关于界面
 */
public class AboutActivity extends Activity implements View.OnClickListener {
    private final String TAG = "AboutActivity";
    private ImageView back;
    private TextView tv_version_name;
    private TextView tv_updata_version;
    public LinearLayout contact_ll;
    public LinearLayout my_update_ll;
    /**
     * Filled only when the server answer names a newer version.
     */
    AppUpdateInfo updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        initView();
        initData();
        // The version check runs at once on open, separately from the manual check in the update
        // row.
        checkUpdate();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        tv_updata_version = (TextView) findViewById(R.id.tv_updata_version);
        my_update_ll = (LinearLayout) findViewById(R.id.my_update);
        my_update_ll.setOnClickListener(this);
        contact_ll = (LinearLayout) findViewById(R.id.contact_ll);
        contact_ll.setOnClickListener(this);
    }

    private void initData() {
        tv_version_name.setText("v" + AppProperty.getVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                ActivityUtils.exitAnim(this);
                break;
            case R.id.my_update:
                // A network type of -1 is taken as offline, and the manual check is skipped with a
                // toast.
                if (NetUtil.getNetType(this) == -1) {
                    ToastUtil.show("请检查网络连接");
                } else {
                    updateCheck();
                }
                break;
            case R.id.contact_ll:
                startActivity(new Intent(this, ContactActivity.class));
                break;
        }
    }

    private void updateCheck() {
        UpdateManager.getInstance().checkUpdate(this, true, handler);
    }

    /**
     * UpdateManager reports through this handler; message 1 is the only one acted on, and it shuts
     * the app down.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                exit();
            }
        }
    };

    /**
     * Each step has its own try so a failure closing the activities, such as a null static
     * mainActivity, still lets the process be killed.
     */
    public void exit() {
        try {
            finish();
            MainActivity.mainActivity.finish();
        } catch (Exception e) {
            DLog.e(TAG, "AboutActivity@finish()#Exception=" + e);
        }
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            DLog.e(TAG, "AboutActivity@System.exit(0)#Exception=" + e);
        }
    }

    public void checkUpdate() {
        final AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
        appUpdateInfo.setPackageName(getPackageName());
        appUpdateInfo.setAppName(getString(R.string.app_name));
        appUpdateInfo.setCurrentVersionName(AppProperty.getVersionName());
        // The version code is turned into a string because request parameters are sent as strings.
        appUpdateInfo.setCurrentVersionCode(AppProperty.getVersionCode() + "");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                paraJson(result);
            }

            // A failed request is ignored, leaving the label as the layout set it.
            @Override
            public void onFailure(String msg) {
            }
        }, "POST");
        httpRequest.addJSONParams("function", "101");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("packageName", appUpdateInfo.getPackageName());
        httpRequest.addJSONParams("appName", appUpdateInfo.getAppName());
        httpRequest.addJSONParams("currentVersionName", appUpdateInfo.getCurrentVersionName());
        httpRequest.addJSONParams("currentVersionCode", appUpdateInfo.getCurrentVersionCode());
        httpRequest.start();
    }

    private void paraJson(JSONObject result) {
        Gson gson = new Gson();
        try {
            // Only resultcode "0" changes the label; a msg containing "no upgraded version" means
            // up to date, otherwise the whole response is parsed as update info. A missing key
            // makes getString throw, which is only logged.
            if ("0".equals(result.getString("resultcode"))) {
                if (result.getString("msg") != null && result.getString("msg").contains("no upgraded version")) {
                    tv_updata_version.setText("已是最新版本");
                } else {
                    updateInfo = gson.fromJson(result.toString(), AppUpdateInfo.class);
                    tv_updata_version.setText("v" + updateInfo.getUpdateVersionName());
                }
            }
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
    }
}
