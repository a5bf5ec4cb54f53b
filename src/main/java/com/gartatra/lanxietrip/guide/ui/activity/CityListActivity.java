/*
 * Lists cities under letter headers and returns the one the user picks. getData joins two
 * string-array resources (city names and their provinces) into two parallel lists. A letter row is
 * inserted before each group, and the hard-coded per-letter counts in listsize decide how many
 * cities go in each group. The side letter bar scrolls with getScrollPosition, which rebuilds a
 * row index from the untouched listsize2 counts. Tapping a row only highlights it. The edit button
 * returns the choice with result code CHOOSE_CITY_OK.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.ui.view.MyLetterListView;
import com.gartatra.lanxietrip.guide.ui.view.adapter.CityListAdapter;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, MyLetterListView.OnTouchingLetterChangedListener {

    private static final String TAG = "CityListActivity";
    ImageView back;
    TextView city_title;
    TextView city_edit;
    ListView listView;
    MyLetterListView myLetterListView;
    private List<String> list = new ArrayList<>();
    private List<String> provinceList = new ArrayList<>();
    private List<String> listTag = new ArrayList<>();
    private CityListAdapter adapter;
    public static int CHOOSE_CITY_OK = 200;
    public static String CHOOSE_CITY = "CHOOSE_CITY";
    public static String CHOOSE_PROVINCE = "CHOOSE_PROVINCE";
    public static String CHOOSE_TYPE = "CHOOSE_TYPE";
    /**
     * 页面来源：户籍地
     */
    public static int CHOOSE_CITY_CENSUS = 201;
    /**
     * 页面来源：当前城市
     */
    public static int CHOOSE_CITY_CURRENT = 202;
    private String currentCity = "";
    private String currentProvince = "";
    /**
     * A row whose text equals this marker ignores taps.
     */
    private String cityNull = "空";
    private boolean autoLoacation = false;

    /**
     * 22 header letters, without I, O, U and V. Entry i-1 heads the group that listsize[i] counts.
     */
    String[] cityTag = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T",
            "W", "X", "Y", "Z"
    };
    /**
     * Per-letter group sizes after a leading 0. It stays unchanged so that getScrollPosition can
     * add up group sizes after getData has turned listsize into running totals.
     */
    int[] listsize2 = new int[]{0, 12, 19, 20, 14, 3, 7, 11, 35, 21, 5, 28, 6, 12, 7, 13, 2, 30, 17, 15, 22, 25, 21};
    /**
     * Starts equal to listsize2, but getData overwrites it in place with running totals. It is
     * correct only for one call of getData per instance.
     */
    int[] listsize = new int[]{0, 12, 19, 20, 14, 3, 7, 11, 35, 21, 5, 28, 6, 12, 7, 13, 2, 30, 17, 15, 22, 25, 21};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.enterAnim(this);
        setContentView(R.layout.activity_city_list);
        StatusBarUtils
                .with(this)
                .setColor(Color.parseColor("#000000"))
                .init();
        initView();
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
        // The city and province passed in are the initial selection. Confirming without tapping a
        // row returns them unchanged.
        currentCity = getIntent().getStringExtra(CHOOSE_CITY);
        currentProvince = getIntent().getStringExtra(CHOOSE_PROVINCE);
        autoLoacation = getIntent().getBooleanExtra("autoLoacation", false);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        city_title = (TextView) findViewById(R.id.city_title);
        city_edit = (TextView) findViewById(R.id.city_edit);
        city_edit.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.city_list_listview);

        myLetterListView = (MyLetterListView) findViewById(R.id.city_list_myLetterListView);


        getData(this);
        adapter = new CityListAdapter(this, list, listTag);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        myLetterListView.setOnTouchingLetterChangedListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                ActivityUtils.exitAnim(this);
                break;
            case R.id.city_edit:
                click();
                break;

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.exitAnim(this);
    }

    /**
     * Sends back the current city and province under the same extra keys used to open this screen,
     * then closes.
     */
    private void click() {
        Intent it = new Intent();
        it.putExtra(CHOOSE_CITY, currentCity);
        it.putExtra(CHOOSE_PROVINCE, currentProvince);
        setResult(CHOOSE_CITY_OK, it);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the merged list, so letter headers are tappable rows as well.
        String city = list.get(position);
        if (city.equals(cityNull))
            return;
        currentCity = city;
        // provinceList holds the header letter at header positions, so the same index lines up
        // with list.
        currentProvince = provinceList.get(position);
        if (currentProvince == null) {
            currentProvince = "";
        }
        // The adapter is told which row to highlight, and the redraw shows the new choice.
        adapter.setCurrentPosition(position);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onTouchingLetterChanged(String s) {
        int position = getScrollPosition(s);
        // Position 0 is the "A" header; -1 means the letter was not found.
        if (position >= 0) {
            listView.setSelection(position);
        }
    }

    /**
     * Reads both resource arrays and builds list, provinceList and listTag. The province array
     * must be in the same order as the city array and at least as long, or the get(x) calls below
     * throw IndexOutOfBoundsException.
     */
    public void getData(Context context) {
        String[] citys = context.getResources().getStringArray(R.array.city_description_list);
        String[] provinces = context.getResources().getStringArray(R.array.city_provinces_list);

        List<String> city_name_list = new ArrayList<String>();
        List<String> province_name_list = new ArrayList<String>();

        if (citys != null && citys.length > 0) {
            for (String s : citys) {
                city_name_list.add(s);
            }
        }
        if (provinces != null && provinces.length > 0) {
            int size = provinces.length;
            for (int i = 0; i < size; i++) {
                String province = provinces[i];
                province_name_list.add(province);
            }
        }


        // Each pass appends one header letter, then that letter's cities. The header goes to all
        // three lists, but only list and provinceList get the cities.
        for (int i = 1; i < listsize.length; i++) {


            list.add(cityTag[i - 1]);
            provinceList.add(cityTag[i - 1]);
            listTag.add(cityTag[i - 1]);


            // Running total: listsize[1] becomes 0+12=12, so cities 0 to 11 follow "A".
            // listsize[2] becomes 12+19=31, so cities 12 to 30 follow "B".
            listsize[i] = listsize[i - 1] + listsize[i];

            for (int x = listsize[i - 1]; x < listsize[i]; x++) {
                list.add(city_name_list.get(x));
                provinceList.add(province_name_list.get(x));
            }
        }
    }

    /**
     * Turns a letter into the list row of its header, or -1 for an empty or unknown letter.
     */
    private int getScrollPosition(String alpha) {
        int location = -1;

        if (TextUtils.isEmpty(alpha)) {
            return location;
        } else if ("#".equals(alpha)) {
            // "#" maps to row 1, the first city under the "A" header.
            location = 1;
            return location;
        }

        // Finds the letter's index among the headers. The tags are unique, so at most one index
        // matches.
        for (int i = 0; i < listTag.size(); i++) {
            if (listTag.get(i).equals(alpha)) {
                location = i;
            }
        }

        if (location < 0) {
            return location;
        }

        // 得到当前排的总项数
        int totalCount = location;
        for (int i = 0; i <= location; i++) {
            totalCount = totalCount + listsize2[i];
        }

        location = totalCount;
        return location;
    }

    /**
     * The context must be an Activity, because of the cast. The request code is 0, and the reply
     * arrives with result code CHOOSE_CITY_OK.
     */
    public static void startForResult(Context context, String city, String province, boolean autoLoacation){
        Intent intent = new Intent(context, CityListActivity.class);
        intent.putExtra(CityListActivity.CHOOSE_CITY, city);
        intent.putExtra(CityListActivity.CHOOSE_PROVINCE, province);
        intent.putExtra("autoLoacation", autoLoacation);
        ((Activity)context).startActivityForResult(intent, 0);
    }
}
