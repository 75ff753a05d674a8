/*
 * Binds a list of JSON user rows (user_name, user_image, user_id) to list items whose layout and
 * controls depend on a type string. Avatars load through the shared Volley ImageLoader, and any
 * request still pending on a recycled row is cancelled first. A user action is reported through
 * OnCheckedChange with the row's user_id. Type "5" keeps per-row checked state in a growable
 * boolean array, and type "4" records the clicked row in curPos so that delete() can later remove
 * it. isJiaBin reads the group list cached in ChatAllHistoryFragment.groupMap.
 */
package com.easemob.chatuidemo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.widget.ListItemDelete;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人/嘉宾列表适配器
 *
 */
public class PickContactAdapter extends BaseAdapter {

	/**
	 * The last row whose delete view was clicked, which delete() removes. It stays 0 until a
	 * click.
	 */
	protected int curPos = 0;
	private LayoutInflater layoutInflater;
	protected OnCheckedChange onCheckedChange;  //OnCheckedChange接口对象,监听选中或删除
	/**
	 * Indexed by list position. It is created only for type "5" or by init(), and grown on demand
	 * by ensureCheckedCapacity.
	 */
	protected boolean[] isCheckedArray; // 控制CheckBox选中状况（item）
	protected String type;  //页面类别
	private ArrayList<JSONObject> list;  //存放列表的数据

	/**
	 * Shared scratch field: getView, the click listeners and isJiaBin all overwrite it.
	 */
	protected JSONObject json;
	protected String user_name, groupId, owner;

	protected ImageLoader.ImageListener imageListener;  //图片监听对象


	/**
	 * 类别5时创建选中状态数组
	 * @param context
	 * @param type
	 * @param onCheckedChange
	 */
	public PickContactAdapter(Context context, String type,
			OnCheckedChange onCheckedChange,ArrayList<JSONObject> jsa) {
		layoutInflater = LayoutInflater.from(context);  //获得布局服务
		this.onCheckedChange = onCheckedChange;  //OnCheckedChange接口传递过来的对象
		this.type = type;  //类别判断
		this.list = jsa;  //列表数据
		// Only type "5" keeps checked state; other types leave the array unset.
		if ("5".equals(type)) {
			isCheckedArray = new boolean[500];  //选中的数据集合
		}
	}

	/**
	 * 根据类别选择不同的布局方式
	 */
	public PickContactAdapter(Context context, String type) {
		layoutInflater = LayoutInflater.from(context);
		this.type = type;
	}

	public void init() {
		isCheckedArray = new boolean[500];
	}

	private void ensureCheckedCapacity(int position) {
		if (position >= isCheckedArray.length) {
			// Grows to at least position+1, otherwise to double the length. With length 500,
			// position 500 gives max(501, 1000) = 1000, and position 2500 gives 2501.
			isCheckedArray = Arrays.copyOf(isCheckedArray, Math.max(position + 1, isCheckedArray.length * 2));
		}
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	protected ArrayList<JSONObject> getList(){
		return list;
	}
	
	/**
	 * 列表清除
	 */
	public void clear(){
		list.clear();
	}


	//获取视图(listview中每个item的具体内容)
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//判断当前是否有已有的视图,无视图则重新生成(通过布局),有则复用该视图
		if (convertView == null) {
			holder = new ViewHolder();

			//根据类别选择item布局
			if ("4".equals(type)) {  //嘉宾设置页item布局(带删除)
				convertView = layoutInflater.inflate(R.layout.lv_item_setjiabin, parent, false);
				holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			} else {
				convertView = layoutInflater.inflate(R.layout.lv_item_addjiabin, parent,false);
			}

			//用来显示多个数据项的头像
			holder.imageView = (RoundImageView) convertView.findViewById(R.id.iv_avatar);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);

			//将ViewHolder保存为convertView的tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();  //通过getTag获取ViewHolder对象
		}

		json = list.get(position);  //根据position获取头像url地址和名称
		user_name = StringHelper.parseJson(json, "user_name");
		holder.tv_name.setText(user_name);

