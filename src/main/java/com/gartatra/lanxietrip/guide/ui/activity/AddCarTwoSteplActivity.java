/*
 * Second step of adding or editing a car: the guide enters the owner's ID number, the ID expiry
 * date and the driving-licence expiry date, and attaches three photos (owner ID, driving licence,
 * purchase proof or road-tax receipt). Each photo section has its own grid, backing list, adapter,
 * add view and edit/cancel/delete controls, all wired the same way. On submit the inputs are
 * validated and copied into the CarListInfo from the intent. The Handler then walks nine image
 * slots one at a time, compressing local files on worker threads into photoList. Finally one
 * multipart POST sends the car fields with those images, and success opens CarListActivity.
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
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.http.base.HttpRequests;
import com.gartatra.lanxietrip.guide.model.CarListInfo;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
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

import org.json.JSONObject;

/**
 * 补充资料
 */
public class AddCarTwoSteplActivity extends  Activity implements View.OnClickListener, TimeSelector.ResultHandler, AdapterView.OnItemClickListener{
    /**
     * Used as the prefix of log lines and as the page name given to MobUtils in onResume and
     * onPause.
     */
    private String TAG = "CarDetailActivity";
    private ImageView back;
    private TextView submit_tv;
    private EditText cetrif_number_et;
    private RelativeLayout cetrif_date_ll, car_diver_date_ll;
    private TextView cetrif_date_tv, diver_date_tv;
    private View certrif_add_view, certrif_layout;
    private GridView certrif_gridview;
    private TextView certrif_retry_upload_btn, certrif_cancel_tv, certrif_delete_tv;
    private TextView certrif_title_tx, certrif_content_tv;

    /**
     * Backs the owner-ID grid. It holds either one sample placeholder from initGridViewDatas or
     * the photos the user picked or that were refilled from carListInfo.
     */
    public List<ImageItem> certrif_datas = new ArrayList<ImageItem>();
    /**
     * Items the user has ticked in the owner-ID grid while in selection mode. The delete handler
     * empties it before UIUtil.onClickDelete runs.
     */
    public List<ImageItem> certrif_select_datas = new ArrayList<ImageItem>();
    private ImagePublishAdapter certrif_Adapter;
    /**
     * Request code passed to startActivityForResult so that onActivityResult can route the
     * picker's result back to the owner-ID section.
     */
    private final static int CERTRIF_TAKE_PICTURE = 2121728;
    /**
     * Small sample drawable used as the placeholder item in the grid. The _max array beside it is
     * handed to the zoom screen instead.
     */
    private int[] certrifs = { R.mipmap.id_zm_min };
    private int [] certrifs_max = {R.mipmap.id_zm_max};

    private View travel_license_add_view, travel_license_layout;
    private TextView travel_license_retry_upload_btn, travel_license_cancel_tv, travel_license_delete_tv;
    private GridView travel_license_gridview;
    private TextView travel_license_title_tx, travel_license_content_tv;

    public List<ImageItem> travel_license_datas = new ArrayList<ImageItem>();
    public List<ImageItem> travel_license_select_datas = new ArrayList<ImageItem>();
    private ImagePublishAdapter travel_license_Adapter;
    private final static int TRAVEL_LICENSE_TAKE_PICTURE = 2125824;
    private int[] travel_licenses = {R.mipmap.travel_lisence_min};
    private int [] travel_licenses_max = {R.mipmap.travel_lisence_max};


    private View road_tax_add_view, road_tax_layout;
    private TextView road_tax_retry_upload_btn, road_tax_cancel_tv, road_tax_delete_tv;
    private GridView road_tax_gridview;
    private TextView road_tax_title_tx, road_tax_content_tv;

    public List<ImageItem> road_tax_datas = new ArrayList<ImageItem>();
    public List<ImageItem> road_tax_select_datas = new ArrayList<ImageItem>();
    private ImagePublishAdapter road_tax_Adapter;
    private final static int ROAD_TAX_TAKE_PICTURE = 2129920;
    private int[] road_taxs = {R.mipmap.purchase_cert_min};
    private int [] road_taxs_max = {R.mipmap.purchase_cert_max};

    /**
     * Car record received from the intent. Submit writes the three text fields and the three image
     * paths into it, and uploadCarData reads every form field from it.
     */
    private CarListInfo carListInfo;

