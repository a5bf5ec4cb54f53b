/*
 * Shows and edits a tour guide's profile, then submits the changes and new images to the server as
 * one multipart upload. Stored values come from UserAccountManager and are copied into labelled
 * rows. Rows are edited through dialogs, a date picker, an image crop flow, an address picker that
 * answers through EventBus, and an "about me" screen that returns through onNewIntent. On submit,
 * a Handler runs a message loop that compresses each "about me" image one at a time on worker
 * threads into photoList. It then calls submit(), which reads the current row texts and sends
 * them. isChange() compares the rows with the stored profile so that leaving with unsent edits
 * asks for confirmation first.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.CountryCityBean;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.model.ServiceAreaBean;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.selectarea.SelectAddressActivity;
import com.gartatra.lanxietrip.guide.ui.view.AutoWrapTextView;
import com.gartatra.lanxietrip.guide.ui.view.CircleImageView;
import com.gartatra.lanxietrip.guide.ui.view.ContainsEmojiEditText;
import com.gartatra.lanxietrip.guide.ui.view.MyDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.TimeSelector;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.FileUtils;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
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
import java.util.List;

import net.bither.util.NativeUtil;

/**
 * Implements View.OnClickListener for the row clicks, and TimeSelector.ResultHandler so the
 * birthday picker can report its choice through handle(String).
 */
public class MyDetailActivity extends Activity implements View.OnClickListener, TimeSelector.ResultHandler {
    private String TAG = "MyDetailActivity";
    private ImageView back;
    private TextView submit_tv;

    private View head_photo_ll;
    private View username_ll;
    private View wechat_ll;
    private View phone_ll;
    private View birthday_ll;
    private View sex_ll;
    private View address_ll;
    private View is_certificate_ll;
    private View education_ll;
    private View country_ll;
    private View introduce_ll;
    private View myself_ll;

    private TextView head_back;
    private TextView username_back;
    private TextView wechat_back;
    private TextView phone_back;
    private TextView birthday_back;
    private TextView sex_back;
    private TextView address_back;
    private TextView is_cetvification_back;
    private TextView education_back;
    private TextView country_back;
    private TextView introduce_back;

    private TextView username_tv;
    private TextView wechat_tv;
    private TextView phone_tv;
    private TextView birthday_tv;
    private TextView sex_tv;
    private TextView address_tv;
    private TextView is_certificate_tv;
    private TextView education_tv;
    private TextView country_tv;
    private TextView introduce_tv;
    private TextView myself_tv;
    private CircleImageView my_user_image;
    private ScrollView scrollview;

    private MyLoadingDialog loadingDialog;
    /**
     * Profile loaded once in onCreate; the rows are filled from it and isChange() compares the
     * edited row texts against it.
     */
    private UserInfo userInfo;

    /**
     * Images for the "about me" section, in display order, replaced from the JSON that arrives in
     * onNewIntent; the COMPRESS_PHOTO loop walks this list by position.
     */
    private List<ImageItem> uploadImageList = new ArrayList<>();
    /**
     * "About me" text whose lines are joined by "\n"; built from the four stored text parts in
     * onCreate and replaced in onNewIntent. submit() sends it as info_txt when it is not empty.
     */
    private String introduce;
    /**
     * The lines of introduce, split on newlines in onNewIntent; onClickMySelfLayout reads up to
     * four entries and uses "" for any missing one.
     */
    private String[] intro = {};
    /**
     * Becomes true only after a crop result decodes to a bitmap; submit() attaches the avatar only
     * then, and isChange() counts it as an edit.
     */
    private boolean isSetHead = false;
    /**
     * Set on every onNewIntent, so any return from the about-me flow marks the images and text as
     * edited, both for onClickMySelfLayout and for isChange().
     */
    private boolean isSetMyImage = false;

