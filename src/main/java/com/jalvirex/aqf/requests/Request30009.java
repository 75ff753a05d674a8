/*
 * Issues request 30009 and passes its "results" array back unconverted, as a JSON string in a
 * Bundle. The constructor adds the function number, version and URL name to the caller's
 * Parameter. Calling handler sends the request, and the listener forwards either the string or the
 * error through the MessageAction.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.RequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request30009 extends RequestCache
{
	/**
	 * 请求结果在Bundle中的Key
	 */
	public static final String BUNDLE_KEY = "Request30009";
	
	/**
	 * 请求参数
	 */
	private Parameter parameter;

	/**
	 * 回调
	 */
	private ResponseAction responseAction;
	
	/**
	 * There is no bean mapping here, because the reply stays raw JSON text.
	 */
	public Request30009(Parameter parameter, ResponseAction responseAction)
	{
		this.parameter = parameter;
		this.parameter.addParameter("funcno", "30009");
		this.parameter.addParameter("version", "1");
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
				JSONArray array = result.optJSONArray("results");
				// When results is missing or is not an array, nothing is forwarded and no callback
				// runs.
				if (array != null)
				{
					Bundle bundle = new Bundle();
					// The receiver has to parse this string back into a JSONArray itself.
					bundle.putString(BUNDLE_KEY, array.toString());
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
