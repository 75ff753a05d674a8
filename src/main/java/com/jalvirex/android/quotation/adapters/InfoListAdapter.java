/*
 * Shows per-stock info items (name, code, title, media, time) and opens a detail screen when a row
 * is tapped. The list and the service type are supplied from outside. serviceType decides which
 * single-item type the detail screen is asked to load.
 */
package com.jalvirex.android.quotation.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.aqf.info.beans.InfoBean;
import com.jalvirex.aqf.info.services.StockDetailInfoServiceImpl;

import java.util.ArrayList;

/**
 * 资讯列表的数据适配器。
 */
public class InfoListAdapter extends BaseAdapter {

    /**
     * Starts empty; setList may replace it with any list, including null, which getCount treats as
     * zero rows.
     */
    private ArrayList<InfoBean> mList = new ArrayList<InfoBean>();

    private Context mContext;

    private LayoutInflater mInflater;

    private int serviceType;

    public InfoListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return null == mList ? null : mList.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_optional_info_list_item, null);
            holder.stockName = (TextView) convertView.findViewById(R.id.tv_stock_name);
            holder.stockCode = (TextView) convertView.findViewById(R.id.tv_stock_code);
            holder.title = (TextView) convertView.findViewById(R.id.info_list_title_tv);
            holder.media = (TextView) convertView.findViewById(R.id.info_list_media_tv);
            holder.time = (TextView) convertView.findViewById(R.id.info_list_publdate_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final InfoBean bean = (InfoBean) getItem(position);
        holder.stockName.setText(bean.getName());
        holder.stockCode.setText(bean.getCode());
        holder.title.setText(bean.getTitle());
        holder.media.setText(bean.getMedia());
        // A longer time is cut to its first 10 characters, e.g. a 19-character value keeps
        // characters 0..9; a null or shorter value is shown unchanged.
        if (bean.getUpdateTime() != null && bean.getUpdateTime().length() > 10) {
            holder.time.setText(bean.getUpdateTime().substring(0, 10));
        } else {
            holder.time.setText(bean.getUpdateTime());
        }
        convertView.setBackgroundResource(R.drawable.theme_blue_selector_list_item_gray);
        // The listener captures this row's bean, so it is replaced on every bind to keep a
        // recycled row pointing at the right item.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The target activity is named by a string inside this app's package, so renaming
                // that class is not caught at compile time.
                intent.setComponent(
                    new ComponentName(mContext.getPackageName(), "com.jalvirex.android.quotation.info.activities.InfoListDetailsActivity"));
                intent.putExtra("id", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("media", bean.getMedia());
                intent.putExtra("updateTime", bean.getUpdateTime());
                // Maps each list kind to its single-item kind; a value matching none of the three
                // sends no serviceType extra.
                if (InfoListAdapter.this.serviceType == StockDetailInfoServiceImpl.GET_NEW_LIST) {
                    intent.putExtra("serviceType", StockDetailInfoServiceImpl.GET_SINGLE_NEW);
                } else if (InfoListAdapter.this.serviceType == StockDetailInfoServiceImpl.GET_REPORT_LIST) {
                    intent.putExtra("serviceType", StockDetailInfoServiceImpl.GET_SINGLE_REPORT);
                } else if (InfoListAdapter.this.serviceType == StockDetailInfoServiceImpl.GET_NOTICE_LIST) {
                    intent.putExtra("serviceType", StockDetailInfoServiceImpl.GET_SINGLE_NOTICE);
                }
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {

        public TextView stockName;

        public TextView stockCode;

        public TextView title;

        public TextView media;

        public TextView time;

    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
     * the view afterwards.
     */
    public void setList(ArrayList<InfoBean> list) {
        this.mList = list;
    }

    public ArrayList<InfoBean> getList() {
        return mList;
    }

    /**
     * Read when a row is tapped, not when it is bound, so a change also affects rows already on
     * screen.
     */
    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

}
