/*
 * Shows a list of chat groups, each a JSONObject, with avatar, name, owner, member count and
 * limit, a join button and an intro line. getView reuses rows through a ViewHolder.
 * upDateHolderView sets texts, image and button state from is_join, the counts and grouptype.
 * registerController attaches listeners to the row and to the button, and these are re-pointed at
 * new positions on reuse. A row tap records statistics and opens the group detail screen. The join
 * button may ask for login, open the group chat or open the join-request screen. For an open
 * public group that has room, it sends a blacklist query through the shared request object and
 * stores the group in selectGroupId. joinPublicGroup later joins whatever group that field holds.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.AddGroupSendMessageActivity;
import cn.com.norbenor.gentouwang.master.activities.GroupDetailActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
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

public class LiveOrHotAdapter extends BaseAdapter {
    private String logTag = getClass().getSimpleName() + "-dev";

	private LayoutInflater inflater;
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	Context context;
	/**
	 * Shared network client; requestBlackStatus and requestJoinPublicGroup send their parameter
	 * maps through it under numeric request codes.
	 */
	NetWorkRequestBase request;

	public LiveOrHotAdapter(Context context, NetWorkRequestBase mNetWorkRequest) {

		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		request = mNetWorkRequest;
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
		return which;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {

		JSONObject group1 = items.get(position);
		ViewHolder viewHolder;
		// Same reuse pattern as other list adapters: inflate lively_group_layout and cache child
		// views only when no recycled view is given.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lively_group_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.rootView = convertView;
			findView(convertView, viewHolder);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		upDateHolderView(viewHolder, group1);
		registerController(viewHolder, position);
		return convertView;
	}

	public class ViewHolder {
		public View rootView;
		public RoundImageView info_photo;
		public ImageLoader.ImageContainer imageContainer;
		public TextView group_info_name;
		public TextView group_count_txt;
		public TextView group_max_count_txt;
		public TextView group_manage_name;
		public TextView group_introduce_content;
		public TextView add_group_state;
		public RelativeLayout group_list_item;
		public LinearLayout guang_fang_flag_ll;
	}

	public void findView(View view, ViewHolder holder) {

		holder.group_list_item = (RelativeLayout) view.findViewById(R.id.group_list_item);
		holder.info_photo = (RoundImageView) view.findViewById(R.id.info_photo);
		holder.group_list_item = (RelativeLayout) view.findViewById(R.id.group_list_item);
		holder.group_info_name = (TextView) view.findViewById(R.id.group_info_name);
		holder.group_count_txt = (TextView) view.findViewById(R.id.group_count_txt);
		holder.group_max_count_txt = (TextView) view.findViewById(R.id.group_max_count_txt);
		holder.group_manage_name = (TextView) view.findViewById(R.id.group_manage_name);
		holder.group_introduce_content = (TextView) view.findViewById(R.id.group_introduce_content);
		holder.add_group_state = (TextView) view.findViewById(R.id.add_group_state);
		holder.guang_fang_flag_ll= (LinearLayout) view.findViewById(R.id.guang_fang_flag_ll);
	}

	public void upDateHolderView(ViewHolder holder, JSONObject group) {

		// 头像
		String group_image = StringHelper.parseJson(group, "group_image");

		// Cancels any image load left from this row's previous binding so a late image cannot land
		// on a recycled row.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
			holder.imageContainer = null;
		}
		// An empty URL shows the default avatar at once; otherwise the ImageLoader shows that
		// avatar as both placeholder and error image, sized by the view's current width and
		// height.
		if (!"".equals(group_image)) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.info_photo,
					R.drawable.avatar, R.drawable.avatar);
			holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(
					group_image, listener, holder.info_photo.getWidth(),
					holder.info_photo.getHeight());
		} else {
			holder.info_photo.setImageResource(R.drawable.avatar);
		}
		// 名字
		String groupName = StringHelper.parseJson(group, "groupname");
		holder.group_info_name.setText(groupName);
		// 管理名字
		String user_name = StringHelper.parseJson(group, "user_name");
		holder.group_manage_name.setText(user_name);

		// 群成员数和上限
		String affiliations_count = StringHelper.parseJson(group, "affiliations_count");
		String maxusers = StringHelper.parseJson(group, "maxusers");

		// Both fields must be integer strings; Integer.parseInt throws NumberFormatException on
		// empty or other text, and getView would fail for this row.
		Integer intaffiliations_count = Integer.parseInt(affiliations_count);
		Integer intmaxusers = Integer.parseInt(maxusers);
		// The member count goes through the group_num_txt format, while the limit is shown as the
		// raw string in its own view.
		String group_num_String = StringHelper.InfoFormat(affiliations_count, R.string.group_num_txt);
		holder.group_count_txt.setText(group_num_String);
		holder.group_max_count_txt.setText(maxusers);

		String is_join = StringHelper.parseJson(group, "is_join");

		// a recycled row may still carry the disabled state of a full group
		holder.add_group_state.setPressed(false);
		holder.add_group_state.setEnabled(true);
		// If is_join is "1", the button shows 已加入 whether or not the group is full. If it is "0",
		// the button shows 加入 while count < max and 已满 once count >= max. Any other is_join value
		// leaves the button's words and colours as the recycled view had them.
		if ("1".equals(is_join) && intaffiliations_count >= intmaxusers) {

			holder.add_group_state.setText("已加入");
			holder.add_group_state.setBackgroundResource(R.drawable.shape_write);
			holder.add_group_state.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));

		} else if ("1".equals(is_join) && intaffiliations_count < intmaxusers) {

			holder.add_group_state.setText("已加入");
			holder.add_group_state.setBackgroundResource(R.drawable.shape_write);
			holder.add_group_state.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));

		} else if ("0".equals(is_join) && intaffiliations_count < intmaxusers) {

			holder.add_group_state.setText("加入");
			holder.add_group_state.setBackgroundResource(R.drawable.shape_attention_write_solid);
			holder.add_group_state.setTextColor(context.getResources().getColor(R.color.sure_orange));

		} else if ("0".equals(is_join) && intaffiliations_count >= intmaxusers) {

			holder.add_group_state.setText("已满");
			holder.add_group_state.setBackgroundResource(R.drawable.shape_write);
			holder.add_group_state.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
			// 群已满，禁用按钮
			holder.add_group_state.setPressed(true);
			holder.add_group_state.setEnabled(false);
		}
		
		String group_type = StringHelper.parseJson(group, "grouptype");
		//私密群
		if("1".equals(group_type)){
			holder.guang_fang_flag_ll.setVisibility(View.GONE);
			String group_introduce = StringHelper.parseJson(group, "descscription");
			if(!"".equals(group_introduce)){
				holder.group_introduce_content.setText(group_introduce);
			} else{
				holder.group_introduce_content.setText("这群很神秘，什么也没说");
			}
		
			//公开群
		} else if("2".equals(group_type)){			
			holder.guang_fang_flag_ll.setVisibility(View.VISIBLE);
			String group_introduce = StringHelper.parseJson(group, "announcement");
			if(!"".equals(group_introduce)){
				String group_introduce_format = StringHelper.InfoFormat(group_introduce, R.string.group_notice);
				holder.group_introduce_content.setText(group_introduce_format);
			} else{
				holder.group_introduce_content.setText("暂无公告");
			}
			
		} else{
			holder.guang_fang_flag_ll.setVisibility(View.GONE);
		}

	}

	/**
	 * Two listeners are managed, one on the whole row and one on the join button, each cached as a
	 * keyed tag under its own view's id. Clicks therefore read the position of the latest bind.
	 */
	public void registerController(ViewHolder holder, int position) {
		if (null != holder.group_list_item) {
			if (null != holder.group_list_item.getTag(holder.group_list_item.getId())) {
				MyClickListener mc = (MyClickListener) holder.group_list_item.getTag(holder.group_list_item.getId());
				mc.setPosition(position);
				holder.group_list_item.setOnClickListener(mc);
			} else {
				MyClickListener mc = new MyClickListener(position) {

					@Override
					public void onClick(View v) {
						 
						 Log.w("position222", position+"");
						JSONObject group = items.get(getPosition());
						String group_type=StringHelper.parseJson(group, "grouptype");
						// is_newUser "2" selects one event name and any other value selects the
						// other; the chosen name goes to both MobclickAgent and StatsManager.
						if("2".equals(UserInfo.getUserInstance().getIs_newUser())){
							MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_huoyuequnzu");
							StatsManager.getInstance().commitOnClickEventStats("count_find_tj_huoyuequnzu");
						}else{
							MobclickAgent.onEvent(CoreApplication.getInstance(),"new_message_group_count");
							StatsManager.getInstance().commitOnClickEventStats("new_message_group_count");	
						}
						 
						String group_id=StringHelper.parseJson(group, "groupid");
							 //打开群详情页面
							Intent intent = new Intent(context, GroupDetailActivity.class);
							// The detail screen is opened with the groupid extra for every
							// grouptype.
							intent.putExtra("groupid",group_id);
							context.startActivity(intent);
					}

				};
				holder.group_list_item.setOnClickListener(mc);
				holder.group_list_item.setTag(holder.group_list_item.getId(), mc);
			}
		}
		
		// 注册控制器
		if (holder.add_group_state != null) {
			if (null != holder.add_group_state.getTag(holder.add_group_state.getId())) {
				MyClickListener mc = (MyClickListener) holder.add_group_state.getTag(holder.add_group_state.getId());
				mc.setPosition(position);
				holder.add_group_state.setOnClickListener(mc);
			} else {
				MyClickListener mc = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						 // A user who is not logged in is only sent to the login flow; no
						 // statistics are recorded and no group action runs.
						 if(!UserInfo.getUserInstance().isLogin()){ 
				    		    UserInfo.StartActivity(context);
				    		 }else{
				    			 if("2".equals(UserInfo.getUserInstance().getIs_newUser())){
				 					MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_hot_group_jiaru");
				 					StatsManager.getInstance().commitOnClickEventStats("count_find_hot_group_jiaru");
				 				}else{
				 					MobclickAgent.onEvent(CoreApplication.getInstance(),"new_list_hotgroup_find_count");	
				 					StatsManager.getInstance().commitOnClickEventStats("new_list_hotgroup_find_count");
				 				}
				    		  
				    			 JSONObject group = items.get(getPosition());
								String user_id_check_flag=StringHelper.parseJson(group,"is_join");
								String group_id=StringHelper.parseJson(group, "groupid");
								String group_type=StringHelper.parseJson(group, "grouptype");
								String affiliations_count=StringHelper.parseJson(group, "affiliations_count");
								String maxusers = StringHelper.parseJson(group, "maxusers");
								// Same parse as in upDateHolderView; non-numeric counts throw here
								// inside the click.
								Integer count = Integer.parseInt(affiliations_count); 
								Integer maxCount = Integer.parseInt(maxusers);
								// For a public group, not joined with room left, the group id is
								// stored once the chat service is logged in; otherwise a loading
								// toast is shown. Every other public case opens the group chat.
								// That includes joined groups and full groups not joined, though
								// the button was disabled for the latter during binding.
								if("2".equals(group_type)){
									if(("0".equals(user_id_check_flag))&&(count<maxCount)){
										
										if(UserInfo.getUserInstance().isLogin()){
											if(UserInfo.getUserInstance().isChatLogin()){								
												// The blacklist query goes out first and the chosen
												// group id is stored right after; joinPublicGroup
												// depends on that stored id.
												requestBlackStatus();
												setSelectGroupId(group_id);
											}else{
												CustomToast.toast(CoreApplication.getInstance(), context.getResources().getString(R.string.server_is_loading));
										}					
									}else{
										UserInfo.StartActivity(context);
									}
									}else{									
										Intent intent = new Intent("cn.com.norbenor.action.chat");
										intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
										intent.putExtra("groupId", group_id);
										context.startActivity(intent);
									}
									

									
								}else if("1".equals(group_type)){
									//is_join
									//=1 私密群 打开聊天页面
									if("1".equals(user_id_check_flag)) {
										Intent intent = new Intent("cn.com.norbenor.action.chat");
										intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
										intent.putExtra("groupId", group_id);
										context.startActivity(intent);
									} else{
										//打开私密群详情，进行申请
										Intent intent = new Intent(context, AddGroupSendMessageActivity.class);
										intent.putExtra("groupid", group_id);
										context.startActivity(intent);
									}
									
								}
						 }
							}
					
				};
				holder.add_group_state.setOnClickListener(mc);
				holder.add_group_state.setTag(holder.add_group_state.getId(), mc);
			}
		}
	}

	/**
	 * Same position-carrying listener as in the stock adapter: a no-op onClick overridden by the
	 * anonymous subclasses above.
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
	
	public void requestJoinPublicGroup(String groupId){
		// Sends request code 407306 with the current user's id, the group id and an empty reason.
		HashMap<String, String> maps = new HashMap<String,String>();	
		maps.put("user_id", UserInfo.getUserInstance().getUser_id());
		maps.put("groupid", groupId);
		maps.put("reason", "");
		request.request(407306,maps);
	}

	/**
	 * Last group picked through the join button. A single field, so a later pick replaces an
	 * earlier one before joinPublicGroup reads it.
	 */
	private String selectGroupId;
	public String getSelectGroupId() {
		return selectGroupId;
	}

	public void setSelectGroupId(String selectGroupId) {
		this.selectGroupId = selectGroupId;
	}


	/**
	 * 查询黑名单状态
	 */
	public void requestBlackStatus(){
		 // The blacklist query carries only user_id; which group it concerns is kept in
		 // selectGroupId rather than sent.
		 HashMap<String, String> maps = new HashMap<String,String>();	
		 maps.put("user_id", UserInfo.getUserInstance().getUser_id());
		 request.request(407357,maps);
	}

	public void joinPublicGroup(){
		// Runs on a new thread, off the calling thread. It performs the chat SDK join, then
		// request 407306, then opens the group chat, in that order. If joinGroup throws, the
		// server request and chat screen are skipped, apart from the 601 case below.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					EMClient.getInstance().groupManager().joinGroup(getSelectGroupId());
					requestJoinPublicGroup(getSelectGroupId());
					Intent intent = new Intent("cn.com.norbenor.action.chat");
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", getSelectGroupId());
					context.startActivity(intent);
					
				} catch (HyphenateException e) {
					// Only error code 601 still sends request 407306, and the chat screen is not
					// opened; any other HyphenateException is dropped with no message.
					if(601 == e.getErrorCode()){
						//调用申请加入群的网络
						requestJoinPublicGroup(getSelectGroupId());
					}
				}
		
			
			}
		}).start();
		
		
	}
}
