package com.gartatra.lanxietrip.guide.ui.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapFactory}
 * decoder to be replaced with a custom decoder. Must have a no-arg constructor. Subclasses must be
 * thread safe.
 */
public interface ImageDecoder {
    /**
     * Decodes the whole image.
     *
     * @param context Context object for the application, activity or view the decoder will be called from.
     * @param uri     URI of the image.
     * @return the decoded {@link android.graphics.Bitmap}.
     * @throws Exception if decoding fails.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
