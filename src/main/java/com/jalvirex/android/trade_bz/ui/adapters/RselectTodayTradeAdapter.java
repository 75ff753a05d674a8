/*
 * Shows one RselectTodayTradeBean per row of item_r_select_today_trade. Seven bean values
 * (business price, stock account, market, business time and business date) go into TextViews, and
 * each view then gets the same font code from the shared FontManager fetched in the constructor.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectTodayTradeBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 功能描述：融资融券查询管理 今日成交  适配器
 *
 */
public class RselectTodayTradeAdapter extends AbsBaseAdapter<RselectTodayTradeBean> {

	/**
	 * Obtained once from FontManager.getInstance with the constructor's Context.
	 */
	private FontManager mFontManager;
	private Context mSubContext;
	public RselectTodayTradeAdapter(Context context) {
		super(context, R.layout.item_r_select_today_trade);
		this.mSubContext = context;
		mFontManager = FontManager.getInstance(mSubContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder,
			RselectTodayTradeBean data) {
		// The business price goes here and again into tv_r_price below, so both views show the
		// same text.
		TextView rName = (TextView) holder.getComponentById(R.id.tv_r_name);
		rName.setText(data.getBusiness_price());
		
		
		TextView rdata = (TextView) holder.getComponentById(R.id.tv_r_data); //股票帐号
		rdata.setText(data.getStock_account());
		
		// tv_r_time shows the stock account, the same getter used for tv_r_data just above.
		TextView rTime = (TextView) holder.getComponentById(R.id.tv_r_time); //股票帐号
		rTime.setText(data.getStock_account());
		
		TextView rPrie = (TextView) holder.getComponentById(R.id.tv_r_price); //成交价格
		rPrie.setText(data.getBusiness_price());
		
		
		TextView rValue = (TextView) holder.getComponentById(R.id.tv_r_value); //交易市场
		rValue.setText(data.getExchange_type());
		
		
		TextView rNum = (TextView) holder.getComponentById(R.id.tv_r_num); //成交时间
		rNum.setText(data.getBusiness_time());
		
		TextView rNumber = (TextView) holder.getComponentById(R.id.tv_r_number); //成交日期
		rNumber.setText(data.getBusiness_date());
		
		// Font code 3 is set on each of the seven views after its text. A new view needs a
		// matching call here.
		mFontManager.setTextFont(rName, (short) 3);
		mFontManager.setTextFont(rdata, (short) 3);
		mFontManager.setTextFont(rTime, (short) 3);
		mFontManager.setTextFont(rPrie, (short) 3);
		mFontManager.setTextFont(rValue, (short) 3);
		mFontManager.setTextFont(rNum, (short) 3);
		mFontManager.setTextFont(rNumber, (short) 3);
		
		
	}

}
