/*
 * Binds RselectHistoryWaterMoneyBean records to item_r_select_water_money rows. Seven string
 * fields (stock name and code, occur date and time, business price, business type and occurred
 * amount) are copied into the views with tv_rselect_ ids. The fill step sets text only; unlike the
 * sibling adapters, it makes no font call.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectHistoryWaterMoneyBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 功能描述：融资融券查询管理 历史流水  适配器
 *
 */
public class RselectWaterMoneyAdapter extends AbsBaseAdapter<RselectHistoryWaterMoneyBean> {

	
	private FontManager mFontManager;
	private Context mSubContext;
	
	public RselectWaterMoneyAdapter(Context context) {
		super(context, R.layout.item_r_select_water_money);
		this.mSubContext = context;
		mFontManager = FontManager.getInstance(mSubContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder,
			RselectHistoryWaterMoneyBean data) {
		// Each value is handed to setText as the bean returns it, with no formatting or rounding
		// done here.
		TextView rName = (TextView) holder.getComponentById(R.id.tv_rselect_name);  //证券名称
		rName.setText(data.getStock_name());
		
		
		TextView rdata = (TextView) holder.getComponentById(R.id.tv_rselect_data); //发生日期
		rdata.setText(data.getInit_date());
		
		TextView rTime = (TextView) holder.getComponentById(R.id.tv_rselect_time); //发生时间
		rTime.setText(data.getInit_time());
		
		TextView rPrie = (TextView) holder.getComponentById(R.id.tv_rselect_price); //成交价格
		rPrie.setText(data.getBusiness_price());
		
		
		TextView rValue = (TextView) holder.getComponentById(R.id.tv_rselect_value); //交易类型
		rValue.setText(data.getBusiness_name());
		
		
		TextView rNum = (TextView) holder.getComponentById(R.id.tv_rselect_num); //发生金额
		rNum.setText(data.getOccur_balance());
		
		// The tv_rselect_code view takes the stock code, although the local variable is named
		// rNumber.
		TextView rNumber = (TextView) holder.getComponentById(R.id.tv_rselect_code); //证券代码
		rNumber.setText(data.getStock_code());
		
		
	}
	
	
	

}
