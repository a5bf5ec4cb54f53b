/*
 * No-network view used by CommonLoadingPager: it inflates the network-error layout and binds its
 * tv_no_more TextView, so the inherited setText overloads can change the message.
 */
package com.gartatra.lanxietrip.guide.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.guide.R;

public class CommonNetworkErrorView extends BaseCommonView {

    public CommonNetworkErrorView(Context context) {
        super(context);
    }

    public CommonNetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int createContentView() {
        return R.layout.view_common_network_error;
    }

    @Override
    protected int getTextViewId() {
        return R.id.tv_no_more;
    }
}
