package com.gartatra.lanxietrip.guide.ui.view.togglebutton.rebound;

/**
 * A listener that will notify you when a SpringSystem has iterated. The
 * onBeforeIntegrate method will be called immediately before the system
 * integrates all configured Springs to their new positions. The
 * onAfterIntegrate method will be called immediately after integration is
 * complete.
 */
public interface SpringSystemListener {

    /**
     * Called once per iteration before any spring moves, so listeners see the positions from the
     * previous step.
     */
    void onBeforeIntegrate(BaseSpringSystem springSystem);

    void onAfterIntegrate(BaseSpringSystem springSystem);
}
