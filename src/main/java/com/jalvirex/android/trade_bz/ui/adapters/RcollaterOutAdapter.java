/*
 * Shows each RcollaterOutBean as a five-cell row of item_r_rollater_out, then applies FontManager
 * style 3 to every cell. The getters' strings go into the views without formatting.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RcollaterOutBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 转出担保Adapter
 *
 */
public class RcollaterOutAdapter extends AbsBaseAdapter<RcollaterOutBean> {

	private FontManager mFontManager;// 字体管理类
	private Context mSubContext;

	public RcollaterOutAdapter(Context context) {
		super(context, R.layout.item_r_rollater_out);
		mSubContext = context;
		// The FontManager is obtained once here and reused for each row.
		mFontManager = FontManager.getInstance(mSubContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, RcollaterOutBean bean) {
		// Mapping of views to fields: name gets stock_code, data gets float_yk, time gets
		// float_yk_per, pric gets last_price, and count gets market_value.
		TextView name = (TextView) holder.getComponentById(R.id.tv_rollater_out_name);
		name.setText(bean.getStock_code());
		
		TextView data = (TextView) holder.getComponentById(R.id.tv_rollater_out_data);
		data.setText(bean.getFloat_yk());
		
		TextView time = (TextView) holder.getComponentById(R.id.tv_rollater_out_time);
		time.setText(bean.getFloat_yk_per());
		
		TextView pric = (TextView) holder.getComponentById(R.id.tv_rollater_out_pric);
		pric.setText(bean.getLast_price());
		
		TextView count = (TextView) holder.getComponentById(R.id.tv_rollater_out_count);
		count.setText(bean.getMarket_value());
		
		
		// All five cells get style 3 on each bind, after their text is set.
		mFontManager.setTextFont(name, (short) 3);
		mFontManager.setTextFont(data, (short) 3);
		mFontManager.setTextFont(time, (short) 3);
		mFontManager.setTextFont(pric, (short) 3);
		mFontManager.setTextFont(count, (short) 3);
	}

}
