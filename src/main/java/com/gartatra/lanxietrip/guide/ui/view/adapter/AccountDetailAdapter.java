/*
 * Binds a list of account ledger entries to rows that show a title, an amount, a balance, a
 * time-and-reference line and a content line. getView reuses a recycled row through the ViewHolder
 * stored as its tag. It then picks each row's text and formatting from the entry's type code and
 * from the entertype mode given at construction. Entries of type "3" also get a tappable detail
 * link that opens EnchashmentOrderActivity with the entry's link key. The adapter reads the
 * caller's list in place, so the caller's changes appear once the list is refreshed.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.AccountInputInfo;
import com.gartatra.lanxietrip.guide.ui.activity.EnchashmentOrderActivity;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;

import java.util.List;

public class AccountDetailAdapter extends BaseAdapter{

	private List<AccountInputInfo> mDatas;
	private Context context;
	/**
	 * Display mode: 0 hides the balance and shows income and outgoing amounts without a sign; any
	 * other value shows the balance and signs those amounts.
	 */
	private int entertype = 0;

	public AccountDetailAdapter(Context context,
			List<AccountInputInfo> mDatas, int entertype) {
		super();
		this.context = context;
		this.mDatas = mDatas;
		this.entertype = entertype;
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
		// A fresh row gets a new ViewHolder, whose constructor stores itself as the row's tag; a
		// recycled row already carries one.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account_detail_layout, parent, false);
			viewHolder = new ViewHolder(convertView);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final AccountInputInfo info = mDatas.get(position);
		
		viewHolder.title_txt.setText(info.getTitle());
		viewHolder.balance_txt.setText("余额:¥"+ info.getBalance());
		
		// Visibility is set in both branches because a recycled row may still hold the state of
		// the entry it showed before.
		if(entertype == 0){
			viewHolder.balance_txt.setVisibility(View.GONE);
		}else{
			viewHolder.balance_txt.setVisibility(View.VISIBLE);
		}
		
		
		if("3".equals(info.getType())){
			viewHolder.enchashment_detail_txt.setVisibility(View.VISIBLE);
			// The listener is replaced on each bind, so the link opens the entry now shown rather
			// than the one the recycled row held earlier.
			viewHolder.enchashment_detail_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EnchashmentOrderActivity.start(context, info.getLink_key());
				}
			});
		}else{
			viewHolder.enchashment_detail_txt.setVisibility(View.GONE);
		}
		
		// Each branch below fills this with the entry time cut before its last colon, followed by
		// a reference in brackets; a time ending 10:05:30 becomes 10:05. A non-empty time with no
		// colon makes substring(0, -1) throw.
		String time = "";
		if("1".equals(info.getType())){//入账
			if(entertype == 0){
				viewHolder.money_txt.setText("¥"+ info.getAmount());
				viewHolder.money_txt.setTextColor(Color.parseColor("#000000"));
			}else{
				viewHolder.money_txt.setText("+¥"+ info.getAmount());
				viewHolder.money_txt.setTextColor(Color.parseColor("#ff6900"));
			}
			
			if(TextUtil.isEmpty(info.getIndate())){
				time = "(订单："+ info.getOrderid() +")";
			}else{
				time = info.getIndate().substring(0,info.getIndate().lastIndexOf(":")) + " (订单："+ info.getOrderid() +")";
			}
			
			viewHolder.content_txt.setText(info.getContent());
			
		}else if("2".equals(info.getType())){//出账
			if(entertype == 0){
				viewHolder.money_txt.setText("¥"+ info.getAmount());
			}else{
				viewHolder.money_txt.setText("-¥"+ info.getAmount());
			}
			
			viewHolder.money_txt.setTextColor(Color.parseColor("#000000"));
			
			if(TextUtil.isEmpty(info.getIndate())){
				time = "(订单："+ info.getOrderid() +")";
			}else{
				time = info.getIndate().substring(0,info.getIndate().lastIndexOf(":")) + " (订单："+ info.getOrderid() +")";
			}
			
			viewHolder.content_txt.setText(info.getContent());
			
		}else if("3".equals(info.getType())){//提现
			// Trade "2" shows the amount with no currency prefix and the content as a failure
			// reason; any other trade value shows a negative amount and the settlement method.
			if("2".equals(info.getTrade())){
				viewHolder.money_txt.setText(info.getAmount());
				viewHolder.money_txt.setTextColor(Color.parseColor("#000000"));
				viewHolder.content_txt.setText("失败原因："+ info.getContent());
			}else{
				viewHolder.money_txt.setText("-¥"+ info.getAmount());
				viewHolder.money_txt.setTextColor(Color.parseColor("#000000"));
				viewHolder.content_txt.setText("提现方式："+ info.getSetttle_type());
			}
			
			if(TextUtil.isEmpty(info.getIndate())){
				// Withdrawal rows quote the link key as their reference instead of the order id.
				time = "(提现流水号："+ info.getLink_key() +")";
			}else{
				time = info.getIndate().substring(0,info.getIndate().lastIndexOf(":")) + " (提现流水号："+ info.getLink_key() +")";
			}
			
			
		}else{
			// Any other type is shown as outgoing, with a minus sign in both display modes.
			viewHolder.money_txt.setText("-¥"+ info.getAmount());
			viewHolder.money_txt.setTextColor(Color.parseColor("#000000"));
			
			if(TextUtil.isEmpty(info.getIndate())){
				time = "(订单："+ info.getOrderid() +")";
			}else{
				time = info.getIndate().substring(0,info.getIndate().lastIndexOf(":")) + " (订单："+ info.getOrderid() +")";
			}
			
		}

		viewHolder.time_order_txt.setText(time);
		return convertView;
	}

	
	/**
	 * Holds the row's text views; it is built once per inflated row and kept in that row's tag for
	 * reuse.
	 */
	class ViewHolder {
		private TextView time_order_txt,title_txt;
		private TextView enchashment_detail_txt,money_txt;
		private TextView content_txt,balance_txt; 
		
		public ViewHolder(View view) {
			time_order_txt = (TextView)view.findViewById(R.id.time_order_txt);
			title_txt = (TextView)view.findViewById(R.id.title_txt);
			enchashment_detail_txt = (TextView)view.findViewById(R.id.enchashment_detail_txt);
			money_txt = (TextView)view.findViewById(R.id.money_txt);
			enchashment_detail_txt = (TextView)view.findViewById(R.id.enchashment_detail_txt);
			content_txt = (TextView)view.findViewById(R.id.content_txt);
			balance_txt = (TextView)view.findViewById(R.id.balance_txt);
			view.setTag(this);
		}
		
	}
}
