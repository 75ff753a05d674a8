/*
 * Collects the cardholder name, bank, branch and card number, checks them, and sends them through
 * a NetWorkRequestBase as request 407235. onCreate loads the layout, finds the views and registers
 * a callback under getName(), the simple class name; onDestroy removes the callback under that
 * same key. Tapping the bank row opens SelectBankActivity for a result, and the returned "name"
 * extra fills the bank field. When a 407235 reply carries a non-empty "results" array, the
 * callback shows a toast, opens SetSecretActivity if UserInfo reports isFirstPay, and then
 * finishes.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase.DataCallback;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class BindBankActivity extends NorbenorBaseActivity implements
		OnClickListener {

	protected TextView tv_back, tv_title, tv_right, tv_bank;
	protected EditText et_name, et_bank_name, et_card_num;
	protected RelativeLayout rrt_bank;
	protected Activity activity;
	/**
	 * The fully qualified class name, used here only as the log tag; the callback is registered
	 * under getName() instead.
	 */
	protected String TAG = getClass().getName();
	private GetDataCallBackImpl dataCallback;
	protected NetWorkRequestBase mNetWorkRequest;
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	/**
	 * Set by the callback to the first element of the latest reply's "results" array.
	 */
	protected JSONObject json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbank);
		findViews();
		initViews();
		initData();
		setListeners();
	}

	@Override
	protected void findViews() {
		activity = this;
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		et_bank_name = (EditText) findViewById(R.id.et_bank_name);
		et_card_num = (EditText) findViewById(R.id.et_card_num);
		rrt_bank = (RelativeLayout) findViewById(R.id.rrt_bank);
		// The launching intent must carry extras with a "title" entry, or getExtras() returns null
		// here.
		tv_title.setText(getIntent().getExtras().getString("title"));
		tv_right.setText("提交");
	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		rrt_bank.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mNetWorkRequest = new NetWorkRequestBase(this.getName());

		dataCallback = new GetDataCallBackImpl();

		// The key must match the one passed to removeDataCallBack in onDestroy, or the callback
		// stays registered after the screen closes.
		mNetWorkRequest.addDataCallBack(getName(), dataCallback);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mNetWorkRequest.removeDataCallBack(getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bundle = data.getExtras();
			String strBankName = bundle.getString("name");
			tv_bank.setText(strBankName);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {
			this.finish();
		} else if (id == R.id.tv_right) {
			submit();
		} else if (id == R.id.rrt_bank) {
			Intent intent = new Intent(activity, SelectBankActivity.class);
			intent.putExtra("title", "选择银行");
			activity.startActivityForResult(intent, 103);
		}
	}

	/**
	 * The checks run in field order and keep only the first failure, so at most one toast appears;
	 * for example, a 12-character card number fails the length check, while a 13-character one is
	 * sent.
	 */
	protected void submit() {
		String strName = et_name.getText().toString();
		String strBank = tv_bank.getText().toString();
		String strBankName = et_bank_name.getText().toString();
		String strCardNum = et_card_num.getText().toString();
		String strError = null;
		if (StringHelper.isEmpty(strName)) {
			strError = "请输入本人姓名";
		} else if (StringHelper.isEmpty(strBank)) {
			strError = "请输入开户银行";
		} else if (StringHelper.isEmpty(strBankName)) {
			strError = "请输入开户银行所属支行";
		} else if (StringHelper.isEmpty(strCardNum)) {
			strError = "请输入本人银行卡卡号";
		} else if (!StringHelper.isEmpty(strCardNum) && strCardNum.length() < 13) {
			strError = "请输入有效的银行卡卡号";
		}

		if (!StringHelper.isEmpty(strError)) {
			CustomToast.makeText(activity, strError, Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// The user id comes from the shared UserInfo singleton, not from the form.
			map.put("user_id", UserInfo.getUserInstance().getUser_id());
			map.put("cardholder", strName);
			map.put("open_bank_name", strBank);
			map.put("open_subbank_name", strBankName);
			map.put("code_num", strCardNum);

			// The callback compares funNo against this same code, so the two values must stay in
			// step.
			mNetWorkRequest.request(407235, map);
		}
	}

	class GetDataCallBackImpl implements DataCallback {

		@Override
		public void RequestDataSucceed(Object object) {

		}

		@Override
		public void RequestDataSucceed(JSONObject json) {
		}

		@Override
		public void RequestDataSucceed(JSONObject json, int funNo) {
			// The toasts below are wrapped in runOnUiThread, so they show on the UI thread
			// whichever thread delivers the reply.
			Log.d(TAG, funNo + "RequestDataSucceed" + json.toString());

			JSONArray results = null;
			try {
				// A missing "results" key leaves results null. An empty array is assigned before
				// getJSONObject(0) throws, so results ends up empty. In both cases the length
				// check below returns early.
				results = json.getJSONArray("results");
				BindBankActivity.this.json = results.getJSONObject(0);
				handler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (results == null || results.length() <= 0) {
				return;
			}
			if (funNo == 407235) {
				if (UserInfo.getUserInstance().isFirstPay()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomToast.makeText(activity, "提交成功,请设置支付密码",
									Toast.LENGTH_SHORT).show();
						}
					});
					// SetSecretActivity is started before finish(), so the user goes straight from
					// this form to setting a payment password.
					Intent intent = new Intent(activity, SetSecretActivity.class);
					intent.putExtra("title", "设置支付密码");
					startActivity(intent);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomToast.makeText(activity, "提交成功",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Runs after either toast branch, so a successful submit always closes the form.
				finish();
			}
		}

		@Override
		public void RequestDataError(Object object) {
			// A null error object is logged as an empty string.
			String result = object != null ? object.toString() : "";
			Log.d(TAG, "RequestDataError****" + result);
			handler.sendEmptyMessage(104);
		}
	}
}
