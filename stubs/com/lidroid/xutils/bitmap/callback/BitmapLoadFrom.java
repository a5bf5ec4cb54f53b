/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.bitmap.callback.BitmapLoadFrom (the xUtils library is
 * not served): where a displayed bitmap came from.
 */
package com.lidroid.xutils.bitmap.callback;

/**
 * The library also has MEMORY_CACHE and DISK_CACHE.
 */
public enum BitmapLoadFrom {
    URI
}
