/*
 * Static helpers that drive a photo grid's upload screen. They fill a shared ImageItem list,
 * toggle delete mode, and set the visibility and text of the add view and the edit, cancel and
 * delete labels around it. When the list is empty it is filled with sample drawables from an int
 * array and titled "参照样式". Real photos added by path replace or extend the list, which is then
 * titled "已上传". The list is changed in place; setAddView and onClickDelete call
 * notifyDataSetChanged themselves, while AddLocalPhoto, addImage and onClickEdit do not.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.ui.view.adapter.ImagePublishAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;

import java.util.Iterator;
import java.util.List;

public class PhotoViewUtil {

    /**
     * With no sample drawables, both the title and the grid are hidden; otherwise the samples are
     * appended and visibility is left as it is.
     */
    public static void initDatas(int[] datas, List<ImageItem> list, int maxSize, TextView title_tv, GridView gridview) {
        if(datas.length == 0){
            title_tv.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);

        }else {
            initGridViewDatas(datas, list, maxSize);
        }
    }

    public static void initGridViewDatas(int[] datas, List<ImageItem> list, int maxSize) {

        if (datas.length == 0) {
            return;
        }
        int datalength = datas.length;
        // Adds min(maxSize, datas.length) items in array order, so five drawables with maxSize 3
        // give three items. The list is appended to, not cleared, and each sample starts with its
        // delete mark hidden.
        for (int i = 0; i < maxSize; i++) {
            if (i < datalength) {
                ImageItem item = new ImageItem();
                item.setDrawableid(datas[i]);
                item.setShowDelete(false);
                list.add(item);
            }
        }
    }

    private void initDatas(String imageUrl, List<ImageItem> datas) {
        if (!TextUtil.isEmpty(imageUrl)) {
            ImageItem item = new ImageItem();
            // Only strings containing "http:" are kept as an online URL; anything else is stored
            // as a local file path, and the other field is set to an empty string.
            if(imageUrl.contains("http:")){//线上图片
                item.setImageUrl(imageUrl);
                item.setSourcePath("");

            }else {//系统文件图片
                item.setImageUrl("");
                item.setSourcePath(imageUrl);
            }
            item.setSelected(false);
            item.setThumbnailPath("");
            item.setDrawableid(0);
            item.setImageId("");
            datas.add(item);
        }
    }

    public static void AddLocalPhoto(int resultCode,int type ,List<ImageItem> datas,
                                     int maxsize,String tempFilePath){
        // Cancel returns before the clear below, so a cancelled pick with type 0 keeps the
        // existing items.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Type 0 clears first, so the new photo replaces everything; for other types nothing is
        // added once the list holds maxsize items, for example 9 of 9.
        if(type == 0){
            datas.clear();
        }

        if(datas.size() >= maxsize){
            return;
        }

        // Any result other than OK or cancelled adds nothing, though with type 0 the list has
        // already been cleared.
        if (resultCode == Activity.RESULT_OK) {// takePhoto or choose photo success
            if(!TextUtils.isEmpty(tempFilePath)){
                ImageItem items = new ImageItem();
                items.setSourcePath(tempFilePath);
                datas.add(items);
            }
        }
    }

    /**
     * Does nothing for an empty list; otherwise it leaves delete mode, shows the retry button,
     * hides the add view and titles the grid "已上传".
     */
    private void refreshPhotoView(Context context,List<ImageItem> datas, TextView retry_upload_btn,
                                  TextView cancel_tv,TextView delete_tv,View add_view,ImagePublishAdapter adapter,TextView title_tv) {

        int size = datas.size();
        if (size <= 0) {
            return;
        }

        setShowDelete(datas, false);
        retry_upload_btn.setVisibility(View.VISIBLE);

        UIUtil.setTextView(context,false, true, cancel_tv, "取消");
        UIUtil.setTextView(context,false, false, delete_tv, "删除");
        add_view.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        title_tv.setText("已上传");

    }

    public static void setAddView(List<ImageItem> datas,
                                  int[] ids,int max_size,View add_view,TextView edittv,
                                  TextView title_tv,GridView gridview,ImagePublishAdapter adapter) {
        // An empty list is refilled with the sample drawables and the add view is shown; a
        // non-empty list, sample or real, goes to the uploaded state.
        if (datas.size() == 0) {
            initGridViewDatas(ids, datas, max_size);
            add_view.setVisibility(View.VISIBLE);
            edittv.setVisibility(View.GONE);
            setTitleAndGridview(title_tv,gridview,true);
            title_tv.setText("参照样式");
        } else {
            setAddViewAndEditTextView(datas,add_view, edittv,title_tv,gridview);
        }
        adapter.notifyDataSetChanged();
    }

    private static void setTitleAndGridview(TextView title_tx, GridView commonGridView,
                                            boolean isshow) {
        if(isshow){
            title_tx.setVisibility(View.VISIBLE);
            commonGridView.setVisibility(View.VISIBLE);
        }else {
            title_tx.setVisibility(View.GONE);
            commonGridView.setVisibility(View.GONE);

        }
    }

    private static void setAddViewAndEditTextView(List<ImageItem> datas,View add_view, TextView edit_tv,
                                                  TextView title_tv,GridView commonGridView) {
        int size = datas.size();
        if (size > 0) {
            add_view.setVisibility(View.GONE);
            edit_tv.setVisibility(View.VISIBLE);
            setTitleAndGridview(title_tv,commonGridView,true);
            title_tv.setText("已上传");
        }
    }

    public static void onClickEdit(Context context,List<ImageItem> datas, TextView edit_tv,
                                   TextView cancel_tv,TextView delete_tv) {
        // Turns on every item's delete mark and clears every selection. It then hides the edit
        // label and shows the cancel and delete labels, with only cancel clickable.
        setShowDelete(datas, true);
        edit_tv.setVisibility(View.GONE);

        setTextView(context,true, true, cancel_tv, "取消");
        setTextView(context,true, false, delete_tv, "删除");
    }

    /**
     * Clickable text gets sure_text_color and non-clickable text gets cancel_text_color, so a
     * label's colour always matches whether it responds to taps.
     */
    public static void setTextView(Context context,boolean isshow, boolean isClickable,
                            TextView textView, String text) {
        if(isshow){
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
        textView.setText(text);
        textView.setClickable(isClickable);
        if(isClickable){
            textView.setTextColor(context.getResources().
                    getColor(R.color.sure_text_color));
        }else {
            textView.setTextColor(context.getResources().
                    getColor(R.color.cancel_text_color));
        }
    }

    public static void onClickDelete(Context context,List<ImageItem> datas, View add_view,
                                     TextView edit_tv,TextView cancel_tv,TextView delete_tv,
                                     TextView title_tv,int[] image,int maxSize,ImagePublishAdapter adapter) {

        // Removal has to come before setShowDelete, which clears every isSelected flag; in the
        // other order nothing would be deleted.
        deleteSelectItem(datas);
        setShowDelete(datas, false);
        edit_tv.setVisibility(View.VISIBLE);
        setTextView(context,false, true, cancel_tv, "取消");
        setTextView(context,false, false, delete_tv, "删除");
        // If the deletion emptied the list, refreshView refills it with samples and shows the add
        // view again.
        refreshView(context,datas, add_view, edit_tv,cancel_tv,delete_tv,title_tv,image,maxSize,adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the iterator's remove, so items can be dropped while walking the list without a
     * ConcurrentModificationException.
     */
    public static void deleteSelectItem(List<ImageItem> datas) {
        Iterator<ImageItem> iterator = datas.iterator();
        while (iterator.hasNext()) {
            ImageItem imageItem = iterator.next();
            if (imageItem.isSelected) {
                iterator.remove();
            }
        }
    }

    public static void refreshView(Context context,List<ImageItem> datas, View addview, TextView editdel,
                                   TextView cancel_tv,TextView delete_tv,TextView titleTv,
                                   int[] ids,int maxsize,ImagePublishAdapter adapter) {
        // Acts only on an empty list; a list that still holds items is left as it is.
        if (datas.size() == 0) {
            addview.setVisibility(View.VISIBLE);
            editdel.setVisibility(View.GONE);
            setTextView(context,false, true, cancel_tv, "取消");
            setTextView(context,false, false, delete_tv, "删除");
            initGridViewDatas(ids, datas, maxsize);
            adapter.notifyDataSetChanged();
            titleTv.setText("参照样式");

        }
    }

    /**
     * Leaves delete mode without removing anything: marks and selections are cleared and the
     * labels go back to the edit state.
     */
    public static void onClickCancel(Context context,List<ImageItem> datas, TextView edit_tv,
                                     TextView cancel_tv,TextView delete_tv) {
        setShowDelete(datas, false);
        edit_tv.setVisibility(View.VISIBLE);

        setTextView(context,false, true, cancel_tv, "取消");
        setTextView(context,false, false, delete_tv, "删除");
    }

    /**
     * Clearing isSelected together with the mark means entering or leaving delete mode always
     * starts with nothing chosen.
     */
    public static void setShowDelete(List<ImageItem> datas, boolean isshow) {

        for (ImageItem imageItem : datas) {
            imageItem.setShowDelete(isshow);
            imageItem.setSelected(false);
        }
    }

    /**
     * True as soon as one item has a non-zero drawable id, as the sample items from
     * initGridViewDatas have when their ids are non-zero; an empty list gives false.
     */
    public static boolean isInitImage(List<ImageItem> datas) {
        boolean isInit = false;
        for (ImageItem imageItem : datas) {
            if(imageItem.getDrawableid() != 0){
                isInit = true;
                break;
            }
        }
        return isInit;
    }

    /**
     * Appends one item per path in order, with no maxsize check and no de-duplication, and does
     * not notify the adapter.
     */
    public static void addImage(List<String> image, List<ImageItem> datas) {

        for (String imagePath: image) {
            ImageItem  items = new ImageItem();
            items.setSourcePath(imagePath);
            datas.add(items);
        }
    }



}
