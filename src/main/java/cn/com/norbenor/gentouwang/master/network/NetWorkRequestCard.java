/*
 * Fetches one user's card through a dedicated NetWorkRequestBase using function 407271 and fans
 * the result out to CardCallBack listeners. The inner CardCallBackImpl is registered with the base
 * under this object's requestName, which is exactly the key the base looks up, so replies reach
 * it. A successful reply triggers CardSuccess on every stored listener and sets four MasterStorage
 * flags to "1"; any error triggers CardFails on every listener.
 */
package cn.com.norbenor.gentouwang.master.network;

import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetWorkRequestCard {
	protected static NetWorkRequestCard instance;
	protected NetWorkRequestBase mNetWorkRequest;
	private String requestName ;
	
	private static int FUNC_NO = 407271;

	private static String LOG_TAG = "NetWorkRequestCard-lxp";
	private boolean debugEnabled = true;
	
	WeakReference<CardCallBack> callBackRef;
	HashMap<String, CardCallBack> callBacks = new HashMap<String, CardCallBack>();
	
	private CardCallBackImpl callBackImpl;
	
	public NetWorkRequestCard(String name){
		// The function number is appended to the name, e.g. "home" gives "home407271", used as the
		// base's name and as the callback key.
		this.requestName = name+FUNC_NO; 
		mNetWorkRequest = new NetWorkRequestBase(this.requestName);
		callBackImpl = new CardCallBackImpl();
		mNetWorkRequest.addDataCallBack(this.requestName, callBackImpl);
	}
	
	public void request(String user_id, CardCallBack CardCallBack) {
		Log.w("", "masterUserId==net"+user_id);
		// Each call stores the listener under requestName, replacing the one from an earlier call;
		// listeners added under other keys also receive results.
		addDataCallBack(requestName, CardCallBack);
		callBackRef = new WeakReference<CardCallBack>(getDataCallBack(requestName));
		
		HashMap<String, String> map = new HashMap<>();
		map.put("userId", user_id);
		
		mNetWorkRequest.request(FUNC_NO, map);
	}
	
	/**
	 * Acts only in the two-argument success method and RequestDataError; the base calls both
	 * success overloads, so handling just one delivers each reply once.
	 */
	class CardCallBackImpl implements NetWorkRequestBase.DataCallback{

		@Override
		public void RequestDataError(Object Objects) {
			Log.w("", "masterUserId=="+Objects);
			for (Map.Entry<String, CardCallBack> entry : callBacks.entrySet()) {  
				  Log.i(LOG_TAG, "   "+ entry.getKey()+ ":"+ entry.getValue());  
				  // The weak reference wraps a value still held strongly in callBacks, so get()
				  // returns the stored listener.
				  callBackRef = new WeakReference<CardCallBack>(callBacks.get(entry.getKey()));
				  callBackRef.get().CardFails();
			}  
		}

		@Override
		public void RequestDataSucceed(Object Objects) {
			
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {
			
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			for (Map.Entry<String, CardCallBack> entry : callBacks.entrySet()) {  
				  Log.i(LOG_TAG, "   "+ entry.getKey()+ ":"+ entry.getValue());  
				  callBackRef = new WeakReference<CardCallBack>(callBacks.get(entry.getKey()));
				  callBackRef.get().CardSuccess(jsonObject);
			}
			
			MasterStorage.getInstance().saveData("Card_update", "1");
			MasterStorage.getInstance().saveData("dynamic_Card_update", "1");
			MasterStorage.getInstance().saveData("dynamic_Card_me_update", "1");
			MasterStorage.getInstance().saveData("master_Card_update", "1");
		}
		
	}
	
	
	
    /**  
     * 获取名片操作的回调接口  
     *  
     */  
    public static interface CardCallBack {  
    	
        public void CardSuccess(JSONObject jsonObject);  
  
        public void CardFails();
    }  
    
    /* 
     * 界面引用时对象回调时
     */
    public void addDataCallBack(String key, CardCallBack value ) {
    	callBacks.put(key, value);
    }
    /*
     * 取消界面对象回调
     */
    public void removeDataCallBack(String key) {
    	callBacks.remove(key);
    }
    /*
     * 通过界面获得响应对象回调
     */
    public CardCallBack getDataCallBack(String key) {
    	if (callBacks.containsKey(key)) {
    		return callBacks.get(key);
    	}
    	return null;
    }
}
