/*
 * Shows each NewStockBean as a code and name row of item_search_stocks. Background colours
 * alternate by the bean's position in the adapter's list.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.NewStockBean;

/**
 * 新股申购代码显示页面适配器
 */
public class NewStockInPopAdapter extends AbsBaseAdapter<NewStockBean> {

	private Context mContext;

	public NewStockInPopAdapter(Context context) {
		super(context, R.layout.item_search_stocks);
		mContext=context;
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, NewStockBean bean) {
		// 证券代码
		TextView search_code = (TextView) holder.getComponentById(R.id.tv_item_search_stock_code);
		// 证券名称
		TextView search_name = (TextView) holder.getComponentById(R.id.tv_item_search_stock_name);

		search_code.setText(bean.getStock_code());
		search_name.setText(bean.getStock_name());
		
		// indexOf returns the first equal element, scanning the list on every bind. Even positions
		// get trade_baby_blue and odd positions trade_color_white, e.g. index 0 is blue and index
		// 1 is white. Beans that compare equal all take the colour of the first one's position.
		// Both branches set a colour, so a reused row never keeps its old background.
		if (getListData().indexOf(bean)%2==0) {
			holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_baby_blue));
		}else {
			holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_color_white));
		}
	}

}
