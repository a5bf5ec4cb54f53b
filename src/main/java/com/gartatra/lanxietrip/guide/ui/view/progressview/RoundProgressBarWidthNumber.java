/*
 * Draws a determinate progress bar as a ring: a grey full circle, a blue arc that starts at the
 * top and sweeps clockwise by the progress fraction, and the progress number with a percent sign
 * centred inside. onDraw never calls super, so the platform's own bar drawing never appears.
 */
package com.gartatra.lanxietrip.guide.ui.view.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形进度条，中间显示百分比
 */
public class RoundProgressBarWidthNumber extends ProgressBar {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // The label prints raw progress, so it is a percentage only while max stays 100.
        setMax(100);
        setIndeterminate(false);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 3 * density;
        float size = Math.min(getWidth(), getHeight());
        // The ring sits in the top-left square whose side is min(width, height), inset by the
        // stroke; a 100×80px view at density 2 gives a 6px stroke and a rect from 6 to 74.
        RectF rect = new RectF(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#dddddd"));
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#1f93ff"));
        // Starting at -90 degrees puts the arc's start at the top; a progress of 45 out of 100
        // sweeps 162 degrees.
        canvas.drawArc(rect, -90, 360f * getProgress() / getMax(), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        String text = getProgress() + "%";
        // The x offset centres the measured text width; subtracting half of descent plus ascent
        // (ascent is negative) centres the glyphs vertically on size/2.
        canvas.drawText(text, (size - paint.measureText(text)) / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
