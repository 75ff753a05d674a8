/*
 * Builds parameter maps for numbered server functions, sends them through NorbenorHttpService and
 * routes each reply to the DataCallback registered under this instance's requestName, so callers
 * must register under exactly that key. The asynchronous request overloads run the HTTP call
 * inside a CoreApplication scheduler callback and sort replies by error_no: "0" is success, "-999"
 * starts automatic login or opens the login screen, and anything else or a transport exception
 * becomes RequestDataError. A call interrupted by automatic login is saved in the pending fields
 * and replayed from LoginSuccess, which UserLoginHelper reaches because the constructor registers
 * this object. getCacheData builds the same parameters but returns the reply directly.
 */
package cn.com.norbenor.gentouwang.master.network;

import android.os.Build;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.Utils;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.network.CacheType;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.AppUtil;
import com.android.thinkive.framework.util.NetWorkUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 集中提供网络访问的基础功能
 */
public class NetWorkRequestBase implements UserLoginHelper.LoginCallBack {
	/**
	 * JSON keys read from every server reply and also reused as Bundle keys for transport
	 * failures, so callbacks find the code and message under the same names on both paths.
	 */
	public static final String ERROR_NO = "error_no";
	public static final String ERROR_INFO = "error_info";
	
	private static String LOG_TAG = "NetWorkRequestBase-lxp";
	/**
	 * Gates most of the Log.i tracing; it has no effect on what is sent or delivered.
	 */
	private boolean debugEnabled = true;
	
	/**
	 * Shared instance created by getInstance with requestName "Network", so callbacks meant for it
	 * must be registered under the key "Network".
	 */
	private static NetWorkRequestBase instance ;
	private static WeakReference<NetWorkRequestBase> instanceRef;
	/**
	 * Used to start AutoLogin on a "-999" reply and to clear stored user info when login reports a
	 * bad user name or password.
	 */
	UserLoginHelper loginHelper;
	/**
	 * Serves both as the key for the callback lookup in the response handlers and as the tag
	 * handed to the HTTP service and to cancelPendingRequests.
	 */
	private String requestName ;
	private HashMap<String, String> params;
	
	/**
	 * Set to null by removeDataCallBack, which is why every response handler checks it before
	 * looking up a callback.
	 */
	HashMap<String, NetWorkRequestBase.DataCallback> dataCallBacks = new HashMap<String, NetWorkRequestBase.DataCallback>();
	
	/**
	 * Snapshot of a call that got error_no "-999" while automatic login was started; pendingFunNo
	 * 0 means nothing to replay, and a null pendingType tells LoginSuccess to replay through the
	 * two-argument request instead of the cached one.
	 */
	private int  pendingFunNo = 0;
	private HashMap<String, String> pendingParams;
	private String pendingJsessionid;
	private CacheType pendingType;
	private int pendingCacheTimeout;
	private String pendingUrlName;
	
	
	public static NetWorkRequestBase getInstance() {
        if (instance == null) {
            instance = new NetWorkRequestBase("Network");
        }

        // The static field holds a strong reference, so get() on this new weak reference returns
        // the same instance on every call.
        instanceRef = new WeakReference<NetWorkRequestBase>(instance);
        return instanceRef.get();
    }
	
	/**
	 * Each instance registers itself with UserLoginHelper under the fixed key
	 * "NetWorkRequestBase"; login results reach it through the LoginCallBack methods below.
	 */
	public NetWorkRequestBase(String name){
		this.requestName = name;
		
		loginHelper = UserLoginHelper.getInstance();
		loginHelper.addDataCallBack("NetWorkRequestBase", this);
	}
	
	/**
	 * Delegates with an empty jsessionid; LoginSuccess also replays calls saved from this path
	 * through this overload.
	 */
	public void request(final int FunNo,final HashMap<String, String> params) {
		request(FunNo,params,"");
	}

