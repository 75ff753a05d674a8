/*
 * Settings screen for one live room, with rows for the name, notice, guests and sharing, plus an
 * exit button. onCreate works out whether the user is the room's host or a guest, asks the room
 * manager to sync the room, fills the rows from the cached room and then wires the listeners,
 * which depend on the host flag. Each editable row opens its own screen for a result.
 * onActivityResult and onResume copy returned or cached values back into the rows and the cached
 * room.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorActivity;
import cn.com.norbenor.gentouwang.master.live.GTLive;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.jalvirex.ShareManager.util.ShareAppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LiveRoomSettingActivity extends NorbenorActivity {
	
	private TextView backView;
	private TextView titleView;
	private RelativeLayout nameLayout;
	private TextView liveNameView;
	private RelativeLayout noticeLayout;
	private TextView noticeView;
	private RelativeLayout guestLayout;
	private TextView guestStateView;
	private RelativeLayout shareLayout;
	private TextView itemTitleView;
	private Button exitButton;
	private String liveId;
	private boolean isHost;
	private boolean isGuest;
	private GTLive live;
	/**
	 * Notice as last read from the cached room; it is passed to the notice screen and used as the
	 * share text.
	 */
	private String description;
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liveroom_setting);
		activity=this;
		liveId=getIntent().getStringExtra("liveid");
		// Both role flags are set before setListeners reads isHost to decide whether the guest row
		// opens the guest editor.
		isHost=GTLiveManager.getInstance().userIsHostForLive(liveId, UserInfo.getUserInstance().getUser_id());
		isGuest=GTLiveManager.getInstance().userIsJiaBinForLive(liveId, UserInfo.getUserInstance().getUser_id());
		findViews();		
		// initData then reads whatever the cache holds, and onResume reads it again each time the
		// screen comes back.
		GTLiveManager.getInstance().syncLiveInfoFromServer(liveId);
		initData();
		initTitleBar();
		setListeners();		
	}
	private void initTitleBar() {
        backView= (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("直播室设置");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomSettingActivity.this.finish();
            }
        });
	}
	@Override
	protected void findViews() {
		nameLayout=(RelativeLayout) findViewById(R.id.rl_liveroom_name);
		liveNameView=(TextView) findViewById(R.id.tv_liveroom_name);
		noticeLayout=(RelativeLayout) findViewById(R.id.rl_live_notice);
		noticeView=(TextView) findViewById(R.id.tv_liveroom_content);
		guestStateView=(TextView) findViewById(R.id.tv_guest_state);
		guestLayout=(RelativeLayout) findViewById(R.id.rl_liveroom_set_guest);
		itemTitleView=(TextView) findViewById(R.id.me_item_title);
		shareLayout=(RelativeLayout) findViewById(R.id.rl_liveroom_share);
		exitButton=(Button) findViewById(R.id.setting_exit_button);
	}
	@Override
	protected void setListeners() {
		nameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CoreApplication.getInstance(), "name_studio_count");
				StatsManager.getInstance().commitOnClickEventStats("name_studio_count");
				
				String liveroomName=liveNameView.getText().toString();
				Intent it=new Intent(activity,LiveRoomNameActivity.class);
				it.putExtra("liveroomName", liveroomName);
				it.putExtra("groupid", liveId);
				// Request code 0; onActivityResult branches on the result code rather than this
				// value.
				startActivityForResult(it, 0);
			}
		});
		if(isHost) {
			guestLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it=new Intent(activity,LiveRoomSettintGusetActivity.class);
					it.putExtra("liveid", liveId);
					// The guest screen answers with result code 1 and a comma-separated list of
					// guest names.
					startActivityForResult(it,1);
				}
			});
		} else {
			// Non-hosts get no listener and an unclickable row; initData applies the same rule
			// again.
			guestLayout.setClickable(false);
		}	
		noticeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CoreApplication.getInstance(), "look_notice_studio_count");
				StatsManager.getInstance().commitOnClickEventStats("look_notice_studio_count");
				
				Intent it=new Intent(activity,LiveRoomNotice.class);
				it.putExtra("groupid", liveId);
				it.putExtra("mDescription", description);
				// The notice screen sets no result, so its change reaches this screen through the
				// cached room in onResume.
				startActivityForResult(it, 0);
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CoreApplication.getInstance(), "share_studio_count");
				StatsManager.getInstance().commitOnClickEventStats("share_studio_count");
				
				// Without a cached room the share dialog is not shown.
				if(live!=null) {
					String title=live.getLiveName();
					String content=description;
					if(StringHelper.isEmpty(content)) {
						content="暂无公告";
					}
					String sharedUserid = UserInfo.getUserInstance().getUser_id();
					// Builds a relative page path that carries the room id and the sharing user's
					// id, for example ?groupid=12&shareUserId=34, and StringHelper.getShareUrl's
					// result becomes the shared link.
					StringBuffer sb=new StringBuffer();
					sb.append("/m/norbenor/index.html#!/finanPlan/zhibo/zhiboshi.html")
					  .append("?groupid=").append(liveId)
					  .append("&shareUserId=").append(sharedUserid);
					String url=StringHelper.getShareUrl(sb.toString());
					String headimage=live.getLiveImage();
					ShareAppUtil.showShareDilog(LiveRoomSettingActivity.this, title, content, url, headimage, null);
				}
				
			}
		});
		exitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CoreApplication.getInstance(), "yes_exit_studio_count");
				StatsManager.getInstance().commitOnClickEventStats("yes_exit_studio_count");
				
				// Removes the current user from the room and reports the exit to the caller
				// through the exit result code before closing.
				GTLiveManager.getInstance().leaveLive(liveId, UserInfo.getUserInstance().getUser_id());
				setResult(OfficialLiveRoomActivity.RESULT_CODE_EXIT_LIVE);
				finish();
			}
		});
		
	}
	@Override
	protected void initData() {
		live=GTLiveManager.getInstance().getLive(liveId);
		if(live!=null) {
			description=live.getDescription();
			liveNameView.setText(live.getLiveName());
			noticeView.setText(description);
			// Each guest name is followed by a comma, so guests A and B build A,B, before the
			// trailing comma is cut.
			ArrayList<AtUserInfo> jiaBins=live.getJiaBinList();
			StringBuilder sb=new StringBuilder();
			for(int i=0;i<jiaBins.size();i++) {
				sb.append(jiaBins.get(i).User_Name+",");
			}
			String string=sb.toString();
			// Drops the trailing comma; an empty list makes substring throw, which is ignored.
			try {
				string=string.substring(0,string.length()-1);	
				// If trimming leaves nothing, the guest row keeps the text it already had.
				if(StringHelper.isNotEmpty(string)) {
					guestStateView.setText(string);
				}			
			} catch(Exception e) {
			}		
		}	
		// The exit button appears only for a logged-in user who is neither host nor guest.
		if(!UserInfo.getUserInstance().isLogin()) {
			exitButton.setVisibility(View.GONE);
		} else {
			if(isHost||isGuest) {
				exitButton.setVisibility(View.GONE);
			} else {
				exitButton.setVisibility(View.VISIBLE);
			}		
		}
		// Non-hosts see a plain guest label and cannot open the guest editor.
		if(!isHost) {
			itemTitleView.setText("嘉宾");
			guestLayout.setClickable(false);
		} else {
			itemTitleView.setText("设置嘉宾");
			guestLayout.setClickable(true);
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
		// Result code 0 equals Activity.RESULT_CANCELED, which a screen that finishes without
		// setResult returns with no data, so the null check skips such returns.
		if(resultCode==0) {
			if(data!=null) {
				String afterRoomName=data.getStringExtra("afterRoomName");
				String afterNotice=data.getStringExtra("afterNotice");
				liveNameView.setText(afterRoomName);
				live.setLiveName(afterRoomName);
				// An empty or missing notice becomes the placeholder, both in the row and in the
				// cached room.
				if(StringHelper.isEmpty(afterNotice)) {
					noticeView.setText("暂无公告");
					live.setDescription("暂无公告");
				} else {
					noticeView.setText(afterNotice);
					live.setDescription(afterNotice);
				}	
			}
				
		} else if(resultCode==1) {
			if(data!=null) {
				String guests=data.getStringExtra("guest");
				// When no guests remain, the extra is absent, getStringExtra gives null, and the
				// row shows no text.
				guestStateView.setText(guests);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and after each return from a child screen, and refreshes the name
		// and notice from the cached room, which the notice screen edits directly.
		if(live!=null) {
			String liveName=live.getLiveName();
			liveNameView.setText(liveName);
			description=live.getDescription();
			noticeView.setText(description);
		}
		
	}

}
