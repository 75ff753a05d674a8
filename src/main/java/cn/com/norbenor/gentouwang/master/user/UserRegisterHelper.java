/*
 * Sends registration, phone and nickname checks, SMS-code requests and WeChat-account registration
 * or binding through one NetWorkRequestRegister, and routes every reply back to listeners by its
 * function number. Each request method builds a string parameter map and calls
 * networkRequest.request. The inner RegisterDataCallBackImpl receives the reply and, on error_no
 * "0", reads the first "results" object. For the replies that log the user in it updates UserInfo,
 * binds push through UserLoginHelper and saves the user name and salt value in DatabaseStorage
 * before notifying UserLoginHelper's login listeners and then this class's RegisterCallBacks. The
 * jsessionid from an SMS-code reply is kept and sent with the later requests that take a session.
 */
package cn.com.norbenor.gentouwang.master.user;

import android.app.Activity;

import cn.com.norbenor.gentouwang.master.network.NetWorkRequestRegister;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.DatabaseStorage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through the static getInstance methods; listeners subscribe by string key in callBackMap,
 * and every reply is broadcast to all of them.
 */
public class UserRegisterHelper {
    /**
     * Built from the runtime class, so for this class the tag is "UserRegisterHelper-lxp".
     */
    private String logTag = this.getClass().getSimpleName() + "-lxp";
    /**
     * Only gates the stack traces and the two log lines at the top of RequestDataSucceed; the
     * per-listener Log.i calls run regardless.
     */
    private boolean logEnabled = true;

    private UserInfo userInfo;
    private UserLoginHelper loginHelper;
    private DatabaseStorage databaseStorage;

    /**
     * Returns the live map, so entries a caller adds or removes directly change who is notified.
     */
    public HashMap<String, RegisterCallBack> getCallBackMap() {
        return callBackMap;
    }

    /**
     * Replaces the whole map; listeners added earlier through addDataCallBack are no longer
     * notified unless they are in the new map.
     */
    public void setCallBackMap(HashMap<String, RegisterCallBack> mCallBackMap) {
        callBackMap = mCallBackMap;
    }

    /**
     * Each method receives the whole response object; funNo tells the listener which request
     * produced it, since every listener gets every reply.
     */
    public interface RegisterCallBack {
        public void RegisterSuccess(JSONObject jsonObject, int funNo);

        public void RegisterError(JSONObject jsonObject, int funNo);

        /**
         * Receives unchanged the object the network layer passed to RequestDataError.
         */
        public void RequestNoNetWork(Object Objects);
    }

    /**
     * Phone number from the last register or registerTwo call, saved as "User_name" when a 407018
     * reply, or a 407301 reply with is_new "0", succeeds; it is still "" if such a reply arrives
     * before either call.
     */
    private String userName = "";
    private String pendingMbCode = "";
    /**
     * Compared with the "is_new" field of a successful 407301 reply.
     */
    public static final String IS_NEW_REGISTER = "1";
    public static final String IS_OLD_LOGIN = "0";

    /**
     * Both getInstance overloads hold the instance strongly in the static field below, so the weak
     * reference they create resolves to that instance.
     */
    private static WeakReference<UserRegisterHelper> instanceRef;
    private static UserRegisterHelper instance;
    private NetWorkRequestRegister networkRequest;
    private RegisterDataCallBackImpl dataCallBack;
    /**
     * Reassigned to each listener in turn while a reply is dispatched, so after dispatch it refers
     * to the last one called.
     */
    WeakReference<RegisterCallBack> registerCallBackRef;
    WeakReference<UserLoginHelper.LoginCallBack> loginCallBackRef;

    /**
     * Keyed by a caller-chosen string; adding under an existing key replaces the earlier listener.
     */
    HashMap<String, RegisterCallBack> callBackMap = new HashMap<String, RegisterCallBack>();
    /**
     * Null until a 407156 reply succeeds, so requests sent before that carry a null session id.
     */
    private String jsessionId;

    /**
     * Registering dataCallBack under "UserRegisterHelper" is what routes replies from this request
     * object to RegisterDataCallBackImpl; every construction also fetches the shared UserInfo and
     * UserLoginHelper and opens a DatabaseStorage on the application context.
     */
    public UserRegisterHelper() {
        networkRequest = new NetWorkRequestRegister("UserRegisterHelper");
        dataCallBack = new RegisterDataCallBackImpl();
        networkRequest.addDataCallBack("UserRegisterHelper", dataCallBack);
        userInfo = UserInfo.getUserInstance();
        loginHelper = UserLoginHelper.getInstance();
        databaseStorage = new DatabaseStorage(CoreApplication.getInstance());
    }

