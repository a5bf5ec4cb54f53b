/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack (the xUtils library
 * is not served): told on the main thread when BitmapUtils.display has loaded an image or failed.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * The library's optional hooks, such as onLoadStarted, are absent.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
