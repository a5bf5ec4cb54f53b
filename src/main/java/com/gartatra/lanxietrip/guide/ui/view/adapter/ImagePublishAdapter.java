/*
 * Feeds a publish grid: images fill the first cells, and a trailing add cell appears whenever the
 * list size differs from maxSize. Through the public mHidePosition field, one cell can be drawn
 * invisible by its position. Each getView call inflates a new cell, picks the image source, shows
 * the marker from isSelected, and applies the hide rule last.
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

public class ImagePublishAdapter extends BaseAdapter {
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private DeleteCompleteCallBack deleteCompleteCallBack;
    private Context mContext;
    /**
     * Holds the position of the cell to hide; -1 matches no position, so nothing is hidden by
     * default. The field is read only in getView, so a new value takes effect when cells are next
     * drawn.
     */
    public int mHidePosition = -1;
    private int maxSize;

    public ImagePublishAdapter(Context context, List<ImageItem> dataList, int maxSize, DeleteCompleteCallBack deleteCompleteCallBack) {
        mContext = context;
        mDataList = dataList;
        this.deleteCompleteCallBack = deleteCompleteCallBack;
        this.maxSize = maxSize;
    }

    @Override
    public int getCount() {
        // With maxSize 5: a null list gives 1, 3 images give 4 cells with the add cell at position
        // 3, and 5 images give 5 cells.
        return mDataList == null ? 1 : mDataList.size() == maxSize ? maxSize : mDataList.size() + 1;
    }

    @Override
    public Object getItem(int location) {
        // A full list maps position p to element p. Otherwise position 0 gives null and p from 1
        // to size gives element p-1, for example getItem(3) is the third image.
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
            // Only URLs containing "http:" or "https:" go to the loader; others fall back to a local
            // file or drawable.
            if (!TextUtil.isEmpty(imageurl) && (imageurl.contains("http:") || imageurl.contains("https:"))) {
                ImageLoaderManager.getInstance().displayImage(imageurl, imageIv);
            }else if (drawable == 0) {
                // A drawable id of 0 sends the thumbnail and source paths to ImageDisplayer; any
                // other id is shown as a resource.
                ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.thumbnailPath, item.sourcePath);
            } else {
                imageIv.setImageResource(drawable);
            }
            if(item.isSelected){
                ic_delete.setVisibility(View.VISIBLE);
            }else{
                ic_delete.setVisibility(View.GONE);
            }
        }
        // INVISIBLE keeps the cell's space in the grid, so the other cells do not shift. Setting
        // mHidePosition to the list size hides the add cell.
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private boolean isShowAddItem(int position) {
        int size = mDataList == null ? 0 : mDataList.size();
        // A null list counts as size 0, so position 0 is then the add cell.
        return position == size;
    }

    public  interface  DeleteCompleteCallBack{
        void select(int position);
    }

}
