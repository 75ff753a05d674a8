/*
 * Shows each RcollaterRevocationBean as a row of item_r_rollater_revocation, using the
 * tv_rollater_in_* view ids. It then applies FontManager style 3 to all five cells. Each value is
 * copied from a getter without formatting.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RcollaterRevocationBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 担保品撤销Adapter
 *
 */
public class RcollaterRevocationAdapter extends AbsBaseAdapter<RcollaterRevocationBean> {

	private FontManager mFontManager;// 字体管理类
	private Context mSubContext;

	public RcollaterRevocationAdapter(Context context) {
		super(context, R.layout.item_r_rollater_revocation);
		mSubContext = context;
		// The FontManager is fetched once in the constructor and shared across binds.
		mFontManager = FontManager.getInstance(mSubContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, RcollaterRevocationBean bean) {
		// Mapping of views to fields: name gets stock_code, data gets business_price, time gets
		// entrust_state, and pric gets stock_name.
		TextView name = (TextView) holder.getComponentById(R.id.tv_rollater_in_name);
		name.setText(bean.getStock_code());
		
		TextView data = (TextView) holder.getComponentById(R.id.tv_rollater_in_data);
		data.setText(bean.getBusiness_price());
		
		TextView time = (TextView) holder.getComponentById(R.id.tv_rollater_in_time);
		time.setText(bean.getEntrust_state());
		
		TextView pric = (TextView) holder.getComponentById(R.id.tv_rollater_in_pric);
		pric.setText(bean.getStock_name());
		
		TextView count = (TextView) holder.getComponentById(R.id.tv_rollater_in_count);
		// The count cell also receives stock_code, so the code string appears in two cells of the
		// row.
		count.setText(bean.getStock_code());
		
		
		// Style 3 is applied to every cell on each bind, after all text has been written.
		mFontManager.setTextFont(name, (short) 3);
		mFontManager.setTextFont(data, (short) 3);
		mFontManager.setTextFont(time, (short) 3);
		mFontManager.setTextFont(pric, (short) 3);
		mFontManager.setTextFont(count, (short) 3);
	}

}
