/*
 * Maps each TodayMoneyBean onto an item_today_money_list row by passing fourteen getter values
 * straight into TextViews, with no formatting, branching or font changes. The class declares no
 * fields of its own.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.TodayMoneyBean;

/**
 * 功能描述：今日流水
 * 
 * 
 */
public class TodayMoneyAdapter extends AbsBaseAdapter<TodayMoneyBean>{

	/**
	 * Passes only the layout to the base class. No Context is stored, because the fill step reads
	 * no resources.
	 */
	public TodayMoneyAdapter(Context context) {
		super(context, R.layout.item_today_money_list);
	}

	/**
	 * Several view ids differ from the data they show: tv_tmoney_omoney shows the entrust number,
	 * tv_tmoney_trade_price the occurred balance, and tv_tmoney_use_count the match price.
	 * Likewise tv_tmoney_money_type shows the order quantity, tv_tmoney_money_name the order
	 * price, and tv_tmon_trade_type the stock account.
	 */
	@Override
	protected void onFillComponentData(ViewHolder holder, TodayMoneyBean data) {
		((TextView) holder.getComponentById(R.id.tv_tmoney_isbuy)).setText(data.getBusiness_name()); //买卖类型
		((TextView) holder.getComponentById(R.id.tv_tmoney_data)).setText(data.getBusiness_date()); //成交日期
		((TextView) holder.getComponentById(R.id.tv_tmoney_name)).setText(data.getStock_name()); //证券名称
		((TextView) holder.getComponentById(R.id.tv_tmoney_num)).setText(data.getStock_code()); //证券代码
		((TextView) holder.getComponentById(R.id.tv_tmoney_omoney)).setText(data.getEntrust_no()); //委托编号
		((TextView) holder.getComponentById(R.id.tv_tmoney_trade_price)).setText(data.getOccur_balance()); //发生金额
		((TextView) holder.getComponentById(R.id.tv_tmoney_use_money)).setText(data.getEnable_balance()); //可用余额
		((TextView) holder.getComponentById(R.id.tv_tmoney_use_count)).setText(data.getMatchprice()); //成交价格
		((TextView) holder.getComponentById(R.id.tv_tmoney_money_type)).setText(data.getOrderqty()); //申报数量
		((TextView) holder.getComponentById(R.id.tv_tmoney_money_name)).setText(data.getOrderprice()); //申报价格
		((TextView) holder.getComponentById(R.id.tv_tmoney_trade_type)).setText(data.getEntrust_bs_name()); //委托方向
		((TextView) holder.getComponentById(R.id.tv_tmoney_type_name)).setText(data.getMoney_type_name()); //币种
		((TextView) holder.getComponentById(R.id.tv_tmon_trade_type)).setText(data.getStock_account()); //股东账号
		((TextView) holder.getComponentById(R.id.tv_tmoney_ty_name)).setText(data.getRemark()); //备注


	}

}
