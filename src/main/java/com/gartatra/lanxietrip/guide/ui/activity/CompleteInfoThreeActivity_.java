/*
 * Drives the third registration step for a guide. It collects vehicle brand, model, seats, plate
 * number, type, factory date, road-tax expiry, one purchase or road-tax certificate photo and six
 * vehicle photos, then posts them all as one multipart request. Form values start from the
 * register draft held by UserAccountManager. refreshRegisterUserInfo writes them back on submit
 * and on every onPause. The six photo slots keep a committed copy in carListInfoTemp beside the
 * working copy in userInfoVerfiy, so the edit, cancel and confirm buttons can roll changes back or
 * keep them. On submit, next() validates the form, then a Handler chain compresses each local
 * image one at a time on a worker thread, collecting results in photoList in source order, and
 * uploadPhoto sends the request and on success shows the completion dialog.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.control.TravelConstants;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.listener.MyClickableSpan;
import com.gartatra.lanxietrip.guide.model.CarInfo;
import com.gartatra.lanxietrip.guide.model.CarListInfo;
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
import com.gartatra.lanxietrip.guide.utils.ImageUtils;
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
 * 填写车辆信息三界面
 */
public class CompleteInfoThreeActivity_ extends Activity implements View.OnClickListener, TimeSelector.ResultHandler, AdapterView.OnItemClickListener {
    /**
     * Used both as a prefix in log lines and as the page name reported to MobUtils in onResume and
     * onPause.
     */
    private String TAG = "CompleteInfoThreeActivity";
    private String enterType = "";
    private ImageView back;
    private ScrollView scrollView;
    private TextView last_step_tv, submit_tv;
    private RelativeLayout car_brand_ll, car_model_ll, car_date_ll, road_tax_ll, car_type_ll;
    private TextView car_brand_tv, car_model_tv, car_date_tv, car_type_tv;
    private EditText car_number_et;
    private TextView road_tax_tv;
    private TextView edit_tv, cancel_tv, sure_tv;
    private ImageView car_photo_iv1, car_photo_iv2, car_photo_iv3, car_photo_iv4, car_photo_iv5, car_photo_iv6;
    private ImageView car_photo_icon_1, car_photo_icon_2, car_photo_icon_3, car_photo_icon_4,
            car_photo_icon_5, car_photo_icon_6;
    /**
     * Camera output path of each vehicle slot, set just before the camera is launched and read
     * back in onActivityResult_Camera; being static, each value is shared by every instance of
     * this activity.
     */
    public static String CAR_IMAGE_PATH_1, CAR_IMAGE_PATH_2, CAR_IMAGE_PATH_3, CAR_IMAGE_PATH_4,
            CAR_IMAGE_PATH_5, CAR_IMAGE_PATH_6;
    /**
     * True between the edit button and either confirm or cancel; while true, next() asks to leave
     * edit mode instead of submitting, and picker results keep the edit button hidden.
     */
    private boolean isEditStatu = false;
    /**
     * Request codes for the camera intents of vehicle slots 1 to 6; on RESULT_OK the code selects
     * which slot onActivityResult_Camera fills. Codes 1 and 3 are also used for the brand and
     * model pickers, whose results are told apart by their result codes.
     */
    private static final int REQUEST_CODE_CAMERA_1 = 1;
    private static final int REQUEST_CODE_CAMERA_2 = 2;
    private static final int REQUEST_CODE_CAMERA_3 = 3;
    private static final int REQUEST_CODE_CAMERA_4 = 4;
    private static final int REQUEST_CODE_CAMERA_5 = 5;
    private static final int REQUEST_CODE_CAMERA_6 = 6;
    /**
     * Request codes for picking a single gallery image into vehicle slots 1 to 6; onActivityResult
     * maps each back to its slot number.
     */
    private static final int CAR_TAKE_PICTURE_1 = 0x1100;
    private static final int CAR_TAKE_PICTURE_2 = 0x1101;
    private static final int CAR_TAKE_PICTURE_3 = 0x1102;
    private static final int CAR_TAKE_PICTURE_4 = 0x1103;
    private static final int CAR_TAKE_PICTURE_5 = 0x1104;
    private static final int CAR_TAKE_PICTURE_6 = 0x1105;

    //购车证明或路税单
    public List<ImageItem> purchase_cert_datas = new ArrayList<ImageItem>();//购车证明或路税单数据
    /**
     * Items the user has ticked in the certificate grid while it is in selection mode;
     * onClickSelectTag adds and removes them and the delete action clears the list.
     */
    public List<ImageItem> purchase_cert_select_datas = new ArrayList<ImageItem>();//购车证明或路税单数据
    private ImagePublishAdapter purchase_cert_Adapter;
    private GridView purchase_cert_gridview;
    private View purchase_cert_view;
    private View purchase_cert_add_view;
    private TextView purchase_cert_cancel_tv;
    private TextView purchase_cert_delete_tv;
    private TextView purchase_cert_title_tx, purchase_cert_retry_upload_btn;
    private TextView purchase_cert_content_tv;
    /**
     * Sample drawable shown as a reference picture when no certificate photo exists;
     * initGridViewDatas reads one entry per slot, so it must hold at least as many ids as the slot
     * limit of 1.
     */
    private int[] purchase_certs = new int[]{
            R.mipmap.purchase_cert_min};
    /**
     * Larger sample drawable handed to the zoom screen together with the certificate items.
     */
    private int[] purchase_certs_max = new int[]{
            R.mipmap.purchase_cert_max};

    /**
     * Request code for the multi-image picker that fills the certificate grid.
     */
    private static final int PURCHASE_CRET_TAKE_PICTURE = 0x105000;
    private MyLoadingDialog myLoadingDialog;

