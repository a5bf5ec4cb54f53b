/*
 * Stand-in for the Weibo SDK's BaseMediaObject (com.sina.weibo.sdk.api): the common part of a
 * shared media object. Nothing reads the thumbnail back, so setThumbImage keeps nothing.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;

    public void setThumbImage(Bitmap bitmap) {
    }
}
