/*
 * Shows withdrawal records fetched with request 231: either all of them, or only the one matching
 * the link_key extra. doLoadData switches the ContentLayout to its loading layer, posts the
 * request and fills datas with the raw JSON objects. It then picks the content, empty or failure
 * layer from the outcome. The inner OrderAdapter reads datas directly and turns each object into a
 * title, a status line and a time line.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录（231）：link_key 为空时列出全部提现，否则只列出这一笔
 */
public class EnchashmentOrderActivity extends Activity {

    private ContentLayout clContent;
    private ListView order_listview;
    private List<JSONObject> datas = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * Holds null when the extra is absent; doLoadData then sends an empty string.
     */
    private String link_key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enchashment_order);
        StatusBarUtils.with(this)
                .setColor(Color.parseColor("#DCDCDC"))
                .init();
        link_key = getIntent().getStringExtra("link_key");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clContent = findViewById(R.id.clContent);
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                doLoadData();
            }
        });
        order_listview = findViewById(R.id.order_listview);
        adapter = new OrderAdapter();
        order_listview.setAdapter(adapter);
        // Loads once here, not in onResume; later loads come only from the ContentLayout reload
        // callback.
        doLoadData();
    }

    private void doLoadData() {
        clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        JSONArray array = result.getJSONArray("data");
                        // Old rows are dropped only after a successful response, so a failed
                        // reload leaves the previous data in datas behind the failure layer.
                        datas.clear();
                        for (int i = 0; i < array.length(); i++) {
                            datas.add(array.getJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();
                        // An empty array still counts as success: it sets the empty text and shows
                        // the empty layer rather than the failure layer.
                        if (datas.size() > 0) {
                            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                        } else {
                            clContent.setEmptyText("暂无提现记录~");
                            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
                        }
                    } else {
                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "231");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("link_key", link_key == null ? "" : link_key);
        httpRequest.start();
    }

    /**
     * Adapter over the activity's datas list. Item ids are plain positions, and each row is
     * inflated once and then reused through convertView.
     */
    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(EnchashmentOrderActivity.this)
                        .inflate(R.layout.item_enchashment_order_layout, parent, false);
            }
            JSONObject item = datas.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.order_title_tv);
            TextView status = (TextView) convertView.findViewById(R.id.order_status_tv);
            TextView time = (TextView) convertView.findViewById(R.id.order_time_tv);
            // optString returns an empty string for a missing key, so an absent field prints as
            // blank. For example, amount "100", description "X" and account "Y" give "提现¥100
            // X(Y)".
            title.setText("提现¥" + item.optString("amount") + "  " + item.optString("withdrawal_description")
                    + "(" + item.optString("withdrawal_account") + ")");
            String statusText;
            // Status "1" means the money arrived. "2" means failure, with the remark appended
            // after a colon when it is non-empty. Every other value, including a missing one,
            // shows as processing.
            if ("1".equals(item.optString("status"))) {
                statusText = "已到账";
            } else if ("2".equals(item.optString("status"))) {
                statusText = "提现失败";
                if (!TextUtil.isEmpty(item.optString("remark"))) {
                    statusText += "：" + item.optString("remark");
                }
            } else {
                statusText = "处理中";
            }
            status.setText(statusText);
            // Joins indate with the record's own link_key, shown as the withdrawal serial number.
            time.setText(item.optString("indate") + " (提现流水号：" + item.optString("link_key") + ")");
            return convertView;
        }
    }

    /**
     * Pass null or an empty string to list every withdrawal, or a record's link_key to show only
     * that one.
     */
    public static void start(Context context, String link_key) {
        Intent intent = new Intent(context, EnchashmentOrderActivity.class);
        intent.putExtra("link_key", link_key);
        context.startActivity(intent);
    }
}
