/*
 * Builds a full-screen update prompt from a fixed layout, configured by chained setters that each
 * return the same dialog. The constructors inflate the layout and look up the four text views, so
 * every setter relies on that lookup having run. setMode picks either a single update button or an
 * OK/cancel pair. A setter given a null listener falls back to a shared listener that only
 * dismisses. show resizes the window once it is on screen.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;

/**
 * 自定义版本更新提示框
 */
public class MyUpdateDialog extends Dialog {
    /**
     * Filled once by init from the inflated layout; every setter and setMode dereferences them.
     */
    TextView tvContent, sure_btn, cancel_btn,update_go_tv;

    /**
     * Uses the app's my_dialog style; the second constructor lets callers supply their own.
     */
    public MyUpdateDialog(Context context) {
        super(context, R.style.my_dialog);
        init();
    }

    public MyUpdateDialog(Context context, int style) {
        super(context, style);
        init();
    }

    private void init() {
        // The content view must be set before the findViewById calls, otherwise they find nothing
        // to return.
        setContentView(R.layout.my_update_dialog);
        tvContent = (TextView) this.findViewById(R.id.content_tv);
        sure_btn = (TextView) this.findViewById(R.id.update_ok_tv);
        cancel_btn = (TextView) this.findViewById(R.id.update_cancel_tv);
        update_go_tv = (TextView) this.findViewById(R.id.update_go_tv);


    }

    /**
     * Shared fallback for buttons configured with a null listener: clicking just closes the
     * dialog.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public MyUpdateDialog setContentText(String txt) {
        // Text is parsed as HTML, so callers can pass simple markup such as line breaks instead of
        // plain text.
        tvContent.setText(Html.fromHtml(txt));
        return this;
    }

    public MyUpdateDialog setOk(String txt, View.OnClickListener lis) {
        sure_btn.setText(txt);
        sure_btn.setOnClickListener(lis);
        // A null listener is swapped for clickListener, so the button still closes the dialog
        // rather than doing nothing.
        if (lis != null) {
            sure_btn.setOnClickListener(lis);
        } else {
            sure_btn.setOnClickListener(clickListener);
        }
        return this;
    }

    public MyUpdateDialog setCancel(String txt, View.OnClickListener lis) {
        cancel_btn.setText(txt);
        cancel_btn.setOnClickListener(lis);
        if (lis != null) {
            cancel_btn.setOnClickListener(lis);
        } else {
            cancel_btn.setOnClickListener(clickListener);
        }
        return this;
    }

    public MyUpdateDialog setUpdateOk(String txt, View.OnClickListener lis) {
        update_go_tv.setText(txt);
        update_go_tv.setOnClickListener(lis);
        if (lis != null) {
            update_go_tv.setOnClickListener(lis);
        } else {
            update_go_tv.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * Only mode 1 shows the lone update button; any other value, such as 0, hides it and shows the
     * OK and cancel buttons.
     */
    public MyUpdateDialog setMode(int mode) {

        if (mode == 1) {
            update_go_tv.setVisibility(View.VISIBLE);
            sure_btn.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
        } else {
            update_go_tv.setVisibility(View.GONE);
            sure_btn.setVisibility(View.VISIBLE);
            cancel_btn.setVisibility(View.VISIBLE);
        }
        return this;
    }


    @Override
    public void show() {
        super.show();
        // Runs after super.show() so it acts on the window as displayed; zero decor padding plus
        // MATCH_PARENT width and height let the layout fill the whole window area.
        getWindow().getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }


}
