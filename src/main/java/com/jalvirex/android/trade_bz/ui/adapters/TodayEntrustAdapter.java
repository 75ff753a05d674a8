/*
 * Shows cancellable entrusts held as JSONObject rows in the item_titem_entrust layout. Plain
 * fields are read by key through StringHelper.parseJson. Two fields are derived: a stop-loss
 * marker whose visibility and background depend on stop_loss, and a buy or sell label whose text
 * and colour depend on trade_type.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.jalvirex.android.trade_bz.R;

import org.json.JSONObject;

/**
 * 功能描述：可撤单的委托查询信息界面适配器
 * 
 * 
 */
public class TodayEntrustAdapter extends AbsBaseAdapter<JSONObject>{

	/**
	 * Used only to read the sure_red and sure_green colours for the buy or sell label.
	 */
	private Context mContext;
	
	public TodayEntrustAdapter(Context context) {
		super(context, R.layout.item_titem_entrust);
		this.mContext = context;
	}

	/**
	 * The code column joins stock_code and market with a dot; for example, code "123456" and
	 * market "M" give "123456.M".
	 */
	@Override
	protected void onFillComponentData(ViewHolder holder, JSONObject data) {
		((TextView) holder.getComponentById(R.id.tv_select_securit_name)).setText(StringHelper.parseJson(data, "stock_name")); //证券名称
		((TextView) holder.getComponentById(R.id.tv_select_name_code)).setText(StringHelper.parseJson(data,"stock_code") + "." + StringHelper.parseJson(data,"market")); //证券代码
		((TextView) holder.getComponentById(R.id.tv_select_entrust_jia)).setText(StringHelper.parseJson(data,"entrust_price")); //委托价格
		((TextView) holder.getComponentById(R.id.tv_select_trade_hour)).setText(StringHelper.parseJson(data,"entrust_date")); //委托日期
		((TextView) holder.getComponentById(R.id.tv_select_entrust_num)).setText(StringHelper.parseJson(data,"entrust_qty")); //委托数量
		((TextView) holder.getComponentById(R.id.tv_select_trade_number)).setText(StringHelper.parseJson(data,"bargain_qty")); //成交数量
		((TextView) holder.getComponentById(R.id.tv_statu)).setText(StringHelper.parseJson(data,"entrust_status_name")); //委托状态
		// stop_loss "0" shows the marker with zhi_hui and "1" shows it with zhi, while "2" hides
		// it with GONE. Any other value leaves the marker's visibility and background as they
		// were.
		TextView tvZhis = (TextView) holder.getComponentById(R.id.zhisun_flag);
		String zhiSunFlag = StringHelper.parseJson(data,"stop_loss"); 
		if("0".equals(zhiSunFlag)) {  //止损未生效
			tvZhis.setVisibility(View.VISIBLE);
			tvZhis .setBackgroundResource(R.drawable.zhi_hui);
		} else if("1".equals(zhiSunFlag)) {  //止损已生效
			tvZhis.setVisibility(View.VISIBLE);
			tvZhis .setBackgroundResource(R.drawable.zhi);
		} else if("2".equals(zhiSunFlag)) {  //不是止损
			tvZhis.setVisibility(View.GONE);
		}
		
		TextView tv_buy_or_sell = (TextView) holder.getComponentById(R.id.buy_or_sell);  //买卖类型
		// equals is called on this value, so it must not be null. "0" sets the red 买入 label and
		// "1" the green 卖出 label; any other value leaves the label's text and colour unchanged.
		String isBuy = StringHelper.parseJson(data, "trade_type");  //0：买  1：卖
		if(isBuy.equals("0")) {
			tv_buy_or_sell.setText("买入");
			tv_buy_or_sell.setTextColor(mContext.getResources().getColor(R.color.sure_red));
		} else if(isBuy.equals("1")) {
			tv_buy_or_sell.setText("卖出");
			tv_buy_or_sell.setTextColor(mContext.getResources().getColor(R.color.sure_green));
		}
		
		
	}

}
