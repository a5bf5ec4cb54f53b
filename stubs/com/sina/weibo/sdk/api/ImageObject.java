/*
 * Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api): the image part of a share.
 * The stand-in share goes nowhere and nothing reads the image back, so setImageObject keeps nothing.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public void setImageObject(Bitmap bitmap) {
    }
}
