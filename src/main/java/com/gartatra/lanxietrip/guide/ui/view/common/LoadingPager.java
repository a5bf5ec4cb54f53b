/*
 * Frame that stacks one view per loading state and shows only the one matching the current
 * PagerState. The constructor builds the no-data, success, loading, error and no-network views
 * through overridable factory methods, adds the non-null ones, and applies the initial LOADING
 * state. refreshView then switches states by toggling visibility. The success and loading views
 * can be swapped at runtime, and each swap re-applies the current state.
 */
package com.gartatra.lanxietrip.guide.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.gartatra.lanxietrip.guide.R;

public abstract class LoadingPager extends FrameLayout {

    private static final String TAG = "LoadingPager";
    /**
     * Starts as LOADING, so the first refreshView call in initView shows the loading view.
     */
    private PagerState mState = PagerState.LOADING;
    private View noDataView;
    private View successView;
    private View loadingView;
    private View errorView;
    private View notNetWorkView;

    public LoadingPager(Context context) {
        super(context);
        initView();
    }

    public LoadingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from the constructor, so createSuccessView and the other factories are called before
     * subclass fields are initialized. Any factory may return null to leave that state out.
     */
    private void initView() {

        noDataView = createNoDataView();
        successView = createSuccessView();
        loadingView = createLoadingView();
        errorView = createErrorView();
        notNetWorkView = createNotNetWorkView();

        // FrameLayout draws later children on top, so this order puts the no-network view highest;
        // after refreshView at most one of them is visible.
        if (noDataView != null) addView(noDataView);
        if (successView != null) addView(successView);
        if (loadingView != null) addView(loadingView);
        if (errorView != null) addView(errorView);
        if (notNetWorkView != null) addView(notNetWorkView);

        refreshView(mState);

    }

    /**
     * Each non-null view is VISIBLE only when its state matches and INVISIBLE otherwise, which
     * keeps its layout space. HIDE_ALL_VIEW matches none of them, so every view is hidden.
     */
    public void refreshView(PagerState state) {
        mState = state;

        if (noDataView != null)
            noDataView.setVisibility(mState == PagerState.NO_DATA ? View.VISIBLE : View.INVISIBLE);
        if (successView != null)
            successView.setVisibility(mState == PagerState.SUCCESS ? View.VISIBLE : View.INVISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(mState == PagerState.LOADING ? View.VISIBLE : View.INVISIBLE);
        if (errorView != null)
            errorView.setVisibility(mState == PagerState.ERROR ? View.VISIBLE : View.INVISIBLE);
        if (notNetWorkView != null)
            notNetWorkView.setVisibility(
                    mState == PagerState.NOT_NET_WORK ? View.VISIBLE : View.INVISIBLE);
    }

    protected View createLoadingView() {
        return View.inflate(getContext(), R.layout.item_footer_loading, null);
    }

    protected View createErrorView() {
        return View.inflate(getContext(), R.layout.item_footer_error, null);
    }

    protected View createNoDataView() {
        return View.inflate(getContext(), R.layout.item_footer_no_data, null);
    }

    /**
     * 创建无网络页面
     */
    protected View createNotNetWorkView() {
        return View.inflate(getContext(), R.layout.view_not_network, null);
    }

    /**
     * The old view is removed first so the frame never holds two success views. The replacement is
     * added last, on top, and gets the visibility of the current state; passing null just removes
     * the old one.
     */
    public void setSuccessView(View view) {
        if (successView != null) removeView(successView);
        successView = view;
        if (successView != null) addView(successView);
        refreshView(currentState());
    }

    public void setLoadingView(View view) {
        if (loadingView != null) removeView(loadingView);
        loadingView = view;
        if (loadingView != null) addView(loadingView);
        refreshView(currentState());
    }

    protected abstract View createSuccessView();

    public View getNoDataView() {
        return noDataView;
    }

    public View getSuccessView() {
        return successView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getErrorView() {
        return errorView;
    }

    public View getNotNetWorkView() {
        return notNetWorkView;
    }

    public PagerState currentState() {
        return mState;
    }

    /**
     * Each constant carries an int from 0 to 5, equal to its declaration order, which getValue
     * returns.
     */
    public enum PagerState {
        LOADING(0), NO_DATA(1), SUCCESS(2), ERROR(3), NOT_NET_WORK(4), HIDE_ALL_VIEW(5);

        private int state = 0;

        PagerState(int state) {
            this.state = state;
        }

        public int getValue() {
            return this.state;
        }
    }
}
