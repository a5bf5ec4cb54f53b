/*
 * Renders a flat list of strings in which any entry also found in tags is a grey, non-clickable
 * section header and every other entry is a city. isEnabled and getView both test membership in
 * tags, so a city whose name equals a header string is handled as a header too. The highlight
 * index is set from outside, and setCurrentPosition does not redraw.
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

import java.util.List;

/**
 * Letter-grouped city list (CityListActivity): rows found in tags are letter headers, the others
 * cities; the row at currentPosition is highlighted.
 */
public class CityListAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private List<String> tags;
	/**
	 * -1 matches no position, so no city is highlighted until one is set.
	 */
	private int currentPosition = -1;

	public CityListAdapter(Context context, List<String> list, List<String> tags) {
		this.context = context;
		this.list = list;
		this.tags = tags;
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
	public boolean isEnabled(int position) {
		// Header rows return false so the list ignores taps on them; contains is a linear scan of
		// tags on each call.
		return !tags.contains(list.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, parent, false);
		}
		TextView itemt_text = (TextView) convertView.findViewById(R.id.item_city_list_name);
		String text = list.get(position);
		itemt_text.setText(text);
		// The header test comes first, so a header at currentPosition stays grey.
		if (tags.contains(text)) {
			itemt_text.setBackgroundColor(Color.parseColor("#ededed"));
			itemt_text.setTextColor(Color.parseColor("#808080"));
		} else if (position == currentPosition) {
			itemt_text.setBackgroundColor(Color.parseColor("#ffffff"));
			itemt_text.setTextColor(Color.parseColor("#1f93ff"));
		} else {
			itemt_text.setBackgroundColor(Color.parseColor("#ffffff"));
			itemt_text.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	/**
	 * Unlike SelectChauAdapter.setSelectItem, this does not call notifyDataSetChanged, so the new
	 * highlight shows only on the next redraw.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}
}
