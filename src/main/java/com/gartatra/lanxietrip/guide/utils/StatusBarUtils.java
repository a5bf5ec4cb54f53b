/*
 * Sets the status bar color of an activity's window, either through a small builder or from a
 * color resource. StatusBarLightMode switches the bar to dark icons.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Stays 0, a fully transparent color, if setColor is not called before init.
         */
        private int color;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public void init() {
            setStatusBarColor(activity, color);
        }
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        setStatusBarColor(activity, activity.getResources().getColor(colorResId));
    }

    /** 浅色状态栏（深色图标） */
    public static void StatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // ORs the flag into the current flags, so other system UI settings stay in place.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds itself for setStatusBarColor to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
