/*
 * Lists EnchashmentInfo entries as choosable options, picking an icon and a short detail text from
 * each item's category and marking the selected one. getView reuses rows through a ViewHolder that
 * sets itself as the view tag when it is created. It then builds the detail text from the category
 * and account fields before setting the texts and icons.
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
import com.gartatra.lanxietrip.guide.model.EnchashmentInfo;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;

import java.util.List;

public class EnchashmentWayAdapter extends BaseAdapter {

    private Context context;
    private List<EnchashmentInfo> mDatas;

    public EnchashmentWayAdapter(Context context, List<EnchashmentInfo> mDatas) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_enchashment_way_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        EnchashmentInfo enchashmentInfo = mDatas.get(position);
        String enchashment_way = enchashmentInfo.getCategory();
        // Reset to empty on every bind, so a recycled row never keeps the previous item's detail.
        // An item missing the field its category needs shows no detail.
        String detail_text="";


        // The literal comes first, so a null category does not throw and falls to the final else
        // branch, as does any value other than "1" or "2".
        if("1".equals(enchashment_way)){
            viewHolder.enchashment_iv.setImageResource(R.mipmap.enchashment_weixin_icon);
            String wx_code = enchashmentInfo.getWx_code();
            if(!TextUtil.isEmpty(wx_code)) {
                // Shows only that a code exists, not its content.
                detail_text="(已传图片)";
            }
        }else if("2".equals(enchashment_way)){
            viewHolder.enchashment_iv.setImageResource(R.mipmap.enchashment_bank_icon);
            String account_no = enchashmentInfo.getAccount_no();
            if(!TextUtil.isEmpty(account_no)) {
                // A number of four or more digits shows its last four. For example,
                // "6222020012345678" gives "(尾号5678)", while a shorter one such as "123" is shown
                // whole as "(尾号123)".
                if (account_no.length() >= 4) {
                    detail_text = "(尾号" + account_no.substring(account_no.length() - 4, account_no.length()) + ")";
                } else {
                    detail_text = "(尾号" + account_no + ")";
                }
            }
        }else{
            String account_no = enchashmentInfo.getAccount_no();
            if(!TextUtil.isEmpty(account_no)) {
                // Any other category shows the full account_no in parentheses.
                detail_text = "(" + account_no + ")";

            }

            viewHolder.enchashment_iv.setImageResource(R.mipmap.enchashment_ailipay_icon);
        }
        viewHolder.enchashment_way_detail_txt.setText(detail_text);
        viewHolder.enchashment_way_txt.setText(enchashmentInfo.getTitle());

        // Both branches set the tag icon, so a recycled row does not keep another item's selection
        // mark.
        if(enchashmentInfo.isSelect()){
            viewHolder.enchashment_tag_iv.setImageResource(R.mipmap.enchashment_select_icon);
        }else{
            viewHolder.enchashment_tag_iv.setImageResource(R.mipmap.enchashment_unselect_icon);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView enchashment_iv;
        private TextView enchashment_way_txt;
        private TextView enchashment_way_detail_txt;
        private ImageView enchashment_tag_iv;


        /**
         * Looks up the four views once per inflation and registers itself as the view's tag, which
         * the else branch in getView relies on.
         */
        public ViewHolder(View view){
            enchashment_iv = (ImageView) view.findViewById(R.id.enchashment_iv);
            enchashment_way_txt = (TextView) view.findViewById(R.id.enchashment_way_txt);
            enchashment_way_detail_txt = (TextView) view.findViewById(R.id.enchashment_way_detail_txt);
            enchashment_tag_iv = (ImageView) view.findViewById(R.id.enchashment_tag_iv);
            view.setTag(this);
        }
    }
}
