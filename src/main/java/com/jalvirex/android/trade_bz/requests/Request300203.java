/*
 * Requests the bank-transfer selection list (function 300203) from the URL_TRADE endpoint and
 * passes the results array, parsed into BankTransferSelectBean parcelables, to the handler as a
 * success action.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.BankTransferSelectBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Request300203 extends BaseRequest {
	public static final String BUNDLE_KEY_BANK_SELECT = "Request300203_result";

	public Request300203(HashMap<String, String> paramHashMap,
			IRequestAction baseActivity) {
		super(baseActivity);
		paramHashMap.put("funcNo", "300203");
		setParamHashMap(paramHashMap);
		setUrlName("URL_TRADE");
	}

	@Override
	void getJsonDataWithoutError(JSONObject json) {
		try {
			ArrayList<BankTransferSelectBean> list = JsonParseUtils
					.createBeanList(BankTransferSelectBean.class,
							json.getJSONArray("results"));
			Bundle bundle = new Bundle();
			// Whatever createBeanList returns is sent as success without being inspected.
			bundle.putParcelableArrayList(BUNDLE_KEY_BANK_SELECT, list);
			transferAction(ACTION_SUCCESS, bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
