/*
 * Runs the guide login screen: phone-number-and-password login, plus third-party login through QQ,
 * WeChat and Sina Weibo, followed by routing the user on the account status the server returns.
 * initView and initData wire the views, and each edit of the phone or password field re-runs
 * setLoginBtnBackground so the button is enabled only for complete input. The phone, QQ and Weibo
 * paths all end in phoneLogin, which posts the credentials with a login type ("1" phone, "3" QQ
 * unionid, "4" Weibo token) and hands the reply to handleParasLogin. Accepted statuses fetch the
 * full profile in updataUserInfOCache, store it through UserAccountManager and leave via
 * setWhereToGo. Incomplete or rejected registrations are merged into the local register draft and
 * get a dialog that leads to the matching completion page.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.UpdateManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.control.TravelConstants;
import com.gartatra.lanxietrip.guide.http.GetToken;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.QQUserInfo;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.activity.account.AccConstants;
import com.gartatra.lanxietrip.guide.ui.activity.account.authlogin.qq.GetQQInfoListener;
import com.gartatra.lanxietrip.guide.ui.activity.account.authlogin.qq.QQAuthManager;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyPromptDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.DateUtil;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.Util;
import com.gartatra.lanxietrip.guide.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick method serves every clickable view registered in
 * initView.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Used both as the MobUtils page name in onResume and onPause and as the log tag.
     */
    private String TAG = "LoginActivity";

    /**
     * Holds the latest prompt dialog so its button listener can dismiss it; each showDialog call
     * replaces it.
     */
    private MyPromptDialog myDialog;

    /**
     * Shared spinner shown before a network login and dismissed by whichever callback ends that
     * attempt, such as handleParasLogin, a failed request or a cancelled Weibo authorization.
     */
    private MyLoadingDialog loadingDialog;

    /**
     * Static handle assigned in onCreate; setWhereToGo finishes the screen through it, so it
     * refers to the most recently created instance.
     */
    public static LoginActivity activity = null;

    private TextView register_btn, forget_pwd, login_btn, country_tv, login_area_tv;

    private RelativeLayout country_rl, area_code_rl;

    private EditText login_phone, login_pwd;

    private ImageView login_input_clear, login_input_pwd_clear, login_input_pwd, login_qq, login_wechat, login_sina;

    // 这个值说明登录完之后要去哪里
    private int whereToGo = -1;

    /**
     * Last phone number read by the login or forgot-password click; phoneLogin uses its own
     * parameter of the same name instead.
     */
    private String username;

    // 判断是否显示密码
    private boolean isPwdShow = false;

    // 双击退出
    private long mExitTime;

    // 腾讯工具
    private QQAuthManager qqAuthManager = QQAuthManager.getInstance();

    // 新浪微博单点登录
    private SsoHandler mSsoHandler;

    /**
     * Weibo token from the last successful authorization; its token string is sent as the username
     * for login type "4".
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Filled from the "enterType" extra in onCreate, and null when the launching intent did not
     * carry that extra.
     */
    private String enterType = "";

    /**
     * Order matters here: the dialog and the Weibo SsoHandler are created before initView and
     * initData so click handlers and onActivityResult find them, and the update check runs last
     * with this screen's handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Paints the status bar black to match the login layout.
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();

        enterType = getIntent().getStringExtra("enterType");
        loadingDialog = new MyLoadingDialog(this);

        // The SsoHandler must exist before any result reaches onActivityResult, which forwards
        // every non-area result to it.
        mSsoHandler = new SsoHandler(this);

        // Set before the views are wired so that any later login completion can finish this
        // instance through the static field.
        activity = this;
        initView();
        initData();
        updateCheck();//检查更新
    }

    /**
     * onResume and onPause pair MobUtils page start and end under the same TAG, so each visible
     * period is reported once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    /**
     * Binds views and listeners and restores the last phone number and area that phoneLogin saved.
     */
    private void initView() {
        // 获取手机号历史记录
        String histroy_account = CacheDataManager.getInstance().getData("HISTROY_ACCOUNT_CACHE_TAG");
        // The area cache holds text such as "0086 China": the code, a space, then the country;
        // setCountryCodeTextView splits it back apart.
        String histroy_area = CacheDataManager.getInstance().getData("HISTROY_AREA_CODE_CACHE_TAG");

        country_rl = (RelativeLayout) findViewById(R.id.country_rl);
        country_rl.setOnClickListener(this);
        country_tv = (TextView) findViewById(R.id.country_tv);

        area_code_rl = (RelativeLayout) findViewById(R.id.area_code_rl);
        area_code_rl.setOnClickListener(this);
        login_area_tv = (TextView) findViewById(R.id.area_code_tv);
        // With no saved area, the area label keeps its placeholder, which keeps the login button
        // disabled.
        if (!TextUtil.isEmpty(histroy_area)) {
            setCountryCodeTextView(histroy_area);
        }

        login_btn = (TextView) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);

        register_btn = (TextView) findViewById(R.id.register_btn);
        register_btn.setOnClickListener(this);
        // Underlines the register link's text through its paint flags.
        register_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        forget_pwd.setText("忘记密码？");
        forget_pwd.setTextColor(Color.parseColor("#999999"));
        forget_pwd.setOnClickListener(this);

        login_phone = (EditText) findViewById(R.id.login_phone_et);
        login_phone.setText(histroy_account);
        // Puts the cursor after the restored number; this calls length() on the cached string, so
        // getData must return a non-null value here.
        login_phone.setSelection(histroy_account.length());
        // After each edit, the clear icon follows the text length and the button state is checked
        // again.
        login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setLoginInputClearVisbiltily(editable.length());
                setLoginBtnBackground();
            }
        });
        // The clear icon shows only while the field has focus and is non-empty; losing focus
        // forces it hidden by passing 0.
        login_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setLoginInputClearVisbiltily(login_phone.getText().toString().length());
                } else {
                    setLoginInputClearVisbiltily(0);
                }
            }
        });

        login_pwd = (EditText) findViewById(R.id.login_pwd);
        login_input_clear = (ImageView) findViewById(R.id.login_input_clear);
        login_input_clear.setOnClickListener(this);
        login_input_pwd = (ImageView) findViewById(R.id.login_input_pwd);
        login_input_pwd.setOnClickListener(this);
        login_input_pwd_clear = (ImageView) findViewById(R.id.login_input_pwd_clear);
        login_input_pwd_clear.setOnClickListener(this);
        // Same pattern for the password: the clear icon follows the length, and the button is
        // checked again, because the 6-character minimum depends on this field.
        login_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setLoginInputPwdClearVisbiltily(editable.length());
                setLoginBtnBackground();
            }
        });
        login_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setLoginInputPwdClearVisbiltily(login_pwd.getText().toString().length());
                } else {
                    setLoginInputPwdClearVisbiltily(0);
                }
            }
        });

        login_qq = (ImageView) findViewById(R.id.login_qq);
        login_qq.setOnClickListener(this);
        login_wechat = (ImageView) findViewById(R.id.login_wechat);
        login_wechat.setOnClickListener(this);
        login_sina = (ImageView) findViewById(R.id.login_sina);
        login_sina.setOnClickListener(this);

        // Initial check, so a restored phone number alone still leaves the button disabled until
        // an area and a long enough password are present.
        setLoginBtnBackground();
    }

    private void initData() {
        // Destination after login, defaulting to -1 when the extra is absent; only setWhereToGo
        // reads it.
        whereToGo = getIntent().getIntExtra("whereToGo", -1);

        // isPwdShow starts false, so this first call masks the password and flips the flag to
        // true; each later tap on the eye icon toggles it again.
        setPwdShow();
        // The phone text was set before its watcher was attached, so the clear icon is brought
        // into line here by hand.
        setLoginInputClearVisbiltily(login_phone.getText().length());

        // Prepares the QQ manager before loginQQ can use it.
        qqAuthManager.init(this);
    }

    /**
     * Dispatches on view id; the country and area rows share one handler, and the clear icons only
     * empty their fields, which lets the watchers update the icons and the button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.country_rl:
            case R.id.area_code_rl:
                onClickAreaCodeBtn();
                break;
            case R.id.login_input_clear:
                login_phone.setText("");
                break;
            case R.id.forget_pwd:
                onClickForgetPwdBtn();
                break;
            case R.id.login_input_pwd_clear:
                login_pwd.setText("");
                break;
            case R.id.login_input_pwd:
                setPwdShow();
                break;
            case R.id.login_btn:
                // Reports the tap to MobUtils before the input is validated, so it is counted even
                // when validation fails.
                MobUtils.onEvent(this, "0-03-00", "点击登录");
                onClickPhoneLoginBtn();
                break;
            case R.id.register_btn:
                MobUtils.onEvent(this, "0-03-01", "申请成为司导");
                // Opens registration with argument 1; the forgot-password path opens the same
                // activity with argument 2 and the entered number.
                RegisterActivity.start(this, 1);
                break;
            case R.id.login_wechat: {
                loginWechat();
            }
            break;
            case R.id.login_sina:
                loginSina();
                break;
            case R.id.login_qq:
                loginQQ();
                break;
            default:
                break;
        }
    }

    /**
     * Request 7 with result 8 is the area picker started by onClickAreaCodeBtn; every other result
     * is passed to the Weibo SsoHandler to complete authorization.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7 && resultCode == 8) {
            // The chosen area arrives in the same "code country" form that the area cache uses.
            String country_code = data.getStringExtra("SELECT_CAR_BRAND_NAME_TAG");
            setCountryCodeTextView(country_code);
            // The number is cleared because it belonged to the previous area; the watcher then
            // rechecks the button, and the explicit call covers the new area text as well.
            login_phone.setText("");
            setLoginBtnBackground();
        } else {
            if (null != mSsoHandler) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Splits "code country" on spaces: for "0086 China" the country label becomes "China" and the
     * area label becomes "+86", since "00" is rewritten as "+". The value must have a second
     * space-separated part, or reading index 1 throws.
     */
    private void setCountryCodeTextView(String country_code) {
        String areacode[] = country_code.split(" ");
        country_tv.setText(areacode[1]);
        login_area_tv.setText(areacode[0].replace("00", "+"));
        // The dark colour replaces the placeholder styling once a real area is shown.
        country_tv.setTextColor(Color.parseColor("#333333"));
        login_area_tv.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * QQ login needs the installed client; the result arrives through getQQInfoListener, which
     * shows the spinner and requests the unionid.
     */
    private void loginQQ() {
        if (!Util.isQQClientAvailable(LoginActivity.this)) {
            ToastUtil.show("您没有安装QQ，请先下载并安装！");
            return;
        } else {
            DLog.i(TAG, "QQ=login=start");
            qqAuthManager.LoginQQ(getQQInfoListener);
        }
    }

    /**
     * Checks the network and the WeChat installation, registering the app id before the install
     * check, then hands over to WXEntryActivity without calling phoneLogin here.
     */
    private void loginWechat() {
        if (!NetUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
            return;
        } else {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(GuideApplication.getApplication(), AccConstants.APP_ID);
            wxApi.registerApp(AccConstants.APP_ID); //将该app注册到微信
            if (!wxApi.isWXAppInstalled()) {//判断有没有安装微信
                ToastUtil.show("您没有安装微信，请先下载并安装！");
                return;
            } else {
                WXEntryActivity.start(this);
            }
        }
    }

    /**
     * The spinner is shown before authorization starts; SelfWbAuthListener dismisses it on cancel
     * or failure, and handleParasLogin dismisses it after a login reply.
     */
    private void loginSina() {
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.show("网络异常，请检查网络并重试");
            return;
        }
        if (null != loadingDialog) {
            loadingDialog.showLoadingDialog("加载中...");
        }
        // The authorization result comes back through onActivityResult, which forwards it to this
        // handler.
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    // 点击区号按钮
    private void onClickAreaCodeBtn() {
        // WHERE_TO_TAG 1 and request code 7 must agree with onActivityResult, which accepts only
        // request 7 with result 8.
        Intent intent = new Intent();
        intent.putExtra("WHERE_TO_TAG", 1);
        // hasResult true makes the launch go through startActivityForResult, so the picker's
        // answer reaches onActivityResult.
        startActivity(LoginActivity.this, CommonSelectActivity.class, intent, 7, true);
    }

    // 点击登录按钮
    private void onClickPhoneLoginBtn() {
        // A getNetType value of -1 is treated as no connection.
        if (NetUtil.getNetType(this) == -1) {
            ToastUtil.show("请检查网络连接");
            return;
        }

        String areaCode = login_area_tv.getText().toString();
        username = login_phone.getText().toString();
        // The area label still holds the placeholder "区号" until an area is picked or restored from
        // the cache.
        if ("区号".equals(areaCode) || TextUtil.isEmpty(areaCode)) {
            ToastUtil.show("请选择区号");
        } else if ("".equals(username) || username == null) {
            ToastUtil.show("请输入手机号");
        } else {
            String password = login_pwd.getText().toString();
            if ("".equals(password) || password == null) {
                ToastUtil.show("请输入密码");
            } else {
                // The spinner stays up until handleParasLogin or onFailure dismisses it.
                loadingDialog.showLoadingDialog("登录中...");
                // Login type "1" is the phone path, and it is the only one that sends a password
                // and an area code.
                phoneLogin(username, password, "1");
            }
        }
    }

    // 点击忘记密码按钮
    private void onClickForgetPwdBtn() {
        // Unlike login, this needs only an area and a phone number; the area "+86" is turned back
        // into "0086" and joined with the country, the same shape the area cache uses.
        String areaCode = login_area_tv.getText().toString();
        String country = country_tv.getText().toString();
        username = login_phone.getText().toString();

        if (areaCode.equals("区号")) {
            ToastUtil.show("请选择区号");
        } else if ("".equals(username) || username == null) {
            ToastUtil.show("请输入手机号");
        } else {
            RegisterActivity.start(this, 2, areaCode.replace("+", "00") + " " + country, username);
        }
    }

    // 获取QQ unionid后登录
    private void getQQUnionid(QQUserInfo info) {
        // Asks the QQ graph "me" endpoint for the unionid of this access token; that unionid
        // becomes the username for login type "3" with no password.
        String url = "https://graph.qq.com/oauth2.0/me?access_token="
                + info.getQq_access_token() + "&unionid=1";
        HttpRequest httpRequest = new HttpRequest(url, new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String unioid = result.getString("unionid");
                    // The spinner stays up here because phoneLogin's callbacks dismiss it.
                    phoneLogin(unioid, "", "3");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing "unionid" key lands here, which closes the spinner and shows the
                    // exception text.
                    loadingDialog.dismiss();
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                // A JSON parse failure reported as "paraJSON error" is shown word for word; any
                // other failure is shown as a network problem.
                if ("paraJSON error".equals(msg)) {
                    ToastUtil.show(msg);
                } else {
                    ToastUtil.show("网络异常，请检查网络并重试");
                }
            }
        }, "GET");
        httpRequest.start();
    }

    // 登录请求
    private void phoneLogin(final String username, String password, String loginType) {
        // Posts the credentials and passes the reply to handleParasLogin with the same username
        // and type, which case 8 needs to start phone binding.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                handleParasLogin(result, username, loginType);
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                if ("paraJSON error".equals(msg)) {
                    ToastUtil.show(msg);
                } else {
                    ToastUtil.show("网络异常，请检查网络并重试");
                }
            }
        }, "POST");
        // Every login type uses the same function code and differs only in login_type and the
        // credential fields.
        httpRequest.addJSONParams("function", "203");
        httpRequest.addJSONParams("username", username);
        if ("1".equals(loginType)) {
            // The area label "+86" is sent as "0086".
            String areaCode = login_area_tv.getText().toString().replace("+", "00");
            String country = country_tv.getText().toString();
            httpRequest.addJSONParams("password", password);
            httpRequest.addJSONParams("area_code", areaCode);
            // 保存手机号地址
            CacheDataManager.getInstance().saveData("HISTROY_ACCOUNT_CACHE_TAG", username);
            CacheDataManager.getInstance().saveData("HISTROY_AREA_CODE_CACHE_TAG", areaCode + " " + country);
        } else {
            // Third-party types send an empty password and area code; the identity is the token or
            // unionid passed as username.
            httpRequest.addJSONParams("password", "");
            httpRequest.addJSONParams("area_code", "");
        }
        httpRequest.addJSONParams("login_type", loginType);
        httpRequest.start();
    }

    /**
     * Dismisses the spinner first, then branches on the numeric resultcode, which is also cached
     * under USER_STATUS_CACHE. Missing keys or a non-numeric code throw into the catch, which
     * shows the exception message.
     */
    private void handleParasLogin(final JSONObject result, String username, String loginType) {
        loadingDialog.dismiss();
        try {
            String resultcode = result.getString("resultcode");
            if (!TextUtils.isEmpty(resultcode)) {
                // 返回码
                int resultcode_Int = Integer.parseInt(resultcode);
                CacheDataManager.getInstance().saveData("USER_STATUS_CACHE", resultcode_Int + "");
                Gson gson = new Gson();
                String input_page;
                switch (resultcode_Int) {
                    // Codes 0, 4, 5 and 6 are accepted logins: the pending registration draft is
                    // dropped, and the full profile is fetched by the username the server returns
                    // rather than the one sent.
                    case 0:
                    case 4:
                    case 5:
                    case 6:
                        UserAccountManager.getInstance().deleteLocalRegisterUserInfo();// 删除本地注册缓存资料
                        updataUserInfOCache(result.getString("username"));
                        // Clears the stored history entry that belongs to this login type.
                        UserAccountManager.getInstance().deleteHistroyLoginAccount(loginType);
                        break;
                    // Code 1 means registration is incomplete: the reply is parsed as UserInfo,
                    // merged into the register draft, and the dialog leads to the page named by
                    // input_page.
                    case 1:
                        input_page = result.getString("input_page");
                        UserInfo notComple = gson.fromJson(result.toString(), UserInfo.class);
                        updateRegisterCache(notComple, input_page);
                        showDialog(getString(R.string.dialog_login_status_1_title), getString(R.string.dialog_login_status_1_content), getString(R.string.dialog_login_status_1_middle_text), input_page, notComple.getUsername());
                        break;
                    case 2:
                        UserAccountManager.getInstance().deleteLocalRegisterUserInfo();// 删除本地注册缓存资料
                        // Code 2 passes an empty username, so the dialog button only closes the
                        // dialog.
                        showDialog(getString(R.string.dialog_login_status_2_title), getString(R.string.dialog_login_status_2_content), getString(R.string.dialog_login_status_2_middle_text), "", "");
                        break;
                    case 3: // 审核不通过
                        input_page = result.getString("input_page");
                        UserInfo userInfo = gson.fromJson(result.toString(), UserInfo.class);
                        updateRegisterCache(userInfo, input_page);
                        // A non-empty remark is wrapped in a red font tag inside HTML content that
                        // names the rejected item; an empty remark gets a general message instead.
                        String remark = result.getString("remark");
                        String content;
                        if (TextUtil.isEmpty(remark)) {
                            content = "感谢您选择加入蓝蟹旅行司导团队，您的资料审核未通过，请联系城市经理核对补交。";
                        } else {
                            content = "感谢您选择加入蓝蟹旅行司导团队，您的<font color='red' size='14'>" + remark + "</font>资料审核未通过，" +
                                    "请重新提交该项资料后等待审核。";
                        }
                        showDialog("资料审核未通过", content, "继续完善资料", input_page, userInfo.getUsername());
                        break;
                    // Code 8 with a third-party type opens phone binding carrying the token or
                    // unionid and the type; with phone login, the server message is shown instead.
                    case 8: // 未绑定手机号
                        UserAccountManager.getInstance().deleteLocalRegisterUserInfo();// 删除本地注册缓存资料
                        if (!loginType.equals("1")) {// 非手机号登录情况-跳转绑定手机号
                            BingingPhoneActivity.start(this, username, loginType);
                        } else {// 手机号登录-提示信息
                            ToastUtil.show(result.getString("msg"));
                        }
                        break;
                    // Code 9 shows the server message in a dialog with an empty username, so the
                    // button only closes it.
                    case 9:// 禁止登录
                        showDialog("禁止登录", result.getString("msg"), getString(R.string.dialog_login_status_2_middle_text), "", "");
                        break;
                    // Any other code, such as a wrong password, shows the server message and
                    // leaves the screen open.
                    default:
                        ToastUtil.show(result.getString("msg"));
                        break;
                }
            } else {
                // An empty resultcode falls back to the server message.
                ToastUtil.show(result.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(TAG, e);
            ToastUtil.show(e.getMessage());
        }
    }

    // 更新本地缓存时间戳，有新数据则更新本地数据，没有则不做处理
    private void updateRegisterCache(UserInfo userInfo, String input_page) {
        // Three cases: with no draft, the reply is stored; a draft for another username is
        // replaced; a draft for the same username is refreshed only when the server update_date is
        // later than the draft's local cache time. For example, a server time of 12:30:00 against
        // a local 12:00:00 on the same day refreshes it, and equal times do not.
        UserInfo cacheRegisterInfo = UserAccountManager.getInstance().getRegisterUserInfo();
        if (cacheRegisterInfo == null) {
            UserAccountManager.getInstance().setRegisterUserInfo(userInfo);
        } else {
            if (!userInfo.getUsername().equals(cacheRegisterInfo.getUsername())) {
                UserAccountManager.getInstance().deleteLocalRegisterUserInfo();
                UserAccountManager.getInstance().setRegisterUserInfo(userInfo);
            } else {
                try {
                    // Both stamps must be present and must parse with the pattern; a parse
                    // failure, or a non-numeric input_page inside saveRegisterCache, is logged and
                    // skips the refresh.
                    if (!TextUtil.isEmpty(userInfo.getUpdate_date()) && !TextUtil.isEmpty(cacheRegisterInfo.getLocalCacheLastTime())) {
                        Date serverCacheTime = DateUtil.parse(userInfo.getUpdate_date(), "yyyy-MM-dd HH:mm:ss");
                        Date localCacheTime = DateUtil.parse(cacheRegisterInfo.getLocalCacheLastTime(), "yyyy-MM-dd HH:mm:ss");
                        if (serverCacheTime.after(localCacheTime)) {
                            saveRegisterCache(input_page, userInfo, cacheRegisterInfo);
                            // After the fields are copied into the cached object, the server
                            // object itself is stored as the draft.
                            UserAccountManager.getInstance().setRegisterUserInfo(userInfo);
                        }
                    }
                } catch (Exception e) {
                    DLog.e(TAG, TAG + "#updateRegisterCache--parse time exception");
                }
            }
        }
    }

    /**
     * Copies server fields into the cached draft by page: "1" copies the profile fields, "2"
     * copies those plus the identity and licence fields, and any other number copies nothing; an
     * empty input_page skips parsing.
     */
    private void saveRegisterCache(String toInfoPage, UserInfo serviceUserInfo, UserInfo cacheRegisterInfo) {
        if (!TextUtil.isEmpty(toInfoPage)) {
            switch (Integer.parseInt(toInfoPage)) {
                case 1:
                    cacheRegisterInfo.setNickname(serviceUserInfo.getNickname());
                    cacheRegisterInfo.setSex(serviceUserInfo.getSex());
                    cacheRegisterInfo.setWx_account(serviceUserInfo.getWx_account());
                    cacheRegisterInfo.setBirthday(serviceUserInfo.getBirthday());
                    cacheRegisterInfo.setHometown(serviceUserInfo.getHometown());
                    cacheRegisterInfo.setCurrent_city(serviceUserInfo.getCurrent_city());
                    cacheRegisterInfo.setService_city(serviceUserInfo.getService_city());
                    cacheRegisterInfo.setImage(serviceUserInfo.getImage());
                    break;
                case 2:
                    cacheRegisterInfo.setNickname(serviceUserInfo.getNickname());
                    cacheRegisterInfo.setSex(serviceUserInfo.getSex());
                    cacheRegisterInfo.setWx_account(serviceUserInfo.getWx_account());
                    cacheRegisterInfo.setBirthday(serviceUserInfo.getBirthday());
                    cacheRegisterInfo.setHometown(serviceUserInfo.getHometown());
                    cacheRegisterInfo.setCurrent_city(serviceUserInfo.getCurrent_city());
                    cacheRegisterInfo.setService_city(serviceUserInfo.getService_city());
                    cacheRegisterInfo.setImage(serviceUserInfo.getImage());

                    cacheRegisterInfo.setIdentity_no(serviceUserInfo.getIdentity_no());
                    cacheRegisterInfo.setDriver_license(serviceUserInfo.getDriver_license());
                    cacheRegisterInfo.setIdentity_img1(serviceUserInfo.getIdentity_img1());
                    cacheRegisterInfo.setIdentity_img3(serviceUserInfo.getIdentity_img3());
                    cacheRegisterInfo.setDriver_license_img1(serviceUserInfo.getDriver_license_img1());
                    break;
                default:
                    break;
            }
        }
    }

    // 获取融云Token
    public void getRongCloudToken(String token) {
        // 没有token去获取融云token
        if (TextUtils.isEmpty(token) || "".equals(token)) {
            // Only an empty token triggers a fetch; the callback reads the stored user, sets the
            // token and saves it back, so it relies on setUserInfo having run first, as it does in
            // updataUserInfOCache.
            GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
                @Override
                public void getToken(String token) {
                    UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                    userInfo.setToken(token);
                    UserAccountManager.getInstance().setUserInfo(userInfo);
                }

                // Failures are ignored, and the stored token stays empty.
                @Override
                public void getFial(String msg) {
                    // do nothing
                }
            }, false);
        }
    }

    // 登录之后去哪里
    private void setWhereToGo() {
        // Only the GotoMainActivity value opens the main screen; any other value, including the
        // default -1, just closes login.
        if (whereToGo == TravelConstants.GoToActivity.GotoMainActivity) {
            MainActivity.start(LoginActivity.this);
        }
        // Finishes through the static reference, the instance last set in onCreate.
        activity.finish();
    }

    // 是否显示密码
    private void setPwdShow() {
        // The flag is read before it flips: true shows the text with
        // HideReturnsTransformationMethod and the open-eye icon, false masks it with
        // PasswordTransformationMethod.
        if (isPwdShow) {
            login_input_pwd.setImageResource(R.mipmap.editext_input_pwd_show);
            isPwdShow = false;
            login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            login_input_pwd.setImageResource(R.mipmap.editext_input_pwd);
            isPwdShow = true;
            login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Shown for any length above 0, and GONE at 0 so the icon takes no layout space.
     */
    private void setLoginInputClearVisbiltily(int length) {
        if (length > 0) {
            login_input_clear.setVisibility(View.VISIBLE);
        } else {
            login_input_clear.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the phone clear icon, applied to the password field.
     */
    private void setLoginInputPwdClearVisbiltily(int length) {
        if (length > 0) {
            login_input_pwd_clear.setVisibility(View.VISIBLE);
        } else {
            login_input_pwd_clear.setVisibility(View.GONE);
        }
    }

    private void setLoginBtnBackground() {
        String area_code = login_area_tv.getText().toString();
        String phone = login_phone.getText().toString();
        String login_password = login_pwd.getText().toString();

        // The button is enabled only with an area chosen, a non-empty phone and a password of at
        // least 6 characters; with area +86 and a phone filled in, "12345" keeps it grey and
        // disabled, while "123456" enables it.
        if ("区号".equals(area_code) || phone.length() <= 0 || login_password.length() < 6) {
            login_btn.setBackground(getResources().getDrawable(R.drawable.inner_gray_btn_shape));
            login_btn.setEnabled(false);
        } else {
            login_btn.setBackground(getResources().getDrawable(R.drawable.login_btn_selector));
            login_btn.setEnabled(true);
        }
    }

    /**
     * Receives QQ user data after authorization; success shows the spinner and continues to
     * getQQUnionid, and failure does nothing here.
     */
    private GetQQInfoListener getQQInfoListener = new GetQQInfoListener() {
        @Override
        public void getInfoSuccess(QQUserInfo info) {
            Log.i(TAG, "QQ user info received");
            if (loadingDialog != null) {
                loadingDialog = new MyLoadingDialog(LoginActivity.this);
            }
            loadingDialog.showLoadingDialog("正在登录……");
            getQQUnionid(info);
        }

        @Override
        public void getFailFail(int failType) {
        }
    };

    private void updateCheck() {
        // Hands this screen's handler to UpdateManager; a message with what 1 delivered to it
        // finishes the activity.
        UpdateManager.getInstance().checkUpdate(this, false, handler);
    }

    /***
     * 显示提示dialog
     *
     * @param title
     * @param content
     */
    private void showDialog(String title, String content, String middle_btn_text, final String input_page, final String username) {
        // The left button is the only action: with an empty username it just closes the dialog;
        // otherwise input_page picks the completion step, with empty or "0" opening step one with
        // the username, "1" step two, "2" step three, and any other value only closing the dialog.
        myDialog = new MyPromptDialog(this);
        myDialog.setTitleText(title);
        myDialog.setContentHtmlText(content);
        myDialog.setModel(1);
        myDialog.setLeft(middle_btn_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtil.isEmpty(username)) {// 不走下面流程
                    myDialog.dismiss();
                } else {// 走下面流程跳转完善资料
                    myDialog.dismiss();
                    if (TextUtil.isEmpty(input_page) || "0".equals(input_page)) {
                        CompleteInfoOneActivity.start(LoginActivity.this, username);
                    } else if ("1".equals(input_page)) {
                        CompleteInfoTwoActivity.start(LoginActivity.this);
                    } else if ("2".equals(input_page)) {
                        CompleteInfoThreeActivity.start(LoginActivity.this);
                    }
                }
            }
        });
        myDialog.show();
    }

    // 更新用户缓存资料
    public void updataUserInfOCache(String username) {
        // Fetches the full profile after an accepted login; only resultcode "0" with status 0, 4,
        // 5 or 6 stores the profile, requests a missing IM token and navigates away, and any other
        // status leaves the screen open with no message.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject respObj) {
                try {
                    String resultcode = respObj.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(respObj.toString(), UserInfo.class);
                        String status = userInfo.getStatus();
                        if (("0".equals(status) || "4".equals(status) || "5".equals(status) || "6".equals(status))
                                && userInfo != null) {
                            UserAccountManager.getInstance().setUserInfo(userInfo);
                            if (userInfo != null) {
                                getRongCloudToken(userInfo.getToken());
                            }
                            setWhereToGo();
                        }
                    } else {
                        ToastUtil.show(respObj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.i(TAG, TAG + "#Exception:" + e.getMessage().toString());
                    ToastUtil.show("登录异常");
                }
            }

            @Override
            public void onFailure(String msg) {
                // Shows the raw failure text; the spinner was already dismissed in
                // handleParasLogin.
                ToastUtil.show(msg);
            }
        }, "POST");
        // Uses a different function code from the login request; the only other field sent is the
        // username.
        httpRequest.addJSONParams("function", "205");
        httpRequest.addJSONParams("username", username);
        httpRequest.start();
    }

    /**
     * Weibo authorization callbacks: cancel and failure close the spinner, while success moves to
     * the UI thread, keeps the token and logs in with type "4" only when the session is valid.
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    if (mAccessToken.isSessionValid()) {
                        phoneLogin(mAccessToken.getToken(), "", "4");
                    }
                }
            });
        }

        @Override
        public void cancel() {
            ToastUtil.show("取消授权");
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ToastUtil.show("授权失败");
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
        }
    }

    //双击退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press counts, and a second press within 2000 ms finishes.
        // For example, a press at 10,000 ms shows the toast and stores 10,000; a press at 11,500
        // ms is 1,500 ms later and exits, while one at 12,500 ms starts the cycle again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(LoginActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                exit();
            }
            // Returning true consumes the back key, so the default handling does not close the
            // screen on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes only this activity; the handler's message 1 also ends here.
     */
    public void exit() {
        finish();
    }

    /**
     * Main-thread handler given to UpdateManager; what 1 closes the screen, and other codes are
     * only logged.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    exit();
                    break;
                default:
                    DLog.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    // 根据是否需要返回结果启动Activity
    protected static void startActivity(Activity from, Class<?> to, Intent intent, int requestCode, boolean hasResult) {

        // hasResult selects the for-result launch so requestCode reaches onActivityResult; the
        // other branch ignores requestCode.
        if (hasResult) {
            ActivityUtils.startActivityForResult(from, to, intent, requestCode);
        } else {
            ActivityUtils.startActivity(from, to, intent);
        }
    }

    /**
     * 启动登录页面
     *
     * @param context
     */
    public static void start(Context context, int whereToGo) {
        // Callers choose the post-login destination through whereToGo; no enterType is put, so
        // that field reads null in onCreate.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("whereToGo", whereToGo);
        context.startActivity(intent);
    }

    /**
     * 启动页面 区分登录类型的方法
     *
     * @param context
     * @param enterType
     * @param whereToGo
     */
    public static void start(Context context, String enterType, int whereToGo) {
        // 跳转登录页面
        Intent intent = new Intent(context, LoginActivity.class);
        // Same as the other overload, and it also passes enterType for onCreate to read.
        intent.putExtra("whereToGo", whereToGo);
        intent.putExtra("enterType", enterType);
        context.startActivity(intent);
    }
}
