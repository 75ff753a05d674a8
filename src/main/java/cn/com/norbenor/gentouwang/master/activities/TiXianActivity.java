/*
 * Runs a withdrawal screen that moves wallet balance out to the card or wallet passed in the
 * launching intent. Intent extras seed the account label, card number, account id and starting
 * balance, and onResume then asks the server for the first-withdrawal flag and a fresh balance
 * through one NetWorkRequestBase whose callback is keyed by getName(). Tapping the withdraw button
 * validates the amount, then either routes to password setup (request code 101) or opens the
 * password dialog, whose input sends the withdrawal request. Replies arrive in
 * GetDataCallBackImpl, which updates shared fields and hands UI work to the handler, while
 * isCommit guards against double submission throughout.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.dialog.CommonDialog;
import cn.com.norbenor.gentouwang.master.dialog.CustomProgressDialog;
import cn.com.norbenor.gentouwang.master.dialog.SecretDialog;
import cn.com.norbenor.gentouwang.master.interf.DialogInterface;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TiXianActivity extends NorbenorBaseActivity implements
		android.view.View.OnClickListener {

	protected Activity activity;
	protected NetWorkRequestBase mNetWorkRequest;
	protected TextView tv_back, tv_right, tv_title, tv_bank_name, tv_bank_num;
	protected ImageView iv_photo;
	protected EditText et_money;
	protected Button btn_tixian;
	protected JSONObject json;
	private GetDataCallBackImpl dataCallBack;
	protected String TAG = getClass().getName();
	/**
	 * Filled from intent extras in initData; initViews later overwrites number with the formatted
	 * last-four-digits label.
	 */
	protected String name, number, bank_id;
	protected double money;
	/**
	 * Set from the server's first-withdrawal reply; while true, the withdraw button sends the user
	 * to set a password instead of asking for one.
	 */
	protected boolean isFirstPay = false;
	/**
	 * True when a new submission may start; onClick clears it, and dialog dismissal, server
	 * replies and the password-setup result set it back.
	 */
	protected boolean isCommit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		// initData must run before findViews and initViews, because the balance hint and the
		// account labels read fields that initData fills from the extras.
		initData();
		findViews();
		initViews();
		setListeners();
	}

	@Override
	protected void findViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
		et_money = (EditText) findViewById(R.id.et_money);
		btn_tixian = (Button) findViewById(R.id.btn_tixian);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_title.setText(getIntent().getExtras().getString("title"));
		/* 钱包余额： */
		String hint = String.format("当前余额为%s元", money);
		et_money.setHint(hint);
	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
		btn_tixian.setOnClickListener(this);
		tv_right.setText("收支明细");
		tv_right.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		activity = this;
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallBack = new GetDataCallBackImpl();
		// The callback is registered under getName(), the same key onDestroy removes, so replies
		// for this page reach this callback.
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
		Bundle mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			name = mBundle.getString("bank_name");
			number = mBundle.getString("bank_num");
			bank_id = mBundle.getString("bank_id");
			money = mBundle.getDouble("money", 0.0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both lookups run on every resume, so returning from password setup or other screens
		// refreshes the first-withdrawal flag and the balance.
		request407232();
		/* 钱包详情 */
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserInfo.getUserInstance().getUser_id());
		mNetWorkRequest.request(407207, params);
	}

	/**
	 * Shown for errors whose text mentions the password: the right button opens the
	 * change-password screen, and the left one closes this dialog and asks for the password again.
	 */
	protected void initErrorDialog(String content) {
		final CommonDialog dialog = new CommonDialog(activity,
				R.style.mystyle, R.layout.layout_common_dialog);
		dialog.setTitle("提现失败");
		dialog.setContent(content);
		dialog.setDialogInterface(new DialogInterface() {
			@Override
			public void rightClick() {
				Intent it = new Intent(activity, ModifySecretActivity.class);
				it.putExtra("title", "修改支付密码");
				startActivity(it);
			}

			@Override
			public void leftClick() {
				dialog.dismiss();
				showSecretDialog();
			}
		});
		dialog.show();
	}

	/**
	 * 提现
	 */
	protected void request407236(String mSecret) {
		CustomProgressDialog.show(activity, "提交中...");
		// The amount is sent as the raw typed text, which onClick has already checked to have at
		// most two decimals and to be within the balance.
		String money_text = et_money.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserInfo.getUserInstance().getUser_id());
		params.put("money", money_text);
		params.put("password", mSecret);
		// Wallet withdrawals send a type flag instead of an account id; every other account sends
		// bank_id as open_bank.
		if ("微信钱包".equals(name)) {
			/* 微信提现 */
			params.put("wd_type", "1");
		} else {
			params.put("open_bank", bank_id);
		}
		mNetWorkRequest.request(407236, params);
	}

	/**
	 * 判断是否是第一次提现
	 */
	protected void request407232() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserInfo.getUserInstance().getUser_id());
		mNetWorkRequest.request(407232, params);
	}

	/**
	 * 输入支付密码
	 */
	private void showSecretDialog() {
		String money_text = et_money.getText().toString();
		SecretDialog secretDialog = new SecretDialog(activity,
				R.style.mystyle, R.layout.customdialog);
		secretDialog.setMoney(money_text);
		SecretDialog.InputDialogListener inputListener = new SecretDialog.InputDialogListener() {

			@Override
			public void onOK(String inputString) {
				Log.d(TAG, "输入");
				request407236(inputString);
			}
		};
		// Dismissing the dialog, whether after input or by cancelling, unlocks submission again so
		// the user can retry.
		secretDialog
				.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(android.content.DialogInterface dialog) {
						isCommit = true;
					}
				});
		secretDialog.setListener(inputListener);
		secretDialog.show();
	}

	@Override
	protected void initViews() {
		/* 银行卡名称 */
		tv_bank_name.setText(name);
		/* 银行卡号 */
		if (!StringHelper.isEmpty(number) && number.length() >= 4) {
			/* 取后四位 */
			number = number.substring(number.length() - 4, number.length());
			number = String.format("尾号%1$s储蓄卡", number);
			tv_bank_num.setText(number);
		} else {
			tv_bank_num.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetWorkRequest != null) {
			// Drops the callback registered in initData so replies arriving after destruction are
			// not delivered here.
			mNetWorkRequest.removeDataCallBack(getName());
		}
	}

	/**
	 * Receives every reply for this page and tells them apart by request code; only the first
	 * element of the results array is read, and a reply with a missing or empty array is ignored.
	 */
	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(JSONObject result) {

		}

		@Override
		public void RequestDataSucceed(JSONObject result, int requestCode) {
			Log.d(TAG, requestCode + "RequestDataSucceed" + result.toString());
			JSONArray results = result.optJSONArray("results");
			if (results != null && results.length() > 0) {
				json = results.optJSONObject(0);
				if (requestCode == 407207) {
					money = StringHelper.parseJsonToDouble(json, "money");
					// The balance reaches the hint through the handler rather than directly, so
					// the view update runs on the handler's thread.
					handler.sendEmptyMessage(0);
				} else if (requestCode == 407236) {
					isCommit = true;
					CustomProgressDialog.dismissDialog();
					String money_text = et_money.getText().toString();
					// 跳转成功页
					Intent intent = new Intent(activity,
							TiXianResultActivity.class);
					intent.putExtra("money", money_text);
					intent.putExtra("title", "提现详情");
					activity.startActivity(intent);
					// Finishing here removes the withdrawal form from the back stack, so leaving
					// the result page does not return to it.
					finish();
				} else if (requestCode == 407232) {
					String type = StringHelper.parseJson(json, "type");
					/* 1: 表示第一次设置密码 */
					isFirstPay = "1".equals(type);
				}
			}

		}

		@Override
		public void RequestDataSucceed(Object result) {

		}

		@Override
		public void RequestDataError(Object result) {
			/* 关闭loading对话框 */
			CustomProgressDialog.dismissDialog();
			isCommit = true;
			String error = "";
			if (result != null) {
				error = result.toString();
			}
			Log.d(TAG, "RequestDataError****" + error);
			Message message = new Message();
			message.what = 104;
			message.obj = error;
			handler.sendMessage(message);
		}
	}

	/**
	 * Code 104 carries an error string and 0 signals a refreshed balance; other codes are ignored.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String error = "";
			switch (msg.what) {
			case 104:
				error = (String) msg.obj;
				// Errors whose text mentions 密码 (password) get the retry dialog; everything else
				// is shown as a short toast.
				if (error.contains("密码")) {
					/* 支付密码错误 */
					initErrorDialog(error);
				} else {
					CustomToast.makeText(activity, error, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 0:
				String str = String.format("当前余额为%s元", money);
				et_money.setHint(str);
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, requestCode + "onActivityResult" + requestCode);
		/* 设置支付密码成功 */
		if (requestCode == 101 && resultCode == 102) {
			/* 输入支付密码 */
			showSecretDialog();
		} else if (requestCode == 101) {
			isCommit = true;
		}
	}

	@Override
	public void onClick(View v) {
		String error = null;
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_right:
			Intent intent = new Intent(this, WalletDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_tixian:

			// A tap while a submission is pending still runs validation, but it always ends in a
			// toast and leaves the lock in place; with valid input the toast is the
			// duplicate-submission message.
			boolean pending = !isCommit;
			if (pending) {
				error = "不能重复提交订单";
			}
			isCommit = false;
			double moneyText = 0.0;
			String text = et_money.getText().toString();
			if (StringHelper.isNotEmpty(text)) {
				try {
					moneyText = Double.parseDouble(text);
				} catch (NumberFormatException e) {
					moneyText = 0.0;
				}
			}
			if (StringHelper.isEmpty(text)) {
				error = "请输入提现金额!";
			} else if (text.contains(".")
					&& text.substring(text.indexOf(".") + 1, text.length())
							.length() > 2) {
				error = "请输入有效的提现金额";
			} else if (moneyText <= 0) {
				error = "提现金额应大于0";
			} else if (moneyText > money) {
				error = "提现金额不能大于钱包余额";
			}
			if (!StringHelper.isEmpty(error)) {
				CustomToast.makeText(activity, error, Toast.LENGTH_SHORT).show();
				/* 未提交时，校验失败不应锁住提交 */
				if (!pending) {
					isCommit = true;
				}
			} else {
				/* 第一次设置密码 */
				if (isFirstPay) {
					Intent it = new Intent(activity, SetSecretActivity.class);
					it.putExtra("title", "设置支付密码");
					startActivityForResult(it, 101);
				} else {
					showSecretDialog();
				}
			}
			break;
		}
	}
}
