/*
 * Shows one photo per page of a ViewPager, taking each photo from an album entry's bimg.
 * instantiateItem builds a centred, fit-to-page ImageView and adds it to the container, and
 * destroyItem removes it again. The ImageView itself is the page key, which is why
 * isViewFromObject compares by identity.
 */
package com.gartatra.lanxietrip.guide.ui.view.photoview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.model.MyAblumBean;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 大图浏览：每页一张照片（网络地址或本地路径）
 */
public class PhotoViewPagerAdapter extends PagerAdapter {

    private List<MyAblumBean> list;
    private Context context;

    public PhotoViewPagerAdapter(List<MyAblumBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works only because instantiateItem returns the very ImageView it added, so the page key
        // and the view are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String bimg = list.get(position).getBimg();
        // Any value starting with "http" (https too) goes to the loader unchanged, and any other
        // non-null value is treated as a local path wrapped in the loader's file scheme. A null
        // bimg skips loading, but the empty ImageView is still added so the pager keeps its page.
        if (bimg != null && bimg.startsWith("http")) {
            ImageLoaderManager.getInstance().displayImage(bimg, imageView);
        } else if (bimg != null) {
            ImageLoaderManager.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(bimg), imageView);
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
