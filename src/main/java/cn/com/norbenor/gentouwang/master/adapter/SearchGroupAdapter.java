/*
 * Shows group search results as list rows, each built from one JSONObject, and handles the row's
 * two tap targets. The caller fills the list with addItem or clear. getView inflates or reuses a
 * row, upDateHolderView fills in its text, avatar and join button state, and registerController
 * attaches click listeners that are cached on the views. A join tap routes by grouptype and
 * is_join to the chat screen, an application screen, or a network request. For a public join it
 * stores selectGroupId, which joinPublicGroup later reads on a background thread to join through
 * EMClient.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.AddGroupSendMessageActivity;
import cn.com.norbenor.gentouwang.master.activities.GroupDetailActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SearchGroupAdapter extends BaseAdapter {

	private String logTag = getClass().getSimpleName() + "-lxp";
	/**
	 * Rows in display order. Every position passed to getView and held by a listener indexes into
	 * this list, and click handlers read it again at click time.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	Context context;
	private LayoutInflater inflater;
	protected UserInfo userInfo;
	NetWorkRequestBase networkRequest;
	/**
	 * Group id saved by a join tap on a type "2" group. joinPublicGroup reads it later, so that
	 * tap must come first.
	 */
	private String selectGroupId; 
	
	/**
	 * networkRequest carries both numbered requests this adapter sends; the caller that owns it
	 * handles the replies.
	 */
	public SearchGroupAdapter(Context context, NetWorkRequestBase mNetWorkRequest) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfo = UserInfo.getUserInstance();
		this.networkRequest = mNetWorkRequest;

	}
	
	public String getSelectGroupId() {
		return selectGroupId;
	}

	public void setSelectGroupId(String selectGroupId) {
		this.selectGroupId = selectGroupId;
	}

	/**
	 * Neither addItem nor clear notifies the list view, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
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
		// The id is just the position, so ids do not follow a record when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		View rowView = convertView;
		ViewHolder viewholder;
		JSONObject group_json = null;

		group_json = items.get(position);

		// A new row is inflated only when there is no recycled view; the holder is stored as the
		// view's tag so later binds can skip findViewById.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.search_group, null);
			viewholder = new ViewHolder();
			viewholder.rootView = rowView;
			this.findView(rowView, viewholder);
			rowView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) rowView.getTag();
		}
		// The row is filled first, then listeners are pointed at this position, so taps act on the
		// record now shown.
		upDateHolderView(viewholder, group_json);
		registerController(viewholder, position);
		return rowView;
	}
	
	/**
	 * Caches the child views of one row. imageContainer holds that row's pending avatar request so
	 * it can be dropped when the row is reused.
	 */
	public class ViewHolder {
		public View rootView;
		public RoundImageView master_photo;
		public ImageLoader.ImageContainer imageContainer;
		public TextView group_name;
		public TextView on_person;
		public TextView max_person;
		public TextView master_group_manger;
		public TextView group_descscription;
		public LinearLayout search_group_ll;
		public TextView add_master_group_txt;
		public LinearLayout guang_fang_flag_ll;
	}

	public void findView(View view, ViewHolder holder) {
		holder.master_photo = (RoundImageView) view
				.findViewById(R.id.master_photo);
		holder.group_name = (TextView) view.findViewById(R.id.group_name);
		holder.on_person = (TextView) view.findViewById(R.id.on_person);
		holder.max_person = (TextView) view.findViewById(R.id.max_person);
		holder.master_group_manger = (TextView) view.findViewById(R.id.master_group_manger);
		holder.group_descscription = (TextView) view
				.findViewById(R.id.group_descscription);
		holder.search_group_ll = (LinearLayout) view.findViewById(R.id.search_group_ll);
		holder.add_master_group_txt = (TextView) view.findViewById(R.id.add_master_group_txt);
		holder.guang_fang_flag_ll = (LinearLayout) view.findViewById(R.id.guang_fang_flag_ll);

	}
	
	public void upDateHolderView(ViewHolder holder, JSONObject group_json) {
		
		String photoUrl = StringHelper.parseJson(group_json,
				"group_image");
		
		// A reused row may still be loading the previous record's avatar; cancelling it keeps that
		// late image out of this row.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
			holder.imageContainer = null;
		}
		// An empty group_image shows the default avatar, which also replaces any image left from a
		// previous record.
		if (!"".equals(photoUrl)) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.master_photo, R.drawable.avatar,
					R.drawable.avatar);
			holder.imageContainer = NorbenorHttpService
					.getImageLoaderInstance()
					.get(photoUrl, listener,
							holder.master_photo.getWidth(),
							holder.master_photo.getHeight());
		} else {
			holder.master_photo.setImageResource(R.drawable.avatar);
		}
		
		String isjoin = StringHelper.parseJson(group_json,
				"is_join");
		String groupname = StringHelper.parseJson(group_json,
				"groupname");
		String onPerson = StringHelper.parseJson(group_json,
				"affiliations_count");
		String maxUsers = StringHelper.parseJson(group_json,
				"maxusers");
		String descscription = StringHelper.parseJson(group_json,
				"descscription");
		String maxPerson = StringHelper.InfoFormat(maxUsers,
				R.string.group_count);
		String groupId = StringHelper.parseJson(group_json,
				"user_name");
		// parseInt throws NumberFormatException if either count is empty or not numeric, so every
		// record needs numeric affiliations_count and maxusers.
		Integer onPersonLength = Integer.parseInt(onPerson);
		Integer maxPersonLength = Integer.parseInt(maxUsers);
		
		// a recycled row may still carry the disabled state of a full group
		holder.add_master_group_txt.setPressed(false);
		holder.add_master_group_txt.setEnabled(true);
		// Joined groups get the gray "已加入" label whatever their size. Unjoined groups with room
		// get the orange "加入" label. An unjoined full group gets "已满" and a disabled button.
		// Example: is_join "0", 50 members, maxusers 50 gives 50 >= 50, so the button shows "已满"
		// and is disabled. An is_join other than "0" or "1" matches no branch, so the label and
		// colours stay as the reused row had them.
		if ("1".equals(isjoin) && onPersonLength >= maxPersonLength) {
			holder.add_master_group_txt.setText("已加入");
			holder.add_master_group_txt.setBackgroundResource(R.drawable.shape_write);
			holder.add_master_group_txt.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
		} else if ("1".equals(isjoin) && onPersonLength < maxPersonLength){
			holder.add_master_group_txt.setText("已加入");
			holder.add_master_group_txt.setBackgroundResource(R.drawable.shape_write);
			holder.add_master_group_txt.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
		} else if ("0".equals(isjoin) && onPersonLength < maxPersonLength){
			holder.add_master_group_txt.setText("加入");
			holder.add_master_group_txt.setBackgroundResource(R.drawable.shape_attention_write_solid);
			holder.add_master_group_txt.setTextColor(context.getResources().getColor(R.color.sure_orange));
		} else if ("0".equals(isjoin) && onPersonLength >= maxPersonLength){
			holder.add_master_group_txt.setText("已满");
			holder.add_master_group_txt.setBackgroundResource(R.drawable.shape_write);
			holder.add_master_group_txt.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
			holder.add_master_group_txt.setPressed(true);
			holder.add_master_group_txt.setEnabled(false);
		}
		
		// An empty description is replaced with a fixed placeholder line.
		if ("".equals(descscription)) {
			holder.group_descscription.setText("群主太懒，什么也没留下");
		} else {
			holder.group_descscription.setText(descscription);
		}
		holder.group_name.setText(groupname);
		holder.on_person.setText(onPerson);
		holder.max_person.setText(maxPerson);
		// This text view shows the record's user_name field, while the click handlers use the
		// groupid field.
		holder.master_group_manger.setText(groupId);
		
		String grouptype = StringHelper.parseJson(group_json,"grouptype");
		// Only grouptype "2" shows the badge layout; every other value hides it.
		if ("1".equals(grouptype)) {
			holder.guang_fang_flag_ll.setVisibility(View.GONE);
		} else if ("2".equals(grouptype)) {
			holder.guang_fang_flag_ll.setVisibility(View.VISIBLE);
		} else {
			holder.guang_fang_flag_ll.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Sends the current user's id under request code 407357 through networkRequest; the reply is
	 * handled outside this adapter.
	 */
	public void requestBlackStatus(){
		HashMap<String,String> myparams = new HashMap<String,String>();
		myparams.put("user_id", UserInfo.getUserInstance().getUser_id());
		networkRequest.request(407357, myparams);
	}
	
	/**
	 * Each clickable view keeps one MyClickListener in a tag keyed by its own id. On reuse only
	 * the stored position is updated, so no new listener is created per bind.
	 */
	public void registerController(ViewHolder holder, int position) {
		if (holder.add_master_group_txt != null) {
			if (holder.add_master_group_txt.getTag(holder.add_master_group_txt
					.getId()) != null) {
				MyClickListener item = (MyClickListener) holder.add_master_group_txt
						.getTag(holder.add_master_group_txt.getId());
				item.setPosition(position);
				holder.add_master_group_txt.setOnClickListener(item);
			} else {
				MyClickListener myClickListener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						// A logged-out user is sent to the login screen instead of any join or
						// chat action.
						if (!UserInfo.getUserInstance().isLogin()) {
							UserInfo.StartActivity(context);
						} else {
							JSONObject groupJson = items.get(this.getPosition());
							String isjoin = StringHelper.parseJson(groupJson,
									"is_join");
							String groupId = StringHelper.parseJson(groupJson,
									"groupid");
							String grouptype = StringHelper.parseJson(groupJson,
									"grouptype");
							String onPerson = StringHelper.parseJson(groupJson,
									"affiliations_count");
							String maxPerson = StringHelper.parseJson(groupJson,
									"maxusers");
							// The counts are parsed again from the record at click time, with the
							// same NumberFormatException risk as in upDateHolderView.
							Integer onPersonLength = Integer.parseInt(onPerson);
							Integer maxPersonLength = Integer.parseInt(maxPerson);
							// Type "2": an unjoined group with room triggers requestBlackStatus
							// and saves the group id, but only if chat is logged in; otherwise a
							// toast is shown. Any other state opens the group chat. A full
							// unjoined group's button is disabled, so in practice that path serves
							// joined groups.
							if ("2".equals(grouptype)) {
								if ("0".equals(isjoin)&& onPersonLength < maxPersonLength) {
									if (UserInfo.getUserInstance().isLogin()) {
										if (UserInfo.getUserInstance().isChatLogin()) {
											requestBlackStatus();
											setSelectGroupId(groupId);
										} else {
											CustomToast.toast(CoreApplication.getInstance(), context.getResources().getString(R.string.server_is_loading));
										}
									} else {
										UserInfo.StartActivity(context);
									}
								} else {
									Intent intent = new Intent("cn.com.norbenor.action.chat");
									intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
									intent.putExtra("groupId", groupId);
									context.startActivity(intent);
								}
							} else if ("1".equals(grouptype)) {
								if ("1".equals(isjoin)) {
									Intent intent = new Intent(
											"cn.com.norbenor.action.chat");
									intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
									intent.putExtra("groupId", groupId);
									context.startActivity(intent);
								} else {
									Intent intent = new Intent(context,
											AddGroupSendMessageActivity.class);
									intent.putExtra("groupid", groupId);
									context.startActivity(intent);
								}
							}
						}
					}
				};
				holder.add_master_group_txt.setOnClickListener(myClickListener);
				holder.add_master_group_txt.setTag(holder.add_master_group_txt.getId(),
						myClickListener);
			}
		}
		
		if (holder.search_group_ll != null) {
			if (holder.search_group_ll.getTag(holder.search_group_ll
					.getId()) != null) {
				MyClickListener item = (MyClickListener) holder.search_group_ll
						.getTag(holder.search_group_ll.getId());
				item.setPosition(position);
				holder.search_group_ll.setOnClickListener(item);
			} else {
				// Tapping the row body opens the group details and logs the same click event to
				// both MobclickAgent and StatsManager before starting the activity.
				MyClickListener myClickListener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						JSONObject groupJson = items.get(this.getPosition());
						String groupId = StringHelper.parseJson(groupJson,
								"groupid");
						Intent intent = new Intent(context, GroupDetailActivity.class);
						intent.putExtra("groupid", groupId);
						MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_group_search_group_details");
						StatsManager.getInstance().commitOnClickEventStats("count_click_group_search_group_details");
						context.startActivity(intent);
					}
				};
				holder.search_group_ll.setOnClickListener(myClickListener);
				holder.search_group_ll.setTag(holder.search_group_ll.getId(),
						myClickListener);
			}
		}
	}
	
	/**
	 * Position is mutable so that one cached listener can follow whichever record its reused row
	 * shows. The base onClick is empty; the anonymous subclasses above supply the behaviour.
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
	
	/**
	 * Runs the EMClient join off the calling thread. On success it records the join on the server
	 * and opens the group chat. If the SDK throws with error code 601, it only sends the server
	 * request and opens no chat. Other error codes are ignored.
	 */
	public void joinPublicGroup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMClient.getInstance().groupManager().joinGroup(getSelectGroupId());
					requestJoinPublicGroup(getSelectGroupId());
					Intent intent = new Intent(
							"cn.com.norbenor.action.chat");
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", getSelectGroupId());
					context.startActivity(intent);
				} catch (HyphenateException e) {
					if (601 == e.getErrorCode()) {
						requestJoinPublicGroup(getSelectGroupId());
					}
				}
			}
		}).start();
	}
	
	/**
	 * Sends the user id, the group id and an empty reason under request code 407306 through
	 * networkRequest.
	 */
	public void requestJoinPublicGroup(String selectGroupId) {
		HashMap<String, String> myparams = new HashMap<String, String>();
		myparams.put("user_id", UserInfo.getUserInstance().getUser_id());
		myparams.put("groupid", selectGroupId);
		myparams.put("reason", "");
		networkRequest.request(407306, myparams);
	}
	
}
