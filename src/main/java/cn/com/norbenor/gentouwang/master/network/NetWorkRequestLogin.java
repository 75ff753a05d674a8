/*
 * Builds a full parameter map for one request, posts it, and routes the outcome to a DataCallback
 * looked up by name. Each request call merges fixed fields with the caller's entries, resolves the
 * callback into callBackRef, and passes an anonymous ResponseListener to NorbenorHttpService. That
 * listener later reads callBackRef and falls back to callBackMap if the reference has been
 * cleared. A reply whose error_no is "-999" takes a login branch instead of the success callbacks,
 * and transport failures become a Bundle with an error code.
 */
package cn.com.norbenor.gentouwang.master.network;

import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.Utils;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.AppUtil;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Sends any function number with the caller's parameters through NorbenorHttpService. The JSON
 * result goes to the DataCallback registered under instanceName, which is "Network" for the shared
 * instance.
 */
public class NetWorkRequestLogin {

	private static String logTag = "NetWorkRequestLogin" + "-lxp";
	private boolean logEnabled = true;

	WeakReference<DataCallback> callBackRef;

	HashMap<String, DataCallback> callBackMap = new HashMap<String, DataCallback>();

	private String instanceName;

	private HashMap<String, String> requestParams;

	private static WeakReference<NetWorkRequestLogin> instanceRef;
	private static NetWorkRequestLogin instance;
	private int errorCount = 0;

	/**
	 * Creates the shared instance on the first call and returns the same object afterwards.
	 */
	public static NetWorkRequestLogin getInstance() {
		if (instance == null) {
			instance = new NetWorkRequestLogin("Network");
		}
		instanceRef = new WeakReference<NetWorkRequestLogin>(instance);
		return instanceRef.get();
	}

	// 构造函数
	public NetWorkRequestLogin(String name) {
		instanceName = name;
	}

