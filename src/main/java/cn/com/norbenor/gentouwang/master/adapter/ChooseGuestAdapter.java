/*
 * Adapter that shows JSON user records as rows for picking people to @-mention, each row having an
 * avatar, a name, a role badge, a remaining-@ count and a checkbox. getView inflates or reuses a
 * row and caches its child views in a ViewHolder stored as the row's tag. It then fills those
 * views from the record and rebinds the listeners. The checkbox listener sets or removes an
 * "is_check" key on the record in the shared items list and reports the change to the owning
 * ChooseGuestActivity.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.ChooseGuestActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择@的用户
 */
public class ChooseGuestAdapter extends BaseAdapter {
	
	private String logTag;
	private LayoutInflater inflater;
	/**
	 * Rows in display order, filled through addItem and clear; getView, getItem and both listeners
	 * index into it by list position.
	 */
	ArrayList<JSONObject> items;
	ChooseGuestActivity activity;
	protected UserInfo userInfo;
	
	public ChooseGuestAdapter(Context context) {
		logTag = getClass().getSimpleName() + "-lxp";
		items = new ArrayList<JSONObject>();
		// The context must be a ChooseGuestActivity, otherwise this cast throws
		// ClassCastException.
		activity = (ChooseGuestActivity) context;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfo = UserInfo.getUserInstance();
	}

	public void addItem(JSONObject item) {
		items.add(item);
	}
	
	public void clear(){
		this.items.clear();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Positions past the end of the list yield no view instead of an IndexOutOfBoundsException
		// from items.get.
		if (position >= items.size()) {
			return null;
		}
		JSONObject obj = items.get(position);

		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.layout_choose_person, null);

