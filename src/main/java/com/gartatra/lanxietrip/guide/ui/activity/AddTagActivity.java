/*
 * Lets the user pick tags from a list fetched from the server and returns them, joined by commas,
 * to the calling activity. start launches it for a result with a username, a preselected tag list
 * and an entry mode. onCreate reads these, builds the views, splits the user's saved tags, then
 * requests the tag list. The response becomes TagBean entries in the datas list that the grid
 * adapter shows. Taps update selection under a five-tag limit, and save returns the selected tags
 * under CHOOSE_TAG with result code CHOOSE_TAG_OK.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.TagBean;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.adapter.AddTagAdapter;
import com.gartatra.lanxietrip.guide.ui.view.adapter.ImagePublishAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加标签
 */

public class AddTagActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private ContentLayout cl_content;
    private TextView save_tv;

    private GridView add_tag_gridview;
    private AddTagAdapter addTagAdapter;

    /**
     * The same list instance is handed to AddTagAdapter, so adding to it and then calling
     * notifyDataSetChanged is how the grid updates.
     */
    private List<TagBean> datas = new ArrayList<>();
    /**
     * Holds only tags selected by tapping during this visit. Tags preselected from selectedTagList
     * in mode 0 are never added here.
     */
    private List<TagBean> dataSelect = new ArrayList<>();

    /**
     * The user's saved tags, split from UserInfo.getTags(). In mode 1 they mark entries as old,
     * and in both modes they count toward the five-tag limit.
     */
    private List<String> userTags = new ArrayList<String>();

    private UserInfo userInfo;

    private List<String> selectedTagList = new ArrayList<String>();

    /**
     * Passed to setResult in place of RESULT_OK, so the caller must compare resultCode against
     * this value.
     */
    public final static int CHOOSE_TAG_OK = 90130;

    public static String CHOOSE_TAG = "CHOOSE_TAG";

    /**
     * 进入的类型
     */
    private int enterType = -1;

    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);

        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();

        userInfo = UserAccountManager.getInstance().getUserInfo();

        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        // getStringArrayListExtra returns null when the extra is absent, and addAll would then
        // throw, so callers must pass a non-null list; start always puts this extra.
        selectedTagList.addAll(intent.getStringArrayListExtra("selectedTagList"));
        enterType = intent.getIntExtra("enterType", -1);

        initView();
        // Runs before loadData so userTags is filled before the response marks old tags.
        initUserTags();

        // 数据在后台
        loadData();

    }

    /**
     * 初始化数据
     */
    private void loadData() {
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        doLoadData();
    }

    private void doLoadData() {

        HttpRequest httpReqest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Entries are built only when resultcode is "0". A parse error, such as a
                    // missing field, falls to the catch and shows the failed layer.
                    if ("0".equals(response.getString("resultcode"))) {
                        JSONArray array = response.getJSONArray("data");
                        Gson gson = new Gson();

                        for (int i = 0; i < array.length(); i++) {

                            TagBean tagBean = new TagBean();
                            // In mode 0 nothing is old, and a tag starts selected when its title
                            // is in selectedTagList. In mode 1 nothing starts selected, and a tag
                            // is old, so taps on it are ignored, when the user already has it. Any
                            // other mode sets neither flag nor the title, leaving TagBean's
                            // defaults.
                            switch (enterType) {
                                case 0:
                                    tagBean.setOldTag(false);
                                    tagBean.setTag(array.getJSONObject(i).getString("title"));
                                    if (isNewTag(selectedTagList, tagBean)) {
                                        tagBean.setSelect(false);
                                    } else {
                                        tagBean.setSelect(true);
                                    }
                                    break;
                                case 1:
                                    tagBean.setSelect(false);
                                    tagBean.setTag(array.getJSONObject(i).getString("title"));
                                    if (isNewTag(userTags, tagBean)) {
                                        tagBean.setOldTag(false);
                                    } else {
                                        tagBean.setOldTag(true);
                                    }
                                    break;
                            }

                            datas.add(tagBean);
                        }

                        refreshView();
                    }
                } catch (Exception e) {
                    // 数据异常显示
                    e.printStackTrace();
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                // 错误显示
                cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");

        // The request is identified by this function code together with the username field.
        httpReqest.addJSONParams("function", "209");
        httpReqest.addJSONParams("username", username);
        httpReqest.start(); // 开始获取数据
    }

    private void handParsarJson() {
    }

    private void refreshView() {
        // 隐藏加载界面
        cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // initView already creates the adapter, so on the normal path this only refreshes the
        // grid. The null branch builds the adapter only if it was never set.
        if (addTagAdapter == null) {
            addTagAdapter = new AddTagAdapter(this, datas, new ImagePublishAdapter.DeleteCompleteCallBack() {
                @Override
                public void select(int position) {
                    onClickSelectTag(position);
                    addTagAdapter.notifyDataSetChanged();
                }
            });
            add_tag_gridview.setAdapter(addTagAdapter);
        } else {
            addTagAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        save_tv = (TextView) findViewById(R.id.save_tv);
        save_tv.setOnClickListener(this);

        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        add_tag_gridview = (GridView) findViewById(R.id.add_tag_gridview);
        addTagAdapter = new AddTagAdapter(this, datas, new ImagePublishAdapter.DeleteCompleteCallBack() {
            @Override
            public void select(int position) {
                onClickSelectTag(position);
                addTagAdapter.notifyDataSetChanged();
            }
        });
        add_tag_gridview.setAdapter(addTagAdapter);
    }

    private void onClickSelectTag(int position) {
        TagBean tagBean = datas.get(position);
        // Taps on old tags do nothing. Example: with 3 saved user tags and 2 tags picked this
        // visit, 3 + 2 = 5, so a sixth pick shows the toast; deselecting one frees a slot.
        if (!tagBean.isOldTag()) {
            if (tagBean.isSelect()) {
                tagBean.setSelect(false);
                // For a tag preselected in mode 0 this remove changes nothing, since only tapped
                // tags are in dataSelect.
                dataSelect.remove(tagBean);
            } else {
                if (userTags.size() + dataSelect.size() >= 5) {
                    ToastUtil.show("最多只能添加5个标签");
                } else {
                    tagBean.setSelect(true);
                    dataSelect.add(tagBean);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                ActivityUtils.exitAnim(this);
                break;
            case R.id.save_tv:

                boolean isSelect = false;
                // Mode 0 accepts any selected entry, including preselected ones. Mode 1 needs at
                // least one tag picked this visit. Any other mode always shows the prompt.
                switch (enterType) {
                    case 0:
                        isSelect = isSelectTag();
                        break;
                    case 1:
                        if (dataSelect.size() > 0) {
                            isSelect = true;
                        } else {
                            isSelect = false;
                        }
                        break;
                }

                if (isSelect) {
                    clickSure();
                } else {
                    ToastUtil.show("请选择标签");
                }
                break;
        }
    }

    /**
     * The context must be an Activity, because it is cast to start the intent for a result with
     * request code 0.
     */
    public static void start(Context context, String username, ArrayList<String> selectTagList, int enterType) {
        Intent intent = new Intent(context, AddTagActivity.class);
        intent.putExtra("username", username);
        intent.putStringArrayListExtra("selectedTagList", selectTagList);
        intent.putExtra("enterType", enterType);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    private void clickSure() {
        Intent data = new Intent();
        data.putExtra(AddTagActivity.CHOOSE_TAG, getChooseTag());
        setResult(AddTagActivity.CHOOSE_TAG_OK, data);
        finish();
    }

    public String getChooseTag() {
        // Joins the selected titles in list order, each followed by a comma, then drops the last
        // character. For example, selected "A" and "B" give "A,B," and then "A,B". With nothing
        // selected the length is 0 and substring(0, -1) throws; the save check in onClick keeps
        // that case from reaching here.
        StringBuilder tags = new StringBuilder();
        for (TagBean tag : datas) {
            if (tag.isSelect()) {
                tags.append(tag.getTag());
                tags.append(",");
            }
        }
        // 去除末尾的","
        return tags.toString().substring(0, tags.length() - 1);
    }

    private void initUserTags() {
        String oldTagUser = "";
        // A null user or an empty tag string leaves userTags empty. split keeps spaces, so "A, B"
        // yields " B", which would not match "B" in isNewTag.
        if (userInfo != null && !TextUtil.isEmpty(userInfo.getTags())) {
            oldTagUser = userInfo.getTags();
            String[] splitTag = oldTagUser.split(",");
            for (int i = 0; i < splitTag.length; i++) {
                userTags.add(splitTag[i]);
            }
        }
    }

    private boolean isNewTag(List<String> userTags, TagBean tagBean) {
        // Uses an exact, case-sensitive match on the title. With an empty list, every tag counts
        // as new.
        boolean isNewTag = true;
        for (String tag : userTags) {
            if (tag.equals(tagBean.getTag())) {
                isNewTag = false;
                break;
            }
        }
        return isNewTag;
    }

    private boolean isSelectTag() {
        boolean isSelect = false;
        // Stops at the first selected entry. An empty datas list gives false.
        for (TagBean tagBean : datas) {
            if (tagBean.isSelect()) {
                isSelect = true;
                break;
            }
        }
        return isSelect;
    }
}
