/*
 * Lets a guide edit a written self-introduction and four introduction photos, then send both in
 * one multipart POST. On start, the four text and four image fields of the passed UserInfo fill
 * the editor and the photo grid; with no stored images, a sample grid and an add view appear
 * instead. On submit, the input is checked, the text and image slots are copied back into UserInfo
 * and a four-slot upload list is built. A chain of COMPRESS_PHOTO handler messages then walks the
 * slots, compressing local files on a background thread into photoList, and UPLOAD_PHOTO sends the
 * request once all four slots are done. Leaving with changed text or newly picked images asks for
 * confirmation, and destruction posts a home-page refresh event.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.GuideHomeRefreshInfo;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.ContainsEmojiEditText;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyPromptDialog;
import com.gartatra.lanxietrip.guide.ui.view.adapter.ImagePublishAdapter;
import com.gartatra.lanxietrip.guide.ui.view.adapter.ImagePublishAdapter_;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.FileUtils;
import com.gartatra.lanxietrip.guide.utils.ImageUtils;
import com.gartatra.lanxietrip.guide.utils.ObjectToJsonUtil;
import com.gartatra.lanxietrip.guide.utils.PhotoViewUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.UIUtil;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class EditMyselfActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * Prefix for the DLog messages written by the handler chain and the upload callbacks.
     */
    private String TAG = "EditMyselfActivity";
    private TextView submit_tv,//提交
            retry_upload_btn;//重新上传
    private TextView title_tv;
    private TextView delete_tv;//删除
    private ImageView back;
    private GridView introduce_gridview;//编辑时图片布局
    private View introduce_add_view;//添加时的编辑布局
    /**
     * The guide's own photos shown in introduce_gridview: loaded from UserInfo in
     * initGridViewDatas, appended from picker results, and read by index 0 to 3 in
     * refreshRegisterCache to fill the four upload slots.
     */
    public List<ImageItem> introduce_datas = new ArrayList<>();


    /**
     * Items toggled into the selected state through onClickSelectTag while editing; emptied each
     * time delete is tapped.
     */
    public List<ImageItem> introduce_select_datas = new ArrayList<>();
    private ImagePublishAdapter adapter;
    private GridView introduce_gridview_;//添加时图片布局
    private ImagePublishAdapter_ adapter_;
    /**
     * Sample items for the reference grid, one per idcards drawable, built once in initData.
     */
    public List<ImageItem> introduce_datas_ = new ArrayList<>();
    private UserInfo userInfo;
    private String path = "";
    /**
     * Request code for the multi-image picker, matched in onActivityResult.
     */
    private static final int INTRODUCE_TAKE_PICTURE = 1069073;
    private TextView introduce_title_tx;//个人介绍标题
    private TextView cancel_tv;//取消

    private ContainsEmojiEditText etMessage;//编辑正文
    private TextView editext_count;//输入字数统计
    private TextView introduce_content_tv;

    /**
     * Rebuilt on every createExitDialog call, so each prompt shows the message worked out at that
     * moment.
     */
    MyPromptDialog exitDialog;
    /**
     * Small sample drawables for the reference grid; also passed to UIUtil.onClickDelete.
     */
    private int[] idcards = {
            R.mipmap.person1_min,
            R.mipmap.person2_min,
            R.mipmap.person3_min,
            R.mipmap.person4_min
    };
    /**
     * Larger sample drawables, one per idcards entry at the same index, passed to the zoom screen
     * when a sample cell is tapped.
     */
    private int[] idcards_max = {
            R.mipmap.person1_max,
            R.mipmap.person2_max,
            R.mipmap.person3_max,
            R.mipmap.person4_max
    };
    /**
     * "0" adds a direct-finish shortcut on the back button and picks the exit message from the
     * current input; "1" always uses the generic exit message.
     */
    private String enter_type = "";// 进入方式，取值 "0" 或 "1"


    /**
     * Handler message codes: UPLOAD_PHOTO sends the request, and COMPRESS_PHOTO handles the slot
     * at position and then schedules itself again.
     */
    private static final int UPLOAD_PHOTO = 240000;
    private static final int COMPRESS_PHOTO = 240001;
    /**
     * Always four entries in slot order img1 to img4 while a submit runs, with a null slot stored
     * as the literal "empty".
     */
    private List<String> uploadImageList = new ArrayList<String>();
    /**
     * Filled with one entry per uploadImageList slot, in the same order: a compressed local path,
     * an unchanged network URL or "empty", or "" for a missing or failed file. uploadPhoto reads
     * indexes 0 to 3 from it.
     */
    private List<String> photoList = new ArrayList<String>();
    /**
     * Index of the next uploadImageList slot that COMPRESS_PHOTO handles.
     */
    private int position = 0;//遍历索引
    private TextView sure_tv;
    /**
     * Created without a Looper argument, so it is bound to the main thread that builds the
     * activity; the compress thread only posts messages here, and every slot step and the upload
     * start run on the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO://上传图片
                    uploadPhoto();
                    break;
                case COMPRESS_PHOTO://递归压缩图片
                    // Once position passes the last slot, photoList holds all four entries and the
                    // upload can start; position goes back to 0 so a later submit starts again at
                    // slot 0.
                    if (position >= uploadImageList.size()) {
                        DLog.i(TAG + "handleMessgae--压缩图片成功");
                        handler.sendEmptyMessage(UPLOAD_PHOTO);
                        position = 0;
                        return;
                    }
                    final String imageUrl = uploadImageList.get(position);
                    // A slot that contains "http:", is empty, or is the "empty" placeholder is
                    // copied to photoList unchanged. For example, a slot of "" gives a "" entry.
                    if (!imageUrl.contains("http:") && !TextUtil.isEmpty(imageUrl) && !"empty".equals(imageUrl)) {//本地图片进行压缩
                        File file = new File(imageUrl);
                        if (file.exists()) {//存在
                            // Compressed copies are named by the current time in milliseconds
                            // under the application's upload folder; uploadPhoto deletes them
                            // after a successful upload.
                            String fineName = System.currentTimeMillis() + ".jpg";
                            startCompress(file, GuideApplication.getUploadImageSDcardPath() + fineName, COMPRESS_PHOTO);
                        } else {
                            // A local path whose file is gone still gets a "" entry, so later
                            // indexes stay aligned with img1 to img4. The message is only
                            // processed after this handleMessage returns, so the add always
                            // happens first.
                            handler.sendEmptyMessage(COMPRESS_PHOTO);
                            photoList.add("");
                        }
                    } else {//网络图片或空图片直接加入
                        photoList.add(imageUrl);
                        handler.sendEmptyMessage(COMPRESS_PHOTO);
                    }
                    // This runs right after compression is started on the background thread. If
                    // that compression fails, the thread adds an empty entry for this slot, and the
                    // next COMPRESS_PHOTO moves on to the following photo.
                    position++;
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private MyLoadingDialog loadingDialog;
    /**
     * Set once the picker returns a result; isChange reports a change while this is set, even when
     * the text matches the stored fields.
     */
    private boolean isSetImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info_four);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        // Read under the same keys that start() writes. userInfo is used without a check from
        // initView onward, so every launch must supply it.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        enter_type = getIntent().getStringExtra("enter_type");
        loadingDialog = new MyLoadingDialog(this);
        initView();
        initData();
    }


    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("关于我");
        sure_tv = (TextView) findViewById(R.id.sure_tv);
        sure_tv.setVisibility(View.VISIBLE);
        sure_tv.setOnClickListener(this);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        submit_tv.setVisibility(View.GONE);
        editext_count = (TextView) findViewById(R.id.editext_count);
        etMessage = (ContainsEmojiEditText) findViewById(R.id.et_message);
        etMessage.setOnTouchListener(this);
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Also fires when setText loads the stored text, so the counter matches whatever text
            // the editor holds.
            @Override
            public void afterTextChanged(Editable s) {
                setEditTextCount();
            }
        });
        // The four stored text fields are joined with newlines. When each of them is an empty
        // string, the join is exactly three newlines, and the hint is shown instead of text.
        String introduce_content = userInfo.getIntroduce_txt1() + "\n" + userInfo.getIntroduce_txt2() + "\n" + userInfo.getIntroduce_txt3() + "\n" + userInfo.getIntroduce_txt4();
        if ("\n\n\n".equals(introduce_content)) {
            etMessage.setHint("请录入关于自己的文字介绍内容个人介绍(最少输入300)");
        } else {
            etMessage.setText(introduce_content);
        }
        // Needed for the hint branch, where no setText call triggers the watcher.
        setEditTextCount();
        introduce_add_view = findViewById(R.id.introduce_add_view);
        introduce_gridview = (GridView) findViewById(R.id.introduce_gridview);
        introduce_gridview_ = (GridView) findViewById(R.id.introduce_gridview_);
        retry_upload_btn = (TextView) findViewById(R.id.retry_upload_btn);

        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
        delete_tv.setOnClickListener(this);

        introduce_title_tx = (TextView) findViewById(R.id.introduce_title_tx);
        // Looked up inside introduce_add_view rather than the activity root, because the add
        // layout holds its own content_tv.
        introduce_content_tv = (TextView) introduce_add_view.findViewById(R.id.content_tv);
        introduce_content_tv.setText(getResources().getString(R.string.complete_info_four_content));
        introduce_content_tv.setGravity(Gravity.LEFT);
    }

    /**
     * Call order matters here: initGridViewDatas(list) first forces the edit-grid visibility, and
     * the check at the end then sets the final visibility from how many stored images were found.
     */
    private void initData() {
        initGridViewDatas(introduce_datas);
        initGridViewDatas(idcards, introduce_datas_, 4);
        introduce_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Both adapters hold these lists directly, so any change to the lists needs
        // notifyDataSetChanged to appear on screen.
        adapter = new ImagePublishAdapter(this, introduce_datas, 4, null);
        adapter_ = new ImagePublishAdapter_(this, introduce_datas_, 4, null);
        introduce_gridview.setAdapter(adapter);
        introduce_gridview_.setAdapter(adapter_);
        introduce_add_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickAddPhoto(4, introduce_datas, INTRODUCE_TAKE_PICTURE);

            }

        });
        introduce_gridview.setOnItemClickListener(this);
        introduce_gridview_.setOnItemClickListener(this);
        retry_upload_btn.setOnClickListener(this);
        // For example, if only img1 and img3 are stored, introduce_datas has two items, so the
        // edit grid, the retry button and the "已上传" title are shown.
        if (introduce_datas.size() > 0) {
            introduce_gridview.setVisibility(View.VISIBLE);
            introduce_gridview_.setVisibility(View.GONE);
            introduce_add_view.setVisibility(View.GONE);
            introduce_title_tx.setText("已上传");
            retry_upload_btn.setVisibility(View.VISIBLE);
        } else {
            introduce_gridview_.setVisibility(View.VISIBLE);
            introduce_gridview.setVisibility(View.GONE);
            introduce_add_view.setVisibility(View.VISIBLE);
            introduce_title_tx.setText("参考样式");
            retry_upload_btn.setVisibility(View.INVISIBLE);
        }
    }

    private void setEditTextCount() {
        int count = etMessage.length();
        // An empty editor shows no counter text instead of a count of zero.
        if (count == 0) {
            editext_count.setText("");
        } else {
            editext_count.setText("已输入" + etMessage.length() + "字");
        }
    }

    /*
     * 添加图片
     * */
    public void onclickAddPhoto(int maxsize, List<ImageItem> datas, int ID_TAKE_PICTURE) {
        // The picker limit shrinks by the photos already present unless PhotoViewUtil reports the
        // list as still in its initial state. For example, a limit of 4 with one photo lets the
        // picker return at most 3, and the empty default_list means the picker opens with nothing
        // preselected.
        int maxNum = maxsize;
        if (!PhotoViewUtil.isInitImage(datas)) {//有上传过的图片
            maxNum = getAvailableSize(maxsize, datas);
        }
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra(
                "max_select_count", maxNum);
        intent.putExtra("select_count_mode",
                1);
        ArrayList<String> pathList = new ArrayList<>();
        intent.putStringArrayListExtra(
                "default_list",
                pathList);
        startActivityForResult(intent, ID_TAKE_PICTURE);
    }

    /**
     * Clamped at zero: a limit of 4 with 5 items gives 0, not -1.
     */
    private int getAvailableSize(int max_size, List<ImageItem> datas) {
        int availSize = max_size - datas.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    /**
     * Flips the item's selected flag, keeps selectList in step with it, and redraws the grid. With
     * one or more items selected, delete_tv gets true and cancel_tv false as the third argument to
     * UIUtil.setTextView; with none selected, the two values swap.
     */
    private void onClickSelectTag(List<ImageItem> datas, int position, ImagePublishAdapter adapter, List<ImageItem> selectList, TextView edit_tv, TextView cancel_tv, TextView delete_tv) {
        ImageItem item = datas.get(position);
        //进行图片的选中 与取消操作
        if (item.isSelected) {
            item.isSelected = false;//取消选中
            selectList.remove(item);
        } else {
            item.isSelected = true;//点击选中
            selectList.add(item);
        }
        adapter.notifyDataSetChanged();
        //根据选中数量更新删除与取消按钮
        if (selectList.size() > 0) {
            //删除界面UI编辑
            UIUtil.setTextView(this, true, true, delete_tv, "删除");
            UIUtil.setTextView(this, true, false, cancel_tv, "取消");
        } else {
            //删除界面UI编辑
            UIUtil.setTextView(this, true, false, delete_tv, "删除");
            UIUtil.setTextView(this, true, true, cancel_tv, "取消");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // With enter_type "0", an empty editor while the sample grid is showing counts as
                // nothing entered, so the screen closes without any prompt.
                if ("0".equals(enter_type)) {
                    String introduce_content = etMessage.getText().toString();
                    boolean is_add = introduce_gridview_.isShown();
                    if (TextUtil.isEmpty(introduce_content) && is_add) {
                        finish();
                        break;
                    }
                }
                if (isChange()) {
                    createExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.cancel_tv://编辑时的取消
                // UIUtil ends the edit state on introduce_datas and the buttons; the adapter
                // redraw makes the grid show the result.
                UIUtil.onClickCancel(this, introduce_datas, retry_upload_btn, cancel_tv, delete_tv);
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete_tv://编辑时的删除
                // The selection list is emptied before UIUtil removes the selected items.
                // Afterwards, if PhotoViewUtil reports the list as back in its initial state, it
                // is cleared and the sample grid returns; otherwise the edit grid stays.
                introduce_select_datas.clear();
                UIUtil.onClickDelete(this, introduce_datas, introduce_add_view, retry_upload_btn, cancel_tv, delete_tv, introduce_title_tx, idcards, 4, adapter);
                if (PhotoViewUtil.isInitImage(introduce_datas)) {
                    introduce_datas.clear();
                    retry_upload_btn.setVisibility(View.GONE);
                    introduce_gridview_.setVisibility(View.VISIBLE);
                    introduce_gridview.setVisibility(View.GONE);
                } else {
                    introduce_gridview_.setVisibility(View.GONE);
                    introduce_gridview.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.sure_tv:
                // The checks run in order, and each failure stops the submit: text present and not
                // equal to the prompt sentence, at least 300 characters, at least four photos, and
                // the retry button visible. For example, 299 characters only shows the
                // 300-character toast.
                String et_message = etMessage.getText().toString();
                if (TextUtils.isEmpty(et_message) || ("请录入关于自己的文字介绍内容个人介绍").equals(et_message)) {
                    ToastUtil.show("请录入关于自己的文字介绍内容个人介绍");
                    break;
                }
                if (et_message.length() < 300) {
                    ToastUtil.show("最少输入300字");
                    break;
                }
                if (introduce_datas.size() < 4) {
                    ToastUtil.show("个人或者行程服务中的照片需上传4张，请补传");
                    break;
                }
                if (!retry_upload_btn.isShown()) {
                    UIUtil.showEditDialog(this, "个人或者行程服务中的", introduce_datas, retry_upload_btn, cancel_tv, delete_tv, adapter);
                    break;
                }
                //保存在注册的缓存当中
                refreshRegisterCache();
                addUploadImageList();
                loadingDialog.showLoadingDialog("上传中...", false);
                handler.sendEmptyMessage(COMPRESS_PHOTO);
                break;
            case R.id.retry_upload_btn://重新上传
                UIUtil.onClickEdit(this, introduce_datas, retry_upload_btn, cancel_tv, delete_tv);
                break;
        }

    }

    /*
    * 刷新注册界面的缓存
    * */
    private void refreshRegisterCache() {
        // Each image slot takes the matching item's path through setImage, or "" when there are
        // fewer items than that slot. For example, three photos leave img4 as "".
        userInfo.setIntroduce_300(etMessage.getText().toString());
        if (userInfo != null) {
            if (introduce_datas.size() > 0) {
                userInfo.setIntroduce_img1(setImage(introduce_datas.get(0).getImageUrl(), introduce_datas.get(0).getSourcePath()));
            } else {
                userInfo.setIntroduce_img1("");
            }
            if (1 < introduce_datas.size()) {
                userInfo.setIntroduce_img2(setImage(introduce_datas.get(1).getImageUrl(), introduce_datas.get(1).getSourcePath()));
            } else {
                userInfo.setIntroduce_img2("");
            }
            if (2 < introduce_datas.size()) {
                userInfo.setIntroduce_img3(setImage(introduce_datas.get(2).getImageUrl(), introduce_datas.get(2).getSourcePath()));
            } else {
                userInfo.setIntroduce_img3("");
            }
            if (3 < introduce_datas.size()) {
                userInfo.setIntroduce_img4(setImage(introduce_datas.get(3).getImageUrl(), introduce_datas.get(3).getSourcePath()));
            } else {
                userInfo.setIntroduce_img4("");
            }
        }
    }

    /*
    * 添加需要上传的数据
    * */
    private void addUploadImageList() {
        // Both lists are cleared, so a new submit after a failed upload again builds exactly four
        // slots and four photoList entries.
        uploadImageList.clear();
        photoList.clear();
        uploadImageList.add(userInfo.getIntroduce_img1() == null ? "empty" : userInfo.getIntroduce_img1());
        uploadImageList.add(userInfo.getIntroduce_img2() == null ? "empty" : userInfo.getIntroduce_img2());
        uploadImageList.add(userInfo.getIntroduce_img3() == null ? "empty" : userInfo.getIntroduce_img3());
        uploadImageList.add(userInfo.getIntroduce_img4() == null ? "empty" : userInfo.getIntroduce_img4());
    }

    /*
    * 压缩图片
    * */
    public void startCompress(final File file, final String saveImagePath, final int msgWhat) {
        // Runs on a new thread so decoding and saving stay off the main thread. The photoList
        // entry is always added before msgWhat is posted, so the handler sees this slot filled
        // before it moves on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The image is first scaled down to fit 1080 x 1080 and then saved under a 300
                // size cap. On either failure an empty photoList entry keeps this slot's place and
                // the chain moves on to the next slot.
                Bitmap bitmap = ImageUtils.compressImageBySize(file.getAbsolutePath(), 1080, 1080);
                if (bitmap != null) {
                    boolean isSucess = ImageUtils.saveBitmapAsMaxSize(bitmap, 300, saveImagePath);
                    if (isSucess) {
                        photoList.add(saveImagePath);
                    } else {
                        photoList.add("");
                    }
                    bitmapRecycle(bitmap);
                    handler.sendEmptyMessage(msgWhat);
                } else {
                    photoList.add("");
                    handler.sendEmptyMessage(msgWhat);
                }
            }
        }).start();
    }

    private void bitmapRecycle(Bitmap bitmap) {
        // Frees the pixel memory once the compressed file has been written, then asks the VM to
        // collect garbage.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }


    /**
     * A local source path wins; otherwise only an imageUrl containing "http:" is kept, and any
     * other value gives "". For example, an empty sourcePath with a non-empty imageUrl that lacks
     * "http:" gives "".
     */
    private String setImage(String imageUrl, String sourcePath) {
        String lifeImageUrl = "";
        if (!TextUtil.isEmpty(sourcePath)) {
            lifeImageUrl = sourcePath;
        } else if (!TextUtil.isEmpty(imageUrl)) {
            if (imageUrl.contains("http:")) {
                lifeImageUrl = imageUrl;
            }
        }
        return lifeImageUrl;
    }

    /*
   * 上传个人资料
   * */
    private void uploadPhoto() {
        // Sends the username, type "1", the full editor text and four image parts in slot order.
        // It reads photoList indexes 0 to 3, so it must run only after the compress chain has
        // added all four entries. On success, the compressed copies are deleted, the account cache
        // is refreshed and the home page opens; on failure, the loading dialog closes and a toast
        // asks the guide to submit again.
        HttpRequest httpRequest = new HttpRequest("https://upload.sample.example/system/_guidefileupload.do", new HCallback<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(String response) {
                DLog.i(TAG + "--upload--提交资料成功");
                FileUtils.deleteFiles(photoList);
                UserAccountManager.getInstance().updataUserInfOCache(true);
                GuideHomePageActivity.startActivity(EditMyselfActivity.this);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(String msg) {
                DLog.e(TAG + "--upload--提交资料失败:" + msg);
                loadingDialog.dismiss();
                ToastUtil.show("提交失败，请重新提交");
            }
        }, "POST");
        // Two timeouts of 15 and 60 seconds, given in milliseconds.
        httpRequest.setTimeout(15 * 1000, 60 * 1000);
        httpRequest.addPart("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addPart("type", "1");
        String introduce = etMessage.getText().toString();
        httpRequest.addPart("info_txt", introduce);
        addParams(photoList.get(0), "info_img1", httpRequest);
        addParams(photoList.get(1), "info_img2", httpRequest);
        addParams(photoList.get(2), "info_img3", httpRequest);
        addParams(photoList.get(3), "info_img4", httpRequest);
        // The first text field takes the whole editor text. This is set before the request is sent
        // and is not undone if the upload fails.
        userInfo.setIntroduce_txt1(introduce);
        httpRequest.uploadMultiparEntity();
    }

    /**
     * "empty" is sent as that literal text, a value containing "http:" is sent as text, "" adds no
     * part, and a local path is attached as a file only if the file exists. For example, a
     * compressed path whose file has been deleted adds no part for that key.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case INTRODUCE_TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    isSetImage = true;
                    // A list that PhotoViewUtil reports as still in its initial state is emptied,
                    // so the picked paths replace it instead of being added to it.
                    if (PhotoViewUtil.isInitImage(introduce_datas)) {
                        introduce_datas.clear();
                    }
                    List<String> carImagePath = data.getStringArrayListExtra(
                            "select_result");
                    PhotoViewUtil.addImage(carImagePath, introduce_datas);
                    // After a pick, every item is set to hide its delete mark and be unselected,
                    // and the edit grid replaces the add view and the sample grid.
                    if (introduce_datas.size() > 0) {
                        setShowDelete(introduce_datas, false);
                        retry_upload_btn.setVisibility(View.VISIBLE);
                        UIUtil.setTextView(this, false, true, cancel_tv, "取消");
                        UIUtil.setTextView(this, false, false, delete_tv, "删除");
                        introduce_add_view.setVisibility(View.GONE);
                        introduce_gridview_.setVisibility(View.GONE);
                        introduce_gridview.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        introduce_title_tx.setText("已上传");
                    }
                    break;
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        switch (viewId) {
            // Sample cells open the zoom screen with the large sample drawables at the tapped
            // index.
            case R.id.introduce_gridview_:
                Intent intent = new Intent(this, ImageZoomActivity.class);
                intent.putExtra("current_img_position", position);
                String json = ObjectToJsonUtil.toJson(introduce_datas_, idcards_max);
                intent.putExtra("current_data_list", json);
                startActivity(intent);
                break;
            case R.id.introduce_gridview:
                // A tap at the index equal to the item count opens the picker. For example, with 3
                // photos, tapping position 3 opens the picker with a limit of 1.
                if (position == getIdDataSize(introduce_datas)) {
                    onclickAddPhoto(4, introduce_datas, INTRODUCE_TAKE_PICTURE);
                    break;
                }
                // While not editing, a tap opens the zoom screen on the guide's own photos, with
                // an empty drawable array; while editing, the tap toggles selection instead.
                if (retry_upload_btn.isShown() || introduce_add_view.isShown()) {
                    Intent intent_ = new Intent(this, ImageZoomActivity.class);
                    intent_.putExtra("current_img_position", position);
                    String json_ = ObjectToJsonUtil.toJson(introduce_datas, new int[0]);
                    intent_.putExtra("current_data_list", json_);
                    startActivity(intent_);
                    break;
                }
                onClickSelectTag(introduce_datas, position, adapter, introduce_select_datas, retry_upload_btn, cancel_tv, delete_tv);
                break;
        }
    }


    private int getIdDataSize(List<ImageItem> datas) {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    private void setShowDelete(List<ImageItem> datas, boolean isshow) {
        // Resets both the delete mark and the selection on every item, so a fresh pick never
        // starts with stale selections.
        for (ImageItem imageItem : datas) {
            imageItem.setShowDelete(isshow);
            imageItem.setSelected(false);
        }
    }

    /**
     * Sets the edit-grid visibility without any check; initData corrects it afterwards. Stored
     * images are appended in the order img1 to img4.
     */
    private void initGridViewDatas(List<ImageItem> list) {
        introduce_add_view.setVisibility(View.GONE);
        introduce_gridview.setVisibility(View.VISIBLE);
        introduce_gridview_.setVisibility(View.GONE);
        retry_upload_btn.setVisibility(View.VISIBLE);
        addData(userInfo.getIntroduce_txt1(), userInfo.getIntroduce_img1(), list);
        addData(userInfo.getIntroduce_txt2(), userInfo.getIntroduce_img2(), list);
        addData(userInfo.getIntroduce_txt3(), userInfo.getIntroduce_img3(), list);
        addData(userInfo.getIntroduce_txt4(), userInfo.getIntroduce_img4(), list);
    }

    private void addData(String content, String imageUrl, List<ImageItem> list) {
        // Empty or null images are skipped, so the list can be shorter than four and later images
        // move forward. For example, an empty img1 with a set img2 puts img2 at index 0. A value
        // containing "http:" becomes a network URL, and anything else becomes a local source path.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageItem imageItem = new ImageItem();
            imageItem.setDrawableid(0);
            imageItem.setShowDelete(false);
            if (imageUrl.contains("http:")) {
                imageItem.setImageUrl(imageUrl);
            } else {
                imageItem.setSourcePath(imageUrl);
            }
            list.add(imageItem);
        }
    }

    /**
     * Builds one item for each index below both maxSize and the array length; an empty array
     * instead hides the title and the own-photo grid.
     */
    private void initGridViewDatas(int[] datas, List<ImageItem> list, int maxSize) {
        if (datas.length == 0) {
            introduce_title_tx.setVisibility(View.GONE);
            introduce_gridview.setVisibility(View.GONE);
        } else {
            int dataslength = datas.length;
            for (int i = 0; i < maxSize; i++) {
                if (i < dataslength) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setDrawableid(datas[i]);
                    imageItem.setShowDelete(false);
                    list.add(imageItem);
                }
            }
        }
    }

    /**
     * The message depends on enter_type and on whether the sample grid is showing. With "0", an
     * empty editor while the sample grid shows leaves the message empty, as does any enter_type
     * other than "0" or "1". Confirming opens the home page and then finishes the screen with the
     * exit animation.
     */
    private void createExitDialog() {
        String content = "";
        if ("0".equals(enter_type)) {
            String introduce_content = etMessage.getText().toString();
            boolean is_add = introduce_gridview_.isShown();
            if (!TextUtil.isEmpty(introduce_content) && is_add) {
                content = "个人照片未编辑，离开后新增的个人介绍内容将失效，是否确定离开？";
            } else if (TextUtil.isEmpty(introduce_content) && !is_add) {
                content = "个人介绍未编辑，离开后新增的个人照片内容将失效，是否确定离开？";
            } else if (!TextUtil.isEmpty(introduce_content) && !is_add) {
                content = "个人资料已修改，请提交审核。如离开所做修改内容将会失效，是否确定离开？";
            }
        } else if ("1".equals(enter_type)) {
            content = "个人资料已修改，请提交审核。如离开所做修改内容将会失效，是否确定离开？";
        }
        exitDialog = new MyPromptDialog(this);
        exitDialog.setTitleText("提示");
        exitDialog.setContentText(content);
        exitDialog.setModel(2);
        exitDialog.setRight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideHomePageActivity.startActivity(EditMyselfActivity.this);
                finishEnd();
            }
        });
        exitDialog.setLeft("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    private void finishEnd() {
        ActivityUtils.exitAnim(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Works like the on-screen back button but without the enter_type "0" shortcut, so it
        // always goes through isChange.
        if (isChange()) {
            createExitDialog();
        } else {
            finish();
        }
    }

    public boolean isChange() {
        boolean state = false;
        int size = introduce_datas.size();
        String introduce_new = etMessage.getText().toString();
        if (!TextUtil.isEmpty(introduce_new)) {
            // Newlines are removed before comparing, because the editor was filled with the four
            // fields joined by newlines. For example, stored fields "a", "b", "" and "" load as
            // "a\nb\n\n", reduce to "ab", and match the joined "ab", so no text change is
            // reported.
            introduce_new = introduce_new.replace("\n", "");
        }
        boolean isSetText = false;
        if (!introduce_new.equals(userInfo.getIntroduce_txt1() + userInfo.getIntroduce_txt2() + userInfo.getIntroduce_txt3() + userInfo.getIntroduce_txt4())) {
            isSetText = true;
        }
        return isSetText||isSetImage;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 判断是否为自行处理滚动事件的控件，如果是则让父控件不拦截触控事件
        switch (view.getId()) {
            case R.id.et_message:
                if (canVerticalScroll(etMessage)) {
                    // While the editor can scroll, the parent is told not to intercept the gesture
                    // so the editor scrolls itself. Interception is allowed again on ACTION_UP,
                    // and returning false lets the EditText still handle the event.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() ==
                            MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动   false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Content exactly as tall as the visible area cannot scroll at all.
        if (scrollDifference == 0) {
            return false;
        }

        // For example, content 1000 tall in a 400 visible area gives a difference of 600, so at
        // scrollY 0 this returns true, since 0 is less than 599. When the content is shorter than
        // the visible area, the difference is negative and both tests fail at scrollY 0.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether the screen closes after an upload, a confirmed exit or a
        // plain finish, and asks the home page to refresh layout 3.
        GuideHomeRefreshInfo refreshInfo = new GuideHomeRefreshInfo();
        refreshInfo.setRefresh_layout(3);
        EventBus.getDefault().post(refreshInfo);
    }



    /**
     * Writes the extras under the "userinfo" and "enter_type" keys that onCreate reads.
     */
    public static void start(Context context,UserInfo userinfo,String enter_type){
        Intent intent = new Intent(context,EditMyselfActivity.class);
        intent.putExtra("userinfo",userinfo);
        intent.putExtra("enter_type",enter_type);
        context.startActivity(intent);
    }
}