			holder = new ViewHolder();
			holder.rootView = view;
			finView(view, holder);
			// Storing the holder as the tag lets a recycled convertView skip the findViewById
			// lookups on later calls.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Data is bound before listeners, and listeners are rebound on every call because a reused
		// row may now show a different position.
		upDateHolderView(holder, obj);
		registerController(holder, position);
		return view;
	}
	
	public class ViewHolder{
		public View rootView;
		public RoundImageView master_photo;
		public TextView master_name;
		public TextView type_tv;
		public CheckBox  at_checkbox;
		public TextView at_num;
		public RelativeLayout choose_guest_rl;
	}

	/**
	 * 找视图元素
	 * @param view
	 * @param holder
	 */
	public void finView(View view , ViewHolder holder) {
		holder.master_photo = (RoundImageView) view.findViewById(R.id.master_photo);
		holder.master_name = (TextView) view.findViewById(R.id.master_name);
		holder.type_tv = (TextView) view.findViewById(R.id.type_tv);
		holder.choose_guest_rl = (RelativeLayout) view.findViewById(R.id.choose_guest_rl);
		holder.at_checkbox = (CheckBox) view.findViewById(R.id.at_checkbox);
		holder.at_num = (TextView) view.findViewById(R.id.at_num);
	}
	
	/**
	 * 设置数据
	 * @param holder
	 * @param obj
	 */
	public void upDateHolderView(ViewHolder holder , JSONObject obj){
		String str = StringHelper.parseJson(obj, "user_name");
		holder.master_name.setText(str);
		
		str = StringHelper.parseJson(obj, "user_image");
		// An empty image URL shows the default avatar directly; otherwise the loader uses the same
		// avatar as its placeholder and error image.
		if (!"".equals(str)) {
			final ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.master_photo, R.drawable.avatar, R.drawable.avatar);
			NorbenorHttpService.getImageLoaderInstance().get(str, listener,
					holder.master_photo.getWidth(), holder.master_photo.getHeight());
		}else{
			holder.master_photo.setImageResource(R.drawable.avatar);
		}
		
		String role_name = StringHelper.parseJson(obj, "role_name");
		String role = StringHelper.parseJson(obj, "role");
		//根据等级换背景
		if("3".equals(role))
		{
			// Role "3" gets a blue badge and role "2" an orange one, and both show the remaining-@
			// count; any other role hides that count.
			holder.type_tv.setBackgroundResource(R.drawable.shape_blue_solid_blue_stock);
			holder.at_num.setVisibility(View.VISIBLE);
		}
		else if("2".equals(role))
		{
			holder.type_tv.setBackgroundResource(R.drawable.shape_orange_solid_orange);
			holder.at_num.setVisibility(View.VISIBLE);

		}else{//其他不显示At剩余数
			holder.at_num.setVisibility(View.GONE);
		}
		
		// A missing or empty role_name hides the badge entirely.
		if(StringHelper.isEmpty(role_name))
		{
			holder.type_tv.setVisibility(View.GONE);
			holder.type_tv.setText("");	
		}
		else
		{
		holder.type_tv.setVisibility(View.VISIBLE);
		holder.type_tv.setText(role_name);	
		}
		
		// Only the exact string "1" marks a row as checked, so a missing key or any other value
		// leaves the box unchecked.
		boolean is_check = "1".equals(StringHelper.parseJson(obj, "is_check"));
		if(is_check)	//已经选中的
		{
			holder.at_checkbox.setChecked(true);
		}else{
			holder.at_checkbox.setChecked(false);
		}
		
		//设置 @人剩余数
		String at_num = StringHelper.InfoFormat(StringHelper.parseJson(obj, "allow_at_time"), R.string.at_num_txt);
		// The count text is always set, even for roles whose count view was hidden above.
		holder.at_num.setText(at_num);
	}

	/**
	 * 注册监听器信息
	 * @param holder
	 */
	public void registerController(final ViewHolder holder , int position){
		//listView点击
		if (holder.choose_guest_rl != null) {
			// Each listener is cached as a tag keyed by the view's own id, so a recycled row only
			// updates its position instead of creating a new listener; the row listener's onClick
			// does nothing.
			if (holder.choose_guest_rl.getTag(holder.choose_guest_rl.getId()) != null) {
				MyClickListener listener = (MyClickListener) holder.choose_guest_rl.getTag(holder.choose_guest_rl.getId());
				listener.setPosition(position);
				holder.choose_guest_rl.setOnClickListener(listener);
			} else {
				MyClickListener listener = new MyClickListener(position) {
					
					@Override
					public void onClick(View v) {
					}
				};
				holder.choose_guest_rl.setOnClickListener(listener);
				holder.choose_guest_rl.setTag(holder.choose_guest_rl.getId(), listener);
			}
		}
		
		//checkbox点击
		if (holder.at_checkbox != null) {
			if (holder.at_checkbox.getTag(holder.at_checkbox.getId()) != null) {
				MyOnCheckListener listener = (MyOnCheckListener) holder.at_checkbox.getTag(holder.at_checkbox.getId());
				listener.setPosition(position);
				holder.at_checkbox.setOnClickListener(listener);
			} else {
				MyOnCheckListener listener = new MyOnCheckListener(position) {		
					@Override
					public void onClick(View v) {
						// The CheckBox has already toggled itself before onClick runs, so
						// isChecked returns the state the user just chose.
						JSONObject obj = items.get(getPosition());
						boolean is_check = holder.at_checkbox.isChecked();
						
						
						// With "0" remaining @ uses, a toast is shown and the toggle is undone in
						// either direction, leaving the record and the activity's list untouched.
						if("0".equals(StringHelper.parseJson(obj, "allow_at_time") ) ){
							CustomToast.toast(activity, R.string.warn_at_num_err_txt);
							holder.at_checkbox.setChecked(!is_check);
						}
						else if(is_check )	//点击后 状态为选中
						{
							try {
								obj.put("is_check", "1");	
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							items.set(getPosition(), obj);
							
							activity.addGuestToList(obj);
							holder.at_checkbox.setChecked(is_check);	//修改状态
						}else{
							// Unchecking removes the key rather than writing "0"; upDateHolderView
							// reads both cases as unchecked.
							obj.remove("is_check");	
							items.set(getPosition(), obj);
							
							activity.removeGuestToList(obj);
							holder.at_checkbox.setChecked(is_check);	//修改状态
						}
					}
				};

				holder.at_checkbox.setOnClickListener(listener);
				holder.at_checkbox.setTag(holder.at_checkbox.getId(), listener);
			}
		}
	
	}

	
	
	
	/**
	 * 复选框点击内部类
	 *
	 */
	 class MyOnCheckListener implements View.OnClickListener {
	    	
			/**
			 * Holds the list index of the row the listener currently serves; registerController
			 * rewrites it whenever the row is reused.
			 */
			private int position;

			public int getPosition() {
				return position;
			}

			public void setPosition(int position) {
				this.position = position;
			}

			public MyOnCheckListener(int position) {
				super();
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				
			}
	    }
	 
	 /**
	  * Same position holder as MyOnCheckListener, for clicks on the whole row; its empty onClick
	  * is overridden by an anonymous subclass that is also empty.
	  */
	 class MyClickListener implements View.OnClickListener{
		 private int position;

			public int getPosition() {
				return position;
			}

			public void setPosition(int position) {
				this.position = position;
			}

			public MyClickListener(int position) {
				super();
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				
			}
	 }
}
