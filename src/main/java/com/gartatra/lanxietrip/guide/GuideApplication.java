/*
 * Application subclass that saves itself in a static field, which every static helper here and in
 * other classes reads. It then starts networking, the image loader, the notification helper, the
 * RongIM chat client and the Weibo SDK, in that order. Each incoming chat message raises a local
 * notification and signals the main screen's handler. connectRongIM joins the chat server with a
 * token; when the token is rejected, it fetches a new one, saves it into the stored user info and
 * connects again. The path helpers build folders under app storage, falling back to internal
 * storage.
 */
package com.gartatra.lanxietrip.guide;

import android.app.Application;
import android.os.Environment;

import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.NotificationManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.control.WeiboConstants;
import com.gartatra.lanxietrip.guide.http.GetToken;
import com.gartatra.lanxietrip.guide.http.base.BaseNet;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.utils.DLog;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.File;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 应用入口：保存实例、各目录与定位信息，并启动网络、图片、通知、聊天等模块
 */
public class GuideApplication extends Application {

    private static final String TAG = "GuideApplication";

    /**
     * Null until onCreate runs, so getSDcardPath and the other static helpers cannot be used
     * before then.
     */
    private static GuideApplication application;

    private static double longitude;
    private static double latitude;
    private static String city = "";

    public static GuideApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any module starts, so anything they reach through getApplication()
        // already gets this instance.
        application = this;
        BaseNet.init(this);
        // Called only to create the loader singleton now; the returned instance is not kept.
        ImageLoaderManager.getInstance();
        NotificationManager.getInstance().init(this);
        RongIM.init(this);
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Messages whose content is not a TextMessage still raise a notification, but with
                // an empty body.
                String content = message.getContent() instanceof TextMessage
                        ? ((TextMessage) message.getContent()).getContent() : "";
                NotificationManager.getInstance().createNotificationView(application, "1", content);
                NotificationManager.getInstance().addNotifyId();
                // The main screen's static reference is null when that screen is not alive; in
                // that case only the 1004 signal is skipped, and the notification is still shown.
                if (MainActivity.mainActivity != null) {
                    MainActivity.mainActivity.handler.sendEmptyMessage(1004);
                }
                return false;
            }
        });
        WbSdk.install(this, new AuthInfo(this, WeiboConstants.APP_KEY, WeiboConstants.REDIRECT_URL, WeiboConstants.SCOPE));
    }

    /**
     * 连接融云，token失效时重新获取
     */
    public void connectRongIM(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // A rejected token leads to a fresh fetch. When it succeeds, the new token is
                // written into the saved user info before the reconnect, so the stored copy
                // matches the one in use.
                GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
                    @Override
                    public void getToken(String token) {
                        UserInfo info = UserAccountManager.getInstance().getUserInfo();
                        info.setToken(token);
                        UserAccountManager.getInstance().setUserInfo(info);
                        connectRongIM(token);
                    }

                    @Override
                    public void getFial(String msg) {
                        DLog.e(TAG, msg);
                    }
                }, false);
            }

            @Override
            public void onSuccess(String userId) {
                DLog.i(TAG, "RongIM connected " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                DLog.e(TAG, "RongIM connect " + errorCode);
            }
        });
    }

    public static String getSDcardPath() {
        // getExternalFilesDir returns null when shared storage is unavailable. Either that or an
        // unmounted state switches to the internal files directory.
        File dir = application.getExternalFilesDir(null);
        if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = application.getFilesDir();
        }
        return dir.getPath();
    }

    public static String getUploadImageSDcardPath() {
        // Each folder getter creates its directory on every call. Only getPicturePath returns a
        // path without a trailing slash, e.g. ".../picture" rather than ".../picture/", so callers
        // must add the separator themselves.
        return mkdirs(getSDcardPath() + "/release/");
    }

    public static String getMyImagePath() {
        return mkdirs(getSDcardPath() + "/myimage/");
    }

    public static String getPicturePath() {
        return mkdirs(getSDcardPath() + "/picture");
    }

    public static String getUserPath() {
        return mkdirs(getSDcardPath() + "/user/");
    }

    private static String mkdirs(String path) {
        // The result of mkdirs is ignored, so the path is returned even when the directory could
        // not be created.
        new File(path).mkdirs();
        return path;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static String getCity() {
        return city;
    }
}
