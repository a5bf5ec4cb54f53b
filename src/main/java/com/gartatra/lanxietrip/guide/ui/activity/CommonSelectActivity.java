/*
 * One picker screen for either country dialing codes or car brands, chosen by the "WHERE_TO_TAG"
 * extra. initData maps that tag to a title, a loader and the result code to send back. Each loader
 * posts a request and, on resultcode "0", maps the response into CommonBean items. It sorts them
 * with CommonComparator and hands them to setAdapter, which builds both adapters and wires the
 * click listeners. Both the main list and the search-result list end through setResult(String) and
 * finish. The side letter bar scrolls the main list once an adapter exists.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.AreaCodeBean;
import com.gartatra.lanxietrip.guide.model.CarBrandBean;
import com.gartatra.lanxietrip.guide.model.CommonBean;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.SideLetterBar;
import com.gartatra.lanxietrip.guide.ui.view.adapter.CommonSortAdapter;
import com.gartatra.lanxietrip.guide.ui.view.adapter.ResultListAdapter;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.CommonComparator;
import com.gartatra.lanxietrip.guide.utils.GsonImpl;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSelectActivity extends Activity implements View.OnClickListener {

    private String TAG = "CommonSelectActivity";

    private ContentLayout clContent;
    private ListView mListView;
    private SideLetterBar mLetterBar;
    private EditText searchBox;
    private ImageView clearBtn,backBtn;
    private ViewGroup emptyView;
    private ListView mResultListView;
    private TextView title_tv;
    private ResultListAdapter mResultAdapter;
    /**
     * Stays null until a load succeeds. The letter-bar listener checks for this.
     */
    private CommonSortAdapter mCityAdapter;

    private List<CommonBean> mAllCities;

    /**
     * 国家拨号区号，车辆品牌
     */
    private int whereTO = -1;

    private MyLoadingDialog loadingDialog;
    /**
     * The result code sent back with the chosen name, so the caller can tell which picker
     * answered, since every mode uses the same extra key.
     */
    private int resultcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.enterAnim(this);
        setContentView(R.layout.activity_common_select);
        StatusBarUtils
                .with(this)
                .setColor(Color.parseColor("#000000"))
                .init();

        // Defaults to -1. A missing or unknown tag falls through initData's default, so nothing
        // loads and the title is not set.
        whereTO = getIntent().getIntExtra("WHERE_TO_TAG",-1);
        initView();
        initData();
    }

    private void initData() {
        // Tags 1 and 3 both load area codes but return 8 and 16. Tag 2 loads brands and returns 2.
        switch (whereTO){
            case 1:
                resultcode = 8;
                title_tv.setText("选择国家");
                doLoadAreaCode();
                break;
            case 2:
                resultcode = 2;
                title_tv.setText("选择车辆品牌");
                doLoadCarBrand();
                break;
            case 3:
                resultcode = 16;
                title_tv.setText("选择国家");
                doLoadAreaCode();
                break;
            default:
                break;
        }
    }

    /**
     * Overloads Activity.setResult. The name always goes under "SELECT_CAR_BRAND_NAME_TAG", even
     * for countries, and resultcode tells the modes apart.
     */
    public void setResult(String name){
        Intent intent = new Intent();
        intent.putExtra("SELECT_CAR_BRAND_NAME_TAG",name);
        setResult(resultcode,intent);
    }

    private void initView() {

        loadingDialog = new MyLoadingDialog(this);
        clContent = (ContentLayout) findViewById(R.id.common_cl_content);
        title_tv = (TextView) findViewById(R.id.title_tv);
        mListView = (ListView) findViewById(R.id.listview_all_city);

        // The letter bar draws the touched letter into this overlay view.
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // mCityAdapter is set only after a list loads, so touching the letter bar before
                // that does nothing.
                if (mCityAdapter == null) {
                    return;
                }
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        searchBox = (EditText) findViewById(R.id.et_search);
        // The watcher uses clearBtn, emptyView and mResultListView, which are assigned below. That
        // works because it only runs on later edits, after initView has finished.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    clearBtn.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.VISIBLE);
                }
            }
        });

        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        backBtn = (ImageView) findViewById(R.id.back);

        clearBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * Runs after every successful load and replaces both adapters. Listeners are attached here
     * because they need the new mCityAdapter.
     */
    private void setAdapter(List<CommonBean> mAllCities) {
        mCityAdapter = new CommonSortAdapter(this, mAllCities,whereTO);
        mListView.setAdapter(mCityAdapter);

        // The search-result adapter starts with null data.
        mResultAdapter = new ResultListAdapter(this, null);
        mResultListView.setAdapter(mResultAdapter);

        setListener();
    }

    private void setListener() {
        // Picking a row in the sorted list returns its name and closes. onLocateClick does nothing
        // here.
        mCityAdapter.setOnCityClickListener(new CommonSortAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name) {
                setResult(name);
                finish();
            }

            @Override
            public void onLocateClick() {
            }
        });
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the name of the tapped search result and closes.
                setResult(mResultAdapter.getItem(position).getName());
                finish();
            }
        });
    }

    private void doLoadAreaCode(){
        clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        // The reload callback is re-registered on every call, so the failed layer's retry repeats
        // this same load.
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                doLoadAreaCode();
            }
        });

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Any exception while parsing or mapping, including JSONException, is caught
                    // here and shows the failed layer.
                    paraAreaCodeJson(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");

        // Function "232" with an empty username asks for the area-code list.
        httpRequest.addJSONParams("function", "232");
        httpRequest.addJSONParams("username", "");
        httpRequest.start();
    }

    private void doLoadCarBrand() {
        clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {doLoadCarBrand();}
        });

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    paraCarBrandJson(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");

        // Function "233" with empty brand and username asks for the brand list.
        httpRequest.addJSONParams("function", "233");
        httpRequest.addJSONParams("brand", "");
        httpRequest.addJSONParams("username", "");
        httpRequest.start();
    }

    /**
     * Checks resultcode first with org.json, then has GsonImpl parse the whole string into
     * AreaCodeBean.
     */
    private void paraAreaCodeJson(String result) throws JSONException{
        ArrayList<CommonBean> countrys = new ArrayList<>();
        JSONObject mainObj = new JSONObject(result);
        String resultcode = mainObj.getString("resultcode");
        if ("0".equals(resultcode)) {
            AreaCodeBean bean = GsonImpl.get().toObject(result, AreaCodeBean.class);
            for (AreaCodeBean.DataBean data : bean.getData()) {
                CommonBean countryInfo = new CommonBean();
                // Countries with an empty pinyin are dropped, because sorting and the letter index
                // rely on it. A null pinyin throws here, and onSuccess turns that into the failed
                // layer.
                if(data.getCountry_py().length() > 0){
                    countryInfo.setName(data.getCountry_cn());
                    countryInfo.setPinyin(data.getCountry_py());
                    countryInfo.setAreaCode(data.getArea_code());
                    countrys.add(countryInfo);
                }
            }
            // Sorted with CommonComparator before display, and the letter bar's positions come
            // from this same order.
            Collections.sort(countrys, new CommonComparator());

            setAdapter(countrys);
        } else {
            loadingDialog.dismiss();
        }

        // Runs for success and for a non-"0" resultcode alike, switching to content after 300 ms.
        // In the non-"0" case no adapter is set, so the list stays empty.
        clContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
            }
        }, 300);
    }

    private void paraCarBrandJson(String result)throws JSONException  {
        ArrayList<CommonBean> brands = new ArrayList<>();

        JSONObject mainObj = new JSONObject(result);
        String resultcode = mainObj.getString("resultcode");
        // Unlike area codes, brands are not filtered, so one with an empty key_py is still listed.
        if ("0".equals(resultcode)) {
            JSONArray jsonArray = mainObj.getJSONArray("data");
            Gson gson = new Gson();
            int arraySize = jsonArray.length();
            for (int i = 0; i < arraySize; i++) {
                // getString returns each array element as JSON text, which Gson then maps to
                // CarBrandBean.
                CarBrandBean carBrandBean = gson.fromJson(jsonArray.getString(i), CarBrandBean.class);
                CommonBean commonBean = new CommonBean();
                commonBean.setName(carBrandBean.getBrand());
                commonBean.setPinyin(carBrandBean.getKey_py());
                commonBean.setImageUrl(carBrandBean.getBrand_img());
                brands.add(commonBean);
            }
            // Sorted with CommonComparator, the same comparator used for countries.
            Collections.sort(brands, new CommonComparator());

            setAdapter(brands);
        } else {
            loadingDialog.dismiss();
        }

        // The same delayed switch to content as the area-code parser, also run when resultcode is
        // not "0".
        clContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
            }
        }, 300);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear:
                // Clearing the text also fires the watcher's empty branch. The three visibility
                // calls that follow set the same state directly.
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
            case R.id.back:
                finish();
                ActivityUtils.exitAnim(this);
                break;
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes with the same exit animation as the back button.
        super.onBackPressed();
        ActivityUtils.exitAnim(this);
    }
}
