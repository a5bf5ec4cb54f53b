/*
 * Shows the user's feedback conversation and sends new feedback. On creation it shows the loading
 * layer and requests the history (function 210). paraListJson turns the reply into a FeedbackInfo
 * of ask and answer items, and handleLoadData then switches to the list or to the failure layer,
 * whose reload callback repeats the request. Sending (function 211) needs a non-empty message; on
 * success handleSend appends it to the list and closes the screen. FeedbackAdapter draws each item
 * with one of two layouts chosen by its type.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.FeedbackInfo;
import com.gartatra.lanxietrip.guide.model.ResultInfo;
import com.gartatra.lanxietrip.guide.ui.view.ContainsEmojiEditText;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.DialogUtil;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "FeedBackActivity";

    ImageView fb_back;   // 返回键按钮

    EditText etContacts;
    ContainsEmojiEditText etMessage;
    TextView tvSend, editext_count;
    ListView listView;

    ContentLayout clContent;
    private Dialog dialog;

    private FeedbackInfo feedbackInfo;
    private FeedbackAdapter adapter;
    private String account;
    /**
     * Stays true until the first successful send on this screen, so the thank-you reply is
     * appended at most once.
     */
    private boolean isShow = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();
        fb_back = (ImageView) findViewById(R.id.activity_fb_back);
        fb_back.setOnClickListener(this);

        clContent = (ContentLayout) findViewById(R.id.cl_content);

        etContacts = (EditText) findViewById(R.id.et_contacts);
        listView = (ListView) findViewById(R.id.list);

        etMessage = (ContainsEmojiEditText) findViewById(R.id.et_message);

        tvSend = (TextView) findViewById(R.id.tv_send);
        tvSend.setOnClickListener(this);
        editext_count = (TextView) findViewById(R.id.editext_count);

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause, under the same page name.
        MobUtils.onPageStart("FeedBackActivity");
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd("FeedBackActivity");
        MobUtils.onPause(this);
    }

    private void initData() {
        // The account name is read once and sent with both the history request and the send
        // request.
        account = UserAccountManager.getInstance().getCurrentUserName();

        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        // The loading layer stays visible until the first reply or failure arrives.
        clContent.setViewLayer(ContentLayout.LAYER_LOADING);

        loadData();
    }

    private void loadData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    paraListJson(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error clears feedbackInfo so that handleLoadData shows the failure
                    // layer; a network failure leaves feedbackInfo as it was.
                    feedbackInfo = null;
                }

                handleLoadData();
            }

            @Override
            public void onFailure(String msg) {
                handleLoadData();
            }
        }, "POST");
        httpRequest.addJSONParams("function", "210");
        httpRequest.addJSONParams("username", account);
        httpRequest.start();
    }

    private void paraListJson(JSONObject result) throws Exception {
        FeedbackInfo info = new FeedbackInfo();

        // Each entry may give an ask, stored as type 0, and an answer, stored as type 1, both
        // under that entry's date; empty or missing text is skipped. For example, an entry with
        // ask "hi" and answer "" adds one item of type 0.
        JSONArray array = result.getJSONArray("data");
        JSONObject obj = null;
        for (int i = 0; i < array.length(); i++) {
            obj = array.getJSONObject(i);
            String date = obj.getString("date");

            if (obj.has("ask")) {
                int type = 0;
                String message = obj.getString("ask");
                if (!TextUtils.isEmpty(message)) {
                    info.addMessage(type, date, message);
                }
            }

            if (obj.has("answer")) {
                int type = 1;
                String message = obj.getString("answer");
                if (!TextUtils.isEmpty(message)) {
                    info.addMessage(type, date, message);
                }
            }
        }

        // The contact is taken from the last entry. An empty data array leaves obj null, so no
        // contact is set, but an empty FeedbackInfo is still stored and shown as content.
        if (obj != null) {
            info.setContacts(obj.getString("contact"));
        }

        feedbackInfo = info;
    }

    private void handleLoadData() {
        // Any non-null feedbackInfo, even one with no items, shows the content layer, and a stored
        // contact pre-fills the contact field.
        if (feedbackInfo != null) {

            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);

            String contacts = feedbackInfo.getContacts();
            if (!TextUtils.isEmpty(contacts)) {
                etContacts.setText(contacts);
            }

            // handleSend later adds items through feedbackInfo and calls notifyDataSetChanged on
            // this adapter.
            adapter = new FeedbackAdapter(feedbackInfo.getList());
            listView.setAdapter(adapter);
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_fb_back:
                finish();
                break;
            case R.id.tv_send:
                clickSend();
                break;
        }
    }

    private void clickSend() {
        // The contact may be empty; only the message is required.
        final String contacts = etContacts.getText().toString();
        final String message = etMessage.getText().toString();

        if (TextUtils.isEmpty(message)) {
            ToastUtil.show("请输入您要反馈的内容");
            return;
        }

        // The dialog is kept in a field so that handleSend can dismiss it whatever the outcome.
        dialog = DialogUtil.createLoadingDialog(this);
        dialog.show();

        doSend(contacts, message);
    }

    private void doSend(final String contacts, final String message) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    ResultInfo<String> info = new ResultInfo<String>();
                    // A reply without resultcode or msg throws, and it is then handled like a
                    // network failure with a null result.
                    info.setResultcode(result.getInt("resultcode"));
                    info.setMsg(result.getString("msg"));
                    handleSend(info, message);
                } catch (Exception e) {
                    DLog.e(TAG, e);
                    handleSend(null, message);
                }
            }

            @Override
            public void onFailure(String msg) {
                handleSend(null, message);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "211");
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("contact", contacts);
        httpRequest.addJSONParams("ask", message);
        httpRequest.start();
    }

    private void handleSend(ResultInfo<String> result, String message) {
        // A null result means the request or parsing failed, resultcode 0 means the feedback was
        // accepted, and any other code shows the server's msg.
        dialog.dismiss();

        if (result == null) {
            ToastUtil.show("网络连接错误，请重试");
        } else if (result.getResultcode() == 0) {
            // The sent text is appended as an ask with no date, followed the first time by a
            // thank-you answer, before the screen closes.
            feedbackInfo.addMessage(0, null, message);
            if (isShow) {
                feedbackInfo.addMessage(1, null, "感谢您的宝贵意见");
                isShow = false;
            }

            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(adapter.getCount() - 1);
            etMessage.setText("");
            ToastUtil.show("提交成功,感谢您的宝贵意见");
            finish();
        } else {
            ToastUtil.show("提交失败：" + result.getMsg());
        }
    }

    /**
     * Lists FeedbackInfo items and uses each item's type as its view type: 0 inflates the ask
     * layout and 1 the answer layout.
     */
    class FeedbackAdapter extends BaseAdapter {
        List<FeedbackInfo.Item> data;

        public FeedbackAdapter(List<FeedbackInfo.Item> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * With two view types the list reuses a row only for a position of the same type, so a
         * recycled convertView already has the right layout.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return data.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                int type = getItemViewType(position);
                switch (type) {
                    case 0:
                        convertView = View.inflate(FeedBackActivity.this.getBaseContext(),
                                R.layout.activity_feedback_list_item_ask, null);
                        break;
                    case 1:
                        convertView = View.inflate(FeedBackActivity.this.getBaseContext(),
                                R.layout.activity_feedback_list_item_answer, null);
                        break;
                }

                // Both layouts provide tv_message, so one holder type serves either kind of row.
                holder = new ViewHolder();
                holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FeedbackInfo.Item item = data.get(position);
            holder.tvMessage.setText(item.message);

            return convertView;
        }
    }

    /**
     * Keeps the row's message view so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvMessage;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }
}
