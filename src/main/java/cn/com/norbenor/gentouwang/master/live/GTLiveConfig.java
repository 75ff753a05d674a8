/*
 * Records whether the live configuration request has succeeded. init sends Request407427 with an
 * empty parameter map and sets the static flag from the outcome: true on success, false on
 * failure. isInit reads the flag, which stays false until a success callback runs, and a later
 * failed init sets it back to false.
 */
package cn.com.norbenor.gentouwang.master.live;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407427;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 直播相关功能的一些配置功能。
 *
 */
public class GTLiveConfig {
	
	/**
	 * Static, so one flag is shared across the process; only setInit writes it.
	 */
	private static boolean initialized = false;
	
	/**
	 * The reply body is not read; only success or failure matters.
	 */
	public static void init(){
		HashMap<String, String> map = new HashMap<String, String>();
		new Request407427(map, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, JSONObject jsonObject) {
				setInit(true);
			}
			
			@Override
			public void onFailed(Context context, Bundle bundle) {
				setInit(false);
			}
		}).request();
		
	}
	
	public static boolean isInit(){
		return initialized;
	}
	
	private static void setInit(boolean isInit){
		initialized = isInit;
	}

}
