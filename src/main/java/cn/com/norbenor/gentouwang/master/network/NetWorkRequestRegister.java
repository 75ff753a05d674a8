/*
 * Posts a function number with caller parameters and a session value passed to
 * StringHelper.getUrl, then reports the JSON reply or a coded error Bundle to the DataCallback
 * registered under instanceName. It has no login check: every reply, whatever its error_no, goes
 * to both success callbacks. The shared instance from getInstance is named "Network". Callers
 * register their callback with addDataCallBack before calling request.
 */
package cn.com.norbenor.gentouwang.master.network;

import android.os.Bundle;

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

import org.json.JSONObject;

public class NetWorkRequestRegister {

	private static String logTag = "NetWorkRequestLogin" + "-lxp";
	private boolean logEnabled = true;

	WeakReference<DataCallback> callBackRef;

	HashMap<String, DataCallback> callBackMap = new HashMap<String, DataCallback>();

	private String instanceName;

	private HashMap<String, String> requestParams;

	private static WeakReference<NetWorkRequestRegister> instanceRef;
	private static NetWorkRequestRegister instance;
	private int errorCount = 0;
	private String session;

	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static NetWorkRequestRegister getInstance() {
		if (instance == null) {
			instance = new NetWorkRequestRegister("Network");
		}
		instanceRef = new WeakReference<NetWorkRequestRegister>(instance);
		return instanceRef.get();
	}

	// 构造函数
	public NetWorkRequestRegister(String name) {
		instanceName = name;
	}

	public void request(int FunNo, HashMap<String, String> params) {
		// Forwards with an empty session string.
		request(FunNo, params, "");
	}

	public void request(int FunNo, HashMap<String, String> params,String Session) {
		if (logEnabled) {
			Log.i(logTag, "----in request-mName-->" + instanceName);
		}
		requestParams = params;
		// Kept in a field and read when the URL is built below; each call replaces it.
		session = Session;
		HashMap<String, String> map = new HashMap<String, String>();
		// Resolved once per request. If no callback is registered yet, this wraps null and the
		// reply handler falls back to the map.
		callBackRef = new WeakReference<DataCallback>(getDataCallBack(instanceName));
		if (logEnabled) {
			Log.i(logTag, "---request params-->" + requestParams);
		}
		// 加入固定参数
		map.put("funcNo", FunNo + "");
		map.put("from_type", "4");
		map.put("app_channel", Utils.getChannelValue());
		map.put("common_version", android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE + ";" + AppUtil.getVersionName(CoreApplication.getInstance()));
		for (Map.Entry<String, String> entry : requestParams.entrySet()) {
			Log.i(logTag, "name =" + instanceName + "   " + entry.getKey() + ":" + entry.getValue());
			map.put(entry.getKey(), entry.getValue());

		}
		NorbenorHttpService.getInstance().jsonRequest(StringHelper.getUrl(session), map, 6000, 1, new ResponseListener() {
			@Override
			public void onResponse(Object object) {
				handleResponse((JSONObject)object);
			}

			public void handleResponse(JSONObject jsonObject) {
				// Every reply is treated as success, including ones whose error_no reports a
				// failure, so callers must inspect the JSON themselves. If the weak reference is
				// cleared, the callback is looked up again; with no entry, the reply is dropped.
				if ( callBackRef.get() != null) {
					callBackRef.get().RequestDataSucceed(jsonObject);
					callBackRef.get().RequestDataSucceed(jsonObject, FunNo);
				} else if (getDataCallBack(instanceName) != null) {
					callBackRef = new WeakReference<DataCallback>(getDataCallBack(instanceName));
					callBackRef.get().RequestDataSucceed(jsonObject);
					callBackRef.get().RequestDataSucceed(jsonObject, FunNo);
				}

			}

			@Override
			public void onErrorResponse(Exception exception) {
				Bundle bundle = new Bundle();
				bundle.putString("funcNo", FunNo + "");
				bundle.putString("error_type", "10001");

				// Order matters here. ParseError, TimeoutError and ServerError are VolleyError
				// subclasses, so they must be tested before the general VolleyError case. An
				// unmatched exception yields "-119".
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
				// Delivered with the same fallback as success. The Bundle holds funcNo,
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
		public void RequestDataError(Object response);
	}

	/***********************通过请求到的数据回调设置******************************/
	/**
	 * 
	 * @param value
	 * @packet 加入请求回调
	 */
	public void addDataCallBack(String value, DataCallback callback) {
		// request only reads the entry under instanceName, so callbacks stored under other keys
		// are never used by this class.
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
