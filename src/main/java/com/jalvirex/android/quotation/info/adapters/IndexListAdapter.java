/*
 * Renders ListCacheBean rows as name, code, a two-decimal value and a percent column. The percent
 * comes from cacheCol2 multiplied by 100. It is colored with the configured up or down color by
 * sign, or gray when it is zero or when isHSLB is set. mDataList starts null, so setDataList must
 * run before the list asks for a count.
 */
package com.jalvirex.android.quotation.info.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.android.quotation.info.R;
import com.jalvirex.aqf.info.beans.ListCacheBean;
import com.jalvirex.aqf.info.utils.NumberUtils;
import com.jalvirex.aqf.info.utils.QuotationConfigUtils;

import java.util.ArrayList;

public class IndexListAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Untyped list; every item is cast to ListCacheBean in getView.
     */
    private ArrayList mDataList;

    /**
     * When true, the percent column is always gray with no added plus sign, whatever the sign of
     * the value.
     */
    private boolean isHSLB;


    public IndexListAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_index_list, null);
            viewHolder.col1_1 = (TextView) convertView.findViewById(R.id.title_col1_1);
            viewHolder.col1_2 = (TextView) convertView.findViewById(R.id.title_col1_2);
            viewHolder.col2 = (TextView) convertView.findViewById(R.id.title_col2);
            viewHolder.col3 = (TextView) convertView.findViewById(R.id.title_col3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ListCacheBean bean = (ListCacheBean)mDataList.get(position);

        viewHolder.col1_1.setText(bean.getName());

        viewHolder.col1_2.setText(bean.getCode());

        viewHolder.col2.setText(NumberUtils.format(bean.getCacheCol1(),2,true));

        // cacheCol2 must parse as a float. The value is a ratio that is scaled to a percent below,
        // for example "0.0123" becomes 1.23 before formatting to two decimals.
        float col3Value = Float.parseFloat(bean.getCacheCol2());

        String col3 = NumberUtils.format(col3Value * 100f,2,true);

        // Positive values get sPriceUpColor and a leading "+". Negative values get sPriceDownColor
        // with no added sign. Zero is gray. Each case ends with "%", so 0.0123 shows as +1.23% in
        // the up color.
        if(!isHSLB){
            if(col3Value>0){
                viewHolder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                col3 ="+"+col3 +"%";
            }else if(col3Value<0){
                viewHolder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                col3 = col3 +"%";
            }else{
                viewHolder.col3.setTextColor(Color.parseColor("#666666"));
                col3 = col3 +"%";
            }
        }else{
            viewHolder.col3.setTextColor(Color.parseColor("#666666"));
            col3 = col3 +"%";
        }

        viewHolder.col3.setText(col3);


        // The selector background is set on every bind, including recycled rows.
        convertView.setBackgroundResource(R.drawable.theme_blue_selector_list_item_gray);
        return convertView;
    }

    public void setIsHSLB(boolean isHSLB) {
        this.isHSLB = isHSLB;
    }

    public void setDataList(ArrayList array){
        mDataList = array;
    }

    public class ViewHolder {

        public TextView col1_1;
        public TextView col1_2;
        public TextView col2;
        public TextView col3;
    }
}
