/*
 * Shows the same trade-tick list as DealDetailsAdapter, but keeps its own static parallel lists
 * and uses -1 as a placeholder that renders as "--" for time, price or volume. Volume is a plain
 * number with a buy or sell icon on its right instead of a coloured letter. Rows are bound through
 * mItemView: getView fills it from the inflated or recycled row, then showPriceValueColor,
 * showTime and showVolume write into it in that order. The colour passed to the constructor is
 * what showVolume hands to changeColor.
 */
package com.jalvirex.android.quotation.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
public class DealDetailsAdapter2 extends BaseAdapter {
    private static final int BUY = 0;
    private static final int SELL = 1;
    private LayoutInflater mInflater = null;
    private ViewHolder mItemView = null;
    /**
     * Static and separate from DealDetailsAdapter's lists, so all DealDetailsAdapter2 instances
     * share one data set filled through the getters; index i of each list is the same tick.
     */
    private static List<Double> dealPriceList = new ArrayList<Double>();
    private static List<String> dealTimeList = new ArrayList<String>();
    private static List<Long> dealHandAmountList = new ArrayList<Long>();
    private static List<Integer> dealMarkList = new ArrayList<Integer>();
    private int textSize;
    private double yesterdayPrice;
    private int type;
    private int flag = 0;
    private Activity mActivity;
    private int color;

    public DealDetailsAdapter2(Activity activity, int color, int flag) {
        mActivity = activity;
        this.color = color;
        this.flag = flag;
        mInflater = LayoutInflater.from(activity);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getCount() {
        return dealPriceList == null ? 0 : dealPriceList.size();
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
            mItemView.timeTv = (TextView) convertView
                    .findViewById(R.id.tv_time);
            mItemView.nowTv = (TextView) convertView
                    .findViewById(R.id.tv_price);
            mItemView.volumeTv = (TextView) convertView
                    .findViewById(R.id.tv_volume);
            convertView.setTag(mItemView);
        } else {
            mItemView = (ViewHolder) convertView.getTag();
        }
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
            String timestamp = dealTimeList.get(position);
            // The string "-1" marks a tick with no time; any other value must parse as an integer
            // for DateUtils.getTimeByMinute, or Integer.valueOf throws.
            if (timestamp.equals("-1")) {
                mItemView.timeTv.setText("--");
            } else {
                mItemView.timeTv.setText(DateUtils.getTimeByMinute(Integer
                        .valueOf(timestamp)));
            }
        }
    }

    private void showPriceValueColor(int position) {
        if (dealPriceList.size() > 0 && dealMarkList.size() > 0) {
            double price = dealPriceList.get(position);

            // A price of -1 marks a missing value and shows "--". Otherwise the colour follows the
            // comparison with yesterdayPrice: with yesterday at 10.00, 9.90 takes the down colour,
            // 10.10 the up colour, and an equal price the configured normal colour.
            if (price != -1) {
                int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
                int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
                int normalColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);
                int color = 0;
                if (price < yesterdayPrice) {
                    color = downColor;
                } else if (price > yesterdayPrice) {
                    color = upColor;
                } else {
                    color = normalColor;
                }
                mItemView.nowTv.setTextColor(color);
                mItemView.nowTv.setText(NumberUtils.format(String.valueOf(price), type));

            } else {
                mItemView.nowTv.setText("--");
            }
        }
    }

    // 成交量
    private void showVolume(int position) {
        if (dealHandAmountList.size() > 0 && dealMarkList.size() > 0) {
            long handAmount = dealHandAmountList.get(position);
            int sellOrBuy = dealMarkList.get(position);

            // If either the amount or the mark is -1, the whole cell becomes "--".
            if (handAmount != -1 && sellOrBuy != -1) {
                // 卖单颜色变色标志
                int sellID = R.drawable.icon_sell_down;
                //买单颜色变色标志
                int buyID = R.drawable.icon_buy_down;
                int colorID = R.drawable.icon_sell_down;
                String amount = "";
                // Only SELL takes the sell branch; BUY and any mark other than -1 go to the buy
                // branch. With changeColor as written, a sell shows icon_sell_down and a buy
                // icon_buy_up, and a zero result would fall back to the matching _down icon.
                if (sellOrBuy == SELL) {
                    sellID = changeColor(color, SELL);
                    if (sellID == 0) {
                        sellID = R.drawable.icon_sell_down;
                    }
                    colorID = sellID;
                    amount = handAmount + "";
                } else {
                    buyID = changeColor(color, BUY);
                    if (buyID == 0) {
                        buyID = R.drawable.icon_buy_down;
                    }
                    colorID = buyID;
                    amount = handAmount + "";
                }
                mItemView.volumeTv.setText(amount);
                Drawable drawableDown = mActivity.getResources().getDrawable(
                        colorID);
                // setCompoundDrawables draws nothing unless bounds are set, so the icon is fixed
                // at 15 by 25 pixels whatever the text size.
                drawableDown.setBounds(0, 0, 15, 25);
                mItemView.volumeTv.setCompoundDrawables(null, null, drawableDown,
                        null);
            } else {
                mItemView.volumeTv.setText("--");
                // Clears any icon left from a recycled row that showed a trade.
                mItemView.volumeTv.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * 按买卖方向返回成交量图标
     */
    private int changeColor(int colorType, int type) {
        Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        Color.parseColor(QuotationConfigUtils.sPriceDownColor);
        // Only type SELL maps to the sell icon, and colorType does not affect the
        // result.
        return type == SELL ? R.drawable.icon_sell_down : R.drawable.icon_buy_up;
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

    /**
     * Until this is called the value is 0.0, and every positive price takes the up colour.
     */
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
