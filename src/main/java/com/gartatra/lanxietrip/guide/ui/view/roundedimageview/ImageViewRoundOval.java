/*
 * Draws the image clipped to a rounded rectangle the size of the view. The corner radius is in
 * pixels and defaults to 10.
 */
package com.gartatra.lanxietrip.guide.ui.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形的图片（调用方只用类型 1：圆角矩形）
 */
public class ImageViewRoundOval extends ImageView {

    private int roundRadius = 10;
    private Path path = new Path();

    public ImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 只有类型 1（圆角矩形） */
    public void setType(int type) {
        // The type argument is not stored; the call only triggers a redraw.
        invalidate();
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it follows changes to the view size and the
        // radius.
        path.reset();
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
