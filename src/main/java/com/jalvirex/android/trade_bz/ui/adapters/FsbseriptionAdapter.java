/*
 * Uses the same row layout and alternate shading as the redemption list, but for open-ended fund
 * subscription beans, showing code and name per row.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FundSubscriptionBean;

/**
 * 开放式基金申购
 */
public class FsbseriptionAdapter extends AbsBaseAdapter<FundSubscriptionBean> {
	
	private Context mContext;
	public FsbseriptionAdapter(Context context) {
		super(context, R.layout.item_pop_for_list_fund);
		mContext = context;
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, FundSubscriptionBean bean) {
		((TextView)holder.getComponentById(R.id.tv_pop_fund_code)).setText(bean.getFund_code());
		((TextView)holder.getComponentById(R.id.tv_pop_fund_name)).setText(bean.getFund_name());
		// indexOf gives the bean's first position in getListData through a linear scan per row.
		// Even positions get trade_pop; odd ones, and a missing bean (-1), get white.
		if (getListData().indexOf(bean) % 2 == 0) {
			holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_pop));
		} else {
			holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_color_white));
		}
		
	}

}
