/*
 * Shows the picked city strings in list order, one per row, from a list held by reference. Rows
 * reflect changes to that list only after a redraw, which setSelectItem triggers.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;

import java.util.List;

/**
 * Strip of the picked city names; tapping one removes it (SelectAddressActivity).
 */
public class SelectedCityAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public SelectedCityAdapter(Context context, List<String> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_city, parent, false);
		}
		TextView itemt_text = (TextView) convertView.findViewById(R.id.itemt_selected_city_name);
		itemt_text.setText(list.get(position));
		return convertView;
	}

	/** Redraws the strip; no picked city is highlighted. */
	public void setSelectItem(int select) {
		// select is never stored or read, so every value gives the same result: all rows rebind
		// from the current list.
		notifyDataSetChanged();
	}
}
