/*
 * Adapts a list of InfoBean items to rows showing title, media and date. The list starts empty.
 * setList replaces it, and getList returns the live list so a caller can append a page and then
 * call notifyDataSetChanged.
 */
package com.jalvirex.android.quotation.info.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.android.quotation.info.R;
import com.jalvirex.aqf.info.beans.InfoBean;

import java.util.ArrayList;

/**
 * <p/>
 * Description: 数据适配器
 */
public class InfoListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Starts as an empty list, so the count is 0 before the first setList.
     */
    private ArrayList<InfoBean> mList = new ArrayList<InfoBean>();
    private Context mContext;

    public InfoListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int count = 0;
        // Both branches come to the list size, so this is the number of beans.
        if (mList.size() > 0) {
            count = mList.size();
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns the bean when the list is non-empty, and an Integer 0 otherwise. getView casts
        // the result to InfoBean, which holds because getCount is 0 for an empty list.
        int position = 0;
        if (mList.size() > 0) {
            position = i;
            return mList.get(position);
        }
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_info_list_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.info_list_title_tv);
            viewHolder.media = (TextView) convertView.findViewById(R.id.info_list_media_tv);
            viewHolder.time = (TextView) convertView.findViewById(R.id.info_list_publdate_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        InfoBean bean = (InfoBean)getItem(position);
        viewHolder.title.setText(bean.getTitle());
        viewHolder.media.setText(bean.getMedia());
        String time = bean.getUpdateTime();
        //只取前十个字符作为日期显示
        if (time != null && time.length() > 0) {
            viewHolder.time.setText(time.substring(0, Math.min(10, time.length())));
        }

        return convertView;
    }

    /**
     * Replaces the list by reference; the caller must call notifyDataSetChanged afterwards.
     */
    public void setList(ArrayList<InfoBean> beanList) {
        mList = beanList;
    }

    public ArrayList<InfoBean> getList() {
        return mList;
    }

    public class ViewHolder {
        public TextView title;
        public TextView media;
        public TextView time;
    }
}
