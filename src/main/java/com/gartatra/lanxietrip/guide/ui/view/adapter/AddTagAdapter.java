package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.TagBean;

import java.util.List;

/**
 * 标签库：点一个标签交给回调选择或取消，已有标签显示为不可选
 */
public class AddTagAdapter extends BaseAdapter {
	private Context context;
	private List<TagBean> data;
	private ImagePublishAdapter.DeleteCompleteCallBack callBack;

	public AddTagAdapter(Context context, List<TagBean> data, ImagePublishAdapter.DeleteCompleteCallBack callBack) {
		this.context = context;
		this.data = data;
		this.callBack = callBack;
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

	public View getView(final int position, View view, ViewGroup parent) {
		view = LayoutInflater.from(context).inflate(R.layout.tag_subscribe_category_item, null);
		TextView textView = (TextView) view.findViewById(R.id.text_item);
		TagBean tagBean = data.get(position);
		textView.setText(tagBean.getTag());
		if (tagBean.isOldTag()) {
			textView.setTextColor(Color.parseColor("#ff999999"));
			textView.setBackgroundResource(R.drawable.gray_btn_shape);
		} else if (tagBean.isSelect()) {
			textView.setTextColor(Color.parseColor("#ff333333"));
			textView.setBackgroundResource(R.mipmap.add_tag_select);
		} else {
			textView.setTextColor(Color.parseColor("#ff333333"));
			textView.setBackgroundResource(R.drawable.gray_btn_shape);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.select(position);
			}
		});
		return view;
	}
}
