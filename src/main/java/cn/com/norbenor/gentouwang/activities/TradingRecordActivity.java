package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.TradingRecordFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.views.TitleBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TradingRecordActivity extends NorbenorBaseActivity {
	private FragmentManager fragmentManager;
	private TradingRecordFragment fragment;
	private Bundle args;
	private TitleBar titleBar;
	private TextView titleTv;
	private LinearLayout titleLayout;
	private MasterCardCallBackImpl callBack;
	/**
	 * getStringExtra returns null when an extra is missing, so these "" defaults are overwritten
	 * with null in that case.
	 */
	String userId = "";
	String netfundCode ="";
	String userName ="";
	protected NetWorkRequestBase mNetWorkRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		userId = getIntent().getStringExtra("user_id");
		netfundCode = getIntent().getStringExtra("netfund_code");
		args = new Bundle();
		args.putString("user_id", userId);
		args.putString("netfund_code",netfundCode);
		// Must run before findViews, because findViews starts the request whose reply writes into
		// titleTv.
		initTitleBar();
		findViews();
		// Only on first creation; after recreation the fragment manager restores the committed
		// fragment itself, and the fragment field stays null.
		if (savedInstanceState == null) {
			fragmentManager = getSupportFragmentManager();
			initFragment();
			switchFragment("trad", false);
		}

	}

	@Override
	public String getName() {

		return getClass().getSimpleName();

	}

	class MasterCardCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object object) {
		}

		@Override
		public void RequestDataSucceed(JSONObject jbOject) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jbOject, int funNo) {

			// Only the user-info reply (407084) is acted on; replies with any other function
			// number pass through without effect.
			if(funNo == 407084){
				try {
			// An empty "results" array makes get(0) throw JSONException, which is only printed, so
			// the title keeps its default.
			JSONObject jsonObject = (JSONObject) jbOject.getJSONArray("results").get(0);
			Message message = new Message();
			message.what=16;
			message.obj = jsonObject;
			// The JSON goes through the handler so the title is set on the thread that created the
			// handler.
			handler.sendMessage(message);
					} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void RequestDataError(Object errorObject) {
			String ob = ""+errorObject;
			
		}

	}
	/**
	 * Created with the activity, so messages run on the activity's thread, where touching titleTv
	 * is allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jbOject = (JSONObject) msg.obj;
			switch (msg.what){
			case 16://userName
				// For example, a name of "Li" gives the title "Li的交易记录".
				userName =StringHelper.getName(jbOject);
				titleTv.setText(userName+"的交易记录");
				break;
			}

		}
	};
	@Override
	protected void findViews() {
		// The same getName() key is used for addDataCallBack, which routes replies for this
		// requester back to callBack.
		mNetWorkRequest = new NetWorkRequestBase(getName());// 用于区分谁在请求网络请求类
		callBack = new MasterCardCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), callBack);
		requestUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void getMasterCard() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// Replies to 407271 reach the callback but do not match 407084, so they change nothing on
		// screen.
		requestData(407271,
				params);
	}
	private void requestUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		// Sends both the viewed user's id and the logged-in user's id from the UserInfo singleton.
		params.put("int_user_id", UserInfo.getUserInstance().getUser_id());
		requestData(407084, params);
	}
	public void requestData(int funNo, HashMap<String, String> params) {
		mNetWorkRequest.request(funNo, params);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
	}

	public void initFragment() {

		fragment = TradingRecordFragment.newInstance(args);

	}

	/**
	 * With add=true, the fragment is layered on top and pushed onto the back stack, so Back pops
	 * it; replace, as used in onCreate, swaps the content with no back-stack entry.
	 */
	private void switchFragment(String fragmentTitle, boolean add) {
		FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
		if (add) {
			transactionFragment.add(R.id.fragment_content, getFragment(fragmentTitle), fragmentTitle);
			transactionFragment.addToBackStack(fragmentTitle);
		} else {
			transactionFragment.replace(R.id.fragment_content, getFragment(fragmentTitle), fragmentTitle);
		}
		transactionFragment.commit();
	}

	private Fragment getFragment(String fragmentTitle) {
		Fragment fragmentReturn = null;
		// Any title other than "trad" yields null.
		if ("trad".equals(fragmentTitle)) {
			fragmentReturn = fragment;
		}

		return fragmentReturn;
	}

}
