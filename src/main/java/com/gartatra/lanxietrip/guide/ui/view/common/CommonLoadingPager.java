/*
 * LoadingPager variant that replaces the default layouts with the shared status views, one each
 * for loading, no network, no data and error; subclasses still provide only createSuccessView.
 */
package com.gartatra.lanxietrip.guide.ui.view.common;

import android.content.Context;
import android.view.View;

public abstract class CommonLoadingPager extends LoadingPager {
    public CommonLoadingPager(Context context) {
        super(context);
    }

    @Override
    protected View createLoadingView() {
        return new CommonLoadingView(getContext());
    }

    @Override
    protected View createNotNetWorkView() {
        return new CommonNetworkErrorView(getContext());
    }

    @Override
    protected View createNoDataView() {
        return new CommonNoDataView(getContext());
    }

    @Override
    protected View createErrorView() {
        return new CommonLoadingErrorView(getContext());
    }
}
