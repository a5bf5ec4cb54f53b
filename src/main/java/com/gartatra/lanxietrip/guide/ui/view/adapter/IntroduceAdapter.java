/*
 * Shows each list object as text, one per row, through String.valueOf. A null element therefore
 * reads "null" and any other object shows its toString.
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
 * 导游主页介绍列表（内容都在列表头里，列表本身是空的）
 */
public class IntroduceAdapter extends BaseAdapter {
	private Context context;
	private List<Object> list;

	public IntroduceAdapter(Context context, List<Object> list) {
		this.context = context;
		this.list = list;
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
		if (view == null) {
			// A recycled row is reused and its text is always set again, so no earlier content
			// stays.
			view = LayoutInflater.from(context).inflate(R.layout.fragment_guide_introduce_item_layout, null);
		}
		((TextView) view.findViewById(R.id.introduce_content)).setText(String.valueOf(list.get(position)));
		return view;
	}
}