    /**
     * Handler message ids: COMPRESS_PHOTO advances the compression chain by one entry,
     * UPLOAD_PHOTO starts the multipart request once every entry has been handled.
     */
    private static final int COMPRESS_PHOTO = 500001;
    private static final int UPLOAD_PHOTO = 500000;
    /**
     * Source paths or URLs of the seven images in submit order (certificate, then vehicle photos 1
     * to 6), filled by addUploadImageList.
     */
    private List<String> uploadImageList = new ArrayList<>();
    /**
     * Results of the compression chain, one entry per uploadImageList entry and in the same order:
     * a compressed file path, the original URL or marker, or an empty string when the file was
     * missing or compression failed. uploadPhoto reads indexes 0 to 6 directly, so the chain must
     * add exactly one entry per source.
     */
    private List<String> photoList = new ArrayList<>();
    /**
     * Index of the next uploadImageList entry for the compression chain; reset to 0 when the chain
     * finishes so a later submit starts from the first entry.
     */
    private int position = 0;
    /**
     * Created on the main thread, so every message, including those sent from the compression
     * thread, is handled there one at a time; that serial handling is what keeps photoList in
     * source order.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPRESS_PHOTO:                        //压缩图片
                    // All entries processed, so the upload starts and the index is reset. Example:
                    // with 7 sources, the eighth COMPRESS_PHOTO message sees position 7 and takes
                    // this branch.
                    if (position >= uploadImageList.size()) {
                        DLog.i(TAG + "handleMessgae--压缩图片成功");
                        handler.sendEmptyMessage(UPLOAD_PHOTO);
                        position = 0;
                    } else {
                        String imageUrl = uploadImageList.get(position);
                        // URLs, empty strings and the "empty" marker need no compression and are
                        // passed through unchanged, so photoList keeps its index alignment with
                        // uploadImageList.
                        if (imageUrl.contains("http:") ||
                                TextUtil.isEmpty(imageUrl) ||
                                "empty".equals(imageUrl)) {//已上传或者是空
                            photoList.add(imageUrl);
                            handler.sendEmptyMessage(COMPRESS_PHOTO);
                        } else {
                            File file = new File(imageUrl);
                            // A local file is compressed on a worker thread, which adds its result
                            // to photoList and then sends the next COMPRESS_PHOTO itself; no
                            // message is sent here, so only one compression runs at a time.
                            if (file.exists()) {
                                String fileName = System.currentTimeMillis() + ".png";
                                startCompress(file, GuideApplication.getUploadImageSDcardPath() + fileName, COMPRESS_PHOTO);
                            } else {
                                // A missing file still contributes an empty entry; the queued
                                // message is only handled after this method returns, so the add
                                // below happens before the next step.
                                handler.sendEmptyMessage(COMPRESS_PHOTO);
                                photoList.add("");
                            }
                        }
                        // Incremented before the queued message or the worker's message can be
                        // handled, so the next step always reads the following entry.
                        position++;
                    }
                    break;
                case UPLOAD_PHOTO:                        //上传图片
                    uploadPhoto();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private String car_brand;
    private String car_model;
    private String car_seats;
    private String car_no;
    private String car_factory_date;
    private String car_type_text;
    private String car_tax_effective_date;
    private RelativeLayout car_seat_ll;
    private TextView car_seat_tv;
    private UserInfo userInfoVerfiy;
    private CarListInfo carListInfoTemp;
    private MyPromptDialog editDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.enterAnim(this);
        setContentView(R.layout.activity_complete_info_three_);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);

        myLoadingDialog = new MyLoadingDialog(this);

        // Committed copy of the six vehicle photo paths; setView fills it from the draft and
        // onSureBtn updates it.
        carListInfoTemp = new CarListInfo();

        Intent intent = getIntent();
        // Form state comes from the registration draft kept by UserAccountManager, not from the
        // intent extras; when it is null, setView fills nothing.
        userInfoVerfiy = UserAccountManager.getInstance().getRegisterUserInfo();
        enterType = intent.getStringExtra("enterType");

        //资料提交成功后的提示框
        createCheckDialog();

        // Order matters: initData needs the views found by initView, and setView needs the adapter
        // and sample item that initData sets up.
        initView();
        initData();
        setListener();
        setView();
    }

    /**
     * Finds every view and wires the listeners that need no adapter; the certificate widgets are
     * looked up inside the included certificate layout, and its hint text is set here.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Posted so the scroll to the top runs after the first layout pass, when the scroll range
        // is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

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
                // The cursor is shown only once the plate field has been tapped.
                car_number_et.setCursorVisible(true);
            }
        });

        car_date_ll = (RelativeLayout) findViewById(R.id.car_date_ll);
        car_date_tv = (TextView) findViewById(R.id.car_date_tv);

        road_tax_ll = (RelativeLayout) findViewById(R.id.road_tax_ll);
        road_tax_tv = (TextView) findViewById(R.id.road_tax_tv);

        edit_tv = (TextView) findViewById(R.id.car_edit_tv);
        cancel_tv = (TextView) findViewById(R.id.car_cancel_tv);
        sure_tv = (TextView) findViewById(R.id.car_sure_tv);

        car_photo_iv1 = (ImageView) findViewById(R.id.car_photo_iv1);
        car_photo_iv2 = (ImageView) findViewById(R.id.car_photo_iv2);
        car_photo_iv3 = (ImageView) findViewById(R.id.car_photo_iv3);
        car_photo_iv4 = (ImageView) findViewById(R.id.car_photo_iv4);
        car_photo_iv5 = (ImageView) findViewById(R.id.car_photo_iv5);
        car_photo_iv6 = (ImageView) findViewById(R.id.car_photo_iv6);

        car_photo_icon_1 = (ImageView) findViewById(R.id.car_photo_icon_1);
        car_photo_icon_2 = (ImageView) findViewById(R.id.car_photo_icon_2);
        car_photo_icon_3 = (ImageView) findViewById(R.id.car_photo_icon_3);
        car_photo_icon_4 = (ImageView) findViewById(R.id.car_photo_icon_4);
        car_photo_icon_5 = (ImageView) findViewById(R.id.car_photo_icon_5);
        car_photo_icon_6 = (ImageView) findViewById(R.id.car_photo_icon_6);

        purchase_cert_view = findViewById(R.id.purchase_certificate_view);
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
        car_seat_tv = (TextView) findViewById(R.id.car_seat_tv);
        car_type_ll = (RelativeLayout) findViewById(R.id.car_type_ll);
        car_type_tv = (TextView) findViewById(R.id.car_type_tv);
    }

    /**
     * Starts the car-type cache request, seeds the certificate list with its one sample item and
     * attaches the grid adapter over that same list, so later changes to purchase_cert_datas
     * appear after notifyDataSetChanged.
     */
    private void initData() {
        doLoadCarTypeData();
        initGridViewDatas(purchase_certs, purchase_cert_datas, 1);
        purchase_cert_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        purchase_cert_Adapter = new ImagePublishAdapter(this, purchase_cert_datas, 1, null);
        purchase_cert_gridview.setAdapter(purchase_cert_Adapter);
        //添加图片点击事件
        ImageView add_iv = (ImageView) purchase_cert_add_view.findViewById(R.id.item_grid_image);
        add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add tile opens the multi-image picker limited to one certificate image; the
                // result comes back under PURCHASE_CRET_TAKE_PICTURE.
                onclickAddPhoto(1, purchase_cert_datas, PURCHASE_CRET_TAKE_PICTURE);
            }
        });
        purchase_cert_gridview.setOnItemClickListener(this);
        purchase_cert_retry_upload_btn.setOnClickListener(this);
    }

    private void setListener() {
        submit_tv.setOnClickListener(this);
        car_brand_ll.setOnClickListener(this);
        car_model_ll.setOnClickListener(this);
        car_date_ll.setOnClickListener(this);
        road_tax_ll.setOnClickListener(this);
        car_type_ll.setOnClickListener(this);
        car_seat_ll.setOnClickListener(this);
        edit_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        // Cancel and edit start hidden; setView shows the edit button through onCancelBtn only
        // when a draft exists.
        cancel_tv.setVisibility(View.GONE);
        edit_tv.setVisibility(View.GONE);
        car_photo_iv1.setOnClickListener(this);
        car_photo_iv2.setOnClickListener(this);
        car_photo_iv3.setOnClickListener(this);
        car_photo_iv4.setOnClickListener(this);
        car_photo_iv5.setOnClickListener(this);
        car_photo_iv6.setOnClickListener(this);
    }

    //初始化照片数据
    private void initGridViewDatas(int[] datas, List<ImageItem> list, int maxSize) {
        // Adds maxSize sample items from datas[0] to datas[maxSize - 1]; an empty id array adds
        // nothing, and a maxSize larger than the array would throw an index exception.
        if (datas.length != 0) {
            for (int i = 0; i < maxSize; i++) {// 生成ArrayList
                ImageItem imageItem = new ImageItem();
                imageItem.setDrawableid(datas[i]);
                imageItem.setShowDelete(false);
                list.add(imageItem);
            }
        }
    }

    /**
     * Toggles selection of one certificate item and tracks it in selectList, then refreshes the
     * delete and cancel labels: the third UIUtil.setTextView argument is true for delete when at
     * least one item is selected and true for cancel when none is.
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
            UIUtil.setTextView(this, true, true, delete_tv, "删除");
            UIUtil.setTextView(this, true, false, cancel_tv, "取消");
        } else {
            UIUtil.setTextView(this, true, false, delete_tv, "删除");
            UIUtil.setTextView(this, true, true, cancel_tv, "取消");
        }
    }

    /**
     * Remaining picker capacity, floored at zero. Example: a limit of 1 with 1 item gives 0; a
     * limit of 1 with 2 items gives -1, returned as 0.
     */
    private int getAvailableSize(int max_size, List<ImageItem> datas) {
        int availSize = max_size - datas.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    /**
     * Fills the form from the saved draft. Text fields are set only when the stored value is
     * non-empty, so the layout hints stay otherwise. The certificate grid comes from car_tax_img,
     * and the six photo slots go to both the views and carListInfoTemp. onCancelBtn then redraws
     * the slots from that committed copy and sets the non-edit button state.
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
            String car_no = userInfoVerfiy.getCar_no();
            if (!TextUtil.isEmpty(car_no)) {
                UIUtil.setText(car_no, "#666666", car_number_et);
            }
            String car_date = userInfoVerfiy.getCar_factory_date();
            if (!TextUtil.isEmpty(car_date)) {
                UIUtil.setText(car_date, "#666666", car_date_tv);
            }
            try {
                // Stored car type has the form "<type>:<key>". The first part is shown, and when a
                // key exists selectCarInfo is rebuilt so refreshRegisterUserInfo can write the
                // same pair back. A value with no colon shows only the label.
                String car_type = userInfoVerfiy.getCar_type();
                if (!TextUtil.isEmpty(car_type)) {
                    String[] car_types;
                    car_types = car_type.split(":");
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
            // Cleared first so the sample item added in initData does not sit beside a saved
            // certificate; setAddView puts a sample back when nothing was saved.
            purchase_cert_datas.clear();
            addDataList(userInfoVerfiy.getCar_tax_img(), purchase_cert_datas);
            setAddView(purchase_cert_datas, purchase_certs, 1, purchase_cert_add_view, purchase_cert_retry_upload_btn, purchase_cert_title_tx, purchase_cert_gridview, purchase_cert_Adapter);

            String car_tax_effective_date = userInfoVerfiy.getCar_tax_effective_date();
            if (!TextUtil.isEmpty(car_tax_effective_date)) {
                UIUtil.setText(car_tax_effective_date, "#666666", road_tax_tv);
            }

            displayCarImage(userInfoVerfiy.getCar_img1(), car_photo_iv1);
            displayCarImage(userInfoVerfiy.getCar_img2(), car_photo_iv2);
            displayCarImage(userInfoVerfiy.getCar_img3(), car_photo_iv3);
            displayCarImage(userInfoVerfiy.getCar_img4(), car_photo_iv4);
            displayCarImage(userInfoVerfiy.getCar_img5(), car_photo_iv5);
            displayCarImage(userInfoVerfiy.getCar_img6(), car_photo_iv6);
            carListInfoTemp.setCar_img1(userInfoVerfiy.getCar_img1());
            carListInfoTemp.setCar_img2(userInfoVerfiy.getCar_img2());
            carListInfoTemp.setCar_img3(userInfoVerfiy.getCar_img3());
            carListInfoTemp.setCar_img4(userInfoVerfiy.getCar_img4());
            carListInfoTemp.setCar_img5(userInfoVerfiy.getCar_img5());
            carListInfoTemp.setCar_img6(userInfoVerfiy.getCar_img6());
            onCancelBtn();
        }
    }

    private void displayCarImage(String imageurl, ImageView imageView) {
        if (!TextUtil.isEmpty(imageurl)) {
            if (imageurl.contains("http://")) {
                ImageLoaderManager.getInstance().displayImage(imageurl, imageView);
            } else {
                imageView.setImageBitmap(ImageUtils.compressImageBySize(imageurl, 1080, 720));
            }
        }
    }

    /**
     * Enters photo edit mode; only the flag and buttons change here, and photo changes made
     * afterwards stay in userInfoVerfiy until confirmed or cancelled.
     */
    private void onEditBtn() {
        isEditStatu = true;
        edit_tv.setVisibility(View.GONE);
        cancel_tv.setVisibility(View.VISIBLE);
        sure_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves edit mode and rolls back: icons and images are redrawn from carListInfoTemp, then the
     * working copy in userInfoVerfiy is overwritten with the committed paths. setView also calls
     * this for the first draw.
     */
    private void onCancelBtn() {
        isEditStatu = false;
        edit_tv.setVisibility(View.VISIBLE);
        cancel_tv.setVisibility(View.GONE);
        sure_tv.setVisibility(View.GONE);

        showOrHideCarPhoto(carListInfoTemp.getCar_img1(), car_photo_icon_1);
        showOrHideCarPhoto(carListInfoTemp.getCar_img2(), car_photo_icon_2);
        showOrHideCarPhoto(carListInfoTemp.getCar_img3(), car_photo_icon_3);
        showOrHideCarPhoto(carListInfoTemp.getCar_img4(), car_photo_icon_4);
        showOrHideCarPhoto(carListInfoTemp.getCar_img5(), car_photo_icon_5);
        showOrHideCarPhoto(carListInfoTemp.getCar_img6(), car_photo_icon_6);
        setCarPhoto(carListInfoTemp.getCar_img1(), car_photo_iv1, 1);
        setCarPhoto(carListInfoTemp.getCar_img2(), car_photo_iv2, 2);
        setCarPhoto(carListInfoTemp.getCar_img3(), car_photo_iv3, 3);
        setCarPhoto(carListInfoTemp.getCar_img4(), car_photo_iv4, 4);
        setCarPhoto(carListInfoTemp.getCar_img5(), car_photo_iv5, 5);
        setCarPhoto(carListInfoTemp.getCar_img6(), car_photo_iv6, 6);
        userInfoVerfiy.setCar_img1(carListInfoTemp.getCar_img1());
        userInfoVerfiy.setCar_img2(carListInfoTemp.getCar_img2());
        userInfoVerfiy.setCar_img3(carListInfoTemp.getCar_img3());
        userInfoVerfiy.setCar_img4(carListInfoTemp.getCar_img4());
        userInfoVerfiy.setCar_img5(carListInfoTemp.getCar_img5());
        userInfoVerfiy.setCar_img6(carListInfoTemp.getCar_img6());
    }

    /**
     * Leaves edit mode and commits: working paths are copied into carListInfoTemp and the
     * placeholder icons updated; the images are already on screen, so they are not redrawn.
     */
    private void onSureBtn() {
        isEditStatu = false;
        edit_tv.setVisibility(View.VISIBLE);
        cancel_tv.setVisibility(View.GONE);
        sure_tv.setVisibility(View.GONE);

        carListInfoTemp.setCar_img1(userInfoVerfiy.getCar_img1());
        carListInfoTemp.setCar_img2(userInfoVerfiy.getCar_img2());
        carListInfoTemp.setCar_img3(userInfoVerfiy.getCar_img3());
        carListInfoTemp.setCar_img4(userInfoVerfiy.getCar_img4());
        carListInfoTemp.setCar_img5(userInfoVerfiy.getCar_img5());
        carListInfoTemp.setCar_img6(userInfoVerfiy.getCar_img6());
        showOrHideCarPhoto(carListInfoTemp.getCar_img1(), car_photo_icon_1);
        showOrHideCarPhoto(carListInfoTemp.getCar_img2(), car_photo_icon_2);
        showOrHideCarPhoto(carListInfoTemp.getCar_img3(), car_photo_icon_3);
        showOrHideCarPhoto(carListInfoTemp.getCar_img4(), car_photo_icon_4);
        showOrHideCarPhoto(carListInfoTemp.getCar_img5(), car_photo_icon_5);
        showOrHideCarPhoto(carListInfoTemp.getCar_img6(), car_photo_icon_6);
    }

    /**
     * The placeholder icon over a slot is visible exactly when the slot has no path; onClick
     * relies on this to choose between zooming and picking.
     */
    private void showOrHideCarPhoto(String car_img, ImageView car_photo_icon) {
        if (TextUtil.isEmpty(car_img)) {
            car_photo_icon.setVisibility(View.VISIBLE);
        } else {
            car_photo_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Works like displayCarImage, but an empty path shows the sample illustration for slot number
     * 1 to 6; any other number leaves the view as it is.
     */
    private void setCarPhoto(String car_img, ImageView car_iv, int position) {
        if (!TextUtil.isEmpty(car_img)) {
            if (car_img.contains("http://")) {
                ImageLoaderManager.getInstance().displayImage(car_img, car_iv);
            } else {
                car_iv.setImageBitmap(ImageUtils.compressImageBySize(car_img, 1080, 720));
            }
        } else {
            switch (position) {
                case 1:
                    car_iv.setImageResource(R.mipmap.car_illustration_1);
                    break;
                case 2:
                    car_iv.setImageResource(R.mipmap.car_illustration_2);
                    break;
                case 3:
                    car_iv.setImageResource(R.mipmap.car_illustration_3);
                    break;
                case 4:
                    car_iv.setImageResource(R.mipmap.car_illustration_4);
                    break;
                case 5:
                    car_iv.setImageResource(R.mipmap.car_illustration_5);
                    break;
                case 6:
                    car_iv.setImageResource(R.mipmap.car_illustration_6);
                    break;
            }
        }
    }

    /**
     * Wraps a saved certificate value in an ImageItem: a value containing "http:" is stored as the
     * remote URL, anything else as the local source path, and an empty value adds nothing.
     * setCarImage later reverses this split when saving.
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
        // The brand and model pickers are matched on request and result code together, because
        // their request codes 1 and 3 equal REQUEST_CODE_CAMERA_1 and REQUEST_CODE_CAMERA_3; their
        // result codes 2 and 4 differ from RESULT_OK, so the camera switch below does not also run
        // for them.
        if (requestCode == 1 && resultCode == 2) {
            String carBrandName = data.getStringExtra("SELECT_CAR_BRAND_NAME_TAG");
            UIUtil.setText(carBrandName, "#666666", car_brand_tv);
            // Model, seats and type depend on the brand, so choosing a new brand clears them.
            car_model_tv.setText("");
            car_seat_tv.setText("");
            car_type_tv.setText("");

        }
        if (requestCode == 3 && resultCode == 4) {
            String carModelName = data.getStringExtra("SELECT_RESULT_ITEM_TAG");
            UIUtil.setText(carModelName, "#666666", car_model_tv);
            // Seats and type depend on the model, so choosing a new model clears them.
            car_seat_tv.setText("");
            car_type_tv.setText("");
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA_1:
                    onActivityResult_Camera(1);
                    break;
                case REQUEST_CODE_CAMERA_2:
                    onActivityResult_Camera(2);
                    break;
                case REQUEST_CODE_CAMERA_3:
                    onActivityResult_Camera(3);
                    break;
                case REQUEST_CODE_CAMERA_4:
                    onActivityResult_Camera(4);
                    break;
                case REQUEST_CODE_CAMERA_5:
                    onActivityResult_Camera(5);
                    break;

                case REQUEST_CODE_CAMERA_6:
                    onActivityResult_Camera(6);
                    break;
                case CAR_TAKE_PICTURE_1:
                    onActivityResult(data, 1);
                    break;
                case CAR_TAKE_PICTURE_2:
                    onActivityResult(data, 2);
                    break;
                case CAR_TAKE_PICTURE_3:
                    onActivityResult(data, 3);
                    break;
                case CAR_TAKE_PICTURE_4:
                    onActivityResult(data, 4);
                    break;
                case CAR_TAKE_PICTURE_5:
                    onActivityResult(data, 5);
                    break;
                case CAR_TAKE_PICTURE_6:
                    onActivityResult(data, 6);
                    break;
                case PURCHASE_CRET_TAKE_PICTURE:
                    // If the grid still holds only its sample item, the sample is removed before
                    // the picked paths are added.
                    if (PhotoViewUtil.isInitImage(purchase_cert_datas)) {
                        purchase_cert_datas.clear();
                    }
                    List<String> purchaseImagePath = data.getStringArrayListExtra("select_result");
                    PhotoViewUtil.addImage(purchaseImagePath, purchase_cert_datas);
                    refreshAddPhotoView(purchase_cert_datas, purchase_cert_retry_upload_btn,
                            purchase_cert_cancel_tv, purchase_cert_delete_tv, purchase_cert_add_view,
                            purchase_cert_Adapter, purchase_cert_title_tx);
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Applies a single gallery pick to slot image_position, using only the first returned path.
     * The committed copy is written only when the slot was empty, so a first photo is kept even
     * without confirming. Replacing an existing photo stays pending until onSureBtn keeps it or
     * onCancelBtn undoes it.
     */
    private void onActivityResult(Intent data, int image_position) {
        List<String> carImagePath = data.getStringArrayListExtra("select_result");
        String imagePath = carImagePath.get(0);
        // Keeps the edit button hidden while edit mode is on and shown otherwise, matching the
        // button state before the picker opened.
        if (isEditStatu) {
            edit_tv.setVisibility(View.GONE);
        } else {
            edit_tv.setVisibility(View.VISIBLE);
        }
        switch (image_position) {
            case 1:
                car_photo_iv1.setImageBitmap(ImageUtils.compressImageBySize(imagePath, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img1())) {
                    carListInfoTemp.setCar_img1(imagePath);
                }
                userInfoVerfiy.setCar_img1(imagePath);
                showOrHideCarPhoto(imagePath, car_photo_icon_1);
                break;
            case 2:
                car_photo_iv2.setImageBitmap(ImageUtils.compressImageBySize(imagePath, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img2())) {
                    carListInfoTemp.setCar_img2(imagePath);
                }
                userInfoVerfiy.setCar_img2(imagePath);
                showOrHideCarPhoto(imagePath, car_photo_icon_2);
                break;
            case 3:
                car_photo_iv3.setImageBitmap(ImageUtils.compressImageBySize(imagePath, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img3())) {
                    carListInfoTemp.setCar_img3(imagePath);
                }
                userInfoVerfiy.setCar_img3(imagePath);
                showOrHideCarPhoto(imagePath, car_photo_icon_3);
                break;
            case 4:
                car_photo_iv4.setImageBitmap(ImageUtils.compressImageBySize(imagePath, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img4())) {
                    carListInfoTemp.setCar_img4(imagePath);
                }
                userInfoVerfiy.setCar_img4(imagePath);
                showOrHideCarPhoto(imagePath, car_photo_icon_4);
                break;
            case 5:
                car_photo_iv5.setImageBitmap(ImageUtils.compressImageBySize(imagePath, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img5())) {
                    carListInfoTemp.setCar_img5(imagePath);
                }
                userInfoVerfiy.setCar_img5(imagePath);
                showOrHideCarPhoto(imagePath, car_photo_icon_5);
                break;
            case 6:
                car_photo_iv6.setImageBitmap(ImageUtils.compressImageBySize(imagePath, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img6())) {
                    carListInfoTemp.setCar_img6(imagePath);
                }
                userInfoVerfiy.setCar_img6(imagePath);
                showOrHideCarPhoto(imagePath, car_photo_icon_6);
                break;
        }
    }

    /**
     * Same slot update as the gallery path, but the image is read from the file the camera wrote
     * to CAR_IMAGE_PATH_n for that slot.
     */
    private void onActivityResult_Camera(int image_position) {
        switch (image_position) {
            case 1:
                car_photo_iv1.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_1, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img1())) {
                    carListInfoTemp.setCar_img1(CAR_IMAGE_PATH_1);
                }
                userInfoVerfiy.setCar_img1(CAR_IMAGE_PATH_1);
                if (isEditStatu) {
                    edit_tv.setVisibility(View.GONE);
                } else {
                    edit_tv.setVisibility(View.VISIBLE);
                }
                showOrHideCarPhoto(CAR_IMAGE_PATH_1, car_photo_icon_1);
                break;
            case 2:
                car_photo_iv2.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_2, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img2())) {
                    carListInfoTemp.setCar_img2(CAR_IMAGE_PATH_2);
                }
                userInfoVerfiy.setCar_img2(CAR_IMAGE_PATH_2);
                if (isEditStatu) {
                    edit_tv.setVisibility(View.GONE);
                } else {
                    edit_tv.setVisibility(View.VISIBLE);
                }
                showOrHideCarPhoto(CAR_IMAGE_PATH_2, car_photo_icon_2);
                break;
            case 3:
                car_photo_iv3.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_3, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img3())) {
                    carListInfoTemp.setCar_img3(CAR_IMAGE_PATH_3);
                }
                userInfoVerfiy.setCar_img3(CAR_IMAGE_PATH_3);
                if (isEditStatu) {
                    edit_tv.setVisibility(View.GONE);
                } else {
                    edit_tv.setVisibility(View.VISIBLE);
                }
                showOrHideCarPhoto(CAR_IMAGE_PATH_3, car_photo_icon_3);
                break;
            case 4:
                car_photo_iv4.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_4, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img4())) {
                    carListInfoTemp.setCar_img4(CAR_IMAGE_PATH_4);
                }
                userInfoVerfiy.setCar_img4(CAR_IMAGE_PATH_4);
                if (isEditStatu) {
                    edit_tv.setVisibility(View.GONE);
                } else {
                    edit_tv.setVisibility(View.VISIBLE);
                }
                showOrHideCarPhoto(CAR_IMAGE_PATH_4, car_photo_icon_4);
                break;
            case 5:
                car_photo_iv5.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_5, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img5())) {
                    carListInfoTemp.setCar_img5(CAR_IMAGE_PATH_5);
                }
                userInfoVerfiy.setCar_img5(CAR_IMAGE_PATH_5);
                if (isEditStatu) {
                    edit_tv.setVisibility(View.GONE);
                } else {
                    edit_tv.setVisibility(View.VISIBLE);
                }
                showOrHideCarPhoto(CAR_IMAGE_PATH_5, car_photo_icon_5);
                break;
            case 6:
                car_photo_iv6.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_6, 1080, 720));
                if (TextUtil.isEmpty(userInfoVerfiy.getCar_img6())) {
                    carListInfoTemp.setCar_img6(CAR_IMAGE_PATH_6);
                }
                userInfoVerfiy.setCar_img6(CAR_IMAGE_PATH_6);
                if (isEditStatu) {
                    edit_tv.setVisibility(View.GONE);
                } else {
                    edit_tv.setVisibility(View.VISIBLE);
                }
                showOrHideCarPhoto(CAR_IMAGE_PATH_6, car_photo_icon_6);
                break;
        }
    }

    /**
     * After new certificate images arrive, clears every item's delete flag and selection, shows
     * the retry button, sets the cancel and delete labels, hides the add tile and titles the grid
     * as uploaded. An empty list leaves every view untouched.
     */
    private void refreshAddPhotoView(List<ImageItem> datas, TextView retry_upload_btn, TextView cancel_tv, TextView delete_tv,
                                     View add_view, ImagePublishAdapter adapter, TextView title_tv) {
        int size = datas.size();
        if (size > 0) {
            setShowDelete(datas, false);
            retry_upload_btn.setVisibility(View.VISIBLE);
            UIUtil.setTextView(this, false, true, cancel_tv, "取消");
            UIUtil.setTextView(this, false, false, delete_tv, "删除");
            add_view.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            title_tv.setText("已上传");
        }
    }

    @Override
    public void onClick(View v) {
        // Central click dispatcher for this activity's views; the picker and camera screens it
        // starts report back through onActivityResult.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.car_brand_ll:
                Intent intent = new Intent();
                intent.putExtra("WHERE_TO_TAG", 2);//选择车辆品牌
                startActivity(this, CommonSelectActivity.class, intent, 1, true);
                break;
            case R.id.car_model_ll:
                String carBrand = car_brand_tv.getText().toString();
                // A brand text that is empty or still equal to its hint means no brand was chosen,
                // and the model picker needs the brand name.
                if ("如雪铁龙大毕加索".equals(carBrand) || TextUtils.isEmpty(carBrand)) {
                    ToastUtil.show("请选择车辆品牌");
                } else {
                    Intent intentModel = new Intent();
                    intentModel.putExtra("WHRER_TO_TYPE", 1);//选择车辆型号
                    intentModel.putExtra("carBrandName", carBrand);
                    startActivity(this, SelectSeatAndCarModelActivity.class, intentModel, 3, true);
                }
                break;
            case R.id.car_seat_ll:
                // Seats are loaded from the server for the chosen brand and model, so both must be
                // set first; a successful reply opens the seat dialog.
                car_brand = car_brand_tv.getText().toString().trim();
                if (TextUtil.isEmpty(car_brand) || "如雪铁龙大毕加索".equals(car_brand)) {
                    ToastUtil.show("请选择车辆品牌");
                    return;
                }
                car_model = car_model_tv.getText().toString().trim();
                if (TextUtil.isEmpty(car_model) || "".equals(car_model)) {
                    ToastUtil.show("请选择车辆型号");
                    return;
                }
                doLoadCarSeat(car_brand, car_model);
                break;
            case R.id.car_date_ll:
                // The factory date comes back through handle(), which rejects dates after today.
                TimeSelector timeSelector = new TimeSelector(this, this, "1900-01-01 00:00", "2025-01-01 00:00");
                timeSelector.show(Util.getCurrentTime());
                break;
            case R.id.submit_tv:
                MobUtils.onEvent(this, "5-00-00", "完善资料3-下一步");
                next();
                break;
            case R.id.last_step_tv:
                // Going back starts step two again and closes this screen; onPause still saves the
                // draft on the way out.
                CompleteInfoTwoActivity.start(this);
                finish();
                break;
            case R.id.road_tax_ll:
                // The road tax expiry uses its own handler: it keeps only the date part of the
                // "yyyy-MM-dd HH:mm" result and, unlike the factory date, accepts future dates.
                TimeSelector roadTaxSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        if (time != null) {
                            try {
                                String[] dateParts = time.split(" ");
                                road_tax_tv.setGravity(Gravity.RIGHT);
                                road_tax_tv.setText(dateParts[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, "1900-01-01 00:00", "2100-01-01 00:00");
                roadTaxSelector.show(Util.getCurrentTime());
                break;
            case R.id.car_edit_tv:
                onEditBtn();
                break;
            case R.id.car_sure_tv:
                onSureBtn();
                break;
            case R.id.car_cancel_tv:
                onCancelBtn();
                break;
            case R.id.car_photo_iv1:
                // Outside edit mode, a slot that already has a photo opens the zoom viewer at its
                // index. Otherwise a fresh timestamped camera path is built and the camera or
                // gallery sheet opens. Example: tapping slot 3 with a photo while edit mode is off
                // calls startImageZoomActivity(2).
                if (edit_tv.isShown() && !car_photo_icon_1.isShown()) {
                    startImageZoomActivity(0);
                } else {
                    CAR_IMAGE_PATH_1 = GuideApplication.getUploadImageSDcardPath() + "/" + System.currentTimeMillis() + ".png";
                    initAvatarInfo(CAR_TAKE_PICTURE_1, REQUEST_CODE_CAMERA_1, CAR_IMAGE_PATH_1);
                }
                break;
            case R.id.car_photo_iv2:
                if (edit_tv.isShown() && !car_photo_icon_2.isShown()) {
                    startImageZoomActivity(1);
                } else {
                    CAR_IMAGE_PATH_2 = GuideApplication.getUploadImageSDcardPath() + "/" + System.currentTimeMillis() + ".png";
                    initAvatarInfo(CAR_TAKE_PICTURE_2, REQUEST_CODE_CAMERA_2, CAR_IMAGE_PATH_2);
                }
                break;
            case R.id.car_photo_iv3:
                if (edit_tv.isShown() && !car_photo_icon_3.isShown()) {
                    startImageZoomActivity(2);
                } else {
                    CAR_IMAGE_PATH_3 = GuideApplication.getUploadImageSDcardPath() + "/" + System.currentTimeMillis() + ".png";
                    initAvatarInfo(CAR_TAKE_PICTURE_3, REQUEST_CODE_CAMERA_3, CAR_IMAGE_PATH_3);
                }
                break;
            case R.id.car_photo_iv4:
                if (edit_tv.isShown() && !car_photo_icon_4.isShown()) {
                    startImageZoomActivity(3);
                } else {
                    CAR_IMAGE_PATH_4 = GuideApplication.getUploadImageSDcardPath() + "/" + System.currentTimeMillis() + ".png";
                    initAvatarInfo(CAR_TAKE_PICTURE_4, REQUEST_CODE_CAMERA_4, CAR_IMAGE_PATH_4);
                }
                break;
            case R.id.car_photo_iv5:
                if (edit_tv.isShown() && !car_photo_icon_5.isShown()) {
                    startImageZoomActivity(4);
                } else {
                    CAR_IMAGE_PATH_5 = GuideApplication.getUploadImageSDcardPath() + "/" + System.currentTimeMillis() + ".png";
                    initAvatarInfo(CAR_TAKE_PICTURE_5, REQUEST_CODE_CAMERA_5, CAR_IMAGE_PATH_5);
                }
                break;
            case R.id.car_photo_iv6:
                if (edit_tv.isShown() && !car_photo_icon_6.isShown()) {
                    startImageZoomActivity(5);
                } else {
                    CAR_IMAGE_PATH_6 = GuideApplication.getUploadImageSDcardPath() + "/" + System.currentTimeMillis() + ".png";
                    initAvatarInfo(CAR_TAKE_PICTURE_6, REQUEST_CODE_CAMERA_6, CAR_IMAGE_PATH_6);
                }
                break;
            case R.id.purchase_cert_retry_btn:
                // The certificate buttons hand the certificate list and its buttons to UIUtil,
                // which changes the grid state; cancel and delete then refresh the adapter here.
                UIUtil.onClickEdit(this, purchase_cert_datas, purchase_cert_retry_upload_btn,
                        purchase_cert_cancel_tv, purchase_cert_delete_tv);
                break;
            case R.id.purchase_cert_cancel_tv:
                UIUtil.onClickCancel(this, purchase_cert_datas, purchase_cert_retry_upload_btn,
                        purchase_cert_cancel_tv, purchase_cert_delete_tv);
                purchase_cert_Adapter.notifyDataSetChanged();
                break;
            case R.id.purchase_cert_delete_tv:
                // The selection list is cleared before UIUtil.onClickDelete runs; that call also
                // receives the sample ids and the limit of 1.
                purchase_cert_select_datas.clear();
                UIUtil.onClickDelete(this, purchase_cert_datas, purchase_cert_add_view, purchase_cert_retry_upload_btn,
                        purchase_cert_cancel_tv, purchase_cert_delete_tv, purchase_cert_title_tx, purchase_certs, 1, purchase_cert_Adapter);
                purchase_cert_Adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Validates the form in screen order and stops at the first gap with a toast. Text fields are
     * read fresh from the views, hint texts count as empty, and the vehicle photos are checked in
     * the working copy userInfoVerfiy. When every check passes the form is submitted, unless photo
     * edit mode is on; then a dialog offers to cancel the edit, and the user must tap submit
     * again.
     */
    private void next() {
        car_brand = car_brand_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_brand) || "如雪铁龙大毕加索".equals(car_brand)) {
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
        if (!Util.isSelect(purchase_cert_datas, 1)) {
            ToastUtil.show("购车证明或路税单据照片，请补传");
            return;
        }

        // A hidden retry button means the certificate grid is in its editing state; the user is
        // asked to leave that state before submitting.
        if (!purchase_cert_retry_upload_btn.isShown()) {
            UIUtil.showEditDialog(this, "购车证明或路税单据",
                    purchase_cert_datas, purchase_cert_retry_upload_btn, purchase_cert_cancel_tv
                    , purchase_cert_delete_tv, purchase_cert_Adapter);
            return;
        }
        car_tax_effective_date = road_tax_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_tax_effective_date) || "请选择有效期".equals(car_tax_effective_date)) {
            ToastUtil.show("请选择路税单有效期");
            return;
        }
        if (TextUtil.isEmpty(userInfoVerfiy.getCar_img1())) {
            ToastUtil.show("请添加车辆正面照");
            return;
        }
        if (TextUtil.isEmpty(userInfoVerfiy.getCar_img2())) {
            ToastUtil.show("请添加车辆侧面照");
            return;
        }
        if (TextUtil.isEmpty(userInfoVerfiy.getCar_img3())) {
            ToastUtil.show("请添加车辆后面照");
            return;
        }
        if (TextUtil.isEmpty(userInfoVerfiy.getCar_img4())) {
            ToastUtil.show("请添加车辆前排照");
            return;
        }
        if (TextUtil.isEmpty(userInfoVerfiy.getCar_img5())) {
            ToastUtil.show("请添加车辆后排照");
            return;
        }
        if (TextUtil.isEmpty(userInfoVerfiy.getCar_img6())) {
            ToastUtil.show("请添加车辆后备箱");
            return;
        }
        if (isEditStatu) {
            showEditDialog(this, "车辆相关");
        } else {
            doUploadInfo2Data();
        }
    }

    /**
     * 提交所有的车辆资料信息
     */
    private void doUploadInfo2Data() {
        // Without a network only a toast appears; otherwise the loading dialog stays up until a
        // callback in uploadPhoto dismisses it.
        boolean isNetActive = NetUtil.isNetworkActive(this);
        if (!isNetActive) {
            ToastUtil.show("网络未连接");
        } else {
            myLoadingDialog.showLoadingDialog("提交中...请稍候", false);
            // Must run before addUploadImageList, which reads car_tax_img, and this step writes
            // car_tax_img from the certificate grid.
            refreshRegisterUserInfo();

            addUploadImageList();

            handler.sendEmptyMessage(COMPRESS_PHOTO);
        }
    }

    /**
     * Builds the seven sources in the fixed order uploadPhoto expects: certificate first, then
     * vehicle photos 1 to 6. Null values become empty strings, which pass through the chain and
     * add no part. Both lists are cleared so a repeated submit starts fresh.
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
     * Runs on a new thread. It loads the file through its media content URI, writes a compressed
     * JPEG named info3_compress_<millis>.jpg into the upload directory, records that path in
     * photoList and notifies the handler with msgWhat. Any exception records an empty string
     * instead, so the chain still advances by exactly one entry.
     */
    public void startCompress(final File file, final String saveImagePath, final int msgWhat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uploadFileDir = GuideApplication.getUploadImageSDcardPath();
                    FileUtils.createOrExistsDir(uploadFileDir);
                    Uri uri = Util.getImageContentUri(CompleteInfoThreeActivity_.this, file.getAbsoluteFile());
                    File saveFile = new File(new File(uploadFileDir), "info3_compress_" + System.currentTimeMillis() + ".jpg");
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath(), 300 * 1024, 1080);//压缩图片
                    photoList.add(saveFile.getAbsolutePath());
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

    //释放bitmap占用的内存
    private void bitmapRecycle(Bitmap bitmap) {
        // Recycles the decoded bitmap after compression, then asks the runtime for a garbage
        // collection.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }

    /**
     * Sends one multipart POST with the draft fields and the seven image entries from photoList.
     * It must only run after the compression chain has added all seven entries, since it indexes 0
     * to 6 directly. On resultcode "0" the files in photoList are deleted, the completion dialog
     * shown and the local draft removed; any other code, a parse error or a transport failure
     * shows a failure toast.
     */
    private void uploadPhoto() {
        HttpRequest httpRequest = new HttpRequest("https://service.example/system/_guidefileupload.do", new HCallback<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultcode = jsonObject.getString("resultcode");
                    // Dismissed before the result code is checked, so the loading dialog closes on
                    // both outcomes.
                    myLoadingDialog.dismiss();
                    if ("0".equals(resultcode)) {
                        FileUtils.deleteFiles(photoList);
                        showCheckDialog();
                        UserAccountManager.getInstance().deleteLocalRegisterUserInfo();
                        // From here the draft reference is null; later calls that read
                        // userInfoVerfiy see no draft.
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
        httpRequest.addPart("username", userInfoVerfiy.getUsername());
        httpRequest.addPart("type", "1");

        // link_key is "0" when the cached user status is "1", and empty otherwise.
        String user_statu = CacheDataManager.getInstance().getData("USER_STATUS_CACHE");
        if ("1".equals(user_statu)) {
            httpRequest.addPart("link_key", "0");
        } else {
            httpRequest.addPart("link_key", "");
        }
        httpRequest.addPart("car_status", "1");
        httpRequest.addPart("car_brand", userInfoVerfiy.getCar_brand());
        httpRequest.addPart("car_model", userInfoVerfiy.getCar_model());
        httpRequest.addPart("car_seats", userInfoVerfiy.getCar_seats());
        httpRequest.addPart("car_no", userInfoVerfiy.getCar_no());
        httpRequest.addPart("car_factory_date", userInfoVerfiy.getCar_factory_date());
        httpRequest.addPart("order_anytime", "1");
        // Only the key after the colon is sent. Example: a stored "<type>:<key>" value sends
        // <key>, while a value without a colon sends an empty car_type.
        String[] car_types = userInfoVerfiy.getCar_type().split(":");
        if (car_types.length > 1) {
            httpRequest.addPart("car_type", userInfoVerfiy.getCar_type().split(":")[1]);
        } else {
            httpRequest.addPart("car_type", "");
        }

        httpRequest.addPart("car_tax_effective_date", userInfoVerfiy.getCar_tax_effective_date());

        addParams(photoList.get(0), "car_tax_img", httpRequest);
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
     * Adds one image part. A local path becomes a file part if the file exists, and a value
     * containing "http:" is sent as text. The "empty" marker is sent literally. An empty string or
     * a missing file adds no part.
     */
    private void addParams(String parmar, String key, HttpRequest httpRequest) {
        if ("".equals(parmar) || parmar.contains("http:") || "empty".equals(parmar)) {
            if ("empty".equals(parmar)) {
                httpRequest.addPart(key, "empty");
            } else if (parmar.contains("http:")) {
                httpRequest.addPart(key, parmar);
            }
        } else {
            File file = new File(parmar);
            if (file.exists()) {
                httpRequest.addPart(key, new File(parmar));
            }
        }
    }

    /**
     * Copies the current form into userInfoVerfiy and stores it through UserAccountManager; it
     * runs before submit and on every onPause, so the draft survives leaving the screen.
     */
    private void refreshRegisterUserInfo() {
        car_brand = car_brand_tv.getText().toString().trim();
        car_model = car_model_tv.getText().toString().trim();
        car_seats = car_seat_tv.getText().toString().trim();
        car_no = car_number_et.getText().toString().trim();
        car_factory_date = car_date_tv.getText().toString().trim();
        // The type is saved as "<type>:<key>", taken from the last seat selection or from the
        // value setView rebuilt; with no selection the stored type is left as it was.
        if (selectCarInfo != null) {
            car_type_text = selectCarInfo.getCar_type() + ":" + selectCarInfo.getCar_type_key();
        } else {
            car_type_text = "";
        }


        car_tax_effective_date = road_tax_tv.getText().toString().trim();
        if (userInfoVerfiy != null) {
            // Each hint text passed to isChange keeps a field that still shows its hint from being
            // saved as a value.
            if (isChange(car_brand, userInfoVerfiy.getCar_brand(), "如雪铁龙大毕加索")) {
                userInfoVerfiy.setCar_brand(car_brand);
            }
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
            if (selectCarInfo != null && !TextUtil.isEmpty(car_type_text)) {
                userInfoVerfiy.setCar_type(car_type_text);
            }
            if (isChange(car_tax_effective_date, userInfoVerfiy.getCar_tax_effective_date(), "请选择有效期")) {
                userInfoVerfiy.setCar_tax_effective_date(car_tax_effective_date);
            }
            // Only the first certificate item is saved, preferring its local path over its URL.
            if (purchase_cert_datas.size() >= 1) {
                userInfoVerfiy.setCar_tax_img(setCarImage(purchase_cert_datas.get(0).getImageUrl(),
                        purchase_cert_datas.get(0).getSourcePath()));
            }
        }

        UserAccountManager.getInstance().setRegisterUserInfo(userInfoVerfiy);
    }

    private boolean isChange(String value, String cacheValue, String remarkwords) {
        if (!TextUtil.isEmpty(value) && !remarkwords.equals(value) && !car_brand.equals(cacheValue)) {
            return true;
        }

        return false;

    }

    /**
     * Returns the local source path when present, else the URL if it contains "http:", else an
     * empty string. Example: a freshly picked file returns its path even if the item also carries
     * a URL.
     */
    private String setCarImage(String imageUrl, String sourcePath) {
        String imageurl = "";
        if (!TextUtil.isEmpty(sourcePath) && !"".equals(sourcePath)) {
            imageurl = sourcePath;
        } else if (!TextUtil.isEmpty(imageUrl) && imageUrl.contains("http:")) {
            imageurl = imageUrl;
        }
        return imageurl;
    }

    /**
     * Resets both the delete marker and the selection of every item, so the grid leaves selection
     * mode with nothing ticked.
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
            case R.id.purchase_cert_gridview:
                if (position == getIdDataSize(purchase_cert_datas)) {
                    onclickAddPhoto(1, purchase_cert_datas, PURCHASE_CRET_TAKE_PICTURE);
                } else if (purchase_cert_retry_upload_btn.isShown() || purchase_cert_add_view.isShown()) {
                    startImageZoomActivity(purchase_cert_datas, purchase_certs_max, position);
                } else {
                    onClickSelectTag(purchase_cert_datas, position, purchase_cert_Adapter
                            , purchase_cert_select_datas, purchase_cert_retry_upload_btn,
                            purchase_cert_cancel_tv, purchase_cert_delete_tv);
                }
                break;
        }
    }

    /**
     * Serializes the items with the large sample ids to JSON for the zoom screen, which opens at
     * position.
     */
    private void startImageZoomActivity(List<ImageItem> datas, int[] maxIds, int position) {
        Intent intent = new Intent(this, ImageZoomActivity.class);
        intent.putExtra("current_img_position", position);
        String json = ObjectToJsonUtil.toJson(datas, maxIds);
        intent.putExtra("current_data_list", json);
        startActivity(intent);
    }

    /**
     * Builds the zoom list from the committed photos in carListInfoTemp only, skipping empty
     * slots, and opens the viewer at position.
     */
    private void startImageZoomActivity(int position) {
        List<ImageItem> datas = new ArrayList<>();
        addImageItem(datas, carListInfoTemp.getCar_img1());
        addImageItem(datas, carListInfoTemp.getCar_img2());
        addImageItem(datas, carListInfoTemp.getCar_img3());
        addImageItem(datas, carListInfoTemp.getCar_img4());
        addImageItem(datas, carListInfoTemp.getCar_img5());
        addImageItem(datas, carListInfoTemp.getCar_img6());

        Intent intent = new Intent(this, ImageZoomActivity.class);
        intent.putExtra("current_img_position", position);
        String json = ObjectToJsonUtil.toJson(datas);
        intent.putExtra("current_data_list", json);
        startActivity(intent);
    }

    private void addImageItem(List<ImageItem> datas, String uri) {
        if (!TextUtil.isEmpty(uri)) {
            ImageItem imageItem = new ImageItem();
            if (uri.contains("http://")) {
                imageItem.setImageUrl(uri);
            } else {
                imageItem.setSourcePath(uri);
            }
            datas.add(imageItem);
        }
    }

    /**
     * Null-safe size; in onItemClick it is the index of the cell after the last item.
     */
    private int getIdDataSize(List<ImageItem> datas) {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void handle(String time) {
        if (time != null) {
            Calendar today = Calendar.getInstance();
            String[] dateParts = time.split(" ");
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = dateFormat.parse(dateParts[0]);
                if (date.after(today.getTime())) {
                    ToastUtil.show("不能设置此日期");
                } else {
                    car_date_tv.setGravity(Gravity.RIGHT);
                    car_date_tv.setText(dateParts[0]);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Car type picked in the seat dialog or rebuilt from the saved draft; refreshRegisterUserInfo
     * saves its type and key together.
     */
    CarInfo selectCarInfo = null;

    /**
     * 加载车型信息
     */
    private void doLoadCarTypeData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    // The reply is written to the CAR_TYPE_CACHE entry only when resultcode is "0"
                    // and the JSON differs from what is already cached; failures are ignored.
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
        }, "POST");
        httpRequest.addJSONParams("function", "219");
        httpRequest.addJSONParams("username", userInfoVerfiy == null ? "" : userInfoVerfiy.getUsername());
        httpRequest.start();
    }

    /**
     * 加载座位信息
     */
    private void doLoadCarSeat(String car_brand, String car_model) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    // On resultcode "0" the data array is parsed and the seat dialog opened; any
                    // other outcome, including a failure callback, shows nothing.
                    if ("0".equals(resultcode)) {
                        List<CarInfo> datas = paraCarSeatJson(result);//车型列表
                        createCarSeatSelectDialog(CompleteInfoThreeActivity_.this, datas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        }, "POST");
        httpRequest.addJSONParams("function", "233");
        httpRequest.addJSONParams("username", "");
        httpRequest.addJSONParams("brand", car_brand);
        httpRequest.addJSONParams("model", car_model);
        httpRequest.start();
    }

    /**
     * 选择座位对话框。
     *
     * @param mActivity 要弹出对话框的activity
     * @return 选择座位的对话框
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
                // A pick fills both the seat and type labels from the same CarInfo and keeps it in
                // selectCarInfo for saving.
                selectCarInfo = datas.get(position);
                UIUtil.setText(selectCarInfo.getCar_seats(), "#666666", car_seat_tv);
                UIUtil.setText(selectCarInfo.getCar_type(), "#666666", car_type_tv);
                myDialog.dismiss();
            }
        });
        myDialog.setContent(view);
        //点击对话框外部不允许消失
        myDialog.setCancelable(false);
        myDialog.setDismissIv(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
        return myDialog;
    }

    /**
     * Converts each element of the "data" array with Gson; a parse error stops the loop and
     * returns the items converted so far, possibly none.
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

    //完成注册成功提示框
    private MyPromptDialog regCompleteDialog;

    /**
     * Built once in onCreate and shown only after a successful upload; its single button closes it
     * and opens the login screen with the main screen as the next target.
     */
    private void createCheckDialog() {
        regCompleteDialog = new MyPromptDialog(this);
        regCompleteDialog.setCancelable(false);
        regCompleteDialog.setTitleText(getString(R.string.dialog_complete_title_text));
        regCompleteDialog.setModel(1);
        regCompleteDialog.setContentText(getWechatClickableSpan());
        regCompleteDialog.setLeft(getString(R.string.dialog_complete_sure_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regCompleteDialog.dismiss();
                LoginActivity.start(CompleteInfoThreeActivity_.this, TravelConstants.GoToActivity.GotoMainActivity);
            }
        });
    }


    private String content = "感谢您选择与示例公司合作，资料审核后我们将通过微信或电话联系您，" +
            "请耐心等待并留意电话信息~\n您也可以添加区域经理微信wxdemo123提前沟通哦~";

    /**
     * The clickable span is placed by searching content for the contact id, so it follows edits to
     * the text, and clicking it copies that id. The colour span uses the fixed offsets 58 to 67,
     * so changing content moves where the colour lands.
     */
    private SpannableString getWechatClickableSpan() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.doCopy(CompleteInfoThreeActivity_.this, "wxdemo123");
            }
        };
        SpannableString spanableInfo = new SpannableString(content);
        spanableInfo.setSpan(new MyClickableSpan(listener), content.indexOf("wxdemo123"),
                content.indexOf("wxdemo123") + "wxdemo123".length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#1F93FF")), 58, 67, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    private void showCheckDialog() {
        // The null check covers any call made before createCheckDialog has built the dialog.
        if (regCompleteDialog != null) {
            regCompleteDialog.show();
        }
    }


    /**
     * With no items, adds max_size sample items, shows the add tile, hides the retry button and
     * titles the grid as reference samples. Otherwise it switches to the uploaded layout. The
     * adapter is refreshed in both cases.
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

    //设置编辑状态的样式
    private void setAddViewAndEditTextView(List<ImageItem> datas, View add_view, TextView edit_tv, TextView title_tv,
                                           GridView commonGridView) {
        // The edit_tv parameter receives the retry button from setAddView, so that button becomes
        // visible when items exist.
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
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
        // Saving the draft here keeps the entered values however the screen is left, including
        // after finish().
        refreshRegisterUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens a bottom sheet with camera, gallery and close choices for one vehicle slot. The
     * directory of CAR_IMAGE_PATH is created first so the camera app can write there. Camera
     * results return with REQUEST_CODE_CAMERA and the file at CAR_IMAGE_PATH. Gallery results
     * return with ID_TAKE_PICTURE and one selected image.
     */
    private void initAvatarInfo(final int ID_TAKE_PICTURE, final int REQUEST_CODE_CAMERA, final String CAR_IMAGE_PATH) {
        File destDir = new File(CAR_IMAGE_PATH.substring(0, CAR_IMAGE_PATH.lastIndexOf("/")));
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        final Dialog myDialog = new Dialog(CompleteInfoThreeActivity_.this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(CompleteInfoThreeActivity_.this).inflate(R.layout.activity_user_info_dialog, null);
        myDialog.setContentView(inflate);
        myDialog.findViewById(R.id.ll_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAR_IMAGE_PATH)));
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                myDialog.dismiss();
            }
        });
        myDialog.findViewById(R.id.ll_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickAddPhoto(ID_TAKE_PICTURE);
                myDialog.dismiss();
            }
        });

        myDialog.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        Window dialogWindow = myDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);// 底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();// 获取屏幕宽、高用
        lp.y = 0;// 新位置Y坐标
        // The sheet spans the display width minus 80 pixels and sits at the bottom edge.
        int width = d.getWidth() - 80;// 宽度
        lp.width = width;// 宽度
        dialogWindow.setAttributes(lp);
        myDialog.show();
    }

    /**
     * Opens the multi-image picker. When PhotoViewUtil.isInitImage is true for the list, the full
     * limit is offered; otherwise only the room left from getAvailableSize, which can be 0.
     */
    public void onclickAddPhoto(int maxsize, List<ImageItem> datas, int ID_TAKE_PICTURE) {//摄相部分
        int maxNum;
        if (PhotoViewUtil.isInitImage(datas)) {
            maxNum = maxsize;
        } else {
            maxNum = getAvailableSize(maxsize, datas);
        }
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示摄相
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, ID_TAKE_PICTURE);
    }

    /**
     * Single-image variant used for the six vehicle slots.
     */
    public void onclickAddPhoto(int ID_TAKE_PICTURE) {//摄相部分
        int maxNum = 1;
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示摄相
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, ID_TAKE_PICTURE);
    }

    /**
     * Asks whether to leave photo edit mode; confirming rolls the photos back with onCancelBtn but
     * does not resubmit the form.
     */
    public void showEditDialog(Context context, String text) {
        editDialog = new MyPromptDialog(context);
        editDialog.setTitleText("提示");
        editDialog.setContentText("已上传的" + text + "照片处于编辑状态，是否取消编辑？");
        editDialog.setModel(2);
        editDialog.setRight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelBtn();
                editDialog.dismiss();
            }
        });
        editDialog.setLeft("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        editDialog.show();
    }

    /**
     * hasResult chooses a for-result launch with requestCode; without it requestCode is ignored.
     */
    protected static void startActivity(Activity from, Class<?> to, Intent intent, int requestCode, boolean hasResult) {
        if (hasResult) {
            ActivityUtils.startActivityForResult(from, to, intent, requestCode);
        } else {
            ActivityUtils.startActivity(from, to, intent);
        }
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, CompleteInfoThreeActivity_.class);
        context.startActivity(intent);
    }

    /**
     * Puts both values into the intent extras; onCreate reads enterType back as a string extra.
     */
    public static void start(Context context, UserInfo userInfoVerfiy, String enterType) {
        Intent intent = new Intent(context, CompleteInfoThreeActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfoVerfiy", userInfoVerfiy);
        bundle.putSerializable("enterType", enterType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
