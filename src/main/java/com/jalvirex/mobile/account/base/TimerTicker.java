/*
 * Singleton that, every 15 s after an 888 ms delay, reads the WebView cookie for the stored h5Url
 * and, when its needCookies JSON shows a new lastcomplete_step, schedules a TimeTickRequest
 * carrying that JSON plus stored fields. All state is static: setData fills the shared map,
 * setFlag gates each tick, startTimerTick starts the timer once, and onFinish tears everything
 * down so getInstance builds anew.
 */
package com.jalvirex.mobile.account.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.jalvirex.mobile.account.tools.MyLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 利用timerTask管理定时器
 */
public class TimerTicker {
	private static TimerTicker ticker;
	private static Timer timer;
	private static TimerTask task;
	private static HashMap<String, String> params = new HashMap<String, String>();
	private static Context mContext;
	private static String lastStep = "asos";
	private static boolean hasStart;
	private static boolean flag;

	/*定义单例，保证一个对象*/
	public static TimerTicker getInstance(Context mContext) {
		// Not synchronized; the first caller's context is kept until onFinish clears ticker.
		if (ticker == null) {
			ticker = new TimerTicker(mContext);
		}
		return ticker;
	}
	
	private TimerTicker(final Context mContext) {
		TimerTicker.mContext = mContext;
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				syncMyCookies();
			}
		};;
	}
	
	/**
	 * 是否开始同步接口请求
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	/**
	 * 保存接口所需要的数据
	 */
	public void setData(String key, String value) {
		try {
			params.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 定义定时器的时间和周期
	 */
	public void startTimerTick() {
		if (!hasStart) {
			try {
				// A TimerTask can be scheduled only once, so hasStart blocks a second call; after
				// onFinish timer is null, so a fresh getInstance is needed before restarting.
				timer.schedule(task, 888, 15 * 1000);				
				hasStart = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private String formatNowTime() {
		String nowTime = null;
		try {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			nowTime = fmt.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return nowTime;		
	}
	
	/**
	 * 请求网络接口 发送http返回值
	 */
	private void syncMyCookies() {
		try {
			if (flag) {
				Log.e("asos", "syncMyCookies()");
				CookieSyncManager.createInstance(mContext).sync();
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = null;
				// Without h5Url a tick does nothing.
				if (!TextUtils.isEmpty(params.get("h5Url"))) {
					cookie = cookieManager.getCookie(params.get("h5Url"));
				} else {
					return;
				}
				MyLogger.e("asos", "h5Url == " + params.get("h5Url"));
				if (!TextUtils.isEmpty(cookie)) {
					String[] a = cookie.split(";");
					String neededCookie = null;
					// The last segment containing needCookies wins, and its value is the piece
					// after the first '=', e.g. " needCookies={\"s\":1}" gives "{\"s\":1}".
					for (String el : a) {
						if (el.contains("needCookies")) {
							neededCookie = el.split("=")[1];
						}
					}
					if (!TextUtils.isEmpty(neededCookie)) {
						// Non-JSON text throws here and the tick ends in the catch below.
						JSONObject neededJson = new JSONObject(neededCookie);
						neededJson.put("guide_seq", params.get("guide_seq"));
						neededJson.put("sec_nameen", params.get("sec_nameen"));
						String time = formatNowTime();
						neededJson.put("now_time", time);
						// optString gives "" when the field is absent.
						String step = neededJson.optString("lastcomplete_step");
						// json_data is refreshed every tick, even when no request follows;
						// TimeTickRequest then encrypts this same map in place.
						params.put("json_data", neededJson.toString());
						// Sends only on a changed step; lastStep starts as "asos", so the first
						// step read, even "", triggers a send.
						if (!step.equals(lastStep)) {
							ThinkiveInitializer.getInstance().getScheduler().start(new TimeTickRequest(params.get("url"), params));
							lastStep = step;
							Log.e("asos", "lastStep == " + lastStep);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 销毁timer和task，timertask，将引用置为空
	 */
	public void onFinish() {
		try {
			task.cancel();
			timer.cancel();
			task = null;
			timer = null;
			// Resetting lastStep makes the next session send its first step again.
			lastStep = "asos";
			params.clear();
			mContext = null;
			ticker = null;
			hasStart = false;
			flag = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
