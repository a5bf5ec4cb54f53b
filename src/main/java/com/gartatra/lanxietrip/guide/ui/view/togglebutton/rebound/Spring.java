package com.gartatra.lanxietrip.guide.ui.view.togglebutton.rebound;

/**
 * A spring whose motion a SpringSystem advances; SpringListener receives it in its callbacks.
 */
public class Spring {
}
