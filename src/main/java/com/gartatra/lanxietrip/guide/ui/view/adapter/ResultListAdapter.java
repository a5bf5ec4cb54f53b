/*
 * Lists CommonBean search results by name, one per row, and treats a null result list as empty.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.CommonBean;

import java.util.List;

/**
 * Search results of the common picker: one name per row.
 */
public class ResultListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommonBean> mResults;

    public ResultListAdapter(Context mContext, List<CommonBean> mResults) {
        this.mContext = mContext;
        this.mResults = mResults;
    }

    @Override
    public int getCount() {
        return mResults == null ? 0 : mResults.size();
    }

    /**
     * Narrowing the return type to CommonBean lets getView call getName without a cast; a null
     * list yields null.
     */
    @Override
    public CommonBean getItem(int position) {
        return mResults == null ? null : mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated against parent with attachToRoot false so the row keeps its layout
            // parameters; a reused row always gets its name reset.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_listview, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_item_result_listview_name)).setText(getItem(position).getName());
        return view;
    }
}
