/*
 * Sends a channel id, user id, message type and push flag under one fixed function number through
 * NetWorkRequestBase and reports the result to a PushCallBack. The constructor registers an inner
 * adapter with the base requester. request must run before a result arrives, since it stores the
 * caller's callback and sets callBackRef, which the adapter reads.
 */
package cn.com.norbenor.gentouwang.master.network;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class NetWorkRequestPush {

	private static String logTag = "NetWorkRequestPush" + "-lxp";
	private boolean logEnabled = true;

	WeakReference<PushCallBack> callBackRef;

	HashMap<String, PushCallBack> callBackMap = new HashMap<String, PushCallBack>();

	private String requestName;

	protected NetWorkRequestBase mNetWorkRequest;
	private PushCallBackImpl callBackImpl;

	private static String isPushParam = "is_push";
	private static String msgTypeParam = "msg_type";
	private static String userIdParam = "user_id";
	private static String pushChannelIdParam = "push_channel_id";
	private static int funNo = 407229;

	// 构造函数
	public NetWorkRequestPush(String name) {
		// Name plus function number: for example, "main" gives "main407229". This is the key for
		// both the base requester and callBackMap.
		requestName = name + funNo;
		// 生成新的网络请求类
		mNetWorkRequest = new NetWorkRequestBase(requestName);
		// 生成新的回调
		callBackImpl = new PushCallBackImpl();
		mNetWorkRequest.addDataCallBack(requestName, callBackImpl);
	}


	/**
	 * 消息推送
	 *
	 * @param push_channel_id
	 * @param user_id
     * @param msg_type
     * @param is_push
	 */
	public void request(String push_channel_id, String user_id, String msg_type, String is_push, PushCallBack PushCallBack) {
		// Storing the callback before reading it back makes callBackRef wrap the new callback. The
		// map keeps it strongly reachable, and a later call replaces it.
		addDataCallBack(requestName, PushCallBack);
		callBackRef = new WeakReference<PushCallBack>(getDataCallBack(requestName));
		// 请求网络数据
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(pushChannelIdParam, push_channel_id);
		map.put(userIdParam, user_id);
		map.put(msgTypeParam, msg_type);
		map.put(isPushParam, is_push);
		map.put("from_type", "4");
		mNetWorkRequest.request(funNo, map);
	}

	/************************ 回调接口 ************************************/

	public interface PushCallBack {
		/**
		 * 推送请求成功
		 */
		public void PushSuccess(JSONObject jsonObject);

		/**
		 * 推送请求失败
		 */
		public void PushFails();

	}

	/***********************通过请求到的数据回调设置******************************/
	/**
	 * 
	 * @param value
	 * @packet 加入请求回调
	 */
	public void addDataCallBack(String value, PushCallBack callback) {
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

	public PushCallBack getDataCallBack(String value) {
		if (callBackMap.containsKey(value)) {
			return callBackMap.get(value);
		}
		return null;
	}

	/**
	 * Only the two-argument success overload and the error overload reach the caller. Results
	 * delivered through the other two success overloads are ignored.
	 */
	class PushCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object data) {

		}

		@Override
		public void RequestDataSucceed(JSONObject data) {

		}

		@Override
		public void RequestDataSucceed(JSONObject data, int funNo) {
			callBackRef.get().PushSuccess(data);

		}

		@Override
		public void RequestDataError(Object data) {
			callBackRef.get().PushFails();

		}
	};

}
