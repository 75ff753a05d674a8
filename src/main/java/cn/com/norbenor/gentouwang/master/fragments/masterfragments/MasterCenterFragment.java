/*
 * Shows one master's profile header above a list with two tabs, an attention list and a fun list,
 * each paged on its own. Network answers come into FunListDataCallBackImpl instances tagged with a
 * tab index, which store paging in the per-tab arrays and post numbered messages to the handler;
 * the handler does all widget updates. onCreateView must run findViews, initHeaderViews,
 * initViews, initData and setListeners in that order, since each step uses views found by the one
 * before. The follow button flips the shared is_interest and totalAttention state through
 * NetWorkRequestAttention, with a confirm dialog before unfollowing.
 */
package cn.com.norbenor.gentouwang.master.fragments.masterfragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.MasterAttentionAdapter;
import cn.com.norbenor.gentouwang.master.adapter.MasterFunAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments come from newInstance; without them onCreate falls back to the logged-in user's
 * bundle.
 */
public class MasterCenterFragment extends NorbeNorBaseFragment {

	private Bundle arguments;
	private LayoutInflater inflater = null;
	private View contentView = null;
	private RefreshLayout refreshLayout;
	private ListView listView = null;
	private View headerView = null;
	private TextView noDataText;
	private TextView funTab,attentionTab;
	private View attentionCutView,funCutView;
	private String logTag = getClass().getSimpleName() + "-lxp";
	private boolean debugLog = true;
	MasterAttentionAdapter attentionAdapter;
	MasterFunAdapter funAdapter;
	TextView descriptionText,abilityText;
	RoundImageView photoView;
	TextView nameText,lastTimeText,companyNameText,attentionCountText,
			attentionButton,nameIconText,typeText;
	private FunListDataCallBackImpl dataCallBack;
	protected NetWorkRequestAttention mAttentionRequest;
	protected NetWorkRequestBase mNetWorkRequest;
	// The fun list goes out on its own request, so its answers reach the callback of its own tab.
	protected NetWorkRequestBase mFunRequest;
	/**
	 * "1" means followed and "0" means not. It is set by the profile answer and by each follow
	 * answer, and it decides whether a click asks for confirmation.
	 */
	protected String is_interest;
	// Each tab keeps its own paging, indexed as txListener numbers the tabs (0 attention, 1 fun).
	protected int[] data_current_page  = {1, 1};	
	protected int data_num_page  = 10;
	/**
	 * Starts at 1, so a pull-up before any answer finds current 1 not below total 1 and stops
	 * loading instead of requesting page 2.
	 */
	protected int[] data_total_page = {1, 1};
	/**
	 * Parsed once from the arguments, then moved by one on each follow answer the handler
	 * receives.
	 */
	int totalAttention;
	AlertDialog cancelDialog;
	/**
	 * Picks index 0 or 1 into the paging arrays for pull-up and for the last-page check.
	 */
	private boolean isAttentionTab = true;
	String totalInterest = "";
	String loginUserId = "";
	String intUserId = "";
	String name = "";
	String attentionState = "";
	TextView cancelText, sureText;
	private boolean loadEnabled = true;
	/**
	 * Bound to the looper of the thread that builds the fragment. Callbacks only post message
	 * codes here, so every widget change happens on that thread: 10 profile, 0 and 1 follow state,
	 * 11 empty view, 100 refresh adapters, 999 stop load-more.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 10 carries an object; for the empty messages this is null and no case
			// reads it.
			JSONObject obj = (JSONObject)msg.obj;
			switch(msg.what)
			{
			case 10:
				showMasterInfo(obj);
				break;
			case 0:
				// A follow answer arriving after the view is gone is dropped, as showMasterInfo drops
				// info; getResources would throw once the fragment is detached.
				if(getView() == null) break;
				DisplayUtil.setBackground(attentionButton,getResources().getDrawable(R.drawable.shape_attention_write_solid));
				attentionButton.setText(R.string.no_attention_txt);
				attentionButton.setTextColor(getResources().getColor(R.color.sure_orange));
				attentionButton.setPadding(0, -1, 0, 0);
				// A "0" answer means the user is no longer following, so the count drops, for
				// example from 12 to 11.
				totalAttention = totalAttention - 1;				
				attentionCountText.setText(totalAttention+"");
				break;
			case 1:
				if(getView() == null) break;
				DisplayUtil.setBackground(attentionButton,getResources().getDrawable(R.drawable.shape_attention_write_solid));
				attentionButton.setText(R.string.shang_attention_txt);
				attentionButton.setTextColor(getResources().getColor(R.color.sure_gray));
				totalAttention = totalAttention + 1;
				attentionCountText.setText(totalAttention+"");
				break;
			case 11:
				updateEmptyView();
				break;
			case 100:
				// Both adapters are refreshed because a page may have landed in either one, not
				// only the one being shown.
				attentionAdapter.notifyDataSetChanged();
				funAdapter.notifyDataSetChanged();
	            refreshLayout.setRefreshing(false);
				break;
			case 1000:
				refreshLayout.setIsNeedLoad(true);
				break;
			case 999:
				if(debugLog) Log.i(logTag, "----in LOADING_NO_MORE--->");
				// Stops the spinner and disables load-more, so further pull-ups do nothing until a
				// tab click sets it back.
				refreshLayout.setRefreshing(false);
				refreshLayout.setIsNeedLoad(false);
				break;
			}		
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		if (arguments == null){
		// Keeps onCreate from failing when the fragment was built without newInstance.
		arguments = UserInfo.getUserBundleInstance();
		}
		name = arguments.getString("name");
		intUserId = arguments.getString("int_use_id");
		totalInterest = arguments.getString("total_intrest_num");
		// A null or non-numeric count makes parseInt throw NumberFormatException, which leaves the
		// count at 0.
		try{
			totalAttention = Integer.parseInt(totalInterest);
		}catch(NumberFormatException e){
			totalAttention = 0;
		}
		Log.w("", "===="+name+intUserId);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mActivity=getActivity();
		// Inflated with no parent; onCreateView returns this view to the system.
		contentView = this.inflater.inflate(R.layout.refreshlayout_list, null);
		headerView = this.inflater.inflate(R.layout.layout_master_center_info,
				null);
		// findViews sets listView and refreshLayout, which initViews needs; initHeaderViews finds
		// the tabs and the button that initData and setListeners use.
		findViews(contentView);
		initHeaderViews();
		initViews();
		initModule();
		initData();
		setListeners();
		return contentView;
	}
	
	/**
	 * The bundle is read in onCreate for name, int_use_id and total_intrest_num.
	 */
	public static MasterCenterFragment newInstance(Bundle argument){
		MasterCenterFragment fragment = new MasterCenterFragment();
		fragment.setArguments(argument);
		return fragment;
	}


