/*
 * Shows the signed-in user's competition list. On create it sets up the title and views, registers
 * a callback under the simple class name, binds an empty MineBiSaiAdapter to the list and requests
 * function 407398 with the user's id. The callback copies each object of the reply's "results"
 * array into the adapter, then posts two handler messages: one to refresh the list, one to choose
 * between the list and the no-data panel. onDestroy unregisters the callback by the same name.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.MineBiSaiAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.views.TitleBar;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineBiSaiActivity extends NorbenorBaseActivity {

	private TitleBar titleBar;
	private LinearLayout titleLayout;
	private TextView titleTv;
	private String tag = getClass().getName();
	private ListView listView = null;
	protected MineBiSaiAdapter mListAdapter;
	protected NetWorkRequestBase mNetWorkRequest;
	private mDataCallBackImpl dataCallback;
	private LinearLayout noDataLayout;
	private TextView noDataTv;
	/**
	 * When true, a reply empties the adapter before adding; it starts false and nothing here sets
	 * it, so replies append.
	 */
	private boolean clearBeforeLoad = false;

	/**
	 * Runs list updates on the looper this handler was built on, whatever thread the callback
	 * uses. Message 100 refreshes the list; message 11 shows the no-data panel when the adapter is
	 * empty and the list otherwise.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				mListAdapter.notifyDataSetChanged();
				break;
			case 11:
				if(mListAdapter.getCount() == 0){
					noDataLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
					noDataLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_bisai_layout);
		initTitleBar();
		findViews();
		initData();
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
		titleTv.setText("我的比赛");
	}
	@Override
	protected void findViews() {
		listView = (ListView)findViewById(R.id.master_pull_refresh_list);
		noDataLayout = (LinearLayout)findViewById(R.id.llt_no_data);
		noDataTv = (TextView)findViewById(R.id.tv_no_data);
		noDataTv.setText("您未参加比赛，赶快去参加吧！");
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void initData() {
		// The request object and callback share the getName() key that onDestroy removes; the
		// adapter exists before the request is sent, so the reply has somewhere to go.
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallback = new mDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallback);
		mListAdapter = new MineBiSaiAdapter(this);
		listView.setAdapter(mListAdapter);
		getBiSaiData();
	}
	private void getBiSaiData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserInfo.getUserInstance().getUser_id());
		requestData(407398, params);
	}
	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}
	public void requestData(int funid, HashMap<String,String> params){
		mNetWorkRequest.request(funid,params);
	}
	@Override
    public void onDestroy(){
        super.onDestroy();
        mNetWorkRequest.removeDataCallBack(getName());
    }

	/**
	 * Of these callbacks, only the overload taking a function number changes the list; the error
	 * callback only logs.
	 */
	class mDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object Objects) {
		}

		@Override
		public void RequestDataError(Object Objects) {
			Log.i(tag, "-----in RequestDataError---->" + Objects);
			String msg = Objects + "";
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			Log.i(tag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
			switch (funNo) {
			case 407398:
				JSONArray array;
				if (clearBeforeLoad) {
					mListAdapter.clear();
				}
				try {
					// A missing "results" key or a bad entry throws JSONException, which is only
					// printed; items added before it stay, and both messages below are still sent.
					array = jsonObject.getJSONArray("results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						mListAdapter.addItem(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Handled in order, so the count is checked after the refresh; zero results shows
				// the no-data text.
				handler.sendEmptyMessage(100);
				handler.sendEmptyMessage(11);
				break;
			default:
				break;
			}
		}
	}
}
