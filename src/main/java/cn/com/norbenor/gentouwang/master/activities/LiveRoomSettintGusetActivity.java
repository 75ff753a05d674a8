/*
 * Lists a live room's guests and lets the host add more, up to three. initData takes the guest
 * list from the cached room and shows it in a RecyclerView with a count label. The add row opens a
 * guest picker, and its result adds the chosen user to the cached room before a server request is
 * sent; a failed request takes the addition back. Leaving by the title bar or the back key returns
 * the guest names to the caller with result code 1.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.SetGuestAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorActivity;
import cn.com.norbenor.gentouwang.master.live.GTLive;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407426;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LiveRoomSettintGusetActivity extends NorbenorActivity {
	
	/**
	 * Log tag for the success reply of the add-guest request.
	 */
	private final String tag = getClass().getSimpleName();
	
	private TextView backView;
	private TextView titleView;
	private TextView jiaBinCountView;
	private RelativeLayout addGuestLayout;
	private RecyclerView recyclerView;
	private SetGuestAdapter adapter;
	private LinearLayoutManager layoutManager;
	private String liveId;
	private Activity activity;
	private GTLive live;
	/**
	 * Starts empty, so the size checks work when the room is not cached; initData replaces it with
	 * the room's guest list.
	 */
	private ArrayList<AtUserInfo> jiaBinList = new ArrayList<AtUserInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liveroom_set_guest);
		liveId=getIntent().getStringExtra("liveid");
		activity=this;
		findViews();	
		// initData writes the count label and the list, so the views must be found before it runs.
		initData();
		initTitleBar();
		setListeners();
	}
	private void initTitleBar() {
        backView= (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("设置嘉宾");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
	}

	// Returns the guest names, comma separated, to the caller.
	private void finishWithResult() {
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<jiaBinList.size();i++) {
			sb.append(jiaBinList.get(i).User_Name+",");
		}
		String string=sb.toString();
		Intent it=new Intent();
		// With no guests the result carries no names, so the caller clears its guest text.
		if(StringHelper.isNotEmpty(string)) {
			it.putExtra("guest", string.substring(0, string.length()-1));
		}
		// Result code 1 is the value the settings screen checks for guest updates.
		setResult(1, it);
		finish();
	}
	@Override
	protected void findViews() {
		addGuestLayout=(RelativeLayout) findViewById(R.id.rl_add_guest);
		recyclerView=(RecyclerView) findViewById(R.id.set_guest_recyclerview);
		jiaBinCountView=(TextView) findViewById(R.id.tv_jiabin);
		
	}
	@Override
	protected void setListeners() {
		addGuestLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int size=jiaBinList.size();
				// At size 3 a toast is shown instead of opening the picker; at size 2 the picker
				// opens.
				if(size>=3) {
					CustomToast.toast(activity, "最多只能添加3个嘉宾");
				} else {
					Intent it=new Intent(LiveRoomSettintGusetActivity.this,LiveRoomAddGuestActivity.class);
					it.putExtra("liveid", liveId);
					// onActivityResult checks this request code 0 and ignores the result code.
					startActivityForResult(it, 0);
				}
				
			}
		});
	}
	
	
	@Override
	protected void initData() {
		live=GTLiveManager.getInstance().getLive(liveId);
		if(live!=null) {
			jiaBinList=live.getJiaBinList();			
			// The label shows the current count out of three, for example (2/3) for two guests.
			jiaBinCountView.setText("嘉宾(" + jiaBinList.size() + "/3" + ")");
			adapter=new SetGuestAdapter(activity,liveId);
			adapter.addMembersList(jiaBinList);
			layoutManager=new LinearLayoutManager(activity);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
		}
		
	}
	@Override
	protected void initViews() {
		
	}
	@Override
	protected String getName() {
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0) {
			if(data!=null) {
				Bundle bundle=data.getBundleExtra("selectedGuest");				
				if(bundle!=null && live!=null) {
					// The picker returns the chosen user in a Bundle under the key selected.
					final AtUserInfo info=(AtUserInfo) bundle.get("selected");
					String role=info.Role;
					final String userId=info.User_Id;
					// Checked before addJiaBin, so a failure removes only a guest that this pick
					// added, and re-picking an existing guest keeps them. contains relies on
					// AtUserInfo's equals.
					final boolean added=!jiaBinList.contains(info);
					// The cache and the list are updated before the request is sent. onFailed
					// takes a newly added guest back out of both.
					live.addJiaBin(info);
					jiaBinCountView.setText("嘉宾(" + jiaBinList.size() + "/3" + ")");
					adapter.notifyDataSetChanged();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("change_user_id", userId);
					params.put("groupid", liveId);	
					params.put("role", "3");
					new Request407426(params, new IRequestAction() {

						@Override
						public void onSuccess(Context context,
								JSONObject data) {
							// A successful reply is only logged, because the list already shows
							// the guest.
							Log.i(tag, "---------------------" + data);
						}

						@Override
						public void onFailed(Context context, Bundle data) {
							if(added) {
								jiaBinList.remove(info);
							}
							jiaBinCountView.setText("嘉宾(" + jiaBinList.size() + "/3" + ")");
							adapter.notifyDataSetChanged();
							CustomToast.toast(activity, "添加嘉宾失败");
						}
					}).request();
				}
			}
		}
	}
	
	/**
	 * Exposes the count label to other code.
	 */
	public TextView getTv_jiabin() {
		return jiaBinCountView;
	}

	@Override
	public void onBackPressed() {
		// Sets the guest result before the default back handling closes the screen.
		finishWithResult();
		super.onBackPressed();
	}

}
