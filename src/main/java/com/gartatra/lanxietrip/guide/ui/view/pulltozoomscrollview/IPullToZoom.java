/*
 * Declares what a pull-to-zoom view exposes: its header and zoom views, styled-attribute handling,
 * hide, parallax, enabled and zooming flags, and the root view it stretches.
 */
package com.gartatra.lanxietrip.guide.ui.view.pulltozoomscrollview;

import android.content.res.TypedArray;
import android.view.View;

/**
  定义最基本的拉伸的行为
 *
 */
public interface IPullToZoom<T extends View> {

    View getHeaderView();

    View getZoomView();

    void handleStyledAttributes(TypedArray a);

    boolean isHideHeader();

    boolean isParallax();

    boolean isPullToZoomEnabled();

    boolean isZooming();

    /**
     * 取得要执行拉伸的View
     * @return
     */
    T getPullRootView();
}
