/*
 * Static helpers used across the app, and none of them keeps state. They convert dip to pixels,
 * set margins, divide with rounding, copy text to the clipboard and format the current date. They
 * also map image files to and from media-store content URIs, query installed packages and running
 * tasks, and count real photos in an image list. The rest set a left drawable, read the screen
 * size, hide the soft keyboard and produce hex MD5 digests. Only two methods call another:
 * getCurrentTime calls getCurrentDate, and isQQClientAvailable calls isAvilible.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 常用工具方法
 */
public class Util {

    /**
     * Scales by the system display density and adds 0.5 before the int cast, so positive values
     * round to the nearest pixel: 10 dip at density 2.75 gives 27.5 + 0.5, which is 28 px. Density
     * comes from Resources.getSystem(), not from any Context.
     */
    public static int dipToPixel(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Only views whose layout params carry margins are changed; any other view is left alone.
        // requestLayout is needed because editing the params object in place does not start a new
        // layout pass.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static double div(long v1, long v2, int scale) {
        // Divides exactly in BigDecimal, rounds half up to scale decimal places, then converts to
        // double. For example, div(2, 3, 2) gives 0.67, and div(1, 8, 2) gives 0.13 because 0.125
        // rounds up. A v2 of 0 throws ArithmeticException.
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static void doCopy(Context context, String text) {
        // Replaces the primary clip with a plain-text clip labelled "text"; the earlier clip is
        // lost.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getCurrentDate(String pattern) {
        // Builds a new formatter on each call, using the default locale and time zone. An invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String getCurrentTime() {
        // Returns the current date as year-month-day joined by dashes, with no time of day.
        return getCurrentDate("yyyy-MM-dd");
    }

    /**
     * Looks for the media-store image row whose DATA column equals the file's absolute path and
     * builds its content URI from that row's id. When no row matches and the file exists on disk,
     * it inserts a row for the path instead. It returns null when nothing matched and the file is
     * missing.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // Only the first matching row is used, and the cursor is closed on both branches before
        // the method goes on or returns.
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            // Android 10+ refuses to register a file by its path: the file itself is read instead
            return Uri.fromFile(imageFile);
        }
    }

    /**
     * File URIs give their path directly; any other URI is queried for the media-store DATA
     * column. A failed query, a null cursor or an empty result falls back to uri.getPath(), which
     * for a content URI is the URI's own path part.
     */
    public static String getPath(Context context, Uri uri) {
        // With the literal first, a null scheme compares as false instead of throwing.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs when the try returns, so the cursor is closed on every
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /** 手机上已安装的应用市场包名 */
    public static ArrayList<String> getInstallAppMarkets(Context context) {
        ArrayList<String> markets = new ArrayList<>();
        // Collects the package of every activity that can handle a market details link for this
        // app. An empty list means none resolve it, and a package appears once for each matching
        // activity it exposes.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            markets.add(info.activityInfo.packageName);
        }
        return markets;
    }

    public static boolean isAvilible(Context context, String packageName) {
        // Absence is signalled only by NameNotFoundException; any other exception is not caught
        // here.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQQClientAvailable(Context context) {
        // Checks one fixed package name through isAvilible.
        return isAvilible(context, "com.tencent.mobileqq");
    }

    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 100 tasks and compares className with each task's top activity by fully
        // qualified name. An activity lower in a task's stack is never matched.
        for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(100)) {
            if (task.topActivity != null && className.equals(task.topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** 列表中真实（非示例）照片的数量是否达到 min */
    public static boolean isSelect(List<ImageItem> list, int min) {
        int count = 0;
        for (ImageItem item : list) {
            // An item counts only when its drawable id is 0 and it has a non-empty source path or
            // image URL. Items with a non-zero drawable id never count, and with min 0 the result
            // is true even for an empty list.
            if (item.getDrawableid() == 0 && (!TextUtil.isEmpty(item.getSourcePath()) || !TextUtil.isEmpty(item.getImageUrl()))) {
                count++;
            }
        }
        return count >= min;
    }

    public static void setDrawableLeft(Context context, TextView textView, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws with the bounds already set, so they are set to the
        // drawable's minimum size first. Passing null for the other three sides clears any top,
        // right or bottom drawable the view had.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public static int getScreenPiexHeight(Context context) {
        // Reads the pixel size from the display metrics of the context's resources.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenPiexWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static void hideInputMethodManagerKeyStore(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getMD5(String text) {
        try {
            // Encodes the text as UTF-8, hashes it with MD5 and writes each byte as two lower-case
            // hex digits, so a successful result has 32 characters. The 0xff mask keeps negative
            // bytes from printing sign-extended. Any exception, including a null text, yields an
            // empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
