/*
 * Fills each row of the fund popup list layout from a BankTransferBean, putting the bank name in
 * the name view and the account in the code view.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.BankTransferBean;

/**
 * 银证转账的银行选择列表：银行名称和（已隐去中间位的）银行账号
 */
public class BankTransferSelectAdapter extends AbsBaseAdapter<BankTransferBean> {

    public BankTransferSelectAdapter(Context context) {
        super(context, R.layout.item_pop_for_list_fund);
    }

    @Override
    protected void onFillComponentData(ViewHolder holder, BankTransferBean bean) {
        ((TextView) holder.getComponentById(R.id.tv_pop_fund_name)).setText(bean.getBank_name());
        ((TextView) holder.getComponentById(R.id.tv_pop_fund_code)).setText(bean.getBank_account());
    }
}
