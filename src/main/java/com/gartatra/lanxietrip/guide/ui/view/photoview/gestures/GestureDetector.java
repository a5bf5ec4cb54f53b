package com.gartatra.lanxietrip.guide.ui.view.photoview.gestures;

import android.view.MotionEvent;

/**
 * General GestureDetector interface, used to wrap implementations of
 * {@link ScaleGestureDetector ScaleGestureDetector} and
 * {@link SimpleGestureDetector SimpleGestureDetector}, allowing
 * {@link PhotoViewAttacher PhotoViewAttacher} to call the correct methods.
 */
public interface GestureDetector {

    /**
     * Returns whether the event was handled.
     */
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    /**
     * Receives the drag, fling and scale callbacks this detector reports.
     */
    void setOnGestureListener(OnGestureListener listener);
}
