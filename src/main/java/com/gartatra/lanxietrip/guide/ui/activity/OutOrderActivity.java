/*
 * Shows a multi-select calendar from tomorrow to the end of the month five months ahead,
 * preselects the saved excluded dates that are still in the future, and returns the chosen days as
 * one comma-joined yyyy-MM-dd string. The starting list comes from the cached account when
 * enterType is 0, or from the intent when it is 1. Confirming sets SELECT_DATE_RESULTCODE with the
 * string under SELECT_DATE_TAG. Leaving by back sets no result, so the caller keeps its old list.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.TravelConstants;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.MyPromptDialog;
import com.gartatra.lanxietrip.guide.ui.view.calenderlistviewmulti.CalendarPickerView;
import com.gartatra.lanxietrip.guide.ui.view.calenderlistviewmulti.DefaultDayViewAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OutOrderActivity extends Activity implements OnClickListener {
	private String TAG = "OutOrderActivity";
	private CalendarPickerView calendar;
	private Button sure_btn;
	private ImageView back;

	private int endYear = 0;
	private int endMonth = 0;
	private UserInfo userInfo;
	private MyPromptDialog checkDialog;
	
	private String order_special_day;
	/**
	 * Read from the "enterType" extra; values other than 0 or 1 leave order_special_day null, so
	 * nothing is preselected.
	 */
	private int enterType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.enterAnim(this);
		setContentView(R.layout.activity_out_order);
		StatusBarUtils.with(this).setColor(Color.parseColor("#000000"))
				.init();
		Intent intent = getIntent();
		enterType = intent.getIntExtra("enterType", -1);
		userInfo = UserAccountManager.getInstance().getUserInfo();
		initView();

		Calendar lastYear = Calendar.getInstance();
		Calendar nextYear = Calendar.getInstance();
		// Five months ahead of now; only its year and month are used, to find the last selectable
		// day.
		nextYear.add(Calendar.MONTH, 5);
		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		calendar.setCustomDayView(new DefaultDayViewAdapter());

		Calendar today = Calendar.getInstance();
		ArrayList<Date> dates = new ArrayList<Date>();
		if (enterType == 0) {
			order_special_day = UserAccountManager.getInstance().getUserInfo().getOrder_special_day();
		} else if (enterType == 1) {
			order_special_day = intent.getStringExtra("order_special_day");
		}
		if (!TextUtil.isEmpty(order_special_day)) {
			// String.split drops trailing empty strings, so the comma this screen appends after
			// the last date adds no empty entry.
			String[] buJieDan = order_special_day.split(",");
			for(int i =0; i<buJieDan.length; i++){
				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					// An entry that fails to parse is skipped with a printed stack trace; the rest
					// still load.
					Date date = simpleDateFormat.parse(buJieDan[i]);
					// A parsed date falls at midnight and today holds the current time, so today's
					// own date is dropped and tomorrow onward is kept, matching the first
					// selectable day below.
					if(date.after(today.getTime())){
						dates.add(date);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		calendar.setDecorators(Collections.emptyList());
		Calendar startSelect = Calendar.getInstance();
		// Selection starts tomorrow, so today can never be picked.
		startSelect.add(Calendar.DAY_OF_MONTH, 1);
		// MONTH is zero-based, so the +1 passes the index of the month after nextYear's month to
		// getSupportEndDayofMonth.
		calendar.init(startSelect.getTime(), getSupportEndDayofMonth(nextYear.get(Calendar.YEAR),nextYear.get(Calendar.MONTH) + 1))
				.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
				.withSelectedDates(dates);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);
		// Status "5" hides the confirm button; the only way out is back, which sets no result and
		// leaves the caller's dates unchanged.
		if ("5".equals(userInfo.getStatus())) {
			sure_btn.setVisibility(View.INVISIBLE);
		}
	}
	
	// 根据年 月 获取对应的月份 天数
    public static int getDaysByYearMonth(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			ActivityUtils.exitAnim(this);
			break;
		case R.id.sure_btn:
			StringBuilder strBuilder = new StringBuilder();
			List<Date> selectDates = calendar.getSelectedDates();
			// Each date gets a trailing comma. With nothing selected the string is "", which
			// OrderPlanActivity treats as clearing the list.
			for (Date date : selectDates) {
				strBuilder.append(convertDateToString(date) + ",");
			}
			setResult(strBuilder.toString());
			finish();
			ActivityUtils.exitAnim(this);
			break;
		}
	}
	
	/**
	 * Packs the string under SELECT_DATE_TAG with the result code that OrderPlanActivity checks
	 * before reading it.
	 */
	public void setResult(String name) {
		Intent intent = new Intent();
		intent.putExtra("SELECT_DATE_TAG", name);
		setResult(TravelConstants.OutOrderActivity.SELECT_DATE_RESULTCODE, intent);
	}
	
	private void showCheckDialog(final StringBuilder strBuilder) {
		checkDialog = new MyPromptDialog(OutOrderActivity.this);
		checkDialog.setTitleText("提示");
		checkDialog.setContentText("确定修改不接单指定日期?");
		checkDialog.setModel(2);
		checkDialog.setRight("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(strBuilder.toString());
				finish();
				ActivityUtils.exitAnim(OutOrderActivity.this);
			}
		});
		checkDialog.setLeft("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkDialog.dismiss();
			}
		});
		checkDialog.show();
	}

	@Override
	public void onBackPressed() {
		// super finishes with no result set, so the caller gets the cancelled code and keeps its
		// dates.
		super.onBackPressed();
		ActivityUtils.exitAnim(this);
	}
	
	/**
	 * Traced for monthOfYear 9: day 1 of month index 9 at 23:59:59, minus a day gives the last day
	 * of index 8, plus a day gives day 1 of index 9 at 23:59:59, which is returned. Index 12 rolls
	 * into January of the next year because Calendar is lenient by default.
	 */
	public Date getSupportEndDayofMonth(int year, int monthOfYear) {  
	    Calendar cal = Calendar.getInstance();  
	    cal.set(Calendar.YEAR, year);  
	    cal.set(Calendar.MONTH, monthOfYear);  
	    cal.set(Calendar.DAY_OF_MONTH, 1);  
	    cal.set(Calendar.HOUR_OF_DAY, 23);  
	    cal.set(Calendar.MINUTE, 59); 
	    cal.set(Calendar.SECOND, 59);
	    cal.add(Calendar.DAY_OF_MONTH, -1);  
	    Date lastDate = cal.getTime();  
	    cal.setTime(lastDate);  
	    cal.add(Calendar.DAY_OF_MONTH, 1);  
	    return cal.getTime();
	}  
	
	/**
	 * Formats in the default time zone with the same pattern onCreate parses.
	 */
	public static String convertDateToString(Date dateTime) {
		String result = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");		
		result = df.format(dateTime);
		
		return result;		
	}
	
	/**
	 * requestcode is returned to the caller's onActivityResult. OrderPlanActivity uses SELECT_DATE_REQUESTCODE.
	 */
	public static void start(Activity activity, int enerType, String order_special_day, int requestcode) {
		Intent intent = new Intent(activity, OutOrderActivity.class);
		intent.putExtra("enterType", enerType);
		intent.putExtra("order_special_day", order_special_day);
		activity.startActivityForResult(intent, requestcode);
	}
}
