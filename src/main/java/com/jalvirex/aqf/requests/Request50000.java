/*
 * Issues request 50000, builds a bean from each element of the "results" array, stamps each bean
 * with a fixed market and type, and sends the list in a Bundle. The constructor adds the function
 * number, version and URL name to the caller's Parameter and keeps the field map and bean class.
 * handler sends the request, and its listener forwards either the list or the error through the
 * MessageAction.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.bean.BasicStockBean;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request50000 extends Request
{
	public static final String BUNDLE_KEY = "Request50000";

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

	public Request50000(Parameter parameter, ResponseAction responseAction, Map mapper, Class beanClass)
	{
		this.parameter = parameter;
		this.parameter.addParameter("version", "1");
		this.parameter.addParameter("funcno", "50000");
		this.parameter.addParameter("urlName", "HQ_URL_HTTP");
		this.responseAction = responseAction;
		this.beanMapper = mapper;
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
				// A missing or non-array results value sends nothing and leaves responseAction
				// uncalled.
				if (array != null)
				{
					// The list is typed as BasicStockBean, so the loop below throws
					// ClassCastException unless beanClass is BasicStockBean or a subclass.
					ArrayList<BasicStockBean> list = BeanUtils.createBeanList(beanMapper, beanClass, array);
					for (BasicStockBean bean : list)
					{
						// Each bean gets market "HK" and type -2 before it is bundled, overwriting
						// whatever createBeanList set for these fields.
						bean.setMarket("HK");
						bean.setType(-2);
					}
					Bundle bundle = new Bundle();
					// These beans need to be Parcelable for the Bundle to be parceled.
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
