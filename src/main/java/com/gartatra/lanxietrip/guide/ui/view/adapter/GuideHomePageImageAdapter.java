package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.ui.view.roundedimageview.ImageViewRoundOval;

import java.util.List;

/**
 * Adapter for home-page photos drawn as rounded images.
 */
public class GuideHomePageImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int select = 0;
	public GuideHomePageImageAdapter(Context context, List<String> list){
		this.context=context;
		this.list=list;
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
		String imageurl = list.get(position);
		HolderView holderView;
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.item_guide_home_page_image_layout, null,true);
			holderView = new HolderView(view);
			
		}else{
			holderView=(HolderView) view.getTag();
		}
		
		// An empty URL shows the default background directly instead of asking the loader.
		if (!TextUtils.isEmpty(imageurl)) {
			ImageLoaderManager.getInstance().displayImage(imageurl, holderView.iv, ImageLoaderManager.getImageOptions(R.mipmap.default_bg));
		}else {
			holderView.iv.setImageResource(R.mipmap.default_bg);
		}
		// Shape and corner radius are set on every bind, so recycled views always get the same
		// look.
		holderView.iv.setType(1);
		holderView.iv.setRoundRadius(10);
		
		return view;
	}

	class HolderView{
		ImageViewRoundOval iv;

		public HolderView(View view) {
			iv = (ImageViewRoundOval) view.findViewById(R.id.iv);
			view.setTag(this);
		}
	}
}
