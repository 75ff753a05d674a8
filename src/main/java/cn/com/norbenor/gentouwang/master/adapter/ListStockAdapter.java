/*
 * Backs a list of stock search results, each a JSONObject, and lets the user pick one. Each row
 * shows market plus stock code and the stock name. Tapping a row hands that stock back to the
 * search activity as its result and closes it. Callers fill the list with addItem and clear.
 * getView reuses row views through a ViewHolder kept in the view's tag. It refills the texts on
 * every call and re-points a click listener, kept on the row, at the current position.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.WriteOptionSearchStockActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListStockAdapter extends BaseAdapter {
	 private String logTag = getClass().getSimpleName() + "-dev";

	private LayoutInflater inflater;
	/**
	 * Rows in display order; getItem, getView and the click handler index it directly, so a
	 * position outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	protected UserInfo userInfo;
	WriteOptionSearchStockActivity activity;
	public ListStockAdapter(WriteOptionSearchStockActivity act) {

		this.activity = act;
		inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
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
	public Object getItem(int which) {
		return items.get(which);
	}

	@Override
	public long getItemId(int which) {
		// The id is the position itself, so ids change whenever items are cleared or inserted
		// before a row.
		return which;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {

		Log.i(logTag,"---in getView-->");
		Log.i(logTag,"position:"+position+"\nconvertView:"+convertView);
		JSONObject stock = items.get(position);
		ViewHolder viewHolder;
		
		// A new row inflates mine_stock without a parent, looks up its children once and stores
		// the holder in the tag; a recycled row takes the holder back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mine_stock, null);
			viewHolder = new ViewHolder();
			viewHolder.rootView = convertView;
			finView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for new and recycled rows alike, so a reused view never keeps the previous
		// stock's texts.
		upDateHolderView(viewHolder, stock);
		registerController(viewHolder, position);
		return convertView;
	}

	public class ViewHolder {
		public View rootView;
		public TextView stock_code;
		public TextView stock_name;
		public RelativeLayout search_result;
	}

	/**
	 * Caches the three child views of one row; search_result stays null if the layout has no such
	 * id, and registerController checks for that.
	 */
	public void finView(View view, ViewHolder holder) {
		holder.stock_code = (TextView) view.findViewById(R.id.stock_code);
		holder.stock_name = (TextView) view.findViewById(R.id.stock_name);
		holder.search_result = (RelativeLayout) view.findViewById(R.id.search_result);
	}

	public void upDateHolderView(ViewHolder holder, JSONObject stock) {

		String stock_code=StringHelper.parseJson(stock, "stock_code");
		String stock_name=StringHelper.parseJson(stock, "stock_name");
		String market = StringHelper.parseJson(stock, "market");
		// Market is shown directly before the code, e.g. market "SH" and code "600000" give
		// "SH600000".
		holder.stock_code.setText(market+stock_code);
		holder.stock_name.setText(stock_name);

	}

	/**
	 * The listener is stored as a keyed tag under the view's own id, so each row view gets one
	 * listener object; on reuse only its position is updated rather than a new listener being
	 * made.
	 */
	public void registerController(ViewHolder holder, int position) {

		if (null != holder.search_result) {
			if (null != holder.search_result.getTag(holder.search_result.getId())) {
				MyClickListener mc = (MyClickListener) holder.search_result.getTag(holder.search_result.getId());
				mc.setPosition(position);
				holder.search_result.setOnClickListener(mc);
			} else {
				MyClickListener mc = new MyClickListener(position) {

					@Override
					public void onClick(View v) {
						// Reads the item at the position set at the last bind, so the click
						// matches the stock now shown in that row.
						JSONObject stock = items.get(getPosition());
						String stock_code=StringHelper.parseJson(stock, "stock_code");
						String market = StringHelper.parseJson(stock, "market");
						String stock_name=StringHelper.parseJson(stock, "stock_name");
						Intent intent = new Intent();
						intent.putExtra("stock_code", stock_code);
						intent.putExtra("market", market);
						intent.putExtra("stock_name", stock_name);
						// Returns result code 10 with stock_code, market and stock_name extras,
						// then finishes so the calling screen receives them.
						activity.setResult(10, intent);
						activity.finish();
					}

				};
				holder.search_result.setOnClickListener(mc);
				holder.search_result.setTag(holder.search_result.getId(), mc);
			}
		}
	}

	/**
	 * Click listener carrying a mutable row position; its own onClick does nothing, and the
	 * subclasses made in registerController supply the action.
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
		public void onClick(View arg0) {

		}

	}

}
