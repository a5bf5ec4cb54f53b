/*
 * Lets a driver view or replace the vehicle-owner travel license photo and its expiry date for a
 * CarListInfo passed in by the caller, then submits both to the server as a multipart POST.
 * onCreate reads the intent extras, binds the views, seeds the grid with a placeholder image,
 * wires the listeners and finally fills the screen from the CarListInfo. Submitting runs a chain
 * on the main-thread Handler: COMPRESS_PHOTO walks uploadImageList by the shared position index,
 * compressing local files on a worker thread and appending one entry to photoList per step, then
 * UPLOAD_PHOTO sends the form. A "0" resultcode returns the updated CarListInfo to the caller with
 * RESULT_OK and finishes the screen.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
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
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.FileUtils;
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
 * 功能描述：修改车辆所属人行驶证界面
 */
public class EditTravelLicenseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Prefix for the DLog messages written by the upload callbacks.
     */
    private String TAG = EditTravelLicenseActivity.class.getSimpleName();
    /**
     * 选择车辆图片的requestCode
     */
    private final static int TRAVEL_LICENSE_TAKE_PICTURE = 2127616;

    /**
     * Handler message that starts the multipart upload once every entry of uploadImageList has a
     * matching entry in photoList.
     */
    private static final int UPLOAD_PHOTO = 11000;

    /**
     * Handler message that processes the next uploadImageList entry; it is sent again after each
     * step until position reaches the list size.
     */
    private static final int COMPRESS_PHOTO = 11001;
    /**
     * 请求码
     */
    public static final int requestcode = 0x1112;
    /**
     * 标题栏按钮
     */
    private ImageView back;
    private TextView submit_tv;
    private TextView car_date_back;
    private TextView diver_date_tv;

    /**
     * Date row. Its click listener is attached only when the screen is editable, so in read-only
     * mode the expiry date cannot be changed.
     */
    private RelativeLayout car_diver_date_ll;

    /**
     * Add-photo panel, visible while no real image is present; tapping it opens the image picker
     * with a limit of one.
     */
    private View travel_license_add_view;
    /**
     * 行驶证GridView
     */
    private GridView travel_license_gridview;

    /**
     * 行驶证GridView Adapter
     */
    private ImagePublishAdapter travel_license_Adapter;

    /**
     * 行驶证
     */
    private View travel_license_layout;
    /**
     * Shown once an image exists; pressing it enters edit mode through UIUtil.onClickEdit. Its
     * visibility also decides whether a grid tap zooms or toggles selection.
     */
    private TextView travel_license_retry_upload_btn;
    private TextView travel_license_cancel_tv;
    private TextView travel_license_delete_tv;
    private TextView travel_license_title_tx;
    private TextView travel_license_content_tv;

    /**
     * 图片数据集合
     */
    public List<ImageItem> travel_license_datas = new ArrayList<ImageItem>();
    /**
     * 选中的集合
     */
    public List<ImageItem> travel_license_select_datas = new ArrayList<ImageItem>();

    /**
     * The record being edited. It must be present in the intent because setView reads it without a
     * null check, and submit writes the chosen date and image back into it before it is returned.
     */
    private CarListInfo carListInfo;

    /**
     * One-element drawable arrays for the placeholder: the small one fills the grid, the large one
     * is handed to the zoom screen.
     */
    private int [] travel_licenses = {R.mipmap.travel_lisence_min};
    private int [] travel_licenses_max = {R.mipmap.travel_lisence_max};

    private MyLoadingDialog myLoadingDialog;

    /** 是否显示提交按钮 */
    private boolean isReadOnly = false;

    /** 图片上传集合 */
    private List<String> uploadImageList = new ArrayList<>();
    /** 压缩后待上传的图片路径集合 */
    private List<String> photoList = new ArrayList<>();
    /** 上传图片集合位置 */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_travel_license);
        StatusBarUtils.with(this).setColor(Color.parseColor("#DCDCDC")).init();
        myLoadingDialog = new MyLoadingDialog(this);
        // The extra named "isShowSubmitBtn" is stored as isReadOnly; when it is true setView hides
        // the submit and editing controls.
        isReadOnly = getIntent().getBooleanExtra("isShowSubmitBtn",false);
        carListInfo = ((CarListInfo)getIntent().getSerializableExtra("carListInfo"));
        // Views must be bound before initData and setListener use them, and setView runs last
        // because it replaces the placeholder data that initData created.
        initView();
        initData();
        setListener();
        setView();
    }
    /**
     * 初始化控件
     */
    private void initView() {
        // 标题栏
        back = (ImageView) findViewById(R.id.back);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        car_diver_date_ll = (RelativeLayout) findViewById(R.id.car_diver_date_ll);
        car_date_back = (TextView) findViewById(R.id.car_date_back);
        diver_date_tv = (TextView) findViewById(R.id.diver_date_tv);

        travel_license_add_view = findViewById(R.id.travel_license_add_view);
        travel_license_layout = (View) findViewById(R.id.travel_license_layout);
        travel_license_gridview = (GridView) findViewById(R.id.travel_license_gridview);
        travel_license_retry_upload_btn = (TextView) travel_license_layout.findViewById(R.id.retry_upload_btn);
        travel_license_cancel_tv = (TextView) travel_license_layout.findViewById(R.id.cancel_tv);
        travel_license_delete_tv = (TextView) travel_license_layout.findViewById(R.id.delete_tv);
        travel_license_title_tx = (TextView) findViewById(R.id.travel_license_title_tx);
        travel_license_content_tv = (TextView) travel_license_add_view.findViewById(R.id.content_tv);
        travel_license_content_tv.setText("请上传车辆所属人行驶证照片，便于资料审核");
    }
    /**
     * 初始化数据
     */
    private void initData() {
        // Seeds the list with one placeholder item holding the small drawable, so the grid has a
        // sample image before any real photo is loaded.
        initGridViewDatas(travel_licenses,travel_license_datas,1);
        travel_license_add_view.setVisibility(View.VISIBLE);
        travel_license_retry_upload_btn.setVisibility(View.GONE);
        // 设置底部按钮
        UIUtil.setTextView(HttpRequests.context, false, true, travel_license_cancel_tv, "取消");
        UIUtil.setTextView(HttpRequests.context, false, false, travel_license_delete_tv, "删除");

        travel_license_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        travel_license_Adapter = new ImagePublishAdapter(this,  travel_license_datas, 1,null);
        travel_license_gridview.setAdapter(travel_license_Adapter);
    }
    /**
     * 为控件设置监听
     */
    private void setListener() {
        // 设置GridView点击事件
        travel_license_gridview.setOnItemClickListener(EditTravelLicenseActivity.this);
        travel_license_retry_upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.onClickEdit(EditTravelLicenseActivity.this,travel_license_datas,travel_license_retry_upload_btn,travel_license_cancel_tv,travel_license_delete_tv);;
            }
        }) ;
        travel_license_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UIUtil.onClickCancel leaves edit mode; the grid is then redrawn so changes to
                // the shared image list become visible.
                UIUtil.onClickCancel(EditTravelLicenseActivity.this,travel_license_datas,travel_license_retry_upload_btn,travel_license_cancel_tv,travel_license_delete_tv);;
                travel_license_Adapter.notifyDataSetChanged();
            }
        });
        travel_license_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local selection list is emptied before UIUtil.onClickDelete updates the
                // image list and the buttons, so no removed item stays referenced as selected.
                travel_license_select_datas.clear();
                UIUtil.onClickDelete(EditTravelLicenseActivity.this,travel_license_datas,travel_license_add_view,travel_license_retry_upload_btn,travel_license_cancel_tv,travel_license_delete_tv,travel_license_title_tx,travel_licenses,1,travel_license_Adapter);
                travel_license_Adapter.notifyDataSetChanged();
            }
        });
        // 添加照片
        travel_license_add_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 最大张数、图片集合、请求码
                onclickAddPhoto(1, travel_license_datas, TRAVEL_LICENSE_TAKE_PICTURE);
            }
        });

        back.setOnClickListener(this);
        submit_tv.setOnClickListener(this);

    }

    /**
     * 设置界面值
     */
    private void setView() {
        // The stored expiry date is written into the text only when non-empty; otherwise the
        // layout's default text stays.
        String car_license_effective_date = carListInfo.getCar_license_effective_date();
        if (!TextUtil.isEmpty(car_license_effective_date)){
            UIUtil.setText(car_license_effective_date,"#666666",diver_date_tv);
        }
        // Drops the placeholder added by initData. If the record has no image, the list stays
        // empty and PhotoViewUtil.setAddView decides which views to show.
        travel_license_datas.clear();
        // 车辆所属人行驶证
        addDataList(carListInfo.getCar_license_img(),travel_license_datas);
        PhotoViewUtil.setAddView(travel_license_datas,travel_licenses,1,travel_license_add_view,travel_license_retry_upload_btn,
                travel_license_title_tx,travel_license_gridview,travel_license_Adapter);
        // isReadOnly 为 true 时隐藏提交和编辑入口，仅供查看
        if (isReadOnly){
            submit_tv.setVisibility(View.INVISIBLE);
            travel_license_retry_upload_btn.setVisibility(View.INVISIBLE);
            car_date_back.setVisibility(View.INVISIBLE);
            // With the back arrow hidden, a 10dp right margin keeps the date text away from the
            // row edge.
            Util.setMargins(diver_date_tv,0,0,Util.dipToPixel(10),0);
        }
        else{
            submit_tv.setVisibility(View.VISIBLE);
            // Only an editable screen gets a click listener on the date row.
            car_diver_date_ll.setOnClickListener(this);
        }
    }

    /**
     * 初始化网络数据
     * @param imageUrl
     * @param datas
     */
    private void addDataList(String imageUrl , List<ImageItem> datas){
        // An empty value adds nothing. A string containing "http:" is stored as a remote URL;
        // anything else is treated as a local file path, so "/sdcard/a.jpg" goes into sourcePath
        // with an empty imageUrl.
        if (!TextUtil.isEmpty(imageUrl)){
            ImageItem imageItem = new ImageItem();
            if (imageUrl.contains("http:")){
                imageItem.setImageUrl(imageUrl);
                imageItem.setSourcePath("");
            }else{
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
    public void onClick(View v) {
        // Only these three ids are handled; the date row reaches this method only when setView
        // attached the listener.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.car_diver_date_ll:
                onClickDiverDateLayout();
                break;
            case R.id.submit_tv:
                onClickSubmitBtn();
                break;
        }
    }

    /**
     * 点击车辆有效期时间布局
     */
    private void onClickDiverDateLayout() {
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The selector returns "date time" and only the text before the first space is
                // parsed. For "2030-05-01 08:00" the row shows "2030-05-01" if that midnight is
                // later than now; since the parsed value is midnight, today's own date is always
                // rejected with a toast.
                if (time != null){
                    Calendar today = Calendar.getInstance();
                    String[] str = time.split(" ");
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = simpleDateFormat.parse(str[0]);
                        if (date.after(today.getTime())){
                            UIUtil.setText(str[0],"#666666",diver_date_tv);
                        }
                        else{
                            ToastUtil.show("不能设置此日期");
                        }
                    }
                    catch (ParseException e) {
                        // Text that cannot be parsed leaves the shown date unchanged and shows no
                        // message.
                        e.printStackTrace();
                    }
                }
            }
        }, "2000-01-01 00:00", "2045-01-01 00:00");
        // The selector is limited to 2000-01-01 through 2045-01-01 and opens at the current time.
        timeSelector.show(Util.getCurrentTime());
    }

    /**
     * 点击提交按钮
     */
    private void onClickSubmitBtn() {
        // Checks run in order: network, then a chosen date, then an image via Util.isSelect; the
        // first failing check shows a toast and nothing is sent.
        if (!NetUtil.isNetworkActive(this)){
            ToastUtil.show("网络未连接");
        }
        else{
            String car_license_effective_date = diver_date_tv.getText().toString();
            if (TextUtil.isEmpty(car_license_effective_date)){
                ToastUtil.show("请选择车辆有效期截止日期");
            }
            else if (!Util.isSelect(travel_license_datas,1)){
                ToastUtil.show("车辆所属人行驶证照，请补传");
            }
            else{
                // Order matters here: the date and the image are written into carListInfo before
                // addUploadImageList reads car_license_img, and both lists are filled before the
                // first COMPRESS_PHOTO message starts the chain.
                carListInfo.setCar_license_effective_date(car_license_effective_date);
                myLoadingDialog.showLoadingDialog("提交中...请稍候",false);
                setUploadCarListInfo();
                addUploadImageList();
                handler.sendEmptyMessage(COMPRESS_PHOTO);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        switch (viewId) {
            // 车辆所属人行驶证
            case R.id.travel_license_gridview:
                // The cell whose index equals the item count is one past the last image; tapping
                // it opens the picker with a limit of 6.
                if (position == getIdDataSize(travel_license_datas)) {
                    onclickAddPhoto(6, travel_license_datas, TRAVEL_LICENSE_TAKE_PICTURE);
                } else {
                    // When the retry button or add panel is visible the screen is not in edit
                    // mode, so a tap opens the zoom view; in edit mode an editable screen toggles
                    // selection and a read-only one zooms.
                    if (travel_license_retry_upload_btn.isShown() || travel_license_add_view.isShown()) {
                        startImageZoomActivity(travel_license_datas, travel_licenses_max, position);
                    } else {
                        if (submit_tv.isShown()){
                            onClickSelectTag(travel_license_datas, position, travel_license_Adapter, travel_license_select_datas, travel_license_retry_upload_btn, travel_license_cancel_tv, travel_license_delete_tv);
                        }else {
                            startImageZoomActivity(travel_license_datas, travel_licenses_max, position);
                        }
                    }
                }
                break;

        }
    }

    /**
     * 点击选中或者取消
     */
    private void onClickSelectTag(List<ImageItem> datas, int position, ImagePublishAdapter adapter,
                                  List<ImageItem> select_datas, TextView edit_tv, TextView cancel_tv,
                                  TextView delete_tv){
        // Keeps select_datas in step with the isSelected flag, so an item is in that list only
        // while it is selected.
        ImageItem item = datas.get(position);
        if (item.isSelected){
            item.isSelected = false;
            select_datas.remove(item);
        }else {
            item.isSelected = true;
            select_datas.add(item);
        }
        adapter.notifyDataSetChanged();
        // The two calls swap the last boolean argument between the delete and cancel buttons
        // depending on whether anything is selected.
        if (select_datas.size() > 0){
            UIUtil.setTextView(this,true,true,delete_tv,"删除");
            UIUtil.setTextView(this,true,false,cancel_tv,"取消");
        }else{
            UIUtil.setTextView(this,true,false,delete_tv,"删除");
            UIUtil.setTextView(this,true,true,cancel_tv,"取消");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case TRAVEL_LICENSE_TAKE_PICTURE:
                // A cancelled pick returns early, without calling super.
                if (resultCode == RESULT_OK){
                    // The placeholder is cleared first when PhotoViewUtil.isInitImage reports it,
                    // so picked photos replace it rather than follow it.
                    if (PhotoViewUtil.isInitImage(travel_license_datas)){
                        travel_license_datas.clear();
                    }
                    // "select_result" holds the file paths chosen in the picker.
                    List<String> carImagePath = data.getStringArrayListExtra("select_result");
                    PhotoViewUtil.addImage(carImagePath, travel_license_datas);
                    refreshAddPhotoView(travel_license_datas, travel_license_retry_upload_btn, travel_license_cancel_tv,
                            travel_license_delete_tv, travel_license_add_view, travel_license_Adapter, travel_license_title_tx);
                } else {
                    return;
                }
                break;
        }
        // Reached for successful picks and for any other request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private int getIdDataSize(List<ImageItem> datas){
        int size = 0;
        // A null list counts as zero items.
        if (datas == null){
            size = 0;
        }else{
            size = datas.size();
        }
        return size;
    }

    /**
     * 刷新数据
     * @param datas
     * @param retry_upload_btn
     * @param cancel_tv
     * @param delete_tv
     * @param add_view
     * @param adapter
     * @param title_tv
     */
    private void refreshAddPhotoView(List<ImageItem> datas, TextView retry_upload_btn, TextView cancel_tv, TextView delete_tv, View add_view, ImagePublishAdapter adapter, TextView title_tv) {
        // An empty list leaves all views unchanged.
        if (datas.size() > 0){
            retry_upload_btn.setVisibility(View.VISIBLE);
            UIUtil.setTextView(this, false, true, cancel_tv, "取消");
            UIUtil.setTextView(this, false, false, delete_tv, "删除");
            // Clears delete marks and selection flags so newly added images start unselected.
            setShowDelete(datas, false);
            add_view.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            title_tv.setText("已上传");
        }
    }

    /**
     * 设置是否显示删除标记，并取消选中
     * @param datas
     * @param isshow
     */
    private void setShowDelete(List<ImageItem> datas, boolean isshow){
        for (ImageItem imageItem : datas){
            imageItem.setShowDelete(isshow);
            imageItem.setSelected(false);
        }
    }

    /**
     * 设置上传车辆集合
     */
    private void setUploadCarListInfo() {
        // Only the first item is used; UIUtil.setCarImage combines its remote URL and local path
        // into the value stored as car_license_img.
        if (travel_license_datas.size() >= 1){
            carListInfo.setCar_license_img(UIUtil.setCarImage(travel_license_datas.get(0).getImageUrl(),travel_license_datas.get(0).getSourcePath()));
        }
    }

    /**
     * 添加到上传图片集合
     */
    private void addUploadImageList() {
        // Both lists are cleared so a second submit starts with matching lengths; a null image
        // becomes "", which the handler copies through and addParams leaves out of the request.
        uploadImageList.clear();
        photoList.clear();
        uploadImageList.add(carListInfo.getCar_license_img() == null ? "" : carListInfo.getCar_license_img());
    }

    /**
     * 压缩图片
     *
     * @param file
     * @param saveImagePath
     * @param msgWhat
     */
    public void startCompress(final File file, final String saveImagePath, final int msgWhat) {
        // Decoding and compressing a full bitmap runs on a worker thread. photoList is appended
        // before the message is sent, so the handler sees the new entry when it runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uploadFileDir = GuideApplication.getUploadImageSDcardPath();
                    FileUtils.createOrExistsDir(uploadFileDir);
                    Uri uri = Util.getImageContentUri(EditTravelLicenseActivity.this, file.getAbsoluteFile());
                    // Each output file gets a fresh name from the current millisecond inside the
                    // upload directory, which is created first if absent.
                    File saveFile = new File(new File(uploadFileDir), "info3_compress_" + System
                            .currentTimeMillis() + ".jpg");
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath(), 307200, 1080);//300k
                    photoList.add(saveFile.getAbsolutePath());
                    bitmapRecycle(bitmap);
                    handler.sendEmptyMessage(msgWhat);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure an empty string is added, so photoList still gets one entry
                    // per image and the chain goes on; addParams later skips that entry.
                    photoList.add("");
                    handler.sendEmptyMessage(msgWhat);
                }
            }
        }).start();
    }

    /**
     * 回收压缩用的图片
     * @param bitmap
     */
    private void bitmapRecycle(Bitmap bitmap){
        // The guard prevents recycling twice; System.gc only requests a collection.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        System.gc();
    }

    /**
     * 上传信息
     */
    private void uploadCarData() {
        HttpRequest httpRequest = new HttpRequest("https://guide.travel.example/system/_guidefileupload.do", new HCallback<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    String resultcode = data.getString("resultcode");
                    // The loading dialog is closed before the result code is checked.
                    myLoadingDialog.dismiss();
                    // Only "0" counts as success: the updated record is returned to the caller,
                    // the screen finishes, and UserAccountManager is asked to refresh its cached
                    // user info.
                    if ("0".equals(resultcode)){
                        setResult(true,carListInfo);
                        UserAccountManager.getInstance().updataUserInfOCache(true);
                    }
                    else{
                        DLog.e(TAG+"--upload--提交资料失败:"+response);
                        ToastUtil.show("提交失败");
                    }

                } catch (Exception e) {
                    DLog.e(TAG+"--upload--提交资料失败:"+e.getMessage());
                    ToastUtil.show("提交失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                DLog.e(TAG+"--upload--提交资料失败:"+msg);
                // A transport failure closes the dialog and asks the user to submit again; the
                // screen stays open with its data.
                myLoadingDialog.dismiss();
                ToastUtil.show("提交失败，请重新提交");
            }
        }, "POST");
        // Form fields come from the current user and carListInfo; the expiry date was written
        // there by onClickSubmitBtn.
        httpRequest.addPart("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addPart("type","7");
        httpRequest.addPart("link_key",carListInfo.getLink_key());
        httpRequest.addPart("car_status",carListInfo.getStatus());
        httpRequest.addPart("car_license_effective_date",carListInfo.getCar_license_effective_date());

        // photoList.get(0) is the processed form of car_license_img, since uploadImageList holds
        // exactly that one entry.
        addParams(photoList.get(0),"car_license_img",httpRequest);
        httpRequest.uploadMultiparEntity();
    }

    /**
     * 添加图片路径参数
     * @param parmar
     * @param key
     * @param httpRequest
     */
    private void addParams(String parmar,String key,HttpRequest httpRequest){
        // Decides how a value is sent: "" adds no part, "empty" and strings containing "http:" are
        // sent as text, and any other value is a file path added as a file part only when the file
        // exists, such as a compressed "info3_compress_" file.
        if("".equals(parmar) || parmar.contains("http:") || "empty".equals(parmar)){
            /** 空字符串不添加，"empty"或网络地址直接作为参数 */
            if ("empty".equals(parmar)){
                httpRequest.addPart(key,"empty");
            }else if (parmar.contains("http:")){
                httpRequest.addPart(key,parmar);
            }
        }else{
            /** 压缩后的图片文件存在时作为文件参数添加 */
            File file = new File(parmar);
            if (file.exists()){
                httpRequest.addPart(key, new File(parmar));
            }
        }
    }

    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages are handled one at a time on the main thread, so the position index and the
            // list reads here never overlap.
            switch (msg.what){
                /**压缩图片**/
                case COMPRESS_PHOTO:
                    // 已压缩完毕，开始上传
                    if(position >= uploadImageList.size()){
                        DLog.i(TAG+"handleMessgae--压缩图片成功");
                        handler.sendEmptyMessage(UPLOAD_PHOTO);
                        // Reset so a later submit starts again at the first entry.
                        position = 0;
                        return;
                    }

                    // 压缩图片
                    String imageUrl = uploadImageList.get(position);
                    // Remote, empty or "empty" entries need no compression; they are copied
                    // through and the next step is queued at once.
                    if(imageUrl.contains("http:") || TextUtil.isEmpty(imageUrl) || "empty".equals(imageUrl)){
                        photoList.add(imageUrl);
                        handler.sendEmptyMessage(COMPRESS_PHOTO);
                    }else{
                        File file = new File(imageUrl);
                        if(file.exists()){
                            String fileName = System.currentTimeMillis()+".png";
                            // Compression finishes later on the worker thread, which sends
                            // COMPRESS_PHOTO itself once photoList has the new entry.
                            startCompress(file, GuideApplication.getUploadImageSDcardPath()+fileName, COMPRESS_PHOTO);
                        }else{
                            handler.sendEmptyMessage(COMPRESS_PHOTO);
                            photoList.add("");
                        }
                    }
                    // position is increased before the queued message is handled. With one entry:
                    // the first message handles index 0 and sets position to 1; the next sees 1 >=
                    // 1, sends UPLOAD_PHOTO and resets position to 0.
                    position++;
                    break;
                /**上传图片**/
                case UPLOAD_PHOTO:

                    uploadCarData();

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**-------------------------内部工具类-------------------------**/

    /**
     * 图片详情
     * @param datas 图片集合
     * @param max 大图资源
     * @param position 当前位置
     */
    private void startImageZoomActivity(List<ImageItem> datas,int[] max,int position){
        Intent intent = new Intent(this,ImageZoomActivity.class);
        intent.putExtra("current_img_position",position);
        // The zoom screen receives the list as JSON built with the large placeholder drawable,
        // plus the tapped index.
        String json = ObjectToJsonUtil.toJson(datas,max);
        intent.putExtra("current_data_list", json);
        startActivity(intent);
    }

    /**
     * 添加照片
     *
     * @param maxsize
     * @param datas
     * @param ID_TAKE_PICTURE
     */
    public void onclickAddPhoto(int maxsize, List<ImageItem> datas, int ID_TAKE_PICTURE) {
        int max_num = 0;
        // A list holding only the placeholder allows the full maxsize; otherwise only the
        // remaining slots, so maxsize 1 with one real image gives 0.
        if (PhotoViewUtil.isInitImage(datas)) {
            max_num = maxsize;
        } else {
            max_num = getAvailableSize(maxsize, datas);
        }
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", max_num);
        intent.putExtra("select_count_mode", 1);
        // An empty default list means the picker starts with nothing pre-selected.
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, ID_TAKE_PICTURE);
    }

    /**
     * 计算还可选择的图片数量
     *
     * @param max_size
     * @param datas
     * @return
     */
    private int getAvailableSize(int max_size, List<ImageItem> datas) {
        // With max 6 and 2 images, 4 remain; with 7 images the negative result is clamped to 0.
        int available_size = max_size - datas.size();
        if (available_size < 0) {
            available_size = 0;
        }
        return available_size;
    }

    /**
     * 加载默认数据
     * @param datas
     * @param list
     * @param maxSize
     */
    private void initGridViewDatas(int []datas,List<ImageItem> list,int maxSize){
        // Reads datas[i] for every i below maxSize, so maxSize must not exceed the array length;
        // both are 1 here.
        for (int i = 0; i<maxSize ; i++){
            ImageItem imageItem = new ImageItem();
            imageItem.setDrawableid(datas[i]);
            imageItem.setShowDelete(false);
            list.add(imageItem);
        }
    }

    /**
     * 返回详情界面逻辑
     * @param iscomplete
     */
    private void setResult(boolean iscomplete, CarListInfo carListInfo) {
        Intent intent = new Intent(EditTravelLicenseActivity.this,CarDetailActivity.class);
        // The caller reads "iscomplete" and the record under "CarListInfo"; finish() then returns
        // to it.
        intent.putExtra("iscomplete", iscomplete);
        intent.putExtra("CarListInfo", carListInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 跳转提交资料界面逻辑
     * @param isReadOnly
     */
    public static void startActivity(Activity activity , CarListInfo carListInfo, boolean isReadOnly) {
        // The read-only flag is stored under "isShowSubmitBtn", which onCreate reads back into
        // isReadOnly; the caller gets the result under requestcode.
        Intent intent = new Intent(HttpRequests.context, EditTravelLicenseActivity.class);
        intent.putExtra("carListInfo", carListInfo);
        intent.putExtra("isShowSubmitBtn",isReadOnly);
        activity.startActivityForResult(intent,requestcode);
    }
}
