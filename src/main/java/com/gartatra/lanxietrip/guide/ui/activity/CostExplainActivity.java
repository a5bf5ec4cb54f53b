package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;

/**
 * 说明页：标题和（可含 HTML 的）说明文字
 */
public class CostExplainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_explain);
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        String content = getIntent().getStringExtra("content");
        ((TextView) findViewById(R.id.content_tv)).setText(content == null ? "" : Html.fromHtml(content));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void startActivity(Context context, String title, String content) {
        Intent intent = new Intent(context, CostExplainActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
}
