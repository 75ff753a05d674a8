/*
 * Binds JSON records of held positions to rows of item_store_listview_in_buysale. It fills name,
 * code.market, quantities, cost and current price. Only the two profit fields are coloured by the
 * sign of profit, and there is no stop_loss marker and no guide launch.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.jalvirex.android.trade_bz.R;

import org.json.JSONObject;

/**
 * 我的仓ListView的适配器
 */
public class MyStoreListViewAdapterForBuysale extends AbsBaseAdapter<JSONObject> {

	/**
	 * Used only to resolve the sure_red and sure_green colours.
	 */
	private Context mContext;

	public MyStoreListViewAdapterForBuysale(Context context) {
		super(context, R.layout.item_store_listview_in_buysale);
		mContext=context;
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, JSONObject bean) {
		TextView securitiesTv = (TextView) holder.getComponentById(R.id.tv_securities);
		TextView marketValueTv = (TextView) holder.getComponentById(R.id.tv_market_value);// 市值tv
		TextView storeTv = (TextView) holder.getComponentById(R.id.tv_store);
		TextView ablesellTv = (TextView) holder.getComponentById(R.id.tv_usable);
		TextView costTv = (TextView) holder.getComponentById(R.id.tv_costing);
		TextView nowTv = (TextView) holder.getComponentById(R.id.tv_now_price);
		TextView winLoseNumTv = (TextView) holder.getComponentById(R.id.tv_win_lose_num);
		TextView plNumTv = (TextView) holder.getComponentById(R.id.tv_win_lose_rate);// 盈亏百分比
		// profit is parsed as a float and must be numeric. A value of 0 or more colours the amount
		// and rate sure_red, and a negative value colours them sure_green. For example, "1.25" is
		// red and shows "1.25%".
		String profit = StringHelper.parseJson(bean, "profit");
		if (Float.parseFloat(profit) >= 0) {
			winLoseNumTv.setTextColor(mContext.getResources().getColor(R.color.sure_red));
			plNumTv.setTextColor(mContext.getResources().getColor(R.color.sure_red));
		} else {
			winLoseNumTv.setTextColor(mContext.getResources().getColor(R.color.sure_green));
			plNumTv.setTextColor(mContext.getResources().getColor(R.color.sure_green));
		}
		plNumTv.setText(profit + "%");
		winLoseNumTv.setText(StringHelper.parseJson(bean, "profit_money"));
		securitiesTv.setText(StringHelper.parseJson(bean, "stock_name"));
		// The code cell is stock_code and market joined by a dot, e.g. "000001" and "SZ" give
		// "000001.SZ".
		marketValueTv.setText(StringHelper.parseJson(bean, "stock_code")+"."+StringHelper.parseJson(bean, "market")); // 市值(证券代码.市场标识)
		storeTv.setText(StringHelper.parseJson(bean, "total_qty"));
		ablesellTv.setText(StringHelper.parseJson(bean, "usable_qty"));
		costTv.setText(StringHelper.parseJson(bean, "cost_price"));
		nowTv.setText(StringHelper.parseJson(bean, "now"));
	}

}
