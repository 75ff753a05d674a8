/*
 * Sends one request with a fixed function number through a NetWorkRequestBase and turns its result
 * into a success or failure call on the caller's GetNorbeNorBiCallBack. The constructor builds the
 * base requester and registers an inner adapter with it under requestName. request must run before
 * any result arrives, because it stores the caller's callback in callBackMap and points
 * callBackRef at it. The adapter reads callBackRef when the base requester reports back.
 */
package cn.com.norbenor.gentouwang.master.network;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class NetWorkRequestGetNorbeNorBi {

	private static String logTag = "NetWorkRequestGetNorbeNorBi" + " -lxp";
	private boolean logEnabled = true;

	WeakReference<GetNorbeNorBiCallBack> callBackRef;

	HashMap<String, GetNorbeNorBiCallBack> callBackMap = new HashMap<String, GetNorbeNorBiCallBack>();

	private String requestName;

	protected NetWorkRequestBase mNetWorkRequest;
	private GetNorbeNorBiCallBackImpl callBackImpl;

	private static String isGetNorbeNorBiParam = "is_GetNorbeNorBi";
	private static String msgTypeParam = "msg_type";
	private static String userIdParam = "user_id";
	private static String channelIdParam = "GetNorbeNorBi_channel_id";
	private static int funNo = 407373;

	// 构造函数
	public NetWorkRequestGetNorbeNorBi(String name) {
		// Name plus function number: for example, "home" gives "home407373". The same key is used
		// for the base requester and for this class's callback map.
		requestName = name + funNo;
		// 生成新的网络请求类
		mNetWorkRequest = new NetWorkRequestBase(requestName);
		// 生成新的回调
		callBackImpl = new GetNorbeNorBiCallBackImpl();
		mNetWorkRequest.addDataCallBack(requestName, callBackImpl);
	}


	/**
	 * 请求跟投币信息
	 *
	 * @param GetNorbeNorBi_channel_id
	 * @param user_id
	 * @param msg_type
	 * @param is_GetNorbeNorBi
	 */
	public void request(String GetNorbeNorBi_channel_id, String user_id, String msg_type, String is_GetNorbeNorBi, GetNorbeNorBiCallBack GetNorbeNorBiCallBack) {
		// Registering before reading back makes the weak reference wrap the callback just stored.
		// The map keeps a strong reference, so the weak one stays live while the entry remains. A
		// second call replaces the earlier callback.
		addDataCallBack(requestName, GetNorbeNorBiCallBack);
		callBackRef = new WeakReference<GetNorbeNorBiCallBack>(getDataCallBack(requestName));
		// 请求网络数据
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(channelIdParam, GetNorbeNorBi_channel_id);
		map.put(userIdParam, user_id);
		map.put(msgTypeParam, msg_type);
		map.put(isGetNorbeNorBiParam, is_GetNorbeNorBi);
		map.put("from_type", "4");
		mNetWorkRequest.request(funNo, map);
	}

	/************************ 回调接口 ************************************/

	public interface GetNorbeNorBiCallBack {
		/**
		 * 跟投币信息获取成功
		 */
		public void GetNorbeNorBiSuccess(JSONObject jsonObject);

		/**
		 * 跟投币信息获取失败
		 */
		public void GetNorbeNorBiFails();

	}

	/***********************通过请求到的数据回调设置******************************/
	/**
	 * 
	 * @param value
	 * @packet 加入请求回调
	 */
	public void addDataCallBack(String value, GetNorbeNorBiCallBack callback) {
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

	public GetNorbeNorBiCallBack getDataCallBack(String value) {
		if (callBackMap.containsKey(value)) {
			return callBackMap.get(value);
		}
		return null;
	}

	/**
	 * Only the two-argument success overload and the error overload reach the caller. The other
	 * success overloads are empty, so results delivered through them are dropped.
	 */
	class GetNorbeNorBiCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object data) {

		}

		@Override
		public void RequestDataSucceed(JSONObject data) {

		}

		@Override
		public void RequestDataSucceed(JSONObject data, int funNo) {
			callBackRef.get().GetNorbeNorBiSuccess(data);

		}

		@Override
		public void RequestDataError(Object data) {
			callBackRef.get().GetNorbeNorBiFails();

		}
	};

}
