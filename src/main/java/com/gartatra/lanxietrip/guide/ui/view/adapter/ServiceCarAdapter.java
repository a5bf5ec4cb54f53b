/*
 * Shows the guide's cars from an order as selectable rows with a car description, a luggage text
 * and a selected or unselected mark. getView reuses rows through a ViewHolder stored in the view
 * tag and builds the description with setServiceCarText. It also hides the divider under the last
 * row. The mark comes from each car's selectTag flag, so the selection is read from the data every
 * time a row is bound.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.OrderDetailModel;

import java.util.List;

/**
 * 车辆选择列表适配器
 */
public class ServiceCarAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetailModel.GuideCarBean> datas;

    public ServiceCarAdapter(Context context, List<OrderDetailModel.GuideCarBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing parent with attachToRoot set to false lets the row's layout params come from
            // the list, while the list itself still attaches the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_car_layout, parent, false);
            viewHolder = new ViewHolder(convertView);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderDetailModel.GuideCarBean carBean = datas.get(position);
        setServiceCarText(carBean, viewHolder.service_info_tv);
        viewHolder.car_luggage_tv.setText(carBean.getLuggage());

        // The last row drops its divider. For 3 cars, positions 0 and 1 show it and position 2
        // hides it. The VISIBLE branch restores the divider on a recycled row that was last used
        // at the end of the list.
        if (position == datas.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        // Both branches set an image, so a recycled row never keeps the mark of the car it showed
        // before.
        if (carBean.isSelectTag()) {
            viewHolder.select_tag.setImageResource(R.mipmap.order_detail_car_selected);
        } else {
            viewHolder.select_tag.setImageResource(R.mipmap.order_detail_car_on_select);
        }

        return convertView;
    }

    /**
     * The constructor stores the holder as the row's tag, and getView relies on this when it reads
     * the tag for recycled rows.
     */
    class ViewHolder {
        private View divider;
        private TextView service_info_tv;
        private ImageView select_tag;
        private TextView car_luggage_tv;

        public ViewHolder(View convertView) {
            divider = convertView.findViewById(R.id.divider);
            service_info_tv = (TextView) convertView.findViewById(R.id.car_info_tv);
            select_tag = (ImageView) convertView.findViewById(R.id.select_tag);
            car_luggage_tv = (TextView) convertView.findViewById(R.id.car_luggage_tv);
            convertView.setTag(this);
        }
    }

    /**
     * 设置车辆信息
     *
     * @param carBean 车辆对象
     * @param textView 车辆信息容器
     */
    private void setServiceCarText(OrderDetailModel.GuideCarBean carBean, TextView textView) {
        // The text is the car number, a space, then the brand and model joined with no separator:
        // number "N1", brand "B" and model "M" give "N1 BM". A null bean leaves the text view
        // unchanged.
        if (carBean != null) {
            textView.setText(carBean.getCar_no() + " " + carBean.getCar_brand() + carBean.getCar_model());
        }
    }
}
