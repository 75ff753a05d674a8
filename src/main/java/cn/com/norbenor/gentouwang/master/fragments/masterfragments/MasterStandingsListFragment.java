/*
 * Shows the list of a master's holdings, with the summed holding ratio in the title. It requests
 * data with id 407002 for a fund code taken from the fragment arguments or from the host
 * activity's intent. The network callback parses the reply into Bean407016, fills the adapter and
 * posts message 102, or message 11 when the reply has no results. The handler then updates the
 * views. The updated flag records a shown non-empty reply, and refreshData repeats the request
 * only while it is false. Row clicks open stock details, and two header areas open the same web
 * holdings page.
 */
package cn.com.norbenor.gentouwang.master.fragments.masterfragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.MasterStandingListAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.bean.Bean407016;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.util.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

/** 
 * 高手详情页面中的持仓列表
 */
public class MasterStandingsListFragment extends NorbeNorBaseFragment implements NetWorkRequestBase.DataCallback {
	private String logTag = this.getClass().getSimpleName() + "-lxp";
	private Bundle arguments;
	private int position;
	private String netfundCode;
	private LayoutInflater inflater = null;
	private View rootView = null;
	private ListView listView = null;

	/**
	 * Sum of the holding ratios from the latest non-empty reply; updatePositionInfo rounds it into
	 * the title.
	 */
	private float totalRatio = 0;

	private TextView emptyView;
	private MasterStandingListAdapter adapter;

	private TextView titleView;
	protected TextView llt_more;
	protected RelativeLayout relative;
	
	public static MasterStandingsListFragment newInstance(Bundle argument) {
		MasterStandingsListFragment mssf = new MasterStandingsListFragment();
		mssf.setArguments(argument);
		return mssf;
	}
	
	protected NetWorkRequestBase mNetWorkRequest;

	/**
	 * True after message 102 has been handled; refreshData requests only while it is false.
	 */
	private boolean updated = false;

	public boolean isUpdate() {
		return updated;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.updated = isUpdate;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Requires a non-null argument bundle, as newInstance supplies; getInt on null arguments
		// would throw.
		position = getArguments().getInt("position");
		arguments = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = this.inflater.inflate(R.layout.layout_master_info_standings_list, null);
		// The order matters: initData sets the adapter on listView and setListeners uses the
		// views, so findViews must run first.
		findViews(rootView);
		initData();
		initViews();
		initModule();
		setListeners();

		return rootView;
	}

	@Override
	public String getName() {
		// The simple class name is the key under which the network callback is added in initData
		// and removed in onDestroyView.
		return this.getClass().getSimpleName();
	}

	@Override
	protected void findViews(View mContentView) {

		listView = (ListView) mContentView.findViewById(R.id.master_info_standing_stock_list);
		titleView = (TextView) mContentView.findViewById(R.id.master_info_standing_title);
		llt_more = (TextView) mContentView.findViewById(R.id.llt_more);
		relative = (RelativeLayout) mContentView.findViewById(R.id.relative);
		emptyView = (TextView)mContentView.findViewById(R.id.kongcang_tv);
	}

	@Override
	protected void initModule() {

	}

