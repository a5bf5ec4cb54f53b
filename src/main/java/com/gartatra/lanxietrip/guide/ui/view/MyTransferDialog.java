/*
 * A dialog with a title, a close text and a container that callers fill with views through
 * addTransferView. The dialog is its own click listener; it is attached only to the close text,
 * which dismisses the dialog.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;

public class MyTransferDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView colse_txt;

	private LinearLayout transfer_ll;

	private TextView tvTitle;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	private Context context;

	public MyTransferDialog(Context context) {
		super(context, R.style.my_dialog);
		this.context = context;
		init();
	}

	public MyTransferDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	private void init() {
		setContentView(R.layout.my_transfer_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		colse_txt = (TextView) findViewById(R.id.colse_txt);
		colse_txt.setOnClickListener(this);

		transfer_ll = (LinearLayout) findViewById(R.id.transfer_ll);

	}

	public void setTitleText(String title) {
		// Skips titles that TextUtil.isEmpty rejects, so the current title stays.
		if (tvTitle != null && !TextUtil.isEmpty(title)) {
			tvTitle.setText(title);
		}
	}

	public void addTransferView(View addView) {
		// Appends without clearing, so each call adds another child; a view that already has a
		// parent makes addView throw.
		transfer_ll.addView(addView);
	}

	@Override
	public void onClick(View v) {
		// Only the close text's id dismisses; any other id does nothing.
		switch (v.getId()) {
		case R.id.colse_txt:
			dismiss();
			break;
		default:
			break;

		}
	}

}
