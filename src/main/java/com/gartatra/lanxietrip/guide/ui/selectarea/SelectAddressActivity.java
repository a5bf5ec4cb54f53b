/*
 * Lets the user pick one or more cities and hands the picks back through an EventBus event before
 * closing. Cities are found either by drilling through a horizontal list of "chau" entries, a
 * country list and a paged city list, or by keyword search. The three-level tree comes from
 * request function 301 and is cached under "SELECT_DESTINATION_LABEL". Each chau and country entry
 * keeps its children as JSON text that the next level parses when it is opened. Picks live in two
 * parallel structures: citedList, the names shown in the chip row, and countrycityList, the beans
 * that selectNext posts inside a ServiceAreaBean. Tapping a city, in the browse list or the search
 * results, toggles it and then calls selectNext, so one tap closes the screen whenever at least
 * one city is picked afterwards.
 */
package com.gartatra.lanxietrip.guide.ui.selectarea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.http.base.HttpRequests;
import com.gartatra.lanxietrip.guide.model.CountryCityBean;
import com.gartatra.lanxietrip.guide.model.SelectAreaInfo;
import com.gartatra.lanxietrip.guide.model.ServiceAreaBean;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.HorizontalListView;
import com.gartatra.lanxietrip.guide.ui.view.HorizontalListViews;
import com.gartatra.lanxietrip.guide.ui.view.SideLetterBar;
import com.gartatra.lanxietrip.guide.ui.view.adapter.CountryAdapter;
import com.gartatra.lanxietrip.guide.ui.view.adapter.SelectCCCityAdapter_;
import com.gartatra.lanxietrip.guide.ui.view.adapter.SelectCCountryAdapter;
import com.gartatra.lanxietrip.guide.ui.view.adapter.SelectChauAdapter;
import com.gartatra.lanxietrip.guide.ui.view.adapter.SelectedCityAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.CountryComparator;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.Util;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择家乡/居住地城市
 */
