/*
 * Shows a list of stocks, one JSONObject per row, as single-text rows labelled with the stock_name
 * field. getView inflates or recycles the row, fills the label, then re-points one cached click
 * listener at the row's position. A tap reads the row at that moment. When name, market, code and
 * type are all present, it starts the stock details screen through an implicit intent action.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class OptionStockAdapter extends BaseAdapter {

	private String logTag = getClass().getSimpleName() + "-xyz";
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	Context context;
	private LayoutInflater inflater;

	protected UserInfo userInfo;


	public OptionStockAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfo = UserInfo.getUserInstance();
	}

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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Logs each bind with its position and the recycled view, if there is one.
		Log.i(logTag, "---in getView-->");
		Log.i(logTag, "position:" + position + "\nconvertView:" + convertView);
		JSONObject oj = items.get(position);
		ViewHolder holder = null;
		// A null convertView means a fresh row whose TextView is looked up once and cached in the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_option_detail_add_stock, null);
			holder = new ViewHolder();
			holder.rootView = convertView;
			finView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		upDateHolderView(holder, oj);
		registerController(holder, position);
		return convertView;
	}

	public void finView(View root, ViewHolder holder) {
		holder.stock_tv = (TextView) root.findViewById(R.id.stock_tv);
	}

	public void upDateHolderView(ViewHolder holder, JSONObject oj) {
		String stock_name = StringHelper.parseJson(oj, "stock_name");
		holder.stock_tv.setText(stock_name);
	}

	public void registerController(ViewHolder holder, final int position) {
		if (holder.stock_tv != null) {
			// The listener lives in the TextView's tag keyed by its id, so a recycled row only
			// gets a new position.
			if (holder.stock_tv.getTag(holder.stock_tv.getId()) != null) {
				MyClickListener listener = (MyClickListener) holder.stock_tv
						.getTag(holder.stock_tv.getId());
				listener.setPosition(position);
				holder.stock_tv.setOnClickListener(listener);
			} else {
				MyClickListener listener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						JSONObject oj = items.get(getPosition());
						String stock_name = StringHelper.parseJson(oj,
								"stock_name");
						String stock_market = StringHelper.parseJson(oj,
								"market_id");
						String stock_code = StringHelper
								.parseJson(oj, "stock_code");
						String stock_type = StringHelper.parseJson(oj, "type");
						// If any of the four fields is empty, the tap does nothing.
						if (!StringHelper.isEmpty(stock_code)
								&& !StringHelper.isEmpty(stock_market)
								&& !StringHelper.isEmpty(stock_name)
								&& !StringHelper.isEmpty(stock_type)) {
							// Market SH forces type "9" and SZ forces "2"; other markets keep the
							// row's own type. Example: market_id "SZ" with type "1" launches with
							// stockType "2".
							if ("SH".equals(stock_market)) {
								stock_type = "9";
							} else if ("SZ".equals(stock_market)) {
								stock_type = "2";
							}
							Bundle bundle = new Bundle();
							bundle.putString("stockName", stock_name);
							bundle.putString("stockMarket", stock_market);
							bundle.putString("stockCode", stock_code);
							bundle.putString("stockType", stock_type);
							// No component is set, so the target is resolved from the action
							// string; if no activity matches, startActivity throws
							// ActivityNotFoundException.
							Intent intent = new Intent();
							intent.setAction("cn.com.norbenor.action.StockDetails");
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					}
				};
				holder.stock_tv.setOnClickListener(listener);
				holder.stock_tv.setTag(holder.stock_tv.getId(), listener);
			}
		}

	}

	/**
	 * Holds a mutable position so a listener stored on a recycled view follows the row now shown;
	 * the base onClick is empty.
	 */
	class MyClickListener implements View.OnClickListener {
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public MyClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
		}
	}

	public class ViewHolder {
		public TextView stock_tv;
		public View rootView;
	}

}
