/*
 * Drives the phone step of registration, and of binding a phone after a WeChat or QQ login, by
 * collecting a mobile number and an SMS or voice code. Both values are checked asynchronously
 * through the shared UserRegisterHelper, which reports back to RegisterSuccess or RegisterError
 * keyed by reqid. The listeners and callbacks share the flags phoneValid, codeValid, codeSent and
 * pendingSubmit, and Next only proceeds once both validity flags are true. Normal registration
 * then hands mobile and code to UserRegisterNameActivity, while the bind flow submits
 * bindPhoneForWeiXin and opens MainActivity on success. The helper callback is registered in
 * initData and removed in onDestroy.
 */
package cn.com.norbenor.gentouwang.activities.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.user.UserRegisterHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.Utility;
import cn.com.norbenor.gentouwang.master.views.OneButtonDialog;
import cn.com.norbenor.gentouwang.master.views.ProgressDialog;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:手机认证类
 */
public class UserRegisterPhoneActivity extends NorbenorBaseActivity implements
		View.OnClickListener, UserRegisterHelper.RegisterCallBack {
	/**
	 * Created anew by each ShowDialog call before a bind submit, and dismissed when the bind
	 * response (reqid 407216) arrives, whether it succeeds or fails.
	 */
	ProgressDialog progressDialog;
	/**
	 * Built lazily by ShowOneDialog and reused on later voice-code requests while it is not
	 * showing.
	 */
	OneButtonDialog oneButtonDialog;
	private ImageView backButton;// 返回按钮
	private TitleBar titleBar;
	private TextView titleText;
	/**
	 * A new instance is built on every successful get-code click; RegisterError cancels it when
	 * the code check fails.
	 */
	private TimeCount timeCount;// 计时器
	private SoundTimeCount soundTimeCount;// 声音计时器
	private EditText phoneEdit;// 手机号码
	public UserRegisterHelper mRegisterHelp;
	public UserLoginHelper mUserLoginHelp;
	private EditText codeEdit;// 验证码
	private TextView getCodeText;// 获取验证码
	private TextView agreementText;// 协议
	private CheckBox agreeCheck;// 协议同意
	private Button nextButton;// 下一步按钮
	private TextView soundCodeText;// 获取语音验证码
	/**
	 * Yields the simple class name plus "-reg", used as the tag for every debug log in this
	 * activity.
	 */
	private String logTag = getClass().getSimpleName() + "-reg";
	private boolean debugLog = true;
	/**
	 * Set by an 11-digit number that passes Utility.isMobileNO in bind mode, or by a successful
	 * 407048 phone check; cleared by other lengths, a bad format, an already-registered number in
	 * normal mode, or a check error; gates code sending and Next.
	 */
	private boolean phoneValid = false;// 手机正确
	/**
	 * Set only by a successful 10005 code check; cleared when the code length is not 4 or 6, when
	 * the code check fails, or when sending a code fails.
	 */
	private boolean codeValid = false;// 验证码正确
	/**
	 * Set when the send-code request succeeds (407156); read only by the code field's focus
	 * listener to remind the user to request a code first.
	 */
	private boolean codeSent = false;// 手机验证码已发出
	/**
	 * While true, the 407048 and 10005 success callbacks perform the submit themselves once both
	 * validity flags are true, then clear it so the submit happens once.
	 */
	private boolean pendingSubmit = false;// 等待提交验证：点击下一步时，手机或验证码未验证通过时，等待验证结果后直接提交注册
	/**
	 * Holds the message toasted whenever a phone problem must be reported later, e.g. on focus of
	 * the code field or on Next.
	 */
	String phoneError = "";
	String codeError = "";
	String agreeError = "";
	/**
	 * Read from the "weixin" intent extra; together with isQqLogin it selects the bind flow over
	 * normal registration.
	 */
	private boolean isWeixinLogin = false;// 是否微信登录
	private boolean isQqLogin = false; // 是否qq登录
	/**
	 * Holds the last message broadcast after a successful bind.
	 */
	protected AppMessage appMS = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		findViews();
		initViews();
		initData();
		setListeners();
	}

	/**
	 * The title set here is overwritten by initData when the screen was opened from a WeChat or QQ
	 * login.
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleText = titleBar.getTitleTv();
		titleText.setText("填写手机号码");
		backButton = titleBar.getLeftBtn();
	}
	@Override
	protected void findViews() {
		initTitleBar();
		phoneEdit=(EditText) findViewById(R.id.et_phone);
		codeEdit=(EditText) findViewById(R.id.et_verification);
		getCodeText=(TextView) findViewById(R.id.get_verification);
		agreeCheck=(CheckBox) findViewById(R.id.register_agree_check);
		agreementText=(TextView) findViewById(R.id.tv_agreement);
		nextButton=(Button) findViewById(R.id.bt_register_phone_next);
		soundCodeText=(TextView) findViewById(R.id.txt_sound_code);
		
	}

	@Override
	protected void setListeners() {
		getCodeText.setOnClickListener(this);//获取验证码
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});//返回键
		agreeCheck.setOnClickListener(this);//协议复选框勾选
		agreementText.setOnClickListener(this);//协议按钮
		nextButton.setOnClickListener(this);//下一步按钮
		soundCodeText.setOnClickListener(this);//获取语音验证码
	}

	@Override
	protected void initData() {
		isWeixinLogin = getIntent().getBooleanExtra("weixin", false);// 判断是否微信登录传递过来的
		isQqLogin = getIntent().getBooleanExtra("QQ", false); // 判断是否qq登录传递过来的
		mRegisterHelp = UserRegisterHelper.getInstance(this);
		mUserLoginHelp = UserLoginHelper.getInstance(this);
		mRegisterHelp.addDataCallBack(getName(), this);
		if (isWeixinLogin) {
			titleText.setText("微信登录绑定");
		} else if (isQqLogin) {
			titleText.setText("QQ登录绑定");
		}
	}

	@Override
	protected void initViews() {
		// 控件添加监听，当输入满11位数字时自动发送校验手机号请求
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Validation fires only at exactly 11 characters; typing a 12th character, for
			// instance, lands in the else branch and clears phoneValid without a toast.
			@Override
			public void afterTextChanged(Editable s) {
				// 当EditText手机输入框输入11位数字时，调用接口校验手机合法性
				if (s.length() == 11) {
					// 判断手机号码格式是否正确
					if (Utility
							.isMobileNO(phoneEdit.getText().toString())) {
						// 判断渠道，区分普通注册流程与绑定流程
						if (isWeixinLogin || isQqLogin) {
							// 绑定流程
							phoneValid = true;
							// In the bind flow no server check is made, so a valid-looking number
							// is accepted at once and any earlier code request no longer counts.
							codeSent = false;
						} else {
							// 普通注册流程
							// 调用接口判断该手机号码是否已经注册过
							VerificationPhone();
						}
					} else {
						// 记录不合法标志位，保存提示
						phoneValid = false;
						// The number is the right length but fails the format check, so the reason
						// is shown immediately and also kept for later toasts.
						phoneError = getResources().getString(R.string.true_phone);
						CustomToast.toast(UserRegisterPhoneActivity.this, phoneError);
					}
				} else {
					// Any length other than 11, including an empty field, stores the generic phone
					// message silently.
					phoneError = getResources().getString(R.string.true_phone);
					// 当EditText手机输入框不足11位时，记录手机号码不合法标志位，保存提示
					phoneValid = false;
				}
			}
		});

		// 控件添加监听，当验证码输入框获得焦点时，如果手机号码不合法则提示手机号码错误，
		// 如果没获取验证码则提示获取验证码
		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// Gives feedback only when the code field gains focus: a phone error first, otherwise
			// a reminder if no code has been sent yet.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (debugLog) {
					Log.i(logTag,
							"---et_verification-in onFocusChange--->");
				}

				if (hasFocus) {
					if (phoneValid == true) {
						if (codeSent == false) {
							// 判断如果没获取验证码就获得焦点则提示获取验证码
							codeError = getResources().getString(R.string.code_not_get);
							CustomToast.toast(UserRegisterPhoneActivity.this,
									codeError);
						}
					} else {
						// 判断如果合法标志位为false，则提示手机号码错误
						CustomToast.toast(UserRegisterPhoneActivity.this,
								phoneError);
					}
				}
			}
		});

		// 控件添加监听，当输入满6/4位数字时自动发送校验用户验证码请求
		codeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Entering a six-digit code therefore sends a check at four digits as well; if
				// that check fails, RegisterError shows its message and stops the countdowns.
				if (s.length() == 6 || s.length() == 4) {
					VerificationMbCode();
				} else {
					codeValid = false;
				}
			}
		});

	}

	@Override
	protected String getName() {
		// Used both as the callback key in UserRegisterHelper and for its removal in onDestroy.
		return this.getClass().getSimpleName();
	}

	/**
	 * VerificationPhone(验证手机号码是否注册过)
	 */
	public void VerificationPhone() {
		// Result arrives asynchronously as reqid 407048 in RegisterSuccess or RegisterError.
		mRegisterHelp.VerificationPhone(phoneEdit.getText()
				.toString());

	}

	/**
	 * VerificationMbCode(验证短信验证码)
	 */
	public void VerificationMbCode() {
		// Sends the current phone text and code with type "1"; the result comes back as reqid
		// 10005.
		String phoneNum = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();
		String type = "1";
		mRegisterHelp.VerificationMbCode(phoneNum, code,
				type);

	}

	/**
	 * 显示进度圈dialog
	 */
	public void ShowDialog() {
		// Each call creates and shows a new dialog; only the latest one is referenced for
		// dismissal.
		progressDialog = new ProgressDialog(UserRegisterPhoneActivity.this);
		progressDialog.show();
	}

	public void ShowOneDialog() {
		// An existing dialog that is not visible is shown again; when none exists yet, or the
		// current one is showing, a fresh dialog replaces the reference.
		if (null != oneButtonDialog && !oneButtonDialog.isShowing()) {
			oneButtonDialog.show();
		} else {
			oneButtonDialog = new OneButtonDialog(this);
			oneButtonDialog.setMsg("我们将拨打您的电话播送语音验证码，请注意来电!");
			// Cancelling dismisses the dialog only if it is still showing.
			oneButtonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (null != oneButtonDialog && oneButtonDialog.isShowing()) {
						oneButtonDialog.dismiss();
					}
				}
			});
			oneButtonDialog.show();
		}
	}
	@Override
	public void onClick(View v) {
		// Each branch records channel-specific statistics with both MobclickAgent and StatsManager
		// before acting.
		switch (v.getId()) {
		case R.id.get_verification:
			if (isWeixinLogin) {
				//微信登录统计
				MobclickAgent.onEvent(UserRegisterPhoneActivity.this, "count_click_register_weixin_get_verification");
				StatsManager.getInstance().commitOnClickEventStats("count_click_register_weixin_get_verification");
			} else if (isQqLogin) {
				//QQ登录统计
				MobclickAgent.onEvent(UserRegisterPhoneActivity.this, "count_click_register_QQ_get_verification");
				StatsManager.getInstance().commitOnClickEventStats("count_click_register_QQ_get_verification");
			} else {
				//注册获取验证码统计
				MobclickAgent.onEvent(UserRegisterPhoneActivity.this, "count_click_register_get_verification");
				StatsManager.getInstance().commitOnClickEventStats("count_click_register_get_verification");
			}
			// The empty check runs before phoneValid so an empty field gets its own "must not be
			// empty" message rather than the stored phoneError.
			if (StringHelper.isEmpty(phoneEdit.getText().toString())) {
				phoneValid = false;
				phoneError = getResources().getString(R.string.phone_is_not_null);
				CustomToast.toast(UserRegisterPhoneActivity.this, phoneError);
				return;
			}
			if (phoneValid) {
				// 判断可以发送
				timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
				timeCount.start();// 开始计时
				getCodeText.setTextColor(getResources().getColor(
						R.color.text_gray_hint));
				// codeSent only becomes true when this request's 407156 success arrives, not at
				// click time.
				mRegisterHelp.getVerificationNum(phoneEdit.getText().toString());
			} else {
				CustomToast.toast(UserRegisterPhoneActivity.this, phoneError);
			}
			break;
		case R.id.tv_agreement:// 注册协议
			Intent intent=new Intent(this, UserRegisterAgreeActivity.class);
			// Request code 0; the agreement screen's answer is applied to the checkbox in
			// onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.bt_register_phone_next:
			if (isWeixinLogin) {
				//微信登录统计
				MobclickAgent.onEvent(UserRegisterPhoneActivity.this, "count_click_register_weixin_phone_next");
				StatsManager.getInstance().commitOnClickEventStats("count_click_register_weixin_phone_next");
			} else if (isQqLogin) {
				//QQ登录统计
				MobclickAgent.onEvent(UserRegisterPhoneActivity.this, "count_click_register_QQ_phone_next");
				StatsManager.getInstance().commitOnClickEventStats("count_click_register_QQ_phone_next");
			} else {
				//注册下一步统计
				MobclickAgent.onEvent(UserRegisterPhoneActivity.this, "count_click_register_phone_next");
				StatsManager.getInstance().commitOnClickEventStats("count_click_register_phone_next");
			}
			
			MobclickAgent.onEvent(UserRegisterPhoneActivity.this,"count_click_register_phone_next");
			StatsManager.getInstance().commitOnClickEventStats("count_click_register_phone_next");
			
			// Checks run in a fixed order (empty phone, empty code, agreement, phoneValid,
			// codeValid) and the first failure toasts and returns.
			if(StringHelper.isEmpty(phoneEdit.getText().toString())){
				phoneValid = false;
				phoneError = getResources().getString(R.string.phone_is_not_null);
				CustomToast.toast(UserRegisterPhoneActivity.this, phoneError);
				return;
			}
			if(StringHelper.isEmpty(codeEdit.getText().toString())){
				codeValid = false;
				codeError = getResources().getString(R.string.code_is_not_null);
				CustomToast.toast(UserRegisterPhoneActivity.this, codeError);
				return;
			}
			if(!agreeCheck.isChecked()){
				agreeError=getResources().getString(R.string.agree_txt);
				CustomToast.toast(UserRegisterPhoneActivity.this, agreeError);
				return;
			}
			if(!phoneValid){
				CustomToast.toast(UserRegisterPhoneActivity.this, phoneError);
				return;
			}
			if(!codeValid){
				CustomToast.toast(UserRegisterPhoneActivity.this, codeError);
				return;
			}
			// 可以提交注册
			if (phoneValid && codeValid) {
				// Bind flow: submits phone and code with type "1" and shows the progress dialog
				// until reqid 407216 answers.
				if (isWeixinLogin || isQqLogin) {
					// 绑定流程，需要提交手机号码和验证码并且告之是第三方渠道登录，当成功时跳转首页
					String phone = phoneEdit.getText().toString();
					String codes = codeEdit.getText().toString();
					// 再提交注册
					String type = "1";
					mRegisterHelp.bindPhoneForWeiXin(phone, codes,
							type);
					ShowDialog();
				} else {
					// 跳转到注册第二步，逻辑需要手机号码合法和验证码合法
					Intent registerPhoneIntent = new Intent(this,
							UserRegisterNameActivity.class);
					registerPhoneIntent.putExtra("mobile", phoneEdit
							.getText().toString());
					registerPhoneIntent.putExtra("code", codeEdit
							.getText().toString());
					startActivity(registerPhoneIntent);
				}
			} else {
				// 如果逻辑不通过，则按照顺序各验证一次，再等待验证返回结果
				VerificationPhone();
				VerificationMbCode();
				// 一直等待后台返回注册结论
				pendingSubmit = true;
			}
			break;
		case R.id.txt_sound_code:
			//语音获取统计
			MobclickAgent.onEvent(UserRegisterPhoneActivity.this, "count_click_register_get_sound_verification");
			StatsManager.getInstance().commitOnClickEventStats("count_click_register_get_sound_verification");
			// Voice codes use the same gate and a 60 s SoundTimeCount, request with type "7", and
			// show a notice dialog.
			if (phoneValid) {
				// 判断可以发送
				soundTimeCount = new SoundTimeCount(60000, 1000);// 构造CountDownTimer对象
				soundTimeCount.start();// 开始计时
				String type = "7";
				mRegisterHelp.getVerificationNum(phoneEdit.getText().toString(), type);
				ShowOneDialog();
			} else {
				// With an invalid phone, an empty field gets the specific empty message; otherwise
				// the stored phoneError is shown.
				if (StringHelper.isEmpty(phoneEdit.getText().toString())) {
					phoneValid = false;
					phoneError = getResources().getString(R.string.phone_is_not_null);
					CustomToast.toast(UserRegisterPhoneActivity.this, phoneError);
					return;
				}
				CustomToast.toast(UserRegisterPhoneActivity.this, phoneError);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void RegisterSuccess(JSONObject jsonObject, int reqid) {
		if (debugLog) {
			Log.i(logTag, "---RegisterSuccess-jsonObject--->"+jsonObject);
		}
		// A non-empty login_id in results[0] means the number is already registered: that is
		// accepted in the bind flow and rejected in normal registration.
		if (407048 == reqid) {
			// 验证手机号是否存在
			String login_id=null;
			JSONArray array=StringHelper.parseJson2Array(jsonObject, "results");
			JSONObject object = null;
			try {
				object = array.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(null!=object){
				login_id = StringHelper.parseJson(object, "login_id");
			}else{
				// If the first result cannot be read, phoneValid keeps its previous value and no
				// deferred submit happens.
				return;
			}
			if (login_id != null && !"".equals(login_id)) {
				if (isWeixinLogin || isQqLogin) {
					// 微信登录注册流程
					nextButton.setText("绑定");
					phoneValid = true;
				} else {
					// 手机号码已经注册，不合法，提示该手机号码已被注册
					phoneValid = false;
					phoneError = getResources().getString(
							R.string.phone_verification_exist);
					CustomToast.toast(UserRegisterPhoneActivity.this,
							phoneError);
				}
			} else {
				phoneValid = true;
			}
			// 该手机验证合法，同时验证码已验证并且有等待提交标志，说明可以注册
			if (phoneValid && codeValid && pendingSubmit) {
				if (isWeixinLogin || isQqLogin) {
					// 绑定流程，需要提交手机号码和验证码并且告之是第三方渠道登录，当成功时跳转首页
					String phone = phoneEdit.getText().toString();
					String codes = codeEdit.getText().toString();
					// 再提交注册
					String type = "1";
					mRegisterHelp.bindPhoneForWeiXin(phone, codes,
							type);
					ShowDialog();
				} else {
					// 跳转到注册第二步，逻辑需要手机号码合法和验证码合法
					Intent registerPhoneIntent = new Intent(this,
							UserRegisterNameActivity.class);
					registerPhoneIntent.putExtra("mobile", phoneEdit
							.getText().toString());
					registerPhoneIntent.putExtra("code", codeEdit
							.getText().toString());
					startActivity(registerPhoneIntent);
				}
				pendingSubmit = false;
			}
		} else if (407156 == reqid) {
			// 发送验证码返回
			codeSent = true;
		} else if (10005 == reqid) {
			// 验证码验证正确
			codeValid = true;
			// 可以注册，注册第二步，逻辑需要手机号码合法和验证码合法
			if (phoneValid && codeValid && pendingSubmit) {
				if (isWeixinLogin || isQqLogin) {
					// 绑定流程，需要提交手机号码和验证码并且告之是第三方渠道登录，当成功时跳转首页
					String phone = phoneEdit.getText().toString();
					String codes = codeEdit.getText().toString();
					// 再提交注册
					String type = "1";
					mRegisterHelp.bindPhoneForWeiXin(phone, codes,
							type);
					ShowDialog();
				} else {
					// 跳转到注册第二步，逻辑需要手机号码合法和验证码合法
					Intent registerPhoneIntent = new Intent(this,
							UserRegisterNameActivity.class);
					registerPhoneIntent.putExtra("mobile", phoneEdit.getText()
							.toString());
					registerPhoneIntent.putExtra("code", codeEdit.getText()
							.toString());
					startActivity(registerPhoneIntent);
				}
				pendingSubmit = false;
			}
		} else if (407216 == reqid) {
			// 微信登录绑定
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// On a successful bind, MainActivity is started with the user bundle, result 100 is
			// set for the caller, and message 50101 with an empty JSON body is sent through
			// MessageManager before finishing.
			Intent weixinLoginFlowIntent = new Intent(
					UserRegisterPhoneActivity.this, MainActivity.class);
			weixinLoginFlowIntent.putExtra("user_bundle",
					UserInfo.getUserBundleInstance());
			setResult(100, weixinLoginFlowIntent);
			startActivity(weixinLoginFlowIntent);
			JSONObject eventObject = new JSONObject();
			appMS = new AppMessage(
					50101,
					eventObject);
			MessageManager.getInstance(CoreApplication.getInstance())
					.sendMessage(appMS);
			finish();
		}
	}

	@Override
	public void RegisterError(JSONObject jsonObject, int reqid) {
		// error_no is read for every error but compared only in the bind branch.
		String result = StringHelper.parseJson(jsonObject, "error_no");
		if (407216 == reqid) {
			// 微信登录绑定
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// This specific error_no moves to the third-party registration screen by action,
			// passing mobile, code, weixin=true and the nick_name stored under "thirdpartylogin";
			// if the stored text is not valid JSON, nothing opens and no toast appears.
			if ("-40721604".equals(result)) {
				DatabaseStorage db = new DatabaseStorage(
						CoreApplication.getInstance());
				String userStr = db.loadData("thirdpartylogin");
				JSONObject userJson = null;
				try {
					userJson = new JSONObject(userStr);
				} catch (JSONException e) {
					if (debugLog) {
						e.printStackTrace();
					}
				}
				if (null != userJson) {
					String nick_name = StringHelper
							.parseJson(userJson, "nick_name");
					Intent bindRegisterNameIntent = new Intent();
					bindRegisterNameIntent.setAction("cn.com.norbenor.action.weixin.login");
					bindRegisterNameIntent.putExtra("mobile", phoneEdit
							.getText().toString());
					bindRegisterNameIntent.putExtra("code", codeEdit.getText()
							.toString());
					bindRegisterNameIntent.putExtra("weixin", true);
					bindRegisterNameIntent.putExtra("nick_name", nick_name);
					startActivity(bindRegisterNameIntent);
				}
			} else {
				// Any other bind error shows the server's error_info.
				agreeError = StringHelper.parseJson(jsonObject, "error_info");
				CustomToast.toast(UserRegisterPhoneActivity.this, agreeError);
			}
		} else if (10005 == reqid) {
			// 验证码验证错误
			codeValid = false;
			codeError = StringHelper.parseJson(jsonObject, "error_info");
			CustomToast.toast(UserRegisterPhoneActivity.this, codeError);
			// CountDownTimer.cancel does not invoke onFinish, so it is called directly to make
			// both code links clickable again at once.
			if (null != timeCount) {
				timeCount.cancel();
				timeCount.onFinish();
			}
			if (null != soundTimeCount) {
				soundTimeCount.cancel();
				soundTimeCount.onFinish();
			}
		} else if (407048 == reqid) {
			// 验证手机号码是否注册过出错
			phoneValid = false;
			// A failed phone check blocks Next and code requests until the number is re-entered
			// and checked again.
			phoneError = StringHelper.parseJson(jsonObject, "error_info");
			CustomToast.toast(UserRegisterPhoneActivity.this, phoneError);
		} else if (407156 == reqid) {
			// 发送验证码返回出错
			codeValid = false;
			// The server's error_info becomes the message shown for later code problems.
			codeError = StringHelper.parseJson(jsonObject, "error_info");
			CustomToast.toast(UserRegisterPhoneActivity.this, codeError);
		}

	}

	@Override
	public void RequestNoNetWork(Object param) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("Register_Phone_Activity"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Register_Phone_Activity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared helper from delivering further results to this activity.
		mRegisterHelp.removeDataCallBack(getName());
	}

	/**
	 * 倒数计时类 getCodeText
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Colours the countdown suffix of the get-code link.
		 */
		int spanColor = getResources().getColor(R.color.sure_red);

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores both links: get-code shows a re-request label in red and the voice link
			// turns blue again.
			getCodeText.setText("重新获取");
			getCodeText.setTextColor(getResources().getColor(R.color.sure_red));
			getCodeText.setClickable(true);
			soundCodeText.setTextColor(getResources().getColor(
					R.color.blue_text));
			soundCodeText.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeText.setClickable(false);
			// Example: 59 400 ms left gives 59, so the text is "(59S) 后获取" and the span from index
			// 5 colours " 后获取"; with a single digit such as "(9S) 后获取", index 5 starts at "后".
			SpannableStringBuilder builder = new SpannableStringBuilder("("
					+ millisUntilFinished / 1000 + "S) 后获取");
			// 从第5个字符起设置前景色
			builder.setSpan(new ForegroundColorSpan(spanColor), 5,
					builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			getCodeText.setText(builder);
			soundCodeText.setClickable(false);
			soundCodeText.setTextColor(getResources().getColor(
					R.color.black_20));
		}
	}

	/**
	 * 声音验证码计时类
	 */
	class SoundTimeCount extends CountDownTimer {
		/**
		 * Blue suffix colour distinguishes the voice countdown from the red SMS one.
		 */
		int spanColor = getResources().getColor(R.color.blue_text);

		public SoundTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables both links, so whichever countdown ends first unlocks both.
			soundCodeText.setTextColor(getResources().getColor(
					R.color.blue_text));
			soundCodeText.setClickable(true);
			getCodeText.setText("重新获取");
			getCodeText.setTextColor(getResources().getColor(R.color.sure_red));
			getCodeText.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Same countdown text and span as TimeCount, written into the get-code link while the
			// voice link is greyed out.
			soundCodeText.setClickable(false);
			soundCodeText.setTextColor(getResources().getColor(
					R.color.black_20));
			getCodeText.setClickable(false);
			SpannableStringBuilder builder = new SpannableStringBuilder("("
					+ millisUntilFinished / 1000 + "S) 后获取");
			// 从第5个字符起设置前景色
			builder.setSpan(new ForegroundColorSpan(spanColor), 5,
					builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			getCodeText.setText(builder);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (debugLog) {
			Log.i(logTag, "---onActivityResult--requestCode-->"+requestCode);
		}
		if (debugLog) {
			Log.i(logTag, "---onActivityResult--resultCode-->"+resultCode);
		}
		// Only RESULT_OK changes the checkbox; requestCode is not checked, so any child result
		// with RESULT_OK is treated as the agreement answer.
		switch (resultCode) {
		case RESULT_OK:
			// When the extra is absent, the default of true checks the box.
			Boolean isAgree = data.getBooleanExtra("isAgree", true);
			if (debugLog) {
				Log.i(logTag, "---onActivityResult--isAgree-->"+isAgree);
			}
			agreeCheck.setChecked(isAgree);
			break;
		default:
			break;
		}
		
	}
}
