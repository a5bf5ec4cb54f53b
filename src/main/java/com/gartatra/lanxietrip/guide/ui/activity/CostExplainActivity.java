/*
 * Displays a title and a body text that arrive as intent extras, under a black status bar, and
 * closes when back is tapped. Callers should launch it through startActivity so that the extra
 * keys match the ones onCreate reads.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

/**
 * 说明页：标题和说明文字
 */
public class CostExplainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_explain);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.content_tv)).setText(getIntent().getStringExtra("content"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Packs the two strings under the keys "title" and "content". If either key is missing, the
     * matching text view receives a null extra.
     */
    public static void startActivity(Context context, String title, String content) {
        Intent intent = new Intent(context, CostExplainActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
}
