/*
 * Stand-in for CanRefresh's CanRefreshLayout (com.willgu.canrefresh): a pull-to-refresh container.
 * Its children are found by id name, as the layouts declare them: can_content_view (the
 * scrolling content, required for pulling), can_refresh_header (optional, shown while refreshing)
 * and can_refresh_footer (optional, kept hidden). Pulling the content down from its top, past
 * the header height (at least 60dp), or calling autoRefresh, starts a refresh:
 * OnRefreshListener.onRefresh runs (autoRefresh posts it, so it comes after the caller's own
 * setup) and refreshComplete ends it. Style and footer height are kept only.
 */
package com.willgu.canrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CanRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private View headerView;
    private View contentView;
    private View footerView;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private int headStyle;
    private int footStyle;
    private int maxFooterHeight;
    private final int touchSlop;
    private float downY;
    private boolean pulling;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = child("can_refresh_header");
        contentView = child("can_content_view");
        footerView = child("can_refresh_footer");
        if (headerView != null) {
            ((LayoutParams) headerView.getLayoutParams()).gravity = Gravity.TOP;
            headerView.setVisibility(GONE);
        }
        if (footerView != null) {
            ((LayoutParams) footerView.getLayoutParams()).gravity = Gravity.BOTTOM;
            footerView.setVisibility(GONE);
        }
    }

    private View child(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setStyle(int headStyle, int footStyle) {
        this.headStyle = headStyle;
        this.footStyle = footStyle;
    }

    public void setMaxFooterHeight(int height) {
        maxFooterHeight = height;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void autoRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    public void refreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setTranslationY(0);
        }
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private int threshold() {
        int min = (int) (60 * getResources().getDisplayMetrics().density);
        return headerView == null ? min : Math.max(min, headerView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentView == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !contentView.canScrollVertically(-1)) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                contentView.setTranslationY(dy / 2);
                if (headerView != null) {
                    headerView.setVisibility(dy > 0 ? VISIBLE : GONE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                contentView.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy / 2 >= threshold()) {
                    startRefresh();
                } else if (headerView != null) {
                    headerView.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
