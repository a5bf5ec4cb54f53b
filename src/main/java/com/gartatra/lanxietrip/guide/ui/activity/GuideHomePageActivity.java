/*
 * Shows a tour guide's own profile page: a header with name, work number, counts, cover image and
 * a profile-completion bar, above two tabbed fragments (introduction and comments) inside a sticky
 * scrolling layout. Loading is a chain of two POST requests. Function 247 is stored as raw JSON
 * for the introduction fragment, and only its success triggers function 205, whose parsed UserInfo
 * fills the header and builds the fragments. Replacing the cover goes camera or gallery, then
 * system crop into AVATAR_PATH, then a background compression thread. A handler message brings
 * control back to the main thread for the multipart upload. AVATAR_PATH, photoList and currentTab
 * are the state these steps share.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.fragment.GuideCommentFragment;
import com.gartatra.lanxietrip.guide.ui.view.fragment.GuideIntroduceFragment;
import com.gartatra.lanxietrip.guide.ui.view.stickynavlayout.StickyNavLayout;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.FileUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.bither.util.NativeUtil;

import org.json.JSONObject;

/**
 * 导游个人编辑和查看主页面
 */

public class GuideHomePageActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: crop
     * result, gallery selector result and camera result.
     */
    private static final int REQUEST_CODE_CROP = 3;
    private static final int HEAD_REQUESTCODE = 20;
    private static final int HEAD_CAMERA_REQUESTCODE = 21;
    /**
     * A Handler message code, not an activity request code; the compression thread sends it to
     * trigger the upload.
     */
    private static final int UPLOAD_PHOTO = 210000;

    private StickyNavLayout stickyNavLayout;
    private ImageView title_image_bg;
    private ImageButton backImageButton;
    private ContentLayout clContent;

    private MyLoadingDialog myLoadingDialog;
    private TextView title_upload_img_txt, comment_tab_tv, introduce_tab_tv;
    private TextView name_tv, job_number_tv, score_tv, order_count_tv, comment_count_tv, collected_count_tv;
    private View head_bg;
    private LinearLayout data_explain_ll;
    private TextView data_explain_txt, data_content_txt;
    private ProgressBar data_progressBar;

    /**
     * Index into fragments: 0 is introduction and 1 is comments. It starts at 0, so initData first
     * shows the introduction page.
     */
    public int currentTab;
    /**
     * Null until initData runs after both requests succeed; each initData call builds a fresh
     * pair.
     */
    public Fragment[] fragments;

    private UserInfo userInfo;
    private Fragment currentFragment;
    private FragmentManager mFragmentManager;

    /**
     * Reassigned on every cover tap to a new timestamped file. For a clock value of 12345 it
     * becomes <sdcard path>/user/12345.png. The camera and crop both write there, and
     * exChangeCoverPhoto and the upload success path read it back.
     */
    public static String AVATAR_PATH = "";
    /**
     * Collects the path of each compressed file. The upload sends only the last entry and deletes
     * the listed files after success.
     */
    private List<String> photoList;

    private String TAG = "GuideHomePageActivity";
    /**
     * Text taken from the 205 response and shown in CostExplainActivity when the completion hint
     * is tapped; it stays empty until that response arrives.
     */
    private String upgrade_info = "";
    /**
     * The whole 247 response as a string, handed to GuideIntroduceFragment.newInstance in
     * initData.
     */
    private String car_list_json;

    /**
     * Created with the default constructor while the activity is constructed, so handleMessage
     * runs on the main thread. This lets uploadCoverPhoto update views after the worker thread
     * posts UPLOAD_PHOTO.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO:
                    uploadCoverPhoto();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        StatusBarUtils.with(this).
                setColor(Color.parseColor("#000000")).init();

        photoList = new ArrayList<>();
        myLoadingDialog = new MyLoadingDialog(this);
        // Cached account info is used first, so name and work number can be filled in before any
        // network reply.
        userInfo = UserAccountManager.getInstance().getUserInfo();
        initView();
        // false puts the content layout on its loading layer while the request chain runs.
        doLoadCarData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the completion percent on every resume, including the first one before data
        // arrives and each return from another screen.
        setDataCompleteDegree();
    }

    /**
     * 初始化View
     */
    private void initView() {
        stickyNavLayout = (StickyNavLayout) findViewById(R.id.scrollView);
        clContent = (ContentLayout) findViewById(R.id.cl_content);

        backImageButton = (ImageButton) findViewById(R.id.back_ib);
        backImageButton.setOnClickListener(this);

        title_image_bg = (ImageView) findViewById(R.id.title_image_bg);

        title_upload_img_txt = (TextView) findViewById(R.id.title_upload_img_txt);

        name_tv = (TextView) findViewById(R.id.name_tv);
        job_number_tv = (TextView) findViewById(R.id.job_number_tv);
        order_count_tv = (TextView) findViewById(R.id.order_count_tv);
        comment_count_tv = (TextView) findViewById(R.id.comment_tv);
        score_tv = (TextView) findViewById(R.id.score_tv);
        collected_count_tv = (TextView) findViewById(R.id.collected_count_tv);
        // These two header fields are set only here from the cached account; initData does not
        // rewrite them from the 205 response.
        name_tv.setText(userInfo.getNickname());
        job_number_tv.setText("工号：" + userInfo.getWork_number());

        comment_tab_tv = (TextView) findViewById(R.id.guide_comment_tv);
        introduce_tab_tv = (TextView) findViewById(R.id.guide_introduce_tv);
        head_bg = findViewById(R.id.head_bg);

        data_explain_ll = (LinearLayout) findViewById(R.id.data_explain_ll);
        data_explain_txt = (TextView) findViewById(R.id.data_explain_txt);
        data_content_txt = (TextView) findViewById(R.id.data_content_txt);
        data_progressBar = (ProgressBar) findViewById(R.id.data_progressBar);
        setScorllListeners();
    }

    /**
     * 设置重新加载和点击监听
     */
    private void setScorllListeners() {

        // The failure layer's reload restarts the whole chain from request 247, with the loading
        // layer shown again.
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                doLoadCarData(false);
            }
        });

        comment_tab_tv.setOnClickListener(this);
        introduce_tab_tv.setOnClickListener(this);
        data_explain_txt.setOnClickListener(this);
        title_upload_img_txt.setOnClickListener(this);
    }

    /**
     * 向服务器发送请求
     *
     * @param isRefresh 是否是刷新加载
     */
    private void doLoadCarData(final boolean isRefresh) {
        // With isRefresh true the current layer is kept; every caller here passes false.
        if (!isRefresh) {
            clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        }
        final HttpRequest request = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    // Only resultcode "0" continues to request 205. Any other code, a missing key
                    // or another exception leaves the failure layer showing.
                    if ("0".equals(resultcode)) {
                        // Saved before the second request so initData can pass it to the
                        // introduction fragment.
                        car_list_json = result.toString();
                        doLoadData();
                    } else {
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

        // The function value selects the server operation; only page 1 is requested.
        request.addJSONParams("function", "247");
        request.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        request.addJSONParams("page", "1");

        request.start();

    }

    /**
     * 加载用户数据
     */
    private void doLoadData() {
        // The content layer is shown only when this second request succeeds.
        HttpRequest request = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                        Gson gson = new Gson();
                        // Gson maps the whole response object onto UserInfo. upgrade_info is then
                        // read separately with getString, which throws if the key is absent and so
                        // sends the page to the failure layer.
                        userInfo = gson.fromJson(result.toString(), UserInfo.class);
                        String status = userInfo.getStatus();
                        upgrade_info = result.getString("upgrade_info");
                        // The stored account info is replaced only for these status values.
                        if ("0".equals(status) || "4".equals(status) || "5".equals(status) || "6".equals(status)) {
                            if (userInfo != null) {
                                UserAccountManager.getInstance().setUserInfo(userInfo);
                            }
                        }
                        // Runs with the freshly parsed userInfo whatever its status; the status
                        // check above only decides whether the account cache is overwritten.
                        initData();
                    } else {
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

        request.addJSONParams("function", "205");
        request.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        request.start();
    }

    /**
     * 进入界面之后，让它加载的第一个界面是第一个导游的界面
     */
    private void initData() {
        mFragmentManager = getSupportFragmentManager();
        fragments = new Fragment[2];
        fragments[0] = GuideIntroduceFragment.newInstance(car_list_json);
        fragments[1] = GuideCommentFragment.newInstance();
        // On first load currentTab is 0, so the introduction fragment is added and started.
        changePage(fragments[currentTab]);

        // A cover is shown only when the value is non-empty and differs from one fixed string. In
        // that case the header becomes tappable for replacement and the upload prompt is hidden;
        // otherwise the default image and the tappable prompt are shown.
        if (!TextUtil.isEmpty(userInfo.getCover_wimg()) && !"http://203.0.113.10:8000".equals(userInfo.getCover_wimg())) {
            //展示上传的封面图片
            head_bg.setOnClickListener(this);
            title_upload_img_txt.setVisibility(View.GONE);
            ImageLoaderManager.getInstance().displayImage(userInfo.getCover_wimg(), title_image_bg);
        } else {
            title_image_bg.setImageResource(R.mipmap.guide_home_page_head_icon);
            title_upload_img_txt.setVisibility(View.VISIBLE);
        }

        //设置订单量、点评量、收藏量信息
        order_count_tv.setText(userInfo.getService_count() + " 单");
        // Each count is shown with its unit appended, e.g. 12 becomes "12 收藏".
        collected_count_tv.setText(userInfo.getCollect_count() + " 收藏");
        comment_count_tv.setText(userInfo.getComment_count() + " 评价");

        setDataCompleteDegree();

        // The 200 ms delay gives the fragment transaction, which commit only schedules, time to
        // attach the fragment and create its list. The sticky layout needs that inner list to
        // coordinate scrolling.
        stickyNavLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickyNavLayout.setmInnerView(((GuideIntroduceFragment) fragments[0])
                        .getListView());
            }
        }, 200);

    }

    /**
     * 设置资料完成度
     */
    private void setDataCompleteDegree() {
        // Percent of the profile completed, read from the account manager on each call.
        int degree = UserAccountManager.getInstance().getUserDataPercent();
        // Only exactly 100 hides the block; any other value shows it.
        if (100 == degree) {
            data_explain_ll.setVisibility(View.GONE);
        } else {
            data_explain_ll.setVisibility(View.VISIBLE);
            data_progressBar.setProgress(degree);
            // The bar stops at 90 while the text keeps the real value: 95 draws the bar at 90 but
            // shows "95%".
            if (degree > 90) {
                data_progressBar.setProgress(90);
            }
            data_content_txt.setText(degree + "%");
        }
    }

    @Override
    public void onClick(View v) {
        // The header background and the upload prompt share one path, so either starts a cover
        // replacement.
        switch (v.getId()) {
            case R.id.back_ib:
                finish();
                break;
            case R.id.data_explain_txt:
                CostExplainActivity.startActivity(this, "完善秘笈", upgrade_info);
                break;
            case R.id.guide_introduce_tv:
                onClickIntroduceTab();
                break;
            case R.id.guide_comment_tv:
                onClickCommentTab();
                break;
            case R.id.head_bg:
            case R.id.title_upload_img_txt:
                // A fresh timestamped path per tap keeps a new photo from reusing the previous
                // file name.
                AVATAR_PATH = GuideApplication.getSDcardPath() + "/user/" + System.currentTimeMillis() + ".png";
                initExchangeHeadAvatarInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 处理导游个人介绍页的标签点击事件
     */
    private void onClickIntroduceTab() {
        // Orange text plus the indicator background mark the active tab; the other tab gets grey
        // text on white.
        introduce_tab_tv.setTextColor(Color.parseColor("#ff5d1e"));
        comment_tab_tv.setTextColor(Color.parseColor("#666666"));

        introduce_tab_tv.setBackgroundResource(R.mipmap.tab_indicator_icon);
        comment_tab_tv.setBackgroundResource(R.color.White);
        // The page is switched only when the tab changes, but the delayed rebind below runs on
        // every click.
        if (currentTab != 0) {
            changePage(fragments[0]);
            currentTab = 0;
        }

        // Rebinds the sticky layout to this fragment's list and calls its setSelection after the
        // same 200 ms delay used in initData.
        stickyNavLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideIntroduceFragment fragment = (GuideIntroduceFragment) fragments[0];
                stickyNavLayout.setmInnerView(fragment.getListView());
                fragment.setSelection();
            }
        }, 200);
    }

    /**
     * 处理导游个人点评页的标签点击事件
     */
    private void onClickCommentTab() {
        introduce_tab_tv.setTextColor(Color.parseColor("#666666"));
        comment_tab_tv.setTextColor(Color.parseColor("#ff5d1e"));

        introduce_tab_tv.setBackgroundResource(R.color.White);
        comment_tab_tv.setBackgroundResource(R.mipmap.tab_indicator_icon);

        if (currentTab != 1) {
            changePage(fragments[1]);
            currentTab = 1;
        }

        stickyNavLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideCommentFragment fragment = (GuideCommentFragment) fragments[1];
                stickyNavLayout.setmInnerView(fragment.getListView());
                fragment.setSelection();
            }
        }, 200);
    }

    /**
     * 每点击一个较签时进行页面的切换，并且加载相对应的数据
     *
     * @param nowFragment 当前的Fragment
     */
    public synchronized void changePage(Fragment nowFragment) {
        // Three cases. A fragment not yet added is added and told to start loading, and one that
        // is added but hidden is shown; both then hide the previous fragment. An added, visible
        // fragment gets no transaction.
        if (!nowFragment.isAdded()) {
            // 隐藏当前的fragment，add下一个到Activity中
            mFragmentManager.beginTransaction()
                    .add(R.id.id_stickynavlayout_mcontentview, nowFragment)
                    .commitAllowingStateLoss();
            // Every fragment passed here must implement MainActivity.StartToLoadData, or this cast
            // throws ClassCastException.
            MainActivity.StartToLoadData startToLoadData = (MainActivity.StartToLoadData) nowFragment;
            startToLoadData.start();
            // Hides the previous fragment in a separate transaction after the add.
            setNowFragment(nowFragment);
        } else if (nowFragment.isHidden()) {
            // 隐藏当前的fragment，显示下一个
            mFragmentManager.beginTransaction().show(nowFragment)
                    .commitAllowingStateLoss();
            setNowFragment(nowFragment);
        }
    }

    /**
     * 设置当前的界面，并且隐藏之前的界面
     */
    private void setNowFragment(Fragment fragment) {
        // On the first page change currentFragment is null, so nothing is hidden.
        if (currentFragment != null) {
            mFragmentManager.beginTransaction()
                    .hide(currentFragment)
                    .commitAllowingStateLoss();
        }
        currentFragment = fragment;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving AVATAR_PATH set but unused.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                // The crop wrote its output to AVATAR_PATH, so that file goes on to compression
                // and upload.
                case REQUEST_CODE_CROP:
                    exChangeCoverPhoto();
                    break;
                case HEAD_REQUESTCODE:
                    // The selector returns paths under "select_result"; with a limit of one pick,
                    // entry 0 is the chosen image.
                    ArrayList<String> headPaths = data.getStringArrayListExtra("select_result");
                    uri = Uri.fromFile(new File(headPaths.get(0)));
                    goCrop(uri);
                    break;
                case HEAD_CAMERA_REQUESTCODE:
                    // The camera wrote to AVATAR_PATH through EXTRA_OUTPUT; cropping then writes
                    // its result back to that same path.
                    uri = Uri.fromFile(new File(AVATAR_PATH));
                    goCrop(uri);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 替换封面图片
     */
    private void exChangeCoverPhoto() {
        // Shown before the worker thread starts; the upload callbacks or the compression failure
        // path close it.
        myLoadingDialog.showLoadingDialog("上传中...", true);
        File coverPhoto = new File(AVATAR_PATH);
        startCompress(coverPhoto, UPLOAD_PHOTO);
    }

    /**
     * 开启线程压缩图片
     */
    public void startCompress(final File file, final int msgWhat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uploadFileDir = GuideApplication.getUploadImageSDcardPath();
                    FileUtils.createOrExistsDir(uploadFileDir);
                    // A content Uri for the file is needed because MediaStore's getBitmap reads
                    // through the ContentResolver.
                    Uri uri = Util.getImageContentUri(GuideHomePageActivity.this, file.getAbsoluteFile());
                    // The timestamp keeps each compressed file name unique inside the upload
                    // directory.
                    File saveFile = new File(new File(uploadFileDir), "info3_compress_" + System.currentTimeMillis() + ".jpg");
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(GuideHomePageActivity.this.getContentResolver(), uri);
                    // Passes 300 * 1024 (307200) and 1080; 1080 matches the crop output width.
                    NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath(), 300 * 1024, 1080);
                    // Added on the worker thread, then read on the main thread after the handler
                    // message arrives.
                    photoList.add(saveFile.getAbsolutePath());
                    bitmapRecycle(bitmap);
                    // Reached only when compression succeeded; on any exception no message is
                    // sent and the loading dialog shown before compression is closed.
                    handler.sendEmptyMessage(msgWhat);
                } catch (Exception e) {
                    e.printStackTrace();
                    myLoadingDialog.dismiss();
                }
            }
        }).start();
    }

    /**
     * 回收bitmap
     */
    private void bitmapRecycle(Bitmap bitmap) {
        // The check keeps an already recycled or null bitmap from being recycled again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }

    /**
     * 图片上传
     */
    private void uploadCoverPhoto() {
        // A multipart POST whose reply comes back as a raw string and is parsed as JSON here.
        HttpRequest updataTask = new HttpRequest("https://guide.example/system/_guidefileupload.do", new
                HCallback<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String resultcode = jsonObject.getString("resultcode");
                            // The dialog is closed before either branch runs.
                            myLoadingDialog.dismiss();
                            if ("0".equals(resultcode)) {
                                UserAccountManager.getInstance().updataUserInfOCache(true);
                                // The new cover is shown from the local cropped file instead of
                                // being downloaded; if decoding returns null, the old image stays.
                                Bitmap bitmap = BitmapFactory.decodeFile(AVATAR_PATH);
                                if (bitmap != null) {
                                    title_image_bg.setImageBitmap(bitmap);
                                }
                                // After success the compressed copies are deleted; the file at
                                // AVATAR_PATH is kept.
                                FileUtils.deleteFiles(photoList);
                                // Matches the uploaded-cover state from initData: the header
                                // becomes tappable and the upload prompt is hidden.
                                head_bg.setOnClickListener(GuideHomePageActivity.this);
                                title_upload_img_txt.setVisibility(View.GONE);
                            } else {
                                myLoadingDialog.dismiss();
                                ToastUtil.show("提交失败");
                            }

                        } catch (Exception e) {
                            myLoadingDialog.dismiss();
                            ToastUtil.show("提交失败");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        myLoadingDialog.dismiss();
                        ToastUtil.show(msg);
                    }
                }, "POST");


        // Parts sent: username, type "1" and the compressed image under cover_wimg.
        updataTask.addPart("username", UserAccountManager.getInstance().getCurrentUserName());
        updataTask.addPart("type", "1");

        // 上传最近一次压缩得到的图片
        addParams(photoList.get(photoList.size() - 1), "cover_wimg", updataTask);
        // userInfo gets the local path before the server reply, so it holds that path even if the
        // upload fails.
        userInfo.setCover_wimg(AVATAR_PATH);

        // Sends the parts added above as a multipart entity.
        updataTask.uploadMultiparEntity();
    }

    /**
     * 向服务器添加参数
     *
     * @param parmar          参数字符串
     * @param key             参数的key
     * @param httpRequest httpclient请求
     */
    private void addParams(String parmar, String key, HttpRequest httpRequest) {
        // An existing local file becomes a file part. "empty" is sent as literal text, and a value
        // containing "http:" is sent as a text part. An empty string or a local path whose file
        // does not exist adds nothing.
        if (!"".equals(parmar) && !parmar.contains("http:") && !"empty".equals(parmar)) {
            File file = new File(parmar);
            if (file.exists()) {
                httpRequest.addPart(key, new File(parmar));
            }
        } else {
            if ("empty".equals(parmar)) {
                httpRequest.addPart(key, "empty");
            } else if (parmar.contains("http:")) {
                httpRequest.addPart(key, parmar);
            }

        }

    }

    /**
     * Opens the system crop activity on the chosen image and writes a 1080 x 720 result to
     * AVATAR_PATH, answered under REQUEST_CODE_CROP.
     */
    private void goCrop(Uri uri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");

        // From KitKat on, the Uri is first resolved to a filesystem path. If no path is found, the
        // method returns without starting the crop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String url = Util.getPath(this, uri);
            if (TextUtil.isEmpty(url)) return;
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        // Crop output goes to AVATAR_PATH, where exChangeCoverPhoto later reads it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File
                (AVATAR_PATH)));
        intent.putExtra("crop", "true");
        // A 3:2 aspect ratio matches the 1080 x 720 output exactly.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 1080);
        intent.putExtra("outputY", 720);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Opens the image selector with a camera option, a one-image limit and no preselected images;
     * the result arrives as HEAD_REQUESTCODE.
     */
    public void onclickAddPhoto() {
        int maxNum = 1;
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", 1);

        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, HEAD_REQUESTCODE);
    }

    /**
     * 初始化拍照头像的数据 （弹出某个对话框，通过不厅的操作来获取对应的逻辑
     */
    private void initExchangeHeadAvatarInfo() {
        // Creates the directory part of AVATAR_PATH, everything before the last '/', so the camera
        // and crop can write there.
        File destDir = new File(AVATAR_PATH.substring(0,
                AVATAR_PATH.lastIndexOf("/")));
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // A bottom action sheet offering camera, gallery or close; each choice dismisses it.
        final Dialog myDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(
                R.layout.activity_user_info_dialog, null);
        myDialog.setContentView(view);
        myDialog.findViewById(R.id.ll_camera).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera writes the full-size photo to AVATAR_PATH rather than
                        // returning a thumbnail.
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AVATAR_PATH)));
                        startActivityForResult(intent, HEAD_CAMERA_REQUESTCODE);
                        myDialog.dismiss();
                    }
                });
        myDialog.findViewById(R.id.ll_photos).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onclickAddPhoto();
                        myDialog.dismiss();
                    }

                });
        myDialog.findViewById(R.id.ll_close).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }

                });
        Window dialogWindow = myDialog.getWindow();
        // The sheet sits at the bottom, 80 px narrower than the display: a 1080 px wide screen
        // gives 1000.
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth() - 80;
        lp.y = 0;
        lp.width = width;
        dialogWindow.setAttributes(lp);
        myDialog.show();

    }

    /**
     * 跳转到当前的Activity中
     *
     * @param context 上下文环境
     */
    public static void startActivity(Context context) {
        // Static entry point; the page needs no extras because it reads the current account
        // itself.
        Intent intent = new Intent(context, GuideHomePageActivity.class);
        context.startActivity(intent);
    }

}
