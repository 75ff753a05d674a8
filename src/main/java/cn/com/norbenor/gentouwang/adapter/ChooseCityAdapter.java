/*
 * Shows a list of city records as rows, each row's text taken from the record's cityname, and
 * hands the tapped city back to the calling screen. Records are appended with addItem and dropped
 * with clear. getView inflates or recycles a row, fills its ViewHolder, then attaches a click
 * listener. That listener is stored in the row layout's tag under the layout's own id, so a
 * recycled row keeps one listener and only its position changes. On a tap, the record at that
 * position supplies province and city names and ids as Intent extras, which are set as result code
 * 10 before the host activity finishes.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseCityAdapter extends BaseAdapter {
	private String logTag = getClass().getSimpleName() + "-lxp";
	Activity activity;
	private LayoutInflater inflater;

	/**
	 * Rows stay in the order they were added. Positions in getView and in the listener index
	 * straight into this list, so each position must be below its size.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();

	protected UserInfo userInfo;

	/**
	 * The activity is kept because a row tap sets its result and finishes it, not only to get the
	 * inflater.
	 */
	public ChooseCityAdapter(Activity ctx) {
		super();
		activity = ctx;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfo = UserInfo.getUserInstance();
	}

	public void addItem(JSONObject js) {
		items.add(js);
	}

	public void clear() {
		items.clear();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null convertView means a fresh row: inflate it, build a holder and store the holder as the
	 * view's tag. Otherwise the earlier holder is read back from the tag. Text and listener are
	 * refreshed on every call, because a recycled view still shows its previous record.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(logTag, "---in getView-->");
		Log.i(logTag, "position:" + position + "\nconvertView:" + convertView);
		JSONObject oj = items.get(position);
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.layout_city_item, null);
			holder = new ViewHolder();
			holder.rootView = convertView;
			findView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		upDateHolderView(holder, oj);
		registerController(holder, position);
		return convertView;
	}

	public class ViewHolder {
		public View rootView;
		public TextView tv_address;// 城市名字
		public RelativeLayout choose_address_item_rl;
	}

	public void findView(View rootView, ViewHolder holder) {
		holder.tv_address = (TextView) rootView.findViewById(R.id.tv_address);
		holder.choose_address_item_rl = (RelativeLayout) rootView
				.findViewById(R.id.choose_address_item_rl);
	}

	public void upDateHolderView(ViewHolder holder, JSONObject oj) {
		String adress = StringHelper.parseJson(oj, "cityname");
		holder.tv_address.setText(adress);
	}

	public void registerController(ViewHolder viewHolder, int position) {
		if (viewHolder.choose_address_item_rl != null) {
			// The tag under the layout's id is null only the first time this row view is bound.
			if (viewHolder.choose_address_item_rl.getTag(viewHolder.choose_address_item_rl
					.getId()) == null) {
				MyClickListener listener = new MyClickListener(position) {

					@Override
					public void onClick(View v) {
						// The position is read at tap time, so after recycling a tap follows the
						// record now shown, not the one bound first.
						JSONObject oj = items.get(getPosition());
						String cityname = StringHelper.parseJson(oj, "cityname");
						String cityid = StringHelper.parseJson(oj, "cityid");
						String provincialname = StringHelper.parseJson(oj,
								"provincialname");
						String provincialid = StringHelper.parseJson(oj,
								"provincialid");

						Intent intent = new Intent();
						intent.putExtra("provincialname", provincialname);
						intent.putExtra("provincialid", provincialid);
						intent.putExtra("cityname", cityname);
						intent.putExtra("cityid", cityid);
						activity.setResult(10,
								intent);
						activity.finish();
					}
				};
				viewHolder.choose_address_item_rl.setOnClickListener(listener);
				viewHolder.choose_address_item_rl.setTag(
						viewHolder.choose_address_item_rl.getId(), listener);
			} else {
				// For a recycled row, the stored listener is pointed at the new position. For
				// example, a view first bound at 0 and now at 7 makes a tap read items.get(7).
				MyClickListener listener = (MyClickListener) viewHolder.choose_address_item_rl
						.getTag(viewHolder.choose_address_item_rl.getId());
				listener.setPosition(position);
				viewHolder.choose_address_item_rl.setOnClickListener(listener);
			}
		}

	}

	/**
	 * Holds only a mutable position. Its onClick does nothing, and registerController overrides it
	 * in an anonymous subclass.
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
}
