/*
 * Adapts DistributeNumBean rows to the item_distribute_listview layout by copying seven string
 * fields of each bean into the matching TextViews. Both the distribution-date view and the
 * select-date view are filled from getBizdate.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.DistributeNumBean;

/**
 * 配号查询适配器
 */
public class DistributeAdapter extends AbsBaseAdapter<DistributeNumBean> {

	public DistributeAdapter(Context context) {
		super(context, R.layout.item_distribute_listview);
	}

	/**
	 * Runs once per row with that row's holder and overwrites all seven views, so none keeps text
	 * from a bean bound earlier.
	 */
	@Override
	protected void onFillComponentData(ViewHolder holder, DistributeNumBean bean) {
		//配号日期
		((TextView) holder.getComponentById(R.id.tv_distribute_data)).setText(bean.getBizdate());
		//证券名称
		((TextView) holder.getComponentById(R.id.tv_distribute_securit_name)).setText(bean.getStock_name());
		//证券代码
		((TextView) holder.getComponentById(R.id.tv_distribute_securit_number)).setText(bean.getStock_code());
		//放弃配号日期
		((TextView) holder.getComponentById(R.id.tv_select_distribute_data)).setText(bean.getBizdate());
		//配号数量
		((TextView) holder.getComponentById(R.id.tv_distribute_count)).setText(bean.getMatchqty());
		//起始号
		((TextView) holder.getComponentById(R.id.tv_distribute_begin)).setText(bean.getMateno());
		//股东账号
		((TextView) holder.getComponentById(R.id.tv_distribute_pcount)).setText(bean.getStock_account());
	}


}
