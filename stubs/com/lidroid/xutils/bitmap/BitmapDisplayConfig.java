/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.bitmap.BitmapDisplayConfig (the xUtils library is not
 * served): the display settings handed to BitmapLoadCallBack.onLoadCompleted; the stand-in has none.
 */
package com.lidroid.xutils.bitmap;

/**
 * Empty here; the library's holds loading and failure drawables, sizes and animation.
 */
public class BitmapDisplayConfig {
}
