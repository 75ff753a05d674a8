/*
 * Drives the personal-center screen: it fills the profile header, follow and fan counts,
 * certification state and the badges for fans, wallet and feedback, and opens the matching
 * activities on click. onCreate registers the fragment as module "me", builds the controller and
 * the network object before initData, because initData's requests go through mNetWorkRequest and
 * initView registers views with the controller. Replies keyed by function number arrive in
 * GetDataCallBackImpl, which either stores values in UserInfo or the disk cache, or posts the
 * first result row to the handler. Red-dot updates post messages whose what is the row's
 * remind_key, so every view change runs through the handler. Login, red-dot and network callbacks
 * are registered under getName() and removed under the same key in onDestroy.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.FeedBackOpinionsActivity;
import cn.com.norbenor.gentouwang.activities.MineBiSaiActivity;
import cn.com.norbenor.gentouwang.activities.MineFunActivity;
import cn.com.norbenor.gentouwang.activities.TouGuRenZhenResultActivity;
import cn.com.norbenor.gentouwang.controller.MineFragmentController;
import cn.com.norbenor.gentouwang.master.activities.WalletsActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407398;
import cn.com.norbenor.gentouwang.master.service.UpdataRedMessage;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class MineFragment extends NorbeNorBaseFragment implements UpdataRedMessage.UpdataRedDianCallBack, UserLoginHelper.LoginCallBack, IModule{

	/**
	 * Set from the apply state, both by handler case 4 and by refreshUserView.
	 */
	private TextView applyTitleView;//认证
	/**
	 * Shows the company only when the apply state is "1"; otherwise it shows the fixed label, and
	 * it is cleared on logout.
	 */
	private TextView companyView;//公司
	private RoundImageView photoView;//头像
	/**
	 * Filled by showCounts through a formatted string resource.
	 */
	private TextView fansView;//粉丝数量
	/**
	 * Shown with the remind count when a remind_key 0 message has a non-empty remind_num; hidden
	 * on click.
	 */
	private TextView fansRemindView;//粉丝提示
	private TextView attentionView;//关注的数量
	/**
	 * Only its visibility changes; no count is written into it.
	 */
	private TextView feedbackRemindView;//意见反馈处是否有新消息
	private TextView walletRemindView;//钱包是否有提示
	private RelativeLayout feedbackItem;//意见反馈
	protected RelativeLayout rrt_wallet;//钱包
	private TextView nameView;//名称
	/**
	 * Visible only when the user's app_state is "1".
	 */
	private TextView nameIcon;
	/**
	 * Most of the items below are only registered with the controller in initView, so their click
	 * handling lives in MineFragmentController rather than here.
	 */
	private  RelativeLayout dataItem;//个人资料
	private RelativeLayout messageItem;
	private RelativeLayout opinionItem;
	private RelativeLayout questionItem;
	private RelativeLayout openAccountItem;
	private RelativeLayout answerItem;
	private RelativeLayout settingsItem;
	private RelativeLayout applyItem;
	private RelativeLayout shareCardItem;
	private RelativeLayout tradeItem;
	private RelativeLayout groupItem;
	private RelativeLayout touGuGameItem;
	protected RelativeLayout rrt_title;//标题

	/**
	 * Created in initNetwork and set to null in onDestroy; requestData checks for null, so
	 * requests made through it after destruction are dropped.
	 */
	protected NetWorkRequestBase mNetWorkRequest;
	private GetDataCallBackImpl dataCallback;
	private UserInfo userInfo;
	/**
	 * Last apply_state from the 500010 reply, passed as an extra to TouGuRenZhenResultActivity;
	 * null until the first reply and "" after logout.
	 */
	private String applyState;
	public UserLoginHelper mUserHelp;
	private Activity activity;
	/**
	 * Static, so it is shared across instances; stays " " until a feedback remind arrives, then
	 * becomes "1" if remind_num is non-empty, else "2"; the feedback click passes it on.
	 */
	public static String isRead=" ";
	private UpdataRedMessage redMessage;

	private MineFragmentController controller;
	private LinearLayout funLayout;
    private LinearLayout touGuGameLayout;

	private String logTag = getClass().getSimpleName()+"-lxp";
	/**
	 * Gates only the stack trace in UpdataRedDianSuccess.
	 */
	private boolean debug = false;
	protected DatabaseStorage mDiskCache;
	/**
	 * Defaults to "1"; overwritten by the first match of the 407225 reply, which is also saved to
	 * disk under "match_id".
	 */
	private String matchId = "1";

	/**
	 * 更新 跟投数据
	 * @param obj
	 */
	private void showCounts(JSONObject obj){
		// Both fields must be non-empty, otherwise neither UserInfo nor the views change; e.g.
		// fans_num "12" and intrest_num "3" set the counts to 12 and 3 and put each value into its
		// string resource.
		String jAtten = StringHelper.parseJson(obj, "intrest_num");// 关注数
		String fansNum = StringHelper.parseJson(obj, "fans_num");// 粉丝数

		if(!StringHelper.isEmpty(fansNum)&&!StringHelper.isEmpty(jAtten)){
			userInfo.setFans_num(Integer.parseInt(fansNum));
			userInfo.setIntrest_num(Integer.parseInt(jAtten));
			String strFuns = String.format(getActivity().getResources().getString(R.string.mine_fun_count_txt), fansNum);
			fansView.setText(strFuns);
			String strAtt = String.format(getActivity().getResources().getString(R.string.mine_atton_count_txt), jAtten);
			attentionView.setText(strAtt);
		};
	}

	/**
	 * Message codes: 4 is the apply status, 5 the follow and fan counts, and 0, 1 and 2 the remind
	 * keys for fans, wallet and feedback. A null obj or a detached fragment (no activity) skips
	 * the message, so no views are touched after detach.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject obj=(JSONObject) msg.obj;
			if(obj!=null&&getActivity()!=null){
				switch (msg.what) {
				case 4://申请状态
					applyState = StringHelper.parseJson(obj, "apply_state");
					// "0" is under review, "1" passed (with the company shown), "2" failed; any
					// other value, including empty, falls to the not-applied text.
					if ("0".equals(applyState)) {
						applyTitleView.setText(R.string.apply_checking);
						companyView.setText("民间高手");
					} else if ("1".equals(applyState)) {
						String company = StringHelper.parseJson(obj, "company");
						companyView.setText(company);
						applyTitleView.setText(R.string.apply_finsh);
					} else if ("2".equals(applyState)) {
						applyTitleView.setText(R.string.apply_fail);
						companyView.setText("民间高手");
					}else{
						applyTitleView.setText(R.string.apply);
						companyView.setText("民间高手");
					}
					break;
                case 5:
                    showCounts(obj);
                    break;
				case 0:
					String strFunCounts = StringHelper.parseJson(obj, "remind_num");
					// Any non-empty remind_num, even "0", shows the badge; only the empty string
					// hides it.
					if (!"".equals(strFunCounts)) {
						fansRemindView.setVisibility(View.VISIBLE);
						fansRemindView.setText(strFunCounts);
					} else {
						fansRemindView.setVisibility(View.GONE);
					}
					break;
				case 1:
					String strReward = StringHelper.parseJson(obj, "remind_num");
					// The wallet badge only toggles visibility; the count itself is not shown.
					if (!"".equals(strReward)) {
						walletRemindView.setVisibility(View.VISIBLE);
					} else {
						walletRemindView.setVisibility(View.GONE);
					}

					break;
				case 2:
					String reDian= StringHelper.parseJson(obj, "remind_num");
					// Besides the badge, records isRead for the feedback activity.
					if(!"".equals(reDian)){
						feedbackRemindView.setVisibility(View.VISIBLE);
						isRead="1";
					} else {
						feedbackRemindView.setVisibility(View.GONE);
						isRead="2";
					}
					break;
				default:
					break;
				}
			}

		};
	};

    /**
     * Views do not exist yet here, so this only prepares state. If isLoginAgain() is true,
     * AutoLogin runs, and the LoginSuccess callback registered in initData then issues the data
     * requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ModuleManager.getInstance().registerModule(this,"me");
        controller = new MineFragmentController(getActivity());
        initNetwork();
        initData();
        if(UserInfo.isLoginAgain()){
            UserLoginHelper.getInstance().AutoLogin();
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		initView(view);
		return view;
	}

	/**
	 * The activity is cached here, before onCreateView, so the click listeners in initView can use
	 * it. When the user is logged out, none of the six requests is sent; LoginSuccess issues the
	 * same set later.
	 */
	@Override
	protected void initData() {
		activity=getActivity();
		userInfo = UserInfo.getUserInstance();
		mUserHelp=UserLoginHelper.getInstance();
		mUserHelp.addDataCallBack(getName(),this);
		redMessage=UpdataRedMessage.getInstance();
		redMessage.addDataCallBack(getName(),this);
		mDiskCache = new DatabaseStorage(activity);

		if (UserInfo.getUserInstance().isLogin()) {
			getMyData();
			getZhiFuStatus();
			getContestData();
			requestApplyStatus();
			request407374();
			getMineGame();
		}
	}


	@Override
	public void onRefresh() {
		
	}

	/**
	 * The reply only sets UserInfo's is_newUser flag; no view changes.
	 */
	protected void request407374(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_id", UserInfo.getUserInstance().getUser_id());
		mNetWorkRequest.request(407374, paramsMap);
	}

	/**
	 * Does nothing before initView has run, because nameView is null until then. A non-empty real
	 * name wins over the nick name. App state "1" leaves companyView untouched, so the company
	 * text from the 500010 reply is kept.
	 */
	private void refreshUserView(){
		if (null != nameView) {
			String name = UserInfo.getUserInstance().getNick_name();
			String realName = UserInfo.getUserInstance().getReal_name();
			if ("".equals(realName)) {
				nameView.setText(name);
			}else {
				nameView.setText(realName);
			}

			String appState = UserInfo.getUserInstance().getApp_state();
			//添加认证状态
			if ("0".equals(appState)) {
				nameIcon.setVisibility(View.GONE);
				applyTitleView.setText(R.string.apply_checking);
				companyView.setText("民间高手");
			}else if ("1".equals(appState)) {
				applyTitleView.setText(R.string.apply_finsh);
				nameIcon.setVisibility(View.VISIBLE);
			}else if ("2".equals(appState)) {
				applyTitleView.setText(R.string.apply_fail);
				nameIcon.setVisibility(View.GONE);
				companyView.setText("民间高手");
			}else {
				nameIcon.setVisibility(View.GONE);
				applyTitleView.setText(R.string.apply);
				companyView.setText("民间高手");
			}

			// Loads the avatar at the view's current size, which is 0 by 0 if it has not been laid
			// out yet; the default avatar serves as both placeholder and error image.
			if(!"".equals(UserInfo.getUserInstance().getBigImage())){
				ImageLoader.ImageListener imageListener =ImageLoader.getImageListener(photoView,R.drawable.avatar,R.drawable.avatar);
				NorbenorHttpService.getImageLoaderInstance().get(UserInfo.getUserInstance().getBigImage(), imageListener, photoView.getWidth(), photoView.getHeight());
			}else{
				photoView.setImageResource(R.drawable.avatar);
			}
		}
	}

	/**
	 * Clicks take two routes: views registered with the controller, and local listeners that log
	 * the same event id to MobclickAgent and StatsManager before starting an activity. Badge
	 * listeners hide their badge at once and call updateRemind with the key matching the handler
	 * case ("0" fans, "1" wallet, "2" feedback).
	 */
	protected void initView(View root) {
		touGuGameLayout  = (LinearLayout) root.findViewById(R.id.tougugame_ll);
		feedbackRemindView = (TextView) root.findViewById(R.id.fankui_msg_remind);
		walletRemindView = (TextView) root.findViewById(R.id.qianbao_remind);
		openAccountItem = (RelativeLayout) root.findViewById(R.id.me_item_kaihu);
        controller.register(ListenerControllerAdapter.ON_CLICK, openAccountItem);

		questionItem = (RelativeLayout) root.findViewById(R.id.me_item_question);
        controller.register(ListenerControllerAdapter.ON_CLICK, questionItem);
        applyItem = (RelativeLayout) root.findViewById(R.id.me_item_apply);
        opinionItem = (RelativeLayout) root.findViewById(R.id.me_item_opinion);
        controller.register(ListenerControllerAdapter.ON_CLICK, opinionItem);

		answerItem = (RelativeLayout) root.findViewById(R.id.me_item_answer);
        controller.register(ListenerControllerAdapter.ON_CLICK, answerItem);

		messageItem = (RelativeLayout) root.findViewById(R.id.me_item_message);
        controller.register(ListenerControllerAdapter.ON_CLICK, messageItem);
        feedbackItem = (RelativeLayout) root.findViewById(R.id.me_item_feedback);
		settingsItem = (RelativeLayout) root.findViewById(R.id.me_item_settings);
        controller.register(ListenerControllerAdapter.ON_CLICK, settingsItem);
		tradeItem = (RelativeLayout) root.findViewById(R.id.me_item_trade);
        controller.register(ListenerControllerAdapter.ON_CLICK, tradeItem);
		shareCardItem = (RelativeLayout) root.findViewById(R.id.share_card);
        controller.register(ListenerControllerAdapter.ON_CLICK, shareCardItem);
		groupItem = (RelativeLayout) root.findViewById(R.id.me_item_group);
        controller.register(ListenerControllerAdapter.ON_CLICK, groupItem);
		rrt_wallet = (RelativeLayout) root.findViewById(R.id.rrt_wallet);
		applyTitleView = (TextView) root.findViewById(R.id.me_item_title_apply);

		photoView = (RoundImageView) root.findViewById(R.id.me_info_photo);
		nameView = (TextView) root.findViewById(R.id.me_info_name);
		attentionView = (TextView) root.findViewById(R.id.me_info_attention_num);
		controller.register(ListenerControllerAdapter.ON_CLICK, attentionView);

		funLayout = (LinearLayout) root.findViewById(R.id.ll_fun);
		fansView = (TextView) root.findViewById(R.id.me_info_fans_num);
		fansRemindView = (TextView) root.findViewById(R.id.me_info_fans_num_add);
		dataItem = (RelativeLayout) root.findViewById(R.id.mine_data);
        controller.register(ListenerControllerAdapter.ON_CLICK, dataItem);
		nameIcon = (TextView) root.findViewById(R.id.me_info_name_icon);
		companyView = (TextView) root.findViewById(R.id.me_info_company);

		rrt_title = (RelativeLayout) root.findViewById(R.id.rrt_title);
        controller.register(ListenerControllerAdapter.ON_CLICK, rrt_title);

        touGuGameItem = (RelativeLayout) root.findViewById(R.id.tou_gu_game);
		touGuGameItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_me_togudasai");
				StatsManager.getInstance().commitOnClickEventStats("count_me_togudasai");
				Intent intent = new Intent(activity,MineBiSaiActivity.class);
				activity.startActivity(intent);
			}
		});

		applyItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_me_apply");
				StatsManager.getInstance().commitOnClickEventStats("count_me_apply");
				Intent intent = new Intent(activity,TouGuRenZhenResultActivity.class);
				// applyState is still null if the 500010 reply has not arrived yet.
				intent.putExtra("apply_state",applyState);
				activity.startActivity(intent);
			}
		});
		funLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fansRemindView.setVisibility(View.GONE);
				UpdataRedMessage.getInstance().updateRemind("0");//更新
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_me_fans");
				StatsManager.getInstance().commitOnClickEventStats("count_me_fans");
				Intent intent = new Intent(activity,MineFunActivity.class);
				activity.startActivity(intent);
			}
		});
		feedbackItem.setOnClickListener(new View.OnClickListener() {//意见反馈
			@Override
			public void onClick(View arg0) {
				feedbackRemindView.setVisibility(View.GONE);
				UpdataRedMessage.getInstance().updateRemind("2");
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_my_feed_back");
				StatsManager.getInstance().commitOnClickEventStats("count_click_my_feed_back");
				Intent intent = new Intent(activity,FeedBackOpinionsActivity.class);
				// Passes the isRead value as it stands at click time, set by the last feedback
				// remind message.
				intent.putExtra("isRead",isRead);
				activity.startActivity(intent);
			}
		});
		rrt_wallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				walletRemindView.setVisibility(View.GONE);
				UpdataRedMessage.getInstance().updateRemind("1");
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_me_wallet");
				StatsManager.getInstance().commitOnClickEventStats("count_me_wallet");
				Intent intent = new Intent(activity,WalletsActivity.class);
				activity.startActivity(intent);
			}
		});

	}
	
	/**
	 * Goes through Request407398 with the session id rather than mNetWorkRequest, so its reply
	 * never reaches GetDataCallBackImpl. The layout is hidden first and shown only when "results"
	 * is a non-empty array; a missing "results" leaves it hidden, and a failure changes nothing.
	 */
	private void getMineGame(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_id", UserInfo.getUserInstance().getUser_id());
		Request407398 request407398 = new Request407398(paramsMap,new IRequestAction() {
			@Override
			public void onSuccess(Context context, JSONObject response) {
                touGuGameLayout .setVisibility(View.GONE);
                Log.i("jsa--successData----","--------------->"+response);
                try {
					if (!response.isNull("results")) {
						JSONArray jArray = response.getJSONArray("results");
						if (jArray!=null&&jArray.length()>0) {
                            touGuGameLayout .setVisibility(View.VISIBLE);
                        }else{
                            touGuGameLayout .setVisibility(View.GONE);
						}
					}
                } catch (JSONException e) {
				}
			}

			@Override
			public void onFailed(Context context, Bundle response) {
                
			}
		});
		request407398.request("407398", paramsMap,UserInfo.getUserInstance().getJsessionid());
	}

	/**
	 * Re-fetches counts, apply status and the game list and repaints the header from UserInfo;
	 * payment, contest and 407374 are fetched only at login or creation. onPageStart pairs with
	 * onPageEnd in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(UserInfo.getUserInstance().isLogin()){
			if (isResumed()) {
				getMyData();
				refreshUserView();
				requestApplyStatus();
                getMineGame();
			}
		}
		MobclickAgent.onPageStart("access_load_me");
	}

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_me");
    }

    /**
     * Used as the key for every callback registration and as the tag of the network object; module
     * registration uses "me" instead.
     */
    @Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void findViews(View root) {
		
	}

	@Override
	protected void setListeners() {
		
	}
	
	/**
	 * The callback is keyed by getName(), the same key removed in onDestroy.
	 */
	private void initNetwork(){
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallback=new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallback);
	}
	
	public void requestData(int funcNo, HashMap<String, String> paramsMap){
		if(mNetWorkRequest != null){
			mNetWorkRequest.request(funcNo, paramsMap);
		}
	}
	//申请状态
	private void requestApplyStatus(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_id", UserInfo.getUserInstance().getUser_id());
		requestData(500010, paramsMap);
	}
	//我的数据
	public void getMyData(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_id", UserInfo.getUserInstance().getUser_id());
		requestData(407164, paramsMap);
	}
	//比赛
	public void getContestData(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		requestData(407225, paramsMap);
	}
	//支付状态
	public void getZhiFuStatus(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_id", UserInfo.getUserInstance().getUser_id());
		requestData(407232, paramsMap);
	}
	/**
	 * Each of the three registries has its callback removed before its reference is set to null,
	 * so later replies no longer reach this fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mNetWorkRequest != null){
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest =null;
		}
		if(mUserHelp!=null){
			mUserHelp.removeDataCallBack(getName());
			mUserHelp =null;
		}
		if(redMessage!=null){
			redMessage.removeDataCallBack(getName());
			redMessage =null;
		}
	}

	/**
	 * Module messages addressed to "me" get no handling and a null reply.
	 */
	@Override
	public String onMessageReceive(AppMessage appMessage) {
		return null;
	}

	/**
	 * Sends the same six requests as initData, but only if the user is now logged in.
	 */
	@Override
	public void LoginSuccess(JSONObject obj) {
		if (UserInfo.getUserInstance().isLogin()) {
			getMyData();
			getZhiFuStatus();
			getContestData();
			requestApplyStatus();
			request407374();
            getMineGame();
		}
	}

	/**
	 * If the user is still not logged in, the activity is handed to UserInfo.StartActivity.
	 */
	@Override
	public void LoginUserNameError(JSONObject obj) {
		if (!UserInfo.getUserInstance().isLogin()) {
			UserInfo.StartActivity(activity);
		}
	}
	@Override
	public void LoginPassWordError(JSONObject obj) {
		if (!UserInfo.getUserInstance().isLogin()) {
			UserInfo.StartActivity(activity);
		}
	}

	/**
	 * Only the apply state and company text are cleared; counts, name, avatar and badges keep
	 * their last values.
	 */
	@Override
	public void ExitLoginSuccess() {
		applyState="";
		companyView.setText("");
	}

	@Override
	public void RequestNoNetWork(Object Objects) {
		
	}
	/**
	 * Only the overload with a function number does any work. View changes go through the handler
	 * for 500010 and 407164; the other replies only write to UserInfo or the disk cache.
	 */
	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object object) {
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			Log.i(logTag, "--funNo-->"+ funNo+ "jsonObject---->" + jsonObject);
			switch (funNo) {

				case 500010:
					try {
						// A missing or empty "results" sends no message, so the apply text keeps
						// its previous value.
						if (!jsonObject.isNull("results")) {
							JSONArray jArray = jsonObject.getJSONArray("results");
							if (null != jArray && jArray.length() > 0) {
								JSONObject json = (JSONObject) jArray.get(0);
								Message message = new Message();
								message.what = 4;
								message.obj = json;
								handler.sendMessage(message);
							}
						}
					} catch (JSONException e) {
					}
					break;
				case 407232:
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("results");
						JSONObject rjson = jsonArray.getJSONObject(0);
						// A type of "1" marks the first payment as true; any other value,
						// including empty, gives false.
						boolean isFirstPay = "1".equals(StringHelper.parseJson(rjson, "type")) ? true : false;
						UserInfo.getUserInstance().setIsFirstPay(isFirstPay);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 407225:// 比赛列表
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("results");
						JSONObject json = (JSONObject) jsonArray.get(0);
						matchId = StringHelper.parseJson(json, "match_id");
						mDiskCache.saveData("match_id", matchId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// The first row goes to the handler as code 5 and ends in showCounts.
				case 407164:
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("results");
						JSONObject json = (JSONObject) jsonArray.get(0);
						Message message = new Message();
						message.what = 5;
						message.obj = json;
						handler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 407374:
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("results");
						JSONObject json = (JSONObject) jsonArray.get(0);
						UserInfo.getUserInstance().setIs_newUser(StringHelper.parseJson(json, "is_newUser"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
		}

		/**
		 * Only logs; every view keeps its last value.
		 */
		@Override
		public void RequestDataError(Object Objects) {
			Log.i(logTag, "-----in RequestDataError----Objects==>" + Objects);
		}
	}

	/**
	 * Each result row is routed by its remind_key, e.g. a row with remind_key "1" and remind_num
	 * "3" becomes a what-1 message and shows the wallet badge. Keys other than 0, 1, 2, 4 and 5
	 * fall to the handler's default branch and are ignored.
	 */
	@Override
	public void UpdataRedDianSuccess(JSONObject jsonObject) {
		Log.w("RedDian","===================="+jsonObject);
		try {
			JSONArray jsonArray=jsonObject.getJSONArray("results");
			if(jsonArray!=null&&jsonArray.length()!=0){
				for(int i=0;i<jsonArray.length();i++){
					JSONObject obj=(JSONObject) jsonArray.get(i);
					int key=StringHelper.parseInt(StringHelper.parseJson(obj, "remind_key"));
					Message msg = new Message();
					msg.what = key;
					msg.obj = obj;
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			if(debug){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Routes a single pushed object the same way as one row of UpdataRedDianSuccess.
	 */
	@Override
	public void NotityRedDianSuccess(JSONObject oj) {
		int key=StringHelper.parseInt(StringHelper.parseJson(oj, "remind_key"));
		Message msg = new Message();
		msg.what = key;
		msg.obj = oj;
		handler.sendMessage(msg);
	}

	/**
	 * On failure the badges keep their current visibility.
	 */
	@Override
	public void UpdataRedDianFails() {
		
	}
}
