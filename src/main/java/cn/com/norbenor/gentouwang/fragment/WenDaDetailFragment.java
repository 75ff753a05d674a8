/*
 * Shows one question with its answers in a list under a header, lets a logged-in user post an
 * answer, and can run a reply countdown. onCreateView reads the question id, asker id and
 * countdown flag from the arguments, wires the views and the request object, then requests
 * function 407386. The success callback passes the first result to the handler as message 2, which
 * fills the header and adapter and decides whether the answer box and countdown appear. Posting an
 * answer sends function 407380, and its success clears the list and reloads the question. The
 * one-shot timer and the ticker thread touch the UI only through handler messages 3 and 4, and a
 * "10001" request error arrives as message 1100.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.LoginActivity;
import cn.com.norbenor.gentouwang.adapter.WenDaDetailAdapter;
import cn.com.norbenor.gentouwang.master.activities.TiWenStockActivity;
import cn.com.norbenor.gentouwang.master.activities.WriteTiWenActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.dialog.TipsDialog;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.utils.StringFormatters;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenDaDetailFragment extends NorbeNorBaseFragment implements WenDaDetailAdapter.onCheckedDaShang {
    public static final String ARGUMENT = "argument";
    /**
     * Static, so it is shared by every instance of this fragment; each fillQuestionData call
     * overwrites it with the latest question's reward, and it drives both the reward banner and
     * the no-answer header text.
     */
    public static String ques_reward_money = "";
	private String logTag = getClass().getSimpleName() + "-lxp";
	private boolean debug = false;
	
	private int argument;
	private Activity activity;
	private LayoutInflater inflater = null;
	private View rootView = null;
	private String questionId = "";
    private String questionUserId = "";
	private ListView listView = null;
	private View headerView = null;
	private WenDaDetailAdapter adapter;
	private mDataCallBackImpl dataCallBack;
	private NetWorkRequestBase requestBase;
	/**
	 * Guards against double submission: it is cleared when an answer request is sent and set again
	 * only in huiDaSuccess or on a request error.
	 */
	private boolean canSubmit = true;
	private boolean startCountdown;

    private TextView personNameText;
    private TextView timeText;
	private RoundImageView avatarView;
	private TextView authTypeIcon;
    private TextView answerNumText;
	private LinearLayout rewardLayout;
	private TextView rewardText;
    private TextView questionText;
	private TextView tipText;
	private TextView countdownText;//三分钟倒计时
	private Timer countdownTimer;//三分钟倒计时
	private TimerTaskTest03 timerTask;//三分钟任务
	/**
	 * Seconds left in the final countdown; each tick message shows the value and then decrements
	 * it, and nothing resets it, so it counts down at most once per fragment instance.
	 */
	private int countdownSeconds = 30;
	private RelativeLayout loadingLayout;
	private LinearLayout noNetLayout;
	private TextView retryText;
	private TextView errorInfoText;
	private AlertDialog choiceDialog;
	private Button replyButton;//发送回答
	private EditText commentEdit;//回答内容
	private LinearLayout answerBoxLayout;
	private LinearLayout countdownLayout;//计时器布局
	/**
	 * Set to false after a successful answer, so a tick that still reaches zero builds the timeout
	 * dialog but does not show it.
	 */
	private Boolean showTipsDialog = true;
	private String answerReward = "";
	private String errorInfo = "";

	UserLoginHelper loginHelper;
	WeakReference<UserLoginHelper.LoginCallBack> loginCallBackRef;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			argument = arguments.getInt(ARGUMENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.qa_detail_layout, null);
		headerView = this.inflater.inflate(R.layout.question_content_top, null);
		questionId = getArguments().getString("ques_id");
        questionUserId = getArguments().getString("ques_user_id");
		// Defaults to false, so the countdown runs only when the caller puts start_jishi in the
		// bundle.
		startCountdown = getArguments().getBoolean("start_jishi",false);
		// findViews needs headerView from the lines above, because several views are looked up
		// inside it, and initData must run before getQuestionData because it creates requestBase.
		findViews(rootView);
		initData();
		setListeners();
		getQuestionData();
		return rootView;
	}
	/**
	 * Attaches the bundle as-is; onCreateView reads ques_id, ques_user_id and the optional
	 * start_jishi from it.
	 */
	public static WenDaDetailFragment newInstance(Bundle argument) {
		WenDaDetailFragment fragment = new WenDaDetailFragment();
		fragment.setArguments(argument);
		return fragment;
	}
	/** 启动倒计时定时器 */
	private void startTimeoutTimer() {
		// The task runs once, on the Timer's background thread, so it only posts message 3; 150000
		// ms later the handler starts the per-second ticker thread.
		countdownTimer = new Timer();
		timerTask = new TimerTaskTest03();
		countdownTimer.schedule(timerTask, 150 * 1000);//倒计时两分半进行提醒
	}
	/**
	 * 显示无网络
	 */
	public void showNoNetView() {
		// Clearing the adapter keeps stale answers from showing under the error, and because the
		// list is empty, the retry reload does not duplicate answers.
		HideLoadingView();
		noNetLayout.setVisibility(View.VISIBLE);
		errorInfoText.setText(errorInfo);
		adapter.clear();
		adapter.notifyDataSetChanged();
		retryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				getQuestionData();
			}
		});
	}
	private void fillQuestionData(JSONObject object) {
        // questionUserId is refreshed from the response here and used below to decide whether the
        // viewer is the asker.
        questionUserId = StringHelper.parseJson(object,"ques_user_id");
        ques_reward_money = StringHelper.parseJson(object,"ques_reward_money");
		String answerAllowanceMoney = StringHelper.parseJson(object, "answer_allowance_money");
		String usefulAllowanceMoney = StringHelper.parseJson(object, "useful_allowance_money");
		String quesAllowanceMoney = StringHelper.parseJson(object, "ques_allowance_money");
			// A positive ques_reward_money takes priority, then a positive ques_allowance_money,
			// otherwise the banner is hidden; for example, a reward of "0" with an allowance of
			// "5" shows "5跟投币".
			if (StringHelper.parseDouble(ques_reward_money) > 0) {
				if ("0".equals(ques_reward_money)) {
					rewardLayout.setVisibility(View.GONE);
				} else {
					rewardLayout.setVisibility(View.VISIBLE);
					rewardText.setText(ques_reward_money + "跟投币");
				}
			} else if (StringHelper.parseDouble(quesAllowanceMoney) > 0) {
				rewardLayout.setVisibility(View.VISIBLE);
				rewardText.setText(quesAllowanceMoney + "跟投币");
			} else {
				rewardLayout.setVisibility(View.GONE);
			}
        String quesComment = StringHelper.parseJson(object,"ques_comment");
		String quesCategory = StringHelper.parseJson(object, "ques_category");
		String quesCategoryName = StringHelper.parseJson(object, "ques_category_name");
		String stockName = StringHelper.parseJson(object,"stock_name");
		// Category "0" keeps stock_name, "1" and "2" replace it with the category name, and any
		// other value drops the label.
		if ("0".equals(quesCategory)) {
		} else if ("1".equals(quesCategory)) {
			stockName = quesCategoryName;
		} else if ("2".equals(quesCategory)) {
			stockName = quesCategoryName;
		} else {
			stockName = "";
		}
		// "问:" is two characters, so the span from 2 to length+2 colours exactly the label; a
		// label "AB" colours indices 2 to 4, and an empty label gives an empty span.
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("问:"+stockName+ " "+quesComment);
		spannableBuilder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.sure_blue)), 2, stockName.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        questionText.setText(spannableBuilder);
        personNameText.setText(StringHelper.parseJson(object,"ques_user_name"));
        timeText.setText(StringFormatters.friendly_time(StringHelper.parseJson(object,"ques_create_time")));
        String imageUrl = StringHelper.parseJson(object,"ques_user_image");
        // An empty URL uses the default avatar directly; otherwise the listener shows the same
        // drawable while loading and on error.
        if(!"".equals(imageUrl)){
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(avatarView, R.drawable.avatar,R.drawable.avatar);
            NorbenorHttpService.getImageLoaderInstance().get(imageUrl, listener ,avatarView.getWidth(),avatarView.getHeight());
        }else{
            avatarView.setImageResource(R.drawable.avatar);
        }
        if("1".equals(StringHelper.parseJson(object,"ques_user_authtype"))){
            authTypeIcon.setVisibility(View.VISIBLE);
        }else{
            authTypeIcon.setVisibility(View.GONE);
        }
        // Answers are appended to the adapter, so the caller must clear it before a reload, as
        // huiDaSuccess and showNoNetView do. If a JSONException occurs partway through the array,
        // the items already added stay, but notifyDataSetChanged and the header text are skipped.
        String answerList = StringHelper.parseJson(object,"answer_list");
		JSONArray mJsonArray = null;
        try{
            mJsonArray = new JSONArray(answerList);
            JSONObject mJsonObject = null;
            for(int index = 0;index < mJsonArray.length();index++){
                mJsonObject = mJsonArray.getJSONObject(index);
                adapter.addItem(mJsonObject);
            }
            adapter.notifyDataSetChanged();
            // With answers present, the header shows the count. With none, the asker still sees
            // the count with the tip. Other users see the combined answer-plus-useful offer when
            // both reward and allowance are positive, the useful-reward offer when only the reward
            // is positive, and otherwise the count.
            if (mJsonArray.length() > 0) {
                String answerCount = StringHelper.InfoFormat(mJsonArray.length(), R.string.much_huida);
                answerNumText.setText(answerCount);
				tipText.setVisibility(View.VISIBLE);
            }else {
				if (questionUserId.equals(UserInfo.getUserInstance()
						.getUser_id())) {
					String answerCount = StringHelper.InfoFormat(
							mJsonArray.length(), R.string.much_huida);
					answerNumText.setText(answerCount);
					tipText.setVisibility(View.VISIBLE);
				} else if (StringHelper.parseDouble(ques_reward_money) > 0
						&& StringHelper.parseDouble(quesAllowanceMoney) > 0) {
					tipText.setVisibility(View.GONE);
					answerNumText.setText("答题即得" + answerAllowanceMoney + "跟投币用户评价有用再获得" + usefulAllowanceMoney + "跟投币");
				} else if (StringHelper.parseDouble(ques_reward_money) > 0){
					tipText.setVisibility(View.GONE);
					answerNumText.setText("用户评价有用获得" + ques_reward_money + "跟投币");
				} else{
					String answerCount = StringHelper.InfoFormat(mJsonArray.length(), R.string.much_huida);
					answerNumText.setText(answerCount);
					tipText.setVisibility(View.VISIBLE);
				}
            }
           }catch (JSONException e) {
            if(debug){
            e.printStackTrace();
            }
        }
	}
	public void HideLoadingView() {
		// Does nothing if called before findViews has set loadingLayout.
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	// 获取界面对象
	@Override
	protected void findViews(View v) {
		// Views looked up from v belong to the root layout, while those from headerView live in
		// the list header that initData adds.
		countdownText = (TextView) v.findViewById(R.id.three_min_daojishi);
		listView = (ListView) v.findViewById(R.id.master_pull_refresh_list);
		loadingLayout = (RelativeLayout) v.findViewById(R.id.loading_content);
		replyButton = (Button) v.findViewById(R.id.sure_reply);
		commentEdit = (EditText) v.findViewById(R.id.comment_content);
		answerBoxLayout = (LinearLayout) v.findViewById(R.id.huida_kuang_ll);
		countdownLayout = (LinearLayout) v.findViewById(R.id.ll_daojishi);
        questionText = (TextView)headerView.findViewById(R.id.tv_question_content);
        personNameText = (TextView)headerView.findViewById(R.id.tiwen_person_name);
        timeText = (TextView)headerView.findViewById(R.id.tiwen_time);
        avatarView = (RoundImageView)headerView.findViewById(R.id.my_choose_ask_icon);
        authTypeIcon = (TextView)headerView.findViewById(R.id.master_authtype_icon);
        answerNumText = (TextView)headerView.findViewById(R.id.huida_num);
        rewardLayout = (LinearLayout)headerView.findViewById(R.id.xuanshang_ll);
        rewardText = (TextView)headerView.findViewById(R.id.gentoubi_num);
        tipText = (TextView)headerView.findViewById(R.id.tishi);
        noNetLayout = (LinearLayout)v.findViewById(R.id.no_net_ll);
        retryText = (TextView)v.findViewById(R.id.once_load_tv);
        errorInfoText = (TextView)v.findViewById(R.id.error_info_tv);
	}
	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void initData() {
		activity = getActivity();
		// The header is added before setAdapter, which ListView required before API level 19.
		listView.addHeaderView(headerView);
		loginHelper = UserLoginHelper.getInstance();
		requestBase = new NetWorkRequestBase(getName());
		dataCallBack = new mDataCallBackImpl();
		// The callback is registered under getName(), the same key that onDestroyView and
		// onDestroy remove.
		requestBase.addDataCallBack(getName(), dataCallBack);
		// The adapter receives the asker id from the arguments; reassigning the field later in
		// fillQuestionData does not change the value already passed.
		adapter = new WenDaDetailAdapter(getActivity(),questionUserId);
		listView.setAdapter(adapter);
		adapter.setOnCheckedChanged(this);
		headerView.setVisibility(View.GONE);//预先隐藏，获取到数据后再显示
	}
	private void getQuestionData(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ques_id", questionId);
		map.put("user_id", UserInfo.getUserInstance().getUser_id());
		// The current user id is sent along, and the response's can_answer field decides in the
		// handler whether the answer box appears.
		requestData(407386, map);
	}

	@Override
	protected void setListeners() {
		replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_adviser_send_message_count");//统计回复数
				StatsManager.getInstance().commitOnClickEventStats("count_find_zuixinwenda_message_reply");
				// initReply validates and sends the answer, and the keyboard is hidden whatever
				// the outcome.
				initReply();
				ImeHeper.hideIme(getActivity(), replyButton);
			}
		});
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initModule() {

	}
	protected void initReply() {
		// Content is trimmed, so whitespace-only input counts as empty, and anything longer than
		// 500 characters is rejected.
		String content = commentEdit.getText().toString().trim();
		if ("".equals(content)) {
			CustomToast.toastTop(getActivity(), R.string.please_content);
		} else if (content.length() > 500) {
			CustomToast.toastTop(getActivity(), R.string.limit_content);
		} else {
			if (UserInfo.getUserInstance().isLogin()) {
				// While canSubmit is false, a tap is silently ignored until the previous request
				// succeeds or fails.
				if(canSubmit){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ques_id", questionId);
					map.put("answer_comment", content);
					map.put("user_id", UserInfo.getUserInstance().getUser_id());
					map.put("from_type", "4");
					requestData(407380, map);
					canSubmit = false;
				}



			} else {
				// When not logged in, this opens the login screen with start_for_exit, unbinds the
				// push alias keyed by the nickname, and calls ExitLoginSuccess on every registered
				// login callback.
				CustomToast.toastTop(getActivity(), R.string.please_loading);
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("start_for_exit", true);
				startActivity(intent);
				PushManager.getInstance().unBindAlias(getActivity(),
						UserInfo.getUserInstance().getNick_name(), true);
				loginHelper.getCallBackMap();
				for (Map.Entry entry : loginHelper.getCallBackMap().entrySet()) {
					loginCallBackRef = new WeakReference<UserLoginHelper.LoginCallBack>(
							loginHelper.getCallBackMap().get(entry.getKey()));
					loginCallBackRef.get().ExitLoginSuccess();
				}
			}
		}
	}
	
	// 回答执行成功
	public void huiDaSuccess() {
		// Cancelling and nulling both the Timer and its task stops a pending 150-second reminder;
		// a ticker thread that is already running keeps sending ticks, but showTipsDialog keeps
		// its dialog hidden.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		showTipsDialog = false;//取消计时器提示弹框
		commentEdit.setText("");//清空评论框
		commentEdit.setHint("输入内容");//重置评论框提示文字
		canSubmit = true;
		// Cleared because getQuestionData reloads every answer and fillQuestionData appends them.
		adapter.clear();
		// answerReward comes from answer_allowance_money in the 407380 response, and the toast
		// appears only when it is positive.
		if(StringHelper.parseDouble(answerReward)>0){
			CustomToast.toastCenter(activity, "抢答成功获得"+answerReward+"个跟投币");
		}
		getQuestionData();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering under the same key stops responses from reaching this fragment once its
		// views are gone; onDestroy repeats the step behind the same null check.
		if (requestBase != null) {
			requestBase.removeDataCallBack(getName());
			requestBase = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestBase != null) {
			requestBase.removeDataCallBack(getName());
			requestBase = null;
		}
		adapter = null;
		listView.setAdapter(null);
		listView = null;
		dataCallBack = null;
		// Nulling handler ends the ticker thread's loop, which checks it on each pass; a timer
		// task that fires afterwards hits the null handler, and its exception is caught and
		// logged.
		handler = null;
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
		}
	}

	/**
	 * Fires once from startTimeoutTimer and only hands message 3 to the UI thread via handler.
	 */
	public class TimerTaskTest03 extends TimerTask {
		@Override
		public void run() {
			try {
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			} catch (Exception e) {
				Log.e(logTag, "an error " + e);
			}
		}
	}

	/** 创建请求成功回调对象 */
	class mDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			Log.w(logTag, "------>funNo--->" + funNo + "jsonObject---->" + jsonObject);
			switch (funNo) {
			case 407386:
				try {
					// Only the first element of results is used; for an empty array get(0) throws
					// a JSONException, which is caught, so no message 2 is sent and the loading
					// view stays up.
					JSONArray answerArray = jsonObject.getJSONArray("results");
					if (null != answerArray && answerArray.length() >= 0) {
						JSONObject obj = (JSONObject) answerArray.get(0);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = obj;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					if(debug){
					e.printStackTrace();
					}
				}
				break;
			case 407380:
				try {
					JSONArray answerArray = jsonObject.getJSONArray("results");
					if (null != answerArray && answerArray.length() >= 0) {
						JSONObject obj = (JSONObject) answerArray.get(0);
						answerReward = StringHelper.parseJson(obj,"answer_allowance_money");
					}
				} catch (JSONException e) {
					if(debug){
					e.printStackTrace();
					}
				}
				// Called even when parsing fails, in which case answerReward keeps its previous
				// value; this runs directly from the callback rather than through the handler.
				huiDaSuccess();
				break;
			default:
				break;
			}
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {
		}

		@Override
		public void RequestDataSucceed(Object object) {
		}

		@Override
		public void RequestDataError(Object Objects) {
			// Any error re-enables submission, but only error_type "10001" shows the no-net view,
			// with errorInfo as its message; a non-Bundle argument causes a ClassCastException,
			// which is swallowed.
			canSubmit = true;
			Log.i(logTag, "-----in RequestDataError---->" + Objects);
			try {
				Bundle bundle = (Bundle) Objects;
				String errorType = bundle.getString("error_type");
				errorInfo = bundle.getString("error_info");
				if ("10001".equals(errorType)) {
					handler.sendEmptyMessage(1100);
				}
			} catch (Exception e) {
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// obj is null for messages 1100, 3 and 4, which is fine for the cast, and only case 2
			// reads it.
			JSONObject obj = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1100:// 无网络异常
				showNoNetView();
				break;
			case 2:
				HideLoadingView();
				headerView.setVisibility(View.VISIBLE);
				fillQuestionData(obj);
				// can_answer "0" hides the answer box and "1" shows it; any other value leaves its
				// visibility unchanged, and the countdown starts only with start_jishi.
				String canAnswer = StringHelper.parseJson(obj,"can_answer");
				if("0".equals(canAnswer)){
					answerBoxLayout.setVisibility(View.GONE);
				}else if("1".equals(canAnswer)){
					answerBoxLayout.setVisibility(View.VISIBLE);
					if(startCountdown){
						countdownLayout.setVisibility(View.VISIBLE);
						startTimeoutTimer();//计时器开始
					}else {
						countdownLayout.setVisibility(View.GONE);
					}

				}
				break;
			case 3:
				MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_adviser_tle_remind_message_count");//统计超时提醒数
				StatsManager.getInstance().commitOnClickEventStats("faq_adviser_tle_remind_message_count");
				// Starts a new ticker thread for each message 3; the timer is one-shot, so it
				// sends that message at most once per startTimeoutTimer call.
				Thread ts = new Thread(new ThreadShow());
				ts.start();
				break;
			case 4:
				// A non-zero count is shown and then post-decremented, so from 30 the text reads
				// "30s", "29s" and so on down to "1s". A tick handled at 0 disables and greys the
				// reply button, hides the counter, and builds the timeout dialog, whose button
				// finishes the activity.
				if(countdownSeconds == 0){
					replyButton.setEnabled(false);
					replyButton.setTextColor(activity.getResources().getColor(R.color.sure_more_qian_gray));
					countdownText.setVisibility(View.GONE);

					TipsDialog tipsDialog = new TipsDialog(getActivity());
					tipsDialog.setMsg("超时了,该问题已经被抢答，换道题吧~");
					tipsDialog.setButtonText("我知道了");
					tipsDialog.setButtonTextColor(getResources().getColor(R.color.red_text));
				if (showTipsDialog){
					tipsDialog.show();
				}
					tipsDialog.setOKOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.finish();
						}
					});
				}else {
					countdownText.setText(Integer.toString(countdownSeconds --)  + "s");
					countdownText.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	class ThreadShow implements Runnable {
		@Override
		public void run() {
			// Each pass sleeps one second and then sends message 4, stopping once the handler has
			// brought the count to 0 or onDestroy has nulled the handler.
			while (countdownSeconds > 0 && handler != null) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void requestData(int funcNo, HashMap<String, String> map) {
		// Delegates to requestBase, which is created in initData; responses return to
		// mDataCallBackImpl with the same funcNo.
		requestBase.request(funcNo, map);
	}

	@Override
	public void startChoice(String target_user_id, String name) {
		Log.w(logTag,"name="+name+"target_user_id="+target_user_id);
		showTiwenDialog(name,target_user_id);
	}
	private void showTiwenDialog(final String name,final String answerUserId) {
		// A new dialog is built on every call. Each of its three options sends tiwen_type "101"
		// with the chosen user id and name: stock opens TiWenStockActivity with type "0", market
		// opens WriteTiWenActivity with type "1", and other opens it with type "2". The dialog is
		// cancelled after launching.
		choiceDialog = new AlertDialog.Builder(getActivity(), R.style.customDialog).create();
			if (!choiceDialog.isShowing()) {
				choiceDialog.show();
				Window window = choiceDialog.getWindow();
				window.setWindowAnimations(R.style.dialogAnimation);
				window.setContentView(R.layout.layout_find_wenda_tiwen);
				LinearLayout stock = (LinearLayout) window.findViewById(R.id.ll_wen_stock);
				LinearLayout dapan = (LinearLayout) window.findViewById(R.id.ll_wen_dapan);
				LinearLayout qita = (LinearLayout) window.findViewById(R.id.ll_wen_qi_ta);
				stock.setOnClickListener(new View.OnClickListener() {// 问股票
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_user_stock_message_count");//统计用户提问股票数
								StatsManager.getInstance().commitOnClickEventStats("faq_user_stock_message_count");
								Intent intent = new Intent(activity, TiWenStockActivity.class);
                                intent.putExtra("tiwen_type","101");
								intent.putExtra("answer_user_id", answerUserId);
								intent.putExtra("choose_person_name", name);
								intent.putExtra("type", "0");
								startActivity(intent);
								choiceDialog.cancel();
							}
						});
				dapan.setOnClickListener(new View.OnClickListener() {// 问大盘
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_user_grail_message_count");//统计用户提问大盘数
								StatsManager.getInstance().commitOnClickEventStats("faq_user_grail_message_count");
								Intent intent = new Intent(activity,
										WriteTiWenActivity.class);
                                intent.putExtra("tiwen_type","101");
                                intent.putExtra("type", "1");
								intent.putExtra("answer_user_id", answerUserId);
								intent.putExtra("choose_person_name", name);
								startActivity(intent);
								choiceDialog.cancel();
							}
						});
				qita.setOnClickListener(new View.OnClickListener() {// 问其他
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_user_other_message_count");//统计用户提问其他数
								StatsManager.getInstance().commitOnClickEventStats("faq_user_other_message_count");
								Intent intent = new Intent(activity, WriteTiWenActivity.class);
                                intent.putExtra("tiwen_type", "101");
                                intent.putExtra("type", "2");
								intent.putExtra("answer_user_id", answerUserId);
								intent.putExtra("choose_person_name", name);
								startActivity(intent);
								choiceDialog.cancel();
							}
						});
			}
	}
}
