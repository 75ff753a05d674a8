/*
 * Shows a live room's chat as a newest-first list, keeps it current by polling, and lets a
 * logged-in user post plain messages or replies that quote another message. requestData starts a
 * repeating poll through pollHandler. Each poll and each pull-to-refresh asks GTChatManager for
 * messages after latestMsgTime, and scrolling to the last row asks for older ones before
 * oldestMsgTime. Every load result reaches the views through messageHandler by its what code.
 * replySomeone fills the input with an "@name:" prefix and stores the target, and the send button
 * uses both to choose between sendTextMessage and sendReplyTextMessage. Polling stops in
 * onSelectStop and onStop and restarts from onResume or onSelectStart.
 */
package cn.com.norbenor.gentouwang.master.fragments.livefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.GuideIndexActivity;
import cn.com.norbenor.gentouwang.master.activities.OfficialLiveRoomActivity;
import cn.com.norbenor.gentouwang.master.adapter.NetFriendInteractionAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.live.GTChatManager;
import cn.com.norbenor.gentouwang.master.live.GTMCallBack;
import cn.com.norbenor.gentouwang.master.live.GTMessage;
import cn.com.norbenor.gentouwang.master.live.GTMessageTxtBody;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetFriendInteractionFragment extends NorbeNorBaseFragment {

    public String TAG = getClass().getSimpleName();
    private View rootView;
    private OfficialLiveRoomActivity activity;
    private EditText inputEdit;
    private RecyclerView recyclerView;
    private NetFriendInteractionAdapter adapter;
    private Button sendButton;
    private String liveId;
    /**
     * Sent as the chat type on every load request in this fragment.
     */
    private String chatType = "1";
    /**
     * What codes for messageHandler: LOAD_MORE_SUCCESS carries an older page and LOAD_NEW_SUCCESS
     * a polled batch; the handler also uses the bare codes 5, 6 and 7 for pull-to-refresh
     * outcomes.
     */
    public static final int LOAD_MORE_SUCCESS = 0;
    public static final int LOAD_NEW_SUCCESS = 1;

    /**
     * Time cursors taken from message times: latestMsgTime is the newest time seen, where polls
     * and refreshes continue from, and oldestMsgTime the oldest, where loadMore continues from.
     * Both start empty and return to empty in requestData when the list has no rows.
     */
    private String latestMsgTime = "";
    private String oldestMsgTime = "";
    /**
     * The first-load spinner; it is set to null once the first poll result hides it, so later
     * results skip it.
     */
    private RelativeLayout loadingLayout;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Makes the scroll statistics event fire once per fragment instance.
     */
    private boolean firstScroll = true;
    private RelativeLayout unreadLayout;
    /**
     * Number of polled messages that arrived while the top row was not fully visible; shown in the
     * banner and cleared when the list is back at the top or the banner is tapped.
     */
    private int unreadCount = 0;
    private TextView unreadText;
    private GTMessage replyTarget;
    private LinearLayoutManager layoutManager;
    private int replyPrefixLength;
    private LinearLayout bottomLayout;
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private HuiFuReceiver replyReceiver;
    private InputMethodManager imm;
    private LayoutInflater layoutInflater;


    /**
     * Created on the thread that builds the fragment, so handleMessage runs there; it is where
     * load results reach the adapter, the refresh spinner and the unread count. Each obj is the
     * received message list or null.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<GTMessage> messages = (List<GTMessage>) msg.obj;
            switch (msg.what) {
                case LOAD_MORE_SUCCESS:
                    adapter.addMessagesList(messages, false);
                    adapter.notifyDataSetChanged();
                    break;
                case LOAD_NEW_SUCCESS:
                    // Only the first new-message result hides the spinner; clearing the field
                    // makes later results skip this block.
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                        loadingLayout = null;
                    }
                    swipeLayout.setRefreshing(false);
                    adapter.addMessagesList(messages, true);
                    adapter.notifyDataSetChanged();
                    // A non-zero position means the user has scrolled away from the newest row, so
                    // the arrivals count as unread; the banner itself is shown by the scroll
                    // listener. Two polls of 3 messages while scrolled down give unreadCount 6.
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if ((messages != null) && (firstVisibleItemPosition != 0)) {
                        if (messages.size() > 0) {
                            unreadCount += messages.size();
                        }
                    }
                    break;
                // Pull-to-refresh outcomes: 5 means no new messages, 6 carries new messages to
                // add, 7 is a load failure and shows a toast.
                case 5:
                    swipeLayout.setRefreshing(false);
                    break;
                case 6:
                    adapter.addMessagesList(messages, true);
                    swipeLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    break;
                case 7:
                    swipeLayout.setRefreshing(false);
                    CustomToast.toast(activity, "网络错误,请重试");
                    break;
            }
        }
    };
    /**
     * Lets the first non-empty poll batch also set oldestMsgTime, so loadMore has a starting point
     * before any older page was fetched; nothing here sets it back to true.
     */
    private boolean firstLoad = true;
    private View divider;

    /**
     * One poll cycle. It schedules the next run 5000 ms ahead before loading, so polling goes on
     * whether the load succeeds, fails or never answers, until pollHandler's callbacks are
     * removed.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollHandler.postDelayed(this, 5000);
            Log.i(TAG, "-------messagedalay-----inNet---");
            GTChatManager.getInstance().loadMessage(liveId, latestMsgTime, chatType, new GTChatManager.LoadMessageStatusCallback() {
                @Override
                public void loadSuccess(List<GTMessage> messages, boolean is_new) {
                    Log.i(TAG, "-------loadSuccess--------");
                    Message message = Message.obtain();
                    // An empty or null new batch is still posted, because the handler must hide
                    // the first-load spinner and stop the refresh indicator either way.
                    if (is_new) {//最新的数据
                        message.what = LOAD_NEW_SUCCESS;
                        message.obj = messages;
                        messageHandler.sendMessage(message);
                    }
                    if ((messages != null) && (messages.size() != 0)) {
                        if (is_new) {//最新的数据，存储最新的时间
                            // Index 0 holds the newest message and the last index the oldest. For
                            // a batch with times [t3, t2, t1], latestMsgTime becomes t3 and, on
                            // the first load, oldestMsgTime becomes t1.
                            latestMsgTime = messages.get(0).getMsgTime();

                            if (firstLoad) {
                                oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
                                firstLoad = false;
                            }
                        } else {//历史数据，存储最旧的时间
                            oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
                        }
                    }
                }

                @Override
                public void loadFail(Bundle bundle) {
                    Log.i(TAG, "-------loadFail--------");
                }
            });
        }
    };
    /**
     * Created in requestData and set to null in onStop; pollRunnable posts through it, so its
     * callbacks must be removed before it is dropped.
     */
    private Handler pollHandler;

    public void setReplyMessage(GTMessage gtMessage) {
        replyTarget = gtMessage;
    }

    public GTMessage getReplyMessage() {
        return replyTarget;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "-------------NetFriendInteractionFragment-----------");
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getString("liveid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be an OfficialLiveRoomActivity or the cast fails. Order matters: rootView
        // is set before findViews, which reads the field rather than its parameter; views are
        // found before prepareInput uses them; initData creates the adapter and layout manager
        // before listeners or messageHandler need them. The receiver is registered only when none
        // exists, so a recreated view does not add a second one.
        layoutInflater = inflater;
        activity = (OfficialLiveRoomActivity) getActivity();
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        rootView = inflater.inflate(R.layout.fragment_interaction, null);
        findViews(rootView);
        prepareInput();
        initViews();
        initData();
        setListeners();
        if (replyReceiver == null) {
            replyReceiver = new HuiFuReceiver();
            IntentFilter intentFilter = new IntentFilter("showWangyouhudongfuchen");
            activity.registerReceiver(replyReceiver, intentFilter);
        }
        return rootView;
    }

    /**
     * Runs on every onResume and on onSelectStart while resumed, so focus, hint and send-button
     * listeners follow the current login state each time the page becomes active.
     */
    private void prepareInput() {
        inputEdit.setHintTextColor(getResources().getColor(R.color.half_transparent));
        inputEdit.setTextSize(15);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        sendButton.setEnabled(true);
        configureInputHint();
    }

    /**
     * Logged in, the watcher keeps the send button enabled while typing and disables it when the
     * text becomes empty; logged out, the button stays clickable so a tap can lead to login.
     * Tapping the input while logged out logs the statistics event and opens login with request
     * code 101.
     */
    private void configureInputHint() {
        if (UserInfo.getUserInstance().isLogin()) {
            inputEdit.setHint("多多与嘉宾互动吧");
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    sendButton.setEnabled(true);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    sendButton.setClickable(true);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (StringHelper.isEmpty(s.toString())) {
                        sendButton.setEnabled(false);
                        sendButton.setClickable(false);
                    }
                }
            });
        } else {
            inputEdit.setHint("登陆后可与嘉宾互动");
            sendButton.setClickable(true);
        }

        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfo.getUserInstance().isLogin()) {
                    MobclickAgent.onEvent(CoreApplication.getInstance(), "new_input_interaction_studio_count");
                    StatsManager.getInstance().commitOnClickEventStats("new_input_interaction_studio_count");
                    UserInfo.StartActivity(activity, 101);
                }
            }
        });
    }

    @Override
    protected String getName() {
        return null;
    }

    @Override
    protected void findViews(View root) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.interact_recylerview);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_content);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        inputEdit = (EditText) rootView.findViewById(R.id.et_netmessage);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.interact_swipe_layout);
        unreadLayout = (RelativeLayout) rootView.findViewById(R.id.chat_no_read_content);
        unreadText = (TextView) rootView.findViewById(R.id.chat_no_read);
        divider = rootView.findViewById(R.id.line);
    }

    @Override
    protected void setListeners() {
        // Logged out, a tap logs the event and opens login with request code 101. Logged in, the
        // trimmed text must be non-empty; then, if a reply target is set and the text starts with
        // its "@name:" prefix, the prefix is cut off and the rest is sent as a reply, and
        // otherwise the whole text goes out as a plain message.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfo.getUserInstance().isLogin()) {
                    MobclickAgent.onEvent(CoreApplication.getInstance(), "new_input_interaction_studio_count");
                    StatsManager.getInstance().commitOnClickEventStats("new_input_interaction_studio_count");
                    UserInfo.StartActivity(activity, 101);
                } else {
                    MobclickAgent.onEvent(CoreApplication.getInstance(), "input_interaction_studio_count");
                    StatsManager.getInstance().commitOnClickEventStats("input_interaction_studio_count");
                    String text = inputEdit.getText().toString().trim();
                    GTMessage toMessage = getReplyMessage();
                    if (StringHelper.isEmpty(text)) {
                        CustomToast.toast(activity, "输入的内容不能为空");
                    } else {
                        // Example: replying to Tom gives the prefix "@Tom:" of length 5;
                        // "@Tom:hello" sends "hello" as a reply, while "@Tom:" alone leaves empty
                        // content, shows a toast and returns with the keyboard still open. If the
                        // user erased the prefix, the text is sent as plain.
                        if ((toMessage != null) && text.startsWith("@" + toMessage.getFrom().User_Name + ":")) {
                            text = inputEdit.getText().toString().trim();
                            // replyPrefixLength comes from the last replySomeone call; when it
                            // exceeds the text length the whole text is sent as plain.
                            if (text.length() >= replyPrefixLength) {
                                String content = text.substring(replyPrefixLength);
                                if (!StringHelper.isEmpty(content))
                                    sendReplyTextMessage(content, toMessage);
                                else {
                                    CustomToast.toast(activity, "回复的内容不能为空");
                                    return;
                                }
                            } else {
                                sendTextMessage(text);
                            }
                        } else {
                            sendTextMessage(text);
                        }
                        // After either kind of send the hint is reset and the keyboard closed;
                        // both send methods have already cleared the text.
                        inputEdit.setHint("多多与嘉宾互动吧");
                        hideKeyboard();
                    }
                }
            }
        });


        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches messages newer than latestMsgTime and reports through
                // code 6, 5 or 7; unlike a poll it neither touches the first-load spinner nor
                // counts unread messages.
                GTChatManager.getInstance().loadMessage(liveId, latestMsgTime, chatType, new GTChatManager.LoadMessageStatusCallback() {
                    @Override
                    public void loadSuccess(List<GTMessage> messages, boolean is_new) {
                        Message message = Message.obtain();
                        if (is_new) {//最新的数据
                            if ((messages != null) && (messages.size() > 0)) {
                                message.what = 6;
                                message.obj = messages;
                                messageHandler.sendMessage(message);
                            } else {
                                messageHandler.sendEmptyMessage(5);
                            }
                        }
                        // Cursors move as in a poll, but without the first-load rule for
                        // oldestMsgTime.
                        if ((messages != null) && (messages.size() != 0)) {
                            if (is_new) {//最新的数据，存储最新的时间
                                latestMsgTime = messages.get(0).getMsgTime();
                            } else {//历史数据，存储最旧的时间
                                oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
                            }
                        }
                    }

                    @Override
                    public void loadFail(Bundle bundle) {
                        messageHandler.sendEmptyMessage(7);
                    }
                });
            }
        });

        // Runs on scroll state changes, not on every scrolled pixel: it logs one statistics event
        // for the first touch, asks for older messages when the last row is fully visible, and
        // shows or clears the unread banner depending on whether the top row is fully visible.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (firstScroll) {
                    MobclickAgent.onEvent(CoreApplication.getInstance(), "touch_interaction_studio_count");
                    StatsManager.getInstance().commitOnClickEventStats("touch_interaction_studio_count");
                    firstScroll = false;
                }
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // With the list newest first, a fully visible last row means the oldest loaded
                // message is on screen. Several state changes at the bottom can each call
                // loadMore; loadMore drops an answer once oldestMsgTime has moved away from its
                // starting value.
                if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    Log.i(TAG, "----------------lastposition---------------" + lastVisibleItemPosition);
                    loadMore();
                }

                if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                    if (unreadCount != 0) {
                        unreadLayout.setVisibility(View.VISIBLE);
                        unreadText.setText(unreadCount + "条新消息");
                        // Tapping the banner jumps to row 0 and clears the count; for unreadCount
                        // 4 the banner reads "4条新消息".
                        unreadLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adapter.refreshSeekTo(0);
                                unreadLayout.setVisibility(View.GONE);
                                unreadCount = 0;
                            }
                        });
                    }
                } else {
                    unreadLayout.setVisibility(View.GONE);
                    unreadCount = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Both keyboard helpers do nothing until onCreateView has fetched the input method service.
     */
    private void hideKeyboard() {
        if (imm != null)
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showKeyboard() {
        if (imm != null)
            imm.showSoftInput(inputEdit, 0);
    }

    @Override
    protected void initData() {
        // Must run before setListeners and before any load result reaches messageHandler, since
        // both use adapter and layoutManager.
        adapter = new NetFriendInteractionAdapter(activity, recyclerView, this, liveId);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests the page older than oldestMsgTime. The cursor value at call time is kept in from,
     * so a late answer can be compared with the current cursor.
     */
    private void loadMore() {
        final String from = oldestMsgTime;
        Log.i(TAG, "----------------onLoadMore---------------");
        GTChatManager.getInstance().loadMessage(liveId, "0", oldestMsgTime, chatType, new GTChatManager.LoadMessageStatusCallback() {
            @Override
            public void loadSuccess(List<GTMessage> messages, boolean is_new) {
                Log.i(TAG, "----------------loadMoreSuccess---------------");
                // A reply for a batch already added by an earlier load is dropped.
                if (!from.equals(oldestMsgTime)) return;
                // Only a history batch is posted, as LOAD_MORE_SUCCESS, which passes false to
                // addMessagesList where newer batches pass true; its last message then becomes the
                // oldest cursor.
                if (!is_new) {
                    Message message = Message.obtain();
                    message.what = LOAD_MORE_SUCCESS;
                    message.obj = messages;
                    messageHandler.sendMessage(message);
                }
                if ((messages != null) && (messages.size() != 0)) {
                    if (is_new) {//最新的数据，存储最新的时间
                        latestMsgTime = messages.get(0).getMsgTime();
                    } else {//历史数据，存储最旧的时间
                        oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
                    }
                }
            }

            @Override
            public void loadFail(Bundle bundle) {
                Log.i(TAG, "----------------loadMoreFail---------------");
            }
        });
    }

    /**
     * Sends a plain text message and shows it at once: it is added as the first row and the list
     * moved to it before the server answers, then the input is cleared. The two empty strings take
     * the places where sendReplyTextMessage passes the target user id and message id.
     */
    public void sendTextMessage(String content) {
        GTMessage message = GTMessage.createSendMessage(GTMessage.Type.TXT);
        message.setHasExt(false);
        message.setLiveId(liveId);

        // 设置消息body
        GTMessageTxtBody body = new GTMessageTxtBody();
        body.setBody(content);
        message.setMessageBody(body);
        GTChatManager.getInstance().sendMessage(message, "1", "", "", new GTMCallBack() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "--------sendSuccess--inNet--------");
                messageHandler.sendEmptyMessage(2);
            }

            @Override
            public void onError(int code, String error) {
                Log.i(TAG, "--------sendError--inNet--------");
                messageHandler.sendEmptyMessage(3);
            }

            @Override
            public void onProgress(int progress, String status) {
                messageHandler.sendEmptyMessage(4);
            }
        });

        adapter.addFirstItem(message);
        adapter.refreshSelectFirst();
        inputEdit.setText("");
    }

    /**
     * Sends content as a reply. The reply_text attribute carries the target's user fields, the new
     * text as send_text, the target's msg_id and its time as ask_timestamp, plus a quote in
     * msg_string; the target user id and message id also go to sendMessage. The reply is shown as
     * the first row right away.
     */
    public void sendReplyTextMessage(String content, GTMessage reply_message) {
        GTMessage message = GTMessage.createSendMessage(GTMessage.Type.TXT);
        message.setHasExt(true);
        message.setLiveId(liveId);

        // 设置消息body
        GTMessageTxtBody body = new GTMessageTxtBody();
        body.setBody(content);
        message.setMessageBody(body);
        JSONObject jsonObject = new JSONObject();
        String toUserName = "";
        String toUserId = "";
        String toUserAvatar = "";
        String toUserAuthtype = "";
        String toUserLiveType = "";
        // A null target falls back to a plain send through sendTextMessage.
        if (reply_message != null) {
            try {
                String msg_id = reply_message.getMsgId();
                String ask_timestamp = reply_message.getMsgTime();
                AtUserInfo atUserInfo = reply_message.getFrom();
                toUserId = atUserInfo.User_Id;
                toUserName = atUserInfo.User_Name;
                toUserAvatar = atUserInfo.User_image;
                toUserAuthtype = atUserInfo.User_authtype;
                toUserLiveType = atUserInfo.User_Live_Type;
                message.setTo(atUserInfo);

                JSONObject replyJsonObject = null;
                if (reply_message != null) {
                    replyJsonObject = reply_message.getJSONObjectAttribute("reply_text");
                }
                // If the target was itself a reply, the quote uses its own send_text, not its
                // "@name:" prefix. Otherwise it uses the plain text body. A message without one,
                // such as an image, is replied to without a quote.
                if (replyJsonObject != null) {
                    jsonObject.put("msg_string", StringHelper.parseJson(replyJsonObject, "send_text"));
                } else if (reply_message.getMessageBody() instanceof GTMessageTxtBody) {
                    GTMessageTxtBody gtTxtBody = (GTMessageTxtBody) reply_message.getMessageBody();
                    jsonObject.put("msg_string", gtTxtBody.getMsg());
                }
                jsonObject.put("to_user_id", toUserId);
                jsonObject.put("to_user_image", toUserAvatar);
                jsonObject.put("to_user_name", toUserName);
                jsonObject.put("to_user_authtype", toUserAuthtype);
                jsonObject.put("to_send_user_type", toUserLiveType);
                jsonObject.put("send_text", content);
                jsonObject.put("msg_id", msg_id);
                jsonObject.put("ask_timestamp", ask_timestamp);
                message.setAttribute("reply_text", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            GTChatManager.getInstance().sendMessage(message, "1", toUserId,
                    reply_message.getMsgId(), new GTMCallBack() {
                        @Override
                        public void onSuccess() {
                            Log.i(TAG, "--------sendReplySuccess----inNet------");
                        }

                        @Override
                        public void onError(int code, String error) {
                            Log.i(TAG, "--------sendReplyError----inNet------");
                            // The reply did not go out, so it leaves the list and the user is told.
                            adapter.removeData(message);
                            adapter.refresh();
                            CustomToast.toast(activity, "发送失败,请重试");
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
        } else
            sendTextMessage(content);
        adapter.addFirstItem(message);
        adapter.refreshSelectFirst();
        inputEdit.setText("");
    }

    public void replySomeone(GTMessage gtMessage) {
        if (gtMessage != null) {
            inputEdit.setText("@" + gtMessage.getFrom().User_Name + ":");
            String text = inputEdit.getText().toString().trim();
            replyPrefixLength = text.length();
            inputEdit.setSelection(replyPrefixLength);
            setReplyMessage(gtMessage);
            showKeyboard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity instance that registered the receiver in
        // onCreateView.
        if (replyReceiver != null) {
            activity.unregisterReceiver(replyReceiver);
            replyReceiver = null;
        }
    }

    /**
     * Starts or restarts polling. The handler is created on demand because onStop drops it. With
     * no rows, both cursors return to their initial empty value. Removing pending runs first keeps
     * a single poll chain; the first poll fires after 1000 ms and then every 5000 ms.
     */
    public void requestData() {
        if (pollHandler == null) {
            pollHandler = new Handler();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            latestMsgTime = "";
            oldestMsgTime = "";
        }
        pollHandler.removeCallbacks(pollRunnable);
        pollHandler.postDelayed(pollRunnable, 1000);
    }

    /**
     * Opens the reply guide, pointing at the divider view, whenever a broadcast with the action
     * registered in onCreateView arrives.
     */
    class HuiFuReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w("onReceive------------>>>>", "onReceive");
            showGuide(divider);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
        if (inputEdit != null)
            inputEdit.setText("");
        // onSelectStop removes the pending poll before the handler is dropped; otherwise the
        // runnable would later post through a null pollHandler. onResume makes a new handler
        // through requestData.
        onSelectStop();
        if (pollHandler != null) pollHandler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        prepareInput();
        requestData();
    }

    @Override
    public void onSelectStart() {
        super.onSelectStart();
        // Only acts when resumed; a page selected while not resumed starts polling from onResume
        // instead.
        if (isResumed()) {
            prepareInput();
            requestData();
        }
    }

    @Override
    public void onSelectStop() {
        super.onSelectStop();
        hideKeyboard();
        if (inputEdit != null)
            inputEdit.setText("");
        // Stops polling but keeps the handler, so requestData can reuse it.
        if (pollHandler != null) pollHandler.removeCallbacks(pollRunnable);
    }

    /**
     * 引导教程
     */
    public void showGuide(final View view) {
        // Shown only while the "wanyouhudong_huifu" preference is true or absent; nothing here
        // sets it. The launch is posted 100 ms later on a new Handler, and the guide receives the
        // view's box as JSON under ArrayPoints.
        if (PreferencesUtil.getBoolean(getActivity(), "wanyouhudong_huifu", true)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), GuideIndexActivity.class);
                    intent.putExtra("guide", 17);
                    intent.putExtra("ArrayPoints", buildGuidePoints(view));
                    intent.putExtra("cover", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }, 100);
        }

    }

    /**
     * Builds a JSON array with one box per view, in argument order; showGuide passes a single
     * view.
     */
    private String buildGuidePoints(View... views) {
        int len = views.length;
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < len; i++) {
            JSONObject json = buildGuidePoint(views[i], i);
            arrays.put(json);
        }
        return arrays.toString();
    }

    /**
     * Describes the view's screen rectangle with a margin: 15 px more on the left and 10 px more
     * on the right; before KitKat the title bar height is taken off top and bottom. On KitKat or
     * later, a view at (100, 800), 300 wide and 2 high, gives l 85, r 410, t 800, b 802. The
     * offsets are 20 dp and 10 dp converted to pixels.
     */
    private JSONObject buildGuidePoint(View view, int position) {
        JSONObject json = new JSONObject();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        try {
            json.put("l", location[0] - 15);
            json.put("r", location[0] + view.getWidth() + 10);
            float titleBarHeight = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                titleBarHeight = DisplayUtil.getTitleBarHeight(getActivity());
            }
            json.put("t", location[1] - titleBarHeight);
            json.put("b", location[1] + view.getHeight() - titleBarHeight);
            json.put("gravity", 0);
            json.put("xOffset", DisplayUtil.dip2px(getActivity(), 20.0F));
            json.put("yOffset", DisplayUtil.dip2px(getActivity(), 10.0F));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
