/*
 * Binds each JSON record of a past order to one row of the item_titem_entrust layout. Every text
 * field is read with StringHelper.parseJson and written straight into its view. The stop_loss
 * value then sets the marker, and trade_type sets a buy or sell label with its colour.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.jalvirex.android.trade_bz.R;

import org.json.JSONObject;

/**
 * 历史委托的ListViewAdapter
 */
public class HistoryEntrustAdapter extends AbsBaseAdapter<JSONObject> {

	/**
	 * Held so that binding can look up colour resources for the trade_type label.
	 */
	private Context mContext;

	public HistoryEntrustAdapter(Context context) {
		super(context, R.layout.item_titem_entrust);
		mContext=context;
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, JSONObject bean) {
		((TextView) holder.getComponentById(R.id.tv_select_securit_name)).setText(StringHelper.parseJson(bean, "stock_name"));
		((TextView) holder.getComponentById(R.id.tv_select_name_code)).setText(StringHelper.parseJson(bean, "stock_code") + "." + StringHelper.parseJson(bean, "market"));
		((TextView) holder.getComponentById(R.id.tv_select_entrust_jia)).setText(StringHelper.parseJson(bean, "entrust_price"));
		((TextView) holder.getComponentById(R.id.tv_select_trade_hour)).setText(StringHelper.parseJson(bean, "entrust_date"));
		((TextView) holder.getComponentById(R.id.tv_select_entrust_num)).setText(StringHelper.parseJson(bean, "entrust_qty"));
		((TextView) holder.getComponentById(R.id.tv_select_trade_number)).setText(StringHelper.parseJson(bean, "bargain_qty"));
		((TextView) holder.getComponentById(R.id.tv_statu)).setText(StringHelper.parseJson(bean, "entrust_status_name"));
		// 止盈止损
		TextView zhisunFlag=(TextView) holder.getComponentById(R.id.zhisun_flag);
		// stop_loss "0" shows the marker with zhi_hui, "1" shows it with zhi, and "2" hides it.
		// Any other value leaves the marker's visibility and background exactly as the view
		// already had them.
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
		// trade_type "0" labels the row 买入 (buy) in sure_red, and "1" labels it 卖出 (sell) in
		// sure_green. Other values leave the label's text and colour unchanged.
		if(type.equals("0")){
			buyTv.setText("买入");
			buyTv.setTextColor(mContext.getResources().getColor(R.color.sure_red));

		}else if(type.equals("1")){
			buyTv.setText("卖出");
			buyTv.setTextColor(mContext.getResources().getColor(R.color.sure_green));
		}
	}

}
