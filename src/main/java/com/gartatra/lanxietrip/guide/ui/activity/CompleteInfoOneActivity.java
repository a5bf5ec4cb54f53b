/*
 * Runs the first page of a guide's profile form: it pre-fills fields from the registration info
 * held by UserAccountManager, collects edits through dialogs, a date picker and child screens,
 * then validates and uploads the page as a multipart POST. Child screens report back through
 * onActivityResult, matched on resultCode, or through ServiceAreaBean events on the event bus.
 * userInfoVerfiy is the shared record; next() and refreshRegisterUserInfo write the form into it,
 * and onPause and exit() store it back so entries survive leaving the screen. The avatar goes from
 * camera or gallery to a crop written to AVATAR_PATH, and the image value "1" marks that a local
 * avatar file is in use.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.CountryCityBean;
import com.gartatra.lanxietrip.guide.model.ServiceAreaBean;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.selectarea.SelectAddressActivity;
import com.gartatra.lanxietrip.guide.ui.view.CircleImageView;
import com.gartatra.lanxietrip.guide.ui.view.ContainsEmojiEditText;
import com.gartatra.lanxietrip.guide.ui.view.MyDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.TimeSelector;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.UIUtil;
import com.gartatra.lanxietrip.guide.utils.Util;

import io.rong.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implements TimeSelector.ResultHandler so the birthday picker opened from onClick can report the
 * chosen time back through handle().
 */
public class CompleteInfoOneActivity extends Activity implements View.OnClickListener, TimeSelector.ResultHandler {

    /**
     * Request codes for the avatar flow. The camera and both gallery codes lead to goCrop, and the
     * crop code ends the flow.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_PHOTO = 2;
    private static final int REQUEST_CODE_CROP = 3;
    private static final int REQUEST_CODE_KITKAT_PHOTO = 4;
    /**
     * Used as the log prefix in the upload callbacks and as the page name given to MobUtils in
     * onResume and onPause.
     */
    private String TAG = "CompleteInfoOneActivity";
    private ImageView back;
    private TextView next;
    private CircleImageView user_image;
    private RelativeLayout user_image_layout;
    private ContainsEmojiEditText username_et;
    private RelativeLayout sex_ll;
    private TextView sex_tv;
    private RelativeLayout birthday_ll;
    private TextView birthday_tv;
    private EditText wechat_et;
    private RelativeLayout country_area_ll;
    private TextView country_area_tv;
    private RelativeLayout scholl_ll;
    private TextView education_tv;
    private ContainsEmojiEditText profession_et;
    private RelativeLayout hometown_ll;
    private TextView hometown_tv;
    private RelativeLayout certificate_ll;
    private TextView certificate_tv;
    private RelativeLayout service_type_ll;
    private TextView service_type_tv;
    private RelativeLayout address_ll;
    private TextView address_tv;
    private RelativeLayout language_ll;
    private TextView language_tv;
    private View introduce_view;
    private RelativeLayout tag_ll;
    private TextView tag_tv;
    private RelativeLayout order_time_ll;
    private TextView order_time_tv;
    private String username;
    private MyLoadingDialog loadingDialog;

    private String sex;
    private String name;
    private String hometown;
    private String area;
    private String address;
    /**
     * The shared profile record for this page. It is read by setView, replaced in onResume, filled
     * by next() and refreshRegisterUserInfo, and read by uploadInfo1Data for every request part.
     */
    private UserInfo userInfoVerfiy;
    private String birthday;
    private String weChat;
    private String education;
    /**
     * The order-time values start as "0", "0", "0" and "". They are passed to OrderPlanActivity as
     * they stand and are replaced only when that screen returns CHANGE_TIME_OK.
     */
    private String order_anytime="0";
    private String order_holiday="0";
    private String order_working_day="0";
    private String order_special_day="";
    private TextView autoWrapTextView;
    /**
     * The camera writes its full-size photo here through EXTRA_OUTPUT. initAvatarInfo creates the
     * parent directory.
     */
    public static String IMAGE_PATH = GuideApplication.getSDcardPath() + "/user/image.png";
    /**
     * The crop step writes its square output here. The file is decoded for display and, when the
     * image value is "1", for the upload.
     */
    public static String AVATAR_PATH = GuideApplication.getSDcardPath() + "/user/avatar.png";
    /**
     * The bottom avatar picker sheet. It is built once in initAvatarInfo during initView, so
     * showDialog can rely on it existing.
     */
    private Dialog myDialog;
    /**
     * Set when a crop finishes, or when the stored image is a non-http value. While true, next()
     * skips the avatar check and both save paths set the image value to "1".
     */
    private boolean isSetHead = false;
    /**
     * Mirrors the IS_CHANGE_TIME flag from the last CHANGE_TIME_OK result and only chooses which
     * label the order-time row shows.
     */
    private boolean isSetTime = false;


