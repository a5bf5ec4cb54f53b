/*
 * Shows cost-explanation entries in which each source string holds two comma-separated values, one
 * for a rating text and one for a ratio text. The padding of each row's container depends on its
 * position, so the first and last entries get a wider outer edge than the ones in between.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.utils.Util;

import java.util.List;

/**
 * 成本说明
 */

public class CostExplainAdapter extends BaseAdapter{

    private Context context;
    private List<String> mDatas;

    public CostExplainAdapter(Context context, List<String> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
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
        ViewHolder viewHolder = null;
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cost_explain, parent, false);
            viewHolder.cost_ll = (LinearLayout) convertView.findViewById(R.id.cost_ll);
            viewHolder.cost_rating_tv = (TextView) convertView.findViewById(R.id.cost_rating_tv);
            viewHolder.cost_ratio_tv = (TextView) convertView.findViewById(R.id.cost_ratio_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each entry needs a non-empty value after its first comma. For example, "A,10%" puts A in
        // the rating text and 10% in the ratio text. "A" or "A," leaves contents with one element,
        // so contents[1] throws ArrayIndexOutOfBoundsException. Text after a second comma is not
        // shown.
        String[] contents = mDatas.get(position).split(",");
        viewHolder.cost_rating_tv.setText(contents[0]);
        viewHolder.cost_ratio_tv.setText(contents[1]);
        // The first entry gets 1dp on the left and 0.5dp on the right, the last gets 0.5dp on the
        // left and 1dp on the right, and the others get 0.5dp on each side. Where two rows meet,
        // their edges add up to 1dp, the same as the outer edges. With a single entry the
        // position==0 branch wins, leaving 0.5dp on the right.
        if(position==0){
            viewHolder.cost_ll.setPadding(Util.dipToPixel(1),Util.dipToPixel(1),Util.dipToPixel(0.5f),Util.dipToPixel(1));
        }else if(mDatas.size()-1 == position) {
            viewHolder.cost_ll.setPadding(Util.dipToPixel(0.5f),Util.dipToPixel(1),Util.dipToPixel(1),Util.dipToPixel(1));
        }else {
            viewHolder.cost_ll.setPadding(Util.dipToPixel(0.5f),Util.dipToPixel(1),Util.dipToPixel(0.5f),Util.dipToPixel(1));
        }
        return convertView;
    }

    /**
     * Holds the container and the two text views found after inflation, stored as the view's tag.
     */
    class ViewHolder {
        private LinearLayout cost_ll;
        private TextView cost_rating_tv, cost_ratio_tv;

    }
}
