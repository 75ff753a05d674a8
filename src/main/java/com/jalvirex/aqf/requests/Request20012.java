/*
 * Issues request 20012 and passes its "results" array back as a JSON string, together with the
 * server's IsSame value, in a Bundle. The constructor adds the function number, version and URL
 * name to the caller's Parameter. Calling handler then sends the request, and the listener
 * forwards either the results or the failure through the MessageAction.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request20012 extends RequestCache
{
	/**
	 * 相同的标识
	 */
	public static final String SAME = "same";
	
	public static final String BUNDLE_KEY = "Request20012";
	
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

	public Request20012(Parameter parameter, ResponseAction responseAction)
	{
		// The caller's Parameter is changed in place, so it still holds these entries after
		// construction.
		this.parameter = parameter;
		this.parameter.addParameter("version", "1");
		this.parameter.addParameter("funcno", "20012");
		this.parameter.addParameter("urlName", "HQ_URL_HTTP");
		this.responseAction = responseAction;
	}

	@Override
	public void handler(final MessageAction messageAction)
	{
		Request.getJsonData(parameter, new ResponseListener()
		{
			@Override
			public void onResponse(Object obj)
			{
				JSONObject result = (JSONObject) obj;
				handleResults(result);
			}

			public void handleResults(JSONObject result)
			{
				// optString gives an empty string when IsSame is missing, so SAME is never null.
				String same = result.optString("IsSame");
				JSONArray array = result.optJSONArray("results");
				// If results is missing or is not an array, nothing is forwarded and
				// responseAction is never called.
				if (array != null)
				{
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY, array.toString());
					bundle.putString(SAME, same);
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
