/*
 * Issues request 21000 and turns each element of its "results" array into an instance of the
 * caller's bean class, using the supplied field map. It then sends the resulting list in a Bundle.
 * The constructor adds the function number, version and URL name to the caller's Parameter and
 * keeps the map and class for the listener that handler registers. Errors go to RequestUtil.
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

public class Request21000 extends RequestCache
{
	public static final String BUNDLE_KEY = "Request21000";
	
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

	/**
	 * fieldsMapper and beanClass replace the empty defaults, and both reach
	 * BeanUtils.createBeanList as given.
	 */
	public Request21000(Parameter parameter, ResponseAction responseAction, Map fieldsMapper, Class beanClass)
	{
		this.parameter = parameter;
		this.parameter.addParameter("funcno", "21000");
		this.parameter.addParameter("version", "1");
		this.parameter.addParameter("urlName", "HQ_URL_HTTP");
		this.responseAction = responseAction;
		this.beanMapper = fieldsMapper;
		this.beanClass = beanClass;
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
				// A missing or non-array results value produces no callback at all.
				if (array != null)
				{
					ArrayList list = BeanUtils.createBeanList(beanMapper, beanClass, array);
					Bundle bundle = new Bundle();
					// putParcelableArrayList stores Parcelable elements, so the beans built from
					// beanClass need to be Parcelable for this Bundle to be parceled.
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
