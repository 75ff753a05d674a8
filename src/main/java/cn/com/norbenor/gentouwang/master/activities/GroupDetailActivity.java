/*
 * Shows one chat group's details and lets the user join it, open its chat or share it. The group
 * id comes from the "groupid" intent extra. getGroupDetail sends request 407246 on creation and
 * again on every resume. GroupListDataCallBackImpl posts the first entry of "results" to the
 * main-thread handler, which calls showGroupDetail to fill the views and store groupType, isJoin
 * and the member counts in fields. onClick reads those fields to choose a path, so before the
 * first response arrives a logged-in tap on the add button does nothing. Joining a type "2" group
 * first checks the user's state with request 407357, then joins on a worker thread.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.jalvirex.ShareManager.util.ShareAppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for both the add-group button and the share row; onClick
 * tells them apart by view id.
 */
public class GroupDetailActivity extends NorbenorBaseActivity implements View.OnClickListener{
    /*
     * Title components
     */
    private ImageView backImage;
    private TextView titleText;
    private TextView rightText;
    /**
     * 群名称text
     */
    private TextView groupNameText;
    /**
     * 群在线人数text
     */
    private TextView onlinePersonText;
    private TextView workAgeText;
    /**
     * 群最大成员数text
     */
    private TextView maxPersonText;
    /**
     * 群主名称text
     */
    private TextView workCountText;
    /**
     * 简介
     */
    private TextView signText;
    /**
     * 群头像图片
     */
    private RoundImageView groupPhotoView;
    /**
     * 加入群button
     */
    private Button addGroupButton;

    /**
     * Read from the "groupid" extra and sent with the detail request, both join requests, the chat
     * intent and the share link.
     */
    private String groupId;
    /**
     * 群详情数据回调
     */
    private GroupListDataCallBackImpl dataCallBack;
    /**
     * 群详情布局
     */
    private LinearLayout groupDetailLayout;
    /**
     * 群不存在布局
     */
    private LinearLayout groupNotExistLayout;
    /**
     * 公告text
     */
    private TextView groupNoticeText;
    /**
     * 群名片分享
     */
    private RelativeLayout shareGroupLayout;
    private String logTag = getClass().getSimpleName()+"-lxp";

    private String groupImageUrl = "";    //群头像地址
    /**
     * Holds the is_join value from the last response. "1" and "0" drive the button text and the
     * click path; it stays empty until the first response.
     */
    private String isJoin = "";           //是否已经加入
    /**
     * Starts as "1"; showGroupDetail overwrites it from "group_flag" and shows the detail layout
     * only for "1", and the not-exist layout for anything else.
     */
    private String groupFlag = "1";           //群是否存在

    private String groupName = "";
    String description = "";    // 群描述
    String userName = "";       // 群主 姓名

