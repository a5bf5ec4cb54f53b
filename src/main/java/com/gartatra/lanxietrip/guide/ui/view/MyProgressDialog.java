/*
 * Shows a round numeric progress bar with a text line. This class only binds the two views and
 * shows the dialog with the chosen cancel behaviour. Callers change the text through
 * showLoadingDialog or setText and drive the bar through getLoadingView. The field setters replace
 * the stored references without changing what is on screen.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.ui.view.progressview.RoundProgressBarWidthNumber;
import com.gartatra.lanxietrip.guide.utils.MyAnimationUtils;

/**
 * 可以显示下载进度的
 */
public class MyProgressDialog extends Dialog {
    /**
     * 提示框显示的View
     */
    RoundProgressBarWidthNumber loadingView;
    /**
     * 文字
     */
    TextView loadingTv;

    Animation rotateAnimation;

    public MyProgressDialog(Context context) {
        super(context, R.style.my_dialog);
        init(context);
    }

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        rotateAnimation = MyAnimationUtils.getRotateAnimation();

        setContentView(R.layout.dialog_progress_account);

        loadingView = (RoundProgressBarWidthNumber) findViewById(R.id.roundprogress);
        loadingTv = (TextView) findViewById(R.id.wallet_loading_text);
    }

    /**
     * Unlike the loading dialog, no animation is started here; progress on the bar is set by the
     * caller.
     */
    public void showLoadingDialog(String text, boolean isCancelable) {
        // 点击取消
        setCanceledOnTouchOutside(isCancelable);
        setCancelable(isCancelable);

        // Null or empty text keeps the previous label.
        if (!TextUtils.isEmpty(text)) {
            loadingTv.setText(text);
        }
        show();
    }

    /**
     * 设置文字
     *
     * @param text
     */
    public void setText(String text) {
        // The null check matters when setLoadingTv has installed null, since init otherwise binds
        // the view.
        if (loadingTv != null) {
            loadingTv.setText(text);
        }
    }

    /**
     * The one-argument form defaults to not cancelable, the opposite of MyLoadingDialog's
     * one-argument form.
     */
    public void showLoadingDialog(String text) {
        // 点击取消
        showLoadingDialog(text, false);
    }

    public RoundProgressBarWidthNumber getLoadingView() {
        return loadingView;
    }

    public void setLoadingView(RoundProgressBarWidthNumber loadingView) {
        // Only swaps the reference; the passed view is not added to the layout, so later calls act
        // on it rather than on the bar shown in the dialog.
        this.loadingView = loadingView;
    }

    public TextView getLoadingTv() {
        return loadingTv;
    }

    public void setLoadingTv(TextView loadingTv) {
        this.loadingTv = loadingTv;
    }
}
