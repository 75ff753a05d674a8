/*
 * Shows a live room's messages related to the current user in a RecyclerView and lets the user
 * reply to one of them. Three loaders call GTChatManager.loadMessageAboutMe: the initial or resume
 * load, pull-to-refresh and scroll-to-bottom paging. Each loader's callback posts a what-code to
 * messageHandler, which changes the adapter and the refresh, loading and empty views. The loaders
 * share two time cursors. newestMsgTime moves forward on each new batch, and oldestMsgTime moves
 * back as older pages arrive. replySomeone must run before the send button can send anything: it
 * stores the target message and writes the "@name:" prefix that the click handler later strips.
 */
package cn.com.norbenor.gentouwang.master.fragments.livefragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.AboutMeAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.live.GTChatManager;
import cn.com.norbenor.gentouwang.master.live.GTMCallBack;
import cn.com.norbenor.gentouwang.master.live.GTMessage;
import cn.com.norbenor.gentouwang.master.live.GTMessageTxtBody;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeFragment extends NorbeNorBaseFragment {

    private String liveId;
    /**
     * Log tag taken from the runtime class name, used by every Log.i call below.
     */
    private String tag = getClass().getSimpleName();
    private Activity activity;

    private View rootView;
    private LayoutInflater layoutInflater;
    private RecyclerView recyclerView;
    private AboutMeAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Newest-message cursor for new loads and refresh. It stays empty until a new batch arrives
     * and is taken from the first element of each non-empty new batch.
     */
    private String newestMsgTime = "";
    /**
     * Oldest-message cursor used by loadMoreMessages. It is first set from the last element of the
     * first new batch, then from the last element of each older page.
     */
    private String oldestMsgTime = "";

    /**
     * Lets only the first non-empty new batch seed oldestMsgTime, so later new loads do not move
     * the paging cursor forward again.
     */
    private boolean firstLoad = true;
    private LinearLayout bottomLayout; //回复弹出框

    // 回复框
    private EditText messageInput;
    private Button sendButton;
    private InputMethodManager inputMethodManager; //键盘服务
    private RelativeLayout noDataLayout; //展示没有消息的布局
    private RelativeLayout loadingLayout;

    private int  replyPrefixLength; //回复前缀的长度
    /**
     * Message being answered. It is set by replySomeone and is never cleared here, so a later send
     * reuses it.
     */
    private GTMessage replyMessage; //回复的消息

    // 下拉刷新
    private SwipeRefreshLayout refreshLayout;

    /**
     * What-codes for messageHandler. The handler also uses the literal codes 5 to 8 posted by the
     * refresh and initial loads.
     */
    public static final int LOAD_MORE_SUCCESS = 0;
    public static final int LOAD_NEW_SUCCESS = 1;

    public void setReplyMessage(GTMessage replyMessage){
        this.replyMessage = replyMessage;
    }

    public  GTMessage getReplyMessage(){
        return replyMessage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(tag,"-----------AboutMeFragment------------");
        Bundle arguments = getArguments();
        if (arguments != null){
            // liveId stays null when no arguments were supplied. It is passed as-is to every load
            // and send.
            this.liveId = arguments.getString("liveid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        activity = getActivity();
        // Must be set before hideKeyboard or showKeyboard can do anything, since both skip the
        // call while it is null.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        rootView = inflater.inflate(R.layout.fragment_about_me,null);
        findViews(rootView);
        // Order matters: views are looked up first, then initData builds the adapter and layout
        // manager, and the listeners attached last use those views and that manager.
        initViews();
        initData();
        setListeners();
        return rootView;
    }

    @Override
    protected String getName() {
        return null;
    }

    @Override
    protected void findViews(View rootView) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.about_me_recylerview);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_content);
        // The reply bar starts hidden and appears only after replySomeone is called.
        bottomLayout.setVisibility(View.GONE);
        messageInput = (EditText) rootView.findViewById(R.id.et_message);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        // 展示没有消息的布局
        noDataLayout =(RelativeLayout) rootView.findViewById(R.id.rl_no_data);

        // 下拉刷新
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.about_me_swipe_layout);
    }

    @Override
    protected void setListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed before every check, so text of spaces alone counts as
                // empty.
                String string = messageInput.getText().toString().trim();
                if (StringHelper.isEmpty(string)){
                    CustomToast.toast(activity, "输入的内容不能为空");
                }else{
                    GTMessage gtMessage = getReplyMessage();
                    // Without a stored reply target, nothing is sent and only the keyboard is
                    // hidden.
                    if (gtMessage != null){
                        // The text must still begin with the exact prefix replySomeone wrote. If
                        // the user edited or deleted it, the click sends nothing and just hides
                        // the keyboard.
                        if (string.startsWith("@" + gtMessage.getFrom().User_Name + ":") ) {
                            // Keeps the following substring call inside the string's bounds.
                            if (messageInput.getText().toString().trim().length() < replyPrefixLength){
                                CustomToast.toast(activity,"需回复人的全名");
                                return;
                            }
                            // For the name "Li", the prefix "@Li:" has length 4, so "@Li: hi"
                            // yields " hi" as the reply body.
                            String substring = string.substring(replyPrefixLength);
                            if (StringHelper.isEmpty(substring)){
                                CustomToast.toast(activity,"回复的内容不能为空");
                                return;
                            }
                            sendReplyTextMessage(substring,gtMessage);
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                    hideKeyboard();
                }
            }
        });

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The "1" flag with newestMsgTime asks for messages after the newest one held.
                // Only a new result reaches the handler, as code 6 with its list or code 5 when
                // nothing came.
                GTChatManager.getInstance().loadMessageAboutMe(liveId, "1", newestMsgTime, new GTChatManager.LoadMessageStatusCallback() {
                    @Override
                    public void loadSuccess(final  List<GTMessage> messages, boolean is_new) {
                        Message message = Message.obtain();
                        if (is_new) {
                            if (messages != null && messages.size() > 0) {
                                // 刷新到新消息
                                message.what = 6;
                                message.obj = messages;
                                messageHandler.sendMessage(message);
                            } else {
                                // 没有新消息
                                messageHandler.sendEmptyMessage(5);
                            }
                        }
                        // The cursor updates below run on this callback's thread, not through the
                        // handler.
                        if (messages == null || messages.size() == 0) {
                            return;
                        }

                        if (is_new) {
                            // Treats the first element as the newest message and the last as the
                            // oldest, the same ordering the other loaders rely on.
                            newestMsgTime = messages.get(0).getMsgTime();
                        } else {
                            oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
                        }
                    }

                    @Override
                    public void loadFail(Bundle e) {
                        // 刷新失败
                        messageHandler.sendEmptyMessage(7);
                    }
                });
            }
        });

        // Paging happens when scrolling changes state, not on every scrolled pixel.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastposition =layoutManager.findLastCompletelyVisibleItemPosition();
                // For 20 items, the last fully visible index must be 19 to trigger a load. With an
                // empty list, findLastCompletelyVisibleItemPosition returns NO_POSITION (-1),
                // which equals 0 - 1, so a load also starts.
                if ( lastposition == layoutManager.getItemCount() -1) {
                    Log.i(tag, "----------------lastposition---------------" + lastposition);
                    loadMoreMessages();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void hideKeyboard(){
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void showKeyboard(){
        if (inputMethodManager != null)
            inputMethodManager.showSoftInput(messageInput,0);

    }

    /**
     * Builds a text reply whose "reply_text" attribute quotes the original message and its sender.
     * The reply is put at the top of the list right away. After a successful send, that local copy
     * is removed from the adapter; a failed send removes it too and tells the user.
     */
    public void sendReplyTextMessage(String content , GTMessage originalMessage){

        // Builds the reply as a TXT message tied to this live room, with the typed content as its
        // body.
        final GTMessage message = GTMessage.createSendMessage(GTMessage.Type.TXT);
        message.setLiveId(liveId);
        GTMessageTxtBody txtBody = new GTMessageTxtBody();
        txtBody.setBody(content);
        message.setMessageBody(txtBody);
        JSONObject mReplyJson = new JSONObject();
        String msgID = "";
        String askTimstamp = "";
        String messageToID = "";
        // Only a non-null original gets the reply_text attribute and a network send. The local
        // insert at the end of the method runs either way.
        if (originalMessage != null){
            try {
                msgID = originalMessage.getMsgId();
                askTimstamp = originalMessage.getMsgTime();
                AtUserInfo from = originalMessage.getFrom();
                String userId = from.User_Id;
                messageToID = userId;
                String userName = from.User_Name;
                String userImage = from.User_image;
                String authtype = from.User_authtype;
                String userType = from.User_Live_Type;
                message.setTo(from);
                JSONObject json = null;
                if (originalMessage != null) {
                    // If the original is itself a reply, its reply_text holds the text its sender
                    // typed under send_text. That text is quoted instead of the original's body.
                    json = originalMessage.getJSONObjectAttribute("reply_text");
                }
                if (json != null){
                    mReplyJson.put("msg_string", StringHelper.parseJson(json, "send_text"));
                }else if (originalMessage.getMessageBody() instanceof GTMessageTxtBody){
                    // Only a text body is quoted. A message without one, such as an image, is
                    // replied to without a quote.
                    String msgString = ((GTMessageTxtBody) originalMessage.getMessageBody()).getMsg();
                    mReplyJson.put("msg_string",msgString);
                }
                // The JSON records the recipient's id, image, name, authtype and live type, plus
                // this reply's text and the original's id and time, so the quote can be shown
                // without the original message.
                mReplyJson.put("to_user_id", userId);
                mReplyJson.put("to_user_image", userImage);
                mReplyJson.put("to_user_name", userName);
                mReplyJson.put("to_user_authtype", authtype);
                mReplyJson.put("to_send_user_type", userType);
                mReplyJson.put("send_text", content);
                mReplyJson.put("msg_id", msgID);
                mReplyJson.put("ask_timestamp", askTimstamp);
                message.setAttribute("reply_text", mReplyJson);
            } catch (JSONException e) {

            }

            // The "1" flag matches the one used for new loads. The recipient id and the original's
            // message id go along so the server can link the reply.
            GTChatManager.getInstance().sendMessage(message, "1", messageToID, originalMessage.getMsgId(), new GTMCallBack() {
                @Override
                public void onSuccess() {
                    Log.i(tag, "--------sendReplySuccess----------");
                    adapter.removeData(message);
                }

                @Override
                public void onError(int i, String s) {
                    Log.i(tag, "--------sendReplyError----------");
                    // The reply did not go out, so its local copy leaves the list and the user is told.
                    adapter.removeData(message);
                    adapter.refresh();
                    CustomToast.toast(activity, "发送失败,请重试");
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
        // The local copy goes in first and the list scrolls to it before any send callback, so the
        // user sees the reply at once.
        adapter.addFirstItem(message);
        adapter.refreshSelectFirst();
        // Clearing the input also removes the "@name:" prefix. A further reply needs replySomeone
        // again, or the send click will find no prefix.
        messageInput.setText("");
    }


    /**
     * Prepares the reply bar for the given message. A null message leaves the bar and the stored
     * target unchanged.
     */
    public void replySomeone(final GTMessage message){
        if (message != null){
            bottomLayout.setVisibility(View.VISIBLE);
            messageInput.setFocusable(true);
            messageInput.setText("@" + message.getFrom().User_Name + ":");
            // For User_Name "Ann" the text is "@Ann:", so replyPrefixLength is 5 and the cursor
            // sits after the colon.
            replyPrefixLength = messageInput.getText().toString().trim().length();
            messageInput.setSelection(replyPrefixLength);
            setReplyMessage(message);
            showKeyboard();
        }

    }

    @Override
    protected void initData() {
        // The request starts before the adapter exists. The adapter is only used inside
        // messageHandler when posted results are handled.
        loadNewMessages();
        adapter = new AboutMeAdapter(activity,recyclerView,this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadNewMessages(){
        GTChatManager.getInstance().loadMessageAboutMe(liveId,"1",newestMsgTime,new GTChatManager.LoadMessageStatusCallback() {
            @Override
            public void loadSuccess(final List<GTMessage> messages, boolean is_new) {
                Message msg = Message.obtain();
                // A new result is always posted as LOAD_NEW_SUCCESS, even when the list is empty.
                // An empty or null list then also posts code 8.
                if (is_new){
                    msg.what = LOAD_NEW_SUCCESS;
                    msg.obj = messages;
                    messageHandler.sendMessage(msg);
                }

                if (messages == null || messages.size() == 0){
                    // 没有数据
                    messageHandler.sendEmptyMessage(8);
                    return;
                }

                if (is_new){
                    newestMsgTime = messages.get(0).getMsgTime();
                    // Seeds the paging cursor from the first non-empty new batch only, so
                    // loadMoreMessages starts just behind what was first shown.
                    if (firstLoad){
                        oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
                        firstLoad = false;
                    }
                }else{
                    oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
                }
            }

            @Override
            public void loadFail(Bundle e) {
                // A failed load is only logged. The loading layout and any refresh spinner stay as
                // they are.
                Log.i(tag, "----------------loadMoreError----inAboutMe-----------");
            }
        });
    }

    private void loadMoreMessages(){
        // Captures the cursor at request time. If two bottom scrolls both send cursor T, the first
        // reply moves oldestMsgTime to T2, and the second sees T not equal to T2 and returns.
        final String from = oldestMsgTime;
        // The "0" flag with oldestMsgTime asks for messages older than the oldest one held.
        GTChatManager.getInstance().loadMessageAboutMe(liveId,"0",oldestMsgTime,new GTChatManager.LoadMessageStatusCallback() {

            @Override
            public void loadSuccess(final List<GTMessage> messages, boolean is_new) {
                Log.i(tag, "----------------loadMoreSuccess---------------");
                // A reply for a batch already added by an earlier load is dropped.
                if (!from.equals(oldestMsgTime)) {
                    return;
                }

                // Only an older result is passed to the adapter. An is_new reply here just moves
                // newestMsgTime.
                if (!is_new){
                    Message msg = Message.obtain();
                    msg.what = LOAD_MORE_SUCCESS;
                    msg.obj = messages;
                    messageHandler.sendMessage(msg);
                }

                if (messages == null || messages.size() == 0) {
                    return;
                }

                if (is_new) {
                    newestMsgTime = messages.get(0).getMsgTime();
                } else {
                    oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
                }
            }

            @Override
            public void loadFail(Bundle e) {

                Log.i(tag, "----------------loadMoreFail---------------");

            }
        });
    }

    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code uses the same cast. For codes 5, 7 and 8, sent with sendEmptyMessage,
            // msg.obj is null and the list goes unused.
            List<GTMessage> messages = (List<GTMessage>) msg.obj;
            switch (msg.what){
                case LOAD_MORE_SUCCESS:
                    // Older pages are added with the flag false. New and refreshed batches use
                    // true.
                    adapter.addMessagesList(messages,false);
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    break;
                case LOAD_NEW_SUCCESS:
                    // The loading layout is hidden on the first new result only. Nulling the field
                    // makes later new loads skip this step.
                    if (loadingLayout != null){
                        loadingLayout.setVisibility(View.GONE);
                        loadingLayout = null;
                    }
                    // Any new result hides the empty-state view, even one whose list is empty.
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    adapter.addMessagesList(messages, true);
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    // 没有新消息
                    refreshLayout.setRefreshing(false);
                    break;
                case 6:
                    // 刷新到新消息
                    adapter.addMessagesList(messages, true);
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    break;
                case 7:
                    // 刷新失败
                    refreshLayout.setRefreshing(false);
                    CustomToast.toast(activity, "网络错误,请重试");
                    break;
                case 8:
                    // 没有数据
                    if (adapter.getItemCount() == 0){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    break;
                default:break;
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads new messages each time the fragment resumes, using newestMsgTime so only newer
        // ones are asked for.
        loadNewMessages();
    }

    @Override
    public void onSelectStart() {
        super.onSelectStart();
        // When selected before resuming, the load is skipped here because onResume will run it.
        if (isResumed()) {
            loadNewMessages();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
        // bottomLayout is dereferenced here without the null check used in onSelectStop.
        // onSelectStop then repeats this cleanup.
        bottomLayout.setVisibility(View.GONE);
        if (messageInput != null){
            messageInput.setText("");
        }
        onSelectStop();
    }

    /**
     * Hides the keyboard, hides the reply bar and clears the input, with null checks so it can run
     * before the views exist. The stored replyMessage is kept.
     */
    @Override
    public void onSelectStop() {
        super.onSelectStop();
        hideKeyboard();
        if (bottomLayout != null){
            bottomLayout.setVisibility(View.GONE);
        }
        if (messageInput != null){
            messageInput.setText("");
        }
    }


}
