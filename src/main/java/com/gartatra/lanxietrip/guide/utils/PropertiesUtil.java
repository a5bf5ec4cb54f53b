/*
 * Looks up one meta-data entry in this app's manifest and returns it as text.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 中的 meta-data
 */
public class PropertiesUtil {

    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf also turns numeric or boolean values into text.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key, missing meta-data or any lookup error gives an empty string.
        return "";
    }
}
