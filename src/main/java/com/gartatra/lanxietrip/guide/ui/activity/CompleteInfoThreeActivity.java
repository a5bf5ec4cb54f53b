/*
 * Collects a guide's vehicle details (brand, model, seats, luggage, plate, factory date, type and
 * road tax date) plus two photo sets, then submits them in one multipart upload. onCreate fills
 * the form from the registration draft held by UserAccountManager. refreshRegisterUserInfo writes
 * the form back to that draft on every onPause and before submission. Submission runs as a Handler
 * loop: addUploadImageList queues seven image values, each COMPRESS_PHOTO message either passes
 * one value through or compresses it on a worker thread into photoList, and UPLOAD_PHOTO then
 * sends photoList by index. Seat and type choices come from a server list shown in a dialog and
 * are kept in selectCarInfo.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.control.TravelConstants;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.listener.MyClickableSpan;
import com.gartatra.lanxietrip.guide.model.CarInfo;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.LimitInputTextWatcher;
import com.gartatra.lanxietrip.guide.ui.view.MyDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyPromptDialog;
import com.gartatra.lanxietrip.guide.ui.view.adapter.CarCategoryAdapter;
import com.gartatra.lanxietrip.guide.ui.view.adapter.ImagePublishAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.TimeSelector;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.FileUtils;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.ObjectToJsonUtil;
import com.gartatra.lanxietrip.guide.utils.PhotoViewUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.UIUtil;
import com.gartatra.lanxietrip.guide.utils.Util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.bither.util.NativeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, grid item listener and factory-date result handler.
 * onClick and onItemClick therefore dispatch on view ids, and handle serves only the factory-date
 * selector, because the road tax selector gets its own anonymous handler.
 */
