package com.gartatra.lanxietrip.guide.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup that dims the screen while it shows: a dark layer covers the whole window, or only the
 * part above the view given to darkAbove, and goes away when the popup is dismissed.
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    private final View mDarkView;
    private final WindowManager mWindowManager;
    /** Window animation of the dark layer; -1 means none. */
    private int mDarkStyle = -1;
    /** Bottom edge of the dark layer in window coordinates; -1 means the whole window. */
    private int mAbove = -1;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        Context context = contentView.getContext();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDarkView = new View(context);
        // Default dim is black at alpha 0xa0; setDarkColor replaces it.
        mDarkView.setBackgroundColor(Color.parseColor("#a0000000"));
    }

    public void setDarkStyle(int style) {
        mDarkStyle = style;
    }

    public void setDarkColor(int color) {
        mDarkView.setBackgroundColor(color);
    }

    public void resetDarkPosition() {
        mAbove = -1;
    }

    public void darkAbove(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The dark layer reaches from the window top down to this view's top. A view at y = 800
        // gives a layer 800 pixels tall.
        mAbove = location[1];
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Adding the same view to the WindowManager twice throws, so a repeated show adds the
        // layer only once.
        if (mDarkView.getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Only a positive mAbove limits the height; a view at y = 0 dims the whole window
            // rather than nothing.
            params.height = mAbove > 0 ? mAbove : WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            // The layer is a panel of the parent's window, so parent must already be attached or
            // the add fails.
            params.token = parent.getWindowToken();
            params.format = PixelFormat.TRANSLUCENT;
            // Not touchable, so touches pass through the dark layer to the window beneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            if (mDarkStyle != -1) {
                params.windowAnimations = mDarkStyle;
            }
            mWindowManager.addView(mDarkView, params);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        if (mDarkView.getParent() != null) {
            // Removes the layer at once, before the popup itself goes away.
            mWindowManager.removeViewImmediate(mDarkView);
        }
        super.dismiss();
    }
}
