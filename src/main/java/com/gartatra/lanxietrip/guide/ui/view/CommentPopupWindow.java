/*
 * Shows a bottom popup with a four-column grid of the app-store apps found on the device; the user
 * picks one to rate this app. The market list is gathered once in the constructor, initShow builds
 * the view and adapter, and show displays it. Instead of dimming the activity window, the popup
 * fades in a dark overlay on its own root view after a short delay, and clears that overlay just
 * before dismissing. Tapping a grid entry opens this app's store page in the chosen market if that
 * package is installed.
 */
package com.gartatra.lanxietrip.guide.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.ui.view.adapter.CommentAdapter;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class CommentPopupWindow extends PopupWindow implements View.OnClickListener {
    GridView invite_grid;
    RelativeLayout invite_main;
    ImageView invite_close;
    private Activity mActivity;
    private String TAG="CommentPopupWindow";
    private ArrayList<String> filterInstallApps;
    private List<String> list=new ArrayList<>();
    private CommentAdapter adapter;
    public CommentPopupWindow(Activity mActivity){
        this.mActivity=mActivity;
        // The market list is read once here; markets installed while this popup object exists are
        // not picked up.
        ArrayList<String> installApps = Util.getInstallAppMarkets(mActivity);
        list.addAll(installApps);
    }
    public void initShow(){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_share_invite, null);
        TextView title_tv=(TextView) view.findViewById(R.id.title_tv);
        title_tv.setText("请选择打分评价平台");
        invite_grid=(GridView) view.findViewById(R.id.invite_grid);
        // A shared layout is reused; its title and column count are overridden for this picker.
        invite_grid.setNumColumns(4);
        invite_main=(RelativeLayout) view.findViewById(R.id.invite_main);
        // Clicks on the root reach onClick but match no case there, so tapping the overlay does
        // nothing by itself.
        invite_main.setOnClickListener(this);
        invite_close=(ImageView) view.findViewById(R.id.invite_close);
        invite_close.setOnClickListener(this);
        setContentView(view);
        // Focusable, like CallPopupWindow, so the content view can hold focus and handle the back
        // key.
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.ActivityAnimBottom);
        // Fully transparent, so the only visible dimming is the overlay that alphaBackgroud paints
        // on invite_main.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        initView();
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()== KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            clickDismiss();
                            break;
                    }
                }
                // Consumes every key event, including non-back keys.
                return true;
            }
        });
    }

    private void initView() {
        adapter=new CommentAdapter(mActivity,list);
        invite_grid.setAdapter(adapter);
        // listener is a field initialised at construction, so it is non-null by the time initShow
        // runs.
        adapter.setInviteEvent(listener);
        // The fade starts 160 ms after the view is built, and its first step lands 30 ms after
        // that.
        invite_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                    alphaBackgroud(0);
            }
        },160);
    }

    /**
     * Steps the overlay alpha from 0x00 to 0x90 in ten 30 ms steps. For example, count=5 gives
     * "#50000000", and the last step, 9, gives "#90000000", so the full fade takes 300 ms.
     */
    private void alphaBackgroud(final int count){
            invite_main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (count<=9) {
                        invite_main.setBackgroundColor(Color.parseColor("#"+count+"0000000"));
                        alphaBackgroud(count+1);
                    }
                }
            }, 30);
    }

    public CommentAdapter.InviteEventClick listener=new CommentAdapter.InviteEventClick() {
        @Override
        public void onClick(String name) {
            // name is the market package picked in the grid; it is checked for installation before
            // it becomes the intent's target package.
            if(Util.isAvilible(mActivity,name)){
                // The app package is fixed, so the store page opened is always this app's.
                launchAppDetail("com.gartatra.lanxietrip.guide",name);
            }else{
                ToastUtil.show("未安装应用");
            }
        }
    };
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            // An empty app package leaves nothing to look up, so nothing is launched.
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Without a market package the intent stays open to any app that handles market links.
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void show(View view){
        // Unlike CallPopupWindow.show, the activity window is left at full alpha here.
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.invite_close:
                clickDismiss();
                break;
        }
    }

    private void clickDismiss(){
        // Before initShow the overlay view does not exist, so no dismissal happens.
        if(invite_main!=null){
            // The overlay is cleared first, so the dark fill is gone before the popup's exit;
            // dismissal follows 50 ms later.
            invite_main.setBackgroundColor(Color.parseColor("#00000000"));
            invite_main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },50);
        }

    }
    private void UIToast(String title){
        Toast.makeText(mActivity,title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {

    }
}
