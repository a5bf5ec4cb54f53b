/*
 * Lays out three children from top to bottom: header, navigation bar and content. The whole layout
 * scrolls by at most the header's height. The content is sized to the space left under the bar, so
 * once the header has scrolled off, the bar and the content fill the view. On each move, touch
 * handling decides whether the layout scrolls itself or leaves the gesture to the list set through
 * setmInnerView.
 */
package com.gartatra.lanxietrip.guide.ui.view.stickynavlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 头部、标签栏、内容区竖排：上滑时先把头部滚走（标签栏停在顶部），再交给内层列表滚动
 */
public class StickyNavLayout extends LinearLayout {

    private ListView mInnerView;
    private float lastY;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setmInnerView(ListView innerView) {
        this.mInnerView = innerView;
    }

    private int getTopHeight() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 2) {
            // 内容区的高度 = 整个控件高度 - 标签栏高度，头部滚走后正好占满
            int height = getMeasuredHeight() - getChildAt(1).getMeasuredHeight();
            // Example: a 1920 px tall layout with a 120 px bar gives the content exactly 1800 px.
            getChildAt(2).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 2) {
            // Places the content below the header and the bar in unscrolled coordinates; scrolling
            // shifts it up by at most the header height.
            int top = getChildAt(0).getMeasuredHeight() + getChildAt(1).getMeasuredHeight();
            getChildAt(2).layout(0, top, getChildAt(2).getMeasuredWidth(), top + getChildAt(2).getMeasuredHeight());
        }
    }

    private boolean innerAtTop() {
        if (mInnerView == null || mInnerView.getChildCount() == 0) {
            return true;
        }
        // The list counts as at its top only when its first item shows with its top edge uncut.
        // With no list or no rows it always counts as at its top.
        return mInnerView.getFirstVisiblePosition() == 0 && mInnerView.getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                boolean hidden = getScrollY() >= getTopHeight();
                // Takes over the gesture when the finger moves up while part of the header still
                // shows, or moves down while the list is at its top and the layout is scrolled.
                // Otherwise the children keep it.
                if ((!hidden && dy < 0) || (dy > 0 && innerAtTop() && getScrollY() > 0)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                // lastY is updated on every move, so each step scrolls only by the distance since
                // the previous event. A finger moving up (negative dy) scrolls the content up.
                lastY = event.getY();
                scrollBy(0, (int) -dy);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps every scroll to 0..header height, including scrolls made through scrollBy, so the
        // bar never passes the top.
        super.scrollTo(x, Math.max(0, Math.min(y, getTopHeight())));
    }
}
