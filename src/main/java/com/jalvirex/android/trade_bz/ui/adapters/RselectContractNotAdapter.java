/*
 * Fills one row of item_r_select_contract_not per RselectContractBean. Sixteen getters, covering
 * code, name, direction, status, amounts, money, interest, fees and the open and end dates, are
 * copied straight into TextViews by id. A row number is then derived by finding the bean in the
 * adapter's own list data and adding one. Rows are therefore numbered by where the bean sits in
 * that list, not by a position handed to this method.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectContractBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 
 * 未了结合约查询适配器
 *
 */
public class RselectContractNotAdapter extends AbsBaseAdapter<RselectContractBean>
{
    private Context     mSubContext;

    private FontManager mFontManager;

    /**
     * The layout passed to AbsBaseAdapter must contain all seventeen tv_not_* ids read below.
     */
    public RselectContractNotAdapter(Context pContext)
    {
        super(pContext, R.layout.item_r_select_contract_not);
        mSubContext = pContext;
        mFontManager = FontManager.getInstance(mSubContext);
    }

    @Override
    protected void onFillComponentData(ViewHolder pHolder, RselectContractBean pBean)
    {
        // Every text is set as the getter returns it, with no formatting. Each view is found by id
        // and cast to TextView.
        TextView tv_not_code = (TextView) pHolder.getComponentById(R.id.tv_not_code);
        tv_not_code.setText(pBean.getcode());
        TextView tv_not_dirction = (TextView) pHolder.getComponentById(R.id.tv_not_dirction);
        tv_not_dirction.setText(pBean.gettype());
        TextView tv_not_trade_count = (TextView) pHolder.getComponentById(R.id.tv_not_trade_count);
        tv_not_trade_count.setText(pBean.getbusiness_amount());
        TextView tv_not_r_money = (TextView) pHolder.getComponentById(R.id.tv_not_r_money);
        tv_not_r_money.setText(pBean.getclearing_money());
        TextView tv_not_no_money = (TextView) pHolder.getComponentById(R.id.tv_not_no_money);
        tv_not_no_money.setText(pBean.getReal_compact_balance());
        TextView tv_not_yes_li = (TextView) pHolder.getComponentById(R.id.tv_not_yes_li);
        tv_not_yes_li.setText(pBean.getRepaid_interest());
        TextView tv_not_rtn_li = (TextView) pHolder.getComponentById(R.id.tv_not_rtn_li);
        tv_not_rtn_li.setText(pBean.getpunifee_repay());
        TextView tv_not_limit_date = (TextView) pHolder.getComponentById(R.id.tv_not_limit_date);
        tv_not_limit_date.setText(pBean.getend_date());
        TextView tv_not_date = (TextView) pHolder.getComponentById(R.id.tv_not_date);
        tv_not_date.setText(pBean.getopen_date());
        TextView tv_not_name = (TextView) pHolder.getComponentById(R.id.tv_not_name);
        tv_not_name.setText(pBean.getname());
        TextView tv_not_status = (TextView) pHolder.getComponentById(R.id.tv_not_status);
        tv_not_status.setText(pBean.getstatus());
        TextView tv_not_trade_money = (TextView) pHolder.getComponentById(R.id.tv_not_trade_money);
        tv_not_trade_money.setText(pBean.getbusiness_price());
        TextView tv_not_profit = (TextView) pHolder.getComponentById(R.id.tv_not_profit);
        tv_not_profit.setText(pBean.getcontractProfit());
        TextView tv_not_rtn_money = (TextView) pHolder.getComponentById(R.id.tv_not_rtn_money);
        tv_not_rtn_money.setText(pBean.getfundremain());
        TextView tv_not_nrtn_li = (TextView) pHolder.getComponentById(R.id.tv_not_nrtn_li);
        tv_not_nrtn_li.setText(pBean.getfee());
        TextView tv_not_fa = (TextView) pHolder.getComponentById(R.id.tv_not_fa);
        tv_not_fa.setText(pBean.getpunidebts());

        // 序号从 1 开始
        int pos = getListData().indexOf(pBean);
        // pos comes from searching getListData with indexOf, not from the row being drawn. For
        // example, a bean at index 0 shows 1 and one at index 4 shows 5. An indexOf result of -1
        // would show 0.
        TextView tv_not_num = (TextView) pHolder.getComponentById(R.id.tv_not_num);
        tv_not_num.setText(String.valueOf(pos+1));
    }
}
