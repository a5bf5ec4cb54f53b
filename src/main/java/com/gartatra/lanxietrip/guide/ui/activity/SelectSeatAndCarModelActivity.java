/*
 * Loads the car models for the brand passed in the launching intent with a POST request, shows
 * them in a list and hands the tapped model back to the caller. onCreate reads the launch type and
 * brand, initView wires the views, and initData starts the load only for types 1 and 2. A
 * successful response is parsed into dataList, which the adapter and the click handler both index
 * by position, while ContentLayout switches between the loading, failed and content layers. A tap
 * either posts a new CarTypeBean carrying the model through EventBus (type 2) or returns it as an
 * intent result with resultcode.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.CarTypeBean;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车辆型号
 */
public class SelectSeatAndCarModelActivity extends Activity implements AdapterView.OnItemClickListener{
    /**启动页面类型*/
    private int type;
    private TextView title;
    private ListView mListView ;
    private ImageView back;
    /**
     * Result code handed to setResult; initData sets it to 4 for types 1 and 2, otherwise it keeps
     * its default of 0.
     */
    private int resultcode;
    private List<CarTypeBean> dataList=new ArrayList<>();
    private String carBrandName;
    private ContentLayout cl_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.enterAnim(this);
        setContentView(R.layout.activity_select_seat_and_car_model);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent, which matches no case in initView or initData,
        // so nothing loads and the title is left as the layout sets it.
        type = intent.getIntExtra("WHRER_TO_TYPE", -1);
        carBrandName = intent.getStringExtra("carBrandName");
        initView();
        initData();
    }

    private void initData() {
        switch (type){
            case 1:
            case 2:
                resultcode=4;
                doLoadCarType();
                break;
        }

    }

    private void doLoadCarType() {
        // Show the loading layer and register this method as the reload callback, so a retry from
        // the failed layer runs the whole request again.
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                doLoadCarType();
            }
        });
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Any exception while parsing, such as a missing key or a malformed entry, is
                    // turned into the failed layer instead of escaping the callback.
                    paraCarTypeJson(result);
                }catch (Exception e){
                    e.printStackTrace();
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        // Request body fields; the brand comes from the intent and may be null if the extra was
        // not supplied.
        httpRequest.addJSONParams("function", "233");
        httpRequest.addJSONParams("brand",carBrandName);
        httpRequest.addJSONParams("username", "");
        httpRequest.start();

    }

    private void paraCarTypeJson(JSONObject result) throws JSONException {
        // Server status string, separate from the resultcode field; only "0" fills the list.
        String resultcode = result.getString("resultcode");
        if ("0".equals(resultcode)){
            JSONArray array = result.getJSONArray("data");
            Gson gson = new Gson();
            int length = array.length();
            for (int i=0;i<length;i++){
                // Each array element is read back as a JSON string and mapped onto CarTypeBean by
                // Gson.
                CarTypeBean carTypeBean = gson.fromJson(array.getString(i),CarTypeBean.class);
                dataList.add(carTypeBean);
            }
            setAdapter();
        }
        // The content layer is shown after 300 ms even when the status is not "0", so such a reply
        // shows an empty list rather than the failed layer.
        cl_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            }
        },300);
    }

    private void setAdapter() {
        mListView.setAdapter(new MyBaseAdapter());
    }


    private void initView() {
        title = (TextView) findViewById(R.id.title_tv);
        switch (type){
            case 1:
            case 2:
                title.setText("选择车辆型号");
                break;
            default:break;
        }
        mListView = (ListView)findViewById(R.id.listview);
        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        mListView.setOnItemClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes dataList directly, which matches the adapter since it renders
        // dataList in the same order.
        String selectItem = dataList.get(position).getModel();
        if(type==2){
            CarTypeBean carTypeBean = new CarTypeBean();
            carTypeBean.setModel(selectItem);
            // Only the model name is copied into a fresh bean before posting; finish() runs
            // without setResult, so a caller waiting on a result gets RESULT_CANCELED.
            EventBus.getDefault().post(carTypeBean);
            finish();
        }else {
            setResult(selectItem);
        }
    }

    public void setResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("SELECT_RESULT_ITEM_TAG", result);
        // Calls the framework setResult(int, Intent) with the code chosen in initData and the
        // model under "SELECT_RESULT_ITEM_TAG".
        setResult(resultcode, intent);
        finish();
        ActivityUtils.exitAnim(this);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.exitAnim(this);
    }

    private class MyBaseAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Reuses recycled rows: a new row is inflated and its holder stored as the tag only
            // when no convertView is supplied.
            if (view==null){
                viewHolder=new ViewHolder();
                view = LayoutInflater.from(SelectSeatAndCarModelActivity.this).inflate(R.layout.item_seat_carmodel_layout, viewGroup, false);
                viewHolder.contentTV = (TextView) view.findViewById(R.id.content);
                view.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) view.getTag();
            }
            viewHolder.contentTV.setText(dataList.get(i).getModel());
            return view;
        }

        class ViewHolder{
            private TextView contentTV;
        }
    }
}
