/*
 * Lists orders in a ListView and draws one row per order. Each row's JSONObject has an
 * "entityList" string that is parsed into a JSON array of items. Its first item's name and the
 * item count form the title, and each item adds a small gray line with its card number and
 * password.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目订单列表页面订单详情
 */
public class OrderDetailAdapter extends BaseAdapter {

	protected Activity activity;
	protected JSONObject json;
	protected JSONArray array;
	protected ArrayList<JSONObject> list = new ArrayList<JSONObject>();
	protected LayoutInflater inflater;
	/**
	 * Shared by all rows and reassigned on every getView call, so it only means something inside
	 * that call.
	 */
	protected ViewHolder holder;
	protected int gray;

	public OrderDetailAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		gray = activity.getResources().getColor(R.color.sure_gray);
	}

	// 添加数据
	public void addItem(JSONObject json) {
		list.add(json);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_order_detail, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.llt_content = (LinearLayout) convertView.findViewById(R.id.llt_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		json = list.get(position);
		array = null;
		try {
			// If parsing fails, array stays null and the row is left with an empty title and no
			// lines.
			array = new JSONArray(StringHelper.parseJson(json, "entityList"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The row view may be recycled, so the title and lines from the previous order are cleared
		// before the new ones are set.
		holder.tv_name.setText("");
		holder.llt_content.removeAllViews();

		if (array != null && array.length() > 0) {
			try {
				for (int i = 0; i < array.length(); i++) {
					json = array.getJSONObject(i);

					if (i == 0) {
						// Only the first item names the row. For example, three items whose first
						// name is "A" show "Ax3张".
						holder.tv_name.setText(StringHelper.parseJson(json, "name") + "x" + array.length() + "张");
					}
					String content = "卡号:" + StringHelper.parseJson(json, "card_num") + "     密码:"
							+ StringHelper.parseJson(json, "password");
					TextView textView = new TextView(activity);
					textView.setTextColor(gray);
					textView.setText(content);
					textView.setTextSize(10);
					// The 20-pixel top padding spaces each card line from the one above it.
					textView.setPadding(0, 20, 0, 0);
					holder.llt_content.addView(textView);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		protected TextView tv_name;
		protected LinearLayout llt_content;

		protected ViewHolder() {
		}
	}
}
