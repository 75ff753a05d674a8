/*
 * Shows a live room's name and lets the room's host rename it, saving only after confirmation when
 * leaving the screen. onCreate takes the name and group id from the intent, then prefers the name
 * and description cached in GTLiveManager. findViews decides host status and locks the field for
 * non-hosts. handleBack is reached from both the title-bar back button and the system back key; it
 * validates the edited name and sends Request407412 when the host confirms a change.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class LiveRoomNameActivity extends NorbenorActivity {
    private TextView backButton;
    private TextView titleView;
    private EditText nameEdit;
    private ImageView clearButton;

    private Activity activity;

    private String groupId;
    /**
     * Baseline for detecting an edit. It comes from the "liveroomName" extra unless a cached
     * GTLive replaces it.
     */
    private String liveName;
    /**
     * Set only from a cached GTLive. It is sent as "announcement" when saving, so the save request
     * carries the existing description alongside the new name.
     */
    private String description;
    /**
     * Computed once in findViews; when false, the screen is read-only.
     */
    private boolean isHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveroom_name);
        Intent intent = getIntent();
        liveName = intent.getStringExtra("liveroomName");
        groupId = intent.getStringExtra("groupid");
        // Must run before findViews, which copies liveName into the edit box.
        loadLive(groupId);
        activity = this;
        findViews();
        initTitleBar();
        setListeners();
    }

    private void loadLive(String liveid){
        GTLive live = GTLiveManager.getInstance().getLive(liveid);
        if (live != null){
            liveName = live.getLiveName();
            description = live.getDescription();
        }
    }

    private void initTitleBar(){
        backButton = (TextView)findViewById(R.id.tv_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("直播室名称");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack(){
        // Non-hosts always just leave. For a host, an empty trimmed name shows a toast and keeps
        // the screen open. A name equal to the baseline leaves without asking: for example,
        // baseline "Room" and input " Room " trims to "Room" and finishes directly.
        if (isHost) {
            final String modifiedName = nameEdit.getText().toString().trim();
            if (StringHelper.isEmpty(modifiedName)){
                CustomToast.toast(activity, "直播室名称不能为空");
            }else{
                if (!liveName.equals(modifiedName)) {
                    final TwoButtonDialog dialog = new TwoButtonDialog(this);
                    dialog.setAlertTitle("提示");
                    dialog.setMsg("是否保存直播室名称？");
                    dialog.setOKOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming does not wait for the server. The cached GTLive name is
                            // updated and the screen finishes right away. A successful response
                            // only shows a toast, and a failure does nothing.
                            HashMap<String, String> paramsMap = new HashMap<>();
                            paramsMap.put("groupname", modifiedName);
                            paramsMap.put("groupid", groupId);
                            paramsMap.put("is_change", "0");
                            paramsMap.put("announcement", description);
                            new Request407412(paramsMap, new IRequestAction() {
                                @Override
                                public void onSuccess(Context context, JSONObject result) {
                                    CustomToast.toast(activity, "修改成功");
                                }

                                @Override
                                public void onFailed(Context context, Bundle result) {

                                }
                            }).request();
                            GTLive live = GTLiveManager.getInstance().getLive(groupId);
                            if (live != null){
                                live.setLiveName(modifiedName);
                            }
                            finish();
                        }
                    });
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog, so the user stays on the screen with
                            // the edit intact.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    finish();
                }
            }
        }else{
            finish();
        }
    }

    @Override
    protected void findViews() {
        clearButton = (ImageView)findViewById(R.id.clear_edit);
        nameEdit = (EditText)findViewById(R.id.et_liveroom_name);
        nameEdit.setText(liveName);

        // Host status is checked for this group against the current user's id.
        isHost = GTLiveManager.getInstance().userIsHostForLive(groupId, UserInfo.getUserInstance().getUser_id());
        if (isHost) {
            if (!StringHelper.isEmpty(liveName)) {
                // Places the cursor after the existing name so the host edits from the end.
                nameEdit.setSelection(liveName.length());
            }
        }else{
            clearButton.setVisibility(View.INVISIBLE);
            nameEdit.setFocusable(false);
            nameEdit.setEnabled(false);
        }

    }

    @Override
    protected void setListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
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
}
