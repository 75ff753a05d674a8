/*
 * Runs the forgotten-password flow up to code verification. Typing an 11-digit phone asks function
 * 407048 whether the number is registered; the reply is passed through the handler and enables or
 * disables the SMS button. The SMS button, or the voice link after a confirmation dialog, requests
 * a code with function 407156 and starts a 60-second countdown, and the reply stores a session id
 * in jsessionId. While the phone has at least 10 characters and the code at least four, each code
 * edit sends function 10005 with that session id. A successful reply sets codeVerified, which the
 * OK button needs before it opens SettingPasswordActivity with the phone, code and session id.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.Utility;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends NorbenorBaseActivity implements View.OnClickListener{
	protected NetWorkRequestBase mNetWorkRequest;
	private GetPsdDataCallBackImpl  callBack;

	private TitleBar titleBar;
	private TextView titleTv;
	private LinearLayout titleLayout;
	private ImageView deletePhoneBtn;
	private TextView getVerificationBtn;
	private TextView  soundCodeBtn; 
	private EditText phoneEdit,codeEdit;
	private TextView okBtn;

	String userSessionId;
	private TimeCount timeCount;
	private String phone;
	private String xCode;
	UserLoginHelper loginHelper;
	private String logTag = getClass().getSimpleName()+"-lxp";

	private boolean enabled = true;
	String jsessionId="";
	/**
	 * Cleared when an SMS code is requested and set again by either timer's onFinish; both send
	 * buttons check it.
	 */
	private boolean canSendCode = true;
	/**
	 * Set true by any successful 10005 reply and false by any request error, including errors from
	 * 407048 or 407156 requests.
	 */
	private boolean codeVerified = false;
	private SoundTimeCount soundTimeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recovered_password);
		initTitleBar();
		findViews();
		initRequest();
		// setListeners and addTextWatchers attach to views that findViews looks up, so it must run
		// first. initRequest must also come before any watcher can send a request.
		setListeners();    
		addTextWatchers();
	}
	private void initRequest() {
		loginHelper = UserLoginHelper.getInstance();
		mNetWorkRequest = new NetWorkRequestBase(getName());
		callBack = new GetPsdDataCallBackImpl();

		userSessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");
		mNetWorkRequest.addDataCallBack(getName(), callBack);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same page name in onPause, so the analytics library can
		// time the visit.
		MobclickAgent.onPageStart("Forget_pwsd");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Forget_pwsd");
	}
	private void initTitleBar(){
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
		titleTv.setText("找回密码");
	}
	private void addTextWatchers(){
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Both fields are read again and saved into phone and xCode, which the OK button
				// later passes on.
				phone = phoneEdit.getText().toString().trim();
				xCode = codeEdit.getText().toString().trim();
				// Only edits to the code field reach this check. With a 10-digit phone and a
				// 4-character code the button turns white and enabled; a 3-character code greys it
				// out.
				if(xCode.length() >=4&&phone.length() >= 10) {
					okBtn.setEnabled(true);
					okBtn.setTextColor(Color.WHITE);
				} else {
					okBtn.setEnabled(false);
					okBtn.setTextColor(0xff999999);		
				}
				// Each edit that keeps both lengths sends another check, so typing a 6-digit code
				// sends three requests, at lengths 4, 5 and 6.
				if(xCode.length() >=4&&phone.length() >= 10) {
					testCode(phone, xCode);
				}
			}
		});
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The clear icon is shown before any change and hidden again afterwards if the
				// field ended up empty.
				deletePhoneBtn.setVisibility(View.VISIBLE);
			}
			@Override
			public void afterTextChanged(Editable s) {
				String phone = phoneEdit.getText().toString();
				if(TextUtils.isEmpty(phone)) {
					deletePhoneBtn.setVisibility(View.GONE);
				} else if(phone.length() == 11){
					testPhone(phone);
				} else {
					deletePhoneBtn.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	protected void testPhone(String mobile) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("login_id", mobile);
		// The reply arrives under 407048 in the callback, which forwards the first result to the
		// handler.
		mNetWorkRequest.request(407048, map);
	}
	@Override
	protected void findViews() {
		deletePhoneBtn = (ImageView) findViewById(R.id.delete_telephone_input_ib);
		deletePhoneBtn.setVisibility(View.GONE);
		getVerificationBtn = (TextView) findViewById(R.id.get_verification);
		okBtn = (TextView) findViewById(R.id.bt_ok);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_verification);
		soundCodeBtn = (TextView) findViewById(R.id.txt_sound_code);
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	public void startEditPsd(String phone ,String xCode){
		Intent intent = new Intent(ForgetPassword.this,SettingPasswordActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("xCode", xCode);
		intent.putExtra("j_session_id", jsessionId);
		startActivity(intent);
	}

	@Override
	protected void setListeners() {
		soundCodeBtn.setOnClickListener(this);
		getVerificationBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		deletePhoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
				phoneEdit.setHint("请输入手机号");
			}
		});
	}
	@Override
	protected void initData(){

	}
	//获取验证码
	protected void initCode(String phone){
		String mobile = phoneEdit.getText().toString().trim();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("is_short", "1");
		// The reply uses the same function number as the voice request and sets jsessionId, which
		// testCode and startEditPsd send on.
		requestData(407156, map);
	}
	//获取语音验证码
	public void getSoundVerificationNum(String phone,String code_type){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("code_type", code_type);
		map.put("is_short", "1");
		requestData(407156, map);
	}

	protected void testCode(String phone, String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("mbCode", code);
		map.put("is_check", "1");
		// The three-argument request sends jsessionId, taken from the 407156 reply, along with the
		// check.
		requestData(10005, map,jsessionId);
	}
	@Override
	protected void initViews() {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the callback under the same getName() key it was added with.
		mNetWorkRequest.removeDataCallBack(getName());
	}
	public void requestData(int funcNo, HashMap<String, String> map) {
		mNetWorkRequest.request(funcNo,  map);
	}
	public void requestData(int funcNo, HashMap<String, String> map,String j_session_id) {
		mNetWorkRequest.request(funcNo,  map,j_session_id);
	}
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and can update
	 * views even if the network callback runs on another thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject obj = (JSONObject) msg.obj;
			switch (msg.what) {
			case 11:
				// An empty login_id shows a toast and disables the SMS button; any other value
				// enables it.
				if(TextUtils.isEmpty(StringHelper.parseJson(obj, "login_id"))){
					CustomToast.toast(   ForgetPassword.this, "该手机号未注册");
					getVerificationBtn.setEnabled(false);
				}else{
					getVerificationBtn.setEnabled(true);
				}
				break;
			}
		}
	};
	class GetPsdDataCallBackImpl implements NetWorkRequestBase.DataCallback{
		@Override
		public void RequestDataSucceed(Object object) {
			Log.i(logTag, "-----in RequestDataSucceed- object--->"  );
			
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			// Replies are told apart by function number, and any other number is ignored.
			if(funNo == 407156){
				// the response carries the session id, so it is not logged
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" );
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					JSONObject obj = (JSONObject) jsonArray.get(0);
					// SMS and voice requests both land here, so the later reply's session id
					// replaces the earlier one.
					jsessionId = StringHelper.parseJson(obj, "jsessionid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(funNo == 10005){
				// Set before parsing, so a 10005 reply counts as verified even if its results
				// cannot be read.
				codeVerified = true;
				try {
					Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"+jsonObject );
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					JSONObject obj = (JSONObject) jsonArray.get(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(funNo == 407048){
				try {
					Log.i(logTag, "----in RequestDataSucceed-jsonObject--->"+jsonObject );
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					JSONObject obj = (JSONObject) jsonArray.get(0);
					// The parsed object goes to the handler as message 11, so views are not
					// changed here.
					Message msg = new Message();
					msg.what = 11;
					msg.obj = obj;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			Log.i(logTag, "-----in RequestDataError---->"  +Objects);
			codeVerified = false;
			String msg = ""+Objects;
			CustomToast.toast(ForgetPassword.this, msg);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//发送验证码
		case R.id.get_verification:
			String mobile = phoneEdit.getText().toString().trim();
			// Needs a valid number and no running SMS countdown; otherwise a toast with
			// R.string.ture_phone is shown.
			if(Utility.isMobileNO(mobile) && canSendCode){
				// 60000 ms counted in 1000 ms steps gives about sixty ticks, and each tick
				// rewrites the button label.
				timeCount = new TimeCount(60000, 1000);
				timeCount.start();
				getVerificationBtn.setTextColor(getResources().getColor(R.color.text_gray_hint));
				initCode(mobile);
				canSendCode = false;
				getVerificationBtn.setEnabled(false);
			}else{
				CustomToast.toast(   this, R.string.ture_phone);
			}
			break;
		case R.id.txt_sound_code:
			// The voice path asks for confirmation first. Only the dialog's OK button disables the
			// SMS button, starts the voice countdown and sends the request with code_type "7".
			if(Utility.isMobileNO(phoneEdit.getText().toString().trim()) && canSendCode){
				final TwoButtonDialog dialog = new TwoButtonDialog(ForgetPassword.this);
				dialog.setAlertTitle("温馨提示");
				dialog.setMsg("我们将拨打您的电话播送语音验证码，请注意来电!");
				dialog.setOKOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getVerificationBtn.setEnabled(false);
						soundTimeCount = new SoundTimeCount(60000, 1000);
						soundTimeCount.start();
						getSoundVerificationNum(phoneEdit.getText().toString(),"7");
						dialog.dismiss();
					}
				});
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}else{
				CustomToast.toast(   this, R.string.ture_phone);
			}
			break;		
		case R.id.bt_ok:
			// Without a successful 10005 reply the tap does nothing; phone and xCode hold the
			// values last read by the code watcher.
			if(codeVerified){
				startEditPsd(phone, xCode);
			}
			break;


		}

	}
	//六十秒倒计时
	class TimeCount extends CountDownTimer {
		/**
		 * The color is read when each timer is created, which happens on each SMS tap.
		 */
		int countColor = getResources().getColor(
				R.color.sure_red);
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// Finishing reopens both send paths and relabels the button for a retry.
			canSendCode = true;
			getVerificationBtn.setEnabled(true);
			getVerificationBtn.setText("重新获取");
			getVerificationBtn.setTextColor(getResources().getColor(R.color.sure_red));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getVerificationBtn.setEnabled(false);
			// millisUntilFinished / 1000 truncates, so 59999 ms reads as "(59S) 后获取".
			SpannableStringBuilder builder = new SpannableStringBuilder("("+millisUntilFinished / 1000+"S) 后获取");   
			// The span starts at index 5. With two digits that is the space after ")", so " 后获取"
			// is colored; with one digit, as in "(9S) 后获取", it starts at "后".
			builder.setSpan(new ForegroundColorSpan(countColor), 5, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			getVerificationBtn.setText(builder);
		}
	}
	//语音获取验证码
	class SoundTimeCount extends CountDownTimer {
		int hintColor = getResources().getColor(
				R.color.blue_text);
		public SoundTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			canSendCode = true;
			getVerificationBtn.setEnabled(true);
			soundCodeBtn.setTextColor(getResources().getColor(R.color.blue_text));
			// onFinish restores the voice link and the SMS button together.
			soundCodeBtn.setClickable(true);
			getVerificationBtn.setText("重新获取");
			getVerificationBtn.setTextColor(getResources().getColor(R.color.sure_red));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// While the voice timer runs, the voice link is greyed and unclickable, and the SMS
			// button shows the same countdown.
			soundCodeBtn.setClickable(false);
			soundCodeBtn.setTextColor(getResources().getColor(R.color.black_20));
			getVerificationBtn.setEnabled(false);
			SpannableStringBuilder builder = new SpannableStringBuilder("("+millisUntilFinished / 1000+"S) 后获取");   
			builder.setSpan(new ForegroundColorSpan(hintColor), 5, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			getVerificationBtn.setText(builder);
		}
	}	
	
}
