/*
 * Lists fund redemption choices by code and name in the item_pop_for_list_fund layout, shading
 * rows alternately by their position in the adapter's list.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FundRansomBean;

/**
 * 基金赎回列表适配器
 */
public class FransomAdapter extends AbsBaseAdapter<FundRansomBean> {
	private Context mContext;
	
	public FransomAdapter(Context context) {
		super(context, R.layout.item_pop_for_list_fund);
		mContext = context;
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, FundRansomBean bean) {
		((TextView)holder.getComponentById(R.id.tv_pop_fund_code)).setText(bean.getFund_code());
		((TextView)holder.getComponentById(R.id.tv_pop_fund_name)).setText(bean.getFund_name());
		// The position comes from indexOf. Indexes 0, 2 and 4 get trade_pop and odd ones get
		// white. A bean not in the list yields -1, and -1 % 2 is -1, so it gets white. Equal beans
		// all share the colour of the first match.
		if (getListData().indexOf(bean) % 2 == 0) {
			holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_pop));
		} else {
			holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_color_white));
		}
	}

}
