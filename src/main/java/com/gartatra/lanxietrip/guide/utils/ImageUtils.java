/*
 * Static helpers that decode a file at reduced size, save a bitmap as JPEG under a size limit and
 * rotate a bitmap.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩、保存、旋转
 */

public class ImageUtils {

    /**
     * 按尺寸压缩：读取时按 2 的倍数缩小，直到不超过 maxWidth x maxHeight
     */
    public static Bitmap compressImageBySize(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read into outWidth and outHeight, and no
        // pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 1000 x 800 image with a 256 x 256 limit tries 1, 2 and 4; at 4 it decodes as
        // 250 x 200, so sampleSize is 4. An unreadable file reports -1 for both sizes, the loop
        // stops at 1 and the decode returns null.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 jpg 保存，质量逐步降低直到不超过 maxKB
     */
    public static boolean saveBitmapAsMaxSize(Bitmap bitmap, int maxKB, String path) {
        if (bitmap == null) {
            return false;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Size is compared in whole KB rounded down, and quality steps from 100 by 10 down to
            // 10. At 10 the data is written even if it is still above maxKB.
            while (baos.size() / 1024 > maxKB && quality > 10) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                // Creates any missing parent folders so that opening the output stream can
                // succeed.
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap with filtering on. A turn of 90 or 270 degrees swaps width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
