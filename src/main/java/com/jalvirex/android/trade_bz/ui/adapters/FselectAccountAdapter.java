/*
 * Binds fund account beans to item_fselect_account_entrust, one row per account showing fund
 * account, fund company, transaction account and holder status. A FontManager is obtained once in
 * the constructor and reused for each row to apply the same font setting to all four TextViews.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectAccountBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

public class FselectAccountAdapter extends AbsBaseAdapter<FselectAccountBean>{
	
	private Context mContext;
	
	private FontManager mFontManager;
	
    public FselectAccountAdapter(Context context) {
	    super(context, R.layout.item_fselect_account_entrust);
	    mContext = context;
	    
	    mFontManager = FontManager.getInstance(mContext);
    }

	/**
	 * Each of the four views receives the same FontManager code, 3, so all columns share one
	 * style; changing the code for one view alone would make that column differ from the rest.
	 */
	@Override
	protected void onFillComponentData(ViewHolder holder, FselectAccountBean bean) {
		// 基金账号、基金公司、股东代码、股份状态
		TextView tvOne = (TextView)holder.getComponentById(R.id.tv_fselect_one);
		tvOne.setText(bean.getFund_account());
		TextView tvTwo = (TextView)holder.getComponentById(R.id.tv_fselect_two);
		tvTwo.setText(bean.getFund_company());
		TextView tvThree = (TextView)holder.getComponentById(R.id.tv_fselect_three);
		tvThree.setText(bean.getTrans_account());
		TextView tvFour = (TextView)holder.getComponentById(R.id.tv_fselect_four);
		tvFour.setText(bean.getHolder_status());
		
		mFontManager.setTextFont(tvOne, (short) 3);
		mFontManager.setTextFont(tvTwo, (short) 3);
		mFontManager.setTextFont(tvThree, (short) 3);
		mFontManager.setTextFont(tvFour, (short) 3);
	}

}
