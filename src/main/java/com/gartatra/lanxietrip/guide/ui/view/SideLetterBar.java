/*
 * Draws the 26 letters evenly down the view. While a finger is down, each touch event reports the
 * letter under it to the listener and shows it in the overlay TextView, and lifting or cancelling
 * the touch hides the overlay. Unlike MyLetterListView, it keeps no highlight and repeats the
 * callback even when the letter has not changed.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z bar beside a sorted list: touching a letter reports it and shows it in the overlay.
 */
public class SideLetterBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener onLetterChangedListener;
    private TextView overlay;

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a height of 520 gives cells of 20 and a text size of 14, and each baseline
        // sits 20% of a cell above the cell's bottom.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(cell * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y = 130 in a height of 520 gives 6.5, which becomes index 6, "G". The index
        // is clamped to 0 to 25 and is not used on up or cancel.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (overlay != null) {
                overlay.setVisibility(GONE);
            }
            return true;
        }
        if (overlay != null) {
            overlay.setVisibility(VISIBLE);
            overlay.setText(LETTERS[index]);
        }
        // This runs on every down and move event, so the listener receives the same letter
        // repeatedly while the finger stays on it.
        if (onLetterChangedListener != null) {
            onLetterChangedListener.onLetterChanged(LETTERS[index]);
        }
        return true;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
