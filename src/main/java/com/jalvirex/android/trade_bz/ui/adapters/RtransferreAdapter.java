/*
 * Fills rows of item_r_rollater_revocation from RcollaterRevocationBean. Five bean values are
 * written into five TextViews, and each view then gets the shared font code 3 through the
 * FontManager fetched in the constructor.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RcollaterRevocationBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 功能描述：融资融券查询管理  撤销列表 适配器
 *
 */
public class RtransferreAdapter extends AbsBaseAdapter<RcollaterRevocationBean> {

	private FontManager mFontManager;
	private Context mSubContext;
	
	/**
	 * Takes its FontManager from getInstance on the passed Context before any fill runs.
	 */
	public RtransferreAdapter(Context context) {
		super(context, R.layout.item_r_rollater_revocation);
		this.mSubContext = context;
		mFontManager  = FontManager.getInstance(mSubContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder,
			RcollaterRevocationBean data) {
		// Field placement is as follows: the stock code goes into both the _name and _data views,
		// the business balance into _time, the stock account into _pric, and the business price
		// into _count.
		TextView rName = (TextView) holder.getComponentById(R.id.tv_rollater_revocation_name);
		rName.setText(data.getStock_code());
		
		TextView rdata = (TextView) holder.getComponentById(R.id.tv_rollater_revocation_data);
		rdata.setText(data.getStock_code());
		
		TextView rTime = (TextView) holder.getComponentById(R.id.tv_rollater_revocation_time);
		rTime.setText(data.getBusiness_balance());
		
		TextView rPrie = (TextView) holder.getComponentById(R.id.tv_rollater_revocation_pric);
		rPrie.setText(data.getStock_account());
		
		
		TextView rValue = (TextView) holder.getComponentById(R.id.tv_rollater_revocation_count);
		rValue.setText(data.getBusiness_price());
		
		// Font code 3 is applied to all five views after their text is set.
		mFontManager.setTextFont(rName, (short) 3);
		mFontManager.setTextFont(rdata, (short) 3);
		mFontManager.setTextFont(rTime, (short) 3);
		mFontManager.setTextFont(rPrie, (short) 3);
		mFontManager.setTextFont(rValue, (short) 3);
		
		
	}
	

}
