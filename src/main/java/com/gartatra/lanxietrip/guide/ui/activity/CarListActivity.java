/*
 * Shows the signed-in user's cars and sends each tap to the screen that matches the car's review
 * status. On every resume it posts a request. A success response (resultcode "0") replaces the
 * shared datas list, which the CarAdapter reads, and refreshes the list. On closing, it posts an
 * EventBus event so that subscribers can redraw their own layout.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.CarListInfo;
import com.gartatra.lanxietrip.guide.model.GuideHomeRefreshInfo;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.adapter.CarAdapter;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarListActivity extends Activity implements AdapterView.OnItemClickListener {

    private String TAG = "CarListActivity";
    /**
     * Sent as the "page" parameter. Nothing in this class changes it, so every load asks for page
     * 1.
     */
    private int page = 1;
    /**
     * The CarAdapter is given this same list object, so paraJson's in-place clear and add,
     * followed by notifyDataSetChanged, are what redraw the rows. Tap positions index straight
     * into it.
     */
    private List<CarListInfo> datas = new ArrayList<>();

    //view
    private ListView mListView;
    private ContentLayout clContent;
    private CarAdapter carAdapter;
    private ImageButton back_ib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car_info);
        StatusBarUtils
                .with(this)
                .setColor(Color.parseColor("#DCDCDC"))
                .init();
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, not only the first, so the list also refreshes on return from
        // the add, detail or review screens this activity starts.
        doLoadData();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        back_ib = findViewById(R.id.back_ib);
        back_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });
        clContent = findViewById(R.id.clContent);
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {doLoadData();}
        });


        mListView = findViewById(R.id.car_listview);
        carAdapter = new CarAdapter(this, datas);
        mListView.setAdapter(carAdapter);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to datas.size() is one past the last car. That row opens the add-car
        // flow with an empty CarListInfo and "0".
        if (position == datas.size()) {
            AddCarOneSteplActivity.start(this,new CarListInfo(),"0");
        } else {
            // Statuses "0" and "1" both open the detail screen, "2" opens the review-failed
            // screen, and any other status does nothing.
            String car_statu = datas.get(position).getStatus();
            if ("0".equals(car_statu)) {
                CarDetailActivity.start(this, getIsShowDeleteBtn(), datas.get(position));
            } else if ("1".equals(car_statu)) {
                CarDetailActivity.start(this, getIsShowDeleteBtn(), datas.get(position));
            } else if("2".equals(car_statu)){
                CarInspectreviewFailActivity.startActivity(this,datas.get(position));
            }
        }
    }

    private void doLoadData() {
        // The full-screen loading layer appears only while no cars are shown, so a reload on
        // resume keeps the old rows visible until new data arrives.
        if (datas.size() <= 0)
            clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    // Only resultcode "0" counts as success. Any other code, a missing key or an
                    // exception from paraJson shows the failed layer, whose reload button calls
                    // doLoadData again.
                    if ("0".equals(resultcode)) {
                        paraJson(result);
                    } else {
                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "247");
        httpRequest.addJSONParams("page", page + "");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * 审核通过（状态为0）的车辆多于一辆时返回true，显示删除按钮
     **/
    private boolean getIsShowDeleteBtn() {
        boolean isShowDeleteBtn = true;
        int car_pass_count = 0;
        for (CarListInfo info : datas) {
            if ("0".equals(info.getStatus())) {
                car_pass_count++;
            }
        }
        // With statuses "0","1","0" the count is 2, so the button is shown. With "0","1" the count
        // is 1 and it is hidden.
        if (car_pass_count <= 1) {
            isShowDeleteBtn = false;
        }

        return isShowDeleteBtn;
    }

    private void paraJson(JSONObject result) throws Exception {
        // Switches to content before parsing. If a later line throws, the caller's catch switches
        // to the failed layer instead.
        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        JSONArray commentArray = result.getJSONArray("data");
        Gson gson = new Gson();
        // The old rows are cleared only when the response has at least one car, so an empty "data"
        // array leaves the previous list on screen.
        if (commentArray.length() > 0) {
            datas.clear();
        }
        for (int i = 0; i < commentArray.length(); i++) {
            CarListInfo info = gson.fromJson(commentArray.getJSONObject(i).toString(), CarListInfo.class);
            datas.add(info);
        }
        carAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Layout value 2 is set on the event before it is posted to the default EventBus.
        GuideHomeRefreshInfo info = new GuideHomeRefreshInfo();
        info.setRefresh_layout(2);
        EventBus.getDefault().post(info);
    }

    /**
     * Opens this screen with no extras, as a plain start rather than for a result.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CarListActivity.class);
        context.startActivity(intent);
    }
}
