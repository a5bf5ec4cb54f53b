/*
 * Adds no behavior to HorizontalListViews; it only repeats the XML constructor under a second
 * class name.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向排列的大洲列表（SelectAddressActivity 的 listview_chau），与 HorizontalListViews 相同
 */
public class HorizontalListView extends HorizontalListViews {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
