/*
 * Shows the user's coin (跟投币) balance and links to the transaction detail, earn and recharge
 * screens. findViews reads a "coin" extra, but the number is only shown after request 407207
 * answers. That request runs on every onResume, so the balance refreshes after returning from
 * recharge. The callback takes vc_money from the first result into coin and sends message 100,
 * whose handler writes coin into tv_money. initData must run in onCreate so mNetWorkRequest exists
 * before the first onResume.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every clickable view and tells them apart by view id.
 */
public class CoinActivity extends NorbenorBaseActivity implements View.OnClickListener {
	/** TAG */
	protected String			TAG			= this.getClass().getName();
	/** 上下文 */
	protected Activity			activity;
	/** 后退 */
	protected TextView			tv_back;
	/** 标题 */
	protected TextView			tv_title;
	/** 明细 */
	protected TextView			tv_right;
	/** 金额 */
	protected TextView			tv_money;
	/** 赚取跟投币 */
	protected TextView			tv_make_coin;
	/** 内容 */
	protected JSONObject		json;
	/** 金币 */
	protected int				coin;
	/** 充值 */
	protected Button			btn;
	/** 消息机制 **/
	protected Handler			handler		= new Handler() {
												public void handleMessage(Message msg) {
													super.handleMessage(msg);
													switch (msg.what) {
													// 成功获取数据则处理数据.
													case 100: {
														// coin is set in the callback before message 100 is
														// sent, so the latest balance is shown.
														tv_money.setText(coin + "");
													}
														break;

													default:
														break;
													}
												};
											};
	/** 请求类 **/
	protected NetWorkRequestBase	mNetWorkRequest;
	private GetDataCallBackImpl	callBack;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin);
		findViews();
		initViews();
		initData();
		setListeners();
	}

	/** 查找. */
	protected void findViews() {
		activity = this;
		// Defaults to 0 when the extra is missing.
		coin = getIntent().getExtras().getInt("coin", 0);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_money = (TextView) findViewById(R.id.tv_money);
		btn = (Button) findViewById(R.id.btn);
		tv_title.setText("跟投币");
		tv_right.setText("收支明细");
	}

	/** 给view添加事件 */
	protected void setListeners() {
		tv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	/** 初始化请求类 */
	@Override
	protected void initData() {
		// The full class name is the key for both registering and removing the callback.
		mNetWorkRequest = new NetWorkRequestBase(TAG);
		callBack = new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(TAG, callBack);
	}

	/**
	 * 初始化view.
	 */
	protected void initViews() {
		// The earn link and tip appear only when is_newUser is not "2", including when it is null.
		// tv_make_coin is only looked up in this branch.
		if (!"2".equals(UserInfo.getUserInstance().getIs_newUser())) {
			tv_make_coin = (TextView) findViewById(R.id.tv_make_coin);
			findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
			tv_make_coin.setVisibility(View.VISIBLE);
			tv_make_coin.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWalletData();
	}

	protected void getWalletData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", UserInfo.getUserInstance().getUser_id());
		// The reply goes to GetDataCallBackImpl, which checks for this function number.
		mNetWorkRequest.request(407207, map);
	}

	@Override
	protected String getName() {
		return TAG;
	}

	/**
	 * 当前activity销毁时的操作。
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetWorkRequest != null)
			mNetWorkRequest.removeDataCallBack(getName());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 后退.
		if (id == R.id.tv_back) {
			finish();
		// 明细.
		} else if (id == R.id.tv_right) {
			Intent intent = new Intent(this, WalletDetailActivity.class);
			// Type 1 and this title tell the detail screen which ledger to show.
			intent.putExtra("type", 1);
			intent.putExtra("title", "跟投币收支明细");
			startActivity(intent);
		// 免费赚取跟投币
		} else if (id == R.id.tv_make_coin) {
			// Each tap is counted both with Umeng and with StatsManager under the same event key.
			MobclickAgent.onEvent(CoreApplication.getInstance(), "earn_gentoubi_wallet_count");
			StatsManager.getInstance().commitOnClickEventStats("earn_gentoubi_wallet_count");
			startActivity(new Intent(activity, GetNorbeNorBiActivity.class));
		// 充值.
		} else if (id == R.id.btn) {
			MobclickAgent.onEvent(CoreApplication.getInstance(), "pay_gentoubi_wallet_count");
			StatsManager.getInstance().commitOnClickEventStats("pay_gentoubi_wallet_count");
			startActivity(new Intent(activity, RechargeActivity.class));
		}
	}

	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object object) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			Log.d(TAG, funNo + "RequestDataSucceed" + jsonObject.toString());
			JSONArray array = null;
			try {
				// If "results" is missing, array stays null. If it is empty, getJSONObject(0)
				// throws, so json keeps its old value. Either way the check below skips the
				// update.
				array = jsonObject.getJSONArray("results");
				json = array.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// With an empty results array, array is non-null but its length is 0, so the balance
			// is left unchanged.
			if (array != null && array.length() > 0
					&& funNo == 407207) {
				coin = StringHelper.parseJsonToInt(json, "vc_money");
				handler.sendEmptyMessage(100);
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			// Errors are only logged; the shown balance stays as it was and the user sees nothing.
			String s = "";
			if (Objects != null)
				s = Objects.toString();
			Log.d(TAG, "RequestDataError****" + s);
		}
	}
}
