/*
 * Stand-in for the app's build of bither's NativeUtil (net.bither.util), which compressed with a
 * native JPEG library: compressBitmap scales the bitmap down so its longer side is at most
 * maxSide, then writes it to outPath as JPEG with Bitmap.compress, lowering the quality from 90
 * in steps of 10 (down to 10) until it fits in maxBytes.
 */
package net.bither.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    public static void compressBitmap(Bitmap bitmap, String outPath, int maxBytes, int maxSide) {
        Bitmap scaled = bitmap;
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSide > 0 && longSide > maxSide) {
            float scale = (float) maxSide / longSide;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        try (FileOutputStream file = new FileOutputStream(outPath)) {
            out.writeTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
