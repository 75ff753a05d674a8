/*
 * Feeds a ListView with trade records held as JSON objects, mixing two row kinds: items whose
 * "type" is "0" become date header rows, and all others become trade rows. getView picks the kind
 * through getItemViewType, inflates or reuses a row, fills it from the JSON with the upDate
 * methods, then attaches a click listener with the register methods. Callers fill the list with
 * addItem and clear, and must call notifyDataSetChanged themselves, since neither method does.
 * Tapping a trade row opens a stock details screen through an implicit intent built from that
 * row's JSON.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class MasterTradRecordAdapter extends BaseAdapter {

	private String logTag = getClass().getSimpleName() + "-lxp";
	Context context;
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	/**
	 * Labels for the trade column, loaded from R.array.trade_type in the constructor.
	 * upDateholderChildView indexes it with 0 to 3 for trade types 0 and 1, and with the raw
	 * trade_type number otherwise, so the array must be long enough for every trade_type the data
	 * can hold.
	 */
	String[] tradeTypes = new String[] {};
	private LayoutInflater inflater;
	protected UserInfo userInfo;

	public MasterTradRecordAdapter(Context p_context) {
		super();
		context = p_context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfo = UserInfo.getUserInstance();
		tradeTypes = context.getResources().getStringArray(R.array.trade_type);
	}

	public void addItem(JSONObject item) {
		items.add(item);
	}


	/**
	 * Two kinds, header and trade row, so the ListView only hands getView a recycled view that was
	 * built for the same kind as the position.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A missing "type" counts as a trade row: null becomes "", which is not "0", so the result
		// is 1.
		String type = StringHelper.parseJson(items.get(position), "type");
		type = type == null ? "" : type;
		return "0".equals(type) ? 0 : 1;
	}

	public void clear() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Log.i(logTag, "getView--START--position->" + position);
		int type = this.getItemViewType(position);
		JSONObject oj = items.get(position);

		// Fresh row: inflate the layout for the kind, look up its child views once, fill them,
		// attach the listener and keep the holder in the view tag for reuse.
		if (convertView == null) {
			if (type == 0) {
				convertView = inflater.inflate(R.layout.master_trad_top,
						null);
				ViewHolderGroup groupHolder = new ViewHolderGroup();
				groupHolder.rootView = convertView;

				this.findGroupView(convertView, groupHolder);
				this.upDateHolderGroupView(groupHolder, oj);
				this.registerGroupController(groupHolder, position);
				convertView.setTag(groupHolder);

			} else if (type == 1) {
				convertView = inflater.inflate(R.layout.master_trad_list, null);
				ViewholderChild childHodler = new ViewholderChild();

				this.findChildView(convertView, childHodler);
				this.upDateholderChildView(childHodler, oj);
				this.registerChildController(childHodler, position);
				convertView.setTag(childHodler);
				childHodler.rootView = convertView;
			}
		} else {

			// Recycled row: reuse the holder from the tag, or build a fresh view if the tag is
			// empty, then rebind the listener's position and the row's text.
			switch (type) {
			case 0:
				ViewHolderGroup groupHolder;
				if (convertView.getTag() == null) {
					convertView = inflater.inflate(R.layout.master_trad_top,
							null);
					groupHolder = new ViewHolderGroup();
					groupHolder.rootView = convertView;
					this.findGroupView(convertView, groupHolder);
				} else {
					groupHolder = (ViewHolderGroup) convertView.getTag();
				}
				this.registerGroupController(groupHolder, position);
				this.upDateHolderGroupView(groupHolder, oj);
				convertView.setTag(groupHolder);
				break;
			case 1:
				ViewholderChild childHodler;
				if (convertView.getTag() == null) {
					convertView = inflater
							.inflate(R.layout.master_trad_list, null);
					childHodler = new ViewholderChild();
					this.findChildView(convertView, childHodler);
					childHodler.rootView = convertView;
				} else {
					childHodler = (ViewholderChild) convertView.getTag();
				}
				this.registerChildController(childHodler, position);
				this.upDateholderChildView(childHodler, oj);
				convertView.setTag(childHodler);
				break;
			}
		}
		Log.i(logTag, "getView--END--position->" + position);
		return convertView;
	}

	public void findGroupView(View convertView, ViewHolderGroup holder) {
		holder.trad_time_record = (TextView) convertView
				.findViewById(R.id.trad_time_record);
	}

	public void findChildView(View root, ViewholderChild holder) {
		holder.trade_details_stock_item_content = (LinearLayout) root
				.findViewById(R.id.trade_details_stock_item_content);
		holder.name = (TextView) root
				.findViewById(R.id.name);
		holder.type_tv = (TextView) root.findViewById(R.id.type_tv);
		holder.transaction_price = (TextView) root
				.findViewById(R.id.transaction_price);
		holder.shipping_space = (TextView) root
				.findViewById(R.id.shipping_space);
		holder.time_tv = (TextView) root.findViewById(R.id.time_tv);
		holder.yingli_tv = (TextView) root.findViewById(R.id.yingli_tv);
		holder.shipping_change = (TextView) root
				.findViewById(R.id.shipping_change);
	}

	/**
	 * Puts the "trade_date" value into the R.string.stoak_time format string and shows the result
	 * as the header text.
	 */
	public void upDateHolderGroupView(ViewHolderGroup holder, JSONObject oj) {

		String tradeDate = StringHelper.parseJson(oj, "trade_date");
		String order_1 = String.format(
				context.getResources().getString(R.string.stoak_time),
				tradeDate);
		holder.trad_time_record.setText(order_1);

	}

	/**
	 * Fills a trade row: name, code.market, price, position-change text, trade label and colour,
	 * time and, for sells, the profit line. Each field is read again from the JSON, so nothing
	 * from the previous use of a recycled row is kept except what a branch below leaves untouched.
	 */
	public void upDateholderChildView(ViewholderChild holder, JSONObject oj) {
		holder.name.setText(StringHelper.parseJson(oj, "stock_name"));

		String market = StringHelper.parseJson(oj, "market");
		String bargain_price = StringHelper.parseJson(oj, "bargain_price");

		String stock_name = StringHelper.parseJson(oj, "stock_name");
		String stock_code = StringHelper.parseJson(oj, "stock_code");
		holder.name.setText(stock_name);

		holder.type_tv.setText(stock_code + "." + market);
		holder.transaction_price.setText(bargain_price);

		String tradeType = StringHelper.parseJson(oj, "trade_type");

		// trade_type 0 or 2 colours the label orange, 1 or 3 blue; any other value keeps whatever
		// colour the view already had.
		if ("0".equals(tradeType) || "2".equals(tradeType)) {
			holder.shipping_space.setTextColor(context
					.getResources().getColor(R.color.sure_orange));
		} else if ("1".equals(tradeType) || "3".equals(tradeType)) {
			holder.shipping_space.setTextColor(context
					.getResources().getColor(R.color.sure_blue));
		}

		String st_be_percent = StringHelper.parseJson(oj, "st_be_percent");
		String st_af_percent = StringHelper.parseJson(oj, "st_af_percent");
		// An empty percent is treated as "0" both for the text below and for the label choice
		// further down.
		st_be_percent = "".equals(st_be_percent) ? "0" : st_be_percent;
		st_af_percent = "".equals(st_af_percent) ? "0" : st_af_percent;
		String shipping = "";
		try {
			// Example: before "10" and after "20" give "10.0%→20.0%"; both "0" give the no-data
			// text, but "0.00" and "0.00" do not match "0" and give "0.0%→0.0%".
			if ("0".equals(st_af_percent) && "0".equals(st_be_percent)) {
				shipping = "暂无数据";
			} else {
				shipping = Float.parseFloat(st_be_percent) + "%→"
						+ Float.parseFloat(st_af_percent) + "%";
			}
		} catch (NumberFormatException e) {
			// A non-numeric percent leaves shipping as "", so the row shows blank text instead of
			// failing.
			e.printStackTrace();
		}
		holder.shipping_change.setText(shipping);

		// trade_type must be an integer string here; unlike the percent parsing above, a
		// NumberFormatException from this line is not caught.
		int type = Integer.parseInt(StringHelper.parseJson(oj, "trade_type"));
		int tradTypeIndex = type;
		// Example: trade_type 0 with st_be_percent "12.5" picks label 2, with "0" or "0.00" label
		// 0; trade_type 1 with st_af_percent "30" picks label 1, with zero label 3.
		if (type == 0) {
			tradTypeIndex = !st_be_percent.equals("0.00")
					&& !st_be_percent.equals("0") ? 2 : 0;
		} else if (type == 1) {
			tradTypeIndex = !st_af_percent.equals("0.00")
					&& !st_af_percent.equals("0") ? 1 : 3;
		}
		holder.shipping_space.setText(tradeTypes[tradTypeIndex]);
		String trade_time = StringHelper.parseJson(oj, "trade_time");
		holder.time_tv.setText(trade_time);


		// An empty sell_profit hides the profit line; otherwise it is hidden by default and shown
		// only for trade_type "1".
		String yingli = StringHelper.parseJson(oj, "sell_profit");
		if ("".equals(yingli)) {
			holder.yingli_tv.setVisibility(View.GONE);
		} else {

			double yingliD = StringHelper.parseDouble(yingli);
			double yingliDD = StringHelper.TwoXiaoShuDouble(yingliD);

			holder.yingli_tv.setVisibility(View.GONE);
			if ("0".equals(tradeType)) {
				holder.yingli_tv.setVisibility(View.GONE);
			} else if ("1".equals(tradeType)) {
				holder.yingli_tv.setVisibility(View.VISIBLE);
				// The colour test uses the unrounded value while the text shows the
				// StringHelper.TwoXiaoShuDouble result: above zero red, exactly zero black, below
				// zero green.
				if (yingliD > 0) {
					holder.yingli_tv.setText("盈利" + yingliDD + "%");
					holder.yingli_tv.setTextColor(context.getResources()
							.getColor(R.color.sure_red));
				} else if (yingliD == 0) {
					holder.yingli_tv.setText("盈利" + yingliDD + "%");
					holder.yingli_tv.setTextColor(context.getResources()
							.getColor(R.color.sure_black));
				} else {
					holder.yingli_tv.setText("盈利" + yingliDD + "%");
					holder.yingli_tv.setTextColor(context.getResources()
							.getColor(R.color.sure_green));
				}
			}
		}

	}

	/**
	 * One listener per view, cached in the view's tag under its own id, so a recycled header only
	 * has its position updated instead of getting a new listener object.
	 */
	public void registerGroupController(ViewHolderGroup holder, int position) {

		if (holder.trad_time_record != null) {
			if (holder.trad_time_record.getTag(holder.trad_time_record.getId()) != null) {
				MyClickListener myListener = (MyClickListener) holder.trad_time_record
						.getTag(holder.trad_time_record.getId());
				myListener.setPosition(position);
				holder.trad_time_record.setOnClickListener(myListener);
			} else {
				// Header taps are accepted but do nothing.
				MyClickListener myListener = new MyClickListener(position) {

					@Override
					public void onClick(View v) {
					}
				};
				holder.trad_time_record.setOnClickListener(myListener);
				holder.trad_time_record.setTag(holder.trad_time_record.getId(),
						myListener);
			}
		}

	}

	/**
	 * Same caching as the header: the listener stored under the row view's id is reused and
	 * pointed at the new position on each bind.
	 */
	public void registerChildController(ViewholderChild holder, int position) {

		if (holder.trade_details_stock_item_content != null) {
			if (holder.trade_details_stock_item_content
					.getTag(holder.trade_details_stock_item_content.getId()) != null) {
				MyClickListener myListener = (MyClickListener) holder.trade_details_stock_item_content
						.getTag(holder.trade_details_stock_item_content.getId());
				myListener.setPosition(position);
				holder.trade_details_stock_item_content
						.setOnClickListener(myListener);
			} else {
				MyClickListener myListener = new MyClickListener(position) {

					@Override
					public void onClick(View v) {
						// The stored position can outlive the data after clear, so a tap on a
						// stale row is ignored rather than reading past the list.
						if (getPosition() < items.size()) {
							JSONObject oj = items.get(getPosition());
							Bundle bundle;

							String stock_name = StringHelper.parseJson(oj,
									"stock_name");
							String market = StringHelper.parseJson(oj, "market");
							String stock_code = StringHelper.parseJson(oj,
									"stock_code");
							String stock_type = "9";

							// Any empty name, market or code stops the tap before an intent is
							// built.
							if (StringHelper.isEmpty(stock_code)
									|| StringHelper.isEmpty(market)
									|| StringHelper.isEmpty(stock_name)
									|| StringHelper.isEmpty(stock_type)) {
								return;
							}

							// Market "SH" maps to stock type "9" and "SZ" to "2"; any other market
							// keeps the default "9".
							if ("SH".equals(market)) {
								stock_type = "9";
							} else if ("SZ".equals(market)) {
								stock_type = "2";
							}

							bundle = new Bundle();
							bundle.putString("stockName", stock_name);
							bundle.putString("stockMarket", market);
							bundle.putString("stockCode", stock_code);
							bundle.putString("stockType", stock_type);
							Intent intent = new Intent();
							// The target screen is resolved by this action string, so it must
							// match an intent filter registered in the app manifest.
							intent.setAction("cn.com.norbenor.action.StockDetails");
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					}
				};
				holder.trade_details_stock_item_content
						.setOnClickListener(myListener);
				holder.trade_details_stock_item_content.
						setTag(holder.trade_details_stock_item_content.getId(),
						myListener);
			}
		}
	}

	/**
	 * Base listener holding a mutable row position; the anonymous subclasses above override
	 * onClick and read getPosition at tap time, so a reused listener always acts on the latest
	 * bound row.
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

	/**
	 * Holds the looked-up header views so recycled rows skip findViewById; rootView is the
	 * inflated row itself.
	 */
	public class ViewHolderGroup {
		public TextView trad_time_record;
		public LinearLayout ll_top;
		public View rootView;
	}

	public class ViewholderChild {
		public LinearLayout trade_details_stock_item_content;
		public TextView name;
		public TextView type_tv;
		public TextView transaction_price;
		public TextView shipping_space;
		public TextView shipping_change;
		public TextView time_tv;
		public TextView yingli_tv;

		public View rootView;
	}

}
