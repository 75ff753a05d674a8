/*
 * Binds history fund-trade beans to item_fselect_history_trade in five columns per row: business
 * date, fund name, business name, balance and shares. The FontManager taken in the constructor
 * gives every column the same font code on each bind.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectHistoryTradeBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

public class FselectHistoryTradeAdapter extends AbsBaseAdapter<FselectHistoryTradeBean> {
	
	private Context mContext;
	
	private FontManager mFontManager;
	
	public FselectHistoryTradeAdapter(Context context) {
		super(context, R.layout.item_fselect_history_trade);
		mContext = context;
		
		mFontManager = FontManager.getInstance(mContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, FselectHistoryTradeBean bean) {
		// 业务日期  基金名称  业务名称  金额  份额
		TextView tvName = (TextView)holder.getComponentById(R.id.tv_fhistory_name);
		tvName.setText(bean.getBusiness_date());
		TextView tvPrice = (TextView)holder.getComponentById(R.id.tv_fhistory_price);
		tvPrice.setText(bean.getFund_name());	
		TextView tvCount = (TextView)holder.getComponentById(R.id.tv_fhistory_count);
		tvCount.setText(bean.getBusiness_name());
		TextView tvTdata = (TextView)holder.getComponentById(R.id.tv_fhistory_tdata);
		tvTdata.setText(bean.getBalance());
		TextView tvTradeNumber = (TextView)holder.getComponentById(R.id.tv_fhistory_trade_number);
		tvTradeNumber.setText(bean.getShares());
		
		// All five views get the same font code, 3.
		mFontManager.setTextFont(tvName, (short) 3);
		mFontManager.setTextFont(tvPrice, (short) 3);
		mFontManager.setTextFont(tvCount, (short) 3);
		mFontManager.setTextFont(tvTdata, (short) 3);
		mFontManager.setTextFont(tvTradeNumber, (short) 3);
	}
}
