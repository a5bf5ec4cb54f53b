/*
 * Supplies one cell per label string in the list, each with an icon chosen by exact match against
 * six fixed labels and the label as its caption. Every icon carries its label as its tag and sends
 * taps to this adapter. The adapter passes the label on to the single listener set through
 * setInviteEvent, and drops the tap if no listener is set.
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

public class GoldInviteAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private List<String> list;

    public GoldInviteAdapter(Context context, List<String> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A new row is inflated and its two child views are cached in a ViewHolder stored as the
        // row's tag; a recycled row reads that holder back instead of searching for the views
        // again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_share_invite_item, null);
            holder=new ViewHolder();
            holder.invite_item_img= (ImageView) view.findViewById(R.id.invite_item_img);
            holder.invite_item_title= (TextView) view.findViewById(R.id.invite_item_title);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        String type = list.get(position);
        // A label matching none of the six branches leaves the image unchanged, so a recycled row
        // keeps the icon it showed before.
        if(type.equals("微信好友")) {
            holder.invite_item_img.setImageResource(R.drawable.invite_wechat_selector);
        }else if(type.equals("微信朋友圈")){
            holder.invite_item_img.setImageResource(R.drawable.invite_wechatmoments_selector);
        }else if(type.equals("QQ好友")){
            holder.invite_item_img.setImageResource(R.drawable.invite_qq_selector);
        }else if(type.equals("QQ空间")){
            holder.invite_item_img.setImageResource(R.drawable.invite_qzone_selector);
        }else if(type.equals("新浪微博")){
            holder.invite_item_img.setImageResource(R.drawable.invite_sinaweibo_selector);
        }else if(type.equals("复制链接")){
            holder.invite_item_img.setImageResource(R.drawable.invite_copylink_selector);
        }
        holder.invite_item_title.setText(type);
        // Storing the label on the image view lets onClick recover the tapped row without a
        // position; one adapter instance listens to every row.
        holder.invite_item_img.setTag(type);
        holder.invite_item_img.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
       if(inviteEventClick!=null){
        // getTag() returns the label set in getView, so the listener receives the same string
        // shown as the caption.
        inviteEventClick.onClick(view.getTag().toString());
       }

    }
     class ViewHolder{
        ImageView invite_item_img;
        TextView invite_item_title;
    }

    public interface InviteEventClick{
        void onClick(String type);
    }
    InviteEventClick inviteEventClick;

    public void setInviteEvent(InviteEventClick click){
        this.inviteEventClick=click;
    }
}
