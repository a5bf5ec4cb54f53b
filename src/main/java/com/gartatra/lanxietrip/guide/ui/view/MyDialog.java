/*
 * A configurable dialog whose layout holds a title bar, a content area, an optional text input and
 * two bottom button rows, of which callers reveal only the parts they need. Each button setter
 * makes its view visible, sets the label and attaches the caller's listener. When that listener is
 * null it attaches clickListener instead, which just dismisses the dialog. The cancel, middle and
 * ok setters call setDivider afterwards so separators follow the visible buttons. setLeft hides
 * the llBottom row and shows llBottom1. show() stretches the window to full width once it is
 * displayed.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;

public class MyDialog extends Dialog {
	ImageView iv_close_dialog;
	RelativeLayout ll_title;
	TextView tvTitle;

	ImageView dismiss_iv;

	LinearLayout llContent;
	TextView tvContent;

	LinearLayout llBottom;
	LinearLayout llBottom1;

	LinearLayout llETContent;
	EditText etContent;

	TextView tvCancel;
	TextView tvMiddle;
	TextView tvOk;
	TextView tvLeft;
	TextView tvRight;

	View vDivider1;
	View vDivider2;
	View vDivider3;
	View vDivider4;
	View view_divider;

	/**
	 * Uses the shared my_dialog theme; the second constructor takes a caller-chosen theme instead.
	 */
	public MyDialog(Context context) {
		super(context, R.style.my_dialog);
		init();
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	/**
	 * Every lookup must follow setContentView, otherwise findViewById finds no views and the
	 * fields stay null.
	 */
	private void init() {
		setContentView(R.layout.my_dialog);
		ll_title = (RelativeLayout) findViewById(R.id.ll_title);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		dismiss_iv = (ImageView) findViewById(R.id.dismiss_iv);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		tvContent = (TextView) findViewById(R.id.tv_content);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		llBottom1 = (LinearLayout) findViewById(R.id.ll_bottom1);
		llETContent = (LinearLayout) findViewById(R.id.ll_content_et);
		// The edit text is searched only inside llETContent, so it must be a descendant of that
		// container in the layout.
		etContent = (EditText) llETContent.findViewById(R.id.et_content);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvMiddle = (TextView) findViewById(R.id.tv_middle);
		tvOk = (TextView) findViewById(R.id.tv_ok);
		vDivider1 = findViewById(R.id.v_divider_1);
		vDivider2 = findViewById(R.id.v_divider_2);
		vDivider3 = findViewById(R.id.v_divider_3);
		vDivider4 = findViewById(R.id.v_divider_4);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvRight = (TextView) findViewById(R.id.tv_right);
	}

	public MyDialog setContent(View view) {
		llContent.removeAllViews();
		llContent.addView(view);
		return this;
	}

	public MyDialog setTitleText(String text, View.OnClickListener lis) {
		tvTitle.setText(text);
		return this;
	}

	public MyDialog setContentText(String content) {
		// Content is parsed as HTML, so tags become styling and a literal '<' must be escaped to
		// show as text.
		tvContent.setText(Html.fromHtml(content));
		return this;
	}

	public void setTitleVisibitliy(boolean isaviable) {
		if (isaviable) {
			ll_title.setVisibility(View.VISIBLE);
		} else {
			ll_title.setVisibility(View.GONE);
		}
	}

	public void setContentVisibitliy(boolean isaviable) {
		if (isaviable) {
			llContent.setVisibility(View.VISIBLE);
		} else {
			llContent.setVisibility(View.GONE);
		}
	}

	public MyDialog setContentTextGravity(int gravity) {
		tvContent.setGravity(gravity);
		return this;
	}

	/**
	 * With a null listener the button only dismisses the dialog; setDivider runs next because
	 * cancel's visibility feeds two of its divider rules.
	 */
	public MyDialog setCancel(String text, View.OnClickListener lis) {
		tvCancel.setVisibility(View.VISIBLE);
		tvCancel.setText(text);
		if (lis != null) {
			tvCancel.setOnClickListener(lis);
		} else {
			tvCancel.setOnClickListener(clickListener);
		}
		setDivider();
		return this;
	}

	public MyDialog setMiddle(String text, View.OnClickListener lis) {
		tvMiddle.setVisibility(View.VISIBLE);
		tvMiddle.setText(text);
		if (lis != null) {
			tvMiddle.setOnClickListener(lis);
		} else {
			tvMiddle.setOnClickListener(clickListener);
		}
		setDivider();
		return this;
	}

	/**
	 * Same null fallback as the buttons, but the icon takes no part in divider layout.
	 */
	public MyDialog setDismissIv(View.OnClickListener lis) {
		dismiss_iv.setVisibility(View.VISIBLE);
		if (lis != null) {
			dismiss_iv.setOnClickListener(lis);
		} else {
			dismiss_iv.setOnClickListener(clickListener);
		}
		return this;
	}

	/**
	 * Reveals the input container; read what the user typed through getEditText.
	 */
	public MyDialog setETContent() {
		llETContent.setVisibility(View.VISIBLE);
		setDivider();
		return this;
	}

	public EditText getEditText() {
		return etContent;
	}

	public void setBottomVisibilty(boolean isAviable) {
		if (isAviable) {
			llBottom.setVisibility(View.VISIBLE);
		} else {
			llBottom.setVisibility(View.GONE);
		}
	}

	public void setBottom1Visibilty(boolean isAviable) {
		if (isAviable) {
			llBottom1.setVisibility(View.VISIBLE);
		} else {
			llBottom1.setVisibility(View.GONE);
		}
	}

	/**
	 * The three dividers are made visible here regardless of which other buttons are shown, before
	 * setDivider runs.
	 */
	public MyDialog setOk(String text, View.OnClickListener lis) {
		vDivider1.setVisibility(View.VISIBLE);
		vDivider2.setVisibility(View.VISIBLE);
		vDivider3.setVisibility(View.VISIBLE);
		tvOk.setVisibility(View.VISIBLE);
		tvOk.setText(text);
		tvOk.setOnClickListener(lis);
		if (lis != null) {
			tvOk.setOnClickListener(lis);
		} else {
			tvOk.setOnClickListener(clickListener);
		}
		setDivider();
		return this;
	}

	/**
	 * Switches rows by hiding llBottom and showing llBottom1; setRight does not switch rows
	 * itself.
	 */
	public MyDialog setLeft(String text, View.OnClickListener lis) {
		setBottomVisibilty(false);
		setBottom1Visibilty(true);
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

	public MyDialog setRight(String text, View.OnClickListener lis) {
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
	 * Only ever turns dividers on, never hides them. Example: after setCancel and setMiddle,
	 * vDivider1 is shown; once cancel and ok are both visible, vDivider2 is shown.
	 */
	private void setDivider() {
		if (tvCancel.getVisibility() == View.VISIBLE
				&& tvMiddle.getVisibility() == View.VISIBLE) {
			vDivider1.setVisibility(View.VISIBLE);
		}
		if (tvMiddle.getVisibility() == View.VISIBLE
				&& tvOk.getVisibility() == View.VISIBLE) {
			vDivider2.setVisibility(View.VISIBLE);
		}
		if (tvCancel.getVisibility() == View.VISIBLE
				&& tvOk.getVisibility() == View.VISIBLE) {
			vDivider2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * vDivider4 is controlled only here, independently of setDivider.
	 */
	public void setDivider4Visibitity(boolean isshow) {
		if (isshow) {
			vDivider4.setVisibility(View.VISIBLE);
		} else {
			vDivider4.setVisibility(View.GONE);
		}
	}

	/**
	 * Fallback for every setter that receives a null listener: a tap simply closes the dialog.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	@Override
	public void show() {
		super.show();
		// Runs after super.show() so that, on each display, the shown window loses its decor
		// padding and spans the full width while its height wraps its content.
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(layoutParams);
	}
}
