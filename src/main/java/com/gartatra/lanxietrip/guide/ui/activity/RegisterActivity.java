/*
 * Runs a phone-number sign-up and password-reset screen, with the mode picked by the intent extra
 * under TYPE: 1 registers, 2 resets a password and arrives with area code and phone filled in.
 * Text watchers on the phone, password and code fields recompute the code button's colour and the
 * submit button's enabled state after every edit. Tapping the code button posts function 201; on
 * resultcode "0" the verificationCode handler runs a 60-second countdown. Submitting validates the
 * fields and posts function 202 or 204, and paraJson sends the reply on to the profile-completion
 * screen, a success dialog or the login screen. An area code chosen in CommonSelectActivity comes
 * back through onActivityResult.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.control.TravelConstants;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyPromptDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private String TAG = "RegisterActivity";
	/**
	 * Intent extra key for the mode; the start helpers write it and initView reads it, defaulting
	 * to 1 when absent.
	 */
	private static final String TYPE = "REGISTER_FORGETPASSWORD";
	private ImageView back, register_input_clear, register_input_pwd;
	private EditText register_phone, register_pwd, reg_code;
	private TextView register_title, reg_btn, title_pw, go_login,
			verification_code, register_area_tv;
	private RelativeLayout country_rl, register_area_code_rl;
	/**
	 * 1 means register and 2 means password reset; it is also sent as the "type" parameter of both
	 * the code request and the submit request.
	 */
	private int type;
	private TextView country_tv;
	private final int verification = 1000;
	/**
	 * Flipped by every setPwdShow call; because onCreate calls setPwdShow once, the field starts
	 * masked with this flag true, so the first tap on the eye icon reveals the text.
	 */
	private boolean isPwdShow = false;
	private MyLoadingDialog loadingDialog;
	/**
	 * Null when the launcher passed no such extra; paraJson compares it with "1".equals, so null
	 * simply selects the login-screen branch.
	 */
	private String enterType = "";
	private String prompt = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.enterAnim(this);
		setContentView(R.layout.activity_register);
		StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
		enterType = getIntent().getStringExtra("enterType");
		prompt = getIntent().getStringExtra("prompt");
		loadingDialog = new MyLoadingDialog(this);
		initView();
		setPwdShow();
	}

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

	// 倒计时
	Handler verificationCode = new Handler() {
		public void handleMessage(Message msg) {
			int countTimer = msg.what - 1;
			verification_code.setText(countTimer + "s");
			if (countTimer >= 1) {
				// The decremented count is reposted as the next message's what, which carries the
				// countdown state to the next tick.
				verificationCode.sendEmptyMessageDelayed(countTimer, 1000);
			} else {
				verification_code.setText("重新获取");
				verification_code.setTextColor(Color.parseColor("#0099ff"));
				verification_code.setEnabled(true);
			}
		};
	};

	private void initView() {
		// Read before any view setup because the later branch on type changes titles, hints and
		// prefilled fields.
		type = getIntent().getIntExtra(TYPE, 1);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		title_pw = findViewById(R.id.title_pw);
		country_rl = findViewById(R.id.country_rl);
		country_rl.setOnClickListener(this);
		country_tv = findViewById(R.id.country_tv);
		register_area_code_rl = findViewById(R.id.register_area_code_rl);
		register_area_code_rl.setOnClickListener(this);
		register_area_tv = findViewById(R.id.register_area_code_tv);
		register_title = findViewById(R.id.register_title);
		reg_btn = findViewById(R.id.reg_btn);
		reg_btn.setOnClickListener(this);
		register_input_clear = findViewById(R.id.register_input_clear);
		register_input_clear.setOnClickListener(this);
		register_phone = findViewById(R.id.register_phone);
		register_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// All three updates run on every edit so the clear icon, the code button colour
				// and the submit button state never lag behind the phone text.
				setRegisterInputClearVisbiltily(s.length());
				setVerificationCodeTextView();
				setRegisterBtnBackground();
			}
		});

		register_phone
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Losing focus hides the clear icon even when text remains; regaining
						// focus shows it again only if the field is non-empty.
						if (hasFocus)
							setRegisterInputClearVisbiltily(register_phone
									.length());
						else
							setRegisterInputClearVisbiltily(0);
					}
				});
		register_pwd = findViewById(R.id.register_pwd);
		register_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setRegisterBtnBackground();
			}
		});
		register_input_pwd = findViewById(R.id.register_input_pwd);
		register_input_pwd.setOnClickListener(this);
		go_login = (TextView) findViewById(R.id.go_login);
		SpannableString introSpnnableInfo = new SpannableString(
				"点击“注册”表示你已阅读并同意海鸥假期《司导服务协议》");
		// Index 19 is the opening title bracket of the agreement text, so the blue colour covers
		// the bracketed agreement name through the end of the string.
		introSpnnableInfo.setSpan(new ForegroundColorSpan(Color
				.parseColor("#1f93ff")), 19, introSpnnableInfo.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字符颜色
		go_login.setText(introSpnnableInfo);
		go_login.setOnClickListener(this);
		verification_code = findViewById(R.id.verification_code);
		verification_code.setOnClickListener(this);
		reg_code = findViewById(R.id.reg_code);
		reg_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setRegisterBtnBackground();
			}
		});
		// Any other type value leaves the layout's default titles and hints untouched.
		if (type == 1) {
			register_title.setText("注册");
			reg_btn.setText("注册");
		} else if (type == 2) {
			go_login.setVisibility(View.GONE);
			register_title.setText("找回密码");
			// Reset mode requires the "phone" extra: phone.length() and setSelection run
			// unconditionally, and a null extra would throw here.
			setCountryCodeTextView(getIntent().getStringExtra("code"));
			String phone = getIntent().getStringExtra("phone");
			register_phone.setText(phone);
			register_phone.setSelection(phone.length());
			register_pwd.setHint("请输入新密码");
			title_pw.setText("新密码");
			reg_btn.setText("重置密码");
		}
		// Run once after the fields may have been prefilled, so a reset screen that opens with
		// area code and phone already has an active code button.
		setVerificationCodeTextView();
		setRegisterBtnBackground();
	}

	/**
	 * 设置输入框清空按钮是否可见
	 * 
	 * @param length
	 */
	private void setRegisterInputClearVisbiltily(int length) {
		if (length > 0)
			register_input_clear.setVisibility(View.VISIBLE);
		else
			register_input_clear.setVisibility(View.GONE);
	}

	// 设置区号国家名
	private void setCountryCodeTextView(String country_code) {
		// Expects a value of the form "<code> <name>", for example "0044 Name", which shows "Name"
		// and "+44"; a non-empty value without a space makes areacode[1] throw.
		if (!TextUtil.isEmpty(country_code)) {
			String[] areacode = country_code.split(" ");
			country_tv.setText(areacode[1]);
			// replace swaps every "00" in the code for "+", and clickRegister and
			// getVerificationCode reverse it by turning "+" back into "00" before sending.
			register_area_tv.setText(areacode[0].replace("00", "+"));
			country_tv.setTextColor(Color.parseColor("#333333"));
			register_area_tv.setTextColor(Color.parseColor("#333333"));
		}
	}

	private void setRegisterBtnBackground() {
		String area_code = register_area_tv.getText().toString();
		String phone = register_phone.getText().toString();
		String register_password = register_pwd.getText().toString();
		String verfication_code = reg_code.getText().toString();
		// The button enables only once an area code other than the placeholder is chosen, the
		// phone is non-empty, the password has at least 6 characters and the code has exactly 6;
		// clickRegister repeats looser checks and adds the 16-character upper limit.
		if (!"区号".equals(area_code) && phone.length() > 0
				&& register_password.length() >= 6
				&& verfication_code.length() == 6) {
			reg_btn.setBackground(getResources().getDrawable(
					R.drawable.login_btn_selector));
			reg_btn.setEnabled(true);
		} else {
			reg_btn.setBackground(getResources().getDrawable(
					R.drawable.inner_gray_btn_shape));
			reg_btn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			ActivityUtils.exitAnim(this);
			break;
		case R.id.country_rl:
		case R.id.register_area_code_rl:
			Intent intent = new Intent();
			intent.putExtra("WHERE_TO_TAG", 3);
			// Request code 9 is the value onActivityResult matches to accept the chosen area code.
			startActivity(this, CommonSelectActivity.class, intent,
					9, true);
			break;
		case R.id.verification_code:
			getVerificationCode();
			break;
		case R.id.register_input_pwd:
			setPwdShow();
			break;
		case R.id.register_input_clear:
			register_phone.setText("");
			break;
		case R.id.reg_btn:
			clickRegister();
			break;
		case R.id.go_login:
			StarTravelWebViewActivity
					.start(this,
							"http://guide.seagull.example/res/html/guide_protocol.html",
							"用户协议", false);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 16 from request 9 carries an area code; any other result leaves the
		// current selection in place.
		if (requestCode == 9
				&& resultCode == 16) {
			String country_code = data
					.getStringExtra("SELECT_CAR_BRAND_NAME_TAG");
			setCountryCodeTextView(country_code);
			// The submit button's state is not recomputed here, so it updates on the next edit to
			// one of the watched fields.
			setVerificationCodeTextView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击注册
	 */
	private void clickRegister() {
		String areacode = register_area_tv.getText().toString();
		String phone = register_phone.getText().toString().trim();
		// Checks run in the order area code, phone, code, password, and only the first failing
		// check shows a toast.
		if (TextUtil.isEmpty(areacode) || "区号".equals(areacode)) {
			ToastUtil.show("请选择区号");
		} else {
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show("请输入手机号码");
			} else {
				String code = reg_code.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					ToastUtil.show("请输入验证码");
				} else {
					String password = register_pwd.getText().toString().trim();
					if (TextUtils.isEmpty(password)) {
						ToastUtil.show("请输入密码");
					} else if (password.length() < 6 || password.length() > 16) {
						ToastUtil.show("密码长度在6到16位之间");
					} else {
						if (type == 1) {
							loadingDialog.showLoadingDialog("请稍候...");
						} else {
							loadingDialog.showLoadingDialog("修改中...");
						}
						HttpRequest httpRequest = new HttpRequest("",
								new HCallback<JSONObject>() {

									@Override
									public void onSuccess(JSONObject result) {
										try {
											// A missing "resultcode" or "msg" key makes getString
											// throw, which ends in the failure toast below.
											paraJson(result);
										} catch (Exception e) {
											e.printStackTrace();
											if (type == 1) {
												ToastUtil.show("注册失败");
											} else {
												ToastUtil.show("修改失败");
											}
										}
									}

									@Override
									public void onFailure(String msg) {
										loadingDialog.dismiss();
										if (type == 1) {
											ToastUtil.show("注册失败");
										} else {
											ToastUtil.show("修改失败");
										}
									}
								}, "POST");
						if (type == 1) {
							MobUtils.onEvent(this, "1-00-00", "注册");
							httpRequest.addJSONParams("function", "202");
						} else {
							httpRequest.addJSONParams("function", "204");
						}
						httpRequest.addJSONParams("username", phone);
						httpRequest.addJSONParams("password", password);
						httpRequest.addJSONParams("code", code);
						httpRequest.addJSONParams("area_code",
								areacode.replace("+", "00"));
						// type is sent as a string, "1" or "2", alongside the function code chosen
						// just above.
						httpRequest.addJSONParams("type", type + "");
						httpRequest.start();
					}
				}
			}
		}
	}

	/**
	 * 设置获取验证码按钮颜色
	 */
	private void setVerificationCodeTextView() {
		String areacode = register_area_tv.getText().toString();
		String phone = register_phone.getText().toString();
		if (TextUtil.isEmpty(areacode) || "区号".equals(areacode)
				|| TextUtil.isEmpty(phone))
			verification_code.setTextColor(Color.parseColor("#999999"));
		else
			verification_code.setTextColor(Color.parseColor("#0099ff"));
	}

	private void paraJson(JSONObject result) throws Exception {
		String areacode = register_area_tv.getText().toString();
		// Any resultcode other than "0", including a non-numeric one, takes the else branch and
		// shows the server's msg text.
		String resultcode = result.getString("resultcode");
		if ("0".equals(resultcode)) {
			if (type == 1) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				String phone = register_phone.getText().toString().trim();
				UserInfo userInfo = new UserInfo();
				// The stored username joins the converted area code and the phone with a dash:
				// "+44" and phone "123" become "0044-123".
				userInfo.setUsername(areacode.replace("+", "00") + "-" + phone);
				UserAccountManager.getInstance().setRegisterUserInfo(userInfo);
				CacheDataManager.getInstance().saveData(
						"USER_STATUS_CACHE",
						"1");
				CompleteInfoOneActivity.start(this, userInfo.getUsername());
			} else if (type == 2) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// The follow-up screen or dialog is posted 500 ms later on a view's message queue
				// rather than opened straight away.
				register_area_code_rl.postDelayed(new Runnable() {

					@Override
					public void run() {
						// enterType "1" keeps the user on this screen with a prompt dialog whose
						// button finishes the activity; any other value opens the login screen.
						if ("1".equals(enterType)) {
							showModifySuccessDialog();
						} else {
							LoginActivity.start(RegisterActivity.this,
									TravelConstants.GoToActivity.GotoMainActivity);
						}
					}
				}, 500);
			}
		} else {
			loadingDialog.dismiss();
			ToastUtil.show(result.getString("msg"));
		}
	}

	private void showModifySuccessDialog() {
		MyPromptDialog myDialog = new MyPromptDialog(this);
		myDialog.setTitleText("提示");
		// prompt comes from the six-argument start helper and is null when the activity was
		// launched another way.
		myDialog.setContentText(prompt);
		myDialog.setModel(1);
		myDialog.setLeft("好的", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				RegisterActivity.this.finish();
			}
		});
		myDialog.show();
	}

	/**
	 * 获取验证码请求
	 */
	private void getVerificationCode() {
		String areacode = register_area_tv.getText().toString();
		String phone = register_phone.getText().toString();
		if (TextUtil.isEmpty(areacode) || "区号".equals(areacode)) {
			ToastUtil.show("请选择区号");
		} else {
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show("请输入手机号码");
			} else {
				// Every path through both callbacks dismisses this dialog, either directly or
				// through handleVerificationCode.
				loadingDialog.showLoadingDialog("获取中...");
				HttpRequest httpRequest = new HttpRequest("",
						new HCallback<JSONObject>() {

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
				httpRequest.addJSONParams("area_code",
						areacode.replace("+", "00"));
				httpRequest.addJSONParams("type", type + "");
				httpRequest.start();

			}
		}
	}

	private void handleVerificationCode(JSONObject result) throws Exception {
		String resultcode = result.getString("resultcode");
		if ("0".equals(resultcode)) {
			ToastUtil.show("验证码已发送，请查收短信");
			verification_code.setEnabled(false);
			verification_code.setText("60s");
			verification_code.setTextColor(Color.parseColor("#999999"));
			// Disables the button before the countdown starts, so the code cannot be requested
			// again until the handler re-enables it.
			verificationCode.sendEmptyMessageDelayed(60, 1000);
		} else {
			loadingDialog.dismiss();
			ToastUtil.showCenter(result.getString("msg"), 4000);
		}
	}

	/**
	 * 是否显示密码
	 */
	private void setPwdShow() {
		// The eye icon and the transformation switch together, so the icon always matches the
		// state the field is in.
		if (isPwdShow) {
			register_input_pwd
					.setImageResource(R.mipmap.editext_input_pwd_show);
			isPwdShow = false;
			register_pwd
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			register_input_pwd.setImageResource(R.mipmap.editext_input_pwd);
			isPwdShow = true;
			register_pwd
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityUtils.exitAnim(this);
	}

	/**
	 * hasResult selects a result-returning launch with requestCode; without it the request code is
	 * ignored.
	 */
	protected static void startActivity(final Activity from, final Class<?> to,
			Intent intent, final int requestCode, boolean hasResult) {
		if (hasResult)
			ActivityUtils.startActivityForResult(from, to, intent, requestCode);
		else
			ActivityUtils.startActivity(from, to, intent);
	}

	/**
	 * Registration entry point; reset mode should use an overload that also passes the phone,
	 * which initView needs when type is 2.
	 */
	public static void start(Context context, int type) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra(TYPE, type);
		context.startActivity(intent);
	}

	/**
	 * code must use the "<code> <name>" form that setCountryCodeTextView splits, and phone must be
	 * non-null when type is 2.
	 */
	public static void start(Context context, int type, String code,
			String phone) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra(TYPE, type);
		intent.putExtra("code", code);
		intent.putExtra("phone", phone);
		context.startActivity(intent);
	}

	/**
	 * enterType "1" makes a successful reset show prompt in a dialog instead of opening the login
	 * screen.
	 */
	public static void start(Context context, int type, String code,
			String phone, String enterType, String prompt) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra(TYPE, type);
		intent.putExtra("code", code);
		intent.putExtra("phone", phone);
		intent.putExtra("enterType", enterType);
		intent.putExtra("prompt", prompt);
		context.startActivity(intent);
	}

}
