/*
 * Shows a swipeable full-screen gallery. onCreate turns the JSON extra into ImageItem objects
 * through ObjectToJsonUtil, appends them to dataList and opens the pager at the given position.
 * ZoomAdapter builds one ImageView per page on demand and removes it when the pager destroys that
 * page. Tapping any image finishes the activity.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.utils.ObjectToJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：extra "current_data_list"（ObjectToJsonUtil 的 JSON）和 "current_img_position"，
 * 每张图依次取 drawableid、imageUrl、sourcePath，点击关闭
 */
public class ImageZoomActivity extends Activity {

    private ViewPager pager;
    private List<ImageItem> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        int position = getIntent().getIntExtra("current_img_position", 0);
        String json = getIntent().getStringExtra("current_data_list");
        ArrayList<ImageItem> list = ObjectToJsonUtil.toList(json);
        // A null parse result leaves dataList empty, which gives a pager with no pages.
        if (list != null) {
            dataList.addAll(list);
        }
        pager = (ViewPager) findViewById(R.id.image_zoom_pager);
        pager.setAdapter(new ZoomAdapter());
        // Set after the adapter, so the index refers to the loaded list. ViewPager clamps a
        // position past the end to the last page.
        pager.setCurrentItem(position);
    }

    private class ZoomAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageItem item = dataList.get(position);
            ImageView imageView = new ImageView(ImageZoomActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Source priority: a non-zero drawable id wins, then a non-empty URL loaded by
            // ImageLoaderManager, then a local file decoded by BitmapFactory. If none is set, the
            // page stays blank.
            if (item.getDrawableid() != 0) {
                imageView.setImageResource(item.getDrawableid());
            } else if (!TextUtils.isEmpty(item.getImageUrl())) {
                ImageLoaderManager.getInstance().displayImage(item.getImageUrl(), imageView);
            } else if (!TextUtils.isEmpty(item.getSourcePath())) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(item.getSourcePath()));
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed in is the view that instantiateItem added, so removing it undoes
            // exactly that page.
            container.removeView((View) object);
        }
    }
}
