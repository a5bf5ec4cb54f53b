package com.gartatra.lanxietrip.guide.ui.view.togglebutton.rebound;

/**
 * Classes wishing to be notified about interesting spring events should
 * implement this interface and register it with their spring instance using
 * addListeners(SpringListener).
 */
public interface SpringListener {

    /**
     * This method is called each time the spring is advanced and its current
     * value has changed.
     */
    void onSpringUpdate(Spring spring);

    /**
     * This method is called when its end value has changed.
     */
	void onSpringEndStateChange(Spring spring);

    /**
     * This method is called when the spring has been at rest for some time.
     */
	void onSpringAtRest(Spring spring);

    /**
     * This method is called when the spring transitions from rest into active
     * motion.
     */
	void onSpringActivate(Spring spring);
}
