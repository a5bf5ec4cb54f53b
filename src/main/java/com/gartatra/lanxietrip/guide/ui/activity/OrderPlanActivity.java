/*
 * Lets a guide choose when orders may be taken: one of three mutually exclusive toggles (any time,
 * weekends, working days) plus a list of excluded dates picked in OutOrderActivity. The flags are
 * "0"/"1" strings and the dates are one comma-joined string; setView draws them, and each toggle
 * click or date result calls reportService. In default mode the plan is posted to the server and,
 * on success, copied into the cached UserInfo. When opened with type 1, the values come from the
 * caller's intent and go back to it as a result, and the post compares against all-off defaults
 * instead of the cached account.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.TravelConstants;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.ui.view.togglebutton.togglebutton.ToggleButton;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 
 * @ClassName: OrderPlanActivity.java
 * @Description: 接单计划界面
 */
public class OrderPlanActivity extends Activity implements OnClickListener {
	/**
	 * Page name passed to the MobUtils page statistics calls in onResume and onPause.
	 */
	private String TAG = "OrderPlanActivity";
	private ImageView back;// 返回
	private ToggleButton anytime_tb;// 任何时候都可以接单
	private ToggleButton weekend_tb;// 周末
	private ToggleButton work_day_tb;// 工作日
	private LinearLayout set_date_ll;// 选择不可接单日期
	private TextView date_tv;// 选择的日期

	/**
	 * The mode flags are "1" when on and "0" when off; each toggle click leaves exactly one of
	 * them at "1".
	 */
	private String order_anytime = "0";
	private String order_holiday = "0";
	private String order_working_day = "0";
	/**
	 * Comma-joined excluded dates in yyyy-MM-dd form, as returned by OutOrderActivity; "" means
	 * none are set.
	 */
	private String order_special_day = "";

	private UserInfo userInfo;
	
	MyLoadingDialog myLoadingDialog;
	
	/**
	 * 1 means the screen was opened through the seven-argument start, which supplies the values
	 * and receives the result; 0 means the signed-in account's own plan is edited.
	 */
	private int enterType = 0;
	
