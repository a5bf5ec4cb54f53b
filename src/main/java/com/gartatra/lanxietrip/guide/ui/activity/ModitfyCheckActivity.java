/*
 * Shows a modify-check confirmation page whose confirm text closes it, first opening the main
 * screen when the page was entered with enterType 1; the two start methods differ only in whether
 * they set that extra.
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
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

/**
 * 修改检查确认
 */
public class ModitfyCheckActivity extends Activity {

    private TextView sure_tv;

    /**
     * Stays -1 when the intent carries no enterType, as with start(Context); only 1 changes what
     * confirming does.
     */
    private int enterType = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moditfy_check);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();

        enterType = getIntent().getIntExtra("enterType", -1);

        initView();
    }

    private void initView(){
        sure_tv = (TextView) findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the main screen comes before finish, and finish runs in both cases, so
                // the page always closes.
                if(enterType == 1)
                    MainActivity.start(ModitfyCheckActivity.this);
                finish();
            }
        });

    }
    /**
     *  进入修改检查确认页面
     *  @param  context 上下文
     * **/
    public static void start(Context context){
        Intent intent = new Intent(context,ModitfyCheckActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context,int type){
        Intent intent = new Intent(context,ModitfyCheckActivity.class);
        // Stores the fixed value 1, the only value the click handler checks.
        intent.putExtra("enterType",1);
        context.startActivity(intent);
    }
}
