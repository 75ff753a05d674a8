/*
 * Shows cancellable fund orders in item_fselect_revocation_listview, with seven fields per
 * FselectRevocationBean: fund code, entrust time, shares, deal share, deal balance, fund account
 * and fund name. A FontManager obtained in the constructor applies one font code to every filled
 * view.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectRevocationBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 可撤单查询adapter
 */
public class FselectRevocationAdapter extends AbsBaseAdapter<FselectRevocationBean>{
	
	private FontManager mFontManager;
	private Context mSubContext;
	
	public FselectRevocationAdapter(Context context) {
		super(context, R.layout.item_fselect_revocation_listview);
		mFontManager = FontManager.getInstance(context);
		mSubContext = context;
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, FselectRevocationBean bean) {
		// Columns follow the bean field rather than the view ID. tv_fentrust_value shows shares,
		// tv_ftrade_value the deal share, tv_fentrust_count the deal balance, and tv_ftrade_count
		// the fund account.
		TextView tvSecurityNumber = (TextView)holder.getComponentById(R.id.tv_fsecurity_number);
		tvSecurityNumber.setText(bean.getFund_code());
		
		TextView tvRevocationTime = (TextView)holder.getComponentById(R.id.tv_frevocation_time);
		tvRevocationTime.setText(bean.getEntrust_time());
		
		TextView tvEntrustValue = (TextView)holder.getComponentById(R.id.tv_fentrust_value);
		tvEntrustValue.setText(bean.getShares());
		
		TextView tvTradeValue = (TextView)holder.getComponentById(R.id.tv_ftrade_value);
		tvTradeValue.setText(bean.getDeal_share());
		
		TextView tvEntrustCount = (TextView)holder.getComponentById(R.id.tv_fentrust_count);
		tvEntrustCount.setText(bean.getDeal_balance());
		
		TextView tvTradeCount = (TextView)holder.getComponentById(R.id.tv_ftrade_count);
		tvTradeCount.setText(bean.getFund_account());
		
		TextView tvSecurityName = (TextView)holder.getComponentById(R.id.tv_fsecurity_name);
		tvSecurityName.setText(bean.getFund_name());
	    
	    // Each of the seven views gets font code 3; a new column needs its own call here or it
	    // will not get this font setting.
	    mFontManager.setTextFont(tvSecurityNumber, (short) 3);
	    mFontManager.setTextFont(tvRevocationTime, (short) 3);
	    mFontManager.setTextFont(tvEntrustValue, (short) 3);
	    mFontManager.setTextFont(tvTradeValue, (short) 3);
	    mFontManager.setTextFont(tvEntrustCount, (short) 3);
	    mFontManager.setTextFont(tvTradeCount, (short) 3);
	    mFontManager.setTextFont(tvSecurityName, (short) 3);
	}

}
