/*
 * A frame layout that shows one of four layers at a time: loading, the caller's own content, a
 * load-failed page or an empty page. It switches to loading when attached to a window, and callers
 * then call setViewLayer as their data arrives. The loading, failed and empty views are inflated
 * lazily, added as children the first time they are shown, and reused afterwards. Retry taps on
 * the failed or empty page switch back to loading and call the registered OnReloadCallback.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.DLog;

/**
 * 全局视图容器，loading、LoadFaild layer
 */
public class ContentLayout extends FrameLayout {
    private OnReloadCallback callback;

    private View loadingView;

    private View loadFaildView;

    private View loadEmptyView;

    /**
     * Layer ids for setViewLayer; any other value matches no case in getView and yields no view.
     */
    public static final int LAYER_LOADING = 0, LAYER_CONTENT = 1, LAYER_LOAD_FAILD = 2, LAYER_LOAD_EMPTY = 3;
    private String emptyText;

    public ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DLog.i("ContentLayout", "onAttachedToWindow");
        // isInEditMode is true in the layout editor, so there the content is shown as laid out
        // instead of the loading layer.
        if (!isInEditMode()) {
            setViewLayer(LAYER_LOADING);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DLog.i("ContentLayout", "onDetachedFromWindow");
    }

    public void setOnReloadCallback(OnReloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the view for the given layer and sets every other child to GONE. A layer view that is
     * not yet a child is appended, so the content stays first and each extra layer follows in the
     * order it was first shown.
     */
    public void setViewLayer(int layer) {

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
                // Inflated with a null parent because setViewLayer adds it as a child itself.
                if (loadingView == null) {
                    loadingView = LayoutInflater.from(getContext()).inflate(
                            R.layout.loadingview_layout, null);
                }

                view = loadingView;

                // The animation is set again and restarted each time the loading layer is
                // requested, including repeated requests.
                ImageView iv = (ImageView) view.findViewById(R.id.loading_iv);
                iv.setBackgroundResource(R.drawable.loading_view_anim);
                AnimationDrawable anim = (AnimationDrawable)iv.getBackground();
                anim.start();

                break;

            case LAYER_CONTENT:
                // Relies on the content being child 0; layer views are only appended, so this
                // holds as long as the content is added before the first setViewLayer call.
                view = getChildAt(0);

                break;

            case LAYER_LOAD_FAILD:
                if (loadFaildView == null) {
                    loadFaildView = LayoutInflater.from(getContext()).inflate(
                            R.layout.base_layout_load_faild, null);
                    // The retry listener is attached only once, when the page is first inflated.
                    loadFaildView.findViewById(R.id.retry_btn).setOnClickListener(onClickListener);
                }

                view = loadFaildView;
                break;

            case LAYER_LOAD_EMPTY:
                if (loadEmptyView == null) {
                    loadEmptyView = LayoutInflater.from(getContext()).inflate(
                            R.layout.base_layout_load_empty, null);
                }

                // Unlike the failed page, the listener and text are re-applied on every request.
                loadEmptyView.findViewById(R.id.reloadEmpty).setOnClickListener(onClickListener);
                TextView textView=(TextView)loadEmptyView.findViewById(R.id.content_tv);
                // An empty emptyText leaves whatever text the view already shows, so clearing it
                // does not bring back the layout's default text.
                if(!TextUtil.isEmpty(emptyText)){
                    textView.setText(emptyText);
                }
                // The page root itself is not clickable; only the reloadEmpty view triggers a
                // reload.
                loadEmptyView.setClickable(false);
                view = loadEmptyView;
                break;
        }

        return view;
    }

    /**
     * Null until the empty layer has been shown at least once.
     */
    public View getLoadEmptyView(){
        return loadEmptyView;
    }

    public interface OnReloadCallback {
        public void onReload();
    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // With no callback set, retry taps are ignored and the failed or empty page stays up.
            if (callback != null) {
                setViewLayer(LAYER_LOADING);
                callback.onReload();
            }
        }
    };

    /**
     * Takes effect the next time the empty layer is shown.
     */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }
}