	/**
	 * Unlike the cached overloads, this path also sends a "version" key and passes the fixed
	 * values 6000 and 1 to jsonRequest instead of a cache type and timeout.
	 */
	public void request(final int FunNo,final HashMap<String, String> params,final String jsessionid) {

		if(debugEnabled) Log.i(LOG_TAG, "----in request START-mName-->" + this.requestName);
		// Stored on the instance so the error log can reuse it. Every
		// call on any overload overwrites it.
		this.params = params;
		
		
		
		// Puts run in order: funcNo first, then the caller's entries, then the fixed keys, so a
		// caller entry named funcNo replaces the function number while caller values for
		// from_type, app_channel, version or common_version are overwritten.
		final HashMap<String, String> requestParams = new HashMap<String, String>();
		if(debugEnabled) Log.i(LOG_TAG, "---request params-->" +this.params);
		if(debugEnabled) Log.i(LOG_TAG, "---request  START FunNo-->" +FunNo);
		requestParams.put("funcNo", ""+FunNo);

		// A null params map throws NullPointerException here, before anything is scheduled.
		for ( Map.Entry<String,String> entry : this.params.entrySet()) {
				Log.i(LOG_TAG, "name ="+ this.requestName +"   "+ entry.getKey()+ ":"+ entry.getValue());
				requestParams.put(entry.getKey(), entry.getValue());
		}
		requestParams.put("from_type", "4");
		//渠道
		requestParams.put("app_channel", Utils.getChannelValue());
		requestParams.put("version", AppUtil.getVersionName(CoreApplication.getInstance()));
		
		//添加通用参数
		requestParams.put("common_version", Build.MODEL+" "+Build.VERSION.RELEASE+";"+AppUtil.getVersionName(CoreApplication.getInstance()));

		// The HTTP call is made inside the scheduler callback, so results reach the caller only
		// through the listener below, never as a return value.
		CoreApplication.getInstance().getScheduler().start(new CallBack.SchedulerCallBack() {
			@Override
			public void handler(MessageAction messageAction) {
		
		if(debugEnabled) Log.i(LOG_TAG, "--request-Thread name-->"+Thread.currentThread().getName());
		NorbenorHttpService.getInstance().jsonRequest(StringHelper.getUrl(jsessionid), requestParams, 6000, 1,requestName,new ResponseListener() {
			
			@Override
			public void onResponse(Object jsonObject) {
				handleResponse((JSONObject)jsonObject);
			}
			public void handleResponse(JSONObject jsonObject) {
				// A null map means removeDataCallBack ran after this call was sent; the reply is
				// then dropped with no toast, login handling or error delivery.
				if (dataCallBacks == null) {
					return;
				}
				if (getDataCallBack(requestName) == null) {
					return;
				}
				String error_no = StringHelper.parseJson(jsonObject, ERROR_NO);

				if (error_no.equals("0")) {
					if (getDataCallBack(requestName) != null) {
						// Both success overloads are called, the one-argument form first, so an
						// implementer receives each reply twice and should act in only one of
						// them.
						getDataCallBack(requestName)
								.RequestDataSucceed(jsonObject);
						getDataCallBack(requestName)
								.RequestDataSucceed(jsonObject,FunNo);
					}
				} else if (error_no.equals("-999")) {
					// login_num is static and counts automatic login attempts across all
					// instances; once it reaches LONIN_COUNT the user sees the expiry toast and
					// the login screen, the counter restarts at 0 and this call is not saved for
					// replay.
					if (UserLoginHelper.login_num >= UserLoginHelper.LONIN_COUNT) {
						if(debugEnabled) Log.i(LOG_TAG, "---登录链接多次错误，重新登录-->");
						CustomToast.toast(CoreApplication.getInstance(),
								"登录信息过期，请重新登录！");
						UserInfo.StartActivity(CoreApplication.getInstance());
						UserLoginHelper.login_num = 0;
						return;
					}
					// True saves the call and starts AutoLogin; false opens the login screen and
					// drops the call.
					boolean is_login = UserInfo.getUserInstance().isLoginAgain();
					if (is_login) {
						if(debugEnabled) Log.i(LOG_TAG, "---自动重新登录-->");
						pendingFunNo = FunNo;
						pendingParams = params;
						// A null pendingType makes LoginSuccess replay through the two-argument
						// request, so the replay runs with an empty jsessionid.
						pendingType = null;
						loginHelper.AutoLogin();
						UserLoginHelper.login_num++;

					} else {
					  if(debugEnabled) Log.i(LOG_TAG, "---从未登录过，重新登录-->");
						UserInfo.StartActivity(CoreApplication
								.getInstance());
					}
				} else {
					// Any other error_no passes the server's error_info text as a String to
					// RequestDataError, whereas transport failures below pass a Bundle.
					String error_intent = StringHelper.parseJson(
							jsonObject, ERROR_INFO);
					Log.d(LOG_TAG, FunNo + NetWorkRequestBase.this.params.toString() + "\n"
							+ jsonObject.toString());
					getDataCallBack(requestName).RequestDataError(
							error_intent);
				}
			}
			
			@Override
			public void onErrorResponse(Exception error) {
				if (dataCallBacks == null) {
					return;
				}
				if (getDataCallBack(requestName) == null) {
					return;
				}
				// Transport failures are reported as a Bundle carrying funcNo, error_type and a
				// local negative error_no with a message under the same keys as server replies.
				Bundle bundle = new Bundle();
				bundle.putString("funcNo", FunNo + "");
				bundle.putString("error_type", "10001");

				// Branch order matters: in Volley, TimeoutError and ServerError extend
				// VolleyError, so they must be tested before the general VolleyError branch or
				// both would map to "-113"; non-Volley exceptions other than
				// SocketTimeoutException get "-119".
				if (error instanceof com.android.volley.ParseError) {
					bundle.putString(ERROR_NO, "-110");
					bundle.putString(ERROR_INFO, "请求参数解析异常!");
				} else if (error instanceof java.net.SocketTimeoutException) {
					bundle.putString(ERROR_NO, "-111");
					bundle.putString(ERROR_INFO, "服务器响应超时!");
				} else if (error instanceof com.android.volley.TimeoutError) {
					bundle.putString(ERROR_NO, "-112");
					bundle.putString(ERROR_INFO, "服务器请求超时!");
				} else if (error instanceof com.android.volley.ServerError) {
					bundle.putString(ERROR_NO, "-114");
					bundle.putString(ERROR_INFO, "服务器出错!");
				} else if (error instanceof com.android.volley.VolleyError) {
					bundle.putString(ERROR_NO, "-113");
					bundle.putString(ERROR_INFO, "请求异常!");
				} else {
					bundle.putString(ERROR_NO, "-119");
					bundle.putString(ERROR_INFO, "请检查您的网络!");
				}
				
				if(debugEnabled) Log.i(LOG_TAG, "----in request--onErrorResponse->"+bundle.toString());
				

				if (getDataCallBack(requestName) != null) {
					getDataCallBack(requestName).RequestDataError(bundle);
				}
				// The toast shows only when the device reports no connection and the static
				// error_num is below ERROR_COUNT; each toast increments error_num, capping how
				// often this message appears.
				if (!NetWorkUtil.isNetworkConnected(CoreApplication
						.getInstance())
						&& UserLoginHelper.error_num < UserLoginHelper.ERROR_COUNT) {
					CustomToast.toast(CoreApplication.getInstance(),
							"网络不可用，请检查网络");
					UserLoginHelper.error_num++;
				}
			}
		});
			}
		  });
		
		
		if(debugEnabled) Log.i(LOG_TAG, "---request  END FunNo-->" +FunNo);
	}

