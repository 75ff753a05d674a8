/*
 * Lists FselectCollaterSecurityBean entries in the item_pop_for_list_fund layout, showing each
 * code and name, and stripes the rows with two alternating background colours.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectCollaterSecurityBean;

/**
 * 功能描述 适配器
 * 
 * 
 */
public class RselectPopListViewAdapter extends
		AbsBaseAdapter<FselectCollaterSecurityBean> {

	private Context mContext;

	public RselectPopListViewAdapter(Context context) {
		super(context, R.layout.item_pop_for_list_fund);
		mContext = context;
	}

	@Override
	protected void onFillComponentData(ViewHolder vh, FselectCollaterSecurityBean bean) {
		((TextView) vh.getComponentById(R.id.tv_pop_fund_code)).setText(bean.getStock_code()); // 投保基金代码
		((TextView) vh.getComponentById(R.id.tv_pop_fund_name)).setText(bean.getStock_name()); // 投保基金名称
		// The stripe follows the bean's index in the list data, found by indexOf, not a position
		// passed in. Index 0 or 2 gets trade_pop, and index 1 or 3 gets trade_color_white.
		if (getListData().indexOf(bean) % 2 == 0){
			vh.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_pop));
		}else{
			vh.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_color_white));
		}
	}

}
