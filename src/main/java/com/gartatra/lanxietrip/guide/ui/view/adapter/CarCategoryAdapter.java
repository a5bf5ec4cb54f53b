/*
 * Lists car options in the platform's single-line list item. Each row reads the seat count, the
 * seat character and two spaces, then the car type.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.model.CarInfo;

import java.util.List;

/**
 * 座位数/车型选择列表：每行显示座位数和车型
 */
public class CarCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<CarInfo> mDatas;

    public CarCategoryAdapter(Context context, List<CarInfo> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // simple_list_item_1 has a TextView as its root, which is why the row itself is cast to
        // TextView when its text is set.
        CarInfo info = mDatas.get(position);
        ((TextView) convertView).setText(info.getCar_seats() + "座  " + info.getCar_type());
        return convertView;
    }
}