	/**
	 * Defaults for the cached path: null jsessionid, cache timeout 6000 and urlName "MASTER_URL";
	 * the overloads below fill in only what the caller omits.
	 */
	public void request(int FunNo,
			HashMap<String, String> params, CacheType type) {
		 request(FunNo, params, null, type, 6000,"MASTER_URL");
	}
	
	 public  void request(int FunNo, HashMap<String,String> params,
				   CacheType type,int cache_timeout){
		 request(FunNo, params, null, type, cache_timeout,"MASTER_URL");
	 } 
	
	public void request(final int FunNo,
			final HashMap<String, String> params, CacheType type,int cache_timeout,final String urlName) {
		 request(FunNo, params, null, type, cache_timeout,urlName);
	}
	
	/**
	 *可以设置缓存时长接口 || 该方法采用异步加载数据的方法
	 * @param FunNo
	 * @param params
	 * @param jsessionid
	 * @param type
	 * @param cache_timeout
	 */
	public void request(final int FunNo, final HashMap<String, String> params,String jsessionid, final CacheType type,final int cache_timeout,final String urlName) {
		this.params = params;
		// Same parameter building as the three-argument request but without the "version" key;
		// jsonRequest then also receives urlName, cache type and timeout.
		final HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("funcNo", ""+FunNo);
		for ( Map.Entry<String,String> entry : this.params.entrySet()) {
			Log.i(LOG_TAG, "name ="+ this.requestName + "   "+ entry.getKey()+ ":"+ entry.getValue());
			requestParams.put(entry.getKey(), entry.getValue());
		}
		requestParams.put("from_type", "4");
		requestParams.put("app_channel", Utils.getChannelValue());
	
		//添加通用参数
		requestParams.put("common_version", Build.MODEL+" "+Build.VERSION.RELEASE+";"+AppUtil.getVersionName(CoreApplication.getInstance()));

		CoreApplication.getInstance().getScheduler().start(new CallBack.SchedulerCallBack() {
			@Override
			public void handler(MessageAction messageAction) {
		
		if(debugEnabled) Log.i(LOG_TAG, "--request-Thread name-->"+Thread.currentThread().getName());
		NorbenorHttpService.getInstance().jsonRequest(StringHelper.getUrl(jsessionid), urlName,requestParams, type, cache_timeout,requestName,new ResponseListener() {
			
			@Override
			public void onResponse(Object jsonObject) {
				handleResponse((JSONObject)jsonObject);
			}
			
			public void handleResponse(JSONObject jsonObject) {
				if (dataCallBacks == null) {
					return;
				}
				if (getDataCallBack(requestName) == null) {
					return;
				}
				if(debugEnabled) Log.i(LOG_TAG, "----in onResponse--jsonObject->"+jsonObject);
				String error_no = StringHelper.parseJson(jsonObject,
						ERROR_NO);

				if (error_no.equals("0")) {
					if (getDataCallBack(requestName) != null) {
						getDataCallBack(requestName).RequestDataSucceed(
								jsonObject);
						getDataCallBack(requestName)
								.RequestDataSucceed(jsonObject,FunNo);
					}
				} else if (error_no.equals("-999")) {
					if(UserLoginHelper.login_num>=UserLoginHelper.LONIN_COUNT){
						if(debugEnabled) Log.i(LOG_TAG, "---登录链接多次错误，重新登录-->");
						CustomToast.toast(CoreApplication.getInstance(), "登录信息过期，请重新登录！");
						UserInfo.StartActivity(CoreApplication.getInstance());
						UserLoginHelper.login_num = 0;
						return;
					}
					boolean is_login = UserInfo.getUserInstance().isLoginAgain();
					if (is_login) {
						//网络重试
						if(debugEnabled) Log.i(LOG_TAG, "---自动重新登录-->");
						// Every argument is saved, including jsessionid, type, timeout and
						// urlName, so LoginSuccess can replay through this same overload when type
						// is non-null.
						pendingFunNo = FunNo;
						pendingParams = params;
						pendingJsessionid = jsessionid;
						pendingType = type;
						pendingCacheTimeout = cache_timeout;
						pendingUrlName = urlName;
						loginHelper.AutoLogin();
						UserLoginHelper.login_num++;
					} else {
						if(debugEnabled) Log.i(LOG_TAG, "---从未登录过，重新登录-->");
						 UserInfo.StartActivity(CoreApplication.getInstance());
					}
				} else {
					String error_intent = StringHelper.parseJson(jsonObject,
							ERROR_INFO);
					Log.d(LOG_TAG, FunNo + NetWorkRequestBase.this.params.toString() + "\n"
							+ jsonObject.toString());
					if (getDataCallBack(requestName) != null) {
						getDataCallBack(requestName).RequestDataError(
								error_intent);
					}
				}
			}
			
			@Override
			public void onErrorResponse(Exception error) {
				if (dataCallBacks == null) {
					return;
				}
				if (getDataCallBack(requestName) == null) {
					return;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("funcNo", FunNo + "");
				bundle.putString("error_type", "10001");

				if (error instanceof com.android.volley.ParseError) {
					bundle.putString(ERROR_NO, "-110");
					bundle.putString(ERROR_INFO, "请求参数解析异常!");
				} else if (error instanceof java.net.SocketTimeoutException) {
					bundle.putString(ERROR_NO, "-111");
					bundle.putString(ERROR_INFO, "服务器响应超时!");
				} else if (error instanceof com.android.volley.TimeoutError) {
					bundle.putString(ERROR_NO, "-112");
					bundle.putString(ERROR_INFO, "服务器请求超时!");
				} else if (error instanceof com.android.volley.ServerError) {
					bundle.putString(ERROR_NO, "-114");
					bundle.putString(ERROR_INFO, "服务器出错!");
				} else if (error instanceof com.android.volley.VolleyError) {
					bundle.putString(ERROR_NO, "-113");
					bundle.putString(ERROR_INFO, "请求异常!");
				} else {
					bundle.putString(ERROR_NO, "-119");
					bundle.putString(ERROR_INFO, "请检查您的网络!");
				}
				
				if(debugEnabled) Log.i(LOG_TAG, "----in request--onErrorResponse->"+bundle.toString());
				
				if (getDataCallBack(requestName) != null) {
					getDataCallBack(requestName).RequestDataError(bundle);
				}
				if (!NetWorkUtil.isNetworkConnected(CoreApplication
						.getInstance())
						&& UserLoginHelper.error_num < UserLoginHelper.ERROR_COUNT) {
					CustomToast.toast(CoreApplication.getInstance(), "网络不可用，请检查网络");
					UserLoginHelper.error_num++;
				}
			}
		});
			}
		  });
		if(debugEnabled) Log.i(LOG_TAG, "---request  END FunNo-->" +FunNo);
	}
	
	/**
	 * 获取同步数据的接口
	 * @param FunNo
	 * @param params
	 * @param type
	 */
	public JSONObject getCacheData(int FunNo, HashMap<String, String> params,
            CacheType type){
		return getCacheData(FunNo, params, null, type, 6000,"MASTER_URL");
	}
	
	public JSONObject getCacheData(int FunNo, HashMap<String, String> params,
            CacheType type,int cache_timeout){
		return getCacheData(FunNo, params, null, type, cache_timeout,"MASTER_URL");
	}
	
	public JSONObject getCacheData(int FunNo, HashMap<String, String> params,
            String jsessionid,CacheType type,int cache_timeout){
		return getCacheData(FunNo, params, jsessionid, type, cache_timeout,"MASTER_URL");
	}
	
	/**
	 * 获取同步数据的接口
	 * @param FunNo
	 * @param params
	 * @param jsessionid
	 * @param type
	 * @param cache_timeout
	 */
	public JSONObject getCacheData(int FunNo, HashMap<String, String> params,
            String jsessionid,CacheType type,int cache_timeout,final String urlName){
		// Runs on the caller's thread with no scheduler and no callbacks; error_no is not
		// inspected, so "-999" and other error replies come back to the caller unchanged.
		this.params = params;
		final HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("funcNo", ""+FunNo);
		for ( Map.Entry<String,String> entry : this.params.entrySet()) {
			Log.i(LOG_TAG, "name ="+ this.requestName + "   "+ entry.getKey()+ ":"+ entry.getValue());
			requestParams.put(entry.getKey(), entry.getValue());
		}
		requestParams.put("from_type", "4");
		requestParams.put("app_channel", Utils.getChannelValue());
		//添加通用参数
		requestParams.put("common_version", Build.MODEL+" "+Build.VERSION.RELEASE+";"+AppUtil.getVersionName(CoreApplication.getInstance()));

		return NorbenorHttpService.getInstance().getCacheData(StringHelper.getUrl(jsessionid), urlName, requestParams, type, cache_timeout, requestName);
	}


	/* 
	 * 界面引用时对象回调时
	 */
	public void addDataCallBack(String key, DataCallback value ) {
		// Recreates the map if removeDataCallBack nulled it, so a screen can register again on the
		// same instance; put replaces any earlier callback with the same key.
		if (dataCallBacks == null) {
			dataCallBacks = new HashMap<String, NetWorkRequestBase.DataCallback>();
		}
		dataCallBacks.put(key, value);
	}
	/*
	 * 取消界面对象回调
	 */
	public void removeDataCallBack(String key) {
		// The key is not used here: all callbacks are dropped and the map is set to null. After
		// this the response handlers stop delivering, and getDataCallBack on this instance
		// would throw NullPointerException until addDataCallBack is called again.
		dataCallBacks.clear();
		dataCallBacks = null;
		
		//界面销毁时，把该requestName 的请求队列里的数据销毁，以防队列积压过多，页面销毁之后，队列依然无法执行完成
		ThinkiveInitializer.getInstance().cancelPendingRequests(requestName);
	}
	/*
	 * 通过界面获得响应对象回调
	 */
	public NetWorkRequestBase.DataCallback getDataCallBack(String key) {
		// Returns null for keys that were never registered.
		if (dataCallBacks.containsKey(key)) {
			return dataCallBacks.get(key);
		}
		return null;
	}
	

	@Override
	public void LoginSuccess(JSONObject jsonObject) {
		//该方法所有引用处都会接收到登录成功，故需要判断执行哪一个FunNo
		    if(pendingFunNo != 0 && pendingParams !=null){
		    	int funNo = pendingFunNo;
		    	// Cleared before resending so one login replays the call once, and so a replay
		    	// that hits "-999" again can save itself afresh.
		    	pendingFunNo = 0;
		    	if (pendingType != null) {
		    		request(funNo, pendingParams, pendingJsessionid, pendingType, pendingCacheTimeout, pendingUrlName);
		    	} else {
		    		request(funNo, pendingParams);
		    	}
		    }
	}

	@Override
	public void ExitLoginSuccess() {
		
	}

	/**
	 * Opens the login screen and clears stored user info; any saved pending call stays in place
	 * and is replayed if a later LoginSuccess arrives.
	 */
	@Override
	public void LoginUserNameError(JSONObject jsonObject) {
		if(debugEnabled) Log.i(LOG_TAG, "---用户名未注册重新登录-"+"清空用户信息->");
		
		UserInfo.StartActivity(CoreApplication.getInstance());
		
		// 清空用户信息
		loginHelper.clearUserInfo();
	}

	@Override
	public void LoginPassWordError(JSONObject jsonObject) {
		if(debugEnabled) Log.i(LOG_TAG, "---用户密码错误-重新登录 "+"清空用户信息->");
		UserInfo.StartActivity(CoreApplication.getInstance());
		// 清空用户信息
		loginHelper.clearUserInfo();
	}

	@Override
	public void RequestNoNetWork(Object Objects) {
		
	}

	/**
	 * 回调
	 *
	 */
	 public static interface DataCallback {
		public void RequestDataError(Object Objects);

		public void RequestDataSucceed(Object Objects);

		public void RequestDataSucceed(JSONObject jsonObject);
		
		public void RequestDataSucceed(JSONObject jsonObject,int funNo);
	}
}
