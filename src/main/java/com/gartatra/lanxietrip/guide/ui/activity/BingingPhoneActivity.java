/*
 * Drives a screen that binds a phone number to the account given by the launching intent's
 * username and login type. The user picks an area code on a selector screen, types a number,
 * requests an SMS code and submits. Text watchers keep the send-code label colour and the submit
 * button's enabled state in step with the inputs. A successful bind fetches the profile, stores it
 * in UserAccountManager, asks GetToken for a chat token when the profile has none, and opens
 * MainActivity after a delay. Other server result codes show a toast or replace the form with a
 * failure panel whose link leads to login or registration.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.GetToken;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.listener.MyClickableSpan;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import org.json.JSONObject;

public class BingingPhoneActivity extends Activity implements View.OnClickListener {
    /**
     * Used both as the log tag and as the analytics page name in onResume and onPause.
     */
    private String TAG = "BingingPhoneActivity";

    private ImageView back, input_clear;

    private TextView title_tv;

    private LinearLayout bing_ll, bing_fail_ll;

    private RelativeLayout area_code_rl, country_rl;

    private TextView area_code_tv, country_tv;

    private EditText phone_et, code_et;

    private TextView verification_code, binging_btn;

    /**
     * Both come from the launching intent (see start) and are sent unchanged with the bind
     * request.
     */
    private String username, login_type;

    private TextView fail_login_tv, fail_reg_tv;

    /**
     * Text of the failure panel. onClickBing rewrites it before building the link, and the link's
     * click handler compares against these exact strings to pick registration or login, so all
     * copies must stay identical.
     */
    private String content = "手机号码验证绑定失败，请查验后再进行 登录";

    /**
     * One dialog is shared by the code request and the bind request; each callback path dismisses
     * it.
     */
    private MyLoadingDialog loadingDialog;

    private final int verification = 1000;
    // Counts down the resend timer once per second; msg.what holds the remaining seconds
    Handler verificationCode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.what - 1;
            verification_code.setText(i + "s");
            // Example: handleVerificationCode posts 60, so the label reads 59s. The chain goes on
            // until a message carrying 1 arrives; i becomes 0, the label switches to the retry
            // text and the label is clickable again.
            if (i < 1) {
                verification_code.setText("重新获取");
                verification_code.setTextColor(Color.parseColor("#0099ff"));
                verification_code.setEnabled(true);
            } else {
                // The decremented count travels as the next message's what, so no separate counter
                // field is needed.
                verificationCode.sendEmptyMessageDelayed(i, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binging_phone);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        username = getIntent().getStringExtra("username");
        login_type = getIntent().getStringExtra("login_type");
        loadingDialog = new MyLoadingDialog(this);
        // initView must bind the views before setListener and the two state setters use them; the
        // setters then give the label and button their initial greyed state.
        initView();
        setListener();
        setVerificationCodeTextView();
        setBingingBtnBackground();
    }

    private void initView() {
        back = findViewById(R.id.back);
        title_tv = findViewById(R.id.title_tv);
        bing_ll = findViewById(R.id.bing_ll);
        bing_fail_ll = findViewById(R.id.bing_fail_ll);
        area_code_rl = findViewById(R.id.area_code_rl);
        area_code_tv = findViewById(R.id.area_code_tv);
        phone_et = findViewById(R.id.phone_et);
        input_clear = findViewById(R.id.login_input_clear);
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the number refreshes the clear icon, the send-code label colour
                // and the submit button together.
                setRegisterInputClearVisbiltily(s.length());
                setVerificationCodeTextView();
                setBingingBtnBackground();
            }
        });
        phone_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and non-empty; losing focus
                // always hides it.
                if (hasFocus) {
                    setRegisterInputClearVisbiltily(phone_et.length());
                } else {
                    setRegisterInputClearVisbiltily(0);
                }
            }
        });
        code_et = findViewById(R.id.code_et);
        code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the submit button depends on the code field, which needs exactly six
                // characters.
                setBingingBtnBackground();
            }
        });
        verification_code = findViewById(R.id.verification_code);
        binging_btn = findViewById(R.id.binging_btn);
        fail_login_tv = findViewById(R.id.fail_login_tv);
        fail_reg_tv = findViewById(R.id.fail_reg_tv);
        country_rl = findViewById(R.id.country_rl);
        country_tv = findViewById(R.id.country_tv);
    }

    private void setListener() {
        back.setOnClickListener(this);
        area_code_rl.setOnClickListener(this);
        input_clear.setOnClickListener(this);
        verification_code.setOnClickListener(this);
        binging_btn.setOnClickListener(this);
        // The registration link here has fixed text, so it is built once; the failure panel's
        // login link is built later in onClickBing.
        fail_reg_tv.setText(getRegClickableSpan());
        fail_reg_tv.setMovementMethod(LinkMovementMethod.getInstance());
        country_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                ActivityUtils.exitAnim(this);
                break;
            case R.id.country_rl:
            // Both rows open the same selector with request code 9, which onActivityResult must
            // match to read the choice.
            case R.id.area_code_rl:
                Intent intent = new Intent();
                intent.putExtra("WHERE_TO_TAG", 3);
                startActivity(BingingPhoneActivity.this, CommonSelectActivity.class, intent, 9, true);
                break;
            case R.id.login_input_clear:
                // Clearing fires the phone watcher with length 0, which hides this icon and greys
                // the label and button.
                phone_et.setText("");
                break;
            case R.id.verification_code:
                getVerificationCode();
                break;
            case R.id.binging_btn:
                MobUtils.onEvent(this, "2-00-00", "验证绑定");
                onClickBing();
                break;
            default:
                break;
        }
    }

    /**
     * Checks area code, number and code in that order, shows a toast for the first missing one and
     * returns before any request is made.
     */
    private void onClickBing() {
        final String areacode = area_code_tv.getText().toString();
        final String phone = phone_et.getText().toString();
        if (TextUtil.isEmpty(areacode) || "区号".equals(areacode)) {
            ToastUtil.show("请选择区号");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return;
        }
        String code = code_et.getText().toString();
        if (TextUtil.isEmpty(code) || "".equals(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        loadingDialog.showLoadingDialog("请稍候...");
        HttpRequest httpReqest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    loadingDialog.dismiss();
                    String resultCode = response.getString("resultcode");
                    // Result 0 continues to the profile lookup; 1 only shows the server message; 2
                    // and 3 swap the form for the failure panel. Any other code just leaves the
                    // dismissed dialog and the form as they were.
                    if ("0".equals(resultCode)) {
                        // The lookup key joins the converted area code and number with a dash,
                        // e.g. "+86" and "123" give "0086-123".
                        getUserInfo(areacode.replace("+", "00") + "-" + phone);
                    } else if ("1".equals(resultCode)) {
                        ToastUtil.show(response.getString("msg"));
                    } else if ("2".equals(resultCode)) {
                        // content must be set before getLoginClickableSpan, because the span
                        // copies its text and the click handler reads it to route to registration.
                        content = "手机号码验证绑定失败，请查验后再进行 注册";
                        title_tv.setText("验证失败");
                        bing_ll.setVisibility(View.GONE);
                        bing_fail_ll.setVisibility(View.VISIBLE);
                        fail_login_tv.setText(getLoginClickableSpan());
                        fail_login_tv.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if ("3".equals(resultCode)) {
                        // Unlike result 2, this case also shows the server message, and its link
                        // routes to login.
                        ToastUtil.show(response.getString("msg"));
                        content = "手机号码验证绑定失败，请查验后再进行 登录";
                        title_tv.setText("验证失败");
                        bing_ll.setVisibility(View.GONE);
                        bing_fail_ll.setVisibility(View.VISIBLE);
                        fail_login_tv.setText(getLoginClickableSpan());
                        fail_login_tv.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    ToastUtil.show("绑定失败，重试");
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("绑定失败，重试");
            }
        }, "POST");
        httpReqest.addJSONParams("function", "208");
        httpReqest.addJSONParams("username", username);
        httpReqest.addJSONParams("mobile", phone);
        // The server expects the plus sign as a "00" prefix, so "+86" is sent as "0086".
        httpReqest.addJSONParams("area_code", areacode.replace("+", "00"));
        httpReqest.addJSONParams("login_type", login_type);
        httpReqest.addJSONParams("code", code);
        httpReqest.start();
    }

    /**
     * Calls function 205 with the combined key built in onClickBing. Only resultcode 0 is acted
     * on; failures and other codes leave the screen unchanged.
     */
    private void getUserInfo(String username) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        paraLoginJson(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        }, "POST");
        httpRequest.addJSONParams("function", "205");
        httpRequest.addJSONParams("username", username);
        httpRequest.start();
    }

    /**
     * Gson maps the whole response onto UserInfo. setWhereToGo runs even when parsing yields null,
     * so navigation does not depend on a stored profile.
     */
    private void paraLoginJson(JSONObject result) throws Exception {
        Gson gson = new Gson();
        UserInfo userInfo = gson.fromJson(result.toString(), UserInfo.class);
        if (userInfo != null) {
            UserAccountManager.getInstance().setUserInfo(userInfo);
            getRongCloudToken(userInfo.getToken());
        }
        setWhereToGo();
    }

    /**
     * A new token is requested only when the profile's token is empty. The callback reads the
     * stored UserInfo back and writes it again with the token, so it relies on setUserInfo having
     * run first, as paraLoginJson does. A failed request is ignored.
     */
    public void getRongCloudToken(String token) {
        if (TextUtils.isEmpty(token) || "".equals(token)) {
            GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
                @Override
                public void getToken(String token) {
                    UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                    userInfo.setToken(token);
                    UserAccountManager.getInstance().setUserInfo(userInfo);
                }

                @Override
                public void getFial(String msg) {
                }
            }, false);
        }
    }

    private void setWhereToGo() {
        // Posting on a view runs the launch on the UI thread after 1500 ms.
        area_code_rl.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.start(BingingPhoneActivity.this);
            }
        }, 1500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 9 with result 16 updates the labels, and data is read only in that case;
        // every result still reaches super.
        if (requestCode == 9 && resultCode == 16) {
            String areaCode_country = data.getStringExtra("SELECT_CAR_BRAND_NAME_TAG");
            setCountryCodeTextView(areaCode_country);
            setVerificationCodeTextView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes a length rather than text so the focus listener can pass 0 to force the icon hidden.
     */
    private void setRegisterInputClearVisbiltily(int length) {
        if (length > 0) {
            input_clear.setVisibility(View.VISIBLE);
        } else {
            input_clear.setVisibility(View.GONE);
        }
    }

    private void setBingingBtnBackground() {
        String area_code = area_code_tv.getText().toString();
        String phone = phone_et.getText().toString();
        String verfication_code = code_et.getText().toString();
        // The button is enabled only when an area code was chosen, the number is non-empty and the
        // code has exactly six characters; e.g. a five-character code keeps it grey and disabled.
        if ("区号".equals(area_code) || phone.length() <= 0 || verfication_code.length() != 6) {
            binging_btn.setBackground(getResources().getDrawable(R.drawable.inner_gray_btn_shape));
            binging_btn.setEnabled(false);
        } else {
            binging_btn.setBackground(getResources().getDrawable(R.drawable.login_btn_selector));
            binging_btn.setEnabled(true);
        }
    }

    private void setVerificationCodeTextView() {
        String areacode = area_code_tv.getText().toString();
        String phone = phone_et.getText().toString();
        // This only changes colour. Whether a tap does anything is decided by the countdown's
        // setEnabled and by the checks in getVerificationCode.
        if (TextUtil.isEmpty(areacode) || "区号".equals(areacode) || TextUtil.isEmpty(phone)) {
            verification_code.setTextColor(Color.parseColor("#999999"));
        } else {
            verification_code.setTextColor(Color.parseColor("#0099ff"));
        }
    }

    private void setCountryCodeTextView(String country_code) {
        if (!TextUtil.isEmpty(country_code)) {
            // The selector value must contain a space, since index 1 is read. Example: "0086 X"
            // splits into "0086" and "X", so the area code shows "+86" and the country shows "X".
            String[] areacode = country_code.split(" ");
            country_tv.setText(areacode[1]);
            area_code_tv.setText(areacode[0].replace("00", "+"));
            country_tv.setTextColor(Color.parseColor("#333333"));
            area_code_tv.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Repeats onClickBing's area code and number checks, then calls function 201 with the phone
     * number as username and type "3".
     */
    private void getVerificationCode() {
        String areacode = area_code_tv.getText().toString();
        String phone = phone_et.getText().toString();
        if (TextUtil.isEmpty(areacode) || "区号".equals(areacode)) {
            ToastUtil.show("请选择区号");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return;
        }
        loadingDialog.showLoadingDialog("获取中...");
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
        httpRequest.addJSONParams("area_code", areacode.replace("+", "00"));
        httpRequest.addJSONParams("type", "3");
        httpRequest.start();
    }

    /**
     * The two extras are read back in onCreate under the same keys.
     */
    public static void start(Context context, String username, String login_type) {
        Intent intent = new Intent(context, BingingPhoneActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("login_type", login_type);
        context.startActivity(intent);
    }

    private void handleVerificationCode(JSONObject result) throws Exception {
        if ("0".equals(result.getString("resultcode"))) {
            ToastUtil.show("验证码已发送，请查收短信");
            // Disabling the label first means taps cannot request another code until the countdown
            // re-enables it.
            verification_code.setEnabled(false);
            verification_code.setText("60s");
            verification_code.setTextColor(Color.parseColor("#999999"));
            verificationCode.sendEmptyMessageDelayed(60, 1000);
        } else {
            loadingDialog.dismiss();
            ToastUtil.show(result.getString("msg"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume here pair with page end and pause in onPause.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    private SpannableString getLoginClickableSpan() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("手机号码验证绑定失败，请查验后再进行 注册".equals(content)) {
                    startActivity(new Intent(BingingPhoneActivity.this, RegisterActivity.class));
                } else if ("手机号码验证绑定失败，请查验后再进行 登录".equals(content)) {
                    startActivity(new Intent(BingingPhoneActivity.this, LoginActivity.class));
                }
            }
        };
        SpannableString spanableInfo = new SpannableString(content);
        // Both content strings are 21 characters with a space at index 18, so the range from 19 to
        // the end covers only the last two characters.
        int start = 19;
        int end = spanableInfo.length();
        MyClickableSpan myClickableSpan = new MyClickableSpan(clickListener);
        spanableInfo.setSpan(myClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1F93FF"));
        spanableInfo.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    private SpannableString getRegClickableSpan() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BingingPhoneActivity.this, RegisterActivity.class));
            }
        };
        SpannableString spanableInfo = new SpannableString("您也可以：申请成为蓝蟹司导>>");
        // The prefix "您也可以：" is five characters, so the link and colour cover everything after it.
        int start = 5;
        int end = spanableInfo.length();
        MyClickableSpan myClickableSpan = new MyClickableSpan(clickListener);
        spanableInfo.setSpan(myClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1F93FF"));
        spanableInfo.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * hasResult selects a for-result launch with requestCode; otherwise requestCode is not used.
     */
    protected static void startActivity(Activity from, Class<?> to, Intent intent, int requestCode, boolean hasResult) {
        if (hasResult) {
            ActivityUtils.startActivityForResult(from, to, intent, requestCode);
        } else {
            ActivityUtils.startActivity(from, to, intent);
        }
    }
}
