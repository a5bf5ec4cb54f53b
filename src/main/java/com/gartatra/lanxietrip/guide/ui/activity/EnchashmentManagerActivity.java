/*
 * Edits one withdrawal account and saves it to the server as request 227. The launcher passes
 * wayType, mode and an optional EnchashmentInfo. onCreate shows only the input rows that wayType
 * needs and pre-fills them from info. doSave checks those same rows, builds the POST and closes
 * the page once the server answers resultcode 0. mode changes only the title text; pre-filling
 * depends solely on whether info is present.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.EnchashmentInfo;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现账户信息：wayType 0 银行卡、1 支付宝、2 微信；mode 0 新增信息、1 修改（带 info）。保存用 227。
 */
public class EnchashmentManagerActivity extends Activity implements View.OnClickListener {

    /**
     * Account kind chosen by the caller: 0 is bank card, 1 is Alipay, 2 is WeChat. It drives which
     * rows are visible and which fields are checked and sent.
     */
    private int wayType;
    private int mode;
    /**
     * Entry being edited, or null for a new one; its link key is sent back on save.
     */
    private EnchashmentInfo info;
    private EditText account_name_et, account_no_et, account_bank_et, identity_no_et, wx_code_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enchashment_manager);
        StatusBarUtils.with(this)
                .setColor(Color.parseColor("#DCDCDC"))
                .init();
        wayType = getIntent().getIntExtra("wayType", 0);
        mode = getIntent().getIntExtra("mode", 0);
        info = (EnchashmentInfo) getIntent().getSerializableExtra("info");

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        TextView title_tv = findViewById(R.id.title_tv);
        title_tv.setText(mode == 0 ? "新增信息" : "修改信息");
        account_name_et = findViewById(R.id.account_name_et);
        account_no_et = findViewById(R.id.account_no_et);
        account_bank_et = findViewById(R.id.account_bank_et);
        identity_no_et = findViewById(R.id.identity_no_et);
        wx_code_et = findViewById(R.id.wx_code_et);

        // Visibility by wayType: 0 shows the account, bank and identity rows; 1 shows only the
        // account row; 2 shows only the WeChat code row. The name field's visibility is not
        // touched here.
        findViewById(R.id.account_no_ll).setVisibility(wayType == 2 ? View.GONE : View.VISIBLE);
        findViewById(R.id.account_bank_ll).setVisibility(wayType == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.identity_no_ll).setVisibility(wayType == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.wx_code_ll).setVisibility(wayType == 2 ? View.VISIBLE : View.GONE);

        // All five fields are filled, even those whose rows are hidden. doSave reads them all but
        // sends only the fields belonging to the current wayType.
        if (info != null) {
            account_name_et.setText(info.getAccount_name());
            account_no_et.setText(info.getAccount_no());
            account_bank_et.setText(info.getAccount_bank());
            identity_no_et.setText(info.getIdentity_no());
            wx_code_et.setText(info.getWx_code());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_tv:
                doSave();
                break;
        }
    }

    private void doSave() {
        String account_name = account_name_et.getText().toString().trim();
        String account_no = account_no_et.getText().toString().trim();
        String account_bank = account_bank_et.getText().toString().trim();
        String identity_no = identity_no_et.getText().toString().trim();
        String wx_code = wx_code_et.getText().toString().trim();
        // Inputs are trimmed first, so whitespace alone counts as empty. Checks run in this order:
        // name, account number (except WeChat), bank (bank card only), WeChat code (WeChat only).
        // The first empty field shows a toast and stops before any request is made.
        if (account_name.length() == 0) {
            ToastUtil.show("请输入真实姓名");
            return;
        }
        if (wayType != 2 && account_no.length() == 0) {
            ToastUtil.show("请输入账号");
            return;
        }
        if (wayType == 0 && account_bank.length() == 0) {
            ToastUtil.show("请输入开户银行");
            return;
        }
        if (wayType == 2 && wx_code.length() == 0) {
            ToastUtil.show("请输入微信号");
            return;
        }
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Success is the string "0" in resultcode. Any other code toasts the server's
                    // msg and keeps the page open for another try. A missing key throws
                    // JSONException, and its message is toasted.
                    if ("0".equals(result.getString("resultcode"))) {
                        ToastUtil.show("保存成功");
                        finish();
                    } else {
                        ToastUtil.show(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "227");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // 提现方式的类别：0 支付宝, 1 微信, 2 银行卡
        httpRequest.addJSONParams("category", wayType == 1 ? "0" : wayType == 2 ? "1" : "2");
        // A new entry sends an empty link_key; an edit sends the key of the passed info.
        httpRequest.addJSONParams("link_key", info == null ? "" : info.getLink_key());
        httpRequest.addJSONParams("account_name", account_name);
        // Adds only the fields belonging to the current wayType, matching the checks above. For
        // example, wayType 2 sends account_name and wx_code but no account_no.
        if (wayType != 2) {
            httpRequest.addJSONParams("account_no", account_no);
        }
        if (wayType == 0) {
            httpRequest.addJSONParams("account_bank", account_bank);
            httpRequest.addJSONParams("identity_no", identity_no);
        }
        if (wayType == 2) {
            httpRequest.addJSONParams("wx_code", wx_code);
        }
        httpRequest.start();
    }

    /**
     * info must be Serializable, because it travels as a serializable extra. To edit, pass mode 1
     * with a non-null info; to add, pass mode 0 with null.
     */
    public static void start(Context context, int wayType, int mode, EnchashmentInfo info) {
        Intent intent = new Intent(context, EnchashmentManagerActivity.class);
        intent.putExtra("wayType", wayType);
        intent.putExtra("mode", mode);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }
}