    /**
     * View lookups must come first, because initAvatarInfo and setView both use the fields that
     * initView fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        // Registers so onEventMainThread receives the ServiceAreaBean sent back by the address
        // picker; onDestroy unregisters.
        EventBus.getDefault().register(this);
        loadingDialog = new MyLoadingDialog(this);
        userInfo = UserAccountManager.getInstance().getUserInfo();
        // Four stored text parts joined with newlines. For example, parts "a", "b", "c", "d" give
        // "a\nb\nc\nd", which onNewIntent later splits back into lines.
        introduce = userInfo.getIntroduce_txt1() + "\n" + userInfo.getIntroduce_txt2() + "\n" + userInfo.getIntroduce_txt3()
                + "\n" + userInfo.getIntroduce_txt4();
        initView();
        initAvatarInfo();
        setView();
    }

    /**
     * Receives the result of the about-me editing flow: "photoJson" holds a JSON list of ImageItem
     * and "introduce" holds the multi-line text.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isSetMyImage = true;
        uploadImageList.clear();
        String change_json = intent.getStringExtra("photoJson");
        // Gson rebuilds a List<ImageItem> from the JSON through a TypeToken, because a plain class
        // literal cannot carry the generic element type.
        uploadImageList = new Gson().fromJson(change_json, new TypeToken<List<ImageItem>>() {
        }.getType());
        introduce = intent.getStringExtra("introduce");
        // Only a non-null text replaces the shown text and the split lines; without the extra, the
        // earlier introduce and intro stay as they were.
        if (introduce != null) {
            myself_tv.setText(introduce);
            intro = introduce.split("\\n");
        }
    }

    /**
     * MobUtils page and session tracking is paired: onPageStart/onResume here, with
     * onPageEnd/onPause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    /**
     * Balances the register call in onCreate so the bus stops delivering events to this finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finds every row and its child views. Several rows share a common row layout, so each one
     * gets its title text here, and its value view is always common_content_tv.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        submit_tv.setOnClickListener(this);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        head_photo_ll = findViewById(R.id.head_photo_ll);
        // Inside the shared row layout, the view with id imageview_back is kept as the row's
        // "back" view; setView hides several of these.
        head_back = head_photo_ll.findViewById(R.id.imageview_back);
        TextView common_title_tv = head_photo_ll.findViewById(R.id.common_title_tv);
        common_title_tv.setText("头像");
        my_user_image = (CircleImageView) head_photo_ll.findViewById(R.id.my_user_image);
        username_ll = findViewById(R.id.username_ll);
        username_back = (TextView) username_ll.findViewById(R.id.username_back);
        username_tv = (TextView) username_ll.findViewById(R.id.username_tv);
        wechat_ll = findViewById(R.id.wechat_ll);
        wechat_back = (TextView) wechat_ll.findViewById(R.id.wechat_back);
        wechat_tv = (TextView) wechat_ll.findViewById(R.id.wechat_tv);
        phone_ll = findViewById(R.id.phone_ll);
        phone_back = (TextView) phone_ll.findViewById(R.id.phone_back);
        phone_tv = (TextView) phone_ll.findViewById(R.id.phone_tv);
        birthday_ll = findViewById(R.id.birthday_ll);
        birthday_back = (TextView) birthday_ll.findViewById(R.id.imageview_back);
        TextView birthday_common_title_tv = (TextView) birthday_ll.findViewById(R.id.common_title_tv);
        birthday_common_title_tv.setText("生日");
        birthday_tv = (TextView) birthday_ll.findViewById(R.id.common_content_tv);
        sex_ll = findViewById(R.id.sex_ll);
        sex_back = (TextView) sex_ll.findViewById(R.id.imageview_back);
        TextView sex_common_title_tv = (TextView) sex_ll.findViewById(R.id.common_title_tv);
        sex_common_title_tv.setText("性别");
        sex_tv = (TextView) sex_ll.findViewById(R.id.common_content_tv);
        address_ll = findViewById(R.id.address_ll);
        address_back = (TextView) address_ll.findViewById(R.id.imageview_back);
        TextView address_common_title_tv = (TextView) address_ll.findViewById(R.id.common_title_tv);
        address_common_title_tv.setText("现居住地");
        address_tv = (TextView) address_ll.findViewById(R.id.common_content_tv);
        is_certificate_ll = findViewById(R.id.is_certificate_ll);
        is_cetvification_back = (TextView) is_certificate_ll.findViewById(R.id.imageview_back);
        TextView is_cetvification_back_common_title_tv = (TextView) is_certificate_ll.findViewById(R.id.common_title_tv);
        is_cetvification_back_common_title_tv.setText("是否有导游证");
        is_certificate_tv = (TextView) is_certificate_ll.findViewById(R.id.common_content_tv);
        education_ll = findViewById(R.id.education_ll);
        education_back = (TextView) education_ll.findViewById(R.id.imageview_back);
        TextView common_title_tv1 = (TextView) education_ll.findViewById(R.id.common_title_tv);
        common_title_tv1.setText("学历");
        education_tv = (TextView) education_ll.findViewById(R.id.common_content_tv);
        country_ll = findViewById(R.id.country_ll);
        country_back = (TextView) country_ll.findViewById(R.id.imageview_back);
        TextView country_common_title_tv = (TextView) country_ll.findViewById(R.id.common_title_tv);
        country_common_title_tv.setText("家乡");
        country_tv = (TextView) country_ll.findViewById(R.id.common_content_tv);
        introduce_ll = findViewById(R.id.introduce_ll);
        introduce_back = (TextView) introduce_ll.findViewById(R.id.imageview_back);
        introduce_tv = (TextView) introduce_ll.findViewById(R.id.common_content_tv);
        myself_ll = findViewById(R.id.myself_ll);
        myself_ll.setOnClickListener(this);
        TextView common_title_myself_tv = (TextView) myself_ll.findViewById(R.id.common_title_tv);
        common_title_myself_tv.setText("关于我");
        myself_tv = (TextView) myself_ll.findViewById(R.id.common_content_tv);
        // Starts the "about me" row empty; setView fills it from the stored parts.
        myself_tv.setText("");
    }

    /**
     * Copies the stored profile into the rows, converts codes to labels, hides the back views of
     * several rows, and registers the click listeners for the editable rows.
     */
    private void setView() {
        String imageUrl = userInfo.getImage();
        if (!TextUtil.isEmpty(imageUrl) || !"".equals(imageUrl)) {
            ImageLoaderManager.getInstance().displayImage(imageUrl, my_user_image);
        }
        setText(username_tv, userInfo.getNickname());
        String sex = userInfo.getSex();
        if (TextUtil.isEmpty(sex) || "".equals(sex)) {
            sex_tv.setText("");
        }
        // Sex code "0" shows "男" and "1" shows "女"; any other value leaves the row as set above.
        if ("0".equals(sex)) {
            setText(sex_tv, "男");
        } else if ("1".equals(sex)) {
            setText(sex_tv, "女");
        }
        setText(birthday_tv, userInfo.getBirthday());
        setText(wechat_tv, userInfo.getWx_account());
        // The phone number shown is the part after the first "-" in the account username. For
        // "prefix-number", split gives ["prefix", "number"] and index 1 is "number".
        String[] phone = userInfo.getUsername().split("-");
        setText(phone_tv, phone[1]);
        // Stored comma lists are shown with "、" separators. For example, "A,B" becomes "A、B";
        // isChange() turns them back into commas before comparing.
        setText(address_tv, userInfo.getCurrent_city().replace(",", "、"));
        setText(country_tv, userInfo.getHometown().replace(",", "、"));
        setText(introduce_tv, userInfo.getIntroduce());
        setText(myself_tv, userInfo.getIntroduce_txt1() + "\n" + userInfo.getIntroduce_txt2() + "\n" + userInfo.getIntroduce_txt3()
                + "\n" + userInfo.getIntroduce_txt4());
        setText(education_tv, userInfo.getEducation());
        String is_certificate = userInfo.getIs_certificate();
        if (TextUtil.isEmpty(is_certificate)) {
            is_certificate_tv.setText("");
        } else if ("0".equals(is_certificate)) {
            setText(is_certificate_tv, "无");
        } else if ("1".equals(is_certificate)) {
            setText(is_certificate_tv, "有");
        }
        username_back.setVisibility(View.GONE);
        sex_back.setVisibility(View.GONE);
        birthday_back.setVisibility(View.GONE);
        wechat_back.setVisibility(View.GONE);
        address_back.setVisibility(View.GONE);
        country_back.setVisibility(View.GONE);
        is_certificate_ll.setOnClickListener(this);
        education_ll.setOnClickListener(this);
        introduce_ll.setOnClickListener(this);
        phone_ll.setOnClickListener(this);
        head_photo_ll.setOnClickListener(this);
        // Status "5" locks the submit button through hideSubmitTv; any other status shows it.
        if ("5".equals(userInfo.getStatus())) {
            hideSubmitTv();
        } else {
            submit_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes text into a row only when it is non-empty, right-aligning it. With empty input the
     * view keeps its layout text or hint.
     */
    private void setText(View view, String text) {
        if (!TextUtil.isEmpty(text) && !"".equals(text)) {
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
                ((TextView) view).setGravity(Gravity.RIGHT);
            } else if (view instanceof EditText) {
                ((EditText) view).setText(text);
                ((TextView) view).setGravity(Gravity.RIGHT);
            } else if (view instanceof AutoWrapTextView) {
                ((AutoWrapTextView) view).setText(text, "#808080");
            }
        }
    }

    /**
     * Single click handler for every registered row; ids with no listener never reach this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Submitting starts the compress loop with a cleared photoList; COMPRESS_PHOTO walks
            // uploadImageList and then posts UPLOAD_PHOTO, which runs submit().
            case R.id.submit_tv:
                MobUtils.onEvent(this, "7-00-00", "个人资料-提交审核");
                photoList.clear();
                handler.sendEmptyMessage(COMPRESS_PHOTO);
                break;
            case R.id.username_ll:
                String username = username_tv.getText().toString().trim();
                showCommentDailog("姓名", "请输入姓名", username, username_tv, 0);
                break;
            case R.id.sex_ll:
                String sex = sex_tv.getText().toString();
                if ("".equals(sex)) {
                    sex = "男";
                }
                MyDialog mySexDialog = createSexSelectDialog(this, sex);
                mySexDialog.show();
                break;
            case R.id.birthday_ll:
                // The picker range runs from 1900-01-01 to today at 00:00 and opens on today;
                // handle(String) receives the chosen value.
                TimeSelector timeSelector = new TimeSelector(this, this, "1900-01-01 00:00", Util.getCurrentTime() + " 00:00");
                timeSelector.show(Util.getCurrentTime());
                break;
            case R.id.wechat_ll:
                String wechat = wechat_tv.getText().toString().trim();
                showCommentDailog("微信号", "请输入微信号", wechat, wechat_tv, 1);
                break;
            case R.id.address_ll:
                String address = address_tv.getText().toString().trim();
                // Request type 4 comes back as ServiceAreaBean type 4 in onEventMainThread, which
                // fills the address row. The shown text is split into its city list and its first
                // country.
                SelectAddressActivity.start(this, 4, splitServiceArea(address), UserAccountManager.getInstance().getCurrentUserName(), getCountryName(address));
                break;
            case R.id.introduce_ll:
                String text = introduce_tv.getText().toString();
                showCommentDailog("个人简介", text, introduce_tv);
                break;
            case R.id.head_photo_ll:
                showDialog();
                break;
            case R.id.phone_ll:
                String phone = phone_tv.getText().toString().trim();
                showCommentDailog("手机号", "请输入手机号", phone, phone_tv, 2);
                break;
            case R.id.is_certificate_ll:
                String is_cet = is_certificate_tv.getText().toString();
                if ("".equals(is_cet)) {
                    is_cet = "1";
                }
                createCetSelectDialog(this, is_cet).show();
                break;
            case R.id.education_ll:
                String education = education_tv.getText().toString();
                // With no education chosen yet, the dialog opens with "大专以下" preselected.
                if ("".equals(education)) {
                    education = "大专以下";
                }
                createSchoolSelectDialog(this, education).show();
                break;
            case R.id.country_ll:
                String country = country_tv.getText().toString().trim();
                SelectAddressActivity.start(this, 6, splitServiceArea(country), UserAccountManager.getInstance().getCurrentUserName(), getCountryName(country));
                break;
            case R.id.myself_ll:
                onClickMySelfLayout();
                break;
        }
    }

    /**
     * Builds the UserInfo handed to the about-me screens. After an edit (isSetMyImage) it uses the
     * edited lines and images; otherwise it copies the four stored text and image parts.
     */
    private void onClickMySelfLayout() {
        UserInfo userInfo_my = new UserInfo();
        String introduce_txt1 = userInfo.getIntroduce_txt1();
        String introduce_txt2 = userInfo.getIntroduce_txt2();
        String introduce_txt3 = userInfo.getIntroduce_txt3();
        String introduce_txt4 = userInfo.getIntroduce_txt4();
        String introduce_img1 = userInfo.getIntroduce_img1();
        String introduce_img2 = userInfo.getIntroduce_img2();
        String introduce_img3 = userInfo.getIntroduce_img3();
        String introduce_img4 = userInfo.getIntroduce_img4();
        // Only images that exist in uploadImageList are set. With two items, for example, image 1
        // and image 2 are filled and images 3 and 4 stay unset on userInfo_my.
        if (isSetMyImage) {
            int intro_size = intro.length;
            userInfo_my.setIntroduce_txt1(intro_size > 0 ? intro[0] : "");
            userInfo_my.setIntroduce_txt2(intro_size > 1 ? intro[1] : "");
            userInfo_my.setIntroduce_txt3(intro_size > 2 ? intro[2] : "");
            userInfo_my.setIntroduce_txt4(intro_size > 3 ? intro[3] : "");
            int img_size = uploadImageList.size();
            if (img_size > 0) {
                introduce_img1 = getImageUrl(uploadImageList.get(0));
                userInfo_my.setIntroduce_img1(introduce_img1);
            }
            if (img_size > 1) {
                introduce_img2 = getImageUrl(uploadImageList.get(1));
                userInfo_my.setIntroduce_img2(introduce_img2);
            }
            if (img_size > 2) {
                introduce_img3 = getImageUrl(uploadImageList.get(2));
                userInfo_my.setIntroduce_img3(introduce_img3);
            }
            if (img_size > 3) {
                introduce_img4 = getImageUrl(uploadImageList.get(3));
                userInfo_my.setIntroduce_img4(introduce_img4);
            }
        } else {
            userInfo_my.setIntroduce_txt1(introduce_txt1);
            userInfo_my.setIntroduce_txt2(introduce_txt2);
            userInfo_my.setIntroduce_txt3(introduce_txt3);
            userInfo_my.setIntroduce_txt4(introduce_txt4);
            userInfo_my.setIntroduce_img1(introduce_img1);
            userInfo_my.setIntroduce_img2(introduce_img2);
            userInfo_my.setIntroduce_img3(introduce_img3);
            userInfo_my.setIntroduce_img4(introduce_img4);
        }
        // A complete introduce goes to the read-only MyselfActivity, an incomplete one to
        // EditMyselfActivity with an empty last argument; the decision rule lives in
        // UserAccountManager.
        if (UserAccountManager.getInstance().introduceInfoIsComplete(userInfo_my)) {
            MyselfActivity.start(this, userInfo_my);
        } else {
            EditMyselfActivity.start(this, userInfo_my, "");
        }
    }

    /**
     * Returns the image's local source path if it has one, otherwise its image URL, otherwise "";
     * a null item also gives "".
     */
    private String getImageUrl(ImageItem imageItem) {
        String sourcePath;
        if (imageItem == null) {
            sourcePath = "";
        } else {
            sourcePath = imageItem.getSourcePath();
            String imageUrl = imageItem.getImageUrl();
            if (TextUtil.isEmpty(sourcePath) || "".equals(sourcePath)) {
                if (TextUtil.isEmpty(imageUrl) || "".equals(imageUrl)) {
                    sourcePath = "";
                } else {
                    sourcePath = imageUrl;
                }
            }
        }
        return sourcePath;
    }

    /**
     * Camera output and crop output paths are shared with CompleteInfoOneActivity, so both screens
     * read and write the same files.
     */
    private static String IMAGE_PATH = CompleteInfoOneActivity.IMAGE_PATH;
    private static String AVATAR_PATH = CompleteInfoOneActivity.AVATAR_PATH;
    /**
     * Handler message codes sit far outside the 1–4 request-code range; they go only to the
     * handler field below.
     */
    private static final int COMPRESS_PHOTO = 400001;

    /**
     * Camera and gallery picks both lead to the system crop screen; only the crop result updates
     * the avatar view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and crops are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // The camera wrote its photo to IMAGE_PATH (set in the camera intent), so the
                    // crop reads that file rather than the returned intent.
                    goCrop(Uri.fromFile(new File(IMAGE_PATH)));
                    break;
                case REQUEST_CODE_PHOTO:
                    goCrop(data.getData());
                    break;
                case REQUEST_CODE_CROP:
                    // The crop wrote to AVATAR_PATH; a null decode, such as a missing file, leaves
                    // the avatar and isSetHead unchanged.
                    Bitmap bitmap = BitmapFactory.decodeFile(AVATAR_PATH);
                    if (bitmap != null) {
                        my_user_image.setImageBitmap(bitmap);
                        isSetHead = true;
                    }
                    break;
                case REQUEST_CODE_KITKAT_PHOTO:
                    goCrop(data.getData());
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs after the compress loop, with photoList holding one entry per processed image. It sends
     * a multipart POST of the current row texts, the avatar and the about-me images, and the
     * callback dismisses the loading dialog.
     */
    private void submit() {
        loadingDialog.showLoadingDialog("正在提交...");
        Bitmap bitmapHead = null;
        // The cropped avatar is decoded only when a crop succeeded in this session; otherwise the
        // image part is sent as "".
        if (isSetHead)
            bitmapHead = BitmapFactory.decodeFile(CompleteInfoOneActivity.AVATAR_PATH);
        HttpRequest httpRequest = new HttpRequest("https://guide.example/system/_guidefileupload.do", new HCallback<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(String response) {
                Log.i(TAG, response);
                loadingDialog.dismiss();
                ToastUtil.show("修改成功");
                // After a successful upload, calls UserAccountManager's updataUserInfOCache(true).
                UserAccountManager.getInstance().updataUserInfOCache(true);
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("修改失败，请重新提交");
            }
        }, "POST");
        //基本信息
        httpRequest.addPart("username", userInfo.getUsername());  //用户名
        // Type "1" is the update-type field of this upload request.
        httpRequest.addPart("type", "1");  //更新类型
        //图片
        if (bitmapHead != null) {
            // The avatar is re-encoded as PNG and sent as a Base64 text part, not as a file part.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();//新建字节数组输出流
            bitmapHead.compress(Bitmap.CompressFormat.PNG, 100, baos);//将压缩的图片添加到baos
            byte[] data = baos.toByteArray();//将压缩后的图片转换成字节数组
            String image = Base64.encodeToString(data, Base64.DEFAULT);//将字节数组转换成字符串
            httpRequest.addPart("image", image);  //头像base64编码
        } else {
            httpRequest.addPart("image", "");  //头像base64编码
        }
        String sex = sex_tv.getText().toString();
        //学历
        httpRequest.addPart("education", education_tv.getText().toString());
        //是否有导游证
        String certificate = is_certificate_tv.getText().toString();
        // Only the label "有" sends "1"; any other text, including an empty row, sends "0".
        httpRequest.addPart("is_certificate", "有".equals(certificate) ? "1" : "0");//0 无 1有
        //简介
        httpRequest.addPart("introduce", introduce_tv.getText().toString());//简介
        //手机号
        httpRequest.addPart("contact_mobile", phone_tv.getText().toString());//联系方式
        // The info_txt part is left out entirely when introduce is empty.
        if (!TextUtil.isEmpty(introduce)) {
            httpRequest.addPart("info_txt", introduce);//关于我
        }
        // photoList entries map by index to info_img1..info_img4; entries beyond the fourth are
        // not sent.
        int changListSize = photoList.size();
        if (changListSize > 0) {
            addParams(photoList.get(0), "info_img1", httpRequest);//关于我的图片1
        }
        if (1 < changListSize) {
            addParams(photoList.get(1), "info_img2", httpRequest);//关于我的图片2
        }
        if (2 < changListSize) {
            addParams(photoList.get(2), "info_img3", httpRequest);//关于我的图片3
        }
        if (3 < changListSize) {
            addParams(photoList.get(3), "info_img4", httpRequest);//关于我的图片4
        }
        //更新本地用户信息
        if (changListSize > 0) {
            userInfo.setIntroduce_txt1("关于我");
        }
        userInfo.setContact_mobile(phone_tv.getText().toString());
        userInfo.setIs_certificate("有".equals(certificate) ? "1" : "0");
        userInfo.setEducation(education_tv.getText().toString());
        userInfo.setIntroduce(introduce_tv.getText().toString());
        httpRequest.uploadMultiparEntity();
    }

