/*
 * Requests function 70001 for trading_day "0" from the HQ_URL_HTTP endpoint through the inherited
 * RequestCache.getJsonData. There, a protocol config value of "1" sends it over a socket;
 * otherwise it goes over HTTP, with a refreshing disk cache either way. Each "results" element
 * becomes an instance of the caller's bean class. The list reaches the action with code 1, and
 * errors go through RequestUtil.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: 期权的精选合约列表
 * @Description: 请求功能号：70001
 */

public class Request70001 extends RequestCache {

	public static final String BUNDLE_KEY = "Request70001";

	private Parameter param;

	private ResponseAction action;

	private Map mapper = new HashMap();

	private Class beanClass = null;

	public Request70001(Parameter param, ResponseAction action, Map mapper, Class bean) {
		param.addParameter("funcno", "70001");
		// Every instance sends trading_day "0"; the constructor gives no way to choose another
		// value.
		param.addParameter("trading_day", "0");
		param.addParameter("version", "1");
		// HQ_URL_HTTP is one of the two url names for which RequestCache can pick a socket
		// connection.
		param.addParameter("urlName", "HQ_URL_HTTP");
		this.param = param;
		this.action = action;
		this.mapper = mapper;
		this.beanClass = bean;
	}

	@Override
	public void handler(final MessageAction messageAction) {

		// Resolves to the inherited RequestCache.getJsonData, so the cache and protocol routing
		// there apply.
		getJsonData(param, new ResponseListener() {

			@Override
			public void onResponse(Object object) {
				handleResponse((JSONObject) object);
			}

			public void handleResponse(JSONObject object) {
				JSONArray jsonArray = object.optJSONArray("results");
				// A missing or non-array "results" means no transfer and no callback to the
				// action.
				if (jsonArray != null) {
					ArrayList list = BeanUtils.createBeanList(mapper, beanClass, jsonArray);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList(BUNDLE_KEY, list);
					messageAction.transferAction(1, bundle, action);
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				RequestUtil.doErrorResponse(messageAction, e, action);
			}
		});
	}
}