	/**
	 * Result code set by clickSure; IS_CHANGE_TIME names the boolean extra in that result.
	 */
	public static final int CHANGE_TIME_OK = 86035;
	public static String IS_CHANGE_TIME = "IS_CHANGE_TIME";
	
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_plan);
		StatusBarUtils.with(this).setColor(Color.parseColor("#000000"))
				.init();
		
		Intent intent = getIntent();
		// The plain start(Context) puts no extras, so enterType stays 0 and username is null on
		// that path.
		enterType = intent.getIntExtra("type", 0);
		username = intent.getStringExtra("username");

		userInfo = UserAccountManager.getInstance().getUserInfo();

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		anytime_tb = (ToggleButton) findViewById(R.id.anytime_tb);
		anytime_tb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status "5" blocks every edit: only the toast is shown, and neither the toggles
				// nor the flags change. The same check guards the other two toggles.
				if (userInfo != null && "5".equals(userInfo.getStatus())) {
					ToastUtil.show("资料复审中，不能修改资料");
				} else {
					// Turning the other two off first keeps the modes exclusive. The flags are set
					// before reportService because it sends the fields, not the toggle states.
					weekend_tb.setToggleOff();
					work_day_tb.setToggleOff();
					
					order_holiday = "0";
					order_working_day = "0";
					
					anytime_tb.setToggleOn();
					order_anytime = "1";
					reportService();
				}
			}
		});
		weekend_tb = (ToggleButton) findViewById(R.id.weekend_tb);
		weekend_tb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (userInfo != null && "5".equals(userInfo.getStatus())) {
					ToastUtil.show("资料复审中，不能修改资料");
				} else {
					anytime_tb.setToggleOff();
					work_day_tb.setToggleOff();
					
					order_anytime = "0";
					order_working_day = "0";
					
					weekend_tb.setToggleOn();
					order_holiday = "1";
					reportService();
				}
			}
		});
		work_day_tb = (ToggleButton) findViewById(R.id.work_day_tb);
		work_day_tb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (userInfo != null && "5".equals(userInfo.getStatus())) {
					ToastUtil.show("资料复审中，不能修改资料");
				} else {
					order_anytime = "0";
					order_holiday = "0";
					
					anytime_tb.setToggleOff();
					weekend_tb.setToggleOff();
					
					work_day_tb.setToggleOn();
					order_working_day = "1";
					reportService();
				}
			}
		});
		set_date_ll = (LinearLayout) findViewById(R.id.set_date_ll);
		set_date_ll.setOnClickListener(this);
		date_tv = (TextView) findViewById(R.id.date_tv);
		
		// initData must run before setView, which only draws the fields initData fills.
		initData();
		setView();
	}

	/**
	 * In caller mode the intent extras read just above are kept; otherwise, when userInfo is present,
	 * its values are used. Empty flag strings become "0".
	 */
	private void initData() {
		if (enterType == 1) {
			Intent intent = getIntent();
			order_anytime = intent.getStringExtra("order_anytime");
			order_working_day = intent.getStringExtra("order_working_day");
			order_holiday = intent.getStringExtra("order_holiday");
			order_special_day = intent.getStringExtra("order_special_day");
		}
		
		if (enterType != 1 && userInfo != null) {
			if (userInfo.getOrder_anytime().equals("")) {
				order_anytime = "0";
			} else {
				order_anytime = userInfo.getOrder_anytime();
			}
			if(userInfo.getOrder_holiday().equals("")) {
				order_holiday = "0";
			} else {
				order_holiday = userInfo.getOrder_holiday();
			}
			if(userInfo.getOrder_working_day().equals("")) {
				order_working_day = "0";
			} else {
				order_working_day = userInfo.getOrder_working_day();
			}

			// Unlike the flags, the date list is not normalised, so an empty value stays "" and
			// setView shows the not-set text.
			order_special_day = userInfo.getOrder_special_day();
		}
	}
	
	/**
	 * Opens the screen in default mode, editing the signed-in account's plan.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, OrderPlanActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		MobUtils.onResume(this);
		MobUtils.onPageStart(TAG);
		// Re-read on every resume so reportService and handleReportService work on the account
		// UserAccountManager currently holds.
		userInfo = UserAccountManager.getInstance().getUserInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止页面统计
		MobUtils.onPause(this);
		MobUtils.onPageEnd(TAG);
	}

	// 获取设置的不接单日期
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// OutOrderActivity sets the result code on confirm. Backing out of that screen does not,
		// so nothing changes.
		case TravelConstants.OutOrderActivity.SELECT_DATE_REQUESTCODE:
			// data is read without a null check; OutOrderActivity attaches an intent whenever it
			// sets this result code.
			if (resultCode == TravelConstants.OutOrderActivity.SELECT_DATE_RESULTCODE) {
				String selectDate = data.getStringExtra("SELECT_DATE_TAG");
				// An empty result clears the list. Otherwise the string is kept with its trailing
				// comma, so two dates arrive as "yyyy-MM-dd,yyyy-MM-dd,".
				if (TextUtil.isEmpty(selectDate) || "".equals(selectDate)) {
					order_special_day = ""; 
					date_tv.setText("未设置");
				} else {
					order_special_day = selectDate;
					date_tv.setText(selectDate);
				}
				// Called even when the same dates come back; reportService skips the post when
				// nothing differs from its base values.
				reportService();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 向服务器提交编辑信息
	 */
	public void reportService() {
		// isUnchanged returns true when all four fields equal the given values. In that case nothing
		// is sent and any open dialog is closed.
		boolean unchanged = false;
		
		// In caller mode the base is all-off. For example, turning weekend on makes order_holiday
		// "1", so isUnchanged("0","0","0","") is false and the request is sent.
		if (enterType == 1) {
			unchanged = isUnchanged("0", "0", "0", "");
		} else {
			// In default mode the base is the cached account. Because handleReportService writes
			// the sent values into it, repeating the same choice right after a success sends
			// nothing.
			unchanged = isUnchanged(userInfo.getOrder_anytime(),
					userInfo.getOrder_holiday(),
					userInfo.getOrder_working_day(),
					userInfo.getOrder_special_day());
		}
		if (unchanged) {
			dismissDialog();
			return;
		}
		// -1 is treated as no connection. The toggles and fields keep their new values even though
		// nothing is sent.
		if (NetUtil.getNetType(this) == -1) {
			ToastUtil.show("设置失败，请检查网络连接!");
			return;
		}
		
		// The dialog stays open until the callback closes it through handleReportService or
		// dismissDialog.
		createDialog().showLoadingDialog("正在提交...");
		HttpRequest httpRequest = new HttpRequest("",
				new HCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						handleReportService(response);
					}

					@Override
					public void onFailure(String msg) {
						dismissDialog();
						ToastUtil.show("设置失败,请重新设置");
					}
				}, "POST");
		httpRequest.addJSONParams("function", "207");
		httpRequest.addJSONParams("order_anytime", order_anytime);
		httpRequest.addJSONParams("order_holiday", order_holiday);
		httpRequest.addJSONParams("order_working_day", order_working_day);
		httpRequest.addJSONParams("order_special_day", order_special_day);
		// Caller mode posts for the username from the intent; default mode uses the signed-in
		// user.
		if (enterType == 1) {
			httpRequest.addJSONParams("username", username);
		} else {
			httpRequest.addJSONParams("username",
					UserAccountManager.getInstance().getCurrentUserName());
		}

		httpRequest.start();
	}
	
	/**
	 * The arguments are anytime, holiday, working day and special day, in that order. They are the
	 * receivers of equals, so they must not be null, while the fields may be.
	 */
	private boolean isUnchanged(String anytime, String holiday, String working_day, String special_day) {
		boolean order_anytime_bool = anytime.equals(order_anytime);
		boolean order_holiday_bool = holiday.equals(order_holiday);
		boolean order_working_day_bool = working_day.equals(order_working_day);
		boolean order_special_day_bool = special_day.equals(order_special_day);
		return order_anytime_bool && order_holiday_bool && order_working_day_bool && order_special_day_bool;
	}
	
	private void setView() {
		if ("0".equals(order_anytime)) {
			anytime_tb.setToggleOff();
		} else {
			anytime_tb.setToggleOn();
		}
		if ("0".equals(order_holiday)) {
			weekend_tb.setToggleOff();
		} else {
			weekend_tb.setToggleOn();
		}
		if ("0".equals(order_working_day)) {
			work_day_tb.setToggleOff();
		} else {
			work_day_tb.setToggleOn();
		}
		if ("".equals(order_special_day)) {
			date_tv.setText("未设置");
		} else {
			date_tv.setText(order_special_day);
		}
	}

	/**
	 * The cached account is updated only when resultcode is "0". On any other code the loading
	 * dialog is closed and a failure message is shown.
	 */
	private void handleReportService(JSONObject response) {
		try {
			// getString throws when resultcode is absent; the catch then only closes the dialog,
			// without a failure toast.
			if ("0".equals(response.getString("resultcode"))) {
				// Copying the sent values into the cached account makes them the new base for the
				// next comparison in reportService.
				userInfo.setOrder_anytime(order_anytime);
				userInfo.setOrder_holiday(order_holiday);
				userInfo.setOrder_working_day(order_working_day);
				userInfo.setOrder_special_day(order_special_day);
				UserAccountManager.getInstance().setUserInfo(userInfo);
				dismissDialog();
				
			} else {
				dismissDialog();
				ToastUtil.show("设置失败,请重新设置");
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissDialog();
		}
	}
	
	/**
	 * Created once and reused for every submit, so dismissDialog and onDestroy act on the same
	 * instance.
	 */
	private MyLoadingDialog createDialog() {
		if (myLoadingDialog == null) {
			myLoadingDialog = new MyLoadingDialog(this);
		}
		return myLoadingDialog;
	}
	
	/**
	 * Does nothing when no dialog was created or it is already closed, so any path may call it,
	 * including onDestroy and the unchanged case.
	 */
	private void dismissDialog() {
		if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
			myLoadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// In caller mode, leaving returns the values to the caller; otherwise the screen just
			// closes, since each change was already posted.
			if (enterType == 1) {
				clickSure();
			} else {
				startFinish();
			}
			break;
		case R.id.set_date_ll:
			// Passes the current date string so the picker can preselect it; the answer arrives in
			// onActivityResult under SELECT_DATE_REQUESTCODE.
			OutOrderActivity.start(this, enterType, order_special_day, TravelConstants.OutOrderActivity.SELECT_DATE_REQUESTCODE);
			break;
		}
	}

	public void startFinish() {
		finish();
	}
	
	private void clickSure() {
		Intent data = new Intent();
		// IS_CHANGE_TIME is true when any field differs from the all-off default; for example,
		// setting only an excluded date gives true. The four values are returned either way.
		boolean unchanged = isUnchanged("0", "0", "0", "");
		data.putExtra(IS_CHANGE_TIME, !unchanged);
		data.putExtra("order_anytime", order_anytime);
		data.putExtra("order_holiday", order_holiday);
		data.putExtra("order_working_day", order_working_day);
		data.putExtra("order_special_day", order_special_day);
		setResult(CHANGE_TIME_OK, data);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}
	
	@Override
	public void onBackPressed() {
		// The system back key follows the same rule as the back icon.
		if (enterType == 1) {
			clickSure();
		} else {
			startFinish();
		}
	}
	
	/**
	 * Caller-mode entry: context must be an Activity because of the cast, and the result returns
	 * under request code 0 with result code CHANGE_TIME_OK.
	 */
	public static void start(Context context, String username, int enterType, String order_anytime,
							 String order_holiday, String order_working_day, String order_special_day) {
		Intent intent = new Intent(context, OrderPlanActivity.class);
		intent.putExtra("type", enterType);
		intent.putExtra("order_anytime", order_anytime);
		intent.putExtra("order_holiday", order_holiday);
		intent.putExtra("order_working_day", order_working_day);
		intent.putExtra("order_special_day", order_special_day);
		intent.putExtra("username", username);
		((Activity) context).startActivityForResult(intent, 0);
	}
}
