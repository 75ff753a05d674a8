/*
 * Lets a user reset a password after a verification step, using the phone number, verification
 * code and session id that arrive as intent extras. The user enters the new password twice, and a
 * watcher on the confirm field enables the OK button. On click, getData validates the input, and
 * initData sends request 407049 through NetWorkRequestBase with the session id. The response
 * reaches GetPsdDataCallBackImpl, which is registered under getName() in initRequest and removed
 * in onDestroy. On success, editPsdSuccess sends the user to LoginActivity, unbinds the push
 * alias, clears stored user info and tells each registered login callback that the user has logged
 * out.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingPasswordActivity extends NorbenorBaseActivity implements
		View.OnClickListener {
	private String logTag = getClass().getSimpleName() + "-lxp";
	private TitleBar titleBar;
	private TextView titleTv;
	private LinearLayout titleLl;
	protected NetWorkRequestBase mNetWorkRequest;
	/**
	 * Registered with mNetWorkRequest under getName() in initRequest and unregistered under the
	 * same name in onDestroy.
	 */
	private GetPsdDataCallBackImpl callBack;

	private TextView okButton;
	private EditText passwordEdit, againPasswordEdit;

	/**
	 * phone and verifyCode come from intent extras in onCreate, and the two passwords from the
	 * edit fields in getData; initData sends all but confirmPassword.
	 */
	String verifyCode, phone, password, confirmPassword;
	private boolean initialized = true;
	UserLoginHelper loginHelper;
	String userSessionId;
	WeakReference<UserLoginHelper.LoginCallBack> loginCallBackRef;
	/**
	 * Taken from the "j_session_id" extra and passed as the session argument of the password
	 * request.
	 */
	String sessionId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_password);
		phone = getIntent().getStringExtra("phone");
		verifyCode = getIntent().getStringExtra("xCode");
		sessionId = getIntent().getStringExtra("j_session_id");
		// findViews must run before setListeners and addPasswordWatcher, because both dereference
		// the found views.
		initTitleBar();
		findViews();
		initRequest();
		setListeners();
		addPasswordWatcher();
		
	}

	
	private void initRequest() {
		loginHelper = UserLoginHelper.getInstance();
		mNetWorkRequest = new NetWorkRequestBase(getName());
		callBack = new GetPsdDataCallBackImpl();
		userSessionId = UserInfo.getUserBundleInstance().getString(
				"me_jsessionid");
		mNetWorkRequest.addDataCallBack(getName(), callBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Forget_pwsd");
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Forget_pwsd");
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLl = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
		titleTv.setText("找回密码");
	}

	/**
	 * Only the confirm field is watched, so editing just the first field never changes the button
	 * state.
	 */
	private void addPasswordWatcher() {
		// 对确认密码设置监听
		againPasswordEdit.addTextChangedListener(new TextWatcher() {
			CharSequence lastText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.w("", "tmp=" + lastText);
				// 第二个也不为空才更改下一步的按钮状态
				if (passwordEdit.getText().toString().trim().length() < 1
						|| lastText.length() < 1) {
					okButton.setEnabled(false);
					okButton.setTextColor(Color.parseColor("#999999"));
				} else {
					okButton.setEnabled(true);
					okButton.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		});
	}

	@Override
	protected void findViews() {
		okButton = (TextView) findViewById(R.id.bt_ok);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		againPasswordEdit = (EditText) findViewById(R.id.et_again_password);
	}

	/**
	 * The checks run in a fixed order: mismatch, then empty, then length. For example, "" against
	 * "a" reports a mismatch rather than an empty password, and "12345" twice passes the first two
	 * checks but fails the six-character minimum. Only input that passes all three checks reaches
	 * initData.
	 */
	protected void getData() {
		password = passwordEdit.getText().toString().trim();
		confirmPassword = againPasswordEdit.getText().toString().trim();
		if (!password.equals(confirmPassword)) {
			CustomToast.toast(SettingPasswordActivity.this,
					R.string.password_unlikeness);
		} else {
			if (password.length() == 0 || confirmPassword.length() == 0) {
				CustomToast.toast(SettingPasswordActivity.this,
						R.string.password_is_not_null);
			} else {
				if (password.length() < 6 || confirmPassword.length() < 6) {
					CustomToast.toast(SettingPasswordActivity.this,
							R.string.psd_sure_greater_than_six);
				} else {
					initData();
				}
			}
		}

	}

	/**
	 * Runs only from the callback when request 407049 succeeds.
	 */
	public void editPsdSuccess() {
		CustomToast.toast(SettingPasswordActivity.this, R.string.edit_success);
		Intent intent = new Intent(SettingPasswordActivity.this,
				LoginActivity.class);
		intent.putExtra("start_for_exit", true);
		startActivity(intent);
		// The alias is the current user's nick name, so it has to be read before clearUserInfo on
		// the next line clears the user data.
		PushManager.getInstance().unBindAlias(SettingPasswordActivity.this,
				UserInfo.getUserInstance().getNick_name(), true);
		UserInfo.getUserInstance().clearUserInfo();
		loginHelper.getCallBackMap();
		// Looks up each key's callback in the helper's map, wraps it in a WeakReference and tells
		// it the logout finished.
		for (Object entry : loginHelper.getCallBackMap().entrySet()) {
			loginCallBackRef = new WeakReference<UserLoginHelper.LoginCallBack>(loginHelper
					.getCallBackMap().get(((Map.Entry) entry).getKey()));
			loginCallBackRef.get().ExitLoginSuccess();
		}

	}

	@Override
	protected void setListeners() {
		okButton.setOnClickListener(this);

	}

	// 提交新密码
	@Override
	protected void initData() {
		// The 407049 code here must match the funNo that the callback checks, or success is never
		// handled.
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("mobile", phone);
		parameterMap.put("password", password);
		parameterMap.put("mbCode", verifyCode);
		requestData(407049, parameterMap,
				sessionId);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNetWorkRequest.removeDataCallBack(getName());
	}

	/**
	 * The two overloads differ only in the session id; initData uses the one with the session id.
	 */
	public void requestData(int reqType, HashMap<String, String> parameterMap) {
		mNetWorkRequest.request(reqType, parameterMap);
	}

	public void requestData(int reqType, HashMap<String, String> parameterMap,
			String jsessionId) {
		mNetWorkRequest.request(reqType, parameterMap, jsessionId);
	}

	/**
	 * Only the JSON-plus-function-number success overload acts; the other two success overloads
	 * ignore their input.
	 */
	class GetPsdDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(Object object) {
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			if (funNo == 407049) {
				// 密码设置成功后逻辑
				editPsdSuccess();
			}

		}

		@Override
		public void RequestDataError(Object error) {
			// String concatenation turns a null error into the text "null" instead of throwing.
			String msg = "" + error;
			CustomToast.toast(SettingPasswordActivity.this, msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping OK starts the validation in getData; requests are only sent from there.
		case R.id.bt_ok:
			getData();
			break;

		default:
			break;
		}
	}

}
