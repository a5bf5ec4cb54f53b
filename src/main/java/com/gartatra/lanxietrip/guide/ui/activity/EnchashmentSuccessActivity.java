/*
 * Confirms a finished withdrawal and returns to MyMoneyActivity however the user leaves. The back
 * arrow, the finish button and the system back key all run the same onClick.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

/**
 * 提现成功：完成后回到余额页（余额页在 onResume 里重新加载余额）
 */
public class EnchashmentSuccessActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enchashment_success);
        StatusBarUtils.with(this)
                .setColor(Color.parseColor("#DCDCDC"))
                .init();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.finish_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view argument is ignored, which lets onBackPressed pass null. CLEAR_TOP with
        // SINGLE_TOP removes the activities above an existing MyMoneyActivity and delivers the
        // intent to that instance instead of creating a new one.
        Intent intent = new Intent(this, MyMoneyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        onClick(null);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EnchashmentSuccessActivity.class);
        context.startActivity(intent);
    }
}
