/*
 * Gson target for the version check answer. UpdateManager reads updateVersionName,
 * updateDescription, forceUpdate and downloadUrl to build its dialog and start the download. Every
 * field is a String, so a numeric JSON value such as a version code arrives as text.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 版本更新信息（101 接口）
 */
public class AppUpdateInfo {

    /**
     * The first four fields mirror what the client sent and have setters. The update fields below
     * have only getters and are filled solely by parsing.
     */
    private String packageName;
    private String appName;
    private String currentVersionName;
    private String currentVersionCode;
    /**
     * Shown after "v" in the update dialog and used in the saved APK's file name.
     */
    private String updateVersionName;
    /** 新版本安装包地址 */
    private String downloadUrl;
    /** 更新说明（HTML） */
    private String updateDescription;
    /** "1" 为强制更新 */
    private String forceUpdate;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

    public String getCurrentVersionCode() {
        return currentVersionCode;
    }

    public void setCurrentVersionCode(String currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    public String getUpdateVersionName() {
        return updateVersionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }
}
