/*
 * Builds the guide's own profile tab: a ListView whose only visible content is one inflated header
 * holding four sections, namely personal details with tags, a photo album, the guide's cars, and
 * up to four picture-and-text self-introduction entries. Each section has an init method that
 * looks up its views once and a set method that redraws it, mostly from the UserInfo held by
 * UserAccountManager, while cars come from a JSON string; initView runs each pair in that order
 * and the set methods are reused for refreshes. Refresh requests arrive as GuideHomeRefreshInfo
 * events, trigger a POST request, and on success redraw only the affected section. Each section's
 * edit row carries a badge driven by a cached flag plus a completeness check.
 */
package com.gartatra.lanxietrip.guide.ui.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.CarListInfo;
import com.gartatra.lanxietrip.guide.model.GuideDetailIntroduceInfo;
import com.gartatra.lanxietrip.guide.model.GuideHomeRefreshInfo;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.activity.AblumActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CarListActivity;
import com.gartatra.lanxietrip.guide.ui.activity.EditMyselfActivity;
import com.gartatra.lanxietrip.guide.ui.activity.ImageZoomActivity;
import com.gartatra.lanxietrip.guide.ui.activity.MyInfoActivity;
import com.gartatra.lanxietrip.guide.ui.activity.MyselfActivity;
import com.gartatra.lanxietrip.guide.ui.activity.TagActivity;
import com.gartatra.lanxietrip.guide.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.guide.ui.view.HorizontalListViews;
import com.gartatra.lanxietrip.guide.ui.view.adapter.GuideCarAdapter;
import com.gartatra.lanxietrip.guide.ui.view.adapter.GuideHomePageImageAdapter;
import com.gartatra.lanxietrip.guide.ui.view.adapter.IntroduceAdapter;
import com.gartatra.lanxietrip.guide.ui.view.roundedimageview.ImageViewRoundOval;
import com.gartatra.lanxietrip.guide.ui.view.roundedimageview.RoundedImageView;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ObjectToJsonUtil;
import com.gartatra.lanxietrip.guide.utils.Util;
import com.willgu.canrefresh.flowlayouttags.FlowLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * The fragment keeps one root view for its whole life and reuses it whenever onCreateView runs
 * again, so every view field below is looked up only once.
 */
public class GuideIntroduceFragment extends BaseTabFragment implements View.OnClickListener {
    private View rootView;
    private static final String TAG = "GuideIntroduceFragment";
    private ListView introduce_list_view;
    private View introduce_view;
    private FlowLayout fl_tag_layout;
    private LinearLayout introduce_layout;
    private TextView introduce_more_tv;
    private HorizontalListViews carListView;
    /**
     * Raw car list response holding a "data" array; it starts empty so nothing is parsed unless
     * the argument or a refresh supplies JSON.
     */
    private String car_list_json = "";
    private HorizontalListViews guide_ablum;
    private TextView guide_myself_add_tv;
    private TextView one_car_brand_tv, one_car_content_tv, one_car_number_tv;
    private RoundedImageView one_car_imageview;
    private LinearLayout introduce_ll, myself_layout;
    private View one_car_layout;
    private LinearLayout userinfo_edit_ll, car_edit_ll, ablum_edit_ll, myself_edit_ll;
    private TextView userinfo_edit_tv,car_edit_tv,ablum_edit_tv,myself_edit_tv;
    private View guide_myself_empty_layout;
    private View guide_ablum_empty_layout;
    private GuideCarAdapter carAdapter;
    /**
     * Album image URLs, images1 followed by images2; it is refilled in place so the instance given
     * to the adapter constructor stays the one being updated.
     */
    private List<String> guideList = new ArrayList<>();
    private GuideHomePageImageAdapter guideHomePageImageAdapter;
    /**
     * Parsed cars; paraseCarJson only appends, so callers must clear it before reparsing.
     */
    private List<CarListInfo> carDatas = new ArrayList<>();
    /**
     * The four badges sit on the edit labels of the car, album, personal info and
     * self-introduction sections; each is created in its section's init method before any set
     * method reads it.
     */
    private Badge carRedBadge;
    private Badge ablumRedBadge;
    private Badge userinfoRedBadge;
    private Badge myselfRedBadge;

