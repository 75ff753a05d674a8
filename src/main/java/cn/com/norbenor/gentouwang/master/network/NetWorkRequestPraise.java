/*
 * Sends user id, target id, target type and praise_status under one fixed function number through
 * NetWorkRequestBase, records a click event with two analytics services, and reports the result to
 * the caller's PraiseCallBack. The constructor registers an inner adapter with the base requester
 * under requestName. request then stores the caller's callback, keeps the sent parameters in the
 * map field, and starts the call. When the base requester reports back, the adapter forwards to
 * the callback held in callBackRef and logs the sent map next to the reply.
 */
package cn.com.norbenor.gentouwang.master.network;

import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.utils.Log;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class NetWorkRequestPraise {

	private static String logTag = "NetWorkRequestPraise" + "-lxp";
	private boolean logEnabled = true;

	WeakReference<PraiseCallBack> callBackRef;

	HashMap<String, PraiseCallBack> callBackMap = new HashMap<String, PraiseCallBack>();

	private String requestName;

	protected NetWorkRequestBase mNetWorkRequest;
	protected HashMap<String, String> map;
	private GetDataCallBackImpl callBackImpl;

	private static String targetTypeParam = "target_type";
	private static String targetIdParam = "target_id";
	private static String praiseStatusParam = "praise_status";
	// 赞
	private static int funNo = 407196;

	// 构造函数
	public NetWorkRequestPraise(String name) {
		// For example, a name of "detail" gives "detail407196", the key shared by the base
		// requester and callBackMap.
		requestName = name + funNo;
		// 生成新的网络请求类
		mNetWorkRequest = new NetWorkRequestBase(requestName);
		// 生成新的回调
		callBackImpl = new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(requestName, callBackImpl);
	}

	/**
	 * status 是否是赞
	 *
	 * @param user_id
	 * @param target_id
	 *            目标id
	 * @param target_type
	 *            目标类型
	 */
	public void request(String user_id, String target_id, String target_type, String praise_status, PraiseCallBack PraiseCallBack) {
		// Registering first makes the weak reference wrap the callback just stored; the map's
		// strong reference keeps that callback live.
		addDataCallBack(requestName, PraiseCallBack);
		callBackRef = new WeakReference<PraiseCallBack>(getDataCallBack(requestName));
		// 请求网络数据
		map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put(targetIdParam, target_id);
		map.put(targetTypeParam, target_type);
		map.put(praiseStatusParam, praise_status);
		map.put("from_type", "4");
		mNetWorkRequest.request(funNo, map);
		// Both analytics events are sent when the request starts, not when it succeeds, so failed
		// requests are counted too.
		MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_praise");
		StatsManager.getInstance().commitOnClickEventStats("count_click_praise");
	}

	/************************ 回调接口 ************************************/

	public interface PraiseCallBack {
		/**
		 * 赞(取消)成功
		 */
		public void PraiseSuccess(JSONObject jsonObject);

		/**
		 * 赞(取消)失败
		 */
		public void PraiseFails();

	}

	/***********************通过请求到的数据回调设置******************************/
	/**
	 * 
	 * @param value
	 * @packet 加入请求回调
	 */
	public void addDataCallBack(String value, PraiseCallBack callback) {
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

	public PraiseCallBack getDataCallBack(String value) {
		if (callBackMap.containsKey(value)) {
			return callBackMap.get(value);
		}
		return null;
	}

	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object data) {

		}

		@Override
		public void RequestDataSucceed(JSONObject data) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int FunNo) {
			callBackRef.get().PraiseSuccess(jsonObject);
			Log.d(logTag, (map != null ? map.toString() : "") + "\n" + (jsonObject != null ? jsonObject.toString() : ""));

		}

		@Override
		public void RequestDataError(Object data) {
			callBackRef.get().PraiseFails();
			Log.d(logTag, (map != null ? map.toString() : "") + "\n" + (data != null ? data.toString() : ""));

		}
	};

}
