/*
 * Builds a fixed layout inside the scroll view: a vertical container holding a frame for the zoom
 * and header views, followed by the content view. Each setter removes the view it set before and
 * adds the new one, so calling it again replaces the view instead of stacking another. The zoom
 * flag is only stored and reported through isPullToZoomEnabled. The other state queries always
 * answer false, and styled attributes are ignored.
 */
package com.gartatra.lanxietrip.guide.ui.view.pulltozoomscrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可滚动页面：顶部是放大图（zoom view）上叠头部（header view），下面是内容；
 * 下拉放大只在 setZoomEnabled(true) 时才有，此处不做放大动画
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {

    private LinearLayout rootContainer;
    private FrameLayout headerContainer;
    private View headerView;
    private View zoomView;
    private View contentView;
    private boolean zoomEnabled = true;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        // The frame wraps its content, so its height follows the header view, and the zoom view,
        // which matches its parent, stretches to that height.
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This container is the scroll view's single direct child, so content goes in through
        // setScrollContentView.
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View headerView) {
        if (this.headerView != null) {
            headerContainer.removeView(this.headerView);
        }
        this.headerView = headerView;
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (this.zoomView != null) {
            headerContainer.removeView(this.zoomView);
        }
        this.zoomView = zoomView;
        // Inserted at index 0, so the zoom view is drawn beneath the header view in the frame.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (this.contentView != null) {
            rootContainer.removeView(this.contentView);
        }
        this.contentView = contentView;
        // Appended after the frame, so the content always sits below the header area.
        rootContainer.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public View getZoomView() {
        return zoomView;
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
    }

    @Override
    public boolean isHideHeader() {
        return false;
    }

    @Override
    public boolean isParallax() {
        return false;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return zoomEnabled;
    }

    @Override
    public boolean isZooming() {
        return false;
    }

    @Override
    public ScrollView getPullRootView() {
        return this;
    }
}
