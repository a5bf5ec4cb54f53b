package com.gartatra.lanxietrip.guide.ui.view.togglebutton.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch drawn as a rounded track with a round knob: green with the knob on the right when on,
 * grey with the knob on the left when off. Its owner turns it on and off with setToggleOn and
 * setToggleOff (a click only reaches the owner's OnClickListener).
 */
public class ToggleButton extends View {

    private boolean toggleOn = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleOn() {
        toggleOn = true;
        // A state change only redraws the view. No listener is told.
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height gives round ends. The width should be at least the height so the knob
        // stays inside the track.
        float r = h / 2;
        paint.setColor(toggleOn ? Color.parseColor("#4EBB7F") : Color.parseColor("#DADBDA"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob sits one radius in from the chosen end and is 2 px smaller than the track's
        // round end, leaving a coloured rim. For example, h = 40 gives radius 18 at x = 20 or w -
        // 20.
        canvas.drawCircle(toggleOn ? w - r : r, r, r - 2, paint);
    }
}
