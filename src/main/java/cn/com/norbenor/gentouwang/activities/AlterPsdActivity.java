/*
 * Password-change screen. The save button calls getPassword, which checks the three fields and
 * sends the old, new and repeated passwords as request 407060. PasswordDataCallBackImpl,
 * registered under the class's simple name, handles the reply. On success, saveSuccess records
 * statistics, clears the stored user info, opens LoginActivity with start_for_exit, unbinds the
 * push alias and notifies each registered login callback of the logout. A text watcher on the
 * repeat field enables the save button once all three fields hold at least six trimmed characters.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.controller.PutAskController;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterPsdActivity extends NorbenorBaseActivity implements View.OnClickListener {
    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean isReady = true;

    private TextView forgetPasswordView;
    private EditText oldPasswordInput, newPasswordInput, repeatPasswordInput;
    private Button saveButton;

    UserLoginHelper loginHelper;
    WeakReference<UserLoginHelper.LoginCallBack> loginCallBackRef;
    private TitleBar titleBar;
    private TextView titleText;
    private LinearLayout titleLayout;
    private String oldPassword, newPassword, repeatPassword;
    PutAskController askController;

    private PasswordDataCallBackImpl passwordCallBack;
    protected NetWorkRequestBase mNetWorkRequest;
    String jsessionId;
    /**
     * One request map is reused across submissions; each send overwrites the same three keys.
     */
    HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        askController = new PutAskController(this);
        setContentView(R.layout.activity_change_password);
        findViews();
        initTitleBar();
        setListeners();
        initData();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLayout = titleBar.getTitleLl();
        titleText = titleBar.getTitleTv();
        titleText.setText("修改密码");
    }

    @Override
    protected void findViews() {
        forgetPasswordView = (TextView) findViewById(R.id.rl_forget_psd);
        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        newPasswordInput = (EditText) findViewById(R.id.new_password);
        repeatPasswordInput = (EditText) findViewById(R.id.repeat_new_password);
        saveButton = (Button) findViewById(R.id.save);
    }

    @Override
    protected void setListeners() {
        saveButton.setOnClickListener(this);
        // The forget-password view is registered with the controller under ON_CLICK. This class's
        // onClick does not handle it.
        askController.register(ListenerControllerAdapter.ON_CLICK,forgetPasswordView);
        repeatPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String oldPass = oldPasswordInput.getText().toString().trim();
                String repeatPass = repeatPasswordInput.getText().toString().trim();
                String newPass = newPasswordInput.getText().toString().trim();
                if (oldPass.length() >= 6 && repeatPass.length() >= 6 && newPass.length() >= 6) {
                    saveButton.setEnabled(true);
                    saveButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    @Override
    protected void initData() {
        loginHelper = UserLoginHelper.getInstance();
        mNetWorkRequest = new NetWorkRequestBase(getName());
        passwordCallBack = new PasswordDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), passwordCallBack);

        // Read at setup but not included in the password request parameters.
        jsessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNetWorkRequest.removeDataCallBack(getName());
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Checks run in order: new and repeat must match, old must be non-empty, new and repeat must
     * each have at least six characters, and old must differ from new. The first failure shows its
     * toast and stops. Untrimmed text is used, so spaces count. Example: old, new and repeat all
     * "abc123" pass the first three checks and fail the last.
     */
    private void getPassword() {
        oldPassword = oldPasswordInput.getText().toString();
        newPassword =  newPasswordInput.getText().toString();
        repeatPassword = repeatPasswordInput.getText().toString();

        if(!newPassword.equals(repeatPassword)){
            CustomToast.toast(this, R.string.password_unlikeness);
        }else if(oldPasswordInput.length() == 0){
            CustomToast.toast(this, R.string.old_psd);
        }else if(newPassword.length() < 6 || repeatPassword.length() < 6){
            CustomToast.toast(this, R.string.password_six_above);
        }else if(oldPassword.equals(newPassword) || oldPassword.equals(repeatPassword)){
            CustomToast.toast(this, R.string.old_password_likeness);
        }else{
            params.put("old_password", oldPassword);
            params.put("password", newPassword);
            params.put("repassword",repeatPassword);
            requestData(407060, params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Edit_password"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Edit_password");
    }

    /**
     * Runs on a successful 407060 reply. The nickname is read before clearUserInfo because it is
     * still needed afterwards to unbind the push alias.
     */
    public void saveSuccess() {
        CustomToast.toast(this, R.string.edit_success);
        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_edit_password");//修改密码
        StatsManager.getInstance().commitOnClickEventStats("count_click_edit_password");//修改密码

        //退出登录
        String nickName = UserInfo.getUserInstance().getNick_name();
        UserInfo.getUserInstance().clearUserInfo();//清除用户信息
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("start_for_exit", true);
        startActivity(intent);

        // 停止个推
        PushManager.getInstance().unBindAlias(this,nickName, true);


        //通知注册的登录回调
        loginHelper.getCallBackMap();
        // Every callback in the helper's map is told about the logout. Each value is wrapped in a
        // WeakReference and dereferenced straight away.
        for (Map.Entry entry : loginHelper.getCallBackMap().entrySet()) {
            loginCallBackRef = new WeakReference<>(loginHelper.getCallBackMap().get(entry.getKey()));
            loginCallBackRef.get().ExitLoginSuccess();
        }
    }

    class PasswordDataCallBackImpl implements NetWorkRequestBase.DataCallback{

        @Override
        public void RequestDataSucceed(Object object) {
        }

        @Override
        public void RequestDataSucceed(JSONObject object) {
        }

        /**
         * saveSuccess runs before the body is parsed, so the logout and the login-screen start
         * happen even when the JSON lacks results or data. A JSONException is only printed.
         */
        @Override
        public void RequestDataSucceed(JSONObject object, int funNo) {
            switch (funNo){
                case 407060:
                    saveSuccess();
                    try {

                        JSONArray results = object.getJSONArray("results");
                        JSONObject jso = (JSONObject) results.get(0);
                        JSONArray jsa = jso.getJSONArray("data");
                        for(int i = 0;i<jsa.length();i++){
                            JSONObject jb = jsa.getJSONObject(i);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void RequestDataError(Object object) {

            String data = object +"";
            CustomToast.toast(AlterPsdActivity.this, data);

        }
    }

    public void requestData(int funcNo, HashMap<String, String> params) {
        mNetWorkRequest.request(funcNo, params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                getPassword();
                break;
            default:
                break;
        }
    }
}
