/*
 * Drives the phone-number step of registration: the user types an 11-character number, asks for an
 * SMS or voice code, ticks the agreement and presses next, and each request goes through
 * UserRegisterHelper. Replies come back to RegisterSuccess, RegisterError and RequestNoNetWork,
 * picked apart by function number. Two CountDownTimers lock both code links for up to 60 seconds
 * and are ended early when a request fails. The helper callback is registered under getName() in
 * initData and removed under the same key in onDestroy. The host activity must be a LoginActivity,
 * because the phone watcher casts to it.
 */
package cn.com.norbenor.gentouwang.activities.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.LoginActivity;
import cn.com.norbenor.gentouwang.master.activities.WebInfoActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.dialog.TipsDialog;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.user.UserRegisterHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.OneButtonDialog;
import cn.com.norbenor.gentouwang.master.views.ProgressDialog;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.jalvirex.android.trade_bz.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every interactive view and as the helper's RegisterCallBack, so
 * all user input and all server replies pass through this one object.
 */
public class UserRegisterPhoneFragment extends NorbeNorBaseFragment implements View.OnClickListener,
		UserRegisterHelper.RegisterCallBack {

	/**
	 * With the class name this gives e.g. "UserRegisterPhoneFragment-dev"; it is used only by the
	 * logging in onActivityResult.
	 */
	private String logTag = getClass().getSimpleName() + "-dev";
	private boolean logEnabled = true;

	private EditText phoneEditText;// 手机号
	private EditText codeEditText;// 验证码
	private TextView getCodeText;// 获取验证码，可能会变成 重新获取
	private CheckBox agreeCheck;// 同意 相应的协议
	private TextView agreementText;// 使用及服务说明

	private Button nextButton;// 下一步
	private TextView soundCodeText;// 语音验证码

	/**
	 * Set only by the phone watcher (true at exactly 11 characters) and cleared by the empty-phone
	 * checks in onClick; it gates both code requests and enabling the next button.
	 */
	private boolean phoneValid = false;// 手机号是否有效
	private boolean codeValid = false;// 验证码是否有效
	private boolean codeSent = false;// 验证码是否已发送
	private boolean pendingFlag = false;

	/**
	 * The phone watcher fills this on every edit that does not give 11 characters, so when a click
	 * finds a non-empty but invalid number, the hint is already here.
	 */
	String phoneError = "";// 手机号错误提示
	String codeError = "";// 验证码错误提示
	String agreeError = "";// 阅读协议提示

	ProgressDialog progressDialog;// 加载提示框
	public UserRegisterHelper mRegisterHelp;
	public UserLoginHelper mUserLoginHelp;

	/**
	 * A new timer replaces this on every accepted tap; RegisterError and onDetach cancel whichever
	 * instance is current.
	 */
	private TimeCount timeCount;// 倒计时
	private SoundTimeCount soundTimeCount;// 语言验证码倒计时

	private Activity activity;
	OneButtonDialog oneButtonDialog;
	private boolean fromWeixin = false;// 是否使用 微信 登陆

	protected AppMessage appMS = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because onCreate runs before onCreateView, whose initData reads this
		// activity's intent.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_register_phone, container, false);

		// Views must be bound before initViews attaches watchers and setListeners attaches clicks,
		// or those calls hit null fields.
		findViews(view);
		initViews();
		initData();
		setListeners();
		return view;
	}

	public static UserRegisterPhoneFragment newInstance(Bundle argument) {
		UserRegisterPhoneFragment userRegisterPhoneFragment = new UserRegisterPhoneFragment();
		userRegisterPhoneFragment.setArguments(argument);
		return userRegisterPhoneFragment;
	}

	@Override
	protected String getName() {
		// The same string is the key for adding the register callback in initData and removing it
		// in onDestroy, so both must keep returning the same value.
		return this.getClass().getSimpleName();
	}

	@Override
	protected void findViews(View containerView) {
		phoneEditText = (EditText) containerView.findViewById(R.id.et_phone);
		codeEditText = (EditText) containerView.findViewById(R.id.et_verification);
		getCodeText = (TextView) containerView.findViewById(R.id.get_verification);
		agreeCheck = (CheckBox) containerView.findViewById(R.id.register_agree_check);
		agreementText = (TextView) containerView.findViewById(R.id.tv_agreement);

		nextButton = (Button) containerView.findViewById(R.id.bt_register_phone_next);

		soundCodeText = (TextView) containerView.findViewById(R.id.txt_sound_code);
	}

	@Override
	protected void setListeners() {
		getCodeText.setOnClickListener(this);
		agreeCheck.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		soundCodeText.setOnClickListener(this);
		// A tap on the phone field only records an analytics event; focus and typing work as
		// usual.
		phoneEditText.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// 是否来自微信登陆
		fromWeixin = activity.getIntent().getBooleanExtra("weixin", false);

		mRegisterHelp = UserRegisterHelper.getInstance(activity);
		mUserLoginHelp = UserLoginHelper.getInstance(activity);
		// 应答 需要
		mRegisterHelp.addDataCallBack(getName(), this);
	}

	@Override
	protected void initViews() {

		// 手机号输入改变监听器
		phoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked. For example, ten characters leave phoneValid false
				// and load the "true_phone" hint. Each edit is also passed to the host, which
				// throws ClassCastException unless it is a LoginActivity.
				if (s.length() == 11)// 手机号位数正确
				{
					phoneValid = true;
				} else {
					phoneError = getResources().getString(R.string.true_phone);
					phoneValid = false;
				}
				((LoginActivity) activity).setSavedPhone(s.toString());
			}
		});

		// 验证码 输入改变监听器
		codeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Needs at least 4 code characters and a valid phone at that moment. The button
				// state is recomputed only on code edits, not on phone edits.
				if (s.length() >= 4 && phoneValid) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}
			}
		});
		// Starts disabled so next cannot be pressed until the code watcher has seen valid input.
		nextButton.setEnabled(false);

	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Builds a fresh dialog on each call; only the latest is kept in the field, and the reply
	 * callbacks dismiss that one.
	 */
	public void ShowDialog() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.show();
	}

	/**
	 * An existing dialog that is not showing is shown again; otherwise one is built with the
	 * voice-call notice and a cancel listener that dismisses it.
	 */
	public void ShowOneDialog() {
		if (oneButtonDialog != null && !oneButtonDialog.isShowing()) {
			oneButtonDialog.show();
		} else {
			oneButtonDialog = new OneButtonDialog(activity);
			oneButtonDialog.setMsg("我们将拨打您的电话播送语音验证码，请注意来电!");
			oneButtonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (oneButtonDialog != null && oneButtonDialog.isShowing()) {
						oneButtonDialog.dismiss();
					}
				}
			});
			oneButtonDialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 输入手机号
		case R.id.et_phone:
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_login_register_1_1");
			StatsManager.getInstance().commitOnClickEventStats("count_login_register_1_1");
			break;

		// 获取验证码
		case R.id.get_verification:
			MobclickAgent.onEvent(activity, "count_login_register_2");
			StatsManager.getInstance().commitOnClickEventStats("count_login_register_2");
			if (StringHelper.isEmpty(phoneEditText.getText().toString())) {
				phoneValid = false;
				phoneError = getResources().getString(R.string.phone_is_not_null);
				CustomToast.toast(activity, phoneError);
			} else if (phoneValid == true) {
				// 60000 ms total with 1000 ms steps gives about 60 ticks. The timer starts before
				// the request, so both links are locked at once; a failed request ends it early
				// through RegisterError.
				timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
				timeCount.start();
				getCodeText.setTextColor(getResources().getColor(R.color.text_gray_hint));
				// The SMS path uses the one-argument call, while the voice path below passes "7"
				// as a second argument.
				mRegisterHelp.getVerificationNum(phoneEditText.getText().toString());
			} else {
				CustomToast.toast(activity, phoneError);
			}
			break;

		// 网页协议
		case R.id.tv_agreement:
			Intent intent = new Intent(activity, WebInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://www.app.example:13001/rule/serviceRule/serviceRule.html");
			bundle.putString("title", "示例网使用及服务协议");
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;

		// 下一步 按钮
		case R.id.bt_register_phone_next:
			MobclickAgent.onEvent(activity, "count_login_register_3");
			StatsManager.getInstance().commitOnClickEventStats("count_login_register_3");
			// Checks run in a fixed order (phone empty, code empty, agreement unticked), and only
			// the first failure is toasted. Phone validity is not checked again here.
			if (StringHelper.isEmpty(phoneEditText.getText().toString())) {
				phoneValid = false;
				phoneError = getResources().getString(R.string.phone_is_not_null);
				CustomToast.toast(activity, phoneError);

			} else if (StringHelper.isEmpty(codeEditText.getText().toString())) {
				codeValid = false;
				codeError = getResources().getString(R.string.code_is_not_null);
				CustomToast.toast(activity, codeError);

			} else if (!agreeCheck.isChecked()) {
				agreeError = getResources().getString(R.string.agree_txt);
				CustomToast.toast(activity, agreeError);
			} else {
				// The flag is cleared before the request is sent, so it stays cleared even if
				// verification later fails.
				PreferencesUtils.putBoolean(activity, "is_first_user", false);
				String userPhone = phoneEditText.getText().toString();
				String code = codeEditText.getText().toString();
				// 点击 下一步,验证码服务
				mRegisterHelp.registerTwo(userPhone, code, "1");

				// The dialog opened here is closed in RegisterSuccess for 407301 or in
				// RegisterError.
				ShowDialog();
			}
			break;

		// 语音验证码
		case R.id.txt_sound_code:
			MobclickAgent.onEvent(activity, "count_click_register_get_sound_verification");
			StatsManager.getInstance().commitOnClickEventStats("count_click_register_get_sound_verification");
			// Same gating as the SMS path, but it starts the sound timer and shows the call notice
			// dialog.
			if (phoneValid == true) {
				soundTimeCount = new SoundTimeCount(60000, 1000);// 构造CountDownTimer对象
				soundTimeCount.start();
				mRegisterHelp.getVerificationNum(phoneEditText.getText().toString(), "7");
				ShowOneDialog();
			} else {
				if (StringHelper.isEmpty(phoneEditText.getText().toString())) {
					phoneValid = false;
					phoneError = getResources().getString(R.string.phone_is_not_null);
					CustomToast.toast(activity, phoneError);
				} else {
					CustomToast.toast(activity, phoneError);
				}
			}
			break;
		}
	}

	// 计时器
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {

		/**
		 * Read once when the timer is built; getResources needs the fragment attached, which holds
		 * because timers are built only from onClick.
		 */
		int redColor = getResources().getColor(R.color.sure_red);

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs while the fragment is paused too, so a countdown that ends while the user is
			// away still gives both links back.
			if (isAdded()) {
				getCodeText.setText("重新获取");
				getCodeText.setTextColor(getResources().getColor(R.color.sure_red));
				getCodeText.setClickable(true);
				soundCodeText.setTextColor(getResources().getColor(R.color.blue_text));
				soundCodeText.setClickable(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Ticks while the fragment is not resumed change nothing, so the label stays at its
			// last value until the next tick after resuming.
			if (isResumed()) {
				getCodeText.setClickable(false);
				// Integer division truncates: 59,999 ms shows "(59S) 后获取", where the span from
				// index 5 colours " 后获取". At 9 s the text is one character shorter, so the span
				// starts at "后".
				SpannableStringBuilder spanBuilder = new SpannableStringBuilder("(" + millisUntilFinished / 1000 + "S) 后获取");
				spanBuilder.setSpan(new ForegroundColorSpan(redColor), 5, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				getCodeText.setText(spanBuilder);
				soundCodeText.setClickable(false);
				soundCodeText.setTextColor(getResources().getColor(R.color.black_20));
			}
		}
	}

	/**
	 * Same as TimeCount except that its tick text is coloured blue; either timer, when finished,
	 * frees both links.
	 */
	class SoundTimeCount extends CountDownTimer {

		int blueColor = getResources().getColor(R.color.blue_text);

		public SoundTimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if (isAdded()) {
				soundCodeText.setTextColor(getResources().getColor(R.color.blue_text));
				soundCodeText.setClickable(true);
				getCodeText.setText("重新获取");
				getCodeText.setTextColor(getResources().getColor(R.color.sure_red));
				getCodeText.setClickable(true);

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (isResumed()) {
				soundCodeText.setClickable(false);
				soundCodeText.setTextColor(getResources().getColor(R.color.black_20));
				getCodeText.setClickable(false);
				SpannableStringBuilder spanBuilder = new SpannableStringBuilder("(" + millisUntilFinished / 1000 + "S) 后获取");
				spanBuilder.setSpan(new ForegroundColorSpan(blueColor), 5, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				getCodeText.setText(spanBuilder);
			}

		}
	}

	@Override
	public void RegisterSuccess(JSONObject BackLabel, int FunctionNum) {
		// A successful code send only sets codeSent; the countdown already running carries the UI.
		if (407156 == FunctionNum) {// 获取验证码
			codeSent = true;
		} else if (407301 == FunctionNum) {// 验证码服务
			JSONObject jsonObject = null;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Only the first element of "results" is used; an empty array makes getJSONObject
			// throw, which leaves jsonObject null so nothing further happens.
			JSONArray jsonArray = StringHelper.parseJson2Array(BackLabel, "results");
			try {
				jsonObject = jsonArray.getJSONObject(0);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject != null) {
				String isNew = StringHelper.parseJson(jsonObject, "is_new");
				// "1" opens the name step with the typed mobile and code, then finishes the host
				// activity; "0" does nothing.
				if ("1".equals(isNew)) {// 是新用户
					Intent intentName = new Intent(activity, UserRegisterNameActivity.class);
					intentName.putExtra("mobile", phoneEditText.getText().toString());
					intentName.putExtra("code", codeEditText.getText().toString());
					startActivityForResult(intentName, 100);
					getActivity().finish();
				} else if ("0".equals(isNew)) {
					// 老用户
				}
			}

		}
	}

	@Override
	public void RegisterError(JSONObject BackLabel, int FunctionNum) {
		// Runs for every function number, so the progress dialog is closed whatever request
		// failed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String message = StringHelper.parseJson(BackLabel, "error_info");
		String errorNo = StringHelper.parseJson(BackLabel, "error_no");

		// Cancelling stops further ticks, and calling onFinish directly restores both links and
		// the "重新获取" label right away instead of waiting out the 60 s.
		if (407156 == FunctionNum) {// 获取验证码
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
			if (soundTimeCount != null) {
				soundTimeCount.cancel();
				soundTimeCount.onFinish();
			}
			CustomToast.toast(activity, message);

		} else if (407301 == FunctionNum) {// 验证码服务
			CustomToast.toast(activity, message);
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
			if (soundTimeCount != null) {
				soundTimeCount.cancel();
				soundTimeCount.onFinish();
			}
		} else if (407216 == FunctionNum) {
			// One specific error_no is ignored completely: no toast, and any running countdown
			// keeps going.
			if (!"-40721604".equals(errorNo)) {
				CustomToast.toast(activity, message);
				if (timeCount != null) {
					timeCount.cancel();
					timeCount.onFinish();
				}
				if (soundTimeCount != null) {
					soundTimeCount.cancel();
					soundTimeCount.onFinish();
				}
			}
		} else {
			// Unlisted function numbers only toast the server message and leave the timers alone.
			CustomToast.toast(activity, message);
		}

	}

	// 消息处理
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String obj = (String) msg.obj;
			switch (msg.what) {
			case 1100:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Closes any progress dialog first so the tips dialog is not stacked under it; the
				// message text comes from the error_info carried in msg.obj.
				TipsDialog tipsDialog = new TipsDialog(getActivity());
				tipsDialog.setMsg(obj);
				tipsDialog.setButtonText("我知道了");
				tipsDialog.setButtonTextColor(getResources().getColor(R.color.red_text));
				tipsDialog.show();
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void RequestNoNetWork(Object data) {
		// Any failure here, such as data not being a Bundle, is caught and dropped with no
		// message.
		try {
			Bundle returnData = (Bundle) data;
			String errorType = returnData.getString("error_type");
			String errorInfo = returnData.getString("error_info");
			// Only error_type "10001" produces a dialog; other types are silently ignored.
			if ("10001".equals(errorType)) {
				Message message = new Message();
				message.obj = errorInfo;
				message.what = 1100;
				messageHandler.sendMessage(message);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the page's time is recorded only while it is
		// visible.
		MobclickAgent.onPageStart("access_login_register_zhuye");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_login_register_zhuye");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancelling does not call onFinish, so the links are not restored; they are no longer
		// shown once the fragment has been detached.
		if (timeCount != null) {
			timeCount.cancel();
		}
		if (soundTimeCount != null) {
			soundTimeCount.cancel();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 删除注册请求回调
		mRegisterHelp.removeDataCallBack(getName());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (logEnabled) {
			Log.i(logTag, "---onActivityResult--requestCode-->" + requestCode);
		}
		if (logEnabled) {
			Log.i(logTag, "---onActivityResult--resultCode-->" + resultCode);
		}
		// Only RESULT_OK updates the checkbox; a missing "isAgree" extra counts as agreed because
		// the default is true.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Boolean isAgree = data.getBooleanExtra("isAgree", true);
			if (logEnabled) {
				Log.i(logTag, "---onActivityResult--isAgree-->" + isAgree);
			}
			agreeCheck.setChecked(isAgree);
			break;

		default:
			break;
		}

	}
}
