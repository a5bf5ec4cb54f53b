/*
 * Wraps one xUtils BitmapUtils to load images into ImageViews. Each constructor picks the
 * BitmapUtils constructor that matches the disk cache path and memory and disk cache sizes it is
 * given. display either hands the view and URI straight to BitmapUtils, or adapts the library's
 * BitmapLoadCallBack to the app's ICallback, forwarding the bitmap on success and only the
 * container on failure.
 */
package com.gartatra.lanxietrip.guide.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class XUtilsImageRequest {
	
	/**
	 * Set by whichever constructor ran and never replaced, so every display call on this instance
	 * shares its caches.
	 */
	BitmapUtils bitmapUtils = null;
	
	public XUtilsImageRequest(Context context) {
		this.bitmapUtils   = new BitmapUtils(context);
	}
	
	public XUtilsImageRequest(Context context, String diskCachePath) {
		this.bitmapUtils   = new BitmapUtils(context,diskCachePath);
	}
	
	public XUtilsImageRequest(Context context,String diskCachePath,int memoryCacheSize) {
		this.bitmapUtils   = new BitmapUtils(context,diskCachePath,memoryCacheSize);
	}
	
	public XUtilsImageRequest(Context context,String diskCachePath,int memoryCacheSize,int diskCacheSize) {
		this.bitmapUtils   = new BitmapUtils(context,diskCachePath,memoryCacheSize,diskCacheSize);
	}
	
	public <T extends ImageView> void display(T container,String uri){
		bitmapUtils.display(container, uri);
	}
	
	public <T extends ImageView> void display(T container,String uri,final ICallback<T> iCallback){
		bitmapUtils.display(container, uri, new BitmapLoadCallBack<T>() {
			@Override
			public void onLoadCompleted(T container, String uri,
		              Bitmap bitmap, BitmapDisplayConfig config,
		              BitmapLoadFrom from) {
				// The URI, display config and load source are dropped; only the view and bitmap
				// reach the caller.
				iCallback.onImageSuccess(container, bitmap);
			}

			@Override
			public void onLoadFailed(T container, String uri, Drawable drawable) {
				// The failure Drawable and URI are not passed on, so callers learn only which
				// container failed.
				iCallback.onImageFailed(container);
			}
		});
	}

}
