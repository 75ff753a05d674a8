/*
 * Binds StatementAccountBean records to item_statement_account_list rows. Eleven getter values are
 * copied straight into TextViews, with no formatting, branching or font changes. The result is one
 * row per bean showing the date, stock, trade price, quantity and amount, plus the share, occurred
 * and available balances.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.StatementAccountBean;

/**
 * 功能描述：历史流水查询
 * 
 * 
 */
public class StatementAccountAdapter extends AbsBaseAdapter<StatementAccountBean>{
	
	private Context mContext;
	
	public StatementAccountAdapter(Context context) {
		super(context, R.layout.item_statement_account_list);
		this.mContext = context;
	}

	/**
	 * getStkbal fills two views, tv_statement_stock_money and tv_statement_stock_yu, so both show
	 * the same value. Each of the other nine views takes a distinct getter.
	 */
	@Override
	protected void onFillComponentData(ViewHolder holder, StatementAccountBean data) {
		((TextView) holder.getComponentById(R.id.tv_statement_data)).setText(data.getBusiness_date()); //发生日期
		((TextView) holder.getComponentById(R.id.tv_stetement_name)).setText(data.getStock_name()); //证券名称
		((TextView) holder.getComponentById(R.id.tv_statement_number)).setText(data.getStock_code()); //证券代码
		((TextView) holder.getComponentById(R.id.tv_statement_trade_jun)).setText(data.getBusiness_price()); //成交均价
		((TextView) holder.getComponentById(R.id.tv_statement_trade_count)).setText(data.getMatchqty()); //成交数量
		((TextView) holder.getComponentById(R.id.tv_statement_trade_money)).setText(data.getMatchamt()); //成交金额
		((TextView) holder.getComponentById(R.id.tv_statement_stock_money)).setText(data.getStkbal()); //股份余额
		((TextView) holder.getComponentById(R.id.tv_statement_use_money)).setText(data.getOccur_balance()); //发生金额
		((TextView) holder.getComponentById(R.id.tv_statement_money_yu)).setText(data.getEnable_balance()); //可用余额
		((TextView) holder.getComponentById(R.id.tv_statement_stock_yu)).setText(data.getStkbal()); //股份余额
		((TextView) holder.getComponentById(R.id.tv_statement_isbuy)).setText(data.getBusiness_name());  //买卖类型
		

	}

}
