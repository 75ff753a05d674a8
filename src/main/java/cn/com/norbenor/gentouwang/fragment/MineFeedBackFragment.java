/*
 * Shows the current user's feedback entries as a paged list with pull-down refresh, pull-up
 * load-more and a button to write new feedback. onCreateView finds the views, wires the refresh
 * and load listeners, builds the request object and adapter, and asks for page one with function
 * number 407277. The inner callback parses each response into the adapter and posts messages to a
 * Handler, which redraws the list and sets the refresh spinner, load-more flag, loading overlay
 * and empty view. The paging fields and isReloading are shared by the request builders and the
 * callback, and isReloading decides whether the adapter is cleared before new rows are appended. A
 * successful return from the write screen reloads page one, and onDestroyView detaches the request
 * object.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.WriteFeedBackActivity;
import cn.com.norbenor.gentouwang.adapter.MineFeedBackAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFeedBackFragment extends NorbeNorBaseFragment {
	
	private String logTag = getClass().getSimpleName()+"-lxp";
	private boolean debugEnabled = true;
	
    public static final String ARGUMENT = "argument";	
	/**
	 * Set true by loadFirstPage and false by load-more, so a response clears the list only when it
	 * answers a reload; the first load in initData leaves it false, which is harmless because the
	 * adapter is new and empty.
	 */
	private boolean isReloading = false;
	
	private int argumentValue;
	private LayoutInflater inflater = null;
	private View rootView = null;
	
	private ListView listView = null;
	private RefreshLayout swipeLayout;
    private RelativeLayout loadingContent;
    private ProgressBar loadingProgress;
    private boolean isLoadingHidden = false;
    
    private LinearLayout noDataLayout;
    private TextView noDataText;
    
	// 撰写意见
	private LinearLayout writeOpinionsLayout;
	
	// 标题栏
	private ImageView backButton;
	private TextView titleText;
	private TextView rightText;
	
	// 意见反馈回复消息提醒
	private TextView msgRemindView;
	
	/*-----------分割线-------------请求数据--------------------分割线-------------*/	
	protected int orderFlag;
	
	protected MineFeedBackAdapter mFeedBackListAdapter;
	/**
	 * data_current_page is the last page the server reported, data_total_page is the server's page
	 * count, and data_num_page is the page size sent with each request.
	 */
	protected int data_current_page = 1;
	protected int data_num_page = 10;
	protected int data_total_page = 1;
	
	private String userId = "";
	protected NetWorkRequestBase mNetWorkRequest;
	private FankuiListDataCallBackImpl listDataCallBack;
	
	/**
	 * The bundle may carry an int under ARGUMENT, which onCreate reads back.
	 */
	public static MineFeedBackFragment newInstance(Bundle argument){
        MineFeedBackFragment fragment = new MineFeedBackFragment();
        fragment.setArguments(argument);
        return fragment;
    }
	  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
        	argumentValue = argument.getInt(ARGUMENT);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	this.inflater = inflater;
    	rootView = inflater.inflate(R.layout.layout_opinions_list, null);
        // findViews must run first because initViews, initData and setListeners all use the fields
        // it fills.
        findViews(rootView);
        initViews();
        initData();
        setListeners();
        return rootView;
    }
    
    @Override
    protected void initData() {
		mActivity = getActivity();
		userId=UserInfo.getUserInstance().getUser_id();
		
		// The request object and its callback are keyed by getName(), the simple class name, and
		// onDestroyView removes the callback with the same key.
		mNetWorkRequest = new NetWorkRequestBase(getName());
		listDataCallBack = new FankuiListDataCallBackImpl();
      	mNetWorkRequest.addDataCallBack(getName(), listDataCallBack);
		
		mFeedBackListAdapter = new MineFeedBackAdapter(getActivity());
		
		listView.setAdapter(mFeedBackListAdapter);
		
		// The first request sends curPage "1", numPerPage "10", the user id and get_myselt "1".
		HashMap<String, String> params = new HashMap<String, String>(); 
        params.put("curPage", "" + data_current_page);
        params.put("numPerPage", "" + data_num_page);
		params.put("user_id",userId);
		params.put("get_myselt","1");
		
		this.requestData(407277, params);
    }
    
    public void requestData(int requestFuncno, HashMap<String, String> params) {
		// Returns silently after onDestroyView has cleared the request object, so refresh
		// runnables that fire after the view is gone send nothing.
		if (mNetWorkRequest == null) {
			return;
		}
		mNetWorkRequest.request(requestFuncno, params);
	}
    
  //--------------------分割线------------findViews------setListeners--------分割线-------------------
    @Override
	protected void findViews(View rootView) {
    	swipeLayout = (RefreshLayout) rootView.findViewById(R.id.master_swipe_layout);
        listView = (ListView) rootView.findViewById(R.id.master_pull_refresh_list);
        loadingContent = (RelativeLayout) rootView.findViewById(R.id.loading_content);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.loading);
        
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.llt_no_data);
        noDataText = (TextView) rootView.findViewById(R.id.tv_no_data);
        noDataText.setText("暂无反馈");
        
        writeOpinionsLayout = (LinearLayout) rootView.findViewById(R.id.write_opinions_ll);
        
        backButton = (ImageView) rootView.findViewById(R.id.iv_left);
        titleText = (TextView)rootView.findViewById(R.id.norbenor_header_title);
        titleText.setText("我的意见");
        rightText =  (TextView)rootView.findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);
        
        msgRemindView =  (TextView)rootView.findViewById(R.id.mine_fankui_msg_remind);
        msgRemindView.setVisibility(View.GONE);
	}			
		
	@Override
	protected void setListeners() {
		// 返回
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the screen only when the view's context is an Activity; otherwise the
				// click does nothing.
				if(v.getContext() instanceof Activity) {
					Activity ctx = (Activity) v.getContext();
                    ImeHeper.hideIme(ctx, v);
                    ctx.finish();
                    //切换跳转动画
                    ctx.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
			}
		});
		
		// 撰写意见
		writeOpinionsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WriteFeedBackActivity.class);
				// Request code 1 is sent, but onActivityResult checks only the result code.
				startActivityForResult(intent,1);
				
				MobclickAgent.onEvent(CoreApplication.getInstance(),
						"count_click_start_write_advise");
				StatsManager.getInstance().commitOnClickEventStats(
						"count_click_start_write_advise");
			}
		});
		
		// listviw滚动时撰写意见按钮显示消失
		swipeLayout.SetOnScrollListener(new RefreshLayout.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// The write button is hidden while the list is dragged or flinging and shown again
				// once scrolling stops.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:	//空闲或停止
					writeOpinionsLayout.setVisibility(View.VISIBLE);
										
					break;					
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:	//触屏
					writeOpinionsLayout.setVisibility(View.GONE);
					
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:	//滚动
					writeOpinionsLayout.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// After the callback is removed and the field cleared, requestData returns early for any
		// call still pending.
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}
	
	@Override
	protected void initViews() {
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh and load is run after a 500 ms delay on the layout's message queue.
                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullDownToRefresh();
                    }
                }, 500);
            }
        });
        
        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullUpToRefresh();
                    }
                }, 500);
            }
        });
        
    }
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	protected String getName() {
		
		return this.getClass().getSimpleName();
	}
	
	@Override
	protected void initModule() {
		
	}
	
	public void HideLoadingView() {
        if(loadingContent != null) {
            loadingContent.setVisibility(View.GONE);
            isLoadingHidden = true;
        }
    }
	
	 /**
     * 刷新监听
     */

    public void onPullUpToRefresh() {
    	if(debugEnabled){
			Log.i(logTag, "----onPullUpToRefresh-data_current_page-->"+data_current_page);
			Log.i(logTag, "----onPullUpToRefresh-data_num_page-->"+data_num_page);
		}
        // After page 1 of 3, for example, this asks for curPage 2; data_current_page itself only
        // moves when the callback reads currentPage from the response. On the last page it stops
        // the spinner and posts 999 to turn load-more off.
        if(data_current_page<data_total_page){
        	// Cleared so that the next page is appended to the rows already shown.
        	isReloading = false;
        	HashMap<String, String> params = new HashMap<String, String>(); 
            params.put("curPage", "" + (data_current_page + 1));
            params.put("numPerPage", "" + data_num_page);
    		params.put("user_id",userId);
    		params.put("get_myselt","1");
    		requestData(407277, params);
        	
        }else{
        	swipeLayout.setRefreshing(false);
			messageHandler.sendEmptyMessage(999);  
        	
        }
        
        if(debugEnabled){
			Log.i(logTag, "----onPullUpToRefresh-data_current_page-->"+data_current_page);
		}
    }

    public void onPullDownToRefresh() {
    	if(debugEnabled){Log.i(logTag, "----onPullDownToRefresh-data_current_page-->"+data_current_page);}
    	
    	loadFirstPage();
    	// Message 1000 turns load-more back on after an earlier 999 turned it off; message 11 from
    	// the response then sets the final state.
    	messageHandler.sendEmptyMessage(1000); 
    }
	
    /**
     * Resets paging to page 1, one total page and 10 rows before asking again, and marks the
     * response as a reload so the list is replaced.
     */
    private void loadFirstPage(){
		isReloading = true;
    	data_current_page=1;
		data_total_page=1;
		data_num_page=10;
		
		HashMap<String, String> params = new HashMap<String, String>(); 
        params.put("curPage", "" + data_current_page);
        params.put("numPerPage", "" + data_num_page);
		params.put("user_id",userId);
		params.put("get_myselt","1");
		this.requestData(407277, params);
	}
			
    /*-----------分割线-------------Handler--------------------分割线-------------*/
	private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {     
            	// No more pages: hide the loading overlay, stop the spinner and stop offering
            	// load-more.
            	case 999:  	
                    if(debugEnabled){Log.i(logTag, "----in LOADING_NO_MORE--->");}
                    
                    HideLoadingView();
                    swipeLayout.setRefreshing(false);
					swipeLayout.setIsNeedLoad(false);
                    break; 
                    
                case 1000:  	               
					swipeLayout.setIsNeedLoad(true);                              
                    break; 
                    
                // Sent after every 407277 response and after errors, so the list is redrawn and
                // the spinner stops in both cases.
                case 100:  	                   
                    mFeedBackListAdapter.notifyDataSetChanged();
                   
                    HideLoadingView();
                    swipeLayout.setRefreshing(false);
                    break; 
                    
                case 11:
                	
                	// Checked only after a response. Once rows arrive, the no-data view is hidden
                	// again.
                	if(mFeedBackListAdapter.getCount() == 0){
            			noDataLayout.setVisibility(View.VISIBLE);
            			swipeLayout.setIsNeedLoad(false);
                		swipeLayout.setIsNeedRefresh(false);
            		}else{
            			noDataLayout.setVisibility(View.GONE);
            			swipeLayout.setIsNeedRefresh(true);
            			// Load-more stays on only while pages remain, e.g. current 2 of 3 gives
            			// true and 3 of 3 gives false.
            			swipeLayout.setIsNeedLoad(data_current_page < data_total_page);
            		}
                	
                	break;
             
            }
        }
    };
    
    
    /**
     * 接受数据
     * 
     *
     */
    class FankuiListDataCallBackImpl implements NetWorkRequestBase.DataCallback {
    	 
        public FankuiListDataCallBackImpl() {
            super();
        } 
       
		@Override
        public void RequestDataSucceed(JSONObject Objects,int reqFunNo) {
    		// Responses for other function numbers are ignored.
    		if(reqFunNo == 407277){
    			// The list is cleared before parsing, so a reload whose response cannot be parsed
    			// leaves the list empty.
    			if(isReloading){mFeedBackListAdapter.clear();}
    			try {
					JSONArray jsa=Objects.getJSONArray("results");
					if(debugEnabled){Log.i(logTag, "---jsa-->"+jsa);}
					
					// The first element of "results" holds both the paging numbers, sent as
					// strings, and the "data" array of rows.
					JSONObject js=(JSONObject) jsa.get(0);
					data_current_page=Integer.parseInt(js.getString("currentPage"));
					if(debugEnabled){Log.i(logTag, "-----in RequestDataSucceed-data_current_page--->"+data_current_page);}
					data_total_page=Integer.parseInt(js.getString("totalPages"));
					if(debugEnabled){Log.i(logTag, "-----in RequestDataSucceed-data_total_page--->"+data_total_page);}
					if(debugEnabled){Log.i(logTag, "---js-->"+js);}
					
					JSONArray jsonA=js.getJSONArray("data");
					if(debugEnabled){Log.i(logTag, "---jsonA-->"+jsonA);}
					for(int i=0; i<jsonA.length();i++){
						JSONObject j=jsonA.getJSONObject(i);
						mFeedBackListAdapter.addItem(j);
						
						if(debugEnabled){Log.i(logTag, "----j-->"+j);}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
    			
    			// With currentPage 3 and totalPages 3, for example, 999 is posted and load-more is
    			// turned off. If parsing failed before these fields were read, the previous values
    			// are compared.
    			if(data_current_page == data_total_page){
    				messageHandler.sendEmptyMessage(999); 
    			}	
    			
    			// The messages are handled in order 999, 100, 11, so message 11 runs last and its
    			// flags are the ones that hold.
    			messageHandler.sendEmptyMessage(100);  
    			messageHandler.sendEmptyMessage(11);	       	
				
    		}
			
		}

		@Override
		public void RequestDataError(Object Objects) {
			if(debugEnabled){Log.i(logTag, "-----in RequestDataError---->");}
        	// Concatenation turns the error object, even null, into text for the toast. Only
        	// message 100 follows, so the empty view and load flags keep their earlier state.
        	String error = "" + Objects;       
            CustomToast.toast(getActivity(), error);
            messageHandler.sendEmptyMessage(100);
		}

		@Override
		public void RequestDataSucceed(Object object) {
			if(debugEnabled){Log.i(logTag, "-----in RequestDataSucceed- object--->");}
			
		}
		
		@Override
		public void RequestDataSucceed(JSONObject Objects) {
			
		}	
  
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the success result from the write screen triggers a reload; loadFirstPage replaces
		// the list with page one, so the new entry can appear.
		if(resultCode==WriteFeedBackActivity.WRITE_SUCCESS_BACK_OPINIONS_LIST){
			Log.i("", "---------option--fragment--onActivityResult");
			
			loadFirstPage();
		}
		
	}
		

}