	@Override
	protected String getName() {
		// Also the key each callback is registered and removed under; the fun request uses this
		// name plus "Fun".
		return getClass().getSimpleName();
	}


	@Override
	protected void initViews() {
		// The header goes in before initData sets the adapter, since older ListView versions
		// reject headers added after an adapter.
		listView.addHeaderView(headerView);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh is run after 500 ms on the layout's own queue instead of inside the
                // listener call.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullDownToRefresh();
                    }
                }, 500);
            }
        });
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
	
	@Override
	protected void findViews(View root) {
		refreshLayout = (RefreshLayout) root.findViewById(R.id.master_swipe_layout);
		listView = (ListView) root.findViewById(R.id.master_pull_refresh_list);
		noDataText = (TextView) root.findViewById(R.id.no_dynamic);
		// Shown only when both adapters are empty; see updateEmptyView.
		noDataText.setText("暂无数据");
	}
	

	private void initHeaderViews(){
		funTab = (TextView) headerView.findViewById(R.id.tv_fun);
		attentionTab = (TextView) headerView.findViewById(R.id.tv_attention);
		descriptionText = (TextView) headerView.findViewById(R.id.me_description);
		abilityText = (TextView) headerView.findViewById(R.id.ability_tv);
		photoView = (RoundImageView) headerView.findViewById(R.id.master_info_photo);
		nameText = (TextView) headerView.findViewById(R.id.master_info_name);
		lastTimeText = (TextView) headerView.findViewById(R.id.master_info_last_time);
		companyNameText = (TextView) headerView.findViewById(R.id.master_info_company_name);
		attentionCountText = (TextView) headerView.findViewById(R.id.master_attention_count);
		attentionButton = (TextView) headerView.findViewById(R.id.master_info_attention_txt);
		nameIconText = (TextView) headerView.findViewById(R.id.master_info_name_icon);
		typeText = (TextView) headerView.findViewById(R.id.master_info_type);
		attentionCutView = headerView.findViewById(R.id.master_attention_cut);
		funCutView = headerView.findViewById(R.id.master_fun_cut);
	}
	

	@Override
	protected void initData() {
		// Pull-down is switched off; onPullDownToRefresh does nothing anyway.
		refreshLayout.setIsNeedRefresh(false);
		mActivity = getActivity();
		mAttentionRequest = new NetWorkRequestAttention(getName());
		// Made before mNetWorkRequest, which stays the request sent again after an automatic login.
		mFunRequest = new NetWorkRequestBase(getName() + "Fun");
		// Tab 1 callback, so fun rows go to funAdapter and fun paging to index 1.
		mFunRequest.addDataCallBack(getName() + "Fun", new FunListDataCallBackImpl(1));
		mNetWorkRequest = new NetWorkRequestBase(getName());
		// Tab 0 callback. It also receives the profile answer, because requestMasterInfo sends
		// through mNetWorkRequest.
		dataCallBack = new FunListDataCallBackImpl(0);
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
		attentionAdapter = new MasterAttentionAdapter(getActivity());
		funAdapter = new MasterFunAdapter(getActivity());
		listView.setAdapter(attentionAdapter);		
		attentionTab.setOnClickListener(new txListener(0));
	    funTab.setOnClickListener(new txListener(1));
	    attentionTab.setSelected(true);
		// The first attention page and the profile go out together on mNetWorkRequest; the fun
		// list is only fetched when its tab is first opened.
		getListAttention(); 
		requestMasterInfo();
	}
	
	private void requestMasterInfo(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", intUserId);
		map.put("int_user_id",UserInfo.getUserInstance().getUser_id());
		// Answered under 407084, which the callback turns into handler message 10.
		requestData(407084, map);
	}
	
	/**
	 * A request error and each successful page both end in message 100, which stops the spinner.
	 */
	class FunListDataCallBackImpl implements NetWorkRequestBase.DataCallback{
		// The tab whose list this callback receives, numbered as txListener numbers them.
		private final int tab;

		FunListDataCallBackImpl(int tab) {
			this.tab = tab;
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {
		}

		@Override
		public void RequestDataSucceed(Object object) {			
		}

		@Override
		public void RequestDataError(Object Objects) {
			Log.i(logTag, "-----in RequestDataError---->");
			// Undoes the page step made by onPullUpToRefresh so the next pull-up asks for the same
			// page again; for example, a failed page 2 returns the counter to 1, and it never goes
			// below 1.
			if (data_current_page[tab] > 1) {
				data_current_page[tab]--;
			}
			handler.sendEmptyMessage(100);
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			// Both tabs' lists come back under 407149, each to its own tab's callback. Rows go to
			// the adapter of the tab that sent the request, whichever tab is selected now.
			if (funNo ==  407149) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"+jsonObject);
				try {
					// Expects results[0] to hold currentPage, totalPages and a data array; a
					// JSONException is only printed, but 999, 11 and 100 are still sent.
					JSONObject object = (JSONObject) jsonObject.getJSONArray("results").get(0);
					data_current_page[tab] = Integer.parseInt(object.getString("currentPage"));
					data_total_page[tab] = Integer.parseInt(object.getString("totalPages"));
					Log.i(logTag, "-----data_current_page-->"+data_current_page[tab]);
					Log.i(logTag, "-----data_total_page--->"+data_total_page[tab]);
					JSONArray jsonArray = object.getJSONArray("data");
					// Rows are appended, never cleared, so each tab's adapter holds every page
					// loaded so far.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						if(tab == 0){
							attentionAdapter.addItem(jsonObject2);
						}else{
							funAdapter.addItem(jsonObject2);
						}	
					}													
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 999 is queued before 11 and 100, so load-more is switched off before the
				// adapters refresh. For example, currentPage 3 with totalPages 3 ends paging; the
				// last page of a tab not shown now leaves the shown tab's load-more alone.
				if(tab == (isAttentionTab ? 0 : 1) && data_current_page[tab] == data_total_page[tab]){
					handler.sendEmptyMessage(999);							
				}
				handler.sendEmptyMessage(11);
				handler.sendEmptyMessage(100);
			}
			if (funNo ==  407084) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"+jsonObject);
				try {
					// The profile object is passed to the handler, which shows it through
					// showMasterInfo.
					JSONObject object = (JSONObject) jsonObject.getJSONArray("results").get(0);
					Message message = new Message();
					message.what = 10;
					message.obj = object;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * 请求关注的人列表数据
	 */
	public void getListAttention() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Reads index 0, which onPullUpToRefresh has already moved on for the next page.
		map.put("curPage", data_current_page[0] + "");
		map.put("numPerPage", data_num_page + "");
		map.put("user_id", intUserId);
		map.put("login_user_id", UserInfo.getUserInstance().getUser_id());
		requestData(407149, map);
	}
	
	public void getListFun() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("curPage", data_current_page[1] + "");
		map.put("numPerPage", data_num_page + "");
		// Same function number as the attention list, sent on the fun list's own request; the key
		// carrying intUserId differs (int_user_id here, user_id there).
		map.put("int_user_id", intUserId);
		map.put("login_user_id", UserInfo.getUserInstance().getUser_id());
		if (mFunRequest != null) {
			// Does nothing after onDestroyView has cleared mFunRequest.
			mFunRequest.request(407149, map);
		}
	}

	

	
	/**
	 * All non-fun calls go through mNetWorkRequest, so after onDestroyView sets it to null they
	 * send nothing.
	 */
	public void requestData(int funcNo, HashMap<String, String> map) {
		if (mNetWorkRequest != null) {
			mNetWorkRequest.request(funcNo, map);
		}
	}
	/**
	 * Clears both tabs so the click handler can select exactly one.
	 */
	private void resetTabSelection() {
        funTab.setSelected(false);
        attentionTab.setSelected(false);
    }
	
	/**
	 * Index 0 selects the attention tab and index 1 the fun tab; these match the callbacks' tab
	 * numbers and the paging array indexes.
	 */
	public class txListener implements View.OnClickListener {
        private int tabIndex = 0;
        public txListener(int index) {
            tabIndex = index;
        }
        @Override
        public void onClick(View v) {
            switch (tabIndex) {
            case 0:            	
            	// The underline of the selected tab turns red and the other turns gray.
            	attentionCutView.setBackgroundColor(getResources().getColor(R.color.sure_red));
            	funCutView.setBackgroundColor(getResources().getColor(R.color.sure_more_qian_gray));
                // Switching tabs keeps each tab's page; a fetch happens only when that tab's
                // adapter is still empty, otherwise the cached rows are shown.
                resetTabSelection();
                attentionTab.setSelected(true);
                isAttentionTab = true;
                // Turns load-more back on, since a 999 from the other tab may have switched it
                // off.
                refreshLayout.setIsNeedLoad(true);
                if(attentionAdapter.getCount() == 0){
                	getListAttention();
                }
                listView.setAdapter(attentionAdapter);
                break;
            case 1:               
            	attentionCutView.setBackgroundColor(getResources().getColor(R.color.sure_more_qian_gray));
            	funCutView.setBackgroundColor(getResources().getColor(R.color.sure_red));
                resetTabSelection();
                funTab.setSelected(true);
                isAttentionTab = false;
                // Re-enables load-more, which a 999 on the other tab may have turned off; at this
                // tab's last page a pull-up turns it off again.
                refreshLayout.setIsNeedLoad(true);
                if(funAdapter.getCount() == 0){
                	getListFun();
                }             
                listView.setAdapter(funAdapter);
                break;
            }
        }
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the callbacks so responses arriving after the view is gone do not touch its
		// widgets.
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
		if (mFunRequest != null) {
			mFunRequest.removeDataCallBack(getName() + "Fun");
			mFunRequest = null;
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showCancelDialog() {
		// The dialog only wires its cancel button; setListeners attaches the confirm click to
		// sureText after this returns, so sureText must be assigned here.
		cancelDialog = new AlertDialog.Builder(getActivity(),
				R.style.customDialog).create();
		cancelDialog.show();
		Window window = cancelDialog.getWindow();
		// The custom layout is set after show, once the dialog window exists.
		window.setContentView(R.layout.cancel_attention_pop);
		sureText = (TextView) window.findViewById(R.id.sure);
		cancelText = (TextView) window.findViewById(R.id.cancel);
		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDialog.cancel();
			}
		});
	}
	@Override
	protected void setListeners() {
		attentionButton.setOnClickListener(new View.OnClickListener() {    		
    		@Override
    		public void onClick(View arg0) {
    			// When the user is not logged in, the click opens the login screen and sends
    			// nothing.
    			if (!UserInfo.isLoginAgain()) {
    				UserInfo.StartActivity(mActivity);
    			} else {
    				loginUserId = UserInfo.getUserInstance().getUser_id();
    				// The request asks for the opposite of the current state. If is_interest is
    				// neither "1" nor "0", attentionState keeps its previous value, which starts
    				// as "".
    				if (android.text.TextUtils.equals("1", is_interest)) {
    					attentionState = "0";
    				} else if (android.text.TextUtils.equals("0", is_interest)){
    					attentionState = "1";
    				}
    				Log.i(logTag,"----in OnClick--is_attention->"+attentionState);
    				// Only unfollowing asks for confirmation; following is sent at once in the
    				// else branch.
    				if (android.text.TextUtils.equals("1", is_interest)) {
    					showCancelDialog();
    					sureText.setOnClickListener(new View.OnClickListener() {    						
    						@Override
    						public void onClick(View v) {
    							 mAttentionRequest.request(loginUserId,intUserId,attentionState,new NetWorkRequestAttention.AttentionCallBack() {
    								String interestStatus = "";
    								@Override
    								public void AttentionSuccess(JSONObject jsonObject) {
    									// The dialog closes only on success; AttentionFails is
    									// empty, so on failure it stays open.
    									cancelDialog.cancel();
    									try {
											JSONObject object = (JSONObject) jsonObject.getJSONArray("results").get(0);
											 interestStatus = StringHelper.parseJson(object, "interest_status");
											 // Stored so the next click flips the other way
											 // without reloading the profile.
											 is_interest = interestStatus;
											 Log.i(logTag, "---mAttentionRequest-request---interest_status->"+interestStatus);
										} catch (JSONException e) {
											e.printStackTrace();
										}
    	    							// The server's reported status picks the message: "1"
    	    							// shows followed and adds one, "0" shows not followed and
    	    							// subtracts one; any other value changes nothing.
    	    							if(android.text.TextUtils.equals("1", interestStatus)){
    	    								handler.sendEmptyMessage(1);
    	    							}else if(android.text.TextUtils.equals("0", interestStatus)){
    	    								handler.sendEmptyMessage(0);
    	    							}
    								}
    								@Override
    								public void AttentionFails() {
    								}
    							});
    						}
    					});    					
    				}else{    					
    					// Same answer handling as the confirmed path, but with no dialog to close.
    					mAttentionRequest.request(loginUserId,intUserId,attentionState,new NetWorkRequestAttention.AttentionCallBack() {
							String interestStatus = "";
							@Override
							public void AttentionSuccess(JSONObject jsonObject) {
								try {
									JSONObject object = (JSONObject) jsonObject.getJSONArray("results").get(0);
									 interestStatus = StringHelper.parseJson(object, "interest_status");
									 is_interest = interestStatus;
									Log.i(logTag, "---mAttentionRequest-request---interest_status->"+interestStatus);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if(android.text.TextUtils.equals("1", interestStatus)){
	    							handler.sendEmptyMessage(1);
	    						}else if(android.text.TextUtils.equals("0", interestStatus)){
	    							handler.sendEmptyMessage(0);
	    						}
							}
							@Override
							public void AttentionFails() {
							}
    					});
    				}
    			}
    		}
    	});
		
	}
	@Override
	protected void initModule() {
				
	}
	
	/**
	 * Empty; pull-down refresh is disabled in initData.
	 */
	public void onPullDownToRefresh(){		
	}
	
	public void onPullUpToRefresh(){
		// On page 2 of 3 the counter becomes 3 and that page is requested; on page 3 of 3 the
		// spinner stops and 999 disables load-more.
		int tab = isAttentionTab ? 0 : 1;
		if (data_current_page[tab] < data_total_page[tab])
		{	data_current_page[tab]++;
			if(isAttentionTab){
				getListAttention();
			}else{
				getListFun();
			}
		}
		else
		{
			refreshLayout.setRefreshing(false);
			handler.sendEmptyMessage(999);
		}
	}
	
	@Override
	public void onRefresh() {
				
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void updateEmptyView(){
		// The notice shows only when neither tab has rows, so an empty fun tab still shows no
		// notice while attention rows exist.
		if(attentionAdapter.getCount()==0&&funAdapter.getCount()==0){
			noDataText.setVisibility(View.VISIBLE);
		}else{
			noDataText.setVisibility(View.GONE);
		}
	}
	
	private void showMasterInfo(JSONObject object){
		// Info arriving after the fragment's views are gone is dropped.
		if(getView() == null){
			return;
		}		
		String name = StringHelper.getName(object);
		nameText.setText(name);
		String imagePath = StringHelper.parseJson(object, "bigImage");
		// With no image path the default avatar is shown; otherwise the shared ImageLoader loads
		// the image into photoView with the avatar as placeholder and error image.
		if(!"".equals(imagePath)){
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(photoView, R.drawable.avatar, R.drawable.avatar);
			NorbenorHttpService.getImageLoaderInstance().get(imagePath, listener, photoView.getWidth(), photoView.getHeight());
		}else{
			photoView.setImageResource(R.drawable.avatar);
		}
		String applyState = StringHelper.parseJson(object, "apply_state");
		// "1" shows the name icon, "0" or empty hides it; any other value leaves its visibility as
		// it was.
		if("1".equals(applyState)){
			nameIconText.setVisibility(View.VISIBLE);
		}else if("0".equals(applyState) || "".equals(applyState)){
			nameIconText.setVisibility(View.GONE);
		}
		String lastLoginTime = StringHelper.parseJson(object, "last_login_time");
		lastLoginTime = StringHelper.compareTime(lastLoginTime);
		// The resource string is a format template that gets the compared login time.
		String timeTxt = String.format(getResources().getString(R.string.master_login_time_txt), lastLoginTime);
		lastTimeText.setText(timeTxt);
		String company = StringHelper.parseJson(object, "company");
		String station = StringHelper.parseJson(object, "station_name");
		// Company and type are shown only when both company and station_name are present;
		// otherwise a fixed company text is shown and the type is hidden.
		if(!"".equals(company) && !"".equals(station)){
			companyNameText.setText(company);
			typeText.setText(getResources().getString(R.string.master_info_type_txt));
		}else{
			companyNameText.setText(getResources().getString(R.string.master_info_company_name_txt));
			typeText.setVisibility(View.GONE);
		}
		is_interest = StringHelper.parseJson(object, "is_interest");
		// A followed master gets gray text; "0" or empty gets orange text, the same look the
		// handler sets for messages 1 and 0.
		if (is_interest.equals("1")) {
			DisplayUtil.setBackground(attentionButton,getResources().getDrawable(R.drawable.shape_attention_write_solid));
			attentionButton.setText(R.string.shang_attention_txt);
			attentionButton.setTextColor(getResources().getColor(R.color.sure_gray));
			attentionButton.setVisibility(View.VISIBLE);
		} else if (is_interest == null || is_interest.equals("0") ||is_interest.equals("")) {
			DisplayUtil.setBackground(attentionButton, getResources().getDrawable(R.drawable.shape_attention_write_solid));
			attentionButton.setText(R.string.no_attention_txt);
			attentionButton.setTextColor(getResources().getColor(R.color.sure_orange));
			attentionButton.setVisibility(View.VISIBLE);
			attentionButton.setPadding(0, -1, 0, 0);
		}
		String description = StringHelper.parseJson(object, "mark");
		// Empty fields fall back to fixed placeholder texts.
		if("".equals(description)){
			descriptionText.setText("暂无介绍");
		}else{
			descriptionText.setText(description);
		}
		String ability = StringHelper.parseJson(object, "skilled");
		if("".equals(ability)){
			abilityText.setText("暂无能力圈");
		}else{
			abilityText.setText(ability);
		}	
		// Shows the raw count string from the arguments, not totalAttention, though they start at
		// the same number.
		attentionCountText.setText(totalInterest);
	}
}
