package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 可侧滑出菜单的列表（系统消息）
 */
public class MySwipMenuListView extends SwipeMenuListView {

    public MySwipMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
