/*
 * Collects and uploads a guide's identity and driving-licence data. onCreate loads the shared
 * draft UserInfo, or a fresh one, and setView fills the inputs and previews from it. Picking an
 * image goes through selectPhoto and onActivityResult, which store the chosen path in the draft.
 * refreshRegisterUserInfo copies the text into the draft and hands it to UserAccountManager, both
 * on pause and at the start of next, which validates the fields and only then uploads.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.Function;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.ImageUtils;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;

/**
 * Second page of guide profile completion: identity number and photos, driving licence number and
 * photo. The draft lives in UserAccountManager's register user info like the other pages; the
 * upload sends input_page "2" and then opens CompleteInfoThreeActivity.
 */
public class CompleteInfoTwoActivity extends Activity implements View.OnClickListener {
    /**
     * Picker request codes: onActivityResult uses them to tell which of the three image fields a
     * result belongs to, so each code must stay distinct.
     */
    private static final int IDENTITY_IMG1_PICTURE = 1;
    private static final int IDENTITY_IMG3_PICTURE = 3;
    private static final int DRIVER_LICENSE_IMG1_PICTURE = 5;
    private String TAG = "CompleteInfoTwoActivity";
    private EditText identity_no_et;
    private EditText driver_license_et;
    private ImageView identity_img1_iv;
    private ImageView identity_img3_iv;
    private ImageView driver_license_img1_iv;
    /**
     * The draft being edited; refreshRegisterUserInfo hands this same object back to
     * UserAccountManager.
     */
    private UserInfo userInfoVerfiy;
    private MyLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.enterAnim(this);
        setContentView(R.layout.activity_complete_info_two);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        loadingDialog = new MyLoadingDialog(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.last_step_tv).setOnClickListener(this);
        findViewById(R.id.submit_tv).setOnClickListener(this);
        identity_no_et = (EditText) findViewById(R.id.identity_no_et);
        driver_license_et = (EditText) findViewById(R.id.driver_license_et);
        identity_img1_iv = (ImageView) findViewById(R.id.identity_img1_iv);
        identity_img1_iv.setOnClickListener(this);
        identity_img3_iv = (ImageView) findViewById(R.id.identity_img3_iv);
        identity_img3_iv.setOnClickListener(this);
        driver_license_img1_iv = (ImageView) findViewById(R.id.driver_license_img1_iv);
        driver_license_img1_iv.setOnClickListener(this);
        // The manager may hold no draft yet. In that case a new UserInfo has every field null, so
        // setView shows nothing.
        userInfoVerfiy = UserAccountManager.getInstance().getRegisterUserInfo();
        if (userInfoVerfiy == null) {
            userInfoVerfiy = new UserInfo();
        }
        setView();
    }

    private void setView() {
        if (!TextUtil.isEmpty(userInfoVerfiy.getIdentity_no())) {
            identity_no_et.setText(userInfoVerfiy.getIdentity_no());
        }
        if (!TextUtil.isEmpty(userInfoVerfiy.getDriver_license())) {
            driver_license_et.setText(userInfoVerfiy.getDriver_license());
        }
        showImage(userInfoVerfiy.getIdentity_img1(), identity_img1_iv);
        showImage(userInfoVerfiy.getIdentity_img3(), identity_img3_iv);
        showImage(userInfoVerfiy.getDriver_license_img1(), driver_license_img1_iv);
    }

    /**
     * A string containing "http:" is treated as a remote address and loaded by ImageLoaderManager.
     * Anything else is taken as a local file path and decoded at reduced size, with 1080 and 720
     * as the limits. Null or empty input returns early.
     */
    private void showImage(String image, ImageView imageView) {
        if (TextUtil.isEmpty(image)) {
            return;
        }
        if (image.contains("http:")) {
            ImageLoaderManager.getInstance().displayImage(image, imageView);
        } else {
            imageView.setImageBitmap(ImageUtils.compressImageBySize(image, 1080, 720));
        }
    }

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
        // Saving on pause keeps typed text whenever the page goes to the background, including
        // when the image picker opens, so the text survives the round trip through the picker.
        refreshRegisterUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.identity_img1_iv:
                selectPhoto(IDENTITY_IMG1_PICTURE);
                break;
            case R.id.identity_img3_iv:
                selectPhoto(IDENTITY_IMG3_PICTURE);
                break;
            case R.id.driver_license_img1_iv:
                selectPhoto(DRIVER_LICENSE_IMG1_PICTURE);
                break;
            case R.id.last_step_tv:
                // Returns to page one with the username and closes this page; onPause runs while
                // the page finishes, so the typed text is already saved to the draft.
                CompleteInfoOneActivity.start(this, userInfoVerfiy.getUsername());
                finish();
                break;
            case R.id.submit_tv:
                // The event is logged before validation, so a tap is counted even when a check
                // then fails.
                MobUtils.onEvent(this, "4-00-00", "完善资料2-下一步");
                next();
                break;
        }
    }

    /**
     * Opens the picker for a single image, with the camera option shown and an empty default list
     * so nothing starts preselected; requestCode comes back in onActivityResult.
     */
    private void selectPhoto(int requestCode) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are ignored, leaving the draft's previous image and its
        // preview unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && paths.size() > 0) {
                // Only the first path is used, which matches the single-image limit set in
                // selectPhoto.
                String path = paths.get(0);
                switch (requestCode) {
                    case IDENTITY_IMG1_PICTURE:
                        userInfoVerfiy.setIdentity_img1(path);
                        showImage(path, identity_img1_iv);
                        break;
                    case IDENTITY_IMG3_PICTURE:
                        userInfoVerfiy.setIdentity_img3(path);
                        showImage(path, identity_img3_iv);
                        break;
                    case DRIVER_LICENSE_IMG1_PICTURE:
                        userInfoVerfiy.setDriver_license_img1(path);
                        showImage(path, driver_license_img1_iv);
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void next() {
        // Copies the current text into the draft first, so the checks see what is on screen rather
        // than what was saved at the last pause.
        refreshRegisterUserInfo();
        // The checks run in a fixed order and only the first missing item is reported. For
        // example, with the identity number filled in but no front photo, the toast asks for the
        // front photo and nothing is uploaded.
        if (TextUtil.isEmpty(userInfoVerfiy.getIdentity_no())) {
            ToastUtil.show("请填写身份证号");
        } else if (TextUtil.isEmpty(userInfoVerfiy.getIdentity_img1())) {
            ToastUtil.show("请上传身份证正面照");
        } else if (TextUtil.isEmpty(userInfoVerfiy.getIdentity_img3())) {
            ToastUtil.show("请上传手持身份证照");
        } else if (TextUtil.isEmpty(userInfoVerfiy.getDriver_license())) {
            ToastUtil.show("请填写驾驶证号");
        } else if (TextUtil.isEmpty(userInfoVerfiy.getDriver_license_img1())) {
            ToastUtil.show("请上传驾驶证照片");
        } else {
            uploadInfo2Data();
        }
    }

    private void uploadInfo2Data() {
        // The network check comes before the dialog is shown, so returning here leaves no dialog
        // open.
        if (!NetUtil.isNetworkActive(this)) {
            ToastUtil.show("网络未连接");
            return;
        }
        loadingDialog.showLoadingDialog("请稍候...", false);
        HttpRequest httpRequest = new HttpRequest(Function.FUCTION_IMAGE_UPLOAD_URL, new HCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                try {
                    // org.json's getString also turns a numeric 0 into "0". A missing key throws
                    // and ends in the catch below, which shows the same failure toast.
                    String resultcode = new JSONObject(result).getString("resultcode");
                    if ("0".equals(resultcode)) {
                        // This page is not finished, so it stays beneath page three on the back
                        // stack.
                        CompleteInfoThreeActivity.start(CompleteInfoTwoActivity.this);
                    } else {
                        DLog.e(TAG + "--upload--提交资料失败:" + result);
                        ToastUtil.show("提交失败");
                    }
                } catch (Exception ex) {
                    DLog.e(TAG + "--upload--提交资料失败:" + ex.getMessage());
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
        // Text parts go first; type and input_page are fixed values sent with every upload from
        // this page.
        httpRequest.addPart("username", userInfoVerfiy.getUsername());
        httpRequest.addPart("type", "1");
        httpRequest.addPart("identity_no", userInfoVerfiy.getIdentity_no());
        httpRequest.addPart("driver_license", userInfoVerfiy.getDriver_license());
        // By this point next() has ensured that all three image strings are non-empty, which
        // addParams relies on.
        addParams(userInfoVerfiy.getIdentity_img1(), "identity_img1", httpRequest);
        addParams(userInfoVerfiy.getIdentity_img3(), "identity_img3", httpRequest);
        addParams(userInfoVerfiy.getDriver_license_img1(), "driver_license_img1", httpRequest);
        httpRequest.addPart("input_page", "2");
        httpRequest.uploadMultiparEntity();
    }

    /**
     * A value containing "http:" is sent back as a plain text part, and an existing local path is
     * sent as a file part. A path whose file no longer exists adds no part at all, so the server
     * receives no such key. parmar must be non-null, which next() guarantees.
     */
    private void addParams(String parmar, String key, HttpRequest httpRequest) {
        if (parmar.contains("http:")) {
            httpRequest.addPart(key, parmar);
        } else if (new File(parmar).exists()) {
            httpRequest.addPart(key, new File(parmar));
        }
    }

    /**
     * Trims both inputs before storing them, so "  123 " is kept as "123" and input made only of
     * spaces becomes empty and fails next()'s checks. Then publishes the draft to
     * UserAccountManager.
     */
    private void refreshRegisterUserInfo() {
        userInfoVerfiy.setIdentity_no(identity_no_et.getText().toString().trim());
        userInfoVerfiy.setDriver_license(driver_license_et.getText().toString().trim());
        UserAccountManager.getInstance().setRegisterUserInfo(userInfoVerfiy);
    }

    /**
     * Starts the page with no extras: the data it shows comes from UserAccountManager's draft, and
     * the page starts empty when no draft is stored.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CompleteInfoTwoActivity.class);
        context.startActivity(intent);
    }
}
