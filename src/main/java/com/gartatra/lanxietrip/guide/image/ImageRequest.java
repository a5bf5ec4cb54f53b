/*
 * Thin front for image loading: the constructor builds an XUtilsImageRequest from the given
 * Context, and both display overloads forward the ImageView and URI to it unchanged, the second
 * also passing the caller's ICallback through. Neither display overload checks its arguments.
 */
package com.gartatra.lanxietrip.guide.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageRequest {
	
	private Context                  context              = null;
	
	private XUtilsImageRequest  xUtilsImageRequest   = null;
	
	private String                   diskCahcePath        = "";
	
	/**
	 * 50*1024*1024 = 52,428,800; memoryCacheSize below is 2*1024*1024 = 2,097,152.
	 */
	private int                      diskCaheSize         = 50*1024*1024;
	
	private int                      memoryCacheSize      = 2*1024*1024;
	
	/**
	 * create a imagerequest instance
	 * @param context
	 */
	public ImageRequest(Context context){
		this.context = context;
		xUtilsImageRequest = new XUtilsImageRequest(context);
	}
	
	public <T extends ImageView> void display(T container, String uri){
		xUtilsImageRequest.display(container, uri);
	}

	public <T extends ImageView> void display(T container, String uri, ICallback<T> iCallback){
		xUtilsImageRequest.display(container, uri, iCallback);
	}
	
	
	
}
