/*
 * Shows why a car failed review, using the remark of the CarListInfo passed in the intent. The
 * user can close the page, or open AddCarOneSteplActivity with the same car and the argument "1"
 * to edit its data.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.CarListInfo;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

public class CarInspectreviewFailActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private String TAG="CarInspectreviewFailActivity";
    private TextView fail_reason_tv;
    private TextView edit_data_tv;
    private CarListInfo carListInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_inspectreview_fail);
        StatusBarUtils.with(this)
                .setColor(Color.parseColor("#DCDCDC"))
                .init();//修改状态栏颜色
        // The key "carListInfo" must match the one written in startActivity below, and initView
        // needs a non-null record because it reads the remark.
        carListInfo= (CarListInfo) getIntent().getSerializableExtra("carListInfo");
        initView();
    }

    private void initView() {
        back=findViewById(R.id.back);
        back.setOnClickListener(this);

        fail_reason_tv=findViewById(R.id.fail_reason_tv);
        fail_reason_tv.setText(carListInfo.getRemark());

        edit_data_tv=findViewById(R.id.edit_data_tv);
        edit_data_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.edit_data_tv:
                // The same record is handed on, and this page stays open underneath.
                AddCarOneSteplActivity.start(this,carListInfo,"1");
                break;
        }
    }

    public static void startActivity(Context context, CarListInfo carListInfo){
        Intent intent=new Intent(context,CarInspectreviewFailActivity.class);
        intent.putExtra("carListInfo",carListInfo);
        context.startActivity(intent);
    }
}