    /**
     * 返回键退出应用
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onEventMainThread receive ServiceAreaBean posts. onDestroy removes
        // the registration.
        EventBus.getDefault().register(this);
        ActivityUtils.enterAnim(this);
        setContentView(R.layout.activity_complete_info_one);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        loadingDialog = new MyLoadingDialog(this);
        // The username comes from the extra set by start(). Stored registration info, when
        // present, overrides it, so both routes give the same username.
        username = getIntent().getStringExtra("username");
        userInfoVerfiy = UserAccountManager.getInstance().getRegisterUserInfo();
        if (userInfoVerfiy != null) {
            username = userInfoVerfiy.getUsername();
        }
        // initView must run before setView, because setView writes straight into the views that
        // initView looks up.
        initView();
        setView();
    }


    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);
        user_image = (CircleImageView) findViewById(R.id.user_image);
        user_image_layout = (RelativeLayout) findViewById(R.id.user_image_layout);
        user_image_layout.setOnClickListener(this);

        username_et = (ContainsEmojiEditText) findViewById(R.id.username);

        // Non-empty text is right-aligned and greyed. Clearing the field moves it back to the
        // left. The same pattern is repeated for the WeChat and profession fields.
        username_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    username_et.setGravity(Gravity.RIGHT);
                    username_et.setTextColor(Color.parseColor("#808080"));
                } else {
                    username_et.setGravity(Gravity.LEFT);
                }
            }
        });

        sex_ll = (RelativeLayout) findViewById(R.id.sex_ll);
        sex_ll.setOnClickListener(this);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        birthday_ll = (RelativeLayout) findViewById(R.id.birthday_ll);
        birthday_ll.setOnClickListener(this);
        birthday_tv = (TextView) findViewById(R.id.birthday_tv);
        wechat_et = (EditText) findViewById(R.id.wechat_et);
        wechat_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    wechat_et.setGravity(Gravity.RIGHT);
                    wechat_et.setTextColor(Color.parseColor("#808080"));
                } else {
                    wechat_et.setGravity(Gravity.LEFT);
                }
            }
        });
        // country_area_tv receives its text from setView and from onEventMainThread, types 2 and
        // 3. next() reads it as the service area.
        country_area_ll = (RelativeLayout) findViewById(R.id.country_area_ll);
        country_area_tv = (TextView) findViewById(R.id.country_area_tv);
        scholl_ll = (RelativeLayout) findViewById(R.id.school_ll);
        scholl_ll.setOnClickListener(this);
        education_tv = (TextView) findViewById(R.id.school_tv);
        profession_et = (ContainsEmojiEditText) findViewById(R.id.profession_et);
        profession_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    profession_et.setGravity(Gravity.RIGHT);
                    profession_et.setTextColor(Color.parseColor("#808080"));

                } else {
                    profession_et.setGravity(Gravity.LEFT);
                }
            }
        });
        hometown_ll = (RelativeLayout) findViewById(R.id.hometown_ll);
        hometown_ll.setOnClickListener(this);
        hometown_tv = (TextView) findViewById(R.id.hometown_tv);
        certificate_ll = (RelativeLayout) findViewById(R.id.certificate_ll);
        certificate_ll.setOnClickListener(this);
        certificate_tv = (TextView) findViewById(R.id.certificate_tv);
        service_type_ll = (RelativeLayout) findViewById(R.id.service_type_ll);
        service_type_ll.setOnClickListener(this);
        service_type_tv = (TextView) findViewById(R.id.service_type_tv);
        address_ll = (RelativeLayout) findViewById(R.id.address_ll);
        address_ll.setOnClickListener(this);
        address_tv = (TextView) findViewById(R.id.address_tv);
        language_ll = (RelativeLayout) findViewById(R.id.language_ll);
        language_ll.setOnClickListener(this);
        language_tv = (TextView) findViewById(R.id.language_tv);
        // The intro row is an included layout, so its text view is looked up inside introduce_view
        // and not in the whole window.
        introduce_view = findViewById(R.id.introduce_ll);
        introduce_view.setOnClickListener(this);
        autoWrapTextView = (TextView) introduce_view.findViewById(R.id.common_content_tv);
        tag_ll = (RelativeLayout) findViewById(R.id.tag_ll);
        tag_ll.setOnClickListener(this);
        tag_tv = (TextView) findViewById(R.id.tag_tv);

        order_time_ll = (RelativeLayout)findViewById(R.id.order_time_ll);
        order_time_ll.setOnClickListener(this);
        order_time_tv = (TextView)findViewById(R.id.order_time_tv) ;
        // Builds the avatar picker and makes sure the image directory exists before any click can
        // open the camera.
        initAvatarInfo();
    }

    /**
     * Copies stored values into the form. Each field is set only when the stored value is
     * non-empty, so the layout's own text stays otherwise.
     */
    private void setView() {
        if (userInfoVerfiy != null) {
            String imageUrl = userInfoVerfiy.getImage();
            if (!TextUtil.isEmpty(imageUrl)) {
                // A value containing "http:" is loaded from the network into the round image. Any
                // other non-empty value counts as a local avatar: only "1" decodes AVATAR_PATH,
                // but every such value sets isSetHead.
                if (imageUrl.contains("http:")) {
                    ImageLoaderManager.getInstance().displayImage(imageUrl, user_image, ImageLoaderManager.getImageOptions(R.mipmap.default_bg));
                } else {
                    if ("1".equals(imageUrl)) {
                        user_image.setImageBitmap(BitmapFactory.decodeFile(AVATAR_PATH));
                    }
                    isSetHead = true;
                }
            }
            String nickname = userInfoVerfiy.getNickname();
            // A nickname containing "****" is not copied, which leaves the name field empty for
            // the user to fill in.
            if (!TextUtil.isEmpty(nickname) && !nickname.contains("****")) {
                UIUtil.setText(userInfoVerfiy.getNickname(), "#666666", username_et);
            }
            String sexInit = userInfoVerfiy.getSex();
            if (!TextUtil.isEmpty(sexInit)) {
                // Stored sex codes map to labels: "0" becomes 男 and "1" becomes 女. Any other code
                // leaves the row as it is. next() maps the labels back.
                if (sexInit.equals("0")) {
                    UIUtil.setText("男", "#666666", sex_tv);
                } else if (sexInit.equals("1")) {
                    UIUtil.setText("女", "#666666", sex_tv);
                }
            }

            String birthday = userInfoVerfiy.getBirthday();
            if (!TextUtil.isEmpty(birthday)) {
                UIUtil.setText(birthday, "#666666", birthday_tv);
            }

            String wechat = userInfoVerfiy.getWx_account();
            if (!TextUtil.isEmpty(wechat)) {
                UIUtil.setText(wechat, "#666666", wechat_et);
            }
            if (!TextUtil.isEmpty(userInfoVerfiy.getHometown())) {
                // Stored lists use commas, and the form shows them with 、. For example "A,B" is
                // displayed as "A、B". next() converts back before saving.
                String hometown = userInfoVerfiy.getHometown().replace(",", "、");
                UIUtil.setText(hometown, "#666666", hometown_tv);
            }

            String occuption = userInfoVerfiy.getOccupation();
            if (!TextUtil.isEmpty(occuption)) {
                UIUtil.setText(occuption, "#666666", profession_et);
            }
            if (!TextUtil.isEmpty(userInfoVerfiy.getCurrent_city())) {
                String address = userInfoVerfiy.getCurrent_city().replace(",", "、");
                UIUtil.setText(address, "#666666", address_tv);
            }

            if (!TextUtil.isEmpty(userInfoVerfiy.getService_city())) {
                String serviceArea = userInfoVerfiy.getService_city().replace(",", "、");
                UIUtil.setText(serviceArea, "#666666", country_area_tv);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
        // Re-reads the stored record on every resume and falls back to a new UserInfo, so next()
        // and refreshRegisterUserInfo have an object to write into after the first resume.
        userInfoVerfiy = UserAccountManager.getInstance().getRegisterUserInfo();
        if (userInfoVerfiy == null) {
            userInfoVerfiy = new UserInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
        // Saves the current form into the stored record whenever the page loses focus, including
        // when a child screen opens. onResume then reads those values back.
        refreshRegisterUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_image_layout:
                showDialog();
                break;
            case R.id.sex_ll:
                // The current label is passed in so the dialog can highlight the matching option.
                String sex = sex_tv.getText().toString();
                createSexSelectDialog(this, sex).show();
                break;
            case R.id.birthday_ll:
                // The picker range runs from 1900 to today's date with a midnight time appended.
                // handle() still rejects any date after the current moment.
                TimeSelector timeSelector = new TimeSelector(this, this, "1900-01-01 00:00", Util.getCurrentTime() + " 00:00");
                timeSelector.show(Util.getCurrentTime());
                break;
            case R.id.school_ll:
                education = education_tv.getText().toString();
                createSchoolSelectDialog(this, education).show();
                break;
            case R.id.hometown_ll:
                String country = hometown_tv.getText().toString().trim();
                // Text containing 如 is taken as the placeholder, so the selector opens with an
                // empty list and no country. Otherwise "A、B" opens it with list [B] and country A.
                // The type 5 comes back in ServiceAreaBean.
                if (country.contains("如")) {
                    SelectAddressActivity.start(this, 5, new ArrayList<String>(), username,"");
                } else {
                    SelectAddressActivity.start(this, 5, getCountryList(country), username, getCountryName(country));
                }
                break;
            case R.id.certificate_ll:
                String is_cet = certificate_tv.getText().toString();
                createCetSelectDialog(this, is_cet).show();
                break;
            case R.id.address_ll:
                String address = address_tv.getText().toString().trim();
                // Type 2 is used for the current location. An empty row opens the selector blank;
                // a filled row passes its city and country the same way as the hometown row.
                if (TextUtil.isEmpty(address)) {
                    SelectAddressActivity.start(this, 2, new ArrayList<String>(), username,"");
                } else {
                    SelectAddressActivity.start(this, 2,
                            getCountryList(address), username, getCountryName(address));
                }
                break;
            case R.id.language_ll:
                String language = language_tv.getText().toString();
                // Placeholder text, detected by 如, is cleared so that the language screen opens
                // with nothing selected.
                if (language.contains("如")) {
                    language = "";
                }
                // The third argument picks the mode: "0" for languages, "1" for service types.
                // Each mode returns its own result code, which onActivityResult handles
                // separately.
                LanguageActivity.start(this, username, "0", language);
                break;
            case R.id.service_type_ll:
                String service_type = service_type_tv.getText().toString().trim();
                LanguageActivity.start(this, username, "1", service_type);
                break;

            case R.id.order_time_ll:
                // Passes the current order-time values so the plan screen opens with them. New
                // values return through CHANGE_TIME_OK.
                OrderPlanActivity.start(this,username,1,order_anytime,order_holiday,order_working_day,order_special_day);
                break;
            case R.id.introduce_ll:
                String text = autoWrapTextView.getText().toString();
                // The current intro text is passed as the dialog's hint argument.
                // showCommentDailog shows the placeholder sentence as a hint and any other text as
                // editable content.
                showCommentDailog("个人简介", text, autoWrapTextView);
                break;
            case R.id.tag_ll:
                // The tag row's text is split on 、 into the preselected list; onActivityResult
                // receives the result through CHOOSE_TAG_OK.
                AddTagActivity.start(this, username, getSelectTagList(), 0);
                break;
            case R.id.next:
                MobUtils.onEvent(this, "3-00-00", "完善资料1-下一步");
                next();
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast. The assignments
     * inside the conditions capture each value into its field for the save step. Placeholder texts
     * count as empty.
     */
    private void next() {
        // The avatar passes if a crop or a stored local value set isSetHead, or if the stored
        // record already has any image value.
        if (!isSetHead && TextUtil.isEmpty(userInfoVerfiy.getImage())) {
            ToastUtil.show("请设置头像");
        } else if (TextUtil.isEmpty(name = username_et.getText().toString())) {
            ToastUtil.show("请填写姓名");
        } else if (TextUtil.isEmpty(sex = sex_tv.getText().toString())) {
            ToastUtil.show("请选择您的性别");
        } else if (TextUtil.isEmpty(birthday = birthday_tv.getText().toString()) || "请选择您的出生日期".equals(birthday)) {
            ToastUtil.show("请选择您的出生日期");
        } else if (TextUtil.isEmpty(weChat = wechat_et.getText().toString())) {
            ToastUtil.show("请填写微信号");
        } else if (weChat.length() < 6 || weChat.length() > 20) {
            ToastUtil.show("微信号长度为6~20位");
        } else if (TextUtil.isEmpty(hometown = hometown_tv.getText().toString().trim()) || "如中国、广东、深圳".equals(hometown)) {
            ToastUtil.show("请选择家乡");
        } else if (TextUtil.isEmpty(address = address_tv.getText().toString()) || "请选择".equals(address)) {
            ToastUtil.show("请选择当前所在地区及城市");
        } else if (TextUtil.isEmpty(area = country_area_tv.getText().toString()) || "请选择".equals(area)) {
            ToastUtil.show("请选择可服务国家及地区");
        } else {
            userInfoVerfiy.setUsername(username);
            userInfoVerfiy.setNickname(name);
            // Maps the display label back to the stored code. Any other text is stored unchanged.
            if (sex.equals("男")) {
                sex = "0";
            } else if (sex.equals("女")) {
                sex = "1";
            }
            userInfoVerfiy.setSex(sex);
            userInfoVerfiy.setWx_account(weChat);
            // Turns 、 back into commas. For example "A、B;C、D" becomes "A,B;C,D" before it is
            // stored and uploaded.
            userInfoVerfiy.setService_city(area.replace("、", ","));
            userInfoVerfiy.setBirthday(birthday);
            userInfoVerfiy.setHometown(hometown.replace("、", ","));
            userInfoVerfiy.setCurrent_city(address.replace("、", ","));
            // "1" tells uploadInfo1Data to read and send the local avatar file. Without a new
            // crop, the stored image value is kept as it is.
            if (isSetHead) {
                userInfoVerfiy.setImage("1");
            }
            // Only reached when every check passed; the upload reads its values from
            // userInfoVerfiy, which was just filled in.
            uploadInfo1Data();
        }
    }


    /**
     * Splits the displayed tags on 、. Empty text gives a list holding one empty string, because
     * String.split on "" returns one element.
     */
    private ArrayList<String> getSelectTagList() {
        ArrayList<String> tagList = new ArrayList<>();
        String[] tag = tag_tv.getText().toString().trim().split("、");
        for (int i = 0; i < tag.length; i++) {
            tagList.add(tag[i]);
        }
        return tagList;
    }

    /**
     * Copies the form into the stored record without validating it. Empty values and placeholder
     * texts are skipped, so clearing a field on screen never erases a stored value; only changed
     * values overwrite.
     */
    private void refreshRegisterUserInfo() {
        name = username_et.getText().toString();
        birthday = birthday_tv.getText().toString();
        weChat = wechat_et.getText().toString();
        hometown = hometown_tv.getText().toString().trim();
        address = address_tv.getText().toString();
        userInfoVerfiy.setUsername(username);
        area = country_area_tv.getText().toString();
        sex = sex_tv.getText().toString();
        // username was already written two lines above, so this check never changes the record.
        if (!TextUtil.isEmpty(username) && !username.equals(userInfoVerfiy.getUsername())) {
            userInfoVerfiy.setUsername(username);
        }
        if (!TextUtil.isEmpty(name) && !name.equals(userInfoVerfiy.getNickname())) {
            userInfoVerfiy.setNickname(name);
        }
        // Converts labels to codes before comparing, so an unchanged sex does not trigger a write.
        if ("男".equals(sex)) {
            sex = "0";
        } else if ("女".equals(sex)) {
            sex = "1";
        }
        if (!TextUtil.isEmpty(sex) && !"请选择你的性别".equals(sex) && !sex.equals(userInfoVerfiy.getSex())) {
            userInfoVerfiy.setSex(sex);
        }
        if (!TextUtil.isEmpty(weChat) && !weChat.equals(userInfoVerfiy.getWx_account())) {
            userInfoVerfiy.setWx_account(weChat);
        }
        String occupation = profession_et.getText().toString();
        if (!TextUtil.isEmpty(occupation) && !occupation.equals(userInfoVerfiy.getOccupation())) {
            userInfoVerfiy.setOccupation(occupation);
        }
        if (!TextUtil.isEmpty(birthday) && !"请选择您的出生日期".equals(birthday) && !birthday.equals(userInfoVerfiy.getBirthday())) {
            userInfoVerfiy.setBirthday(birthday);
        }
        // The displayed 、 form is compared, and the comma form is what gets stored.
        if (!TextUtil.isEmpty(hometown) && !"如中国、广东、深圳".equals(hometown) && !hometown.equals(userInfoVerfiy.getHometown())) {
            userInfoVerfiy.setHometown(hometown.replace("、", ","));
        }
        if (!TextUtil.isEmpty(address) && !"请选择".equals(address) && !address.equals(userInfoVerfiy.getCurrent_city())) {
            userInfoVerfiy.setCurrent_city(address.replace("、", ","));
        }
        if (!TextUtil.isEmpty(area) && !"请选择".equals(area) && !area.equals(userInfoVerfiy.getService_city())) {
            userInfoVerfiy.setService_city(area.replace("、", ","));
        }

        if (isSetHead) {
            userInfoVerfiy.setImage("1");
        }
        // Stores the record back, so onResume, and this screen's next creation, read the latest
        // form state.
        UserAccountManager.getInstance().setRegisterUserInfo(userInfoVerfiy);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child screens are told apart by the resultCode they return, not by requestCode. Only
        // RESULT_OK results are matched against the request codes for the photo and crop flows.
        if (resultCode == LanguageActivity.CHOOSE_LANGUAGE_OK) {
            String chooseLanguage = data.getStringExtra(LanguageActivity.CHOOSE_LANGUAGE);
            UIUtil.setText(chooseLanguage, "#666666", language_tv);
        }
        if (resultCode == AddTagActivity.CHOOSE_TAG_OK) {
            // Tags come back comma-separated and are shown with 、, matching the split in
            // getSelectTagList.
            String chooseTag = data.getStringExtra(AddTagActivity.CHOOSE_TAG).replace(",", "、");
            UIUtil.setText(chooseTag, "#666666", tag_tv);
        }
        if (resultCode == LanguageActivity.CHOOSE_SERVICE_TYPE_OK) {
            String chooseServiceType = data.getStringExtra(LanguageActivity.CHOOSE_LANGUAGE);
            UIUtil.setText(chooseServiceType, "#666666", service_type_tv);
        }
        if (resultCode == OrderPlanActivity.CHANGE_TIME_OK){
            // A missing flag defaults to false, which shows 未设置. The four order strings are stored
            // as returned and passed back to OrderPlanActivity on the next open.
            isSetTime = data.getBooleanExtra(OrderPlanActivity.IS_CHANGE_TIME,false);
            order_anytime = data.getStringExtra("order_anytime");
            order_holiday = data.getStringExtra("order_holiday");
            order_working_day = data.getStringExtra("order_working_day");
            order_special_day = data.getStringExtra("order_special_day");
            if (isSetTime) {
                UIUtil.setText("已设置", "#666666", order_time_tv);
            }else{
                UIUtil.setText("未设置", "#666666", order_time_tv);
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case REQUEST_CODE_PHOTO:
                    goCrop(data.getData());
                    break;
                // 如果是调用相机拍照时
                case REQUEST_CODE_CAMERA:
                    // The camera wrote to IMAGE_PATH through EXTRA_OUTPUT, so the file is cropped
                    // from there and the returned Intent is not read.
                    File file = new File(IMAGE_PATH);
                    Uri uri = Uri.fromFile(file);
                    goCrop(uri);
                    break;
                // 取得裁剪后的图片
                case REQUEST_CODE_CROP:
                    // Marks the avatar as set before decoding. If decoding returns null, the
                    // previous image stays on screen but the flag is still true.
                    isSetHead = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(AVATAR_PATH);
                    if (bitmap != null) {
                        user_image.setImageBitmap(bitmap);
                    }
                    break;
                // 选择系统图片Kitkat以上
                case REQUEST_CODE_KITKAT_PHOTO:
                    goCrop(data.getData());
                    break;
            }
        }
        // The superclass is called after all branches, so the screen's own handling always runs
        // first.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static helper that chooses between a result-returning launch and a plain launch through
     * ActivityUtils.
     */
    protected static void startActivity(Activity from, Class<?> to, Intent intent, int requestCode, boolean hasResult) {
        if (hasResult) {
            ActivityUtils.startActivityForResult(from, to, intent, requestCode);
        } else {
            ActivityUtils.startActivity(from, to, intent);
        }
    }

    /**
     * On KitKat and later the content Uri is resolved to a file path through Util.getPath. An
     * empty path ends the flow with no crop and no change to the avatar. Earlier versions crop the
     * Uri directly.
     */
    private void goCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        String url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            url = Util.getPath(this, uri);
            if (TextUtil.isEmpty(url)) {
                return;
            }
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");

        } else {
            // 设置裁剪
            intent.setDataAndType(uri, "image/*");
        }
        // The crop writes a 1:1 image scaled to 168 by 168 pixels into AVATAR_PATH, which the
        // REQUEST_CODE_CROP branch then decodes.
        intent.putExtra("output", Uri.fromFile(new File(AVATAR_PATH)));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 168);
        intent.putExtra("outputY", 168);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Builds "country、city;" for each entry and drops the last character, the trailing ';'. For
     * example the entries (A,B) and (C,D) give "A、B;C、D". The event type picks the target rows,
     * and any other type changes nothing.
     */
    public void onEventMainThread(ServiceAreaBean serviceAreaBean) {
        StringBuilder stringBuilder = new StringBuilder();
        for (CountryCityBean countryCityBean : serviceAreaBean.getList()) {
            stringBuilder.append(countryCityBean.getCountry());
            stringBuilder.append("、");
            stringBuilder.append(countryCityBean.getCity());
            stringBuilder.append(";");
        }
        int length = stringBuilder.toString().length();
        switch (serviceAreaBean.getType()) {
            // Type 2 fills both the current location and the service area with the same text,
            // while type 3 replaces only the service area.
            case 2:// 所在地区
                UIUtil.setText(stringBuilder.substring(0, length - 1), "#666666", address_tv);
                UIUtil.setText(stringBuilder.substring(0, length - 1), "#666666", country_area_tv);
                break;
            case 3://可服务地区
                UIUtil.setText(stringBuilder.substring(0, length - 1), "#666666", country_area_tv);

                break;
            case 5://家乡
                UIUtil.setText(stringBuilder.substring(0, length - 1), "#666666", hometown_tv);
                break;
        }
    }

    /**
     * Opens the sheet built in initAvatarInfo; its buttons start the camera or gallery request.
     */
    private void showDialog() {
        myDialog.show();
    }

    /**
     * Entry point for other screens: the username extra is read in onCreate, unless stored
     * registration info supplies one.
     */
    public static void start(Context context, String username) {
        Intent intent = new Intent(context, CompleteInfoOneActivity.class);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

    /**
     * The picker sends "date time". Only the date part is parsed and shown. A date after the
     * current moment is rejected with a toast, and a parse failure is only logged, leaving the row
     * as it was.
     */
    @Override
    public void handle(String time) {
        if (time != null) {
            Calendar today = Calendar.getInstance();
            String[] str = time.split(" ");
            Date date;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                date = simpleDateFormat.parse(str[0]);
                // today holds the current time of day, so today's date, parsed as midnight, is not
                // after it and is accepted.
                if (date.after(today.getTime())) {
                    ToastUtil.show("不能设置此日期");
                } else {
                    UIUtil.setText(str[0], "#666666", birthday_tv);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Shows a bottom input dialog for one line of text and writes the confirmed text into tv. Only
     * the multi-line field is visible; the single-line field in the same layout is hidden.
     */
    private void showCommentDailog(String title, String hint, final TextView tv) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme).create();
        View view = View.inflate(this, R.layout.tag_popup_bottom, null);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_tv.setText(title);
        EditText input_et = (EditText) view.findViewById(R.id.input_et);
        final ContainsEmojiEditText introduce = (ContainsEmojiEditText) view.findViewById(R.id.introduce_et);
        // These calls turn the emoji-filtered field into a multi-line box that wraps, with text
        // starting at the top.
        introduce.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        introduce.setGravity(Gravity.TOP);
        introduce.setSingleLine(false);
        introduce.setHorizontallyScrolling(false);
        input_et.setVisibility(View.GONE);
        introduce.setVisibility(View.VISIBLE);
        introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At 50 or more characters the user only gets a toast; the typed text is kept as
                // it is.
                if (editable.length() >= 50) {
                    ToastUtil.show("最多只能输入50字");

                }
            }
        });
        // The placeholder sentence becomes a hint, so the field opens empty. Any other text is put
        // in for editing.
        if ("请用一句话描述自己".equals(hint)) {
            introduce.setHint(hint);
        } else {
            introduce.setText(hint);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        // The content view is set after show(), because AlertDialog installs its own layout when
        // it is first shown and would replace a view set earlier.
        dialog.show();
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Sizes the dialog to full width and content height, keeps the keyboard shown, and dims
        // the screen behind it by half.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f; // 半透明黑色背景
        window.setAttributes(params);

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sure = (TextView) view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputTag = introduce.getText().toString();
                // Empty input keeps the dialog open and shows the prompt toast. Otherwise the text
                // is applied, the keyboard is hidden, and the dialog closes.
                if (!TextUtil.isEmpty(inputTag) && !"".equals(inputTag)) {
                    UIUtil.setText(inputTag, "#666666", tv);
                    Util.hideInputMethodManagerKeyStore(CompleteInfoOneActivity.this);
                    dialog.dismiss();
                } else {
                    ToastUtil.show("请用一句话描述自己");
                }
            }
        });

    }

