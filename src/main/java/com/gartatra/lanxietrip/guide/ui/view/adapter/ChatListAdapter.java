/*
 * Binds conversation summaries to rows with an avatar, a name, the last message, the time of that
 * message and an unread-count badge attached to the avatar. For a new row, the HolderView
 * constructor looks up the views, sets up the badge and stores itself as the row tag. getView then
 * reads the holder back from the tag for new and recycled rows alike. setSelectItem records a
 * position and asks the list to rebind its rows.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.model.ChatListInfo;
import com.gartatra.lanxietrip.guide.ui.view.CircleImageView;
import com.gartatra.lanxietrip.guide.utils.DateUtils;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 会话列表
 */

public class ChatListAdapter extends BaseAdapter {

	private Context context;
	private List<ChatListInfo> list;
	/**
	 * Position last passed to setSelectItem; starts at 0.
	 */
	private int select = 0;
	
	
	public ChatListAdapter(Context context, List<ChatListInfo> list) {
		super();
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The new HolderView is not kept in a local because its constructor already puts it in the
		// row's tag, which is read back below.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_list, null);
			new HolderView(convertView);
		}
		
		HolderView holderView = (HolderView) convertView.getTag();
		
		ChatListInfo info = list.get(position);
		
		holderView.item_name.setText(info.getClient_name());
		holderView.item_content.setText(info.getLastMessage());
		// A last time of 0 shows no time; otherwise DateUtils formats it against the current
		// clock.
		holderView.item_time.setText(info.getLastTime() == 0 ? "" : DateUtils.getMsgShowDateTime(info.getLastTime(),System.currentTimeMillis()));
		
		
		// The level tag is hidden in both branches; they differ in the resource passed to
		// getImageOptions for the avatar.
		if (!info.isClient()) {
			holderView.item_level.setText("官方");
			holderView.item_level.setVisibility(View.GONE);
			holderView.item_level.setBackgroundResource(R.mipmap.chatlist_user_icon);


			ImageLoaderManager.getInstance().displayImage(info.getImage(), holderView.item_image, ImageLoaderManager.getImageOptions(R.mipmap.guide_service_head));
		}
		else {
			holderView.item_level.setVisibility(View.GONE);
			ImageLoaderManager.getInstance().displayImage(info.getImage(), holderView.item_image, ImageLoaderManager.getImageOptions(R.mipmap.my_user_image_default));
		}
		
		// Counts of 100 or more show the fixed text 99+, so the badge never shows more than three
		// characters.
		if(info.getUnreadCount() >= 100){
			holderView.badge.setBadgeText("99+");
		}else{
			holderView.badge.setBadgeNumber(info.getUnreadCount());
		}
		
		return convertView;
	}
	
	/**
	 * Stores the position and calls notifyDataSetChanged, which makes the list call getView again
	 * for its visible rows.
	 */
	public void setSelectItem(int position){
		this.select = position;
		notifyDataSetChanged();
	}
	
	class HolderView{
		
		CircleImageView item_image;
		TextView item_name;
		TextView item_level;
		TextView item_time;
		TextView item_content;
		Badge badge;
		
		public HolderView(View v) {
			item_image = (CircleImageView)v.findViewById(R.id.item_chat_list_image);
			item_name = (TextView)v.findViewById(R.id.item_chat_list_name);
			item_level = (TextView)v.findViewById(R.id.item_chat_list_level);
			item_time = (TextView)v.findViewById(R.id.item_chat_list_time);
			item_content = (TextView)v.findViewById(R.id.item_chat_list_content);
			
			// The badge is created once per inflated row and bound to the avatar, so recycled rows
			// reuse it and only change its text.
			badge = new QBadgeView(context).bindTarget(item_image);
			badge.setBadgeGravity(Gravity.END | Gravity.TOP);
			badge.setBadgeTextSize(10,true);
			badge.setBadgePadding(3,true);
			badge.setGravityOffset(5,-1,true);
			badge.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
				@Override
				public void onDragStateChanged(int dragState, Badge badge, View targetView) {
				}
			});
			
			v.setTag(this);
		}
		
	}

}
