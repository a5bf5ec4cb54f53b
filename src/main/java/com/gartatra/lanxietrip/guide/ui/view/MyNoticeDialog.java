/*
 * Shows a title, a message and a single button that stays disabled through a countdown after the
 * dialog appears. show() passes a flag to CacheDataManager under a fixed key and starts the
 * handler. The handler relabels the button every second, then restores it and enables it.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;

/**
 * 提现的对话框
 */
public class MyNoticeDialog extends Dialog {
	TextView tvTitle;

	TextView tvContent;

	TextView btn_txt;

	public MyNoticeDialog(Context context) {
		super(context, R.style.my_dialog);
		init();
	}

	public MyNoticeDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		setContentView(R.layout.my_notice_dialog);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		btn_txt = (TextView) findViewById(R.id.btn_txt);

		// 设置不可点击
		btn_txt.setEnabled(false);
	}

	public MyNoticeDialog setTitleText(String text) {
		tvTitle.setText(text);
		return this;
	}

	public MyNoticeDialog setContentText(String content) {
		tvContent.setText(content);
		return this;
	}

	public MyNoticeDialog setLeft(String text, View.OnClickListener lis) {
		btn_txt.setVisibility(View.VISIBLE);
		btn_txt.setText(text);
		btn_txt.setOnClickListener(lis);
		// A null listener falls back to clickListener, so the button then only dismisses the
		// dialog.
		if (lis != null) {
			btn_txt.setOnClickListener(lis);
		} else {
			btn_txt.setOnClickListener(clickListener);
		}
		return this;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	@Override
	public void show() {
		super.show();
		//设置已经显现过
		CacheDataManager.getInstance().saveData("ENCHASHMENT_DIALOG_NOTICE_CACHE", true);
		// The message's what field carries the remaining count; the first tick arrives one second
		// after show.
		handler.sendEmptyMessageDelayed(5, 1000);
	}

	android.os.Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Trace starting from 5: the label shows 4 and the handler reposts 4, then 3, then 2;
			// on the message carrying 2 the count reaches 1, so the label becomes 好的 in black and
			// the button is enabled, about four seconds after show.
			int countTimer = msg.what;
			countTimer--;
			btn_txt.setText("" + countTimer);
			btn_txt.setTextColor(Color.parseColor("#b0b0b0"));
			if (countTimer > 1) {
				handler.sendEmptyMessageDelayed(countTimer, 1000);
			} else {
				btn_txt.setText("好的");
				btn_txt.setTextColor(Color.parseColor("#000000"));
				// 设置可点击
				btn_txt.setEnabled(true);
			}
		}
	};
}
