/*
 * Callback told whether an image load for a container produced a bitmap or failed.
 */
package com.gartatra.lanxietrip.guide.image;

import android.graphics.Bitmap;

public abstract class ICallback<T> {
	
	public abstract void onImageSuccess(T container,Bitmap bitmap);
	
	public abstract void onImageFailed(T container);

}