    String groupType = "";
    String affiliationsCount = ""; //在线人数
    String maxUsers = "";    //最大成员数
    /**
     * Parsed from affiliations_count and maxusers. Both start at 0, and the button logic treats a
     * count equal to the maximum as full.
     */
    Integer affiliationsNum = 0, maxUsersNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_detail);

        // Read before initData runs, because initData calls getGroupDetail, which puts the id into
        // the request map.
        groupId = getIntent().getStringExtra("groupid");
        findViews();
        initHeader();
        initData();
        setListeners();
    }

    private void initHeader() {

        // back
        backImage = (ImageView) findViewById(R.id.iv_left);
        // Hides the soft keyboard, finishes the screen and applies the push-left-in/push-right-out
        // transition. The instanceof check guards the cast, so a click whose view context is not
        // an Activity does nothing.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getContext() instanceof Activity) {
                    Activity context = (Activity) v.getContext();
                    ImeHeper.hideIme(context, v);
                    context.finish();
                    context.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_right_out);
                }
            }
        });

        titleText = (TextView) findViewById(R.id.norbenor_header_title);
        titleText.setText("群详情");

        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);
    }
    @Override
    protected void initViews() {

    }


    @Override
    protected void initData() {
        // The request object and its callback are keyed by getName(), the simple class name;
        // onDestroy removes the callback under the same key.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new GroupListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);

        getGroupDetail();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("access_load_find_tj_huoyuequnzu");
        // Re-requests the details on each resume, so the counts and the button state are rebuilt
        // when the user returns from another screen.
        getGroupDetail();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_find_tj_huoyuequnzu");
    }

    /**
     * 获取群详情
     */
    public void getGroupDetail(){
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("groupid",groupId);
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        // The callback matches on 407246 to route this response through the handler to
        // showGroupDetail.
        requestData(407246,map);
    }

    public void requestBlackStatus() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        // Goes straight to the request object; the callback's 407357 branch reads user_state and
        // only then joins the group.
        mNetWorkRequest.request(407357, map);
    }

    protected NetWorkRequestBase mNetWorkRequest;

    public void requestData(int funcNo,HashMap<String,String> map) {
        mNetWorkRequest.request(funcNo,map);
    }

    @Override
    protected void findViews() {
        groupNameText = ((TextView) findViewById(R.id.group_name));
        onlinePersonText = ((TextView) findViewById(R.id.on_person));
        workAgeText = ((TextView) findViewById(R.id.master_work_age));
        maxPersonText = ((TextView) findViewById(R.id.max_person));
        workCountText = ((TextView) findViewById(R.id.master_work_count_txt));
        signText = ((TextView) findViewById(R.id.tv_sign));
        groupPhotoView = ((RoundImageView) findViewById(R.id.master_group_photo));
        addGroupButton = ((Button) findViewById(R.id.add_group));
        addGroupButton.setOnClickListener(this);
        groupDetailLayout = ((LinearLayout) findViewById(R.id.group_detail_ll));
        groupNotExistLayout = ((LinearLayout) findViewById(R.id.group_not_exit));
        groupNoticeText = ((TextView) findViewById(R.id.group_notice_content));

        shareGroupLayout  = ((RelativeLayout) findViewById(R.id.share_group_rl));

    }

    @Override
    protected void setListeners() {
        shareGroupLayout.setOnClickListener(this);
    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Runs on the main thread via the handler. It stores groupType, isJoin, the counts and the
     * texts in fields for onClick and the share action, then fills the views. Example: is_join
     * "0", affiliations_count "50" and maxusers "50" give "已满" with the button greyed out and
     * disabled; with affiliations_count "49" the button shows "加入".
     */
    private void showGroupDetail(JSONObject object){

        groupType = StringHelper.parseJson(object, "grouptype");
        affiliationsCount = StringHelper.parseJson(object, "affiliations_count");
        maxUsers = StringHelper.parseJson(object, "maxusers");
        affiliationsNum = Integer.parseInt(affiliationsCount);
        maxUsersNum = Integer.parseInt(maxUsers);

        groupImageUrl = StringHelper.parseJson(object, "group_image");
        if (!"".equals(groupImageUrl)){
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(groupPhotoView,	R.drawable.avatar, R.drawable.avatar);
            // The shared Volley ImageLoader shows the default avatar while loading and on error.
            // The view's current size caps the decoded bitmap, and a size of 0 before layout means
            // no cap.
            NorbenorHttpService.getImageLoaderInstance().get(groupImageUrl,listener, groupPhotoView.getWidth(), groupPhotoView.getHeight());
        }else {
            groupPhotoView.setImageResource(R.drawable.avatar);
        }

        isJoin = StringHelper.parseJson(object, "is_join");
        groupName = StringHelper.parseJson(object, "groupname");
        description = StringHelper.parseJson(object, "descscription");
        userName = StringHelper.parseJson(object, "user_name");
        workCountText.setText(userName);
        groupNameText.setText(groupName);
        // The count and the maximum sit in two views, so the slash is appended here: "12/" next to
        // "50" reads as 12/50.
        onlinePersonText.setText(affiliationsCount + "/");
        maxPersonText.setText(maxUsers);

        // Once the user has joined, the button always reads send-message, whether or not the group
        // is full. Only a non-member facing a full group gets the disabled state. An isJoin other
        // than "0" or "1" leaves the button unchanged.
        if ("1".equals(isJoin) && (affiliationsNum >= maxUsersNum)){
            addGroupButton.setText("发送消息");
        }else if ("1".equals(isJoin) && affiliationsNum < maxUsersNum){
            addGroupButton.setText("发送消息");
        }else if ("0".equals(isJoin) && affiliationsNum < maxUsersNum){
            addGroupButton.setText("加入");
        }else if ("0".equals(isJoin) && affiliationsNum >= maxUsersNum){
            addGroupButton.setText("已满");
            addGroupButton.setTextColor(getResources().getColor(R.color.sure_more_qian_gray));
            addGroupButton.setPressed(true);
            addGroupButton.setEnabled(false);
        }

        if ("".equals(description)){
            signText.setText("这群很神秘，什么也没说");
        }else {
            signText.setText(description);
        }


        groupFlag = StringHelper.parseJson(object,"group_flag");

        if ("1".equals(groupFlag)){
            groupDetailLayout.setVisibility(View.VISIBLE);
            groupNotExistLayout.setVisibility(View.GONE);
        }else {
            groupNotExistLayout.setVisibility(View.VISIBLE);
            groupDetailLayout.setVisibility(View.GONE);
        }

        String announcement = StringHelper.parseJson(object, "announcement");
        if ("".equals(announcement)){
            groupNoticeText.setText("暂无公告");
        }else {
            groupNoticeText.setText(announcement);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same getName() key that initData used.
        mNetWorkRequest.removeDataCallBack(getName());
    }

    /*
     * 系统返回callback，如有其他情况，自己在实现中修改
     */
    class GroupListDataCallBackImpl implements NetWorkRequestBase.DataCallback {
        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }
        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            if(funNo==407246){
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"+jsonObject);

                // 显示数据
                try {
                    // Only the first element of "results" is used. A missing array or element
                    // throws JSONException, which is printed and leaves the screen unchanged.
                    JSONObject object = (JSONObject) jsonObject.getJSONArray("results").get(0);

                    // The handler was created on the main thread, so posting to it makes the view
                    // updates in showGroupDetail run there.
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = object;
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (407357 == funNo) {//判断用户是否在黑名单中
                JSONObject js;
                try {
                    js = (JSONObject) jsonObject.getJSONArray("results").get(0);
                } catch (JSONException e) {

                    return;
                }
                if (js == null) {
                    return;
                }

                // Any user_state other than "4", including an empty one, goes on to join.
                if (!"4".equals(StringHelper.parseJson(js, "user_state"))) {//未被拉黑则加入群
                    // The SDK join, the follow-up 407306 request and the chat launch run in that
                    // order on a new thread. If joinGroup throws with error code 601, only the
                    // 407306 request is sent and no chat opens; any other error code does nothing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                EMClient.getInstance().groupManager().joinGroup(groupId);

                                requestJoinPublicGroup(groupId);

                                Intent intent = new Intent("cn.com.norbenor.action.chat");
                                intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                                intent.putExtra("groupId", groupId);
                                startActivity(intent);

                            } catch (HyphenateException e) {
                                if (601 == e.getErrorCode()) {
                                    requestJoinPublicGroup(groupId);
                                }
                            }
                        }
                    }).start();
                }
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            Log.i(logTag, "-----in RequestDataError---->");
        }
    }

    /**
     * Created as a field initializer, so it is bound to the main thread's looper. It only handles
     * what == 12.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject obj = (JSONObject)msg.obj;
            switch (msg.what){
                case 12:
                    showGroupDetail(obj);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.add_group) {
            // A user who is not logged in goes to login. Otherwise groupType picks the path: "2"
            // lets a non-member join directly after the 407357 state check, "1" sends a non-member
            // to AddGroupSendMessageActivity, and members of either type open the group chat. Any
            // other type, including the empty value before the first response, does nothing.
            if (!UserInfo.getUserInstance().isLogin()) {
                // 未登录跳转到登录界面
                UserInfo.StartActivity(this);
            } else if ("2".equals(groupType)) {
                if ("0".equals(isJoin) && affiliationsNum >= maxUsersNum) {//未加入，群满
                    showMaxPersonDialog();
                } else if ("0".equals(isJoin) && affiliationsNum < maxUsersNum) {//未加入，群未满
                    //发送统计事件
                    MobclickAgent.onEvent(CoreApplication.getInstance(), " count_find_hot_group_message_jiaru");
                    StatsManager.getInstance().commitOnClickEventStats("count_find_hot_group_message_jiaru");
                    if (UserInfo.getUserInstance().isLogin()) {
                        // When isChatLogin is false, no join is attempted and a toast is shown
                        // instead.
                        if (UserInfo.getUserInstance().isChatLogin()) {
                            //判断是否拉黑
                            requestBlackStatus();
                        } else {
                            CustomToast.toast(CoreApplication.getInstance(), getResources().getString(R.string.server_is_loading));
                        }
                    } else {
                        UserInfo.StartActivity(GroupDetailActivity.this);
                    }
                } else if ("1".equals(isJoin)) {//已经加入
                    // Opens the chat through an action string rather than a class, passing the
                    // group chat type and the group id.
                    Intent intent = new Intent("cn.com.norbenor.action.chat");
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }
            } else if ("1".equals(groupType)) {
                if ("1".equals(isJoin)) {//已经加入
                    Intent intent = new Intent("cn.com.norbenor.action.chat");
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                } else {//未加入
                    //发送统计事件
                    MobclickAgent.onEvent(CoreApplication.getInstance(), " count_find_hot_group_message_jiaru");
                    StatsManager.getInstance().commitOnClickEventStats("count_find_hot_group_message_jiaru");
                    Intent intent = new Intent(GroupDetailActivity.this, AddGroupSendMessageActivity.class);
                    intent.putExtra("groupid", groupId);
                    startActivity(intent);
                }
            }
        } else if (viewId == R.id.share_group_rl) {//分享
            //存在群描述 内容为群描述，否则为字符串
            String title = groupName + "的群名片";
            String content = "";
            // The fallback is written back into description, so later shares reuse it. Example:
            // userName "X" with no description gives the content "群主 X\n这群很神秘，什么都没说" and the title
            // groupName + "的群名片".
            if (StringHelper.isEmpty(description)) {
                description = "这群很神秘，什么都没说";
                content = "群主 " + userName + "\n" + description;
            } else {
                content = "群主 " + userName + "\n" + description;
            }
            // StringHelper.getShareUrl builds the share link from a fixed page path plus the group
            // id and the sharer's user id. groupImageUrl is passed as the picture and is empty
            // when the group has no avatar.
            Log.w("content==", "title=" + title + "content=" + content + "image=" + groupImageUrl);
            // 分享
            ShareAppUtil.showShareDilog(GroupDetailActivity.this,
                    // 标题
                    title,
                    // 描述
                    content,
                    // 跳转的url
                    StringHelper
                            .getShareUrl("/m/norbenor/index.html#!/finanPlan/shareGroup/shareGroup.html?groupid="
                                    + groupId
                                    + "&shareUserId="
                                    + UserInfo.getUserInstance().getUser_id()),
                    // 图片连接
                    groupImageUrl, null);
        }
    }

    /**
     * 申请加入公有群
     *
     * @param groupId
     */
    public void requestJoinPublicGroup(String groupId) {
        // Sends 407306 with the user id, the group id and an empty reason. The callback has no
        // branch for 407306, so its response is not handled on this screen.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        map.put("groupid", groupId);
        // 申请理由非必填
        map.put("reason", "");
        mNetWorkRequest.request(407306, map);
    }

    @TargetApi(11)
    private void showMaxPersonDialog() {
        // The content view is set on the window after show(), so the custom layout replaces the
        // dialog's built-in content. Tapping wait_tv cancels the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(GroupDetailActivity.this,
                R.style.customDialog).create();
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_group_person_max);
        TextView waitTV = (TextView) window.findViewById(R.id.wait_tv);
        waitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }
}
