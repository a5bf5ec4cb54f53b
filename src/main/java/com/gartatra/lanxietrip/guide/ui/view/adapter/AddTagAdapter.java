/*
 * Shows each tag bean as a text cell and forwards a tap on the text to the callback's select
 * method with that cell's position. A cell is drawn blue on the selected background when the tag
 * is either selected or old, and grey otherwise. The adapter never changes a bean, so a new mark
 * only appears after the beans are updated and the grid redraws.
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
import com.gartatra.lanxietrip.guide.model.TagBean;

import java.util.List;

/**
 * The tag library grid of AddTagActivity: one cell per tag, selected ones marked; a tap is handed
 * to the callback with the cell's position (the activity sets no item listener).
 */
public class AddTagAdapter extends BaseAdapter {

	private Context context;

	private List<TagBean> data;

	/**
	 * Borrowed from ImagePublishAdapter; only its select(int) is called here, with the tapped
	 * position.
	 */
	private ImagePublishAdapter.DeleteCompleteCallBack callBack;

	public AddTagAdapter(Context context, List<TagBean> data, ImagePublishAdapter.DeleteCompleteCallBack callBack) {
		this.context = context;
		this.data = data;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView still need a non-null list.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh cell with its own click listener.
		View view = LayoutInflater.from(context).inflate(R.layout.tag_subscribe_category_item, null);
		TextView textView = (TextView) view.findViewById(R.id.text_item);
		TagBean tagBean = data.get(position);
		textView.setText(tagBean.getTag());
		// Either flag is enough to mark a tag; for example, an old tag whose select flag is false
		// is still drawn blue.
		if (tagBean.isSelect() || tagBean.isOldTag()) {
			textView.setTextColor(Color.parseColor("#ff1f93ff"));
			textView.setBackgroundResource(R.mipmap.add_tag_select);
		} else {
			textView.setTextColor(Color.parseColor("#ff333333"));
			textView.setBackgroundResource(R.drawable.gray_btn_shape);
		}
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is fixed when the cell is bound, and callBack must be non-null or
				// the tap throws.
				callBack.select(position);
			}
		});
		return view;
	}
}
