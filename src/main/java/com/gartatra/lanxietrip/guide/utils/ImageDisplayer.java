/*
 * Shows a local image in an ImageView, using the thumbnail path when it is given and the source
 * path otherwise.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 显示本地图片（有缩略图用缩略图，否则按尺寸压缩原图）
 */

public class ImageDisplayer {

    private static ImageDisplayer instance;

    private ImageDisplayer() {
    }

    /**
     * The context is not used; the one instance is created lazily on the first call.
     */
    public static ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDisplayer();
        }
        return instance;
    }

    public void displayBmp(ImageView imageView, String thumbnailPath, String sourcePath) {
        String path = TextUtils.isEmpty(thumbnailPath) ? sourcePath : thumbnailPath;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Whichever path is used, it is decoded down to at most 256 x 256. If decoding fails, the
        // view keeps its current image.
        Bitmap bitmap = ImageUtils.compressImageBySize(path, 256, 256);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
