/*
 * Issues request 21100 with a fixed type value, converts each element of the "results" array into
 * the caller's bean class via the given field map, and delivers the list in a Bundle. The
 * constructor adds the function number, version, type and URL name to the caller's Parameter.
 * Calling handler sends the request, and its listener forwards either the results or the error
 * through the MessageAction.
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

public class Request21100 extends RequestCache
{
	/**
	 * 请求码对应的Key
	 */
	public static final String BUNDLE_KEY = "Request21100";
	
	/**
	 * 请求参数
	 */
	private Parameter parameter;

	/**
	 * 回调
	 */
	private ResponseAction responseAction;
	
	/**
	 * 分组名称与Bean字段对应Map
	 */
	private Map beanMapper = new HashMap();
	
	/**
	 * 分组中使用的Bean的Class
	 */
	private Class beanClass = null;

	public Request21100(Parameter parameter, ResponseAction responseAction, Map mapper, Class clazz)
	{
		this.parameter = parameter;
		this.parameter.addParameter("funcno", "21100");
		this.parameter.addParameter("version", "1");
		// The type value is hard-coded here and is the same for every instance, so callers cannot
		// pick it through this class.
		this.parameter.addParameter("type", "0:2:9:18");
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
				// A missing or non-array results value leaves responseAction uncalled.
				if (array != null)
				{
					ArrayList list = BeanUtils.createBeanList(beanMapper, beanClass, array);
					Bundle bundle = new Bundle();
					// The beans built from beanClass need to be Parcelable for this list to be
					// parceled with the Bundle.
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
