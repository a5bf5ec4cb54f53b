/*
 * Wraps android.util.Log and passes each message through String.valueOf, so a null message is
 * logged as the text null. The one-argument forms use the tag Guide.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.util.Log;

/**
 * 日志输出，DEBUG 为 false 时不输出
 */
public class DLog {

    /**
     * Constant true, so every call logs; false would silence all methods.
     */
    private static final boolean DEBUG = true;

    private static final String TAG = "Guide";

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        if (DEBUG) Log.e(tag, String.valueOf(e), e);
    }
}
