/*
 * Supplies app settings and device facts. String keys come from an assets properties file that is
 * loaded once and kept in a static field. The channel comes from manifest meta-data, and the
 * version name and code come from the package manager. A per-install id is kept in private
 * preferences. Every method reaches the app through GuideApplication.getApplication(), so none of
 * them works before that application's onCreate has set its instance.
 */
package com.gartatra.lanxietrip.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.gartatra.lanxietrip.guide.utils.PropertiesUtil;

import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * 应用配置：assets/app.properties 中的地址、渠道、版本与设备信息
 */
public class AppProperty {

    /**
     * Null means the file has not been read yet; the first getProperty call fills it.
     */
    private static Properties properties;

    public static String getProperty(String key) {
        if (properties == null) {
            Properties p = new Properties();
            try {
                InputStream in = GuideApplication.getApplication().getAssets().open("app.properties");
                p.load(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is assigned even when opening or loading threw, so a failed load leaves an
            // empty or partial set and later calls never read the file again.
            properties = p;
        }
        return properties.getProperty(key);
    }

    public static String getChannel() {
        return PropertiesUtil.getMetaDataValue(GuideApplication.getApplication(), "CHANNEL");
    }

    private static PackageInfo getPackageInfo() {
        Context context = GuideApplication.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // If the lookup fails, an empty PackageInfo is returned, so getVersionName gives null
            // and getVersionCode gives 0.
            return new PackageInfo();
        }
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getImei() {
        return "";
    }

    public static String getImsi() {
        return "";
    }

    public static String getMobileVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 每次安装唯一的标识，服务端以它作为 uid
     */
    public static String getUUID() {
        SharedPreferences sp = GuideApplication.getApplication().getSharedPreferences("app_property", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // The first call creates a random UUID and stores it. apply() writes to disk in the
        // background, but SharedPreferences keeps the value in memory, so later calls in the same
        // process get the same id.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
