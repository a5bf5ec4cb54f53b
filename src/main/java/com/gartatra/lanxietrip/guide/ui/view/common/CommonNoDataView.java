/*
 * Empty-state view used by CommonLoadingPager: it inflates the no-data layout and binds tv_no_more
 * as the TextView that the inherited setText overloads update.
 */
package com.gartatra.lanxietrip.guide.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.guide.R;

public class CommonNoDataView extends BaseCommonView {

    public CommonNoDataView(Context context) {
        super(context);
    }

    public CommonNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int createContentView() {
        return R.layout.view_common_no_data;
    }

    @Override
    protected int getTextViewId() {
        return R.id.tv_no_more;
    }
}
