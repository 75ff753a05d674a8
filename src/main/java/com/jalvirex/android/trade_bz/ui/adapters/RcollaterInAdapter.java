/*
 * Shows each MyStoreStockBean as a five-cell row of item_r_rollater_in, then applies FontManager
 * style 3 to every cell. Each getter's string is written unchanged into one view.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.MyStoreStockBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 转入担保品Adapter
 *
 */
public class RcollaterInAdapter extends AbsBaseAdapter<MyStoreStockBean> {

	private FontManager mFontManager;// 字体管理类
	private Context mSubContext;

	public RcollaterInAdapter(Context context) {
		super(context, R.layout.item_r_rollater_in);
		mSubContext = context;
		// The FontManager instance is fetched once at construction and shared by all binds.
		mFontManager = FontManager.getInstance(mSubContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, MyStoreStockBean bean) {
		// Mapping of views to fields: name gets stock_code, data gets float_yk, time gets
		// float_yk_per, pric gets last_price, and count gets market_value.
		TextView name = (TextView) holder.getComponentById(R.id.tv_rollater_in_name);
		name.setText(bean.getStock_code());
		
		TextView data = (TextView) holder.getComponentById(R.id.tv_rollater_in_data);
		data.setText(bean.getFloat_yk());
		
		TextView time = (TextView) holder.getComponentById(R.id.tv_rollater_in_time);
		time.setText(bean.getFloat_yk_per());
		
		TextView pric = (TextView) holder.getComponentById(R.id.tv_rollater_in_pric);
		pric.setText(bean.getLast_price());
		
		TextView count = (TextView) holder.getComponentById(R.id.tv_rollater_in_count);
		count.setText(bean.getMarket_value());
		
		
		// Style 3 is set on all five cells on every bind, after their text has been written.
		mFontManager.setTextFont(name, (short) 3);
		mFontManager.setTextFont(data, (short) 3);
		mFontManager.setTextFont(time, (short) 3);
		mFontManager.setTextFont(pric, (short) 3);
		mFontManager.setTextFont(count, (short) 3);
	}

}
