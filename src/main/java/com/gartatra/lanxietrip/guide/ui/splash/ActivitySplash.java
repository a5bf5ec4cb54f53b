/*
 * Routes the launch by login state: a logged-in user goes straight to MainActivity, and anyone
 * else goes to LoginActivity with the target to open afterwards.
 */
package com.gartatra.lanxietrip.guide.ui.splash;

import android.app.Activity;
import android.os.Bundle;

import com.gartatra.lanxietrip.guide.control.TravelConstants;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.ui.activity.LoginActivity;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;

/**
 * 启动页：已登录进入首页，否则进入登录页（登录后再进入首页）
 */
public class ActivitySplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserAccountManager.getInstance().isLogin()) {
            MainActivity.start(this);
        } else {
            LoginActivity.start(this, TravelConstants.GoToActivity.GotoMainActivity);
        }
        // Finishes at once, so the splash screen shows no UI of its own and is not left in the
        // back stack.
        finish();
    }
}
