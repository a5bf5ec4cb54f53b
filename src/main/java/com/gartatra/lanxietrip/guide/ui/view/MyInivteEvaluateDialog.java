/*
 * A dialog offering two action buttons and a close text. Each setter makes its button visible and
 * attaches the caller's listener as given, with no dismiss fallback, so a listener that should
 * close the dialog must call dismiss itself. The close text routes through the class's own
 * onClick, which dismisses on that id. The setters return the dialog for chaining.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;

public class MyInivteEvaluateDialog extends Dialog implements android.view.View.OnClickListener {
	RelativeLayout ll_title;
	TextView tvTitle;

	private TextView colse_txt;

	private TextView wechat_inivte_txt;

	private TextView online_inivte_txt;

	View vDivider1;
	View vDivider2;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	private Context context;

	public MyInivteEvaluateDialog(Context context) {
		super(context, R.style.my_dialog);
		this.context = context;
		init();
	}

	public MyInivteEvaluateDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	private void init() {
		setContentView(R.layout.my_inivte_evaluate_dialog);
		ll_title = (RelativeLayout) findViewById(R.id.ll_title);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		colse_txt = (TextView) findViewById(R.id.colse_txt);
		// The dialog is its own listener; onClick dispatches on the view id, so only this view
		// reaches the dismiss branch.
		colse_txt.setOnClickListener(this);

		vDivider1 = findViewById(R.id.v_divider_1);
		vDivider2 = findViewById(R.id.v_divider_2);

		wechat_inivte_txt = (TextView) findViewById(R.id.wechat_inivte_txt);

		online_inivte_txt = (TextView) findViewById(R.id.online_inivte_txt);

	}

	/**
	 * 微信邀请
	 * 
	 * @param lis
	 * @param text
	 * @return MyInivteEvaluateDialog
	 */
	public MyInivteEvaluateDialog setWeChatOnClickListener(View.OnClickListener lis, String text) {
		// The button is shown even when text is null or empty, and a null listener leaves it with
		// no click handler.
		wechat_inivte_txt.setVisibility(View.VISIBLE);
		wechat_inivte_txt.setText(text);
		wechat_inivte_txt.setOnClickListener(lis);

		return this;
	}

	/**
	 * 在线评价
	 * 
	 * @param lis
	 * @return MyInivteEvaluateDialog
	 */
	public MyInivteEvaluateDialog setOnlineOnClickListener(View.OnClickListener lis) {
		// No label parameter, so the button keeps the text defined in the layout.
		online_inivte_txt.setVisibility(View.VISIBLE);
		online_inivte_txt.setOnClickListener(lis);

		return this;
	}

	@Override
	public void onClick(View v) {
		// Clicks from other ids fall to default and do nothing.
		switch (v.getId()) {
			case R.id.colse_txt:
				dismiss();
				break;
			default:
				break;
		}
	}
}
