/*
 * Lets the user tip the person whose id, avatar and name arrive in the launching Intent, paying by
 * WeChat or, when the user's apply state is "1", by balance with a payment password. onCreate
 * reads the extras and binds the views. Each onResume asks the server for the tipper count (unless
 * it was passed in), an amount for the payment popup, and whether a payment password must be set
 * first. A pay click checks the amount and starts a chain of numbered requests: 407203 creates an
 * order, 407241 files the pay application, then 407204 fetches WeChat parameters or 407234 pays by
 * password. Replies reach GetDataCallBackImpl, which stores order state in fields and posts UI
 * work through handler.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.dialog.CommonDialog;
import cn.com.norbenor.gentouwang.master.dialog.CustomProgressDialog;
import cn.com.norbenor.gentouwang.master.dialog.SecretDialog;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.interf.DialogInterface;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.SelectPayPopwindow;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaShangActivity extends NorbenorBaseActivity implements View.OnClickListener {
    /**
     * Message codes handled by handler: GET_PAY_NUMBER carries the count in arg1, and ERROR_INFO
     * carries the error text in obj.
     */
    protected static final int GET_PAY_NUMBER = 1001;//获取打赏人数
    protected static final int CHANGE_POPWINDOW = 1002;//更新金额
    protected static final int ERROR_INFO = 1004;//错误信息
    protected static final int PAY_SUCCESS = 1003;//支付成功

    protected Activity activity;
    protected TextView tv_back;
	protected EditText et_money, et_text;
	protected RoundImageView iv_photo;
	protected TextView tv_pay1;
	/**
	 * Static, so every instance of this class shares one reference, and the latest findViews sets
	 * it.
	 */
	protected static TextView tv_num;

	// 微信参数
	protected JSONObject json;
	/**
	 * Both this and json are overwritten by every successful reply; json is element 0 of
	 * "results", and each funNo branch reads its fields from it.
	 */
	protected JSONArray jsonArray;
	protected UserInfo userInfo;
	protected String target_user_id;// 达人USER_ID
	protected String sponsored_type;// 支持类型
	protected String object_no;// 对应对象ID
	protected String img;// 头像
	protected String name;// 名字
	protected String apply_state;// 申请状态
	protected List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    protected String order_no;//订单号
    /**
     * True only between a 407241 reply and the next request407203, so request407234 never sends a
     * password with an order number that is missing or from an earlier order.
     */
    private boolean orderReady = false;
    /**
     * Password typed before the order was ready; the 407241 branch sends it once order_no arrives.
     */
    private String pendingPassword;
    /**
     * Set from the 407207 reply, or "0.00" when that is empty, and shown in the payment popup;
     * static like pay_money, the amount sent with 407203.
     */
    protected static String money = "0.00";
    protected static String pay_money = "0.00";
    protected static SelectPayPopwindow popwindow;
    protected String award_num;//赞赏人数
    /**
     * "0" means WeChat and "1" means balance; it is sent with 407241 and decides which request
     * follows that reply.
     */
    protected String pay_type = "0";
    /**
     * Set when the 407232 reply has type "1"; choosing balance then opens SetSecretActivity before
     * the password dialog.
     */
    protected boolean isFirstPay = false;//是否首次支付马甲

	// 网络请求
	protected NetWorkRequestBase mNetWorkRequest;
	private GetDataCallBackImpl dataCallBack;

	protected String TAG = getClass().getName();
    //提示加载中
    protected boolean isShowProgressDialog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashang);
		// initData must run before findViews, because findViews reads img and name from the
		// extras.
		initData();
		findViews();
		initViews();
		setListeners();
	}

	@Override
	protected void findViews() {
        activity = this;
        tv_back = (TextView) findViewById(R.id.tv_back);
		et_money = (EditText) findViewById(R.id.et_money);
		// Puts the cursor after any preset text.
		et_money.setSelection(et_money.getText().length());
		et_text = (EditText) findViewById(R.id.et_text);
		iv_photo = (RoundImageView) findViewById(R.id.iv_photo);

		tv_pay1 = (TextView) findViewById(R.id.tv_pay1);
		tv_num = (TextView) findViewById(R.id.tv_num);
        // With no image URL the default avatar is set directly; otherwise the same avatar serves
        // as the placeholder and the error image while the network image loads.
        if (!StringHelper.isEmpty(img)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_photo,
                    R.drawable.avatar, R.drawable.avatar);
            NorbenorHttpService
                    .getImageLoaderInstance().get(
                            img,
                            listener,
                            iv_photo.getWidth(),
                            iv_photo.getHeight());
        } else {
            iv_photo.setImageResource(R.drawable.avatar);
        }
        ((TextView)findViewById(R.id.tv_name)).setText(name);
	}

	@Override
	protected void setListeners() {
        tv_pay1.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        et_money.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            target_user_id = bundle.getString("target_user_id"); // 达人USER_ID
		    sponsored_type = bundle.getString("sponsored_type"); // 支持类型
		    object_no = bundle.getString("object_no");// 对应对象ID
		    img = bundle.getString("img");// 头像
		    name = bundle.getString("name");// 名字
            award_num = bundle.getString("award_num");//赞赏人数
        }
		userInfo = UserInfo.getUserInstance();
		apply_state = userInfo.getApp_state();// 是否申请了马甲
		// The NetWorkRequestBase and the callback are both keyed by getName(), and onDestroy
		// removes the callback under the same key.
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallBack = new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the count, the popup amount and the first-pay flag are fetched
        // again, for example after returning from SetSecretActivity.
        refresh();
        MobclickAgent.onPageStart("Da_Shang_Page"); // 统计界面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Da_Shang_Page"); // 统计界面
        // Closes the "opening WeChat" dialog when the page is left, so it does not stay up after
        // switching to WeChat.
        if(isShowProgressDialog){
            CustomProgressDialog.dismissDialog();
            isShowProgressDialog = false;
        }
    }

	@Override
	protected void initViews() {

	}

	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}
	
	public void refresh() {
        // A count passed in the extras is shown at once with the "这篇观点" wording; otherwise the
        // 407212 reply shows the "Ta" wording through GET_PAY_NUMBER.
        if(StringHelper.isEmpty(award_num)){
		//获取打赏人数
		    request407212();
        }else{
            tv_num.setText(String.format("%1$s人赞赏了这篇观点", award_num));
        }

		//获取打赏金额
		request407207();
        //判断首次支付
        request407232();
	}
	
	// 获取达人打赏金额
	protected void request407207() {
		HashMap<String, String> apiParams = new HashMap<String, String>();
		apiParams.put("user_id", userInfo.getUser_id());
		mNetWorkRequest.request(407207, apiParams);
	}
	//判断首次支付
    protected void request407232(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", userInfo.getUser_id());

        mNetWorkRequest.request(407232, params);
    }

    //打赏支付申请 获取订单号
    protected void request407241(String serial_no, String pay_type){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_no", serial_no);
        params.put("pay_type", pay_type);//0：微信 1：余额

        mNetWorkRequest.request(407241, params);
    }

	// 添加打赏信息
	protected void request407203() {
		// Clears the state of any earlier order. On the balance path showSecretDialog has already
		// run, but its password only arrives on a later OK click, so this reset does not drop it.
		orderReady = false;
		pendingPassword = null;
		String message = et_text.getText().toString();
		if (StringHelper.isEmpty(message)) {
			// An empty message is replaced by a default greeting.
			message = "想法独到，赞赏你";
		}
        // The flag is true only on the WeChat paths, so balance payment shows no progress dialog.
        if(isShowProgressDialog){
            CustomProgressDialog.show(this, "正在打开微信支付");
        }
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("from_user_id", userInfo.getUser_id());
		params.put("to_user_id", target_user_id);
		params.put("sponsored_type", sponsored_type);
		params.put("object_no", object_no);
		params.put("money", pay_money);
		params.put("message", message);
		mNetWorkRequest.request(407203, params);
	}

	// 打赏 支付
	protected void request407204(String order_no) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userInfo.getUser_id());
		params.put("order_no", order_no);
		mNetWorkRequest.request(407204, params);
	}

	//支付密码支付打赏
	protected void request407234(String secretPwd){
        // Before the 407241 reply the password is kept rather than sent; a second early entry
        // replaces the first.
        if (!orderReady) {
            pendingPassword = secretPwd;
            return;
        }
        pendingPassword = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("password", secretPwd);
        params.put("order_no", order_no);
        mNetWorkRequest.request(407234, params);
    }

	// 获取达人打赏人数
	protected void request407212() {
		HashMap<String, String> apiParams = new HashMap<String, String>();
		apiParams.put("to_user_id", target_user_id);
		mNetWorkRequest.request(407212, apiParams);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
        if(i == R.id.tv_back){
                finish();

        }else if(i == R.id.tv_pay1){
            MobclickAgent.onEvent(this, "count_click_dashang_replay");
            StatsManager.getInstance().commitOnClickEventStats("count_click_dashang_replay");
            String dashang_money = et_money.getText().toString();
            if(StringHelper.isEmpty(dashang_money)){
                tv_pay1.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_error));
                CustomToast.makeText(activity, "请输入打赏金额!", Toast.LENGTH_SHORT).show();
            }else{
                //去除人民币符号
                dashang_money = dashang_money.substring(dashang_money.startsWith("￥") ? 1 : 0, dashang_money.length());
                dashang_money = StringHelper.getPrettyNumber(dashang_money);

                pay_money = dashang_money;

                boolean pass = true;
                String temp_money = dashang_money;
                // Checks the digits after the first dot: "12.5" passes, but "12.345" leaves "345",
                // three characters, and is rejected.
                if (temp_money.contains(".")) {
                    temp_money = temp_money.substring(temp_money
                            .indexOf(".") + 1, temp_money.length());
                    if (temp_money.length() > 2) {
                        pass = false;//金额只能到2位
                    }
                }

                if (!pass) {// 金额只能到2位
                    tv_pay1.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_error));
                    CustomToast.toast(activity, "请输入有效的金额");
                    return;
                }

                // This local shadows the static money field. Text that fails to parse leaves it at
                // 0, which the range check below then rejects.
                double money = 0;
                try {
                    money = Double.parseDouble(dashang_money);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Accepts amounts above 0 up to 200 inclusive: 200 passes, 200.01 and 0 do not.
                if (money <= 0 || money > 200) {
                    tv_pay1.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_error));
                    CustomToast.makeText(activity, "打赏金额应在0至200之间!", Toast.LENGTH_SHORT).show();
                } else {
                    // 打赏
                    if ("1".equals(apply_state)) {
                        DynamicMainFragment.ChangeDynamic changeDynamic = new DynamicMainFragment.ChangeDynamic() {

                            @Override
                            public void changeDynamic(int position) {
                                // Position 1 is balance payment; any other position is WeChat. In
                                // both cases request407203 runs at once. A password entered before
                                // the 407241 reply waits for it.
                                if (position == 1) {
                                    //余额支付
                                    pay_type = "1";
                                    // After the password is set, onActivityResult opens the
                                    // password dialog when result code 102 comes back for request
                                    // 101.
                                    if(isFirstPay){
                                        Intent intent = new Intent(activity, SetSecretActivity.class);
                                        intent.putExtra("title", "设置支付密码");
                                        activity.startActivityForResult(intent, 101);
                                    }else {
                                        showSecretDialog();
                                    }
                                } else {
                                    isShowProgressDialog = true;
                                    pay_type = "0";
                                }
                                request407203();
                            }
                        };

                        // The popup gets the validated amount as a double and the 407207 amount
                        // string; CHANGE_POPWINDOW refreshes that string while the popup is
                        // showing.
                        popwindow = new SelectPayPopwindow(activity, changeDynamic, money);
                        popwindow.setMoney(DaShangActivity.money);
                        popwindow.showAtLocation(iv_photo, Gravity.BOTTOM, 0, 0);
                    } else {
                        // pay_type keeps its current value here, "0" unless balance was chosen
                        // earlier on this page.
                        isShowProgressDialog = true;
                        request407203();
                    }
                }
            }
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the callback that initData registered under the same name.
		mNetWorkRequest.removeDataCallBack(getName());
	}

    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataError(Object objects) {
            String msg = "";
            if (objects != null) {
                msg = objects.toString();
            }
            Log.d(TAG, "RequestDataError****" + msg);
            // A failed request ends the wait for WeChat, so the "opening WeChat" dialog closes.
            if(isShowProgressDialog){
                CustomProgressDialog.dismissDialog();
                isShowProgressDialog = false;
            }

            // An empty error text shows nothing; a non-empty one goes to handler so the toast or
            // dialog is shown from its thread.
            if (!StringHelper.isEmpty(msg)) {
                Message message = new Message();
                message.what = ERROR_INFO;
                message.obj = msg;
                handler.sendMessage(message);
            }
        }

        @Override
        public void RequestDataSucceed(Object object) {

        }

        @Override
        public void RequestDataSucceed(JSONObject json) {

        }

        @Override
        public void RequestDataSucceed(JSONObject json, int funNo) {
            Log.d(TAG, funNo + "RequestDataSucceed****" + json.toString());
            try {
                // Every reply is expected to carry a non-empty "results" array, and each branch
                // below reads only its first element.
                jsonArray = json.getJSONArray("results");
                DaShangActivity.this.json = jsonArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonArray != null && jsonArray.length() > 0) {
                if (funNo == 407203) {// 获得订单号
                    // The order number from 407203 is passed on with the current pay_type to the
                    // 407241 pay application.
                    order_no = StringHelper.parseJson(DaShangActivity.this.json, "order_no");
                    request407241(order_no, pay_type);

                } else if (funNo == 407207) {// 达人打赏金额
                    money = StringHelper.parseJson(DaShangActivity.this.json, "money");
                    // An empty amount falls back to "0.00" before the popup is updated.
                    if(StringHelper.isEmpty(money)){
                        money = "0.00";
                    }
                    handler.sendEmptyMessage(CHANGE_POPWINDOW);

                } else if (funNo == 407212) {// 打赏人数
                    String award_num = StringHelper.parseJson(
                            DaShangActivity.this.json, "count");
                    int num = 0;
                    try {
                        // A count that is not an integer is shown as 0; a count of "12" shows
                        // "12人赞赏了Ta".
                        num = Integer.parseInt(award_num);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = GET_PAY_NUMBER;
                    message.arg1 = num;
                    handler.sendMessage(message);
                } else if (funNo == 407204) {// 支付
                    // Builds a WeChat PayReq from the reply's appid, partnerid, prepayid,
                    // noncestr, timestamp and sign, with the fixed package value "Sign=WXPay" that
                    // the SDK's app payment uses, and hands it to the WeChat app.
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    Log.d(TAG, "微信支付"+DaShangActivity.this.json.toString());
                    PayReq req = new PayReq();
                    req.appId = StringHelper.parseJson(DaShangActivity.this.json, "appid");
                    req.partnerId = StringHelper.parseJson(DaShangActivity.this.json, "partnerid");
                    req.prepayId = StringHelper.parseJson(DaShangActivity.this.json, "prepayid");
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = StringHelper.parseJson(DaShangActivity.this.json, "noncestr");
                    req.timeStamp = StringHelper.parseJson(DaShangActivity.this.json, "timestamp");
                    req.sign = StringHelper.parseJson(DaShangActivity.this.json, "sign");
                    api.sendReq(req);
                } else if(funNo == 407232){//判断首次支付
                    String type = StringHelper.parseJson(DaShangActivity.this.json, "type");
                    // Any type other than "1", including a missing one, means a password already
                    // exists.
                    isFirstPay = "1".equals(type);
                } else if(funNo == 407234){//支付密码支付
                    // A successful password payment closes this page through PAY_SUCCESS.
                    handler.sendEmptyMessage(PAY_SUCCESS);
                } else if(funNo == 407241){//打赏支付申请 获取订单号
                    order_no = StringHelper.parseJson(DaShangActivity.this.json, "order_no");
                    orderReady = true;
                    // Only WeChat continues to 407204. Balance payment goes on with a password
                    // already entered, or waits for the password dialog to call request407234.
                    if("0".equals(pay_type)){
                        request407204(order_no);
                    } else if (pendingPassword != null) {
                        request407234(pendingPassword);
                    }

                }
            }

        }
    }

    /**
     * Created while the activity is being built, so it runs on that thread's looper; the network
     * callback posts here instead of touching views itself.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String error;
            switch (msg.what) {
                case PAY_SUCCESS:
                    CustomToast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    // Returns result code 15 to the calling screen before closing.
                    setResult(15);
                    finish();
                    break;
                case GET_PAY_NUMBER:
                    tv_num.setText(String.format("%1$s人赞赏了Ta", msg.arg1 + ""));
                    break;
                case CHANGE_POPWINDOW:
                    if (popwindow != null && popwindow.isShowing()) {
                        popwindow.setMoney(money);
                    }
                    break;
                case ERROR_INFO:
                    error = (String) msg.obj;
                    // A wrong-password error opens a dialog that offers to retry or change the
                    // password; other errors are only toasted.
                    if(error.startsWith("支付密码不正确")){
                        initErrorDialog(error);
                    }
                    else{
                        CustomToast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                default:
                    break;
            }
        }
    };

    // 输入监听事件
    protected TextWatcher textWatcher = new TextWatcher() {
        // Holds the text passed to beforeTextChanged, and the empty string after the field is
        // cleared.
        protected CharSequence lastText;

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

            // When only "￥" is left, for example after deleting the last digit, the field is
            // emptied. Resetting lastText to "" keeps the check below from adding the symbol back.
            if("￥".equals(DaShangActivity.this.et_money.getText().toString())){
                et_money.setText(null);
                lastText = "";
            }

            // When lastText holds one character that is not ￥, the field is rewritten as ￥ plus
            // that character with the cursor at the end; typing "5" in an empty field gives "￥5".
            if (lastText.length() == 1 && !"￥".equals(lastText.toString())) {
                lastText = "￥" + lastText;
                et_money.setText(lastText);
                et_money.setSelection(lastText.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    };

    private void showSecretDialog(){
        // Derives pay_money again from the field with one leading ￥ removed, so the dialog shows
        // the amount as typed at this moment.
        pay_money = et_money.getText().toString();
        pay_money = pay_money.substring(pay_money.startsWith("￥") ? 1 : 0, pay_money.length());
        pay_money = StringHelper.getPrettyNumber(pay_money);
        SecretDialog dialog = new SecretDialog(activity, R.style.mystyle, R.layout.customdialog);
        dialog.setMoney(pay_money);
        dialog.setListener(new SecretDialog.InputDialogListener() {
            @Override
            public void onOK(String text) {
                Log.d(TAG, "输入");
                // Sent at once if the 407241 reply has arrived; otherwise it is held in
                // pendingPassword.
                request407234(text);
            }
        });
        dialog.show();
    }

    protected void initErrorDialog(String content){
        final CommonDialog dialog = new CommonDialog(activity, R.style.mystyle, R.layout.layout_common_dialog);
        dialog.setTitle("支付失败");
        dialog.setContent(content);
        dialog.setDialogInterface(new DialogInterface() {
            @Override
            public void leftClick() {
                // Retry closes this dialog and opens a new password dialog for the same order.
                dialog.dismiss();
                showSecretDialog();
            }

            @Override
            public void rightClick() {
                // Opens the screen for changing the payment password.
                Intent intent = new Intent(activity, ModifySecretActivity.class);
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
        switch (requestCode) {
            // Request 101 is the SetSecretActivity started for a first balance payment; result 102
            // means the password was set, so the password dialog follows.
            case 101:
                switch (resultCode){
                    case 102://成功
                        showSecretDialog();
                        break;
                    default:
                        break;
                }
                break;

        }
    }

}
