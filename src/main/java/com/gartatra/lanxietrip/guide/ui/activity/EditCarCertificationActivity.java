/*
 * Shows and edits a vehicle owner's ID number, the ID's expiry date and two photos (the owner's ID
 * and a purchase proof or road tax slip), then sends them to the server as a multipart POST.
 * onCreate reads a CarListInfo and a read-only flag, builds one single-slot grid per photo, and
 * fills the fields and grids from the stored values. Photos come from MultiImageSelectorActivity
 * and arrive in onActivityResult. On submit the input is checked, image paths are copied into
 * uploadImageList, and the handler compresses local files one at a time on a worker thread into
 * photoList before uploadCarData posts the form. position, uploadImageList and photoList are
 * shared by the handler and the compression thread; the activity finishes with a result only when
 * the server reports success.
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
 * 编辑车辆信息，提交证件信息
 */
public class EditCarCertificationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Prefix for every DLog message written by this screen.
     */
    private String TAG = "EditCarCertificationActivity";
    /**
     * Request codes, one per photo grid, passed to startActivityForResult and switched on in
     * onActivityResult to decide which list receives the picked images.
     */
    private static final int CERTRIF_TAKE_PICTURE = 0x207800;
    private static final int ROAD_TAX_TAKE_PICTURE = 0x207900;
    /**
     * Message codes for handler: COMPRESS_PHOTO advances the compression chain by one entry, and
     * UPLOAD_PHOTO sends the request once every entry is done.
     */
    private static final int UPLOAD_PHOTO = 12000;
    private static final int COMPRESS_PHOTO = 12001;
    /**
     * Request code that the static startActivity helper uses, so the caller can match the result
     * this screen returns.
     */
    public static final int requestcode = 0x001113;

    private ImageView back;
    private TextView submit_tv;
    private RelativeLayout cetrif_date_ll;
    private TextView cetrif_date_tv;
    private TextView cetrif_date_back;
    private EditText cetrif_number_et;
    private View certrif_add_view;
    private View certrif_layout;
    private GridView certrif_gridview;
    private TextView certrif_retry_upload_btn, certrif_cancel_tv,certrif_delete_tv;
    private TextView certrif_title_tx;
    private TextView certrif_content_tv;

    private View road_tax_add_view;
    private View road_tax_layout;
    private GridView road_tax_gridview;
    private TextView road_tax_title_tx;
    private TextView road_tax_retry_upload_btn,road_tax_cancel_tv,road_tax_delete_tv;
    private TextView road_tax_content_tv;

    private MyLoadingDialog loadingDialog;
    private CarListInfo carListInfo;
    private boolean isReadOnly;//为true时只读，隐藏提交按钮

    /**
     * Backing list of the owner-ID grid, shared by reference with certrif_Adapter. It starts with
     * one placeholder item and is then replaced by the stored or picked image; submit reads only
     * element 0.
     */
    public List<ImageItem> certrif_datas = new ArrayList<ImageItem>();
    /**
     * Items the user has marked in selection mode through onClickSelectTag; the delete button
     * clears it.
     */
    public List<ImageItem> certrif_select_datas = new ArrayList<ImageItem>();
    private ImagePublishAdapter certrif_Adapter;
    /**
     * Placeholder drawables, one per slot; initGridViewDatas indexes this array up to its maxSize
     * (1), so it needs at least that many entries.
     */
    private int[] certrifs = new int[]{R.mipmap.id_zm_min};
    /**
     * Large placeholder variants handed to the zoom screen with the grid's items.
     */
    private int[] certrifs_max = new int[]{R.mipmap.id_zm_max};


    /**
     * Backing list of the purchase-proof grid, used like certrif_datas and read at element 0 on
     * submit.
     */
    public List<ImageItem> road_tax_datas = new ArrayList<ImageItem>();
    public List<ImageItem> road_tax_select_datas = new ArrayList<ImageItem>();
    private ImagePublishAdapter road_tax_Adapter;
    private int[] road_taxs = new int[]{R.mipmap.purchase_cert_min};
    private int[] road_taxs_max = new int[]{R.mipmap.purchase_cert_max};


    /**
     * Snapshot taken at submit time: index 0 is the owner image and index 1 is the tax image, each
     * a URL, a local path or "".
     */
    private List<String> uploadImageList = new ArrayList<String>();


    /**
     * Dialog shown during submit; doUploadCarData creates it on first use, and the compression
     * failure path and the HTTP callbacks dismiss it.
     */
    private MyLoadingDialog myLoadingDialog;

    /**
     * Compression results kept in the same order as uploadImageList, one entry per input, so
     * uploadCarData can read index 0 and 1.
     */
    private List<String> photoList = new ArrayList<>();
    /**
     * Index of the next uploadImageList entry to process; it is reset to 0 when the chain ends or
     * compression fails.
     */
    private int position=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car_certification);
        StatusBarUtils.with(this)
                .setColor(Color.parseColor("#DCDCDC"))
                .init();
        loadingDialog = new MyLoadingDialog(this);
        // A true extra makes the screen read-only in setView: submit is hidden and the number
        // field cannot be focused.
        isReadOnly = getIntent().getBooleanExtra("isShowSubmitBtn", false);
        // setView dereferences this without a null check, so every launch must supply the extra.
        carListInfo = (CarListInfo) getIntent().getSerializableExtra("carListInfo");

        // Order matters: the views must exist before initData builds adapters, and setView
        // replaces the placeholders only after the adapters are attached.
        initView();
        initData();
        setListener();
        setView();
    }


    /**
     * Created during instance initialisation on the main thread, so messages sent from the
     * compression thread are handled on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO:
                    uploadCarData();
                    break;
                case COMPRESS_PHOTO:
                    // End of chain. With two entries, the first message processes index 0
                    // (position becomes 1), the next processes index 1 (position becomes 2), and
                    // the third sees 2 >= 2 and triggers the upload.
                    if (position >= uploadImageList.size()) {
                        DLog.i(TAG + "handleMessgae--压缩图片成功");
                        handler.sendEmptyMessage(UPLOAD_PHOTO);
                        position = 0;
                        return;
                    }
                    String imageUrl = uploadImageList.get(position);
                    // Only local paths are compressed. Strings containing "http:", empty strings
                    // and the "empty" marker go into photoList unchanged.
                    if (!imageUrl.contains("http:") && !TextUtil.isEmpty(imageUrl) && !"empty".equals(imageUrl)) {
                        File file = new File(imageUrl);
                        if (file.exists()) {
                            String fileName = System.currentTimeMillis() + ".png";
                            // The next COMPRESS_PHOTO is sent by startCompress when it finishes,
                            // not here. If compression throws, no message is sent, nothing is
                            // added to photoList, and the chain stops; position is reset and
                            // the loading dialog is dismissed.
                            startCompress(file, GuideApplication.getUploadImageSDcardPath() + fileName, COMPRESS_PHOTO);
                        } else {
                            // A local path whose file is gone is recorded as "" so the indices
                            // stay aligned. The queued message is handled only after this call
                            // returns, so the add always comes first, and addParams later sends
                            // nothing for "".
                            handler.sendEmptyMessage(COMPRESS_PHOTO);
                            photoList.add("");
                        }
                    } else {
                        photoList.add(imageUrl);
                        handler.sendEmptyMessage(COMPRESS_PHOTO);
                    }
                    // Runs before any message from the compression thread can be handled, because
                    // that message is queued to this same thread.
                    position++;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        cetrif_date_ll = (RelativeLayout) findViewById(R.id.cetrif_date_ll);
        cetrif_date_back = (TextView) findViewById(R.id.cetrif_date_back);
        /**
         * 所属人身份证号码
         */


        cetrif_number_et = (EditText) findViewById(R.id.cetrif_number_et);
        // Right-aligns the ID number while it has text and goes back to left alignment when the
        // field is emptied.
        cetrif_number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    cetrif_number_et.setGravity(Gravity.RIGHT);
                    cetrif_number_et.setTextColor(Color.parseColor("#666666"));
                } else {
                    cetrif_number_et.setGravity(Gravity.LEFT);
                }
            }
        });
        cetrif_date_tv = (TextView) findViewById(R.id.cetrif_date_tv);
        /**
         * 所属人身份证照 都是选择图片
         */
        certrif_add_view = findViewById(R.id.certrif_add_view);
        certrif_layout = findViewById(R.id.certrif_layout);
        certrif_gridview = (GridView) findViewById(R.id.certrif_gridview);
        certrif_retry_upload_btn = (TextView) certrif_layout.findViewById(R.id.retry_upload_btn);
        certrif_cancel_tv = (TextView) certrif_layout.findViewById(R.id.cancel_tv);
        certrif_delete_tv = (TextView) certrif_layout.findViewById(R.id.delete_tv);
        certrif_title_tx = (TextView) findViewById(R.id.certrif_title_tx);
        // Looked up inside each add view, because both add views contain a view with the same id.
        certrif_content_tv = (TextView) certrif_add_view.findViewById(R.id.content_tv);
        certrif_content_tv.setText("请上传车辆所属人清晰的证件正面照片，便于资料审核");


        road_tax_add_view = findViewById(R.id.road_tax_add_view);
        road_tax_layout = findViewById(R.id.road_tax_layout);
        road_tax_gridview = (GridView) findViewById(R.id.road_tax_gridview);
        road_tax_retry_upload_btn = (TextView) road_tax_layout.findViewById(R.id.retry_upload_btn);
        road_tax_cancel_tv = (TextView) road_tax_layout.findViewById(R.id.cancel_tv);
        road_tax_delete_tv = (TextView) road_tax_layout.findViewById(R.id.delete_tv);
        road_tax_title_tx = (TextView) findViewById(R.id.road_tax_title_tx);
        road_tax_content_tv = (TextView) road_tax_add_view.findViewById(R.id.content_tv);
        road_tax_content_tv.setText("请上传清晰的购车证明或路税单据，内容包括：1.车牌号 2.出厂年限3.名字（可无）；上传纸质拍照或网上截图均可");

    }

    private void initData() {

        // Each grid starts with a single placeholder item (maxSize 1), drawn from certrifs or
        // road_taxs.
        initGridViewDatas(certrifs, certrif_datas, 1);
        certrif_add_view.setVisibility(View.VISIBLE);
        certrif_retry_upload_btn.setVisibility(View.GONE);
        UIUtil.setTextView(HttpRequests.context,false,true,certrif_cancel_tv, "取消");
        UIUtil.setTextView(HttpRequests.context,false,false,certrif_delete_tv, "删除");
        // A fully transparent selector removes the default press highlight on the grid cells.
        certrif_gridview.setSelector(new ColorDrawable(0));
        // The adapter holds the same list object, so later changes to certrif_datas show up after
        // notifyDataSetChanged.
        certrif_Adapter = new ImagePublishAdapter(this, certrif_datas, 1,null);
        certrif_gridview.setAdapter(certrif_Adapter);


        initGridViewDatas(road_taxs, road_tax_datas, 1);
        road_tax_add_view.setVisibility(View.VISIBLE);
        road_tax_retry_upload_btn.setVisibility(View.GONE);
        UIUtil.setTextView(HttpRequests.context,false,true,road_tax_cancel_tv, "取消");
        UIUtil.setTextView(HttpRequests.context,false,false,road_tax_delete_tv, "删除");
        road_tax_gridview.setSelector(new ColorDrawable(0));
        road_tax_Adapter = new ImagePublishAdapter(this, road_tax_datas, 1,null);
        road_tax_gridview.setAdapter(road_tax_Adapter);
    }

    private void setListener() {
        back.setOnClickListener(this);
        submit_tv.setOnClickListener(this);
        certrif_gridview.setOnItemClickListener(this);
        // Hands this grid's list and its three action buttons to UIUtil.onClickEdit; the road tax
        // grid has a matching set of handlers.
        certrif_retry_upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.onClickEdit(EditCarCertificationActivity.this,certrif_datas,certrif_retry_upload_btn,certrif_cancel_tv,certrif_delete_tv);
            }
        });
        certrif_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.onClickCancel(EditCarCertificationActivity.this,certrif_datas,certrif_retry_upload_btn,certrif_cancel_tv,certrif_delete_tv);
                certrif_Adapter.notifyDataSetChanged();
            }
        });
        certrif_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is emptied first, then UIUtil.onClickDelete receives the
                // placeholder ids, a size of 1 and the adapter for this grid.
                certrif_select_datas.clear();
                UIUtil.onClickDelete(EditCarCertificationActivity.this,certrif_datas,certrif_add_view,
                        certrif_retry_upload_btn,certrif_cancel_tv,certrif_delete_tv,certrif_title_tx,certrifs,1,certrif_Adapter);
                certrif_Adapter.notifyDataSetChanged();
            }
        });
        certrif_add_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add view opens the picker with a limit of one image.
                onclickAddPhoto(1, certrif_datas,CERTRIF_TAKE_PICTURE);
            }
        });
        // Both grids share onItemClick, which tells them apart by the AdapterView id.
        road_tax_gridview.setOnItemClickListener(this);
        road_tax_retry_upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.onClickEdit(EditCarCertificationActivity.this,road_tax_datas,road_tax_retry_upload_btn,road_tax_cancel_tv,road_tax_delete_tv);
            }
        });
        road_tax_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.onClickCancel(EditCarCertificationActivity.this,road_tax_datas,road_tax_retry_upload_btn,road_tax_cancel_tv,road_tax_delete_tv);
                road_tax_Adapter.notifyDataSetChanged();
            }
        });
        road_tax_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                road_tax_select_datas.clear();
                UIUtil.onClickDelete(EditCarCertificationActivity.this,road_tax_datas,road_tax_add_view,
                        road_tax_retry_upload_btn,road_tax_cancel_tv,road_tax_delete_tv,road_tax_title_tx,road_taxs,1,road_tax_Adapter);
                road_tax_Adapter.notifyDataSetChanged();
            }
        });
        road_tax_add_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclickAddPhoto(1, road_tax_datas,ROAD_TAX_TAKE_PICTURE);
            }
        });

    }


    private void setView() {
        // Stored values are copied in only when they are non-empty; otherwise the fields keep
        // their layout defaults.
        String car_person_no = carListInfo.getCar_person_no();
        if (!TextUtil.isEmpty(car_person_no)) {
            UIUtil.setText(car_person_no, "#666666", cetrif_number_et);
        }
        String car_person_effective_date = carListInfo.getCar_person_effective_date();
        if (!TextUtil.isEmpty(car_person_effective_date)) {
            UIUtil.setText(car_person_effective_date, "#666666", cetrif_date_tv);
        }

        // Removing the placeholder first means the list holds at most the stored image; if none is
        // stored, the list is empty when PhotoViewUtil.setAddView runs.
        certrif_datas.clear();
        addDataList(carListInfo.getCar_person_img(),certrif_datas);


        PhotoViewUtil.setAddView(certrif_datas,certrifs,1,certrif_add_view,certrif_retry_upload_btn,certrif_title_tx,certrif_gridview,certrif_Adapter);


        road_tax_datas.clear();
        addDataList(carListInfo.getCar_tax_img(),road_tax_datas);
        PhotoViewUtil.setAddView(road_tax_datas,road_taxs,1,road_tax_add_view,road_tax_retry_upload_btn,road_tax_title_tx,road_tax_gridview,road_tax_Adapter);


        // Read-only mode hides submit and the retry buttons, drops the date arrow, and stops the
        // number field from taking focus.
        if (isReadOnly) {
            submit_tv.setVisibility(View.INVISIBLE);
            /**
             * 隐藏重新上传按钮
             */

            certrif_retry_upload_btn.setVisibility(View.INVISIBLE);
            road_tax_retry_upload_btn.setVisibility(View.INVISIBLE);


            /**
             * 隐藏右边箭头，更换布局
             */


            cetrif_date_back.setVisibility(View.GONE);
            // New margins fill the space left by the hidden arrow.
            Util.setMargins(cetrif_date_tv,0,0, Util.dipToPixel(5),0);
            Util.setMargins(cetrif_number_et,0,0, Util.dipToPixel(10),0);

            /**
             * 不可点击
             */

            cetrif_number_et.setFocusable(false);
            cetrif_number_et.setFocusableInTouchMode(false);
        } else {
            // The date picker is wired only in edit mode, so in read-only mode tapping the date
            // row does nothing.
            cetrif_date_ll.setOnClickListener(this);
            submit_tv.setVisibility(View.VISIBLE);
        }


        // Runs after setAddView and in both modes, so an existing tax image always leaves its
        // retry button GONE.
        if (road_tax_datas.size() >= 1) {
            road_tax_retry_upload_btn.setVisibility(View.GONE);
        }

    }


    /**
     * Builds at most one item. A string containing "http:" becomes imageUrl and anything else
     * becomes sourcePath; an empty string adds nothing.
     */
    private void addDataList(String imageUrl,List<ImageItem> datas) {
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


    /**
     * Picker limit: the full maxsize while the list holds the placeholder, otherwise the free
     * slots. For example, maxsize 6 with 2 images gives 4.
     */
    public void onclickAddPhoto(int maxsize, List<ImageItem> datas,int ID_TAKE_PICTURE) {
        int maxNum;
        if (PhotoViewUtil.isInitImage(datas)) {
            maxNum = maxsize;
        } else {
            maxNum = getAvailableSize(maxsize, datas);
        }
        // Camera shortcut on, select_count_mode 1, and an empty default selection, so earlier
        // picks are not pre-checked.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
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
     * 初始化默认占位图片
     *
     * @param datas
     */
    private void initGridViewDatas(int[] datas, List<ImageItem> list,int maxSize) {
        // Adds maxSize placeholder items, each showing datas[i] with its delete badge off.
        for (int i = 0; i < maxSize; i++) {
            ImageItem imageItem = new ImageItem();
            imageItem.setDrawableid(datas[i]);
            imageItem.setShowDelete(false);
            list.add(imageItem);
        }
    }

    /**
     * Toggles one item in or out of selectList. The cancel and delete buttons swap styles
     * depending on whether anything is still selected; edit_tv is not used here.
     */
    private void onClickSelectTag(List<ImageItem> datas,int position, ImagePublishAdapter adapter,List<ImageItem> selectList, TextView edit_tv, TextView cancel_tv,TextView delete_tv) {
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
            UIUtil.setTextView(this,true,true,delete_tv, "删除");
            UIUtil.setTextView(this,true,false,cancel_tv, "取消");
        } else {
            UIUtil.setTextView(this,true,false,delete_tv, "删除");
            UIUtil.setTextView(this,true,true,cancel_tv, "取消");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cetrif_date_ll:
                onClickCertrifDateLayout();
                break;
            case R.id.submit_tv:
                onClickSubmitBtn();
                break;
        }
    }

    /**
     * Accepts only dates after now. For "2030-05-01 00:00", the part before the space is parsed as
     * midnight of that day and shown. Today's date parses to midnight, which is before the current
     * time, so today is rejected with a toast. A parse failure is only logged.
     */
    private void onClickCertrifDateLayout() {
        //时间选择
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (time != null) {
                    Calendar today = Calendar.getInstance();
                    String[] str = time.split(" ");
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = simpleDateFormat.parse(str[0]);
                        if (date.after(today.getTime())) {
                            UIUtil.setText(str[0], "#666666", cetrif_date_tv);
                        } else {
                            ToastUtil.show("不能设置此日期");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "1900-01-01 00:00", "2045-01-01 00:00");
        // Selectable range bounds for the selector.
        timeSelector.show(Util.getCurrentTime());
    }


    /**
     * Checks run in order (network, ID number, expiry date, owner photo, tax photo); the first
     * failure shows a toast and nothing is sent.
     */
    private void onClickSubmitBtn() {

        if (!NetUtil.isNetworkActive(this)) {
            ToastUtil.show("网络未连接");
        } else {
            //所属人证件号码
            String car_certrif_no = cetrif_number_et.getText().toString().trim();
            if (TextUtil.isEmpty(car_certrif_no)) {
                ToastUtil.show("请输入所属人证件号码");
            } else {
                String cetrif_date = cetrif_date_tv.getText().toString();
                if (TextUtil.isEmpty(cetrif_date)) {
                    ToastUtil.show("请选择所属人证件有效期");
                } else if (!Util.isSelect(certrif_datas,1)) {
                    ToastUtil.show("车辆所属人证件照，请补传");
                } else if(!Util.isSelect(road_tax_datas,1)){
                    ToastUtil.show("购车证明或路税单据，请补传");
                }else {
                    // carListInfo is changed only after every check passes, so a rejected submit
                    // leaves it untouched.
                    carListInfo.setCar_pserson_no(car_certrif_no);
                    carListInfo.setCar_person_effective_date(cetrif_date);
                    doUploadCarData();
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int viewId = adapterView.getId();
        switch (viewId) {
            case R.id.certrif_gridview:
                // A tap at an index equal to the list size opens the picker with an overall limit
                // of 6, reduced by getAvailableSize.
                if (i == getIdDataSize(certrif_datas)) {
                    onclickAddPhoto(6, certrif_datas,CERTRIF_TAKE_PICTURE);
                } else {
                    // When the retry button or the add view is visible the tap opens the zoom
                    // view. Otherwise, if submit is showing, it toggles selection; if not, it
                    // opens the zoom view.
                    if (certrif_retry_upload_btn.isShown() || certrif_add_view.isShown()) {
                        startImageZoomActivity(certrif_datas, certrifs_max, i);
                    }else {
                        if (submit_tv.isShown()) {
                            onClickSelectTag(certrif_datas,i,certrif_Adapter,certrif_select_datas,certrif_retry_upload_btn,certrif_cancel_tv,certrif_delete_tv);
                        }else {
                            startImageZoomActivity(certrif_datas, certrifs_max, i);
                        }
                    }
                }
                break;
            case R.id.road_tax_gridview:
                // Taps on the purchase-proof grid always open the zoom view.
                startImageZoomActivity(road_tax_datas,road_taxs_max,i);
                break;
        }
    }


    /**
     * The dialog is not cancelable and is dismissed in the HTTP callbacks or when compression
     * fails. It is created lazily and reused across submits.
     */
    private void doUploadCarData() {
        if (myLoadingDialog == null) {
            myLoadingDialog = new MyLoadingDialog(this);
        }
        myLoadingDialog.showLoadingDialog("提交中...请稍候", false);
        // Order matters: the chosen images are written into carListInfo first, addUploadImageList
        // then reads them back, and only then does the compression chain start at position 0.
        setUploadCarListInfo();
        addUploadImageList();
        handler.sendEmptyMessage(COMPRESS_PHOTO);
    }


    /**
     * Only element 0 of each list is used. If a list is empty, the matching carListInfo field
     * keeps its earlier value.
     */
    private void setUploadCarListInfo() {
        if (certrif_datas.size() >= 1) {
            carListInfo.setCar_person_img(UIUtil.setCarImage(certrif_datas.get(0).getImageUrl(), certrif_datas.get(0).getSourcePath()));
        }
        if (road_tax_datas.size() >= 1) {
            carListInfo.setCar_tax_img(UIUtil.setCarImage(road_tax_datas.get(0).getImageUrl(), road_tax_datas.get(0).getSourcePath()));
        }
    }


    /**
     * Decodes and compresses on a new thread so the UI thread is not blocked. The output path is
     * added to photoList before msgWhat is sent, so the handler sees it when the next step runs.
     * saveImagePath is not read.
     */
    public void startCompress(final File file, final String saveImagePath, final int msgWhat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uploadFileDir = GuideApplication.getUploadImageSDcardPath();
                    // The upload directory is created if it is missing, because the compressed
                    // file is written into it.
                    FileUtils.createOrExistsDir(uploadFileDir);
                    Uri uri = Util.getImageContentUri(EditCarCertificationActivity.this, file.getAbsoluteFile());
                    File saveFile = new File(new File(uploadFileDir), "info3_compress_" + System.currentTimeMillis() + ".jpg");
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    // The compressed JPEG is written to saveFile; the size and dimension arguments
                    // are passed through unchanged.
                    NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath(), 300 * 1024, 1080);
                    photoList.add(saveFile.getAbsolutePath());
                    bitmapRecycle(bitmap);
                    handler.sendEmptyMessage(msgWhat);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted to the handler so the dialog and the toast are touched on the UI
                    // thread; a new submit then starts again from index 0.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            position = 0;
                            myLoadingDialog.dismiss();
                            ToastUtil.show("提交失败，请重新提交");
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * 回收bitmap
     *
     * @param bitmap
     */
    private void bitmapRecycle(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();// 回收bitmap空间
            }
        }
        // Only asks the runtime for a collection after the bitmap memory has been released.
        System.gc();

    }

    /**
     * Both lists are cleared so a repeated submit starts fresh. Null images become "", so indices
     * 0 and 1 always exist for the handler and uploadCarData.
     */
    private void addUploadImageList() {
        uploadImageList.clear();
        photoList.clear();
        uploadImageList.add(carListInfo.getCar_person_img() == null ? "" : carListInfo.getCar_person_img());
        uploadImageList.add(carListInfo.getCar_tax_img() == null ? "" : carListInfo.getCar_tax_img());

    }


    /**
     * 提交
     */
    private void uploadCarData() {
        // Multipart POST; the callbacks below dismiss the submit dialog on every outcome.
        HttpRequest httpRequest = new HttpRequest("https://guide.travel-app.example/system/_guidefileupload.do", new HCallback<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultcode = jsonObject.getString("resultcode");
                    // The dialog is dismissed before resultcode is checked. If the JSON cannot be
                    // parsed, the catch dismisses the dialog and shows a toast.
                    myLoadingDialog.dismiss();
                    // resultcode "0" counts as success: the result is returned to the caller and
                    // the activity finishes. Any other code shows a toast and keeps the screen
                    // open for a retry.
                    if ("0".equals(resultcode)) {
                        setResult(true, carListInfo);
                        // Asks the account manager to refresh its cached user info after a
                        // successful change.
                        UserAccountManager.getInstance().updataUserInfOCache(true);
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
        // Plain form fields; type "7" and car_status "0" are sent as fixed values with every
        // submit.
        httpRequest.addPart("username", UserAccountManager.getInstance().getCurrentUserName());//向服务器添加数据
        httpRequest.addPart("type", "7");
        httpRequest.addPart("car_status", "0");
        httpRequest.addPart("car_person_no", carListInfo.getCar_person_no());
        httpRequest.addPart("link_key", carListInfo.getLink_key());
        httpRequest.addPart("car_person_effective_date", carListInfo.getCar_person_effective_date());
        // Index 0 and 1 always exist here, because the chain adds one entry per uploadImageList
        // element before it sends UPLOAD_PHOTO.
        addParams(photoList.get(0), "car_person_img", httpRequest);
        addParams(photoList.get(1), "car_tax_img", httpRequest);
        httpRequest.uploadMultiparEntity();
    }

    /**
     * An existing local file becomes a file part, "empty" is sent as that literal, and a string
     * containing "http:" is sent as text. An empty string or a missing file adds no part for the
     * key.
     */
    private void addParams(String parmar, String key, HttpRequest httpRequest) {
        if (!"".equals(parmar) && !parmar.contains("http:") && !"empty".equals(parmar)) {
            File file = new File(parmar);
            if (file.exists()) {
                httpRequest.addPart(key, new File(parmar));
            }
        } else if ("empty".equals(parmar)) {
            httpRequest.addPart(key, "empty");
        } else if (parmar.contains("http:")) {
            httpRequest.addPart(key, parmar);
        }
    }


    /**
     * 获取选择器图片大小
     *
     * @param datas
     * @return
     */
    private int getIdDataSize(List<ImageItem> datas) {
        // Treats a null list as empty.
        return datas == null ? 0 : datas.size();
    }

    /**
     * The zoom screen receives the tapped index and a JSON form of the list together with the
     * large placeholder ids.
     */
    private void startImageZoomActivity(List<ImageItem> datas, int[] maxIds, int position) {
        Intent intent = new Intent(this, ImageZoomActivity.class);
        intent.putExtra("current_img_position", position);
        String json = ObjectToJsonUtil.toJson(datas, maxIds);
        intent.putExtra("current_data_list", json);
        startActivity(intent);
    }


    /**
     * Acts only when the list is non-empty: it shows the retry button, resets cancel and delete,
     * clears the delete and selection flags, hides the add view and sets the title to "已上传".
     */
    private void refreshAddPhotoView(List<ImageItem> datas, TextView retry_upload_btn, TextView cancel_tv, TextView delete_tv, View add_view, ImagePublishAdapter adapter, TextView title_tv) {
        if (datas.size() > 0) {
            retry_upload_btn.setVisibility(View.VISIBLE);
            UIUtil.setTextView(this,false,true,cancel_tv, "取消");
            UIUtil.setTextView(this,false,false,delete_tv, "删除");
            setShowDelete(datas, false);
            add_view.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            title_tv.setText("已上传");
        }
    }


    /**
     * A cancelled picker returns early and skips super. On RESULT_OK the intent is read without a
     * null check, and the picked paths replace the placeholder before the views are refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<String> carImagePath;
        switch (requestCode) {
            case CERTRIF_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    if (PhotoViewUtil.isInitImage(certrif_datas)) {
                        certrif_datas.clear();
                    }
                    carImagePath = data.getStringArrayListExtra("select_result");
                    PhotoViewUtil.addImage(carImagePath, certrif_datas);
                    refreshAddPhotoView(certrif_datas, certrif_retry_upload_btn,certrif_cancel_tv,certrif_delete_tv, certrif_add_view, certrif_Adapter, certrif_title_tx);
                } else {
                    return;
                }
                break;
            case ROAD_TAX_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                   if (PhotoViewUtil.isInitImage(road_tax_datas)) {
                       road_tax_datas.clear();
                   }
                    carImagePath = data.getStringArrayListExtra("select_result");
                    PhotoViewUtil.addImage(carImagePath, road_tax_datas);
                    refreshAddPhotoView(road_tax_datas, road_tax_retry_upload_btn,road_tax_cancel_tv,road_tax_delete_tv, road_tax_add_view, road_tax_Adapter, road_tax_title_tx);
                } else {
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置是否显示删除图标
     *
     * @param datas
     */
    private void setShowDelete(List<ImageItem> datas, boolean isshow) {
        // Also clears each item's selected flag; the separate selection lists are not touched
        // here.
        for (ImageItem imageItem : datas) {
            imageItem.setShowDelete(isshow);
            imageItem.setSelected(false);
        }
    }

    /**
     * @return 剩余可选图片数量
     */
    private int getAvailableSize(int max_size, List<ImageItem> datas) {
        // Clamped at zero: max 6 with 7 items gives 0, not -1.
        int availSize = max_size - datas.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }


    /**
     * Overload that returns the completion flag and the updated CarListInfo to the caller with
     * RESULT_OK, then closes the screen.
     */
    private void setResult(boolean iscomplete, CarListInfo carListInfo) {
        Intent intent = new Intent(this, CarDetailActivity.class);
        intent.putExtra("iscomplete", iscomplete);
        intent.putExtra("CarListInfo", carListInfo);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Launch helper. The boolean goes under "isShowSubmitBtn", which onCreate reads into
     * isReadOnly, so passing true hides submit. The intent is built on HttpRequests.context but
     * started from the given activity so the result comes back to it.
     */
    public static void startActivity(Activity activity, CarListInfo carListInfo,boolean isReadOnly) {
        Intent intent = new Intent(HttpRequests.context, EditCarCertificationActivity.class);
        intent.putExtra("carListInfo", carListInfo);
        intent.putExtra("isShowSubmitBtn", isReadOnly);
        activity.startActivityForResult(intent,requestcode);
    }

}
