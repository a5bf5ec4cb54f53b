/*
 * Shows the given image and starts the shared rotation animation each time setDrawableResId is
 * called; nothing rotates before that call.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gartatra.lanxietrip.guide.utils.MyAnimationUtils;

/**
 * 加载中：不停旋转的图片
 */
public class LoadingView extends ImageView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableResId(int resId) {
        setImageResource(resId);
        startAnimation(MyAnimationUtils.getRotateAnimation());
    }
}