    /**
     * Adds an image part. Empty input, the marker "empty", or any value containing "http:" sends
     * the text "empty" under the key. A local path sends the file if it exists; a missing file
     * adds nothing.
     */
    private void addParams(String parmar, String key, HttpRequest httpRequest) {
        if (TextUtil.isEmpty(parmar) || "".equals(parmar) || parmar.contains("http:") || "empty".equals(parmar)) {
            httpRequest.addPart(key, "empty");
        } else {
            File file = new File(parmar);
            if (file.exists()) {
                httpRequest.addPart(key, file);
            }
        }
    }

    /**
     * Starts the system crop activity on the given image, writing a 1:1, 168×168 result to
     * AVATAR_PATH, with REQUEST_CODE_CROP delivering the result.
     */
    @SuppressLint("NewApi")
    private void goCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On KitKat and later, the picked URI is turned into a file path and passed as a file URI;
        // if no path can be resolved, the crop is silently skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String url = Util.getPath(this, uri);
            if (TextUtil.isEmpty(url)) {
                return;
            }
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AVATAR_PATH)));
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
     * Request codes for startActivityForResult, matched in onActivityResult. On KitKat and later,
     * gallery picks use code 4, earlier versions use code 2, and both lead to goCrop.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_PHOTO = 2;
    private static final int REQUEST_CODE_CROP = 3;
    private static final int REQUEST_CODE_KITKAT_PHOTO = 4;
    /**
     * Posted when the compress loop has passed the end of uploadImageList; the handler then runs
     * submit().
     */
    private static final int UPLOAD_PHOTO = 400000;
    /**
     * Bottom-sheet chooser for the avatar source, built once in initAvatarInfo and shown by
     * showDialog.
     */
    Dialog myDialog;

    /**
     * Prepares the avatar flow: makes sure the camera output folder exists, then builds the
     * camera/gallery/close chooser dialog anchored to the bottom of the screen.
     */
    private void initAvatarInfo() {
        // Creates the folder part of IMAGE_PATH (everything before the last "/") so the camera has
        // somewhere to write.
        File destDir = new File(IMAGE_PATH.substring(0, IMAGE_PATH.lastIndexOf("/")));
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        myDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_user_info_dialog, null);
        myDialog.setContentView(inflate);
        myDialog.findViewById(R.id.ll_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 照相的Intent
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMAGE_PATH)));
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                myDialog.dismiss();
            }
        });
        myDialog.findViewById(R.id.ll_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 4.4以上的版本
                    startActivityForResult(intent, REQUEST_CODE_KITKAT_PHOTO);
                } else {
                    startActivityForResult(intent, REQUEST_CODE_PHOTO);
                }
                myDialog.dismiss();
            }
        });
        myDialog.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.setTitle("选择头像");
        Window dialogWindow = myDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Dialog width is the display width minus 80 pixels; the height keeps its default.
        int width = wm.getDefaultDisplay().getWidth() - 80;
        lp.y = 0;
        lp.width = width; // 宽度 高度采用默认值即可。
        dialogWindow.setAttributes(lp);
    }

    private void showDialog() {
        myDialog.show();
    }


    /**
     * Birthday picker callback. It keeps the date part before the first space of a "yyyy-MM-dd
     * HH:mm" value and rejects dates later than now.
     */
    @Override
    public void handle(String time) {
        if (time != null) {
            Calendar today = Calendar.getInstance();
            String[] str = time.split(" ");
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = simpleDateFormat.parse(str[0]);
                // "today" holds the current time, so today's date at 00:00 is not after it and is
                // accepted; only later days show the toast.
                if (date.after(today.getTime())) {
                    ToastUtil.show("不能设置此日期");
                } else {
                    birthday_tv.setText(str[0]);
                    birthday_tv.setGravity(Gravity.RIGHT);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the address picker's result on the main thread. Each country/city pair is joined as
     * "country、city;". For example, pairs (A,B) and (C,D) give "A、B;C、D;", and the type chooses
     * the row: 4 for current address, 6 for hometown.
     */
    public void onEventMainThread(ServiceAreaBean serviceAreaBean) {
        StringBuilder stringBuilder = new StringBuilder();
        for (CountryCityBean countryCityBean : serviceAreaBean.getList()) {
            stringBuilder.append(countryCityBean.getCountry());
            stringBuilder.append("、");
            stringBuilder.append(countryCityBean.getCity());
            stringBuilder.append(";");
        }
        switch (serviceAreaBean.getType()) {
            case 4:
                address_tv.setText(stringBuilder.toString());
                address_tv.setGravity(Gravity.RIGHT);
                CountryCityBean bean = serviceAreaBean.getList().get(0);
                break;
            case 6:
                country_tv.setText(stringBuilder.toString());
                country_tv.setGravity(Gravity.RIGHT);
                bean = serviceAreaBean.getList().get(0);
                break;
            default:
                break;
        }
    }

    /**
     * Extracts the city from each ";"-separated "country、city" entry. For "A、B;C、D;", split(";")
     * drops the trailing empty piece and yields [B, D]; an entry with no "、" adds nothing.
     */
    private ArrayList<String> splitServiceArea(String service_city) {
        ArrayList<String> serviceCityList = new ArrayList<>();
        if (!TextUtil.isEmpty(service_city)) {
            serviceCityList.clear();
            String[] country_city = service_city.split(";");
            String[] tempStr;
            for (int i = 0; i < country_city.length; i++) {
                tempStr = country_city[i].split("、");
                if (tempStr.length > 1) {
                    serviceCityList.add(tempStr[1]);
                }
            }
        }
        return serviceCityList;
    }

    /**
     * Returns the text before the first "、", but only when there is at least one "、". For
     * "A、B;C、D", it returns "A"; for "A" it returns "".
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
     * Splits on "、" into every piece in order. For example, "A、B" gives [A, B], and empty input
     * gives an empty list.
     */
    private ArrayList<String> splitCountry(String country) {
        ArrayList<String> countryList = new ArrayList<>();
        if (!TextUtil.isEmpty(country)) {
            countryList.clear();
            String[] country_city = country.split("、");
            for (int i = 0; i < country_city.length; i++) {
                countryList.add(country_city[i]);
            }
        }
        return countryList;
    }

    MyDialog sumbitDialog;

    /**
     * Confirmation dialog whose OK button starts the same compress-then-submit loop as the submit
     * button, with a cleared photoList.
     */
    private void showSubmitDialog() {
        sumbitDialog = new MyDialog(this);
        sumbitDialog.setTitleText("提示", null);
        sumbitDialog.setContentText("是否提交资料重新审核？");
        sumbitDialog.setOk("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoList.clear();
                handler.sendEmptyMessage(COMPRESS_PHOTO);
                sumbitDialog.dismiss();
            }
        });
        sumbitDialog.setCancel("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sumbitDialog.dismiss();
            }
        });
        sumbitDialog.show();
    }

    /**
     * Index into uploadImageList for the compress loop; it is reset to 0 once the loop reaches the
     * end.
     */
    private int position = 0;

    /**
     * Created on the thread that builds the activity, so its messages and submit() run on that
     * thread; worker threads post back here to continue the loop.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO:
                    submit();
                    break;
                case COMPRESS_PHOTO:
                    // End of the list: it queues the upload and resets position so a later submit
                    // starts again from the first image.
                    if (position >= uploadImageList.size()) {
                        handler.sendEmptyMessage(UPLOAD_PHOTO);
                        position = 0;
                        return;
                    }
                    ImageItem imageItem = uploadImageList.get(position);
                    String sourcePath = imageItem.getSourcePath();
                    // An image with no local source path is an unchanged image, so it records
                    // "empty" and moves on. addParams then sends the text "empty" for that slot.
                    if (TextUtils.isEmpty(sourcePath)) {
                        position++;
                        //把没有选择新的图片添加到要上传图片列表中
                        photoList.add("empty");
                        handler.sendEmptyMessage(COMPRESS_PHOTO);
                    } else {
                        File file = new File(sourcePath);
                        // A new image is compressed on a worker thread, which posts COMPRESS_PHOTO
                        // when done. If the file is missing, the loop skips the item without
                        // adding to photoList.
                        if (file.exists()) {
                            String fileName = System.currentTimeMillis() + ".jpg";
                            startCompress(file, release_photo_path + fileName, COMPRESS_PHOTO);
                        } else {
                            handler.sendEmptyMessage(COMPRESS_PHOTO);
                        }
                        // The increment is safe after starting the worker, because its posted
                        // message cannot be handled until this handleMessage returns on the same
                        // thread.
                        position++;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Folder path under the SD card root, passed to startCompress as saveImagePath.
     */
    public static final String release_photo_path = GuideApplication.getSDcardPath() + "/release/";
    /**
     * Paths gathered by the compress loop, in order, for submit(): "empty" for kept images and a
     * compressed file path for new ones.
     */
    private List<String> photoList = new ArrayList<>();

    /**
     * Compresses one image off the main thread: it resolves a content URI for the file and loads
     * the bitmap. The result goes to a "myself_compress_<millis>.jpg" file in the upload folder,
     * whose path is added to photoList before msgWhat is posted.
     */
    public void startCompress(final File file, final String saveImagePath, final int msgWhat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uploadFileDir = GuideApplication.getUploadImageSDcardPath();
                    FileUtils.createOrExistsDir(uploadFileDir);
                    Uri uri = Util.getImageContentUri(MyDetailActivity.this, file.getAbsoluteFile());
                    File saveFile = new File(new File(uploadFileDir), "myself_compress_" + System.currentTimeMillis() + ".jpg");
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath(), 300 * 1024, 1080);
                    photoList.add(saveFile.getAbsolutePath());
                    bitmapRecycle(bitmap);
                    handler.sendEmptyMessage(msgWhat);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure still posts msgWhat, so the loop moves on to the next image and
                    // still reaches the upload, with nothing added to photoList for this one.
                    handler.sendEmptyMessage(msgWhat);
                }
            }
        }).start();
    }

    /**
     * Frees the bitmap's pixels if it is not already recycled, then asks the VM for a collection
     * with System.gc().
     */
    private void bitmapRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }

    MyDialog exitDialog;

    /**
     * Shown on back press when isChange() finds edits. OK scrolls the page to the bottom and keeps
     * the screen; cancel closes the screen without sending.
     */
    private void showExitDialog() {
        exitDialog = new MyDialog(this);
        exitDialog.setTitleText("提示", null);
        exitDialog.setContentText("您的个人资料已经修改，是否需要提交审核？");
        exitDialog.setOk("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollview.fullScroll(View.FOCUS_DOWN);
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancel("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * Compares each row, after turning its label back into the stored code or format, with the
     * stored profile. It also counts an avatar crop or an about-me edit as a change.
     */
    private boolean isChange() {
        String username = username_tv.getText().toString().trim();
        String wechat = wechat_tv.getText().toString().trim();
        String phone = phone_tv.getText().toString().trim();
        String birthday = birthday_tv.getText().toString().trim();
        String sex;
        // Any sex label other than "男" maps to "1", so an empty row would compare as "1"; the
        // empty case is overridden to "same" further down.
        if (sex_tv.getText().toString().trim().equals("男"))
            sex = "0";
        else
            sex = "1";
        // Swaps "、" back to "," so the text matches the stored comma form that setView converted
        // for display.
        String address = address_tv.getText().toString().trim().replace("、", ",");

        String certification;
        // Any certificate label other than "无", including empty, maps to "1".
        if (is_certificate_tv.getText().toString().trim().equals("无"))
            certification = "0";
        else
            certification = "1";
        String eduction = education_tv.getText().toString().trim();
        String country = country_tv.getText().toString().trim().replace("、", ",");
        String introduce = introduce_tv.getText().toString().trim();

        boolean username_same = username.equals(userInfo.getNickname());
        boolean wechat_same = wechat.equals(userInfo.getWx_account());
        boolean phone_same = phone.equals(userInfo.getUsername().split("-")[1]);
        boolean birthday_same = birthday.equals(userInfo.getBirthday());
        boolean sex_same = sex.equals(userInfo.getSex());
        // An empty sex row never counts as a change, whatever the stored value.
        if ("".equals(sex_tv.getText().toString().trim()))
            sex_same = true;
        boolean address_same = address.equals(userInfo.getCurrent_city());
        boolean certi_same = certification.equals(userInfo.getIs_certificate());
        boolean eduction_same = eduction.equals(userInfo.getEducation());
        boolean country_same = country.equals(userInfo.getHometown());
        boolean introduce_same = introduce.equals(userInfo.getIntroduce());

        boolean total_ischange = !username_same || !wechat_same
                || !phone_same || !birthday_same
                || !sex_same || !address_same
                || !certi_same || !eduction_same
                || !country_same || !introduce_same;
        return total_ischange || isSetHead || isSetMyImage;
    }

    /**
     * Intercepts back so unsent edits trigger showExitDialog; with no changes the screen just
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (isChange()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Builds the five-option education picker. The option equal to the current value is drawn with
     * the focused radio icon and blue text; a value matching none leaves every option unselected.
     */
    public MyDialog createSchoolSelectDialog(Activity mActivity, String education) {
        final MyDialog myDialog = new MyDialog(mActivity);
        myDialog.setBottomVisibilty(false);
        myDialog.setTitleText("请选择学历", null);
        View view = View.inflate(this, R.layout.item_select_school_layout, null);
        RelativeLayout dazhuangyixia_rl = (RelativeLayout) view.findViewById(R.id.dazhuanyixia_rl);
        RelativeLayout dazhuan_rl = (RelativeLayout) view.findViewById(R.id.dazhuan_rl);
        RelativeLayout benke_rl = (RelativeLayout) view.findViewById(R.id.benke_rl);
        RelativeLayout shuoshi_rl = (RelativeLayout) view.findViewById(R.id.shuoshi_rl);
        RelativeLayout shuoshiyishang_rl = (RelativeLayout) view.findViewById(R.id.shuoshiyishang_rl);

        TextView dazhuanyixia_tv = (TextView) view.findViewById(R.id.dazhuanyixia_tv);
        TextView dazhuan_tv = (TextView) view.findViewById(R.id.dazhuan_tv);
        TextView benke_tv = (TextView) view.findViewById(R.id.benke_tv);
        TextView shuoshi_tv = (TextView) view.findViewById(R.id.shuoshi_tv);
        TextView shuoshiyishang_tv = (TextView) view.findViewById(R.id.shuoshiyishang_tv);

        ImageView dazhuangyixia_icon = (ImageView) view.findViewById(R.id.dazhuanyixia_select_tag);
        ImageView dazhuang_icon = (ImageView) view.findViewById(R.id.dazhuan_select_tag);
        ImageView benke_icon = (ImageView) view.findViewById(R.id.benke_select_tag);
        ImageView shuoshi_icon = (ImageView) view.findViewById(R.id.shuoshi_select_tag);
        ImageView shuoshiyishang_icon = (ImageView) view.findViewById(R.id.shuoshiyishang_select_tag);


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

        // Each option dismisses the dialog and writes its own label into the education row,
        // right-aligned; submit() sends that label text as is.
        dazhuangyixia_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                education_tv.setText("大专以下");
                education_tv.setGravity(Gravity.RIGHT);
            }
        });
        dazhuan_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                education_tv.setText("大专");
                education_tv.setGravity(Gravity.RIGHT);
            }
        });
        benke_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                education_tv.setText("本科");
                education_tv.setGravity(Gravity.RIGHT);
            }
        });
        shuoshi_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                education_tv.setText("硕士");
                education_tv.setGravity(Gravity.RIGHT);
            }
        });
        shuoshiyishang_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                education_tv.setText("硕士以上");
                education_tv.setGravity(Gravity.RIGHT);
            }
        });
        myDialog.setContent(view);
        // Outside touches and back do not close the picker; only an option or the dismiss icon
        // does.
        myDialog.setCancelable(false);
        myDialog.setDismissIv(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        return myDialog;
    }

    /**
     * Builds the two-option sex picker, preselecting the option that matches the given label;
     * choosing writes "男" or "女" into the sex row.
     */
    public MyDialog createSexSelectDialog(Activity mActivity, String sex) {
        final MyDialog myDialog = new MyDialog(mActivity);
        myDialog.setBottomVisibilty(false);
        myDialog.setTitleText("请选择性别", null);
        View view = View.inflate(this, R.layout.item_select_sex_layout, null);
        RelativeLayout man_rl = (RelativeLayout) view.findViewById(R.id.man_rl);
        RelativeLayout women_rl = (RelativeLayout) view.findViewById(R.id.women_rl);

        TextView man_tv = (TextView) view.findViewById(R.id.man_tv);
        TextView women_tv = (TextView) view.findViewById(R.id.women_tv);

        ImageView man_select_tag = (ImageView) view.findViewById(R.id.man_select_tag);
        ImageView women_select_tag = (ImageView) view.findViewById(R.id.women_select_tag);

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
            public void onClick(View v) {
                sex_tv.setText("男");
                myDialog.dismiss();
            }
        });
        women_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex_tv.setText("女");
                myDialog.dismiss();
            }
        });
        myDialog.setContent(view);
        myDialog.setCancelable(false);
        myDialog.setDismissIv(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // Right-aligns the sex row when the dialog is built, before any choice is made.
        sex_tv.setGravity(Gravity.RIGHT);
        return myDialog;
    }

    /**
     * Builds the two-option guide-certificate picker, preselecting "有" or "无" when the given label
     * matches. A choice writes that label, which submit() and isChange() turn back into "1" or
     * "0".
     */
    public MyDialog createCetSelectDialog(Activity mActivity, String cet) {
        final MyDialog myDialog = new MyDialog(mActivity);
        myDialog.setBottomVisibilty(false);
        myDialog.setTitleText("是否有导游证", null);
        View view = View.inflate(this, R.layout.item_select_is_cet_layout, null);
        RelativeLayout yes_rl = (RelativeLayout) view.findViewById(R.id.yes_rl);
        RelativeLayout no_rl = (RelativeLayout) view.findViewById(R.id.no_rl);

        TextView yes_tv = (TextView) view.findViewById(R.id.yes_tv);
        TextView no_tv = (TextView) view.findViewById(R.id.no_tv);

        ImageView yes_select_tag = (ImageView) view.findViewById(R.id.yes_select_tag);
        ImageView no_select_tag = (ImageView) view.findViewById(R.id.no_select_tag);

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
            public void onClick(View v) {
                is_certificate_tv.setText("有");
                myDialog.dismiss();
            }
        });
        no_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_certificate_tv.setText("无");
                myDialog.dismiss();
            }
        });
        myDialog.setContent(view);
        myDialog.setCancelable(false);
        myDialog.setDismissIv(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        is_certificate_tv.setGravity(Gravity.RIGHT);
        return myDialog;
    }

    //type: 0--姓名 1--微信号 2--手机号
    private void showCommentDailog(final String title, final String hint, final String text,
                                    final TextView tv, final int type) {
        // One-line edit dialog for the name, WeChat and phone rows, docked at the bottom with the
        // keyboard shown. It writes non-empty input into tv and keeps the dialog open on empty
        // input.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme).create();
        View view = View.inflate(this, R.layout.tag_popup_bottom, null);
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        titleTv.setText(title);
        //自定义
        final ContainsEmojiEditText input_et = (ContainsEmojiEditText) view.findViewById(R.id.input_et);
        final EditText wechat_et = (EditText) view.findViewById(R.id.wechat_et);
        // Type 1 uses the separate wechat_et field; types 0 and 2 use input_et.
        switch (type) {
            case 0:
                input_et.setVisibility(View.VISIBLE);
                wechat_et.setVisibility(View.GONE);
                input_et.setInputType(InputType.TYPE_CLASS_TEXT);
                // Names are plain text capped at 10 characters.
                InputFilter[] filters = {new InputFilter.LengthFilter(10)};
                input_et.setFilters(filters);
                break;
            case 1:
                input_et.setVisibility(View.GONE);
                wechat_et.setVisibility(View.VISIBLE);
                wechat_et.setText(text);
                break;
            case 2:
                input_et.setVisibility(View.VISIBLE);
                wechat_et.setVisibility(View.GONE);
                // Phone input is digits only and capped at 11 characters.
                InputFilter[] filtersPhone = {new InputFilter.LengthFilter(11)};
                input_et.setFilters(filtersPhone);
                input_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
        ContainsEmojiEditText introduce = (ContainsEmojiEditText) view.findViewById(R.id.introduce_et);
        introduce.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        introduce.setGravity(Gravity.TOP);
        introduce.setSingleLine(false);
        introduce.setHorizontallyScrolling(false);
        introduce.setVisibility(View.GONE);

        // input_et is filled for every type, including type 1 where it stays hidden.
        input_et.setText(text);
        input_et.setHint(hint);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        // The custom layout is installed after show(), so the dialog's own layout, which is set up
        // when it is first shown, does not replace it.
        dialog.show();
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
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
                String inputTag = null;
                // The value is read from whichever field this type made visible.
                switch (type) {
                    case 0:
                    case 2:
                        inputTag = input_et.getText().toString();
                        break;
                    case 1:
                        inputTag = wechat_et.getText().toString();
                        break;
                }
                // Empty input repeats the hint as a toast and leaves the dialog open.
                if (TextUtil.isEmpty(inputTag) || "".equals(inputTag)) {
                    ToastUtil.show(hint);
                } else {
                    tv.setText(inputTag);
                    tv.setGravity(Gravity.RIGHT);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Multi-line editor for the short self-introduction, docked at the bottom like the one-line
     * dialog. Its second argument is used as the starting text, not as a hint.
     */
    private void showCommentDailog(final String title, final String hint, final TextView tv) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme).create();
        View view = View.inflate(this, R.layout.tag_popup_bottom, null);
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        titleTv.setText(title);
        //自定义
        final ContainsEmojiEditText input_et = (ContainsEmojiEditText) view.findViewById(R.id.input_et);
        final ContainsEmojiEditText introduce = (ContainsEmojiEditText) view.findViewById(R.id.introduce_et);
        introduce.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        introduce.setGravity(Gravity.TOP);
        introduce.setSingleLine(false);
        introduce.setHorizontallyScrolling(false);
        input_et.setVisibility(View.GONE);
        introduce.setVisibility(View.VISIBLE);
        // Only warns with a toast once the text reaches 50 characters; the watcher does not limit
        // or trim the input.
        introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 50) {
                    ToastUtil.show("最多只能输入50字");
                }
            }
        });
        introduce.setText(hint);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final TextView sure = (TextView) view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputTag = introduce.getText().toString();
                if (TextUtil.isEmpty(inputTag) || "".equals(inputTag)) {
                    ToastUtil.show("请用一句话描述自己（50个字以内）");
                } else {
                    // Writes the accepted text through UIUtil.setText with grey colour; submit()
                    // later reads it from the row as "introduce".
                    UIUtil.setText(inputTag, "#666666", tv);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the button as "审核中" in grey while status is "5".
     */
    private void hideSubmitTv() {
        // Runs after initView has set the click listener. setOnClickListener makes a view
        // clickable, so turning clickability off has to come afterwards.
        submit_tv.setClickable(false);
        submit_tv.setText("审核中");
        submit_tv.setTextColor(getResources().getColor(R.color.Gray));
        submit_tv.setBackgroundResource(R.drawable.gray_btn_shape);
    }

    /**
     * Opens this screen with no extras; all data comes from UserAccountManager in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyDetailActivity.class);
        context.startActivity(intent);
    }
}
