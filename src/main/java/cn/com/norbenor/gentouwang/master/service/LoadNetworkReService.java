/*
 * Android service that, on each start, downloads one PNG per name in the image_load_array resource
 * and saves it under that name. URLs are built with the skin_content preference as a prefix and
 * recorded in urlMap, and each download runs on its own new thread. The NetWorkRequestBase created
 * in onCreate is registered with a callback whose methods do nothing, and it is unregistered in
 * onDestroy.
 */
package cn.com.norbenor.gentouwang.master.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.utils.ImageLoadUtils;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.PreferencesUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class LoadNetworkReService extends Service {
	public static final String TAG = "LoadNetworkReService";
	/**
	 * START_NOT_STICKY: if the system kills the service, it is not recreated unless new start
	 * intents arrive.
	 */
	int startMode = START_NOT_STICKY;
	IBinder binder = null;
	boolean rebindAllowed = false;
	private LoadNetworkReServiceDataCallBackImpl dataCallBack;
	protected NetWorkRequestBase mNetWorkRequest;
	String[] imageNames;
	private String skinContent;
	HashMap<String,String> urlMap = new HashMap<String,String>();
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// binder stays null, so clients that bind receive no interface.
		return binder;
	}

	@Override
	public void onCreate() {
		mNetWorkRequest = new NetWorkRequestBase(TAG);
		dataCallBack = new LoadNetworkReServiceDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(TAG, dataCallBack);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		initResURL();
		return startMode;
	}


	public void initResURL(){
		int i = 0;
		// This runs on every onStartCommand, so repeated starts download all images again, and the
		// same names overwrite their urlMap entries. Example: prefix base/ and name icon give
		// base/icon.png.
		imageNames = getResources().getStringArray(R.array.image_load_array);
		skinContent = PreferencesUtil.getString(CoreApplication.getInstance(), "skin_content");
		for(i = 0; i < imageNames.length; i++){
			urlMap.put(imageNames[i],skinContent+imageNames[i]+".png");
			loadUrl(skinContent+imageNames[i]+".png", imageNames[i]);
		}
	}

	class LoadNetworkReServiceDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object Objects) {
		}

		@Override
		public void RequestDataSucceed(JSONObject datas) {

		}

		@Override
		public void RequestDataSucceed(JSONObject datas, int funcNo) {
		}

		@Override
		public void RequestDataError(Object Objects) {

		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returns false, so the system will not call onRebind.
		return rebindAllowed;
	}

	@Override
	public void onRebind(Intent intent) {

	}

	public void loadUrl(final String url, final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageLoadUtils mdownUtil = new ImageLoadUtils();
				Bitmap mBitmap = null;
				try {
					mBitmap = mdownUtil.getBitmapFromUrl(url);
					// Any failure while downloading or saving is caught and dropped, leaving that
					// image unsaved with no report.
					mdownUtil.saveFile(mBitmap,name+".png");
				} catch (Exception e) {

				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(TAG);
			mNetWorkRequest = null;
		}
	}
}
