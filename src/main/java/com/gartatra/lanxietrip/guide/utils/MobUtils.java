/*
 * Records events and page starts and ends as debug log lines under the tag MobUtils; onResume and
 * onPause do nothing.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.content.Context;

/**
 * 统计埋点。统计服务不在本工程中，这里只记日志。
 */
public class MobUtils {

    private static final String TAG = "MobUtils";

    public static void onEvent(Context context, String eventId, String label) {
        DLog.d(TAG, "event " + eventId + " " + label);
    }

    public static void onPageStart(String page) {
        DLog.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        DLog.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
