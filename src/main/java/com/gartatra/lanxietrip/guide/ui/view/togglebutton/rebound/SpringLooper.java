package com.gartatra.lanxietrip.guide.ui.view.togglebutton.rebound;

/**
 * Drives a BaseSpringSystem: start begins the loop and stop ends it.
 */
public abstract class SpringLooper {

    /**
     * The system this looper drives. It is protected so subclasses can step it.
     */
    protected BaseSpringSystem mSpringSystem;

    public abstract void start();

    public abstract void stop();
}
