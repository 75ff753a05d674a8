/*
 * Binds each JSON record of a past fill to one row of the item_titem_trade layout. Date, time,
 * capital, price and quantity are copied from the bargain_* fields. The stop_loss marker and the
 * trade_type label are set the same way as for order rows, but with the longer 证券 labels.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.jalvirex.android.trade_bz.R;

import org.json.JSONObject;

/**
 * 历史成交Adapter
 */
public class HistoryTradeAdapter extends AbsBaseAdapter<JSONObject> {

	/**
	 * Used only to resolve the sure_red and sure_green colours for the label.
	 */
	private Context mContext;
	public HistoryTradeAdapter(Context context) {
		super(context, R.layout.item_titem_trade);
		mContext=context;
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, JSONObject bean) {
		((TextView) holder.getComponentById(R.id.tv_select_time)).setText(StringHelper.parseJson(bean, "bargain_date"));
		((TextView) holder.getComponentById(R.id.tv_select_securit_name)).setText(StringHelper.parseJson(bean, "stock_name"));
		((TextView) holder.getComponentById(R.id.tv_select_status_total_money)).setText(StringHelper.parseJson(bean, "bargain_capital"));
		((TextView) holder.getComponentById(R.id.tv_select_chengjiaojia)).setText(StringHelper.parseJson(bean, "bargain_price"));
		((TextView) holder.getComponentById(R.id.tv_select_trade_number)).setText(StringHelper.parseJson(bean, "bargain_qty"));
		((TextView) holder.getComponentById(R.id.tv_select_name_code)).setText(StringHelper.parseJson(bean, "stock_code") + "." + StringHelper.parseJson(bean, "market"));
		((TextView) holder.getComponentById(R.id.tv_select_trade_hour)).setText(StringHelper.parseJson(bean, "bargain_time"));
		// 止盈止损
		TextView zhisunFlag=(TextView) holder.getComponentById(R.id.zhisun_flag);
		// "0" shows the marker with zhi_hui and "1" with zhi, while "2" hides it. Any other value,
		// including a missing key, leaves the marker as the view last had it.
		String stopLoss=StringHelper.parseJson(bean, "stop_loss");
		if("0".equals(stopLoss)){
			zhisunFlag.setVisibility(View.VISIBLE);
			zhisunFlag.setBackgroundResource(R.drawable.zhi_hui);
		}else if("1".equals(stopLoss)){
			zhisunFlag.setVisibility(View.VISIBLE);
			zhisunFlag.setBackgroundResource(R.drawable.zhi);
		}else if ("2".equals(stopLoss)) {
			zhisunFlag.setVisibility(View.GONE);
		}
		TextView buyTv = (TextView) holder.getComponentById(R.id.buy_or_sell);
		String type = StringHelper.parseJson(bean, "trade_type");
		// "0" gives 证券买入 (securities buy) in sure_red, and "1" gives 证券卖出 (securities sell) in
		// sure_green. Any other trade_type keeps the label's earlier text and colour.
		if(type.equals("0")){
			buyTv.setText("证券买入");
			buyTv.setTextColor(mContext.getResources().getColor(R.color.sure_red));
		}else if(type.equals("1")){
			buyTv.setText("证券卖出");
			buyTv.setTextColor(mContext.getResources().getColor(R.color.sure_green));
		}
	}

}
