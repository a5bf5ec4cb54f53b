/*
 * Binds income entries to rows showing a title, the credited amount, the entry time and the
 * balance after the entry. getView inflates a row only when no recycled one is given and caches
 * its text views in a ViewHolder stored as the row's tag. It reads the entry at the same position
 * from the caller's list.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.AccountInputInfo;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;

import java.util.List;

public class AccountInputAdapter extends BaseAdapter{
	
	private Context context;
	private List<AccountInputInfo> mDatas;

	public AccountInputAdapter(Context context,
			List<AccountInputInfo> mDatas) {
		super();
		this.context = context;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a new row needs its views looked up; a recycled row brings its holder in the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account_input_layout, parent, false);
			viewHolder.title_tv = (TextView)convertView.findViewById(R.id.title_tv);
			viewHolder.enchashment_money_tv = (TextView)convertView.findViewById(R.id.enchashment_money_tv);
			viewHolder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
			viewHolder.money_tv = (TextView)convertView.findViewById(R.id.money_tv);
			viewHolder.total_money_tv = (TextView)convertView.findViewById(R.id.total_money_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		AccountInputInfo accountInputInfo = mDatas.get(position);
		
		String title = "";
		// The title is the order id alone, or the remark followed by three spaces and the order id
		// when a remark exists.
		if(TextUtil.isEmpty(accountInputInfo.getRemark())){
			title = accountInputInfo.getOrderid();
		}else{
			title = accountInputInfo.getRemark() +"   "+ accountInputInfo.getOrderid();
		}
		
		viewHolder.title_tv.setText(title);
		viewHolder.enchashment_money_tv.setText("+￥"+ accountInputInfo.getAmount());
		// The time is cut before its last colon, so a value ending 10:05:30 shows 10:05. The time
		// must be non-null and contain a colon here, or the call throws.
		viewHolder.time_tv.setText(accountInputInfo.getIndate().substring(0,accountInputInfo.getIndate().lastIndexOf(":")));
		viewHolder.total_money_tv.setText("￥"+accountInputInfo.getBalance());
		// The same amount appears twice: with a plus sign in one view and unsigned in another.
		viewHolder.money_tv.setText("￥"+ accountInputInfo.getAmount());
		return convertView;
	}

	class ViewHolder{
		private TextView title_tv,enchashment_money_tv,time_tv,money_tv,total_money_tv;
	}
}
