/*
 * Shows one RselectTodayEntrustBean per row of item_r_select_today_entrust. The constructor binds
 * the layout and obtains the shared FontManager. onFillComponentData writes seven values (prices,
 * stock account, market, entrust time and entrust date) into the row's TextViews, then sets one
 * font code on all of them.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectTodayEntrustBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 功能描述： 融资融券查询管理 今日委托  适配器
 *
 */
public class RselectTodayEntrustAdapter extends AbsBaseAdapter<RselectTodayEntrustBean> {
	/**
	 * Fetched once in the constructor through FontManager.getInstance with the given Context.
	 */
	private FontManager mFontManager;
	private Context mSubContext;
	
	public RselectTodayEntrustAdapter(Context context) {
		super(context, R.layout.item_r_select_today_entrust);
		this.mSubContext = context;
		mFontManager = FontManager.getInstance(mSubContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder,
			RselectTodayEntrustBean data) {
		// The business price fills this view and also tv_r_price below, so any change to that
		// getter's text shows in both columns.
		TextView rName = (TextView) holder.getComponentById(R.id.tv_r_name);
		rName.setText(data.getBusiness_price());
		
		
		TextView rdata = (TextView) holder.getComponentById(R.id.tv_r_data); //股票帐号
		rdata.setText(data.getStock_account());
		
		TextView rTime = (TextView) holder.getComponentById(R.id.tv_r_time); //委托价格
		rTime.setText(data.getEntrust_price());
		
		TextView rPrie = (TextView) holder.getComponentById(R.id.tv_r_price);
		rPrie.setText(data.getBusiness_price());
		
		
		TextView rValue = (TextView) holder.getComponentById(R.id.tv_r_value); //交易市场
		rValue.setText(data.getExchange_type());
		
		
		TextView rNum = (TextView) holder.getComponentById(R.id.tv_r_num); //委托时间
		rNum.setText(data.getEntrust_time());
		
		TextView rNumber = (TextView) holder.getComponentById(R.id.tv_r_number); //委托日期
		rNumber.setText(data.getEntrust_date());
		
		// All seven views get font code 3 once their text is set. This list mirrors the views
		// above one for one.
		mFontManager.setTextFont(rName, (short) 3);
		mFontManager.setTextFont(rdata, (short) 3);
		mFontManager.setTextFont(rTime, (short) 3);
		mFontManager.setTextFont(rPrie, (short) 3);
		mFontManager.setTextFont(rValue, (short) 3);
		mFontManager.setTextFont(rNum, (short) 3);
		mFontManager.setTextFont(rNumber, (short) 3);
		
		
		
		
		
	}

}
