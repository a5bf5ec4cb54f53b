/*
 * Shows the signed-in user's profile rows (avatar, WeChat account, guide certificate, education,
 * service languages, self-introduction) and lets each one be edited in place. onCreate reads the
 * cached UserInfo, builds the avatar action sheet, binds the rows, fills them from UserInfo and
 * registers click handling. Each editor writes its result into the row's TextView and then calls
 * submit. submit rebuilds the whole form from the TextViews' current text and posts it as a
 * multipart request. The avatar goes from camera or gallery to the system crop activity, then
 * through onActivityResult to submit(true), which uploads the cropped file as Base64 PNG.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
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
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.GuideHomeRefreshInfo;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.roundedimageview.ImageViewRoundOval;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.CustomDialogUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.UIUtil;
import com.gartatra.lanxietrip.guide.utils.Util;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import io.rong.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class MyInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes for onActivityResult: the camera code and both gallery codes lead to goCrop,
     * and the crop code leads to the upload.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_PHOTO = 2;
    private static final int REQUEST_CODE_CROP = 3;
    private static final int REQUEST_CODE_KITKAT_PHOTO = 4;

    private String TAG = "MyInfoActivity";
    private ImageView back;
    private View head_photo_ll;
    /**
     * Filled by setView from the stored image URL, and replaced with the freshly cropped bitmap
     * after a successful avatar upload.
     */
    private ImageViewRoundOval my_user_image;
    private View wechat_ll;
    private TextView certrif_more;
    private TextView wechat_more;
    private TextView wechat_tv;
    private View is_certificate_ll;
    private TextView is_certificate_tv;
    private View education_ll;
    private TextView education_tv;
    private TextView eduction_more;
    private TextView service_language_tv;
    private View service_language_ll;
    private TextView service_languge_more;
    private TextView introduce_tv;
    private View introduce_ll;
    private TextView introduce_more;
    /**
     * Bottom action sheet built once in initAvatarInfo and only shown by showDialog.
     */
    private Dialog myDialog;

    /**
     * Snapshot taken in onCreate. Only setView reads its profile fields; submit takes just the
     * username from it. Edits are never written back here, so the TextViews hold the current form
     * state.
     */
    private UserInfo userInfo;
    private MyLoadingDialog loadingDialog;
    private View more_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        StatusBarUtils.with(this).setColor(Color.parseColor("#DCDCDC")).init();
        loadingDialog=new MyLoadingDialog(this);
        // userInfo must be loaded before setView dereferences it, and initView must bind the views
        // before setView and setListener use them.
        userInfo= UserAccountManager.getInstance().getUserInfo();
        initAvatarInfo();
        initView();
        setView();
        setListener();
    }

    /**
     * Every row reuses the same child ids (common_title_tv, common_content_tv, imageview_back), so
     * each lookup is scoped to its row view; an activity-wide findViewById would return the first
     * match in the hierarchy.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        head_photo_ll = findViewById(R.id.head_photo_ll);
        TextView head_photo_tv = (TextView) head_photo_ll.findViewById(R.id.common_title_tv);
        head_photo_tv.setText("头像");
        my_user_image = (ImageViewRoundOval) head_photo_ll.findViewById(R.id.my_user_image);

        wechat_ll = findViewById(R.id.wechat_ll);
        // This local holds the row's title label and shadows the field; the field is assigned
        // through this.wechat_tv on the next lines.
        TextView wechat_tv = (TextView) wechat_ll.findViewById(R.id.common_title_tv);
        wechat_tv.setText("微信号");
        this.wechat_tv = (TextView) wechat_ll.findViewById(R.id.common_content_tv);
        wechat_more = (TextView) wechat_ll.findViewById(R.id.imageview_back);

        is_certificate_ll = findViewById(R.id.is_certificate_ll);
        TextView is_certificate_title = (TextView) is_certificate_ll.findViewById(R.id.common_title_tv);
        is_certificate_title.setText("是否有导游证");
        is_certificate_tv = (TextView) is_certificate_ll.findViewById(R.id.common_content_tv);
        certrif_more = (TextView) is_certificate_ll.findViewById(R.id.imageview_back);

        education_ll = findViewById(R.id.education_ll);
        TextView education_title = (TextView) education_ll.findViewById(R.id.common_title_tv);
        education_title.setText("学历");
        education_tv = (TextView) education_ll.findViewById(R.id.common_content_tv);
        eduction_more = (TextView) education_ll.findViewById(R.id.imageview_back);

        service_language_ll = findViewById(R.id.service_language_ll);
        TextView service_language_title = (TextView) service_language_ll.findViewById(R.id.common_title_tv);
        service_language_title.setText("可服务语言");
        service_language_tv = (TextView) service_language_ll.findViewById(R.id.common_content_tv);
        service_languge_more = (TextView) service_language_ll.findViewById(R.id.imageview_back);

        // The introduce row sets no title here, so it keeps whatever its layout defines.
        introduce_ll = findViewById(R.id.introduce_ll);
        introduce_tv = (TextView) introduce_ll.findViewById(R.id.common_content_tv);
        introduce_more = (TextView) introduce_ll.findViewById(R.id.imageview_back);

        more_rl = findViewById(R.id.more_rl);
    }

    /**
     * Empty values show the placeholder text in orange #FF6900; real values appear in grey
     * #666666. submit later skips any row that still shows the placeholder.
     */
    private void setView(){
        if(!TextUtils.isEmpty(userInfo.getImage())){
            // A failed load falls back to the default drawable. Both the success and failure paths
            // make the view visible.
            ImageLoaderManager.getInstance().displayImage(userInfo.getImage(), my_user_image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    my_user_image.setImageResource(R.mipmap.my_user_image_default);
                    my_user_image.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    my_user_image.setImageBitmap(bitmap);
                    my_user_image.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        }else {
            my_user_image.setImageResource(R.mipmap.my_user_image_default);
            my_user_image.setVisibility(View.VISIBLE);

        }

        String wx_account=userInfo.getWx_account();
        UIUtil.setText(TextUtil.isEmpty(wx_account) ? "资料待完善" : wx_account ,
                TextUtil.isEmpty(wx_account) ? "#FF6900" : "#666666",wechat_tv);

        String service_language=userInfo.getService_language();

        // Languages are stored comma-separated and shown with 、, so "英语,日语" displays as "英语、日语";
        // submit converts them back before sending.
        UIUtil.setText(TextUtil.isEmpty(service_language) ? "资料待完善" : service_language.replace(",", "、") ,
                TextUtil.isEmpty(service_language) ? "#FF6900" : "#666666",service_language_tv);

        String education=userInfo.getEducation();
        UIUtil.setText(TextUtil.isEmpty(education) ? "资料待完善" : education,
                TextUtil.isEmpty(education) ? "#FF6900" : "#666666",education_tv);

        String introduce=userInfo.getIntroduce();
        UIUtil.setText(TextUtil.isEmpty(introduce) ? "资料待完善" : introduce,
                TextUtil.isEmpty(introduce) ? "#FF6900" : "#666666",introduce_tv);

        // Only a real introduction is left-aligned; the placeholder keeps the layout's gravity.
        if(!TextUtil.isEmpty(userInfo.getIntroduce())){
            introduce_tv.setGravity(Gravity.LEFT);
        }
        // Stored "0" and "1" map to 无 and 有. Any other non-empty value leaves the row's layout
        // text untouched. submit maps the text back, sending "1" for 有 and "0" for anything else.
        String is_certificate=userInfo.getIs_certificate();
        if(TextUtil.isEmpty(is_certificate)){
            is_certificate_tv.setTextColor(Color.parseColor("#ff6900"));
            is_certificate_tv.setText("资料待完善");
        }else if("0".equals(is_certificate)){

            UIUtil.setText( "无"  , "#666666" ,is_certificate_tv);
        }else if("1".equals(is_certificate)) {
            UIUtil.setText("有",
                    "#666666", is_certificate_tv);

        }

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    private void setListener() {
        back.setOnClickListener(this);
        more_rl.setOnClickListener(this);
        head_photo_ll.setOnClickListener(this);
        wechat_ll.setOnClickListener(this);
        is_certificate_ll.setOnClickListener(this);
        education_ll.setOnClickListener(this);
        service_language_ll.setOnClickListener(this);
        introduce_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every listener registered in setListener routes here by view id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.wechat_ll:
                onClickWechatLayout();
                break;
            case R.id.introduce_ll:
                onClickIntroduceLayout();
                break;
            case R.id.head_photo_ll:
                showDialog();
                break;
            case R.id.is_certificate_ll:
                onClickCertrifLayout();
                break;
            case R.id.education_ll:
                onClickEductionLayout();
                break;
            case R.id.service_language_ll:
                // The row's displayed text is passed on as the current selection. The chosen
                // languages come back through onActivityResult with the CHOOSE_LANGUAGE_OK result
                // code.
                String language=service_language_tv.getText().toString();
                LanguageActivity.start(this,userInfo.getUsername(),"0",language);

                break;
            case R.id.more_rl:
                MyMoreInfoActivity.startActivity(this);
                break;
        }
    }

    /**
     * 初始化微信号dialog
     */
    private void onClickWechatLayout() {
        String defaultText = wechat_tv.getText().toString().trim();
        // Clearing the placeholder makes the input start empty instead of prefilled with the
        // placeholder wording.
        if ("资料待完善".equals(defaultText)) defaultText = "";
        CustomDialogUtil.createCommentDailog(
                MyInfoActivity.this,
                "微信号",
                "请输入微信号",
                defaultText,
                wechat_tv,
                1,
                new CustomDialogUtil.CallBack() {
                    @Override
                    public void callback(String content) {
                        // The row text must be updated before submit, because submit reads every
                        // field from the TextViews.
                        UIUtil.setText(content, "#666666", wechat_tv);
                        submit(false);
                    }
                });
    }

    /**
     * 初始化导游证dialog
     */
    private void onClickCertrifLayout() {
        String defaultText = is_certificate_tv.getText().toString();
        if ("资料待完善".equals(defaultText)) defaultText = "";
        // An unset certificate becomes "", then "1", so the selector opens with "1" as its
        // default. A set value passes the shown 有 or 无 text.
        if ("".equals(defaultText)) defaultText = "1";
        CustomDialogUtil.createCetSelectDialog(
                MyInfoActivity.this,
                defaultText,
                new CustomDialogUtil.CallBack() {
                    @Override
                    public void callback(String content) {
                        UIUtil.setText(content, "#666666", is_certificate_tv);
                        submit(false);
                    }
                });
    }

    /**
     * 初始化学历dialog
     */
    private void onClickEductionLayout() {
        String defaultText = education_tv.getText().toString();
        // Clearing the placeholder keeps the placeholder wording from being offered to the
        // selector as the current education.
        if ("资料待完善".equals(defaultText)) defaultText = "";
        CustomDialogUtil.createSchoolSelectDialog(
                MyInfoActivity.this,
                defaultText,
                new CustomDialogUtil.CallBack() {
                    @Override
                    public void callback(String content) {
                        UIUtil.setText(content, "#666666", education_tv);
                        submit(false);
                    }
                });
    }

    /**
     * 初始化自我概述dialog
     */
    private void onClickIntroduceLayout() {
        String defaultText = introduce_tv.getText().toString();
        if ("资料待完善".equals(defaultText)) defaultText = "";
        CustomDialogUtil.crateIntroduceDailog(
                MyInfoActivity.this,
                "自我概述",
                defaultText,
                introduce_tv,
                new CustomDialogUtil.CallBack() {
                    @Override
                    public void callback(String content) {
                        // Sets the color directly to #808080 instead of going through UIUtil, and
                        // left-aligns the text just as setView does for a stored introduction.
                        introduce_tv.setGravity(Gravity.LEFT);
                        introduce_tv.setTextColor(Color.parseColor("#808080"));
                        introduce_tv.setText(content);
                        submit(false);
                    }
                });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three image sources feed goCrop. The camera returns no data Uri because it wrote to
        // IMAGE_PATH through EXTRA_OUTPUT, so that path is rebuilt here. A finished crop triggers
        // submit(true), which reads AVATAR_PATH.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    uri = Uri.fromFile(new File(CompleteInfoOneActivity.IMAGE_PATH));
                    goCrop(uri);
                    break;
                case REQUEST_CODE_PHOTO:
                    uri = data.getData();
                    goCrop(uri);
                    break;
                case REQUEST_CODE_KITKAT_PHOTO:
                    uri = data.getData();
                    goCrop(uri);
                    break;
                case REQUEST_CODE_CROP:
                    submit(true);
                    break;
                default:
                    break;
            }
        }
        // 语言选择页返回的结果码
        if(resultCode==LanguageActivity.CHOOSE_LANGUAGE_OK){
            String chooseLanguage = data.getStringExtra(LanguageActivity.CHOOSE_LANGUAGE);
            UIUtil.setText(chooseLanguage, "#666666", service_language_tv);
            submit(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launches the system crop action for a square 168x168 result written to AVATAR_PATH. On
     * KitKat and above the Uri is first resolved to a file path through Util.getPath. If that path
     * is empty, the method returns without cropping and no upload follows.
     */
    private void goCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上时
            String abspath = Util.getPath(this, uri);
            if (TextUtil.isEmpty(abspath)) return;
            intent.setDataAndType(Uri.fromFile(new File(abspath)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CompleteInfoOneActivity.AVATAR_PATH)));
        intent.putExtra("crop", "true");
        // 宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 设置图片大小
        intent.putExtra("outputX", 168);
        intent.putExtra("outputY", 168);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }
    private void initAvatarInfo() {
        //  ->设置头像管理控件
        File destDir = new File(CompleteInfoOneActivity.IMAGE_PATH.substring(0, CompleteInfoOneActivity.IMAGE_PATH.lastIndexOf("/")));
        if (!destDir.exists()) {
            destDir.mkdirs();
        }


        // The sheet offers camera, gallery and close, and each choice dismisses it after acting.
        myDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater li1 = LayoutInflater.from(this);
        View layout = li1.inflate(R.layout.activity_user_info_dialog, null);
        myDialog.setContentView(layout);

        myDialog.findViewById(R.id.ll_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The full-size capture is written to IMAGE_PATH, where the REQUEST_CODE_CAMERA
                // branch picks it up.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CompleteInfoOneActivity.IMAGE_PATH)));
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                myDialog.dismiss();
            }
        });
        myDialog.findViewById(R.id.ll_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // KitKat and above get a separate request code, but onActivityResult treats both
                // codes the same way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The sheet sits at the bottom (y = 0) and is 80 pixels narrower than the display width.
        int width = m.getDefaultDisplay().getWidth() - 80; // 宽度
        lp.y = 0;
        lp.width = width; // 宽度
        dialogWindow.setAttributes(lp);
    }
    private void showDialog() {
        myDialog.show();
    }

    /**
     * Each call resends every filled field, not just the one that changed. isSetHead is true only
     * after a crop; the bitmap is then decoded from AVATAR_PATH, and in every other case an empty
     * image part is sent.
     */
    private void submit(boolean isSetHead) {
        loadingDialog.showLoadingDialog("正在提交...");
        // Declared final because the success callback captures it to show the new avatar.
        final Bitmap headBitmap;
        if (isSetHead) {
            headBitmap = BitmapFactory.decodeFile(CompleteInfoOneActivity.AVATAR_PATH);
        } else headBitmap = null;

        HttpRequest httpRequest = new HttpRequest(
                "https://app.example/system/_guidefileupload.do",
                new HCallback<String>() {
                    public void onLoading(long count, long current, boolean isDownloading) {
                        super.onLoading(count, current, isDownloading);
                    }

                    @Override
                    public void onSuccess(String strResult) {
                        Log.i(TAG, strResult);
                        loadingDialog.dismiss();
                        if (isSetHead){
                            // The avatar is swapped only after the server confirms the upload, so
                            // a failed upload leaves the old image in place.
                            my_user_image.setImageBitmap(headBitmap);
                        }

                        // Asks UserAccountManager to refresh its cached user info, so a later
                        // getUserInfo reflects the submitted values.
                        UserAccountManager.getInstance().updataUserInfOCache(true);

                        ToastUtil.show("提交成功");
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        loadingDialog.dismiss();
                        ToastUtil.show("提交失败，请重新提交");
                    }
                },
                "POST");
        //必要参数
        httpRequest.addPart("username", userInfo.getUsername());
        // username, type and image are always added; the fields below are added only when they
        // hold real values.
        httpRequest.addPart("type","1");
        if (headBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect. Base64.DEFAULT wraps the
            // encoded text with line breaks.
            headBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            String imgStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            httpRequest.addPart("image", imgStr);
        } else httpRequest.addPart("image", "");

        //可有
        String wx_account = wechat_tv.getText().toString();

        // Skips empty rows and rows still showing the placeholder, so unset fields are left out of
        // the request.
        if (!TextUtil.isEmpty(wx_account) && !"资料待完善".equals(wx_account))
            httpRequest.addPart("wx_account", wechat_tv.getText().toString());

        String service_language = service_language_tv.getText().toString();
        if (!TextUtil.isEmpty(service_language) && !"资料待完善".equals(service_language))
            httpRequest.addPart("service_language", service_language.replace("、", ","));

        String certificate = is_certificate_tv.getText().toString();
        if (!TextUtil.isEmpty(certificate) && !"资料待完善".equals(certificate))
            httpRequest.addPart("is_certificate",   "有".equals(certificate) ? "1" : "0");

        String education = education_tv.getText().toString();
        if (!TextUtil.isEmpty(education) && !"资料待完善".equals(education))
            httpRequest.addPart("education", education_tv.getText().toString());

        String introduce = introduce_tv.getText().toString();
        if (!TextUtil.isEmpty(introduce) && !"资料待完善".equals(introduce))
            httpRequest.addPart("introduce", introduce_tv.getText().toString());

        // Sends the request. The loading dialog is dismissed in both onSuccess and onFailure.
        httpRequest.uploadMultiparEntity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On every exit, posts a GuideHomeRefreshInfo with refresh_layout set to 0x00 so EventBus
        // subscribers to that type can react to the profile changes.
        GuideHomeRefreshInfo guideHomeRefreshInfo = new GuideHomeRefreshInfo();
        guideHomeRefreshInfo.setRefresh_layout(0x00);
        EventBus.getDefault().post(guideHomeRefreshInfo);
    }
    public static void startActivity(Context context){
        // Plain launch with no extras; the screen reads everything it needs from
        // UserAccountManager.
        Intent intent = new Intent(context,MyInfoActivity.class);
        context.startActivity(intent);
    }
}
