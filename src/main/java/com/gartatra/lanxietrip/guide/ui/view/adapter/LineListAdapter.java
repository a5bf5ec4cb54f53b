/*
 * Shows StrokeLineInfo entries as rows with an image, a title and a price, and reuses row views
 * through a holder kept in each view's tag. getView reads the entry at the given position and
 * fills the text fields. If the entry has an image URL, it hands the URL to ImageLoaderManager
 * with a listener that switches between a light grey placeholder and the loaded bitmap. Otherwise
 * it shows the placeholder directly.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.model.StrokeLineInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class LineListAdapter extends BaseAdapter {

	private Context context;

	private int select = 0;

	/**
	 * Holds the three child views of one inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	class HolderView {
		ImageView item_index_list_image;
		TextView item_index_list_title;
		TextView item_index_list_price;

		public HolderView(View convertView) {
			item_index_list_image = (ImageView) convertView.findViewById(R.id.item_index_list_image);
			item_index_list_title = (TextView) convertView.findViewById(R.id.item_index_list_title);
			item_index_list_price = (TextView) convertView.findViewById(R.id.item_index_list_price);
			convertView.setTag(this);
		}
	}

	private List<StrokeLineInfo> list;

	public LineListAdapter(Context context, List<StrokeLineInfo> list) {
		this.context = context;
		this.list = list;
	}

	// 跟据list数据条目的个数，获取到相应的list集和中的条目个数
	@Override
	public int getCount() {
		return list.size();
	}

	// 获取到所在 position位置的list集合条目
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 获取自定义条目的id
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_list, null);
			// HolderView 在构造时把自己设为 convertView 的 tag
			new HolderView(convertView);
		}
		// This cast works for both fresh and recycled rows, because every inflated row got its
		// holder tag when it was built.
		final HolderView holderView = (HolderView) convertView.getTag();
		StrokeLineInfo vo = list.get(position);
		holderView.item_index_list_title.setText(vo.getTitle());
		// The price is shown as a starting price, so a price of 300 shows as "¥300起".
		holderView.item_index_list_price.setText("¥" + vo.getPrice() + "起");


		// TextUtils.isEmpty treats null and "" alike, so both take the placeholder branch.
		if (!TextUtils.isEmpty(vo.getImage())) {
			ImageLoaderManager.getInstance().displayImage(vo.getImage(), holderView.item_index_list_image, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					// The placeholder is shown while loading, so a recycled row does not keep the
					// previous entry's picture until the new one arrives.
					holderView.item_index_list_image.setImageResource(R.color.LightGrey);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					holderView.item_index_list_image.setImageResource(R.color.LightGrey);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					holderView.item_index_list_image.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		} else {
			// Without a URL the row still gets the placeholder, which replaces any bitmap left
			// from the row's earlier use.
			holderView.item_index_list_image.setImageResource(R.color.LightGrey);
		}
		return convertView;
	}

	/**
	 * Stores the index and calls notifyDataSetChanged so attached list views redraw their rows.
	 */
	public void setSelectItem(int select) {
		this.select = select;
		notifyDataSetChanged();
	}
}