public class CompleteInfoThreeActivity extends Activity implements View.OnClickListener,
        TimeSelector.ResultHandler, AdapterView.OnItemClickListener {
    /**
     * Used as the prefix of every log line here and as the page name passed to MobUtils in
     * onResume and onPause.
     */
    private String TAG = "CompleteInfoThreeActivity";
    private String enterType = "";

    private ScrollView scrollView;
    private TextView title_tv;
    private TextView last_step_tv;
    private TextView submit_tv;
    private RelativeLayout car_brand_ll;//品牌
    private RelativeLayout car_model_ll;//型号
    private RelativeLayout car_seat_ll;//车座

    private RelativeLayout car_date_ll;

    private TextView car_brand_tv;//品牌
    private TextView car_model_tv;//型号
    private TextView car_seat_tv;//车座数
    private TextView car_type_tv;
    private TextView car_date_tv;//出厂日期
    private TextView road_tax_tv;//路税有效期
    private RelativeLayout road_tax_ll;
    private EditText car_number_et;//车牌号
    private EditText car_luggage_et;//行李数
    private TextView luggage_title_tv;//hint
    /**
     * Shown in place of the uploaded state while the car list holds only templates. Its image
     * opens the picker with a cap of six, and its content_tv gets the six-photo instruction in
     * initView.
     */
    private View car_add_view;//空图展示 模板
    private GridView car_gridview;//相关照片 gridsview

    private TextView car_retry_upload_btn;
    private TextView cancel_tv;//取消
    private TextView delete_tv;//删除
    private TextView car_title_tx;//标题
    private TextView car_content_tv;

    private View purchase_cert_view;
    private View purchase_cert_add_view;//空图展示 模板
    private GridView purchase_cert_gridview;//购车证明 gridsview

    private TextView purchase_cert_retry_upload_btn;
    private TextView purchase_cert_cancel_tv;//取消
    private TextView purchase_cert_delete_tv;//删除
    private TextView purchase_cert_title_tx;//标题
    private TextView purchase_cert_content_tv;
    private RelativeLayout car_type_ll;

    /**
     * Each adapter reads its list directly (car_datas or purchase_cert_datas). Every change to
     * those lists must therefore be followed by notifyDataSetChanged, as setAddView,
     * refreshAddPhotoView and onClick do.
     */
    private ImagePublishAdapter car_Adapter;
    private ImagePublishAdapter purchase_cert_Adapter;
    //车辆照片
    public List<ImageItem> car_datas = new ArrayList<ImageItem>();
    /**
     * Items ticked while the car grid is in edit mode. onClickSelectTag adds and removes them, and
     * the delete branch of onClick clears them.
     */
    public List<ImageItem> car_select_datas = new ArrayList<ImageItem>();//标记删除
    /**
     * Thumbnail template ids. initGridViewDatas reads one id per slot, so the array needs at least
     * as many entries as the slot count 6 passed with it.
     */
    private int[] cars = {R.mipmap.csl1s, R.mipmap.csl2s, R.mipmap.csl3s,
            R.mipmap.csl4s, R.mipmap.csl5s, R.mipmap.csl6s};
    /**
     * Large versions of the templates in cars, index for index. They are handed to
     * ImageZoomActivity when a car photo is opened.
     */
    private int[] cars_max = {R.mipmap.csl1_max, R.mipmap.csl2_max, R.mipmap.csl3_max,
            R.mipmap.csl4_max, R.mipmap.csl5_max, R.mipmap.csl6_max};

    //购车证明
    public List<ImageItem> purchase_cert_datas = new ArrayList<ImageItem>();
    public List<ImageItem> purchase_cert_select_datas = new ArrayList<ImageItem>();//标记删除
    /**
     * A single template for the single certificate slot, with purchase_certs_max as its large
     * counterpart for the zoom view.
     */
    private int[] purchase_certs = {R.mipmap.purchase_cert_min};
    private int[] purchase_certs_max = {R.mipmap.purchase_cert_max};

    /**
     * Request codes for the two photo-picker launches. onActivityResult tells the grids apart by
     * them, and they do not collide with codes 1 and 3, which are used for brand and model
     * selection.
     */
    private static final int CAR_TAKE_PICTURE = 1064960;
    private static final int PURCHASE_CRET_TAKE_PICTURE = 1069056;

    /**
     * Working copies of the form values. next and refreshRegisterUserInfo read them again from the
     * views before each use, so they are never trusted across calls.
     */
    private String car_no;
    private String car_brand;
    private String car_model;
    private String car_seats;
    private String car_luggage;
    private String car_factory_date;
    private String car_type_text;
    private String car_tax_effective_date;

    /**
     * Draft registration record shared with UserAccountManager. It is loaded in onCreate and again
     * in onResume, updated and saved by refreshRegisterUserInfo, and set to null after a
     * successful upload.
     */
    private UserInfo userInfoVerfiy;

    private MyLoadingDialog myLoadingDialog;
    /**
     * Seven source values in a fixed order: car_tax_img first, then car_img1 to car_img6. A null
     * in the draft is stored as an empty string.
     */
    private List<String> uploadImageList = new ArrayList<>();//用于上传的文件(原文件)
    /**
     * Built in step with uploadImageList, one entry per source entry, so index k here is the
     * upload value for index k there. URLs, blanks and "empty" pass through unchanged. A local
     * file becomes the path of its compressed copy, or an empty string when the file is missing or
     * compression fails.
     */
    private List<String> photoList = new ArrayList<>();//用于压缩后的文件
    /**
     * Message codes for the handler. COMPRESS_PHOTO handles one uploadImageList entry per message,
     * and UPLOAD_PHOTO builds and sends the request once every entry is done.
     */
    private final static int UPLOAD_PHOTO = 500000;
    private final static int COMPRESS_PHOTO = 500001;
    /**
     * Cursor into uploadImageList for the compression loop. It advances once per message and is
     * reset to 0 when the loop finishes.
     */
    private int position = 0;
    /**
     * Built with the no-argument constructor while the activity is being created, so it runs on
     * the main looper. The compression loop and the upload therefore run one message at a time on
     * the UI thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO:
                    uploadPhoto();
                    break;
                case COMPRESS_PHOTO:
                    // The loop is done once the cursor passes the last entry: all seven results
                    // are in photoList, so the upload is posted and the cursor is reset for a
                    // later run. With seven entries this happens on the eighth COMPRESS_PHOTO
                    // message.
                    if (position >= uploadImageList.size()) {
                        DLog.i(TAG + "handleMessgae--压缩图片成功");
                        handler.sendEmptyMessage(UPLOAD_PHOTO);
                        position = 0;
                        return;
                    }
                    String imageUrl = uploadImageList.get(position);
                    // Remote URLs, blanks and the "empty" marker need no compression and are
                    // copied as they are. contains runs before the empty check, which works
                    // because addUploadImageList turns each null into an empty string.
                    if (imageUrl.contains("http:") || TextUtil.isEmpty(imageUrl) || "empty".equals(imageUrl)) {
                        photoList.add(imageUrl);//这里加入的是网络的链接地址
                        // The posted message is handled only after this handleMessage returns. The
                        // add on the line above and the increment below therefore both happen
                        // before the next entry is read.
                        handler.sendEmptyMessage(COMPRESS_PHOTO);//不用压缩，用当前的链接地址
                    } else {
                        File file = new File(imageUrl);
                        if (file.exists()) {
                            String fileName = System.currentTimeMillis() + ".png";
                            // The worker thread appends exactly one photoList entry and then sends
                            // COMPRESS_PHOTO, which continues the loop. No new message is posted
                            // on this path until the worker finishes.
                            startCompress(file, GuideApplication.getUploadImageSDcardPath() + fileName, COMPRESS_PHOTO);
                        } else {
                            // A missing local file still adds one empty entry, so the indices of
                            // all later entries stay aligned with uploadImageList.
                            handler.sendEmptyMessage(COMPRESS_PHOTO);
                            photoList.add("");
                        }
                    }
                    // Advancing here, before the next message is processed, makes the next
                    // COMPRESS_PHOTO read the following entry on every branch.
                    position++;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.enterAnim(this);
        setContentView(R.layout.activity_complete_info_three);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        myLoadingDialog = new MyLoadingDialog(this);
        Intent intent = getIntent();

        // The draft must be loaded before initData, because doLoadCarTypeData sends its username.
        // It must also precede setView, which fills the form from it.
        userInfoVerfiy = UserAccountManager.getInstance().getRegisterUserInfo();
        enterType = intent.getStringExtra("enterType");
        // The order matters. Views are looked up first, initData builds the template lists and
        // adapters, listeners are wired, and setView last replaces the templates with saved photos
        // and texts if any exist.
        initView();
        initData();
        setListener();
        setView();

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Posted so that the scroll to the top runs after the first layout pass, when the
        // ScrollView has measured its content.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        title_tv = (TextView) findViewById(R.id.title_tv);
        last_step_tv = (TextView) findViewById(R.id.last_step_tv);
        last_step_tv.setOnClickListener(this);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        car_brand_ll = (RelativeLayout) findViewById(R.id.car_brand_ll);
        car_brand_tv = (TextView) findViewById(R.id.car_brand_tv);
        car_model_ll = (RelativeLayout) findViewById(R.id.car_model_ll);
        car_model_tv = (TextView) findViewById(R.id.car_model_tv);
        car_number_et = (EditText) findViewById(R.id.car_numbert_et);
        car_number_et.addTextChangedListener(new LimitInputTextWatcher(car_number_et));
        car_number_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                car_number_et.setCursorVisible(true);
            }
        });

        //车辆出厂日期选择
        car_date_ll = (RelativeLayout) findViewById(R.id.car_date_ll);
        car_date_tv = (TextView) findViewById(R.id.car_date_tv);


        //路税有效期选择
        road_tax_ll = (RelativeLayout) findViewById(R.id.road_tax_ll);
        road_tax_tv = (TextView) findViewById(R.id.road_tax_tv);

        //车辆
        car_add_view = (View) findViewById(R.id.car_add_view);
        car_gridview = (GridView) findViewById(R.id.car_gridview);
        car_retry_upload_btn = (TextView) findViewById(R.id.retry_upload_btn);

        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
        delete_tv.setOnClickListener(this);
        car_title_tx = (TextView) findViewById(R.id.car_title_tx);
        // content_tv is looked up inside car_add_view, because purchase_cert_add_view has a view
        // with the same id.
        car_content_tv = (TextView) car_add_view.findViewById(R.id.content_tv);
        car_content_tv.setText("请上传清晰的车辆正面照、侧面照、前排座椅、后排座椅、后备箱、后面照，共6张。便于资料审核");

        //购车证明
        purchase_cert_view = (View) findViewById(R.id.purchase_certificate_view);
        // The certificate controls are looked up through purchase_cert_view and its add view, so
        // each grid gets its own instance of ids such as content_tv.
        purchase_cert_add_view = purchase_cert_view.findViewById(R.id.purchase_cert_add_view);
        purchase_cert_gridview = (GridView) purchase_cert_view.findViewById(R.id.purchase_cert_gridview);

        purchase_cert_retry_upload_btn = (TextView) purchase_cert_view.findViewById(R.id.purchase_cert_retry_btn);
        purchase_cert_cancel_tv = (TextView) purchase_cert_view.findViewById(R.id.purchase_cert_cancel_tv);
        purchase_cert_cancel_tv.setOnClickListener(this);
        purchase_cert_delete_tv = (TextView) purchase_cert_view.findViewById(R.id.purchase_cert_delete_tv);
        purchase_cert_delete_tv.setOnClickListener(this);
        purchase_cert_title_tx = (TextView) purchase_cert_view.findViewById(R.id.purchase_cert_title_tx);
        purchase_cert_content_tv = (TextView) purchase_cert_add_view.findViewById(R.id.content_tv);
        purchase_cert_content_tv.setText("请上传清晰的购车证明或路税单据，便于资料审核");

        car_seat_ll = (RelativeLayout) findViewById(R.id.car_seat_ll);
        car_seat_tv = (TextView) findViewById(R.id.car_seat_tv);//座椅数
        car_luggage_et = (EditText) findViewById(R.id.car_luggage_et);//行李数
        luggage_title_tv = (TextView) findViewById(R.id.luggage_title_tv);
        // Shows the luggage label and right-aligns the text only while the field has text.
        // Clearing the field hides the label and returns the text to left alignment.
        car_luggage_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    luggage_title_tv.setVisibility(View.VISIBLE);
                    car_luggage_et.setGravity(Gravity.RIGHT);
                } else {
                    luggage_title_tv.setVisibility(View.GONE);
                    car_luggage_et.setGravity(Gravity.LEFT);
                }
            }
        });
        car_type_ll = (RelativeLayout) findViewById(R.id.car_type_ll);
        car_type_tv = (TextView) findViewById(R.id.car_type_tv);

    }

    private void initData() {
        // Car type loading only refreshes a cache, so the grid setup below does not wait for it.
        doLoadCarTypeData();
        // Both grids start from templates, six for the car and one for the certificate. Each
        // adapter gets the same slot limit as its template count.
        initGridViewDatas(cars, car_datas, 6);
        car_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        car_Adapter = new ImagePublishAdapter(CompleteInfoThreeActivity.this, car_datas, 6,null);
        car_gridview.setAdapter(car_Adapter);
        ((ImageView) car_add_view.findViewById(R.id.item_grid_image)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onclickAddPhoto(6, car_datas, CAR_TAKE_PICTURE);
                    }
                });
        // Both grids use this activity as item listener, and onItemClick separates them by the
        // parent view id.
        car_gridview.setOnItemClickListener(this);//点击事件
        car_retry_upload_btn.setOnClickListener(this);//重新上传事件

        initGridViewDatas(purchase_certs, purchase_cert_datas, 1);
        purchase_cert_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        purchase_cert_Adapter = new ImagePublishAdapter(CompleteInfoThreeActivity.this, purchase_cert_datas, 1,null);
        purchase_cert_gridview.setAdapter(purchase_cert_Adapter);
        ((ImageView) purchase_cert_add_view.findViewById(R.id.item_grid_image)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onclickAddPhoto(1, purchase_cert_datas, PURCHASE_CRET_TAKE_PICTURE);
                    }
                });
        purchase_cert_gridview.setOnItemClickListener(this);
        purchase_cert_retry_upload_btn.setOnClickListener(this);
    }

    /**
     * Opens the multi-image picker with a selection cap. While the list still holds only template
     * items, as judged by PhotoViewUtil.isInitImage, the full maxsize is allowed. Otherwise only
     * the remaining slots are allowed: maxsize 6 with 4 photos allows 2, and 6 or more photos
     * allow 0.
     */
    public void onclickAddPhoto(int maxsize, List<ImageItem> datas, int ID_TAKE_PICTURE) {
        int surplusImageData = maxsize;
        if (!PhotoViewUtil.isInitImage(datas)) {
            surplusImageData = getAvailableSize(maxsize, datas);
        }
        Intent intent = new Intent(CompleteInfoThreeActivity.this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", surplusImageData);
        // select mode: multi
        intent.putExtra("select_count_mode", 1);
        // default select images (support array list)
        intent.putStringArrayListExtra("default_list", new ArrayList<>());
        startActivityForResult(intent, ID_TAKE_PICTURE);
    }


    private void setListener() {
        submit_tv.setOnClickListener(this);
        car_brand_ll.setOnClickListener(this);
        car_model_ll.setOnClickListener(this);
        car_date_ll.setOnClickListener(this);
        road_tax_ll.setOnClickListener(this);
        car_type_ll.setOnClickListener(this);
        car_seat_ll.setOnClickListener(this);
    }

    /**
     * Appends maxSize template items, each carrying one of the first maxSize ids with its delete
     * mark off. An empty ids array instead hides the car title and car grid, whichever list was
     * passed in.
     */
    private void initGridViewDatas(int[] datas, List<ImageItem> list, int maxSize) {
        if (datas.length == 0) {
            car_title_tx.setVisibility(View.GONE);
            car_gridview.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < maxSize; i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.setDrawableid(datas[i]);
                imageItem.setShowDelete(false);
                list.add(imageItem);
            }
        }
    }

    /**
     * position 标记点击position
     * datas list-adapter底层数据
     * adapter GridView相关联的adapter
     */
    private void onClickSelectTag(List<ImageItem> datas, int position, ImagePublishAdapter adapter,
                                  List<ImageItem> selectList, TextView edit_tv, TextView cancel_tv, TextView delete_tv) {
        ImageItem item = datas.get(position);
        if (item.isSelected) {
            item.isSelected = false;
            selectList.remove(item);
        } else {
            item.isSelected = true;
            selectList.add(item);
        }
        adapter.notifyDataSetChanged();
        if (selectList.size() > 0) {
            UIUtil.setTextView(CompleteInfoThreeActivity.this, true, true,
                    delete_tv, "删除");
            UIUtil.setTextView(CompleteInfoThreeActivity.this, true, false,
                    cancel_tv, "取消");
        } else {
            UIUtil.setTextView(CompleteInfoThreeActivity.this, true, false,
                    delete_tv, "删除");
            UIUtil.setTextView(CompleteInfoThreeActivity.this, true, true,
                    cancel_tv, "取消");
        }
    }

    /**
     * Returns max_size minus the current count, floored at zero. For example, 6 with 2 items gives
     * 4, and 6 with 8 items gives 0 instead of -2.
     */
    private int getAvailableSize(int max_size, List<ImageItem> datas) {
        int availSize = max_size - datas.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    /**
     * Restores the saved draft into the form. Each text is set only when the stored value is
     * non-empty, so unset fields keep their layout hints.
     */
    private void setView() {
        if (userInfoVerfiy != null) {
            String car_brand = userInfoVerfiy.getCar_brand();
            if (!TextUtil.isEmpty(car_brand)) {
                UIUtil.setText(car_brand, "#666666", car_brand_tv);
            }
            String car_model = userInfoVerfiy.getCar_model();
            if (!TextUtil.isEmpty(car_model)) {
                UIUtil.setText(car_model, "#666666", car_model_tv);
            }
            String car_seat = userInfoVerfiy.getCar_seats();
            if (!TextUtil.isEmpty(car_seat)) {
                UIUtil.setText(car_seat, "#666666", car_seat_tv);
            }
            String car_luggage = userInfoVerfiy.getCar_luggage();
            if (!TextUtil.isEmpty(car_luggage)) {
                UIUtil.setText(car_luggage, "#666666", car_luggage_et);
            }
            String car_no = userInfoVerfiy.getCar_no();
            if (!TextUtil.isEmpty(car_no)) {
                UIUtil.setText(car_no, "#666666", car_number_et);
            }
            String car_date = userInfoVerfiy.getCar_factory_date();
            if (!TextUtil.isEmpty(car_date)) {
                UIUtil.setText(car_date, "#666666", car_date_tv);
            }
            try {
                String car_type = userInfoVerfiy.getCar_type();
                if (!TextUtil.isEmpty(car_type)) {
                    // The type is stored as display text and key joined by a colon. For example,
                    // "A:k" shows A and keeps k in selectCarInfo for the upload. A value without a
                    // colon still creates selectCarInfo but leaves its fields unset.
                    String[] car_types = car_type.split(":");
                    UIUtil.setText(car_types[0], "#666666", car_type_tv);
                    selectCarInfo = new CarInfo();
                    if (car_types.length > 1) {
                        selectCarInfo.setCar_seats(userInfoVerfiy.getCar_seats());
                        selectCarInfo.setModel(userInfoVerfiy.getCar_model());
                        selectCarInfo.setBrand(userInfoVerfiy.getCar_brand());
                        selectCarInfo.setCar_type(car_types[0]);
                        selectCarInfo.setCar_type_key(car_types[1]);
                    }
                }
            } catch (Exception e) {
            }


            // Clearing drops the template item. If no certificate image is saved, setAddView
            // refills the list with the template.
            purchase_cert_datas.clear();
            addDataList(userInfoVerfiy.getCar_tax_img(), purchase_cert_datas);
            setAddView(purchase_cert_datas, purchase_certs, 1, purchase_cert_add_view, purchase_cert_retry_upload_btn, purchase_cert_title_tx, purchase_cert_gridview, purchase_cert_Adapter);//购车证明
            String car_tax_effective_date = userInfoVerfiy.getCar_tax_effective_date();
            if (!TextUtil.isEmpty(car_tax_effective_date)){
                UIUtil.setText(car_tax_effective_date,"#666666", road_tax_tv);
            }
            car_datas.clear();
            // Car photos are restored only when the first one exists. addDataList skips empty
            // later values, so the list can end up with fewer than six items.
            if (!TextUtil.isEmpty(userInfoVerfiy.getCar_img1())) {
                addDataList(userInfoVerfiy.getCar_img1(), car_datas);
                addDataList(userInfoVerfiy.getCar_img2(), car_datas);
                addDataList(userInfoVerfiy.getCar_img3(), car_datas);
                addDataList(userInfoVerfiy.getCar_img4(), car_datas);
                addDataList(userInfoVerfiy.getCar_img5(), car_datas);
                addDataList(userInfoVerfiy.getCar_img6(), car_datas);
            }
            // With no saved photos, the list is empty here, and setAddView puts the six templates
            // back.
            setAddView(car_datas, cars, 6, car_add_view, car_retry_upload_btn, car_title_tx, car_gridview, car_Adapter);//车辆照片
        }
    }

    /**
     * Turns one saved value into an ImageItem. A string containing http: becomes a remote
     * imageUrl, and anything else is taken as a local sourcePath. Empty values add nothing, so
     * gaps do not create blank cells.
     */
    private void addDataList(String imageUrl, List<ImageItem> datas) {
        if (!TextUtil.isEmpty(imageUrl)) {
            ImageItem imageItem = new ImageItem();
            if (imageUrl.contains("http:")) {
                imageItem.setImageUrl(imageUrl);
                imageItem.setSourcePath("");
            } else {
                imageItem.setImageUrl("");
                imageItem.setSourcePath(imageUrl);
            }
            imageItem.setSelected(false);
            imageItem.setThumbnailPath("");
            imageItem.setDrawableid(0);
            imageItem.setImageId("");
            datas.add(imageItem);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Brand picker result (request 1, result 2). A new brand makes the chosen model, seats and
        // type stale, so those texts are cleared.
        if (requestCode == 1 && resultCode == 2) {
            String carBrandName = data.getStringExtra("SELECT_CAR_BRAND_NAME_TAG");
            UIUtil.setText(carBrandName, "#666666", car_brand_tv);
            car_model_tv.setText("");
            car_seat_tv.setText("");
            car_type_tv.setText("");
        }
        // Model picker result (request 3, result 4). A new model makes seats and type stale, but
        // the brand is kept.
        if (requestCode == 3 && resultCode == 4) {
            String carModelName = data.getStringExtra("SELECT_RESULT_ITEM_TAG");
            UIUtil.setText(carModelName, "#666666", car_model_tv);
            car_seat_tv.setText("");
            car_type_tv.setText("");
        }
        switch (requestCode) {
            case CAR_TAKE_PICTURE://从车辆照片选择
                if (resultCode == Activity.RESULT_OK) {
                    // Picked photos replace the template items but are appended after any real
                    // photos already in the list.
                    if (PhotoViewUtil.isInitImage(car_datas)) {
                        car_datas.clear();
                    }
                    List<String> carImagePath = data.getStringArrayListExtra("select_result");
                    PhotoViewUtil.addImage(carImagePath, car_datas);
                    refreshAddPhotoView(car_datas, car_retry_upload_btn, cancel_tv, delete_tv, car_add_view, car_Adapter, car_title_tx);
                } else {
                    // A cancelled or failed pick returns early, so super.onActivityResult is
                    // skipped for these two request codes.
                    return;
                }
                break;
            case PURCHASE_CRET_TAKE_PICTURE://从购车证明选择
                if (resultCode == Activity.RESULT_OK) {
                    if (PhotoViewUtil.isInitImage(purchase_cert_datas)) {
                        purchase_cert_datas.clear();
                    }
                    List<String> purchaseImagePath = data.getStringArrayListExtra("select_result");
                    PhotoViewUtil.addImage(purchaseImagePath, purchase_cert_datas);
                    refreshAddPhotoView(purchase_cert_datas, purchase_cert_retry_upload_btn, purchase_cert_cancel_tv, purchase_cert_delete_tv, purchase_cert_add_view, purchase_cert_Adapter, purchase_cert_title_tx);
                } else {
                    return;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Moves a grid into its uploaded state after photos are added. Delete marks and selections are
     * reset, the retry button appears, the cancel and delete labels are restyled, the add view is
     * hidden, and the title changes. An empty list leaves everything unchanged.
     */
    private void refreshAddPhotoView(List<ImageItem> datas, TextView retry_upload_btn, TextView cancel_tv,
                                     TextView delete_tv, View add_view, ImagePublishAdapter adapter, TextView title_tv) {
        int size = datas.size();
        if (size > 0) {
            setShowDelete(datas, false);
            retry_upload_btn.setVisibility(View.VISIBLE);
            UIUtil.setTextView(CompleteInfoThreeActivity.this, false, true, cancel_tv, "取消");
            UIUtil.setTextView(CompleteInfoThreeActivity.this, false, false, delete_tv, "删除");
            add_view.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();//通知绑定的adapter，此GridView的底层数据发生了改变，请立即响应该变化
            title_tv.setText("已上传");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cancel_tv:
                // Cancel and delete for each grid go through UIUtil with that grid's list and
                // buttons. The adapter is notified afterwards so the grid redraws.
                UIUtil.onClickCancel(CompleteInfoThreeActivity.this, car_datas, car_retry_upload_btn, cancel_tv, delete_tv);
                car_Adapter.notifyDataSetChanged();
                break;
            case R.id.delete_tv:
                // The selection list is cleared before UIUtil.onClickDelete runs. That call also
                // receives the template ids and slot count for the grid.
                car_select_datas.clear();
                UIUtil.onClickDelete(CompleteInfoThreeActivity.this, car_datas, car_add_view, car_retry_upload_btn, cancel_tv, delete_tv, car_title_tx, cars, 6, car_Adapter);
                car_Adapter.notifyDataSetChanged();
                break;
            case R.id.car_brand_ll:
                Intent intent = new Intent();
                // Extra 2 and request code 1 pair with the brand branch in onActivityResult, which
                // expects result code 2.
                intent.putExtra("WHERE_TO_TAG", 2);
                startActivity(CompleteInfoThreeActivity.this, CommonSelectActivity.class, intent, 1, true);
                break;
            case R.id.car_model_ll:
                String carBrand = car_brand_tv.getText().toString();
                // The placeholder brand text counts as no brand, so a model cannot be chosen until
                // a real brand is set.
                if ("如雪铁龙大毕加索".equals(carBrand) || TextUtils.isEmpty(carBrand)) {
                    ToastUtil.show("请选择车辆品牌");
                } else {
                    Intent intentModel = new Intent();
                    intentModel.putExtra("WHRER_TO_TYPE", 1);
                    intentModel.putExtra("carBrandName", carBrand);
                    // Request code 3 pairs with the model branch in onActivityResult, which
                    // expects result code 4.
                    startActivity(CompleteInfoThreeActivity.this, SelectSeatAndCarModelActivity.class, intentModel, 3, true);
                }
                break;
            case R.id.car_seat_ll:
                // Seat options depend on both brand and model. Each missing value stops here with
                // a toast before any request is sent.
                car_brand = car_brand_tv.getText().toString().trim();
                if (TextUtil.isEmpty(car_brand) || "如雪铁龙大毕加索".equals(car_brand)) {
                    ToastUtil.show("请选择车辆品牌");
                    break;
                }
                car_model = car_model_tv.getText().toString().trim();
                if (TextUtil.isEmpty(car_model) || "".equals(car_model)) {
                    ToastUtil.show("请选择车辆型号");
                } else {
                    doLoadCarSeat(car_brand, car_model);
                }
                break;
            case R.id.car_date_ll:
                // The factory date picker ends at today's date, and handle rejects a later date
                // again as a second check.
                TimeSelector timeSelector = new TimeSelector(this, this, "1900-01-01 00:00", Util.getCurrentTime() + " 00:00");
                timeSelector.show(Util.getCurrentTime());
                break;
            case R.id.submit_tv:
                // Records an analytics event before validation, so it is logged even when next
                // stops at a missing field.
                MobUtils.onEvent(CompleteInfoThreeActivity.this, "5-00-00", "完善资料3-下一步");
                next();
                break;
            case R.id.last_step_tv:
                // Opens the previous step and closes this one. onPause still saves the form into
                // the draft on the way out.
                CompleteInfoTwoActivity.start(CompleteInfoThreeActivity.this);
                finish();
                break;
            case R.id.road_tax_ll:
                // Road tax validity can lie in the future, so this picker runs far past today. It
                // shows only the date part, which is the text before the first space of the
                // selector result.
                TimeSelector roadTaxSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        if (time != null) {
                            try {
                                String[] str = time.split(" ");
                                road_tax_tv.setGravity(Gravity.RIGHT);
                                road_tax_tv.setText(str[0]);//只要日期，不要时分
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, "1900-01-01 00:00", "2100-01-01 00:00");
                roadTaxSelector.show(Util.getCurrentTime());
                break;
            case R.id.retry_upload_btn:
                // The retry button puts its grid into edit mode through UIUtil.onClickEdit.
                // onItemClick then toggles selection instead of opening the zoom view.
                UIUtil.onClickEdit(CompleteInfoThreeActivity.this, car_datas, car_retry_upload_btn, cancel_tv, delete_tv);
                break;
            case R.id.purchase_cert_retry_btn://购车证明
                UIUtil.onClickEdit(CompleteInfoThreeActivity.this, purchase_cert_datas, purchase_cert_retry_upload_btn, purchase_cert_cancel_tv, purchase_cert_delete_tv);
                break;
            case R.id.purchase_cert_cancel_tv:
                UIUtil.onClickCancel(CompleteInfoThreeActivity.this, purchase_cert_datas, purchase_cert_retry_upload_btn, purchase_cert_cancel_tv, purchase_cert_delete_tv);
                purchase_cert_Adapter.notifyDataSetChanged();//刷新
                break;
            case R.id.purchase_cert_delete_tv:
                purchase_cert_select_datas.clear();
                UIUtil.onClickDelete(CompleteInfoThreeActivity.this, purchase_cert_datas, purchase_cert_add_view, purchase_cert_retry_upload_btn, purchase_cert_cancel_tv, purchase_cert_delete_tv, purchase_cert_title_tx, purchase_certs, 1, purchase_cert_Adapter);
                purchase_cert_Adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Validates the form in display order and stops at the first failure with a toast. Only when
     * every check passes does doUploadInfo2Data run.
     */
    private void next() {
        car_brand = car_brand_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_brand)||"如雪铁龙大毕加索".equals(car_brand)) {
            ToastUtil.show("请选择车辆品牌");
            return;
        }
        car_model = car_model_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_model)) {
            ToastUtil.show("请选择车辆型号");
            return;
        }

        car_seats = car_seat_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_seats)) {
            ToastUtil.show("请选择座位数");
            return;
        }

        car_luggage = car_luggage_et.getText().toString().trim();
        if (TextUtil.isEmpty(car_luggage)) {
            ToastUtil.show("请选择可携带行李数");
            return;
        }

        car_no = car_number_et.getText().toString().trim();
        if (TextUtil.isEmpty(car_no) || "请输入车牌号".equals(car_no)) {
            ToastUtil.show("请输入车牌号");
            return;
        }

        car_type_text = car_type_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_type_text)) {
            ToastUtil.show("请选择车型归属分类");
            return;
        }

        car_factory_date = car_date_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_factory_date)) {
            ToastUtil.show("请选择车辆出厂日期");
            return;
        }

        // Util.isSelect decides whether the list meets the required count: 1 for the certificate
        // and, further down, 6 for the car.
        if (!Util.isSelect(purchase_cert_datas, 1)) {
            ToastUtil.show("购车证明或路税单据照片，请补传");
            return;
        }

        // A hidden retry button means the grid is not in its uploaded state. UIUtil.showEditDialog
        // is then shown for that grid and submission stops.
        if (!purchase_cert_retry_upload_btn.isShown()) {
            UIUtil.showEditDialog(CompleteInfoThreeActivity.this, "购车证明或路税单据", purchase_cert_datas,
                    purchase_cert_retry_upload_btn, purchase_cert_cancel_tv, purchase_cert_delete_tv, purchase_cert_Adapter);
            return;
        }

        car_tax_effective_date = road_tax_tv.getText().toString().trim();
        // The placeholder text counts as no date.
        if (TextUtil.isEmpty(car_tax_effective_date) || "请选择有效期".equals(car_tax_effective_date)) {
            ToastUtil.show("请选择路税单有效期");
            return;
        }

        if (!Util.isSelect(car_datas, 6)) {
            ToastUtil.show("车辆相关照片需上传6张，请补传");
            return;
        }

        if (!car_retry_upload_btn.isShown()) {
            UIUtil.showEditDialog(CompleteInfoThreeActivity.this, "车辆相关", car_datas, car_retry_upload_btn, cancel_tv, delete_tv, car_Adapter);
            return;
        }

        doUploadInfo2Data();

    }

    private void doUploadInfo2Data() {
        // Without an active network, nothing is saved or compressed and the loading dialog is
        // never shown.
        if (!NetUtil.isNetworkActive(this)) {
            ToastUtil.show("网络未连接");
            return;
        }
        myLoadingDialog.showLoadingDialog("提交中...请稍候", false);
        // The draft is refreshed from the form first, because addUploadImageList reads the image
        // values from it.
        refreshRegisterUserInfo();
        addUploadImageList();
        // Starts the handler loop. It walks the seven entries and ends by posting UPLOAD_PHOTO.
        handler.sendEmptyMessage(COMPRESS_PHOTO);
    }

    /**
     * Resets both lists, then queues the seven draft image values with null turned into an empty
     * string. This order fixes the indices that uploadPhoto reads from photoList.
     */
    private void addUploadImageList() {
        uploadImageList.clear();
        photoList.clear();
        uploadImageList.add(userInfoVerfiy.getCar_tax_img() == null ? "" : userInfoVerfiy.getCar_tax_img());
        uploadImageList.add(userInfoVerfiy.getCar_img1() == null ? "" : userInfoVerfiy.getCar_img1());
        uploadImageList.add(userInfoVerfiy.getCar_img2() == null ? "" : userInfoVerfiy.getCar_img2());
        uploadImageList.add(userInfoVerfiy.getCar_img3() == null ? "" : userInfoVerfiy.getCar_img3());
        uploadImageList.add(userInfoVerfiy.getCar_img4() == null ? "" : userInfoVerfiy.getCar_img4());
        uploadImageList.add(userInfoVerfiy.getCar_img5() == null ? "" : userInfoVerfiy.getCar_img5());
        uploadImageList.add(userInfoVerfiy.getCar_img6() == null ? "" : userInfoVerfiy.getCar_img6());
    }

    /**
     * 图片压缩
     */
    public void startCompress(final File file, final String saveImagePath, final int msgWhat) {
        // Runs off the main thread. It decodes the image through its content Uri, passes 300 *
        // 1024 = 307200 and 1080 to NativeUtil.compressBitmap, and writes a new info3_compress_
        // file named by the current millis. Each call adds exactly one photoList entry, the output
        // path or an empty string on any exception, and then sends msgWhat.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uploadFileDir = GuideApplication.getUploadImageSDcardPath();
                    // The upload directory is created if it does not exist before the output file
                    // is placed in it.
                    FileUtils.createOrExistsDir(uploadFileDir);
                    Uri uri = Util.getImageContentUri(CompleteInfoThreeActivity.this, file.getAbsoluteFile());
                    File saveFile = new File(new File(uploadFileDir), "info3_compress_" + System.currentTimeMillis() + ".jpg");
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath(), 300 * 1024, 1080);
                    photoList.add(saveFile.getAbsolutePath());
                    // Recycling comes after the path is recorded, and the loop message is sent
                    // last, so the next entry starts only after this bitmap is released.
                    bitmapRecycle(bitmap);
                    handler.sendEmptyMessage(msgWhat);
                } catch (Exception e) {
                    e.printStackTrace();
                    photoList.add("");
                    handler.sendEmptyMessage(msgWhat);
                }
            }
        }).start();
    }

    /**
     * Recycles the bitmap unless it is null or already recycled, then requests a garbage
     * collection.
     */
    private void bitmapRecycle(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }

    private void uploadPhoto() {

        // Builds one multipart POST carrying the draft fields and seven image parts from
        // photoList. The response decides whether the draft is discarded or kept for another try.
        HttpRequest httpRequest = new HttpRequest("https://upload-service.example/system/_guidefileupload.do", new HCallback<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultcode = jsonObject.getString("resultcode");
                    // The loading dialog is dismissed before branching, so it closes on both the
                    // accepted and the rejected result.
                    myLoadingDialog.dismiss();
                    if ("0".equals(resultcode)) {
                        // On result "0", the compressed copies are deleted, the manager contact is
                        // fetched, and the local draft is removed and this field set to null. The
                        // next onPause then saves that null draft.
                        FileUtils.deleteFiles(photoList);
                        getWxManager(userInfoVerfiy.getUsername());
                        UserAccountManager.getInstance().deleteLocalRegisterUserInfo();
                        userInfoVerfiy = null;
                    } else {
                        DLog.e(TAG + "--upload--提交资料失败:" + response);
                        ToastUtil.show("提交失败");
                    }

                } catch (Exception e) {
                    DLog.e(TAG + "--upload--提交资料失败:" + e.getMessage());
                    myLoadingDialog.dismiss();
                    ToastUtil.show("提交失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                DLog.e(TAG + "--upload--提交资料失败:" + msg);
                myLoadingDialog.dismiss();
                ToastUtil.show("提交失败，请重新提交");
            }
        }, "POST");

        // Passes 15 * 1000 = 15000 and 60 * 1000 = 60000 ms to setTimeout.
        httpRequest.setTimeout(15 * 1000, 60 * 1000);
        httpRequest.addPart("username", userInfoVerfiy.getUsername());
        httpRequest.addPart("type", "1");
        String user_statu = CacheDataManager.getInstance().getData("USER_STATUS_CACHE");
        // link_key is "0" only when the cached user status equals "1". Any other or missing status
        // sends an empty value.
        if ("1".equals(user_statu)) {
            httpRequest.addPart("link_key", "0");
        } else {
            httpRequest.addPart("link_key", "");
        }
        httpRequest.addPart("car_status", "1");
        httpRequest.addPart("car_luggage", userInfoVerfiy.getCar_luggage());
        httpRequest.addPart("car_brand", userInfoVerfiy.getCar_brand());
        httpRequest.addPart("car_model", userInfoVerfiy.getCar_model());
        httpRequest.addPart("car_seats", userInfoVerfiy.getCar_seats());
        httpRequest.addPart("car_no", userInfoVerfiy.getCar_no());
        httpRequest.addPart("car_factory_date", userInfoVerfiy.getCar_factory_date());
        httpRequest.addPart("order_anytime", "1");
        // Only the key after the colon is sent as car_type. A stored type without a colon sends an
        // empty value.
        if (userInfoVerfiy.getCar_type().split(":").length > 1) {
            httpRequest.addPart("car_type", userInfoVerfiy.getCar_type().split(":")[1]);
        } else {
            httpRequest.addPart("car_type", "");
        }
        httpRequest.addPart("car_tax_effective_date", userInfoVerfiy.getCar_tax_effective_date());
        // Indices 0 to 6 follow the addUploadImageList order: certificate first, then the six car
        // photos. The handler loop adds exactly one entry per source entry, so all seven exist by
        // the time this runs.
        addParams(photoList.get(0), "car_tax_img", httpRequest);//购车证明
        addParams(photoList.get(1), "car_img1", httpRequest);
        addParams(photoList.get(2), "car_img2", httpRequest);
        addParams(photoList.get(3), "car_img3", httpRequest);
        addParams(photoList.get(4), "car_img4", httpRequest);
        addParams(photoList.get(5), "car_img5", httpRequest);
        addParams(photoList.get(6), "car_img6", httpRequest);
        httpRequest.addPart("resource_percent", "63");
        httpRequest.addPart("page_tag", "0");
        httpRequest.uploadMultiparEntity();

    }


    /**
     * Requests the regional manager contact with function 205. Result "0" shows the completion
     * dialog with it. Any other result, a parse error or a failed request goes straight to
     * LoginActivity.
     */
    public void getWxManager(String username) {
        HCallback<JSONObject> callback = new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        String wx_manager = result.getString("wx_manager");
                        createCheckDialog(wx_manager);
                    } else {
                        LoginActivity.start(CompleteInfoThreeActivity.this, TravelConstants.GoToActivity.GotoMainActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoginActivity.start(CompleteInfoThreeActivity.this, TravelConstants.GoToActivity.GotoMainActivity);
                }
            }

            @Override
            public void onFailure(String msg) {
                LoginActivity.start(CompleteInfoThreeActivity.this, TravelConstants.GoToActivity.GotoMainActivity);
            }

        };
        HttpRequest httpRequest = new HttpRequest("", callback, "POST");
        httpRequest.addJSONParams("function", "205");
        httpRequest.addJSONParams("username", username);
        httpRequest.start();
    }

    /**
     * Maps one photoList entry to a request part. An existing local file is attached as a file,
     * and "empty" or an http: URL is sent as text. An empty string or a missing file adds no part
     * under that key.
     */
    private void addParams(String parmar, String key, HttpRequest httpRequest) {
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
     * Copies the current form into the draft and saves it through UserAccountManager. It runs
     * before each upload and in every onPause, so leaving the page keeps unsent edits.
     */
    private void refreshRegisterUserInfo() {
        car_brand = car_brand_tv.getText().toString().trim();
        car_model = car_model_tv.getText().toString().trim();
        car_seats = car_seat_tv.getText().toString().trim();
        car_luggage = car_luggage_et.getText().toString().trim();
        car_no = car_number_et.getText().toString().trim();
        car_factory_date = car_date_tv.getText().toString().trim();
        // The type is rebuilt as type:key from selectCarInfo, the same format setView splits.
        // Without a selection it becomes empty, and the draft's type is then left unchanged below.
        if (selectCarInfo != null) {
            car_type_text = selectCarInfo.getCar_type() + ":" + selectCarInfo.getCar_type_key();
        } else {
            car_type_text = "";
        }

        car_tax_effective_date = road_tax_tv.getText().toString().trim();

        int carSize = car_datas.size();


        if (userInfoVerfiy != null) {
            if (isChange(car_brand, userInfoVerfiy.getCar_brand(), "如雪铁龙大毕加索")) {
                userInfoVerfiy.setCar_brand(car_brand);
            }
            // Model and luggage are written only when non-empty and different from the stored
            // value, so clearing a field never erases a saved value.
            if (!TextUtil.isEmpty(car_model) && !car_model.equals(userInfoVerfiy.getCar_model())) {
                userInfoVerfiy.setCar_model(car_model);
            }
            if (isChange(car_seats, userInfoVerfiy.getCar_seats(), "请选择座位数")) {
                userInfoVerfiy.setCar_seats(car_seats);
            }
            if (isChange(car_no, userInfoVerfiy.getCar_no(), "请输入车牌号")) {
                userInfoVerfiy.setCar_no(car_no);
            }
            if (isChange(car_factory_date, userInfoVerfiy.getCar_factory_date(), "请选择车辆出厂日期")) {
                userInfoVerfiy.setCar_factory_date(car_factory_date);
            }
            if (!TextUtil.isEmpty(car_luggage) && !car_luggage.equals(userInfoVerfiy.getCar_luggage())) {
                userInfoVerfiy.setCar_luggage(car_luggage);
            }
            if (selectCarInfo != null && !TextUtil.isEmpty(car_type_text)) {
                userInfoVerfiy.setCar_type(car_type_text);
            }
            if (isChange(car_tax_effective_date, userInfoVerfiy.getCar_tax_effective_date(), "请选择有效期")) {
                userInfoVerfiy.setCar_tax_effective_date(car_tax_effective_date);
            }

            // Only the first certificate item is stored, matching the single-slot grid.
            if (purchase_cert_datas.size() >= 1) {
                userInfoVerfiy.setCar_tax_img(setCarImage(purchase_cert_datas.get(0).getImageUrl(),
                        purchase_cert_datas.get(0).getSourcePath()));
            }
            // Car image slots are filled by index, and slots beyond the list length are blanked.
            // For example, three photos set car_img1 to car_img3 and clear car_img4 to car_img6. A
            // size of 0 or above 6 leaves all six slots unchanged.
            switch (carSize) {
                case 1:
                    userInfoVerfiy.setCar_img1(setCarImage(car_datas.get(0).getImageUrl(),
                            car_datas.get(0).getSourcePath()));
                    userInfoVerfiy.setCar_img2("");
                    userInfoVerfiy.setCar_img3("");
                    userInfoVerfiy.setCar_img4("");
                    userInfoVerfiy.setCar_img5("");
                    userInfoVerfiy.setCar_img6("");
                    break;
                case 2:
                    userInfoVerfiy.setCar_img1(setCarImage(car_datas.get(0).getImageUrl(),
                            car_datas.get(0).getSourcePath()));
                    userInfoVerfiy.setCar_img2(setCarImage(car_datas.get(1).getImageUrl(),
                            car_datas.get(1).getSourcePath()));
                    userInfoVerfiy.setCar_img3("");
                    userInfoVerfiy.setCar_img4("");
                    userInfoVerfiy.setCar_img5("");
                    userInfoVerfiy.setCar_img6("");
                    break;
                case 3:
                    userInfoVerfiy.setCar_img1(setCarImage(car_datas.get(0).getImageUrl(),
                            car_datas.get(0).getSourcePath()));
                    userInfoVerfiy.setCar_img2(setCarImage(car_datas.get(1).getImageUrl(),
                            car_datas.get(1).getSourcePath()));
                    userInfoVerfiy.setCar_img3(setCarImage(car_datas.get(2).getImageUrl(),
                            car_datas.get(2).getSourcePath()));
                    userInfoVerfiy.setCar_img4("");
                    userInfoVerfiy.setCar_img5("");
                    userInfoVerfiy.setCar_img6("");
                    break;
                case 4:
                    userInfoVerfiy.setCar_img1(setCarImage(car_datas.get(0).getImageUrl(),
                            car_datas.get(0).getSourcePath()));
                    userInfoVerfiy.setCar_img2(setCarImage(car_datas.get(1).getImageUrl(),
                            car_datas.get(1).getSourcePath()));
                    userInfoVerfiy.setCar_img3(setCarImage(car_datas.get(2).getImageUrl(),
                            car_datas.get(2).getSourcePath()));
                    userInfoVerfiy.setCar_img4(setCarImage(car_datas.get(3).getImageUrl(),
                            car_datas.get(3).getSourcePath()));
                    userInfoVerfiy.setCar_img5("");
                    userInfoVerfiy.setCar_img6("");
                    break;
                case 5:
                    userInfoVerfiy.setCar_img1(setCarImage(car_datas.get(0).getImageUrl(),
                            car_datas.get(0).getSourcePath()));
                    userInfoVerfiy.setCar_img2(setCarImage(car_datas.get(1).getImageUrl(),
                            car_datas.get(1).getSourcePath()));
                    userInfoVerfiy.setCar_img3(setCarImage(car_datas.get(2).getImageUrl(),
                            car_datas.get(2).getSourcePath()));
                    userInfoVerfiy.setCar_img4(setCarImage(car_datas.get(3).getImageUrl(),
                            car_datas.get(3).getSourcePath()));
                    userInfoVerfiy.setCar_img5(setCarImage(car_datas.get(4).getImageUrl(),
                            car_datas.get(4).getSourcePath()));
                    userInfoVerfiy.setCar_img6("");
                    break;
                case 6:
                    userInfoVerfiy.setCar_img1(setCarImage(car_datas.get(0).getImageUrl(),
                            car_datas.get(0).getSourcePath()));
                    userInfoVerfiy.setCar_img2(setCarImage(car_datas.get(1).getImageUrl(),
                            car_datas.get(1).getSourcePath()));
                    userInfoVerfiy.setCar_img3(setCarImage(car_datas.get(2).getImageUrl(),
                            car_datas.get(2).getSourcePath()));
                    userInfoVerfiy.setCar_img4(setCarImage(car_datas.get(3).getImageUrl(),
                            car_datas.get(3).getSourcePath()));
                    userInfoVerfiy.setCar_img5(setCarImage(car_datas.get(4).getImageUrl(),
                            car_datas.get(4).getSourcePath()));
                    userInfoVerfiy.setCar_img6(setCarImage(car_datas.get(5).getImageUrl(),
                            car_datas.get(5).getSourcePath()));
                    break;
            }
        }
        // Saved even when the draft is null, so after a successful upload the manager receives
        // null.
        UserAccountManager.getInstance().setRegisterUserInfo(userInfoVerfiy);

    }

    private boolean isChange(String value, String cacheValue, String remarkwords) {
        return !TextUtil.isEmpty(value) && !remarkwords.equals(value) && !car_brand.equals(cacheValue);
    }

    /**
     * Prefers the local sourcePath when it has text. Otherwise it keeps imageUrl only if that
     * contains http:, and returns an empty string when neither applies.
     */
    private String setCarImage(String imageUrl, String sourcePath) {
        String imageurl = "";
        if (!TextUtil.isEmpty(sourcePath) && !"".equals(sourcePath)) {
            imageurl = sourcePath;
        } else {
            if (!TextUtil.isEmpty(imageUrl) && imageUrl.contains("http:")) {
                imageurl = imageUrl;
            }
        }
        return imageurl;
    }


    /**
     * Hides or shows delete marks on every item and clears every selection flag at the same time.
     */
    private void setShowDelete(List<ImageItem> datas, boolean isshow) {
        for (ImageItem imageItem : datas) {
            imageItem.setShowDelete(isshow);
            imageItem.setSelected(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        switch (viewId) {
            case R.id.car_gridview://车辆图片点击
                // A position equal to the list size is treated as the add cell and opens the
                // picker for that grid.
                if (position == getIdDataSize(car_datas)) {
                    onclickAddPhoto(6, car_datas, CAR_TAKE_PICTURE);
                } else {
                    // Edit mode is when both the retry button and the add view are hidden; there,
                    // taps toggle selection. Otherwise a tap opens the zoom view with the large
                    // templates for that grid.
                    if (!car_retry_upload_btn.isShown() && !car_add_view.isShown()) {//编辑状态
                        onClickSelectTag(car_datas, position, car_Adapter,
                                car_select_datas, car_retry_upload_btn, cancel_tv, delete_tv);
                    } else {
                        startImageZoomActivity(car_datas, cars_max, position);
                    }
                }
                break;
            case R.id.purchase_cert_gridview://购车证明点击
                if (position == getIdDataSize(purchase_cert_datas)) {//添加图片
                    onclickAddPhoto(1, purchase_cert_datas, PURCHASE_CRET_TAKE_PICTURE);
                } else {
                    if (!purchase_cert_retry_upload_btn.isShown() && !purchase_cert_add_view.isShown()) {//编辑状态
                        onClickSelectTag(purchase_cert_datas, position, purchase_cert_Adapter,
                                purchase_cert_select_datas, purchase_cert_retry_upload_btn, purchase_cert_cancel_tv, purchase_cert_delete_tv);
                    } else {
                        startImageZoomActivity(purchase_cert_datas, purchase_certs_max, position);
                    }
                }
                break;

        }
    }

    /**
     * Serialises the list together with the large template ids into JSON through ObjectToJsonUtil.
     * It passes the tapped index as the starting image for ImageZoomActivity.
     */
    private void startImageZoomActivity(List<ImageItem> datas, int[] maxIds, int position) {
        Intent intent = new Intent(CompleteInfoThreeActivity.this, ImageZoomActivity.class);
        intent.putExtra("current_img_position", position);
        String json = ObjectToJsonUtil.toJson(datas, maxIds);
        intent.putExtra("current_data_list", json);
        startActivity(intent);
    }

    /**
     * A null list counts as size 0, so the add-cell check in onItemClick still works.
     */
    private int getIdDataSize(List<ImageItem> datas) {
        return datas == null ? 0 : datas.size();
    }


    /**
     * Keeps only the text before the first space of the selector result and parses it as
     * yyyy-MM-dd. A date after now is refused with a toast; otherwise it is shown right-aligned. A
     * parse error is only logged and leaves the field unchanged.
     */
    @Override
    public void handle(String time) {
        if (time != null) {
            Calendar today = Calendar.getInstance();
            String[] str = time.split(" ");//只要日期，不要时分
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = simpleDateFormat.parse(str[0]);
                // today holds the current time of day, so today's date parses to midnight, is not
                // after it, and is accepted.
                if (date.after(today.getTime())) {
                    ToastUtil.show("不能设置此日期");
                } else {
                    car_date_tv.setGravity(Gravity.RIGHT);
                    car_date_tv.setText(str[0]);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Fetches car types with function 219 and stores the raw response text under CAR_TYPE_CACHE,
     * but only when resultcode is "0" and the text differs from the cached copy. Failures are
     * ignored.
     */
    private void doLoadCarTypeData() {
        HCallback<JSONObject> callback = new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        String cache = CacheDataManager.getInstance().getData("CAR_TYPE_CACHE");
                        if (!result.toString().equals(cache)) {
                            CacheDataManager.getInstance().saveData("CAR_TYPE_CACHE", result.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

        };
        HttpRequest httpRequest = new HttpRequest("", callback, "POST");
        httpRequest.addJSONParams("function", "219");
        httpRequest.addJSONParams("username", userInfoVerfiy == null ? "" : userInfoVerfiy.getUsername());

        httpRequest.start();
    }

    /**
     * Set by the seat dialog or by setView. refreshRegisterUserInfo builds the stored type from
     * it, and null there means the draft's type is left as it is.
     */
    CarInfo selectCarInfo = null;

    /**
     * Requests the seat and type options for the given brand and model with function 233. Result
     * "0" opens the selection dialog; any other result and any failure are ignored.
     */
    private void doLoadCarSeat(final String car_brand, final String car_model) {
        HCallback<JSONObject> callback = new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        List<CarInfo> datas = paraCarSeatJson(result);
                        createCarSeatSelectDialog(CompleteInfoThreeActivity.this, datas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

        };
        HttpRequest httpRequest = new HttpRequest("", callback, "POST");
        httpRequest.addJSONParams("function", "233");
        httpRequest.addJSONParams("username", "");
        httpRequest.addJSONParams("brand", car_brand);
        httpRequest.addJSONParams("model", car_model);

        httpRequest.start();
    }

    /**
     * Lists the returned options in a dialog. A tap stores the option in selectCarInfo, shows its
     * seats and type, and closes the dialog. Cancelling is disabled, so the dialog closes only
     * through a tap on an option or the close icon.
     */
    public MyDialog createCarSeatSelectDialog(Activity mActivity, final List<CarInfo> datas) {
        final MyDialog myDialog = new MyDialog(mActivity);
        myDialog.setBottomVisibilty(false);
        myDialog.setTitleText("座位数", null);
        View view = View.inflate(this, R.layout.item_select_cartype_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.car_type_lv);
        CarCategoryAdapter carCategoryAdapter = new CarCategoryAdapter(this, datas);
        listView.setAdapter(carCategoryAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCarInfo = datas.get(position);
                UIUtil.setText(selectCarInfo.getCar_seats(), "#666666", car_seat_tv);
                UIUtil.setText(selectCarInfo.getCar_type(), "#666666", car_type_tv);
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
        myDialog.show();
        return myDialog;
    }

    /**
     * Parses each element of the data array with Gson. If an error occurs, the options parsed
     * before it are returned, or an empty list when none were parsed.
     */
    private List<CarInfo> paraCarSeatJson(JSONObject jsonObject) {
        List<CarInfo> datas = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                CarInfo carInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), CarInfo.class);
                datas.add(carInfo);
            }
        } catch (Exception e) {

        }
        return datas;
    }

    private ImageView back;

    /**
     * Shows a completion notice that cannot be cancelled. Its single button closes it and opens
     * LoginActivity, the same place the failure paths of getWxManager lead.
     */
    private void createCheckDialog(String wx_manager) {
        final MyPromptDialog regCompleteDialog = new MyPromptDialog(this);
        regCompleteDialog.setCancelable(false);
        regCompleteDialog.setTitleText(getString(R.string.dialog_complete_title_text));
        regCompleteDialog.setModel(1);
        regCompleteDialog.setContentText(getWechatClickableSpan(wx_manager));
        regCompleteDialog.setLeft(getString(R.string.dialog_complete_sure_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regCompleteDialog.dismiss();
                LoginActivity.start(CompleteInfoThreeActivity.this, TravelConstants.GoToActivity.GotoMainActivity);

            }
        });
        regCompleteDialog.show();
    }

    /**
     * Inserts wx_manager into the message and makes its first occurrence coloured and clickable. A
     * click copies the contact through Util.doCopy. The span bounds come from indexOf and the
     * contact's length.
     */
    private SpannableString getWechatClickableSpan(final String wx_manager) {
        String content = "感谢您选择与示例出行合作，资料审核后我们将通过微信或电话联系您，请耐心等待并留意电话信息~\n" + "您也可以添加区域经理微信" + wx_manager + "提前沟通哦~";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.doCopy(CompleteInfoThreeActivity.this, wx_manager);
            }
        };
        SpannableString spanableInfo = new SpannableString(content);
        spanableInfo.setSpan(new MyClickableSpan(listener), content.indexOf(wx_manager),
                content.indexOf(wx_manager) + wx_manager.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#1F93FF")),
                content.indexOf(wx_manager), content.indexOf(wx_manager) + wx_manager.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Sets a grid's state from its list. An empty list is refilled with max_size templates, shows
     * the add view, hides the retry button and gets the sample title. A non-empty list gets the
     * uploaded state. The adapter is notified in both cases.
     */
    private void setAddView(List<ImageItem> datas, int[] ids, int max_size, View add_view, TextView retry_upload_btn,
                            TextView title_tv, GridView gridview, ImagePublishAdapter adapter) {
        if (datas.size() == 0) {
            initGridViewDatas(ids, datas, max_size);
            add_view.setVisibility(View.VISIBLE);
            retry_upload_btn.setVisibility(View.GONE);
            setTitleAndGridview(title_tv, gridview, true);
            title_tv.setText("参照样式");
        } else {
            setAddViewAndEditTextView(datas, add_view, retry_upload_btn, title_tv, gridview);
        }
        adapter.notifyDataSetChanged();
    }

    private void setTitleAndGridview(TextView title_tx, GridView commonGridView, boolean isshow) {
        if (isshow) {
            title_tx.setVisibility(View.VISIBLE);
            commonGridView.setVisibility(View.VISIBLE);
        } else {
            title_tx.setVisibility(View.GONE);
            commonGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the uploaded state for a non-empty list: the add view is hidden, the retry button
     * shown, and the title and grid made visible.
     */
    private void setAddViewAndEditTextView(List<ImageItem> datas, View add_view, TextView edit_tv, TextView title_tv, GridView commonGridView) {
        if (datas.size() > 0) {
            add_view.setVisibility(View.GONE);
            edit_tv.setVisibility(View.VISIBLE);
            setTitleAndGridview(title_tv, commonGridView, true);
            title_tv.setText("已上传");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onResume() {
        // Reloads the draft each time the page returns to the foreground, so a draft saved while
        // away replaces this field.
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
        userInfoVerfiy = UserAccountManager.getInstance().getRegisterUserInfo();
    }

    @Override
    protected void onPause() {
        // Saves the form into the draft whenever the page leaves the foreground, including when it
        // is finished.
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
        refreshRegisterUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //跳转页面，hasResult为true时等待返回结果
    protected static void startActivity(Activity from, Class<?> to, Intent intent, int requestCode, boolean hasResult) {
        if (hasResult) {
            ActivityUtils.startActivityForResult(from, to, intent, requestCode);
        } else {
            ActivityUtils.startActivity(from, to, intent);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CompleteInfoThreeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts the draft and enterType into the extras. onCreate reads only enterType, as a string
     * extra, and takes the draft from UserAccountManager.
     */
    public static void start(Context context, UserInfo userInfoVerfiy, String enterType) {
        Intent intent = new Intent(context, CompleteInfoThreeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfoVerfiy", userInfoVerfiy);
        bundle.putSerializable("enterType", enterType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
