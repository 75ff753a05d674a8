/*
 * Lists stock search results held as raw JSONObject rows. stock_code and stock_name are read with
 * StringHelper.parseJson into the item_search_stocks layout, and the rows are striped blue and
 * white.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.jalvirex.android.trade_bz.R;

import org.json.JSONObject;

/**
 * 功能描述：股票搜索结果列表适配器
 * 
 * 
 */
public class SearchStocksAdapter extends AbsBaseAdapter<JSONObject> {
	/**
	 * Kept only so the fill step can read the two stripe colours.
	 */
	private Context mContext;

	public SearchStocksAdapter(Context context) {
		super(context, R.layout.item_search_stocks);
		mContext = context;
	}

	@Override
	protected void onFillComponentData(ViewHolder vh, JSONObject data) {
		((TextView) vh.getComponentById(R.id.tv_item_search_stock_code)).setText(StringHelper.parseJson(data,"stock_code"));
		((TextView) vh.getComponentById(R.id.tv_item_search_stock_name)).setText(StringHelper.parseJson(data,"stock_name"));
		// The parity of the row's index in the list data picks the colour. Index 0 gets
		// trade_baby_blue, index 1 gets trade_color_white, index 2 gets blue again, and so on.
		if (getListData().indexOf(data) % 2 == 0) 
			vh.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_baby_blue));
		else 
			vh.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.trade_color_white));
	}
}
