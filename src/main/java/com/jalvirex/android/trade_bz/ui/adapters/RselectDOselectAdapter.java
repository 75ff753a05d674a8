/*
 * Fills one row of item_r_select_do per RselectDOSelectBean. It copies stock name, init date,
 * business time, business price, business name, occur balance and stock code into seven TextViews
 * found by id. The constructor also keeps the context and fetches a FontManager.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectDOSelectBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 
 * 融资融券查询当日成交数据对象适配器
 *
 */
public class RselectDOselectAdapter extends AbsBaseAdapter<RselectDOSelectBean> {

	private Context mSubContext;

	private FontManager mFontManager;

	/**
	 * The layout given to AbsBaseAdapter must define the seven tv_rselect_* ids looked up in
	 * onFillComponentData.
	 */
	public RselectDOselectAdapter(Context pContext) {
		super(pContext, R.layout.item_r_select_do);
		mSubContext = pContext;
		mFontManager = FontManager.getInstance(mSubContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder pHolder,
			RselectDOSelectBean pBean) {
		// Each view is found by id, cast to TextView and set straight from one getter, with no
		// formatting. Because each call writes a separate view, the order of these steps does not
		// matter.
		TextView tv_rselect_name = (TextView) pHolder
				.getComponentById(R.id.tv_rselect_name);
		tv_rselect_name.setText(pBean.getStock_name());

		TextView tv_rselect_data = (TextView) pHolder
				.getComponentById(R.id.tv_rselect_data);
		tv_rselect_data.setText(pBean.getInit_date());

		TextView tv_rselect_time = (TextView) pHolder
				.getComponentById(R.id.tv_rselect_time);
		tv_rselect_time.setText(pBean.getBusiness_time());

		TextView tv_rselect_price = (TextView) pHolder
				.getComponentById(R.id.tv_rselect_price);
		tv_rselect_price.setText(pBean.getBusiness_price());

		TextView tv_rselect_value = (TextView) pHolder
				.getComponentById(R.id.tv_rselect_value);
		tv_rselect_value.setText(pBean.getBusiness_name());

		TextView tv_rselect_num = (TextView) pHolder
				.getComponentById(R.id.tv_rselect_num);
		tv_rselect_num.setText(pBean.getOccur_balance());

		TextView tv_rselect_code = (TextView) pHolder
				.getComponentById(R.id.tv_rselect_code);
		// The stock code is set last, into its own view, apart from the name shown in
		// tv_rselect_name.
		tv_rselect_code.setText(pBean.getStock_code());
	}

}
