package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.activities.CommentOrPraiseActivity;
import cn.com.norbenor.gentouwang.master.activities.GroupNotifyInfoListActivity;
import cn.com.norbenor.gentouwang.master.activities.GuideIndexActivity;
import cn.com.norbenor.gentouwang.master.activities.OfficialLiveRoomActivity;
import cn.com.norbenor.gentouwang.master.activities.TodayTopicListActivity;
import cn.com.norbenor.gentouwang.master.activities.TradeTipsListActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.dialog.TipsDialog;
import cn.com.norbenor.gentouwang.master.live.GTLive;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.service.UpdataRedMessage;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.adapter.ChatAllHistoryAdapter;
import com.easemob.chatuidemo.bean.MyEMConversation;
import com.easemob.chatuidemo.bean.PublicGroupEMConversation;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAllHistoryFragment extends NorbeNorBaseFragment implements View.OnClickListener, UserLoginHelper.LoginCallBack, IModule {

    public static String user_from = "";
    public static int tipNum = 0;

    /**
     * Shared by every instance, because the map is static; it is filled by the 407251 response.
     */
    public static HashMap<String, String> groupMap = new HashMap<String, String>();
    protected NetWorkRequestBase mNetWorkRequest;
    protected DatabaseStorage mDiskCache;
    protected View rootView;
    protected EMMessage msg;
    protected EMTextMessageBody body;
    protected List<EMMessage> msgs;
    private GetDataCallBackImpl mDataCallBack;
    protected TextView message_title;
    protected UserInfo userInfo;
    //用来盛放聊天记录等信息
    private List<Object> conversationList = new ArrayList<>();
    private ChatAllHistoryAdapter adapter;
    private EditText query;
    private ImageButton clearSearch;
    private boolean hidden;
    private ListView listView;
    protected final String TAG = "ChatAllHistoryFragment";
    private RefreshLayout swipeRefreshLayout;
    protected boolean isInit = false;
    protected int INITADAPTERDELAY = 50;

    protected static final int REFRESH_ADAPTER = 1;
    protected static final int SHOW_ADD_GROUP = 2;
    protected TextView tv_right;
    /**
     * 群组对应的排序值 map
     */
    HashMap<String, String> map_group_sort = new HashMap<>();
    /**
     * 公开群组列表
     */
    List<Object> list_public_group = new ArrayList<>();
    /**
     * 公开群组列表  需要排序的
     */
    List<Object> list_public_group_sort = new ArrayList<>();
    private String selectGroupId;
    /*
    * 可创建的数目
     */
    protected int can_create_num = 0;
    protected MyEMConversation pushItem = null;

    private int un_read_msg_count = 0;

    /**
     * 群聊未读消息数
     */
    private int chat_un_read_msg_count = 0;

    /**
     * 根据接口 列出推送消息 来统计
     */
    private int push_un_read_msg_count = 0;

    /**
     * 通知更新未读消息数
     */
    protected static final int UPDATE_UN_READ_MSG = 3;

    protected JSONArray jsonArray;
    protected JSONObject json;
    protected List<Object> pushList = new ArrayList<>();

    protected NorbeNorBaseFragment.MyHandler handler = new NorbeNorBaseFragment.MyHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_ADAPTER:
                    // While the fragment is hidden, list refreshes are skipped. onResume performs
                    // the reload later.
                    if (!hidden) {
                        refresh();
                    }
                    break;
                case SHOW_ADD_GROUP:
                    refreshGroupInfo();
                    break;
                case UPDATE_UN_READ_MSG:
                    // This writes to the shared json field, which the network callback also uses.
                    json = new JSONObject();
                    try {
                        json.put("mean_key", "2");
                        json.put("total", getUnReadMsgCount());
                        json.put("mean_read", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UpdataRedMessage.getInstance().notityRedDataCallback(json);
                    break;
                // 100 hides the no-data and loading views and stops the refresh spinner; 104 hides
                // loading and shows no-data.
                case 100:
                    rootView.findViewById(R.id.llt_no_data).setVisibility(View.GONE);
                    rootView.findViewById(R.id.loading_content).setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case 104:
                    rootView.findViewById(R.id.loading_content).setVisibility(View.GONE);
                    rootView.findViewById(R.id.llt_no_data).setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    public void addChatUnReadMsg(int num) {
        chat_un_read_msg_count = chat_un_read_msg_count + num;
    }

    public void reduceChatUnReadMsg(int num) {
        chat_un_read_msg_count = chat_un_read_msg_count - num;
    }

    public void clearChatUnReadMsg() {
        chat_un_read_msg_count = 0;
    }


    /**
     * 获取群消息计数
     */
    public int getChatUnReadMsgCount() {
        return chat_un_read_msg_count;
    }


    /**
     * 加法
     */
    public void addPushUnReadMsg(int count) {
        push_un_read_msg_count = push_un_read_msg_count + count;
    }

    /**
     * 减法
     */
    public void reducePushUnReadMsg(int count) {
        push_un_read_msg_count = push_un_read_msg_count - count;
    }

    public void clearPushUnReadMsg() {
        push_un_read_msg_count = 0;
    }

    /**
     * 获取PushMsg消息消息数量
     */
    public int getPsuhUnReadMsgCount() {
        return push_un_read_msg_count;
    }

    public int getUnReadMsgCount() {
        un_read_msg_count = getPsuhUnReadMsgCount() + getChatUnReadMsgCount();
        return un_read_msg_count;
    }


    public static ChatAllHistoryFragment newInstance(Bundle args) {
        ChatAllHistoryFragment fragment = new ChatAllHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public UserLoginHelper mUserHelp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept, so a recreated view reuses it, and findViews and initData run
        // only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_conversation_history, null);
            findViews(rootView);
            initData();
        }

        return rootView;
    }

    protected boolean isGovGroup(String groupid) {

        // A group counts as official only when the 407251 response stored grouptype "2" for it.
        // Unknown ids return false.
        return "2".equals(groupMap.get(groupid + "grouptype"));
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean deleteMessage = false;
        boolean rs = false;
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = true;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Object  conversation = (adapter.getItem(info.position));
        String toGroup = "";
        if (conversation instanceof EMConversation) {
            EMConversation tobeDeleteConversation = (EMConversation) conversation;
            // Official groups, with grouptype "2" in groupMap, cannot be deleted.
            if(tobeDeleteConversation.isGroup()
                    &&isGovGroup(tobeDeleteConversation.getUserName())){
                TipsDialog dialog = new TipsDialog(getActivity());
                dialog.setMsg("不能删除官方群!");
                dialog.show();
                return rs;
            }
            toGroup = tobeDeleteConversation.getUserName();
            // rs, which is true only for a group EMConversation, is passed as the second argument
            // of deleteConversation below.
            rs = tobeDeleteConversation.isGroup();
            adapter.remove(tobeDeleteConversation);
        } else if (conversation instanceof MyEMConversation) {
            MyEMConversation tobeDeleteConversation = (MyEMConversation) conversation;
            toGroup = tobeDeleteConversation.getUserName();
            adapter.remove(tobeDeleteConversation);
        } else if( conversation instanceof PublicGroupEMConversation){
            TipsDialog dialog = new TipsDialog(getActivity());
            dialog.setMsg("不能删除官方群!");
            dialog.show();
            return rs;
        }

        // The item always leaves the adapter, but the SDK conversation and the invite records are
        // deleted only while chat is logged in.
        if (UserInfo.getUserInstance().isChatLogin()) {
            // 删除和某个user的整个聊天记录
            EMClient.getInstance().chatManager().deleteConversation(toGroup, rs);
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
            inviteMessgeDao.deleteMessage(toGroup);
        }

        adapter.notifyDataSetChanged();

        if (deleteMessage) {
            rs = true;
        } else {
            rs = super.onContextItemSelected(item);
        }
        return rs;
    }

    protected void refreshData() {
        // 407226 is always requested; the group requests need the chat login.
        request407226();

        if (userInfo.isChatLogin()) {
            //检测是否有 可创建群 的权利
            request407254();
            request407251();

        }
    }

    public void refreshNotify() {
        if (userInfo.isLogin()) {
            request407226();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        Log.d("ChatAllHistoryFragment", "onHiddenChanged" + hidden);
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void findViews(View rootView) {
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.chat_swipe_layout);
        listView = (ListView) rootView.findViewById(R.id.list);
        tv_right = (TextView) rootView.findViewById(R.id.tv_right);

        query = (EditText) rootView.findViewById(R.id.query);

        clearSearch = (ImageButton) rootView.findViewById(R.id.search_clear);
    }

    @Override
    protected void setListeners() {
        String cantChatSelfTip = getResources().getString(R.string.Cant_chat_with_yourself);
        query.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getText().clear();
                UIHelper.hideSoftInput(getActivity());
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //使用Handler进行延迟发送
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list reloads only if it is scrolled to the top when the 1 s delay
                        // ends.
                        if (listView.getFirstVisiblePosition() == 0) {
                            onFragmentResume();
                        }
                    }
                }, 1000);
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIHelper.hideSoftInput(getActivity());
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Object object = adapter.getItem(position);
                if (object instanceof EMConversation) {
                    EMConversation conversation = (EMConversation) object;
                    String userId = conversation.getUserName();
                    if (userId.equals(EMClient.getInstance().getCurrentUser())) {
                        CustomToast.makeText(getActivity(), cantChatSelfTip, Toast.LENGTH_SHORT).show();
                    } else {
                        // 进入聊天页面
                        intent = new Intent(getActivity(), ChatActivity.class);
                        if (conversation.isGroup()) {
                            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {// 聊天室
                                intent.putExtra("chatType", ChatActivity.CHATTYPE_CHATROOM);
                                intent.putExtra("groupId", userId);
                            } else {// 群聊
                                intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                                intent.putExtra("groupId", userId);
                            }
                        } else {// 单聊
                            intent.putExtra("userId", userId);
                        }
                        // The badge drops right away by this conversation's unread count. The next
                        // load rebuilds the counter from the SDK.
                        reduceChatUnReadMsg(conversation.getUnreadMsgCount());
                        handler.sendEmptyMessage(UPDATE_UN_READ_MSG);
                    }
                } else if (object instanceof MyEMConversation) {
                    MyEMConversation pushConversation = null;
                    try {
                        pushConversation = (MyEMConversation) object;
                    } catch (ClassCastException ce) {

                    }

                    if (pushConversation != null) {

                        String msg_type = pushConversation.getMsg_type();
                        String is_read = pushConversation.getIs_read();
                        // For an unread push item, its last synthetic message is stored through
                        // the chat manager. An item with no messages is skipped.
                        if ("0".equals(is_read)) {
                            Log.d(TAG, pushConversation.getMsg_type_name() + "save message" + is_read);
                            int msgCount = pushConversation.getMsgCount();
                            EMMessage message = (msgCount > 0 ? pushConversation.getMessage(msgCount - 1) : null);
                            if (message != null) {
                                EMClient.getInstance().chatManager().saveMessage(message);
                            }
                        }

                        // msg_num is subtracted from the push counter at once; the next 407226
                        // response recomputes it.
                        reducePushUnReadMsg(StringHelper.parseInt(pushConversation.getMsg_num()));
                        handler.sendEmptyMessage(UPDATE_UN_READ_MSG);
                        request407218(msg_type);

                        // msg_type must be a plain integer string, because Integer.parseInt throws
                        // on anything else.
                        int msgType = Integer.parseInt(msg_type);

                        intent.putExtra("funcNo", 407217);
                        intent.putExtra("msg_type", msg_type);
                        intent.putExtra("title", pushConversation.getUserName());
                        intent.putExtra("user_id", pushConversation.getFrom_user_id());

                        // TradeTipsListActivity is the default target. Only types 5, 11, 50 and 51
                        // switch to another screen; types with no case keep the default and log no
                        // event.
                        intent.setClass(getActivity(), TradeTipsListActivity.class);

                        switch (msgType) {
                            case 0:
                                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_news_remind");
                                StatsManager.getInstance().commitOnClickEventStats("count_news_remind");
                                break;
                            case 1:
                                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_news_message_anwser");
                                StatsManager.getInstance().commitOnClickEventStats("count_news_message_anwser");
                                break;
                            case 4:
                                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_news_message_reward");
                                StatsManager.getInstance().commitOnClickEventStats("count_news_message_reward");
                                break;
                            case 5:
                                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_news_group_notice");
                                StatsManager.getInstance().commitOnClickEventStats("count_news_group_notice");
                                intent.setClass(getActivity(), GroupNotifyInfoListActivity.class);
                                break;
                            case 7:
                                intent.setClass(getActivity(), TradeTipsListActivity.class);
                                break;
                            case 11:
                                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_news_message_comment");
                                StatsManager.getInstance().commitOnClickEventStats("count_news_message_comment");
                                intent.setClass(getActivity(), CommentOrPraiseActivity.class);
                                break;
                            case 50:
                                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_news_message_notice");
                                StatsManager.getInstance().commitOnClickEventStats("count_news_message_notice");
                                intent.setClass(getActivity(), TodayTopicListActivity.class);
                                break;
                            case 51:
                                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_news_message_hot");
                                StatsManager.getInstance().commitOnClickEventStats("count_news_message_hot");
                                intent.setClass(getActivity(), TodayTopicListActivity.class);
                                break;
                        }
                    }
                }
                else if (object instanceof PublicGroupEMConversation) {

                    if (UserInfo.getUserInstance().isLogin()
                            && UserInfo.getUserInstance().isChatLogin()) {
                        PublicGroupEMConversation item = (PublicGroupEMConversation) object;
                        String conversionId = item.groupid;
                        final String is_join = item.is_join;
                        // A group counts as full when the user has not joined and
                        // affiliations_count has reached maxusers, for example 200 of 200.
                        if ("0".equals(is_join) &&
                                (StringHelper.parseInt(item.affiliations_count) >= StringHelper.parseInt(item.maxusers))) {
                            TipsDialog dialog = new TipsDialog(getActivity());
                            dialog.setMsg("满员啦，明天早点来~稍后到今日热点看直播记录吧~");
                            dialog.setButtonText("确定");
                            dialog.setButtonTextColor(getResources().getColor(R.color.red_text));
                            dialog.show();
                            return;
                        }


                        // The join continues asynchronously: the selected id is kept and read back
                        // in the 407357 branch of the data callback.
                        if ("0".equals(is_join)) {
                            //未加入则先查询发言状态再加入群组
                            requestBlackStatus();
                            setSelectGroupId(conversionId);
                            return;
                        } else {
                            //已加入则直接进入群聊
                            intent = new Intent(getActivity(), ChatActivity.class);

                            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                            intent.putExtra("groupId", conversionId);
                            startActivity(intent);
                            return;
                        }


                    } else if (!UserInfo.getUserInstance().isLogin()) {
                        UserInfo.StartActivity(getActivity());
                        return;
                    } else if (!UserInfo.getUserInstance().isChatLogin()) {
                        CustomToast.toast(getActivity(), "服务器繁忙，请稍后再试!");
                    }
                } else if (object instanceof GTLive) {
                    GTLive live = (GTLive) object;
                    intent = new Intent(getActivity(), OfficialLiveRoomActivity.class);
                    intent.putExtra("liveid", live.getLiveId());
                }
                // An item that matched no branch leaves intent without a target. This happens for
                // a click on one's own conversation, or for a public group while the chat login is
                // missing. The ActivityNotFoundException this raises is swallowed here.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
            }
        });
        // 注册上下文菜单
        registerForContextMenu(listView);
    }

    @Override
    protected void initData() {
        userInfo = UserInfo.getUserInstance();

        ModuleManager.getInstance().registerModule(this, "message");
        mUserHelp = UserLoginHelper.getInstance();
        mUserHelp.addDataCallBack("ChatAllHistoryFragment", this);

        mNetWorkRequest = new NetWorkRequestBase(getName());
        mDataCallBack = new GetDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), mDataCallBack);
        mDiskCache = new DatabaseStorage(getActivity());
    }

    @Override
    public void onRefresh() {

    }


    @Override
    public void onResume() {

        super.onResume();
        Log.d("ChatAllHistoryFragment", "onResume" + hidden + isHidden());
        this.onFragmentResume();
        MobclickAgent.onPageStart("access_load_news");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("ChatAllHistoryFragment", "onPause" + hidden + isHidden());
        MobclickAgent.onPageEnd("access_load_news");
    }

    protected void onFragmentResume() {

        // Nothing happens unless the fragment is resumed and the stored "position" is "2".
        if (isResumed()) {
            if (!"2".equals(MasterStorage.getInstance().loadData("position"))) {
                return;
            }
            // Adapter and listeners are set up only once. A second setListeners would add a second
            // TextWatcher to the search box.
            if (!isInit) {
                initAdapter();
                setListeners();
                isInit = true;
            }

            refreshData();
            refreshGroupInfo();
            if (!userInfo.isChatLogin()) {
                LoginChat();
            }
            //判断是否可以创建群  并且展示创建群组的导航界面
            if (PreferencesUtil.getBoolean(getActivity(),"guide_msg",false)&&"1".equals(userInfo.getApp_state()) && can_create_num > 0) {
                tv_right.setText("创建群组");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), GuideIndexActivity.class);
                        intent.putExtra("guide", 1);
                        intent.putExtra("ArrayPoints", guidePoints(tv_right));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }, 100);
            }
        }
    }

    protected void requestData() {

    }

    @Override
    public void LoginSuccess(JSONObject json) {
        Log.d("ChatAllHistoryFragment","LoginSuccess");
        // A longer delay is used for adapter creation after a login.
        INITADAPTERDELAY = 300;
        LoginChat();
        Log.w("user_from---->", "jsonObject==" + json);
        try {
            // user_from and tips_num are read from results[0] into static fields. A response
            // without "results" throws JSONException, which is caught, and the old values remain.
            JSONObject json2 = (JSONObject) json.getJSONArray("results").get(0);
            user_from = StringHelper.parseJson(json2, "user_from");
            tipNum = StringHelper.parseInt(StringHelper.parseJson(json2, "tips_num"));
            Log.w("user_from", "user_from==" + user_from + "tipNum==" + tipNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LoginUserNameError(JSONObject json) {

    }

    @Override
    public void LoginPassWordError(JSONObject json) {

    }

    @Override
    public void ExitLoginSuccess() {
        //退出聊天登录
        userInfo.setIsChatLogin(false);
        can_create_num = 0;
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.d("ChatAllHistoryFragment","退出登录环信成功");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    @Override
    public void RequestNoNetWork(Object Objects) {

    }

    protected void LoginChat() {

        // Returns when the disk cache is not ready yet, as before initData, or when the chat login
        // is already done.
        if (mDiskCache == null
                || userInfo.isChatLogin()) {
            return;
        }
        // The chat id is "gentouwang" plus the user id, which comes from UserInfo or else from the
        // disk cache; user id "42" gives "gentouwang42". With no user id, no login is attempted.
        String chatHuanXinId = userInfo.getUser_id();
        if (StringHelper.isEmpty(chatHuanXinId)) {
            chatHuanXinId = mDiskCache.loadData("user_id");
        }
        if (StringHelper.isEmpty(chatHuanXinId))
            chatHuanXinId = "";
        else
            chatHuanXinId = "gentouwang" + chatHuanXinId;
        String huanxinPwd = mDiskCache.loadData("User_password");
        Log.d(TAG, "------LoginChat" + chatHuanXinId);
        // The stored password must have at least 10 characters, and only its first 10 are sent.
        if (!StringHelper.isEmpty(chatHuanXinId)
                && !StringHelper.isEmpty(huanxinPwd) && huanxinPwd.length() >= 10) {
            //密码取前10位
            LoginChat(chatHuanXinId, huanxinPwd.substring(0, 10));
        }
    }

    public void LoginChat(final String ImId, final String mPasswrod) {
        Log.d(TAG,"环信"+ImId);
        EMClient.getInstance().login(ImId, mPasswrod, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d(TAG,"登录环信成功");
                // The chat login flag is set before groups and conversations are loaded, so
                // refreshes that run from now on read chat conversations.
                userInfo.setIsChatLogin(true);

                DemoHelper.getInstance().asyncFetchGroupsFromServer(new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });

                // Groups and conversations are loaded at once here, and again after the server
                // fetch completes. Exceptions from this block are ignored.
                try {
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    initializeContacts();
                    DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo();
                    DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                } catch (Exception e) {

                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG,"登录环信失败"+code+message);
                // Login error codes 204, 202, 101 and 102 each trigger a server request; a
                // successful answer retries LoginChat. Any other code is only logged.
                if (204 == code) {
                    registerHuanxin();
                } else if (202 == code) {
                    modifyHuanxinPassword();
                } else if (101 == code) {
                    modifyHuanxinPassword();
                } else if (102 == code) {
                    modifyHuanxinPassword();
                }
            }
        });
    }

    protected void refreshGroupInfo() {
        // The create-group button shows only when app_state is "1", can_create_num is positive and
        // chat login is done. Otherwise its text and click listener are removed.
        if ("1".equals(userInfo.getApp_state()) && can_create_num > 0 && userInfo.isChatLogin()) {
            addGroup();
        } else {
            tv_right.setText("");
            tv_right.setOnClickListener(null);
        }
    }

    public void refresh() {
        Log.i(TAG, "---in refresh-->");
        conversationList.clear();
        conversationList.addAll(loadConversationsWithRecentChat());
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }

        handler.sendEmptyMessage(UPDATE_UN_READ_MSG);
    }

    /**
     * 获取所有会话
     */
    private List<Object> loadConversationsWithRecentChat() {
        Log.i(TAG, "---in loadConversationsWithRecentChat-->");
        //刷新的第一步 清空当前群组中 聊天累计未读消息
        clearChatUnReadMsg();
        List<Pair<Long, Object>> sortList = new ArrayList<>();
        /**
         * lastMsgTime将近的在前面
         */
        List<Object> list = new ArrayList<Object>();
        // Chat conversations are read only once the chat login has succeeded and groupMap has been
        // filled by the 407251 response. Until then the list holds only push items, public groups
        // and live rooms.
        if (userInfo.isChatLogin() && groupMap.size() > 0) {
            Log.i(TAG, "---in loadConversationsWithRecentChat--isChatLogin-->");
            EMClient.getInstance().groupManager().loadAllGroups();
            Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
            // Iteration is done while holding the map's own lock.
            synchronized (conversations) {
                for (String conversaionId : conversations.keySet()) {
                    // The sort value comes from map_group_sort first. A matching entry in
                    // list_public_group_sort then replaces it with that group's sort_type.
                    String sortValueText = map_group_sort.get(conversaionId);
                    EMConversation conversation = conversations.get(conversaionId);
                    addChatUnReadMsg(conversation.getUnreadMsgCount());
                    long sortValue = 0;
                    try {
                        if (!StringHelper.isEmpty(sortValueText))
                            sortValue = Long.parseLong(sortValueText);
                        else {
                            sortValue = 0;
                        }
                    } catch (NumberFormatException ne) {

                    }
                    //已有会话的公开群组从列表中移除
                    for (int i = 0; i < list_public_group.size(); i++) {
                        if (conversaionId.equals(((PublicGroupEMConversation) list_public_group.get(i)).groupid)) {
                            list_public_group.remove(i);
                        }
                    }
                    for (int i = 0; i < list_public_group_sort.size(); i++) {
                        if (conversaionId.equals(((PublicGroupEMConversation) (list_public_group_sort.get(i))).groupid)) {
                            sortValue = ((PublicGroupEMConversation) list_public_group_sort.get(i)).sort_type;
                        }
                    }
                    // Conversations whose sort value is above 100 are added under that value even
                    // when they hold no messages; all others are ranked by their last message
                    // time, and are dropped if they have no messages.
                    if (sortValue > 100) {
                        //按置顶排序值排序
                        if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                            sortList.add(new Pair<Long, Object>(sortValue, conversation));
                        }
                        continue;
                    }
                    //过滤掉messages size为0的conversation
                    if (conversation.getAllMessages().size() != 0) {
                        //保证Conversation在Sort过程中最后一条消息的时间不变
                        if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                            sortList.add(new Pair<Long, Object>(conversation.getLastMessage().getMsgTime(), conversation));
                        }
                    }
                }
            }

            try {
                sortConversationByLastChatTime(sortList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //加入push消息
        for (int i = 0; i < pushList.size(); i++) {
            long sortValue =0;
            if(pushList.get(i) instanceof MyEMConversation){
                // A push item's top_sort_value takes precedence; 0 means none, and then the time
                // of its synthetic last message is used instead.
                sortValue =((MyEMConversation) pushList.get(i)).getTop_sort_value();
                if(sortValue == 0)
                    sortValue = ((MyEMConversation)pushList.get(i)).getLastMessage().getMsgTime();
            }else{
                sortValue= ((EMConversation) pushList.get(i)).getLastMessage().getMsgTime();
            }
            sortList.add(new Pair<Long, Object>(sortValue, pushList.get(i)));
        }
        //加入尚无会话的公开群组
        for (int i = 0; i < list_public_group.size(); i++) {
            long sortValue = ((PublicGroupEMConversation) list_public_group.get(i)).sort_type;
            sortList.add(new Pair<Long, Object>(sortValue, list_public_group.get(i)));
        }
        // This second sort ranks chat conversations, push items and public groups together; the
        // earlier sort only ordered the chat part.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Pair<Long, Object> sortItem : sortList) {
            list.add(sortItem.second);
        }

        ArrayList<GTLive> liveList = GTLiveManager.getInstance().getLiveList();
        if(liveList!=null){
            // Live rooms are inserted at index 0, so they always sit above every sorted item,
            // whatever its key.
            list.addAll(0, liveList);
        }

        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     * 根据SORT_VALUE 或者 最近消息时间排序
     */
    private void sortConversationByLastChatTime(List<Pair<Long, Object>> conversationList) {
        // Sorts in descending order of the pair's key, so keys 300, 150 and 0 come out as 300,
        // 150, 0. Collections.sort is stable, so items with equal keys keep the order in which
        // they were added.
        Collections.sort(conversationList, new Comparator<Pair<Long, Object>>() {
            @Override
            public int compare(final Pair<Long, Object> con1, final Pair<Long, Object> con2) {

                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks are removed under getName(), the simple class name. This matches the
        // "ChatAllHistoryFragment" key used in initData only for this class itself, not for a
        // subclass.
        if (null != mNetWorkRequest) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
        if (null != mUserHelp) {
            mUserHelp.removeDataCallBack(getName());
            mUserHelp = null;
        }
    }

    public String getSelectGroupId() {
        return selectGroupId;
    }

    public void setSelectGroupId(String selectGroupId) {
        this.selectGroupId = selectGroupId;
    }

    protected void addGroup() {
        tv_right.setText("创建群组");
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_right:
                // Creating a group requires at least 1000 fans; below that, a dialog shows the
                // current count.
                if (userInfo.getFans_num() >= 1000) {
                    Intent intent = new Intent(getActivity(), NewGroupActivity.class);
                    intent.putExtra("title", "创建群组");
                    startActivity(intent);
                } else {
                    TipsDialog dialog = new TipsDialog(getActivity());
                    dialog.setAlertTitle("建群条件");
                    dialog.setMsg("粉丝超过1000人才能建群呐~" + "\n当前粉丝数为" + userInfo.getFans_num());
                    dialog.setButtonText("知道了");
                    dialog.show();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        return null;
    }



    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object Objects) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            jsonArray = jsonObject.optJSONArray("results");
            if (null != jsonArray && jsonArray.length() > 0) {
                json = jsonArray.optJSONObject(0);
            }
            if (funNo == 407226) {
                // An empty 407226 result shows the no-data view and leaves pushList and the push
                // counter as they were.
                if (null == jsonArray || jsonArray.length() <= 0) {
                    handler.sendEmptyMessage(104);
                    return;
                } else {
                    //获取push消息 根据psuh消息数统计
                    clearPushUnReadMsg();
                    pushList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.optJSONObject(i);
                        String msg_type_name = StringHelper.parseJson(json, "msg_type_name");
                        String msg_type = StringHelper.parseJson(json, "msg_type");
                        long sortValue = json.optLong("top_sort_value");
                        String msg_num = StringHelper.parseJson(json, "msg_num");
                        // Each entry's top-level fields are read first, because json is then
                        // replaced by the nested "data" object and after that by "message".
                        json = StringHelper.getJson(json, "data");
                        //此处注意sendTime的时间格式
                        long sendTime = StringHelper.parseTime(StringHelper.parseJson(json, "sent_date"));
                        if (null != json) {
                            json = StringHelper.getJson(json, "message");

                            String content = StringHelper.parseJson(json, "content");

                            msgs = new ArrayList<>();
                            // A local TXT message stands in for each push entry. Its time is
                            // sent_date, so the push item sorts next to chat conversations by
                            // time.
                            msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            body = new EMTextMessageBody(content);
                            msg.addBody(body);
                            //消息 最后更新时间 目的在于排序
                            msg.setMsgTime(sendTime);
                            msg.setUnread(true);
                            msgs.add(msg);
                            pushItem = new MyEMConversation(msg_type_name, msgs, EMConversation.EMConversationType.Chat, Long.valueOf(10));
                            pushItem.setContent(content);
                            pushItem.setTop_sort_value(sortValue);
                            addPushUnReadMsg(StringHelper.parseInt(msg_num));
                            pushItem.setMsg_num(msg_num);
                            pushItem.setMsg_type(msg_type);
                            pushItem.setMsg_type_name(msg_type_name);
                            pushList.add(pushItem);

                        }

                    }
                    handler.sendEmptyMessage(100);
                    handler.sendEmptyMessage(REFRESH_ADAPTER);
                    handler.sendEmptyMessage(UPDATE_UN_READ_MSG);
                }
            } else if (funNo == 407251) {
                //用户所在群组列表
                JSONObject object = null != jsonArray ? jsonArray.optJSONObject(0) : null;
                jsonArray = null != object ? StringHelper.parseJson2Array(object, "data1") : null;
                if (null != jsonArray && 1 <= jsonArray.length()) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        json = jsonArray.optJSONObject(i);
                        String groupid = StringHelper.parseJson(json, "groupid");
                        // groupMap holds several kinds of keys: the bare groupid maps to the group
                        // image, groupid + "grouptype" to its type, and groupid + "jiabin_list" is
                        // set only for grouptype "2" when the list is not empty.
                        map_group_sort.put(groupid, StringHelper.parseJson(json, "top_sort_value"));
                        groupMap.put(groupid, StringHelper.parseJson(json, "group_image"));
                        //grouptype 为 2 时为官方群
                        groupMap.put(groupid + "grouptype", StringHelper.parseJson(json, "grouptype"));
                        if("2".equals(StringHelper.parseJson(json, "grouptype"))){
                            String jiabin_list =StringHelper.parseJson(json, "jiabin_list");
                            if(StringHelper.isNotEmpty(jiabin_list)) {
                                groupMap.put(groupid + "jiabin_list", jiabin_list);
                            }
                        }
                    }
                    if (null != adapter) {
                        adapter.setMap(groupMap);
                        handler.sendEmptyMessage(UPDATE_UN_READ_MSG);
                    }

                }
                // When the user is not logged in, this is the point that hides the loading view
                // and reloads the list.
                if(!userInfo.isLogin()){
                    handler.sendEmptyMessage(100);
                    handler.sendEmptyMessage(REFRESH_ADAPTER);
                }
            }  else if (funNo == 407254) {
                // can_create_num is read from the first result object, which was stored in json at
                // the top of this method.
                can_create_num = StringHelper.parseJsonToInt(json, "can_create_num");
                handler.sendEmptyMessage(SHOW_ADD_GROUP);
            } else if (407352 == funNo) {
                // After a successful 407352 or 407353 request, the chat login is tried again.
                if ("1".equals(StringHelper.parseJson(json, "is_success"))) {
                    LoginChat();
                }
            } else if (407353 == funNo) {
                if ("1".equals(StringHelper.parseJson(json, "is_success"))) {
                    LoginChat();
                }
            } else if (407357 == funNo) {
                // A user_state of "4" shows the full-group dialog. Any other state joins the group
                // selected in onItemClick.
                if (!"4".equals(StringHelper.parseJson(json, "user_state"))) {
                    // joinGroup throws HyphenateException, and it runs on a new thread so the main
                    // thread is not held. Toasts from this thread go through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMClient.getInstance().groupManager().joinGroup(getSelectGroupId());
                                requestJoinPublicGroup(getSelectGroupId());
                                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_news_message_chat");
                                StatsManager.getInstance().commitOnClickEventStats("count_news_message_chat");
                                Activity activity = getActivity();
                                if (null != activity) {
                                    Intent intent = new Intent(activity, ChatActivity.class);
                                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                                    intent.putExtra("groupId", getSelectGroupId());
                                    activity.startActivity(intent);
                                }
                            } catch (HyphenateException e) {
                                // On error 601 the join is still reported to the server; any other
                                // error code shows a busy toast.
                                if (601 == e.getErrorCode()) {
                                    requestJoinPublicGroup(getSelectGroupId());
                                } else {//显示失败信息
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CustomToast.toast(mActivity, "服务器繁忙，请稍后再试!");
                                        }
                                    });
                                }
                            }
                        }
                    }).start();

                } else {
                    TipsDialog dialog = new TipsDialog(getActivity());
                    dialog.setMsg("满员啦，明天早点来~稍后到今日热点看直播记录吧~");
                    dialog.setButtonText("确定");
                    dialog.setButtonTextColor(getResources().getColor(R.color.red_text));
                    dialog.show();
                }
            }

            // The shared json and jsonArray fields are cleared after each handled response. The
            // early return for an empty 407226 result skips this reset.
            json = null;
            jsonArray = null;
        }

        @Override
        public void RequestDataError(Object Objects) {
            Log.d(TAG,"RequestDataError****"+(Objects!=null?Objects.toString():""));
            handler.sendEmptyMessage(100);
        }
    }

    protected void initAdapter() {
        Log.i(TAG, "---in initAdapter-->");
        if (adapter == null) {
            // The adapter is created only after INITADAPTERDELAY ms, which is 50, or 300 once
            // LoginSuccess has run. Until then adapter is null, and every user of it checks for
            // that.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversationList.clear();
                    conversationList.addAll(loadConversationsWithRecentChat());
                    try {
                        // The adapter keeps conversationList itself, so refresh() changes that
                        // list in place instead of replacing it.
                        adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
                        listView.setAdapter(adapter);
                    } catch (Exception e) {

                    }
                }
            }, INITADAPTERDELAY);
        }


    }

    /**
     * 初始化默认联系人，存入内存和I_Contact表中
     */
    private void initializeContacts() {

        // The three built-in entries are set as the in-memory contact list and also written to the
        // database.
        Context context = CoreApplication.getInstance();
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User("item_new_friends");
        newFriends.setNick(context.getResources().getString(com.easemob.chatuidemo.R.string.Application_and_notify));
        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User("item_groups");
        groupUser.setNick(context.getResources().getString(com.easemob.chatuidemo.R.string.group_chat));
        groupUser.setHeader("header");
        userlist.put("item_groups", groupUser);

        // 添加"Robot"
        User robotUser = new User("item_robots");
        robotUser.setNick(context.getResources().getString(R.string.robot_chat));
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);
        DemoHelper.getInstance().setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(context);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

    protected void request407218(String msg_type) {

        if (StringHelper.isNotEmpty(userInfo.getUser_id())) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("user_id", userInfo.getUser_id());
            map.put("msg_type", msg_type);
            mNetWorkRequest.request(407218, map);
        }
    }

    protected void request407226() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", userInfo.getUser_id());
        map.put("msg_type", "");
        String clientid = PushManager.getInstance().getClientid(getActivity());
        // If the push SDK has no client id yet, the one cached on disk is used.
        map.put("push_channel_id", (StringHelper.isEmpty(clientid) ? mDiskCache.loadData("clientid") : clientid));
        mNetWorkRequest.request(407226, map);
    }

    protected void request407254() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", userInfo.getUser_id());
        mNetWorkRequest.request(407254, map);
    }

    protected void request407251() {
        // Without the chat login, group data would not be used, so the request is not sent.
        if (!userInfo.isChatLogin()) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", userInfo.getUser_id());
        map.put("num_per_page", "100");
        mNetWorkRequest.request(407251, map);
    }

    public void registerHuanxin() {
        HashMap<String, String> map = new HashMap<String, String>();
        mNetWorkRequest.request(407352, map);
    }

    public void modifyHuanxinPassword() {
        if (null != mNetWorkRequest) {
            HashMap<String, String> map = new HashMap<String, String>();
            mNetWorkRequest.request(407353, map);
        }
    }

    /**
     * 请求公开群组列表
     */
    public void requestPublicGroup() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", userInfo.getUser_id());
        mNetWorkRequest.request(407309, map);
    }

    /**
     * 申请加入公开群组
     *
     * @param groupID
     */
    public void requestJoinPublicGroup(String groupID) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", userInfo.getUser_id());
        map.put("groupid", groupID);
        map.put("reason", "");
        if (null != mNetWorkRequest) {
            mNetWorkRequest.request(407306, map);
        }
    }

    /**
     * 请求查看是否可发言接口
     */
    public void requestBlackStatus() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        mNetWorkRequest.request(407357, map);
    }

    /**
     * Builds one JSON rectangle per view, indexed by argument order, for the guide screen.
     */
    private String guidePoints(View... views) {

        int length = views.length;
        jsonArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            jsonArray.put(viewPoint(views[i], i));
        }
        return jsonArray.toString();
    }

    private JSONObject viewPoint(final View view, final int i) {
        json = new JSONObject();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        try {
            // Each side is pulled in by 15 px: a view at x = 600 with width 120 gives l = 615 and
            // r = 705.
            json.put("l", location[0] + 15);
            json.put("r", location[0] + view.getWidth() - 15);
            float offset = 0f;
            // Below API 19 the title bar height is subtracted from both vertical edges. With y =
            // 40, height 90 and offset 0, t = 55 and b = 115.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                offset = DisplayUtil.getTitleBarHeight(getActivity());
            }
            json.put("t", location[1] - offset + 15f);
            json.put("b", location[1] + view.getHeight() - offset - 15f);
            json.put("gravity", 0);
            json.put("xOffset", DisplayUtil.dip2px(getActivity(), 15f));
            json.put("yOffset", DisplayUtil.dip2px(getActivity(), 12f));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }




}
