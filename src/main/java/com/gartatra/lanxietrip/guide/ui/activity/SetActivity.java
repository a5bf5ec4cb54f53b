/*
 * Settings screen that shows the cache size, current user name and version, and routes taps to
 * other screens, dialogs, analytics events and logout. onCreate must call initView before
 * initCacheSize, because the latter writes into the text views and stores the four paths that
 * clearAppCache later deletes. Clearing the cache goes from a confirmation dialog to a worker
 * thread whose outcome returns through a Handler on the main thread, where the loading dialog,
 * toast and size label are updated. Logout removes the local user info, opens the login screen and
 * finishes both the main screen and this one. onResume and onPause pair page tracking calls under
 * TAG.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.AppProperty;
import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.control.TravelConstants;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.CommentPopupWindow;
import com.gartatra.lanxietrip.guide.ui.view.MyDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import java.io.File;

/**
 *设置页面
 */
public class SetActivity extends Activity implements View.OnClickListener {

    /**
     * Page name passed to MobUtils in onResume and onPause.
     */
    private String TAG = "SetActivity" ;
    /**返回*/
    private ImageView back;
    /**修改密码*/
    private LinearLayout password_ll;
    /**清除缓存*/
    private LinearLayout cache_ll;
    private TextView tv_cache;
    /**打分评价*/
    private LinearLayout comment_ll;
    /**打分评价弹窗*/
    private CommentPopupWindow commentwindow;
    /**版本号*/
    private TextView tv_version;
    /**分享*/
    private LinearLayout share_ll;
    /**关于页面*/
    private LinearLayout we_ll;
    /**反馈*/
    private LinearLayout feedback_ll;
    /**退出登录*/
    private TextView user_logout;
    /**弹框*/
    protected MyDialog clearCacheDialog;
    /**
     * Formatted text of the last measured total, also shown in tv_cache.
     */
    private String cacheSize;
    private MyLoadingDialog loadingDialog;
    /**
     * These four paths are filled in initCacheSize and reused by clearAppCache, so they must be
     * set before a clear is started.
     */
    private String releasePath;
    private String myimagePath;
    private String picturePath;
    private String userPath;
    private LinearLayout phone_ll;
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        StatusBarUtils.with(this).setColor(Color.parseColor("#DCDCDC")).init();
        initView();
        // Runs after initView because it writes to tv_cache, tv_phone and tv_version, which are
        // looked up there.
        initCacheSize();
    }

    //缓存大小

    private void initCacheSize() {
        releasePath = GuideApplication.getUploadImageSDcardPath();
        myimagePath = GuideApplication.getMyImagePath();
        picturePath = GuideApplication.getPicturePath();
        userPath = GuideApplication.getUserPath();
        // post defers the size measurement until after onCreate returns, but the runnable still
        // runs on the UI thread.
        tv_cache.post(new Runnable() {
            @Override
            public void run() {
                long releaseLength = CacheDataManager.getDirSize(new File(releasePath));
                long myimageLength = CacheDataManager.getDirSize(new File(myimagePath));
                long pictureLength = CacheDataManager.getDirSize(new File(picturePath));
                long userLength = CacheDataManager.getDirSize(new File(userPath));
                // Plain sum of the four sizes, e.g. 2048 + 0 + 1024 + 0 gives 3072, which
                // formatFileSize then turns into display text.
                long cacheSize = releaseLength+myimageLength+pictureLength+userLength;
                SetActivity.this.cacheSize = CacheDataManager.formatFileSize(cacheSize);
                tv_cache.setText(SetActivity.this.cacheSize);
                // A formatted value equal to ".00B" is replaced on screen by "0B"; the cacheSize
                // field keeps the formatted string.
                if (".00B".equals(SetActivity.this.cacheSize)){
                    tv_cache.setText("0B");
                }
            }
        });
        //电话
        tv_phone.setText(UserAccountManager.getInstance().getCurrentUserName());
        //版本号
        tv_version.setText("v"+ AppProperty.getVersionName());
    }

    private void initView() {
        loadingDialog=new MyLoadingDialog(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        password_ll = (LinearLayout) findViewById(R.id.password_ll);
        password_ll.setOnClickListener(this);
        cache_ll = (LinearLayout) findViewById(R.id.cache_ll);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        cache_ll.setOnClickListener(this);
        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        comment_ll.setOnClickListener(this);
        share_ll = (LinearLayout) findViewById(R.id.share_ll);
        share_ll.setOnClickListener(this);
        we_ll = (LinearLayout) findViewById(R.id.we_ll);
        we_ll.setOnClickListener(this);
        feedback_ll = (LinearLayout) findViewById(R.id.feedback_ll);
        feedback_ll.setOnClickListener(this);
        user_logout = (TextView) findViewById(R.id.user_logout);
        user_logout.setOnClickListener(this);
        phone_ll = (LinearLayout) findViewById(R.id.phone_ll);
        phone_ll.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_version = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    public void onClick(View view) {
        // Each tap is dispatched by view id; an id with no case here does nothing.
        switch (view.getId()){
            case R.id.back:
                finish();
                ActivityUtils.exitAnim(this);
                break;
            case R.id.phone_ll:
                ExchangePhoneActivity.startActivity(this);
                break;
            case R.id.password_ll:
                startActivity(new Intent(this,ModifyPasswordActivity.class));
                break;
            case R.id.cache_ll:
                showClearCacheDialog();
                break;
            case R.id.comment_ll:
                // Sends an analytics event with its id and label before the rating popup opens.
                MobUtils.onEvent(this, "13-00-00", "设置-打分评价");
                showCommentShare(comment_ll);
                break;
            case R.id.we_ll:
                MobUtils.onEvent(this, "13-00-02","设置-关于我们");
                startActivity(new Intent(this,AboutActivity.class));
                break;
            case R.id.feedback_ll:
                startActivity(new Intent(this,FeedBackActivity.class));
                break;
            case R.id.user_logout:
                logout();
                break;
        }
    }

    //清除缓存
    public void clearAppCache(){
        loadingDialog.showLoadingDialog("正在清除...");
        // Created on the calling main thread, so handleMessage runs there and may touch the
        // dialog, toast and tv_cache that the worker thread must not.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                loadingDialog.dismiss();
                // what is 1 after a clean delete and -1 when deletion threw; on success the label
                // is set to "0B" without measuring again.
                if (msg.what==1){
                    ToastUtil.show("缓存清除成功");
                    tv_cache.setText("0B");
                }else {
                    ToastUtil.show("缓存清除失败");
                }
            }
        };
        // Deletion runs off the UI thread; its only way back is the message sent to handler.
        new Thread(){
            @Override
            public void run() {
                Message msg = new Message();
                try{
                    CacheDataManager.getInstance();
                    CacheDataManager.clearAppCacheFile(releasePath,myimagePath,picturePath,userPath);
                    msg.what = 1;
                }catch (Exception e){
                    e.printStackTrace();
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 清除缓存提示框
     */
    private void showClearCacheDialog() {
        // A new dialog is built for each tap and replaces the previous one in the field.
        clearCacheDialog = new MyDialog(SetActivity.this);
        clearCacheDialog.setTitleVisibitliy(false);
        clearCacheDialog.setContentText("确定是否清除缓存？");
        clearCacheDialog.setOk("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the clear, which shows its own loading dialog, then closes this
                // confirmation.
                clearAppCache();
                clearCacheDialog.dismiss();
            }
        });
        clearCacheDialog.setCancel("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCacheDialog.dismiss();
            }
        });
        clearCacheDialog.show();
    }

    // 注销
    private void logout() {
        // Local user info is removed before navigation, so the user stays logged out locally even
        // if the steps after it fail.
        UserAccountManager.getInstance().deleteLocalUserInfo();
        setLogoutOneFragment();
    }

    /**
     * 跳转登录页并关闭主页面
     *
     */
    public void setLogoutOneFragment() {
        // Any exception is only printed and skips the remaining steps, e.g. if finishing the main
        // screen throws, this activity stays open on top of the login screen.
        try {
            LoginActivity.start(this, TravelConstants.GoToActivity.GotoMainActivity);
            MainActivity.mainActivity.finish();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打分评价弹窗
     */
    private void showCommentShare(View view) {
        // When getNetType returns -1 a toast asks the user to check the network and no popup is
        // shown.
        if (NetUtil.getNetType(this) == -1) {
            ToastUtil.show("请检查网络连接");
        } else {
            // Exceptions from building or showing the popup are swallowed, so a failure leaves the
            // screen unchanged with no message.
            try {
                commentwindow = new CommentPopupWindow(this);
                commentwindow.setFocusable(true);
                commentwindow.initShow();
                commentwindow.show(view);
            } catch (Exception e) {
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time this screen is visible under
        // the same TAG.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }
}
