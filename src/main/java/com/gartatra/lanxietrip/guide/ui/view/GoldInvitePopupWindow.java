/*
 * Builds a bottom-sheet popup that offers five share targets in a three-column grid. It sends a
 * fixed invite (title, text, logo image and download link) to WeChat, QQ or QZone, and hands Weibo
 * off to the caller's OnClickWeibo. Callers construct it, call initShow once to inflate and wire
 * the views, then call show with an entry type that later decides whether WeChat shares carry the
 * logo bitmap. A tapped grid item reaches listener, which starts the dismiss fade and picks the
 * share path by the item's label. QQ results arrive through the PlatformActionListener callbacks
 * and are re-posted as message codes to handleMessage, which shows a toast.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.ui.view.adapter.GoldInviteAdapter;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.Util;
import com.gartatra.lanxietrip.guide.utils.WxShareComments;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as the popup, the click listener, the ShareSDK result listener and the
 * message callback, so all share state lives in its fields.
 */
public class GoldInvitePopupWindow extends PopupWindow implements PlatformActionListener,View.OnClickListener,Handler.Callback{


    private String TAG = "GoldInvitePopupWindow";

    private Activity mActivity;
    private GoldInviteAdapter adapter;
    GridView invite_grid;
    RelativeLayout invite_main;

    ImageView invite_close;

    /**
     * Grid labels in display order; listener matches taps against these same strings, so a label
     * changed here must also change there.
     */
    private List<String> list = new ArrayList<String>();

    /**
     * Empty until show sets it; "stroke" and "share" make WeChat shares go without the logo
     * bitmap, and any other value loads the logo first.
     */
    private String enterType = "";

    WbShareHandler shareHandler;

    private Platform.ShareParams shareParams;

    private String logo_url = "http://guide.travel.example/images/dz108.png";

    private String text = "出境游向导服务聚合平台。集与全球旅行者无缝衔接沟通，自由管理订单、及收入等功能为一体的旅游服务类型产品。";

    private String title = "星途出行-司导端 ";

    private String invite_url = "http://guide.travel.example/system/_apkdownload.do";

    private String invite_code = "";

    private String downloadUrl = "http://guide.travel.example/system/_apkdownload.do";

    OnClickWeibo onClickWeibo;

    public interface OnClickWeibo{
        public void onClick();
    }

    /**
     * Registers ShareSDK with the activity and fills the label list; no views exist until initShow
     * runs.
     */
    public GoldInvitePopupWindow(Activity context, WbShareHandler shareHandler, OnClickWeibo onClickWeibo){
        this.mActivity = context;
        this.shareHandler = shareHandler;
        this.onClickWeibo = onClickWeibo;
        ShareSDK.initSDK(context);
        list.add("微信好友");
        list.add("微信朋友圈");
        list.add("新浪微博");
        list.add("QQ好友");
        list.add("QQ空间");
    }

    /**
     * Must run before show, because it sets the content view that showAtLocation displays; calling
     * it again would inflate and wire a fresh view.
     */
    public void initShow(){

        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_share_invite, null);

