/*
 * Shows at most the first six album photos as thumbnails. When the album holds more than six, the
 * sixth cell overlays a label with the album's full photo count. The list is read by reference on
 * each call, so its current size drives both the cell count and the label.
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
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.model.MyAblumBean;

import java.util.List;

/**
 * 相册概览：最多 6 格，照片多于 6 张时第 6 格显示“更多”
 */
public class MyAlbumAdapter_ extends BaseAdapter {
	private static final int MAX_COUNT = 6;
	private Context context;
	private List<MyAblumBean> list;

	public MyAlbumAdapter_(Context context, List<MyAblumBean> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		// For example, 10 photos give 6 cells and 4 photos give 4.
		return Math.min(list.size(), MAX_COUNT);
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_my_album_layout, null);
		}
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		TextView more_tv = (TextView) view.findViewById(R.id.more_tv);
		ImageLoaderManager.getInstance().displayImage(list.get(position).getSimg(), iv, ImageLoaderManager.getImageOptions(R.mipmap.default_bg));
		// Only index 5, and only when there are more than six photos: 10 photos show "更多(10)" over
		// the sixth thumbnail, while exactly 6 show no label.
		if (position == MAX_COUNT - 1 && list.size() > MAX_COUNT) {
			more_tv.setText("更多(" + list.size() + ")");
			more_tv.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly so a recycled cell that once carried the label does not keep it.
			more_tv.setVisibility(View.GONE);
		}
		return view;
	}
}
