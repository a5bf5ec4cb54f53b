/*
 * Binds album photo beans to grid cells. Each cell loads the bean's thumbnail through the shared
 * image loader, with a default placeholder, and shows or hides a selection mark from the bean's
 * own flags. The adapter keeps no selection state of its own, so flag changes on the beans only
 * appear once the list redraws.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.model.MyAblumBean;

import java.util.List;

/**
 * 相册详情：编辑时显示选择框，选中的照片打勾
 */
public class AblumPhotoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so changes callers make to this list are what the next redraw shows.
	 */
	private List<MyAblumBean> list;

	public AblumPhotoAdapter(Context context, List<MyAblumBean> list) {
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

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled cell is reused as is; the image and both mark states are set again below,
			// so nothing from its previous bean carries over.
			view = LayoutInflater.from(context).inflate(R.layout.item_ablum_photo_layout, null);
		}
		MyAblumBean bean = list.get(position);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		ImageView select_tag = (ImageView) view.findViewById(R.id.select_tag);
		ImageLoaderManager.getInstance().displayImage(bean.getSimg(), iv, ImageLoaderManager.getImageOptions(R.mipmap.default_bg));
		if (bean.isShowSelectTag()) {
			select_tag.setVisibility(View.VISIBLE);
			// The filled radio icon marks a selected photo and the empty one an unselected photo;
			// neither shows unless the bean enables the mark.
			select_tag.setImageResource(bean.isSelect() ? R.mipmap.search_radio_onfocus : R.mipmap.search_radio);
		} else {
			select_tag.setVisibility(View.GONE);
		}
		return view;
	}
}
