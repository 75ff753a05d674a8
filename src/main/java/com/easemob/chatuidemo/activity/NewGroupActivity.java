/*
 * Builds the new-group screen: the user enters a group name and introduction, picks fans to
 * invite, and accepts the service agreement. The member list always starts with the current user,
 * added by initList, and a grid shows it with an add button in front. On submit, createGroup turns
 * the list into invitee arrays, creates a Hyphenate group on a background thread, and then posts
 * the group details to the app server with request code 407244. GetDataCallBackImpl receives that
 * server reply and opens the group chat. The progressDialog and the groupId field carry state
 * between the creating thread and the callback.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.volley.toolbox.ImageLoader;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.domain.MyUser;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 创建群组
 */
public class NewGroupActivity extends BaseActivity implements View.OnClickListener{
	private EditText groupNameEditText;
	private EditText introductionEditText;
	private ProgressDialog progressDialog;
	protected ExpandGridView userGridview;
	String longClickUsername = null;
    private static final int REQUEST_CODE_ADD_USER = 0;
    private static final int REQUEST_CODE_ADD_TO_BALCKLIST = 4;
    /**
     * Starts as an empty array, so a group with no invitees still passes a non-null member array
     * to createGroup.
     */
    protected String[] members = new String[] {};
    /**
     * Stays null while nobody is invited, which makes createGroup leave out the invite_members
     * parameter.
     */
    protected String[] membersUserId = null;
    /**
     * Index 0 is always the current user. The entries after it are the fans chosen to invite.
     */
    protected ArrayList<MyUser> membersList = new ArrayList<MyUser>();
    protected MyUser user;
    protected String groupId;
    /**
     * Holds the runtime class name. It also serves as the key under which the data callback is
     * registered and later removed.
     */
    protected final String TAG=getClass().getName();
    
    
    protected NetWorkRequestBase mNetWorkRequest;
    private GetDataCallBackImpl mDataCallBack;
   
    protected GridAdapter adapter;
    
    protected TextView tv_back,tv_title,tv_read_tips,tv_submit
    ,tv_name_num,tv_fans_num,tv_intro_num;
    
    protected CheckBox cb_read_tips,cb_show_all;
    protected Activity activity;
    protected UserInfo userInfo;
    protected LinearLayout llt_show_all;
	/**
	 * Wires the views and registers mDataCallBack under TAG before any request is made. It seeds
	 * membersList with the current user before the adapter is built, so the grid's first member
	 * cell is the user.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		userInfo = UserInfo.getUserInstance();
		activity = this;
		mNetWorkRequest = new NetWorkRequestBase(TAG);
        mDataCallBack = new GetDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(TAG, mDataCallBack);
        tv_back = (TextView) findViewById(R.id.tv_back);
    	tv_title = (TextView) findViewById(R.id.tv_title);
    	llt_show_all= (LinearLayout) findViewById(R.id.llt_show_all);
    	cb_show_all = (CheckBox) findViewById(R.id.cb_show_all);
        tv_title.setText(getIntent().getStringExtra("title"));
        
        cb_read_tips = (CheckBox) findViewById(R.id.cb_read_tips);
        tv_read_tips = (TextView) findViewById(R.id.tv_read_tips);
        tv_name_num = (TextView) findViewById(R.id.tv_name_num);
        tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
        tv_intro_num = (TextView) findViewById(R.id.tv_intro_num);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
		userGridview = (ExpandGridView) findViewById(R.id.gridview);
		initList();
		adapter = new GridAdapter(this, membersList);
		userGridview.setAdapter(adapter);
		// 触摸网格时退出删除模式
		userGridview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-down that ends delete mode returns true, so that touch does not also act
				// as a click on a cell. Every other touch returns false and passes through.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(adapter.isInDeleteMode){
						adapter.isInDeleteMode = false;
						adapter.notifyDataSetChanged();
						return true;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		setListener();
	}
	
	/**
	 * Adds the current user as the first list entry. The Hyphenate username is the prefix
	 * "gentouwang" followed by the app user id.
	 */
	protected void initList(){
		MyUser user = new MyUser();
		user.setUsername("gentouwang"+userInfo.getUser_id());
		user.setUser_id(userInfo.getUser_id());
		user.setNick(userInfo.getName());
		user.setAvatar(userInfo.getSamllImage());
		membersList.add(user);
	}
	