	public void request(int FunNo, HashMap<String, String> params) {
		if (logEnabled) {
			Log.i(logTag, "----in request-mName-->" + instanceName);
		}
		requestParams = params;
		HashMap<String, String> map = new HashMap<String, String>();
		// The callback must be registered with addDataCallBack under instanceName before this
		// call. Otherwise this reference holds null, and no callback runs unless one is added
		// before the reply arrives.
		callBackRef = new WeakReference<DataCallback>(getDataCallBack(instanceName));
		if (logEnabled) {
			Log.i(logTag, "---request params-->" + requestParams);
		}
		Set<Map.Entry<String, String>> mEntries = requestParams.entrySet();
		// 加入固定参数
		map.put("funcNo", FunNo + "");
		map.put("from_type", "4");
		map.put("app_channel", Utils.getChannelValue());
		// Format is "<device model> <Android release>;<app version name>".
		map.put("common_version", android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE + ";" + AppUtil.getVersionName(CoreApplication.getInstance()));
		for (Map.Entry<String, String> entry : mEntries) {
			Log.i(logTag, "name =" + instanceName + "   " + entry.getKey() + ":" + entry.getValue());
			map.put(entry.getKey(), entry.getValue());

		}
		NorbenorHttpService.getInstance().jsonRequest(StringHelper.getUrl(), map, 6000, 1, new ResponseListener() {
			@Override
			public void onResponse(Object object) {
				// Assumes the listener receives a JSONObject; any other type fails this cast.
				handleResponse((JSONObject)object);
			}

			public void handleResponse(JSONObject jsonObject) {
				if (logEnabled) {
					Log.i(logTag, "----in request--onResponse-jsonObject->" + jsonObject);
				}

				// Error code "-999" splits on login state. A logged-in user's callback gets
				// RequestDataNeedLogin; otherwise UserInfo.StartActivity is called and no callback
				// is notified.
				if (StringHelper.parseJson(jsonObject, "error_no").equals("-999")) {
		            if (UserInfo.getUserInstance().isLogin()) {
		                if (logEnabled) {
							Log.i(logTag, "---自动重新登录-->");
		                }
		                // If the weak reference has been cleared, the callback is fetched again
		                // from callBackMap and the reference is rebuilt. With no map entry, the
		                // reply is dropped.
		                if (callBackRef.get() != null) {
		                    callBackRef.get().RequestDataNeedLogin(jsonObject, FunNo);
		                } else if (getDataCallBack(instanceName) != null) {
		                    callBackRef = new WeakReference<DataCallback>(getDataCallBack(instanceName));
		                    callBackRef.get().RequestDataNeedLogin(jsonObject, FunNo);
		                }
		            } else {
		                if (logEnabled) {
							Log.i(logTag, "---从未登录过，重新登录-->");
		                }
		                UserInfo.StartActivity(CoreApplication.getInstance());
		            }
				} else {
					if ( callBackRef.get() != null) {
						// Both success overloads fire, the single-argument one first, so a
						// callback receives each reply through both methods.
						callBackRef.get().RequestDataSucceed(jsonObject);
						callBackRef.get().RequestDataSucceed(jsonObject, FunNo);
					} else if (getDataCallBack(instanceName) != null) {
						callBackRef = new WeakReference<DataCallback>(getDataCallBack(instanceName));
						callBackRef.get().RequestDataSucceed(jsonObject);
						callBackRef.get().RequestDataSucceed(jsonObject, FunNo);
					}
				}

			}

			@Override
			public void onErrorResponse(Exception exception) {
				Bundle bundle = new Bundle();
				bundle.putString("funcNo", FunNo + "");
				bundle.putString("error_type", "10001");

				// Checks run in this order because Volley's ParseError, TimeoutError and
				// ServerError extend VolleyError; testing VolleyError first would report them all
				// as "-113". SocketTimeoutException is not a VolleyError, and anything unmatched
				// gets "-119".
				if (exception instanceof ParseError) {
					bundle.putString("error_no", "-110");
					bundle.putString("error_info", "请求参数解析异常!");
				} else if (exception instanceof SocketTimeoutException) {
					bundle.putString("error_no", "-111");
					bundle.putString("error_info", "服务器响应超时!");
				} else if (exception instanceof TimeoutError) {
					bundle.putString("error_no", "-112");
					bundle.putString("error_info", "服务器请求超时!");
				} else if (exception instanceof ServerError) {
					bundle.putString("error_no", "-114");
					bundle.putString("error_info", "服务器出错!");
				} else if (exception instanceof VolleyError) {
					bundle.putString("error_no", "-113");
					bundle.putString("error_info", "请求异常!");
				} else {
					bundle.putString("error_no", "-119");
					bundle.putString("error_info", "请检查您的网络!");
				}
				if (logEnabled) {
					Log.i(logTag, "----in request--onErrorResponse->" + bundle.toString());
				}
				// Uses the same fallback as the success path. The error Bundle carries funcNo,
				// error_type, error_no and error_info.
				if ( callBackRef.get() != null) {
					callBackRef.get().RequestDataError(bundle);
				} else if (getDataCallBack(instanceName) != null) {
					callBackRef = new WeakReference<DataCallback>(getDataCallBack(instanceName));
					callBackRef.get().RequestDataError(bundle);
				}
			}
		});
	}

	/************************ 回调接口 ************************************/

	public interface DataCallback {
		/**
		 * 需要自动登录
		 */
		public void RequestDataNeedLogin(JSONObject jsonObject, int FunNo);

		/**
		 * 请求数据成功
		 */
		public void RequestDataSucceed(Object data);

		/**
		 * 请求数据成功
		 */
		public void RequestDataSucceed(JSONObject jsonObject);

		/**
		 * 请求数据成功，附带功能号
		 */
		public void RequestDataSucceed(JSONObject jsonObject, int FunNo);

		/**
		 * 请求数据出错
		 */
		public void RequestDataError(Object data);
	}

	/***********************通过请求到的数据回调设置******************************/
	/**
	 * 
	 * @param value
	 * @packet 加入请求回调
	 */
	public void addDataCallBack(String value, DataCallback callback) {
		// Callbacks are keyed by name, but request only reads the entry stored under instanceName.
		// Each instance therefore delivers to one callback, and a later add under that name
		// replaces it.
		callBackMap.put(value, callback);
	}

	/**
	 * 
	 * @param value
	 * @packet 移除请求回调
	 */
	public void removeDataCallBack(String value) {
		callBackMap.remove(value);
	}

	/**
	 * 
	 * @param value
	 * @return
	 * @packet 获取请求回调
	 */

	public DataCallback getDataCallBack(String value) {
		if (callBackMap.containsKey(value)) {
			return callBackMap.get(value);
		}
		return null;
	}

}
