package com.gartatra.lanxietrip.guide.ui.view.togglebutton.rebound;

/**
 * Uses the starting time and step method on the SpringSystem to just play nice
 * with the Choreographer FrameCallback and is also well suited for a while.true
 * loop.
 */
public class SteppingLooper extends SpringLooper {

    private boolean mStarted;
    private long mLastTime;

    /*
     * (non-Javadoc)
     * @see SpringLooper#start()
     */
    @Override
    public void start() {
        mStarted = true;
        // Simulated time restarts at zero on each start, so loop receives the time elapsed since
        // start rather than the clock time.
        mLastTime = 0;
    }

    // The Spring Animation Loop
    public boolean step(long timestep) {
        // Advances the simulated time by timestep and returns true once the system is idle. When
        // stopped or with no system attached, nothing advances and the result is false.
        boolean atRest = false;
        if (mSpringSystem != null && mStarted) {
            mLastTime += timestep;
            mSpringSystem.loop(mLastTime);
            atRest = mSpringSystem.getIsIdle();
        }
        return atRest;
    }

    /*
     * (non-Javadoc)
     * @see SpringLooper#stop()
     */
    @Override
    public void stop() {
        mStarted = false;
    }

}
