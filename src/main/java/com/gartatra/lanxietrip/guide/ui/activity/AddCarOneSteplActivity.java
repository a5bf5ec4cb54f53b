/*
 * Runs the first step of adding or editing a vehicle. It collects brand, model, seat count, type,
 * luggage count, plate number and factory date, plus six car photos taken with the camera or
 * picked from the gallery. onCreate reads enterType and the incoming CarListInfo, then binds the
 * views, starts a request whose response is cached, wires the clicks and, in edit mode ("1"),
 * fills the form from the record. Photo paths live in two CarListInfo objects: carListInfo holds
 * the working set and carListInfoTemp the confirmed set, and the Edit, Confirm and Cancel buttons
 * copy between them. Brand and model come back from other screens through onActivityResult, seats
 * and type come from a server list shown in a dialog, and the date comes from TimeSelector through
 * handle(). Next checks every field and, when no photo edit is pending, passes carListInfo to
 * AddCarTwoSteplActivity.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.CarInfo;
import com.gartatra.lanxietrip.guide.model.CarListInfo;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.ui.view.LimitInputTextWatcher;
import com.gartatra.lanxietrip.guide.ui.view.MyDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyPromptDialog;
import com.gartatra.lanxietrip.guide.ui.view.adapter.CarCategoryAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.TimeSelector;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.ImageUtils;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.ObjectToJsonUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.UIUtil;
import com.gartatra.lanxietrip.guide.utils.Util;
import com.test.tudou.library.model.CalendarDay;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加车辆信息一
 */