    /**
     * Builds a five-option education dialog. The option matching the current label gets the
     * focused radio icon and the highlight colour; with no match, the layout defaults apply.
     * Tapping an option writes its label to education_tv and closes the dialog.
     */
    public MyDialog createSchoolSelectDialog(Activity mActivity, String education) {
        final MyDialog myDialog = new MyDialog(mActivity);
        myDialog.setBottomVisibilty(false);
        myDialog.setTitleText("请选择学历", null);
        View view = View.inflate(this, R.layout.item_select_school_layout, null);
        final RelativeLayout dazhuangyixia_rl = (RelativeLayout) view.findViewById(R.id.dazhuanyixia_rl);
        final RelativeLayout dazhuan_rl = (RelativeLayout) view.findViewById(R.id.dazhuan_rl);
        final RelativeLayout benke_rl = (RelativeLayout) view.findViewById(R.id.benke_rl);
        final RelativeLayout shuoshi_rl = (RelativeLayout) view.findViewById(R.id.shuoshi_rl);
        final RelativeLayout shuoshiyishang_rl = (RelativeLayout) view.findViewById(R.id.shuoshiyishang_rl);
        final TextView dazhuanyixia_tv = (TextView) view.findViewById(R.id.dazhuanyixia_tv);
        final TextView dazhuan_tv = (TextView) view.findViewById(R.id.dazhuan_tv);
        final TextView benke_tv = (TextView) view.findViewById(R.id.benke_tv);
        final TextView shuoshi_tv = (TextView) view.findViewById(R.id.shuoshi_tv);
        final TextView shuoshiyishang_tv = (TextView) view.findViewById(R.id.shuoshiyishang_tv);

        final ImageView dazhuangyixia_icon = (ImageView) view.findViewById(R.id.dazhuanyixia_select_tag);
        final ImageView dazhuang_icon = (ImageView) view.findViewById(R.id.dazhuan_select_tag);
        final ImageView benke_icon = (ImageView) view.findViewById(R.id.benke_select_tag);
        final ImageView shuoshi_icon = (ImageView) view.findViewById(R.id.shuoshi_select_tag);
        final ImageView shuoshiyishang_icon = (ImageView) view.findViewById(R.id.shuoshiyishang_select_tag);

        // Each branch sets all five icons and colours, so exactly one option shows as selected.
        if ("大专以下".equals(education)) {
            dazhuangyixia_icon.setImageResource(R.mipmap.search_radio_onfocus);
            dazhuang_icon.setImageResource(R.mipmap.search_radio);
            benke_icon.setImageResource(R.mipmap.search_radio);
            shuoshi_icon.setImageResource(R.mipmap.search_radio);
            shuoshiyishang_icon.setImageResource(R.mipmap.search_radio);
            dazhuanyixia_tv.setTextColor(Color.parseColor("#1f93ff"));
            dazhuan_tv.setTextColor(Color.parseColor("#333333"));
            benke_tv.setTextColor(Color.parseColor("#333333"));
            shuoshi_tv.setTextColor(Color.parseColor("#333333"));
            shuoshiyishang_tv.setTextColor(Color.parseColor("#333333"));
        } else if ("大专".equals(education)) {
            dazhuangyixia_icon.setImageResource(R.mipmap.search_radio);
            dazhuang_icon.setImageResource(R.mipmap.search_radio_onfocus);
            benke_icon.setImageResource(R.mipmap.search_radio);
            shuoshi_icon.setImageResource(R.mipmap.search_radio);
            shuoshiyishang_icon.setImageResource(R.mipmap.search_radio);
            dazhuanyixia_tv.setTextColor(Color.parseColor("#333333"));
            dazhuan_tv.setTextColor(Color.parseColor("#1f93ff"));
            benke_tv.setTextColor(Color.parseColor("#333333"));
            shuoshi_tv.setTextColor(Color.parseColor("#333333"));
            shuoshiyishang_tv.setTextColor(Color.parseColor("#333333"));
        } else if ("本科".equals(education)) {
            dazhuangyixia_icon.setImageResource(R.mipmap.search_radio);
            dazhuang_icon.setImageResource(R.mipmap.search_radio);
            benke_icon.setImageResource(R.mipmap.search_radio_onfocus);
            shuoshi_icon.setImageResource(R.mipmap.search_radio);
            shuoshiyishang_icon.setImageResource(R.mipmap.search_radio);
            dazhuanyixia_tv.setTextColor(Color.parseColor("#333333"));
            dazhuan_tv.setTextColor(Color.parseColor("#333333"));
            benke_tv.setTextColor(Color.parseColor("#1f93ff"));
            shuoshi_tv.setTextColor(Color.parseColor("#333333"));
            shuoshiyishang_tv.setTextColor(Color.parseColor("#333333"));
        } else if ("硕士".equals(education)) {
            dazhuangyixia_icon.setImageResource(R.mipmap.search_radio);
            dazhuang_icon.setImageResource(R.mipmap.search_radio);
            benke_icon.setImageResource(R.mipmap.search_radio);
            shuoshi_icon.setImageResource(R.mipmap.search_radio_onfocus);
            shuoshiyishang_icon.setImageResource(R.mipmap.search_radio);
            dazhuanyixia_tv.setTextColor(Color.parseColor("#333333"));
            dazhuan_tv.setTextColor(Color.parseColor("#333333"));
            benke_tv.setTextColor(Color.parseColor("#333333"));
            shuoshi_tv.setTextColor(Color.parseColor("#1f93ff"));
            shuoshiyishang_tv.setTextColor(Color.parseColor("#333333"));
        } else if ("硕士以上".equals(education)) {
            dazhuangyixia_icon.setImageResource(R.mipmap.search_radio);
            dazhuang_icon.setImageResource(R.mipmap.search_radio);
            benke_icon.setImageResource(R.mipmap.search_radio);
            shuoshi_icon.setImageResource(R.mipmap.search_radio);
            shuoshiyishang_icon.setImageResource(R.mipmap.search_radio_onfocus);
            dazhuanyixia_tv.setTextColor(Color.parseColor("#333333"));
            dazhuan_tv.setTextColor(Color.parseColor("#333333"));
            benke_tv.setTextColor(Color.parseColor("#333333"));
            shuoshi_tv.setTextColor(Color.parseColor("#333333"));
            shuoshiyishang_tv.setTextColor(Color.parseColor("#1f93ff"));
        }
        dazhuangyixia_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                UIUtil.setText("大专以下", "#666666", education_tv);
            }
        });
        dazhuan_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                UIUtil.setText("大专", "#666666", education_tv);
            }
        });
        benke_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                UIUtil.setText("本科", "#666666", education_tv);
            }
        });
        shuoshi_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                UIUtil.setText("硕士", "#666666", education_tv);
            }
        });
        shuoshiyishang_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                UIUtil.setText("硕士以上", "#666666", education_tv);
            }
        });
        myDialog.setContent(view);
        // Not cancelable, so back or an outside tap do not close it; only an option or the dismiss
        // icon does.
        myDialog.setCancelable(false);
        myDialog.setDismissIv(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        // The result row is right-aligned at creation, before the user picks anything.
        education_tv.setGravity(Gravity.RIGHT);
        return myDialog;
    }

    /**
     * Same pattern as the education dialog with two options, 有 and 无, written to certificate_tv.
     */
    public MyDialog createCetSelectDialog(Activity mActivity, String cet) {
        final MyDialog myDialog = new MyDialog(mActivity);
        myDialog.setBottomVisibilty(false);
        myDialog.setTitleText("是否有导游证", null);
        View view = View.inflate(this, R.layout.item_select_is_cet_layout, null);
        final RelativeLayout yes_rl = (RelativeLayout) view.findViewById(R.id.yes_rl);
        final RelativeLayout no_rl = (RelativeLayout) view.findViewById(R.id.no_rl);
        final TextView yes_tv = (TextView) view.findViewById(R.id.yes_tv);
        final TextView no_tv = (TextView) view.findViewById(R.id.no_tv);
        final ImageView yes_select_tag = (ImageView) view.findViewById(R.id.yes_select_tag);
        final ImageView no_select_tag = (ImageView) view.findViewById(R.id.no_select_tag);
        if ("有".equals(cet)) {
            yes_select_tag.setImageResource(R.mipmap.search_radio_onfocus);
            no_select_tag.setImageResource(R.mipmap.search_radio);
            yes_tv.setTextColor(Color.parseColor("#1f93ff"));
            no_tv.setTextColor(Color.parseColor("#333333"));
        } else if ("无".equals(cet)) {
            yes_select_tag.setImageResource(R.mipmap.search_radio);
            no_select_tag.setImageResource(R.mipmap.search_radio_onfocus);
            yes_tv.setTextColor(Color.parseColor("#333333"));
            no_tv.setTextColor(Color.parseColor("#1f93ff"));
        }
        yes_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.setText("有", "#666666", certificate_tv);
                myDialog.dismiss();
            }
        });
        no_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.setText("无", "#666666", certificate_tv);
                myDialog.dismiss();
            }
        });
        myDialog.setContent(view);
        myDialog.setCancelable(false);
        myDialog.setDismissIv(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        certificate_tv.setGravity(Gravity.RIGHT);
        return myDialog;
    }

    /**
     * Same pattern with 男 and 女, written to sex_tv. next() later maps these labels to the codes
     * "0" and "1".
     */
    public MyDialog createSexSelectDialog(Activity mActivity, String sex) {
        final MyDialog myDialog = new MyDialog(mActivity);
        myDialog.setBottomVisibilty(false);
        myDialog.setTitleText("请选择性别", null);
        View view = View.inflate(this, R.layout.item_select_sex_layout, null);
        final RelativeLayout man_rl = (RelativeLayout) view.findViewById(R.id.man_rl);
        final RelativeLayout women_rl = (RelativeLayout) view.findViewById(R.id.women_rl);
        final TextView man_tv = (TextView) view.findViewById(R.id.man_tv);
        final TextView women_tv = (TextView) view.findViewById(R.id.women_tv);
        final ImageView man_select_tag = (ImageView) view.findViewById(R.id.man_select_tag);
        final ImageView women_select_tag = (ImageView) view.findViewById(R.id.women_select_tag);
        if ("男".equals(sex)) {
            man_select_tag.setImageResource(R.mipmap.search_radio_onfocus);
            women_select_tag.setImageResource(R.mipmap.search_radio);
            man_tv.setTextColor(Color.parseColor("#1f93ff"));
            women_tv.setTextColor(Color.parseColor("#333333"));
        } else if ("女".equals(sex)) {
            man_select_tag.setImageResource(R.mipmap.search_radio);
            women_select_tag.setImageResource(R.mipmap.search_radio_onfocus);
            man_tv.setTextColor(Color.parseColor("#333333"));
            women_tv.setTextColor(Color.parseColor("#1f93ff"));
        }
        man_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.setText("男", "#666666", sex_tv);
                myDialog.dismiss();
            }
        });
        women_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.setText("女", "#666666", sex_tv);
                myDialog.dismiss();
            }
        });
        myDialog.setContent(view);
        myDialog.setCancelable(false);
        myDialog.setDismissIv(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        sex_tv.setGravity(Gravity.RIGHT);
        return myDialog;
    }

    /**
     * Splits on ';' into entries and on ',' within each entry, keeping the second part. "A,B;C,D"
     * gives [B, D], and entries without a comma are skipped.
     */
    private ArrayList<String> getAddressList(String address) {
        ArrayList<String> addressList = new ArrayList<>();
        if (!TextUtil.isEmpty(address)) {
            addressList.clear();
            String[] country_city = address.split(";");
            for (int i = 0; i < country_city.length; i++) {
                String[] tempStr = country_city[i].split(",");
                if (tempStr.length > 1) {
                    addressList.add(tempStr[1]);
                }
            }
        }
        return addressList;
    }

    /**
     * Splits on 、 and keeps only the second segment. "A、B、C" gives [B], while a single segment
     * gives an empty list.
     */
    private ArrayList<String> getCountryList(String country) {
        ArrayList<String> addressList = new ArrayList<>();
        if (!TextUtil.isEmpty(country)) {
            addressList.clear();
            String[] country_city = country.split("、");
            if (country_city.length > 1) {
                addressList.add(country_city[1]);
            }
        }
        return addressList;

    }

    /**
     * Returns the first 、 segment only when there are at least two. "A" alone and empty input both
     * give "".
     */
    private String getCountryName(String country) {
        String countryName = "";
        if (TextUtil.isEmpty(country)) {
            countryName = "";
        } else {
            String[] country_city = country.split("、");
            if (country_city.length > 1) {
                countryName = country_city[0];
            }
        }
        return countryName;
    }

    /**
     * IMAGE_PATH and AVATAR_PATH share a parent directory, so creating it here covers the camera
     * output and the crop output.
     */
    private void initAvatarInfo() {
        File destDir = new File(IMAGE_PATH.substring(0, IMAGE_PATH.lastIndexOf("/")));
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        myDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.activity_user_info_dialog, null);

        myDialog.setContentView(v);
        v.findViewById(R.id.ll_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera writes straight to IMAGE_PATH. The REQUEST_CODE_CAMERA branch reads
                // that file instead of the returned Intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMAGE_PATH)));
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                myDialog.dismiss();
            }
        });
        v.findViewById(R.id.ll_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");//相片类型
                // The two gallery request codes are handled the same way in onActivityResult; both
                // go to goCrop with the returned Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startActivityForResult(intent, REQUEST_CODE_KITKAT_PHOTO);
                } else {
                    startActivityForResult(intent, REQUEST_CODE_PHOTO);
                }
                myDialog.dismiss();
            }
        });
        v.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.setTitle("选择头像");
        Window dialogWindow = myDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The sheet is 80 pixels narrower than the display and sits at the bottom edge with no
        // vertical offset.
        int width = wm.getDefaultDisplay().getWidth() - 80;
        lp.y = 0;
        lp.width = width; // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Without a network connection it shows a toast and does nothing else. Otherwise it shows a
     * non-cancelable loading dialog and posts every field from userInfoVerfiy as multipart parts.
     * Each callback path dismisses the loading dialog.
     */
    private void uploadInfo1Data() {
        if (!NetUtil.isNetworkActive(this)) {
            ToastUtil.show("网络未连接");
        } else {
            loadingDialog.showLoadingDialog("请稍候...", false);
            Bitmap bitmapHead;
            // Only "1" makes it read the cropped file. If decoding fails, bitmapHead stays null
            // and an empty image part is sent.
            if (userInfoVerfiy.getImage().equals("1")) {
                bitmapHead = BitmapFactory.decodeFile(AVATAR_PATH);
            } else {
                bitmapHead = null;
            }
            HttpRequest httpRequest = new HttpRequest("https://app-server.example/system/_guidefileupload.do", new HCallback<String>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        String resultcode = new JSONObject(result).getString("resultcode");
                        loadingDialog.dismiss();
                        // A resultcode of "0" moves on to the second form page. Any other code, a
                        // JSON error or a network failure is logged and shown as a failure toast.
                        if ("0".equals(resultcode)) {
                            CompleteInfoTwoActivity.start(CompleteInfoOneActivity.this);
                        } else {
                            DLog.e(TAG + "--upload--提交资料失败:" + result);
                            ToastUtil.show("提交失败");
                        }
                    } catch (Exception ex) {
                        DLog.e(TAG + "--upload--提交资料失败:" + ex.getMessage());
                        loadingDialog.dismiss();
                        ToastUtil.show("提交失败");
                    }
                }

                @Override
                public void onFailure(String ex) {
                    DLog.e(TAG + "--upload--提交资料失败:" + ex);
                    loadingDialog.dismiss();
                    ToastUtil.show("提交失败");
                }
            }, "POST");
            httpRequest.addPart("username", userInfoVerfiy.getUsername());
            // Fixed parts that the request always sends: type "1", and input_page "1" further
            // down.
            httpRequest.addPart("type", "1");
            httpRequest.addPart("nickname", userInfoVerfiy.getNickname());
            if (bitmapHead != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG ignores the quality value, so the avatar is sent lossless. Base64.DEFAULT
                // breaks the encoded text into lines.
                bitmapHead.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] data = baos.toByteArray();
                String image = Base64.encodeToString(data, Base64.DEFAULT);
                httpRequest.addPart("image", image);
            } else {
                httpRequest.addPart("image", "");
            }
            httpRequest.addPart("sex", userInfoVerfiy.getSex());
            httpRequest.addPart("service_city", userInfoVerfiy.getService_city());
            httpRequest.addPart("hometown", userInfoVerfiy.getHometown());
            httpRequest.addPart("birthday", userInfoVerfiy.getBirthday());
            httpRequest.addPart("wx_account", userInfoVerfiy.getWx_account());
            httpRequest.addPart("current_city", userInfoVerfiy.getCurrent_city());
            httpRequest.addPart("input_page", "1");
            httpRequest.uploadMultiparEntity();
        }
    }


    /**
     * 退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first event of a back press. A second press within 2000 ms of the
        // first calls exit(); a slower one restarts the window and shows the toast again.
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                exit();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Saves the form before finishing, so the stored record keeps the entries, then also finishes
     * the login screen through its static reference when that is set.
     */
    public void exit() {
        refreshRegisterUserInfo();
        finish();
        if (LoginActivity.activity!=null) {
            LoginActivity.activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no ServiceAreaBean events reach this screen
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
