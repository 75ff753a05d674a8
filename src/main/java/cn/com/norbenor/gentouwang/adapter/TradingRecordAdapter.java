/*
 * Feeds a list with trade records held as JSON objects, grouping them under a date header that
 * appears only on the first record of each day. getView inflates or reuses a row and
 * upDateHolderView fills in the stock name, code and market, price, the position change in percent
 * and a trade type label. The label is chosen from the trade_type array resource: trade_type picks
 * a buy or sell family and the before or after percent decides the entry. The header check
 * compares each item with the one before it in the backing list, so the list's order drives the
 * grouping.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 交易记录适配器
 */
public class TradingRecordAdapter extends BaseAdapter {
	private String logTag = getClass().getSimpleName() + "-lxp";
	private Context context;
	private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	private LayoutInflater inflater;
	protected UserInfo userInfo;

	/**
	 * Labels indexed by the resolved trade type, loaded in the constructor; it must hold at least
	 * four entries for types 0 to 3.
	 */
	String[] tradeTypes = {};

	public TradingRecordAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfo = UserInfo.getUserInstance();
		tradeTypes = this.context.getResources().getStringArray(
				R.array.trade_type);
	}

	/**
	 * Appends without notifying the list; the caller must call notifyDataSetChanged for new rows
	 * to appear.
	 */
	public void addItem(JSONObject item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(logTag, "---in getView-->");
		Log.i(logTag, "position:" + position + "\nconvertView:" + convertView);

		JSONObject oj = items.get(position);

		ViewHolder holder;
		// A null convertView means nothing to recycle: inflate a row, look up its child views once
		// and store them as the ViewHolder tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.layout_trad_record_item,
					null);

			holder = new ViewHolder();
			holder.rootView = convertView;

			findView(convertView, holder);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fill on every call, because a recycled row still shows its previous record and header
		// state.
		upDateHolderView(holder, oj);

		registerController(holder, position);
		return convertView;
	}

	public void findView(View view, ViewHolder holder) {
		holder.trad_time_record = (TextView) view
				.findViewById(R.id.trad_time_record);
		holder.name = (TextView) view.findViewById(R.id.name);

		holder.type_tv = (TextView) view.findViewById(R.id.type_tv);
		holder.transaction_price = (TextView) view
				.findViewById(R.id.transaction_price);
		holder.shipping_space = (TextView) view
				.findViewById(R.id.shipping_space);

		holder.shipping_change = (TextView) view
				.findViewById(R.id.shipping_change);

		holder.ll_top = (LinearLayout) view.findViewById(R.id.ll_top);

	}

	public void upDateHolderView(ViewHolder holder, JSONObject oj) {

		// The time must have at least 11 characters, or substring throws; those first 11 form the
		// day key used for grouping and the header text.
		String time = StringHelper.parseJson(oj, "timeline_create_time");
		String time2 = time.substring(0, 11);
		Log.w("", "time=" + time2);
		// The header is shown only when the previous item has a different date.
		int index = items.indexOf(oj);
		if (index > 0 && StringHelper.parseJson(items.get(index - 1),
				"timeline_create_time").startsWith(time2)) {
			holder.trad_time_record.setVisibility(View.GONE);
			holder.ll_top.setVisibility(View.GONE);
		} else {
			holder.trad_time_record.setVisibility(View.VISIBLE);
			holder.ll_top.setVisibility(View.VISIBLE);
		}
		String stoakTime = String.format(context.getResources().getString(
				R.string.stoak_time), time2);
		holder.trad_time_record.setText(stoakTime);

		String name = StringHelper.parseJson(oj, "stock_name");
		holder.name.setText(name);

		String stockName = StringHelper.parseJson(oj, "stock_name");
		String stockCode = StringHelper.parseJson(oj, "stock_code");// 股票代号
		String origin = StringHelper.parseJson(oj, "market");
		String bargain_price = StringHelper.parseJson(oj, "bargain_price");// 交易价格

		holder.name.setText(stockName);
		holder.type_tv.setText(stockCode + "." + origin);
		holder.transaction_price.setText(bargain_price);

		String trade_type = StringHelper.parseJson(oj, "trade_type");
		// Colour comes from the raw trade_type: "0" or "2" orange, "1" or "3" blue.
		if ("0".equals(trade_type) || "2".equals(trade_type)) {
			holder.shipping_space.setTextColor(context.getResources().getColor(
					R.color.sure_orange));
		} else if ("1".equals(trade_type) || "3".equals(trade_type)) {
			holder.shipping_space.setTextColor(context.getResources().getColor(
					R.color.sure_blue));
		}

		String st_be_percent = StringHelper.parseJson(oj, "st_be_percent");
		String st_af_percent = StringHelper.parseJson(oj, "st_af_percent");

		String change = "";
		// Each percent goes through Float, so "12.50" and "0" give 12.5%->0.0%; if either fails to
		// parse, the change text stays empty.
		try {
			change = Float.parseFloat(st_be_percent) + "%" + "->"
					+ Float.parseFloat(st_af_percent) + "%";
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		holder.shipping_change.setText(change);

		// A trade_type that is not an integer leaves the trade type text empty.
		int type;
		try {
			type = Integer.parseInt(StringHelper.parseJson(oj, "trade_type"));
		} catch (NumberFormatException e) {
			holder.shipping_space.setText("");
			return;
		}
		// Type 0 stays 0 when the before percent is "0.00" or "0", else becomes 2; type 1 becomes
		// 3 when the after percent is "0.00" or "0", else stays 1. E.g. trade_type 0 with before
		// 12.50 shows tradeTypes[2].
		if (type == 0) {
			if (st_be_percent.equals("0.00") || st_be_percent.equals("0"))
				type = 0;
			else
				type = 2;
		} else if (type == 1) {
			if (st_af_percent.equals("0.00") || st_af_percent.equals("0"))
				type = 3;
			else
				type = 1;
		}
		holder.shipping_space.setText(tradeTypes[type]);
	}

	public void registerController(ViewHolder holder, int position) {

		// The listener is cached on the name view under its own id; a recycled row only updates
		// the cached position.
		if (holder.name != null) {
			if (holder.name.getTag(holder.name.getId()) != null) {
				MyClickListener mcl = (MyClickListener) holder.name.getTag(holder.name.getId());
				mcl.setPosition(position);
				holder.name.setOnClickListener(mcl);
			} else {
				MyClickListener mcl = new MyClickListener(position) {
					public void onClick(View v) {
					}
				};
				holder.name.setOnClickListener(mcl);
				holder.name.setTag(holder.name.getId(),
						mcl);
			}
		}
	}

	/**
	 * Listener carrying a mutable position for recycled rows; its own onClick does nothing.
	 */
	class MyClickListener implements View.OnClickListener {
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
		}
	}

	public class ViewHolder {
		public View rootView;
		public TextView trad_time_record;
		public TextView name;
		public TextView type_tv;
		public TextView transaction_price;
		public TextView shipping_space;
		public TextView shipping_change;
		public LinearLayout ll_top;

	}

}
