/*
 * Lists system messages, each row showing the title, date and content of one message bean. The
 * three text views are looked up once per inflated row and cached in a ViewHolder stored as the
 * row's tag, so recycled rows skip the findViewById lookups.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.SystemMsgBean;

import java.util.List;

/**
 * 系统消息列表
 */
public class SystemMsgAdapter extends BaseAdapter {

    private Context context;
    private List<SystemMsgBean.DataBean> list;

    public SystemMsgAdapter(Context context, List<SystemMsgBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is created only when a row is inflated; a recycled row must carry the tag set
        // here, or the cast in the else branch fails.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_msg, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_system_msg_title);
            holder.date = (TextView) convertView.findViewById(R.id.item_system_msg_date);
            holder.content = (TextView) convertView.findViewById(R.id.item_system_msg_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SystemMsgBean.DataBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
        // The date is shown exactly as the bean's indate string, without any formatting.
        holder.date.setText(bean.getIndate());
        holder.content.setText(bean.getContent());
        return convertView;
    }

    /**
     * One instance per inflated row, holding that row's three text views.
     */
    class ViewHolder {
        TextView title;
        TextView date;
        TextView content;
    }
}
