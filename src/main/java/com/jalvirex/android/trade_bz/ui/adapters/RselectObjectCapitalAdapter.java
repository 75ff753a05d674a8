/*
 * Fills rows of the item_r_select_object_capital layout from FselectCollaterSecurityBean values,
 * showing code, name, market and bail ratio. The market column is the only derived value. A market
 * code of "0" is replaced by a string resource, which is read through the Context kept from the
 * constructor.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectCollaterSecurityBean;
import com.jalvirex.android.trade_bz.others.tools.FontManager;

/**
 * 功能描述：融资融券标的查询 资金查询 内容
 *
 */
public class RselectObjectCapitalAdapter extends AbsBaseAdapter<FselectCollaterSecurityBean> {

	private FontManager mFontManager;
	/**
	 * Kept so the fill step can read the r_exchange_type string for the market column.
	 */
	private Context mContext;
	
	
	public RselectObjectCapitalAdapter(Context context) {
		super(context, R.layout.item_r_select_object_capital);
		this.mContext = context;
		mFontManager = FontManager.getInstance(mContext);
	}

	@Override
	protected void onFillComponentData(ViewHolder holder,
			FselectCollaterSecurityBean data) {
		TextView code = (TextView) holder.getComponentById(R.id.tv_collater_code); //代码
		code.setText(data.getStock_code());
		
		TextView name  = (TextView) holder.getComponentById(R.id.tv_collater_name); //名称
		name.setText(data.getStock_name());
		
		TextView market  = (TextView) holder.getComponentById(R.id.tv_collater_market);//市场
		// equals is called on the exchange type itself, so it must not be null. For "0" the text
		// comes from r_exchange_type, and any other value, such as "2", is shown as it arrived.
		if(data.getExchange_type().equals("0")){  //"0" 时显示资源中的市场名称
			market.setText(mContext.getResources().getString(R.string.r_exchange_type));
		} else {
			market.setText(data.getExchange_type());
		}
		
		TextView profit = (TextView) holder.getComponentById(R.id.tv_collater_profit); //保证金比例
		profit.setText(data.getBail_ratio());
		
		
		
		
		
		
	}


}
