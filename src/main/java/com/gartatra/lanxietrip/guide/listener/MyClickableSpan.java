package com.gartatra.lanxietrip.guide.listener;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字，点击交给传入的监听；颜色由另外的 ForegroundColorSpan 决定，不加下划线
 */

public class MyClickableSpan extends ClickableSpan {

    private View.OnClickListener listener;

    public MyClickableSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
