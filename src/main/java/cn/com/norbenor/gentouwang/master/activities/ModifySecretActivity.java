/*
 * Lets the user change their payment password after answering a security question. It runs through
 * a ViewFlipper whose position is tracked in index. On start it requests the question (407239) and
 * shows it. Submitting an answer sends 407240, and a non-empty result advances the flipper. The
 * two six-digit password grids must match before 407237 is sent; on success the screen shows a
 * toast and closes. Network callbacks reach the UI through the handler using message codes
 * SET_MIBAO, VALIDATE_MIBAO_SUCCESS and 1004 (error toast). Back steps the flipper backward until
 * index is 0.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.views.GridPasswordView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifySecretActivity extends NorbenorBaseActivity implements
		View.OnClickListener {
	protected String TAG = getClass().getName();
	protected Activity activity;
	protected TextView tv_back;
	protected TextView tv_title;
	protected TextView tv_next;
	protected TextView tv_ok;
	protected TextView tv_submit;
	protected TextView tv_mibao;
	protected EditText et_mibao;
	protected TextView tv_kehu;
	protected TextView tv_right;
	private GetDataCallBackImpl dataCallBack;// 请求数据接口
	protected boolean isRefresh = false; // 是否刷新
	protected NetWorkRequestBase mNetWorkRequest;
	/**
	 * Position of the flipper's current child; 0 is the security-question page. It drives the
	 * title, the back behaviour and which button the password listener enables.
	 */
	protected int index = 0;

	protected ViewFlipper viewflipper;
	protected GridPasswordView passwordView1;
	protected GridPasswordView passwordView2;

	protected static final int SET_MIBAO = 1;
	protected static final int VALIDATE_MIBAO_SUCCESS = 2;

	protected String sort_score;

	/**
	 * First element of "results" from the latest 407239 or 407240 response.
	 */
	protected JSONObject json;

	/**
	 * The network callback sends messages here rather than touching views itself.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_MIBAO:
				tv_mibao.setText((String) msg.obj);
				break;
			// Carries the error text built in RequestDataError as msg.obj.
			case 1004:
				CustomToast.makeText(activity, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			case VALIDATE_MIBAO_SUCCESS:
				// 展示下一个
				showNext();

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifysecret);
		findViews();
		initViews();
		initData();
		setListeners();

	}

	/**
	 * 根据id查找资源
	 */
	@Override
	protected void findViews() {
		// Assigned here because onCreate calls findViews first, and later handler and listener
		// code uses activity.
		activity = this;
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_kehu = (TextView) findViewById(R.id.tv_kehu);

		// The number is shown as a link; tapping the view is handled in onClick, which opens the
		// dialer.
		tv_kehu.setText(Html
				.fromHtml("忘记密保问题，联系客服<a  color=\"#009BE7\" href=\"#\">0000-55501234</a>"));
		tv_title.setText("验证密保");
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setText("确认");
		viewflipper = (ViewFlipper) findViewById(R.id.viewflipper);
		passwordView1 = (GridPasswordView) findViewById(R.id.password1);
		passwordView2 = (GridPasswordView) findViewById(R.id.password2);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		et_mibao = (EditText) findViewById(R.id.et_mibao);
		tv_mibao = (TextView) findViewById(R.id.tv_mibao);

	}

	/**
	 * 设置事件监听器
	 */
	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		tv_kehu.setOnClickListener(this);
		passwordView1
				.setOnPasswordChangedListener(passwordChangedListener);
		passwordView2
				.setOnPasswordChangedListener(passwordChangedListener);
		tv_submit.setOnClickListener(this);
		et_mibao.addTextChangedListener(textWatcher);

	}
	/**
	 * 展示上一个
	 */
	protected void showPrevious() {
		index--;
		// Opposite animations to showNext, so going back slides the other way.
		viewflipper.setInAnimation(this, R.anim.left_in);
		viewflipper.setOutAnimation(this, R.anim.right_out);
		viewflipper.showPrevious();

		setTitle();
	}

	/**
	 * 展示下一个
	 */
	protected void showNext() {
		index++;
		viewflipper.setInAnimation(this, R.anim.right_in);
		viewflipper.setOutAnimation(this, R.anim.left_out);
		viewflipper.showNext();
		setTitle();
	}

	/**
	 * 设置标题
	 */
	protected void setTitle() {
		if (index == 0) {
			tv_title.setText("密保验证");
			// The soft keyboard is hidden only when returning to the question page.
			UIHelper.hideSoftInput(activity);
		} else {
			tv_title.setText("修改支付密码");
		}
	}

	/**
	 * 获取密保问题 407239
	 */
	protected void request407239() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id",
				UserInfo.getUserInstance().getUser_id());
		mNetWorkRequest.request(407239, map);
	}
	/**
	 * 验证密保答案 407240
	 */
	protected void request407240() {
		String mibao_answer = et_mibao.getText().toString();
		// An empty answer shows a toast and sends nothing.
		if (StringHelper.isEmpty(mibao_answer)) {
			CustomToast.toast(activity, "请输入密保答案");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id",
				UserInfo.getUserInstance().getUser_id());
		
		map.put("lock_answer", mibao_answer);
		mNetWorkRequest.request(407240, map);
	}
	/**
	 * 修改支付密码 407237
	 */
	protected void request407237(String pwd) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id",
				UserInfo.getUserInstance().getUser_id());
		
		map.put("password", pwd);
		// Both fields get the same value because onClick has already checked that the two grids
		// match.
		map.put("repassword", pwd);
		mNetWorkRequest.request(407237, map);
	}

	/** 初始化数据 */
	protected void initData() {
		// 初始化网络请求工具
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallBack = new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
		request407239();
	}

	/**
	 * 初始化Views
	 */
	@Override
	protected void initViews() {

	}

	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}

	// 请求网络返回数据
	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object Objects) {

		}

		@Override
		public void RequestDataSucceed(JSONObject rawJsonObject) {

		}

		@Override
		public void RequestDataSucceed(JSONObject rawJsonObject, int funNo) {
			Log.d(TAG, funNo + "RequestDataSucceed" + rawJsonObject.toString());
			JSONArray rawArray = null;
			// The password-change success shows its toast via runOnUiThread, then finish closes
			// the screen without reading the response.
			if (funNo == 407237) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CustomToast.toast(activity, "修改支付密码成功");
					}
				});

				finish();
			}else {
				try {
					// For 407239 and 407240 the first "results" element is stored in json before
					// dispatch.
					rawArray = rawJsonObject.getJSONArray("results");

					json = rawArray.getJSONObject(0);
					handler.sendEmptyMessage(0);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A missing or empty "results" array gives no UI update, so a failed answer check
				// leaves the user on the question page.
				if (rawArray != null && rawArray.length() > 0) {
					if (funNo == 407239) {
						// 获取密保问题成功
						String lock_ques = StringHelper.parseJson(json,
								"lock_ques");
						Message msg = new Message();
						msg.what = SET_MIBAO;
						// The question text is passed as msg.obj so the handler can set it on
						// tv_mibao.
						msg.obj = lock_ques;
						handler.sendMessage(msg);
					} else if (funNo == 407240) {
						// 密保问题验证成功

						handler.sendEmptyMessage(VALIDATE_MIBAO_SUCCESS);
					}
				}

			}

		}

		@Override
		public void RequestDataError(Object Objects) {
			// A null or empty error gives a log line only and no toast.
			String err = "";
			if (Objects != null) {
				err = Objects.toString();
			}
			Log.d(TAG, "RequestDataError****" + err);

			if (!StringHelper.isEmpty(err)) {
				Message msg = new Message();
				msg.what = 1004;
				msg.obj = err;
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the callback under the same name used in initData.
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}

	@Override
	public void onBackPressed() {
		// On the first page, back leaves the activity; on later pages it only steps the flipper
		// back one child.
		if (index == 0) {
			super.onBackPressed();
		} else {
			showPrevious();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {
			onBackPressed();
		} else if (id == R.id.tv_next) {
			showNext();
		} else if (id == R.id.tv_ok) {
			String pwd1 = passwordView1.getPassWord();
			String pwd2 = passwordView2.getPassWord();
			// The change is sent only when both grids hold the same text; otherwise a mismatch
			// toast is shown.
			if (!pwd1.equals(pwd2)) {
				CustomToast.makeText(activity, "两次输入的密码不一致！",
						Toast.LENGTH_SHORT).show();
			} else {
				request407237(pwd1);
			}
		} else if (id == R.id.tv_submit) {
			request407240();
		} else if (id == R.id.tv_kehu) {
			String phone = "0000-55501234";
			Uri uri = Uri.parse("tel:" + phone);
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		}

	}

	/**
	 * Shared by both password grids, so either grid's length changes the same button.
	 */
	GridPasswordView.OnPasswordChangedListener passwordChangedListener = new GridPasswordView.OnPasswordChangedListener() {

		@Override
		public void onMaxLength(String psw) {

		}

		@Override
		public void onChanged(String psw) {
			// Example: typing the sixth digit on page 1 enables tv_next and turns it white; on any
			// other page it enables tv_ok. Deleting a digit greys the button out again.
			if (psw.length() == 6) {
				if (index == 1) {
					tv_next.setEnabled(true);
					tv_next.setTextColor(getResources().getColor(R.color.white));
				} else {
					tv_ok.setEnabled(true);
					tv_ok.setTextColor(getResources().getColor(R.color.white));
				}
			} else {
				if (index == 1) {
					tv_next.setEnabled(false);
					tv_next.setTextColor(getResources().getColor(
							R.color.sure_more_gray));
				} else {
					tv_ok.setEnabled(false);
					tv_ok.setTextColor(getResources().getColor(
							R.color.sure_more_gray));
				}
			}
		}
	};

	protected TextWatcher textWatcher = new TextWatcher() {

		protected CharSequence previousText;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Kept so afterTextChanged can decide whether the answer field holds any text.
			previousText = s;
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// One or more characters enable the submit button in white; otherwise it is disabled
			// and grey.
			if (previousText.length() >= 1) {
				tv_submit.setEnabled(true);
				tv_submit.setTextColor(Color.WHITE);
			} else {
				tv_submit.setEnabled(false);
				tv_submit.setTextColor(0xFF999999);
			}
		}
	};

}
