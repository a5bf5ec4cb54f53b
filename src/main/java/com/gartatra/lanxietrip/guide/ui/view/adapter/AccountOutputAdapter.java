/*
 * Binds outgoing entries to rows with a title, the amount as a negative figure, a labelled amount,
 * the balance after the entry and the entry time. Rows are recycled through a ViewHolder kept in
 * the row tag, in the same way as the income adapter. All labels are built inline from the entry's
 * fields.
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

public class AccountOutputAdapter extends BaseAdapter{
	
	private Context context;
	private List<AccountInputInfo> mDatas;

	public AccountOutputAdapter(Context context,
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
		// Views are looked up only for a newly inflated row; a recycled row returns its holder
		// from the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account_output_layout, parent, false);
			viewHolder.title_tv = (TextView)convertView.findViewById(R.id.title_tv);
			viewHolder.output_money_tv = (TextView)convertView.findViewById(R.id.output_money_tv);
			viewHolder.enchashment_money_tv = (TextView)convertView.findViewById(R.id.enchashment_money_tv);
			viewHolder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
			viewHolder.total_money_tv = (TextView)convertView.findViewById(R.id.total_money_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		AccountInputInfo accountInputInfo = mDatas.get(position);
		
		String title = "";
		// The title is the order id, with the remark and three spaces in front when the remark is
		// not empty.
		if(TextUtil.isEmpty(accountInputInfo.getRemark())){
			title = accountInputInfo.getOrderid();
		}else{
			title = accountInputInfo.getRemark() +"   "+ accountInputInfo.getOrderid();
		}
		
		viewHolder.title_tv.setText(title);
		// One amount feeds two views: a signed figure and a labelled line.
		viewHolder.output_money_tv.setText("-￥"+ accountInputInfo.getAmount());
		viewHolder.enchashment_money_tv.setText("出账金额：￥"+ accountInputInfo.getAmount());
		viewHolder.total_money_tv.setText("出账后账户总额：￥"+accountInputInfo.getBalance());
		// The time is trimmed before its last colon, for instance 10:05:30 to 10:05. A null time,
		// or one with no colon, throws here.
		viewHolder.time_tv.setText("出账时间："+accountInputInfo.getIndate().substring(0,accountInputInfo.getIndate().lastIndexOf(":")));
		return convertView;
	}

	class ViewHolder{
		private TextView title_tv,output_money_tv,enchashment_money_tv,time_tv,total_money_tv;
	}
}
