/*
 * Presents a phone-number and password login form plus a WeChat login entry, and receives results
 * through UserLoginHelper.LoginCallBack. onCreate registers the fragment with the shared
 * UserLoginHelper under its class name, and onDestroy removes it, so callbacks arrive only between
 * those two points. login() checks the input, shows a progress dialog and hands the credentials to
 * the helper. Each callback wraps its outcome in a Message (1000 success, 1001 user-name error,
 * 1002 password error, 1100 no network) and posts it to messageHandler, which updates the UI.
 * progressDialog is shared: ShowDialog creates it, and the success callback and handler cases
 * dismiss it.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.ForgetPassword;
import cn.com.norbenor.gentouwang.app.NorbeNorApplication;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.dialog.TipsDialog;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.ProgressDialog;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;
import cn.sharesdk.demo.wxapi.ThirdPartyLogin;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.thinkive.framework.message.AppMessage;
import com.igexin.sdk.PushManager;
import com.jalvirex.ShareManager.interfaces.OnLoginListener;
import com.jalvirex.android.trade_bz.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description :被分享第三方登陆界面的fragment
 */
public class LoginFragment extends NorbeNorBaseFragment implements
        UserLoginHelper.LoginCallBack {
    /**
     * Tag is the simple class name plus a fixed suffix; logEnabled gates the Log.i calls in the
     * login callbacks.
     */
    private String logTag = this.getClass().getSimpleName() + "-lxp";
    private boolean logEnabled = true;
    /**
     * Lets outside callers reach the user name field; it returns null until onCreateView has run
     * initView.
     */
    public EditText getMaster_login_user_name(){
        return userNameInput;
    }
    //activity
    private Activity activity;
    //控件
    private EditText userNameInput, passwordInput;
    private Button loginButton;
    private RelativeLayout weixinLoginLayout;
    private ImageView clearButton, eyesButton;
    /**
     * Set in onCreate and cleared to null in onDestroy; the WeChat sign-in listener also calls it.
     */
    protected UserLoginHelper userLoginHelper;
    //微信授权
    protected ThirdPartyLogin mThirdPartyLogin;
    //user信息
    private UserInfo userInfo;
    protected AppMessage appMS = null;
    /**
     * Replaced by ShowDialog on every valid submit; LoginSuccess and handler cases 1001, 1002 and
     * 1100 dismiss it when it is showing.
     */
    ProgressDialog progressDialog = null;

    /**
     * 启动参数
     */
    private String argument;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        userInfo = UserInfo.getUserInstance();
        userLoginHelper = UserLoginHelper.getInstance(getActivity());
        // getName() is the registration key, and onDestroy removes the callback with the same key.
        userLoginHelper.addDataCallBack(getName(), this);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Reads the ARGUMENT key from the bundle given to newInstance; argument stays null
            // when no bundle was set.
            argument  = bundle.getString(ARGUMENT);
        }
    }

    private boolean passwordHidden = true;
    public static final String ARGUMENT = "argument";

    /**
     * The bundle becomes the fragment's arguments, which Android keeps across recreation, so
     * onCreate can read ARGUMENT again.
     */
    public static LoginFragment newInstance(Bundle argument){
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(argument);
        return loginFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.activity_login, container, false);
        // Views are found and wired here, before initData, so every field used by the listeners
        // exists once the view is returned.
        initView(fragmentView);
        initData();
        return fragmentView;
    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }
  @Override
  protected void findViews(View mRootView) {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {

    }

    protected void initView(View rootView) {
        //密码可见触发按钮点击事件
        clearButton = (ImageView) rootView.findViewById(R.id.delete_telephone_input_ib);
        eyesButton = (ImageView) rootView.findViewById(R.id.eyes);
        // Both icons start hidden and appear only once the user edits the matching field.
        eyesButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        userNameInput = (EditText) rootView
                .findViewById(R.id.master_login_user_name);
        passwordInput = (EditText) rootView
                .findViewById(R.id.master_login_user_password);
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the clear icon as soon as an edit starts; afterTextChanged hides it again
                // if the field ends up empty, for example after the last digit is deleted.
                clearButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(userNameInput.getText().toString())) {

                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher above, which hides the clear icon again.
                userNameInput.setText("");
                userNameInput.setHint("请输入手机号");
            }
        });
        eyesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // passwordHidden holds the current mode; the visible variation shows the
                // characters, and TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD masks them
                // again.
                if (passwordHidden) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    eyesButton.setImageResource(R.drawable.denlu_yicang);
                    passwordHidden = false;
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordHidden = true;
                    eyesButton.setImageResource(R.drawable.yincang_yan);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                eyesButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye icon follows whether the user name field is empty, while the login
                // button below follows the password text s.
                if (TextUtils.isEmpty(userNameInput.getText().toString())) {
                    eyesButton.setVisibility(View.GONE);

                } else {
                    eyesButton.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(s.toString())) {
                    // An empty password keeps login disabled; any character enables it, and length
                    // is checked later in login().
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });
        // Assigned after the password watcher is added; the watcher reads loginButton only when
        // text changes, which happens after initView has finished.
        loginButton = (Button) rootView.findViewById(R.id.login);

        weixinLoginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_weixin_login);
        weixinLoginLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                authorize(Wechat.NAME);
            }
        });
        // Opens ForgetPassword and records one analytics click under the same key in both
        // MobclickAgent and StatsManager.
        rootView.findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForgetPassword.class);
                startActivity(intent);
                MobclickAgent.onEvent(activity,"count_click_login_weixin");
                StatsManager.getInstance().commitOnClickEventStats("count_click_login_weixin");
            }
        });
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });
        passwordInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean result = false;
                        // IME Done on the password field submits like the button; returning true
                        // consumes it, and other actions return false so default handling
                        // continues.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            login();
                            result = true;
                        }
                        return result;
                    }
                });
    }

    /**
     * Checks run in order: empty phone, empty password, then length. A password "12345" (5 chars)
     * gets the six-character toast; "123456" is submitted.
     */
    protected void login() {
        String userName = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // 提交登录
        if (StringHelper.isEmpty(userName)) {
            CustomToast.toast(getActivity(), "手机号码不能为空");
        } else if (StringHelper.isEmpty(password)) {
            CustomToast.toast(getActivity(), "密码不能为空");
        } else if(password.length() >= 6) {
            ShowDialog();
            userLoginHelper.Login(userName, password);
            // The user name is saved to preferences right after the request is handed to the
            // helper, before any result, so it is stored even if the login fails.
            PreferencesUtils.putString(activity,"login_name",userName);
            MobclickAgent.onEvent(activity,"count_login_laoyonghu_putong");
            StatsManager.getInstance().commitOnClickEventStats("count_login_laoyonghu_putong");
        }else if(password.length() < 6){
            CustomToast.toast(getActivity(), "请输入6位数以上密码");
        }
    }

    public void ShowDialog(){
        // Each call builds a new dialog and overwrites the field; only the latest one is reachable
        // for dismissal.
        progressDialog = new ProgressDialog(activity);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets a second call pass harmlessly; after this, no login callbacks reach
        // this fragment.
        if (userLoginHelper != null) {
            // 取消监听
            userLoginHelper.removeDataCallBack(getName());
            userLoginHelper = null;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @Description: 发广播同步自选股
     * @return void 返回类型
     */
    private void sendStockSyncBroadcast() {
        // Sends an implicit broadcast with this action; any receiver registered for it picks it
        // up.
        Intent intent = new Intent();
        intent.setAction("action.synchronous.stock.quotation");
        activity.sendBroadcast(intent);
    }

    @Override
    public void LoginSuccess(JSONObject jsonObject) {
        if (logEnabled) {
            Log.i(logTag, "----in LoginSuccess--->");
        }
        // Success is posted with a 100 ms delay while the dialog is dismissed at once; the push
        // alias is taken from the UserInfo singleton's nickname.
        Message message = new Message();
        message.what = 1000;
        messageHandler.sendMessageDelayed(message, 100);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // 以用户昵称为别名绑定推送
        PushManager.getInstance().bindAlias(activity, UserInfo.getUserInstance().getNick_name());
    }

    @Override
    public void LoginUserNameError(JSONObject jsonObject) {
        if (logEnabled) {
            Log.i(logTag, "----in LoginUserNameError--->" + jsonObject);
        }
        Message message = new Message();
        // obj carries the "error_info" text; the handler casts obj to String.
        message.obj = StringHelper.parseJson(jsonObject, "error_info");
        message.what = 1001;
        messageHandler.sendMessage(message);
    }

    @Override
    public void LoginPassWordError(JSONObject jsonObject) {
        if (logEnabled) {
            Log.i(logTag, "----in LoginPassWordError--->" + jsonObject);
        }
        Message message = new Message();
        message.obj = StringHelper.parseJson(jsonObject, "error_info");
        message.what = 1002;
        messageHandler.sendMessage(message);
    }

    @Override
    public void ExitLoginSuccess() {

    }

    /**
     * 没有网络回调
     */
    public void RequestNoNetWork(Object Objects) {
        // Only a Bundle whose error_type is "10001" is forwarded as 1100. Any exception is
        // swallowed, including a null or non-Bundle argument, so such input does nothing.
        try {
            Bundle bundle = (Bundle) Objects;
            String error_type = bundle.getString("error_type");
            String error_info = bundle.getString("error_info");
            if ("10001".equals(error_type)) {
                Message message = new Message();
                message.obj = error_info;
                message.what = 1100;
                messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 第三方调用登录
     */
    protected void authorize(String platfromFlag) {
        // The sign-in listener is replaced on every call. Its onSignin passes the result to
        // userLoginHelper.thirdPartyLogin, whose outcome returns through the same LoginCallBack
        // methods.
        if (mThirdPartyLogin == null) {
            mThirdPartyLogin = new ThirdPartyLogin();
        }
        mThirdPartyLogin.setSignupListener(new OnLoginListener() {

            @Override
            public boolean onSignin(HashMap<String, String> result,
                                    JSONObject jsonObject) {
                Log.d("thirdpartylogin===",
                        jsonObject.toString());
                userLoginHelper.thirdPartyLogin(result,
                        jsonObject);
                return false;
            }
        });
        mThirdPartyLogin.show(getActivity());
        mThirdPartyLogin.setPlatformFlag(platfromFlag);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the fragment; routing
     * callbacks through it keeps dialog and view work on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For 1000, obj is null; casting null to String succeeds, and str is unused in that
            // case.
            String str = (String) msg.obj;
            switch (msg.what) {
                case 1000:
                    // The user id is stored and the stock sync broadcast sent only if the fragment
                    // is still resumed when the delayed message arrives; leaving within the 100 ms
                    // skips both.
                    if (isResumed()) {

                        PreferencesUtils.putString(activity, "KEY_ACTIVATE_PHOEN", UserInfo.getUserInstance().getUser_id());
                        sendStockSyncBroadcast();

                    }
                    break;
                case 1001:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The OK button clears and focuses the user name field; cancel only closes the
                    // dialog.
                    final TwoButtonDialog twoButtonDialog = TwoButtonDialog.createBuilder(activity).setMsg(str);
                    twoButtonDialog.setOKOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userNameInput.setText("");
                            userNameInput.requestFocus();
                            twoButtonDialog.dismiss();
                        }
                    });
                    twoButtonDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            twoButtonDialog.dismiss();
                        }
                    });
                    twoButtonDialog.show();
                    break;
                case 1002:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Clearing the password also disables the login button through the password
                    // watcher; the toast uses the application context.
                    passwordInput.setText(null);
                    CustomToast.toast(NorbeNorApplication.getInstance(), str);
                    break;
                case 1100:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Shows the no-network text from RequestNoNetWork in a single-button dialog.
                    TipsDialog mTipsDialog = new TipsDialog(getActivity());
                    mTipsDialog.setMsg(str);
                    mTipsDialog.setButtonText("我知道了");
                    mTipsDialog.setButtonTextColor(getResources().getColor(
                            R.color.red_text));
                    mTipsDialog.show();
                    break;
            }
        }

        ;
    };
    /**
     * 统计登录页访问开始
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // counted once.
        MobclickAgent.onPageStart("access_login_laoyonghu");
    }

    /**
     * 统计登录页访问结束
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_login_laoyonghu");
    }
}
