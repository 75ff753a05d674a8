/*
 * Confirmation dialog for cancelling an order. The caller passes the order as a JSONObject through
 * setDataBean, then calls setDataToViews to show its name, code, price, quantities and side. OK
 * sends that same object's entrust_no to RevocationServicesImpl.execRevocation and closes the
 * dialog, while Cancel only closes it. The JSON object is the state shared between the display and
 * the OK action, so setDataBean must come before both setDataToViews and OK.
 */
package com.jalvirex.android.trade_bz.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.RevocationServicesImpl;
import com.jalvirex.android.trade_bz.utils.StringUtils;

import org.json.JSONObject;

public class RevocationConfirmDialog extends AbsTradeDialog {

    private RevocationServicesImpl mServices;
    /**
     * Set by setDataBean. It is read both when the views are filled and again when OK is pressed.
     */
    private JSONObject mDataBean;

    // UI
    private TextView stockNameTextView;   // 股票名称
    private TextView stockCodeTextView;   // 股票代码
    private TextView entrustPriceTextView;    // 委托价格
    private TextView entrustNumTextView;   // 委托数量
    private TextView tradeCompleteNumTextView;    // 成交数量
    private TextView buyOrSellTextView;    // 买或卖

    public RevocationConfirmDialog(Context context, RevocationServicesImpl services) {
        super(context);
        mServices = services;
        initDialogLayout();
        setLayout();
    }

    @Override
    public void initDialogLayout() {
        super.initDialogLayout();
        setTitleText(R.string.dialog_title);
        final View replaceView = LayoutInflater.from(mContext).inflate(R.layout.dialog_revocation, null);

        stockNameTextView = (TextView) replaceView.findViewById(R.id.tv_pop_name);
        stockCodeTextView = (TextView) replaceView.findViewById(R.id.tv_pop_code);
        entrustPriceTextView = (TextView) replaceView.findViewById(R.id.tv_pop_price);
        entrustNumTextView = (TextView) replaceView.findViewById(R.id.tv_pop_entrust_number);
        tradeCompleteNumTextView = (TextView) replaceView.findViewById(R.id.tv_pop_trade);
        buyOrSellTextView = (TextView) replaceView.findViewById(R.id.tv_pop_buy);
        setSubViewToParent(replaceView);
    }

    /**
     * Only stores the reference. The views do not change until setDataToViews is called.
     */
    public void setDataBean(JSONObject dataBean) {
        mDataBean = dataBean;
    }

    public void setDataToViews() {
        stockNameTextView.setText(StringUtils.parseJson(mDataBean, "stock_name"));
        stockCodeTextView.setText(StringUtils.parseJson(mDataBean, "stock_code"));
        entrustPriceTextView.setText(StringUtils.parseJson(mDataBean, "entrust_price"));
        entrustNumTextView.setText(StringUtils.parseJson(mDataBean, "entrust_qty"));
        tradeCompleteNumTextView.setText(StringUtils.parseJson(mDataBean, "bargain_qty"));
        String buyOrSell = StringUtils.parseJson(mDataBean, "trade_type");
        // The checks use contains and run in order, so a value holding both digits, such as "10",
        // is shown as buy. A value with neither digit leaves the previous text.
        if (buyOrSell.contains("0")) {
            buyOrSellTextView.setText("买入");
        } else if (buyOrSell.contains("1")) {
            buyOrSellTextView.setText("卖出");
        }
    }

    @Override
    void onClickCancel() {
        dismiss();
    }

    @Override
    void onClickOk() {
        // The entrust number is read from the JSON object, not from any view. The request is
        // issued before the dialog closes.
        mServices.execRevocation(StringUtils.parseJson(mDataBean, "entrust_no"));
        dismiss();
    }
}
