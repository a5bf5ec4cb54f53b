/*
 * Shows a full-width, white, focusable popup list of cars and reports the tapped car through a
 * ServiceCarCallBack. The constructor inflates the list, applies the window settings, and records
 * the screen size and a semi-transparent dark view. showUp places the window against the screen's
 * right edge, either directly below the anchor or above it when there is not enough room below. A
 * callback must be set before any row is tapped, because the click handler calls it directly.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.listener.ServiceCarCallBack;
import com.gartatra.lanxietrip.guide.model.CarListInfo;
import com.gartatra.lanxietrip.guide.utils.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 实现单选车辆信息列表
 */
public class ServiceCarPopupWindow extends PopupWindow implements View.OnClickListener {
    private View parentView;

    private NoSrcollListView listView;
    /**
     * Shared by showUp, which stores the computed popup position here, and darkAbove, which
     * overwrites it with a view's window location.
     */
    private int windowPos[] = new int[2];
    private View mDarkView;
    private WindowManager mWindowManager;
    /**
     * A y position: darkAbove sets it to a view's top in the window, and resetDarkPosition puts it
     * back at the screen height.
     */
    private int mAbove;
    /**
     * Held weakly so the popup does not keep that view alive.
     */
    private WeakReference<View> mAbovePositionView;
    private int mScreenWidth;
    private int mScreenHeight;
    private ServiceCarCallBack carSelectCallBack;
    private ArrayList<CarListInfo> datas;




    public void setCarSelectCallBack(ServiceCarCallBack carSelectCallBack) {
        this.carSelectCallBack = carSelectCallBack;
    }

    public ServiceCarPopupWindow(Context context, ArrayList<CarListInfo> datas) {
        super(context);
        this.datas = datas;
        // Inflation runs first so setPopConfig and later code work on an existing content view.
        initView(context);
        setPopConfig();
        initData(context);

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDarkView = new View(context);
        mDarkView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        mDarkView.setBackgroundColor(Color.parseColor("#a0000000"));
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }


    private void initView(Context context) {
        parentView = View.inflate(context, R.layout.item_order_detail_service_car_layout, null);
        listView=(NoSrcollListView)parentView.findViewById(R.id.popup_window_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes directly into datas, so the list rows must follow the
                // order of datas.
                carSelectCallBack.select(datas.get(position));

            }
        });
        setContentView(parentView);
    }

    private void initData(Context context) {

    }
    private void setPopConfig() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable set, so touches outside and
        // the back key can close the popup.
        setFocusable(true);
        Drawable dw = new ColorDrawable(Color.WHITE);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
    }


    public void showUp(View v) {
        // The position is recomputed on every call from the anchor's current screen location, then
        // applied with NO_GRAVITY as absolute screen pixels.
        windowPos = calculatePopWindowPos(v, parentView);
        showAtLocation(v, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]);
    }
    public void setDarkColor(int color){
        if(mDarkView!=null)
            mDarkView.setBackgroundColor(color);
    }
    public void resetDarkPosition(){
        // Moves mAbove back to the bottom edge of the screen and drops the stored view.
        mAbove = mScreenHeight;
        if(mAbovePositionView!=null)
            mAbovePositionView.clear();
        mAbovePositionView =null;
    }

    public void darkAbove(View view){
        mAbovePositionView = new WeakReference<View>(view);
        // Writes into the same windowPos array that showUp uses.
        view.getLocationInWindow(windowPos);
        mAbove = windowPos[1];
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 计算出来的位置，y方向就在anchorView的上面和下面对齐显示，x方向就是与屏幕右边对齐显示
     *
     * @param anchorView  呼出window的view
     * @param contentView window的内容布局
     */
    private static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = Util.getScreenPiexHeight(anchorView.getContext());
        final int screenWidth = Util.getScreenPiexWidth(anchorView.getContext());
        // Measures with no size limits so the content reports its natural size before it has been
        // shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        // Example: on a screen 1920 px high, an anchor at y 1500 that is 100 px tall leaves 320 px
        // below, less than a 400 px window, so y = 1100; an anchor at y 800 gives y = 900.
        if (isNeedShowUp) {
            // x is the same in both branches, right-aligning the content, for example 1080 − 600 =
            // 480.
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        // A new array is returned on every call, which showUp stores as its windowPos.
        return windowPos;
    }
}
