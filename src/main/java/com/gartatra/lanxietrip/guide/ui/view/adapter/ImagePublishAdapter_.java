/*
 * Backs an image grid from item_publish cells: list images first, then an add cell while the size
 * differs from maxSize. Every getView call inflates a new cell. Any non-empty URL is sent to
 * ImageLoaderManager; otherwise local thumbnail and source paths or a drawable id supply the
 * image. deletInfo edits the caller's list and refreshes the grid.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter_ extends BaseAdapter {
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private DeleteCompleteCallBack deleteCompleteCallBack;
    private Context mContext;
    private int maxSize;

    public ImagePublishAdapter_(Context context, List<ImageItem> dataList, int maxSize, DeleteCompleteCallBack deleteCompleteCallBack) {
        mContext = context;
        mDataList = dataList;
        this.deleteCompleteCallBack = deleteCompleteCallBack;
        this.maxSize = maxSize;
    }

    @Override
    public int getCount() {
        // Example with maxSize 9: a null list gives 1, 8 images give 9 cells ending in the add
        // cell, and 9 images give 9 cells with no add cell.
        return mDataList == null ? 1 : mDataList.size() == maxSize ? maxSize : mDataList.size() + 1;
    }

    @Override
    public Object getItem(int location) {
        // For a full list, position p returns element p. Otherwise 0 returns null and p in 1..size
        // returns element p-1, so with 8 images getItem(8) is the eighth.
        return mDataList != null && mDataList.size() == maxSize ? mDataList.get(location) : mDataList != null && (location - 1) >= 0 && location <= mDataList.size() ? mDataList.get(location - 1) : null;
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_publish, null);
        final ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);
        ImageView ic_delete = (ImageView) view.findViewById(R.id.select_tag);
        if (isShowAddItem(position)) {
            imageIv.setImageResource(R.drawable.btn_add_pic);
            imageIv.setBackgroundResource(R.color.Gray);
        }else {
            //正常显示
            ImageItem item = mDataList.get(position);
            int drawable = item.getDrawableid();
            String imageurl = item.getImageUrl();
            // Unlike a check on the URL's scheme, this sends any non-empty URL string to the
            // loader.
            if (!TextUtil.isEmpty(imageurl)) {
                ImageLoaderManager.getInstance().displayImage(imageurl, imageIv);
            }else if (drawable == 0) {
                ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.thumbnailPath, item.sourcePath);
            } else {
                imageIv.setImageResource(drawable);
            }
            // isSelected alone decides whether the select_tag view shows for this image.
            if(item.isSelected){
                ic_delete.setVisibility(View.VISIBLE);
            }else{
                ic_delete.setVisibility(View.GONE);
            }
        }
        return view;
    }
    /**
     * Returns true on the first item with a non-zero drawable id, and false for an empty list.
     */
    private boolean isInitImage() {
        boolean isInit = false;
        for (ImageItem imageItem : mDataList) {
            if (imageItem.getDrawableid() != 0) {
                isInit = true;
                break;
            }
        }
        return isInit;
    }

    public void deletInfo(int position){
        // Removes from the caller's own list, since the constructor keeps that reference. An
        // out-of-range position throws before the refresh.
        mDataList.remove(position);
        notifyDataSetChanged();
    }
    
    private boolean isShowAddItem(int position) {
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size;
    }

    public  interface  DeleteCompleteCallBack{
        void select(int position);
    }


}
