package com.gartatra.lanxietrip.guide.ui.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapRegionDecoder}
 * decoder to be replaced with a custom decoder. Must have a no-arg constructor. Subclasses must be
 * thread safe.
 */
public interface ImageRegionDecoder {
    /**
     * Called before decoding starts. Use to initialise any decoder resources.
     *
     * @param context Context object for the application, activity or view the decoder will be called from.
     * @param uri     URI of the image.
     * @return the width and height of the image in a {@link Point}.
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size. The image should be rotated
     * to the orientation expected by {@link SubsamplingScaleImageView} before returning.
     * Called from a background thread, must be thread safe. This method will not be called until
     * {@link #init(Context, Uri)} has completed.
     *
     * @param sRect          The image coordinates of the region to be loaded, taking EXIF orientation into account.
     * @param sampleSize     Sample size for subsampling, where 1 is full size, 2 is half size, 4 is quarter size, etc. Power of 2.
     * @return The decoded region as a {@link Bitmap}.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Called when decoding is complete and the decoder is no longer required.
     */
    void recycle();

    /**
     * @return true if initialisation is complete, false if one or more threads is still initialising the decoder.
     */
    boolean isReady();
}
