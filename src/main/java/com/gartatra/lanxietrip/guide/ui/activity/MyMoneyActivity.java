/*
 * Shows the user's withdrawable balance and controls whether the withdrawal button and the
 * account-detail link can be used. onResume calls doLoadData, whose callback passes the JSON reply
 * to parserJson. parserJson fills the views, switches the ContentLayout between its content and
 * load-failed layers, and may open one of two dialogs. The isFirst flag is set in onCreate and
 * cleared in onRestart. It limits the "not yet open" prompt to the first load of a new instance,
 * so coming back from another screen reloads the data without showing that prompt again.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.MyNoticeDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyPromptDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMoneyActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private MyPromptDialog myDialog;
    private String TAG = "MyMoneyActivity";
    private TextView rule_remark_tv;
    private String notice = "";
    private TextView money_detail_tv;
    private TextView account_money_tv;
    private String withdrawal_flag = "";
    private TextView enchashment_txt;
    /**
     * Only true before the first onRestart. parserJson reads it to decide whether to show the
     * prompt and hide the detail link.
     */
    private boolean isFirst = false;
    /**
     * Holds the popup_tips text from the last successful reply. showNoticeDialog reads it, so
     * parserJson must assign it before that dialog opens.
     */
    private String content = "";
    private ContentLayout clContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        StatusBarUtils.with(this).setColor(Color.parseColor("#DCDCDC")).init();
        isFirst = true;
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isFirst = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the balance every time the screen comes
        // back to the front, for example after AccountDetailActivity or EnchashmentWayActivity
        // closes.
        doLoadData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clContent = (ContentLayout) findViewById(R.id.clContent);
        // The failed layer's reload action repeats the same request. parserJson then switches back
        // to the content layer if the reply is good.
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                doLoadData();
            }
        });
        rule_remark_tv = (TextView) findViewById(R.id.rule_remark_tv);
        money_detail_tv = (TextView) findViewById(R.id.money_detail_tv);
        money_detail_tv.setOnClickListener(this);
        account_money_tv = (TextView) findViewById(R.id.account_money);
        enchashment_txt = (TextView) findViewById(R.id.enchashment_txt);
        enchashment_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_detail_tv:
                AccountDetailActivity.startActivity(MyMoneyActivity.this);
                break;
            case R.id.enchashment_txt:
                // Passes the balance exactly as it is displayed, so it carries parserJson's
                // normalisation, e.g. "0.00" rather than ".00".
                EnchashmentWayActivity.start(MyMoneyActivity.this, account_money_tv.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a POST with two JSON params: a function code and the current username. Every failure
     * path, whether a transport error, a JSONException or a non-zero resultcode, ends on the
     * load-failed layer.
     */
    private void doLoadData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    parserJson(result);
                } catch (JSONException e) {
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "228");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    private void parserJson(JSONObject result) throws JSONException {
        // Shown first so the screen leaves any failed state. The else branch below switches back
        // to the failed layer when resultcode is not "0".
        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        String resultcode = result.getString("resultcode");
        if ("0".equals(resultcode)) {
            String available_money = result.getString("available_money");
            content = result.getString("popup_tips");
            withdrawal_flag = result.getString("withdrawal_flag");
            // Normalises a bare fraction for display and parsing, e.g. ".00" becomes "0.00".
            if (".00".equals(available_money)) {
                available_money = "0.00";
            }
            notice = result.getString("notice");
            // An empty notice keeps whatever text rule_remark_tv already shows.
            if (!TextUtil.isEmpty(notice)) {
                rule_remark_tv.setText(notice);
            }
            account_money_tv.setText(available_money);

            // When the flag is "1", the notice dialog opens unless the cached boolean
            // ENCHASHMENT_DIALOG_NOTICE_CACHE is true. That value is false by default, so the
            // dialog shows whenever the flag was never stored.
            if ("1".equals(withdrawal_flag)) {
                if (!CacheDataManager.getInstance().getBoolData(
                        "ENCHASHMENT_DIALOG_NOTICE_CACHE", false)) {
                    showNoticeDialog();
                }
                money_detail_tv.setVisibility(View.VISIBLE);
            } else {
                // For any other flag the prompt opens and the detail link is hidden, but only on a
                // fresh launch.
                if (isFirst) {
                    showDialog("好的", "提现功能暂未开放\n该功能将于近期上线\n敬请期待");
                    money_detail_tv.setVisibility(View.GONE);
                }
            }
            // An empty balance skips this block, so the button keeps its current state.
            if (!TextUtil.isEmpty(available_money)) {
                // Greys out and disables the button when there is nothing to withdraw or
                // withdrawal is off. For example, "0.00" parses to 0 and is disabled, while
                // "12.50" with flag "1" is left enabled.
                if (Double.parseDouble(available_money) <= 0 || !"1".equals(withdrawal_flag)) {
                    enchashment_txt.setEnabled(false);
                    enchashment_txt.setTextColor(Color.parseColor("#DCDCDC"));
                    enchashment_txt.setBackgroundResource(R.drawable.enchashment_gray_circle_btn_shape);
                }
            }
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
        }
    }

    private void showDialog(String btn_str, String content) {
        // Dismissing the previous prompt first keeps at most one on screen.
        if (myDialog != null)
            myDialog.dismiss();
        myDialog = new MyPromptDialog(MyMoneyActivity.this);
        myDialog.setTitleLayoutType(2);
        myDialog.setContentTextGravity(Gravity.CENTER);
        myDialog.setContentText(content);
        myDialog.setModel(1);
        myDialog.setLeft(btn_str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    private void showNoticeDialog() {
        // This local dialog is separate from the myDialog field, so showDialog never dismisses it.
        // Its text comes from popup_tips, stored in content.
        final MyNoticeDialog myDialog = new MyNoticeDialog(MyMoneyActivity.this);
        myDialog.setContentText(content);
        // The dialog can only be closed through its button.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setLeft("5", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Opens the screen with no extras; all data comes from the network request.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyMoneyActivity.class);
        context.startActivity(intent);
    }
}
