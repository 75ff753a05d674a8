/*
 * Runs a stock search screen: every edit of the input field sends request type 10004 with the
 * trimmed text, and stockListCallback fills mListStockAdapter from the "results" array. The
 * callback never touches views directly; it posts codes to messageHandler, which refreshes the
 * list and switches between the list and the no-data layout. Choosing a stock either returns its
 * code at once, or requests type 407020, whose first result is returned as a "stock_info" string
 * extra before the activity finishes. The network callback is registered in initData and removed
 * in onDestroy under the same getName() key.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.SearchStockAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 搜索股票的界面activity
 */
public class SearchStockActivity extends NorbenorBaseActivity implements View.OnClickListener{
	  /**
	   * Full class name used as the log tag in the callback.
	   */
	  private String tag = getClass().getName();
	  
	  
	   //加载界面的布局组建
	   private RelativeLayout loadingContent;
	   private ProgressBar loadingProgress;
	   //暂无数据的界面显示的组建
	   private  LinearLayout noDataLayout;
	   private TextView noDataText;
	   //搜索股票的adapter
	   protected SearchStockAdapter mListStockAdapter;
	   //请求网络的Object
	   protected NetWorkRequestBase mNetWorkRequest;
	   //搜索股票数据的回调类
	   private stockListDataCallBackImpl stockListCallback;
	   /**
	    * Message code used to pass the 407020 result object from the callback to messageHandler.
	    */
	   public final int SEND_STOCK_INFO = 10002;
	   
		protected TextView iv_search;
		protected EditText et;
	
