/*
 * Shows a list of CommonBean entries grouped by pinyin initial, with a letter header above the
 * first entry of each run, and lets an index jump to those runs. The constructor walks the list
 * once and compares each entry's initial with the one before it. It records where each new run
 * starts in letterIndexes and sections, and getLetterPosition answers lookups from that map.
 * getView repeats the same comparison for each row to decide whether to show the header, sets the
 * name text according to whereTo, and sends name clicks to the registered OnCityClickListener. If
 * the same initial appears again after a gap, it starts a second run, and the map keeps the later
 * start.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.model.CommonBean;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.PingYinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonSortAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommonBean> mCities;
    private LayoutInflater inflater;
    /**
     * Maps an initial to the position where its run starts. For example, pinyin beijing, baoding,
     * chengdu stores the initial of beijing at 0 and the initial of chengdu at 2.
     */
    private HashMap<String, Integer> letterIndexes;
    private OnCityClickListener onCityClickListener;
    /**
     * Same length as the list. It holds the initial only at positions where a run starts, and
     * every other slot stays null.
     */
    private String[] sections;
    private static final int VIEW_TYPE_COUNT = 1;
    /**
     * Display mode set by the caller. Modes 1 and 3 show the area code, a space and the name,
     * while mode 2 shows the name alone.
     */
    private int whereTo = -1;

    public CommonSortAdapter(Context mContext, List<CommonBean> mCities, int whereTo) {
        this.mContext = mContext;
        this.mCities = mCities;
        this.whereTo = whereTo;
        inflater = LayoutInflater.from(mContext);
        if (mCities == null) {
            mCities = new ArrayList<CommonBean>();
        }
        int size = mCities.size();
        letterIndexes = new HashMap<String, Integer>();
        sections = new String[size];
        for (int index = 0; index < size; index++) {
            //当前汉语拼音首字母
            String currentLetter = PingYinUtil.getFirstLetter(mCities.get(index).getPinyin());
            //上一个汉语拼音首字母，如果不存在为空字符串
            String previousLetter = index >= 1 ? PingYinUtil.getFirstLetter(mCities.get(index - 1).getPinyin()) : "";
            // TextUtils.equals treats two nulls as equal and does not throw. Row 0 is compared
            // with "" so that it opens the first run.
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                //字母在listview中位置
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }
    }

    /**
     * 获取列表中首字母的位置,key为首字母，value为其position
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        // Returns -1 for an initial that has no entries, so callers can tell there is nowhere to
        // jump.
        return integer == null ? -1 : integer;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so case 0 is the only branch getView takes.
        return 0;
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public CommonBean getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public View getView(int position, View view, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                CityViewHolder holder;
                if (view == null) {
                    // Inflated against parent with attachToRoot false, so the row gets the
                    // parent's layout params but is left for the ListView to add.
                    view = inflater.inflate(R.layout.item_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letter = (TextView) view.findViewById(R.id.tv_item_city_listview_letter);
                    holder.name = (TextView) view.findViewById(R.id.tv_item_city_listview_name);
                    holder.icon = (ImageView) view.findViewById(R.id.icon);
                    view.setTag(holder);
                } else {
                    holder = (CityViewHolder) view.getTag();
                }
                if (position >= 0) {
                    final String city = mCities.get(position).getName();
                    final String imageUrl = mCities.get(position).getImageUrl();
                    final String areaCode = mCities.get(position).getAreaCode();
                    //当前汉语拼音首字母
                    String currentLetter = PingYinUtil.getFirstLetter(mCities.get(position).getPinyin());
                    //上一个汉语拼音首字母，如果不存在为空字符串
                    String previousLetter = position >= 1 ? PingYinUtil.getFirstLetter(mCities.get(position - 1).getPinyin()) : "";
                    // The header shows only on the first row of a run. The else branch matters
                    // because a recycled view may still have its header visible.
                    if (!TextUtils.equals(currentLetter, previousLetter)) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(currentLetter);
                    } else {
                        holder.letter.setVisibility(View.GONE);
                    }
                    // A new listener is set on every bind and captures this row's values as
                    // finals, so a recycled view reports its current entry.
                    holder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onCityClickListener != null) {

                                // With an empty area code the listener gets the bare name.
                                // Otherwise it gets the code and name joined by a space: "86" and
                                // "Shanghai" give "86 Shanghai", the same text that modes 1 and 3
                                // display.
                                if(TextUtil.isEmpty(areaCode)){
                                    onCityClickListener.onCityClick(city);
                                }else {
                                    onCityClickListener.onCityClick(areaCode + " " + city);
                                }

                            }
                        }
                    });

                    // For whereTo values other than 1, 2 and 3, the name text and icon visibility
                    // stay as the inflated or recycled view had them.
                    switch (whereTo){
                        case 1:
                        case 3:
                            holder.icon.setVisibility(View.GONE);
                            holder.name.setText(areaCode + " " + city);
                            break;
                        case 2:
                            holder.icon.setVisibility(View.GONE);
                            holder.name.setText(city);
                            // equals is called on imageUrl, so getImageUrl must not return null in
                            // mode 2. An image request is made only for a non-empty URL.
                            if (!imageUrl.equals("")) {
                                ImageLoaderManager.getInstance().displayImage(imageUrl, holder.icon);
                            }
                            break;
                    }


                }
                break;
        }
        return view;
    }

    public static class CityViewHolder {
        TextView letter;
        TextView name;
        ImageView icon;
    }

    public interface OnCityClickListener {
        void onCityClick(String name);

        void onLocateClick();
    }

    /**
     * The click handlers read this field when a tap happens, so the listener can be set after rows
     * are already bound.
     */
    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }
}
