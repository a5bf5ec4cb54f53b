/*
 * Starts activities by class and applies a slide-in-from-right transition. exitAnim applies the
 * reverse slide, and both animation methods skip a null activity.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.app.Activity;
import android.content.Intent;

import com.gartatra.lanxietrip.guide.R;

/**
 * 界面跳转及进出动画
 */
public class ActivityUtils {

    public static void enterAnim(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public static void exitAnim(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    public static void startActivity(Activity from, Class<?> to, Intent intent) {
        from.startActivity(target(from, to, intent));
        // The transition is set right after starting, because it applies to the transition that
        // was just requested.
        enterAnim(from);
    }

    public static void startActivityForResult(Activity from, Class<?> to, Intent intent, int requestCode) {
        from.startActivityForResult(target(from, to, intent), requestCode);
        enterAnim(from);
    }

    /**
     * Reuses the caller's intent with its extras but sets its target class. A null intent is
     * replaced by a new, empty one.
     */
    private static Intent target(Activity from, Class<?> to, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(from, to);
        return intent;
    }
}
