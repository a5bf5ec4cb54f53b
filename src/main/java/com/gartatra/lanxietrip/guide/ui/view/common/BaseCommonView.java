/*
 * Base FrameLayout for simple status views. The constructor inflates the subclass's layout as the
 * only child, looks up an optional TextView by the subclass's id, then calls the onAfterInitView
 * hook. Click listeners and text set on the frame are passed on to that content and TextView.
 */
package com.gartatra.lanxietrip.guide.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseCommonView extends FrameLayout {

    protected TextView textView;
    protected View contentView;

    public BaseCommonView(Context context) {
        this(context,null);
    }

    /**
     * initView and onAfterInitView run inside this constructor, before any subclass field
     * initializers, so overrides must not depend on subclass fields.
     */
    public BaseCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化加载View
        initView();
        onAfterInitView();
    }

    protected void onAfterInitView() {
        // do nothing
    }

    protected void initView(){
        // 将contentView添加到FrameLayout中
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 用于创建布局
        contentView = inflater.inflate(createContentView(), this, false);
        // Inflating against this frame without attaching gives the child FrameLayout layout
        // params; addView then attaches it.
        addView(contentView);
        // If the id belongs to a view that is not a TextView, the ClassCastException is caught
        // here. textView then stays null, so both setText overloads do nothing.
        try {
            textView = (TextView) findViewById(getTextViewId());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected abstract int createContentView();

    protected int getTextViewId(){
        return 0;
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes to the inflated content rather than to this frame, and it is dropped
        // while contentView is still null.
        if(contentView != null){
            contentView.setOnClickListener(l);
        }
    }

    public void setText(String text){
        if(textView != null){
            textView.setText(text);
        }
    }

    public void setText(int resid){
        if(textView != null){
            textView.setText(resid);
        }
    }

}
