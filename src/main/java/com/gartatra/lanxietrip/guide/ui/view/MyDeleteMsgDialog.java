/*
 * Builds a themed dialog from a fixed layout and lets callers replace the children of the content
 * container, set the text view's label with a click listener on that container, or hide the
 * container; the content setters return the dialog so calls can be chained.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;

public class MyDeleteMsgDialog extends Dialog {
	private TextView tv_content;
	private LinearLayout llContent;

	public MyDeleteMsgDialog(Context context) {
		super(context, R.style.my_dialog);
		init();
	}

	public MyDeleteMsgDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		setContentView(R.layout.my_delete_msg_dialog);

		llContent = (LinearLayout) findViewById(R.id.ll_content);
		tv_content = (TextView) findViewById(R.id.tv_content);

	}

	public MyDeleteMsgDialog setContent(View view) {
		// Clearing first makes repeated calls replace the shown view instead of stacking views;
		// addView throws if the passed view already has a parent.
		llContent.removeAllViews();
		llContent.addView(view);
		return this;
	}

	public MyDeleteMsgDialog setContentText(String text,View.OnClickListener lis) {
		tv_content.setText(text);
		// The listener goes on the whole container rather than on the text view, so a tap anywhere
		// inside the container fires it.
		llContent.setOnClickListener(lis);
		return this;
	}

	public void setContentVisibitliy(boolean isaviable) {
		if (isaviable) {
			llContent.setVisibility(View.VISIBLE);
		} else {
			llContent.setVisibility(View.GONE);
		}
	}

}
