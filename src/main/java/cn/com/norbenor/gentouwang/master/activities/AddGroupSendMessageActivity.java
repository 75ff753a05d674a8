/*
 * Screen where the user writes a short verification reason and applies to join a chat group.
 * onCreate binds the avatar, reason input and counter, and reads the group id from the intent.
 * initData then registers a network callback and, on a background thread, loads the group from the
 * chat server when chat is logged in. Pressing send shows a progress dialog and calls
 * applyAddGroup, which posts the join request to the app server and, if the group has loaded, also
 * applies to or joins it through the chat SDK. A success reply closes the screen and an error
 * shows a toast, while a text watcher caps the reason at 30 weighted characters.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class AddGroupSendMessageActivity extends NorbenorBaseActivity {

    private String logTag = this.getClass().getSimpleName()+"-lxp";
    private String groupId;
    private String userId;
    private RoundImageView avatarView;

    /**
     * Filled by the background fetch in initData. It stays null until that finishes, or for good
     * when chat is not logged in, and applyAddGroup skips the chat-side join while it is null.
     */
    private EMGroup group;
    /**
     * Registered with mNetWorkRequest under getName() in initData and removed under the same key
     * in onDestroy.
     */
    private GroupListDataCallBackImpl dataCallback;
    protected NetWorkRequestBase mNetWorkRequest;
    private String reason;
    private EditText reasonInput = null;
    private TextView countText = null;

    private String avatarUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_group_send_message);
        avatarView = (RoundImageView) findViewById(R.id.me_info_photo);
        reasonInput = (EditText) findViewById(R.id.sign);
        // Attaches the length-capping watcher; setSelection moves the cursor to the end of
        // whatever text the layout supplies.
        reasonInput.addTextChangedListener(textWatcher);
        reasonInput.setSelection(reasonInput.length());

        countText = (TextView) findViewById(R.id.count);
        groupId = getIntent().getStringExtra("groupid");
        // avatarUrl must be set before initViews runs, since initViews chooses between the remote
        // and the default avatar from it.
        avatarUrl = UserInfo.getUserInstance().getSamllImage();

        initViews();
        initHeaderViews();
        // initData must run before send is pressed, because applyAddGroup relies on the userId and
        // mNetWorkRequest that it sets.
        initData();
    }

    ImageView headerBack = null;
    TextView headerTitle = null;
    TextView rightButton = null;
    private void initHeaderViews() {
        headerBack = (ImageView) findViewById(R.id.iv_left);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context is handled: it hides the keyboard, then finishes with a
                // slide animation.
                if (v.getContext() instanceof Activity){
                    Activity context = (Activity) v.getContext();
                    ImeHeper.hideIme(context,v);
                context.finish();
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        headerTitle = (TextView) findViewById(R.id.norbenor_header_title);
        headerTitle.setText("验证信息");
        rightButton = (TextView) findViewById(R.id.tv_right);
        rightButton.setText("发送");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays up until the network callback dismisses it on success or error.
                showProgressDialog(R.string.loading);
                reason = reasonInput.getText().toString().trim();
                Log.w("groupid", groupId + "--" + reason+"--"+userId);
                applyAddGroup();
            }
        });
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("apply_group_test");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("apply_group_test");
    }

    @Override
    public String getName() {
        // Doubles as the request tag and the callback key, so registering and removing the
        // callback must use the same value.
        return getClass().getSimpleName();
    }
    public void applyAddGroup(){

        HashMap<String, String> mParam = new HashMap<>();
        mParam.put("groupid",groupId);
        mParam.put("apply_user_id",userId);
        mParam.put("reason",reason);
        // Function 407265 is the join request to the app server; its reply is handled by the
        // callback case with the same number.
        requestData(407265,mParam);

        new Thread(new Runnable() {
            public void run() {
                try {
                    // The chat-side step runs only once initData's fetch has filled group.
                    // Members-only groups need an application carrying the reason, while others
                    // are joined directly, and failures are only printed.
                    if(group != null){
                        if(group.isMembersOnly()){
                            EMClient.getInstance().groupManager().applyJoinToGroup(groupId, reason);
                        }else{
                            EMClient.getInstance().groupManager().joinGroup( groupId);
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();


        // Each send is counted as a click with both analytics services.
        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_group_shen_qing_add");
        StatsManager.getInstance().commitOnClickEventStats("count_click_group_shen_qing_add");
    }

    @Override
    protected void initData() {
        userId = UserInfo.getUserInstance().getUser_id();
        // The request object and callback are created here, so requestData and onDestroy both
        // assume initData has already run.
        mNetWorkRequest = new NetWorkRequestBase(this.getName());
        dataCallback = new GroupListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(),dataCallback);

        new Thread(new Runnable() {
            public void run() {
                try {
                    // The group fetch is skipped when chat is not logged in, leaving group null.
                    if(UserInfo.getUserInstance().isChatLogin()){
                        group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * send request
     * @param funcNo
     * @param mParam
     */
    public void requestData(int funcNo,HashMap<String, String> mParam) {
        mNetWorkRequest.request(funcNo,mParam);
    }

    @Override
    protected void initViews() {
        // A non-empty URL is loaded through the shared image loader, using the default avatar as
        // placeholder and error image; otherwise the default is set directly. Width and height are
        // read during onCreate, before layout.
        if(avatarUrl != null && !"".equals(avatarUrl)){
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    avatarView, R.drawable.avatar, R.drawable.avatar);
            NorbenorHttpService.getImageLoaderInstance().get(
                    avatarUrl, listener, avatarView.getWidth(),
                    avatarView.getHeight());
        }else{
            avatarView.setImageResource(R.drawable.avatar);
        }
    }

    /**
     * Called from the success callback; closes the screen with the same slide animation as the
     * back button.
     */
    public void addGroupSuccess(){
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the callback registered in initData under the same name.
        mNetWorkRequest.removeDataCallBack(getName());
    }
    private TextWatcher textWatcher = new TextWatcher() {

        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = reasonInput.getSelectionStart();
            selectionEnd = reasonInput.getSelectionEnd();
            // The watcher detaches itself while trimming, because each delete on the Editable
            // would otherwise re-enter afterTextChanged.
            reasonInput.removeTextChangedListener(textWatcher);
            // Each pass deletes the character before the cursor until the weighted length is at
            // most 30. For example, 61 ASCII letters weigh 30.5, round to 31, and lose one letter
            // to reach 30.
            while (getWeightedLength(s.toString()) > 30L) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            // Puts the cursor where the trimmed text now ends, then reattaches the watcher and
            // refreshes the counter.
            reasonInput.setSelection(selectionStart);
            reasonInput.addTextChangedListener(textWatcher);
            updateCountText();
        }

    };

    /**
     * 计算输入内容的字数，一个ASCII字符算半个字，其他字符算一个字，结果四舍五入
     *
     * @param s
     * @return 返回加权后的字数
     */
    private long getWeightedLength(CharSequence s) {
        // Characters 0x01 to 0x7E add 0.5 and every other char, including 0x00 and 0x7F, adds 1.
        // Math.round rounds halves up, so "abc" (1.5) counts as 2 and two ASCII letters plus one
        // non-ASCII char count as 2.
        double len = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if ((ch > (char) 0x00) && (ch < (char) 0x7F)) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }
    private void updateCountText() {
        // Shows the remaining allowance, 30 minus the rounded weighted length; for example, 10
        // ASCII letters weigh 5 and leave 25.
        long count = 30L - getInputCount();
        countText.setText(String.valueOf(count));
    }

    private long getInputCount() {
        return getWeightedLength(reasonInput.getText().toString());
    }
    class GroupListDataCallBackImpl implements NetWorkRequestBase.DataCallback{
        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(final JSONObject jsonObject, int funNo) {
            // Only the join request number is handled; a reply for any other function number is
            // ignored and leaves the progress dialog showing.
            switch (funNo){

                case 407265:
                    Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"+jsonObject);
                    dismissProgressDialog();
                    addGroupSuccess();
                    break;
            }

        }

        @Override
        public void RequestDataError(Object Objects) {
            Log.i(logTag, "-----in RequestDataError---->"+Objects);
            dismissProgressDialog();
                        // The error object is shown through its string form, with the toast posted
                        // on the UI thread.
                        String errorMessage = Objects+"";
                        AddGroupSendMessageActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                CustomToast.toast(AddGroupSendMessageActivity.this,errorMessage);
                            }
                        });

        }
    }
}
