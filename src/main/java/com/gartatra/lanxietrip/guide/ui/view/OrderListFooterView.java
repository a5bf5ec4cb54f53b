/*
 * Gives LoadingPager one footer view for each of its states: success, error, loading, no data and
 * no network. Each is inflated from its own layout with no parent. LoadingPager decides which one
 * is shown and when.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.view.View;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.ui.view.common.LoadingPager;

/**
 * 列表底部视图，利用LoadingPager显示加载、出错、无数据、无网络等状态
 */
public class OrderListFooterView extends LoadingPager {

    public OrderListFooterView(Context context) {
        super(context);
    }

    @Override
    protected View createSuccessView() {
        // The success state of the footer is the load-more row.
        return View.inflate(getContext(), R.layout.item_footer_find_news_load_more, null);
    }

    @Override
    protected View createErrorView() {
        return View.inflate(getContext(), R.layout.item_footer_error, null);
    }

    @Override
    protected View createLoadingView() {
        return View.inflate(getContext(), R.layout.item_footer_loading, null);
    }

    @Override
    protected View createNoDataView() {
        return View.inflate(getContext(), R.layout.item_footer_no_data, null);
    }

    @Override
    protected View createNotNetWorkView() {
        return View.inflate(getContext(), R.layout.item_footer_find_news_not_network, null);
    }

    /**
     * Empty body, so any view passed here is ignored.
     */
    public void setContentView(View view) {

    }

}
