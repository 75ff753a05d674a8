/*
 * Asks for the user's login password, runs WeChat authorization through ThirdPartyLogin, then
 * sends the authorization map with the user id and password as request 407316. The "money" extra
 * is read when the screen opens and passed on to TiXianActivity after a successful bind. The
 * network callback is registered under TAG, which getName also returns, so onDestroy removes the
 * same key. A successful 407316 reply shows a toast, opens the withdrawal screen and finishes; any
 * error is shown as a toast with the error's text.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase.DataCallback;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.sharesdk.demo.wxapi.ThirdPartyLogin;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalvirex.ShareManager.interfaces.OnLoginListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindWeChatActivity extends NorbenorBaseActivity implements
		OnClickListener {

	protected TextView tv_back, tv_title, tv_right;
	protected TextView rl_forget_psd;
	protected Activity activity;
	/**
	 * The full class name, used as the log tag and also as the callback key through getName().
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
	protected JSONObject json;
	protected Button btn_bind;
	protected EditText et_pwd;
	/**
	 * Read from the launching intent, defaulting to 0, and forwarded unchanged to TiXianActivity.
	 */
	protected double money;
	/**
	 * Created on the first bind attempt and reused for later ones.
	 */
	protected ThirdPartyLogin mThirdPartyLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_wechat);
		findViews();
		initViews();
		initData();
		setListeners();
	}

	@Override
	protected void findViews() {
		activity = this;
		money = getIntent().getDoubleExtra("money", 0);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		rl_forget_psd = (TextView) findViewById(R.id.rl_forget_psd);
		// The launching intent must carry extras holding "title", or getExtras() returns null.
		tv_title.setText(getIntent().getExtras().getString("title"));
		tv_right.setText("收支明细");
	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		rl_forget_psd.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mNetWorkRequest = new NetWorkRequestBase(TAG);

		dataCallback = new GetDataCallBackImpl();

		mNetWorkRequest.addDataCallBack(TAG, dataCallback);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected String getName() {
		return TAG;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checks for null because the request object only exists once initData has run during
		// onCreate.
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {
			this.finish();
		} else if (id == R.id.tv_right) {
			Intent intent = new Intent(this, WalletDetailActivity.class);
			startActivity(intent);
		} else if (id == R.id.rl_forget_psd) {
			// An implicit intent that relies on some activity declaring this action string.
			Intent intent = new Intent("cn.com.norbenor.action.ForgetPassword");
			activity.startActivity(intent);
		} else if (id == R.id.btn_bind) {
			final String pwd = et_pwd.getText().toString();
			// An empty password is rejected first, then any shorter than 6 characters; for example
			// "12345" shows the length toast, while "123456" starts authorization.
			if (StringHelper.isEmpty(pwd)) {
				CustomToast.toast(activity, "请输入登录密码!");
			} else if (pwd.length() < 6) {
				CustomToast.toast(activity, "密码长度不少于6位");
			} else {
				authorize(Wechat.NAME, pwd);
			}
		}
	}

	/**
	 * The signup listener is replaced on each call, so the password captured most recently is the
	 * one sent.
	 */
	protected void authorize(String platfromFlag, final String pwd) {
		if (mThirdPartyLogin == null) {
			mThirdPartyLogin = new ThirdPartyLogin();
		}

		mThirdPartyLogin.setSignupListener(new OnLoginListener() {
			@Override
			public boolean onSignin(HashMap<String, String> map,
					org.json.JSONObject jsonObject) {
				Log.d("thirdpartylogin===", jsonObject.toString());
				// Adds the user id and the typed password to the map that comes back from the
				// login, then sends it as request 407316.
				map.put("user_id", UserInfo.getUserInstance().getUser_id());
				map.put("password", pwd);

				mNetWorkRequest.request(407316, map);
				return false;
			}
		});
		mThirdPartyLogin.show(this);
		mThirdPartyLogin.setPlatformFlag(platfromFlag);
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
			Log.d(TAG, funNo + "RequestDataSucceed" + json.toString());

			JSONArray results = null;
			try {
				// If "results" is missing, results stays null; if it is empty, it is assigned
				// before getJSONObject(0) throws. Either way the length check below returns early.
				results = json.getJSONArray("results");
				BindWeChatActivity.this.json = results.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (results == null || results.length() <= 0) {
				return;
			}
			if (funNo == 407316) { // 绑定微信
				if (results == null || results.length() <= 0) {
					return;
				}

				// The toast is posted with runOnUiThread, so it shows on the UI thread whichever
				// thread delivers the reply.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CustomToast.toast(activity, "绑定成功！");
					}
				});

				// The withdrawal screen receives the fixed bank name "微信钱包" and the amount this
				// screen was opened with.
				Intent intent = new Intent(activity, TiXianActivity.class);
				intent.putExtra("title", "提现");
				intent.putExtra("bank_name", "微信钱包");
				intent.putExtra("money", money);
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void RequestDataError(Object object) {
			// A null error becomes an empty string, and that text is shown as the toast on the UI
			// thread.
			final String result = object != null ? object.toString() : "";
			Log.d(TAG, "RequestDataError****" + result);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomToast.toast(activity, result);
				}
			});
		}
	}
}
