/*
 * Shows the signed-in user's profile tags in a grid and lets the user add or delete them. Every
 * change is saved to the server before the screen changes. Tags travel as one comma-separated
 * string: splitTagJson turns the user info's string into TagBean rows for the adapter, and
 * listToJsonTag joins an edited copy back together for uploadTag. Edit mode is keyed on edit_tv's
 * visibility. While edit_tv is hidden, item clicks toggle selection into dataSelect, and delete
 * works on those rows. The shared data list is replaced only after the server answers with result
 * code "0", so a failed save leaves the grid as it was.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.http.base.HttpRequests;
import com.gartatra.lanxietrip.guide.model.GuideHomeRefreshInfo;
import com.gartatra.lanxietrip.guide.model.TagBean;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.adapter.TagAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.UIUtil;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/*
    TagActivity 管理个人信息标签的界面
*/
public class TagActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String TAG = TagActivity.class.getSimpleName();
    private ImageView back;
    private TextView edit_tv;
    private TextView cancel_tv;
    private TextView delete_tv;
    private GridView tag_gridview;
    private TextView tag_count_show;
    private UserInfo userInfo;
    private TagAdapter tagAdapter;
    /**
     * Backs the grid. initData assigns it once, and afterwards it is only cleared and refilled in
     * place, so the list handed to TagAdapter is the one that changes.
     */
    private List<TagBean> data = new ArrayList<>();
    /**
     * Its size alone decides whether a delete request is sent at all.
     */
    private List<TagBean> dataSelect = new ArrayList<>();  //存放已选择标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_tag);
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        // Read once and reused for every upload's username; initData dereferences it, so a
        // signed-in user is required here.
        userInfo = UserAccountManager.getInstance().getUserInfo();
        // Views must be bound before listeners are attached and before initData gives the grid its
        // adapter.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        back = findViewById(R.id.back);
        edit_tv = findViewById(R.id.edit_tv);
        cancel_tv = findViewById(R.id.cancel_tv);
        delete_tv = findViewById(R.id.delete_tv);
        tag_gridview = findViewById(R.id.tag_gridview);
        tag_count_show = findViewById(R.id.tag_count_show);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TagActivity.class);
        context.startActivity(intent);
    }

    private void setListener() {
        back.setOnClickListener(this);
        edit_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        delete_tv.setOnClickListener(this);
        tag_gridview.setOnItemClickListener(this);
    }

    private void initData() {
        // A null or empty tag string yields an empty list, leaving the grid with no tag rows.
        data = splitTagJson(userInfo.getTags());
        tagAdapter = new TagAdapter(this, data);
        tag_gridview.setAdapter(tagAdapter);
        setTagCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position equal to the tag count, one past the last tag, is the add-tag entry; with 3
        // tags, position 3 opens the picker.
        if (position == getIdDataSize(data)) { //添加标签的条目
            if (edit_tv.isShown()) { //未显示删除和取消的状态
                // The picker's answer comes back through onActivityResult, which merges and
                // uploads it.
                AddTagActivity.start(this, userInfo.getUsername(), new ArrayList<>(), 1);
            }
        } else {
            String itemName = data.get(position).getTag();
            if (!edit_tv.isShown()) {//删除和取消显示出来的时候,用户才有权限进行删除

                // The placeholder label never toggles selection.
                if ("+ 新增标签".equals(itemName)) return;

                TagBean item = data.get(position);
                // The bean's flag and its presence in dataSelect are kept in step, so
                // deleteSelectItem (reading flags) and the size check (reading dataSelect) agree.
                if (item.isSelect()) {  //已选中的置未选中
                    item.setSelect(false);
                    dataSelect.remove(item);//移除相对应的item
                } else {
                    item.setSelect(true);
                    dataSelect.add(item);
                }

                if (dataSelect.size() > 0) {   //有已选择的item
                    UIUtil.setTextView(this, true, true, delete_tv, "删除");
                    UIUtil.setTextView(this, true, false, cancel_tv, "取消");
                } else {   //如果没有选择的item
                    UIUtil.setTextView(this, true, false, delete_tv, "删除");
                    UIUtil.setTextView(this, true, true, cancel_tv, "取消");
                }
                tagAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns 0 for a null list so the add-tag position check cannot throw.
     */
    private int getIdDataSize(List<TagBean> datas) {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                ActivityUtils.exitAnim(this);
                break;
            case R.id.edit_tv:
                // Hiding edit_tv is what onItemClick reads as "selection allowed"; delete starts
                // unclickable in the cancel-text color.
                edit_tv.setVisibility(View.GONE);
                setTextView(HttpRequests.context, true, true, cancel_tv, "取消");
                setTextView(HttpRequests.context, true, false, delete_tv, "删除");
                break;
            case R.id.cancel_tv:
                // Leaving edit mode hides both buttons and shows edit_tv again.
                edit_tv.setVisibility(View.VISIBLE);
                setTextView(HttpRequests.context, false, true, cancel_tv, "取消");
                setTextView(HttpRequests.context, false, false, delete_tv, "删除");
                break;
            case R.id.delete_tv:
                // With nothing selected, no request is made.
                if (dataSelect.size() == 0) return;
                List<TagBean> listTemp = new ArrayList<>();
                // Deletion works on a copy so data stays intact until the server confirms the
                // save.
                listTemp.addAll(data);

                int delete_tag_size = dataSelect.size();
                int tag_size = data.size();

                // At least one tag must remain: with 3 tags and 3 selected, 3 - 3 = 0 < 1 shows a
                // toast and sends nothing.
                if ((tag_size - delete_tag_size) < 1) {
                    ToastUtil.show("至少保留一个标签");
                    break;
                }

                deleteSelectItem(listTemp);
                uploadTag(listToJsonTag(listTemp));
                break;
        }
    }

    /**
     * 删除用户选择的item
     *
     * @param datas 页面所有标签的数据
     */
    private void deleteSelectItem(List<TagBean> datas) {
        // Iterator.remove is used because removing inside a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<TagBean> iterator = datas.iterator();
        while (iterator.hasNext()) {
            TagBean tagBean = iterator.next();
            if (tagBean.isSelect()) {
                iterator.remove();
            }
        }
    }

    /**
     * Sets visibility, text and clickability together; the text color follows clickability, not
     * visibility: sure_text_color when clickable, cancel_text_color otherwise.
     */
    public static void setTextView(Context context, boolean isshow, boolean isClickable, TextView retry_upload_btn, String text) {
        if (isshow) {
            retry_upload_btn.setVisibility(View.VISIBLE);
        } else {
            retry_upload_btn.setVisibility(View.GONE);
        }
        retry_upload_btn.setText(text);
        retry_upload_btn.setClickable(isClickable);

        if (isClickable) {
            retry_upload_btn.setTextColor(context.getResources().getColor(R.color.sure_text_color));
        } else {
            retry_upload_btn.setTextColor(context.getResources().getColor(R.color.cancel_text_color));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the result code is checked, not the request code. Picked tags are appended after
        // the current ones and the combined list is uploaded; the grid updates only if that save
        // succeeds.
        if (resultCode == AddTagActivity.CHOOSE_TAG_OK) {
            String chooseTag = intent.getStringExtra(AddTagActivity.CHOOSE_TAG);
            List<TagBean> dataTemp = new ArrayList<>();
            dataTemp.addAll(data);
            List<TagBean> addTagList = splitTagJson(chooseTag);
            dataTemp.addAll(addTagList);
            uploadTag(listToJsonTag(dataTemp));
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 将tag的string分割成list
     */
    private List<TagBean> splitTagJson(String tagJson) {
        List<TagBean> listTemp = new ArrayList<>();
        if (!TextUtils.isEmpty(tagJson)) {
            // For example, "a,b" gives two TagBeans with both the show and select flags false.
            String[] tag = tagJson.split(",");
            for (int i = 0; i < tag.length; i++) {
                TagBean tagBean = new TagBean();
                tagBean.setTag(tag[i]);
                tagBean.setShow(false);
                tagBean.setSelect(false);
                listTemp.add(tagBean);
            }
        }
        return listTemp;
    }

    private void uploadTag(String tags) {
        // The response arrives as a JSONObject; both the success and failure paths report the
        // outcome with a toast.
        HttpRequest httpReqest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Success means a resultcode of "0". Any other code, or a JSON read error
                    // caught below, leaves data and the selection untouched.
                    if ("0".equals(response.getString("resultcode"))) {
                        ToastUtil.show("保存成功");
                        // The grid is rebuilt from the exact string that was sent, not from the
                        // response.
                        List<TagBean> tagList = splitTagJson(tags);
                        data.clear();
                        data.addAll(tagList);
                        dataSelect.clear();
                        tagAdapter.notifyDataSetChanged();
                        edit_tv.setVisibility(View.VISIBLE);
                        // This resets the screen to the same non-edit state as pressing cancel.
                        setTextView(HttpRequests.context, false, true, cancel_tv, "取消");
                        setTextView(HttpRequests.context, false, false, delete_tv, "删除");
                        setTagCount();
                        UserAccountManager.getInstance().updataUserInfOCache(true);
                    } else {
                        ToastUtil.show("保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show("保存失败");
            }
        }, "POST");
        httpReqest.addJSONParams("function", "214");
        httpReqest.addJSONParams("username", userInfo.getUsername());
        // An empty tag string, such as one produced when every tag is removed, is sent as a single
        // space instead.
        if (TextUtil.isEmpty(tags)) {
            httpReqest.addJSONParams("tags", " ");
        } else {
            httpReqest.addJSONParams("tags", tags);
        }
        httpReqest.start();
    }

    /**
     * Joins tag names with commas and drops the trailing one: tags a and b build "a,b," and return
     * "a,b". An empty list returns "", so substring never runs on an empty builder.
     */
    public String listToJsonTag(List<TagBean> dataTemp) {
        String s;
        if (dataTemp.size() == 0) {
            s = "";
        } else {
            StringBuilder tag = new StringBuilder();
            for (TagBean tagBean : dataTemp) {
                tag.append(tagBean.getTag());
                tag.append(",");
            }
            String tagStr = tag.toString();
            s = tagStr.substring(0, tagStr.length() - 1);
        }
        return s;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TAG names the page here and in onPageEnd in onPause, so both calls refer to the same
        // page.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    private void setTagCount() {
        // Counts the remaining slots out of 5. With 2 tags it shows "can still choose 3". With 0
        // or 5 tags it shows the general max-5 note. With more than 5 tags the count is negative
        // and the label is left as it was.
        int tag_count = 5 - data.size();
        if (tag_count == 5 || tag_count == 0) {
            String remark = "(最多可以选择5个标签)";
            tag_count_show.setText(remark);
            tag_count_show.setVisibility(View.VISIBLE);
        } else if (tag_count > 0 && tag_count < 5) {
            String remark = "(最多还可以选择" + tag_count + "个标签)";
            tag_count_show.setText(remark);
            tag_count_show.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //通知首页按钮刷新
        GuideHomeRefreshInfo info=new GuideHomeRefreshInfo();
        // Posted on every destroy, whether or not any tag changed.
        info.setRefresh_layout(0);
        EventBus.getDefault().post(info);
    }
}