        invite_grid = (GridView) view.findViewById(R.id.invite_grid);
        invite_grid.setNumColumns(3);
        invite_main = (RelativeLayout) view.findViewById(R.id.invite_main);
        invite_main.setOnClickListener(this);
        invite_close = (ImageView) view.findViewById(R.id.invite_close);
        invite_close.setOnClickListener(this);
        this.setContentView(view);
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.ActivityAnimBottom);
        // The window background stays transparent; the dimming is painted on invite_main's
        // background by alphaBackgroud.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        initView();
        // The window itself is not focusable, so the root view takes focus to let its key listener
        // receive the back key.
        view.setFocusable( true );
        view.setFocusableInTouchMode( true );
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back (on key-down) runs the fade-out dismiss; returning true for every key
                // consumes all keys while this view has focus.
                if(event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_BACK){
                    clickDismiss();
                }
                return true;
            }
        });

    }

    private void initView(){
        initShare();
        adapter = new GoldInviteAdapter(mActivity,list);
        invite_grid.setAdapter(adapter);
        adapter.setInviteEvent(listener);
        // The dim-in starts 160 ms after setup, then alphaBackgroud adds one step every 30 ms.
        invite_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                alphaBackgroud(0);
            }
        }, 160);
    }

    private void initShare(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(1);
        sp.setShareType(4);
        sp.setTitle(text);
        sp.setText(text);
        sp.setUrl(invite_url);
        sp.setImageUrl(logo_url);
        shareParams = sp;
    }

    /** 背景逐步变暗，每30ms加深一级，共10级 */
    private void alphaBackgroud(final int count){
        // Each step reposts itself 30 ms later; count n sets "#n0000000", that is alpha 0xn0 over
        // black, so count 0 is transparent and count 9 gives alpha 0x90. At count 10 the chain
        // ends without posting again.
        invite_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count <= 9){
                    invite_main.setBackgroundColor(Color.parseColor("#"+count+"0000000"));
                    alphaBackgroud(count+1);
                }
            }
        }, 30);

    }

    /**
     * Public so it can be handed to the adapter. Every tap first starts the dismiss fade, then
     * compares the label with the strings in list; typeStr turns enterType into a page name used
     * only by the copy-link branch's analytics event.
     */
    public GoldInviteAdapter.InviteEventClick listener = new GoldInviteAdapter.InviteEventClick() {
        @Override
        public void onClick(String name) {
            clickDismiss();
            String typeStr = "";
            if (enterType.equals("find")) {
                typeStr = "POI详情界面";
            } else if (enterType.equals("stroke")) {
                typeStr = "行程界面";
            } else if (enterType.equals("share")) {
                typeStr = "我的界面";
            }

            if (name.equals("微信好友")) {
                shareWechat(0);
            } else if (name.equals("微信朋友圈")) {
                shareWechat(1);
            } else if (name.equals("QQ好友")) {
                shareQQ("QQ");
            } else if (name.equals("QQ空间")) {
                // QQ friends goes straight to ShareSDK, while QZone first checks that the QQ
                // client is installed and shows a toast otherwise.
                boolean isQQC = Util.isQQClientAvailable(mActivity);
                if (isQQC) {
                    shareQQ("QZone");
                } else {
                    ToastUtil.show("你还未安装QQ,请下载安装后分享");
                }
            } else if (name.equals("新浪微博")) {
                shareSina();
            } else if (name.equals("复制链接")) {
                MobUtils.onEvent(mActivity, "2-05-13", typeStr + "-复制链接");
                // Uses the older android.text.ClipboardManager and copies invite_url as plain
                // text.
                ClipboardManager copy = (ClipboardManager)mActivity.getSystemService(
                        Context.CLIPBOARD_SERVICE);
                copy.setText("" + invite_url);
                Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**微信分享
     * scene 分享场景
     *		0：分享到好友
     *		1：分享到朋友圈
     * */
    private void shareWechat(int scen){
        // Returns early with a toast when WeChat is missing, so no image load starts.
        if (!WxShareComments.checkIsWXAppInstalled()){
            UIToast("您还未安装微信，请下载安装后分享");
            return;
        }
        // For other entry types the logo is loaded asynchronously and the share starts only in
        // onLoadingComplete with that bitmap; a failed load shows a toast and shares nothing, and
        // a cancelled load does nothing.
        if(!enterType.equals("stroke") && !enterType.equals("share")){
            ImageLoaderManager.getInstance().loadImage(logo_url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    ToastUtil.show("分享失败");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    WxShareComments.wechatShareFriend(scen, invite_url, bitmap, title, text);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }else{
            // "stroke" and "share" entries share at once with a null thumbnail.
            WxShareComments.wechatShareFriend(scen, invite_url, null, title, text);
        }
    }

    /**qq分享**/
    private void shareQQ(String name){
        // Parameters are built on each call from the current fields, so setter changes made before
        // the tap apply to this share; name is the ShareSDK platform name, "QQ" or "QZone".
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(invite_url);
        sp.setText(text);
        sp.setImageUrl(logo_url);
        sp.setComment("我对此分享内容的评论");
        sp.setSite(title);
        sp.setSiteUrl(invite_url);
        Platform qq = ShareSDK.getPlatform(mActivity,name);
        // The outcome comes back through onCancel, onComplete or onError below.
        qq.setPlatformActionListener(this); // 设置分享事件回调
        qq.share(sp);
    }

    /**新浪微博分享**/
    private void shareSina(){
        // Weibo sharing is done entirely by the caller, and no result comes back to this popup.
        onClickWeibo.onClick();
    }

    /**
     * 显示popupWindow界面
     */
    public void show(View v,String type) {
        // enterType is stored before showing so the next grid tap reads it; the content view must
        // already be set by initShow.
        enterType = type;
        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Empty override: a listener passed here is dropped, so dismissal cannot be observed through
     * this method.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
    }

    @Override
    public void onClick(View v) {
        // Only the close icon dismisses; invite_main is registered too but falls to the default
        // branch, so a backdrop tap does nothing here.
        switch(v.getId()){
            case R.id.invite_close:
                clickDismiss();
                break;
            default:
                break;
        }
    }
    private void clickDismiss(){
        // Clears the dim at once, then dismisses 50 ms later; before initShow invite_main is null
        // and the call does nothing.
        if (invite_main != null){
            invite_main.setBackgroundColor(Color.parseColor("#00000000"));
            invite_main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 50);
        }
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // Each ShareSDK callback only posts a code (0 cancel, 1 complete, 2 error) through
        // UIHandler, so the toast and dismiss run in handleMessage rather than inside the
        // callback.
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Message msg = new Message();
        msg.what = 2;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only code 1 calls dismiss; cancel and error show a toast alone.
        switch(msg.what){
            case 0:{
                UIToast("分享取消");
            }
            break;
            case 1: {
                UIToast("分享成功");
                dismiss();
            }
            break;
            case 2:{
                UIToast("分享失败");
            }
            break;
        }
        return false;
    }

    private void UIToast(String title) {
        Toast.makeText(mActivity, title, Toast.LENGTH_SHORT).show();

    }
    /**
     * These setters take effect for shares started after the call, because every share path reads
     * the fields at tap time.
     */
    public String getLogo_url() {
        return logo_url;
    }
    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }
}
