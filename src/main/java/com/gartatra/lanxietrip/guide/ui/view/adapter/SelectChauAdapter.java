/*
 * Shows region names in a strip with one highlighted in blue and the rest in grey. The chosen
 * index changes only through setSelectItem, which also redraws the strip.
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
import com.gartatra.lanxietrip.guide.model.SelectAreaInfo;

import java.util.List;

/**
 * Region strip adapter that highlights the single region whose position equals select.
 */
public class SelectChauAdapter extends BaseAdapter {
	/**
	 * Starts at 0, so the first region is highlighted before any choice; an index outside the list
	 * highlights none.
	 */
	private int select = 0;
	private Context context;
	private List<SelectAreaInfo> list;

	public SelectChauAdapter(Context context, List<SelectAreaInfo> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_chau, parent, false);
		}
		TextView itemt_text = (TextView) convertView.findViewById(R.id.itemt_text_chau_name);
		itemt_text.setText(list.get(position).getName());
		// Both branches set a colour, so a recycled row never keeps its old highlight.
		if (select == position) {
			itemt_text.setTextColor(Color.parseColor("#1f93ff"));
		} else {
			itemt_text.setTextColor(Color.parseColor("#808080"));
		}
		return convertView;
	}

	public void setSelectItem(int select) {
		this.select = select;
		// The redraw is needed because visible rows set their colour only when bound.
		notifyDataSetChanged();
	}
}
