/*
 * Wraps the adapter given to the grid so that, once a footer view is set, the footer sits alone at
 * the start of a new row after the last real item. setAdapter always keeps the caller's adapter in
 * innerAdapter and hands the grid either that adapter or a FooterAdapter around it. addFooterView
 * runs setAdapter again, so a footer added after the adapter still takes effect. The wrapper
 * passes each data change of the inner adapter on to the grid and fills the cells around the
 * footer with invisible placeholder views.
 */
package com.gartatra.lanxietrip.guide.ui.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;
import android.database.DataSetObserver;

/**
 * 可以加底部视图的网格：底部视图排在最后一格之后，占一整行
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private View footerView;
    private ListAdapter innerAdapter;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View v) {
        footerView = v;
        if (innerAdapter != null) {
            setAdapter(innerAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        innerAdapter = adapter;
        super.setAdapter(footerView == null || adapter == null ? adapter : new FooterAdapter(adapter));
    }

    /**
     * Falls back to one column while the grid reports no positive column count, so the row
     * arithmetic below never divides by zero.
     */
    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /**
     * 把底部视图放在新的一行：先补空格到行尾，再把底部视图放在下一行第一格，其余格子留空
     */
    private class FooterAdapter extends android.widget.BaseAdapter implements WrapperListAdapter {
        private final ListAdapter wrapped;

        FooterAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * Rounds the item count up to whole rows. With 7 items and 3 columns, (7 + 2) / 3 * 3 = 9,
         * so positions 7 and 8 are blanks and the footer takes position 9. With 0 items the footer
         * is at position 0.
         */
        private int paddedCount() {
            int c = wrapped.getCount();
            int n = columns();
            return (c + n - 1) / n * n;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public int getCount() {
            // Adds one full row for the footer: 9 + 3 = 12 cells in the example above, which is
            // the footer followed by two blanks.
            return paddedCount() + columns();
        }

        @Override
        public Object getItem(int position) {
            return position < wrapped.getCount() ? wrapped.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < wrapped.getCount();
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer and blanks are marked to be ignored by the grid's recycler, so any
            // convertView handed to the wrapped adapter comes only from its own item types.
            return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < wrapped.getCount()) {
                return wrapped.getView(position, convertView, parent);
            }
            if (position == paddedCount()) {
                // There is only one footer instance, and a view can have only one parent, so it is
                // first detached from any other parent.
                if (footerView.getParent() instanceof ViewGroup && footerView.getParent() != parent) {
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                }
                return footerView;
            }
            View empty = new View(getContext());
            empty.setVisibility(INVISIBLE);
            return empty;
        }
    }
}
