/*
 * Lets the user pick gifts, pay for them from the coin balance, and go to a result screen when the
 * exchange succeeds. onCreate wires the views, then initData registers a callback under getName()
 * and sends three requests: the gift list, the balance and whether a payment password exists yet.
 * Each response reaches mListDataCallBackImpl, which reads the first element of "results" and
 * posts a message to the handler, except the first-pay flag, which it sets directly. The adapter
 * reports selection changes through getChoiceData, which enables the exchange button only for a
 * positive total within the balance. Pressing the button either sends the user to set a password
 * first or opens the password dialog, whose input sends the exchange request.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.ExchangeGiftAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.dialog.CommonDialog;
import cn.com.norbenor.gentouwang.master.dialog.SecretDialog;
import cn.com.norbenor.gentouwang.master.interf.DialogInterface;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the adapter's onCheckedChanged interface lets the adapter push its current
 * selection into getChoiceData.
 */
public class ExchangeGiftActivity extends NorbenorBaseActivity implements
		ExchangeGiftAdapter.onCheckedChanged {
	private String logTag = getClass().getSimpleName() + "-dev";
	private View placeholderView = null;
	private ListView listView = null;
	private ExchangeGiftAdapter adapter;
	/**
	 * Collects each gift object parsed from the list response, in the same order the objects are
	 * added to the adapter.
	 */
	private ArrayList<JSONObject> exchangedItems = new ArrayList<>();
	private mListDataCallBackImpl dataCallback;
	private ImageView backButton;
	private TextView titleText;
	/**
	 * Page number and page size sent with the list request; nothing in this class changes them, so
	 * one request for page 1 with 10 items is made.
	 */
	protected int data_current_page = 1;
	protected int data_num_page = 10;
	private Button exchangeButton;
	protected NetWorkRequestBase mNetWorkRequest;
	private TextView rightText;
	/**
	 * Replaced wholesale by the map the adapter passes to getChoiceData; its values are summed as
	 * numbers to get the total.
	 */
	private HashMap<String, String> selectedItems = new HashMap<>();
	/**
	 * Handler codes for a finished exchange and for an error text from any request; the handler
	 * also uses 2 for the balance and 100 for a list refresh.
	 */
	protected static final int PAY_SUCCESS = 1003;
	protected static final int ERROR_INFO = 1004;
	/**
	 * True only when the first-pay response has type "1"; until that response arrives it stays
	 * false, so the button opens the password dialog.
	 */
	protected boolean isFirstPay = false;
	/**
	 * Stays 0 until the balance response is handled, so any selection made before then keeps the
	 * button disabled.
	 */
	private double balance = 0;
	private TextView serviceText;
	private TextView balanceText;
	private TextView amountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_gift);
		findViews();
		initHeader();
		initData();
		setListeners();
	}

	/**
	 * The response comes back to dataCallback with the same fun_no, which picks the parsing
	 * branch.
	 */
	public void requestData(int fun_no, HashMap<String, String> param) {
		mNetWorkRequest.request(fun_no, param);
	}

	private void initHeader() {
		backButton = (ImageView) findViewById(R.id.iv_left);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishes only when the view's context is an Activity, hiding the keyboard first
				// and playing a slide animation on exit.
				if (view.getContext() instanceof Activity) {
					Activity parent = (Activity) view.getContext();
					ImeHeper.hideIme(parent, view);
					parent.finish();
					parent.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			}
		});
		titleText = (TextView) findViewById(R.id.norbenor_header_title);
		titleText.setText("兑换礼物");
		rightText = (TextView) findViewById(R.id.tv_right);
		rightText.setText("兑换明细");
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the coin income and expense detail screen named by the title extra.
				Intent intent = new Intent(ExchangeGiftActivity.this,
						WalletDetailActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("business_type", "3");
				intent.putExtra("title", "跟投币收支明细");
				startActivity(intent);
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the callback registered in initData, using the same getName() key.
		mNetWorkRequest.removeDataCallBack(getName());
	}

	@Override
	protected void findViews() {
		listView = (ListView) findViewById(R.id.lv_exchange_gift);
		exchangeButton = (Button) findViewById(R.id.btn_exchange);
		balanceText = (TextView) findViewById(R.id.tv_gentoubi_total);
		amountText = (TextView) findViewById(R.id.tv_sell_gebtoubi);
		serviceText = (TextView) findViewById(R.id.tv_kehu);
		// The markup only styles the number as link text; dialing is done by the click listener
		// set in setListeners.
		serviceText.setText(Html
				.fromHtml("客服电话:<a  color=\"#009BE7\" href=\"#\">4001234567</a>"));

	}

	@Override
	protected void initData() {
		// The request object and the registered callback must exist before the three requests
		// below, because requestData uses mNetWorkRequest and responses go to that callback.
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallback = new mListDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallback);
		adapter = new ExchangeGiftAdapter(this);
		listView.setAdapter(adapter);
		// With this listener set, every selection change in the list calls getChoiceData.
		adapter.setOnCheckedChanged(this);
		getExchangeList();// 请求兑换列表
		getNorbeNorBiYu_e();// 请求余额
		request407232();// 是否第一次支付
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void setListeners() {
		exchangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Records the click with both analytics services before deciding which screen or
				// dialog to show.
				MobclickAgent.onEvent(CoreApplication.getInstance(),
						"change_mall_wallet_count");
				StatsManager.getInstance().commitOnClickEventStats(
						"change_mall_wallet_count");
				// Request code 101 is matched in onActivityResult. If the button is pressed before
				// the first-pay response arrives, the password dialog opens directly.
				if (isFirstPay) {// 如果是第一次设置密码
					Intent intent = new Intent(ExchangeGiftActivity.this,
							SetSecretActivity.class);
					intent.putExtra("title", "设置支付密码");
					startActivityForResult(intent, 101);
					return;
				}
				// 输入支付密码
				showSecretDialog();
			}
		});
		serviceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call.
				Uri uri = Uri.parse("tel:4001234567");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shown for a wrong-password error: the right button opens password change, and the left
	 * closes this dialog and reopens the password prompt for a retry.
	 */
	protected void initErrorDialog(String content) {
		final CommonDialog dialog = new CommonDialog(ExchangeGiftActivity.this,
				R.style.mystyle, R.layout.layout_common_dialog);
		dialog.setTitle("支付失败");
		dialog.setContent(content);
		dialog.setDialogInterface(new DialogInterface() {
			@Override
			public void rightClick() {
				Intent intent = new Intent(ExchangeGiftActivity.this,
						ModifySecretActivity.class);
				intent.putExtra("title", "修改支付密码");
				startActivity(intent);
			}

			@Override
			public void leftClick() {
				dialog.dismiss();
				showSecretDialog();
			}
		});
		dialog.show();
	}

	private void showSecretDialog() {
		// Reads the total that getChoiceData wrote and formats it with getPrettyNumber before the
		// dialog shows it.
		String amount = amountText.getText().toString();
		amount = StringHelper.getPrettyNumber(amount);
		SecretDialog dialog = new SecretDialog(ExchangeGiftActivity.this,
				R.style.mystyle, R.layout.customdialog);
		dialog.setMoney(amount);
		dialog.setListener(new SecretDialog.InputDialogListener() {
			@Override
			public void onOK(String input) {
				Log.d(logTag, "输入");
				// The typed password goes straight into the exchange request; success or failure
				// comes back through the data callback.
				requestExchange(input);
			}
		});
		dialog.show();
	}

	private void requestExchange(String input) {
		// The adapter builds this parameter from what is checked at the moment the password is
		// confirmed.
		String commodity_param = adapter.idAndNum();
		HashMap<String, String> param = new HashMap<>();
		param.put("user_id", UserInfo.getUserInstance().getUser_id());
		param.put("commodity_param", commodity_param);
		param.put("password", input);
		requestData(407364, param);
	}

	@Override
	protected String getName() {
		// This simple name keys both the request object and its callback registration.
		return this.getClass().getSimpleName();
	}

	/*
	 * 获取跟投币余额
	 */
	private void getNorbeNorBiYu_e() {
		HashMap<String, String> param = new HashMap<>();
		param.put("user_id", UserInfo.getUserInstance().getUser_id());
		requestData(407207, param);
	}

	/*
	 * 获取是否是第一次支付接口
	 */
	protected void request407232() {
		HashMap<String, String> param = new HashMap<>();
		param.put("user_id", UserInfo.getUserInstance().getUser_id());
		// Sends the request the same way requestData does; the response sets isFirstPay.
		mNetWorkRequest.request(407232, param);
	}

	/*
	 * 获取兑换列表
	 */
	private void getExchangeList() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type", "5");
		param.put("user_id", UserInfo.getUserInstance().getUser_id());// 用户编号
		param.put("curPage", "" + data_current_page);// 当前页数
		param.put("numPerPage", "" + data_num_page);// 每页数据量
		requestData(407362, param);
	}

	@Override
	public void getChoiceData(HashMap<String, String> inCartMap) {
		// Each value in the adapter's map is parsed and added, so values "20" and "30" give 50.0,
		// which is shown as "50.0".
		selectedItems = inCartMap;
		double amount = 0;
		for (String key : selectedItems.keySet()) {
			amount += StringHelper.parseDouble(selectedItems.get(key));
			Log.w(logTag, "total=:" + amount);
		}
		amountText.setText("" + amount);
		// The total is read back from the text just set, which is the same string showSecretDialog
		// later shows.
		double totalAmount = StringHelper.parseDouble(amountText.getText().toString());
		// With a balance of 40, a total of 50.0 disables the button and a balance of 60 enables
		// it; an empty selection gives 0, which also disables it.
		if (balance < totalAmount || totalAmount == 0) {// 余额不足或未选择礼物
			CustomToast.toastCenter(ExchangeGiftActivity.this, "您的余额不足");
			exchangeButton.setEnabled(false);
			exchangeButton.setTextColor(getResources().getColor(
					R.color.sure_more_qian_gray));
		} else {
			exchangeButton.setEnabled(true);
			exchangeButton.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(logTag, requestCode + "onActivityResult" + requestCode);
		// Only the password setup started with code 101 is handled; result 102 opens the password
		// prompt at once so the exchange can go on.
		if (requestCode == 101) {
			if (resultCode == 102) {// 设置密码后
				showSecretDialog();
			}
		}
	}

	// 回调函数 RequestDataSucceed
	class mListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object object) {
			Log.i(logTag, "-----in RequestDataSucceed- object--->");
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int fun_no) {
			Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"
					+ jsonObject);
			// Each branch takes the first element of "results"; an empty array returns without
			// posting anything, and JSON errors are only printed. View changes go through the
			// handler instead of being made here.
			switch (fun_no) {
			case 407362:// 获取兑换列表
				try {
					JSONArray resultsBlockArrays = jsonObject
							.getJSONArray("results");
					if (resultsBlockArrays == null
							|| resultsBlockArrays.length() == 0) {
						return;
					}
					// Each object under data goes to both the adapter and exchangedItems; message
					// 100 is posted after the try block, so it is also sent when parsing stops
					// partway.
					JSONArray dataArray = ((JSONObject) resultsBlockArrays.get(0))
							.getJSONArray("data");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObject = dataArray.getJSONObject(i);
						adapter.addItem(dataObject);
						exchangedItems.add(dataObject);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				handler.sendEmptyMessage(100);
				break;
			case 407207:// 获取余额
				try {
					JSONArray resultsBlockArrays = jsonObject
							.getJSONArray("results");
					if (resultsBlockArrays == null
							|| resultsBlockArrays.length() == 0) {
						return;
					}
					JSONObject obj = (JSONObject) resultsBlockArrays.get(0);
					Message message = new Message();
					// Code 2 tells the handler to read vc_money from this object as the balance.
					message.what = 2;
					message.obj = obj;
					handler.sendMessage(message);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 407232:// 是否第一次支付接口
				try {
					JSONArray resultsBlockArrays = jsonObject
							.getJSONArray("results");
					if (resultsBlockArrays == null
							|| resultsBlockArrays.length() == 0) {
						return;
					}
					String type = StringHelper.parseJson(
							(JSONObject) resultsBlockArrays.get(0), "type");
					// Only the exact string "1" sets the flag; any other value clears it.
					isFirstPay = "1".equals(type);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 407364:
				try {
					JSONArray resultsBlockArrays = jsonObject
							.getJSONArray("results");
					if (resultsBlockArrays == null
							|| resultsBlockArrays.length() == 0) {
						return;
					}
					// Any non-empty results array counts as success; the object itself is not
					// inspected.
					JSONObject object = (JSONObject) resultsBlockArrays.get(0);
					handler.sendEmptyMessage(PAY_SUCCESS);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void RequestDataError(Object obj) {
			Log.i(logTag, "-----in RequestDataError---->" + obj);
			String result = "";
			// A null error becomes an empty string, and an empty string posts nothing, so such
			// errors show the user no message.
			if (obj != null) {
				result = obj.toString();
			}
			if (!StringHelper.isEmpty(result)) {
				Message message = new Message();
				message.what = ERROR_INFO;
				message.obj = result;
				handler.sendMessage(message);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sets balance for later getChoiceData checks; the label drops the fraction through
			// the int cast, so 12.8 shows as 12.
			case 2:
				JSONObject jsonObject = (JSONObject) msg.obj;
				String balanceStr = StringHelper.parseJson(jsonObject,
						"vc_money");
				balance = StringHelper.parseDouble(balanceStr);
				balanceText.setText((int) balance + "跟投币");
				break;
			case 100:
				adapter.notifyDataSetChanged();
				break;
			// Opens the result screen and finishes this one, so it is not left in the back stack.
			case PAY_SUCCESS:// 支付成功
				Intent intent = new Intent(ExchangeGiftActivity.this,
						ExchangeResultActivity.class);
				startActivity(intent);
				finish();
				break;
			case ERROR_INFO:// 网络请求错误信息返回
				String result = (String) msg.obj;
				// Errors that start with the wrong-password text open the retry dialog; every
				// other error text is shown as a toast.
				if (result.startsWith("支付密码不正确")) {
					initErrorDialog(result);
					return;
				}
				CustomToast.makeText(ExchangeGiftActivity.this, result,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
