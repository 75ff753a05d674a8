/*
 * Bundles Volley and the thinkive framework's networking behind lazily created static singletons.
 * These are the main request queue taken from CoreApplication, a separate image queue built on
 * MultiPartStack, an ImageLoader over that queue, and disk and memory caches. JSON POST calls
 * either go straight onto the main queue with a retry policy or are handed to NetWorkService as an
 * HttpRequestBean carrying cache options. Every static getter is synchronized on the class, so
 * each object is created once even under concurrent first calls. Direct queue submissions need
 * requestQueue, which getInstance sets up.
 */
package cn.com.norbenor.gentouwang.master.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import cn.com.norbenor.gentouwang.master.cache.DiskCache;
import cn.com.norbenor.gentouwang.master.utils.PathUtils;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.cache.BitmapCache;
import com.android.thinkive.framework.cache.DataMemoryCache;
import com.android.thinkive.framework.cache.DiskBitmapCache;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.CacheType;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpRequestBean;
import com.android.thinkive.framework.network.http.JsonErrorResponseListener;
import com.android.thinkive.framework.network.http.JsonRequest;
import com.android.thinkive.framework.network.http.JsonResponseListener;
import com.android.thinkive.framework.network.http.MultiPartStack;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 基于framework HTTP网络请求封装  
 *
 */
public class NorbenorHttpService {
	/**
	 * Stays null until getInstance or getRequestQueueInstance runs; until then addRequest and
	 * addToRequestQueue drop requests silently.
	 */
	private static RequestQueue requestQueue;
	/**
	 * Kept apart from the main queue so image traffic is cancelled and sized independently.
	 */
	private static RequestQueue imageRequestQueue;
	private static ImageLoader imageLoader;
	private static NorbenorHttpService instance;
	private static DiskCache diskCache;
	private static DataMemoryCache memoryCache;
	public static final int TIMEOUT = 5000;
	private static DiskBitmapCache diskBitmapCache;
	/**
	 * Name given to the disk bitmap cache below.
	 */
	private static String bitmapCacheName = "norbenor";
	
	public synchronized static NorbenorHttpService getInstance() {

		if (null == instance) {
			instance = new NorbenorHttpService();
			// Creating the singleton also fills requestQueue, because the instance's jsonRequest
			// methods submit to it.
			if (requestQueue == null) {
				requestQueue = getRequestQueueInstance();
			}
		}
		return instance;
	}
	
	public synchronized static RequestQueue getRequestQueueInstance() {
		if (null == requestQueue) {
			requestQueue = CoreApplication.getInstance().getRequestQueue();
		}
		return requestQueue;
	}
	
	public synchronized static RequestQueue getImageRequestQueueInstance() {
		if (null == imageRequestQueue) {
			// Makes sure the main queue exists first; the call re-enters the same class lock,
			// which Java allows.
			getInstance();
			imageRequestQueue = createRequestQueue(
					CoreApplication.getInstance(), new MultiPartStack());
		}
		return imageRequestQueue;
	}
	
