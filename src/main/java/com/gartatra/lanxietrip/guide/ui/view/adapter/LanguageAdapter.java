/*
 * Lists language beans by title with a check mark per row, driven by that bean's select flag. Each
 * row reads only its own bean, so several rows can be checked at once.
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
import com.gartatra.lanxietrip.guide.model.LanguageBean;

import java.util.List;

/**
 * 服务语言 / 业务范围列表，选中的一行显示勾
 */
public class LanguageAdapter extends BaseAdapter {
	private Context context;
	private List<LanguageBean> data;

	public LanguageAdapter(Context context, List<LanguageBean> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_language_layout, null);
		}
		LanguageBean bean = data.get(position);
		((TextView) view.findViewById(R.id.language_tv)).setText(bean.getTitle());
		((ImageView) view.findViewById(R.id.select_tag)).setVisibility(bean.isSelect() ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
