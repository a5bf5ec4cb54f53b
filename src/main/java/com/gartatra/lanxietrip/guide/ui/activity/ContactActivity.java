/*
 * Shows a static contact page under a black status bar. Its only interaction is the back button,
 * whose click finishes the activity and then runs the shared exit animation from ActivityUtils.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

/**
 * 联系我们
 */
public class ContactActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back id is handled; a click from any other view falls through the switch and
        // does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                ActivityUtils.exitAnim(this);
                break;
        }
    }
}
