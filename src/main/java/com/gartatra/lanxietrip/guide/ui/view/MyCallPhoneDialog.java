/*
 * Shows an order's contact numbers or its WeChat account, each with tap-to-dial or copy actions,
 * inside a dialog with an optional title, custom content and two bottom buttons. Views are looked
 * up in the constructor via init, so the chained setters work right after construction.
 * setOrderDetailModel must come before setModel, which reads the model to fill the rows; with no
 * model, setModel changes only the title.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.OrderDetailModel;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.Util;

public class MyCallPhoneDialog extends Dialog implements View.OnClickListener {
	/**
	 * CALL_PHONE (1) and CALL_WECHAT (2) are the modes setModel accepts; any other value leaves
	 * the dialog unchanged.
	 */
	public static final int CALL_PHONE = 1;
	public static final int CALL_WECHAT = CALL_PHONE +1;
	RelativeLayout ll_title;
	TextView tvTitle ;
	TextView tvLeft ;
	TextView tvRight ;
	TextView copy1_tv;
	TextView copy2_tv;
	RelativeLayout rl_content;

	LinearLayout llBottom;
	private Context context;
	private OrderDetailModel orderDetailModel;
	LinearLayout contact_ll;
	View contact_way_1;
	View contact_way_2;
	View contact_way_3;
	RelativeLayout phone_layout1;
	RelativeLayout phone_layout2;
	TextView phone1_tv;
	TextView phone2_tv;
	View phone_divider1;
	View phone_divider2;

	View vDivider1;
	View vDivider2;

	/**
	 * Uses the my_dialog theme unless a theme is passed to the other constructor.
	 */
	public MyCallPhoneDialog(Context context) {
		super(context, R.style.my_dialog);
		this.context = context;
		init();
	}

	public MyCallPhoneDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	public void setOrderDetailModel(OrderDetailModel orderDetailModel) {
		this.orderDetailModel = orderDetailModel;
	}

	/**
	 * The layout must contain every id looked up here; the three contact rows and both dividers
	 * are searched inside contact_ll, and both copy buttons route to this class's onClick.
	 */
	private void init() {

		setContentView(R.layout.my_call_phone_dialog);
		ll_title = (RelativeLayout) findViewById(R.id.ll_title);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);

		vDivider1= findViewById(R.id.v_divider_1);
		vDivider2= findViewById(R.id.v_divider_2);

		phone_layout1= (RelativeLayout) findViewById(R.id.phone_layout1);
		phone1_tv = (TextView) findViewById(R.id.phone1_tv);
		copy1_tv = (TextView) findViewById(R.id.copy1_tv);
		copy1_tv.setOnClickListener(this);

		phone_layout2= (RelativeLayout) findViewById(R.id.phone_layout2);
		phone2_tv = (TextView) findViewById(R.id.phone2_tv);
		copy2_tv = (TextView) findViewById(R.id.copy2_tv);
		copy2_tv.setOnClickListener(this);

		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvRight = (TextView) findViewById(R.id.tv_right);
		contact_ll = (LinearLayout) findViewById(R.id.contact_ll);
		contact_way_1 = contact_ll.findViewById(R.id.contact_way_1);
		contact_way_2 = contact_ll.findViewById(R.id.contact_way_2);
		contact_way_3 = contact_ll.findViewById(R.id.contact_way_3);
		phone_divider1 = contact_ll.findViewById(R.id.phone_divider1);
		phone_divider2 = contact_ll.findViewById(R.id.phone_divider2);
	}

	/**
	 * Replaces whatever rl_content held with the single given view.
	 */
	public MyCallPhoneDialog setContent(View view) {
		rl_content.removeAllViews();
		rl_content.addView(view);
		return this;
	}

	public MyCallPhoneDialog setTitleText(String text) {
		tvTitle.setText(text);
		return this;
	}

	public void setTitleVisibitliy(boolean isaviable){
		if(isaviable){
			ll_title.setVisibility(View.VISIBLE);
		}else{
			ll_title.setVisibility(View.GONE);
		}
	}

	public void setContentVisibitliy(boolean isaviable){
		if(isaviable){
			rl_content.setVisibility(View.VISIBLE);
		}else{
			rl_content.setVisibility(View.GONE);
		}
	}

	public void setBottomVisibilty(boolean isAviable){
		if(isAviable){
			llBottom.setVisibility(View.VISIBLE);
		}else{
			llBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * A null listener makes the button dismiss the dialog; a given listener replaces that, and
	 * dismissal is then up to it.
	 */
	public MyCallPhoneDialog setLeft(String text,View.OnClickListener lis) {
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setText(text);
		tvLeft.setOnClickListener(lis);
		if (lis != null) {
			tvLeft.setOnClickListener(lis);
		} else {
			tvLeft.setOnClickListener(clickListener);

		}
		return this;
	}

	public MyCallPhoneDialog setRight(String text, final View.OnClickListener lis) {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(text);
		tvRight.setOnClickListener(lis);
		if (lis != null) {
			tvRight.setOnClickListener(lis);
		} else {
			tvRight.setOnClickListener(clickListener);
		}
		return this;
	}

	/**
	 * CALL_PHONE hides rl_content and fills up to three rows (first contact, second number,
	 * traveler), hiding any row whose number is empty. phone_divider1 follows the second number
	 * and phone_divider2 the traveler number; with only contact_phone1 set, one row shows and both
	 * dividers are hidden.
	 */
	public void setModel(int model){
		switch (model) {
			case CALL_PHONE:
				tvTitle.setText("手机号");
				if(orderDetailModel!=null){
					final String contactphone1 = orderDetailModel.getContact_phone1();
					final String contactphone2 = orderDetailModel.getContact_phone2();
					final String traveler_phone = orderDetailModel.getTraveler_phone();
					rl_content.setVisibility(View.GONE);
					contact_ll.setVisibility(View.VISIBLE);
					setContactWayView(contactphone1, "联系人：" + orderDetailModel.getContact_name1(), contact_way_1);
					setContactWayView(contactphone2, "境外电话：", contact_way_2);
					setPhoneDividerVisibility(contactphone2, phone_divider1);
					setContactWayView(traveler_phone, "乘车人：" + orderDetailModel.getTraveler_name(), contact_way_3);
					setPhoneDividerVisibility(traveler_phone, phone_divider2);

				}
				break;
			case CALL_WECHAT:
				tvTitle.setText("微信号");
				if(orderDetailModel!=null){
					rl_content.setVisibility(View.VISIBLE);
					contact_ll.setVisibility(View.GONE);
					// The WeChat account is shown in the first phone row and the second row is
					// hidden; copy1_tv copies what this row shows.
					phone1_tv.setText(orderDetailModel.getWx_account());
					phone_layout2.setVisibility(View.GONE);

				}

				break;
			default:
				break;
		}
	}

	/**
	 * An empty number (TextUtil.isEmpty) hides the whole row; otherwise the number text dials and
	 * the copy button copies the same captured number.
	 */
	private void setContactWayView(final String contactphone, String contactname, View contact_view) {
		if (TextUtil.isEmpty(contactphone)) {
			contact_view.setVisibility(View.GONE);
		} else {
			TextView title = (TextView) contact_view.findViewById(R.id.title_tv);
			title.setText(contactname);
			TextView phone = (TextView) contact_view.findViewById(R.id.phone_tv);
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					call(contactphone);
				}
			});
			phone.setText(contactphone);
			contact_view.findViewById(R.id.copy_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.doCopy(context,contactphone);
				}
			});
		}
	}

	private void setPhoneDividerVisibility(String contactphone,View divider){
		if(TextUtil.isEmpty(contactphone)){
			divider.setVisibility(View.GONE);
		}else{
			divider.setVisibility(View.VISIBLE);
		}
	}






	/**
	 * Fallback used by setLeft and setRight when no listener is given.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.copy1_tv:
				// orderDetailModel must be set before these copy buttons are tapped. copy1_tv is
				// only shown in WeChat mode, where its row shows the WeChat account.
				Util.doCopy(context,phone1_tv.getText().toString());
				break;
			case R.id.copy2_tv:
				// Copies the model's second number directly rather than the text shown in
				// phone2_tv.
				Util.doCopy(context,orderDetailModel.getContact_phone2());
				break;
			default:
				break;
		}
	}

	private void call(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call;
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
