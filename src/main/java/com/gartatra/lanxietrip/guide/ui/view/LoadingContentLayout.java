/*
 * Wraps one content child and swaps it with loading, load-failed and empty placeholder views,
 * keeping one of them visible. Placeholders are inflated on first use and appended as extra
 * children, so the content must be the first child. Each attach shows the loading layer. The retry
 * buttons on the failed and empty layers switch back to loading and call the registered
 * OnReloadCallback.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.utils.DLog;

/**
 * 类描述：显示内容布局,可通过设置三种布局进行切换
 */
public class LoadingContentLayout extends FrameLayout
{
    private View loadingView,loadFaildView,loadEmptyView;

    public static final int LAYER_LOADING = 0,//正在加载的布局
            LAYER_CONTENT = 1,//内容布局
            LAYER_LOAD_FAILD = 2,//加载失败的布局
            LAYER_LOAD_EMPTY = 3;//空数据的布局

    private OnReloadCallback callback;

    public LoadingContentLayout (Context context) {
        super(context);
    }

    public LoadingContentLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DLog.i("ContentLayout", "onAttachedToWindow");
        // Layout-editor previews skip the switch, so the content stays visible there.
        if (isInEditMode()) {
            return;
        }
        // Runs on every attach, so after re-attaching the content stays hidden until
        // setViewLayer(LAYER_CONTENT) is called again.
        setViewLayer(LAYER_LOADING);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DLog.i("ContentLayout", "onDetachedFromWindow");
    }

    public interface OnReloadCallback {
        void onReload();
    }

    /**设置重新加载回调接口*/
    public void setOnReloadCallback(OnReloadCallback callback){
        this.callback = callback;
    }

    /**显示指定的层，隐藏其余的层 */
    public void setViewLayer(int layer) {
        // Hides every child but the target; a placeholder that is not yet a child is appended
        // after the loop, visible by default while the rest are already hidden.
        View view = getView(layer);

        boolean isFound = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == view) {
                child.setVisibility(View.VISIBLE);
                isFound = true;
            } else {
                child.setVisibility(View.GONE);
            }
        }
        if (!isFound) {
            addView(view);
        }
    }

    private View getView(int viewType) {
        View view = null;
        switch (viewType) {
        case LAYER_LOADING:
            if (loadingView == null) {
                loadingView = inflate(getContext(),
                                R.layout.photo_laoding_base_layout, null);
            }
            // The drawable is set each time this layer is requested, not only when the view is
            // first inflated.
            view = loadingView;
                LoadingView loadingView = (LoadingView) view.findViewById(R.id.animationView);
                loadingView.setDrawableResId(R.mipmap.loading_search_icon);

            break;
        case LAYER_CONTENT:
            // Placeholders are always appended with addView, so child 0 stays the content view
            // that came from the layout.
            view = getChildAt(0);
            break;
        case LAYER_LOAD_FAILD:
            if (loadFaildView == null) {
                loadFaildView = inflate(getContext(),
                                R.layout.base_layout_load_faild, null);
                View reloadError = loadFaildView.findViewById(R.id.retry_btn);
                reloadError.setOnClickListener(onClickListener);
            }
            view = loadFaildView;
            break;
        case LAYER_LOAD_EMPTY:
            if (loadEmptyView == null) {
                loadEmptyView = inflate(getContext(),
                                R.layout.base_layout_load_empty, null);
                View reloadEmpty = loadEmptyView.findViewById(R.id.reloadEmpty);
                reloadEmpty.setOnClickListener(onClickListener);
            }
            view = loadEmptyView;
            break;
        }
        return view;
    }

    /*
     *再次加载
     */
    private OnClickListener onClickListener=new OnClickListener(){
        @Override
        public void onClick(View view) {
            // Without a callback a retry tap does nothing; with one, the loading layer is shown
            // before onReload so the caller can later switch to content, failed or empty.
            if (callback != null) {
                setViewLayer(LAYER_LOADING);
                callback.onReload();
            }
        }
    };
}