	private LayoutInflater inflater = null;
    private View headerView = null;
    private ListView stockListView = null;
    private boolean loadingHidden = false ;
    /**
     * Compared with data_total_page after each search response; both start at 1.
     */
    protected  int data_current_page = 1;
	protected int data_num_page = 10;
    //收到搜索结果时是否清空上次搜索的数据
	private boolean clearOnRequest = true;
    /** 总页面数 **/
	protected int data_total_page = 1;
	private boolean isFirstLoad = true;
	private ImageView clearInputButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViews must run before setListeners, which attaches to et, iv_search and
		// clearInputButton. initData creates mNetWorkRequest, which the text watcher needs once
		// the user starts typing.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_stock);
		findViews();
		initViews();
		setListeners();
		initData();
	}
	
	@Override
	protected void findViews() {
		iv_search = (TextView) findViewById(R.id.iv_search);
		et = (EditText)findViewById(R.id.et);
		 clearInputButton = (ImageView)findViewById(R.id.delete_telephone_input_ib);
		   // Kept hidden until the field has non-blank text.
		   clearInputButton.setVisibility(View.GONE);
		stockListView = (ListView)findViewById(R.id.master_pull_refresh_list);
		loadingContent = (RelativeLayout)findViewById(R.id.loading_content);
		loadingContent.setVisibility(View.GONE);
		loadingProgress = (ProgressBar)findViewById(R.id.loading);
		noDataLayout =  (LinearLayout)findViewById(R.id.llt_no_data);
		noDataText = (TextView)findViewById(R.id.tv_no_data);
		noDataText.setText("没有搜索到,换个关键字吧！");
	}
	
	@Override
	protected void setListeners() {
		et.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		
		  // Drives the search: each text change sends a new request, so no button press is needed.
		  et.addTextChangedListener(new TextWatcher() {
			   				   				
			   				@Override
			   				public void onTextChanged(CharSequence s, int start, int before, int count) {
			   					// Shown on any change; afterTextChanged then hides it again if the
			   					// text is blank.
			   					clearInputButton.setVisibility(View.VISIBLE);
			   				}
			   				
			   				@Override
			   				public void beforeTextChanged(CharSequence s, int start, int count,
			   						int after) {
			   					
			   				}
			   				
			   				@Override
			   				public void afterTextChanged(Editable s) {
			   					// Whitespace-only input such as "  " trims to empty, so the clear
			   					// button stays hidden.
			   					if (TextUtils.isEmpty(et.getText().toString().trim())) {
			   						clearInputButton.setVisibility(View.GONE);
			   						
									}else {
										clearInputButton.setVisibility(View.VISIBLE);
									}
			   					// The request is sent even when the trimmed keyword is empty, for
			   					// example after the clear button empties the field.
			   					String stk_or_pin = et.getText().toString().trim();
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("stk_or_pin", stk_or_pin);
								map.put("is_get_index", "1");
								// 10004 is the request type that the callback matches when it
								// fills the search list.
								requestData(10004, map);
			   				}
			   			});
			   			clearInputButton.setOnClickListener(new View.OnClickListener() {
			   				
			   				@Override
			   				public void onClick(View view) {
			   					// Setting the text to "" fires afterTextChanged, which hides this
			   					// button and sends a request with an empty keyword.
			   					et.setText("");
			   					et.setHint("请输入股票代码和股票简拼");
			   					
			   				}
			   			});
		
	}
	
	@Override
	protected void initData() {
		// The same getName() key is used for registering and for removing the callback.
		mNetWorkRequest = new NetWorkRequestBase(getName());
		stockListCallback = new stockListDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), stockListCallback);
		mListStockAdapter  = new SearchStockAdapter(this);
		stockListView.setAdapter(mListStockAdapter);
	}
	
	
	/**
	 * @Description: 请求网络
	 */
	public void requestData(int requestType , HashMap<String, String> map){
		// The response comes back through stockListCallback.RequestDataSucceed with this same
		// requestType.
		mNetWorkRequest.request(requestType, map);
	}
	
	
	public void request407020(HashMap<String, String> map){
	}
	
	@Override
	protected String getName() {
		// Simple class name, e.g. "SearchStockActivity"; a subclass gets its own name and so its
		// own callback key.
		return getClass().getSimpleName();
	}
	
	
	/**
	 * @Description:  销毁的时候 移除网络请求回调
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Removes the callback registered in initData under the same key.
		mNetWorkRequest.removeDataCallBack(getName());
	}

	
	@Override
	protected void initViews() {

	}

	@Override
	public void onClick(View v) {
		// The search button only hides the keyboard and warns on blank input; the search itself is
		// sent by the text watcher.
		if (v.getId() == R.id.iv_search) {
			 //隐藏输入法
			 ImeHeper.hideIme(this, iv_search);
			  if("".equals(et.getText().toString().trim())){
				  CustomToast.toast(this, "请输入搜索条件");
			  }
		}
	}
	

    /**
     * Returns the code to the caller directly, with no network request.
     */
    public void setResult(String stock_code){
    	Intent intent = new Intent();
    	intent.putExtra("stock_code", stock_code);
    	setResult(RESULT_OK, intent);
    	finish();
    }
    
    /**
     * Unlike the one-argument overload, this does not finish here; the activity closes once the
     * 407020 response reaches messageHandler.
     */
    public void setResult(String stock_code,String market){
    	HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("stock_code", stock_code);
		mMap.put("market", market);
    	requestData(407020, mMap);
    }
	  /**
	   * @Description:  关闭加载界面
	   */
	   public void HideLoadingView(){
		  // Guarded because loadingContent is only set once findViews has run.
		  if(loadingContent != null){
			  loadingContent.setVisibility(View.GONE);
			  loadingHidden = true ;
		  }
	   }
	   
	   /**
	    * @Description: 网络请求回调对象
	   */
		 class stockListDataCallBackImpl implements NetWorkRequestBase.DataCallback {
			@Override
			public void RequestDataSucceed(Object object) {
				Log.i(tag, "-----in RequestDataSucceed- object--->");		
			}
			@Override
			public void RequestDataSucceed(JSONObject jsonObject) {
			}
			@SuppressWarnings("static-access")
			@Override
			public void RequestDataSucceed(JSONObject jsonObject,int requestType) {
				Log.i(tag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);	
                if(requestType == 10004){
                	   //如果要清楚数据
                	if(clearOnRequest)
                		mListStockAdapter.clear();
                	JSONArray jsonArray = null ;
                	try {
                		// A missing "results" key throws and is only logged; items added before a
                		// failure stay in the adapter.
                		jsonArray = jsonObject.getJSONArray("results");
                		for (int i = 0; i < jsonArray.length(); i++) {
                			JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                			mListStockAdapter.addItem(jsonObject2);                		
                		} 
                		} catch (JSONException e) {
                		e.printStackTrace();
                 	}
                	if (data_current_page == data_total_page) {
                		messageHandler.sendEmptyMessage(999); 	
                    }
                	// 100 refreshes the list before 11 reads adapter.getCount() to choose between
                	// the list and the no-data layout.
                	messageHandler.sendEmptyMessage(100);
                	messageHandler.sendEmptyMessage(11);
                }else if(requestType == 407020){
                	try {
                		// Uses only the first result; an empty array throws, the exception is
                		// logged, no message is sent and the activity stays open.
                		JSONObject jsonObject2 = jsonObject.getJSONArray("results").getJSONObject(0);
                		Message message = new Message();
                		message.obj = jsonObject2;
                		message.what = SEND_STOCK_INFO ;
                		messageHandler.sendMessage(message);
                		} catch (JSONException e) {
                		e.printStackTrace();
                 	}
                }
			}
			
			@Override
			public void RequestDataError(Object Objects) {
				Log.i(tag, "-----in RequestDataError---->");
				// String concatenation turns a null error object into the text "null" instead of
				// throwing.
				CustomToast.toast(SearchStockActivity.this, "" + Objects);
			}
		};
		
		/**
		 * @Description: 请求网络成功后返回的数据后的响应
		 */
			Handler messageHandler = new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					    case 100:
						        mListStockAdapter.notifyDataSetChanged();
						   break;
					    case 11:
						      // With zero rows the list is hidden and the "not found" message is
						      // shown in its place.
						      if (mListStockAdapter.getCount() == 0) {
							    noDataLayout.setVisibility(View.VISIBLE);
							    stockListView.setVisibility(View.GONE);
							} else {
								 noDataLayout.setVisibility(View.GONE);
								 stockListView.setVisibility(View.VISIBLE);
							}
						 break;
					    case SEND_STOCK_INFO:
					    	JSONObject stock_info = (JSONObject) msg.obj;
					    	Intent intent = new Intent();
					    	// The JSON is sent as its string form, so the receiver has to parse it
					    	// back.
					    	intent.putExtra("stock_info", stock_info.toString());
					    	setResult(RESULT_OK, intent);
					    	finish();
					       break;
					}
				};
			};
}
