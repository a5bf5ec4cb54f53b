/*
 * Shows the balance handed in by the caller, lets the user pick a withdrawal way, and then posts a
 * withdrawal request for that amount. Each resume posts a request for the user's saved ways.
 * parserJson turns the reply into EnchashmentInfo entries, and initDatas adds one placeholder for
 * each missing category. The selected entry sets the confirm button's label. datas, the adapter
 * and selectInfo are shared state: list clicks move the single selected flag, and the label text,
 * not the entry itself, decides whether the button opens the add-account screen or posts the
 * withdrawal.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.EnchashmentInfo;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.NoSrcollListView;
import com.gartatra.lanxietrip.guide.ui.view.adapter.EnchashmentWayAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnchashmentWayActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String TAG = "EnchashmentWayActivity";
    private TextView account_money, detail_txt, modify_enchashment_txt, enchashment_sure_txt;
    private NoSrcollListView enchashment_listview;
    private EnchashmentWayAdapter adapter;
    private ContentLayout clContent;
    private ImageView back;
    /**
     * Backing list owned by this activity and handed by reference to the adapter, so it is cleared
     * and refilled in place and then followed by notifyDataSetChanged instead of being replaced.
     */
    private List<EnchashmentInfo> datas = new ArrayList<>();
    /**
     * The entry the confirm button acts on; it stays null until a load succeeds, and until then
     * the confirm button does nothing.
     */
    private EnchashmentInfo selectInfo = null;
    /**
     * Amount string from the launching Intent, shown as is and sent unchanged in the withdrawal
     * request.
     */
    private String amount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enchashment_way);
        StatusBarUtils.with(this)
                .setColor(Color.parseColor("#DCDCDC"))
                .init();
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clContent = findViewById(R.id.clContent);
        // The reload callback runs the same fetch as onResume, so a failed load can be retried
        // from the content layout.
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                doLoadData();
            }
        });

        account_money = findViewById(R.id.account_money);
        // Reads the extra put by start; string concatenation turns a missing extra into the text
        // "null" on screen.
        amount = getIntent().getStringExtra("amount");
        account_money.setText("" + amount);

        detail_txt = findViewById(R.id.detail_txt);
        detail_txt.setOnClickListener(this);

        modify_enchashment_txt = findViewById(R.id.modify_enchashment_txt);
        modify_enchashment_txt.setOnClickListener(this);

        enchashment_listview = findViewById(R.id.enchashment_listview);
        adapter = new EnchashmentWayAdapter(this, datas);
        enchashment_listview.setAdapter(adapter);
        enchashment_listview.setOnItemClickListener(this);

        enchashment_sure_txt = findViewById(R.id.enchashment_sure_txt);
        enchashment_sure_txt.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches on every resume, including right after onCreate, so the list is requested again
        // after returning from any screen started here.
        doLoadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_txt:
                EnchashmentOrderActivity.start(this, "");
                break;
            case R.id.modify_enchashment_txt:
                EnchashmentModifyActivity.start(this);
                break;
            case R.id.enchashment_sure_txt:
                // The branch is chosen by comparing the button's current text with the "add
                // information" label set in initEnchashmentBtn, so both places must use the same
                // literal.
                if ("新增信息".equals(enchashment_sure_txt.getText().toString())) {
                    if (selectInfo != null) {
                        String category = selectInfo.getCategory();
                        // The category codes map to the first argument of the manager screen this
                        // way: "0" to 1, "2" to 0, "1" to 2. Any other category opens nothing.
                        if ("0".equals(category)) {
                            EnchashmentManagerActivity.start(this, 1, 0, null);
                        } else if ("2".equals(category)) {
                            EnchashmentManagerActivity.start(this, 0, 0, null);
                        } else if ("1".equals(category)) {
                            EnchashmentManagerActivity.start(this, 2, 0, null);
                        }
                    }
                } else {
                    goEnchashment();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every flag before setting one, which keeps at most one entry selected;
        // getSelectInfo depends on this.
        for (EnchashmentInfo info : datas) {
            info.setSelect(false);
        }

        selectInfo = datas.get(position);
        datas.get(position).setSelect(true);
        adapter.notifyDataSetChanged();
        initEnchashmentBtn(selectInfo);
    }

    /**
     * Posts a withdrawal for the selected entry and does nothing while selectInfo is null. For
     * category "0" and "2" the account number is sent. For "1" a fixed text is sent as the
     * account. An unknown category sends two empty strings.
     */
    private void goEnchashment() {
        if (selectInfo != null) {
            String withdrawal_account = "";
            String withdrawal_description = "";
            String category = selectInfo.getCategory();
            if ("0".equals(category)) {
                withdrawal_account = selectInfo.getAccount_no();
                withdrawal_description = "支付宝";
            } else if ("1".equals(category)) {
                withdrawal_account = "微信二维码";
                withdrawal_description = "微信";
            } else if ("2".equals(category)) {
                withdrawal_account = selectInfo.getAccount_no();
                withdrawal_description = "银行卡";
            }

            HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        String resultcode = result.getString("resultcode");
                        // A resultcode of "0" opens the success screen; any other code shows the
                        // server's msg text. A missing field lands in the JSONException branch.
                        if ("0".equals(resultcode)) {
                            EnchashmentSuccessActivity.start(EnchashmentWayActivity.this);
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

            httpRequest.addJSONParams("function", "230");
            httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
            httpRequest.addJSONParams("withdrawal_account", withdrawal_account);
            httpRequest.addJSONParams("withdrawal_description", withdrawal_description);
            httpRequest.addJSONParams("amount", amount);
            httpRequest.start();
        }
    }

    /**
     * 获取导游的收款类型
     */
    private void doLoadData() {
        // Any non-"0" result, a parse error or a transport failure switches the content layout to
        // its failed layer, which offers the reload callback.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        parserJson(result);
                    } else {

                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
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

        httpRequest.addJSONParams("function", "226");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * Called only after resultcode "0". The content layer is shown before parsing, so a
     * JSONException thrown later is caught in doLoadData and replaces it with the failed layer.
     */
    private void parserJson(JSONObject result) throws JSONException {
        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        Gson gson = new Gson();
        JSONArray array = result.getJSONArray("data");
        datas.clear();

        // Each array item is re-serialized and parsed by Gson. Only index 0 is flagged, so with an
        // empty array nothing from the server is selected.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            EnchashmentInfo info = gson.fromJson(item.toString(), EnchashmentInfo.class);
            if (i == 0) {
                info.setSelect(true);
                selectInfo = info;
            } else {
                info.setSelect(false);
            }
            datas.add(info);
        }

        initDatas();
        adapter.notifyDataSetChanged();
        // Uses the flagged item rather than selectInfo.
        initEnchashmentBtn(getSelectInfo());
        // The modify link is hidden until at least one way holds account data.
        if (!isAvisible()) {
            modify_enchashment_txt.setVisibility(View.GONE);
        } else {
            modify_enchashment_txt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a placeholder with only a title and category for each of "0", "2" and "1" that the
     * server did not return, in that order. For example, a reply with only a bank entry gives
     * [bank, "0" placeholder, "1" placeholder]. datas is never empty afterwards, because an empty
     * reply gets all three placeholders.
     */
    private void initDatas() {
        //0 支付宝, 1 微信 , 2 银行卡
        if (!hasEnchashmentInfo("0")) {
            EnchashmentInfo info = new EnchashmentInfo();
            info.setTitle("支付宝");
            info.setCategory("0");
            datas.add(info);
        }
        if (!hasEnchashmentInfo("2")) {
            EnchashmentInfo info = new EnchashmentInfo();
            info.setTitle("银行卡");
            info.setCategory("2");
            datas.add(info);
        }
        if (!hasEnchashmentInfo("1")) {
            EnchashmentInfo info = new EnchashmentInfo();
            info.setTitle("微信");
            info.setCategory("1");
            datas.add(info);
        }

        // This overrides the selection made in parserJson with whatever is first, and flags it. If
        // the server returned no entries, datas[0] is the Alipay placeholder.
        selectInfo = datas.get(0);
        selectInfo.setSelect(true);
    }

    private boolean hasEnchashmentInfo(String category) {
        boolean result = false;
        if (datas.size() > 0) {
            for (EnchashmentInfo info : datas) {
                if (category.equals(info.getCategory())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Shows "add information" when the entry lacks its key field and "confirm withdrawal"
     * otherwise. Category "0" checks account_no, "1" checks wx_code and "2" checks account_bank,
     * and for "0" and "2" the value "0" counts as empty. A null entry or an unknown category
     * leaves the label unchanged.
     */
    private void initEnchashmentBtn(EnchashmentInfo info) {
        if (info != null) {
            String category = info.getCategory();
            if ("0".equals(category)) {
                if (TextUtil.isEmpty(info.getAccount_no()) || "0".equals(info.getAccount_no())) {
                    enchashment_sure_txt.setText("新增信息");
                } else {
                    enchashment_sure_txt.setText("确认提现");
                }
            } else if ("1".equals(category)) {
                if (TextUtil.isEmpty(info.getWx_code())) {
                    enchashment_sure_txt.setText("新增信息");
                } else {
                    enchashment_sure_txt.setText("确认提现");
                }
            } else if ("2".equals(category)) {
                if (TextUtil.isEmpty(info.getAccount_bank()) || "0".equals(info.getAccount_bank())) {
                    enchashment_sure_txt.setText("新增信息");
                } else {
                    enchashment_sure_txt.setText("确认提现");
                }
            }
        }
    }

    /**
     * Returns the first flagged entry. If none is flagged it returns a fresh, empty instance,
     * which has no category and so leaves the button label as it was.
     */
    private EnchashmentInfo getSelectInfo() {
        for (EnchashmentInfo info : datas) {
            if (info.isSelect()) {
                return info;
            }
        }

        return new EnchashmentInfo();
    }

    /**
     * Whether at least one withdrawal way already has account data filled in.
     */
    private boolean isAvisible() {
        boolean result = false;
        // Checks the same key fields as initEnchashmentBtn, but here only emptiness counts, so a
        // value of "0" is treated as filled.
        for (EnchashmentInfo info : datas) {
            String category = info.getCategory();
            if ("0".equals(category)) {
                if (!TextUtil.isEmpty(info.getAccount_no())) {
                    result = true;
                    break;
                }
            } else if ("1".equals(category)) {
                if (!TextUtil.isEmpty(info.getWx_code())) {
                    result = true;
                    break;
                }
            } else if ("2".equals(category)) {
                if (!TextUtil.isEmpty(info.getAccount_bank())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Entry point for callers; the amount goes into the "amount" extra that initView reads.
     */
    public static void start(Context context, String amount) {
        Intent intent = new Intent(context, EnchashmentWayActivity.class);
        intent.putExtra("amount", amount);
        context.startActivity(intent);
    }
}