		String user_image = StringHelper.parseJson(json, "user_image");
		// A recycled row may still have a request pending for another user. Cancelling it keeps a
		// late image from landing on this row.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
			holder.imageContainer = null;
		}
		if (StringHelper.isNotEmpty(user_image)) {

			imageListener = ImageLoader.getImageListener(holder.imageView,
					R.drawable.avatar, R.drawable.avatar);
			// The listener shows the default avatar while loading and on error.
			holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(user_image, imageListener,
					holder.imageView.getWidth(), holder.imageView.getHeight());
		} else {
			holder.imageView.setImageResource(R.drawable.avatar);
		}

		//根据类别进行处理
		if ("1".equals(type) || "5".equals(type)) {
			// The old listener is removed and the stored state is restored before the new listener
			// is attached, so rebinding a recycled box does not fire check().
			holder.checkBox.setOnCheckedChangeListener(null);
			if ("5".equals(type)) {
				ensureCheckedCapacity(position);
				holder.checkBox.setChecked(isCheckedArray[position]);
			}
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if ("5".equals(type)) {
						ensureCheckedCapacity(position);
						isCheckedArray[position] = isChecked;  //记录选中状态
					}

					if (onCheckedChange != null) {
						json = list.get(position);  //获取指定的json数据(传入所在的位置position)
						onCheckedChange.check(position,StringHelper.parseJson(json, "user_id"), isChecked);
					}

				}
			});

			if ("1".equals(type)) {
				holder.checkBox.setVisibility(View.GONE);
			} else {
				// In type "5" the group owner and users already in the cached group list cannot be
				// selected.
				if (user_name.equals(owner)) {
					holder.checkBox.setEnabled(false);
					holder.checkBox.setVisibility(View.GONE);

				} else if(isJiaBin(groupId,user_name)){
					holder.checkBox.setEnabled(false);
					holder.checkBox.setVisibility(View.GONE);

				}else {
					holder.checkBox.setEnabled(true);
					holder.checkBox.setVisibility(View.VISIBLE);
				}
				holder.checkBox.setChecked(isCheckedArray[position]);

			}

		} else if ("2".equals(type)) {
			holder.tv_tag1.setVisibility(View.VISIBLE);
		} else if ("3".equals(type)) {
			holder.checkBox.setVisibility(View.GONE);
		} else if ("4".equals(type)) {
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Stored before the callback runs. The removal happens later, in delete(),
					// once the server replies.
					curPos = position;

					if (onCheckedChange != null) {
						json = list.get(position);
						onCheckedChange.check(position,StringHelper.parseJson(json, "user_id"), false);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 已删除嘉宾的列表item移除
	 */
	public void delete() {
		// The guard keeps an empty list, or one shortened by a reload, from throwing.
		if (curPos < list.size()) {
			list.remove(curPos);
			notifyDataSetChanged();
			// Returns the swiped item, if there is one, to its normal state once its row is gone.
			ItemDeleteReset();
		}
	}

	/**
	 * 默认认为list.size即为全部
	 */
	@Override
	public int getCount() {
		return list.size();
	}
	
	public void addItem(JSONObject json){
		list.add(json);
	}

	@Override
	public Object getItem(int position) {
		// A negative position returns null instead of throwing.
		if(position<0)
			return null;
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Static, so one swiped item is tracked across all adapters.
	 */
	public static ListItemDelete itemDelete = null;  //当前处于删除状态的item

	/**
	 * 将删除状态的item复位
	 */
	public static void ItemDeleteReset(){
		if(itemDelete != null){
			itemDelete.reSet();
		}
	}


	public static class ViewHolder {
		RoundImageView imageView;  //头像显示框
		ImageLoader.ImageContainer imageContainer;  //头像的请求
		TextView tv_name,tv_tag1,tv_delete;  //名和tag设置还有删除
		CheckBox checkBox;

		protected ViewHolder() {
		}
	}

	public interface OnCheckedChange{
		/**
		 * 
		 * @param position position
		 * @param user_id 选中或取消的user_id
		 * @param ischecked 是否选中
		 */
		public void check(int position,String user_id,boolean ischecked);
	}
	
	
	
	/**
	 * 是否为嘉宾
	 * @param groupid
	 * @param user_name
	 * @return
	 */
	protected boolean isJiaBin(String groupid,String user_name){

		String jiabins=null;  //嘉宾列表json
		if (ChatAllHistoryFragment.groupMap!=null) {
			// The key is the group id plus "jiabin_list", the same key SetJiaBinActivity writes
			// after a delete.
			jiabins=ChatAllHistoryFragment.groupMap.get(groupid+"jiabin_list");  //从群组数据中获取嘉宾列表
		}else{
			return false;
		}
		// A missing or empty cached list means no user matches.
		if(!StringHelper.isNotEmpty(jiabins)) return false;

		try {
			JSONArray ary=new JSONArray(jiabins);
			if(ary!=null && ary.length()>0){
				for(int i=0;i<ary.length();i++){
					json=ary.getJSONObject(i);
					// Compares names, not ids. A parse error falls through to false.
					if(StringHelper.parseJson(json, "user_name").equals(user_name)) return true;  //传递参数的name和查询的name来确定是否为嘉宾
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

}
