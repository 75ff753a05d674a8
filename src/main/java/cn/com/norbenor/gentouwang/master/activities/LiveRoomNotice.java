/*
 * Shows a live room's notice and lets the room's host edit it and save it on leaving. onCreate
 * takes the notice from the intent, replaces it with the cached room's description when that room
 * is cached, and then fills the editor. findViews decides whether the user is the host and locks
 * the editor for everyone else. A text watcher keeps a character counter current. handleBack runs
 * from the title bar's back view and from the system back key; when a host has changed the text,
 * it asks for confirmation, sends the change and updates the cached room.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorActivity;
import cn.com.norbenor.gentouwang.master.live.GTLive;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407412;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class LiveRoomNotice extends NorbenorActivity {

	private TextView backView;
	private TextView titleView;
	/**
	 * Holds the starting notice: the intent value, unless loadLive finds the room cached. Edits
	 * are compared with it, and a failed save puts it back into the cache.
	 */
	private String description;
	private EditText noticeEditText;
	private String groupId;
	private String liveName;
	private boolean isHost;
	private Activity activity;
	private TextView countView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liveroom_notice);
		Intent it=getIntent();
		description=it.getStringExtra("mDescription");	
		groupId=it.getStringExtra("groupid");
		// Runs before findViews, so the editor gets the cached description when there is one.
		loadLive(groupId);
		activity=this;
		findViews();
		initTitleBar();
		setListeners();
	}
	private void loadLive(String liveId) {
		GTLive live=GTLiveManager.getInstance().getLive(liveId);
		// When the room is not cached, liveName stays null and the intent's notice is kept.
		if(live!=null) {
			liveName=live.getLiveName();	
			description=live.getDescription();			
		}
	}
	
	private void initTitleBar() {
        backView= (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("直播室公告");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	handleBack();
            }
        });
	}
	// Hosts who changed the notice are asked to confirm before it is saved.
	private void handleBack() {
		if(isHost) {
			final String content=noticeEditText.getText().toString().trim();
			// The comparison uses the trimmed text, so adding spaces at the ends alone does not
			// count as a change.
			if(!description.equals(content)) {    
	            final Dialog dialog = new Dialog(activity);
				Window window = dialog.getWindow();
				window.setContentView(R.layout.dialog_liveroom);
				TextView tv_dialog_title = (TextView) window.findViewById(R.id.dialog_title);
				TextView tv_dialog_content = (TextView) window.findViewById(R.id.dialog_content);
				TextView tv_cancel_title = (TextView) window.findViewById(R.id.cancel);
				TextView tv_save_title = (TextView) window.findViewById(R.id.save);
				dialog.setCanceledOnTouchOutside(false);
				tv_dialog_title.setVisibility(View.GONE);
				tv_dialog_content.setText("确定更改直播室公告?");
				dialog.show();
				tv_cancel_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// Cancel discards the edit: nothing is sent and the cache keeps the old
						// notice.
						finish();
					}
				});
				tv_save_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("groupname", liveName);
						params.put("groupid", groupId);	
						params.put("is_change", "1");
						// An empty notice is sent as the placeholder text rather than as an empty
						// string.
						if(StringHelper.isEmpty(content)) {
							params.put("announcement", "暂无公告");
						} else {
							params.put("announcement", content);
						}						
						new Request407412(params, new IRequestAction() {

							@Override
							public void onSuccess(Context context,
									JSONObject data) {
								CustomToast.toast(activity, "修改成功");
							}

							@Override
							public void onFailed(Context context, Bundle data) {
								// The cache was already changed before this reply arrived, so a
								// failure restores the starting notice.
								GTLive failedLive=GTLiveManager.getInstance().getLive(groupId);
								if(failedLive!=null) {
									failedLive.setDescription(description);
								}
								CustomToast.toast(activity, "修改失败");
							}
						}).request();
						// Runs as soon as the request is started, without waiting for its reply,
						// so the cached room shows the new notice at once.
						GTLive live=GTLiveManager.getInstance().getLive(groupId);
						if(live!=null) {
							if(StringHelper.isEmpty(content)) {
								live.setDescription("暂无公告");
							} else {
								live.setDescription(content);
							}	
						}
						// Closes without setting a result, so callers see the change only through
						// the cached room.
						finish();						
					}
				});				
			} else {
				finish();
			}			
		} else {
			finish();
		}		
	}

	@Override
	protected void findViews() {
		noticeEditText=(EditText) findViewById(R.id.et_notice);
		countView=(TextView) findViewById(R.id.count);
		noticeEditText.setText(description);
		// The host check uses the logged-in user's id, and only a host can edit.
		isHost=GTLiveManager.getInstance().userIsHostForLive(groupId, UserInfo.getUserInstance().getUser_id());
		if(isHost) {
			if(!StringHelper.isEmpty(description)) {
				// Puts the cursor after the last character. For example, a 30-character notice
				// puts it at 30 and the counter reads 30/120. With an empty notice the counter is
				// first set by the watcher.
				noticeEditText.setSelection(description.length());
				countView.setVisibility(View.VISIBLE);
				countView.setText(description.length() + "/" + 120);
			} 		
		} else {
			noticeEditText.setEnabled(false);
			noticeEditText.setFocusable(false);
			countView.setVisibility(View.GONE);
 		}
	}

	@Override
	protected void setListeners() {
		noticeEditText.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged, which afterTextChanged reads to update the
			// counter.
			CharSequence text;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				text=s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Text that is empty or not yet set reads 0/120; 45 characters read 45/120.
				if(!TextUtils.isEmpty(text)) {
					countView.setText(text.length() + "/" + 120);
				} else {
					countView.setText("0/" + 120);
				}
			}
		});
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected String getName() {
		return null;
	}
	@Override
	public void onBackPressed() {
		// System back takes the same confirm-before-save path as the title bar's back view.
		handleBack();
	}

}
