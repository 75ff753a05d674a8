/*
 * Screen for tipping a group owner or a guest up to 200, paid either through WeChat or by a
 * payment password. Intent extras fill the header and target, the amount field turns the submit
 * button on or off, and submit checks the amount before it creates an order. Each server call goes
 * through mNetWorkRequest with a numeric task id, and GetDataCallBackImpl chains the replies:
 * order creation, then binding the pay type, then either a WeChat request or a password payment.
 * Reply and error handling that touches the UI is posted to handler, and a successful payment ends
 * the screen with RESULT_OK and the paid amount.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.dialog.CommonDialog;
import cn.com.norbenor.gentouwang.master.dialog.SecretDialog;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.interf.DialogInterface;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.SelectPayPopwindow;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmireGroupManageActivity extends NorbenorBaseActivity implements View.OnClickListener {
	protected String TAG = getClass().getName();
	private RelativeLayout admireLayout;
	private TextView typeView;
	private TextView nameView;
	private RoundImageView photoView;

	private TextView submitButton;
	private EditText moneyInput;
	protected UserInfo userInfo;
	protected NetWorkRequestBase mNetWorkRequest;
	private GetDataCallBackImpl dataCallBack;
	protected JSONObject json;
	protected JSONArray jsonArray;

	protected String target_user_id;// 被赞用户id
	protected String sponsored_type;
	protected String object_no;
	protected String order_no;
	/**
	 * True only after the 407241 reply for the current order has set order_no; request407203
	 * clears it and request407234 waits on it.
	 */
	private boolean orderReady = false;
	/**
	 * Holds a password entered while orderReady is false; the 407241 reply sends it, and
	 * request407203 or a sent payment clears it.
	 */
	private String pendingPassword;
	/**
	 * Set from the 407232 reply; when true, choosing type 1 opens SetSecretActivity before the
	 * password dialog.
	 */
	protected boolean isFirstPay = false;

	/**
	 * Static, so every instance shares it; handler updates it with userMoney only while it is
	 * showing.
	 */
	protected static SelectPayPopwindow popwindow;
	protected static final int CHANGE_POPWINDOW = 1002;
	protected static final int PAY_SUCCESS = 1003;
	protected static final int ERROR_INFO = 1004;
	private ImageView backButton;
	private TextView headerTitle;
	private TextView rightText;
	/**
	 * Static normalized amount from the last submit; sent as money in 407203, shown in the
	 * password dialog and returned in the result intent.
	 */
	protected static String pay_money = "0.00";
	private String userMoney = "";
	/**
	 * Only "1" shows the pay-type popup on submit; any other value goes straight to 407203 with
	 * pay_type as it stands.
	 */
	protected String apply_state;
	/**
	 * "0" takes the WeChat route after the 407241 reply; "1" takes the password route.
	 */
	protected String pay_type = "0";
	protected boolean isShowProgressDialog = false;
	String imageUrl = "";
	String targetName = "";
	/**
	 * "1" selects the group-owner wording; any other value, null included, selects the guest
	 * wording.
	 */
	String groupGuestFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admire_group_layout);
		// findViews must run first because getIntentData writes into the views, and initData must
		// run before onResume because refresh uses the mNetWorkRequest created there.
		findViews();
		initViews();
		setListeners();
		getIntentData();
		initData();
	}

	private void getIntentData() {
		userInfo = UserInfo.getUserInstance();
		target_user_id = getIntent().getStringExtra("target_user_id");// 被赞用户id
		sponsored_type = getIntent().getStringExtra("sponsored_type");
		object_no = getIntent().getStringExtra("object_no");
		imageUrl = getIntent().getStringExtra("img");
		targetName = getIntent().getStringExtra("name");
		apply_state = userInfo.getApp_state();
		Log.w("wwww", "target_user_id=" + target_user_id + "sponsored_type=" + sponsored_type + "object_no="
				+ object_no + "img=" + imageUrl + "name" + targetName);
		groupGuestFlag = getIntent().getStringExtra("group_guest_flag");
		if ("1".equals(groupGuestFlag)) {
			typeView.setText("支持群主，赞赏一下");
			headerTitle.setText(R.string.admire_group);
		} else {
			typeView.setText("支持嘉宾，赞赏一下");
			headerTitle.setText("赞赏嘉宾");
		}
		// A null extra is not equal to "", so it also takes the loader branch; only an empty
		// string gets the default avatar directly.
		if (!"".equals(imageUrl)) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(photoView, R.drawable.avatar, R.drawable.avatar);
			NorbenorHttpService.getImageLoaderInstance()
					.get(imageUrl, listener, photoView.getWidth(), photoView.getHeight());
		} else {
			photoView.setImageResource(R.drawable.avatar);
		}
		nameView.setText(targetName);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent() calls return it; the fields read in
		// getIntentData are not read again here.
		setIntent(intent);
	}

	protected void findViews() {
		typeView = (TextView) findViewById(R.id.dashang_type);
		photoView = (RoundImageView) findViewById(R.id.info_photo);
		nameView = (TextView) findViewById(R.id.admire_name);
		admireLayout = (RelativeLayout) findViewById(R.id.rl_admire);
		submitButton = (TextView) findViewById(R.id.tv_submit);
		moneyInput = (EditText) findViewById(R.id.pay_money_tv);
		backButton = (ImageView) findViewById(R.id.iv_left);
		headerTitle = (TextView) findViewById(R.id.norbenor_header_title);
		rightText = (TextView) findViewById(R.id.tv_right);
		rightText.setVisibility(View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the button's own context to hide the keyboard and close the hosting
				// activity with the slide animation.
				if (v.getContext() instanceof Activity) {
					Activity context = (Activity) v.getContext();
					ImeHeper.hideIme(context, v);
					context.finish();
					context.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		});
	}

	protected void initViews() {

	}

	protected void setListeners() {
		submitButton.setOnClickListener(this);
		admireLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping anywhere in the amount area gives the input focus and opens the
				// keyboard.
				ImeHeper.showIme(AdmireGroupManageActivity.this);
				moneyInput.setFocusable(true);
				moneyInput.setFocusableInTouchMode(true);
				moneyInput.requestFocus();
			}
		});

		moneyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String substring = moneyInput.getText().toString();
				float money;
				// Empty text or a lone dot counts as 0, which disables submit.
				if ("".equals(substring) || ".".equals(substring)) {
					money = 0.00f;
				} else {
					money = Float.parseFloat(substring);
				}
				if (money > 0.00) {
					submitButton.setEnabled(true);
					submitButton.setTextColor(getResources().getColor(R.color.white));
				} else {
					submitButton.setEnabled(false);
					submitButton.setTextColor(getResources().getColor(R.color.sure_more_qian_gray));
				}
				// Caps typed amounts: typing 250 replaces the text with 200 and puts the cursor
				// after its three characters. The setText call fires this watcher again, but 200
				// is not above the cap, so it stops there.
				if (money > 200f) {
					moneyInput.setText("200");
					moneyInput.setSelection(3);
				}
			}
		});
	}

	/**
	 * Receives every reply registered under getName(); only the three-argument form acts, choosing
	 * its branch by task id.
	 */
	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(Object object) {
		}

		@Override
		public void RequestDataSucceed(JSONObject content) {
		}

		@Override
		public void RequestDataSucceed(JSONObject content, int task) {
			Log.d(TAG, task + "RequestDataSucceed****" + content.toString());
			try {
				// Each reply is read from the first element of its results array.
				jsonArray = content.getJSONArray("results");
				json = jsonArray.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Replies with an empty results array are ignored for every task.
			if (jsonArray != null && jsonArray.length() > 0) {
				// The order now exists, so its order_no is bound to the chosen pay_type with
				// 407241.
				if (task == 407203) {
					order_no = StringHelper.parseJson(json, "order_no");
					request407241(order_no, pay_type);
				} else if (task == 407207) {
					// Stores money, falling back to 0.00, then asks handler to refresh an open pay
					// popup.
					userMoney = StringHelper.parseJson(json, "money");
					if (StringHelper.isEmpty(userMoney)) {
						userMoney = "0.00";
					}
					handler.sendEmptyMessage(CHANGE_POPWINDOW);
				} else if (task == 407241) {
					// 407241 replaces order_no with the one it returns and marks the order ready.
					// For pay_type 0 it moves on to WeChat. Otherwise it sends a password that
					// arrived early; if none has arrived, request407234 sends the next one at
					// once.
					order_no = StringHelper.parseJson(json, "order_no");
					orderReady = true;
					if ("0".equals(pay_type)) {
						request407204(order_no);
					} else if (pendingPassword != null) {
						request407234(pendingPassword);
					}
				} else if (task == 407204) {
					// Builds a WeChat PayReq from the signed fields of the 407204 reply and hands
					// it to the WeChat app. No result comes back here; onResume later looks for a
					// stored pay_status of 100.
					IWXAPI msgApi = WXAPIFactory.createWXAPI(AdmireGroupManageActivity.this, null);
					msgApi.registerApp("YOUR_WECHAT_APP_ID");
					Log.d(TAG, "微信支付" + json.toString());
					PayReq req = new PayReq();
					req.appId = StringHelper.parseJson(json, "appid");
					req.partnerId = StringHelper.parseJson(json, "partnerid");
					req.prepayId = StringHelper.parseJson(json, "prepayid");
					// Fixed package value the WeChat SDK expects for app payments.
					req.packageValue = "Sign=WXPay";
					req.nonceStr = StringHelper.parseJson(json, "noncestr");
					req.timeStamp = StringHelper.parseJson(json, "timestamp");
					req.sign = StringHelper.parseJson(json, "sign");
					msgApi.sendReq(req);
				} else if (task == 407232) {
					// This local shadows the field and leaves the chosen pay_type unchanged; only
					// a type of "1" sets isFirstPay.
					String pay_type = StringHelper.parseJson(json, "type");
					isFirstPay = "1".equals(pay_type);
				} else if (task == 407234) {
					// The password payment was accepted, so handler returns the result and closes
					// the screen.
					handler.sendEmptyMessage(PAY_SUCCESS);

				}
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			// Null or empty errors are only logged; any other error goes to handler as ERROR_INFO
			// with its text in obj.
			String msg = "";
			if (Objects != null) {
				msg = Objects.toString();
			}
			Log.d(TAG, "RequestDataError****" + msg);
			if (!StringHelper.isEmpty(msg)) {
				Message message = new Message();
				message.what = ERROR_INFO;
				message.obj = msg;
				handler.sendMessage(message);
			}
		}

	}

	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so money and isFirstPay are fetched again.
		refresh();
		String pay_status = MasterStorage.getInstance().loadData("pay_status");
		Log.i(TAG, "pay_status---->" + pay_status);
		if ("100".equals(pay_status)) {// 微信支付成功
			onResp();
		}
		MobclickAgent.onPageStart("Da_Shang_Group_Page"); // 统计页面
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Da_Shang_Group_Page");
		if (isShowProgressDialog) {
			isShowProgressDialog = false;
		}
	}

	protected String getName() {
		// Simple class name used as the key for adding and removing the callback, so both calls
		// must use the same name.
		return this.getClass().getSimpleName();
	}

	public void refresh() {
		request407207();
		request407232();
	}

	protected void request407207() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userInfo.getUser_id());
		mNetWorkRequest.request(407207, params);
	}

	protected void request407232() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userInfo.getUser_id());
		mNetWorkRequest.request(407232, params);
	}

	protected void request407241(String order_no, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_no", order_no);
		params.put("pay_type", type);
		mNetWorkRequest.request(407241, params);
	}

	/**
	 * Starts a fresh order: clears orderReady and any pending password so a reply for an earlier
	 * order is not paired with them. The money sent is the field pay_money, not the argument, and
	 * the message text is fixed.
	 */
	protected void request407203(String money) {
		orderReady = false;
		pendingPassword = null;
		if (isShowProgressDialog) {
			CustomToast.toast(this, "正在打开微信支付");
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("from_user_id", userInfo.getUser_id());
		params.put("to_user_id", target_user_id);
		params.put("sponsored_type", sponsored_type);
		params.put("object_no", object_no);
		params.put("money", pay_money);
		params.put("message", "想法独到，赞赏你");
		mNetWorkRequest.request(407203, params);
	}

	protected void request407204(String order_no) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userInfo.getUser_id());
		params.put("order_no", order_no);
		mNetWorkRequest.request(407204, params);
	}

	protected void request407234(String password) {
		// Until the 407241 reply has arrived for the current order, the password is only stored,
		// and that reply sends it. After that it is sent at once with the ready order_no.
		if (!orderReady) {
			pendingPassword = password;
			return;
		}
		pendingPassword = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("password", password);
		params.put("order_no", order_no);
		mNetWorkRequest.request(407234, params);
	}

	protected void initData() {
		// Creates the request object and registers the callback under getName() before the first
		// two requests, so their replies reach GetDataCallBackImpl; onDestroy removes it by the
		// same name.
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallBack = new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
		request407207();
		request407232();
	}

	/**
	 * Normalizes an amount: "12.50" becomes "12.5", and "100.00" becomes "100" because
	 * stripTrailingZeros gives 1E+2 and toPlainString prints it without the exponent. Text that is
	 * not a number throws NumberFormatException from parseDouble.
	 */
	public static String getPrettyNumber(String number) {
		return BigDecimal.valueOf(Double.parseDouble(number)).
                stripTrailingZeros().toPlainString();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_submit:
				ImeHeper.hideIme(this, submitButton);
				String prettyNumber = getPrettyNumber(moneyInput.getText().toString());
				pay_money = prettyNumber;
				// at most two decimal places are allowed
				if (prettyNumber.contains(".")
						&& prettyNumber.substring(prettyNumber.indexOf(".") + 1, prettyNumber.length()).length() > 2) {
					// For example 1.234 still has three decimals after normalizing and is rejected
					// here, while 1.230 becomes 1.23 and passes.
					CustomToast.toast(this, "请输入有效的金额");
				} else {
					double money;
					try {
						money = Double.parseDouble(prettyNumber);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						money = 0.0;
					}
					// Accepts 0 through 200 inclusive; the text watcher already caps typing at
					// 200.
					if (!(money < 0.0) && !(money > 200.0)) {
						// With apply_state 1 the user picks a route in SelectPayPopwindow, and its
						// callback sets pay_type before it creates the order.
						if ("1".equals(apply_state)) {
							DynamicMainFragment.ChangeDynamic payTypeListener = new DynamicMainFragment.ChangeDynamic() {
								@Override
								public void changeDynamic(int type) {
									// Type 1 is the password route: with isFirstPay set,
									// SetSecretActivity opens under request 101 before any dialog;
									// otherwise the dialog opens at once.
									if (type == 1) {
										pay_type = "1";
										if (isFirstPay) {
											Intent intent = new Intent(AdmireGroupManageActivity.this,
													SetSecretActivity.class);
											intent.putExtra("title", "设置支付密码");
											startActivityForResult(intent, 101);
										} else {
											showPasswordDialog();
										}
									} else {
										isShowProgressDialog = true;
										pay_type = "0";
									}
									// The order is created at once in both branches. A password
									// entered before the 407241 reply waits for it.
									request407203(pay_money);
								}
							};
							popwindow = new SelectPayPopwindow(this, payTypeListener, money);
							popwindow.setMoney(userMoney);
							// 80 is the value of Gravity.BOTTOM, so the popup opens at the bottom
							// edge.
							popwindow.showAtLocation(submitButton, 80, 0, 0);
						} else {
							// Without the popup, the order is created with pay_type as it stands,
							// "0" unless an earlier choice changed it.
							isShowProgressDialog = true;
							request407203(pay_money);
						}
					} else {
						CustomToast.makeText(this, "打赏金额应在0至200之间!", 0).show();
					}
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters by the same name used in initData so replies stop reaching this finished
		// activity.
		mNetWorkRequest.removeDataCallBack(getName());

	}

	/**
	 * Shows the amount and passes the entered code to request407234, which holds it until the
	 * order is ready.
	 */
	private void showPasswordDialog() {
		SecretDialog sDialog = new SecretDialog(AdmireGroupManageActivity.this, R.style.mystyle, R.layout.customdialog);
		sDialog.setMoney(pay_money);
		sDialog.setListener(new SecretDialog.InputDialogListener() {

			@Override
			public void onOK(String code) {
				Log.d(TAG, "输入");
				request407234(code);
			}
		});
		sDialog.show();
	}

	/**
	 * Bound to the thread that builds the activity, so reply and error messages are handled there.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CHANGE_POPWINDOW:
					if (popwindow != null && popwindow.isShowing()) {
						popwindow.setMoney(userMoney);
					}
					break;
				case PAY_SUCCESS:
                    // Returns pay_money with RESULT_OK and closes, the same result onResp gives
                    // after a WeChat payment.
                    CustomToast.toast(AdmireGroupManageActivity.this, "支付成功");
                    Intent intent = new Intent();
                    intent.putExtra("pay_money",pay_money);
					AdmireGroupManageActivity.this.setResult(Activity.RESULT_OK,intent);
					finish();
					break;
				case ERROR_INFO:
					String error_info = (String) msg.obj;
					// Errors that begin with the wrong-password text open a dialog offering
					// re-entry or a password change; any other error is shown as a toast.
					if (error_info.startsWith("支付密码不正确")) {
						initErrorDialog(error_info);
					} else {
                        CustomToast.toast(AdmireGroupManageActivity.this, error_info);
						Log.w("error_info=", error_info);
					}
					break;
			}
		}
	};

	/**
	 * The left button closes this dialog and reopens the password dialog for the same order; the
	 * right button opens ModifySecretActivity and leaves this dialog open.
	 */
	protected void initErrorDialog(String error) {

		final CommonDialog dialog = new CommonDialog(AdmireGroupManageActivity.this, R.style.mystyle,
				R.layout.layout_common_dialog);
		dialog.setTitle("支付失败");
		dialog.setContent(error);
		dialog.setDialogInterface(new DialogInterface() {

			@Override
			public void leftClick() {// 重新输入密码
				dialog.dismiss();
				showPasswordDialog();
			}

			@Override
			public void rightClick() {// 忘记密码
				Intent intent = new Intent(AdmireGroupManageActivity.this, ModifySecretActivity.class);
				intent.putExtra("title", "修改支付密码");
				startActivity(intent);
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, requestCode + "onActivityResult" + requestCode);
		// Only request 101 answered with result code 102 opens the password dialog; any other
		// result leaves the order waiting.
		if (requestCode == 101 && resultCode == 102) {
			showPasswordDialog();
		}
	}

	/**
	 * Clears pay_status first so a later onResume does not finish the screen again, then returns
	 * pay_money with RESULT_OK.
	 */
	public void onResp() {
		Log.i(TAG, "==in onResp");
		MasterStorage.getInstance().removeData("pay_status");
		Intent intent = new Intent();
		intent.putExtra("pay_money", pay_money);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
