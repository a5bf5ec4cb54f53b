/*
 * Shows a bottom-anchored popup with three ways to reach someone about an order: phone, WeChat, or
 * an in-app RongIM chat. Callers set the order model, call initShow to build the view, then call
 * show. initShow must come after the model is set, because it hides the WeChat row when the order
 * has no WeChat account. It must also come before show or customerService, which rely on the views
 * it binds. While the popup is visible the host activity's window is dimmed to half alpha, and the
 * dismiss listener restores full alpha on any dismissal.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.GetToken;
import com.gartatra.lanxietrip.guide.model.OrderDetailModel;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.activity.LoginActivity;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

public class CallPopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity mActivity;
    private String TAG="CallPopupWindow";
    private OrderDetailModel orderDetailModel;
    /**
     * Kept as a field because customerService posts its delayed retries on this view; it is null
     * until initShow has run.
     */
    TextView popup_index_call_service;

    public CallPopupWindow(Activity mActivity){
        this.mActivity=mActivity;
    }

    public void setOrderDetailModel(OrderDetailModel orderDetailModel){
        this.orderDetailModel=orderDetailModel;
    }
    public void initShow(){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_index_call, null);
        setContentView(view);
        // Focusable so the popup takes key events; together with the focusable content view below,
        // this lets the back key reach the key listener.
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.ActivityAnimBottom);
        // Semi-transparent black fill behind the popup's content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        initView(view);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            backgroundAlpha(1f);
                            dismiss();
                            break;
                    }
                }
                // Returns true for every key, so all key events, not just back, are consumed while
                // the popup has focus.
                return true;
            }
        });
    }

    private void initView(View view) {
        TextView popup_index_call_phone=(TextView)view.findViewById(R.id.popup_index_call_phone);
        popup_index_call_phone.setOnClickListener(this);
        popup_index_call_service=(TextView)view.findViewById(R.id.popup_index_call_service);
        popup_index_call_service.setOnClickListener(this);
        TextView popup_index_call_wechat=(TextView)view. findViewById(R.id.popup_index_call_wechat);
        popup_index_call_wechat.setOnClickListener(this);
        TextView popup_index_call_cancel=(TextView)view. findViewById(R.id.popup_index_call_cancel);
        popup_index_call_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Every dismissal, whether by back, cancel, outside touch or an opened chat, lands here
        // and undoes the dimming applied in show.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // A null order is treated like one without a WeChat account, so the WeChat row is removed
        // from layout (GONE, not just invisible).
        String wxAccount=orderDetailModel==null?"":orderDetailModel.getWx_account();
        if(TextUtil.isEmpty(wxAccount)){
            popup_index_call_wechat.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the alpha of the activity's whole window, not the popup: 0.5 fades the screen behind
     * it, 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
    public void show(View view){
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims after showing; the dismiss listener set in initView sets it back to 1.
        backgroundAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        // The cancel row has its own listener, so only these three ids arrive here.
        switch (v.getId()){
            case R.id.popup_index_call_service:
                customerService();
                break;
            case R.id.popup_index_call_phone:
                showCallPhone();
                break;
            case R.id.popup_index_call_wechat:
                showCallWechat();
                break;
        }
    }
    private void showCallPhone() {
        final MyCallPhoneDialog myCallPhoneDialog=new MyCallPhoneDialog(mActivity);
        myCallPhoneDialog.setTitle("手机号");
        myCallPhoneDialog.setOrderDetailModel(orderDetailModel);
        // Apart from the title, this mode constant is the only difference from showCallWechat.
        myCallPhoneDialog.setModel(MyCallPhoneDialog.CALL_PHONE);
        myCallPhoneDialog.setLeft("取消",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCallPhoneDialog.dismiss();
            }
        });
        myCallPhoneDialog.show();
    }
    private void showCallWechat() {
        final MyCallPhoneDialog myCallWechatDialog=new MyCallPhoneDialog(mActivity);
        myCallWechatDialog.setTitle("微信号");
        myCallWechatDialog.setOrderDetailModel(orderDetailModel);
        myCallWechatDialog.setModel(MyCallPhoneDialog.CALL_WECHAT);
        myCallWechatDialog.setLeft("取消",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCallWechatDialog.dismiss();
            }
        });
        myCallWechatDialog.show();
    }

    /**
     * Re-enters itself until a chat can open. Not logged in: opens the login screen. Logged in
     * without a stored chat token: fetches one, saves it, connects, and retries in 5 s. Token
     * present but no RongIM user id: connects and retries in 5 s. Once connected: opens a chat.
     * Each retry repeats every check, so it keeps re-posting every 5 s until a user id appears.
     */
    public void customerService() {
        if(!UserAccountManager.getInstance().isLogin()){
            ToastUtil.show("请登录后重试");
            LoginActivity.start(mActivity,-1);
        }else{
            String token= UserAccountManager.getInstance().getUserInfo().getToken();
            // Read up front; an empty id is taken to mean the RongIM connection is not up yet.
            String CurrentUserId= RongIM.getInstance().getCurrentUserId();
            if(TextUtils.isEmpty(token)){
                GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
                    @Override
                    public void getToken(String token) {
                        UserInfo info=UserAccountManager.getInstance().getUserInfo();
                        // The fetched token is written back into the stored user info, so the next
                        // pass skips the fetch branch.
                        info.setToken(token);
                        UserAccountManager.getInstance().setUserInfo(info);
                        GuideApplication.getApplication().connectRongIM(token);
                        // The delayed re-entry gives connectRongIM time before the checks run
                        // again; this view only serves as the handler for the post.
                        popup_index_call_service.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                customerService();
                            }
                        }, 5000);
                    }

                    @Override
                    public void getFial(String msg) {
                        ToastUtil.show("初始化失败，请稍候在试！");
                    }
                },false);
            }else if(TextUtils.isEmpty(CurrentUserId)){
                GuideApplication.getApplication().connectRongIM(token);
                popup_index_call_service.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customerService();
                    }
                }, 5000);
            }else{
                // Without an order or a client account there is no one to chat with privately, so
                // the general customer-service chat opens instead.
                if(orderDetailModel==null){
                    contactService();
                    dismiss();
                }else{
                    String chat_id=orderDetailModel.getClient_account();
                    String client_name=orderDetailModel.getClient_name();
                    if(TextUtil.isEmpty(chat_id)){
                        contactService();
                        dismiss();
                    }else{
                        if (RongIM.getInstance() != null&&!TextUtil.isEmpty(chat_id)) {
                            // The client account is the chat target and the client name is passed
                            // as the chat title.
                            RongIM.getInstance().startPrivateChat(mActivity, chat_id, client_name);
                        }
                        // Dismissed in every connected branch, which also restores window alpha
                        // through the dismiss listener.
                        dismiss();
                    }
                }
            }
        }
    }

    /**
     * 融云客服
     */
    private void contactService() {
        CSCustomServiceInfo csInfo;
        csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
        // Opens a RongIM customer-service chat under a fixed service id and label, using the
        // nickname set in csInfo.
        RongIM.getInstance().startCustomerServiceChat(mActivity, "KEFU_ID_PLACEHOLDER", "在线客服", csInfo);
    }
}
