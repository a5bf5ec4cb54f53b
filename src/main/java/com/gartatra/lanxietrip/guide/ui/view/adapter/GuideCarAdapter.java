/*
 * Binds each car record to a row with its picture, brand and model, a summary of seats, passengers
 * and luggage, and its plate number. Rows are recycled through a HolderView that tags itself onto
 * the inflated view. Every field is rewritten or cleared on each bind, so no text from the
 * previously shown car stays in the row.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.model.CarListInfo;
import com.gartatra.lanxietrip.guide.ui.view.roundedimageview.RoundedImageView;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;

import java.util.List;

/**
 * Adapter for a guide's car list; fields that come back empty are left blank.
 */
public class GuideCarAdapter extends BaseAdapter {
	private Context context;
	private List<CarListInfo> list;
	private int select = 0;
	public GuideCarAdapter(Context context,List<CarListInfo> list){
		this.context=context;
		this.list=list;
		
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		
		CarListInfo carListInfo = list.get(position);
		HolderView holderView;
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.item_guide_car_item_layout, null,true);
			holderView = new HolderView(view);
			
		}else{
			holderView=(HolderView) view.getTag();
		}
		
		String car_img = carListInfo.getCar_img1();
		// With no image URL the recycled view's picture is cleared.
		if(!TextUtil.isEmpty(car_img)){
			ImageLoaderManager.getInstance().displayImage(car_img, holderView.iv);
		}else{
			holderView.iv.setImageDrawable(null);
		}
		
		String car_brand = carListInfo.getCar_brand();
		if(!TextUtil.isEmpty(car_brand)){
			// Brand and model are joined with no separator. The row is blank whenever the brand is
			// empty, whatever the model holds.
			holderView.car_brand_tv.setText(car_brand+carListInfo.getCar_model());
		}else{
			holderView.car_brand_tv.setText("");
		}
		
		// The summary is cleared first because it is only written when both seats and type are
		// present; otherwise a recycled row would keep the old car's summary.
		holderView.car_content_tv.setText("");
		if(!TextUtil.isEmpty(carListInfo.getCar_seats())){
			// The seat string must parse as an int or parseInt throws NumberFormatException. One
			// is taken off for the passenger count, so seats "5" gives 4 passengers.
			int seatInt = Integer.parseInt(carListInfo.getCar_seats());
			int passengerCount=seatInt-1;
			
			if(!TextUtil.isEmpty(carListInfo.getCar_type())){
				// Only the text before the first colon of the car type is shown; the check above
				// makes sure the type is present.
				String[] split = carListInfo.getCar_type().split(":");
				// split drops trailing empty strings, so a type made only of colons, such as ":",
				// gives an empty array and the summary stays blank. Example: type "A:B", seats "5"
				// and luggage "2" give "A5座， 可载4人， 2件行李".
				if(split.length>=1){
					String typeString = split[0];
					String carContentText=typeString+seatInt+"座， 可载"+passengerCount+"人， "+carListInfo.getCar_luggage()+"件行李";
					holderView.car_content_tv.setText(carContentText);
				}
			}
		}
		
		String car_num = carListInfo.getCar_no();
		if(!TextUtil.isEmpty(car_num)){
			holderView.car_number_tv.setText("车牌号："+car_num);
		}else{
			holderView.car_number_tv.setText("");
		}
		
		
		return view;
	}

	class HolderView{
		RoundedImageView iv;
		TextView car_brand_tv;
		TextView car_content_tv;
		TextView car_number_tv;
		public HolderView(View view) {
			iv = (RoundedImageView) view.findViewById(R.id.car_iv);
			car_brand_tv = (TextView) view.findViewById(R.id.car_brand_tv);
			car_content_tv = (TextView) view.findViewById(R.id.car_content_tv);
			car_number_tv = (TextView) view.findViewById(R.id.car_number_tv);
			// Setting the tag here is what lets getView's recycle branch cast getTag() back to
			// HolderView.
			view.setTag(this);
		}
	}
}
