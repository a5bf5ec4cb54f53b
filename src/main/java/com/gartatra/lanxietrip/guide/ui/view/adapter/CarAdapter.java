/*
 * Backs a vehicle list that always ends with one extra row for adding a vehicle. getCount adds
 * that row to the data size and isShowAddItem recognises it as the position equal to the size.
 * getItem returns null for that row, and getView inflates the add layout there. Other rows show
 * the vehicle's image, name, type, seat count and review status. For passed or pending vehicles,
 * carsIsComplete decides whether the prompt view appears.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.model.CarListInfo;
import com.gartatra.lanxietrip.guide.ui.view.roundedimageview.RoundedImageView;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CarAdapter extends BaseAdapter{

	private List<CarListInfo> mDatas;
	private Context context;
	
	public CarAdapter(Context context,List<CarListInfo> mDatas){
		this.context = context;
		this.mDatas = mDatas;
	}
	@Override
	public int getCount() {
		// A null list still yields the single add row. A size of Integer.MAX_VALUE is returned as
		// is, so the +1 cannot overflow into a negative count.
		int count = 0;
		if(mDatas==null){
			count = 1;
		}else{
			if(mDatas.size()==Integer.MAX_VALUE){
				count = Integer.MAX_VALUE;
			}else{
				count = mDatas.size()+1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		if(mDatas==null){
			object = null;
		}else{
			if(mDatas.size()==Integer.MAX_VALUE){
				object = mDatas.get(position);
			}else {
				// Items are read at position, matching getView; the trailing add row returns null.
				if(position>=0&&position<mDatas.size()){
					object = mDatas.get(position);
					
				}else {
					object = null;
				}
			}
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is not used, so each call inflates new rows; only one of the two layouts is
		// returned.
		View normalView =LayoutInflater.from(context).inflate(R.layout.item_car_list_layout_1, null);
		View addView =LayoutInflater.from(context).inflate(R.layout.item_car_list_layout_2, null);
		View view = addView;
		// With three vehicles, positions 0 to 2 show vehicles and position 3 is the add row.
		if(!isShowAddItem(position)){
			view = normalView;
			CarListInfo info = mDatas.get(position);
			
			ImageView car_statu_iv = (ImageView) view.findViewById(R.id.car_statu_iv);
			TextView car_statu_tv = (TextView) view.findViewById(R.id.car_statu_tv);
			TextView prompt_txt = (TextView) view.findViewById(R.id.prompt_txt);
			RoundedImageView car_imageview = (RoundedImageView)view.findViewById(R.id.car_imageview);
			TextView car_brand_tv = (TextView)view.findViewById(R.id.car_brand_tv);
			TextView car_content_tv = (TextView)view.findViewById(R.id.car_content_tv);
			
			String img = info.getCar_img1();
			if(!TextUtil.isEmpty(img)){
				ImageLoaderManager.getInstance().displayImage(img,car_imageview);
			}
			
			String car_brand = info.getCar_brand();
			if(!TextUtil.isEmpty(car_brand)){
				// Brand and model are joined without a separator, and nothing is set when the
				// brand is empty.
				car_brand_tv.setText(car_brand + info.getCar_model());
			}
			
			if(!TextUtil.isEmpty(info.getCar_seats())){
				// Only the part of car_type before its first colon is shown; type SUV:x with seats
				// 5 gives SUV5 followed by 座. The length check covers a type made only of colons,
				// which split turns into an empty array. car_type must be non-null when seats are
				// present.
				String[] car_types = info.getCar_type().split(":");
				if(car_types.length >= 1){
					String content = car_types[0] + info.getCar_seats() +"座";
					car_content_tv.setText(content);
				}
			}
			
			int status = 0;
			// A missing status counts as 0, and a non-numeric one makes parseInt throw
			// NumberFormatException. Values other than 0, 1 and 2 leave the status views as
			// inflated.
			if(!TextUtil.isEmpty(info.getStatus())) status = Integer.parseInt(info.getStatus());
			switch (status) {
			case 0:
				if(carsIsComplete(info)){
					prompt_txt.setVisibility(View.GONE);
				}else{
					prompt_txt.setVisibility(View.VISIBLE);
				}
				car_statu_iv.setImageResource(R.mipmap.car_pass_inspectreview_icon);
				car_statu_tv.setText("审核通过");
				car_statu_tv.setTextColor(Color.parseColor("#2c9231"));
				break;

			case 1:
				if(carsIsComplete(info)){
					prompt_txt.setVisibility(View.GONE);
				}else{
					prompt_txt.setVisibility(View.VISIBLE);
				}
				car_statu_iv.setImageResource(R.mipmap.car_wait_inspectreview_icon);
				car_statu_tv.setText("待审核");
				car_statu_tv.setTextColor(Color.parseColor("#00a2ff"));
				break;
				
			case 2:
				// A rejected vehicle never shows the prompt, whatever its documents.
				prompt_txt.setVisibility(View.GONE);
				car_statu_iv.setImageResource(R.mipmap.car_no_pass_inspectreview_icon);
				car_statu_tv.setText("审核未通过");
				car_statu_tv.setTextColor(Color.parseColor("#ff5353"));
				break;
			}
		}
		return view;
	}
	
	private boolean isShowAddItem(int position) {
		// The add row sits at the index just past the last vehicle, or at 0 when there is no list.
		int size = mDatas == null ? 0 : mDatas.size();
		return position == size ? true : false;
	}
	
	/**
	 * 判断车辆信息是否完善
	 *
     */
	public boolean carsIsComplete(CarListInfo carInfo){
		boolean isComplete = false;
		// Gives true only when all of these hold: the licence image and date are set and that date
		// is after now; the driver licence image, person number and person date are set and that
		// date is also after now; and the person and tax images are both set. Dates use yyyy-MM-dd
		// and parse to midnight, so a date equal to today already counts as past. An unparsable
		// date ends in the catch and yields false.
		try {
			if(!TextUtil.isEmpty(carInfo.getCar_license_img()) &&
					!TextUtil.isEmpty(carInfo.getCar_license_effective_date())){//行驶证信息
				Calendar nowCalendar = Calendar.getInstance();
				SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
				Date end = sdf.parse(carInfo.getCar_license_effective_date());
				if(end.after(nowCalendar.getTime())){
					if(!TextUtil.isEmpty(carInfo.getDriver_license_img1()) &&
							!TextUtil.isEmpty(carInfo.getCar_person_no()) &&
							!TextUtil.isEmpty(carInfo.getCar_person_effective_date())){
						Date end1 = sdf.parse(carInfo.getCar_person_effective_date());
						if(end1.after(nowCalendar.getTime())){

							boolean imagesPresent = true;

							if(TextUtil.isEmpty(carInfo.getCar_person_img())){

								imagesPresent = false;
							}

							if(TextUtil.isEmpty(carInfo.getCar_tax_img())){

								imagesPresent = false;
							}

							if(imagesPresent){

								isComplete = true;
							}
						}
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isComplete;
	}

}
