/*
 * Confirms a buy or sell order before it is submitted. The side, 0 for buy and 1 for sell, is
 * fixed in the constructor and chooses the title. The caller then fills the views with
 * setDataToViews. On OK the side becomes the trade-type string and a click event is logged to both
 * Umeng and StatsManager. Code, price and quantity are read back from the text views and passed
 * with the stored market to requestBuyOrSell, then the dialog closes.
 */
package com.jalvirex.android.trade_bz.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.statistics.StatsManager;

import com.android.thinkive.framework.CoreApplication;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.BuyOrSellServiceImpl;
import com.umeng.analytics.MobclickAgent;

/**
 * 交易确定弹出window
 */

public class TradeComfirmDialog extends AbsTradeDialog {

    private BuyOrSellServiceImpl mService;

    // UI
    private TextView stockNameTextView;   // 股票名称
    private TextView stockCodeTextView;   // 股票代码
    private TextView entrustPriceTextView;    // 委托价格
    private TextView entrustNumTextView;   // 委托数量

    // 0 买入, 1 卖出
    private int mBuyOrSale;
    /**
     * Holds the market passed to setDataToViews, since no view shows it. It stays empty if
     * setDataToViews is never called.
     */
    private String market = "";

    public TradeComfirmDialog(Context context, int buyOrSale, BuyOrSellServiceImpl service) {
        super(context);
        // Must be assigned before initDialogLayout, because the title there depends on it.
        mBuyOrSale = buyOrSale;
        mService = service;
        initDialogLayout();
        setLayout();
    }

    @Override
    public void initDialogLayout() {
        super.initDialogLayout();
        // A side other than 0 or 1 leaves the title unset.
        if (mBuyOrSale == 0) {
            setTitleText(R.string.dialog_entrust_buy);
        } else if (mBuyOrSale == 1) {
            setTitleText(R.string.dialog_entrust_sale);
        }
        final View replaceView = LayoutInflater.from(mContext).inflate(R.layout.dialog_trade_comfirm, null);

        stockNameTextView = (TextView) replaceView.findViewById(R.id.tv_pop_name);
        stockCodeTextView = (TextView) replaceView.findViewById(R.id.tv_pop_code);
        entrustPriceTextView = (TextView) replaceView.findViewById(R.id.tv_pop_price);
        entrustNumTextView = (TextView) replaceView.findViewById(R.id.tv_pop_entrust_number);
        setSubViewToParent(replaceView);
    }

    /**
     * @param stockName     股票名称
     * @param stockCode     股票代码
     * @param market        市场
     * @param EntrustPrice  委托价格
     * @param EntrustAmount 委托数量
     */
    public void setDataToViews(String stockName, String stockCode,String market, String EntrustPrice, String EntrustAmount) {
        stockNameTextView.setText(stockName);
        stockCodeTextView.setText(stockCode);
        entrustPriceTextView.setText(EntrustPrice);
        entrustNumTextView.setText(EntrustAmount);
        // The market is only stored here. It is used when OK builds the request.
        this.market = market;
    }

    @Override
    void onClickCancel() {
        dismiss();
    }

    @Override
    void onClickOk() {
        // For a side other than 0 or 1 the trade type stays empty and no click event is logged,
        // but the request is still sent.
        String tradeTypeStr = "";
        if (mBuyOrSale == 0) {
            tradeTypeStr = "0";
            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_trade_page_buy");
            StatsManager.getInstance().commitOnClickEventStats("count_click_trade_page_buy");
        } else if (mBuyOrSale == 1) {
            tradeTypeStr = "1";
            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_trade_page_sell");
            StatsManager.getInstance().commitOnClickEventStats("count_click_trade_page_sell");
        }

        // The values come back from the text views exactly as setDataToViews set them. For
        // example, price "10.50" and quantity "100" reach requestBuyOrSell as those strings.
        String stockCode = stockCodeTextView.getText().toString();
        String entrustPrice = entrustPriceTextView.getText().toString();
        String entrustNum = entrustNumTextView.getText().toString();
        mService.requestBuyOrSell(tradeTypeStr, market, stockCode, entrustNum, entrustPrice, "");
        dismiss();
    }
}
