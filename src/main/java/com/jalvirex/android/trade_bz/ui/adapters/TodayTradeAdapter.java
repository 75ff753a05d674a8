/*
 * Fills one list row per trade-fill record given as a JSONObject. Each display field is read by
 * key through StringHelper.parseJson and written into the row's text views. Beyond plain copying,
 * it joins the stock code and market into one label, turns the stop_loss code into a badge, and
 * turns trade_type into a colored buy or sell label. The base adapter supplies the holder and
 * calls onFillComponentData for each row.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.jalvirex.android.trade_bz.R;

import org.json.JSONObject;

/**
 * 当日成交适配类
 */

public class TodayTradeAdapter extends AbsBaseAdapter<JSONObject> {

    /**
     * Kept so the buy and sell labels can look up their color resources.
     */
    private Context mContext;

    public TodayTradeAdapter(Context context) {
        super(context, R.layout.item_titem_trade);
        mContext = context;
    }

    /**
     * The code label is the stock code, a dot and the market; for example stock_code "600000" and
     * market "1" give "600000.1".
     */
    @Override
    protected void onFillComponentData(ViewHolder holder, JSONObject bean) {
        ((TextView) holder.getComponentById(R.id.tv_select_time)).setText(StringHelper.parseJson(bean, "bargain_date"));
        ((TextView) holder.getComponentById(R.id.tv_select_securit_name)).setText(StringHelper.parseJson(bean, "stock_name"));
        ((TextView) holder.getComponentById(R.id.tv_select_status_total_money)).setText(StringHelper.parseJson(bean, "bargain_capital"));
        ((TextView) holder.getComponentById(R.id.tv_select_chengjiaojia)).setText(StringHelper.parseJson(bean, "bargain_price"));
        ((TextView) holder.getComponentById(R.id.tv_select_trade_number)).setText(StringHelper.parseJson(bean, "bargain_qty"));
        ((TextView) holder.getComponentById(R.id.tv_select_name_code)).setText(StringHelper.parseJson(bean, "stock_code")+"."+StringHelper.parseJson(bean, "market"));
        ((TextView) holder.getComponentById(R.id.tv_select_trade_hour)).setText(StringHelper.parseJson(bean, "bargain_time"));

        // A stop_loss of "0" shows the badge with the zhi_hui background, "1" shows it with the
        // zhi background and "2" hides it. Any other value leaves the badge's visibility and
        // background as they were.
        TextView zhisunflag = (TextView) holder.getComponentById(R.id.zhisun_flag);
        String stopLossStr = StringHelper.parseJson(bean, "stop_loss");
        if ("0".equals(stopLossStr)) {
            zhisunflag.setVisibility(View.VISIBLE);
            zhisunflag.setBackgroundResource(R.drawable.zhi_hui);
        } else if ("1".equals(stopLossStr)) {
            zhisunflag.setVisibility(View.VISIBLE);
            zhisunflag.setBackgroundResource(R.drawable.zhi);
        } else if ("2".equals(stopLossStr)) {
            zhisunflag.setVisibility(View.GONE);
        }

        TextView buy_or_sell = (TextView) holder.getComponentById(R.id.buy_or_sell);
        String businessFlag = StringHelper.parseJson(bean, "trade_type");
        // A trade_type of "0" sets the buy text in sure_red and "1" sets the sell text in
        // sure_green. Other values leave the label's text and color unchanged.
        if (businessFlag.equals("0")) {
            //买入
            buy_or_sell.setText("证券买入");
            buy_or_sell.setTextColor(mContext.getResources().getColor(R.color.sure_red));
        } else if (businessFlag.equals("1")) {
            //卖出
            buy_or_sell.setText("证券卖出");
            buy_or_sell.setTextColor(mContext.getResources().getColor(R.color.sure_green));
        }
    }
}
