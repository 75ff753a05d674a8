/*
 * Shows one request to join a chat group and lets the group admin accept or reject it. onCreate
 * reads notice_id and sends the details request (407266). The reply is bound into the views, and
 * it stores the group id and the applicant's IM account in fields. Reject sends the decision
 * request (407264) with status "2". Accept first runs a background thread that adds the applicant
 * to the group through the IM SDK, then sends status "1", a member-invite request (407255) and a
 * welcome message. The reply to 407264 returns the chosen status and group id to the caller and
 * closes the screen.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请入群
 *
 */
public class GroupApplyForAdminActivity extends NorbenorBaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private TextView rightView;

    /**
     * Handler message codes. 100 and 999 both only hide the loading view.
     */
    public static final int REFRESH_INFO = 1000;
    public static final int REFRESH_APPLY = 1001;
    private GroupApplyDataCallBack dataCallBack;
    private RoundImageView groupPhoto;
    private TextView groupNameView,tongchengView, praiseView, applyTitleView;
    private TextView applyReasonView;
    private Button rejectButton, passButton;
    protected NetWorkRequestBase mNetWorkRequest;
    private RelativeLayout loadingContent;
    private ProgressBar loadingBar;
    /**
     * Set once the loading view is hidden; nothing in this file reads it.
     */
    private boolean loadingHidden=false;
    private String noticeId="";
    private String groupId="";
    /**
     * Written by requestHandleApply, which can run on the accept thread, and read by the handler
     * on the main thread. volatile makes that write visible there.
     */
    private volatile String requestedStatus="";
    /**
     * One slot, filled by bindApplyInfo with the applicant's IM account (the fixed prefix plus
     * from_user_id). It is passed to the group add on accept.
     */
    private String[] inviteUsers=new String[1];
    private LinearLayout tagLayout;
    /**
     * Static and replaced in bindApplyInfo by the tag split, so the initial 20-slot array is
     * dropped on the first reply that has tags.
     */
    public static String[] ss=new String[20];
    String fromUserName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_group_pass_or_reject);
        // The notice id is passed unchecked into both the details and decision requests.
        noticeId = getIntent().getStringExtra("notice_id");
        // Views must be found before initData, because the details reply binds into them through
        // the handler.
        findViews();
        initData();
        initViews();
        setListeners();
    }

    @Override
    protected void findViews() {
        tagLayout=(LinearLayout)findViewById(R.id.tag_ll);
        praiseView=(TextView)findViewById(R.id.praise_shang_tv);
        tongchengView=(TextView)findViewById(R.id.tongcheng_tv);
        loadingContent = (RelativeLayout) findViewById(R.id.loading_content);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        backButton = (ImageView) findViewById(R.id.iv_left);
        rightView = (TextView) findViewById(R.id.tv_right);
        titleView = (TextView) findViewById(R.id.norbenor_header_title);
        groupPhoto = (RoundImageView) findViewById(R.id.master_group_photo);
        groupNameView = (TextView) findViewById(R.id.group_name);
        applyTitleView = (TextView) findViewById(R.id.group_apply_title_txt);
        applyReasonView = (TextView) findViewById(R.id.group_apply_reason);
        rejectButton = (Button) findViewById(R.id.add_group_reject);
        passButton = (Button) findViewById(R.id.add_group_pass);
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back icon behaves like the system back key.
                onBackPressed();
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The reply to this request (REFRESH_APPLY) closes the screen with status "2".
                    // Exceptions from sending are caught and dropped.
                    requestHandleApply("2");
                } catch (Exception e) {

                }

            }
        });
        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group add runs on its own thread. requestHandleApply("1") is sent from there
                // once the add succeeds, and its reply finishes this screen.
                addMembersToGroup(inviteUsers);
            }
        });
    }

    @Override
    protected void initData() {
        // 初始化netWorkRequest
        mNetWorkRequest = new NetWorkRequestBase(getName());
        // 初始化netCallBack
        dataCallBack = new GroupApplyDataCallBack();
        // 为netWorkRequest设置netCallBack
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        // Only the details request runs here. The buttons act on groupId and inviteUsers, which
        // are empty until its reply is bound.
        requestApplyInfo();
    }

    @Override
    protected void initViews() {
        titleView.setText("申请加群");
        rightView.setVisibility(View.GONE);
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    private void requestApplyInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("notice_id", noticeId);
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        // Sends the notice and the current user's id. The reply is handled as 407266 in the
        // callback.
        mNetWorkRequest.request(407266, params);
    }

    private void requestHandleApply(String handle_status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("notice_id", noticeId);
        params.put("handle_status", handle_status);
        // Stored before sending so the REFRESH_APPLY handler can return the decision that was
        // actually requested.
        requestedStatus = handle_status;
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        mNetWorkRequest.request(407264, params);
    }
    /**
     * Runs on a new thread. Every exception, including from the IM call, is printed, and the
     * accept request is then not sent.
     */
    private void addMembersToGroup(final String[] members) {
        // The IM group add is a blocking call, so the whole accept sequence runs here rather than
        // on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    HashMap<String, String> optmParam = new HashMap<String, String>();
                    optmParam.put("groupid", groupId);
                    optmParam.put("user_id", UserInfo.getUserInstance().getUser_id());
                    // With no members, only the loading view is hidden: no group add, no decision
                    // request and no welcome message.
                    if (members != null && members.length > 0) {
                    int memberslength = members.length;
                    StringBuilder memberStr=new StringBuilder();

                        for (int i = 0; i < memberslength; i++) {
                        String member1 = members[i];
                        // 去掉IM账号前缀
                        String member = member1.substring("gentouwang".length());
                            // Example: {"gentouwang123"} strips the prefix to "123" and builds
                            // "123,". The substring below drops the trailing comma and sends
                            // "123".
                            memberStr.append(member).append(",");
                    }
                        optmParam.put("invite_members", memberStr.substring(0,memberStr.length()-1));

                    // If this call throws, the catch below skips the decision request, the invite
                    // request and the welcome message, and the screen stays open.
                    EMClient.getInstance().groupManager().addUsersToGroup(groupId, members);//将成员添加到群组
                    // The decision is sent only after the IM add succeeded. Its reply finishes the
                    // screen, so the welcome message may be sent after the screen has closed.
                    requestHandleApply("1");
                    mNetWorkRequest.request(407255, optmParam);
                        // Waits two seconds between the requests and the welcome message.
                        Thread.sleep(2000);
                        sendText(fromUserName);
                    } else {
                        // The loading view is hidden through the handler so that the view change
                        // happens on the main thread.
                        handler.sendEmptyMessage(100);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }
    /**
     * Builds a group-chat text that welcomes the given name, with the current user's name and
     * large image attached as message attributes.
     */
    public void sendText(String userName) {
        // 创建一条文本消息
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // 设置消息body
        String msg="欢迎 "+userName+" 加入群聊！";
        EMTextMessageBody txtBody = new EMTextMessageBody(msg);
        message.addBody(txtBody);
        message.setChatType(EMMessage.ChatType.GroupChat);
        // If either the user's name or large image is null, the message is built but not sent.
        if (UserInfo.getUserInstance().getName() == null || UserInfo.getUserInstance().getBigImage() == null) {

        } else {
            message.setAttribute("nick_name", UserInfo.getUserInstance().getName());
            message.setAttribute("bigImage", UserInfo.getUserInstance().getBigImage());
            // 设置接收群组
            message.setReceipt(groupId);
            // Sent through the IM SDK's chat manager to the group set as the receipt above.
            EMClient.getInstance().chatManager().sendMessage(message);
        }

    }

    /**
     * Called on the main thread from REFRESH_INFO. Besides filling the views, it sets groupId,
     * inviteUsers and fromUserName, which the accept path reads later.
     */
    private void bindApplyInfo(JSONObject object) {
        String groupnameStr = StringHelper.parseJson(object, "groupname");
        groupNameView.setText(groupnameStr);
        groupId = StringHelper.parseJson(object, "groupid");
        String fromId = StringHelper.parseJson(object, "from_user_id");
        // The prefix added here is the one addMembersToGroup strips again when it builds
        // invite_members.
        inviteUsers[0] = "gentouwang" + fromId;
        String headIcon = StringHelper.parseJson(object, "from_user_image");
        // An empty image field shows the default avatar. Otherwise Volley loads the image, with
        // the avatar as placeholder and as the error image.
        if (!"".equals(headIcon)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(groupPhoto,
                    R.drawable.avatar, R.drawable.avatar);
            // The view's current width and height are passed as the maximum decode size.
            NorbenorHttpService.getImageLoaderInstance().get(headIcon, listener,
                    groupPhoto.getWidth(), groupPhoto.getHeight());
        } else {
            groupPhoto.setImageResource(R.drawable.avatar);
        }
        fromUserName = StringHelper.parseJson(object, "from_user_name");
        // The formatted result is not assigned, so the title shows the raw applicant name.
        StringHelper.InfoFormat(fromUserName, R.string.group_notify_item_shenqing_titile);
        applyTitleView.setText(fromUserName);
        String reasonStr = StringHelper.parseJson(object, "reason");
        applyReasonView.setText(reasonStr);
        String handleStatus = StringHelper.parseJson(object, "handle_status");
        // "0" = not yet handled: both buttons shown. "1" = accepted, "2" = rejected: pass is
        // disabled with the status text and reject is hidden. Any other value leaves the buttons
        // as they are.
        if ("0".equals(handleStatus)) {
            rejectButton.setEnabled(true);
            rejectButton.setTextColor(getResources().getColor(R.color.default_text));
            rejectButton.setVisibility(View.VISIBLE);
            passButton.setVisibility(View.VISIBLE);
        } else if ("1".equals(handleStatus)) {
            passButton.setEnabled(false);
            passButton.setTextColor(getResources().getColor(R.color.default_text));
            passButton.setText(R.string.group_status_is_jieshou);
            passButton.setBackgroundResource(R.drawable.shape_attention_write_solid);
            rejectButton.setVisibility(View.GONE);
        } else if ("2".equals(handleStatus)) {
            passButton.setEnabled(false);
            passButton.setTextColor(getResources().getColor(R.color.default_text));
            passButton.setText(R.string.group_status_is_jujue);
            passButton.setBackgroundResource(R.drawable.shape_attention_write_solid);
            rejectButton.setVisibility(View.GONE);
        }
        String tag = StringHelper.parseJson(object, "from_user_tag");
        if (!"".equals(tag)) {
            int height = DisplayUtil.dip2px(this, 2);
            int weight = DisplayUtil.dip2px(this, 10);
            // Example: "同城,赞赏" gives two tags, so each gets 6dp side margins. A blue background
            // goes to the first tag and an orange one to the second.
            ss = tag.split(",");
            for (int i = 0; i < ss.length; i++) {
                TextView tvvvNew = new TextView(this);
                tvvvNew.setTextColor(getResources().getColor(R.color.white));
                tvvvNew.setText(ss[i]);
                tvvvNew.setPadding(weight, height, weight, height);
                // A single tag gets no margins and no explicit layout params.
                if (ss.length > 1) {
                    LinearLayout.LayoutParams lpts = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int marginLeftAndRight = DisplayUtil.dip2px(this, 6);
                    lpts.setMargins(marginLeftAndRight, 0, marginLeftAndRight, 0);
                    tvvvNew.setLayoutParams(lpts);
                }
                tvvvNew.setTextSize(11);
                tvvvNew.setSingleLine();
                tvvvNew.setGravity(Gravity.CENTER);
                // Views are only added, so each details reply appends its tags after any already
                // shown.
                tagLayout.addView(tvvvNew);

                // Tags that match none of these words keep no background and show white text.
                if (ss[i].contains("同城")) {
                    tvvvNew.setBackgroundResource(R.drawable.shape_blue_solid_blue_stock_radio);
                } else if (ss[i].contains("赞赏")) {
                    tvvvNew.setBackgroundResource(R.drawable.shape_orange_solid_orange_stock);
                } else if (ss[i].contains("多次")) {
                    tvvvNew.setBackgroundResource(R.drawable.shape_red_solid_red_stock_radius_five);
                }
            }
        }
    }

    /**
     * Replies are turned into handler messages, so every view change and the finish run on the
     * main thread.
     */
    class GroupApplyDataCallBack implements NetWorkRequestBase.DataCallback {
        @Override
        public void RequestDataSucceed(Object object) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            if (407266 == funNo) {
                try {
                    // A malformed reply skips REFRESH_INFO, but the loading view is still hidden
                    // below.
                    JSONObject o = (JSONObject) jsonObject.getJSONArray("results").get(0);
                    Message message = new Message();
                    message.what = REFRESH_INFO;
                    message.obj = o;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // The loading view is hidden whether or not the parse above succeeded.
            handler.sendEmptyMessage(100);
            } else if (407264 == funNo) {
                // The decision reply carries no data the screen needs. Any success for 407264
                // closes the screen.
                handler.sendEmptyMessage(REFRESH_APPLY);
            }
        }

        /**
         * Errors only hide the loading view.
         */
        @Override
        public void RequestDataError(Object Objects) {
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Safe to call repeatedly; it does nothing if the loading view was not found.
     */
    public void HideLoadingView() {
        if (loadingContent != null) {
            loadingContent.setVisibility(View.GONE);
            loadingHidden = true;
        }
    }
// 数据处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
          // Runs on the main thread. Messages come from the network callback and from the accept
          // thread.
          switch (msg.what){
              case REFRESH_INFO:{
                  JSONObject object = (JSONObject) msg.obj;
                  bindApplyInfo(object);
                  break;
              }
              case 100:{
                  HideLoadingView();
                  break;
              }
              case REFRESH_APPLY:{
                  Intent data = new Intent();
                  // The caller receives "1" or "2" from requestedStatus, along with the group id
                  // bound from the details reply.
                  data.putExtra("handle_status", requestedStatus);
                  data.putExtra("groupId", groupId);//群id
                  setResult(Activity.RESULT_OK, data);
                  finish();
                  break;
              }
              // Hides the loading view the same way as code 100.
              case 999:{
                  HideLoadingView();
                  break;
              }
          }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in initData under the same name, so late replies no
        // longer post to this handler.
        mNetWorkRequest.removeDataCallBack(getName());
    }
}
