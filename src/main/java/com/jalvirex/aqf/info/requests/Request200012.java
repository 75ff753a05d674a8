/*
 * Requests info function 200012 and, when parseFinanceJson is given the reply, builds the
 * cash-flow table. The "Profit" field of the first object in "flagArray" decides the source. A
 * value of "1" takes the financeResult array and the cashFlow_1 name and key arrays; a value of
 * "2" takes notfinanceResult and the cashFlow_2 arrays. The table from buildFinanceTable is stored
 * under BUNDLE_KEY_DETAIL_TABLE_CASH_FLOW_DATA and passed on with action code 1.
 */
package com.jalvirex.aqf.info.requests;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情 - 现金流量表
 */
public class Request200012 extends BasicFinanceRequest {

    /** Bundle key */
    public static final String BUNDLE_KEY_DETAIL_TABLE_CASH_FLOW_DATA = "bundle_key_detail_table_cash_flow_data";

    /**
     * Stores the parameter, callback and context in the fields inherited from BasicFinanceRequest.
     * The context is required because the key arrays are read from resources during parsing; the
     * function-number key spelling follows the protocol config.
     */
    public Request200012(Parameter parameter, ResponseAction responseAction, Context context) {
        // 设置远程参数
        if ("1".equals(QuotationConfigUtils.getConfigValue("ZX_INTERFACE_COMMUNICATION_PROTOCOL"))) {
            parameter.addParameter("funcno", "200012");
        } else {
            parameter.addParameter("funcNo", "200012");
        }
        parameter.addParameter("urlName", "INFO_URL");
        this.parameter = parameter;
        this.responseAction = responseAction;
        this.context = context;
    }

    @Override
    public void parseFinanceJson(JSONObject root, MessageAction messageAction) {
        String[] keys = null;
        int detailTableNameArrayId = 0;

        String key = "";
        Bundle bundle = new Bundle();
        try {
            // Throws JSONException when flagArray is missing or empty, or when its first entry
            // lacks Profit, which sends control straight to the catch.
            String profit = root.getJSONArray("flagArray").getJSONObject(0).getString("Profit");
            if (profit.equals("1")) {
                detailTableNameArrayId = R.array.detail_table_finance_col1_cashFlow_1;
                key = "financeResult";
                keys = context.getResources().getStringArray(R.array.detail_table_finance_json_key_cashFlow_1);
            } else if (profit.equals("2")) {
                detailTableNameArrayId = R.array.detail_table_finance_col1_cashFlow_2;
                key = "notfinanceResult";
                keys = context.getResources().getStringArray(R.array.detail_table_finance_json_key_cashFlow_2);
            }

            // With an unmatched flag, key is still empty and getJSONArray throws here. The
            // exception is only printed, and no Bundle reaches responseAction.
            JSONArray results = root.getJSONArray(key);
            bundle.putSerializable(BUNDLE_KEY_DETAIL_TABLE_CASH_FLOW_DATA, buildFinanceTable(detailTableNameArrayId, keys, results));
            messageAction.transferAction(1, bundle, responseAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
