/*
 * Displays the logged-in user's profile as read-only rows: name, phone, birthday, sex, residence,
 * hometown, service area, ID type and ID number, plus two ID photos. onCreate reads the UserInfo
 * held by UserAccountManager. initView labels each reusable row layout and hides its arrow, and
 * initData then fills in the values and starts the two photo loads. initData also fills the datas
 * list that the photo click handlers send to ImageZoomActivity. initView therefore has to run
 * before initData, and both before any click.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ImageUtils;
import com.gartatra.lanxietrip.guide.utils.ObjectToJsonUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.UIUtil;
import com.gartatra.lanxietrip.guide.utils.Util;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MyMoreInfoActivity extends Activity implements View.OnClickListener {
    private TextView username_tv, phone_tv, birthday_tv, sex_tv, address_tv, hometown_tv, service_area_tv, certif_no_tv, certif_type_tv;
    private ImageView back, id_photo_1, id_photo_2;
    private String TAG = "MyMoreInfoActivity";
    /**
     * Read once in onCreate and never refreshed, so changes made elsewhere appear only after the
     * activity is recreated.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_more_info);
        StatusBarUtils.with(this).setColor(Color.parseColor("#DCDCDC")).init();
        userInfo = UserAccountManager.getInstance().getUserInfo();
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every row includes the same child ids, so each lookup is scoped to its row view. The
        // view with id imageview_back is hidden, and the value text gets a 10dp right margin.
        View username_ll = findViewById(R.id.username_ll);
        ((TextView) username_ll.findViewById(R.id.common_title_tv)).setText("姓名");
        ((TextView) username_ll.findViewById(R.id.imageview_back)).setVisibility(View.GONE);
        // Each row repeats this pattern: set the title, hide the arrow, keep the value view and
        // set its margin. A new row must follow the same steps.
        username_tv = (TextView) username_ll.findViewById(R.id.common_content_tv);
        Util.setMargins(username_tv, 0, 0, Util.dipToPixel(10), 0);

        View phone_ll = findViewById(R.id.phone_ll);
        ((TextView) phone_ll.findViewById(R.id.common_title_tv)).setText("手机号");
        ((TextView) phone_ll.findViewById(R.id.imageview_back)).setVisibility(View.GONE);
        phone_tv = (TextView) phone_ll.findViewById(R.id.common_content_tv);
        Util.setMargins(phone_tv, 0, 0, Util.dipToPixel(10), 0);

        View birthday_ll = findViewById(R.id.birthday_ll);
        ((TextView) birthday_ll.findViewById(R.id.common_title_tv)).setText("生日");
        ((TextView) birthday_ll.findViewById(R.id.imageview_back)).setVisibility(View.GONE);
        birthday_tv = (TextView) birthday_ll.findViewById(R.id.common_content_tv);
        Util.setMargins(birthday_tv, 0, 0, Util.dipToPixel(10), 0);

        View sex_ll = findViewById(R.id.sex_ll);
        ((TextView) sex_ll.findViewById(R.id.common_title_tv)).setText("性别");
        ((TextView) sex_ll.findViewById(R.id.imageview_back)).setVisibility(View.GONE);
        sex_tv = (TextView) sex_ll.findViewById(R.id.common_content_tv);
        Util.setMargins(sex_tv, 0, 0, Util.dipToPixel(10), 0);

        View address_ll = findViewById(R.id.address_ll);
        ((TextView) address_ll.findViewById(R.id.common_title_tv)).setText("现居住地");
        ((TextView) address_ll.findViewById(R.id.imageview_back)).setVisibility(View.GONE);
        address_tv = (TextView) address_ll.findViewById(R.id.common_content_tv);
        Util.setMargins(address_tv, 0, 0, Util.dipToPixel(10), 0);

        View hometown_ll = findViewById(R.id.hometown_ll);
        ((TextView) hometown_ll.findViewById(R.id.common_title_tv)).setText("家乡");
        ((TextView) hometown_ll.findViewById(R.id.imageview_back)).setVisibility(View.GONE);
        hometown_tv = (TextView) hometown_ll.findViewById(R.id.common_content_tv);
        Util.setMargins(hometown_tv, 0, 0, Util.dipToPixel(10), 0);

        View service_area_ll = findViewById(R.id.service_area_ll);
        ((TextView) service_area_ll.findViewById(R.id.common_title_tv)).setText("可服务地区");
        ((TextView) service_area_ll.findViewById(R.id.imageview_back)).setVisibility(View.GONE);
        service_area_tv = (TextView) service_area_ll.findViewById(R.id.common_content_tv);
        Util.setMargins(service_area_tv, 0, 0, Util.dipToPixel(10), 0);

        View certificate_type_ll = findViewById(R.id.certificate_type_ll);
        ((TextView) certificate_type_ll.findViewById(R.id.common_title_tv)).setText("有效证件");
        ((TextView) certificate_type_ll.findViewById(R.id.imageview_back)).setVisibility(View.GONE);
        certif_type_tv = (TextView) certificate_type_ll.findViewById(R.id.common_content_tv);
        Util.setMargins(certif_type_tv, 0, 0, Util.dipToPixel(10), 0);

        View certificate_no_ll = findViewById(R.id.certificate_no_ll);
        ((TextView) certificate_no_ll.findViewById(R.id.common_title_tv)).setText("证件号码");
        ((TextView) certificate_no_ll.findViewById(R.id.imageview_back)).setVisibility(View.GONE);
        certif_no_tv = (TextView) certificate_no_ll.findViewById(R.id.common_content_tv);
        Util.setMargins(certif_no_tv, 0, 0, Util.dipToPixel(10), 0);

        // Both photos are clickable. onClick maps them to positions 0 and 1 in datas.
        id_photo_1 = (ImageView) findViewById(R.id.certificate_iv_1);
        id_photo_1.setOnClickListener(this);
        id_photo_2 = (ImageView) findViewById(R.id.certificate_iv_2);
        id_photo_2.setOnClickListener(this);
    }

    private void initData() {
        UIUtil.setText(userInfo.getNickname(), "#666666", username_tv);
        // The username is split on "-", and its second part is shown as the phone. For example,
        // "X-Y" shows "Y" and "X-Y-Z" also shows "Y". A name without a hyphen gives one element,
        // so the phone row is left unset.
        String[] phones = UserAccountManager.getInstance().getCurrentUserName().split("-");
        if(phones.length>1) {
            UIUtil.setText(phones[1], "#666666", phone_tv);
        }
        UIUtil.setText(userInfo.getBirthday(), "#666666", birthday_tv);
        String sexInit = userInfo.getSex();
        // Only the codes "0" and "1" are mapped, to 男 and 女. An empty or other value leaves the
        // sex row unset.
        if(!TextUtil.isEmpty(sexInit)) {
            if(sexInit.equals("0")) {
                UIUtil.setText("男", "#666666", sex_tv);
            } else if(sexInit.equals("1")) {
                UIUtil.setText("女", "#666666", sex_tv);
            }
        }
        UIUtil.setText(userInfo.getCurrent_city(), "#666666", address_tv);
        UIUtil.setText(userInfo.getHometown(), "#666666", hometown_tv);
        UIUtil.setText(userInfo.getService_city(), "#666666", service_area_tv);
        // The ID type is a fixed label, not read from userInfo.
        UIUtil.setText("身份证", "#666666", certif_type_tv);
        UIUtil.setText(userInfo.getIdentity_no(), "#666666", certif_no_tv);
        final String identity_img1 = userInfo.getIdentity_img1();
        // The second photo comes from identity_img3; identity_img2 is not read.
        String identity_img3 = userInfo.getIdentity_img3();
        if(!TextUtil.isEmpty(identity_img1)) {
            // loadImage hands back a Bitmap instead of binding a view, so the listener sets the
            // image itself and can rotate it first. The started, failed and cancelled callbacks do
            // nothing, so on failure the view keeps its layout image.
            ImageLoaderManager.getInstance().loadImage(identity_img1, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    // A portrait bitmap is turned 90 degrees to show landscape. For example,
                    // 600x800 (width x height) is displayed as 800x600. An 800x600 image or a
                    // square one is set unchanged.
                    if(height>width) {
                        id_photo_1.setImageBitmap(ImageUtils.rotateBitmap(90, bitmap));
                    } else {
                        id_photo_1.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            // With no URL the photo is hidden, so it cannot be tapped.
            id_photo_1.setVisibility(View.GONE);
        }
        if(!TextUtil.isEmpty(identity_img3)) {
            ImageLoaderManager.getInstance().loadImage(identity_img3, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    // Uses the same orientation rule as the first photo: height greater than width
                    // means a 90-degree rotation.
                    if(height>width) {
                        id_photo_2.setImageBitmap(ImageUtils.rotateBitmap(90, bitmap));
                    } else {
                        id_photo_2.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            id_photo_2.setVisibility(View.GONE);
        }
        // Both items are always added, even when a URL is empty. datas therefore holds exactly two
        // entries, and index 0 and index 1 always match the two photo views.
        ImageItem imageItem1 = new ImageItem();
        imageItem1.setImageUrl(identity_img1);
        datas.add(imageItem1);
        ImageItem imageItem2 = new ImageItem();
        imageItem2.setImageUrl(identity_img3);
        datas.add(imageItem2);
    }
    /**
     * Initialised when the object is constructed, before onCreate, so initData can add to it.
     */
    List<ImageItem> datas = new ArrayList<>();
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.certificate_iv_1:
                // After initData the list always has two items, so this check passes for both
                // photos.
                if(datas.size() > 0) {
                    startImageZoomActivity(datas, 0);
                }
                break;
            case R.id.certificate_iv_2:
                if(datas.size() > 0) {
                    startImageZoomActivity(datas, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the whole list as a JSON string under "current_data_list" and the start index under
     * "current_img_position". These are the extras names used for ImageZoomActivity.
     */
    private void startImageZoomActivity(List<ImageItem> datas, int position) {
        Intent intent = new Intent(MyMoreInfoActivity.this, ImageZoomActivity.class);
        intent.putExtra("current_img_position", position);
        String json = ObjectToJsonUtil.toJson(datas);
        intent.putExtra("current_data_list", json);
        startActivity(intent);
    }

    /**
     * Opens the screen with no extras; the profile comes from UserAccountManager.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyMoreInfoActivity.class);
        context.startActivity(intent);
    }
}
