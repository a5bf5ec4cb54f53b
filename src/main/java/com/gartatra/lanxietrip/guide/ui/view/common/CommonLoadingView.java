/*
 * Loading-state view used by CommonLoadingPager: it inflates the loading layout, binds tv_loading
 * for setText, then gives the layout's LoadingView the rotating drawable.
 */
package com.gartatra.lanxietrip.guide.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.ui.view.LoadingView;

public class CommonLoadingView extends BaseCommonView {

    public CommonLoadingView(Context context) {
        super(context);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int createContentView() {
        return R.layout.view_common_loading_yuan;
    }

    @Override
    protected int getTextViewId() {
        return R.id.tv_loading;
    }

    @Override
    protected void onAfterInitView() {
        super.onAfterInitView();
        // onAfterInitView runs right after initView in the base constructor, so the inflated
        // layout is already attached and this lookup can reach it.
        LoadingView loadingView = (LoadingView) findViewById(R.id.lv_loading_image);
        loadingView.setDrawableResId(R.mipmap.loading_rotate);
    }
}
