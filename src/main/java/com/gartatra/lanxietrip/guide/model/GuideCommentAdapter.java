/*
 * ListView adapter rendering a guide's comments: each row shows a title with the date part of
 * indate in grey, the comment text, date, nickname, up to nine images in a horizontal strip and a
 * rating image. Rows reuse views through a HolderView stored as the convertView tag. Tapping an
 * image rebuilds photoList from that row's image URLs, turns it into JSON with Gson and opens
 * PhotoViewActivity at the tapped image; the Context must be a GuideHomePageActivity for that cast
 * to succeed.
 */
package com.gartatra.lanxietrip.guide.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.ui.activity.GuideHomePageActivity;
import com.gartatra.lanxietrip.guide.ui.activity.PhotoViewActivity;
import com.gartatra.lanxietrip.guide.ui.view.HorizontalListViews;
import com.gartatra.lanxietrip.guide.ui.view.adapter.GuideCommentlImageAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.GsonImpl;
import com.gartatra.lanxietrip.guide.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 查看导游信息的评论列表
 */
public class GuideCommentAdapter extends BaseAdapter {
	
	private Context                context = null;
	
	/**
	 * Held by reference, not copied; getCount and getView read it on each call, so a null list
	 * makes getCount throw.
	 */
	private List<GuideCommentInfo> list    = null;
	
	/**
	 * One list shared by all rows and refilled on each image tap, so it only holds the images of
	 * the comment tapped last.
	 */
	private List<PhotoDataBean> photoList = new ArrayList<>();

	public GuideCommentAdapter(Context context, List<GuideCommentInfo> list) {
		this.context = context;
		this.list    = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			// With a null root, the attachToRoot flag has no effect and the inflated view itself
			// is returned.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_comment_layout, null, true);
			// The HolderView constructor stores itself as the view's tag, which the else branch
			// reads back on reuse.
			holderView  = new HolderView(convertView);
			
		}else {
			holderView  = (HolderView) convertView.getTag();
		}

		final GuideCommentInfo info = list.get(position);

		String title = info.getTitle()+"   ";
		// Keeps the text before the first space, e.g. "day time" gives "day"; a null indate throws
		// here.
		String time = info.getIndate().split(" ")[0];
		String s = title+time;
		SpannableString introSpnnableInfo = new SpannableString(s);
		// Colours only the trailing time: with title "Nice" the string is "Nice   " (7 characters)
		// plus time, and a 10-character time gives a span from 7 to 17.
		introSpnnableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), introSpnnableInfo.length()-(time.length()),
				introSpnnableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holderView.comment_title.setText(introSpnnableInfo);
		holderView.comment_content.setText(info.getComment());
		holderView.comment_date.setText(info.getIndate().split(" ")[0]);
		holderView.nickname.setText(info.getNick_name());
		
		// Built fresh for each bind and captured by the click listener, so each row's listener
		// sees its own images.
		final List<String> commentImageList = new ArrayList<String>();
		addCommentImage(commentImageList, info.getImg1());
		addCommentImage(commentImageList, info.getImg2());
		addCommentImage(commentImageList, info.getImg3());
		addCommentImage(commentImageList, info.getImg4());
		addCommentImage(commentImageList, info.getImg5());
		addCommentImage(commentImageList, info.getImg6());
		addCommentImage(commentImageList, info.getImg7());
		addCommentImage(commentImageList, info.getImg8());
		addCommentImage(commentImageList, info.getImg9());
		
		// addCommentImage skips empty img fields, so a comment with no images hides the whole
		// strip, and recycled rows never keep an old strip.
		if (commentImageList.size() == 0) {
			holderView.comment_image_ll.setVisibility(View.GONE);
		}else {
			holderView.comment_image_ll.setVisibility(View.VISIBLE);
			// A new image adapter is set on every bind, so a recycled row never shows a previous
			// comment's images.
			GuideCommentlImageAdapter guideCommentlImageAdapter = new GuideCommentlImageAdapter(context, commentImageList);
			holderView.comment_image.setAdapter(guideCommentlImageAdapter);

			holderView.comment_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Cleared first so images from an earlier tap don't pile up.
					photoList.clear();
					for (int i=0; i<commentImageList.size(); i++){
						PhotoDataBean photoDataBean = new PhotoDataBean();
						photoDataBean.setBimg(commentImageList.get(i));
						// The big and small image get the same URL.
						photoDataBean.setSimg(commentImageList.get(i));
						photoList.add(photoDataBean);
					}

					String photoJson = GsonImpl.get().toJson(photoList);
					// position here is the tapped image's index, shadowing the row position; it is
					// passed as position+1, so the first image is 1, with the image count as a
					// String.
					PhotoViewActivity.start((GuideHomePageActivity)context, photoJson, position+1, ""+photoList.size(),"1");
				}
			});
		}

		String approved_level = info.getApproved_level();
		if(!TextUtil.isEmpty(approved_level)){
			// approved_level must be numeric text, as Float.parseFloat throws
			// NumberFormatException otherwise; UIUtil maps the score to the value that picks the
			// rating background.
			float score = Float.parseFloat(approved_level);
			int max_score = UIUtil.getScoreOrder(score);
			UIUtil.setRatingBarBackground(max_score, holderView.ratingbar, context);
			holderView.ratingbar.setVisibility(View.VISIBLE);
		}else {
			// Hidden when approved_level is empty, so a recycled row doesn't keep an old rating
			// visible.
			holderView.ratingbar.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Appends a URL only when TextUtil.isEmpty reports it non-empty, keeping img1 to img9 order
	 * with gaps closed; e.g. only img1 and img3 set gives a two-item list.
	 */
	private void addCommentImage(List<String> commentImageList ,String imageUrl){
		if (!TextUtil.isEmpty(imageUrl)) {
			commentImageList.add(imageUrl);
		}
	}
	
	/**
	 * Caches the row's child views so reused rows skip findViewById; its constructor registers it
	 * as the view's tag.
	 */
	class HolderView{
		
		TextView comment_title;
		
		TextView comment_date;
		
		ImageView ratingbar;
		
		TextView comment_content;
		
		TextView nickname;
		
		private LinearLayout comment_image_ll;
		
		private HorizontalListViews comment_image;
		
		public HolderView(View view){
			comment_title      = (TextView) view.findViewById(R.id.comment_title);
			comment_date       = (TextView) view.findViewById(R.id.comment_date);
			ratingbar          = (ImageView) view.findViewById(R.id.ratingbar);
			comment_content    = (TextView) view.findViewById(R.id.comment_content);
			nickname           = (TextView) view.findViewById(R.id.nickname);
			comment_image      = (HorizontalListViews) view.findViewById(R.id.comment_image);
			comment_image_ll   = (LinearLayout) view.findViewById(R.id.comment_image_ll);
			view.setTag(this);
		}
		
	}

}
