/*
 * Defines an indicator that follows a ViewPager. It listens to page changes itself, is bound with
 * setViewPager, optionally at a starting page, and can pass page events on to another listener.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.support.v4.view.ViewPager;

/**
 * 与ViewPager联动的页面指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
    public void setViewPager(ViewPager view);
    public void setViewPager(ViewPager view, int initialPosition);
    public void setCurrentItem(int item);
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    public void notifyDataSetChanged();
}
