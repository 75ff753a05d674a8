/*
 * Shows each OneKeyBean as a row of item_one_key_list with bank name, current balance, usable
 * balance and an account-type label. All four text views then get font style 3 from the shared
 * FontManager.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.OneKeyBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 一键划转的ListViewAdapter
 */
public class OneKeyAdapter extends AbsBaseAdapter<OneKeyBean> {

	private Context mContext;
	private FontManager mFontManager;// 字体管理类

	public OneKeyAdapter(Context context) {
		super(context, R.layout.item_one_key_list);
		mContext=context;
		// FontManager.getInstance is called once here and reused for every bound row.
		mFontManager = FontManager.getInstance(mContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, OneKeyBean bean) {
		TextView bankName = (TextView) holder.getComponentById(R.id.tv_one_key_name);
		bankName.setText(bean.getBank_name());
		
		TextView money = (TextView) holder.getComponentById(R.id.tv_one_key_money);
		money.setText(bean.getCurrent_balance());
		
		TextView canUse = (TextView) holder.getComponentById(R.id.tv_one_key_can_use);
		canUse.setText(bean.getEnable_balance());
		
		
		TextView type = (TextView) holder.getComponentById(R.id.tv_one_key_type);
		// Fundseq "0" shows the one_key_zhu string and "1" shows one_key_fu. Any other value
		// leaves the reused view's earlier text in place. The equals call is made on the Fundseq
		// value, so that value must not be null.
		if (bean.getFundseq().equals("0")) {
			type.setText(getContext().getString(R.string.one_key_zhu));
		}else if (bean.getFundseq().equals("1")) {
			type.setText(getContext().getString(R.string.one_key_fu));
		}
		// The fonts are applied after the text is set, on every bind, so reused rows always end
		// with style 3.
		mFontManager.setTextFont(bankName, (short) 3);
		mFontManager.setTextFont(type, (short) 3);
		mFontManager.setTextFont(money, (short) 3);
		mFontManager.setTextFont(canUse, (short) 3);
		
	}

}
