/*
 * Shows the current user's life and travel albums in two grids and uploads newly picked photos
 * into one of them. onCreate builds the views, binds both lists to adapters and calls loadData,
 * whose reply pararListJson splits into lifeDatas and travelDatas by tag. An upload button records
 * the category in img_category_type and opens the multi-image picker; onActivityResult then fills
 * uploadImageList, and compressPhoto writes compressed copies into photoList and posts
 * UPLOAD_PHOTO to handler, which uploads them with the stored category and reloads both albums on
 * success. Grid taps open a photo viewer or the full album screen, and destroying the activity
 * posts a home refresh event.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.AblumAndTravelBean;
import com.gartatra.lanxietrip.guide.model.GuideHomeRefreshInfo;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.model.MyAblumBean;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.AlbumGridView;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.MyProgressDialog;
import com.gartatra.lanxietrip.guide.ui.view.adapter.MyAlbumAdapter_;
import com.gartatra.lanxietrip.guide.ui.view.progressview.RoundProgressBarWidthNumber;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.FileUtils;
import com.gartatra.lanxietrip.guide.utils.GsonImpl;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.PhotoViewUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.Util;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.bither.util.NativeUtil;

import org.json.JSONObject;

public class AblumActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used both as the log tag and as the page name given to MobUtils in onResume and onPause.
     */
    private String TAG = "AblumActivity";
    private ImageView back;
    private TextView prompt_txt;
    private TextView lifeUpload;
    private AlbumGridView lifeGridView;
    private MyAlbumAdapter_ lifeAdapter;
    private TextView travelUpload;
    private Dialog dialog;
    private AlbumGridView travelGridView;
    private MyAlbumAdapter_ travelAdapter;
    private ContentLayout cl_content;
    private ScrollView scrollview;
    /*******上传图片**********/
    private MyProgressDialog loadingDialog;
    /**
     * Taken from loadingDialog each time showUploadDialog runs; the upload callbacks write
     * progress into it and reset it to 0 on failure.
     */
    private RoundProgressBarWidthNumber mRoundProgressBar;
    /**
     * These are the same list objects handed to the adapters in initData, so they are changed in
     * place and a notifyDataSetChanged call is enough to redraw the grids.
     */
    private List<MyAblumBean> lifeDatas = new ArrayList<MyAblumBean>();
    private List<MyAblumBean> travelDatas = new ArrayList<MyAblumBean>();

    /**************拍照取照相******************/
    private static final int TAKE_PICTURE = 0x00215000;     // 拍照
    /**
     * The only message code handler acts on; compressPhoto sends it once every picked image has
     * been processed.
     */
    private static final int UPLOAD_PHOTO = 0x00215001;     // 上传
    private static final int COMPRESS_PHOTO = 0x00215002;     // 压缩

    /**********拍摄照片*******************************/
    public List<ImageItem> uploadImageList = new ArrayList<ImageItem>();//选择添加图片
    private UserInfo userInfo;
    /**
     * Set to "1" for the life album or "2" for the travel album in onClick before the picker
     * opens, and sent as img_category by uploadPhoto; it stays empty until one of those buttons is
     * pressed.
     */
    private String img_category_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        loadingDialog = new MyProgressDialog(this);
        userInfo = UserAccountManager.getInstance().getUserInfo();
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        prompt_txt = (TextView) findViewById(R.id.prompt_txt);
        lifeUpload = (TextView) findViewById(R.id.life_upload_btn);
        lifeGridView = (AlbumGridView) findViewById(R.id.life_gridview);
        lifeGridView.setOnItemClickListener(this);
        travelUpload = (TextView) findViewById(R.id.travel_upload_btn);
        travelGridView = (AlbumGridView) findViewById(R.id.travel_gridview);
        travelGridView.setOnItemClickListener(this);
        travelUpload.setOnClickListener(this);
        lifeUpload.setOnClickListener(this);
    }

    private void initData() {
        lifeAdapter = new MyAlbumAdapter_(this, lifeDatas);
        lifeGridView.setAdapter(lifeAdapter);
        travelAdapter = new MyAlbumAdapter_(this, travelDatas);
        travelGridView.setAdapter(travelAdapter);
        // The failure layer's reload action passes true, so both lists are cleared before the new
        // reply is appended.
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                loadData(true);
            }
        });
        // The first load passes false because the lists are still empty; every later reload passes
        // true so images aren't added twice.
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        loadData(false);
    }

    private void loadData(final boolean isrefresh) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String resultcode = response.getString("resultcode");
                    // Only resultcode "0" counts as success; any other code, an exception while
                    // parsing or a network failure shows the load-failed layer.
                    if ("0".equals(resultcode)) {
                        // Clearing happens only after a successful reply, so a failed refresh
                        // keeps the images already on screen.
                        if (isrefresh) {
                            lifeDatas.clear();
                            travelDatas.clear();
                        }
                        pararListJson(response);
                    } else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "244");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * Parses the reply with Gson into AblumAndTravelBean and appends each image URL of a tag "1"
     * entry to lifeDatas and of a tag "2" entry to travelDatas; entries with any other tag are
     * skipped. The content layer is shown before parsing, and any exception here reaches
     * loadData's catch, which switches to the failure layer.
     */
    private void pararListJson(JSONObject result) throws Exception {
        cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
        AblumAndTravelBean ablumAndTravelBean = GsonImpl.get().toObject(result.toString(), AblumAndTravelBean.class);
        List<AblumAndTravelBean.DataBean> dataBeanList = ablumAndTravelBean.getData();
        for (int i = 0; i < dataBeanList.size(); i++) {
            AblumAndTravelBean.DataBean dataBean = dataBeanList.get(i);
            String tag = dataBean.getTag();
            if ("1".equals(tag)) {
                for (String imageUrl : dataBean.getImage()) {
                    MyAblumBean myAblumBean = new MyAblumBean();
                    myAblumBean.setSelect(false);
                    myAblumBean.setShowSelectTag(false);
                    myAblumBean.setBimg(imageUrl);
                    // The same URL serves as both the big and the small image, since the reply
                    // carries one URL per image.
                    myAblumBean.setSimg(imageUrl);
                    lifeDatas.add(myAblumBean);
                }
            } else if ("2".equals(tag)) {
                for (String imageUrl : dataBean.getImage()) {
                    MyAblumBean myAblumBean = new MyAblumBean();
                    myAblumBean.setSelect(false);
                    myAblumBean.setShowSelectTag(false);
                    myAblumBean.setBimg(imageUrl);
                    myAblumBean.setSimg(imageUrl);
                    travelDatas.add(myAblumBean);
                }
            }
            // Runs inside the loop, so both adapters are notified after each data entry rather
            // than once at the end.
            handleLoadData();
        }
        // Only life images count: with 2 life images the prompt stays visible, and with 3 or more
        // it is hidden.
        if (lifeDatas.size() >= 3) {
            prompt_txt.setVisibility(View.GONE);
        } else {
            prompt_txt.setVisibility(View.VISIBLE);
        }
    }

    private void handleLoadData() {
        // Both adapters are created in initData during onCreate, so these checks only matter if a
        // reply arrives before that.
        if (lifeAdapter != null) {
            lifeAdapter.notifyDataSetChanged();
        }
        if (travelAdapter != null) {
            travelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 19 comes back from AblumPhotoActivity, started in onItemClick; a
            // RELEASE_IS_SUCESS extra of true reloads both albums.
            case 19:
                boolean isDeleteSucess = data.getBooleanExtra("RELEASE_IS_SUCESS", false);
                if (isDeleteSucess) {
                    loadData(true);
                }
                break;
            case TAKE_PICTURE:
                // A cancelled picker uploads nothing.
                if (resultCode == RESULT_OK) {
                    List<String> carImagePath = data
                            .getStringArrayListExtra("select_result");
                    // Both lists are emptied first so a new pick never mixes with paths left from
                    // an earlier upload.
                    uploadImageList.clear();
                    PhotoViewUtil.addImage(carImagePath, uploadImageList);
                    photoList.clear();
                    // The dialog is shown first and compression waits 400 ms on handler;
                    // compression then runs on handler's thread, so the delay lets the dialog
                    // appear before that thread is busy.
                    showUploadDialog();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            compressPhoto();
                        }
                    }, 400);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Resets the progress bar to 0 and shows the dialog; it runs once before compression and again
     * when UPLOAD_PHOTO arrives, so the upload's progress starts from 0.
     */
    private void showUploadDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(this);
        }
        mRoundProgressBar = loadingDialog.getLoadingView();
        mRoundProgressBar.setProgress(0);
        mRoundProgressBar.setVisibility(View.VISIBLE);
        loadingDialog.showLoadingDialog("上传中,请稍候...");
    }

    /**
     * Turns each picked source path into a content Uri and compresses the images one after
     * another, then posts UPLOAD_PHOTO so the upload starts on a later handler pass. An image
     * whose compression throws adds nothing to photoList.
     */
    private void compressPhoto() {
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < uploadImageList.size(); i++) {
            Uri uri = Util.getImageContentUri(AblumActivity.this, new File(uploadImageList.get(i).getSourcePath()));
            startCompressPhoto(uri);
        }
        DLog.e(TAG, "总时间：" + (System.currentTimeMillis() - startTime));
        Message msg = new Message();
        msg.what = UPLOAD_PHOTO;
        msg.obj = "";
        handler.sendMessage(msg);
    }

    /**
     * Decodes the full bitmap from the Uri, has NativeUtil.compressBitmap write a JPEG into the
     * upload directory under a name built from the current millisecond time, records that file's
     * path in photoList and recycles the bitmap.
     */
    public void startCompressPhoto(Uri uri) {
        try {
            String uploadFileDir = GuideApplication.getUploadImageSDcardPath();
            // The directory must exist before the compressed file can be written into it.
            FileUtils.createOrExistsDir(uploadFileDir);
            File saveFile = new File(new File(uploadFileDir), "ablum_compress_" + System.currentTimeMillis() + ".jpg");
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);// 先拿到bitmap信息
            NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath(), 300 * 1024, 1080);
            photoList.add(saveFile.getAbsolutePath());
            bitmapRecycle(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bitmapRecycle(Bitmap bitmap) {
        // The isRecycled check keeps an already recycled bitmap from being recycled a second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }

    /**
     * Paths of compressed files waiting to upload: filled by startCompressPhoto, read by
     * uploadPhoto, and cleared in onActivityResult before each pick and after a successful upload.
     */
    private List<String> photoList = new ArrayList<String>();
    /**
     * Created when the activity is constructed, on that thread's looper, so the delayed runnable
     * from onActivityResult and the UPLOAD_PHOTO message both run there; any other message code is
     * ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO:
                    showUploadDialog();
                    uploadPhoto();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends a multipart POST with the user name, type "2", the chosen category and every
     * compressed file, and shows progress on the round bar. On success it deletes the compressed
     * files, clears both lists, reloads the albums and has UserAccountManager refresh its cached
     * user info. On failure it clears only uploadImageList and leaves photoList for the next pick
     * to clear.
     */
    private void uploadPhoto() {
        HttpRequest httpRequest = new HttpRequest("https://guide.tourhost.example/system/_guidefileupload.do", new HCallback<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                if (mRoundProgressBar != null) {
                    // The total > 0 check skips updates while no total size has been reported.
                    if (total > 0) {
                        // The quotient is scaled to a percentage: 0.25 becomes 25, and the int
                        // cast drops any fraction below 1.
                        int progress = (int) (Util.div(current, total, 2) * 100);
                        mRoundProgressBar.setProgress(progress);
                    }
                }
            }

            @Override
            public void onSuccess(String response) {
                FileUtils.deleteFiles(photoList);
                photoList.clear();
                uploadImageList.clear();
                loadingDialog.dismiss();
                ToastUtil.show("上传成功");
                loadData(true);
                UserAccountManager.getInstance().updataUserInfOCache(true);
            }

            @Override
            public void onFailure(String msg) {
                uploadImageList.clear();
                loadingDialog.dismiss();
                ToastUtil.show("上传失败");
                mRoundProgressBar.setProgress(0);
            }
        }, "POST");
        httpRequest.setTimeout(15000, 60000);
        httpRequest.addParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addParams("type", "2");
        httpRequest.addParams("img_category", img_category_type);
        // Files are numbered from 1, so three compressed files go out as img1, img2 and img3, in
        // photoList order.
        for (int i = 1; i <= photoList.size(); i++) {
            httpRequest.addParams("img" + i, new File(photoList.get(i - 1)));
        }
        httpRequest.upload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.life_upload_btn:
                img_category_type = "1";
                // Both buttons share TAKE_PICTURE as request code, so the category stored just
                // before this call is all that tells the upload which album to target.
                onclickAddPhoto(9, uploadImageList, TAKE_PICTURE);
                break;
            case R.id.travel_upload_btn:
                img_category_type = "2";
                onclickAddPhoto(9, uploadImageList, TAKE_PICTURE);
                break;
        }
    }

    /**
     * Opens the picker with the camera shown, an empty default selection and mode 1. It allows
     * maxsize images unless PhotoViewUtil.isInitImage is false for datas; in that case
     * getAvailableSize subtracts the items already in datas.
     */
    public void onclickAddPhoto(int maxsize, List<ImageItem> datas, int ID_TAKE_PICTURE) {
        int maxNum = maxsize;
        if (!PhotoViewUtil.isInitImage(datas)) {
            maxNum = getAvailableSize(maxsize, datas);
        }
        // 启动多图选择器
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, ID_TAKE_PICTURE);
    }

    /**
     * Positions 0 to 4 open PhotoViewActivity with the whole album as JSON and a 1-based index, so
     * tapping position 2 shows image 3. Position 5 or later opens AblumPhotoActivity for that
     * album with request code 19, which onActivityResult handles.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        String photoJson = null;
        switch (viewId) {
            case R.id.life_gridview:
                if (position >= 5) {
                    AblumPhotoActivity.start(this, "1", 19);
                } else {
                    photoJson = GsonImpl.get().toJson(lifeDatas);
                    // 生活相册
                    PhotoViewActivity.start(this, photoJson, position + 1, 1048608);
                }
                break;
            case R.id.travel_gridview:
                if (position >= 5) {
                    AblumPhotoActivity.start(this, "2", 19);
                } else {
                    photoJson = GsonImpl.get().toJson(travelDatas);
                    // 旅行相册
                    PhotoViewActivity.start(this, photoJson, position + 1, 1048609);
                }
                break;
        }
    }

    /**
     * 返回可以上传的图片的数量
     */
    private int getAvailableSize(int max_size, List<ImageItem> datas) {
        // With a maximum of 9 and 2 items this gives 7; with 11 items it would be -2, which is
        // raised to 0.
        int availSize = max_size - datas.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each time this screen is destroyed, a GuideHomeRefreshInfo with refresh_layout 1 goes
        // out on EventBus to any subscriber.
        GuideHomeRefreshInfo info = new GuideHomeRefreshInfo();
        info.setRefresh_layout(1);
        EventBus.getDefault().post(info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here and the page end in onPause use the same TAG, so each visit is
        // tracked as a matching pair.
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
     * Starts the screen with no extras; everything it shows is loaded from the server in onCreate.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AblumActivity.class);
        context.startActivity(intent);
    }
}
