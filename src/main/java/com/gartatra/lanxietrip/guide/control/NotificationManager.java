/*
 * Posts message notifications with a custom layout, and a tap opens the main screen or the login
 * screen. The class is a singleton named like the platform service, so the platform type is
 * written out in full. init must run before any other call, since it stores the context and gets
 * the system service. Posts reuse notifyId until addNotifyId raises it.
 */
package com.gartatra.lanxietrip.guide.control;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.ui.activity.LoginActivity;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;

//通知管理
public class NotificationManager {

    public android.app.NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    /**
     * Starts at 100. Every post uses the current value, so a new post replaces the visible one
     * unless addNotifyId was called in between.
     */
    int notifyId = 100;
    private Context context;
    private static NotificationManager instance = new NotificationManager();

    private NotificationManager(){

    }
    public static NotificationManager getInstance(){
        return instance;
    }

    public void init(Context context){
        this.context = context;
        initNotificationService();
    }

    public void createNotificationView(Context context, String refresh_page, String content) {
        RemoteViews view_custom = new RemoteViews(context.getPackageName(), R.layout.notification_remote_view);
        view_custom.setTextViewText(R.id.tv_content, content);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentIntent(getDefalutIntent(context,Notification.FLAG_AUTO_CANCEL, refresh_page))
                .setWhen(System.currentTimeMillis())
                .setTicker("有新消息了")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher);
        Notification notify = mBuilder.build();
        // Assigning contentView after build swaps in the custom layout holding the message text.
        notify.contentView = view_custom;
        mNotificationManager.notify(notifyId, notify);
    }

    public void addNotifyId(){
        notifyId++;
    }

    //初始化通知系统服务
    private void initNotificationService() {
        mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    //清除消息,传递消息ID
    public void clearNotify(int notifyId) {
        mNotificationManager.cancel(notifyId);
    }

    public void clearAllNotify(){
        mNotificationManager.cancelAll();
    }

    //设置默认跳转界面
    private PendingIntent getDefalutIntent(Context context, int flags, String refresh_page){
        Intent intent;
        // getUserInfo is called, its result unused, before isLogin picks the target. MainActivity
        // gets enterType "10" and refresh_page. LoginActivity gets no extras and no unique action,
        // so taps while logged out share one PendingIntent.
        UserAccountManager.getInstance().getUserInfo();
        if (UserAccountManager.getInstance().isLogin()) {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("enterType", "10");
            intent.putExtra("refresh_page", refresh_page);
            intent.setAction(String.valueOf(System.currentTimeMillis()));
        }else{
            intent = new Intent(context, LoginActivity.class);
        }

        // Request code is always 1, so only the unique action keeps PendingIntents apart; the
        // flags passed are Notification.FLAG_AUTO_CANCEL, not PendingIntent flags, and
        // FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent pendingIntent= PendingIntent.getActivity(context, 1, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }
}
