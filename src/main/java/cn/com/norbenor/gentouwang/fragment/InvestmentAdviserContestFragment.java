/*
 * Shows a paged contest ranking list under a header with a scrolling broadcast line and, when the
 * user's app state is "1", the user's own name, yield and rank. onCreateView inflates the layouts
 * and then runs findViews, initViews, initModule, initData and setListeners in that order;
 * initData builds the network request object, registers ContestDataCallBackImpl and fires the
 * first requests. Replies reach the callback, which fills the adapter and posts messages to the
 * handler, which updates views and the refresh layout's pull-down and load-more flags. The page
 * counters and isRefreshing are shared between the request methods and the callback: a pull-down
 * asks for page 1 and replaces the rows, a pull-up asks for the next page and appends.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.MyOptionDetailActivity;
import cn.com.norbenor.gentouwang.adapter.InvestmentAdviserContestAdapter;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.master.views.ScrollText;

import com.android.thinkive.framework.storage.DatabaseStorage;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentAdviserContestFragment extends NorbeNorBaseFragment{
	private String logTag=getClass().getSimpleName()+"-lxp";
	/**
	 * Gates the match id log line and the stack traces printed on bad numbers or JSON.
	 */
	private boolean isDebug=true;
	/**
	 * Handler message codes; the handler also reacts to the plain values 100, 999 and 1000, which
	 * drive the refresh layout.
	 */
	public static final int UPDATE_ADVISER_INFO=10000;
	public static final int UPDATE_ADVERTISE_INFO=10001;
	public static final int CONTEST_ON_START=10002;
	/**
	 * 数据已经有了需要更新界面
	 */
	public static final int CONTEST_START=10003;
	private DatabaseStorage storage;
	private Bundle argumentBundle;
	private UserInfo userInfo;
	private Activity activity;
	private LayoutInflater layoutInflater=null;
	private View rootView=null;
	private RefreshLayout refreshLayout;
	private ListView listView=null;
	private View headerView=null;
	private View bottomView=null;
	private InvestmentAdviserContestAdapter adapter;
	private boolean hasLoaded=false;
	private ScrollText speakerText;
	private RelativeLayout headerInfoLayout;
	private ScrollText adviserNameText;
	private TextView yieldText;
	private TextView rankText;
	/**
	 * Set true by startRefreshRequest and false by onPullUpToRefresh; the list reply clears the
	 * adapter only when it is true, so a pull-down replaces rows while a pull-up appends them.
	 */
	private boolean isRefreshing=false;
	/**
	 * 赛季对应的ID
	 */
	private String matchId="2";
	/**
	 * more_page
	 */
	protected int data_current_page=1;
	/**
	 * more_page
	 */
	protected int data_total_page=1;
	/**
	 * more_page
	 */
	protected int data_num_page=10;
	/**
	 * app_state参赛状态，为"1"时显示投顾信息并请求用户信息
	 */
	private String appState="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storage = new DatabaseStorage(getActivity());
		argumentBundle = getArguments();
		// With no arguments, the shared user bundle is used instead.
		if (argumentBundle == null) {
			argumentBundle = UserInfo.getUserBundleInstance();
		}
		// The value read from storage replaces the default "2" and is sent with the list and
		// user-info requests.
		matchId=storage.loadData("match_id");
		if (isDebug) {
			Log.i(logTag, "---match_id--->"+matchId);
		}
		// Read once here; initViews, initData and the callback all test this copy, so a later
		// change to the user's state is not seen by this fragment.
		appState=UserInfo.getUserInstance().getApp_state();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = inflater;
		rootView=inflater.inflate(R.layout.fragment_investment_advister_contest, null);
		// The header must exist before findViews, which looks up the header's views inside it.
		headerView=inflater.inflate(R.layout.layout_contest_header, null);
		bottomView=inflater.inflate(R.layout.layout_contest_bottom_edit, null);
		findViews(rootView);
		// initViews adds the header before initData sets the adapter, the order ListView requires
		// on older Android versions.
		initViews();
		initModule();
		initData();
		setListeners();
		return rootView;
	}
		/**
	     * 创建带参数的实例
	     *
	     * @param arguments
	     * @return
	     */
	    public static InvestmentAdviserContestFragment newInstance(Bundle arguments) {
	        InvestmentAdviserContestFragment fragment = new InvestmentAdviserContestFragment();
	        fragment.setArguments(arguments);
	        return fragment;
	    }
	    /**
		 * 网络请求
		 * @param funNo
		 *            功能号ID
		 * @param paramsValues
		 *            请求参数
		 */
		public void request(int funNo, HashMap<String, String> paramsValues) {
			// Calls are silently dropped before initData creates the request object and after
			// onDestroy clears it.
			if (mNetWorkRequest != null) {
				mNetWorkRequest.request(funNo, paramsValues);
			}
		}
		/**
		 * 网络请求：模拟比赛用户信息
		 */
		public void startAdviserInfoRequest() {
			HashMap<String, String> paramsValues=new HashMap<String, String>();
			paramsValues.put("match_id", matchId);
			// userInfo is assigned in initData, so this must not run before it.
			paramsValues.put("user_id",userInfo.getUser_id());
			request(407222, paramsValues);
		}
		/**
		 * 网络请求：滚动广播
		 */
		public void startAdvertiseRequest() {
			HashMap<String, String> paramsValues=new HashMap<String, String>();
			request(407224, paramsValues);
		}
		/**
		 * 请求刷新数据
		 */
		public void startRefreshRequest() {
			// Paging restarts from page 1; e.g. after reaching page 3 of 5 the counters read 1 of
			// 1 until the reply brings the server's values.
			isRefreshing=true;
			data_current_page = 1;
			data_total_page = 1;
			data_num_page = 10;
			HashMap<String, String> paramsValues = new HashMap<String, String>();
			paramsValues.put("cur_page", data_current_page + "");
			paramsValues.put("num_per_page", data_num_page + "");
			paramsValues.put("match_id", matchId);
			paramsValues.put("user_id",userInfo.getUser_id());
			request(407221, paramsValues);
		}
		@Override
		public void onRefresh() {
			
		}
		@Override
		public String getName() {
			return this.getClass().getSimpleName();
		}
		@Override
		protected void findViews(View view) {
			refreshLayout=(RefreshLayout)view.findViewById(R.id.contest_swipe_layout);
			listView=(ListView)view.findViewById(R.id.contest_pull_refresh_list);
			findHeaderViews(headerView);
		}
		private void findHeaderViews(View view){
			speakerText=(ScrollText)view.findViewById(R.id.contest_header_speaker_message);
			headerInfoLayout=(RelativeLayout)view.findViewById(R.id.content_header_info_content);
			adviserNameText=(ScrollText)view.findViewById(R.id.contest_header_info_name);
			yieldText=(TextView)view.findViewById(R.id.contest_header_info_yield_value);
			rankText=(TextView)view.findViewById(R.id.contest_header_info_rank_value);
		}
		/**
		 * 更新滚动广播
		 * @param oj
		 */
		public void updateAdvertiseInfo(final JSONObject oj){
			String title=StringHelper.parseJson(oj, "title");
			speakerText.setText(title);
			// The listener keeps the JSON object, so daily_id is read from it only when the line
			// is tapped; activity must already be set by initData.
			speakerText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,MyOptionDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					String daily_id=StringHelper.parseJson(oj, "daily_id");
					intent.putExtra("daily_id",daily_id);
					android.util.Log.w(logTag,"-----------adapter---daily_id-?"+daily_id);
					activity.startActivity(intent);
				}
			});
		}
		/**
		 * 更新投顾信息
		 * @param oj
		 */
		public void upDateAdviserInfo(JSONObject oj){
			String userName=StringHelper.parseJson(oj, "user_name");
			adviserNameText.setText(userName);
			String matchYields=StringHelper.parseJson(oj, "match_yields");
			// Unparseable text leaves 0 here; e.g. "3.5" turns the text red, "-1.2" green, and ""
			// or "abc" black, while the raw string is still shown with "%" appended, as in "abc%".
			float yieldData=0;
			try {
				yieldData=Float.parseFloat(matchYields);
			} catch (NumberFormatException e) {
				if (isDebug) {
					e.printStackTrace();	
				}
			}
			if (yieldData>0) {
				yieldText.setTextColor(activity.getResources().getColor(R.color.sure_red));
			}else if (yieldData<0) {
				yieldText.setTextColor(activity.getResources().getColor(R.color.sure_green));
			}else {
				yieldText.setTextColor(activity.getResources().getColor(R.color.black));
			}
			yieldText.setText(matchYields+"%");
			String matchRank=StringHelper.parseJson(oj, "match_rank");
			rankText.setText(matchRank);
		}
		@Override
		protected void initModule() {
			
		}
		@Override
		protected void setListeners() {
			// Positions count the header as row 0, so a tap at position 3 opens adapter item 2;
			// position 0 and the position one past the last item are ignored.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent toIntent = new Intent(activity, MasterDetailsActivity.class);
					// 跳过列表头
					if (position==0||position-1==adapter.getCount()) {
						
					}else{
						JSONObject bottomJson=(JSONObject)adapter.getItem(position-1);
						Bundle toBundle = new Bundle();
						// Starts from a copy of the shared user bundle, then overrides its keys
						// with the tapped row's fields; "apply_state" takes the row's
						// "user_authtype".
						toBundle.putAll(UserInfo.getUserBundleInstance());
						String userId=StringHelper.parseJson(bottomJson, "user_id");
						toBundle.putString("user_id", userId);
						String netfundCode=StringHelper.parseJson(bottomJson, "netfund_code");
						toBundle.putString("netfund_code",netfundCode);
						toBundle.putString("apply_state", StringHelper.parseJson(bottomJson,"user_authtype"));
						String nickName=StringHelper.parseJson(bottomJson, "nick_name");
						toBundle.putString("nick_name",nickName );
						toBundle.putString("real_name",StringHelper.parseJson(bottomJson, "real_name"));

						toIntent.putExtra("name", nickName);
						toIntent.putExtra("title",nickName);
						toIntent.putExtra("choose_person_name", nickName);
						// Query string passed to the detail screen, of the form
						// netfundCode=…&userId=…&noTitle=true&jsessionid=…, with the session id
						// taken from the current user.
						String param="netfundCode="+netfundCode+
								"&userId="+userId+
								"&noTitle="+"true"+
								"&jsessionid="+UserInfo.getUserInstance().getJsessionid();
												
						toIntent.putExtra("param",param);
						toBundle.putString("Big_Image",StringHelper.parseJson(bottomJson, "big_image"));
						toIntent.putExtra("user_bundle", toBundle);
						activity.startActivity(toIntent);
					}
				
					
				}
			});
		}
		protected int funcNo;
		protected NetWorkRequestBase mNetWorkRequest;
		protected ContestDataCallBackImpl mNetworkRequestDataCallback;
		public UserLoginHelper mUserHelp;
		@Override
		protected void initData() {
			// activity is captured here and used later by toasts, the header click and the list
			// click.
			activity=getActivity();
			userInfo=UserInfo.getUserInstance();
			// The callback is registered under getName(), the same key onDestroy passes to
			// removeDataCallBack.
			mNetWorkRequest = new NetWorkRequestBase(this.getName());
			mNetworkRequestDataCallback = new ContestDataCallBackImpl();
			mNetWorkRequest.addDataCallBack(getName(), mNetworkRequestDataCallback);
			adapter=new InvestmentAdviserContestAdapter(activity);
			listView.setAdapter(adapter);
		
			// Pull-to-refresh starts disabled for this screen's initial load; message 100 enables it
			// once the list's reply has come.
			refreshLayout.setIsNeedRefresh(false);
		
			// The user-info request is sent only for app state "1"; the callback tells the three
			// replies apart by function number.
			if ("1".equals(appState)) {
				startAdviserInfoRequest();
			}
			
			startRefreshRequest();
			startAdvertiseRequest();
		}
		@Override
		protected void initViews() {
			listView.addHeaderView(headerView);
			if ("1".equals(appState)) {
				headerInfoLayout.setVisibility(View.VISIBLE);
			}
			// Both pull gestures wait 500 ms before sending their request.
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					refreshLayout.postDelayed(new Runnable() {

						@Override
						public void run() {
							onPullDownToRefresh();
						}
					}, 500);

				}
			});
			// A load-more gesture fetches the next page through onPullUpToRefresh.
			refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

				@Override
				public void onLoad() {
					refreshLayout.postDelayed(new Runnable() {

						@Override
						public void run() {
							onPullUpToRefresh();
						}
					}, 500);
				}
			});
		}
		
		
		/**
		 * Of the callback methods, only the three-argument success method and the error method do
		 * any work.
		 */
		class ContestDataCallBackImpl implements NetWorkRequestBase.DataCallback {

			@Override
			public void RequestDataSucceed(Object Object) {
	
			}
	
			@Override
			public void RequestDataSucceed(JSONObject ojb) {

			}
			@Override
			public void RequestDataSucceed(JSONObject ojb, int funcNo) {
				if (407221 == funcNo) {//请求风云榜单
					if (isRefreshing) {
						// Only a pull-down or the first load empties the list before the new rows
						// are added.
						adapter.clear();
					}
				
					JSONArray obresult = StringHelper.parseJson2Array(ojb,"results");
					if(obresult==null) {
						CustomToast.makeText(activity, "网络数据异常", Toast.LENGTH_LONG);
		            } else {
		            	try{
		            		// Only the first element of "results" is read; each entry of its
		            		// "data" array is appended as one row.
		            		JSONObject oj = obresult.getJSONObject(0);
							JSONArray jsChoicesArray = oj.getJSONArray("data");
							// The server's page values overwrite the ones guessed locally.
							data_current_page=Integer.parseInt(StringHelper.parseJson(oj, "currentPage"));
							data_total_page=Integer.parseInt(StringHelper.parseJson(oj, "totalPages"));
							for (int i = 0; i < jsChoicesArray.length(); i++) {
								JSONObject obj=(JSONObject)jsChoicesArray.get(i);
								adapter.addItem(obj);
							}
							handler.sendEmptyMessage(CONTEST_START);
		            	} catch (JSONException e) {
							e.printStackTrace();
						}
		            	// e.g. a reply for page 2 of 2 sends 999, which stops the spinner and
		            	// turns off load-more.
		            	if (data_current_page==data_total_page) {
		            		// 999：已到最后一页，停止刷新并关闭加载更多
		            		handler.sendEmptyMessage(999);
		            	}else if (0==data_total_page) {
		            		handler.sendEmptyMessage(CONTEST_ON_START);
		            		
		            	}
		            	// 100：停止刷新
		            	handler.sendEmptyMessage(100);
		            }
				}else if(407222 == funcNo){//请求用户信息
					// The reply is used only when the app state is "1", matching the header area
					// shown in initViews.
					if ("1".equals(appState)) {
						JSONArray obresult = StringHelper.parseJson2Array(ojb,"results");
						if (obresult==null) {
							CustomToast.makeText(activity, "网络数据异常", Toast.LENGTH_LONG);
						}else{
							try {
								JSONObject oj = obresult.getJSONObject(0);
								Message msg=new Message();
								msg.what=UPDATE_ADVISER_INFO;
								msg.obj=oj;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								if (isDebug) {
				    				e.printStackTrace();	
				    			}
							}
						}
					}
				}else if (407224 == funcNo) {//请求滚动广播
					// The broadcast reply is handled like the user-info one: the first element of
					// "results" goes to the handler for display.
					JSONArray obresult = StringHelper.parseJson2Array(ojb,"results");
					if (obresult==null) {
						CustomToast.makeText(activity, "网络数据异常", Toast.LENGTH_LONG);
					}else{
						try {
							JSONObject oj = obresult.getJSONObject(0);
							Message msg=new Message();
							msg.what=UPDATE_ADVERTISE_INFO;
							msg.obj=oj;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							if (isDebug) {
			    				e.printStackTrace();	
			    			}
						}
					}
				}
			}
	
			@Override
			public void RequestDataError(Object Objects) {
				// A failed request still sends 100, so the spinner stops and pull-down works
				// again; the rows on screen are kept.
				handler.sendEmptyMessage(100);
			}
		}
		/**
		 * The no-argument Handler is bound to the looper of the thread that builds the fragment,
		 * and every view update from a reply goes through it.
		 */
		Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPDATE_ADVISER_INFO:{
					JSONObject obj=(JSONObject)msg.obj;
					upDateAdviserInfo(obj);
					break;
				}
				case UPDATE_ADVERTISE_INFO:{
					JSONObject obj=(JSONObject)msg.obj;
					updateAdvertiseInfo(obj);
					break;
				}
				case CONTEST_START:
					adapter.notifyDataSetChanged();
					break;
				
				// 允许加载更多
				case 1000:
					// Sent by each pull-down, so load-more is turned back on after a 999 disabled
					// it.
					refreshLayout.setIsNeedLoad(true);
					break;
	
				// 停止刷新
				case 100:
					// Also turns pull-down on, which initData turned off until the first list
					// reply.
					refreshLayout.setRefreshing(false);
					refreshLayout.setIsNeedRefresh(true);
					break;
	
				// 停止刷新并关闭加载更多
				case 999:
					// When a last-page reply sends both 999 and 100, they are handled in that
					// order, leaving pull-down on and load-more off.
					refreshLayout.setRefreshing(false);
					refreshLayout.setIsNeedLoad(false);
					break;

				default:
					break;
				}
			}
			
		};
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Unregistering and clearing the field makes any later request() call a no-op.
			if (null != mNetWorkRequest) {
				mNetWorkRequest.removeDataCallBack(this.getName());
				mNetWorkRequest = null;
			}
		}
		public void onPullDownToRefresh() {
			startRefreshRequest();
			// Load-more is turned back on right after the page-1 request is sent.
			handler.sendEmptyMessage(1000);
		}
		public void onPullUpToRefresh() {
			// Cleared so the reply appends its rows after the current ones instead of replacing
			// them.
			isRefreshing=false;
				// 数据更新，刷新列表
			int current_page=data_current_page;
			// The next page is asked for without moving the counter; the reply sets it. If there
			// are no more pages, the spinner is stopped here and no request is sent.
			if (current_page < data_total_page) {//可以加载
				// e.g. with page 2 of 5 loaded, page 3 is requested and data_current_page becomes
				// 3 only when the reply arrives.
				current_page ++;
				HashMap<String, String> paramsValues = new HashMap<String, String>();
				paramsValues.put("cur_page", current_page + "");
				paramsValues.put("num_per_page", data_num_page + "");
				paramsValues.put("match_id", matchId);
				paramsValues.put("user_id",userInfo.getUser_id());
				request(407221, paramsValues);
			}else {
				refreshLayout.setRefreshing(false);
			}

		}
}