    /**
     * Handler message codes. COMPRESS_PHOTO advances the per-image compression chain, and
     * UPLOAD_PHOTO fires the POST once every slot is done.
     */
    private static final int UPLOAD_PHOTO = 10000;
    private static final int COMPRESS_PHOTO = 10001;
    private MyLoadingDialog myLoadingDialog;
    private String enterType;// "1" 时回填已有资料
    //申请上传的图片列表
    private List<String> uploadImageList = new ArrayList<>();
    // 处理后待上传的图片列表
    private List<String> photoList = new ArrayList<>();
    // 循环压缩的操作 计数
    private int position = 0;
    /**
     * Created on the main thread as a field initializer, so handleMessage always runs on the UI
     * thread. Worker threads in startCompress post back to it. Only one image is in flight at a
     * time, so photoList entries land in the same order as uploadImageList.
     */
    public Handler handler = new Handler() {

        // Each COMPRESS_PHOTO message handles exactly one slot, and the next message is sent only
        // once that slot has an entry in photoList. This keeps photoList index i matched to
        // uploadImageList index i.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO:
                    uploadCarData();
                    break;
                case COMPRESS_PHOTO:
                    // With the nine slots built by addUploadImageList, the tenth message sees
                    // position 9 >= 9 and switches to upload. Resetting position to 0 lets a later
                    // submit start the chain again from the first slot.
                    if (position >= uploadImageList.size()) {
                        //压缩成功
                        DLog.i(TAG + "handleMessgae--压缩图片成功");
                        handler.sendEmptyMessage(UPLOAD_PHOTO);
                        position = 0;
                    } else {
                        String imageUrl = uploadImageList.get(position);
                        // Remote URLs, empty strings and the "empty" marker are passed through
                        // unchanged, because addParams handles them without a file. Entries are
                        // never null, since addUploadImageList replaces null with "".
                        if (imageUrl.contains("http:") || TextUtil.isEmpty(imageUrl) || "empty".equals(imageUrl)) {
                            photoList.add(imageUrl);
                            handler.sendEmptyMessage(COMPRESS_PHOTO);
                        } else {
                            File file = new File(imageUrl);
                            // Only an existing local file is compressed. The next message will
                            // come from the worker thread once its output path, or "" on error,
                            // has been added.
                            if (file.exists()) {
                                String fileName = System.currentTimeMillis() + ".png";
                                startCompress(file, GuideApplication.getUploadImageSDcardPath() + fileName, COMPRESS_PHOTO);
                            } else {
                                handler.sendEmptyMessage(COMPRESS_PHOTO);
                                photoList.add("");
                            }
                        }
                        // Incremented after the work is started. A message posted by the worker is
                        // only handled after this method returns on the UI thread, so it always
                        // sees the advanced position.
                        position++;
                    }
                    break;

            }

            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData, setListener and setView all use the view
        // fields it fills. setView runs last because it clears and refills the placeholder lists
        // that initData created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_two_step);
        // Tints the status bar light grey to match this screen.
        StatusBarUtils.with(this).setColor(Color.parseColor("#DCDCDC")).init();
        myLoadingDialog = new MyLoadingDialog(this);
        // "enterType" and "carListInfo" are the extras written by start() at the bottom of this
        // class.
        enterType = getIntent().getStringExtra("enterType");
        carListInfo = (CarListInfo) getIntent().getSerializableExtra("carListInfo");
        initView();
        initData();
        setListener();
        setView();
    }

    /**
     * Looks up every view. The three photo sections reuse the same child ids (retry_upload_btn,
     * cancel_tv, delete_tv, content_tv), so each lookup is scoped to that section's layout or add
     * view to get the right instance.
     */
    private void initView() {
        back = findViewById(R.id.back);
        submit_tv = findViewById(R.id.submit_tv);
        cetrif_date_ll = findViewById(R.id.cetrif_date_ll);
        cetrif_number_et = findViewById(R.id.cetrif_number_et);
        cetrif_date_tv = findViewById(R.id.cetrif_date_tv);

        car_diver_date_ll = findViewById(R.id.car_diver_date_ll);
        // This date row gets its listener here, while the other date row gets its listener in
        // setListener. Both end up in onClick.
        car_diver_date_ll.setOnClickListener(this);
        diver_date_tv = findViewById(R.id.diver_date_tv);

        certrif_add_view = findViewById(R.id.certrif_add_view);
        certrif_layout = findViewById(R.id.certrif_layout);
        certrif_gridview = findViewById(R.id.certrif_gridview);
        //显示在添加和修改的textview
        certrif_retry_upload_btn = certrif_layout.findViewById(R.id.retry_upload_btn);
        certrif_cancel_tv = certrif_layout.findViewById(R.id.cancel_tv);
        certrif_delete_tv = certrif_layout.findViewById(R.id.delete_tv);
        //主提示
        certrif_title_tx = findViewById(R.id.certrif_title_tx);
        certrif_content_tv = certrif_add_view.findViewById(R.id.content_tv);
        certrif_content_tv.setText("请上传车辆所属人清晰的证件正面照片，便于资料审核");

        travel_license_add_view = findViewById(R.id.travel_license_add_view);
        travel_license_layout = findViewById(R.id.travel_license_layout);
        travel_license_gridview = findViewById(R.id.travel_license_gridview);
        //行驶证显示在添加和修改的textview
        travel_license_retry_upload_btn = travel_license_layout.findViewById(R.id.retry_upload_btn);
        travel_license_cancel_tv = travel_license_layout.findViewById(R.id.cancel_tv);
        travel_license_delete_tv = travel_license_layout.findViewById(R.id.delete_tv);
        //行驶证主提示
        travel_license_title_tx = findViewById(R.id.travel_license_title_tx);
        travel_license_content_tv = travel_license_add_view.findViewById(R.id.content_tv);
        travel_license_content_tv.setText("请上传车辆所属人行驶证照片，便于资料审核");

        road_tax_add_view = findViewById(R.id.road_tax_add_view);
        road_tax_layout = findViewById(R.id.road_tax_layout);
        road_tax_gridview = findViewById(R.id.road_tax_gridview);
        //票据显示在添加和修改的textview
        road_tax_retry_upload_btn = road_tax_layout.findViewById(R.id.retry_upload_btn);
        road_tax_cancel_tv = road_tax_layout.findViewById(R.id.cancel_tv);
        road_tax_delete_tv = road_tax_layout.findViewById(R.id.delete_tv);
        //票据主提示
        road_tax_title_tx = findViewById(R.id.road_tax_title_tx);
        road_tax_content_tv = road_tax_add_view.findViewById(R.id.content_tv);
        road_tax_content_tv.setText("请上传清晰的购车证明或路税单据，内容包括：1.车牌号 2.出厂年限3.名字（可无）；上传纸质拍照或网上截图均可");
    }

    /**
     * Puts each section into its empty state. The list gets one placeholder sample image, the add
     * view is visible, the edit button is hidden, and the cancel and delete labels are set through
     * UIUtil.setTextView. Then the grid is bound to an adapter over that same list, so later
     * changes to the list show after notifyDataSetChanged.
     */
    private void initData() {
        //证件初始化
        initGridViewDatas(certrifs, certrif_datas, 1);
        certrif_add_view.setVisibility(View.VISIBLE);
        certrif_retry_upload_btn.setVisibility(View.GONE);
        UIUtil.setTextView(HttpRequests.context, false, true, certrif_cancel_tv, "取消");
        UIUtil.setTextView(HttpRequests.context, false, false, certrif_delete_tv, "删除");
        // A transparent selector stops the grid drawing its default highlight when a cell is
        // tapped.
        certrif_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        certrif_Adapter = new ImagePublishAdapter(this, certrif_datas, 1, null);
        certrif_gridview.setAdapter(certrif_Adapter);
        //行驶证初始化
        initGridViewDatas(travel_licenses, travel_license_datas, 1);
        travel_license_add_view.setVisibility(View.VISIBLE);
        travel_license_retry_upload_btn.setVisibility(View.GONE);
        UIUtil.setTextView(HttpRequests.context, false, true, travel_license_cancel_tv, "取消");
        UIUtil.setTextView(HttpRequests.context, false, false, travel_license_delete_tv, "删除");
        travel_license_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        travel_license_Adapter = new ImagePublishAdapter(this, travel_license_datas, 1, null);
        travel_license_gridview.setAdapter(travel_license_Adapter);
        //票据初始化
        initGridViewDatas(road_taxs, road_tax_datas, 1);
        road_tax_add_view.setVisibility(View.VISIBLE);
        road_tax_retry_upload_btn.setVisibility(View.GONE);
        UIUtil.setTextView(HttpRequests.context, false, true, road_tax_cancel_tv, "取消");
        UIUtil.setTextView(HttpRequests.context, false, false, road_tax_delete_tv, "删除");
        road_tax_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        road_tax_Adapter = new ImagePublishAdapter(this, road_tax_datas, 1, null);
        road_tax_gridview.setAdapter(road_tax_Adapter);
    }
    /**
     * 打开图片选择
     */
    public void onclickAddPhoto(int maxsize, List<ImageItem> datas, int  ID_TAKE_PICTURE) {
        // Works out how many images the picker may return. When PhotoViewUtil.isInitImage does not
        // report the list as still in its initial state, the count is the remaining room. For
        // example, maxsize 6 with two photos already in the list gives 4.
        int maxNum = maxsize;
        if (!PhotoViewUtil.isInitImage(datas)) {
            maxNum = getAvailableSize(maxsize, datas);
        }
        // The picker is opened with the camera shown, the computed limit, mode 1 and an empty
        // default selection. Its result comes back to onActivityResult under ID_TAKE_PICTURE.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", 1);
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, ID_TAKE_PICTURE);
    }
    /**
     * Appends maxSize placeholder items that carry only a drawable id and no delete badge. The
     * datas array must have at least maxSize entries, and every call here uses size 1 with
     * one-element arrays.
     */
    private void initGridViewDatas(int[] datas, List<ImageItem> list, int maxSize) {
        for (int i = 0; i < maxSize; i++) {
            ImageItem imageItem = new ImageItem();
            imageItem.setDrawableid(datas[i]);
            imageItem.setShowDelete(false);
            list.add(imageItem);
        }
    }
    /**
     * 点击多选框
     */
    private void onClickSelectTag(List<ImageItem> datas, int position, ImagePublishAdapter adapter, List<ImageItem> selectList, TextView edit_tv,TextView cancel_tv, TextView delete_tv){
        // Toggles the tapped item in and out of the section's selection list and redraws the grid.
        // Delete is styled as active and cancel as inactive while anything is selected, and the
        // reverse when the selection becomes empty.
        ImageItem item = datas.get(position);
        if (item.isSelected) {
            item.isSelected = false;
            selectList.remove(item);
        } else {
            item.isSelected = true;
            selectList.add(item);
        }
        adapter.notifyDataSetChanged();
        if(selectList.size() > 0){
            UIUtil.setTextView(this, true, true, delete_tv, "删除");
            UIUtil.setTextView(this, true, false, cancel_tv, "取消");
        }else{
            UIUtil.setTextView(this, true, false, delete_tv, "删除");
            UIUtil.setTextView(this, true, true, cancel_tv, "取消");
        }
    }
    @Override
    public void onClick(View v) {
        // The back, date-row and submit views all share this activity as their click listener and
        // are told apart by view id.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.cetrif_date_ll:
                onClickDateLayout(cetrif_date_tv);
                break;
            case R.id.car_diver_date_ll:
                onClickDateLayout(diver_date_tv);
                break;
            case R.id.submit_tv:
                onClickSubmitBtn();
                break;
        }
    }
    /**
     * Opens a picker bounded to 2000-01-01 through 2045-01-01 and writes the chosen date into the
     * given TextView. Only dates strictly after the current moment are accepted.
     */
    private void onClickDateLayout(final TextView textview){
        //日期选择
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker returns "yyyy-MM-dd HH:mm", and only the date part is parsed, to
                // midnight. Picking today therefore gives 00:00 today, which is before now and is
                // refused with a toast. Picking tomorrow is accepted and written in grey.
                if( time != null) {
                    Calendar today = Calendar.getInstance();
                    String[] _time = time.split(" ");
                    SimpleDateFormat sdf = null;
                    Date date = null;
                    try {
                        sdf = new SimpleDateFormat("yyyy-MM-dd");
                        date = sdf.parse(_time[0]);
                        if (date.after(today.getTime())) {
                            UIUtil.setText(_time[0],"#666666", textview);
                        } else {
                            ToastUtil.show("不能设置此日期");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "2000-01-01 00:00", "2045-01-01 00:00");

        // The picker opens on the current time from Util.getCurrentTime.
        timeSelector.show(Util.getCurrentTime());
    }
    /**
     * Validates in a fixed order and stops at the first problem with a toast: network, ID number,
     * ID expiry date, ID photo, licence expiry date, licence photo, purchase or tax photo. So only
     * one missing item is reported per tap.
     */
    private void onClickSubmitBtn(){
        if(!NetUtil.isNetworkActive(this)){
            ToastUtil.show("网络未连接");
            return;
        }
        String car_certrif_no = cetrif_number_et.getText().toString().trim();
        if(TextUtil.isEmpty(car_certrif_no)){
            ToastUtil.show("请输入所属人证件号码");
            return;
        }
        String cetrif_date = cetrif_date_tv.getText().toString();
        if(TextUtil.isEmpty(cetrif_date)){
            ToastUtil.show("请选择所属人证件有效期");
            return;
        }
        // Each photo section is checked through Util.isSelect with a count of 1 before submitting.
        if(!Util.isSelect(certrif_datas, 1)){
            ToastUtil.show("车辆所属人证件照，请补传");
            return;
        }
        String diver_date = diver_date_tv.getText().toString();
        if(TextUtil.isEmpty(diver_date)){
            ToastUtil.show("请选择所属人行驶证截止日期");
            return;
        }
        if(!Util.isSelect(travel_license_datas, 1)){
            ToastUtil.show("车辆所属人行驶证，请补传");
            return;
        }
        if(!Util.isSelect(road_tax_datas, 1)){
            ToastUtil.show("购车证明或路税单据，请补传");
            return;
        }
        // Only after every check passes are the trimmed ID number and both date texts written into
        // carListInfo. The image fields are filled later, in doUploadCarData.
        carListInfo.setCar_pserson_no(car_certrif_no);
        carListInfo.setCar_person_effective_date(cetrif_date);
        carListInfo.setCar_license_effective_date(diver_date);
        doUploadCarData();
    }

    /**
     * The network is checked again because this method does the upload on its own. The order below
     * matters: setUploadCarListInfo writes the three document image fields that addUploadImageList
     * then reads. The first COMPRESS_PHOTO message starts the Handler chain, which ends in
     * uploadCarData.
     */
    private void doUploadCarData(){
        if(!NetUtil.isNetworkActive(this)){
            ToastUtil.show("网络未连接");
            return;
        }
        myLoadingDialog.showLoadingDialog("提交中...请稍候", false);
        setUploadCarListInfo();
        addUploadImageList();
        handler.sendEmptyMessage(COMPRESS_PHOTO);
    }
    /**
     * 设置要上传车辆信息
     */
    private void setUploadCarListInfo(){
        // Each section contributes only its first item, since every add path here asks for one
        // image. The size checks guard against a list that was emptied.
        if(certrif_datas.size() >= 1){
            carListInfo.setCar_person_img(setCarImage(certrif_datas.get(0).getImageUrl(), certrif_datas.get(0).getSourcePath()));
        }
        if(travel_license_datas.size() >= 1){
            carListInfo.setCar_license_img(setCarImage(travel_license_datas.get(0).getImageUrl(), travel_license_datas.get(0).getSourcePath()));
        }
        if(road_tax_datas.size() >= 1){
            carListInfo.setCar_tax_img(setCarImage(road_tax_datas.get(0).getImageUrl(), road_tax_datas.get(0).getSourcePath()));
        }
    }
    /**
     * Runs on a new thread. The bitmap is decoded through a MediaStore content Uri and compressed
     * with the limits 300 * 1024 = 307200 and 1080. It is saved as info3_compress_<millis>.jpg in
     * the upload directory. If any step throws, the slot gets an empty entry and the chain moves
     * on.
     */
    public void startCompress(final File file, final String saveImagePath, final int msgWhat) {
        // Decoding and compressing run off the UI thread. The result is reported back only through
        // the handler message, so the activity's views are never touched from here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uploadFileDir = GuideApplication.getUploadImageSDcardPath();
                    FileUtils.createOrExistsDir(uploadFileDir);
                    Uri uri = Util.getImageContentUri(AddCarTwoSteplActivity.this, file.getAbsoluteFile());
                    final File saveFile = new File(new File(uploadFileDir), "info3_compress_" + System.currentTimeMillis() + ".jpg");
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath(), 300 * 1024, 1080);
                    // The output path is recorded before the message is sent, so the next handler
                    // step sees this slot already filled.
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

    /**
     * Releases the decoded bitmap's pixels once the compressed copy is written, then asks the VM
     * for a collection. Null or already recycled bitmaps are skipped.
     */
    private void bitmapRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }
    /**
     * Rebuilds the nine upload slots from scratch and clears earlier compression results, so a
     * second submit does not append to the first. The order is six car images, then owner ID,
     * licence and tax image. It must match the indices 0 to 8 that uploadCarData reads from
     * photoList.
     */
    private void addUploadImageList(){
        uploadImageList.clear();
        photoList.clear();
        uploadImageList.add(carListInfo.getCar_img1() == null ? "" : carListInfo.getCar_img1());
        uploadImageList.add(carListInfo.getCar_img2() == null ? "" : carListInfo.getCar_img2());
        uploadImageList.add(carListInfo.getCar_img3() == null ? "" : carListInfo.getCar_img3());
        uploadImageList.add(carListInfo.getCar_img4() == null ? "" : carListInfo.getCar_img4());
        uploadImageList.add(carListInfo.getCar_img5() == null ? "" : carListInfo.getCar_img5());
        uploadImageList.add(carListInfo.getCar_img6() == null ? "" : carListInfo.getCar_img6());
        uploadImageList.add(carListInfo.getCar_person_img() == null ? "" : carListInfo.getCar_person_img());
        uploadImageList.add(carListInfo.getCar_license_img() == null ? "" : carListInfo.getCar_license_img());
        uploadImageList.add(carListInfo.getCar_tax_img() == null ? "" : carListInfo.getCar_tax_img());
    }
    /**
     * Sends one multipart POST to the upload endpoint with a 15000/60000 timeout pair. It runs
     * only after the compression chain has put nine entries into photoList.
     */
    private void uploadCarData(){
        HttpRequest httpRequest = new HttpRequest("https://guide.travel-app.example/system/_guidefileupload.do",
                new HCallback<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                  }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            String resultcode = new JSONObject(response).getString("resultcode");
                            myLoadingDialog.dismiss();
                            if("0".equals(resultcode)){
                                FileUtils.deleteFiles(photoList);
                                CarListActivity.startActivity(AddCarTwoSteplActivity.this);
                            }else{
                                DLog.e(TAG + "--upload--提交资料失败:"+response);
                                myLoadingDialog.dismiss();
                                ToastUtil.show("提交失败");
                            }
                        } catch (Exception e) {
                            DLog.e(TAG + "--upload--提交资料失败:"+e.getMessage());
                            myLoadingDialog.dismiss();
                            ToastUtil.show("提交失败");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        DLog.e(TAG + "--upload--提交资料失败:"+msg);
                        myLoadingDialog.dismiss();
                        ToastUtil.show("提交失败，请重新提交");
                    }
                }, "POST");
        httpRequest.setTimeout(15000, 60000);

        httpRequest.addPart("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addPart("type", "7");
        // enterType "0" sends "0" as link_key, and any other value sends the link key already
        // stored on carListInfo.
        if("0".equals(enterType)){
            httpRequest.addPart("link_key", "0");
        }else{
            httpRequest.addPart("link_key", carListInfo.getLink_key());
        }
        httpRequest.addPart("car_status", "1");
        // These car fields come from carListInfo as received through the intent. This screen only
        // set the person number and the two dates.
        httpRequest.addPart("car_luggage", carListInfo.getCar_luggage());
        httpRequest.addPart("car_brand", carListInfo.getCar_brand());
        httpRequest.addPart("car_model", carListInfo.getCar_model());
        httpRequest.addPart("car_seats", carListInfo.getCar_seats());
        httpRequest.addPart("car_no", carListInfo.getCar_no());
        httpRequest.addPart("car_factory_date", carListInfo.getCar_factory_date());
        httpRequest.addPart("car_type", carListInfo.getCar_type());
        httpRequest.addPart("car_license_effective_date", carListInfo.getCar_license_effective_date());
        httpRequest.addPart("car_person_no", carListInfo.getCar_person_no());
        httpRequest.addPart("car_person_effective_date", carListInfo.getCar_person_effective_date());
        // Each slot becomes a text part, a file part or nothing, depending on its processed path.
        // See addParams.
        addParams(photoList.get(0), "car_img1", httpRequest);
        addParams(photoList.get(1), "car_img2", httpRequest);
        addParams(photoList.get(2), "car_img3", httpRequest);
        addParams(photoList.get(3), "car_img4", httpRequest);
        addParams(photoList.get(4), "car_img5", httpRequest);
        addParams(photoList.get(5), "car_img6", httpRequest);
        addParams(photoList.get(6), "car_person_img", httpRequest);
        addParams(photoList.get(7), "car_license_img", httpRequest);
        addParams(photoList.get(8), "car_tax_img", httpRequest);
        httpRequest.uploadMultiparEntity();
    }
    /**
     * Wires every interactive view. The three photo sections get the same set of handlers: grid
     * tap, edit, cancel, delete and add. Each set is bound to that section's own list, adapter,
     * views and request code.
     */
    private void setListener() {
        //返回
        back.setOnClickListener(this);
        //提交按钮
        submit_tv.setOnClickListener(this);
        //证件有效期
        cetrif_date_ll.setOnClickListener(this);
        cetrif_number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                //当文字长度大于0修改颜色和位置
                if(s.length() > 0){
                    cetrif_number_et.setTextColor(Color.parseColor("#666666"));
                    cetrif_number_et.setGravity(Gravity.RIGHT);
                }else {
                    cetrif_number_et.setGravity(Gravity.LEFT);
                }
            }
        });
        certrif_gridview.setOnItemClickListener(this);
        certrif_retry_upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit enters selection mode for this section through UIUtil.onClickEdit.
                UIUtil.onClickEdit(AddCarTwoSteplActivity.this, certrif_datas, certrif_retry_upload_btn,certrif_cancel_tv, certrif_delete_tv);
            }
        });
        certrif_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.onClickCancel(AddCarTwoSteplActivity.this, certrif_datas, certrif_retry_upload_btn,certrif_cancel_tv, certrif_delete_tv);
                // The adapter is notified here because UIUtil.onClickCancel changes item state in
                // the list it shares with the grid.
                certrif_Adapter.notifyDataSetChanged();
            }
        });
        certrif_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticked list is cleared first, so it holds no item that UIUtil.onClickDelete
                // removes. That call receives the section views, the sample drawables and a size
                // of 1.
                certrif_select_datas.clear();
                UIUtil.onClickDelete(AddCarTwoSteplActivity.this, certrif_datas, certrif_add_view , certrif_retry_upload_btn ,certrif_cancel_tv, certrif_delete_tv, certrif_title_tx, certrifs, 1,certrif_Adapter);
                certrif_Adapter.notifyDataSetChanged();

            }
        });
        certrif_add_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add view asks for a single photo under this section's request code.
                onclickAddPhoto(1, certrif_datas, CERTRIF_TAKE_PICTURE);
            }
        });

        //行驶证
        travel_license_gridview.setOnItemClickListener(this);
        //修改
        travel_license_retry_upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.onClickEdit(AddCarTwoSteplActivity.this, travel_license_datas, travel_license_retry_upload_btn,travel_license_cancel_tv, travel_license_delete_tv);
            }
        });
        //取消
        travel_license_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.onClickCancel(AddCarTwoSteplActivity.this, travel_license_datas, travel_license_retry_upload_btn,travel_license_cancel_tv, travel_license_delete_tv);
                travel_license_Adapter.notifyDataSetChanged();
            }
        });
        //删除
        travel_license_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                travel_license_select_datas.clear();
                UIUtil.onClickDelete(AddCarTwoSteplActivity.this, travel_license_datas, travel_license_add_view , travel_license_retry_upload_btn ,travel_license_cancel_tv, travel_license_delete_tv, travel_license_title_tx, travel_licenses, 1,travel_license_Adapter);
                travel_license_Adapter.notifyDataSetChanged();

            }
        });
        //添加
        travel_license_add_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickAddPhoto(1, travel_license_datas, TRAVEL_LICENSE_TAKE_PICTURE);
            }
        });

        //票据
        road_tax_gridview.setOnItemClickListener(this);
        //修改
        road_tax_retry_upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.onClickEdit(AddCarTwoSteplActivity.this, road_tax_datas, road_tax_retry_upload_btn,road_tax_cancel_tv, road_tax_delete_tv);
            }
        });
        //取消
        road_tax_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.onClickCancel(AddCarTwoSteplActivity.this, road_tax_datas, road_tax_retry_upload_btn,road_tax_cancel_tv, road_tax_delete_tv);
                road_tax_Adapter.notifyDataSetChanged();
            }
        });
        //删除
        road_tax_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                road_tax_select_datas.clear();
                UIUtil.onClickDelete(AddCarTwoSteplActivity.this, road_tax_datas, road_tax_add_view , road_tax_retry_upload_btn ,road_tax_cancel_tv, road_tax_delete_tv, road_tax_title_tx, road_taxs, 1,road_tax_Adapter);
                road_tax_Adapter.notifyDataSetChanged();
            }
        });
        //添加
        road_tax_add_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickAddPhoto(1, road_tax_datas, ROAD_TAX_TAKE_PICTURE);
            }
        });
    }
    /**
     * Runs only when enterType is "1", to refill the form from carListInfo. The text fields go
     * through UIUtil.setTextView with the record's flag.
     */
    private void setView(){
        if("1".equals(enterType)){
            //信息
            UIUtil.setTextView(carListInfo.getCar_person_no(), cetrif_number_et, "8", carListInfo.getFlag());
            UIUtil.setTextView(carListInfo.getCar_person_effective_date(), cetrif_date_tv, "9", carListInfo.getFlag());
            UIUtil.setTextView(carListInfo.getCar_license_effective_date(), diver_date_tv, "10", carListInfo.getFlag());
            //图片
            certrif_datas.clear();
            addDataList(carListInfo.getCar_person_img(), certrif_datas);
            setAddView(certrif_datas, certrifs, 1, certrif_add_view, certrif_retry_upload_btn, certrif_title_tx, certrif_gridview, certrif_Adapter);
            travel_license_datas.clear();
            addDataList(carListInfo.getCar_license_img(), travel_license_datas);
            setAddView(travel_license_datas, travel_licenses ,1, travel_license_add_view, travel_license_retry_upload_btn, travel_license_title_tx, travel_license_gridview, travel_license_Adapter);
            road_tax_datas.clear();
            addDataList(carListInfo.getCar_tax_img(), road_tax_datas);
            setAddView(road_tax_datas, road_taxs ,1, road_tax_add_view, road_tax_retry_upload_btn, road_tax_title_tx, road_tax_gridview, road_tax_Adapter);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The three grids share this listener, so the parent's id picks the section.
        int viewId = parent.getId();
        switch (viewId){
            case R.id.certrif_gridview:
                // A position equal to the list size, one past the last item, asks the picker for
                // up to 6 images, unlike the add view's 1. Otherwise the tap zooms when the edit
                // button or add view is on screen, and toggles selection when neither is, which is
                // selection mode.
                if (position == getIdDataSize(certrif_datas)) {
                    onclickAddPhoto(6, certrif_datas, CERTRIF_TAKE_PICTURE);
                } else {
                    if (certrif_retry_upload_btn.isShown() || certrif_add_view.isShown()){
                        startImageZoomActivity(certrif_datas, certrifs_max,position);
                    }else {
                        onClickSelectTag(certrif_datas, position, certrif_Adapter, certrif_select_datas,certrif_retry_upload_btn, certrif_cancel_tv, certrif_delete_tv);
                    }
                }
                break;
            case R.id.travel_license_gridview:
                if (position == getIdDataSize(travel_license_datas)) {
                    onclickAddPhoto(6, travel_license_datas, TRAVEL_LICENSE_TAKE_PICTURE);
                } else {
                    if (travel_license_retry_upload_btn.isShown() || travel_license_add_view.isShown()){
                        startImageZoomActivity(travel_license_datas, travel_licenses_max,position);
                    }else {
                        onClickSelectTag(travel_license_datas, position, travel_license_Adapter, travel_license_select_datas,travel_license_retry_upload_btn, travel_license_cancel_tv, travel_license_delete_tv);
                    }
                }
                break;
            case R.id.road_tax_gridview:
                if (position == getIdDataSize(road_tax_datas)) {
                    onclickAddPhoto(6, road_tax_datas, ROAD_TAX_TAKE_PICTURE);
                } else {
                    if (road_tax_retry_upload_btn.isShown() || road_tax_add_view.isShown()){
                        startImageZoomActivity(road_tax_datas, road_taxs_max,position);
                    }else {
                        onClickSelectTag(road_tax_datas, position, road_tax_Adapter, road_tax_select_datas,road_tax_retry_upload_btn, road_tax_cancel_tv, road_tax_delete_tv);
                    }
                }
                break;
        }

    }
    private int getIdDataSize(List<ImageItem> datas) {
        // A null list counts as 0, so only position 0 would match the add check.
        return datas == null ? 0 : datas.size();
    }
    /**
     * 根据图片的地址区分，添加到参数中
     */
    private void addParams(String parmar,String key,HttpRequest httpRequest){
        // Picks how each processed slot is sent. "empty" is sent as that literal text, and a path
        // containing "http:" is sent as text. "" adds no part. Any other value is sent as a file
        // part only if the file exists, and is skipped otherwise.
        if("".equals(parmar) || parmar.contains("http:") || "empty".equals(parmar)){
            //网络图片、空信息图片、空图片
            if("empty".equals(parmar)){
                httpRequest.addPart(key, "empty");
            }else if(parmar.contains("http:")){
                httpRequest.addPart(key, parmar);
            }
        }else{
            File file =new File(parmar);
            if (file.exists()){
                httpRequest.addPart(key, new File(parmar));
            }
        }
    }
    /**
     * 添加的图片处理
     */
    private void addDataList(String imageUrl, List<ImageItem> datas) {
        // Empty input adds nothing, which leaves the list empty for setAddView to fill with a
        // placeholder. A value containing "http:" is kept as a remote imageUrl, and anything else
        // is treated as a local sourcePath.
        if (!TextUtil.isEmpty(imageUrl) ) {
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

    /**
     * 设置图片，本地图片优先
     */
    private String setCarImage(String imageUrl, String sourcePath){
        String image_uri = "";
        if(!TextUtil.isEmpty(sourcePath) && !"".equals(sourcePath)){
            image_uri = sourcePath;
        }else if(!TextUtil.isEmpty(imageUrl)){
            if(imageUrl.contains("http:")){
                image_uri = imageUrl;
            }
        }
        return image_uri;
    }
    /**
     * 获取可选图片数量
     */
    private int getAvailableSize(int max_size, List<ImageItem> datas) {
        // Never returns a negative value. For example, 6 minus 8 items clamps to 0.
        int availSize = max_size - datas.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    /**
     * 启动图片展示界面
     */
    private void startImageZoomActivity(List<ImageItem> datas, int[] maxIds, int current_position) {
        // The zoom screen gets the tapped index plus a JSON string built from the list and the
        // section's large sample drawables.
        Intent intent = new Intent(this, ImageZoomActivity.class);
        intent.putExtra("current_img_position", current_position);
        String json = ObjectToJsonUtil.toJson(datas, maxIds);
        intent.putExtra("current_data_list", json);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only RESULT_OK is handled. A list still holding its placeholder, as judged by
        // PhotoViewUtil.isInitImage, is cleared first so the sample image does not sit beside the
        // picked photos. The selected paths are then appended and the section switches to its
        // uploaded state.
        List<String> carImagePath;
        switch (requestCode) {
            case CERTRIF_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    if(PhotoViewUtil.isInitImage(certrif_datas)){
                        certrif_datas.clear();
                    }
                    carImagePath = data.getStringArrayListExtra("select_result");
                    PhotoViewUtil.addImage(carImagePath, certrif_datas);
                    refreshAddPhotoView(certrif_datas, certrif_retry_upload_btn, certrif_cancel_tv, certrif_delete_tv, certrif_add_view, certrif_Adapter, certrif_title_tx);
                }
                break;
            case TRAVEL_LICENSE_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    if(PhotoViewUtil.isInitImage(travel_license_datas)){
                        travel_license_datas.clear();
                    }
                    carImagePath = data.getStringArrayListExtra("select_result");
                    PhotoViewUtil.addImage(carImagePath, travel_license_datas);
                    refreshAddPhotoView(travel_license_datas, travel_license_retry_upload_btn, travel_license_cancel_tv, travel_license_delete_tv, travel_license_add_view, travel_license_Adapter, travel_license_title_tx);
                }
                break;
            case ROAD_TAX_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    if(PhotoViewUtil.isInitImage(road_tax_datas)){
                        road_tax_datas.clear();
                    }
                    carImagePath = data.getStringArrayListExtra("select_result");
                    PhotoViewUtil.addImage(carImagePath, road_tax_datas);
                    refreshAddPhotoView(road_tax_datas, road_tax_retry_upload_btn, road_tax_cancel_tv, road_tax_delete_tv, road_tax_add_view, road_tax_Adapter, road_tax_title_tx);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 多选模式
     */
    private void setShowDelete(List<ImageItem> datas, boolean isshow) {
        // Hides the delete badge state on every item and clears every selection flag, so a
        // refreshed grid starts with nothing ticked.
        for (ImageItem imageItem : datas) {
            imageItem.setShowDelete(isshow);
            imageItem.setSelected(false);
        }
    }
    @Override
    public void handle(String time) {
        // Accepts only dates on or before now and writes them into the owner-ID date row.
        // onClickDateLayout registers its own anonymous handler with the opposite rule, not this
        // one.
        if( time != null){
            Calendar today = Calendar.getInstance();
            String[] _time = time.split(" ");
            SimpleDateFormat sdf = null;
            Date date =null;
            try {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                date = sdf.parse(_time[0]);
                if(date.after(today.getTime())){
                    ToastUtil.show("不能设置此日期");
                }else{
                    UIUtil.setText(_time[0],"#666666", cetrif_date_tv);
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
        // Reports page start and end to MobUtils under TAG, paired across onResume and onPause.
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
     * 图片添加和控制的view,处理方式
     */
    private void setAddView(List<ImageItem> datas, int[] ids, int max_size, View add_view, TextView retry_upload_btn,
                            TextView title_tv, GridView gridview, ImagePublishAdapter adapter){
        // An empty list gets its placeholder back, with the add view shown and the edit button
        // hidden. A list with content switches to the uploaded layout. The adapter is notified
        // either way because the list may have changed.
        if(datas.size() == 0){
            initGridViewDatas(ids, datas, max_size);
            add_view.setVisibility(View.VISIBLE);
            retry_upload_btn.setVisibility(View.GONE);
            setTitleAndGridview(title_tv, gridview, true);
            title_tv.setText("参照样式");
        }else{
            setAddViewAndEditTextView(datas, add_view, retry_upload_btn, title_tv, gridview);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides a section's title and grid together.
     */
    private void setTitleAndGridview(TextView title_tx, GridView commonGridView, boolean isshow){
        if(isshow){
            title_tx.setVisibility(View.VISIBLE);
            commonGridView.setVisibility(View.VISIBLE);
        }else{
            title_tx.setVisibility(View.GONE);
            commonGridView.setVisibility(View.GONE);
        }
    }

    private void setAddViewAndEditTextView(List<ImageItem> datas, View add_view, TextView edit_tv, TextView title_tv, GridView commonGridView){
        // Hides the add view and shows the edit button with the "已上传" title. An empty list leaves
        // every view as it was.
        if(datas.size() > 0){
            add_view.setVisibility(View.GONE);
            edit_tv.setVisibility(View.VISIBLE);
            setTitleAndGridview(title_tv, commonGridView, true);
            title_tv.setText("已上传");
        }
    }
    private void refreshAddPhotoView(List<ImageItem> datas, TextView retry_upload_btn, TextView cancel_tv, TextView delete_tv, View add_view, ImagePublishAdapter adapter, TextView title_tv){
        // Called after the picker returns. It shows the edit button, resets both label states,
        // clears delete and selection flags on every item and hides the add view. An empty list
        // changes nothing.
        if(datas.size() > 0){
            retry_upload_btn.setVisibility(View.VISIBLE);
            UIUtil.setTextView(this, false, true, cancel_tv, "取消");
            UIUtil.setTextView(this, false, false, delete_tv, "删除");
            setShowDelete(datas, false);
            add_view.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            title_tv.setText("已上传");
        }
    }

    /**
     * Activity 跳转界面
     */
    protected static void startActivity(Activity from, Class<?> to, Intent intent, int requestCode ,boolean hasResult) {
        // hasResult decides whether ActivityUtils starts the target for a result under requestCode
        // or as a plain start.
        if (hasResult) {
            ActivityUtils.startActivityForResult(from, to, intent, requestCode);
        } else {
            ActivityUtils.startActivity(from, to, intent);
        }
    }
    public static void start(Context context, CarListInfo carListInfo, String enterType) {
        // The extras are read back in onCreate under the same keys. enterType "1" refills the form
        // from the record, and "0" makes the upload send link_key "0".
        Intent intent = new Intent(context, AddCarTwoSteplActivity.class);
        intent.putExtra("carListInfo", carListInfo);
        intent.putExtra("enterType", enterType);
        context.startActivity(intent);
    }
}