	/**
	 * Copies every entry except index 0 into members and membersUserId, so the creator is never
	 * invited. With the list [self, A, B], members becomes [A's username, B's username]. With one
	 * entry or fewer, both arrays keep their current values.
	 */
	protected void handleList(){
		int size = membersList.size();
		if(size > 1){
			members = new String[size-1];
			membersUserId = new String[size -1];
			for(int i = 1; i < size;i++){
				String userid = membersList.get(i).getUsername();
				String memusreid = membersList.get(i).getUser_id();
				members[i-1] = userid;
				membersUserId[i-1] = memusreid;
			}
		}
	}
	
	protected void setListener(){
		// 新建群名称文本框输入监听
		groupNameEditText.addTextChangedListener(new TextWatcher() {
			protected CharSequence tmp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				tmp = s;
			}
			// Shows the length as "n/11" and enables the submit button only when the name is
			// non-empty. An empty name greys the button out with 0xFF999999.
			@Override
			public void afterTextChanged(Editable s) {
				
				tv_name_num.setText(tmp.length()+"/11");
				if(tmp.length()>=1){
					tv_submit.setEnabled(true);
					tv_submit.setTextColor(Color.WHITE);
				}else{
					tv_submit.setEnabled(false);
					tv_submit.setTextColor(0xFF999999);
				}
			}
		});
		// 新建群简介文本框输入监听
		introductionEditText.addTextChangedListener(new TextWatcher() {
			protected CharSequence tmp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				tmp = s;
			}
			// Only updates the "n/140" counter; the introduction length does not affect the submit
			// button.
			@Override
			public void afterTextChanged(Editable s) {
				
				tv_intro_num.setText(tmp.length()+"/140");
			}
		});
		
		tv_read_tips.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		llt_show_all.setOnClickListener(this);
    	// The grid cap and the button label both follow the checkbox state. Toggling it by tapping
    	// llt_show_all also lands here.
    	cb_show_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						adapter.setIsShowAll(isChecked);
						if(isChecked){
							cb_show_all.setText("收缩");
						}else{
							cb_show_all.setText("展开");
						}
					}
				});
	}
	
	/**
	 * Entry point for a layout click attribute; it just runs the same creation flow as the submit
	 * button.
	 */
	public void save(View view) {
		createGroup();
	}
	
	/**
	 * Adapts the shared membersList, not a copy, so changes the activity makes to membersList show
	 * up here after notifyDataSetChanged. Position 0 is the add button, and position n shows
	 * objects[n-1].
	 */
	class GridAdapter extends BaseAdapter {
        protected boolean isShowAll = false;

        public void setIsShowAll(boolean isShowAll) {
            this.isShowAll = isShowAll;
            this.notifyDataSetChanged();
        }

		/**
		 * Public so the grid's touch listener and the removal thread can clear it directly.
		 */
		public boolean isInDeleteMode;
		protected Context context;
		protected ArrayList<MyUser> objects = null;
		protected LayoutInflater inflater;
		protected ImageLoader.ImageListener imageListener;
	
		public GridAdapter(Context context, ArrayList<MyUser> objects) {
			this.objects = objects;
			this.context = context;
			inflater = LayoutInflater.from(context);
			isInDeleteMode = false;
		}

		/**
		 * Adds one slot for the add button and caps the total at 12 unless show-all is on. With 20
		 * members, 21 is cut to 12, so only the button and 11 members appear.
		 */
		@Override
		public int getCount() {
		    size = objects.size()+1;
		    if (!isShowAll) {
                size = size > 12 ? 12 : size;
            }
			return size;
		}

		/**
		 * Shifts by one because of the add button. Calling it with position 0 would read index -1.
		 */
		@Override
		public Object getItem(int position) {
			return objects.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Reuses cells through ViewHolder. Each call rebinds the label, avatar, delete badge and
		 * the click listeners, because a recycled cell may have shown a different position.
		 */
		@Override
		public View getView(final int position, View convertView,final ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
			    holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.grid, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.badgeDeleteView = (ImageView) convertView.findViewById(R.id.badge_delete);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.textView.setVisibility(View.GONE);
			// Cancels any image request still pending on a recycled cell, so an older avatar
			// cannot arrive after the new one.
			if (holder.imageContainer != null) {
				holder.imageContainer.cancelRequest();
				holder.imageContainer = null;
			}
			
			LinearLayout avatarButton = (LinearLayout) convertView.findViewById(R.id.button_avatar);
			// The add cell is hidden during delete mode. Otherwise it opens the fan picker,
			// passing the current membersList, and the picked list comes back in onActivityResult.
			if (position == 0) {
				// 第一项为添加按钮
				holder.textView.setText("");
				holder.imageView.setImageResource(R.drawable.smiley_add_btn_nor);
				if (isInDeleteMode) {
					convertView.setVisibility(View.INVISIBLE);
				} else {
					convertView.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
				}
				final String addButtonClicked = getResources().getString(R.string.Add_a_button_was_clicked);
				avatarButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EMLog.d(TAG, addButtonClicked);
						startActivityForResult(
								(new Intent(activity, CreatChatRoomActivity.class)).putExtra("title", "我的粉丝")
										.putExtra("userList", membersList), REQUEST_CODE_ADD_USER);
					}
				});
			} else {
				// Stores the bound member in the activity's user field. The avatar loads through
				// the shared Volley ImageLoader, with the default avatar used both while loading
				// and on error.
				user = (MyUser) getItem(position);
				final String username = user.getUsername();
				convertView.setVisibility(View.VISIBLE);
				avatarButton.setVisibility(View.VISIBLE);
					holder.textView.setText(username);
					imageListener = ImageLoader.getImageListener(holder.imageView,R.drawable.avatar,R.drawable.avatar);
					holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(user.getAvatar(),imageListener,holder.imageView.getWidth(),holder.imageView.getHeight());
				if (isInDeleteMode) {
					// 正处于删除模式下，显示删除按钮
					convertView.findViewById(R.id.badge_delete).setVisibility(View.VISIBLE);
				} else {
					// 正常模式
					convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
				}
				// Strings are read here, on the UI thread, so the click handler and the removal
				// thread can use them later.
				final String notDeleteMyselfMessage = getResources().getString(R.string.not_delete_myself);
				final String areRemovedMessage = getResources().getString(R.string.Are_removed);
				final String deleteFailedMessage = getResources().getString(R.string.Delete_failed);
				final String confirmMembersMessage = getResources().getString(R.string.confirm_the_members);
				avatarButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// Clicks do nothing outside delete mode. Inside it, the current user
							// cannot be removed, and removal is blocked when there is no network.
							if (isInDeleteMode) {
								if (EMClient.getInstance().getCurrentUser().equals(username)) {
									startActivity(new Intent(activity, AlertDialog.class).putExtra("msg",
											notDeleteMyselfMessage));
								} else if (!NetUtils.hasNetwork(getApplicationContext())){
									CustomToast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
									}else {
										EMLog.d("group", position + "remove user from group:" + username);
										deleteMembersFromGroup(username, position);
									}
							}
					}

					// Calls the blocking Hyphenate removal on a worker thread with the current
					// groupId. The local list changes only after the server call succeeds.
					protected void deleteMembersFromGroup(final String username, final int position) {
						final ProgressDialog deleteDialog = new ProgressDialog(activity);
						
						deleteDialog.setMessage(areRemovedMessage);
						deleteDialog.setCanceledOnTouchOutside(false);
						deleteDialog.show();
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
				                    EMClient.getInstance().groupManager().removeUserFromGroup(groupId, username);
				                    isInDeleteMode = false;
				                    runOnUiThread(new Runnable() {
				                      @Override
				                      public void run() {
				                          // Runs on the UI thread and removes entry position-1,
				                          // which maps the grid position back past the add button.
				                          membersList.remove(membersList.get(position - 1));
				                          adapter.notifyDataSetChanged();
				                          deleteDialog.dismiss();
				                        }
	                   	             });
								} catch (Exception e) {
									// On failure the dialog is dismissed from the worker thread,
									// and only the toast is posted to the UI thread.
									deleteDialog.dismiss();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
                                           CustomToast.makeText(getApplicationContext(), deleteFailedMessage + e.getMessage(), Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						}).start();
					}
				});
				// Consumes the long press only on the current user's own cell. Other cells let it
				// fall through.
				avatarButton.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
					    return EMClient.getInstance().getCurrentUser().equals(username);
					}
				});
			}
			return convertView;
		}
		
		
	
		/**
		 * Clears the same membersList the activity owns, not a private copy.
		 */
		protected void clear() {
			objects.clear();
			notifyDataSetChanged();
		}

		protected void addItem(MyUser item) {
			objects.add(item);
		}
		protected int size=0;
	}
	/**
	 * Keeps the child views and the in-flight image request of one grid cell, stored as the cell's
	 * tag.
	 */
	public static class ViewHolder {
        ImageView imageView;
        ImageLoader.ImageContainer imageContainer;
        TextView textView;
        ImageView badgeDeleteView;

        protected ViewHolder() {
        }
    }

	/**
	 * 创建群组
	 * 并添加到服务器
	 */
	protected void createGroup() {
		// Checks run in order: a trimmed non-empty name, then the agreement checkbox, and only
		// then the invitee arrays and the worker thread. Each failed check shows an AlertDialog
		// activity and returns before any dialog or thread is started.
		String st2 = getResources().getString(R.string.Is_to_create_a_group_chat);
		String st3 = getResources().getString(R.string.Failed_to_create_groups);
		String st5 = getResources().getString(R.string.Group_name_cannot_be_empty);
		String name = groupNameEditText.getText().toString().trim();
		String desc = introductionEditText.getText().toString();
		if (TextUtils.isEmpty(name)) {
		    Intent intent = new Intent(this, AlertDialog.class);
		    intent.putExtra("msg", st5);
		    startActivity(intent);
			return;
		} else {
		    if(!cb_read_tips.isChecked()){
		        Intent intent = new Intent(this, AlertDialog.class);
                intent.putExtra("msg", "请先阅读并接受《群服务协议》");
                startActivity(intent);
                return;
		    }else{
		        // Must run before the thread starts, so members and membersUserId match the list
		        // currently shown.
		        handleList();
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(st2);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // createGroup is blocking, so it runs off the UI thread. The progress dialog stays
                // up until the server callback or the error branch dismisses it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i(TAG, name+"--createPublicGroup--members--->"+members);
                            EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
                            // Creates a public group capped at 100 users that needs approval to
                            // join. This matches the "/100" shown in the fan counter.
                            option.maxUsers = 100;
                            option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
                            String reason = EMClient.getInstance().getCurrentUser() + "邀请您加入群组" + name;
                            EMGroup group = EMClient.getInstance().groupManager().createGroup(name, desc, members, reason, option);
                            if (group != null) {
                            	// Saved to the field because the success callback looks the group
                            	// up again by this id.
                            	groupId = group.getGroupId();
                            	// 将群组信息提交到服务器
                            	HashMap<String, String> params = new HashMap<String, String>();
                            	params.put("user_id", UserInfo.getUserInstance().getUser_id()+"");
                            	params.put("groupid", group.getGroupId());
                            	params.put("groupname", group.getGroupName());
                            	params.put("descscription", desc);
                            	// Joins the ids with commas and then drops the final comma. For
                            	// ids ["5","9"] the builder holds "5,9," and the parameter sent is
                            	// "5,9". The array is non-null only when handleList found at least
                            	// one invitee, so it is never empty here.
                            	if (membersUserId!=null) {
                            		int len = membersUserId.length;
                            		StringBuilder str = new StringBuilder();
                            		for(int i= 0; i < len; i ++){
                            			str.append(membersUserId[i]);
                            			str.append(",");
                            		}
                            		params.put("invite_members", str.substring(0, str.length()-1));
                            	}
                            	params.put("invite_reason", "邀请您加入群组");
                            	// Its result arrives asynchronously in GetDataCallBackImpl, which
                            	// matches on this same code 407244.
                            	mNetWorkRequest.request(407244,params);
                            }
                        } catch (NullPointerException e1) {
                            Log.d(TAG,"创建群组失败" + e1.getLocalizedMessage());
                        } catch (HyphenateException e) {
                            Log.d(TAG,"创建群组失败" + e.getLocalizedMessage());
                            runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   progressDialog.dismiss();
                                   CustomToast.makeText(NewGroupActivity.this, st3 +e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();  
                            	}
                            });
                        }
                    }
                }).start();
		    }
		}
	}
	
	
	/**
	 * Leaves without creating anything.
	 */
	@Override
	public void back(View
            view){
		    finish();
	}
	/**
	 * Receives replies for requests made through mNetWorkRequest. Only the JSON variant that comes
	 * with a result code acts, and only for the create-group code.
	 */
	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback{

        @Override
        public void RequestDataSucceed(Object obj) {
            
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
            
        }
        @Override
        public void RequestDataSucceed(JSONObject jsonObject,int resultCode) {
            Log.d(TAG, resultCode +"RequestDataSucceed"+ jsonObject.toString());
        // Dismisses the dialog on the UI thread and opens ChatActivity as a group chat marked as
        // new. The group id and the user's chat name are added only if the SDK finds the group
        // locally under groupId. This activity then finishes.
        if (resultCode==407244) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
             });
            CustomToast.toast(activity, "创建群组成功");
            Intent intent = new Intent(activity, ChatActivity.class);
            EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
            // it is group chat
            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
            intent.putExtra("isNewGroup", "1");
            if (group != null) {
                intent.putExtra("groupId", group.getGroupId());
                intent.putExtra("userId", "gentouwang"+userInfo.getUser_id());
            }
            startActivity(intent);
            finish();
        }
        }
        
        @Override
        public void RequestDataError(Object obj) {
            // A null error object becomes an empty reason, so the log and toast calls never see
            // null.
            final String reason;
            if (obj==null) {
                reason = "";
            }else{
                reason = obj.toString();
            }
            Log.d(TAG, reason+"");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reason toast appears only when a creation dialog is still showing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        CustomToast.toast(activity, reason);
                    }
                }
            });
        }
	    
	}
	/**
	 * Any request that returns RESULT_OK with a userList rebuilds the members from scratch: the
	 * current user first, then the returned users. This clears any earlier selection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			ArrayList<MyUser> AddList = data.getParcelableArrayListExtra("userList");
			if(AddList != null){
				membersList.clear();
				initList();
				membersList.addAll(AddList);
				// Both arrays are reset before handleList, so an empty selection does not keep the
				// previous invitees.
				members = new String[] {};
				membersUserId = null;
				handleList();
				adapter.notifyDataSetChanged();
				
				// getCount() minus the add button equals the number of shown entries, creator
				// included. For example, 3 picked fans give a count of 5 and the label
				// "邀请粉丝(4/100):". With only the creator, the label is left unchanged.
				if (adapter.getCount()>2) {
				    tv_fans_num.setText(String.format("邀请粉丝(%s/100):", adapter.getCount()-1));
				}
			}
		}
	}
    /**
     * Dispatches on view id. The agreement text opens a web page action with the rule URL built
     * from StringHelper's domain.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_read_tips) {
            Intent intent = new Intent("cn.com.norbenor.action.WebActivity");
            intent.putExtra("title", "股票跟投群服务协议");
            intent.putExtra("pageCode",  StringHelper.getDomain()+"/rule/groupRule/groupRule.html");
            startActivity(intent);
        } else if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            save(tv_submit);
        } else if (id == R.id.llt_show_all) {
            // Toggles the checkbox instead of changing the adapter directly, so the checkbox
            // listener updates both the label and the cap.
            cb_show_all.toggle();
        }
    }
    /**
     * Removes the callback registered in onCreate, so a late server reply is not delivered to this
     * activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNetWorkRequest.removeDataCallBack(TAG);
    }
}