	@Override
	protected void setListeners() {
		llt_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Counts the click with both analytics calls, then opens the web holdings page
				 // built from the host intent's "param" extra; the title is the "name" extra plus
				 // "的持仓".
				 MobclickAgent.onEvent(mActivity, "count_click_master_details_chi_cang");
				 StatsManager.getInstance().commitOnClickEventStats("count_click_master_details_chi_cang");
				Intent webIntent = new Intent("cn.com.norbenor.action.WebActivity");
				String param= mActivity.getIntent().getStringExtra("param");
				webIntent.putExtra( "pageCode", StringHelper.getShareUrl("/m/norbenor/index.html#!/ios/positionInfo/positionInfo.html?"+param) );
				webIntent.putExtra( "title", mActivity.getIntent().getStringExtra("name")+"的持仓");
				webIntent.putExtra( "param", param );
				mActivity.startActivity(webIntent);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Skips clicks on positions beyond the adapter's items.
				if(parent !=  null&&position<adapter.getCount()){
					Bean407016.PositionsBean positionsBean = (Bean407016.PositionsBean) adapter.getItem(position);
					String stock_name = positionsBean.getStock_name();
					String stock_market  = positionsBean.getMarket();
					String stock_code  = positionsBean.getStock_code();
					// The market picks the type: "SH" gives "9", "SZ" gives "2", and any other
					// market keeps the default "9". Nothing opens unless code, market and name are
					// all non-empty.
					String stock_type  = "9";
					if( !StringHelper.isEmpty(stock_code) && !StringHelper.isEmpty(stock_market) && !StringHelper.isEmpty(stock_name)){
						if("SH".equals(stock_market)){
							stock_type  = "9";
						}else if("SZ".equals(stock_market)){
							stock_type  = "2";
						}
						Bundle bundle = new Bundle();
						bundle.putString("stockName", stock_name);
						bundle.putString("stockMarket", stock_market);
						bundle.putString("stockCode", stock_code);
						bundle.putString("stockType", stock_type);
						Intent intent = new Intent();
						intent.setAction("cn.com.norbenor.action.StockDetails");
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
					
				}
			}
		});
		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Same action as the llt_more click, so both areas open the same holdings page.
				 MobclickAgent.onEvent(mActivity, "count_click_master_details_chi_cang");
				 StatsManager.getInstance().commitOnClickEventStats("count_click_master_details_chi_cang");	 
				Intent webIntent = new Intent("cn.com.norbenor.action.WebActivity");
				String param= mActivity.getIntent().getStringExtra("param");
				webIntent.putExtra( "pageCode",  StringHelper.getShareUrl("/m/norbenor/index.html#!/ios/positionInfo/positionInfo.html?"+param));
				webIntent.putExtra( "title", mActivity.getIntent().getStringExtra("name")+"的持仓");
				webIntent.putExtra( "param", param );
				mActivity.startActivity(webIntent);
			}
		});
	}

	@Override
	protected void initData() {

		mNetWorkRequest = new NetWorkRequestBase(this.getName());
		// Replies arrive through RequestDataSucceed(JSONObject, int), which parses them and posts
		// to the handler.
		mNetWorkRequest.addDataCallBack(this.getName(), this);

		adapter = new MasterStandingListAdapter(getActivity());
		listView.setAdapter(adapter);
		
		// With null arguments, netfundCode stays null and the request below still goes out with a
		// null "netfund_code" value.
		if(arguments != null){
			netfundCode = arguments.getString("netfund_code");
			if(netfundCode == null || "".equals(netfundCode)){
				arguments = mActivity.getIntent().getExtras();
				// Rereading from the intent replaces the arguments field with the intent extras;
				// this branch returns without a request whether or not a code was found there.
				netfundCode = arguments.getString("netfund_code");
				// 编号取自页面Intent时不在此请求，留给refreshData
				if(netfundCode == null || "".equals(netfundCode)){
					setIsUpdate(false);
				}
				return;
			}
		}
		Log.i(logTag, "---in initData--NetFund_code->" + netfundCode);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("netfund_code", netfundCode);
		map.put("hasIndu", "0");//是否包含行业 ，1:包含, 0:不包含
		mNetWorkRequest.request(407002, map);
		
	}

	public void refreshData(){
		// This only runs until a non-empty response is shown. An empty result leaves
		// updated false, so each call requests again. The host intent must have extras.
		if (!updated) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Rereads the host intent extras on each call, so a changed intent changes the
			// requested fund.
			arguments = mActivity.getIntent().getExtras();
			netfundCode = arguments.getString("netfund_code");
			map.put("netfund_code", netfundCode);
			map.put("hasIndu", "0");//是否包含行业 ，1:包含, 0:不包含
			mNetWorkRequest.request(407002, map);
		}
	}

	@Override
	protected void initViews() {

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity = null;
		// RequestDataSucceed checks handler for null, so replies arriving after destruction are
		// ignored.
		handler = null;
	}

	/**
	 * Bound to the looper of the thread that constructed the fragment; all view changes from
	 * replies happen here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			
			// Messages that arrive after the fragment's views are gone are dropped.
			if(getView() == null || adapter == null)
				return;
			
			switch (msg.what) {
			case 102:
				// Marks the data as shown before the redraw, so later refreshData calls do
				// nothing.
				setIsUpdate(true);
				adapter.notifyDataSetChanged();
				updatePositionInfo();
				break;
			case 11:
				// The title always becomes "暂无持仓", but the list is swapped for the empty view only
				// when the adapter holds no rows; rows from an earlier reply stay visible.
				titleView.setText("暂无持仓");
				if(adapter.getCount() ==0){
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	public void RequestDataSucceed(Object object) {

	}

	@Override
	public void RequestDataSucceed(JSONObject jsonObject) {

	}

	@SuppressWarnings("static-access")
	@Override
	public void RequestDataSucceed(JSONObject json, int num) {
		if(handler != null){
			Bean407016 mBean407016 = JsonParseUtil.parseJsonToObject(json, Bean407016.class);
			// A null bean, null results or an empty list all count as "no holdings" and lead to
			// message 11.
			if(mBean407016 != null && mBean407016.getResults() != null && mBean407016.getResults().size() >= 1){
				// Clearing first makes each reply replace the rows instead of appending to them.
				if(adapter != null && adapter.getCount() > 0)
					adapter.clear();
				totalRatio = 0;
				for (int i = 0; i < mBean407016.getResults().size(); i++) {
					Bean407016.PositionsBean bean = mBean407016.getResults().get(i);
					// totalRatio is reset for each successful response, then each holding adds to
					// it. Holdings of "12.5" and "30.25" add 42.75. A null or
					// non-numeric value throws.
					totalRatio += Float.parseFloat(bean.getHolddouble());
					// If the view is torn down mid-loop, it returns without posting 102, leaving
					// totalRatio partly summed.
					if(adapter == null)
						return;
					adapter.addItem(bean);
				}
				Message message =  new Message();
				message.what = 102;
				handler.sendMessage(message);
			}else{
				handler.sendEmptyMessage(11);
			}
		}
	}



	@Override
	public void RequestDataError(Object object) {
		
	}

	@Override
	public void onRefresh() {
		
	}

	public void updatePositionInfo(){
		if(getView() != null){
			Log.w("positions==", totalRatio + "");
			// The float is widened to double, rounded half-up to two places, then printed as a
			// double; 42.5 shows as "42.5%", and 33.333 as "33.33%".
			BigDecimal ratio = new BigDecimal(totalRatio);
			double newTotalProfit = ratio.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			titleView.setText(getResources().getString(R.string.master_info_standing_title_txt) + newTotalProfit + "%");
		}
	}

	@Override  
	public void onDetach() {  
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if(llt_more != null){
			llt_more.setOnClickListener(null);
			llt_more = null;
		}
		if(relative != null){
			relative.setOnClickListener(null);
			relative = null;
		}
		if(listView!= null){
			listView.setOnItemClickListener(null);
			listView.setAdapter(null);
			listView = null;
			
		}
		if (mNetWorkRequest != null) {
			// Unregistering under the same name used in initData stops late replies from reaching
			// this fragment.
			mNetWorkRequest.removeDataCallBack(this.getName());
			mNetWorkRequest = null;
		}
		// With adapter null, the handler's early return drops any message still queued.
		adapter = null;
	}
	
}
