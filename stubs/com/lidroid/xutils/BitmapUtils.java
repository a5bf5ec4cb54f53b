/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.BitmapUtils (the xUtils library is not served):
 * display() loads the image (a local file path, or a URL fetched with Apache httpclient through
 * HttpUtils) in the background and, on the main thread, sets it on the ImageView or tells the
 * callback. Cache settings are taken and not used.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this(context, null);
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context;
    }

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        this(context, diskCachePath);
    }

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
        this(context, diskCachePath);
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (uri == null || uri.length() == 0) {
            failed(container, uri, callBack);
            return;
        }
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            shown(container, uri, BitmapFactory.decodeFile(uri), callBack);
            return;
        }
        File file = new File(context.getCacheDir(), "xbitmap-" + Integer.toHexString(uri.hashCode()) + "-" + System.nanoTime());
        new HttpUtils().download(uri, file.getPath(), false, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Bitmap bitmap = BitmapFactory.decodeFile(responseInfo.result.getPath());
                responseInfo.result.delete();
                shown(container, uri, bitmap, callBack);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                failed(container, uri, callBack);
            }
        });
    }

    private <T extends View> void shown(T container, String uri, Bitmap bitmap, BitmapLoadCallBack<T> callBack) {
        if (bitmap == null) {
            failed(container, uri, callBack);
        } else if (callBack != null) {
            // Every load is reported as BitmapLoadFrom.URI with a fresh default config, local
            // files included. The library reports memory and disk cache hits as such.
            callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        }
    }

    private <T extends View> void failed(T container, String uri, BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            // The drawable passed here is null, where the library passes the configured
            // load-failed image. With no callback, a failure leaves the view unchanged.
            callBack.onLoadFailed(container, uri, null);
        }
    }
}
