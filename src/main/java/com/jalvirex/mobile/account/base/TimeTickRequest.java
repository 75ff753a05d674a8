/*
 * Scheduler task that, when run, AES-encrypts the json_data entry of its parameter map and posts
 * the map as a JSON request to its URL, only logging the response.
 */
package com.jalvirex.mobile.account.base;

import android.util.Log;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpService;
import com.android.volley.VolleyError;
import com.jalvirex.mobile.account.tools.MyLogger;
import com.jalvirex.mobile.account.tools.SymEncUtil;

import java.util.HashMap;

import org.apache.http.util.TextUtils;
import org.json.JSONObject;

/**
 * 定义时间片，发送回调请求
 */
public class TimeTickRequest implements CallBack.SchedulerCallBack {
	private String url;
	private HashMap<String, String> params;
	public TimeTickRequest(String url, HashMap<String, String> params) { 
		this.url = url;
		this.params = params;
	}

	@Override
	public void handler(MessageAction messageAction) {
		try {
			MyLogger.e("asos", "mUrl == " + url);
			
			// If json_data is missing or empty the map is sent as is; otherwise the entry is
			// overwritten with its ciphertext, so the caller's map is changed too.
			String json_data = params.get("json_data");
			if (!TextUtils.isEmpty(json_data)) {
				String key = "YOUR_AES_KEY_16B";
				SymEncUtil.Algorithm ALG = SymEncUtil.Algorithm.AES;
				String c = SymEncUtil.encrypt(ALG, SymEncUtil.genKeyByStr(ALG, key), json_data);
				params.put("json_data", c);
				MyLogger.e("asos", c);
			}
			// The timeout is 15 * 1000 = 15000 ms.
			HttpService.getInstance().jsonRequest(url, 
					params,
					15 * 1000, 3, new ResponseListener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						MyLogger.e("asos", response.toString());
					}
				}
				
				@Override
				public void onErrorResponse(Exception error) {
					Log.e("asos", "on error");
					if (error instanceof VolleyError) {
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
