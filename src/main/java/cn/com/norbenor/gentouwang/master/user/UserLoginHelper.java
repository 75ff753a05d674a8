/*
 * Runs account login in two steps. Login keeps the name and password in fields and sends a 407178
 * user-name check. That reply brings salt and time, from which a hashed password is computed and
 * sent as 407022. Every reply reaches LoginDataCallBackImpl.RequestDataSucceed, which branches on
 * the function number, stores name, password and user data, binds push, and passes the outcome to
 * every LoginCallBack in callBackMap. Third-party login (407035), auto-login, push bind/unbind and
 * logout share the same NetWorkRequestLogin and DatabaseStorage, while loggingIn and mActivity
 * carry state from a request to its reply.
 */
package cn.com.norbenor.gentouwang.master.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import cn.com.norbenor.gentouwang.master.network.NetWorkRequestLogin;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.utils.Utils;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.thinkive.framework.util.AppUtil;
import com.android.thinkive.framework.util.EncryptUtil;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: UserLoginHelper
 * @Description: 获取用户登录数据接口
 * 
 */
public class UserLoginHelper {

    public static final int ERROR_COUNT = 1;

    public static final int LONIN_COUNT = 50;

    public static int login_num = 0;

    public static int error_num = 0;

    private String tag = getClass().getSimpleName() + "-lxp";
    /**
     * Always true here, so every log line and stack trace gated on debug is printed.
     */
    private boolean debug = true;
    /**
     * Reassigned for each listener during dispatch. It wraps a value that callBackMap still holds
     * strongly, so get() returns that listener.
     */
    WeakReference<LoginCallBack> weakCallBack;
    /**
     * Set by Login and read by the 407178 reply, which may replace password with its MD5.
     */
    private String userName, password;

    /**
     * Keeps AutoLogin from starting a second login. AutoLogin sets it after calling Login; it is
     * cleared by a 407178 error, any 407022 reply, a 407035 success, a JSON failure or
     * RequestDataError.
     */
    private boolean loggingIn = false;
    protected NetWorkRequestLogin mNetWorkRequest;
    /**
     * Keyed by caller-chosen names, and a repeated key replaces the earlier listener. Values must
     * be non-null because every dispatch loop calls a method on each one.
     */
    HashMap<String, LoginCallBack> callBackMap = new HashMap<String, LoginCallBack>();
    private UserInfo userInfo;
    private static UserLoginHelper instance;
    private static WeakReference<UserLoginHelper> weakInstance;
    private DatabaseStorage storage;
    private LoginDataCallBackImpl dataCallBackImpl;
    /**
     * Static and overwritten by every getInstance(Activity) call. The 407022 and 407035 replies
     * use it to finish or start activities, so it must be set before they arrive.
     */
    protected static Activity mActivity;

    public HashMap<String, LoginCallBack> getCallBackMap() {
        return callBackMap;
    }

    /**
     * Replaces the whole registry, dropping every listener added before.
     */
    public void setCallBackMap(HashMap<String, LoginCallBack> mCallBackMap) {
        this.callBackMap = mCallBackMap;
    }

    /**
     * Every registered listener receives every dispatched outcome. RequestNoNetWork has an empty
     * default, so implementers may ignore request failures.
     */
    public interface LoginCallBack{
        // 用户名和密码验证成功返回
        void LoginSuccess(JSONObject object);

        // 用户名错误返回
        void LoginUserNameError(JSONObject object);

        // 密码错误返回
        void LoginPassWordError(JSONObject object);

        // 退出登录成功
        void ExitLoginSuccess();
        
        default void RequestNoNetWork(Object objects) {
        }

    }

    /**
     * Registers the inner handler under the same key the request object was built with, so replies
     * to every request sent through mNetWorkRequest reach RequestDataSucceed.
     */
    public UserLoginHelper(UserInfo userInfo) {
        this.userInfo = userInfo;
        mNetWorkRequest = new NetWorkRequestLogin("UserLoginHelper");
        dataCallBackImpl = new LoginDataCallBackImpl();
        mNetWorkRequest.addDataCallBack("UserLoginHelper", dataCallBackImpl);

        storage = new DatabaseStorage(CoreApplication.getInstance());
    }

    /**
     * Creates the shared helper lazily from UserInfo.getUserInstance(). The static field holds it
     * strongly, so the value read back from the weak reference is always that same instance.
     */
    public static UserLoginHelper getInstance() {
        if (instance == null) {
            instance = new UserLoginHelper(UserInfo.getUserInstance());
        }

        weakInstance = new WeakReference<UserLoginHelper>(instance);
        return weakInstance.get();

    }
    
