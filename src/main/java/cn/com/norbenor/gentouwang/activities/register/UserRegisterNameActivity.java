/*
 * Collects a nickname and password as the last step of registration, using the mobile number and
 * code passed in by the previous screen. onCreate runs findViews, initViews, initData and
 * setListeners in that order. findViews builds the title bar that supplies backButton, initViews
 * attaches the field listeners, initData reads the WeChat/QQ flags and registers this activity
 * with the shared UserRegisterHelper, and setListeners wires the buttons. Replies arrive in
 * RegisterSuccess or RegisterError and are told apart by function number. Registration success
 * opens MainActivity and posts message 50101, a nickname check sets nameAvailable, and a returned
 * nickname fills an empty field.
 */
package cn.com.norbenor.gentouwang.activities.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserRegisterHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.ProgressDialog;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterNameActivity extends NorbenorBaseActivity implements UserRegisterHelper.RegisterCallBack {

    private TitleBar titleBar;
    private TextView titleText;
    private ImageView backButton;// 返回按钮

    private EditText nicknameEdit, passwordEdit;// 昵称和密码
    private Button registerButton;// 注册按钮

    /**
     * Both come from the launching intent and are passed unchanged into every registration call.
     */
    private String mobile, code;
    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean debugEnabled = true;

    private String nickName, password;

    public UserRegisterHelper mRegisterHelp;
    /**
     * Updated only by the 407048 reply: true when it carries no nick_name, false when it carries
     * one.
     */
    private boolean nameAvailable = false;// 昵称是否可用
    /**
     * Created anew by each ShowDialog call; the reply handlers close the latest one if it is still
     * showing.
     */
    ProgressDialog progressDialog;

    private String errorMessage = "";

    protected AppMessage appMS = null;

    /**
     * Read from the "weixin" and "QQ" extras, both false by default; if both are true the WeChat
     * branch wins because it is tested first.
     */
    private boolean weixinLogin = false;
    private boolean qqLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_name);

        // 从上一个页面获取到电话号码
        mobile = getIntent().getStringExtra("mobile");
        // 验证码
        code = getIntent().getStringExtra("code");
        findViews();
        initViews();
        initData();// 数据初始化
        setListeners();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleText = titleBar.getTitleTv();
        titleText.setText("完善用户信息");
        backButton = titleBar.getLeftBtn();

    }

    @Override
    protected void initViews() {

        // On losing focus, an empty nickname only raises a toast; otherwise the helper is asked to
        // verify the name.
        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (StringHelper.isEmpty(nicknameEdit.getText().toString())) {
                        errorMessage = getResources().getString(R.string.name_is_not_null);
                        CustomToast.toast(UserRegisterNameActivity.this, errorMessage);
                    } else {
                        // 验证昵称是否可用
                        mRegisterHelp.VerificationName(nicknameEdit.getText().toString());
                    }

                }

            }
        });

        // Repeats that check on every edit, so each change sends one verification and clearing the
        // field shows the empty-name toast; it also fires on setText, including the prefill in
        // initData and the 407366 fill below.
        nicknameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringHelper.isEmpty(nicknameEdit.getText().toString())) {
                    errorMessage = getResources().getString(R.string.name_is_not_null);
                    CustomToast.toast(UserRegisterNameActivity.this, errorMessage);
                } else {
                    // 验证昵称是否可用
                    mRegisterHelp.VerificationName(nicknameEdit.getText().toString());
                }
            }
        });

        // Only warns; the register button still accepts an empty password and then uses the
        // five-argument calls.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (StringHelper.isEmpty(passwordEdit.getText().toString())) {
                        errorMessage = getResources().getString(R.string.password_is_not_null);
                        CustomToast.toast(UserRegisterNameActivity.this, errorMessage);
                    }
                }
            }
        });

    }

    @Override
    protected void findViews() {
        // initTitleBar runs first so backButton exists when setListeners attaches its click
        // handler.
        initTitleBar();
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        registerButton = (Button) findViewById(R.id.bt_register);
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trimmedPassword = passwordEdit.getText().toString().trim();
                // Rejects a trimmed password of one to five characters with a top toast and sends
                // nothing. Lengths 0 and 6 or more go on, so "12345" is refused while "123456" and
                // an empty field are not.
                if (trimmedPassword.length() >= 1 && trimmedPassword.length() <= 5) {
                    CustomToast.toastTop(UserRegisterNameActivity.this, "\u5bc6\u7801\u81f3\u5c11\u8f93\u51656\u4f4d");
                } else {
                    // A non-empty password uses the four-argument calls; an empty one uses the
                    // overloads with an extra "1" argument.
                    if (StringHelper.isNotEmpty(passwordEdit.getText().toString())) {
                        if (weixinLogin) {
                            nickName = nicknameEdit.getText().toString();
                            password = passwordEdit.getText().toString();
                            // 调用微信登录注册方法
                            mRegisterHelp.registerForWeiXin(mobile, password, nickName, code);
                            // Closed later by a registration success branch or by RegisterError.
                            ShowDialog();// 加载动画
                            //统计 微信注册 点击
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_login_register_weinxin_3");
                            StatsManager.getInstance().commitOnClickEventStats("count_login_register_weinxin_3");
                        } else if (qqLogin) {
                            nickName = nicknameEdit.getText().toString();
                            password = passwordEdit.getText().toString();
                            // QQ registrations use the same registerForWeiXin call as WeChat; only
                            // the stats event key differs.
                            mRegisterHelp.registerForWeiXin(mobile, password, nickName, code);
                            ShowDialog();// 加载动画
                            //统计 QQ注册 点击
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_login_register_QQ_3");
                            StatsManager.getInstance().commitOnClickEventStats("count_login_register_QQ_3");
                        } else {
                            nickName = nicknameEdit.getText().toString();
                            password = passwordEdit.getText().toString();
                            // register takes the code before nickname and password, whereas
                            // registerForWeiXin above takes password, nickname, then code.
                            mRegisterHelp.register(mobile, code, nickName, password);
                            ShowDialog();// 加载动画
                            //统计 手机注册 点击4
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_login_register_4");
                            StatsManager.getInstance().commitOnClickEventStats("count_login_register_4");
                        }
                    } else {
                        if (weixinLogin) {
                            nickName = nicknameEdit.getText().toString();
                            password = passwordEdit.getText().toString();
                            // 调用微信登录注册方法
                            mRegisterHelp.registerForWeiXin(mobile, password, nickName, code, "1");
                            ShowDialog();// 加载动画
                            //统计 微信注册 点击
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_login_register_weinxin_3");
                            StatsManager.getInstance().commitOnClickEventStats("count_login_register_weinxin_3");
                        } else if (qqLogin) {
                            nickName = nicknameEdit.getText().toString();
                            password = passwordEdit.getText().toString();
                            mRegisterHelp.registerForWeiXin(mobile, password, nickName, code, "1");
                            ShowDialog();// 加载动画
                            //统计 QQ注册 点击
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_login_register_QQ_3");
                            StatsManager.getInstance().commitOnClickEventStats("count_login_register_QQ_3");
                        } else {
                            nickName = nicknameEdit.getText().toString();
                            password = passwordEdit.getText().toString();
                            mRegisterHelp.register(mobile, code, nickName, password, "1");
                            ShowDialog();// 加载动画
                            //统计 手机注册 点击
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_login_register_4");
                            StatsManager.getInstance().commitOnClickEventStats("count_login_register_4");
                        }
                    }
                }

            }
        });

    }

    @Override
    protected void initData() {
        // 数据初始化
        weixinLogin = getIntent().getBooleanExtra("weixin", false);
        qqLogin = getIntent().getBooleanExtra("QQ", false);
        // Must be set before the setText calls below, because the nickname TextWatcher from
        // initViews calls it on every change.
        mRegisterHelp = UserRegisterHelper.getInstance(this);
        // Keyed by getName(); onDestroy removes the same key, so a destroyed screen gets no
        // further replies.
        mRegisterHelp.addDataCallBack(getName(), this);
        if (weixinLogin) {
            nicknameEdit.setText(getIntent().getStringExtra("nick_name"));
        } else if (qqLogin) {
            nicknameEdit.setText(getIntent().getStringExtra("nick_name"));
        }
        mRegisterHelp.registerNickName(mobile);
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        // Focus is put on the nickname field on each resume, so leaving it later triggers the
        // focus-loss check from initViews.
        super.onResume();
        // 获得焦点
        nicknameEdit.requestFocus();
        MobclickAgent.onPageStart("access_login_register_user_info"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same key as onPageStart in onResume, so the page timer is closed.
        MobclickAgent.onPageEnd("access_login_register_user_info");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must use the same key as addDataCallBack in initData.
        mRegisterHelp.removeDataCallBack(getName());
    }

    // 数据请求回来回调的接口
    @Override
    public void RegisterSuccess(JSONObject jsonObject, int funNo) {
        JSONObject object = null;
        if (debugEnabled) {
            Log.i(logTag, "---RegisterSuccess-jsonObject--->" + jsonObject);
        }
        // 407018 and 407059 end the screen the same way: close the dialog, open MainActivity with
        // the user bundle, set result 100, post message 50101 and finish. Only 407018 puts
        // "newUser":"1" in the message payload.
        if (407018 == funNo) {
            if (debugEnabled) {
                Log.i(logTag, "---in RegisterSuccess---->" + jsonObject);
            }
            if (progressDialog != null && progressDialog.isShowing()) {// 销毁加载动画
                progressDialog.dismiss();
            }
            // 跳转到首页
            Intent intent = new Intent(UserRegisterNameActivity.this, MainActivity.class);
            // One intent serves as both the result data for the caller and the launch intent for
            // MainActivity.
            intent.putExtra("user_bundle", UserInfo.getUserBundleInstance());
            setResult(100, intent);
            startActivity(intent);

            // 发送通知给消息管理中心
            JSONObject jsonObject11 = new JSONObject();
            try {
                jsonObject11.put("newUser", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            appMS = new AppMessage(50101, jsonObject11);
            MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(appMS);

            finish();
        } else if (407048 == funNo) {

            // Reads results[0]; an empty array makes getJSONObject throw JSONException, which is
            // caught, leaving object null and nameAvailable unchanged.
            JSONArray jsonArray = StringHelper.parseJson2Array(jsonObject, "results");
            try {
                object = jsonArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (object != null) {
                String nick_name = StringHelper.parseJson(object, "nick_name");
                // A non-empty nick_name is treated as the name being taken: the flag drops to
                // false and a toast shows; an empty or missing one marks it available.
                if (nick_name != null && !"".equals(nick_name)) {
                    errorMessage = getResources().getString(R.string.name_verification_exist);
                    nameAvailable = false;
                    CustomToast.toast(UserRegisterNameActivity.this, errorMessage);
                } else {
                    nameAvailable = true;
                }
            }

        } else if (407059 == funNo) {
            if (progressDialog != null && progressDialog.isShowing()) {// 销毁加载动画
                progressDialog.dismiss();
            }
            // 跳转到首页
            Intent intent = new Intent(UserRegisterNameActivity.this, MainActivity.class);
            intent.putExtra("user_bundle", UserInfo.getUserBundleInstance());
            setResult(100, intent);
            startActivity(intent);

            // 发送通知给消息管理中心
            JSONObject jsonObject11 = new JSONObject();
            appMS = new AppMessage(50101, jsonObject11);
            MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(appMS);

            finish();
        } else if (407366 == funNo) {
            JSONArray jsonArray = StringHelper.parseJson2Array(jsonObject, "results");
            try {
                object = jsonArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (object != null) {
                final String nickName = StringHelper.parseJson(object, "nick_name");
                // Posted to the UI thread. It fills the field only when the user has typed
                // nothing, and that setText sets off another nickname check through the
                // TextWatcher.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (StringHelper.isEmpty(nicknameEdit.getText().toString())) {
                            nicknameEdit.setText(nickName);
                        }
                    }
                });

            }
        }

    }

    // 数据请求失败回来回调的接口
    @Override
    public void RegisterError(JSONObject jsonObject, int funNo) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // 销毁加载动画
            progressDialog.dismiss();
        }
        // Covers failures of every request, nickname checks included, by closing any open dialog
        // and showing the reply's error_info text.
        CustomToast.toast(UserRegisterNameActivity.this, StringHelper.parseJson(jsonObject, "error_info"));
    }

    // 没有网络调用的接口
    @Override
    public void RequestNoNetWork(Object Objects) {

    }

    // 显示加载动画
    public void ShowDialog() {
        // Called right after each registration request; the reply handlers dismiss it.
        progressDialog = new ProgressDialog(UserRegisterNameActivity.this);
        progressDialog.show();
    }
}
