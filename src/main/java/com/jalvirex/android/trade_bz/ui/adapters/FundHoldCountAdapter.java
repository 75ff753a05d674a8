/*
 * Lists held fund shares in item_fund_hold_count from FundRansomBean, the same bean type the
 * redemption adapter uses, showing fund account, fund name, cost price and enable shares in four
 * columns. The FontManager from the constructor applies one font code to each column on every
 * bind.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FundRansomBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

public class FundHoldCountAdapter extends AbsBaseAdapter<FundRansomBean> {
	
	private Context mContext;
	
	private FontManager mFontManager;
	
    public FundHoldCountAdapter(Context context) {
	    super(context, R.layout.item_fund_hold_count);
	    mContext = context;
	    
	    mFontManager = FontManager.getInstance(mContext);
    }

	@Override
	protected void onFillComponentData(ViewHolder holder, FundRansomBean bean) {
		// 基金账号 基金名称 成本价 可用份额
		TextView tvOne = (TextView)holder.getComponentById(R.id.tv_fund_hold_one);
		tvOne.setText(bean.getFund_account());
		TextView tvTwo = (TextView)holder.getComponentById(R.id.tv_fund_hold_two);
		tvTwo.setText(bean.getFund_name());
		TextView tvThree = (TextView)holder.getComponentById(R.id.tv_fund_hold_three);
		tvThree.setText(bean.getCost_price());
		TextView tvFour = (TextView)holder.getComponentById(R.id.tv_fund_hold_four);
		tvFour.setText(bean.getEnable_shares());
	    
	    mFontManager.setTextFont(tvOne, (short) 3);
	    mFontManager.setTextFont(tvTwo, (short) 3);
	    mFontManager.setTextFont(tvThree, (short) 3);
	    mFontManager.setTextFont(tvFour, (short) 3);
	}

}
