/*
 * Fills history fund-entrust rows in item_fselect_history_entrust from FselectHistoryEntrustBean
 * in six columns: entrust date, fund name, balance, shares, fund account and business name.
 * FontManager is fetched once from the context in the constructor and used on every bind.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectHistoryEntrustBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

public class FselectHistoryEntrustAdapter extends AbsBaseAdapter<FselectHistoryEntrustBean> {
	
	private Context mContext;
	
	private FontManager mFontManager;
	public FselectHistoryEntrustAdapter(Context context) {
		super(context, R.layout.item_fselect_history_entrust);
		mContext = context;
		
		mFontManager = FontManager.getInstance(mContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, FselectHistoryEntrustBean bean) {
		//委托日期，委托余额， 委托份数  业务名称
		TextView tvData = (TextView)holder.getComponentById(R.id.tv_fhistory_data);
		tvData.setText(bean.getEntrust_date());
		TextView tvSecuritName = (TextView)holder.getComponentById(R.id.tv_fhistory_securit_name);
		tvSecuritName.setText(bean.getFund_name());	
		TextView tvEntrustPrice = (TextView)holder.getComponentById(R.id.tv_fhistory_entrust_price);
		tvEntrustPrice.setText(bean.getBalance());	
		TextView tvEntrustNum = (TextView)holder.getComponentById(R.id.tv_fhistory_entrust_num);
		tvEntrustNum.setText(bean.getShares());
		TextView tvTradePrice = (TextView)holder.getComponentById(R.id.tv_fhistory_trade_price);
		tvTradePrice.setText(bean.getFund_account());
		TextView tvTradeNumber = (TextView)holder.getComponentById(R.id.tv_fhistory_trade_number);
		tvTradeNumber.setText(bean.getBusiness_name());
	
		// All six views get font code 3 after their text is set; a view added to the layout needs
		// both a setText and a call here to match the others.
		mFontManager.setTextFont(tvData, (short) 3);
		mFontManager.setTextFont(tvSecuritName, (short) 3);
		mFontManager.setTextFont(tvEntrustPrice, (short) 3);
		mFontManager.setTextFont(tvEntrustNum, (short) 3);
		mFontManager.setTextFont(tvTradePrice, (short) 3);
		mFontManager.setTextFont(tvTradeNumber, (short) 3);
	}
}
