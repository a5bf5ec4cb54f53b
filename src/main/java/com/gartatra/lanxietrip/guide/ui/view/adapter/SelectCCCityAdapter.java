/*
 * Shows SelectAreaInfo entries as city rows with a name, an English name and an icon, and reuses
 * row views through a HolderView kept in the view tag. Each entry's own isselect flag picks
 * between the selected and the unselected icon, so the selection is read from the list data every
 * time a row is bound.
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
import com.gartatra.lanxietrip.guide.model.SelectAreaInfo;

import java.util.List;

public class SelectCCCityAdapter extends BaseAdapter {
	private int select = 0;
	private Context context;
	private List<SelectAreaInfo> list;

	public SelectCCCityAdapter(Context context, List<SelectAreaInfo> list) {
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
		HolderView holderView = null;
		// A new row is inflated, and its three child views are looked up once and stored in the
		// tag. A recycled row reads them back from that tag.
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_city, null);
			holderView.itemt_text = (TextView) convertView.findViewById(R.id.itemt_text_city_name);
			holderView.name_en =  (TextView) convertView.findViewById(R.id.itemt_text_city_name_en);
			holderView.item_selected = (ImageView)convertView.findViewById(R.id.itemt_text_city_selected);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}

		SelectAreaInfo vo = list.get(position);
		holderView.itemt_text.setText(vo.getName());
		holderView.name_en.setText(vo.getName_en());
		// Both branches set a drawable, because a recycled row may still show the icon of the
		// entry it held before.
		if(vo.isselect()){
			holderView.item_selected.setImageDrawable(context.getResources().getDrawable(R.mipmap.add_city_select));
		}else{
			holderView.item_selected.setImageDrawable(context.getResources().getDrawable(R.mipmap.add_city));
		}

		return convertView;
	}
	
	/**
	 * Stores the index and calls notifyDataSetChanged so attached list views redraw.
	 */
	public void setSelectItem(int select) {
		this.select = select;
		notifyDataSetChanged();
	}
	
	class HolderView {
		TextView itemt_text;
		TextView name_en;
		ImageView item_selected;
	}
}
