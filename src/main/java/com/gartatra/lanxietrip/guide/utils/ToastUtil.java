/*
 * Shows short toast messages through a single shared Toast. Each call replaces that toast's text
 * instead of queuing a new toast. The toast is created lazily, from the application context or
 * from the context given on the first call. If updating or showing it throws, it is rebuilt and
 * shown once.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.gartatra.lanxietrip.guide.GuideApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Toast util
 */
public class ToastUtil {
    private static final String TAG = "ToastUtil";
    /**
     * Shared by all three methods; whichever call creates it first fixes the context it keeps.
     */
    private static Toast toast;


    public static void show(String text) {
        if (toast == null) {
            toast = Toast.makeText(GuideApplication.getApplication(), text, Toast.LENGTH_SHORT);
        }
        try {
            toast.setText(text);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(TAG, "Toast异常");
            // Replaces the shared instance so later calls reuse the rebuilt toast.
            toast = Toast.makeText(GuideApplication.getApplication(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    public static void showCenter(String text,int showTime) {
        if (toast == null) {
            toast = Toast.makeText(GuideApplication.getApplication(), text, Toast.LENGTH_SHORT);
        }
        try {
            toast.setText(text);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Re-shows the toast immediately and then every 1000 ms so it stays visible longer
            // than LENGTH_SHORT; both tasks run on their Timer threads.
            final Timer timer=new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.show();
                }
            }, 0, 1000);
            Timer timer2=new Timer();
            // After showTime milliseconds this hides the toast and stops the repeating timer; the
            // one-shot timer2 itself is not cancelled.
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.cancel();
                    timer.cancel();
                }
            }, showTime);

        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(TAG, "Toast异常");
            toast = Toast.makeText(GuideApplication.getApplication(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void show(Context context, String text) {
        if (toast == null) {
            // The context is used only when no toast exists yet; otherwise the existing toast,
            // possibly built from the application context, is reused.
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        try {
            toast.setText(text);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(TAG, "Toast异常");
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
