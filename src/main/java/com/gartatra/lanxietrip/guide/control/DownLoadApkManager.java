/*
 * Shows an APK download's progress as a notification and, once it reaches 100%, turns that
 * notification into a tap-to-install entry. init must run first: it stores the context, gets the
 * system notification service and registers onClickReceiver. onLoading turns byte counts into a
 * whole-number percent for showNotification. On "100", showNotification records the notification
 * id and APK path in finishedApks and attaches a broadcast PendingIntent. A tap sends that
 * broadcast to onClickReceiver, which checks the path against finishedApks before calling
 * installApk.
 */
package com.gartatra.lanxietrip.guide.control;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.utils.DLog;

import java.io.File;
import java.text.NumberFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * getInstace().init(context)初始化；
 * getInstace().onLoading(t, l, b, apkFileName, appName, notificationId);下载时调用监听，通知显示下载进度；
 * getInstace().installApk(apkFile);下载完成时调用直接安装；
 */
public class DownLoadApkManager {

    private final String  TAG_LOG = DownLoadApkManager.class.getSimpleName();
    //增加常量，在后面使用
    public static int down_notiID = 10000;// 通知id常量

    //提供管理通知的对象
    public android.app.NotificationManager notificationManager = null;
    static DownLoadApkManager instance = new DownLoadApkManager();
    private Context context;
    private   String DOWNLOAD_FINISH_CLICK_ACTION= "DOWNLOAD_FINISH_CLICK_ACTION";
    //下载完成的通知id与对应的apk路径
    private final Map<Integer, String> finishedApks = new ConcurrentHashMap<Integer, String>();

    public static DownLoadApkManager getInstace() {
        return instance;
    }

    //广播接收下载完成点击事件
    BroadcastReceiver onClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the tap flag is set and the path equals the one recorded for that id.
            // The entry is removed before installing, so a repeated broadcast finds nothing and
            // does not reopen the installer.
            boolean isClick=intent.getBooleanExtra("isClick",false);
            String path=intent.getStringExtra("apkName");
            int id=intent.getIntExtra("notiID",down_notiID);
            String finishedPath = finishedApks.get(id);
            if (isClick && finishedPath != null && finishedPath.equals(path)){
                finishedApks.remove(id);
                installApk(finishedPath,id);
            }
        }
    };

    /**
     * Must run before onLoading or installApk, because context and notificationManager stay null
     * until here. Each call registers onClickReceiver again on the given context.
     */
    public void init(Context context) {
        this.context = context;
        //实例化通知管理者
        notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //注册接收下载完成点击事件广播
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(DOWNLOAD_FINISH_CLICK_ACTION);
        context.registerReceiver(onClickReceiver,intentFilter);
    }
    /**
     * total must be positive to give a real percent. Example: current 512 and total 1024 give 0.5
     * × 100 = 50.0, formatted as "50". With no fraction digits the value is rounded, so 0.996 of
     * the file already formats as "100" and switches to the finished form. isDownloading is not
     * read.
     */
    public void onLoading(long total, long current, boolean isDownloading,
                          String apkName,String appName,int notificationId) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        // 设置精确到小数点后0位
        numberFormat.setMaximumFractionDigits(0);
        String result = numberFormat.format((float) current / (float) total * 100);
        //String开始下载进度通知
        showNotification(result,apkName,appName,notificationId);
    }
    private void showNotification(String result,String apkName,String appName,int notiID) {
        //创建通知对象
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        //设置通知图标API、应用名字
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // An empty appName gives the generic title, and any other value is appended after the
        // prefix. Ongoing keeps the progress notification from being swiped away.
        mBuilder.setContentTitle("".equals(appName)?"应用下载中":"正在下载："+ appName)
                .setContentText("已下载："+result + "%")
                .setOngoing(true);
        //下载进度到100的时候显示一下通知内容
        if(result.equals("100")){
            String appNames="下载完成";
            //appName为空，截取下载好的apk获取到包名
            if(TextUtils.isEmpty(appName)){
                // With no app name, the downloaded archive is parsed for its package name. If
                // parsing fails, packageInfo is null and the plain finished title stays.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkName,PackageManager.GET_ACTIVITIES);
                if(packageInfo!=null){
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    appNames=appInfo.packageName+"-下载完成";//得到安装包名称
                }
            }else{
                appNames=appName+"-下载完成";
            }
            mBuilder.setContentTitle(appNames)
                    .setContentText("点击安装")
                    .setAutoCancel(true);
            //显示自定义广播意图，下载完安装
            if (apkName != null) {
                // Only a non-null path is recorded, so tapping a finished notification without one
                // opens nothing.
                finishedApks.put(notiID, apkName);
            }
            Intent downloadFinishingIntent = new Intent(DOWNLOAD_FINISH_CLICK_ACTION);
            // setPackage keeps the broadcast inside this app, where onClickReceiver listens for
            // the same action.
            downloadFinishingIntent.setPackage(context.getPackageName());
            downloadFinishingIntent.putExtra("isClick",true);
            downloadFinishingIntent.putExtra("apkName",apkName);
            downloadFinishingIntent.putExtra("notiID",notiID);
            // The notification id is the request code, so each download keeps its own
            // PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras when the same id finishes
            // again; FLAG_IMMUTABLE is required from Android 12 on.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, notiID,downloadFinishingIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(pIntent);
        }
        //发送通知
        try{
            // Every step posts under the same notiID, so it replaces that download's previous
            // notification instead of stacking. A failure here is only logged.
            notificationManager.notify(notiID, mBuilder.build());
        }catch (Exception e){
            DLog.e(TAG_LOG, e);
        }
    }
    /**
     * 下载完成，通过Intent跳转到应用安装界面
     *
     */
    public void installApk(String apkName,int notiID) {
        // The read grant lets the installer open the content Uri. NEW_TASK is required whenever
        // context is not an Activity. The FileProvider authority, package name plus
        // ".fileprovider", must match a declared provider, or getUriForFile throws.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From Android 7 on a file: Uri may not leave the app, so the installer gets a content: Uri.
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkName))
                        : Uri.fromFile(new File(apkName)),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
        // The manager is kept after the cancel, so another download still posts its notifications.
        if(notiID>0){
            // An id of zero or below skips the cancel.
            notificationManager.cancel(notiID);
        }
    }
    /**
     * Hands the Uri over unchanged with no read grant, so the caller must supply one the installer
     * can open. Unlike the other overload, it cancels no notification.
     */
    public void installApk(Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(apkUri,
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
