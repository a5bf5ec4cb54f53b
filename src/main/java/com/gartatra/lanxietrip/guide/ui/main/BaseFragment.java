/*
 * Keeps the visibility last reported through setUserVisibleHint in isVisible and calls the
 * subclass's lazyLoad on every report of true, including repeats, so lazyLoad may run more than
 * once.
 */
package com.gartatra.lanxietrip.guide.ui.main;

import android.support.v4.app.Fragment;

/**
 * 懒加载基类：页面对用户可见时才加载数据（ViewPager 中使用）
 */
public abstract class BaseFragment extends Fragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
