/*
 * Binds one RcollaterOutBean to each filled row of the item_r_select_hold_stock layout. The
 * constructor fixes the layout and fetches the shared FontManager. onFillComponentData then copies
 * seven string fields of the bean (prices, profit and loss, market value and quantities) into
 * seven TextViews, and finally gives all seven the same font code.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RcollaterOutBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 功能描述： 融资融券查询持管理  适配器
 *
 */
public class RselectHoldStockAdapter extends AbsBaseAdapter<RcollaterOutBean> {
	/**
	 * Set once in the constructor from FontManager.getInstance and reused by every later fill
	 * call.
	 */
	private FontManager mFontManager;
	private Context mSubContext;
	
	/**
	 * The layout id passed to the base class must contain every view id that onFillComponentData
	 * looks up below.
	 */
	public RselectHoldStockAdapter(Context context) {
		super(context, R.layout.item_r_select_hold_stock);
		this.mSubContext = context;
		mFontManager = FontManager.getInstance(mSubContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder,
			RcollaterOutBean data) {
		// Each view is found by id in the holder before its text is set, so the layout must hold
		// all seven ids.
		TextView rName = (TextView) holder.getComponentById(R.id.tv_r_name);  //最新价
		rName.setText(data.getLast_price());
		
		
		TextView rdata = (TextView) holder.getComponentById(R.id.tv_r_data); //浮动盈亏
		rdata.setText(data.getFloat_yk());
		
		TextView rTime = (TextView) holder.getComponentById(R.id.tv_r_time); //参考盈亏（%）
		rTime.setText(data.getFloat_yk_per());
		
		TextView rPrie = (TextView) holder.getComponentById(R.id.tv_r_price); //成本价
		rPrie.setText(data.getCost_balance());
		
		
		TextView rValue = (TextView) holder.getComponentById(R.id.tv_r_value); //全价市值
		rValue.setText(data.getMarket_value());
		
		
		TextView rNum = (TextView) holder.getComponentById(R.id.tv_r_num); //可卖数量
		rNum.setText(data.getEnable_amount());
		
		TextView rNumber = (TextView) holder.getComponentById(R.id.tv_r_number); //成本数量
		rNumber.setText(data.getCost_amount());
		
		// Font code 3 is applied after the text is set and is the same for all seven views. A view
		// added above needs its own call here to match the rest.
		mFontManager.setTextFont(rName, (short) 3);
		mFontManager.setTextFont(rdata, (short) 3);
		mFontManager.setTextFont(rTime, (short) 3);
		mFontManager.setTextFont(rPrie, (short) 3);
		mFontManager.setTextFont(rValue, (short) 3);
		mFontManager.setTextFont(rNum, (short) 3);
		mFontManager.setTextFont(rNumber, (short) 3);
		
		
		
		
		
	}

}
