/*
 * Lays all adapter items side by side, clips them at the view's edges, and scrolls them with drag
 * gestures. resetViews builds one child per adapter item whenever the adapter is set or reports a
 * change. onLayout places the children from -mScrollX and records the total content width. The
 * GestureDetector clamps scrolling to that width and maps taps to item positions. setSelection
 * takes effect at the next layout.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：子项从左到右排开，可左右拖动，点击子项回调 OnItemClickListener（位置从 0 开始）
 */
public class HorizontalListViews extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Horizontal offset of the first child, kept within 0 to mContentWidth minus the view width.
     */
    private int mScrollX;
    /**
     * Sum of all child widths, recomputed on every layout and used to clamp scrolling.
     */
    private int mContentWidth;
    /**
     * Position to scroll to at the next layout; -1 means none.
     */
    private int mPendingSelection = -1;
    private GestureDetector mGesture;

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    };

    public HorizontalListViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // For example, with content 500 wide, a view 300 wide, mScrollX 150 and distanceX
                // 80, the result is min(230, 200) = 200. Content narrower than the view pins the
                // offset to 0.
                mScrollX = Math.max(0, Math.min(mScrollX + (int) distanceX, Math.max(0, mContentWidth - getWidth())));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Child bounds already include the scroll offset, so the raw touch x is
                    // compared directly. A child's index equals its adapter position because
                    // resetViews adds the children in adapter order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        resetViews();
    }

    private void resetViews() {
        // Every item gets a new view with no convertView, and the scroll returns to the start.
        removeAllViewsInLayout();
        mScrollX = 0;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without their own params take their natural width and the full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        mPendingSelection = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED width lets each child take its natural width; the height is capped by
            // the parent's height unless that is unspecified.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Uses an exact height as given; otherwise the view is as tall as the tallest child.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mPendingSelection >= 0 && mPendingSelection < getChildCount()) {
            // scroll the selected child to the left edge, as far as the content allows
            int offset = 0;
            int total = 0;
            for (int i = 0; i < getChildCount(); i++) {
                if (i < mPendingSelection) {
                    offset += getChildAt(i).getMeasuredWidth();
                }
                total += getChildAt(i).getMeasuredWidth();
            }
            // For example, with widths 100, 120 and 80, a view 200 wide and selection 2, the
            // offset is 220 and the total 300, so mScrollX = min(220, 100) = 100. An out-of-range
            // selection is dropped.
            mScrollX = Math.max(0, Math.min(offset, total - (right - left)));
            mPendingSelection = -1;
        }
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // After the loop x is the content's right edge in view coordinates, so adding mScrollX
        // back gives the total width.
        mContentWidth = x + mScrollX;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGesture.onTouchEvent(ev);
        // Every touch goes to the gesture detector and is consumed here, so children never receive
        // touch events themselves.
        return true;
    }
}