    /**
     * The first call creates the instance; later calls return that same one, wrapping it in a
     * fresh WeakReference each time.
     */
    public static UserRegisterHelper getInstance() {
        if (instance == null) {
            instance = new UserRegisterHelper();
        }
        instanceRef = new WeakReference<UserRegisterHelper>(instance);
        return instanceRef.get();
    }

    private static Activity currentActivity;

    public static UserRegisterHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new UserRegisterHelper();
        }
        instanceRef = new WeakReference<UserRegisterHelper>(instance);
        // Overwritten on every call of this overload, so it holds the activity from the most
        // recent caller.
        currentActivity = activity;
        return instanceRef.get();
    }

    /**
     * 新注册
     *
     * @param phone
     * @param mbCode
     * @param nickName
     * @param password
     */
    public void register(String phone, String mbCode, String nickName, String password) {
        // Sends 407018; on success the callback stores the returned user data, saves userName and
        // salt_value, and notifies login listeners before register listeners.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        map.put("mbCode", mbCode);
        map.put("password", password);
        map.put("nickName", nickName);
        map.put("app_from", "4");
        userName = phone;
        pendingMbCode = mbCode;
        networkRequest.request(407018, map, jsessionId);
    }
/**
 * 注册 此方法新增加一个参数new_register ，
 * new_register=1=新注册流程的注册
 *
 * */
    public void register(String phone, String mbCode, String nickName, String password,String new_register) {
        // Same request as the four-argument register plus the new_register flag; the reply is
        // handled identically.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        map.put("mbCode", mbCode);
        map.put("password", password);
        map.put("nickName", nickName);
        map.put("new_register", new_register);
        map.put("app_from", "4");
        userName = phone;
        pendingMbCode = mbCode;
        networkRequest.request(407018, map, jsessionId);
    }

    /**
     * 检查手机号是否合法
     *
     * @param phone
     */
    public void registerNickName(String phone) {
        // Sends 407366 with the phone only; a successful reply is forwarded unchanged to the
        // register listeners.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        networkRequest.request(407366, map, jsessionId);
    }

    /**
     * 检查验证码和手机号匹配，并且判断是否由老用户变成新用户
     *
     * @param phone
     * @param mbCode
     */
    public void registerTwo(String phone, String mbCode, String is_check) {
        // Sends 407301; the reply's "is_new" value decides whether the callback treats the user as
        // newly registered or logs them in.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        map.put("mbCode", mbCode);
        map.put("is_check",is_check);
        map.put("app_from", "4");
        userName = phone;
        pendingMbCode = mbCode;
        networkRequest.request(407301, map, jsessionId);
    }

    /**
     * 检查手机号是否被占用
     *
     * @param phone
     */
    public void VerificationPhone(String phone) {
        // Shares function 407048 with VerificationName, so listeners cannot tell from funNo alone
        // which check answered; neither call passes jsessionId.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login_id", phone);
        map.put("nick_name", "");
        networkRequest.request(407048, map);
    }

    /**
     * 老用户绑定手机号时，检查昵称是否被占用
     *
     * @param name
     */
    public void VerificationName(String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login_id", "");
        map.put("nick_name", name);
        networkRequest.request(407048, map);
    }

    /**
     * 点击获取验证码
     *
     * @param phone
     */
    public void getVerificationNum(String phone) {
        // Fixes code_type to "3"; the reply's jsessionid becomes the session id for later
        // register, check and binding requests.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        map.put("code_type", "3");// 1注册2重置登陆密码3校验手机号
        map.put("is_short", "1");
        networkRequest.request(407156, map);
    }

    /**
     * 点击获取验证码
     *
     * @param phone
     */
    public void getVerificationNum(String phone, String code_type) {
        // Same as the one-argument overload but with a caller-supplied code_type.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        map.put("code_type", code_type);// 1注册2重置登陆密码3校验手机号
        map.put("is_short", "1");
        networkRequest.request(407156, map);
    }

    /**
     * Sends 10005 with the current session id; a successful reply only reaches the register
     * listeners.
     */
    public void VerificationMbCode(String mobile, String mbCode, String is_check) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("mbCode", mbCode);
        map.put("is_check",is_check);
        networkRequest.request(10005, map, jsessionId);
    }

    public void bindPhoneForWeiXin(String login_id, String mbCode, String is_check) {
        // Needs the JSON saved under "thirdpartylogin"; if it cannot be parsed, jsonObject stays
        // null, nothing is sent and no listener hears about it.
        String bundle = databaseStorage.loadData("thirdpartylogin");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(bundle);
        } catch (JSONException e) {
            if (logEnabled
                    )
                e.printStackTrace();
        }
        if (jsonObject != null) {

            // login_id and mobile both carry the same phone argument; the third-party fields are
            // copied from the stored JSON.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("login_id", login_id);
            map.put("mobile", login_id);
            map.put("mbCode", mbCode);
            map.put("login_uid", StringHelper.parseJson(jsonObject, "login_uid"));
            map.put("channel_type", StringHelper.parseJson(jsonObject, "channel_type"));
            map.put("access_token", StringHelper.parseJson(jsonObject, "access_token"));
            map.put("expires_in", StringHelper.parseJson(jsonObject, "expires_in"));
            map.put("refresh_token", StringHelper.parseJson(jsonObject, "refresh_token"));
            map.put("smallImage", StringHelper.parseJson(jsonObject, "smallImage"));
            map.put("is_check", is_check);
            map.put("bigImage", StringHelper.parseJson(jsonObject, "smallImage"));
            map.put("unionid", StringHelper.parseJson(jsonObject, "unionid"));
            // On success the callback saves the response's login_id, not this method's argument,
            // as "User_name".
            networkRequest.request(407216, map, jsessionId);
        }
    }

    public void registerForWeiXin(String mobile, String password, String nick_name, String mbCode) {
        // Same stored-JSON precondition as bindPhoneForWeiXin: without parsable "thirdpartylogin"
        // data no request is made.
        String bundle = databaseStorage.loadData("thirdpartylogin");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(bundle);
        } catch (JSONException e) {
            if (logEnabled
                    )
                e.printStackTrace();
        }
        if (jsonObject != null) {
            // Unlike bindPhoneForWeiXin, no access_token, expires_in or refresh_token is sent.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);
            map.put("mbCode", mbCode);
            map.put("password", password);
            map.put("nick_name", nick_name);
            map.put("login_uid", StringHelper.parseJson(jsonObject, "login_uid"));
            map.put("channel_type", StringHelper.parseJson(jsonObject, "channel_type"));
            map.put("smallImage", StringHelper.parseJson(jsonObject, "smallImage"));
            map.put("bigImage", StringHelper.parseJson(jsonObject, "smallImage"));
            map.put("unionid", StringHelper.parseJson(jsonObject, "unionid"));
            // Handled in the callback like 407216: user data updated, login_id and salt_value
            // saved, login then register listeners notified.
            networkRequest.request(407059, map, jsessionId);
        }
    }

    /**
     * 带new_register 最后一个参数的 “1”用来标识是新版微信登录后的注册流程
     * */
    public void registerForWeiXin(String mobile, String password, String nick_name, String mbCode,String new_register) {
        // Identical to the four-argument registerForWeiXin except that new_register is added to
        // the map.
        String bundle = databaseStorage.loadData("thirdpartylogin");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(bundle);
        } catch (JSONException e) {
            if (logEnabled
                    )
                e.printStackTrace();
        }
        if (jsonObject != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);
            map.put("mbCode", mbCode);
            map.put("password", password);
            map.put("nick_name", nick_name);
            map.put("new_register",new_register);
            map.put("login_uid", StringHelper.parseJson(jsonObject, "login_uid"));
            map.put("channel_type", StringHelper.parseJson(jsonObject, "channel_type"));
            map.put("smallImage", StringHelper.parseJson(jsonObject, "smallImage"));
            map.put("bigImage", StringHelper.parseJson(jsonObject, "smallImage"));
            map.put("unionid", StringHelper.parseJson(jsonObject, "unionid"));
            networkRequest.request(407059, map, jsessionId);
        }
    }

    /**
     * Receives every reply for requests sent through networkRequest and turns each into listener
     * calls.
     */
    class RegisterDataCallBackImpl implements NetWorkRequestRegister.DataCallback {

        /**
         * Does nothing; replies are acted on only through the overload that carries funNo.
         */
        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            // the response carries credentials (salt_value, jsessionid), so its content is not logged
            if (logEnabled
                    )
                Log.i(logTag, "---jsonObject---> received");
            if (logEnabled
                    )
                Log.i(logTag, "---funNo--->" + funNo);
            // "0" marks success; any other error_no sends the full response to every listener's
            // RegisterError.
            String errNo = StringHelper.parseJson(jsonObject, "error_no");
            Set<Map.Entry<String, RegisterCallBack>> eset = callBackMap.entrySet();
            if ("0".equals(errNo)) {
                // Only the first element of "results" is used; if reading it throws, arrObj stays
                // null and no listener is called for this reply.
                JSONArray array = StringHelper.parseJson2Array(jsonObject, "results");
                JSONObject arrObj = null;
                try {
                    arrObj = array.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (arrObj != null) {
                    // A funNo that matches none of the branches below is dropped silently even on
                    // success.
                    if (407018 == funNo) {
                        // 注册之后 成功之后就登陆了
                        userInfo.updateBundle(arrObj);
                        // UserInfo is updated first so that the login and register listeners
                        // called below already see the new user data.
                        loginHelper.bindPush();
                        String saltValue = StringHelper.parseJson(arrObj, "salt_value");
                        databaseStorage.saveData("User_name", userName);
                        databaseStorage.saveData("User_password", saltValue);
                        // Every login listener registered with UserLoginHelper is told before any
                        // register listener.
                        for (Map.Entry<String, UserLoginHelper.LoginCallBack> entry : loginHelper.getCallBackMap().entrySet()) {
                            Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                            loginCallBackRef = new WeakReference<UserLoginHelper.LoginCallBack>(loginHelper
                                    .getCallBackMap().get(entry.getKey()));
                            loginCallBackRef.get().LoginSuccess(jsonObject);
                        }
                        for (Map.Entry<String, RegisterCallBack> entry : eset) {
                            Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                            registerCallBackRef = new WeakReference<RegisterCallBack>(callBackMap.get(entry.getKey()));
                            registerCallBackRef.get().RegisterSuccess(jsonObject, funNo);
                        }
                    } else if (407301 == funNo) {
                        // 验证码与手机号匹配接口
                        String isNew = StringHelper.parseJson(arrObj, "is_new");
                        // Three outcomes: "1" stores nothing, "0" logs the user in as in the
                        // 407018 branch, and any other value skips both; in all three the register
                        // listeners below are still notified.
                        if (IS_NEW_REGISTER.equals(isNew)) {
                            //新用户(手机没被使用)
                            //执行 注册回调

                        } else if (IS_OLD_LOGIN.equals(isNew)) {
                            // 老用户
                            //执行登录回调，再
                            userInfo.updateBundle(arrObj);
                            loginHelper.bindPush();
                            String saltValue = StringHelper.parseJson(arrObj, "salt_value");
                            databaseStorage.saveData("User_name", userName);
                            databaseStorage.saveData("User_password", saltValue);
                            for (Map.Entry<String, UserLoginHelper.LoginCallBack> entry : loginHelper.getCallBackMap().entrySet()) {
                                Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                                loginCallBackRef = new WeakReference<UserLoginHelper.LoginCallBack>(loginHelper
                                        .getCallBackMap().get(entry.getKey()));
                                loginCallBackRef.get().LoginSuccess(jsonObject);
                            }
                        }
                        for (Map.Entry<String, RegisterCallBack> entry : eset) {
                            Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                            registerCallBackRef = new WeakReference<RegisterCallBack>(callBackMap.get(entry.getKey()));
                            registerCallBackRef.get().RegisterSuccess(jsonObject, funNo);
                        }
                    } else if (funNo == 407156) {
                        // Stored before the listeners run, so a listener that sends a follow-up
                        // request from RegisterSuccess already sends the new session id.
                        jsessionId = StringHelper.parseJson(arrObj, "jsessionid");
                        for (Map.Entry<String, RegisterCallBack> entry : eset) {
                            Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                            registerCallBackRef = new WeakReference<RegisterCallBack>(
                                    callBackMap.get(entry.getKey()));
                            registerCallBackRef.get().RegisterSuccess(jsonObject, funNo);
                        }
                    } else if (funNo == 407048) {
                        // Answers both VerificationPhone and VerificationName; the response is
                        // passed through without local changes.
                        for (Map.Entry<String, RegisterCallBack> entry : eset) {
                            Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                            registerCallBackRef = new WeakReference<RegisterCallBack>(callBackMap.get(entry.getKey()));
                            registerCallBackRef.get().RegisterSuccess(jsonObject, funNo);
                        }
                    } else if (10005 == funNo) {
                        for (Map.Entry<String, RegisterCallBack> entry : eset) {
                            Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                            registerCallBackRef = new WeakReference<RegisterCallBack>(callBackMap.get(entry.getKey()));
                            registerCallBackRef.get().RegisterSuccess(jsonObject, funNo);
                        }
                    } else if (407216 == funNo) {
                        userInfo.updateBundle(arrObj);
                        loginHelper.bindPush();
                        // Takes the user name from the response rather than from userName, because
                        // the binding flow never sets that field.
                        String loginId = StringHelper.parseJson(arrObj, "login_id");
                        String saltValue = StringHelper.parseJson(arrObj, "salt_value");
                        databaseStorage.saveData("User_name", loginId);
                        databaseStorage.saveData("User_password", saltValue);

                        for (Map.Entry<String, UserLoginHelper.LoginCallBack> entry : loginHelper.getCallBackMap().entrySet()) {
                            Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                            loginCallBackRef = new WeakReference<UserLoginHelper.LoginCallBack>(
                                    loginHelper.getCallBackMap().get(entry.getKey()));
                            loginCallBackRef.get().LoginSuccess(jsonObject);
                        }
                        for (Map.Entry<String, RegisterCallBack> entry : eset) {
                            Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                            registerCallBackRef = new WeakReference<RegisterCallBack>(
                                    callBackMap.get(entry.getKey()));
                            registerCallBackRef.get().RegisterSuccess(jsonObject, funNo);
                        }
                    } else if (407059 == funNo) {
                        userInfo.updateBundle(arrObj);
                        loginHelper.bindPush();

                        String loginId = StringHelper.parseJson(arrObj, "login_id");
                        String saltValue = StringHelper.parseJson(arrObj, "salt_value");
                        databaseStorage.saveData("User_name", loginId);
                        databaseStorage.saveData("User_password", saltValue);

                        for (Map.Entry<String, UserLoginHelper.LoginCallBack> entry : loginHelper.getCallBackMap().entrySet()) {
                            Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                            loginCallBackRef = new WeakReference<UserLoginHelper.LoginCallBack>(
                                    loginHelper.getCallBackMap().get(entry.getKey()));
                            loginCallBackRef.get().LoginSuccess(jsonObject);
                        }
                        for (Map.Entry<String, RegisterCallBack> entry : eset) {
                            Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                            registerCallBackRef = new WeakReference<RegisterCallBack>(
                                    callBackMap.get(entry.getKey()));
                            registerCallBackRef.get().RegisterSuccess(jsonObject, funNo);
                        }

                    } else if (407366 == funNo) {
                        // Phone-check reply from registerNickName, forwarded without changing any
                        // local state.
                        for (Map.Entry<String, RegisterCallBack> entry : eset) {
                            Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                            registerCallBackRef = new WeakReference<RegisterCallBack>(
                                    callBackMap.get(entry.getKey()));
                            registerCallBackRef.get().RegisterSuccess(jsonObject, funNo);
                        }
                    }
                }
            } else {
                // Failure path: nothing is stored, and every register listener gets the raw
                // response with the funNo of the failed request.
                for (Map.Entry<String, RegisterCallBack> entry : eset) {
                    Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                    registerCallBackRef = new WeakReference<RegisterCallBack>(callBackMap.get(entry.getKey()));
                    registerCallBackRef.get().RegisterError(jsonObject, funNo);
                }
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            // Called by the network layer when a request fails without a server reply; each
            // register listener's RequestNoNetWork is called with that object.
            Log.i(logTag, "-----in RequestDataError---->" + Objects);
            for (Map.Entry<String, RegisterCallBack> entry : callBackMap.entrySet()) {
                Log.i(logTag, "   " + entry.getKey() + ":" + entry.getValue());
                registerCallBackRef = new WeakReference<RegisterCallBack>(callBackMap.get(entry.getKey()));
                registerCallBackRef.get().RequestNoNetWork(Objects);
            }
        }

    }

    /**
     * 添加网络数据回调事件
     *
     * @param value
     * @param callback
     */
    public void addDataCallBack(String value, RegisterCallBack callback) {
        // The map holds the listener strongly, so it stays reachable and keeps receiving replies
        // until removed under the same key.
        callBackMap.put(value, callback);
    }

    /**
     * 移除网络数据回调事件
     *
     * @param value
     */
    public void removeDataCallBack(String value) {
        // Removing an absent key has no effect.
        callBackMap.remove(value);
    }

    /**
     * 获取网络数据回调事件
     *
     * @param value
     * @return
     */
    public RegisterCallBack getDataCallBack(String value) {
        // Returns null when the key is absent, and also when it was added with a null listener.
        if (callBackMap.containsKey(value)) {
            return callBackMap.get(value);
        } else {
            return null;
        }
    }

}
