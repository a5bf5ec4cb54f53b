package com.gartatra.lanxietrip.guide.listener;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that hands the click to a View.OnClickListener.
 */
public class MyClickableSpan extends ClickableSpan {

    private View.OnClickListener listener;

    public MyClickableSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * listener is called without a check, so the constructor must be given a non-null one.
     */
    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }
}
