/*
 * Local cache with two stores. String and boolean values go into one private SharedPreferences
 * file. Java-serialized objects go into files named "cache_" plus the key, in the internal files
 * directory. Static helpers total the size of a directory tree, turn byte counts into text and
 * empty out directories. Every store call goes through the application instance, so
 * GuideApplication must already exist.
 */
package com.gartatra.lanxietrip.guide.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartatra.lanxietrip.guide.GuideApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;

/**
 * 本地缓存：键值存于 SharedPreferences，对象序列化存于应用目录下的文件
 */
public class CacheDataManager {

    private static final String PREFS = "guide_cache";

    /**
     * Eager singleton with no state of its own; every call reopens the preferences by name.
     */
    private static CacheDataManager instance = new CacheDataManager();

    private CacheDataManager() {
    }

    public static CacheDataManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return GuideApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 没有该键时返回 "" */
    public String getData(String key) {
        return prefs().getString(key, "");
    }

    public void saveData(String key, String value) {
        // commit() writes to disk before returning, so these setters block the calling thread
        // until the write ends.
        prefs().edit().putString(key, value).commit();
    }

    public void saveData(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolData(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void deleteData(String key) {
        prefs().edit().remove(key).commit();
    }

    private File dataFile(String key) {
        // The key goes straight into the file name, e.g. key "user" maps to filesDir/cache_user.
        return new File(GuideApplication.getApplication().getFilesDir(), "cache_" + key);
    }

    public void saveDataFile(String key, Object object) {
        try {
            // The object graph must be Serializable. Otherwise writeObject throws, the exception
            // is only printed, and the file already opened for writing may be left empty or cut
            // short.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dataFile(key)));
            out.writeObject(object);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 没有该文件时返回 null */
    public Object getDataFile(String key) {
        File file = dataFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            // A read failure or an unknown class also ends in null, the same as a missing file, so
            // callers cannot tell these cases apart.
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteDataFile(String key) {
        dataFile(key).delete();
    }

    public static long getDirSize(File dir) {
        long size = 0;
        // A null argument gives 0. A plain file has no listing, so its own length is returned.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return dir != null && dir.isFile() ? dir.length() : 0;
        }
        for (File file : files) {
            // Subdirectories are summed recursively and plain files add their length.
            size += file.isDirectory() ? getDirSize(file) : file.length();
        }
        return size;
    }

    public static String formatFileSize(long size) {
        // The "#.00" pattern always prints two decimals and drops a zero integer part. For
        // example, 1536 gives 1536/1024 = 1.5, printed as "1.50KB", and 0 gives ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        // The limits are 1024, 1024² and 1024³ bytes; anything from 1024³ up is shown in GB.
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    public static void clearAppCacheFile(String... dirs) {
        for (String dir : dirs) {
            deleteFiles(new File(dir));
        }
    }

    private static void deleteFiles(File dir) {
        // Only the contents are removed; the directory passed in is kept. A missing path or a
        // plain file lists as null and is left alone.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first so that the subdirectory is empty when delete() runs on it.
                deleteFiles(file);
            }
            file.delete();
        }
    }
}