    /**
     * Self-introduction entries rebuilt by setMyselfLayout; initIntroduceLayout(int) draws from it
     * and the "more" click expands it.
     */
    private List<GuideDetailIntroduceInfo> introduceAllList = new ArrayList<>();
    /**
     * Scratch holder reused while building introduceAllList; each entry added is a fresh object.
     */
    private GuideDetailIntroduceInfo guideDetailIntroduceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and removal in onDestroy bound the period in which onEventMainThread
        // receives refresh events.
        EventBus.getDefault().register(this);
    }

    /**
     * The JSON goes into the arguments bundle, which Android restores when it recreates the
     * fragment, so onCreateView can read it back under the same key.
     */
    public static GuideIntroduceFragment newInstance(String car_list_json) {
        GuideIntroduceFragment fragment = new GuideIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("car_list_json", car_list_json);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires everything; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide_introduce, container, false);
            if (getArguments() != null) {
                car_list_json = getArguments().getString("car_list_json");
            }
            initView();
            setListener();
        } else {
            // A View can have only one parent, so the cached root is detached from its previous
            // container before being returned; adding it again while still attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Each init method must run before its set method, because the set methods use views and
     * badges that the init methods assign.
     */
    private void initView() {
        initIntroduceLayout();
        setIntroduceLayout();
        initAblumLayout();
        setAblumLayout();
        initCarLayout();
        setCarLayout();
        initMyselfLayout();
        setMyselfLayout();

        // The adapter is given an empty list, so the rows shown come only from the header view
        // added next.
        introduce_list_view.setAdapter(new IntroduceAdapter(getActivity(), new ArrayList<>()));
        introduce_list_view.addHeaderView(introduce_view);
    }

    private void initIntroduceLayout() {
        introduce_list_view = (ListView) rootView.findViewById(R.id.introduce_list_view);
        introduce_view = LayoutInflater.from(getActivity()).inflate(R.layout.item_guide_introduce_layout, null);
        fl_tag_layout = (FlowLayout) introduce_view.findViewById(R.id.fl_tag_layout);
        introduce_more_tv = (TextView) introduce_view.findViewById(R.id.introduce_more_tv);
        userinfo_edit_ll = (LinearLayout) introduce_view.findViewById(R.id.userinfo_edit_ll);
        userinfo_edit_ll.setOnClickListener(this);
        userinfo_edit_tv = (TextView) introduce_view.findViewById(R.id.userinfo_edit_tv);
        // The badge is created here, before setIntroduceLayout calls setUserinfoRedBadge.
        initUserinfoRedBage();
    }

    private void setIntroduceLayout() {
        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
        introduce_layout = (LinearLayout) introduce_view.findViewById(R.id.introduce_layout);
        // Cleared first because this method also runs on refresh; without it the four rows would
        // be appended again after the old ones.
        introduce_layout.removeAllViews();
        String hometown = userInfo.getHometown();
        View hometownItemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_guide_introduce_item_layout, null);
        TextView hometown_title = (TextView) hometownItemView.findViewById(R.id.introduce_title);
        hometown_title.setText("家乡: ");
        TextView home_tv = (TextView) hometownItemView.findViewById(R.id.introduce_content);
        if (!TextUtil.isEmpty(hometown)) {
            // Commas become full-width commas for display, e.g. "A,B" shows as "A，B"; an empty
            // hometown leaves the content text as inflated.
            home_tv.setText(hometown.replace(",", "，"));
        }
        introduce_layout.addView(hometownItemView);

        String introduce = userInfo.getIntroduce();
        View introduceItemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_guide_introduce_item_layout, null);
        TextView introduce_title = (TextView) introduceItemView.findViewById(R.id.introduce_title);
        introduce_title.setText("简介: ");
        TextView introduce_tv = (TextView) introduceItemView.findViewById(R.id.introduce_content);
        if (!TextUtil.isEmpty(introduce)) {
            introduce_tv.setText(introduce);
        }
        introduce_layout.addView(introduceItemView);

        String order_level = userInfo.getOrder_level();
        // Default service list is airport transfer and single transfer; level "C" keeps it, "A" or
        // "B" adds chartered car, and any other or null level keeps the default.
        String service_type = "接送机、单次接送";
        if ("C".equals(order_level)) {
            service_type = "接送机、单次接送";
        }
        if ("A".equals(order_level) || "B".equals(order_level)) {
            service_type = "接送机、单次接送、包车";
        }
        View serviceTypeItemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_guide_introduce_item_layout, null);
        TextView service_type_title = (TextView) serviceTypeItemView.findViewById(R.id.introduce_title);
        service_type_title.setText("可提供服务: ");
        TextView service_type_tv = (TextView) serviceTypeItemView.findViewById(R.id.introduce_content);
        service_type_tv.setText(service_type);
        introduce_layout.addView(serviceTypeItemView);

        String service_language = userInfo.getService_language();
        View serviceLanguageItemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_guide_introduce_item_layout, null);
        TextView service_language_title = (TextView) serviceLanguageItemView.findViewById(R.id.introduce_title);
        service_language_title.setText("服务语言: ");
        TextView service_language_tv = (TextView) serviceLanguageItemView.findViewById(R.id.introduce_content);
        if (!TextUtil.isEmpty(service_language)) {
            // Stored languages are comma separated and shown with the Chinese enumeration mark; an
            // empty value displays Chinese as the fallback.
            service_language_tv.setText(service_language.replace(",", "、"));
        } else {
            service_language = "中文";
            service_language_tv.setText(service_language);
        }
        introduce_layout.addView(serviceLanguageItemView);

        // Tags and the badge are redrawn together with the rows, so a refresh of code 0 updates
        // all three.
        setTagLayout();
        setUserinfoRedBadge();
    }

    private void initAblumLayout() {
        guide_ablum_empty_layout = introduce_view.findViewById(R.id.guide_ablum_empty_layout);
        TextView textView = (TextView) introduce_view.findViewById(R.id.guide_ablum_add_tv);
        textView.setOnClickListener(this);
        guide_ablum = (HorizontalListViews) introduce_view.findViewById(R.id.guide_ablum);
        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
        // The album adapter is built here only when there are images; setAblumLayout, which runs
        // right after, refills the same list and then just notifies this adapter.
        guideList.addAll(userInfo.getImages1());
        guideList.addAll(userInfo.getImages2());
        if (guideList.size() > 0) {
            guideHomePageImageAdapter = new GuideHomePageImageAdapter(getActivity(), guideList);
            guide_ablum.setAdapter(guideHomePageImageAdapter);
            guide_ablum.setVisibility(View.VISIBLE);
            guide_ablum_empty_layout.setVisibility(View.GONE);
        } else {
            guide_ablum_empty_layout.setVisibility(View.VISIBLE);
            guide_ablum.setVisibility(View.GONE);
        }
        ablum_edit_ll = (LinearLayout) introduce_view.findViewById(R.id.ablum_edit_ll);
        ablum_edit_tv = (TextView) introduce_view.findViewById(R.id.ablum_edit_tv);
        ablum_edit_ll.setOnClickListener(this);
        initAblumRedBage();
    }

    private void setAblumLayout() {
        // Cleared and refilled rather than replaced, keeping the list the adapter was constructed
        // with.
        guideList.clear();
        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
        guideList.addAll(userInfo.getImages1());
        guideList.addAll(userInfo.getImages2());
        if (guideList.size() > 0) {
            // The adapter may still be null if initAblumLayout found no images; it is created on
            // the first refresh that brings some.
            if (guideHomePageImageAdapter == null) {
                guideHomePageImageAdapter = new GuideHomePageImageAdapter(getActivity(), guideList);
                guide_ablum.setAdapter(guideHomePageImageAdapter);
            } else {
                guideHomePageImageAdapter.notifyDataSetChanged();
            }
            guide_ablum.setVisibility(View.VISIBLE);
            guide_ablum_empty_layout.setVisibility(View.GONE);
        } else {
            guide_ablum.setVisibility(View.GONE);
            guide_ablum_empty_layout.setVisibility(View.VISIBLE);
        }
        setAblumRedBadge();
    }

    private void initCarLayout() {
        one_car_layout = introduce_view.findViewById(R.id.one_car_layout);
        // The single-car views live inside one_car_layout, which paraseCarJson shows instead of
        // the horizontal list when there is at most one car.
        one_car_imageview = (RoundedImageView) one_car_layout.findViewById(R.id.car_iv);
        one_car_brand_tv = (TextView) one_car_layout.findViewById(R.id.car_brand_tv);
        one_car_content_tv = (TextView) one_car_layout.findViewById(R.id.car_content_tv);
        one_car_number_tv = (TextView) one_car_layout.findViewById(R.id.car_number_tv);

        carListView = (HorizontalListViews) introduce_view.findViewById(R.id.car_ablum);
        car_edit_ll = (LinearLayout) introduce_view.findViewById(R.id.car_edit_ll);
        car_edit_tv = (TextView) introduce_view.findViewById(R.id.car_edit_tv);
        car_edit_ll.setOnClickListener(this);
        initCarRedBage();
    }

    private void setCarLayout() {
        // With no JSON the car views keep the visibility set in the layout file and only the badge
        // is updated.
        if (!TextUtil.isEmpty(car_list_json)) {
            paraseCarJson();
        }
        setCarRedBadge();
    }

    /**
     * The four badge init methods share identical styling: anchored to the top end of the edit
     * label, with small text and padding and no shadow.
     */
    private void initUserinfoRedBage() {
        userinfoRedBadge= new QBadgeView(getActivity()).bindTarget(userinfo_edit_tv);
        userinfoRedBadge.setBadgeGravity(Gravity.END|Gravity.TOP);
        userinfoRedBadge.setBadgeTextSize(2, true);
        userinfoRedBadge.setBadgePadding(3, true);
        userinfoRedBadge.setShowShadow(false);
    }

    private void initAblumRedBage() {
        ablumRedBadge= new QBadgeView(getActivity()).bindTarget(ablum_edit_tv);
        ablumRedBadge.setBadgeGravity(Gravity.END|Gravity.TOP);
        ablumRedBadge.setBadgeTextSize(2, true);
        ablumRedBadge.setBadgePadding(3, true);
        ablumRedBadge.setShowShadow(false);
    }

    private void initCarRedBage() {
        carRedBadge= new QBadgeView(getActivity()).bindTarget(car_edit_tv);
        carRedBadge.setBadgeGravity(Gravity.END|Gravity.TOP);
        carRedBadge.setBadgeTextSize(2, true);
        carRedBadge.setBadgePadding(3, true);
        carRedBadge.setShowShadow(false);
    }

    private void initMyselfRedBage() {
        myselfRedBadge= new QBadgeView(getActivity()).bindTarget(myself_edit_tv);
        myselfRedBadge.setBadgeGravity(Gravity.END|Gravity.TOP);
        myselfRedBadge.setBadgeTextSize(2, true);
        myselfRedBadge.setBadgePadding(3, true);
        myselfRedBadge.setShowShadow(false);
    }

    /**
     * Badge rule shared by the four setters: if the cached flag for the section is stored true the
     * badge is cleared with 0, otherwise it is cleared only when the section's completeness check
     * passes and is shown with -1, which this badge library draws as a dot without a number.
     */
    private void setUserinfoRedBadge() {
        boolean isshow = CacheDataManager.getInstance().getBoolData("GUIDE_HOME_INTRODUCE_CACHE", false);
        if (isshow) {
            userinfoRedBadge.setBadgeNumber(0);
        } else {
            UserAccountManager userAccountManager = UserAccountManager.getInstance();
            // Completeness here is decided by personalGeneralIsComplete on the current user info.
            if (userAccountManager.personalGeneralIsComplete(userAccountManager.getUserInfo())) {
                userinfoRedBadge.setBadgeNumber(0);
            } else {
                userinfoRedBadge.setBadgeNumber(-1);
            }
        }
    }

    private void setAblumRedBadge() {
        boolean isshow = CacheDataManager.getInstance().getBoolData("GUIDE_HOME_ABLUM_CACHE", false);
        if (isshow) {
            ablumRedBadge.setBadgeNumber(0);
        } else {
            // Only images1 counts for this section: three or more entries clear the badge even if
            // images2 is empty, and images2 alone never clears it.
            if (UserAccountManager.getInstance().getUserInfo().getImages1().size() >= 3) {
                ablumRedBadge.setBadgeNumber(0);
            } else {
                ablumRedBadge.setBadgeNumber(-1);
            }
        }
    }

    private void setCarRedBadge() {
        boolean isshow = CacheDataManager.getInstance().getBoolData("GUIDE_HOME_CAR_CACHE", false);
        if (isshow) {
            carRedBadge.setBadgeNumber(0);
        } else {
            UserAccountManager userAccountManager = UserAccountManager.getInstance();
            // Completeness here is decided by carsIsComplete on the current user info rather than
            // on carDatas.
            if (userAccountManager.carsIsComplete(userAccountManager.getUserInfo())) {
                carRedBadge.setBadgeNumber(0);
            } else {
                carRedBadge.setBadgeNumber(-1);
            }
        }
    }

    private void setMyselfRedBadge() {
        boolean isshow = CacheDataManager.getInstance().getBoolData("GUIDE_HOME_MYSELF_CACHE", false);
        if (isshow) {
            myselfRedBadge.setBadgeNumber(0);
        } else {
            UserAccountManager userAccountManager = UserAccountManager.getInstance();
            // The same introduceInfoIsComplete check also decides which activity the myself edit
            // row opens.
            if (userAccountManager.introduceInfoIsComplete(userAccountManager.getUserInfo())) {
                myselfRedBadge.setBadgeNumber(0);
            } else {
                myselfRedBadge.setBadgeNumber(-1);
            }
        }
    }

    /**
     * Shows at most the first five tags as chips, then always appends one edit chip that opens
     * TagActivity.
     */
    private void setTagLayout() {
        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
        String tags = userInfo.getTags();
        String[] mDatas = null;
        // Cleared first because setIntroduceLayout reruns this on every refresh.
        fl_tag_layout.removeAllViews();
        if (!TextUtils.isEmpty(tags)) {
            // For tags "a,b,c,d,e,f" six values are split, five chips are drawn, and the edit chip
            // reads "edit tags"; for "a,b" two chips are drawn and it reads "add tags".
            mDatas = tags.split(",");
            int length = mDatas.length;
            for (int i = 0; i < length; i++) {
                if (i < 5) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.tags_textview, null);
                    TextView textView = (TextView) view.findViewById(R.id.tags_text);
                    textView.setText(mDatas[i]);
                    fl_tag_layout.addView(view);
                }
            }
        }
        View editview = LayoutInflater.from(getActivity()).inflate(R.layout.item_guide_home_edit_tag_layout, null);
        fl_tag_layout.addView(editview);
        TextView edit_tv = (TextView) editview.findViewById(R.id.edit_tag_tv);
        editview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagActivity.startActivity(getActivity());
            }
        });
        // mDatas stays null only when the tags string is empty, which gives the add wording and
        // icon.
        if (mDatas == null) {
            edit_tv.setText("添加标签");
            Util.setDrawableLeft(getActivity(), edit_tv, R.mipmap.guide_home_add_tag_icon);
        } else if (mDatas.length >= 5) {
            edit_tv.setText("编辑标签");
            Util.setDrawableLeft(getActivity(), edit_tv, R.mipmap.guide_home_edit_tag_icon);
        } else {
            edit_tv.setText("添加标签");
            Util.setDrawableLeft(getActivity(), edit_tv, R.mipmap.guide_home_add_tag_icon);
        }
    }

    /**
     * Parses every element of the "data" array with Gson into carDatas, then picks the display:
     * two or more cars use the horizontal list with a new adapter, zero or one use the single-car
     * layout.
     */
    private void paraseCarJson() {
        try {
            JSONObject jsonObject = new JSONObject(car_list_json);
            // A missing "data" key throws JSONException here, which is caught below and leaves the
            // car views unchanged.
            JSONArray carArray = jsonObject.getJSONArray("data");
            Gson gson = new Gson();
            for (int i = 0; i < carArray.length(); i++) {
                CarListInfo info = gson.fromJson(carArray.getJSONObject(i).toString(), CarListInfo.class);
                carDatas.add(info);
            }
            // A JSONException inside the loop stops parsing with the cars read so far already in
            // carDatas and this visibility switch skipped.
            if (carDatas.size() > 1) {
                carAdapter = new GuideCarAdapter(getActivity(), carDatas);
                carListView.setAdapter(carAdapter);
                carListView.setVisibility(View.VISIBLE);
                one_car_layout.setVisibility(View.GONE);
            } else {
                carListView.setVisibility(View.GONE);
                one_car_layout.setVisibility(View.VISIBLE);
                initOneCarLayout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With zero cars the single-car layout is made visible but its fields are left as inflated.
     */
    private void initOneCarLayout() {
        if (carDatas.size() != 0) {
            CarListInfo carListInfo = carDatas.get(0);
            String car_img1 = carListInfo.getCar_img1();
            if (!TextUtil.isEmpty(car_img1)) {
                ImageLoaderManager.getInstance().displayImage(car_img1, one_car_imageview);
            }
            String car_brand = carListInfo.getCar_brand();
            if (!TextUtil.isEmpty(car_brand)) {
                // Brand and model are joined with no separator.
                one_car_brand_tv.setText(car_brand + carListInfo.getCar_model());
            }
            if (!TextUtil.isEmpty(carListInfo.getCar_seats())) {
                // car_seats must be a decimal integer string, since parseInt throws
                // NumberFormatException otherwise; one seat is taken off for the driver.
                int car_seat = Integer.parseInt(carListInfo.getCar_seats());
                int person = car_seat - 1;
                // The type text before the first colon is kept, so type "SUV:x", seats "5" and
                // luggage "3" give "SUV5座， 可载4人， 3件行李" (5 seats, carries 4 people, 3 bags).
                String content = carListInfo.getCar_type().split(":")[0] + car_seat + "座， 可载" + person + "人， " + carListInfo.getCar_luggage() + "件行李";
                one_car_content_tv.setText(content);
            }
            String car_no = carListInfo.getCar_no();
            if (!TextUtil.isEmpty(car_no)) {
                one_car_number_tv.setText("车牌号：" + car_no);
            }

        }
    }

    private void initMyselfLayout() {
        myself_layout = (LinearLayout) introduce_view.findViewById(R.id.myself_layout);
        introduce_ll = (LinearLayout) introduce_view.findViewById(R.id.myself_ll);
        guide_myself_empty_layout = introduce_view.findViewById(R.id.guide_myself_empty_layout);
        guide_myself_add_tv = (TextView) introduce_view.findViewById(R.id.guide_myself_add_tv);
        guide_myself_add_tv.setOnClickListener(this);
        myself_edit_ll = (LinearLayout) introduce_view.findViewById(R.id.myself_edit_ll);
        myself_edit_tv = (TextView) introduce_view.findViewById(R.id.myself_edit_tv);
        myself_edit_ll.setOnClickListener(this);
        initMyselfRedBage();
    }

    /**
     * Builds up to four entries from the numbered image and text pairs, keeping a pair when either
     * half is non-empty, then shows only the first until "more" is tapped.
     */
    private void setMyselfLayout() {
        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
        String introduce_img1 = userInfo.getIntroduce_img1();
        String introduce_img2 = userInfo.getIntroduce_img2();
        String introduce_img3 = userInfo.getIntroduce_img3();
        String introduce_img4 = userInfo.getIntroduce_img4();
        String introduce_txt1 = userInfo.getIntroduce_txt1();
        String introduce_txt2 = userInfo.getIntroduce_txt2();
        String introduce_txt3 = userInfo.getIntroduce_txt3();
        String introduce_txt4 = userInfo.getIntroduce_txt4();

        // Cleared because this runs again on refresh code 3; otherwise entries would accumulate.
        introduceAllList.clear();

        // The four pairs are kept in order with empty pairs skipped, so if only pair 3 has content
        // it becomes entry 0.
        if (!TextUtil.isEmpty(introduce_img1) || !TextUtil.isEmpty(introduce_txt1)) {
            guideDetailIntroduceInfo = new GuideDetailIntroduceInfo();
            guideDetailIntroduceInfo.setIntroduce_img(introduce_img1);
            guideDetailIntroduceInfo.setIntroduce_txt(introduce_txt1);
            introduceAllList.add(guideDetailIntroduceInfo);
        }
        if (!TextUtil.isEmpty(introduce_img2) || !TextUtil.isEmpty(introduce_txt2)) {
            guideDetailIntroduceInfo = new GuideDetailIntroduceInfo();
            guideDetailIntroduceInfo.setIntroduce_img(introduce_img2);
            guideDetailIntroduceInfo.setIntroduce_txt(introduce_txt2);
            introduceAllList.add(guideDetailIntroduceInfo);
        }
        if (!TextUtil.isEmpty(introduce_img3) || !TextUtil.isEmpty(introduce_txt3)) {
            guideDetailIntroduceInfo = new GuideDetailIntroduceInfo();
            guideDetailIntroduceInfo.setIntroduce_img(introduce_img3);
            guideDetailIntroduceInfo.setIntroduce_txt(introduce_txt3);
            introduceAllList.add(guideDetailIntroduceInfo);
        }
        if (!TextUtil.isEmpty(introduce_img4) || !TextUtil.isEmpty(introduce_txt4)) {
            guideDetailIntroduceInfo = new GuideDetailIntroduceInfo();
            guideDetailIntroduceInfo.setIntroduce_img(introduce_img4);
            guideDetailIntroduceInfo.setIntroduce_txt(introduce_txt4);
            introduceAllList.add(guideDetailIntroduceInfo);
        }
        if (introduceAllList.size() > 0) {
            // Collapsed to one entry, and the "more" label is made visible again, so a refresh
            // always returns to the collapsed view.
            initIntroduceLayout(1);
            introduce_more_tv.setVisibility(View.VISIBLE);
            introduce_more_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expands to every entry and hides the label, since nothing remains to show.
                    initIntroduceLayout(introduceAllList.size());
                    introduce_more_tv.setVisibility(View.GONE);
                }
            });
            myself_layout.setVisibility(View.VISIBLE);
            guide_myself_empty_layout.setVisibility(View.GONE);
        } else {
            myself_layout.setVisibility(View.GONE);
            guide_myself_empty_layout.setVisibility(View.VISIBLE);
        }
        setMyselfRedBadge();
    }

    /**
     * Redraws the first size entries; size must not exceed introduceAllList.size(), as get(i)
     * would throw IndexOutOfBoundsException.
     */
    private void initIntroduceLayout(int size) {
        if (introduceAllList.size() > 0) {
            introduce_ll.removeAllViews();
            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_guide_detail_introduce_layout, null);
                TextView textView = (TextView) view.findViewById(R.id.introduce_text);
                ImageViewRoundOval iv = (ImageViewRoundOval) view.findViewById(R.id.iv);
                iv.setType(1);
                iv.setRoundRadius(10);
                String text = introduceAllList.get(i).getIntroduce_txt();
                if (TextUtil.isEmpty(text)) {
                    // INVISIBLE rather than GONE keeps the text's space, so each row keeps the
                    // same layout whether or not the text is present.
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setText(text);
                    textView.setVisibility(View.VISIBLE);
                }
                String img = introduceAllList.get(i).getIntroduce_img();
                if (TextUtil.isEmpty(img)) {
                    // The image likewise keeps its space when empty, and only a non-empty URL is
                    // handed to the image loader.
                    iv.setVisibility(View.INVISIBLE);
                } else {
                    iv.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getInstance().displayImage(img, iv);
                }
                introduce_ll.addView(view);
            }
        }

    }

    private void setListener() {
        // Builds an ImageItem per album URL and opens the zoom view at the tapped index, which
        // works because the album adapter is built over guideList in that order.
        guide_ablum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<ImageItem> datas = new ArrayList<>();
                for (int i = 0; i < guideList.size(); i++) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImageUrl(guideList.get(i));
                    datas.add(imageItem);
                }
                startImageZoomActivity(datas, position);
            }
        });

        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A car tap opens that car's six image slots starting at the first.
                if (carDatas.size() != 0) {
                    List<ImageItem> datas = new ArrayList<>();
                    initImageZoomDatas(datas, position);
                    startImageZoomActivity(datas, 0);
                }
            }
        });

        // The single-car card always opens car 0; the size check covers the case where this layout
        // is shown with no cars.
        one_car_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carDatas.size() != 0) {
                    List<ImageItem> datas = new ArrayList<>();
                    initImageZoomDatas(datas, 0);
                    startImageZoomActivity(datas, 0);
                }
            }
        });
    }

    /**
     * Appends six items, car_img1 through car_img6, in order, whether or not each URL is set, so
     * the zoom list always has six entries per car.
     */
    private void initImageZoomDatas(List<ImageItem> datas, int position) {
        CarListInfo carListInfo = carDatas.get(position);
        ImageItem imageItem = new ImageItem();
        imageItem.setImageUrl(carListInfo.getCar_img1());
        datas.add(imageItem);
        ImageItem imageItem1 = new ImageItem();
        imageItem1.setImageUrl(carListInfo.getCar_img2());
        datas.add(imageItem1);
        ImageItem imageItem2 = new ImageItem();
        imageItem2.setImageUrl(carListInfo.getCar_img3());
        datas.add(imageItem2);
        ImageItem imageItem3 = new ImageItem();
        imageItem3.setImageUrl(carListInfo.getCar_img4());
        datas.add(imageItem3);
        ImageItem imageItem4 = new ImageItem();
        imageItem4.setImageUrl(carListInfo.getCar_img5());
        datas.add(imageItem4);
        ImageItem imageItem5 = new ImageItem();
        imageItem5.setImageUrl(carListInfo.getCar_img6());
        datas.add(imageItem5);
    }

    /**
     * Exposes the list to the host so it can read or drive the list's scrolling.
     */
    public ListView getListView() {
        return introduce_list_view;
    }

    /**
     * The position and the JSON of the image list are passed under the two keys that
     * ImageZoomActivity reads.
     */
    private void startImageZoomActivity(List<ImageItem> datas, int position) {
        Intent intent = new Intent(getActivity(), ImageZoomActivity.class);
        intent.putExtra("current_img_position", position);
        String json = ObjectToJsonUtil.toJson(datas);
        intent.putExtra("current_data_list", json);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unchecked generic lookup in the root view: the caller's target type decides the cast, so a
     * mismatched type throws ClassCastException at the call site; rootView is null before
     * onCreateView.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_edit_ll:
                // Storing the flag before redrawing makes the badge setter take its first branch
                // and return 0, so the badge stays cleared once the user has opened this editor.
                CacheDataManager.getInstance().saveData("GUIDE_HOME_INTRODUCE_CACHE", true);
                setUserinfoRedBadge();
                MyInfoActivity.startActivity(getActivity());
                break;
            case R.id.car_edit_ll:
                CacheDataManager.getInstance().saveData("GUIDE_HOME_CAR_CACHE", true);
                setCarRedBadge();
                CarListActivity.startActivity(getActivity());
                break;
            case R.id.ablum_edit_ll:
            // The album edit row and the empty-album add button share the same flag and target.
            case R.id.guide_ablum_add_tv:
                CacheDataManager.getInstance().saveData("GUIDE_HOME_ABLUM_CACHE", true);
                setAblumRedBadge();
                AblumActivity.startActivity(getActivity());
                break;
            case R.id.myself_edit_ll:
                CacheDataManager.getInstance().saveData("GUIDE_HOME_MYSELF_CACHE", true);
                setMyselfRedBadge();
                UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                // A complete self-introduction opens the viewer, otherwise the editor is opened
                // with "0".
                if (UserAccountManager.getInstance().introduceInfoIsComplete(userInfo)) {
                    MyselfActivity.start(getActivity(), userInfo);
                } else {
                    EditMyselfActivity.start(getActivity(), userInfo, "0");
                }
                break;
            // This add button stores no flag, so the myself badge is left as it was.
            case R.id.guide_myself_add_tv:
                EditMyselfActivity.start(getActivity(), UserAccountManager.getInstance().getUserInfo(), "0");
                break;
        }
    }

    /**
     * Position 0 is the header view, so this scrolls back to the top of the profile.
     */
    public void setSelection() {
        introduce_list_view.setSelection(0);
    }

    /**
     * The EventBus calls this on the main thread for each GuideHomeRefreshInfo posted, so view
     * updates here are on the UI thread; codes 0, 1 and 3 reload user data for the intro, album
     * and myself sections, 2 reloads cars, and other codes are ignored.
     */
    public void onEventMainThread(GuideHomeRefreshInfo event) {
        switch (event.getRefresh_layout()) {
            case 0:
                doLoadUserData(0);
                break;
            case 1:
                doLoadUserData(1);
                break;
            case 2:
                doLoadCarData();
                break;
            case 3:
                doLoadUserData(3);
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * Requests the first page of the car list; on resultcode "0" the whole response replaces
     * car_list_json and carDatas is cleared before setCarLayout reparses, avoiding duplicate cars.
     */
    private void doLoadCarData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        car_list_json = result.toString();
                        carDatas.clear();
                        setCarLayout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        }, "POST");

        httpRequest.addJSONParams("function", "247");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("page", "1");
        httpRequest.start();
    }

    /**
     * Reloads the full user info, stores it in UserAccountManager, and redraws only the section
     * named by updata_layout: 0 intro, 1 album, 3 myself.
     */
    private void doLoadUserData(final int updata_layout) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result.toString(), UserInfo.class);
                        // 当审核状态为 0,4,5,6 时需要显示导游信息
                        String status = userInfo.getStatus();
                        // A result whose status is anything other than 0, 4, 5 or 6 is dropped,
                        // leaving the stored user info and the display unchanged.
                        if ("0".equals(status) || "4".equals(status) || "5".equals(status) || "6".equals(status)) {
                            if(userInfo!=null){
                                UserAccountManager.getInstance().setUserInfo(userInfo);
                            }
                            // Code 2 is absent here because onEventMainThread sends it to
                            // doLoadCarData instead.
                            switch (updata_layout) {
                                case 0:
                                    setIntroduceLayout();
                                    break;
                                case 1:
                                    setAblumLayout();
                                    break;
                                case 3:
                                    setMyselfLayout();
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        }, "POST");

        httpRequest.addJSONParams("function", "205");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops refresh events from reaching a destroyed fragment and lets the bus
        // drop its reference to it.
        EventBus.getDefault().unregister(this);
    }
}
