/*
 * Posts a reply to a comment through NetWorkRequestBase under request id 407193 and relays the
 * outcome to a caller-supplied callback. The constructor registers an inner DataCallback with the
 * base request under a key built from the author id. Each request() stores the caller's callback
 * under that same key, keeps a WeakReference to it, then sends the parameter map. Results reach
 * the inner class, which forwards them through that reference, so request() must run before any
 * result arrives.
 */
package cn.com.norbenor.gentouwang.master.network;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 回复别人的评论
 *
 */
public class NetWorkRequesReplyOptionComment {
	private static String TAG = "NetWorkRequestReplyOptionComment-dev";
	protected NetWorkRequestBase mNetWorkRequest;
	/**
	 * Only requestKey is ever used as a key by request(), so each call replaces the previous
	 * callback; this map's strong reference keeps it alive for the WeakReference.
	 */
	HashMap<String, ReplyOptionCommentCallBack> callbacks = new HashMap<String, ReplyOptionCommentCallBack>();
	private String requestKey;
	private boolean enabled = true;
	/**
	 * Static and shared by every instance: authorId "12" gives requestKey "12407193".
	 */
	private static int requestId =407193;
	WeakReference<ReplyOptionCommentCallBack> callbackRef;
	private ReplyOptionCommentCallBackImpl callbackImpl;
	
	
	public NetWorkRequesReplyOptionComment(String authorId){
		requestKey = authorId+requestId;
		mNetWorkRequest = new NetWorkRequestBase(requestKey);
		callbackImpl = new ReplyOptionCommentCallBackImpl();
		mNetWorkRequest.addDataCallBack(requestKey, callbackImpl);
	}
	
	
	//comment_id/user_id/content/to_user/expert_id（targetid）/from_type=4
	public void request(String target_id,String user_id,String comment_id,String content,String to_user,ReplyOptionCommentCallBack ReplyOptionCommentCallBack){
		addDataCallBack(requestKey, ReplyOptionCommentCallBack);
		// Read back from the map just filled, so this wraps the callback passed to this call.
		callbackRef = new WeakReference<ReplyOptionCommentCallBack>(getDataCallBack(requestKey));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("comment_id", comment_id);
		map.put("user_id", user_id);
		map.put("content", content);
		map.put("to_user", to_user);
		map.put("target_id", target_id);
		// from_type is always sent as "4"; the other values go through unchanged, including nulls.
		map.put("from_type", "4");
		mNetWorkRequest.request(requestId, map);
	}
	
	public void addDataCallBack(String key, ReplyOptionCommentCallBack callback){
		callbacks.put(key, callback);
	}
	public void removeDataCallBack(String key){
		callbacks.remove(key);
	}
	public ReplyOptionCommentCallBack getDataCallBack(String key){
		if(callbacks.containsKey(key)){
			return callbacks.get(key);
		}
		return null;
	}
	
	/**
	 * Bridges NetWorkRequestBase results to the current caller; only the overridden three-argument
	 * success method and the error method forward anything.
	 */
	class ReplyOptionCommentCallBackImpl implements NetWorkRequestBase.DataCallback {

		public void RequestDataSucceed(Object object) {
		}

		public void RequestDataSucceed(JSONObject object) {
		}

		@Override
		public void RequestDataSucceed(JSONObject object, int flowTypeNo) {
			// Relies on request() having set callbackRef before the base request reports back.
			callbackRef.get().ReplyOptionCommentSuccess(object);
		}

		@Override
		public void RequestDataError(Object Objects){
			callbackRef.get().ReplyOptionCommentFails();
		}

	}
	
	/**
	 * Implemented by the caller to receive the server's JSON on success or a bare failure signal.
	 */
	public  interface ReplyOptionCommentCallBack{
		
		public void ReplyOptionCommentSuccess(JSONObject object);

		public void ReplyOptionCommentFails();
		
	}
		
}
