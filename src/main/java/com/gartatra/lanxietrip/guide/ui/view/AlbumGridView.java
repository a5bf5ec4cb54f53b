/*
 * Makes the grid report the full height of all its rows, so a scrolling parent does the scrolling.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的网格：按全部内容的高度测量，自己不滚动
 */
public class AlbumGridView extends GridView {

    public AlbumGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size the 30-bit MeasureSpec size field holds. With
        // AT_MOST, GridView measures every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
