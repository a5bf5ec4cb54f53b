/*
 * Shows a selectable list of areas grouped by pinyin initial, with a fixed title row at the top.
 * The constructor inserts an empty SelectAreaInfo at index 0 of the supplied list, so every real
 * entry moves down by one and the caller's list gains that item. It then records where each pinyin
 * initial starts a run. getView inflates a title layout for position 0 and a holder-backed area
 * row for every later position. Each area row shows the Chinese and English names, a letter header
 * at the start of each run, and a selection icon whose tap sends the row's position to the
 * registered OnCityClickListener.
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
import com.gartatra.lanxietrip.guide.http.base.HttpRequests;
import com.gartatra.lanxietrip.guide.model.SelectAreaInfo;
import com.gartatra.lanxietrip.guide.utils.PingYinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CountryAdapter extends BaseAdapter {

    private Context mContext;
    private List<SelectAreaInfo> mCities;
    private LayoutInflater inflater;
    private HashMap<String, Integer> letterIndexes;
    private OnCityClickListener onCityClickListener;
    private String[] sections;
    /**
     * There are two row types: 0 for the title at position 0 and 1 for area rows, matching
     * getItemViewType. Because of this, the list never passes a title view to an area row for
     * reuse.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Only stored and returned through its getter and setter. getView does not read it.
     */
    private int currentPosition;

    public CountryAdapter(Context mContext, List<SelectAreaInfo> mCities) {
        this.mContext = mContext;
        this.mCities = mCities;
        inflater = LayoutInflater.from(mContext);
        if (mCities == null) {
            mCities = new ArrayList<SelectAreaInfo>();
        }
        //这里加一个全部城市的标题
        SelectAreaInfo selectAreaInfo = new SelectAreaInfo();
        // The placeholder takes position 0, so real entries start at 1. Listener positions and
        // getLetterPosition results both count this row.
        mCities.add(0, selectAreaInfo);
        int size = mCities.size();
        letterIndexes = new HashMap<String, Integer>();
        sections = new String[size];
        for (int index = 0; index < size; index++) {
            //当前汉语拼音首字母
            String currentLetter = PingYinUtil.getFirstLetter(mCities.get(index).getName_py());
            //上一个汉语拼音首字母，如果不存在为空字符串
            String previousLetter = index >= 1 ? PingYinUtil.getFirstLetter(mCities.get(index - 1).getName_py()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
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
        return integer == null ? -1 : integer;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to type 0 and any later position maps to type 1. For example, 0 gives 0
        // and 5 gives 1.
        return position >= 1 ? 1 : position;
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public SelectAreaInfo getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                // The title layout is inflated on each call with no holder, since it has no
                // per-item data to bind.
                view = inflater.inflate(R.layout.cp_item_allcity_title, parent, false);
                break;
            case 1:
                CityViewHolder holder;
                if (view == null) {
                    view = inflater.inflate(R.layout.cp_item_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letter = (TextView) view.findViewById(R.id.tv_item_city_listview_letter);
                    holder.name = (TextView) view.findViewById(R.id.tv_item_city_listview_name);
                    holder.name_en = (TextView) view.findViewById(R.id.item_text_city_name_en);
                    holder.selectTag = (ImageView) view.findViewById(R.id.group_list_item_text_icon);

                    view.setTag(holder);
                } else {
                    holder = (CityViewHolder) view.getTag();
                }
                if (position >= 1) {
                    SelectAreaInfo selectAreaInfo = mCities.get(position);
                    final String city = selectAreaInfo.getName_cn();
                    final String city_en = selectAreaInfo.getName_en();

                    holder.name.setText(city);
                    holder.name_en.setText(city_en);
                    //当前汉语拼音首字母
                    String currentLetter = PingYinUtil.getFirstLetter(mCities.get(position).getName_py());
                    //上一个汉语拼音首字母，如果不存在为空字符串
                    String previousLetter = position >= 1 ? PingYinUtil.getFirstLetter(mCities.get(position - 1).getName_py()) : "";
                    if (!TextUtils.equals(currentLetter, previousLetter)) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(currentLetter);
                    } else {
                        holder.letter.setVisibility(View.GONE);
                    }

                    // The item's selected flag chooses between two icons on every bind, so a
                    // recycled row shows its current item's state. The drawables are read through
                    // HttpRequests.context, not mContext.
                    if (selectAreaInfo.isselect()) {
                        holder.selectTag.setImageDrawable(HttpRequests.context.getResources().getDrawable(R.mipmap.add_city_select));
                    } else {
                        holder.selectTag.setImageDrawable(HttpRequests.context.getResources().getDrawable(R.mipmap.add_city));
                    }

                    // The handler captures the final position, which counts the title row.
                    // Position 1 is the first real area, and getItem with the same value returns
                    // the tapped one.
                    holder.selectTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onCityClickListener != null) {
                                onCityClickListener.onCityClick(position);
                            }

                        }
                    });

                }
                break;
        }
        return view;
    }

    public static class CityViewHolder {
        TextView letter;
        TextView name;
        TextView name_en;
        ImageView selectTag;
    }

    /**
     * onCityClick receives adapter positions, which include the title row at 0.
     */
    public interface OnCityClickListener {
        void onCityClick(int position);

        void onLocateClick();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }
}
