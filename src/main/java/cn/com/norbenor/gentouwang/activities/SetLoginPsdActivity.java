/*
 * Lets the logged-in user set a new login password with a field and a confirm field. A text
 * watcher enables the OK button once both fields look long enough. A click runs getData's checks
 * and then sends function 407367. On a success reply, editPsdSuccess opens the login screen and
 * unbinds the push alias. It then clears the stored user and tells every registered login callback
 * that logout is done. Failures are only logged.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.igexin.sdk.PushManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginPsdActivity extends NorbenorBaseActivity implements View.OnClickListener{
    private TitleBar titleBar;
    private LinearLayout titleLl;
    private TextView titleTv;
    private EditText passwordInput;
    private EditText rePasswordInput;
    private TextView okButton;
    String password;
    String rePassword;
    private GetPsdDataCallBackImpl callBack;
    protected NetWorkRequestBase mNetWorkRequest;
    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean submitEnabled = true;
    UserLoginHelper loginHelper;
    /**
     * Wraps each registered login callback while editPsdSuccess walks the callback map.
     */
    WeakReference<UserLoginHelper.LoginCallBack> callBackRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_login_password);
        initTitleBar();
        // The views are found before setListeners and addPasswordWatcher, because both use
        // okButton and the two inputs.
        findViews();
        initHelpers();
        setListeners();
        addPasswordWatcher();
    }

    private void initHelpers() {
        loginHelper = UserLoginHelper.getInstance();
        mNetWorkRequest = new NetWorkRequestBase(getName());
        callBack = new GetPsdDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), callBack);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLl = titleBar.getTitleLl();
        titleTv = titleBar.getTitleTv();
        titleTv.setText("设置登录密码");
    }

    /**
     * Both fields are watched, so the button state is re-checked when either field changes.
     */
    private void addPasswordWatcher() {
        TextWatcher watcher = new TextWatcher() {

            // Holds the text as it was before the last change; it is only used for logging.
            CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.w("", "tmp.length=" + lastText.length());
                // The button is enabled only when both have at least 6 characters. The first field
                // is trimmed and the confirm field is not, so spaces count only in the confirm
                // field. For example, "12345" with "123456" leaves it disabled.
                if (passwordInput.getText().toString().trim().length() >= 6 && rePasswordInput.getText().length() >= 6) {
                    okButton.setEnabled(true);
                    okButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    okButton.setEnabled(false);
                    okButton.setTextColor(getResources().getColor(R.color.sure_gray));
                }
            }
        };
        passwordInput.addTextChangedListener(watcher);
        rePasswordInput.addTextChangedListener(watcher);
    }

    @Override
    protected void findViews() {
        okButton = (TextView) findViewById(R.id.bt_ok);
        passwordInput = (EditText) findViewById(R.id.et_password);
        rePasswordInput = (EditText) findViewById(R.id.et_again_password);
    }

    /**
     * Checks run in order: a mismatch is reported first, then empty text, then length under 6.
     * Both values are trimmed here, so " 123456" and "123456" match. "" with "a" gets the mismatch
     * toast, two empty fields get the empty toast, and "abc" twice gets the length toast.
     */
    protected void getData() {
        password = passwordInput.getText().toString().trim();
        rePassword = rePasswordInput.getText().toString().trim();
        if (!password.equals(rePassword)) {
            CustomToast.toast(this, R.string.password_unlikeness);
        } else if (password.length() == 0 || rePassword.length() == 0) {
            CustomToast.toast(this, R.string.password_is_not_null);
        } else if (password.length()<6 || rePassword.length() <6){
            CustomToast.toast(this, R.string.psd_sure_greater_than_six);
        } else {
            // initData sends the password and rePassword fields that were just set above.
            initData();//请求网络数据
        }
    }

    /**
     * 修改密码刷新登录状态
     */
    public void editPsdSuccess(){
        // 提示修改成功
        CustomToast.toast(this, R.string.edit_success);
        // The login screen is opened with start_for_exit set to true before the user state is
        // cleared.
        Intent intent=new Intent(this, LoginActivity.class);
        intent.putExtra("start_for_exit",true);
        startActivity(intent);//进入页面
        //解绑推送别名
        PushManager.getInstance().unBindAlias(this, UserInfo.getUserInstance().getNick_name(), true);
        UserInfo.getUserInstance().clearUserInfo();//退出登录改变用户状态
        //完成退出登录
        loginHelper.getCallBackMap();
        // Each login callback in the helper's map gets ExitLoginSuccess, looked up again by its
        // key.
        for (Map.Entry entry:loginHelper.getCallBackMap().entrySet()){
            callBackRef = new WeakReference<UserLoginHelper.LoginCallBack>(loginHelper.getCallBackMap().get(entry.getKey()));
            callBackRef.get().ExitLoginSuccess();
        }
    }

    @Override
    protected void setListeners() {
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        HashMap<String, String> map = new HashMap<String,String>();
        // The request names the current user's id and carries both password values.
        map.put("user_id",UserInfo.getUserInstance().getUser_id());
        map.put("password",password);
        map.put("repassword",rePassword);
        requestData(407367, map);//与服务器请求页面数据
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback under the same key initHelpers used.
        mNetWorkRequest.removeDataCallBack(getName());
    }

    public void requestData(int funcNo,HashMap<String,String> map){
        mNetWorkRequest.request(funcNo, map);
    }
    class GetPsdDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            // editPsdSuccess runs before the body is parsed, so any 407367 success reply logs the
            // user out.
            if (funNo==407367){
                editPsdSuccess();
                try {
                    JSONArray jsonArray=jsonObject.getJSONArray("results");
                    Log.i(logTag, "json=" + jsonArray);
                    JSONArray jsonArray1 = ((JSONObject) jsonArray.get(0)).getJSONArray("data");
                    for (int i = 0; i<jsonArray1.length();i++){
                        jsonArray1.getJSONObject(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void RequestDataError(Object Objects) {
            // 调用接口失败
            String str = "" + Objects;
            Log.i(logTag, "Error=" + str);


        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled; any other view id does nothing.
        switch (v.getId()){
            case R.id.bt_ok:
                getData();//判断数据
            break;
            default:
            break;
        }

    }
}
