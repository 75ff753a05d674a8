/*
 * Sends a follow or unfollow request (interest_status) under request id 407147 through
 * NetWorkRequestBase. Each request() call also records a "count_click_attention" click in both
 * Umeng and StatsManager, before any response. The constructor registers an inner DataCallback
 * under a key built from the author id, and request() stores the caller's callback under that same
 * key. On success every callback in the map is notified, and then four MasterStorage attention
 * update flags are set to "1". On error every callback is notified and the last parameters are
 * logged.
 */
package cn.com.norbenor.gentouwang.master.network;

import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NetWorkRequestAttention {
	private static String TAG = "NetWorkRequestAttention-dev";
	protected  NetWorkRequestBase mNetWorkRequest;
	/**
	 * request() only ever uses requestKey, so it keeps one entry unless addDataCallBack is called
	 * directly with other keys.
	 */
	HashMap<String, AttentionCallBack> callbacks = new HashMap<String, AttentionCallBack>();//key:requestKey
	private String requestKey;
	private boolean enabled = true;
	private static int requestId = 407147; 
	WeakReference<AttentionCallBack> callbackRef;
	/**
	 * Held as a field, not a local, so the error handler can log the parameters of the most recent
	 * request.
	 */
	protected HashMap<String, String> map;
	protected static NetWorkRequestAttention instance;
	private AttentionCallBackImpl callbackImpl;
	
	public NetWorkRequestAttention(String authorId){
		// For example authorId "12" gives key "12407193", shared by this instance's base request
		// and callback map.
		requestKey = authorId+requestId;
		mNetWorkRequest = new NetWorkRequestBase(requestKey);
		callbackImpl = new AttentionCallBackImpl();
		mNetWorkRequest.addDataCallBack(requestKey, callbackImpl);
	}
	
	public void request(String userId,String intUserId,String status,AttentionCallBack AttentionCallBack){
		addDataCallBack(requestKey, AttentionCallBack);
		callbackRef = new WeakReference<>(getDataCallBack(requestKey));
		map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("int_user_id", intUserId);
		map.put("interest_status", status);
		map.put("from_type", "4");
		mNetWorkRequest.request(requestId, map);
		// Counted once per call, whether or not the request later succeeds.
		MobclickAgent.onEvent(CoreApplication.getInstance(),
				"count_click_attention");
		StatsManager.getInstance().commitOnClickEventStats("count_click_attention");
	}
	
	public void addDataCallBack(String key, AttentionCallBack callback){
		callbacks.put(key, callback);
	}
	public void removeDataCallBack(String key){
		callbacks.remove(key);
	}
	public AttentionCallBack getDataCallBack(String key){
		if(callbacks.containsKey(key)){
			return callbacks.get(key);
		}
		return null;
	}
	
	
    class AttentionCallBackImpl implements NetWorkRequestBase.DataCallback {

		public void RequestDataSucceed(Object object) {
			
		}
		
		public void RequestDataSucceed(JSONObject object) {
		}

		@Override
		public void RequestDataSucceed(JSONObject object, int flowTypeNo) {
			// Each entry is wrapped in turn, so callbackRef ends up pointing at the last callback
			// iterated.
			Iterator<Map.Entry<String, AttentionCallBack>> iter = callbacks.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, AttentionCallBack> entry = iter.next();
				callbackRef = new WeakReference<>(callbacks.get(entry.getKey()));
				Log.d(TAG, "RequestDataSucceed" + object.toString());
				callbackRef.get().AttentionSuccess(object);
				
			}
			// These flags are written after the callbacks run, and also when the map is empty.
			MasterStorage.getInstance().saveData("attention_update", "1");
			MasterStorage.getInstance().saveData("dynamic_attention_update", "1");
			MasterStorage.getInstance().saveData("dynamic_attention_me_update", "1");
			MasterStorage.getInstance().saveData("master_attention_update", "1");
		}

		@Override
		public void RequestDataError(Object Objects){
			Iterator<Map.Entry<String, AttentionCallBack>> iter = callbacks.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, AttentionCallBack> entry = iter.next();
				callbackRef = new WeakReference<>(callbacks.get(entry.getKey()));
				// Logs the sent parameters and the error object, each replaced by "" when null.
				Log.d(TAG, "RequestDataError"+(map!=null?map.toString():"")+"\n"+(Objects!=null?Objects.toString():""));
				callbackRef.get().AttentionFails();	
			}
		}
		

	}
	
	/**
	 * Implemented by callers to receive the server JSON on success or a bare failure signal.
	 */
	public  interface AttentionCallBack{
		
		public void AttentionSuccess(JSONObject object);

		public void AttentionFails();
		
	}
	
}
