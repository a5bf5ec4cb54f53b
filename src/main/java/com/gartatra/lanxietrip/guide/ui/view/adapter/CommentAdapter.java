/*
 * Builds list rows from a list of app-market package names, turning each recognised package into
 * an icon and a label and reporting taps on that icon. getView inflates a row only when no view is
 * passed in, keeps its two child views in a ViewHolder stored as the row's tag, and then fills
 * them from the package string. The icon also stores the package string as its own tag. The
 * adapter itself is the click listener for every icon, so onClick reads that tag back and passes
 * it to the InviteEventClick registered through setInviteEvent.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;

import java.util.List;

/**
 * One listener instance serves all rows, so the tapped row can only be identified from the tag
 * that getView put on the view.
 */
public class CommentAdapter  extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Package names in display order. getCount and getItem read it with no null check, so it must
     * not be null.
     */
    private List<String> list;

    public CommentAdapter(Context context,List<String> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if (v == null) {
            // Inflated with a null parent, so the list does not apply the row root's layout params
            // during inflation.
            v = LayoutInflater.from(context).inflate(R.layout.activity_share_invite_item, null);
            viewHolder = new ViewHolder();

            viewHolder.invite_item_img = (ImageView) v.findViewById(R.id.invite_item_img);
            viewHolder.invite_item_title = (TextView) v.findViewById(R.id.invite_item_title);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        String marketPackage = list.get(i);

        // Each of the ten known package names sets both an icon and a label. A package not listed
        // here changes neither, so a recycled row keeps its old icon and title while its tag still
        // becomes the new package.
        if (marketPackage.equals("com.gionee.aora.market")) {
            viewHolder.invite_item_img.setImageResource(R.mipmap.share_jl);
            viewHolder.invite_item_title.setText("金立软件商店");
        } else if (marketPackage.equals("com.tencent.android.qqdownloader")) {
            viewHolder.invite_item_img.setImageResource(R.mipmap.share_yyb);
            viewHolder.invite_item_title.setText("应用宝");
        } else if (marketPackage.equals("com.xiaomi.market")) {
            viewHolder.invite_item_img.setImageResource(R.mipmap.share_xm);
            viewHolder.invite_item_title.setText("小米应用市场");
        } else if (marketPackage.equals("com.oppo.market")) {
            viewHolder.invite_item_img.setImageResource(R.mipmap.share_oppo);
            viewHolder.invite_item_title.setText("OPPO应用市场");
        } else if (marketPackage.equals("com.qihoo.appstore")) {
            viewHolder.invite_item_img.setImageResource(R.mipmap.share_360);
            viewHolder.invite_item_title.setText("360手机助手");
        } else if (marketPackage.equals("com.taobao.appcenter")) {
            viewHolder.invite_item_img.setImageResource(R.mipmap.share_taobao);
            viewHolder.invite_item_title.setText("淘宝手机助手");
        } else if (marketPackage.equals("com.bbk.appstore")) {
            viewHolder.invite_item_img.setImageResource(R.mipmap.share_vivo);
            viewHolder.invite_item_title.setText("vivo应用市场");
        } else if (marketPackage.equals("com.huawei.appmarket")) {
            viewHolder.invite_item_img.setImageResource(R.mipmap.share_hw);
            viewHolder.invite_item_title.setText("华为应用商店");
        } else if (marketPackage.equals("com.meizu.mstore")) {
            viewHolder.invite_item_img.setImageResource(R.mipmap.share_mz);
            viewHolder.invite_item_title.setText("魅族应用市场");
        } else if (marketPackage.equals("com.baidu.appsearch")) {
            viewHolder.invite_item_img.setImageResource(R.mipmap.share_bd);
            viewHolder.invite_item_title.setText("百度手机助手");
        }
        // Set on every bind, not only when the row is inflated, because a recycled icon would
        // otherwise keep the previous package and onClick would report the wrong one.
        viewHolder.invite_item_img.setTag(marketPackage);
        viewHolder.invite_item_img.setOnClickListener(this);

        return v;

    }

    /**
     * Caches the icon and title views so that reused rows skip findViewById.
     */
    class ViewHolder {
        ImageView invite_item_img;
        TextView invite_item_title;
    }

    /**
     * Callback that receives the package name of the tapped icon.
     */
    public interface  InviteEventClick {
        void onClick(String s);
    }


    public void setInviteEvent(InviteEventClick inviteEvent) {
        inviteEventClick = inviteEvent;
    }

    /**
     * Null until setInviteEvent is called. While it is null, taps are ignored.
     */
    InviteEventClick inviteEventClick;

    @Override
    public void onClick(View view) {
        if(inviteEventClick != null)
        {
            // The tag is the package String set in getView, so toString returns it unchanged.
            inviteEventClick.onClick(view.getTag().toString());
        }
    }


}
