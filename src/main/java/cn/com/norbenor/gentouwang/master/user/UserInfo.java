/*
 * Holds the current user's session in a process-wide singleton and a shared static Bundle.
 * updateBundle copies fields from a login JSON into both the instance fields and the Bundle.
 * isLogin reads only the Bundle, so a user counts as logged in once user id, jsessionid and
 * netfund code are non-empty there. The saved username and password live in DatabaseStorage:
 * isLoginAgain checks that both exist, and clearUserInfo removes them and resets the fields, the
 * Bundle and the match flags in UserActionInfo. StartActivity opens the login screen through an
 * implicit action.
 */
package cn.com.norbenor.gentouwang.master.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.DatabaseStorage;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {
	/**
	 * userRef and bundleRef are refreshed on every getUserInstance or getUserBundleInstance call,
	 * while the strong static fields instance and userBundle keep the objects alive.
	 */
	private static WeakReference<UserInfo> userRef;
	private static UserInfo instance;
	private static WeakReference<Bundle> bundleRef;
	/**
	 * Assigned only in isLoginAgain; clearUserInfo uses it, so isLoginAgain has to have run before
	 * clearUserInfo.
	 */
	private static DatabaseStorage storage;

	/**
	 * Keys for DatabaseStorage entries; the ME_ keys below name entries in userBundle.
	 */
	public static final String STORAFE_USER_ID = "user_id";
	public static final String STORAGE_USER_NAME = "User_name";
	public static final String STORAGE_USER_PASSWORD = "User_password";

	public static final String BUNDLE = "user_bundle";
	public static final String ME_USER_ID = "me_user_id";
	public static final String ME_JSESSIONID = "me_jsessionid";
	public static final String ME_NICK_NAME = "me_nick_name";
	public static final String ME_REAL_NAME = "me_real_name";
	public static final String ME_SMALL_IMAGE = "me_smallImage";
	public static final String ME_BIG_IMAGE = "me_bigImage";
	public static final String ME_APPLY_STATE = "me_apply_state";
	public static final String ME_NET_FUND_CODE = "me_netfund_code";
	public static final String ME_CLIENT_INFO = "me_clientinfo";
	public static final String ME_LOGIN_ID = "me_login_id";
	public static final String ME_PWD_TYPE = "me_pwd_type";
	/**
	 * Filled in by getUserInstance; clearUserInfo resets its flags through it.
	 */
	private static UserActionInfo userActionInfo;

	protected String name;
	protected String pageCode;
	protected String moduleName;
	protected boolean isChatLogin = false;
	protected String is_newUser;
	protected boolean isRegister = false;
	protected boolean isFirstPay = false;
	protected int fans_num = 0, intrest_num = 0;
	/**
	 * jsessionid, login_id and pwd_type start as "", while the other strings here start as null.
	 */
	private String nickName, smallImage, appState, netfundCode, jsessionid = "", bigImage, clientinfo, realName, login_id = "", pwd_type = "";
	private String user_id = "";
    
	/**
	 * Static and shared by every caller; isLogin decides only from what is stored here.
	 */
	private static Bundle userBundle;
    private String logTag = getClass().getSimpleName() + "-dev";
    private boolean logEnabled = true;

	public static Bundle getUserBundleInstance() {
		if (userBundle == null) {
			userBundle = new Bundle();
		}
		bundleRef = new WeakReference<Bundle>(userBundle);
		return userBundle;
	}

	/**
	 * Each call also re-fetches userActionInfo and makes sure the Bundle exists, so methods that
	 * use them directly work after any getUserInstance call.
	 */
	public static UserInfo getUserInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		userRef = new WeakReference<UserInfo>(instance);
		userActionInfo = UserActionInfo.getUserInstance();
		userBundle = getUserBundleInstance();
		return instance;
	}

	/**
	 * 判断用户是否登录
	 * @return true登录，false未登录
	 */
	public boolean isLogin() {
		// Each of the three values must be non-null and non-empty. For example, user id "42",
		// jsessionid "" and a netfund code "x" return false at the second check.
		userBundle = getUserBundleInstance();
		if (userBundle.getString(ME_USER_ID) == null || "".equals(userBundle.getString(ME_USER_ID)))
			return false;
		if (userBundle.getString(ME_JSESSIONID) == null || "".equals(userBundle.getString(ME_JSESSIONID)))
			return false;
		if (userBundle.getString(ME_NET_FUND_CODE) == null || "".equals(userBundle.getString(ME_NET_FUND_CODE)))
			return false;
		return true;
	}
    /**
     * 判断是否需要重新登录
     */
	public static boolean isLoginAgain(){
		// Creates a new DatabaseStorage on every call and keeps it in the static field for
		// clearUserInfo to reuse.
		storage=new DatabaseStorage(CoreApplication.getInstance());
		Log.i("UserInfo", "---isLoginAgain--isLoginAgain USERNAME->"+storage.loadData(STORAGE_USER_NAME));
		Log.i("UserInfo", "---isLoginAgain--isLoginAgain-STORAGE_USER_PASSWORD->"+(storage.loadData(STORAGE_USER_PASSWORD) != null));
		// Returns true only when both the stored name and the stored password are non-empty; a
		// saved name without a password gives false.
		if(storage.loadData(STORAGE_USER_NAME)==null||"".equals(storage.loadData(STORAGE_USER_NAME)))
			return false;
		if (storage.loadData(STORAGE_USER_PASSWORD)==null||"".equals(storage.loadData(STORAGE_USER_PASSWORD)))
			return false;
		return true;
	}

	/**
	 * The login screen's result comes back to this Activity's onActivityResult with the given
	 * requestCode.
	 */
	public static void StartActivity(Activity mContext, int requestCode){
		Intent loginIntent = new Intent();
	    loginIntent.setAction("cn.com.norbenor.action.login");
	    mContext.startActivityForResult(loginIntent, requestCode);
	}
	
	public static void StartActivity(Context mContext){
		Intent loginIntent = new Intent();
	    loginIntent.setAction("cn.com.norbenor.action.login");
	    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
	    // is not an Activity.
	    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    mContext.startActivity(loginIntent);
	}
    
	/**
	 * Every value read from the JSON overwrites both its field and its Bundle entry, including
	 * when parseJson returns nothing useful for a missing key. The log shows only the key names,
	 * not the values.
	 */
	public void updateBundle(JSONObject js) {
        if(logEnabled){
            Log.i(logTag, "updateBundle--js->"+(js == null ? null : js.names()));
        }
		userBundle = getUserBundleInstance();
		user_id = StringHelper.parseJson(js, "user_id");
		nickName = StringHelper.parseJson(js, "nick_name");
		realName = StringHelper.parseJson(js, "real_name");
		appState = StringHelper.parseJson(js, "apply_state");
		netfundCode = StringHelper.parseJson(js, "netfund_code");
		smallImage = StringHelper.parseJson(js, "smallImage");
		clientinfo = StringHelper.parseJson(js, "clientinfo");
		jsessionid = StringHelper.parseJson(js, "jsessionid");
		bigImage = StringHelper.parseJson(js, "bigImage");
		login_id = StringHelper.parseJson(js, "login_id");
		pwd_type = StringHelper.parseJson(js, "pwd_type");
		// isLogin depends on the ME_USER_ID, ME_JSESSIONID and ME_NET_FUND_CODE entries written
		// here.
		userBundle.putString(ME_USER_ID, user_id);
		userBundle.putString(ME_NICK_NAME, nickName);
		userBundle.putString(ME_REAL_NAME, realName);
		userBundle.putString(ME_APPLY_STATE, appState);
		userBundle.putString(ME_NET_FUND_CODE, netfundCode);
		userBundle.putString(ME_SMALL_IMAGE, smallImage);
		userBundle.putString(ME_JSESSIONID, jsessionid);
		userBundle.putString(ME_CLIENT_INFO, clientinfo);
		userBundle.putString(ME_BIG_IMAGE, bigImage);
		userBundle.putString(ME_LOGIN_ID, login_id);
		userBundle.putString(ME_PWD_TYPE, pwd_type);
	}

    /**
     * Updates only the nick name and small image. It writes to userBundle without calling
     * getUserBundleInstance, so getUserInstance must have run first to create the Bundle.
     */
    public void updateUserInfo(JSONObject js) {
		nickName = StringHelper.parseJson(js, "nick_name");
		userBundle.putString(ME_NICK_NAME, nickName);
		smallImage = StringHelper.parseJson(js, "smallImage");
		userBundle.putString(ME_SMALL_IMAGE, smallImage);
	}

	/**
	 * After this call isLoginAgain returns false because the stored credentials are gone, and
	 * isLogin returns false because the Bundle is empty. realName, the counters, the page code and
	 * the other flags keep their values.
	 */
	public void clearUserInfo() {
		Log.i("UserInfo", "---clearUserInfo--->");
		storage.removeData(STORAGE_USER_NAME);
		storage.removeData(STORAGE_USER_PASSWORD);
		if (userBundle != null)
			userBundle.clear();
		setNick_name("");
		setUser_id("");
		setApp_state("");
		setBigImage("");
		setClientinfo("");
		setJsessionid("");
		setNetfund_code("");
		setSamllImage("");
		setLogin_id("");
		setPwd_type("");

		// joinBoLeMatch and the match JSON data in UserActionInfo are not touched here.
		userActionInfo.setIsJoinHenTaiMatch(false);
		userActionInfo.setIsJoinTouGuMatch(false);
		userActionInfo.setIsJoinSchoolMatch(false);
		userActionInfo.setUser_id("");
		UserActionInfo.isJoinMatch = false;
	}

	public String getNick_name() {
		return nickName;
	}

	public void setNick_name(String nick_name) {
		this.nickName = nick_name;
	}

	public String getIs_newUser() {
		return is_newUser;
	}

	public void setIs_newUser(String is_newUser) {
		this.is_newUser = is_newUser;
	}

	public String getApp_state() {
		return appState;
	}

	public void setApp_state(String app_state) {
		this.appState = app_state;
	}

	public String getNetfund_code() {
		return netfundCode;
	}

	public void setNetfund_code(String netfund_code) {
		this.netfundCode = netfund_code;
	}

	public String getReal_name() {
		return realName;
	}

	public void setReal_name(String real_name) {
		this.realName = real_name;
	}

	public String getSamllImage() {
		return smallImage;
	}

	public void setSamllImage(String samllImage) {
		this.smallImage = samllImage;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public String getClientinfo() {
		return clientinfo;
	}

	public void setClientinfo(String clientinfo) {
		this.clientinfo = clientinfo;
	}

	public static WeakReference<Bundle> getmBundleRF() {
		return bundleRef;
	}

	public static void setmBundleRF(WeakReference<Bundle> mBundleRF) {
		UserInfo.bundleRef = mBundleRF;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setIsRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	public String getPageCode() {
		return pageCode;
	}

	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public boolean isChatLogin() {
		return isChatLogin;
	}

	public void setIsChatLogin(boolean isChatLogin) {
		this.isChatLogin = isChatLogin;
	}

	public boolean isFirstPay() {
		return isFirstPay;
	}

	public void setIsFirstPay(boolean isFirstPay) {
		this.isFirstPay = isFirstPay;
	}

	public int getFans_num() {
		return fans_num;
	}

	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}

	public int getIntrest_num() {
		return intrest_num;
	}

	public void setIntrest_num(int intrest_num) {
		this.intrest_num = intrest_num;
	}

	public String getLogin_id() {
		return login_id;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}
	public String getPwd_type() {
		return pwd_type;
	}
	public void setPwd_type(String pwd_type) {
		this.pwd_type = pwd_type;
	}

	/**
	 * Prefers realName and falls back to nickName when StringHelper.isEmpty reports realName
	 * empty. For example, realName "" and nickName "bob" give "bob". The result is also cached in
	 * the name field.
	 */
	public String getName(){
		if (StringHelper.isEmpty(realName)){
			name = nickName;
		}else {
			name = realName;
		}

		return name;
	}

	/**
	 * isLogin is computed from the Bundle, while every other value comes from this object's
	 * fields. A put with a null value drops that key. On a JSONException the partial JSON built so
	 * far is still returned.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("moduleName", moduleName);
			json.put("isRegister", isRegister);
			json.put("user_id", user_id);
			json.put("pageCode", pageCode);
			json.put("jsessionid", jsessionid);
			json.put("clientinfo", clientinfo);
			json.put("isLogin", isLogin());
			json.put("netfund_code", netfundCode);
			json.put("pwd_type", pwd_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