    /**
     * Same as getInstance(), but also records the activity that later replies use, overwriting any
     * earlier one.
     */
    public static UserLoginHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new UserLoginHelper(UserInfo.getUserInstance());
        }

        weakInstance = new WeakReference<UserLoginHelper>(instance);
        mActivity = activity;
        return weakInstance.get();

    }
    
    /**
     * Only the (JSONObject, int) and error overloads act; the other overrides do nothing.
     */
    class LoginDataCallBackImpl implements NetWorkRequestLogin.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }

        @Override
        public void RequestDataNeedLogin(JSONObject object, int funNo) {

        }

        /**
         * Branches on funNo: 407178 continues a password login, 407022 completes it, and 407035
         * completes a third-party login. Replies with other numbers, such as the push bind 407132,
         * match no branch and are ignored.
         */
        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            Log.i(tag, "RequestDataSucceed---jsonObject-->" + jsonObject);
            Log.i(tag, "---funNo-->" + funNo);
            JSONArray results;
            // Taken once before branching. If a listener adds or removes entries during a loop,
            // the iteration throws ConcurrentModificationException.
            Set<Map.Entry<String, LoginCallBack>> set = callBackMap.entrySet();

            if (407178 == funNo) {
                try {
                    Log.i(tag, "--in 178-jsonObject-->" + jsonObject);
                    // error_no is compared as text; if the key is missing, JSONException is thrown
                    // and clears loggingIn.
                    if (jsonObject.getString("error_no").equals("0")) {
                        // Saves the name again after the server accepts it, in addition to the
                        // save in verifyUserName.
                        if (!StringHelper.isEmpty(userName)) {
                            storage.saveData("User_name", userName);
                        }
                        results = (JSONArray)jsonObject.get("results");
                        if (debug) {
                            Log.i(tag, "--178-results--->" + results);
                        }
                        // Only the first result row is read; an empty results array throws
                        // JSONException.
                        JSONObject object = results.getJSONObject(0);
                        String time = object.getString("time");
                        String salt = object.getString("salt");
                        String savedPassword;
                        // A value of at most 30 characters is taken as what the user typed; a
                        // longer one is used as already salted. Example: typed abc123 gives p =
                        // MD5(abc123), saved = MD5(p + salt), and the 407022 password is MD5(saved
                        // + time).
                        if (password.length() <= 30) {
                            // Overwrites the field with the hash, so later reads of password see
                            // the MD5, not the typed text.
                            password = EncryptUtil.encryptToMD5(password);
                            savedPassword = EncryptUtil.encryptToMD5(password + salt);
                        } else {
                            savedPassword = password;
                        }
                        storage.saveData("User_password", savedPassword);
                        String loginPassword = EncryptUtil.encryptToMD5(savedPassword + time);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("login_id", userName);
                        map.put("password", loginPassword);
                        if (debug) {
                            Log.i(tag, "---from--->" + "4");
                        }
                        map.put("app_from", "4");
                        // Second step of the login; its reply arrives in the 407022 branch, and
                        // loggingIn stays unchanged until then.
                        mNetWorkRequest.request(407022, map);
                    } else if (jsonObject.getString("error_no").equals("-40717802") || jsonObject.getString("error_no").equals("-40717801")) {
                            String errorInfo = jsonObject.getString("error_info");
                            loggingIn = false;
                            if (debug) {
                                Log.i(tag, "---errorInfo--->" + errorInfo);
                            }
                            // Each listener receives the whole reply object, not only error_info.
                            for (Map.Entry<String, LoginCallBack> entry : set) {
                                Log.i(tag, "   " + entry.getKey() + ":" + entry.getValue());
                                weakCallBack = new WeakReference<UserLoginHelper.LoginCallBack>(callBackMap.get(entry.getKey()));
                                weakCallBack.get().LoginUserNameError(jsonObject);
                            }
                    } else {
                        loggingIn = false;
                    }

                } catch (JSONException e) {
                    loggingIn = false;
                    e.printStackTrace();
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            } else if (407022 == funNo) {
                try {
                    Log.i(tag, "--in 022-jsonObject-->" + jsonObject);
                    if (jsonObject.getString("error_no").equals("0")) {
                        results = (JSONArray)jsonObject.get("results");
                        if (debug) {
                            Log.i(tag, "--022-results--->" + results);
                        }
                        JSONObject object = results.getJSONObject(0);
                        // Updates the UserInfo singleton, then saves the userInfo field as text.
                        // For a helper made by getInstance, these are the same object.
                        UserInfo.getUserInstance().updateBundle(object);
                        MasterStorage.getInstance().saveData("userInfo", userInfo.toString());
                        // Binds push right after login. The 407132 reply comes back through
                        // RequestDataSucceed and matches no branch.
                        bindPush();
                        String login_id, user_id, deviceId = "", password;
                        password = StringHelper.parseJson(object, "salt_value");
                        // An empty salt_value leaves stored credentials unchanged. Otherwise
                        // salt_value becomes User_password, so a later AutoLogin sends it through
                        // Login, where only a length over 30 makes it count as pre-hashed. The
                        // substring below needs at least 10 characters; a shorter value throws
                        // into the Exception catch with no callbacks.
                        if (StringHelper.isEmpty(password)) {
                        } else {
                            login_id = StringHelper.parseJson(object, "login_id");
                            storage.saveData("user_id", UserInfo.getUserInstance().getUser_id());
                            storage.saveData("User_name", login_id);
                            storage.saveData("User_password", password);
                            user_id = "gentouwang" + StringHelper.parseJson(object, "user_id");
                            deviceId = password.substring(0, 10);
                        }
                        // Cleared before listeners run, so a listener can start AutoLogin again
                        // from LoginSuccess.
                        loggingIn = false;
                        for (Map.Entry<String, LoginCallBack> entry : set) {
                            Log.i(tag, " LoginSuccess  " + entry.getKey() + ":" + entry.getValue());
                            weakCallBack = new WeakReference<UserLoginHelper.LoginCallBack>(callBackMap.get(entry.getKey()));
                            weakCallBack.get().LoginSuccess(jsonObject);
                        }
                    } else {
                        String errorInfo = jsonObject.getString("error_info");
                        String errorNo = jsonObject.getString("error_no");
                        loggingIn = false;
                        if (debug) {
                            Log.i(tag, "---errorInfo--->" + errorInfo);
                        }
                        for (Map.Entry<String, LoginCallBack> entry : set) {
                            Log.i(tag, "   " + entry.getKey() + ":" + entry.getValue());
                            weakCallBack = new WeakReference<UserLoginHelper.LoginCallBack>(callBackMap.get(entry.getKey()));
                            weakCallBack.get().LoginPassWordError(jsonObject);
                        }
                        // Marks the user as registering and sends message 50101 to the trade
                        // module. After UIHelper.sleep(100) it sends the same message to the home
                        // module, then finishes mActivity, which getInstance(Activity) must have
                        // set.
                        if ("-40703503".equals(errorNo)) {
                            UserInfo.getUserInstance().setIsRegister(true);
                            AppMessage messages = new AppMessage(50101, new JSONObject()
                                    .put("moduleName", "trade"));
                            messages.setTargetModule("trade");
                            MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(messages);
                            
                            UIHelper.sleep(100);
                            AppMessage messages1 = new AppMessage(50101, new JSONObject()
                                    .put("moduleName", "trade"));
                            messages1.setTargetModule("home");
                            MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(messages1);

                            mActivity.finish();
                        }
                    }
                } catch (JSONException e) {
                    loggingIn = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    loggingIn = false;
                    if (debug) {
                        e.printStackTrace();
                    }
                }
            } else if (407035 == funNo) {
                try {
                    if (jsonObject.getString("error_no").equals("0")) {
                        results = (JSONArray)jsonObject.get("results");
                        if (debug) {
                            Log.i(tag, "--LOGIN_THIRD_PARTY_FUN_NO-results--->" + results);
                        }
                        JSONObject object = results.getJSONObject(0);
                        userInfo.updateBundle(object);
                        MasterStorage.getInstance().saveData("userInfo", userInfo.toString());
                        bindPush();
                        String login_id, user_id, deviceId = "", password;
                        password = StringHelper.parseJson(object, "salt_value");
                        if (StringHelper.isEmpty(password)) {
                        } else {
                            login_id = StringHelper.parseJson(object, "login_id");
                            storage.saveData("user_id", UserInfo.getUserInstance().getUser_id());
                            storage.saveData("User_name", login_id);
                            storage.saveData("User_password", password);
                            user_id = "gentouwang" + StringHelper.parseJson(object, "user_id");
                            deviceId = password.substring(0, 10);
                        }
                        loggingIn = false;
                        for (Map.Entry<String, LoginCallBack> entry : set) {
                            Log.i(tag, "   " + entry.getKey() + ":" + entry.getValue());
                            weakCallBack = new WeakReference<UserLoginHelper.LoginCallBack>(callBackMap.get(entry.getKey()));
                            weakCallBack.get().LoginSuccess(jsonObject);
                        }

                        Intent intent = new Intent();
                        intent.setAction("cn.com.norbenor.action.MainActivity");
                        mActivity.startActivity(intent);
                    } else {
                        String errorInfo = jsonObject.getString("error_info");
                        String errorNo = jsonObject.getString("error_no");
                        if (debug) {
                            Log.i(tag, "---errorInfo--->" + errorInfo);
                        }
                        // For -40703503, the saved third-party parameters pick the registration
                        // screen. Platform QQ sets extra QQ and Wechat sets extra weixin, and each
                        // records a click event with Umeng and StatsManager. Any other platform,
                        // or saved text that does not parse, opens nothing.
                        if ("-40703503".equals(errorNo)) {
                            Intent intent = new Intent();
                            intent.setAction("cn.com.norbenor.action.weixin.register");
                            JSONObject params;
                            // Written by thirdPartyLogin and removed by exitLogin.
                            String paramsStr = storage.loadData("thirdpartylogin");
                            try {
                                params = new JSONObject(paramsStr);
                            } catch (JSONException e) {
                                if (debug) {
                                    e.printStackTrace();
                                }
                                params = null;
                            }
                            if (params != null) {
                                String registerType = StringHelper.parseJson(params, "platform");
                                if ("QQ".equals(registerType)) {
                                    intent.putExtra("QQ", true);
                                    mActivity.startActivity(intent);
                                    MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_login_QQ_register");
                                    StatsManager.getInstance().commitOnClickEventStats("count_click_login_QQ_register");
                                } else if ("Wechat".equals(registerType)) {
                                    intent.putExtra("weixin", true);
                                    mActivity.startActivity(intent);
                                    MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_login_weixin_register");
                                    StatsManager.getInstance().commitOnClickEventStats("count_click_login_weixin_register");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Called when a request fails: loggingIn is cleared and every listener gets the failure
         * object through RequestNoNetWork.
         */
        @Override
        public void RequestDataError(Object Objects) {
            Log.i(tag, "-----in RequestDataError---->" + Objects);
            loggingIn = false;
            for (Map.Entry<String, LoginCallBack> entry : callBackMap.entrySet()) {
                Log.i(tag, "   " + entry.getKey() + ":" + entry.getValue());
                weakCallBack = new WeakReference<UserLoginHelper.LoginCallBack>(callBackMap.get(entry.getKey()));
                weakCallBack.get().RequestNoNetWork(Objects);
            }
        }
    }

    /**
     * 注册一个回调函数
     * 
     * @param value
     *            回调的键
     */
    public void addDataCallBack(String value, LoginCallBack callBack) {
        // Replaces any listener already stored under the same key.
        callBackMap.put(value, callBack);
    }

    /**
     * 
     * 移除回调函数
     * 
     * @param value
     *            回调的键
     */

    public void removeDataCallBack(String value) {
        callBackMap.remove(value);
    }

    /**
     * 根据key 取回调函数
     * 
     * @param value
     */

    public LoginCallBack getDataCallBack(String value) {
        // Returns null both for an unknown key and for a key stored with null.
        return callBackMap.containsKey(value) ? callBackMap.get(value) : null;
    }

    /**
     * 验证用户名是否存在
     * 
     * @param userName
     *            用户名
     * @param passWord
     *            密码
     */

    public void verifyUserName(String userName, String passWord) {

        // Saves the name before the server checks it, so a rejected name still stays under
        // User_name.
        if (!StringHelper.isEmpty(userName)) {
            storage.saveData("User_name", userName);
        }

        if (debug) {
            Log.i(tag, "-----登录--username->" + userName);
        }

        // Only login_id is sent. The passWord argument is not used here; the 407178 reply reads
        // the password field set by Login, so a direct call without Login uses whatever that field
        // held before.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login_id", userName);
        mNetWorkRequest.request(407178, map);
    }

    /**
     * Does nothing unless both arguments are non-null. params is saved so that a -40703503 reply
     * can read its platform.
     */
    public void thirdPartyLogin(HashMap<String, String> maps, JSONObject params) {
        if (params != null && maps != null) {
            String paramsStr = params.toString();
            storage.saveData("thirdpartylogin", paramsStr);
            mNetWorkRequest.request(407035, maps);
        }
    }

    /**
     * Always returns true. When logged in with a null or empty me_jsessionid, it also sends
     * request 10002 carrying that same empty value, and no branch handles the reply.
     */
    public boolean isNeedLoginAgain() {
        if (userInfo.isLogin()) {
            String me_jsessionid = UserInfo.getUserBundleInstance().getString("me_jsessionid");
            if (me_jsessionid == null || "".equals(me_jsessionid)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("me_jsessionid", me_jsessionid);
                mNetWorkRequest.request(10002, map);
            }
        }
        return true;
    }

    /**
     * 使用存储的用户名和密码自动登录，防止多次触发登录事件
     */
    public void AutoLogin() {
        // Skips while a login is running. Otherwise it loads the stored credentials and calls
        // Login only if both are non-empty, then sets loggingIn; with nothing stored, loggingIn
        // stays false.
        if (!loggingIn) {
            userName = storage.loadData("User_name");
            password = storage.loadData("User_password");
            if (debug) {
                Log.i(tag, "----in AutoLogin--UserName->" + userName);
            }
            if (userName != null && !"".equals(userName) && password != null && !"".equals(password)) {
                // Whether the 407178 reply hashes this stored password again depends only on its
                // length: over 30 characters means it is used as is.
                Login(userName, password);
                loggingIn = true;
            }

        }
    }

    /**
     * 绑定Push用户
     */

    public void bindPush() {
        // 获取个推的clientid
        String cid = PushManager.getInstance().getClientid(CoreApplication.getInstance());
        // Falls back to a client id saved under clientid when the push SDK has none. With neither,
        // no bind request is sent.
        if (StringHelper.isEmpty(cid)) {
            cid = storage.loadData("clientid");
        }
        Log.i(tag, "cid==========" + cid);
        String brand = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        String versionName = AppUtil.getVersionName(CoreApplication.getInstance());
        if (!StringHelper.isEmpty(cid)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("push_user_id", cid);
            map.put("type", "1");
            map.put("push_channel_id", cid);
            // Format is model:release;versionName, so model X, release 13 and app 2.1.0 give
            // X:13;2.1.0.
            map.put("client_version", brand + ":" + version + ";" + versionName);
            map.put("unique_device_id", Utils.getDeviceInfo(CoreApplication.getInstance()));
            mNetWorkRequest.request(407132, map);
        }
    }

    /**
     * 解绑Push用户
     */

    public void unbindPush() {
        // 获取个推的clientid
        String cid = PushManager.getInstance().getClientid(CoreApplication.getInstance());
        Log.i(tag, "cid==========" + cid);
        // Uses only the SDK client id, without bindPush's stored fallback, so nothing is unbound
        // when the SDK returns none.
        if (!StringHelper.isEmpty(cid)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("unwrap", "0");
            map.put("type", "1");
            map.put("push_channel_id", cid);
            mNetWorkRequest.request(407228, map);
        }

    }

    /**
     * 退出登录，解绑推送并清除用户信息
     */
    public void exitLogin() {
        // Logout clears the third-party parameters, unbinds push, sends 10001 with no parameters
        // and clears UserInfo. User_name and User_password stay stored until clearUserInfo, so
        // AutoLogin can still use them.
        storage.removeData("thirdpartylogin");
        unbindPush();
        HashMap<String, String> map = new HashMap<String, String>();
        mNetWorkRequest.request(10001, map);
        UserInfo.getUserInstance().clearUserInfo();
    }

    public void clearUserInfo() {
        // Removes only the name and password that AutoLogin reads; other keys and the UserInfo
        // singleton are untouched.
        storage.removeData("User_name");
        storage.removeData("User_password");
    }

    /**
     * Keeps both values in fields for the 407178 reply and starts that check. It does not set
     * loggingIn, so repeated direct calls are not guarded; only AutoLogin is.
     */
    public void Login(String userName, String passWord) {

        if (debug) {
            Log.i(tag, "------in Login--userName-->" + userName);
        }
        this.userName = userName;
        this.password = passWord;
        verifyUserName(userName, passWord);
    }
}
