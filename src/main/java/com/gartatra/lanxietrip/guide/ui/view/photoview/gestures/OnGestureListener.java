package com.gartatra.lanxietrip.guide.ui.view.photoview.gestures;

/**
 * The listener interface for receiving onGesture events. Interface definition
 * for callbacks to be invoked by a {@link GestureDetector}.
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    /**
     * startX and startY give where the fling began, and velocityX and velocityY its speed along
     * each axis.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
