/*
 * Shows the chat list of one live room. A task re-posted every 5000 ms fetches messages newer than
 * newestMsgTime, pull-to-refresh fetches the same way, and reaching the end of the list fetches
 * older ones from oldestMsgTime. All three paths share those two time cursors. Load callbacks post
 * codes to messageHandler, which changes the adapter and the refresh spinner. Hosts and guests
 * also get an input bar for plain text or "@name:" replies. Polling starts in requestData, called
 * from onResume or onSelectStart, and stops in onSelectStop or onStop; views must exist first.
 */
package cn.com.norbenor.gentouwang.master.fragments.livefragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.StockLiveAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.live.GTChatManager;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import cn.com.norbenor.gentouwang.master.live.GTMCallBack;
import cn.com.norbenor.gentouwang.master.live.GTMessage;
import cn.com.norbenor.gentouwang.master.live.GTMessageTxtBody;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StockLiveFragment extends NorbeNorBaseFragment {
	
	public String TAG = getClass().getSimpleName();
	
	public static final int LOAD_MORE_SUCCESS = 0;
	public static final int LOAD_NEW_SUCCESS = 1;

	public static StockLiveFragment newInstance(int sectionNumber) {
		return new StockLiveFragment();
	}

	private Activity activity;
	private View rootView;
	private LayoutInflater inflater;

	// 股市直播界面
	private RecyclerView recyclerView;
	private LinearLayout bottomLayout;
	private LinearLayoutManager layoutManager;
	private StockLiveAdapter adapter;
	private RelativeLayout loadingContent;

	private EditText etMessage;

	private Button sendButton;
	private InputMethodManager inputMethodManager;

	// 直播ID
	private String liveId;

	// 消息类型
	private String messageType = "0";

	// 下拉刷新
	private SwipeRefreshLayout swipeLayout;
	
	// 回复的消息对象
	private GTMessage replyMessage;

	// 回复消息前缀的长度
	private int replyPrefixLength;
	
	/** 直播间相关 */
	private RelativeLayout unreadLayout;
	private TextView unreadText;
	/**
	 * Cleared after the first scroll-state change, so the "touch_studio_count" event is reported
	 * once per fragment instance.
	 */
	private boolean firstScrollPending = true; // true时说明是第一次进行滑动操作

	/** 最新的新闻的消息时间 */
	private String newestMsgTime = "";

	/** 最旧的新闻的消息时间 */
	private String oldestMsgTime = "";
	
	// 当前未读的消息数
	private int newMessageCount = 0;
	
	/**
	 * Returns null until onCreateView has run findViews.
	 */
	public EditText getEt_message() {
		return etMessage;
	}

	/***
	 * 设置回复的消息对象
	 * @param replyMessage
	 */
	public void setReplyMessage(GTMessage replyMessage) {
		// Nothing in this class sets it back to null after sending; the send button instead checks
		// whether the text still begins with this target's "@name:" prefix.
		this.replyMessage = replyMessage;
	}
		
	/***
	 * 获取当前的回复消息对象
	 * @return
	 */
	public GTMessage getReplyMessage() {
		return replyMessage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// liveId comes only from the "liveid" argument and stays null when the fragment has no
		// arguments.
		Bundle bundle = getArguments();
		if (bundle != null) {
			liveId = bundle.getString("liveid");
		}
		
		Log.i(TAG,"---------------"+"StockLiveFragment"+"---------------");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 赋值初始化
		this.inflater = inflater;
		activity = getActivity();
		// Set here and nowhere else, so hideKeyboard and showKeyboard check it for null when they
		// run before the view exists.
		inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		rootView = inflater.inflate(R.layout.fragment_stock_live, container, false);
		
		// Order matters: the views must be found before initViews changes their visibility, and
		// initData must create layoutManager and adapter before the scroll listener can use them.
		findViews(rootView);
		initViews();
		initData();
		setListeners();
		return rootView;
	}

	@Override
	protected String getName() {
		return "StockLiveFragment";
	}

	@Override
	protected void findViews(View v) {
		// Reads from the rootView field, not the parameter; both are the same object because
		// onCreateView passes rootView.
		recyclerView = (RecyclerView) rootView.findViewById(R.id.stock_live_recylerview);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
		etMessage = (EditText) rootView.findViewById(R.id.et_message);
		sendButton = (Button) rootView.findViewById(R.id.btn_send);
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.master_swipe_layout);
		loadingContent = (RelativeLayout) rootView.findViewById(R.id.loading_content);
		unreadLayout = (RelativeLayout) rootView.findViewById(R.id.chat_no_read_content);
		unreadText = (TextView) rootView.findViewById(R.id.chat_no_read);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// When the user is not logged in, the input bar keeps whatever visibility the layout gives
		// it.
		if (UserInfo.getUserInstance().isLogin()) {
			String userId = UserInfo.getUserInstance().getUser_id();

			// 既不是嘉宾也不是主播时，隐藏输入框和发送按钮
			if((!GTLiveManager.getInstance().userIsJiaBinForLive(liveId, userId)) && 
				(!GTLiveManager.getInstance().userIsHostForLive(liveId, userId))){
				bottomLayout.setVisibility(View.GONE);
				etMessage.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
			}else{
				bottomLayout.setVisibility(View.VISIBLE);
				etMessage.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void setListeners() {
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String strContent = etMessage.getText().toString().trim();
				GTMessage replyMessage = getReplyMessage();
				
				if (StringHelper.isEmpty(strContent)) {
					CustomToast.toast(activity, "输入的内容不能为空");
				} else {				
					// Takes the reply path only when a target is set and the trimmed text still
					// begins with "@name:". Otherwise the text goes out as a plain message,
					// including when the user has edited the prefix away.
					if(replyMessage != null && strContent.startsWith("@" + replyMessage.getFrom().User_Name + ":")){
						String text = etMessage.getText().toString().trim();
						int length = text.length();
						
						// substring would throw if the text were shorter than the stored prefix
						// length, so such text is sent as a plain message instead.
						if(length < replyPrefixLength){
							sendTextMessage(text);
						}else{
							// Example: target "Ann" gives prefix "@Ann:" of length 5, so "@Ann:
							// hi" yields " hi".
							final String strReplyContent = strContent.substring(replyPrefixLength);
							
							// Text that is only the prefix, such as "@Ann:", gives an empty reply;
							// the method returns before hiding the keyboard.
							if(StringHelper.isEmpty(strReplyContent)) {
								CustomToast.toast(activity, "回复的内容不能为空");
								return;
							}
							
							sendReplyTextMessage(strReplyContent,replyMessage);
						}
					}else{
						sendTextMessage(strContent);
					}
					
					// Runs after every send that got past the empty checks.
					hideKeyboard();
				}
			}
		});

		//下拉刷新监听事件
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {	
				// Asks for messages newer than newestMsgTime. A new, non-empty result posts code 6
				// with the list, and a new but empty one posts 5 so the spinner stops. A result
				// that is not new posts nothing but still moves oldestMsgTime.
				GTChatManager.getInstance().loadMessage(liveId, newestMsgTime, messageType, new GTChatManager.LoadMessageStatusCallback(){				
					@Override
					public void loadSuccess(List<GTMessage> messages, boolean is_new) {
						Message msgObj = Message.obtain();
						
						if(is_new){
							if(messages != null && messages.size() > 0){
								msgObj.what = 6;
								msgObj.obj = messages;
								messageHandler.sendMessage(msgObj);
							}else{
								messageHandler.sendEmptyMessage(5);
							}
						}
						
						if (messages == null || messages.size() == 0)
							return;

						if(is_new){
							// Index 0 is taken as the newest and the last index as the oldest, so
							// results are expected newest-first.
							newestMsgTime = messages.get(0).getMsgTime();
						}else{
							oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
						}
					}
					
					@Override
					public void loadFail(Bundle bundle) {
						messageHandler.sendEmptyMessage(7);
					}
				});
			}
		});
		
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (firstScrollPending) {
					//友盟统计，首次滑动直播间
					MobclickAgent.onEvent(CoreApplication.getInstance(),
							"touch_studio_count");
					StatsManager.getInstance().commitOnClickEventStats("touch_studio_count");
					firstScrollPending = false;
				}

				// This runs on every scroll-state change, so one gesture can start several loads
				// while the last item stays fully visible. The from check in loadMoreMessages
				// drops replies that arrive after the cursor has already moved.
				int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
				
				if (lastPosition == layoutManager.getItemCount() - 1) {
					Log.i(TAG,"----------------lastposition---------------"+lastPosition);
				
					loadMoreMessages();
				}

				// New messages go in at position 0, so a fully visible first item means the user
				// sees the newest one and the unread count is cleared. Otherwise a banner shows
				// the count, e.g. three polled messages give "3条新消息".
				if(layoutManager.findFirstCompletelyVisibleItemPosition() == 0){
					unreadLayout.setVisibility(View.GONE);
					
					newMessageCount = 0;
				}else{
					if(newMessageCount != 0){
						unreadLayout.setVisibility(View.VISIBLE);
						unreadText.setText(newMessageCount + "条新消息");
					
						// A new listener replaces the old one on each scroll event; a tap jumps to
						// position 0 and clears the count.
						unreadLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								adapter.refreshSeekTo(0);
								
								newMessageCount = 0;
								unreadLayout.setVisibility(View.GONE);
							}
						});
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	/***
	 * 隐藏键盘
	 */
	private void hideKeyboard(){
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(etMessage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/***
	 * 显示键盘
	 */
	private void showKeyboard(){
		if(inputMethodManager != null){
			inputMethodManager.showSoftInput(etMessage, 0);
		}
	}
	
	/**
	 * 发送文本消息
	 * @param strContent
	 */
	public void sendTextMessage(final String strContent){
		// Sends with type "0" and empty target and reference ids. The callbacks post codes 2, 3
		// and 4 to messageHandler.
		GTMessage message = GTMessage.createSendMessage(GTMessage.Type.TXT);
		message.setLiveId(liveId);

		GTMessageTxtBody body = new GTMessageTxtBody();
		body.setBody(strContent);
		message.setMessageBody(body);
		GTChatManager.getInstance().sendMessage(message, "0", "", "", new GTMCallBack() {
			@Override
			public void onSuccess() {
				Log.i(TAG, "--------sendSuccess----------");
				messageHandler.sendEmptyMessage(2);
			}

			@Override
			public void onError(int code, String error) {
				Log.i(TAG, "--------sendError----------");
				messageHandler.sendEmptyMessage(3);
			}

			@Override
			public void onProgress(int progress, String status) {
				messageHandler.sendEmptyMessage(4);
			}
		});

		// The message is shown at the top at once, before the send result arrives.
		this.adapter.addFirstItem(message);
		this.adapter.refreshSelectFirst();
		this.etMessage.setText("");
	}
	
	/***
	 * 发送回复文本消息
	 * @param strReplyContent
	 * @param message
	 */
	public void sendReplyTextMessage(final String strReplyContent,GTMessage message){		
		// Kept final so onError can remove this exact object from the adapter.
		final GTMessage createSendMessage = GTMessage.createSendMessage(GTMessage.Type.TXT);
		createSendMessage.setLiveId(liveId);

		GTMessageTxtBody body = new GTMessageTxtBody();
		body.setBody(strReplyContent);
		createSendMessage.setMessageBody(body);
		JSONObject obj = new JSONObject();
		
		try {
			if(message != null){
				String msg_id = message.getMsgId();
				String ask_timestamp = message.getMsgTime();

				AtUserInfo info = message.getFrom();
				String touser_id = info.User_Id;
				String touser_name = info.User_Name;
				String touser_image = info.User_image;
				String touser_authtype = info.User_authtype;
				String touser_type = info.User_Live_Type;
				createSendMessage.setTo(info);

				// When the target is itself a reply, only its own "send_text" is quoted, not the
				// text it quoted. Quoting nested replies therefore keeps one level.
				JSONObject jsonObject = message.getJSONObjectAttribute("reply_text");
				if(jsonObject != null){
					String replyContent = StringHelper.parseJson(jsonObject, "send_text");
					obj.put("msg_string",replyContent);
				}else if(message.getMessageBody() instanceof GTMessageTxtBody){
					// Only a text body is quoted; an image or other message goes without a quote.
					GTMessageTxtBody messageTxtBody = (GTMessageTxtBody)message.getMessageBody();
					obj.put("msg_string",messageTxtBody.getMsg());
				}
				
				obj.put("to_user_id", touser_id);
				obj.put("to_user_image", touser_image);
				obj.put("to_user_name", touser_name);
				obj.put("to_user_authtype", touser_authtype);
				obj.put("to_send_user_type", touser_type);
				obj.put("send_text", strReplyContent);
			
				obj.put("msg_id", msg_id);
				obj.put("ask_timestamp", ask_timestamp);

				createSendMessage.setAttribute("reply_text", obj);
				// The reply carries the target user's id and the original message id alongside the
				// "reply_text" attribute.
				GTChatManager.getInstance().sendMessage(createSendMessage, "0", touser_id, message.getMsgId(), new GTMCallBack() {
					@Override
					public void onSuccess() {
						Log.i(TAG,"--------sendReplySuccess----------");
					}

					@Override
					public void onError(int i, String s) {
						Log.i(TAG, "--------sendReplyError----------");
						// The reply did not go out, so it leaves the list and the user is told.
						adapter.removeData(createSendMessage);
						adapter.refresh();
						CustomToast.toast(activity, "发送失败,请重试");
					}

					@Override
					public void onProgress(int i, String s) {}
				});
			}else{
				sendTextMessage(strReplyContent);
			}
		}catch (JSONException e) {
		}

		// The reply appears at the top before the send result; onError removes it and refreshes
		// the list.
		adapter.addFirstItem(createSendMessage);
		adapter.refreshSelectFirst();
		etMessage.setText("");
	}
	
	/***
	 * 回复某个人的消息
	 * @param message
	 */
	public void replySomeone(GTMessage message){		
		if(message != null){
			// Prefills "@name:" so the send button can recognise a reply by this prefix.
			etMessage.setText("@"+message.getFrom().User_Name+":");
			etMessage.setFocusable(true);
			
			// Length of the trimmed prefix, e.g. 5 for "@Ann:". The send button strips exactly
			// this many characters from the text.
			replyPrefixLength = etMessage.getText().toString().trim().length();
			etMessage.setSelection(replyPrefixLength);
			setReplyMessage(message);
			showKeyboard();
		}
	}
	
	/**
	 * Created with the no-argument Handler, so it runs on the looper of the thread that builds the
	 * fragment. This is where load callbacks hand their results over to the views.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cast before the switch; it is null for the empty codes 5 and 7.
			List<GTMessage> messages = (List<GTMessage>) msg.obj;
			
			switch (msg.what) {
			// Older messages from loadMoreMessages; the false flag tells addMessagesList they are
			// not new.
			case LOAD_MORE_SUCCESS:	
				adapter.addMessagesList(messages, false);
				adapter.notifyDataSetChanged();
				
				break;
			case LOAD_NEW_SUCCESS:
				swipeLayout.setRefreshing(false);
				adapter.addMessagesList(messages, true);
				
				if(messages != null && messages.size() > 0){
					// The count drives the unread banner until the user scrolls to the top or taps
					// the banner.
					newMessageCount = newMessageCount + messages.size();
				}
				
				// The loading view is hidden on the first poll result and the field is nulled, so
				// later polls skip this step.
				if (loadingContent != null) {
					loadingContent.setVisibility(View.GONE);
					loadingContent = null;
				}
				
				adapter.notifyDataSetChanged();
				
				break;
			case 5://没有新消息了
				swipeLayout.setRefreshing(false);
				break;
			// Pull-to-refresh result: added like a poll result, but it neither raises
			// newMessageCount nor touches the loading view.
			case 6:
				List<GTMessage> gtMessages = (List<GTMessage>) msg.obj;
				adapter.addMessagesList(gtMessages, true);
				swipeLayout.setRefreshing(false);
				adapter.notifyDataSetChanged();
				
				break;
			case 7://网络错误
				swipeLayout.setRefreshing(false);
				CustomToast.toast(activity,"网络错误,请重试");
				
				break;
			}
		}
	};

	/***
	 * 上滑加载更多的消息
	 */
	private void loadMoreMessages(){
		// Snapshot of the cursor. When oldestMsgTime has moved by the time the reply comes,
		// another load has already advanced it, so this reply is dropped.
		final String from = oldestMsgTime;
		GTChatManager.getInstance().loadMessage(liveId,"0", oldestMsgTime, messageType,
				new GTChatManager.LoadMessageStatusCallback(){
			@Override
			public void loadSuccess(List<GTMessage> messages, boolean is_new) {
				Log.i(TAG,"----------------loadMoreSuccess---------------"+messages.size());
				// A reply for a batch already added by an earlier load is dropped.
				if (!from.equals(oldestMsgTime))
					return;
				if(!is_new){
					Message message = Message.obtain();
					message.what = LOAD_MORE_SUCCESS;
					message.obj = messages;
					messageHandler.sendMessage(message);
				}
				
				if (messages == null || messages.size() == 0)
					return;

				if(is_new){
					newestMsgTime = messages.get(0).getMsgTime();
				}else{
					oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
				}
			}
			
			@Override
			public void loadFail(Bundle bundle) {			
				Log.i(TAG,"----------------loadMoreFail---------------");
			}
		});
	}
	
	/**
	 * Lets the first non-empty poll result also set oldestMsgTime, which gives load-more a
	 * starting cursor.
	 */
	private boolean firstLoadPending = true;
	
	Runnable pollTask = new Runnable(){
		public void run() {
			// Re-posts itself before loading, so polling goes on every 5000 ms whatever the
			// result. Only removeCallbacks ends the chain.
			pollHandler.postDelayed(this, 5000);
			Log.i(TAG,"-------messagedalay--------");
			// newestMsgTime is "" on the first run after requestData resets it for an empty list.
			GTChatManager.getInstance().
					loadMessage(liveId, newestMsgTime, messageType, new GTChatManager.LoadMessageStatusCallback(){
				@Override
				public void loadSuccess(List<GTMessage> messages, boolean is_new) {
					Log.i(TAG,"-------loadSuccess--------");
					Message msgObj = Message.obtain();
					
					if(is_new){
						msgObj.what = LOAD_NEW_SUCCESS;
						msgObj.obj = messages;
						messageHandler.sendMessage(msgObj);
					}
					
					if (messages == null || messages.size() == 0)
						return;

					if(is_new){
						newestMsgTime = messages.get(0).getMsgTime();
						
						if(firstLoadPending){
							oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
							firstLoadPending = false;
						}
					}else{
						oldestMsgTime = messages.get(messages.size() - 1).getMsgTime();
					}
				}
				
				@Override
				public void loadFail(Bundle bundle) {
					Log.i(TAG,"-------loadFail--------");
				}
			});
		}
	};
		
	@Override
	protected void initData() {
		adapter = new StockLiveAdapter(activity,recyclerView,this,liveId);
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}
	
	private Handler pollHandler;
	
	/**
	 * Creates pollHandler on first use. It clears both cursors when the list is empty, so the next
	 * poll starts from scratch. Removing pending runs before posting keeps a single chain when
	 * both onResume and onSelectStart call in.
	 */
	public void requestData(){
		if(pollHandler == null){
			pollHandler = new Handler();
		}
		
		if(adapter != null && adapter.getItemCount() == 0){
			newestMsgTime = "";
			oldestMsgTime = "";
		}
		
		pollHandler.removeCallbacks(pollTask);
		pollHandler.postDelayed(pollTask, 0);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		hideKeyboard();
		if(etMessage != null){
			etMessage.setText("");
	    }	
		
		// Removes the pending poll before pollHandler is dropped, so the self-posting task stops;
		// the next requestData builds a new handler.
		onSelectStop();
		
		if(pollHandler != null){
			pollHandler = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		requestData();
	}
	
	@Override
	public void onSelectStart() {
		super.onSelectStart();

		// When not resumed, onResume will call requestData later.
		if(isResumed()){
			requestData();
		}
	}
	
	@Override
	public void onSelectStop() {
		super.onSelectStop();
		
		hideKeyboard();
		if(etMessage != null){
			etMessage.setText("");
	    }
		if (pollHandler != null) {
			pollHandler.removeCallbacks(pollTask);
		}
	}
}
