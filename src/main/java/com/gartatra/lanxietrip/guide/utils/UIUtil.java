/*
 * View helpers for the guide screens. They cover star-rating images, view measuring, list footers,
 * a no-network dialog and coloured right-aligned text. The largest part drives the
 * edit/cancel/delete states of an image grid backed by a list of ImageItem. onClickEdit,
 * onClickCancel and onClickDelete toggle each item's delete and selection flags and the visibility
 * and clickability of the edit, cancel and delete TextViews through setTextView. After a delete,
 * refreshView refills an emptied list with sample images via initGridViewDatas. The static
 * editDialog is shared between showEditDialog and its click listeners.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.ui.view.AutoWrapTextView;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.MyDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyPromptDialog;
import com.gartatra.lanxietrip.guide.ui.view.adapter.ImagePublishAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;

import java.util.Iterator;
import java.util.List;

public class UIUtil {
    /**
     * Holds the most recent prompt dialog so its button listeners can dismiss it; each
     * showEditDialog call overwrites it.
     */
    private static MyPromptDialog editDialog;

    /**
     * Maps a score onto 0..10: exact even values keep their value and values strictly between two
     * evens get the odd value between them, e.g. 3.5 gives 3 and 4.0 gives 4. Values of 0 or
     * below, above 10, or NaN give 0.
     */
    public static int getScoreOrder(float averageScore) {
        int order = 0;
        if (averageScore <= 0) {
            order = 0;
        } else if (averageScore > 0 && averageScore < 2) {
            order = 1;
        } else if (averageScore == 2) {
            order = 2;
        } else if (averageScore > 2 && averageScore < 4) {
            order = 3;
        } else if (averageScore == 4) {
            order = 4;
        } else if (averageScore > 4 && averageScore < 6) {
            order = 5;
        } else if (averageScore == 6) {
            order = 6;
        } else if (averageScore > 6 && averageScore < 8) {
            order = 7;
        } else if (averageScore == 8) {
            order = 8;
        } else if (averageScore > 8 && averageScore < 10) {
            order = 9;
        } else if (averageScore == 10) {
            order = 10;
        }
        return order;
    }

    /**
     * @param order       黄色ratingbar星级序号
     * @param item_rb     ImageView
     * @param context     activity context
     */
    public static void setRatingBarBackground(int order, ImageView item_rb, Context context) {
        // Only orders 1 to 5 set an image; any other value leaves the ImageView unchanged.
        switch (order) {
            case 1:
                item_rb.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_1));
                break;
            case 2:
                item_rb.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_2));
                break;
            case 3:
                item_rb.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_3));
                break;
            case 4:
                item_rb.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_4));
                break;
            case 5:
                item_rb.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ratingbar_5));
                break;
        }
    }
    /**
     * @param order       蓝色ratingbar星级序号
     * @param item_rb     ImageView
     * @param context     activity context
     */
    public static void setBlueRatingBarBackground(int order, ImageView item_rb, Context context) {
        // Same mapping as setRatingBarBackground but with the blue images; values outside 1 to 5
        // change nothing.
        switch (order) {
            case 1:
                item_rb.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.blue_ratingbar_1));
                break;
            case 2:
                item_rb.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.blue_ratingbar_2));
                break;
            case 3:
                item_rb.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.blue_ratingbar_3));
                break;
            case 4:
                item_rb.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.blue_ratingbar_4));
                break;
            case 5:
                item_rb.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.blue_ratingbar_5));
                break;
        }
    }

    /**
     * 计算高度
     * @param view
     *
     * @return
     */
    public static int mersureViewHight(View view){
        // An UNSPECIFIED spec of size 0 lets the view pick its own size, so this returns its
        // natural height even before it has been laid out.
        int bgWidth = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int bgHight = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        view.measure(bgWidth, bgHight);
        int height = view.getMeasuredHeight();  //获取高度
        return height;
    }

    /**
     * 添加footview
     * @param mListView
     * @param addView
     */
    public static void addFootView(ListView mListView, View addView) {
        // Either argument being null makes this a silent no-op.
        if (mListView != null && addView != null)
            mListView.addFooterView(addView);
    }
    /**
     * 移除footview
     * @param mListView
     * @param removeView
     */
    public static void removeFootView(ListView mListView, View removeView) {
        if (mListView != null && removeView != null)
            mListView.removeFooterView(removeView);
    }


    /**
     * Builds the dialog but does not show it. setCancelable(false) blocks dismissal by back press
     * or outside touch, so only the two buttons act on it.
     */
    public static MyDialog createNoNetWorkDialog(final Activity mActivity, final ContentLayout clContent) {
        final MyDialog myDialog = new MyDialog(mActivity);
        myDialog.setTitleText("提示", null);
        myDialog.setContentText("加载失败，开启数据流量哦~");
        myDialog.setOk("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings screen and leaves the dialog open.
                Intent wifiSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
                mActivity.startActivity(wifiSettingsIntent);
            }
        });
        myDialog.setCancel("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the content area to its load-failed layer before closing the dialog.
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                myDialog.cancel();
            }
        });
        myDialog.setCancelable(false);
        return myDialog;
    }


    /**
     * show/hide textview
     *
     * @param isshow      true: show text
     * @param isClickable default view:sureview  true:cancel view false: delete view
     * @param textView
     */
    public static void setTextView(Context context, boolean isshow, boolean isClickable,final TextView textView, String text) {
        // Visibility follows isshow, while text colour follows isClickable, so a hidden view still
        // gets its colour and clickable state.
        if (isshow){
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
        textView.setText(text);
        textView.setClickable(isClickable);
        if (isClickable){
            textView.setTextColor(context.getResources().getColor(R.color.sure_text_color));
        }else {
            textView.setTextColor(context.getResources().getColor(R.color.cancel_text_color));
        }
    }

    /**
     * 点击编辑切换UI状态
     *
     * @param datas
     * @param edit_tv
     * @param delete_tv
     */
    public static void onClickEdit(Context context, List<ImageItem> datas, TextView edit_tv, TextView cancel_tv, TextView delete_tv) {

        // Enters edit mode: every item shows its delete mark and loses its selection, the edit
        // label hides, and cancel and delete appear, with only cancel clickable.
        setShowDelete(datas,true);

        edit_tv.setVisibility(View.GONE);

        setTextView(context, true,true, cancel_tv,"取消");
        setTextView(context, true,false, delete_tv,"删除");

    }

    /**
     * 点击删除切换UI状态
     *
     * @param datas
     * @param add_view
     * @param edit_tv
     * @param cancel_tv
     * @param delete_tv
     * @param title_tv
     * @param image
     * @param maxSize
     * @param mAdapter
     */
    public static void onClickDelete(Context context, List<ImageItem> datas, View add_view, TextView edit_tv, TextView cancel_tv, TextView delete_tv, TextView title_tv, int[] image, int maxSize, ImagePublishAdapter mAdapter) {
        // Selected items must be removed before setShowDelete runs, because that call clears every
        // selection flag and would leave nothing to delete.
        deleteSelectItem(datas);
        setShowDelete(datas, false);

        edit_tv.setVisibility(View.VISIBLE);

        setTextView(context, false,true, cancel_tv,"取消");
        setTextView(context, false,false, delete_tv,"删除");

        // Has an effect only if the deletion left the list empty; the adapter is notified only in
        // that case.
        refreshView( context,datas, add_view, edit_tv, cancel_tv, delete_tv, title_tv, image, maxSize, mAdapter);
    }
    /**
     * Same steps without an adapter, so any grid refresh after a non-empty delete is left to the
     * caller.
     */
    public static void onClickDelete(Context context, List<ImageItem> datas, View add_view, TextView edit_tv, TextView cancel_tv, TextView delete_tv, TextView title_tv, int[] image, int maxSize) {
        deleteSelectItem(datas);
        setShowDelete(datas, false);

        edit_tv.setVisibility(View.VISIBLE);

        setTextView(context, false,true, cancel_tv,"取消");
        setTextView(context, false,false, delete_tv,"删除");

        refreshView( context,datas, add_view, edit_tv, cancel_tv, delete_tv, title_tv, image, maxSize);
    }
    /**
     * 设置是否显示删除按钮
     *
     * @param datas
     * @param isshow
     */
    public static void setShowDelete(List<ImageItem> datas,boolean isshow) {

        // Selection is always cleared here, whichever way isshow is set.
        for (ImageItem imageItem : datas) {
            imageItem.setShowDelete(isshow);
            imageItem.setSelected(false);
        }
    }

    /**
     * 点击取消切换UI状态
     *
     * @param datas
     * @param edit_tv
     * @param cancel_tv
     * @param delete_tv
     */
    public static void onClickCancel(Context context, List<ImageItem> datas, TextView edit_tv, TextView cancel_tv, TextView delete_tv) {
        setShowDelete(datas, false);

        edit_tv.setVisibility(View.VISIBLE);

        setTextView(context, false,true, cancel_tv,"取消");
        setTextView(context, false,false, delete_tv,"删除");
    }

    /**
     * 删除选中的item
     *
     * @param datas
     */
    public static void deleteSelectItem(List<ImageItem> datas) {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would throw.
        Iterator<ImageItem> it = datas.iterator();
        while (it.hasNext()) {
            ImageItem item = it.next();
            if (item.isSelected) {
                it.remove();
            }
        }
    }

    /**
     * 刷新页面view
     *
     * @param datas
     * @param addview
     * @param editdel
     * @param cancel_tv
     * @param delete_tv
     * @param titleTv
     * @param ids
     * @param maxsize
     * @param adapter
     */
    public static void refreshView(Context context,List<ImageItem> datas, View addview, TextView editdel, TextView cancel_tv, TextView delete_tv, TextView titleTv, int[] ids, int maxsize, ImagePublishAdapter adapter) {
        // A non-empty list leaves every view untouched; only an emptied list brings back the add
        // view and the sample images.
        if (datas.size() == 0) {

            addview.setVisibility(View.VISIBLE);

            editdel.setVisibility(View.GONE);

            setTextView(context, false,true, cancel_tv,"取消");
            setTextView(context, false,false, delete_tv,"删除");

            // Sample items are added before the adapter is notified so the grid draws them in the
            // same pass.
            initGridViewDatas(ids, datas, maxsize);
            adapter.notifyDataSetChanged();
            titleTv.setText("参照样式");
        }
    }
    /**
     * Adapter-free variant; the caller must refresh whatever shows the list.
     */
    public static void refreshView(Context context,List<ImageItem> datas, View addview, TextView editdel, TextView cancel_tv, TextView delete_tv, TextView titleTv, int[] ids, int maxsize) {
        if (datas.size() == 0) {

            addview.setVisibility(View.VISIBLE);

            editdel.setVisibility(View.GONE);

            setTextView(context, false,true, cancel_tv,"取消");
            setTextView(context, false,false, delete_tv,"删除");

            initGridViewDatas(ids, datas, maxsize);
            titleTv.setText("参照样式");
        }
    }
    /**
     * 初始化gridview
     *
     * @param datas   数组id
     * @param list    需要填充的数据集合
     * @param maxSize 集合最大能添加的数据
     */
    public static void initGridViewDatas(int[] datas, List<ImageItem> list, int maxSize) {
        // An empty id array adds nothing. Otherwise min(length, maxSize) items are appended, e.g.
        // 3 ids with maxSize 9 add 3 items and with maxSize 2 add 2.
        if (datas.length == 0) {

        } else {
            int datalength = datas.length;//数组长度

            for (int i = 0; i < maxSize; i++) {
                if (i < datalength) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setDrawableid(datas[i]);
                    imageItem.setShowDelete(false);//参照样本不需要删除按钮
                    list.add(imageItem);
                }
            }
        }
    }

    /**
     * 显示编辑状态提示框
     *
     * @param context
     * @param text
     * @param datas
     * @param edit_tv
     * @param cancel_tv
     * @param delete_tv
     * @param mAdapter
     */
    public static void showEditDialog(final Context context, String text, final List<ImageItem> datas, final TextView edit_tv, final TextView cancel_tv, final TextView delete_tv, final ImagePublishAdapter mAdapter) {
        // A new dialog is built on every call and stored in the shared field that the listeners
        // below dismiss.
        editDialog = new MyPromptDialog(context);
        editDialog.setTitleText("提示");
        editDialog.setContentText("已上传的" + text + "照片处于编辑状态，是否取消编辑？");
        editDialog.setModel(2);

        // Confirming leaves edit mode, clears selections, redraws the grid through the adapter and
        // closes the dialog.
        editDialog.setRight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //移除状态改变
                onClickCancel(context, datas, edit_tv, cancel_tv, delete_tv);
                //选择状态改变
                for (ImageItem i : datas) {
                    i.setSelected(false);
                }
                mAdapter.notifyDataSetChanged();
                editDialog.dismiss();
            }
        });
        editDialog.setLeft("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        editDialog.show();

    }
    /**
     * Null or empty text changes nothing. Color.parseColor throws IllegalArgumentException for a
     * colour string it cannot parse.
     */
    public static void setText(String str, String color, View view) {
        if (!TextUtil.isEmpty(str)){
            if (view instanceof TextView) {
                ((TextView)view).setText(str);
                ((TextView)view).setGravity(Gravity.RIGHT);
                ((TextView)view).setTextColor(Color.parseColor(color));
            }else if (view instanceof EditText) {
                ((EditText)view).setText(str);
                ((EditText)view).setGravity(Gravity.RIGHT);
                ((EditText)view).setTextColor(Color.parseColor(color));
            }else if (view instanceof AutoWrapTextView) {
                ((AutoWrapTextView)view).setText(str,color);
            }
        }

    }

    /**
     * 取照片的url
     * @param return_url
     * @param return_img_url
     * @return
     */
    public static String setCarImage(String return_url, String return_img_url){
        // return_img_url wins whenever it is non-empty. Otherwise return_url is used only if it
        // contains "http:"; if neither applies, the result stays "".
        String image_uri = "";
        if (!TextUtil.isEmpty(return_img_url)&&!"".equals(return_img_url)){
            image_uri = return_img_url;
        }else if (!TextUtil.isEmpty(return_url)&&return_url.contains("http:")){
            image_uri = return_url;
        }
        return image_uri;
    }

    /**
     * 根据不同条件改变字体颜色
     * @param str
     * @param rtv
     * @param hText
     * @param content
     */
    public static void setTextView(String str, View rtv, String hText, String content) {
        // The text is orange when hText is one of the comma-separated entries of content, and grey
        // otherwise.
        if (isContainsItem(hText, content)) {
            UIUtil.setText(str, "#FF6900", rtv);
        }else {
            UIUtil.setText(str, "#666666", rtv);
        }
    }
    public static boolean isContainsItem(String in, String string){
        // Only whole entries match and spaces are kept, so "a,b" contains "b" but "a, b" does not;
        // a null content or a null in throws NullPointerException.
        String[] s = string.split(",");
        for (int i = 0; i < s.length; i++){
            if (in.equals(s[i])){
                return true;
            }
        }
        return false;
    }
}
