/*
 * Sends an answer id, user id and is_useful value under one fixed function number through
 * NetWorkRequestBase and reports the result to a UsefulCallBack. The constructor registers an
 * inner adapter with the base requester. request stores the caller's callback and points
 * callBackRef at it, and the adapter reads that reference when a result comes back.
 */
package cn.com.norbenor.gentouwang.master.network;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class NetWorkRequestUseful {

	private static String logTag = "NetWorkRequestUseful" + "-lxp";
	private boolean logEnabled = true;

	WeakReference<UsefulCallBack> callBackRef;

	HashMap<String, UsefulCallBack> callBackMap = new HashMap<String, UsefulCallBack>();

	private String requestName;

	protected NetWorkRequestBase mNetWorkRequest;
	private UsefulCallBackImpl callBackImpl;

	// 有用 无用
	private static int funNo = 407174;

	// 构造函数
	public NetWorkRequestUseful(String name) {
		// Name plus function number: for example, "answer" gives "answer407174". This is the key
		// for both the base requester and callBackMap.
		requestName = name + funNo;
		// 生成新的网络请求类
		mNetWorkRequest = new NetWorkRequestBase(requestName);
		// 生成新的回调
		callBackImpl = new UsefulCallBackImpl();
		mNetWorkRequest.addDataCallBack(requestName, callBackImpl);
	}

	/**
	 * 设置回答是否有用
	 *
	 *
	 * @param user_id
	 * @param answer_id
	 * @param target_type
	 *            是否有用
	 */
	public void request(String user_id, String answer_id, String target_type, UsefulCallBack UsefulCallBack) {
		// Registering before reading back makes the weak reference wrap this callback. The map
		// holds it strongly, and a later call replaces it.
		addDataCallBack(requestName, UsefulCallBack);
		callBackRef = new WeakReference<UsefulCallBack>(getDataCallBack(requestName));
		// 请求网络数据
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("answer_id", answer_id);
		map.put("user_id", user_id);
		// The target_type argument is sent as is_useful.
		map.put("is_useful", target_type);
		map.put("from_type", "4");
		mNetWorkRequest.request(funNo, map);
	}

	/************************ 回调接口 ************************************/

	public interface UsefulCallBack {
		/**
		 * 有用(无用)设置成功
		 */
		public void UsefulSuccess(JSONObject jsonObject);

		/**
		 * 有用(无用)设置失败
		 */
		public void UsefulFails();

	}

	/***********************通过请求到的数据回调设置******************************/
	/**
	 * 
	 * @param value
	 * @packet 加入请求回调
	 */
	public void addDataCallBack(String value, UsefulCallBack callback) {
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

	public UsefulCallBack getDataCallBack(String value) {
		if (callBackMap.containsKey(value)) {
			return callBackMap.get(value);
		}
		return null;
	}

	/**
	 * Only the two-argument success overload and the error overload reach the caller; the other
	 * success overloads do nothing.
	 */
	class UsefulCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object data) {

		}

		@Override
		public void RequestDataSucceed(JSONObject data) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int FunNo) {
			callBackRef.get().UsefulSuccess(jsonObject);

		}

		@Override
		public void RequestDataError(Object data) {
			callBackRef.get().UsefulFails();

		}
	};

}