public class AddCarOneSteplActivity extends FragmentActivity implements OnClickListener,
        TimeSelector.ResultHandler {
    /**
     * Page name reported to MobUtils in onResume and onPause, so the start and end events pair
     * under the same label.
     */
    private String TAG = "CarDetailActivity";
    private ImageView back;
    private TextView next_tv;
    private RelativeLayout car_brand_ll;
    private TextView car_brand_tv;
    private RelativeLayout car_model_ll;
    private TextView car_model_tv;
    private RelativeLayout car_seat_ll;
    private TextView car_seat_tv;
    private EditText car_number_et;
    private RelativeLayout car_date_ll;
    private TextView car_date_tv;

    private ImageView car_photo_iv1;
    private ImageView car_photo_iv2;
    private ImageView car_photo_iv3;
    private ImageView car_photo_iv4;
    private ImageView car_photo_iv5;
    private ImageView car_photo_iv6;
    private TextView edit_tv;
    private TextView cancel_tv;
    private TextView sure_tv;
    /**
     * True from tapping Edit until Confirm or Cancel. Photo results use it to decide whether to
     * show Edit, and Next uses it to decide whether to ask for confirmation instead of moving on.
     */
    private boolean isEditStatu = false;
    private EditText car_luggage_et;
    private TextView luggage_title_tv;
    private EditText car_mileage_et;
    private TextView mileage_title_tv;
    private TextView car_type_tv;
    /**
     * Type key sent to the next step in place of the shown type label. In edit mode it is set from
     * the part after the colon of the stored type, and later from the CarInfo chosen in the seat
     * dialog. Otherwise it stays null.
     */
    private String car_type_key;
    /**
     * "1" means an existing record from the intent is being edited; any other value, including
     * null, starts from an empty CarListInfo.
     */
    private String enterType;
    /**
     * carListInfo is the working record whose image paths change as photos arrive, and
     * carListInfoTemp keeps the last confirmed paths. onCancelBtn copies Temp back onto the
     * working record, and onSureBtn copies the working record into Temp.
     */
    private CarListInfo carListInfo, carListInfoTemp;
    /**
     * Each icon overlays its photo slot and is visible only while that slot has no confirmed path.
     * onClick reads its visibility to choose between opening the viewer and taking a new photo.
     */
    private ImageView car_photo_icon_1, car_photo_icon_2, car_photo_icon_3, car_photo_icon_4, car_photo_icon_5, car_photo_icon_6;

    /**
     * Static, so the path chosen in onClick is still there when the camera result returns. The
     * camera writes its file to this path and onActivityResult decodes the same path.
     */
    public static String CAR_IMAGE_PATH_1, CAR_IMAGE_PATH_2, CAR_IMAGE_PATH_3;
    public static String CAR_IMAGE_PATH_4, CAR_IMAGE_PATH_5, CAR_IMAGE_PATH_6;

    /**
     * Codes 1 to 6 return from the system camera. Codes 1 and 3 equal the brand and model picker
     * request codes, and onActivityResult tells them apart by result code: 2 or 4 for the pickers,
     * RESULT_OK for the camera.
     */
    private static final int REQUEST_CODE_CAMERA_1 = 1, REQUEST_CODE_CAMERA_2 = 2, REQUEST_CODE_CAMERA_3 = 3;
    private static final int REQUEST_CODE_CAMERA_4 = 4, REQUEST_CODE_CAMERA_5 = 5, REQUEST_CODE_CAMERA_6 = 6;
    /**
     * Codes 0x1000 to 0x1005 return from the gallery picker, one per slot, with the chosen paths
     * in the result intent.
     */
    private static final int CAR_TAKE_PICTURE_1 = 0x1000;
    private static final int CAR_TAKE_PICTURE_2 = 0x1001;
    private static final int CAR_TAKE_PICTURE_3 = 0x1002;
    private static final int CAR_TAKE_PICTURE_4 = 0x1003;
    private static final int CAR_TAKE_PICTURE_5 = 0x1004;
    private static final int CAR_TAKE_PICTURE_6 = 0x1005;

    /**
     * Handles message 80, which carries a CalendarDay in obj. It builds a year-month-day string,
     * refuses days later than now, and otherwise writes the string to the date view,
     * right-aligned.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 80) {//日期选择结果
                CalendarDay calendarDay = (CalendarDay) msg.obj;
                // The parts are joined without zero padding, so a month or day below ten has one
                // digit. SimpleDateFormat still parses this, because numeric fields accept fewer
                // digits than the pattern letters when parsing.
                String selectDate = calendarDay.getYear() + "-" + calendarDay.getMonth() + "-" + calendarDay.getDay();
                Calendar today = Calendar.getInstance();
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = simpleDateFormat.parse(selectDate);
                    // The parsed value is midnight of that day, so today is never after now and is
                    // accepted; only a later day shows the refusal toast.
                    if (date.after(today.getTime())) {
                        ToastUtil.show("不能设置此日期");
                    } else {
                        car_date_tv.setGravity(Gravity.RIGHT);
                        car_date_tv.setText(selectDate);
                    }
                } catch (ParseException e) {
                    // A string that cannot be parsed is only logged, and the date view keeps its
                    // previous text.
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_one_step);

        StatusBarUtils.with(this)
                .setColor(Color.parseColor("#DCDCDC"))
                .init();

        // A missing extra gives null, which falls into the new-car branch below.
        enterType = getIntent().getStringExtra("enterType");
        // Temp starts empty. In edit mode setView copies the incoming image paths into it; for a
        // new car it fills slot by slot as first photos arrive in onActivityResult.
        carListInfoTemp = new CarListInfo();
        if ("1".equals(enterType)) {//编辑车辆信息
            carListInfo = (CarListInfo) getIntent().getSerializableExtra("carListInfo");
        } else {
            carListInfo = new CarListInfo();
        }
        // initView must run first because every later call uses the views. setListener hides Edit
        // and Cancel, and setView then calls onCancelBtn in edit mode, which shows Edit again.
        // Running setView before setListener would leave Edit hidden.
        initView();
        initData();
        setListener();
        setView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        next_tv = (TextView) findViewById(R.id.next_tv);
        car_brand_ll = (RelativeLayout) findViewById(R.id.car_brand_ll);
        car_brand_tv = (TextView) findViewById(R.id.car_brand_tv);
        car_model_ll = (RelativeLayout) findViewById(R.id.car_model_ll);
        car_model_tv = (TextView) findViewById(R.id.car_model_tv);
        car_seat_ll = (RelativeLayout) findViewById(R.id.car_seat_ll);
        car_seat_tv = (TextView) findViewById(R.id.car_seat_tv);
        car_number_et = (EditText) findViewById(R.id.car_numbert_et);
        car_number_et.addTextChangedListener(new LimitInputTextWatcher(car_number_et));
        car_number_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                car_number_et.setCursorVisible(true);//再次点击的时候显示光标
            }
        });
        car_date_ll = (RelativeLayout) findViewById(R.id.car_date_ll);
        car_date_tv = (TextView) findViewById(R.id.car_date_tv);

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
        car_luggage_et = (EditText) findViewById(R.id.car_luggage_et);
        luggage_title_tv = (TextView) findViewById(R.id.luggage_title_tv);
        // The luggage title shows only while the field has text. The text is right-aligned beside
        // the title while present and left-aligned once the field is empty.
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

        mileage_title_tv = (TextView) findViewById(R.id.mileage_title_tv);
        car_mileage_et = (EditText) findViewById(R.id.car_mileage_et);
        // Same rule for mileage: any text shows the title and right-aligns, an empty field hides
        // the title and left-aligns.
        car_mileage_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    car_mileage_et.setGravity(Gravity.RIGHT);
                    mileage_title_tv.setVisibility(View.VISIBLE);
                } else {
                    car_mileage_et.setGravity(Gravity.LEFT);
                    mileage_title_tv.setVisibility(View.GONE);
                }
            }
        });
        car_type_tv = (TextView) findViewById(R.id.car_type_tv);
    }

    private void setView() {
        // Only edit mode prefills; a new car keeps the layout's initial texts and illustrations.
        if ("1".equals(enterType)) {
            // Each value is passed to UIUtil.setTextView with its own index string, "1" to "7",
            // and the record's flag, and UIUtil.setTextView does the display.
            UIUtil.setTextView(carListInfo.getCar_brand(), car_brand_tv, "1", carListInfo.getFlag());
            UIUtil.setTextView(carListInfo.getCar_model(), car_model_tv, "2", carListInfo.getFlag());
            UIUtil.setTextView(carListInfo.getCar_seats(), car_seat_tv, "3", carListInfo.getFlag());
            // The stored type joins label and key with a colon. For example "Van:5" gives "Van"
            // for the view and "5" for car_type_key. With no colon the split has one part, so both
            // the type view and the key stay unset.
            String[] car_types = carListInfo.getCar_type().split(":");
            if (car_types.length > 1) {
                UIUtil.setTextView(car_types[0], car_type_tv, "4", carListInfo.getFlag());
                car_type_key = car_types[1];
            }
            UIUtil.setTextView(carListInfo.getCar_luggage(), car_luggage_et, "5", carListInfo.getFlag());
            UIUtil.setTextView(carListInfo.getCar_no(), car_number_et, "6", carListInfo.getFlag());
            UIUtil.setTextView(carListInfo.getCar_factory_date(), car_date_tv, "7", carListInfo.getFlag());

            // Loads the six stored images through ImageLoaderManager; onCancelBtn below redraws
            // the same slots again through setCarPhoto.
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img1(), car_photo_iv1);
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img2(), car_photo_iv2);
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img3(), car_photo_iv3);
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img4(), car_photo_iv4);
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img5(), car_photo_iv5);
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img6(), car_photo_iv6);

            // Seeds the confirmed set with the incoming paths, so onCancelBtn, called next,
            // restores exactly these, sets each add icon and shows Edit.
            carListInfoTemp.setCar_img1(carListInfo.getCar_img1());
            carListInfoTemp.setCar_img2(carListInfo.getCar_img2());
            carListInfoTemp.setCar_img3(carListInfo.getCar_img3());
            carListInfoTemp.setCar_img4(carListInfo.getCar_img4());
            carListInfoTemp.setCar_img5(carListInfo.getCar_img5());
            carListInfoTemp.setCar_img6(carListInfo.getCar_img6());

            onCancelBtn();
        }
    }

    /**
     * A path that TextUtil.isEmpty reports as empty shows the slot's add icon; any other path
     * hides it.
     */
    private void showOrHideCarPhoto(String car_img, ImageView car_photo_icon) {
        if (TextUtil.isEmpty(car_img)) {
            car_photo_icon.setVisibility(View.VISIBLE);
        } else {
            car_photo_icon.setVisibility(View.GONE);
        }
    }

    private void initData() {
        doLoadCarTypeData();
    }

    // 相机页面
    public void onclickAddPhoto(int ID_TAKE_PICTURE) {
        // Opens the gallery picker for a single image, with a camera entry, select mode 1 and
        // nothing preselected. The chosen path comes back in "select_result" under the given
        // request code, which is one of the 0x1000 gallery codes.
        int maxNum = 1;
        Intent intent = new Intent(AddCarOneSteplActivity.this,
                MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        /** 已经选中的图片 */
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, ID_TAKE_PICTURE);
    }

    @Override
    public void onClick(View v) {
        // For the photo cases, a visible Edit button means edit mode is off. If the slot also has
        // its icon hidden, meaning it already holds a confirmed photo, the tap opens the zoom
        // viewer at that slot index. Otherwise a new file path is made and the camera-or-gallery
        // sheet opens.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.car_brand_ll:
                Intent intent = new Intent();
                intent.putExtra("WHERE_TO_TAG", 2);
                // Brand is picked in CommonSelectActivity with request code 1, and the name
                // returns in onActivityResult with result code 2.
                startActivity(AddCarOneSteplActivity.this, CommonSelectActivity.class, intent, 1, true);
                break;
            case R.id.car_model_ll:
                onClickCarModelLayout();
                break;
            case R.id.car_seat_ll:
                onClickCarSeatLayout();
                break;
            case R.id.car_date_ll:
                onClickDateLayout();
                break;
            case R.id.next_tv:
                onClickSubmitBtn();
                break;
            case R.id.car_edit_tv://编辑
                onEditBtn();
                break;
            case R.id.car_sure_tv://确定
                onSureBtn();
                break;
            case R.id.car_cancel_tv://取消
                onCancelBtn();
                break;
            case R.id.car_photo_iv1://添加车辆信息1
                if (edit_tv.isShown() && !car_photo_icon_1.isShown()) {
                    startImageZoomActivity(0);
                    break;
                }
                // A new file name from the current millis under the upload folder is made on each
                // tap, so a capture does not reuse an earlier slot's file. The static path is
                // replaced even if the sheet is then closed without a photo.
                CAR_IMAGE_PATH_1 = GuideApplication.getUploadImageSDcardPath() + "/"
                        + System.currentTimeMillis() + ".png";
                initAvatarInfo(CAR_TAKE_PICTURE_1, REQUEST_CODE_CAMERA_1, CAR_IMAGE_PATH_1);
                break;
            case R.id.car_photo_iv2:
                if (edit_tv.isShown() && !car_photo_icon_2.isShown()) {
                    startImageZoomActivity(1);
                    break;
                }
                CAR_IMAGE_PATH_2 = GuideApplication.getUploadImageSDcardPath() + "/"
                        + System.currentTimeMillis() + ".png";
                initAvatarInfo(CAR_TAKE_PICTURE_2, REQUEST_CODE_CAMERA_2, CAR_IMAGE_PATH_2);
                break;
            case R.id.car_photo_iv3:
                if (edit_tv.isShown() && !car_photo_icon_3.isShown()) {
                    startImageZoomActivity(2);
                    break;
                }
                CAR_IMAGE_PATH_3 = GuideApplication.getUploadImageSDcardPath() + "/"
                        + System.currentTimeMillis() + ".png";
                initAvatarInfo(CAR_TAKE_PICTURE_3, REQUEST_CODE_CAMERA_3, CAR_IMAGE_PATH_3);
                break;
            case R.id.car_photo_iv4:
                if (edit_tv.isShown() && !car_photo_icon_4.isShown()) {
                    startImageZoomActivity(3);
                    break;
                }
                CAR_IMAGE_PATH_4 = GuideApplication.getUploadImageSDcardPath() + "/"
                        + System.currentTimeMillis() + ".png";
                initAvatarInfo(CAR_TAKE_PICTURE_4, REQUEST_CODE_CAMERA_4, CAR_IMAGE_PATH_4);
                break;
            case R.id.car_photo_iv5:
                if (edit_tv.isShown() && !car_photo_icon_5.isShown()) {
                    startImageZoomActivity(4);
                    break;
                }
                CAR_IMAGE_PATH_5 = GuideApplication.getUploadImageSDcardPath() + "/"
                        + System.currentTimeMillis() + ".png";
                initAvatarInfo(CAR_TAKE_PICTURE_5, REQUEST_CODE_CAMERA_5, CAR_IMAGE_PATH_5);
                break;
            case R.id.car_photo_iv6:
                if (edit_tv.isShown() && !car_photo_icon_6.isShown()) {
                    startImageZoomActivity(5);
                    break;
                }
                CAR_IMAGE_PATH_6 = GuideApplication.getUploadImageSDcardPath() + "/"
                        + System.currentTimeMillis() + ".png";
                initAvatarInfo(CAR_TAKE_PICTURE_6, REQUEST_CODE_CAMERA_6, CAR_IMAGE_PATH_6);
                break;
        }
    }

    private void onClickDateLayout() {
        // The selector range is from 1900-01-01 to today. The result arrives in handle().
        TimeSelector timeSelector = new TimeSelector(this, this, "1900-01-01 00:00", Util.getCurrentTime() + " 23:59");
        timeSelector.show(Util.getCurrentTime());
    }

    /**
     * Seat options depend on both brand and model. An empty brand, the sample brand text or an
     * empty model stops here with a toast, before any request is sent.
     */
    private void onClickCarSeatLayout() {
        String car_brand = car_brand_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_brand) || "如雪铁龙大毕加索".equals(car_brand)) {
            ToastUtil.show("请选择车辆品牌");
            return;
        }
        String car_model = car_model_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_model) || "".equals(car_model)) {
            ToastUtil.show("请选择车辆型号");
            return;
        }
        doLoadCarSeat(car_brand, car_model);
    }

    private void onClickCarModelLayout() {
        String carBrand = car_brand_tv.getText().toString();
        // The brand view still showing the sample text counts as no brand chosen.
        if ("如雪铁龙大毕加索".equals(carBrand) || TextUtils.isEmpty(carBrand)) {
            ToastUtil.show("请选择车辆品牌");
            return;
        }
        Intent intentModel = new Intent();
        // The model is picked in SelectSeatAndCarModelActivity for the current brand name, with
        // request code 3; the choice returns with result code 4.
        intentModel.putExtra("WHRER_TO_TYPE", 1);
        intentModel.putExtra("carBrandName", carBrand);
        startActivity(AddCarOneSteplActivity.this, SelectSeatAndCarModelActivity.class, intentModel, 3, true);
    }

    /**
     * Enters edit mode. Hiding Edit also makes every photo tap go to capture instead of the
     * viewer, because onClick checks that Edit is shown.
     */
    private void onEditBtn() {
        isEditStatu = true;
        edit_tv.setVisibility(View.GONE);
        cancel_tv.setVisibility(View.VISIBLE);
        sure_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Cancel restores every slot from carListInfoTemp, so photos taken while editing disappear
     * from view. carListInfo is reset to the same paths.
     */
    private void onCancelBtn() {
        isEditStatu = false;
        carListInfo.setCar_img1(carListInfoTemp.getCar_img1());
        carListInfo.setCar_img2(carListInfoTemp.getCar_img2());
        carListInfo.setCar_img3(carListInfoTemp.getCar_img3());
        carListInfo.setCar_img4(carListInfoTemp.getCar_img4());
        carListInfo.setCar_img5(carListInfoTemp.getCar_img5());
        carListInfo.setCar_img6(carListInfoTemp.getCar_img6());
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
    }

    /**
     * Commits the working photo paths as the new confirmed set and refreshes the add icons. The
     * images already on screen are kept as they are, since they already show the working paths.
     */
    private void onSureBtn() {
        isEditStatu = false;
        edit_tv.setVisibility(View.VISIBLE);
        cancel_tv.setVisibility(View.GONE);
        sure_tv.setVisibility(View.GONE);

        carListInfoTemp.setCar_img1(carListInfo.getCar_img1());
        carListInfoTemp.setCar_img2(carListInfo.getCar_img2());
        carListInfoTemp.setCar_img3(carListInfo.getCar_img3());
        carListInfoTemp.setCar_img4(carListInfo.getCar_img4());
        carListInfoTemp.setCar_img5(carListInfo.getCar_img5());
        carListInfoTemp.setCar_img6(carListInfo.getCar_img6());

        showOrHideCarPhoto(carListInfoTemp.getCar_img1(), car_photo_icon_1);
        showOrHideCarPhoto(carListInfoTemp.getCar_img2(), car_photo_icon_2);
        showOrHideCarPhoto(carListInfoTemp.getCar_img3(), car_photo_icon_3);
        showOrHideCarPhoto(carListInfoTemp.getCar_img4(), car_photo_icon_4);
        showOrHideCarPhoto(carListInfoTemp.getCar_img5(), car_photo_icon_5);
        showOrHideCarPhoto(carListInfoTemp.getCar_img6(), car_photo_icon_6);
    }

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

    private void onClickSubmitBtn() {
        // Checks run in screen order and stop at the first missing value with its own toast. Brand
        // also rejects the sample text, and only brand, model, type, luggage, plate and date are
        // trimmed.
        String car_brand = car_brand_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_brand) || "如雪铁龙大毕加索".equals(car_brand)) {
            ToastUtil.show("请选择车辆品牌");
            return;
        }
        String car_model = car_model_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_model) || "".equals(car_model)) {
            ToastUtil.show("请选择车辆型号");
            return;
        }
        String car_seat = car_seat_tv.getText().toString();
        if (TextUtil.isEmpty(car_seat) || "".equals(car_seat)) {
            ToastUtil.show("请选择座位数");
            return;
        }
        String car_type = car_type_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_type) || "".equals(car_type)) {
            ToastUtil.show("请选择车型");
            return;
        }
        String car_luggage = car_luggage_et.getText().toString().trim();
        if (TextUtil.isEmpty(car_luggage) || "".equals(car_luggage)) {
            ToastUtil.show("请输入行李件数");
            return;
        }
        String car_no = car_number_et.getText().toString().trim();
        if (TextUtil.isEmpty(car_no) || "".equals(car_no)) {
            ToastUtil.show("请输入车牌号");
            return;
        }
        String car_date = car_date_tv.getText().toString().trim();
        if (TextUtil.isEmpty(car_date) || "".equals(car_date)) {
            ToastUtil.show("请选择出厂日期");
            return;
        }

        // While a photo edit is pending, Next only asks whether to confirm. Confirming commits the
        // photos but does not move on, so Next must be tapped again.
        if (isEditStatu) {
            createExitDialog();
        } else {
            // All six slots of the working record must hold a path, checked in the order front,
            // side, rear, front row, back row and trunk, as the toasts name them.
            if (TextUtil.isEmpty(carListInfo.getCar_img1())) {
                ToastUtil.show("请添加车辆正面照");
                return;
            }
            if (TextUtil.isEmpty(carListInfo.getCar_img2())) {
                ToastUtil.show("请添加车辆侧面照");
                return;
            }
            if (TextUtil.isEmpty(carListInfo.getCar_img3())) {
                ToastUtil.show("请添加车辆后面照");
                return;
            }
            if (TextUtil.isEmpty(carListInfo.getCar_img4())) {
                ToastUtil.show("请添加车辆前排照");
                return;
            }
            if (TextUtil.isEmpty(carListInfo.getCar_img5())) {
                ToastUtil.show("请添加车辆后排照");
                return;
            }
            if (TextUtil.isEmpty(carListInfo.getCar_img6())) {
                ToastUtil.show("请添加车辆后备箱");
                return;
            }
            carListInfo.setCar_brand(car_brand);
            carListInfo.setCar_model(car_model);
            carListInfo.setCar_seats(car_seat);
            // The key, not the shown label, is stored as the type. It may still be the one split
            // from the incoming record if the seat dialog was never used.
            carListInfo.setCar_type(car_type_key);
            carListInfo.setCar_luggage(car_luggage);
            carListInfo.setCar_no(car_no);
            carListInfo.setCar_factory_date(car_date);

            // The whole record, whose photo paths may be local files or URLs, goes to the second
            // step with the same enterType.
            AddCarTwoSteplActivity.start(this, carListInfo, enterType);
        }
    }

    /**
     * Every clickable view routes to onClick. Edit and Cancel start hidden; Edit appears when
     * setView runs in edit mode, or after the first photo result outside edit mode.
     */
    private void setListener() {
        back.setOnClickListener(this);
        next_tv.setOnClickListener(this);
        car_brand_ll.setOnClickListener(this);
        car_date_ll.setOnClickListener(this);
        car_model_ll.setOnClickListener(this);
        car_seat_ll.setOnClickListener(this);

        edit_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        cancel_tv.setVisibility(View.GONE);
        edit_tv.setVisibility(View.GONE);

        car_photo_iv1.setOnClickListener(this);
        car_photo_iv2.setOnClickListener(this);
        car_photo_iv3.setOnClickListener(this);
        car_photo_iv4.setOnClickListener(this);
        car_photo_iv5.setOnClickListener(this);
        car_photo_iv6.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Brand result: a new brand clears model, seats and type because they depend on it.
        // car_type_key is left as it was until a new seat choice replaces it.
        if (requestCode == 1 && resultCode == 2) {
            //更改品牌信息，须清空型号、款型、座位数信息
            String carBrandName = data.getStringExtra("SELECT_CAR_BRAND_NAME_TAG");
            // Shows the picked name in grey through UIUtil.setText.
            UIUtil.setText(carBrandName, "#666666", car_brand_tv);
            car_model_tv.setText("");
            car_seat_tv.setText("");
            car_type_tv.setText("");
        }
        // Model result clears seats and type, which are tied to the model.
        if (requestCode == 3 && resultCode == 4) {
            String carModelName = data.getStringExtra("SELECT_RESULT_ITEM_TAG");
            UIUtil.setText(carModelName, "#666666", car_model_tv);
            car_seat_tv.setText(""); //更改车辆型号信息，清空座位数、车型信息
            car_type_tv.setText("");
        }
        // Photo results: each case shows the image and fills the confirmed slot only if the
        // working slot was empty, then sets the working slot. It also shows Edit only outside edit
        // mode and hides the slot's add icon. A photo in an empty slot is therefore committed at
        // once, while replacing an existing photo stays pending until Confirm.
        if (resultCode == Activity.RESULT_OK) {
            List<String> carImagePath;
            switch (requestCode) {
                case REQUEST_CODE_CAMERA_1:
                    // The camera returns no data here, so the image is read back from the static
                    // path that was given as EXTRA_OUTPUT.
                    car_photo_iv1.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_1, 1080, 720));
                    if (TextUtil.isEmpty(carListInfo.getCar_img1())) {
                        carListInfoTemp.setCar_img1(CAR_IMAGE_PATH_1);
                    }
                    carListInfo.setCar_img1(CAR_IMAGE_PATH_1);
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    showOrHideCarPhoto(CAR_IMAGE_PATH_1, car_photo_icon_1);
                    break;
                case REQUEST_CODE_CAMERA_2:
                    car_photo_iv2.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_2, 1080, 720));
                    if (TextUtil.isEmpty(carListInfo.getCar_img2())) {
                        carListInfoTemp.setCar_img2(CAR_IMAGE_PATH_2);
                    }
                    carListInfo.setCar_img2(CAR_IMAGE_PATH_2);
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    showOrHideCarPhoto(CAR_IMAGE_PATH_2, car_photo_icon_2);
                    break;
                case REQUEST_CODE_CAMERA_3:
                    car_photo_iv3.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_3, 1080, 720));
                    if (TextUtil.isEmpty(carListInfo.getCar_img3())) {
                        carListInfoTemp.setCar_img3(CAR_IMAGE_PATH_3);
                    }
                    carListInfo.setCar_img3(CAR_IMAGE_PATH_3);
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    showOrHideCarPhoto(CAR_IMAGE_PATH_3, car_photo_icon_3);
                    break;
                case REQUEST_CODE_CAMERA_4:
                    car_photo_iv4.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_4, 1080, 720));
                    if (TextUtil.isEmpty(carListInfo.getCar_img4())) {
                        carListInfoTemp.setCar_img4(CAR_IMAGE_PATH_4);
                    }
                    carListInfo.setCar_img4(CAR_IMAGE_PATH_4);
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    showOrHideCarPhoto(CAR_IMAGE_PATH_4, car_photo_icon_4);
                    break;
                case REQUEST_CODE_CAMERA_5:
                    car_photo_iv5.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_5, 1080, 720));
                    if (TextUtil.isEmpty(carListInfo.getCar_img5())) {
                        carListInfoTemp.setCar_img5(CAR_IMAGE_PATH_5);
                    }
                    carListInfo.setCar_img5(CAR_IMAGE_PATH_5);
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    showOrHideCarPhoto(CAR_IMAGE_PATH_5, car_photo_icon_5);
                    break;
                case REQUEST_CODE_CAMERA_6:
                    car_photo_iv6.setImageBitmap(ImageUtils.compressImageBySize(CAR_IMAGE_PATH_6, 1080, 720));
                    if (TextUtil.isEmpty(carListInfo.getCar_img6())) {
                        carListInfoTemp.setCar_img6(CAR_IMAGE_PATH_6);
                    }
                    carListInfo.setCar_img6(CAR_IMAGE_PATH_6);
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    showOrHideCarPhoto(CAR_IMAGE_PATH_6, car_photo_icon_6);
                    break;
                case CAR_TAKE_PICTURE_1:
                    // The picker returns a list in "select_result"; only the first entry is used
                    // because the picker allowed one.
                    carImagePath = data.getStringArrayListExtra("select_result");
                    car_photo_iv1.setImageBitmap(ImageUtils.compressImageBySize(carImagePath.get(0), 1080, 720));
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    if (TextUtil.isEmpty(carListInfo.getCar_img1())) {
                        carListInfoTemp.setCar_img1(carImagePath.get(0));
                    }
                    carListInfo.setCar_img1(carImagePath.get(0));
                    showOrHideCarPhoto(carImagePath.get(0), car_photo_icon_1);
                    break;
                case CAR_TAKE_PICTURE_2:
                    carImagePath = data.getStringArrayListExtra("select_result");
                    car_photo_iv2.setImageBitmap(ImageUtils.compressImageBySize(carImagePath.get(0), 1080, 720));
                    if (TextUtil.isEmpty(carListInfo.getCar_img2())) {
                        carListInfoTemp.setCar_img2(carImagePath.get(0));
                    }
                    carListInfo.setCar_img2(carImagePath.get(0));
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    showOrHideCarPhoto(carImagePath.get(0), car_photo_icon_2);
                    break;
                case CAR_TAKE_PICTURE_3:
                    carImagePath = data.getStringArrayListExtra("select_result");
                    car_photo_iv3.setImageBitmap(ImageUtils.compressImageBySize(carImagePath.get(0), 1080, 720));
                    if (TextUtil.isEmpty(carListInfo.getCar_img3())) {
                        carListInfoTemp.setCar_img3(carImagePath.get(0));
                    }
                    carListInfo.setCar_img3(carImagePath.get(0));
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    showOrHideCarPhoto(carImagePath.get(0), car_photo_icon_3);
                    break;
                case CAR_TAKE_PICTURE_4:
                    carImagePath = data.getStringArrayListExtra("select_result");
                    car_photo_iv4.setImageBitmap(ImageUtils.compressImageBySize(carImagePath.get(0), 1080, 720));
                    if (TextUtil.isEmpty(carListInfo.getCar_img4())) {
                        carListInfoTemp.setCar_img4(carImagePath.get(0));
                    }
                    carListInfo.setCar_img4(carImagePath.get(0));
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    showOrHideCarPhoto(carImagePath.get(0), car_photo_icon_4);
                    break;
                case CAR_TAKE_PICTURE_5:
                    carImagePath = data.getStringArrayListExtra("select_result");
                    car_photo_iv5.setImageBitmap(ImageUtils.compressImageBySize(carImagePath.get(0), 1080, 720));
                    if (TextUtil.isEmpty(carListInfo.getCar_img5())) {
                        carListInfoTemp.setCar_img5(carImagePath.get(0));
                    }
                    carListInfo.setCar_img5(carImagePath.get(0));
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    showOrHideCarPhoto(carImagePath.get(0), car_photo_icon_5);
                    break;
                case CAR_TAKE_PICTURE_6:
                    carImagePath = data.getStringArrayListExtra("select_result");
                    car_photo_iv6.setImageBitmap(ImageUtils.compressImageBySize(carImagePath.get(0), 1080, 720));
                    if (TextUtil.isEmpty(carListInfo.getCar_img6())) {
                        carListInfoTemp.setCar_img6(carImagePath.get(0));
                    }
                    carListInfo.setCar_img6(carImagePath.get(0));
                    if (isEditStatu) {
                        edit_tv.setVisibility(View.GONE);
                    } else {
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                    showOrHideCarPhoto(carImagePath.get(0), car_photo_icon_6);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * TimeSelector result. The time holds a date and a clock time separated by a space; only the
     * date part is kept, then checked and written the same way as in the handler.
     */
    @Override
    public void handle(String time) {
        if (time != null) {
            Calendar today = Calendar.getInstance();
            String[] str = time.split(" ");
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // For a value in "yyyy-MM-dd HH:mm" form, str[0] is the "yyyy-MM-dd" part, and
                // that part alone is parsed.
                Date date = simpleDateFormat.parse(str[0]);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking under TAG; onPause ends it, so every resume is matched by an end.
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
     * Requests the car type list for the current user. On resultcode "0" the full response text is
     * saved under CAR_TYPE_CACHE, but only when it differs from what is already cached. Other
     * codes and failures change nothing.
     */
    private void doLoadCarTypeData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) { //code:0表示服务端请求成功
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
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * 获取车辆座位信息
     *
     * @param car_brand
     * @param car_model
     */
    private void doLoadCarSeat(String car_brand, String car_model) {
        // Asks for the seat options of the given brand and model. A "0" resultcode parses the data
        // array and opens the selection dialog. Other codes, exceptions and failures show nothing.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) { //code:0表示服务端请求成功
                        List<CarInfo> datas = paraCarSeatJson(result);
                        createCarSeatSelectDialog(AddCarOneSteplActivity.this, datas);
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
     * Each element of "data" is mapped to CarInfo with Gson. A parse error stops the loop and
     * returns the items read so far, and a missing array returns an empty list.
     */
    private List<CarInfo> paraCarSeatJson(JSONObject jsonObject) {
        List<CarInfo> datas = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            Gson gson = new Gson();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                CarInfo carInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), CarInfo.class);
                datas.add(carInfo);
            }
        } catch (Exception e) {
        }
        return datas;
    }

    /**
     * Lists the options in a dialog that the back key cannot dismiss. Choosing a row stores it,
     * sets car_type_key and writes seats and type in grey; the close icon dismisses without a
     * choice.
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
                // The list index equals the position in datas because the adapter was built from
                // the same list.
                selectCarInfo = datas.get(position);
                car_type_key = selectCarInfo.getCar_type_key();
                UIUtil.setText(selectCarInfo.getCar_seats(), "#666666", car_seat_tv);
                UIUtil.setText(selectCarInfo.getCar_type(), "#666666", car_type_tv);
                myDialog.dismiss();
            }
        });
        myDialog.setContent(view);
        myDialog.setCancelable(false);
        myDialog.setDismissIv(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
        return myDialog;
    }

    /**
     * Routes through ActivityUtils; the request code is used only when hasResult is true.
     */
    protected static void startActivity(Activity from, Class<?> to, Intent intent,
                                        int requestCode, boolean hasResult) {
        if (hasResult) {
            ActivityUtils.startActivityForResult(from, to, intent, requestCode);
        } else {
            ActivityUtils.startActivity(from, to, intent);
        }
    }

    /**
     * Last option chosen in the seat dialog, or null before any choice.
     */
    CarInfo selectCarInfo = null;

    /**
     * Makes sure the folder of the target path exists, then shows a bottom sheet offering camera,
     * gallery or close. For example ".../upload/123.png" gives the folder ".../upload".
     */
    private void initAvatarInfo(final int ID_TAKE_PICTURE, final int REQUEST_CODE_CAMERA, final String CAR_IMAGE_PATH) {
        File destDir = new File(CAR_IMAGE_PATH.substring(0, CAR_IMAGE_PATH.lastIndexOf("/")));
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        final Dialog myDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_user_info_dialog, null);
        myDialog.setContentView(inflate);
        myDialog.findViewById(R.id.ll_camera).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera writes its image to the file URI and returns under
                // REQUEST_CODE_CAMERA, whose case reads the file from the static path.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAR_IMAGE_PATH)));
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                myDialog.dismiss();
            }
        });
        myDialog.findViewById(R.id.ll_photos).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gallery branch returns under ID_TAKE_PICTURE, one of the 0x1000 codes, so
                // onActivityResult can tell the two sources apart.
                onclickAddPhoto(ID_TAKE_PICTURE);
                myDialog.dismiss();
            }
        });
        myDialog.findViewById(R.id.ll_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        Window dialogWindow = myDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        // The sheet is pinned to the bottom and is 80 pixels narrower than the display. For
        // example, a 1080-pixel-wide screen gives a 1000-pixel sheet.
        int width = d.getWidth() - 80;
        lp.y = 0;
        lp.width = width;
        dialogWindow.setAttributes(lp);
        myDialog.show();
    }

    /**
     * Launches this screen. Pass "1" as enterType with a record to edit it; pass anything else to
     * add a new car.
     */
    public static void start(Context context, CarListInfo carListInfo, String enterType) {
        Intent intent = new Intent(context, AddCarOneSteplActivity.class);
        intent.putExtra("enterType", enterType);
        intent.putExtra("carListInfo", carListInfo);
        context.startActivity(intent);
    }

    /**
     * Builds the viewer list from the confirmed paths only, skipping empty slots, and sends it as
     * JSON together with the tapped slot index.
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
     * Shown when Next is tapped in edit mode. The right button commits the photos through
     * onSureBtn, and the left one only closes, leaving edit mode on.
     */
    private void createExitDialog() {
        final MyPromptDialog myDialog = new MyPromptDialog(this);
        myDialog.setTitleText("提示");
        myDialog.setContentText("个人车辆照片处理编辑状态，是否取消编辑？");
        myDialog.setModel(2);
        myDialog.setRight("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSureBtn();
                myDialog.dismiss();
            }
        });
        myDialog.setLeft("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
}
