package com.gartatra.lanxietrip.guide.ui.view.togglebutton.rebound;

/**
 * Advances its springs one loop step at a time, as a SpringLooper drives it. It holds no springs
 * (the app's ToggleButton draws its states without animation), so it is always idle.
 */
public class BaseSpringSystem {

    private boolean mIdle = true;

    public boolean getIsIdle() {
        return mIdle;
    }

    /**
     * One step of the loop at the given elapsed time.
     */
    public void loop(double ellapsedMillis) {
        // Every step ends idle, matching the class's state of holding no springs.
        mIdle = true;
    }
}
