/*
 * Issues request 30004, converts each element of the "results" array into a bean of the caller's
 * class using the supplied field map, and sends the list in a Bundle. The constructor adds the
 * function number, version and URL name to the caller's Parameter. handler sends the request, and
 * the listener routes either the list or the error through the MessageAction.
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

public class Request30004 extends RequestCache
{
	/**
	 * 请求结果在Bundle中的Key
	 */
	public static final String BUNDLE_KEY = "Request30004";
	
	/**
	 * 请求参数
	 */
	private Parameter parameter;

	/**
	 * 回调
	 */
	private ResponseAction responseAction;
	
	/**
	 * 分组名称与字段对应Map
	 */
	private Map beanMapper = new HashMap();
	
	/**
	 * 分组中使用的Bean的Class
	 */
	private Class beanClass = null;

	/**
	 * mapper and clazz are stored as given, replacing the empty defaults, and are used only when
	 * the results arrive.
	 */
	public Request30004(Parameter parameter, ResponseAction responseAction, Map mapper, Class clazz)
	{
		this.parameter = parameter;
		this.parameter.addParameter("funcno", "30004");
		this.parameter.addParameter("version", "1");
		this.parameter.addParameter("urlName", "HQ_URL_HTTP");
		this.responseAction = responseAction;
		this.beanMapper = mapper;
		this.beanClass = clazz;
	}

	@Override
	public void handler(final MessageAction messageAction)
	{
		getJsonData(parameter, new ResponseListener()
		{
			@Override
			public void onResponse(Object obj)
			{
				JSONObject result = (JSONObject) obj;
				handleResults(result);
			}

			public void handleResults(JSONObject result)
			{
				JSONArray array = result.optJSONArray("results");
				// If results is absent or is not an array, nothing is sent and responseAction is
				// not called.
				if (array != null)
				{
					ArrayList list = BeanUtils.createBeanList(beanMapper, beanClass, array);
					Bundle bundle = new Bundle();
					// The list's beans must be Parcelable for the Bundle to be parceled.
					bundle.putParcelableArrayList(BUNDLE_KEY, list);
					messageAction.transferAction(1, bundle, responseAction);
				}
			}

			@Override
			public void onErrorResponse(Exception error)
			{
			    RequestUtil.doErrorResponse(messageAction, error, responseAction);
			}
		});
	}

}
