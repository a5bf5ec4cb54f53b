/*
 * Lets the signed-in user change their password. clickSure checks the old, new and confirm fields
 * in order, stopping at the first problem with a toast. It then shows a loading dialog and posts
 * both passwords with the stored username. Every callback from doModifyPassw ends in handleSend,
 * which dismisses the dialog and either closes the screen or reports the outcome.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.ResultInfo;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.DialogUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import org.json.JSONObject;

public class ModifyPasswordActivity extends Activity implements View.OnClickListener {
	private String TAG = "ModifyPasswordActivity";

	private ImageView back;
	private Dialog dialog;
	private EditText historyPassw_et;
	private EditText passw_et;
	private EditText sure_passw_et;

	private TextView sure_tv;
	/**
	 * Read once in onCreate; the username is taken from it when the request is built.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
		userInfo = UserAccountManager.getInstance().getUserInfo();
		initView();
	}

	private void initView() {
		back = findViewById(R.id.back);
		back.setOnClickListener(this);

		historyPassw_et = findViewById(R.id.history_password_et);
		passw_et = findViewById(R.id.password_et);
		sure_passw_et = findViewById(R.id.sure_password_et);

		sure_tv = findViewById(R.id.tv_sure);
		sure_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				ActivityUtils.exitAnim(this);
				break;
			case R.id.tv_sure:
				clickSure();
				break;
		}
	}

	private void clickSure() {
		// Each field is trimmed, so leading and trailing spaces are never sent as part of a
		// password.
		String histroy_passw = historyPassw_et.getText().toString().trim();
		if (TextUtils.isEmpty(histroy_passw)) {
			ToastUtil.show("请输入旧密码");
		} else {
			String new_passw = passw_et.getText().toString().trim();
			if (TextUtils.isEmpty(new_passw)) {
				ToastUtil.show("请输入新密码");
			} else {
				String sure_passw = sure_passw_et.getText().toString().trim();
				if (TextUtils.isEmpty(sure_passw)) {
					ToastUtil.show("请输入确认新密码");
				} else {
					// Only the new and confirm fields are compared; the old password is not
					// checked against them.
					if (!new_passw.equals(sure_passw)) {
						ToastUtil.show("密码设置不一致");
					} else {
						// handleSend dismisses this dialog field, so it must exist before the
						// request starts.
						dialog = DialogUtil.createLoadingDialog(this);
						dialog.show();
						doModifyPassw(histroy_passw, new_passw);
					}
				}
			}
		}
	}

	private void doModifyPassw(String source_password, String reset_password) {
		HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					ResultInfo<String> info = new ResultInfo<>();
					// getInt throws if resultcode is missing or not numeric; the catch then
					// reports it as a connection error through handleSend(null).
					info.setResultcode(result.getInt("resultcode"));
					info.setMsg(result.getString("msg"));
					handleSend(info);
				} catch (Exception e) {
					DLog.e(TAG, e);
					handleSend(null);
				}
			}

			@Override
			public void onFailure(String msg) {
				handleSend(null);
			}
		}, "POST");
		httpRequest.addJSONParams("function", "215");//密码修改
		httpRequest.addJSONParams("username", userInfo.getUsername());
		httpRequest.addJSONParams("source_password", source_password);
		httpRequest.addJSONParams("reset_password", reset_password);
		httpRequest.start();
	}

	/**
	 * null means the request or parsing failed; resultcode 0 closes the screen; any other code
	 * shows the server's msg.
	 */
	private void handleSend(ResultInfo<String> result) {
		dialog.dismiss();
		if (result == null) {
			ToastUtil.show("网络连接错误，请重试");
		} else if (result.getResultcode() == 0) {
			ToastUtil.show("密码修改成功");
			finish();
		} else {
			ToastUtil.show("修改失败：" + result.getMsg());
		}
	}


}
