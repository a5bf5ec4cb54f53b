/*
 * Shows up to five tags as items, plus a trailing "+ 新增标签" add button while fewer than five tags
 * exist. getCount, getItem and isShowAddItem all treat the position equal to the tag count as the
 * add button. getView inflates a fresh view on every call instead of reusing convertView.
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

public class TagAdapter extends BaseAdapter{

	private Context context;
	
	private List<TagBean> data;
	
	public TagAdapter(Context context,List<TagBean> data){
		this.context = context;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		// Count by case: null data gives 1 (only the add button), 3 tags give 4, and exactly 5
		// give 5 with no add button. More than 5 keeps the default of 5, so only the first five
		// tags show.
		int count = 5;
		if(data == null){
			count = 1;
		}else if(data.size() == 5){
			count = 5;
		}else if(data.size() < 5){
			count = data.size() +1;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		if(data !=null && data.size() == 5){
			object  = data.get(position);
		}else if(data !=null && position>=0 && position< data.size()){
			object = data.get(position);
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.tag_subscribe_category_item, null);
		TextView textView = (TextView)view.findViewById(R.id.text_item);
		if(isShowAddItem(position)){
			textView.setTextColor(Color.parseColor("#ff1f93ff"));
			textView.setBackgroundResource(R.drawable.blue_btn_shape);
			textView.setText("+ 新增标签");
		}else{
			TagBean tagBean = data.get(position);
			textView.setTextColor(Color.parseColor("#ff333333"));
			textView.setText(tagBean.getTag());
			// A selected tag gets the selected background image, and others get the gray shape.
			if(tagBean.isSelect()){
				textView.setBackgroundResource(R.mipmap.add_tag_select);
			}else {
				textView.setBackgroundResource(R.drawable.gray_btn_shape);

			}

		}
		
		return view;
	}
	
	/**是否显示新增标签的按钮*/
	private boolean isShowAddItem(int position){
		// Null data counts as zero tags, so position 0 becomes the add button. With five tags the
		// check would need position 5, which getCount never reaches.
		int size = data == null ? 0 : data.size();
		return position  == size;
	}

}
