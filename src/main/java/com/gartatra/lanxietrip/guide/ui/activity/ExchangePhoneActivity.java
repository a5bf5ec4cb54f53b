/*
 * Lets a logged-in user replace the phone number their account uses. initView shows the current
 * number and pre-fills the area code and country from the stored user info. A country picked in
 * the selector is accepted only when it matches the user's current country. Requesting a code
 * (function 201) starts a 60-second countdown driven by the verificationCode handler. A successful
 * submit (function 250) goes through paraJson to a new chat token request and then to logout,
 * which caches the new number and sends the user to the login screen.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.control.TravelConstants;
import com.gartatra.lanxietrip.guide.http.GetToken;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyPromptDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import org.json.JSONObject;

public class ExchangePhoneActivity extends Activity implements View.OnClickListener {

    private String TAG = "ExchangePhoneActivity";

    private TextView submit_btn;

    private TextView area_code_tv, country_tv;
    private EditText phone_et, reg_code, login_pwd;
    private TextView verification_code;

    private TextView remark_tv;

    private final int verification = 1000;
    // 验证码倒计时，msg.what 为剩余秒数
    Handler verificationCode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message lowers the count by one and reposts itself one second later with the
            // new count as its what. A start of 60 shows 59s, 58s and so on, until the message
            // with what 1 gives 0; that message restores the label and re-enables the button
            // instead of posting again.
            int countTimer = msg.what - 1;
            verification_code.setText(countTimer + "s");
            if (countTimer < 1) {
                verification_code.setText("获取验证码");
                verification_code.setEnabled(true);
            } else {
                verificationCode.sendEmptyMessageDelayed(countTimer, 1000);
            }
        }
    };

    private MyLoadingDialog loadingDialog;
    private ImageView back;
    /**
     * Filled in initView from the user's current_city value, which holds "country,city"; both stay
     * empty when that value is empty.
     */
    private String current_country = "", current_city = "";

    /**
     * Set on submit so that logout can write them to the account cache once the asynchronous calls
     * have finished.
     */
    private String exchange_phone = "";
    /**
     * Holds the area-code prefix of the current username, for example "0086" from a username
     * starting "0086-".
     */
    private String areaCode = "";
    private String country = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_phone);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);

        loadingDialog = new MyLoadingDialog(this);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        remark_tv = (TextView) findViewById(R.id.remark_tv);
        verification_code = (TextView) findViewById(R.id.verification_code);
        verification_code.setOnClickListener(this);

        // The username serves both as display text and, once split on "-", as the source of the
        // area code.
        String username = UserAccountManager.getInstance().getCurrentUserName();
        remark_tv.setText("当前手机号码：" + username + "\n更换手机号码后需要重新用新号码登录");

        String current_citys = UserAccountManager.getInstance().getUserInfo().getCurrent_city();
        if (!TextUtil.isEmpty(current_citys)) {
            // For example "Country,City" gives country "Country" and city "City"; a value without
            // a comma sets only the country.
            String[] cur_citys = current_citys.split(",");
            if (cur_citys.length > 0) {
                current_country = cur_citys[0];
                if (cur_citys.length > 1) {
                    current_city = cur_citys[1];
                }
            }
        }

        country_tv = (TextView) findViewById(R.id.country_tv);
        country_tv.setOnClickListener(this);
        area_code_tv = (TextView) findViewById(R.id.area_code_tv);
        area_code_tv.setOnClickListener(this);
        // A username such as "0086-138…" splits into two parts, and each "00" is shown as "+", so
        // "0086" displays as "+86". A username without "-" leaves the area-code and country fields
        // at their layout defaults.
        String[] usernames = username.split("-");
        if (usernames.length > 1) {
            area_code_tv.setText(usernames[0].replace("00", "+"));
            areaCode = usernames[0];
            country_tv.setText(current_country);
            country_tv.setTextColor(Color.parseColor("#333333"));
            area_code_tv.setTextColor(Color.parseColor("#333333"));
        }

        phone_et = (EditText) findViewById(R.id.phone_et);
        reg_code = (EditText) findViewById(R.id.reg_code);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.country_tv:
            case R.id.area_code_tv:
                Intent intent = new Intent();
                // WHERE_TO_TAG 3 selects the picker mode, and request code 9 is checked in
                // onActivityResult together with result code 16.
                intent.putExtra("WHERE_TO_TAG", 3);
                startActivity(ExchangePhoneActivity.this, CommonSelectActivity.class,
                        intent, 9, true);
                break;
            case R.id.verification_code:
                getVerificationCode();
                break;
            case R.id.submit_btn:
                onClickSubmitBtn();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9 && resultCode == 16) {
            // The picker returns "code country" separated by a space, for example "0044 Country";
            // index 0 is the code and index 1 is the country name.
            String[] areacode = data.getStringExtra("SELECT_CAR_BRAND_NAME_TAG").split(" ");
            // A country other than the user's current country brings up a prompt and leaves the
            // shown area code and country unchanged. A match replaces both, with "0044" shown as
            // "+44".
            if (!current_country.equals(areacode[1])) {
                createDialog();
            } else {
                area_code_tv.setText(areacode[0].replace("00", "+"));
                area_code_tv.setTextColor(Color.parseColor("#333333"));
                country_tv.setText(areacode[1]);
                country_tv.setTextColor(Color.parseColor("#333333"));
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getVerificationCode() {
        // The displayed "+86" form is turned back into "0086" by replacing "+" with "00" before
        // sending. The text "区号" is treated the same as no selection.
        String areaCode = area_code_tv.getText().toString();
        String phone = phone_et.getText().toString();
        if (TextUtil.isEmpty(areaCode) || "区号".equals(areaCode)) {
            ToastUtil.show("请选择区号");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return;
        }

        loadingDialog.showLoadingDialog("获取中...");
        // On success the loading dialog is dismissed before the result is read; a parse error in
        // handleVerificationCode is logged and reported as a failed request.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                loadingDialog.dismiss();
                try {
                    handleVerificationCode(result);
                } catch (Exception e) {
                    DLog.e(TAG, e);
                    e.printStackTrace();
                    ToastUtil.show("验证码获取失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show("验证码获取失败");
                loadingDialog.dismiss();
            }
        }, "POST");
        httpRequest.addJSONParams("function", "201");
        httpRequest.addJSONParams("username", phone);
        httpRequest.addJSONParams("area_code", areaCode.replace("+", "00"));
        httpRequest.addJSONParams("type", "6");
        httpRequest.start();
    }

    /**
     * Checks run in the order area code, phone, code, password, and the first failing check shows
     * its message and stops. The trimmed password must be 6 to 16 characters, so "12345" is
     * rejected and "123456" accepted.
     */
    private void onClickSubmitBtn() {
        String areaCode = area_code_tv.getText().toString();
        String phone = phone_et.getText().toString().trim();
        if (TextUtil.isEmpty(areaCode) || "区号".equals(areaCode)) {
            ToastUtil.show("请选择区号");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return;
        }
        String code = reg_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        String password = login_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入登录密码");
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.show("密码长度在6到16位之间");
            return;
        }
        // Kept in fields because logout reads them, and it runs only after two network round
        // trips.
        exchange_phone = phone;
        country = country_tv.getText().toString();
        // The dialog stays up through paraJson and the token request. It is dismissed by paraJson
        // on a non-zero resultcode, by the token failure callback, or by logout.
        loadingDialog.showLoadingDialog("请稍候...");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The new username has the form "<area code with 00>-<phone>", so "+86" and
                    // "13800000000" give "0086-13800000000".
                    String exchange_username = areaCode.replace("+", "00") + "-" + exchange_phone;
                    paraJson(result, exchange_username);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("提交失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("提交失败");
            }
        }, "POST");
        httpRequest.addJSONParams("function", "250");
        // The current username identifies the account, while mobile and area_code carry the new
        // number.
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("password", password);
        httpRequest.addJSONParams("code", code);
        httpRequest.addJSONParams("mobile", phone);
        httpRequest.addJSONParams("area_code", areaCode.replace("+", "00"));
        httpRequest.start();
    }

    private void paraJson(JSONObject result, String username) throws Exception {

        // A resultcode of "0" means success; any other value shows the server's msg and ends the
        // flow here.
        String resultcode = result.getString("resultcode");
        if (!"0".equals(resultcode)) {
            loadingDialog.dismiss();
            ToastUtil.show(result.getString("msg"));
        } else {

            // The stored user info takes the new username before the token is fetched, so the
            // token callback reads and saves the updated object.
            UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
            userInfo.setUsername(username);

            UserAccountManager.getInstance().setUserInfo(userInfo);

            // Passing an empty token lets the token request go ahead.
            getRongCloudToken("");
        }
    }

    /**
     * Runs only after the new token has been stored. It writes the new phone and "areaCode
     * country" (for example "0086 Country") into the history cache, deletes the local user info
     * and hands off to setLogout.
     */
    private void logout() {
        loadingDialog.dismiss();
        //修改账号缓存
        CacheDataManager.getInstance().saveData("HISTROY_ACCOUNT_CACHE_TAG",
                exchange_phone);

        CacheDataManager.getInstance().saveData("HISTROY_AREA_CODE_CACHE_TAG",
                areaCode + " " + country);
        UserAccountManager.getInstance().deleteLocalUserInfo();
        setLogout();
    }

    public void setLogout() {
        try {
            // Opens the login screen aimed at the main screen, then closes the existing main
            // activity through its static reference and closes this screen. Any exception is
            // printed instead of propagating.
            LoginActivity.start(this, TravelConstants.GoToActivity.GotoMainActivity);
            MainActivity.mainActivity.finish();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the displayed area code on spaces; for "+86" the result has a single element.
     */
    public String[] getAreaCode() {
        String[] areacode = area_code_tv.getText().toString().split(" ");
        return areacode;
    }

    private void handleVerificationCode(JSONObject result) throws Exception {
        // On success the code button is disabled, greyed and set to "60s", and the first countdown
        // message, with what 60, is posted one second later.
        if ("0".equals(result.getString("resultcode"))) {
            ToastUtil.show("验证码已发送，请查收短信");
            verification_code.setEnabled(false);
            verification_code.setText("60s");
            verification_code.setTextColor(Color.parseColor("#999999"));
            verificationCode.sendEmptyMessageDelayed(60, 1000);
        } else {
            // Any other resultcode shows the server's msg.
            loadingDialog.dismiss();
            ToastUtil.showCenter(result.getString("msg"), 4000);
        }
    }

    public void getRongCloudToken(String token) {

        // The second check repeats the first, so any non-empty token returns at once and only an
        // empty one triggers the request.
        if (!TextUtils.isEmpty(token) && !"".equals(token)) {
            return;
        }

        // On success the token is saved into the user info and logout runs. On failure the loading
        // dialog closes and the submission is reported as failed.
        GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
            @Override
            public void getToken(String token) {

                UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                userInfo.setToken(token);

                UserAccountManager.getInstance().setUserInfo(userInfo);

                logout();
                ToastUtil.show("更换成功");
            }

            @Override
            public void getFial(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("提交失败");
            }
        }, true);
    }

    /**
     * Shown when the picked country differs from the user's current country; its single button
     * only closes the dialog.
     */
    private void createDialog() {

        final MyPromptDialog myDialog = new MyPromptDialog(this);
        myDialog.setTitleText("提示");
        myDialog.setModel(1);
        myDialog.setContentText("所更换的手机号码区号需与所在地区号相匹配，请重新选择区号或检查手机号码是否正确哦~");
        myDialog.setLeft("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

            }
        });
        myDialog.show();
    }

    /**
     * hasResult chooses between starting for a result with requestCode and a plain start that
     * ignores requestCode.
     */
    protected static void startActivity(Activity from, Class<?> to,
                                        Intent intent, int requestCode, boolean hasResult) {
        if (hasResult) {
            ActivityUtils.startActivityForResult(from, to, intent, requestCode);
        } else {
            ActivityUtils.startActivity(from, to, intent);
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ExchangePhoneActivity.class);
        context.startActivity(intent);
    }
}
