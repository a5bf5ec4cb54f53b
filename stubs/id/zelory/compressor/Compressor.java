/*
 * Stand-in for Compressor 1.x (id.zelory.compressor.Compressor, RxJava 1): decodes an image file
 * scaled down so its longer side fits 1280 px, compresses it with Bitmap.compress (JPEG, quality
 * 85; both plain values of this stand-in's own) and hands back the decoded result, as an
 * Observable that works when subscribed.
 */
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

public class Compressor {
    private static volatile Compressor instance;

    private final float maxSide = 1280f;
    private final int quality = 85;

    /**
     * The context is ignored in this stub, while the library keeps it to place its compressed
     * output files under the app's cache directory.
     */
    private Compressor(Context context) {
    }

    public static Compressor getDefault(Context context) {
        if (instance == null) {
            synchronized (Compressor.class) {
                if (instance == null) {
                    instance = new Compressor(context);
                }
            }
        }
        return instance;
    }

    private Bitmap compressToBitmap(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        float scale = Math.min(1f, maxSide / longSide);
        int sample = 1;
        while (longSide / (sample * 2) >= longSide * scale) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        Bitmap compressed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return compressed == null ? bitmap : compressed;
    }

    public Observable<Bitmap> compressToBitmapAsObservable(final File file) {
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return compressToBitmap(file);
            }
        });
    }
}
