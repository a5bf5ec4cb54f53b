/*
 * Shows a spinning icon with a status line as a progress indicator. init loads the rotate
 * animation and binds the views once. Each showLoadingDialog call then sets the cancel behaviour,
 * starts the animation, updates the text when it is non-empty, and shows the dialog.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.utils.MyAnimationUtils;

public class MyLoadingDialog extends Dialog {
    ImageView loadingView;
    TextView loadingTv;
    Animation rotateAnimation;

    public MyLoadingDialog(Context context) {
        super(context, R.style.my_dialog);
        init(context);
    }

    public MyLoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        // Fetched once and restarted on the same icon at every show.
        rotateAnimation = MyAnimationUtils.getRotateAnimation();

        setContentView(R.layout.dialog_loading_account);

        loadingView = (ImageView) findViewById(R.id.wallet_loading_icon);
        loadingTv = (TextView) findViewById(R.id.wallet_loading_text);
    }

    /**
     * The one-argument form lets the user cancel with the back key or a tap outside the dialog.
     */
    public void showLoadingDialog(String text) {
        // 点击取消
        showLoadingDialog(text, true);
    }

    public void showLoadingDialog(String text, boolean isCancelable) {
        // 点击取消
        setCanceledOnTouchOutside(isCancelable);
        setCancelable(isCancelable);

        // 开始动画
        loadingView.startAnimation(rotateAnimation);

        // Null or empty text keeps the previous label, so text from an earlier call stays on
        // screen.
        if (!TextUtils.isEmpty(text)) {
            loadingTv.setText(text);
        }
        show();
    }

    public TextView getLoadingTv() {
        return loadingTv;
    }

}
