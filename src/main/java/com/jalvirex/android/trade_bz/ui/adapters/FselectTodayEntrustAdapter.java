/*
 * Binds today's fund entrust beans to item_fselect_today_entrust in six columns per row: entrust
 * time, entrust status, deal balance, deal share, balance and business name, in that order. The
 * FontManager is created from the context once and then styles every column on each bind.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectTodayEntrustBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

public class FselectTodayEntrustAdapter extends AbsBaseAdapter<FselectTodayEntrustBean> {
	
	private Context mContext;
	
	private FontManager mFontManager;
	public FselectTodayEntrustAdapter(Context context) {
		super(context, R.layout.item_fselect_today_entrust);
		
		mContext = context;
		
		mFontManager = FontManager.getInstance(mContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, FselectTodayEntrustBean bean) {
		// 委托时间 委托状态  成交余额  成交份额  委托余额 业务名称
	
		TextView tvSecuritName = (TextView)holder.getComponentById(R.id.tv_fselect_securit_name);
		tvSecuritName.setText(bean.getEntrust_time());
		TextView tvEntrustPrice = (TextView)holder.getComponentById(R.id.tv_fselect_entrust_price);
		tvEntrustPrice.setText(bean.getEntrust_status());
		TextView tvEntrustNumber = (TextView)holder.getComponentById(R.id.tv_fselect_entrust_number);
		tvEntrustNumber.setText(bean.getDeal_balance());
		TextView tvTime = (TextView)holder.getComponentById(R.id.tv_fselect_time);
		tvTime.setText(bean.getDeal_share());
		TextView tvTradePrice = (TextView)holder.getComponentById(R.id.tv_fselect_trade_price);
		tvTradePrice.setText(bean.getBalance());
		TextView tvTradeNumber = (TextView)holder.getComponentById(R.id.tv_fselect_trade_number);
		tvTradeNumber.setText(bean.getBusiness_name());
	
		
		// All six views receive the same font code, 3, after their text is set.
		mFontManager.setTextFont(tvSecuritName, (short) 3);
		mFontManager.setTextFont(tvEntrustPrice, (short) 3);
		mFontManager.setTextFont(tvEntrustNumber, (short) 3);
		mFontManager.setTextFont(tvTime, (short) 3);
		mFontManager.setTextFont(tvTradePrice, (short) 3);
		mFontManager.setTextFont(tvTradeNumber, (short) 3);
		
	}
}