public class SelectAddressActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "SelectAddressActivity";
    /**
     * Result code that onActivityResult accepts; it is compared against resultCode, not
     * requestCode.
     */
    private static final int SEARCH_CITY_RESULT = 12;


    private LinearLayout one_ll,select_next_layout;
    private ContentLayout clContent,search_clcontent;
    private EditText search_et;
    private TextView search_cancel_tv, search_tv,country_name_tv;
    private LinearLayout search_ll, search_result_ll;
    private ListView mListView;
    private SideLetterBar mLetterBar;

    private View signle_item_view;
    private TextView signle_item_name, signle_item_nam_en;
    private ImageView signle_item_text_icon;

    /**
     * Top-level entries of the cached tree; each entry's data field holds its country array as
     * JSON text.
     */
    List<SelectAreaInfo> chauList = new ArrayList<SelectAreaInfo>();
    /**
     * Countries of the chau at chau_posiiton, minus those whose city array is "[]";
     * country_position and getChauPoistion index into this filtered list.
     */
    List<SelectAreaInfo> countryList = new ArrayList<SelectAreaInfo>();
    /**
     * Cities of the current country, first taken from the cached tree and then extended page by
     * page by intiMoreCity; each entry's isselect flag drives the ticked state in the city
     * adapter.
     */
    public List<SelectAreaInfo> cityList = new ArrayList<SelectAreaInfo>();
    /**
     * Names of picked cities, newest at index 0, backing the chip row and the count text; browse
     * picks are stored by getName and search picks by getName_cn.
     */
    List<String> citedList = new ArrayList<String>();
    /**
     * Beans posted by selectNext. Only picks made on this screen add to it, so cities passed in
     * through the intent or returned to onActivityResult go into citedList alone.
     */
    List<CountryCityBean> countrycityList = new ArrayList<CountryCityBean>();

    SelectChauAdapter chauAdapter;
    SelectCCountryAdapter countryAdapter;
    SelectCCCityAdapter_ cityAdapter;
    SelectedCityAdapter citedAdapter;

    private ListView listview_city;
    private ListView listview_country;
    private HorizontalListView listview_chau;
    private HorizontalListViews listview_cityselected;
    private TextView select_count;
    private LinearLayout select_next;

    private ImageView serach_city;
    private ImageView back;
    /**
     * Raw JSON of the cached tree; each method that needs it reads it again from CacheDataManager.
     */
    private String cacheJson = "";
    /**
     * Names of the current chau and country, sent as region and country when loading more cities;
     * strCountry is also stored as the country of each browse pick.
     */
    private String strChau = "";
    private String strCountry = "";
    /**
     * Page last requested for the current country; initCity resets it to 1 and intiMoreCity raises
     * it before each request.
     */
    private int cityPageCount = 2;
    private int enterType = -1;
    private String username = "";
    /**
     * Cities handed in through the intent. setSelect ticks new city rows against it, and
     * nextIsShow empties it once citedList becomes empty.
     */
    ArrayList<String> selectCitedList = new ArrayList<>();
    private String selectCountry = "";
    private UserInfo userInfo;
    /**
     * Indexes into chauList and countryList for the current browse position; getChauPoistion sets
     * them before the tree is shown, and list clicks set them afterwards.
     */
    private int chau_posiiton = 0;
    private int country_position = 0;

    /**
     * Adapter for a search with several results, built by refreshView; it stays null until the
     * first such search, which is why the letter bar callback checks it.
     */
    private CountryAdapter mCityAdapter;
    /**
     * Search results from function 315, sorted by CountryComparator; cleared before each new
     * search.
     */
    private List<SelectAreaInfo> mAllCities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        userInfo = UserAccountManager.getInstance().getUserInfo();
        Intent intent = getIntent();
        enterType = intent.getIntExtra("enterType",-1);
        username = intent.getStringExtra("username");
        selectCitedList = intent.getStringArrayListExtra("selectCitedList");
        // 部分入口不传已选城市
        if(selectCitedList==null){
            selectCitedList = new ArrayList<>();
        }
        selectCountry = intent.getStringExtra("selectCountry");
        // The lookup runs before initView so that paraJson opens on the passed-in country. It
        // reads the cache, so when no parsable tree is cached the exception is caught and both
        // positions stay 0.
        if(selectCitedList.size()>0){
            getChauPoistion(selectCountry);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        // 初始化搜索界面
        one_ll = (LinearLayout)findViewById(R.id.one_ll);
        clContent = (ContentLayout)findViewById(R.id.clContent);
        search_ll = (LinearLayout)findViewById(R.id.search_ll);
        search_clcontent = (ContentLayout)findViewById(R.id.search_clcontent);
        search_tv = (TextView)findViewById(R.id.search_tv);
        search_result_ll = (LinearLayout)findViewById(R.id.search_result_ll);
        search_cancel_tv = (TextView)findViewById(R.id.search_cancel_tv);
        country_name_tv = (TextView)findViewById(R.id.country_name_tv);

        search_cancel_tv.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        // 搜索输入框
        search_et = (EditText)findViewById(R.id.search_et);
        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-up, so one press of Enter starts one search; the keyboard is
                // hidden before the request goes out.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i(TAG,"onKey");
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                // Consumes both the down and up Enter events, so the key never reaches the
                // EditText.
                return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });



        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView tvLetterOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(tvLetterOverlay);
        // Jumps the search result list to the first row of the touched letter, as reported by
        // CountryAdapter.getLetterPosition.
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // No adapter exists until a search with more than one result has run.
                if (mCityAdapter == null) {
                    return;
                }
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        // 只有一个城市的view
        signle_item_view = findViewById(R.id.signle_item_view);
        // These views show a search that returned exactly one city; the icon toggles that city
        // through onClick.
        signle_item_name = (TextView)signle_item_view.findViewById(R.id.signle_item_name);
        signle_item_nam_en = (TextView)signle_item_view.findViewById(R.id.signle_item_name_en);
        signle_item_text_icon = (ImageView)signle_item_view.findViewById(R.id.signle_item_text_icon);
        signle_item_text_icon.setOnClickListener(this);


        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title_tv = (TextView)findViewById(R.id.title_tv);
        if(enterType==2||enterType==4){
            title_tv.setText("选择居住地");
        }else{
            title_tv.setText("选择家乡");
        }
        select_next_layout = (LinearLayout)findViewById(R.id.select_next_layout);
        select_next = (LinearLayout)findViewById(R.id.select_next);
        select_next.setOnClickListener(this);
        select_count = (TextView)findViewById(R.id.select_count);
        listview_chau = (HorizontalListView)findViewById(R.id.listview_chau);
        listview_country = (ListView) findViewById(R.id.listview_country);
        listview_city = (ListView) findViewById(R.id.listview_city);
        listview_cityselected = (HorizontalListViews)findViewById(R.id.listview_cityselected);
        // Each adapter wraps a list field that is later cleared and refilled in place, never
        // replaced.
        chauAdapter = new SelectChauAdapter(this, chauList);
        listview_chau.setAdapter(chauAdapter);
        countryAdapter = new SelectCCountryAdapter(this, countryList);
        listview_country.setAdapter(countryAdapter);
        listview_country.setDividerHeight(0);
        cityAdapter = new SelectCCCityAdapter_(this, cityList);
        listview_city.setAdapter(cityAdapter);

        // 初始化已选
        citedList.addAll(selectCitedList);
        // citedList starts as a copy of the intent list, and the two diverge as the user adds and
        // removes cities.
        citedAdapter = new SelectedCityAdapter(this, citedList);
        listview_cityselected.setAdapter(citedAdapter);

        // Choosing a chau rebuilds the country list and shows the first country's cities. JSON
        // errors are printed, and the lists stay as far as they were filled.
        listview_chau.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    chau_posiiton = position;
                    initCountry(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // Choosing a country reloads its cities from the cached tree and restarts paging.
        listview_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    country_position = position;
                    initCity(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // A tap toggles the city and then calls selectNext. That closes the screen if any city is
        // picked afterwards, and shows a toast if none is.
        listview_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                initSelectedCity(position);
                selectNext();
            }
        });

        // Loads the next page only when scrolling stops with the last row visible; with no network
        // (getNetType returning -1) it shows a toast instead.
        listview_city.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:

                        break;
                    case SCROLL_STATE_IDLE:
                        if(NetUtil.getNetType(SelectAddressActivity.this)==-1){
                            ToastUtil.show("请检查网络连接");
                        }else{
                            //判断滚动到底部
                            if (view.getLastVisiblePosition() ==  (view.getCount() - 1)) {
                                intiMoreCity();
                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:

                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // Removing a chip unticks the matching browse row (matched by getName), drops the name and
        // its bean, and updates the count bar. Unlike a row tap, it does not close the screen.
        listview_cityselected.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String city = citedList.get(position);
                for(int i = 0;i<cityList.size();i++){
                    SelectAreaInfo info = cityList.get(i);
                    if(city.equals(info.getName())){
                        info.setIsselect(false);
                        cityAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                for(int i = 0;i<citedList.size();i++){
                    String citedcity = citedList.get(i);
                    if(citedcity.equals(city)){
                        citedList.remove(position);
                    }
                }
                // Removes every bean for this city, including any recorded twice.
                deleteCountryCity(city);
                citedAdapter.setSelectItem(position);
                nextIsShow();
            }
        });

        // With a cached tree, the screen is built from it at once and no request is made; only an
        // empty cache triggers function 301. The content layer is switched 200 ms later.
        cacheJson = CacheDataManager.getInstance().getData("SELECT_DESTINATION_LABEL");
        if(TextUtil.isEmpty(cacheJson)){
            initSelectDestination();
        }else{
            paraJson();
            clContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                }
            }, 200);
        }


        // 加载失败后点击重试按钮
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // Retry runs the same request as the first load.
                initSelectDestination();
            }
        });

    }

    /**
     * Requests the next page of cities for strChau and strCountry. cityPageCount is raised before
     * the request and stays raised if it fails. Example: after initCity sets it to 1, the first
     * call sends page "2". This uses the logged-in account name, whereas the first load uses the
     * username extra.
     */
    private void intiMoreCity() {
        cityPageCount++;
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Only resultcode "0" appends rows; any other code is ignored without a
                    // message.
                    if ("0".equals(result.getString("resultcode"))) {
                        paraMoreCityJson(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "301");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("region", strChau);
        httpRequest.addJSONParams("country", strCountry);
        httpRequest.addJSONParams("page", "" + cityPageCount);
        httpRequest.start();
    }

    /**
     * Reads the reply as the same tree shape and takes data[0].data[0].data, the first chau's
     * first country, appending those cities to cityList and ticking any named in selectCitedList.
     * An empty array at either outer level makes getJSONObject(0) throw, and the caller catches
     * it.
     */
    private void paraMoreCityJson(JSONObject result) throws Exception {
        JSONArray dataArr = result.getJSONArray("data");

        JSONObject chauObj = dataArr.getJSONObject(0);
        JSONArray chauArr = chauObj.getJSONArray("data");

        JSONObject countryObj = chauArr.getJSONObject(0);
        JSONArray countryArr = countryObj.getJSONArray("data");
        for (int i = 0; i < countryArr.length(); i++) {
            JSONObject cityObj = countryArr.getJSONObject(i);
            SelectAreaInfo info = new SelectAreaInfo();
            info.setName(cityObj.getString("name"));
            info.setName_cn(cityObj.getString("name_cn"));
            info.setName_en(cityObj.getString("name_en"));
            info.setImage(cityObj.getString("image"));
            setSelect(info);
            cityList.add(info);
        }
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Fills chauList from the cached tree and opens the saved position: initCountry shows the
     * chau's first country, then initCity switches to country_position. Any parse error is printed
     * and leaves the lists empty or partly filled.
     */
    private void paraJson() {
        cacheJson = CacheDataManager.getInstance().getData("SELECT_DESTINATION_LABEL");
        try {
            JSONObject object = new JSONObject(cacheJson);
            JSONArray dataArr = object.getJSONArray("data");
            int length = dataArr.length();
            for (int i = 0; i < length; i++) {
                JSONObject cacheObj2 = dataArr.getJSONObject(i);
                SelectAreaInfo info = new SelectAreaInfo();
                info.setName(cacheObj2.getString("name"));
                // getString on an array value returns its JSON text, which initCountry parses
                // again with new JSONArray.
                info.setData(cacheObj2.getString("data"));
                chauList.add(info);
            }
            // initCountry, called next, reselects the item at chau_posiiton.
            chauAdapter.setSelectItem(0);
            initCountry(chau_posiiton);
            // Needed because initCountry always opens country 0; this moves to the restored
            // country.
            initCity(country_position);
            listview_chau.setSelection(chau_posiiton);
            listview_country.setSelection(country_position);
            // The test uses selectCitedList, the list passed in, while the count shows citedList,
            // which is still a copy of it at this point.
            if(selectCitedList.size()>0){
                select_next_layout.setVisibility(View.VISIBLE);
                select_count.setText("已选"+citedList.size()+"个城市");
            }else{
                select_next_layout.setVisibility(View.GONE);
                selectCitedList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the chosen chau's country array and then opens the first remaining country. It throws
     * JSONException on bad data after countryList has already been cleared.
     */
    private void initCountry(int position) throws JSONException {
        chauAdapter.setSelectItem(position);
        String countryStr = chauList.get(position).getData();
        strChau = chauList.get(position).getName();
        countryList.clear();
        JSONArray countryArr = new JSONArray(countryStr);
        for (int i = 0; i < countryArr.length(); i++) {
            JSONObject countryObj = countryArr.getJSONObject(i);
            SelectAreaInfo info = new SelectAreaInfo();
            info.setName(countryObj.getString("name"));
            info.setData(countryObj.getString("data"));
            // getString returns "[]" for an empty array, so countries without cities are dropped,
            // keeping countryList in step with the count in getChauPoistion.
            if(!"[]".equals(info.getData())){
                countryList.add(info);
            }
        }
        countryAdapter.setSelectItem(0);
        initCity(0);
    }

    private void initCity(int position) throws JSONException {
        // Reset so that the next intiMoreCity call requests page 2 for this country.
        cityPageCount = 1;
        countryAdapter.setSelectItem(position);
        cityList.clear();
        // With an empty countryList, the city list is cleared and the method returns, so position
        // 0 never indexes into an empty list.
        if (countryList.size() == 0) {
            cityAdapter.notifyDataSetChanged();
            return;
        }
        String cityStr = countryList.get(position).getData();
        strCountry = countryList.get(position).getName();
        JSONArray cityArr = new JSONArray(cityStr);
        for (int i = 0; i < cityArr.length(); i++) {
            JSONObject cityObj = cityArr.getJSONObject(i);
            SelectAreaInfo info = new SelectAreaInfo();
            info.setName(cityObj.getString("name"));
            info.setName_cn(cityObj.getString("name_cn"));
            info.setName_en(cityObj.getString("name_en"));
            info.setImage(cityObj.getString("image"));
            // Ticks only cities named in selectCitedList; cities picked earlier on this screen are
            // only in citedList, so reopening their country shows them unticked.
            setSelect(info);
            cityList.add(info);
        }
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the city at position in cityList. Unticking removes it by name from citedList and
     * countrycityList. Ticking inserts it at index 0 of citedList and records a bean with
     * strCountry and the current positions, unless the name is already listed; then no bean is
     * added. Example: ticking X when citedList is [A] gives [X, A]. Setting the adapter again
     * makes the chip row redraw the changed list.
     */
    private void initSelectedCity(int position) {
        SelectAreaInfo info = cityList.get(position);
        if (info.isselect()) {
            info.setIsselect(false);
            cityAdapter.notifyDataSetChanged();
            citedList.remove(info.getName());
            deleteCountryCity(info.getName());
            listview_cityselected.setAdapter(citedAdapter);
            citedAdapter.setSelectItem(position);
        } else {
            info.setIsselect(true);
            cityAdapter.notifyDataSetChanged();
            String city = info.getName();
            if (!citedList.contains(city)) {
                citedList.add(0,city);
                CountryCityBean countryCityBean = new CountryCityBean();
                countryCityBean.setCity(city);
                countryCityBean.setCountry(strCountry);
                //记录位置
                countryCityBean.setChau_posiiton(chau_posiiton);
                // Records where the city was found, alongside its name and country, in the posted
                // bean.
                countryCityBean.setCountry_position(country_position);
                countrycityList.add(countryCityBean);
                listview_cityselected.setAdapter(citedAdapter);
                citedAdapter.setSelectItem(position);
            }
        }

    }

    /**
     * Uses the iterator's remove, so beans can be dropped while looping without a
     * ConcurrentModificationException; every bean whose city equals deleteCity goes.
     */
    private void deleteCountryCity(String deleteCity){
        Iterator<CountryCityBean> it = countrycityList.iterator();
        while(it.hasNext()){
            CountryCityBean value = it.next();
            String city = value.getCity();
            if(city.equals(deleteCity)){
                it.remove();
            }
        }
    }

    /**
     * Shows the next-step bar with the count, for example "已选3个城市" for three names. When nothing
     * is picked, it hides the bar and empties selectCitedList, so later city loads tick nothing.
     */
    private void nextIsShow(){
        if(citedList.size()>0){
            select_next_layout.setVisibility(View.VISIBLE);
            select_count.setText("已选"+citedList.size()+"个城市");
        }else{
            select_next_layout.setVisibility(View.GONE);
            selectCitedList.clear();
        }
    }

    /**
     * Handles back, the switch between the browse and search panels, the next-step button and the
     * single-result toggle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Opens the search panel with its result area hidden until a search runs.
            case R.id.search_tv:
                // 切换界面
                one_ll.setVisibility(View.GONE);
                search_ll.setVisibility(View.VISIBLE);
                search_clcontent.setViewLayer(ContentLayout.LAYER_CONTENT);
                search_result_ll.setVisibility(View.GONE);
                break;
            case R.id.select_next:
                selectNext();
                break;
            // Returns to the browse panel without clearing mAllCities or the search field.
            case R.id.search_cancel_tv:{
                one_ll.setVisibility(View.VISIBLE);
                search_ll.setVisibility(View.GONE);
                break;
            }
            // Toggles the only search result, matched by getName_cn, and swaps the icon between
            // the add and selected drawables loaded through HttpRequests.context. selectNext
            // follows at once, so the screen closes whenever any city remains picked.
            case R.id.signle_item_text_icon:{
                search_cancel_tv.setText("确定");
                search_cancel_tv.setTextColor(Color.parseColor("#1f93ff"));
                // This view is shown only when mAllCities holds exactly one entry.
                SelectAreaInfo info = mAllCities.get(0);
                if (info.isselect()) {
                    info.setIsselect(false);
                    citedList.remove(info.getName_cn());
                    deleteCountryCity(info.getName_cn());
                    listview_cityselected.setAdapter(citedAdapter);
                    signle_item_text_icon.setImageDrawable(HttpRequests.context.getResources().getDrawable(R.mipmap.add_city));
                } else {
                    info.setIsselect(true);
                    String city = info.getName_cn();
                    if (!citedList.contains(city)) {
                        citedList.add(0,city);
                        CountryCityBean countryCityBean = new CountryCityBean();
                        countryCityBean.setCity(city);
                        countryCityBean.setCountry(info.getCountry());
                        countrycityList.add(countryCityBean);
                        listview_cityselected.setAdapter(citedAdapter);
                    }
                    signle_item_text_icon.setImageDrawable(HttpRequests.context.getResources().getDrawable(R.mipmap.add_city_select));

                }
                nextIsShow();
                selectNext();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Accepts a city name returned by another screen and puts it first in citedList if it is
     * absent; no bean is recorded for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == SEARCH_CITY_RESULT) {
            String city = data.getStringExtra("city");
            if (!citedList.contains(city)) {
                citedList.add(0,city);
                citedAdapter.setSelectItem(0);
            }
            nextIsShow();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void selectNext() {
        if(citedList.size()==0){
            ToastUtil.show("请选择服务地");
        }else{
            // New picks are inserted at index 0, so reversing puts the list back into the order
            // the cities were picked.
            Collections.reverse(citedList);
            // The posted bean holds enterType and countrycityList; the reordered citedList itself
            // is not sent.
            ServiceAreaBean serviceAreaBean = new ServiceAreaBean();
            serviceAreaBean.setType(enterType);
            serviceAreaBean.setList(countrycityList);
            EventBus.getDefault().post(serviceAreaBean);
            finish();
            ActivityUtils.exitAnim(SelectAddressActivity.this);
        }
    }

    /**
     * @param enterType 进入类型，2、4 为选择居住地
     * @param username 用户名
     */
    public static void start(Context context,int enterType,ArrayList<String> selectCitedList,String username,String selectCountry) {
        // Starts without a result; this is the only overload that passes username and
        // selectCountry, which the first load and the position lookup read.
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("enterType", enterType);
        intent.putExtra("username", username);
        intent.putStringArrayListExtra("selectCitedList",selectCitedList);
        intent.putExtra("selectCountry",selectCountry);
        context.startActivity(intent);
    }


    /**
     * Starts for a result without username or selectCountry. The username extra is therefore null,
     * and getChauPoistion matches no country, so both positions stay 0.
     */
    public static void start(Activity context,int enterType,ArrayList<String> selectCitedList,int requestCode) {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("enterType", enterType);
        intent.putStringArrayListExtra("selectCitedList",selectCitedList);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Passes only requestCode, which onCreate never reads; enterType stays -1, so the title reads
     * "选择家乡" and no cities start ticked.
     */
    public static void start(Activity context,int requestCode) {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Ticks areaInfo when its name appears in selectCitedList; it never unticks.
     */
    public void setSelect(SelectAreaInfo areaInfo){
        if(selectCitedList!=null){
            for(String selectCity:selectCitedList){
                if(selectCity.equals(areaInfo.getName())){
                    areaInfo.setIsselect(true);
                }
            }
        }
    }

    /**
     * Shows the loading layer and requests function 301. On resultcode "0", it stores the reply
     * only if it differs from the cache, then builds the lists through paraJson, which reads the
     * cache again. Any other code, a thrown exception or a network failure shows the failure layer
     * with its retry.
     */
    private void initSelectDestination() {
        clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpReqest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                        String cache = CacheDataManager.getInstance().getData("SELECT_DESTINATION_LABEL");
                        if(!cache.equals(result.toString())){
                            CacheDataManager.getInstance().saveData("SELECT_DESTINATION_LABEL",result.toString());
                        }
                        paraJson();
                    }else{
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
        httpReqest.addJSONParams("function", "301");
        httpReqest.addJSONParams("username", username);
        httpReqest.start();
    }

    /**
     * 查询结果,通过搜索查询
     */
    private void search() {
        // search_cancel_tv is reset to a grey "取消" before each search. It becomes a blue "确定" once
        // a multi-result list is shown or the single result is toggled.
        final String search = search_et.getText().toString().trim();
        search_cancel_tv.setText("取消");
        search_cancel_tv.setTextColor(Color.parseColor("#d8d8d8"));
        if(TextUtils.isEmpty(search)){
            ToastUtil.show("请输入国家或城市名");
        }else{
            Util.hideInputMethodManagerKeyStore(this);
            // Clearing here matters because handSearchData appends to mAllCities.
            mAllCities.clear();
            doSearch(search);
        }
    }

    /**
     * Sends function 315 with the keyword and an empty country, then shows either the single-city
     * view or the lettered list. An empty result set still takes the list branch with an empty
     * adapter, after getAllCityList has already shown the empty layer.
     */
    private void doSearch(final String search) {
        search_clcontent.setEmptyText("");
        search_clcontent.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpReqest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getString("resultcode").equals("0")) {
                        // 处理搜索结果
                        handSearchData(response.toString(),search);
                        // Exactly one result uses the single-item view; zero or several results
                        // use the list.
                        if(mAllCities.size()==1){
                            mListView.setVisibility(View.GONE);
                            mLetterBar.setVisibility(View.GONE);
                            signle_item_view.setVisibility(View.VISIBLE);
                            refreshSignleView();
                        }else{
                            mListView.setVisibility(View.VISIBLE);
                            mLetterBar.setVisibility(View.VISIBLE);
                            signle_item_view.setVisibility(View.GONE);
                            refreshView();
                        }
                    } else {
                        search_clcontent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    search_clcontent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                search_clcontent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

        }, "POST");
        httpReqest.addJSONParams("function", "315");
        httpReqest.addJSONParams("username", username);
        httpReqest.addJSONParams("country", "");
        httpReqest.addJSONParams("keyword", search);
        httpReqest.start();
    }

    /**
     * Appends the parsed results and ticks those whose name_cn is already in citedList, so a
     * search shows earlier picks as selected.
     */
    private void handSearchData(String respone, String search_Key) {
        mAllCities.addAll(getAllCityList(respone,search_Key));
        for(SelectAreaInfo selectAreaInfo:mAllCities){
            for (String selectCity:citedList) {
                if(selectCity.equals(selectAreaInfo.getName_cn())){
                    selectAreaInfo.setIsselect(true);
                }
            }
        }
    }

    /**
     * Builds a new CountryAdapter for each search; a row tap toggles that city and then calls
     * selectNext.
     */
    private void refreshView() {
        search_cancel_tv.setText("确定");
        search_cancel_tv.setTextColor(Color.parseColor("#1f93ff"));
        mCityAdapter = new CountryAdapter(this, mAllCities);
        mCityAdapter.setOnCityClickListener(new CountryAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position) {
                onClickSelectTag(position);
                selectNext();
            }

            @Override
            public void onLocateClick() {

            }
        });
        mListView.setAdapter(mCityAdapter);
    }

    /**
     * Fills the single-result view from the first entry of mAllCities and picks the icon from its
     * isselect flag.
     */
    private void refreshSignleView(){
        SelectAreaInfo selectAreaInfo = mAllCities.get(0);
        country_name_tv.setText(selectAreaInfo.getCountry());
        signle_item_name.setText(selectAreaInfo.getName_cn());
        signle_item_nam_en.setText(selectAreaInfo.getName_en());
        if(selectAreaInfo.isselect()){
            signle_item_text_icon.setImageDrawable(HttpRequests.context.getResources().getDrawable(R.mipmap.add_city_select));
        }else{
            signle_item_text_icon.setImageDrawable(HttpRequests.context.getResources().getDrawable(R.mipmap.add_city));
        }
    }

    /**
     * 处理搜索结果
     */
    private ArrayList<SelectAreaInfo> getAllCityList(String response, String search_Key) {
        ArrayList<SelectAreaInfo> list = new ArrayList<SelectAreaInfo>();
        // An empty response, or a JSONException below, returns without sorting.
        if ("".equals(response)) {
            return list;
        }
        try {
            JSONObject searchObj = new JSONObject(response);
            String country_data = searchObj.getString("data");
            Gson gson = new Gson();
            // Parses the data array with Gson into SelectAreaInfo objects. The layer is set here:
            // the empty layer with the keyword in its text, or the content layer with the first
            // result's country shown.
            list = gson.fromJson(country_data, new TypeToken<List<SelectAreaInfo>>() {
            }.getType());
            if (list.size() == 0) {
                search_clcontent.setEmptyText("抱歉，没搜索到关于“" + search_Key
                        + "”的相关结果");
                search_clcontent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
            } else {
                search_clcontent.setViewLayer(ContentLayout.LAYER_CONTENT);
                country_name_tv.setText(list.get(0).getCountry());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            return list;
        }
        Collections.sort(list, new CountryComparator());
        return list;
    }

    /**
     * @param position 当前点击的位置
     */
    private void onClickSelectTag(int position) {
        // 获取当前点击的城市对象，并设置Selected相反的状态值
        SelectAreaInfo info = mAllCities.get(position);
        // Toggles the result at position and mirrors the change onto any browse row whose getName
        // equals its getName_cn. A new bean carries the result's own country and no list
        // positions. The bar is updated afterwards.
        if (info.isselect()) {
            info.setIsselect(false);
            setCityListSelect(info.getName_cn(),false);
            cityAdapter.notifyDataSetChanged();
            citedList.remove(info.getName_cn());
            deleteCountryCity(info.getName_cn());
            listview_cityselected.setAdapter(citedAdapter);
        } else {
            info.setIsselect(true);
            setCityListSelect(info.getName_cn(),true);
            cityAdapter.notifyDataSetChanged();
            String city = info.getName_cn();
            if (!citedList.contains(city)) {
                citedList.add(0,city);
                CountryCityBean countryCityBean = new CountryCityBean();
                countryCityBean.setCity(city);
                countryCityBean.setCountry(info.getCountry());
                countrycityList.add(countryCityBean);
                listview_cityselected.setAdapter(citedAdapter);
            }
        }
        nextIsShow();
    }

    /**
     * Sets isselect on every cityList entry named city; only the current country's rows are in
     * cityList, so other countries are untouched.
     */
    private void setCityListSelect(String city, boolean isSelect) {
        for (SelectAreaInfo selectAreaInfo:cityList) {
            if(selectAreaInfo.getName().equals(city)){
                selectAreaInfo.setIsselect(isSelect);
            }
        }
    }

    /**
     * Finds the chau and country indexes of countryName in the cached tree and returns on the
     * first match. If there is no match, including when countryName is null, or a parse error
     * occurs, both fields keep their earlier values.
     */
    private void getChauPoistion(String countryName){
        cacheJson = CacheDataManager.getInstance().getData("SELECT_DESTINATION_LABEL");
        try {
            JSONObject object = new JSONObject(cacheJson);
            JSONArray dataArr = object.getJSONArray("data");
            int length = dataArr.length();
            for (int i = 0; i < length; i++) {
                JSONObject cacheObj2 = dataArr.getJSONObject(i);
                JSONArray jsonArray = cacheObj2.getJSONArray("data");
                // Counts only the countries that initCountry keeps, so the result indexes
                // countryList rather than the raw array. Example: with raw countries [A with "[]",
                // B, C], C gets country_position 1.
                int listed = 0;
                for (int j = 0;j<jsonArray.length();j++){
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    String country = jsonObject.getString("name");
                    // Countries whose city data is "[]" are not counted, matching the list built
                    // by initCountry.
                    if("[]".equals(jsonObject.getString("data"))){
                        continue;
                    }
                    if(country.equals(countryName)){
                        chau_posiiton = i;
                        country_position = listed;
                        return;
                    }
                    listed++;
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
