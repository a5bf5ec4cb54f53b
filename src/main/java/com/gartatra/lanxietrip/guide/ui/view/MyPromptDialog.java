/*
 * A prompt dialog with two alternative title layouts, a content area and a bottom row of up to two
 * buttons. setTitleLayoutType chooses which title layout shows. setModel chooses one- or
 * two-button mode by toggling the right button and its divider. Content can be plain text, a
 * CharSequence with tappable links, parsed HTML, or a replacement view. The button setters dismiss
 * the dialog when given a null listener.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;

public class MyPromptDialog extends Dialog {
	/**
	 * The modes accepted by setModel; any other value leaves visibility unchanged.
	 */
	public static final int ONE_BUTTON_MODE = 1;
	public static final int TWO_BUTTON_MODE = 2;

	/**
	 * The types accepted by setTitleLayoutType; any other value changes nothing.
	 */
	public static final int TITLE_ONE_TYPE = 1;
	public static final int TITLE_TWO_TYPE = 2;

	LinearLayout title_layout_1;
	RelativeLayout title_layout_2;

	TextView tvTitle;

	RelativeLayout rl_content;
	TextView tvContent;

	LinearLayout llBottom;

	View vDivider1;
	View vDivider2;
	TextView tvLeft;
	TextView tvRight;

	public MyPromptDialog(Context context) {
		super(context, R.style.my_dialog);
		init();
	}

	public MyPromptDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		setContentView(R.layout.my_prompt_dialog);

		title_layout_1 = (LinearLayout) findViewById(R.id.title_layout_1);
		title_layout_2 = (RelativeLayout) findViewById(R.id.title_layout_2);
		// setTitleText writes only to the tv_title_1 view, whichever title layout is visible.
		tvTitle = (TextView) findViewById(R.id.tv_title_1);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		tvContent = (TextView) findViewById(R.id.tv_content);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		vDivider1 = findViewById(R.id.v_divider_1);
		vDivider2 = findViewById(R.id.v_divider_2);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvRight = (TextView) findViewById(R.id.tv_right);
	}

	public MyPromptDialog setContent(View view) {
		// Replacing the children of rl_content also removes tvContent from the layout, so the text
		// setters then update a view no longer on screen.
		rl_content.removeAllViews();
		rl_content.addView(view);
		return this;
	}

	public MyPromptDialog setTitleText(String text) {
		tvTitle.setText(text);
		return this;
	}

	/**
	 * A String argument resolves to this overload, which does not make links tappable; pass a
	 * CharSequence such as a Spanned to get link handling.
	 */
	public MyPromptDialog setContentText(String content) {
		tvContent.setText(content);
		return this;
	}

	public MyPromptDialog setContentText(CharSequence content) {
		tvContent.setText(content);
		// 以下的两个代码是为了解决TextView中的超链接不可点击
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		// The highlight drawn while a link is pressed is set to opaque white.
		tvContent.setHighlightColor(Color.parseColor("#ffffff"));
		return this;
	}

	public MyPromptDialog setContentHtmlText(String content) {
		// Parses HTML without enabling link taps; to make parsed links clickable, pass
		// Html.fromHtml(content) to the CharSequence overload instead.
		tvContent.setText(Html.fromHtml(content));
		return this;
	}

	public void setContentVisibitliy(boolean isaviable) {
		if (isaviable) {
			rl_content.setVisibility(View.VISIBLE);
		} else {
			rl_content.setVisibility(View.GONE);
		}
	}

	public MyPromptDialog setContentTextGravity(int gravity) {
		tvContent.setGravity(gravity);
		return this;
	}

	public void setBottomVisibilty(boolean isAviable) {
		if (isAviable) {
			llBottom.setVisibility(View.VISIBLE);
		} else {
			llBottom.setVisibility(View.GONE);
		}
	}

	public MyPromptDialog setLeft(String text, View.OnClickListener lis) {
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setText(text);
		tvLeft.setOnClickListener(lis);
		// A null listener falls back to clickListener, so the button only dismisses the dialog.
		if (lis != null) {
			tvLeft.setOnClickListener(lis);
		} else {
			tvLeft.setOnClickListener(clickListener);
		}
		return this;
	}

	public MyPromptDialog setRight(String text, View.OnClickListener lis) {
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

	public void setTitleLayoutType(int model) {
		switch (model) {
		case TITLE_ONE_TYPE:
			title_layout_1.setVisibility(View.VISIBLE);
			title_layout_2.setVisibility(View.GONE);
			break;
		case TITLE_TWO_TYPE:
			title_layout_1.setVisibility(View.GONE);
			title_layout_2.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * One-button mode shows only the left button and hides vDivider2; neither mode touches
	 * vDivider1.
	 */
	public void setModel(int model) {
		switch (model) {
		case ONE_BUTTON_MODE:
			vDivider2.setVisibility(View.GONE);
			tvLeft.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
			break;
		case TWO_BUTTON_MODE:
			vDivider2.setVisibility(View.VISIBLE);
			tvLeft.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Fallback for button setters given a null listener: the tap closes the dialog.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
