/*
 * Backs a list of stop-loss and trade reminders, where each item is a JSON object whose "message"
 * field holds a nested JSON string with the real fields. getItemViewType picks one of two row
 * layouts from sub_type and flags, and it also leaves the shared json field pointing at that
 * parsed message, which getView then reads. getView inflates or recycles a row, fills its labels,
 * colors and HTML stop-line text, and attaches a ClickAction carrying the row position.
 * ClickAction re-reads the item at that position and starts the activity the tapped view leads to:
 * positions, selling, stock details, stop-loss setup, or today/history order and trade screens.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.utils.StringFormatters;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindAdapter extends BaseAdapter {

	/**
	 * Backing items in display order; positions passed to getItem, getItemViewType and ClickAction
	 * index into this list.
	 */
	protected List<JSONObject> list = new ArrayList<JSONObject>();
	/**
	 * Last computed row type, kept as shared state; it always holds TYPE0 or TYPE1.
	 */
	protected int type = 1;
	protected int TYPE0 = 0;
	protected int TYPE1 = 1;
	/**
	 * Scratch holder for the current item's parsed message; getItemViewType and
	 * ClickAction.onClick both overwrite it, so it only holds valid data right after one of them
	 * runs.
	 */
	protected JSONObject json;
	protected String str;
	protected Activity activity;
	protected LayoutInflater inflater;
	/**
	 * Holder of the row most recently bound by getView.
	 */
	protected ViewHolder holder;
	
	/**
	 * Resolved once from resources in the constructor, so binding rows needs no resource lookups.
	 */
	protected int red;
	protected int gray;
	protected int grayLight;
	protected int black;
	protected int green;
	protected int blue;

	public RemindAdapter(Activity act) {
		this.activity = act;
		this.inflater = LayoutInflater.from(activity);
		Resources resources = act.getResources();
		red = resources.getColor(R.color.sure_red);
		gray = resources.getColor(R.color.sure_gray);
		grayLight = resources.getColor(R.color.sure_more_gray);
		black = resources.getColor(R.color.black_middle);
		green = resources.getColor(R.color.sure_green);
		blue = resources.getColor(R.color.sure_blue);
	}

	/**
	 * Prepends: the current items are appended to preList, which then becomes the list. For
	 * example, list [C] with preList [A, B] becomes [A, B, C]. preList itself is changed and kept,
	 * so the caller should not reuse it afterwards.
	 */
	public void preparedList(List<JSONObject> preList) {
		preList.addAll(list);
		list = preList;
	}

	public void addItem(JSONObject item) {
		list.add(item);
	}

	public void addAll(ArrayList<JSONObject> values) {
		list.addAll(values);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts are used, so ListView only hands getView a convertView that was built for
		// the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's "message" value is itself a JSON string. If it fails to parse, json stays the
		// outer item and the fields below are read from it.
		json = list.get(position);
		str = StringHelper.parseJson(json, "message");
		try {
			json = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int sub_type = StringHelper.parseJsonToInt(json, "sub_type");
		String is_bargain_stoploss = StringHelper.parseJson(json,
				"is_bargain_stoploss");
		String is_set_stoploss = StringHelper.parseJson(json,
				"is_set_stoploss");
		String is_qingchang = StringHelper.parseJson(json,
				"is_qingchang");
		// Rule: sub_type 5 or 6 always uses TYPE0. Sub_type 3 or 4 uses TYPE1 only when the trade
		// hit the stop line or the position was cleared, otherwise TYPE0. Every other sub_type,
		// including 1 and 2, uses TYPE1. For example, sub_type 4 with is_qingchang "1" gives
		// TYPE1.
		if (sub_type == 5 || sub_type == 6) {
			type = TYPE0;
		} else if (sub_type == 3 || sub_type == 4) {
			if (("1".equals(is_bargain_stoploss))
					|| ("1".equals(is_qingchang))) {
				type = TYPE1;
			}else {
				type = TYPE0;
			}
		} else {
			type = TYPE1;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int colorStop = gray;
		String percentHtml = "";
		// also points json at this position's message
		type = getItemViewType(position);
		// These flags are read again from json after getItemViewType has set it to this item's
		// message.
		int sub_type = StringHelper.parseJsonToInt(json, "sub_type");
		String is_bargain_stoploss = StringHelper.parseJson(json,
				"is_bargain_stoploss");
		String is_set_stoploss = StringHelper.parseJson(json,
				"is_set_stoploss");
		String is_qingchang = StringHelper.parseJson(json,
				"is_qingchang");

		// Only the TYPE0 layout has the two buttons. For a TYPE1 row they stay null, which the
		// check near the end relies on.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == TYPE0) {
				convertView = inflater.inflate(
						R.layout.layout_zhi_sun_remind_one, null);
				holder.bt_position = (Button) convertView
						.findViewById(R.id.bt_position);
				holder.bt_sale = (Button) convertView
						.findViewById(R.id.bt_sale);
			} else if (type == TYPE1) {
				convertView = inflater.inflate(
						R.layout.layout_zhi_sun_remind_two, null);
			}
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.llt_stock_data = (LinearLayout) convertView
					.findViewById(R.id.llt_stock_data);
			holder.tv_stock_code_two = (TextView) convertView
					.findViewById(R.id.tv_stock_code_two);
			holder.tv_stock_name_two = (TextView) convertView
					.findViewById(R.id.tv_stock_name_two);
			holder.tv_tag_zhisun = (TextView) convertView
					.findViewById(R.id.tv_tag_zhisun);
			holder.tv_zhisun = (TextView) convertView
					.findViewById(R.id.tv_zhisun);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			holder.tv_left_key = (TextView) convertView
					.findViewById(R.id.tv_left_key);
			holder.tv_left_value = (TextView) convertView
					.findViewById(R.id.tv_left_value);
			holder.tv_middle_key = (TextView) convertView
					.findViewById(R.id.tv_middle_key);
			holder.tv_middle_value = (TextView) convertView
					.findViewById(R.id.tv_middle_value);
			holder.tv_right_key = (TextView) convertView
					.findViewById(R.id.tv_right_key);
			holder.tv_right_value = (TextView) convertView
					.findViewById(R.id.tv_right_value);
			holder.iv_warn = (ImageView) convertView
					.findViewById(R.id.iv_warn);
			holder.tv_warn = (TextView) convertView
					.findViewById(R.id.tv_warn);
			// The holder is stored on the view, so a recycled row skips every findViewById above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String create_time = StringHelper.parseJson(json, "create_time");
		String sub_type_name = StringHelper.parseJson(json, "sub_type_name");
		String stock_code = StringHelper.parseJson(json, "stock_code");
		String market = StringHelper.parseJson(json, "market");
		double stop_percent = StringHelper.parseJsonToDouble(json,
				"stop_percent");
		double profit = StringHelper.parseJsonToDouble(json, "profit");
		String entrust_price = StringHelper
				.parseJson(json, "entrust_price");
		String entrust_qty = StringHelper.parseJson(json, "entrust_qty");
		String bargain_price = StringHelper.parseJson(json, "bargain_price");
		String bargain_qty = StringHelper.parseJson(json, "bargain_qty");

		double uppercent = StringHelper
				.parseJsonToDouble(json, "uppercent");
		double stop_distance = StringHelper.parseJsonToDouble(json,
				"stop_distance");
		double fivemin = StringHelper.parseJsonToDouble(json,
				"fivemin_change");

		// getColor returns a hex string used inside HTML font tags, while setTextColor below
		// applies resolved int colors.
		String stopColor = getColor(stop_percent);

		holder.iv_warn.setVisibility(View.GONE);
		holder.tv_warn.setVisibility(View.GONE);

		// A new listener is set on every bind so that a recycled row reports its current position,
		// not the one it was first built for.
		holder.llt_stock_data
				.setOnClickListener(new ClickAction(position));

		// Restores normal colors first, because a recycled row may still carry the grayed-out look
		// of a cleared position.
		resetView(holder, false);
		// Sub_types 1 and 2 fill the three key/value columns from entrust (order) price and
		// quantity. With is_bargain_stoploss "0" they show profit, price and quantity. With "1"
		// they show price and quantity and hide the right column.
		if (sub_type == 1 || sub_type == 2) {
			if (sub_type == 1) {
				colorStop = red;
			} else {
				if ("1".equals(is_bargain_stoploss)) {
					percentHtml = "<font color=\"#666666\">触及止损线&nbsp&nbsp&nbsp</font>" + "<font color="
							+ stopColor + ">" + stop_percent + "%</font>";
				}
				colorStop = blue;
			}

			holder.tv_type.setTextColor(colorStop);

			if ("0".equals(is_bargain_stoploss)) {
				holder.tv_left_key.setText("盈亏率");
				setTextColor(holder.tv_left_value, profit);
				holder.tv_left_value.setText(profit + "%");

				holder.tv_middle_key.setText("委托价格");
				holder.tv_middle_value.setText(entrust_price);

				holder.tv_right_key.setVisibility(View.VISIBLE);
				holder.tv_right_value.setVisibility(View.VISIBLE);
				holder.tv_right_key.setText("委托数量");
				holder.tv_right_value.setText(entrust_qty);
				
			} else if ("1".equals(is_bargain_stoploss)) {
				holder.tv_left_key.setText("委托价格");
				holder.tv_left_value.setTextColor(black);
				holder.tv_left_value.setText(entrust_price);

				holder.tv_middle_key.setText("委托数量");
				holder.tv_middle_value.setText(entrust_qty);
				
				// A null percentHtml makes the isNotEmpty check further down hide tv_zhisun for
				// this case.
				percentHtml = null;
				holder.tv_right_key.setVisibility(View.GONE);
				holder.tv_right_value.setVisibility(View.GONE);
			}
		}

		// Sub_types 3 and 4 show bargain (fill) price and quantity. When the stop line was hit,
		// profit is shown as well.
		if (sub_type == 3 || sub_type == 4) {
			// 成交单对浮动盈亏有影响时显示提示，否则隐藏
			if ((!("2".equals(is_set_stoploss)))
					&& ("0".equals(is_bargain_stoploss))) {
				holder.iv_warn.setVisibility(View.VISIBLE);
				holder.tv_warn.setVisibility(View.VISIBLE);
				if ("0".equals(is_qingchang)) {
					holder.tv_warn.setText("成交单对浮动盈亏造成影响，请重新设置止损线!");
				} else if ("1".equals(is_qingchang)) {
					holder.tv_warn.setText("该股票已清仓，止损设置被清除");
				}
			} else {
				holder.iv_warn.setVisibility(View.GONE);
				holder.tv_warn.setVisibility(View.GONE);
			}

			// A cleared position grays the whole row. The stop-loss tag block further down runs
			// later, so it can still set the tag background back to the normal drawable when
			// is_set_stoploss is "1".
			if ("1".equals(is_qingchang)) {
				resetView(holder, true);
			}

			if (sub_type == 3) {
				colorStop = red;
				holder.tv_type.setTextColor(colorStop);
			} else {
				if ("1".equals(is_bargain_stoploss)) {
					percentHtml = "<font color=\"#999999\">触及止损线&nbsp&nbsp&nbsp</font>" + "<font color=\"#999999\">"
							+ stop_percent + "%</font>";
				}
			}

			if ("1".equals(is_bargain_stoploss)) {
				holder.tv_left_key.setText("盈亏率");
				setTextColor(holder.tv_left_value, profit);
				holder.tv_left_value.setText(profit + "%");

				holder.tv_middle_key.setText("成交价格");
				holder.tv_middle_value.setText(bargain_price);

				holder.tv_right_key.setVisibility(View.VISIBLE);
				holder.tv_right_value.setVisibility(View.VISIBLE);
				holder.tv_right_key.setText("成交数量");
				holder.tv_right_value.setText(bargain_qty);
			} else {
				holder.tv_left_key.setText("成交价格");
				holder.tv_left_value.setTextColor(black);
				holder.tv_left_value.setText(bargain_price);

				holder.tv_middle_key.setText("成交数量");
				holder.tv_middle_value.setText(bargain_qty);
				
				holder.tv_right_key.setVisibility(View.GONE);
				holder.tv_right_value.setVisibility(View.GONE);
			}
		}

		// 5离止损线 6五分钟突发振幅
		if (sub_type == 5 || sub_type == 6) {
			colorStop = red;
			if (sub_type == 5) {
				// The distance is always shown as zero or negative. For example, 3.2 becomes -3.2,
				// so getColor returns the negative-value color. A value that is already negative
				// is left unchanged.
				if (stop_distance > 0) {
					stop_distance = -stop_distance;
				}
				percentHtml = "<font color=\"#282828\">离止损线&nbsp&nbsp&nbsp</font>" + "<font color="
						+ getColor(stop_distance) + ">" + stop_distance + "%</font>";
			} else {
				percentHtml = "<font color=\"#282828\">五分钟突发振幅&nbsp&nbsp&nbsp</font>" + "<font color="
						+ getColor(fivemin) + ">" + fivemin + "%</font>";
			}

			// Sub_types 5 and 6 always show all three columns: price change, stop line and profit,
			// each colored by its sign.
			holder.tv_left_key.setText("涨跌幅");
			setTextColor(holder.tv_left_value, uppercent);
			holder.tv_left_value.setText(uppercent + "%");

			holder.tv_middle_key.setText("止损线");
			setTextColor(holder.tv_middle_value, stop_percent);
			holder.tv_middle_value.setText(stop_percent + "%");

			holder.tv_right_key.setVisibility(View.VISIBLE);
			holder.tv_right_value.setVisibility(View.VISIBLE);
			holder.tv_right_key.setText("盈亏率");
			setTextColor(holder.tv_right_value, profit);
			holder.tv_right_value.setText(profit + "%");

			holder.tv_type.setTextColor(colorStop);
		}
		
		// 处理止损线标签状态
		if ("2".equals(is_set_stoploss)) {
			holder.tv_tag_zhisun.setVisibility(View.GONE);
			holder.tv_zhisun.setVisibility(View.GONE);
		} else {
			holder.tv_tag_zhisun.setVisibility(View.VISIBLE);
			if ("0".equals(is_set_stoploss)) {
				holder.tv_tag_zhisun.setBackgroundResource(R.drawable.zhi_gray);
			} else if ("1".equals(is_set_stoploss)) {
				holder.tv_tag_zhisun.setBackgroundResource(R.drawable.zhi);
			}
			if (StringHelper.isNotEmpty(percentHtml)) {
				holder.tv_zhisun.setVisibility(View.VISIBLE);
				holder.tv_zhisun.setText(Html.fromHtml(percentHtml));
			}else {
				holder.tv_zhisun.setVisibility(View.GONE);
			}
		}
		

		String timeString = null;
		// friendly_time is only called for a non-empty value. A null or empty create_time is
		// passed straight to the TextView.
		if (StringHelper.isNotEmpty(create_time)) {
			timeString = StringFormatters.friendly_time(create_time);
		}else {
			timeString = create_time;
		}
		holder.tv_time.setText(timeString);
		holder.tv_stock_name_two.setText(StringHelper.parseJson(json, "stock_name"));
		// Builds code and market in parentheses. For example, stock_code "600000" and market "SH"
		// give "(600000.SH)".
		holder.tv_stock_code_two.setText("(" + stock_code + "." + market + ")");
		holder.tv_type.setText(sub_type_name);

		// The null check skips TYPE1 rows, whose layout has no buttons. Sub_types 5 and 6 get the
		// position and sell buttons. The other TYPE0 rows, which can only be 3 or 4, get the
		// details and set-stop-loss buttons in gray.
		if (type == TYPE0 && (holder.bt_position != null)) {
			if (5 == sub_type || 6 == sub_type) {
				holder.bt_position.setText("查看持仓");
				holder.bt_sale.setText("立即卖出");
				holder.bt_sale.setTextColor(blue);
				holder.bt_position.setOnClickListener(new ClickAction(position));
				holder.bt_sale.setOnClickListener(new ClickAction(position));
			} else {
				holder.bt_position.setText("查看详情");
				holder.bt_position.setTextColor(gray);
				holder.bt_sale.setText("设置止损");
				holder.bt_sale.setTextColor(gray);
				holder.bt_position.setOnClickListener(new ClickAction(position));
				holder.bt_sale.setOnClickListener(new ClickAction(position));
			}

		}

		return convertView;
	}

	/**
	 * grayed=true dims every text and grays the tag, and is used for cleared positions.
	 * grayed=false puts back the default gray-key/black-value scheme. Neither branch touches
	 * tv_warn or tv_time.
	 */
	protected void resetView(ViewHolder holder, boolean grayed) {
		if (grayed) {
			holder.tv_stock_name_two.setTextColor(grayLight);
			holder.tv_stock_code_two.setTextColor(grayLight);
			holder.tv_tag_zhisun.setBackgroundResource(R.drawable.zhi_gray);
			holder.tv_type.setTextColor(grayLight);
			holder.tv_zhisun.setTextColor(grayLight);
			holder.tv_left_key.setTextColor(grayLight);
			holder.tv_left_value.setTextColor(grayLight);
			holder.tv_middle_key.setTextColor(grayLight);
			holder.tv_middle_value.setTextColor(grayLight);
			holder.tv_right_key.setTextColor(grayLight);
			holder.tv_right_value.setTextColor(grayLight);
		} else {
			// 颜色进行重置
			holder.tv_stock_name_two.setTextColor(black);
			holder.tv_stock_code_two.setTextColor(gray);
			holder.tv_tag_zhisun.setBackgroundResource(R.drawable.zhi);
			holder.tv_left_key.setTextColor(gray);
			holder.tv_left_value.setTextColor(black);
			holder.tv_middle_key.setTextColor(gray);
			holder.tv_middle_value.setTextColor(black);
			holder.tv_right_key.setTextColor(gray);
			holder.tv_right_value.setTextColor(black);
		}
	}

	// 前往今日委托
	protected void TodayEntrust() {
		// Opens the shared order/trade screen by action string. The ViewPagerFragmentPos extra
		// picks its tab: 0 for orders here, 1 in TodayTrade.
		Intent intent = new Intent(
				"android.intent.action.activitys.TodayEntrustOrTradeActivity");
		Bundle bundle = new Bundle();
		bundle.putInt("ViewPagerFragmentPos", 0);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	// 前往今日成交
	protected void TodayTrade() {
		Intent intent = new Intent(
				"android.intent.action.activitys.TodayEntrustOrTradeActivity");
		Bundle bundle = new Bundle();
		bundle.putInt("ViewPagerFragmentPos", 1);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	// 前往历史委托
	protected void HistortradeyEntrust() {
		// Opens the history screen by action string, with tab 0 for orders. HistortradeyTrade
		// opens the same screen with tab 2.
		Intent intent = new Intent(
				"android.intent.action.activitys.HistoryEntrustOrTradeActivity");
		Bundle bundle = new Bundle();
		bundle.putInt("ViewPagerFragmentPos", 0);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	// 前往历史成交
	protected void HistortradeyTrade() {
		Intent intent = new Intent(
				"android.intent.action.activitys.HistoryEntrustOrTradeActivity");
		Bundle bundle = new Bundle();
		bundle.putInt("ViewPagerFragmentPos", 2);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Click handler for a row's data area and its buttons. It fixes the list position at bind time
	 * and does its routing from v.getId().
	 */
	public class ClickAction implements View.OnClickListener {
		protected int position;

		public ClickAction(int positon) {
			this.position = positon;
		}

		public void onClick(View v) {
			Bundle bundle;
			String stockMarket;
			String stockName;
			String stockType;

			// Overwrites the adapter's shared json field. This is harmless for getView, because
			// getView re-derives json through getItemViewType before it reads it.
			json = list.get(position);
			json = StringHelper.getJson(json, "message");

			int viewId = v.getId();
			String stock_code = StringHelper
					.parseJson(json, "stock_code");
			int sub_type = StringHelper.parseJsonToInt(json, "sub_type");
			String create_time = StringHelper.parseJson(json, "create_time");

			// The position button opens tab 3 of the trade screen for the stock when sub_type is 5
			// or 6. Otherwise it opens stock details.
			if (viewId == R.id.bt_position) {
				if (5 == sub_type || 6 == sub_type) {// 查看持仓
					Intent intent = new Intent("cn.com.norbenor.action.trade");
					Bundle bundle_sub_type = new Bundle();
					bundle_sub_type.putInt("ViewPagerFragmentPos", 3);
					bundle_sub_type.putString("stockCode", stock_code);
					intent.putExtras(bundle_sub_type);
					activity.startActivity(intent);
				} else {// 查看详情
					stockMarket = StringHelper.parseJson(json, "market");
					stockName = StringHelper.parseJson(json, "stock_name");
					// stockType is "2" for SZ and "9" for SH or any other market, so it is never
					// empty. In practice the check below only requires name, market and code, and
					// nothing starts if one of them is missing.
					stockType = "9";
					if ("SH".equals(stockMarket)) {
						stockType = "9";
					} else if ("SZ".equals(stockMarket)) {
						stockType = "2";
					}
					if ((!StringHelper.isEmpty(stockName))
							&& (!StringHelper.isEmpty(stockMarket))
							&& (!StringHelper.isEmpty(stock_code))
							&& (!StringHelper.isEmpty(stockType))) {
						bundle = new Bundle();
						bundle.putString("stockName", stockName);
						bundle.putString("stockMarket", stockMarket);
						bundle.putString("stockCode", stock_code);
						bundle.putString("stockType", stockType);
						Intent intent = new Intent();
						intent.setAction("cn.com.norbenor.action.StockDetails");
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}
				}
			} else if (viewId == R.id.bt_sale) {
				// The sell button opens tab 1 of the trade screen for sub_type 5 or 6. Otherwise
				// it opens stop-loss setup for the item's hold_no.
				if (5 == sub_type || 6 == sub_type) {// 立即卖出
					Intent intent = new Intent("cn.com.norbenor.action.trade");
					Bundle bundle_sub_type = new Bundle();
					bundle_sub_type.putInt("ViewPagerFragmentPos", 1);
					bundle_sub_type.putString("stockCode", stock_code);
					intent.putExtras(bundle_sub_type);
					activity.startActivity(intent);
				} else {// 设置止损
					String hold_no = StringHelper.parseJson(json, "hold_no");
					Intent intent = new Intent(
							"cn.com.norbenor.action.trade.SettingZhiSun");
					intent.putExtra("hold_no", hold_no);
					activity.startActivity(intent);
				}
			} else if (viewId == R.id.llt_stock_data) {
				// A tap on the data area leads to trades for sub_type 3 or 4 and to orders for any
				// other sub_type. isToday on create_time chooses the today screen or the history
				// screen.
				if (3 == sub_type || 4 == sub_type) {// 确认成交
					if (StringFormatters.isToday(create_time)) {
						TodayTrade();// 前往今日成交
					} else {
						HistortradeyTrade();// 前往历史成交
					}

				} else {// 确认委托
					if (StringFormatters.isToday(create_time)) {
						TodayEntrust();// 前往今日委托
					} else {
						HistortradeyEntrust();// 前往历史委托
					}
				}
			}

		}
	}

	// 设置颜色
	protected void setTextColor(TextView view, double value) {
		// Sign-based coloring: positive is red, negative is green, and exactly zero (also what the
		// parse helpers return for a value that is absent) is gray.
		if (value > 0) {
			view.setTextColor(red);
		} else if (value < 0) {
			view.setTextColor(green);
		} else {
			view.setTextColor(gray);
		}
	}

	// 获取颜色
	protected String getColor(double value) {
		// The string counterpart of setTextColor, returning hex colors for the HTML built in
		// getView. The sign rules are the same.
		if (value > 0) {
			return "#dd3434";
		} else if (value < 0) {
			return "#13aa41";
		} else {
			return "#666666";
		}
	}

	/**
	 * Cached child views of one row. The buttons are only filled for TYPE0 layouts, and the other
	 * fields are looked up in both layouts.
	 */
	public static class ViewHolder {
		protected TextView tv_time;
		protected LinearLayout llt_stock_data;
		protected TextView tv_stock_code_two;
		protected TextView tv_stock_name_two;
		protected TextView tv_tag_zhisun;
		protected TextView tv_zhisun;
		protected TextView tv_type;

		protected TextView tv_left_key;
		protected TextView tv_left_value;
		protected TextView tv_middle_key;
		protected TextView tv_middle_value;
		protected TextView tv_right_key;
		protected TextView tv_right_value;

		protected Button bt_position;
		protected Button bt_sale;

		protected ImageView iv_warn;
		protected TextView tv_warn;

		protected ViewHolder() {
		}
	}
}
