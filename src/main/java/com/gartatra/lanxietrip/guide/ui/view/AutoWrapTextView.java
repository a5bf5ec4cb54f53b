/*
 * Draws a string wrapped to the view's width with a StaticLayout and sizes its height to the
 * wrapped text plus padding. setText stores the text and color and drops the cached layout.
 * Measuring and drawing both go through getTextLayout, which rebuilds the layout only when the
 * text was reset or the available width changed.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自动换行的文字（给定颜色）
 */
public class AutoWrapTextView extends View {

    private String text = "";
    private TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Cached layout shared by onMeasure and onDraw; null means it must be rebuilt.
     */
    private StaticLayout layout;

    public AutoWrapTextView(Context context) {
        this(context, null);
    }

    public AutoWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 14 scaled pixels, so the size follows the user's font scale.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text, String color) {
        this.text = text == null ? "" : text;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        paint.setColor(Color.parseColor(color));
        // Clearing the cache forces a rebuild with the new text, even if the width is unchanged.
        layout = null;
        requestLayout();
        invalidate();
    }

    private StaticLayout getTextLayout(int width) {
        if (layout == null || layout.getWidth() != width) {
            // Padding wider than the view would give a negative width, which is clamped to 0
            // before building the layout.
            layout = new StaticLayout(text, paint, Math.max(width, 0), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
        return layout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        StaticLayout l = getTextLayout(width - getPaddingLeft() - getPaddingRight());
        setMeasuredDimension(width, l.getHeight() + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        getTextLayout(getWidth() - getPaddingLeft() - getPaddingRight()).draw(canvas);
        canvas.restore();
    }
}