	/**
	 * Builds a Volley queue like the library's default factory: a "volley" folder in the app cache
	 * dir, and a user agent of package/versionCode, kept as "volley/0" if the package lookup
	 * fails. The only shown caller passes a MultiPartStack, so the null-stack branch applies to
	 * other callers only.
	 */
	private static RequestQueue createRequestQueue(Context context,
			HttpStack stack) {
		File cacheDir = new File(context.getCacheDir(), "volley");
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (stack == null) {
			// HurlStack from API 9 on; older systems fall back to AndroidHttpClient with the user
			// agent built above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				stack = new HurlStack();
			} else {
				stack = new HttpClientStack(
						AndroidHttpClient.newInstance(userAgent));
			}
		}
		Network network = new BasicNetwork(stack);
		RequestQueue queue = null;
		// Default of 4 dispatcher threads, replaced only by a config value of at least 1: "6"
		// gives 6, while "0" or an empty value keeps 4. A non-numeric value makes parseInt throw
		// NumberFormatException out of this method.
		int threadCount = 4;
		String threadCountStr = ConfigManager.getInstance(
				CoreApplication.getInstance()).getSystemConfigValue(
						"networkThreadCount");
		if (!TextUtils.isEmpty(threadCountStr)
				&& Integer.parseInt(threadCountStr) >= 1) {
			threadCount = Integer.parseInt(threadCountStr);
		}
		queue = new RequestQueue(new DiskBasedCache(cacheDir), network,
				threadCount);
		// Starts the cache and network dispatcher threads; the queue handles requests only after
		// this.
		queue.start();
		return queue;
	}
	
	/*
	 * 
	 * 获取基于disk的缓存实例
	 */
	public synchronized static DiskBitmapCache getDiskBitmapCacheInstance() {
		if (null == diskBitmapCache) {
			// Capped at 20 * 1024 * 1024 = 20971520 bytes; PNG is lossless, so the quality 100
			// argument has no effect on it.
			diskBitmapCache = new DiskBitmapCache(
					CoreApplication.getInstance(), bitmapCacheName,
					20 * 1024 * 1024, Bitmap.CompressFormat.PNG, 100);
		}
		return diskBitmapCache;
	}
	public synchronized static DiskCache getDiskCache() {
		if (null == diskCache) {
			String diskPath = PathUtils.getInstance().getFilePath();
			diskCache = DiskCache.get(diskPath);
		}
		return diskCache;
	}
	
	public synchronized static DataMemoryCache getMemoryCache() {
		if (null == memoryCache) {
			memoryCache = DataMemoryCache.getInstance();
		}
		return memoryCache;
	}
	/*
	 * 
	 * 创建ImageLoader对象
	 */
	public synchronized static ImageLoader getImageLoaderInstance() {

		// If the first construction throws, it is tried once more; a second failure propagates to
		// the caller.
		try {
			if (null == imageLoader) {
				imageLoader = new ImageLoader(getImageRequestQueueInstance(),
						BitmapCache.getInstance());
			}
		} catch (Exception e) {
			if (null == imageLoader) {
				imageLoader = new ImageLoader(getImageRequestQueueInstance(),
						BitmapCache.getInstance());
			}
		}

		return imageLoader;
	}
	
	/**
	 * Sends params as a JSON POST body on the main queue tagged "gentouwang". If the body cannot
	 * be built, it returns without calling the listener.
	 */
	public void jsonRequest(String urlAddress, HashMap<String,String> params,int cache_time,int retry_num,ResponseListener<JSONObject> responseListener) {
		JsonResponseListener jsonResponseListener=new JsonResponseListener(responseListener);		
		JsonErrorResponseListener jsonErrorResponseListener=new JsonErrorResponseListener(responseListener);
		JSONObject body = null;
		try {
			 body = new JSONObject(params);
		} catch (Exception e) {
			return;
		}
		JsonRequest jsonRequest=new JsonRequest(urlAddress, Request.Method.POST,body, jsonResponseListener, jsonErrorResponseListener);
		// cache_time is used as the Volley timeout in milliseconds: 0 or less becomes 60000. A
		// retry_num of 0 or less becomes 1, which allows two attempts in total.
		if (cache_time<=0) {
			cache_time=60000;
		}
		if(retry_num<=0){
			retry_num =1;
		}
		
		// A backoff multiplier of 1.0 keeps the same timeout on each retry.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(cache_time,retry_num, 1.0f));
		addRequest(jsonRequest);
	}
	
		/**
		 * Same as the overload above, but the caller's tag is used for cancellation, with an empty
		 * tag falling back to "gentouwang".
		 */
		public void jsonRequest(String urlAddress, HashMap<String,String> params,int cache_time,int retry_num,
				String tag,ResponseListener<JSONObject> responseListener) {
			JsonResponseListener jsonResponseListener=new JsonResponseListener(responseListener);		
			JsonErrorResponseListener jsonErrorResponseListener=new JsonErrorResponseListener(responseListener);
			JSONObject body = null;
			try {
				 body = new JSONObject(params);
			} catch (Exception e) {
				return;
			}
			JsonRequest jsonRequest=new JsonRequest(urlAddress, Request.Method.POST,body, jsonResponseListener, jsonErrorResponseListener);
			if (cache_time<=0) {
				cache_time=60000;
			}
			if(retry_num<=0){
				retry_num =1;
			}
			
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(cache_time,retry_num, 1.0f));
			addToRequestQueue(jsonRequest, tag);
		}
	
	/**
	 * Delegates to the framework's NetWorkService with caching always enabled; cacheType and
	 * cache_timeout decide how the response is cached, and the result reaches responseListener.
	 */
	public void jsonRequest(String urlAddress, String urlName, HashMap<String,String> params,CacheType cacheType,int cache_timeout, String tag,ResponseListener<JSONObject> responseListener) {
		
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrlName(urlName);
		httpRequestBean.setParam(params);
		httpRequestBean.setProtocolType(ProtocolType.HTTP);
		httpRequestBean.setShouldCache(true);
		httpRequestBean.setCacheTimeout(cache_timeout);
		httpRequestBean.setUrlAddress(urlAddress);
		httpRequestBean.setCacheType(cacheType);
		httpRequestBean.setTag(tag);
		NetWorkService.getInstance().request(httpRequestBean, responseListener);
	}
	
	/**
	 * Builds the same bean as the request above but only asks NetWorkService for the stored
	 * response, without sending anything.
	 */
	public JSONObject getCacheData(String urlAddress, String urlName, HashMap<String,String> params,CacheType cacheType,int cache_timeout, String tag){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrlName(urlName);
		httpRequestBean.setParam(params);
		httpRequestBean.setProtocolType(ProtocolType.HTTP);
		httpRequestBean.setShouldCache(true);
		httpRequestBean.setCacheTimeout(cache_timeout);
		httpRequestBean.setUrlAddress(urlAddress);
		httpRequestBean.setCacheType(cacheType);
		httpRequestBean.setTag(tag);
		return NetWorkService.getInstance().getCacheData(httpRequestBean,cacheType);
	}
	
    /**
	 * 将{@link Request}加入请求队列中
	 * 
	 * @param request
	 */
	private void addRequest(Request request) {
		// Every request from this path shares the "gentouwang" tag, so
		// cancelPendingRequests("gentouwang") cancels all of them together.
		if (requestQueue != null) {
			request.setTag("gentouwang");
			requestQueue.add(request);
		}
	}
	/**
	 * 将{@link Request}加入请求队列中
	 * 
	 * @param request
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		if (requestQueue != null) {
			req.setTag(TextUtils.isEmpty(tag) ? "gentouwang" : tag);
			requestQueue.add(req);
		}
	}

	/**
	 * 按照tag清除请求数据
	 * 
	 */
	public void cancelPendingRequests(Object tag) {
		// Volley cancels queued and in-flight requests whose tag equals this one.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}
	
	public void cancelImageRequests(){
		if (imageRequestQueue!= null) {
			// Cancels only image-queue requests whose tag is the literal string "tag".
			imageRequestQueue.cancelAll("tag");
		}
	}
	/**
	 *获取请求参数
	 */
	public Map<String, String> getParams(HashMap<String,String> mParam) throws AuthFailureError  
	{  
	   // Copies entries one by one into a new map; a null argument throws NullPointerException,
	   // and AuthFailureError is never raised here.
	   HashMap<String, String> params = new HashMap<String, String>();  
	    
	   // 添加要传递的参数  
		for (Map.Entry<String, String> entry : mParam.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
			
		}  
	   return params;  
	}  
	
	
		
	
}
