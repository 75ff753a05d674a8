/*
 * Lists message setting switches, one per JSON item, each row a label and a checkbox. getView
 * restores the row's label, sets the checkbox from the item's "checked" field, and reports user
 * toggles as "1" or "0" with the row position to the ToggleInterface given by setToggleInterface.
 * That interface must be set before the first toggle, since the listener calls it without a check.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MessageSettingActivity;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MsgSettingAdapter extends BaseAdapter {

	protected List<JSONObject> list = new ArrayList<JSONObject>();
	protected String msg_type;
	protected Activity activity;
	protected LayoutInflater inflater;
	/**
	 * Holds the item of the most recently bound row; getView overwrites it on each call.
	 */
	protected JSONObject json;
	protected Resources resources;
	protected MessageSettingActivity.ToggleInterface toggleInterface;
	
	public MsgSettingAdapter(Activity activity, String msg_type ) {
		this.activity = activity;
		this.activity = activity;
		this.msg_type = msg_type;
		this.inflater = LayoutInflater.from(activity);
		this.resources = activity.getResources();
	}
	
	public void setToggleInterface(MessageSettingActivity.ToggleInterface toggleInterface) {
		this.toggleInterface = toggleInterface;
	}
	
	public void addItem(JSONObject json) {
		list.add(json);
	}
	
	public void clear() {
		list.clear();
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		json = list.get(position);
		if (view == null) {
			view = this.inflater.inflate(R.layout.lv_item_msg_setting, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			// The layout's own label text is saved in the tag on first inflate, so a recycled row
			// can get it back after position 1 changed it.
			holder.tv_name.setTag(holder.tv_name.getText());
			
			view.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) view.getTag();
		// Only position 1 gets its label set here. Other rows get the layout's own text back.
		if (position == 1) {
			holder.tv_name.setText("置顶本对话");
		} else {
			holder.tv_name.setText((CharSequence) holder.tv_name.getTag());
		}

		String checked = StringHelper.parseJson(json, "checked");
		holder.cb = (CheckBox) view.findViewById(R.id.cb);
		// Removed before setChecked so restoring a recycled row's state does not fire the old
		// row's listener and report a false toggle.
		holder.cb.setOnCheckedChangeListener(null);
		
		// Only "1" counts as checked; an empty or other value leaves the box unchecked.
		if("1".equals(checked)) {
			holder.cb.setChecked(true);
		} else {
			holder.cb.setChecked(false);
		}
		
		// A new listener per bind captures this row's position, so a toggle reports the row that
		// is now shown.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String checked = "0";
				if(isChecked) {
					checked = "1";
				}
				toggleInterface.OpenOrClose(position, checked);
			}
		});
		
		return view;
	}

	public static class ViewHolder {
		protected TextView tv_name;
		protected CheckBox cb;

		protected ViewHolder() {
		}
	}

}
