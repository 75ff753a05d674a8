/*
 * Lists stock entries held as JSONObjects in a ListView, with each row showing the market joined
 * to the stock code and the stock name. Tapping a row starts WriteTiWenActivity with that row's
 * stock fields plus the tiwen type and answer user id given at construction, then finishes the
 * current activity. Rows are recycled through a ViewHolder kept in the view's tag. Each row caches
 * its click listener in a keyed tag on the clickable layout, so reuse only updates the listener's
 * position.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.WriteTiWenActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class TiWenStockAdapter extends BaseAdapter {
	private String logTag = this.getClass().getSimpleName() + "-lxp";


	/**
	 * Neither addItem nor clear notifies the list view; callers must do that themselves.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();

	String tiwenType = "";
	
	String answerUserId = "";

	Activity activity;

	private LayoutInflater inflater;

	protected UserInfo userInfo;

	public TiWenStockAdapter(Activity context, String tiwenType, String answer_user_id) {
		super();
		this.activity = context;
		this.tiwenType = tiwenType;
		this.answerUserId = answer_user_id;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfo = UserInfo.getUserInstance();
	}

	public void addItem(JSONObject json_stock) {
		items.add(json_stock);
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

		// The id is only the position, so it changes when items shift.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final JSONObject item = items.get(position);
		ViewHolder holder;

		// A row is inflated only when there is no view to recycle.
		if (view == null) {
			view = inflater.inflate(R.layout.mine_stock, null);
			holder = new ViewHolder();
			holder.rootView = view;
			finView(view, holder);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Text and click target are reset on every call because a recycled view still shows its
		// earlier row.
		upDateHolderView(holder, item);
		registerController(holder, position);
		return view;
	}

	public void finView(View view, ViewHolder holder) {
		holder.stock_code = (TextView) view.findViewById(R.id.stock_code);
		holder.stock_name = (TextView) view.findViewById(R.id.stock_name);
		holder.search_result = (RelativeLayout) view.findViewById(R.id.search_result);
	}

	public void upDateHolderView(ViewHolder holder, JSONObject item) {
		String stock_code = StringHelper.parseJson(item, "stock_code");
		String stock_name = StringHelper.parseJson(item, "stock_name");
		String market = StringHelper.parseJson(item, "market");
		// Market and code are joined with no separator, e.g. market "sh" and code "600000" show as
		// "sh600000".
		holder.stock_code.setText(market + stock_code);
		holder.stock_name.setText(stock_name);
	}

	public void registerController(ViewHolder holder, int position) {
		if (holder.search_result != null) {
			// The tag key is the layout's own resource id, the kind of key setTag(int, Object)
			// expects.
			if (holder.search_result.getTag(holder.search_result.getId()) != null) {
				MyClickListener listener = (MyClickListener) holder.search_result.getTag(holder.search_result.getId());
				// On a recycled row the cached listener is kept and only pointed at the new
				// position.
				listener.setPosition(position);
				holder.search_result.setOnClickListener(listener);
			} else {
				MyClickListener listener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						// Reads the item at click time through the stored position, so it matches
						// the row's latest binding.
						JSONObject item = items.get(getPosition());
						String stock_code = StringHelper.parseJson(item, "stock_code");
						String market = StringHelper.parseJson(item, "market");
						String stock_name = StringHelper.parseJson(item, "stock_name");

						Intent intent = new Intent(activity, WriteTiWenActivity.class);
						intent.putExtra("stock_code", stock_code);
						intent.putExtra("market", market);
						intent.putExtra("stock_name", stock_name);
						intent.putExtra("tiwen_type", tiwenType);
						// The type extra is always "0" from this adapter.
						intent.putExtra("type", "0");
						intent.putExtra("answer_user_id", answerUserId);
						activity.startActivity(intent);
						// Closes this screen once the new one has been started.
						activity.finish();

					}
				};
				holder.search_result.setOnClickListener(listener);
				holder.search_result.setTag(holder.search_result.getId(), listener);
			}
		}
	}

	/**
	 * Holds a position for subclasses to read; its own onClick does nothing.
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
			this.position = pos;
		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * The fields are filled by finView when the row is first inflated.
	 */
	public class ViewHolder {
		public View rootView;// 根节点
		public RelativeLayout search_result;
		public TextView stock_code;
		public TextView stock_name;
	}
}
