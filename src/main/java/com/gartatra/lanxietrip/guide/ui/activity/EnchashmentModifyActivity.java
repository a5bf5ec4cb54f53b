/*
 * Lists the user's saved withdrawal accounts, fetched with request 226, and opens
 * EnchashmentManagerActivity in edit mode for the tapped one. doLoadData clears datas, refills it
 * from the response and then notifies EnchashmentWayAdapter. Loading runs in onResume, so the list
 * loads on first show and refreshes after returning from the editor. The ContentLayout reload
 * callback retries the same request.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.EnchashmentInfo;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.adapter.EnchashmentWayAdapter;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改提现方式：列出已填写的提现方式（226），点击进入修改（EnchashmentManagerActivity，227）
 */
public class EnchashmentModifyActivity extends Activity implements AdapterView.OnItemClickListener {

    private ContentLayout clContent;
    private ListView enchashment_listview;
    private EnchashmentWayAdapter adapter;
    /**
     * The same instance was handed to the adapter. doLoadData mutates it in place and follows each
     * change with notifyDataSetChanged.
     */
    private List<EnchashmentInfo> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enchashment_modify);
        StatusBarUtils.with(this)
                .setColor(Color.parseColor("#DCDCDC"))
                .init();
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
        enchashment_listview = findViewById(R.id.enchashment_listview);
        adapter = new EnchashmentWayAdapter(this, datas);
        enchashment_listview.setAdapter(adapter);
        enchashment_listview.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        doLoadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns the server category back into the editor's wayType: "0" opens as 1, "2" as 0 and
        // "1" as 2, always with mode 1 and the tapped info. An unknown category does nothing.
        EnchashmentInfo info = datas.get(position);
        // 与 EnchashmentWayActivity 相同的对应关系：0 银行卡, 1 支付宝, 2 微信
        if ("0".equals(info.getCategory())) {
            EnchashmentManagerActivity.start(this, 1, 1, info);
        } else if ("2".equals(info.getCategory())) {
            EnchashmentManagerActivity.start(this, 0, 1, info);
        } else if ("1".equals(info.getCategory())) {
            EnchashmentManagerActivity.start(this, 2, 1, info);
        }
    }

    private void doLoadData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The content layer is shown before parsing starts; if an element then fails,
                    // the catch switches to the failure layer. Gson converts each array element
                    // through its JSON text into an EnchashmentInfo.
                    if ("0".equals(result.getString("resultcode"))) {
                        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                        JSONArray array = result.getJSONArray("data");
                        Gson gson = new Gson();
                        // Clearing right before the refill stops repeated onResume loads from
                        // stacking duplicate entries.
                        datas.clear();
                        for (int i = 0; i < array.length(); i++) {
                            datas.add(gson.fromJson(array.getJSONObject(i).toString(), EnchashmentInfo.class));
                        }
                        adapter.notifyDataSetChanged();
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
                // A network failure and a non-zero resultcode both show the failure layer, from
                // which the reload callback can retry.
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "226");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * Takes no extras; request 226 selects the list by the current user name alone.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EnchashmentModifyActivity.class);
        context.startActivity(intent);
    }
}
