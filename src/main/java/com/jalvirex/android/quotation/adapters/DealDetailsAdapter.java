/*
 * Feeds a ListView of trade ticks from four parallel static lists (price, time, hand amount and
 * buy/sell mark), which callers fill through the getters, so every DealDetailsAdapter instance
 * shows the same data. getView inflates or recycles a row and stores its ViewHolder in mItemView,
 * then the three show methods read that field to fill in time, price and volume. Price colour is
 * judged against the value given to setYesterdayPrice, and text size and number format come from
 * setTextSize and setType, so these should be set before the list is drawn.
 */
package com.jalvirex.android.quotation.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 成交明细列表适配器
 */
public class DealDetailsAdapter extends BaseAdapter {
    private static final int BUY = 0;
    private static final int SELL = 1;
    private LayoutInflater mInflater = null;
    /**
     * Holder of the row now being bound; getView sets it first and the show methods read it, so
     * they are only valid right after that.
     */
    private ViewHolder mItemView = null;
    /**
     * Static, so the lists outlive any one adapter and are shared by all instances; entry i of
     * each list describes the same tick, and getCount follows this list's size.
     */
    private static List<Double> dealPriceList = new ArrayList<Double>();
    private static List<String> dealTimeList = new ArrayList<String>();
    private static List<Long> dealHandAmountList = new ArrayList<Long>();
    private static List<Integer> dealMarkList = new ArrayList<Integer>();
    private int textSize;
    /**
     * Stays 0.0 until setYesterdayPrice is called, so until then any positive price takes the up
     * colour.
     */
    private double yesterdayPrice;
    private int type;

    public DealDetailsAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getCount() {
        return dealPriceList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mItemView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.deal_details_item, null);
            mItemView.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            mItemView.nowTv = (TextView) convertView.findViewById(R.id.tv_price);
            mItemView.volumeTv = (TextView) convertView.findViewById(R.id.tv_volume);
            convertView.setTag(mItemView);
        } else {
            mItemView = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind rather than only on inflation, so recycled rows pick up a size
        // changed after they were created.
        mItemView.timeTv.setTextSize(textSize);
        mItemView.nowTv.setTextSize(textSize);
        mItemView.volumeTv.setTextSize(textSize);

        showPriceValueColor(position);
        showTime(position);
        showVolume(position);

        return convertView;
    }

    private void showTime(int position) {
        if (dealTimeList.size() > 0) {
            // Times are held as numeric strings; Integer.valueOf throws NumberFormatException on
            // anything else, and the guard only checks that the list is non-empty, so it must hold
            // an entry for every position.
            String timestamp = dealTimeList.get(position);
            mItemView.timeTv.setText(DateUtils.getTimeByMinute(Integer.valueOf(timestamp)));
        }
    }

    private void showPriceValueColor(int position) {
        // Also requires the mark list to be non-empty, though the mark itself is not read here.
        if (dealPriceList.size() > 0 && dealMarkList.size() > 0) {
            double price = dealPriceList.get(position);
            int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
            int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
            int normalColor = Color.parseColor("#666666");
            int color = 0;
            // With yesterdayPrice 10.00, a price of 10.05 takes the up colour, 9.98 the down
            // colour, and exactly 10.00 the fixed grey.
            if (price < yesterdayPrice) {
                color = downColor;
            } else if (price > yesterdayPrice) {
                color = upColor;
            } else {
                color = normalColor;
            }
            mItemView.nowTv.setTextColor(color);
            mItemView.nowTv.setText(NumberUtils.format(String.valueOf(price), type));
        }
    }

    private void showVolume(int position) {
        if (dealHandAmountList.size() > 0 && dealMarkList.size() > 0) {
            long handAmount = dealHandAmountList.get(position);
            SpannableString sp = null;
            // Only the value SELL (1) gives the "S" suffix; BUY and any other mark fall to "B".
            // Only the final letter is coloured: 120 sold gives "120S" with the span covering
            // index 3 to 4.
            if (dealMarkList.get(position) == SELL) {
                sp = new SpannableString(handAmount + "S");
                sp.setSpan(new ForegroundColorSpan(Color.parseColor(QuotationConfigUtils.sPriceDownColor)), sp.length() - 1, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                sp = new SpannableString(handAmount + "B");
                sp.setSpan(new ForegroundColorSpan(Color.parseColor(QuotationConfigUtils.sPriceUpColor)), sp.length() - 1, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mItemView.volumeTv.setText(sp);
        }
    }

    /**
     * Returns the live static list itself, so entries added through it count in getCount at once.
     */
    public List<Double> getDealPriceList() {
        return dealPriceList;
    }

    public List<String> getDealTimeList() {
        return dealTimeList;
    }

    public List<Long> getDealHandAmountList() {
        return dealHandAmountList;
    }

    public List<Integer> getDealMarkList() {
        return dealMarkList;
    }

    public void setYesterdayPrice(double yesterdayPrice) {
        this.yesterdayPrice = yesterdayPrice;
    }

    public void setType(int type) {
        this.type = type;
    }

    public final class ViewHolder {
        public TextView timeTv;
        public TextView nowTv;
        public TextView volumeTv;
    }
}
