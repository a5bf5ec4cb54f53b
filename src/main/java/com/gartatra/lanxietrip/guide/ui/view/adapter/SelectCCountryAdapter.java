/*
 * Lists SelectAreaInfo names as country rows and highlights the one row whose position equals the
 * select index. setSelectItem moves that index and triggers a redraw, so the highlight follows
 * whatever position the caller passes. The entries' own data is not used to decide the highlight.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.SelectAreaInfo;

import java.util.List;

public class SelectCCountryAdapter extends BaseAdapter {
	/**
	 * Position of the highlighted row. At 0 the first row is highlighted before any call to
	 * setSelectItem, and a value outside the list highlights no row.
	 */
	private int select = 0;
	private Context context;
	private List<SelectAreaInfo> list;

	public SelectCCountryAdapter(Context context, List<SelectAreaInfo> list) {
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
		// A new row is inflated, and its views are looked up once and stored in the tag. A
		// recycled row reads them back.
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_country, null);
			holderView.itemt_text = (TextView) convertView.findViewById(R.id.itemt_text_country_name);
			holderView.item_layout = (RelativeLayout) convertView.findViewById(R.id.itemt_text_country_layout);
			holderView.item_line = (ImageView) convertView.findViewById(R.id.itemt_text_country_line);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}

		holderView.itemt_text.setText(list.get(position).getName());
		// Every style property is set in both branches, because a recycled row may still carry the
		// highlighted look from another position. With select 2, row 2 gets black text, a white
		// background and a visible line. The other rows get grey text on a light grey background
		// with no line.
		if (select == position) {
			holderView.itemt_text.setTextColor(Color.parseColor("#000000"));
			holderView.item_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			holderView.item_line.setVisibility(View.VISIBLE);
		} else {
			holderView.itemt_text.setTextColor(Color.parseColor("#808080"));
			holderView.item_layout.setBackgroundColor(Color.parseColor("#ededed"));
			holderView.item_line.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Changing the index and calling notifyDataSetChanged restyles all visible rows, so the old
	 * row loses the highlight and the new one gains it.
	 */
	public void setSelectItem(int select) {
		this.select = select;
		notifyDataSetChanged();
	}
	
	class HolderView {
		TextView itemt_text;
		RelativeLayout item_layout;
		ImageView item_line;
	}
}
