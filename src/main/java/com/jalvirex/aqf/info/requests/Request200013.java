/*
 * Fetches info function 200013 and pulls one summary row each for profit, debt and cash flow. The
 * "mark" of the first element in "DistinguishMark" picks between the finance and non-finance names
 * for the three arrays. The first object of each array, when one exists, is paired with a resource
 * key list through buildCol2Value and stored under its own Bundle key. A JSONException during
 * parsing still produces a reply: an empty Bundle sent with action code 1.
 */
package com.jalvirex.aqf.info.requests;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情 - 利润、负债、现金流量数据
 */
public class Request200013 extends BasicFinanceRequest {

    /** Bundle key */
    public static final String BUNDLE_KEY_PROFIT = "bundle_key_profit";
    /** Bundle key */
    public static final String BUNDLE_KEY_DEFT = "bundle_key_deft";
    /** Bundle key */
    public static final String BUNDLE_KEY_CASH_FLOW = "bundle_key_cash_flow";

    /**
     * Stores the parameter, callback and context in the inherited fields. The context supplies the
     * three key arrays read in parseFinanceJson, and the key spelling follows the protocol config.
     */
    public Request200013(Parameter parameter, ResponseAction responseAction, Context context) {
        // 设置远程参数
        if ("1".equals(QuotationConfigUtils.getConfigValue("ZX_INTERFACE_COMMUNICATION_PROTOCOL"))) {
            parameter.addParameter("funcno", "200013");
        } else {
            parameter.addParameter("funcNo", "200013");
        }
        parameter.addParameter("urlName", "INFO_URL");
        this.parameter = parameter;
        this.responseAction = responseAction;
        this.context = context;
    }

    @Override
    public void parseFinanceJson(JSONObject root, MessageAction messageAction) {
        // If mark is neither "1" nor "2", these names keep their initial values. A reply without
        // such keys then fails every has check below.
        String key = "";
        String financeDebtDR = "";
        String financeCashFlowDR = "";

        // Each object stays null when its array is absent or empty, and buildCol2Value is then
        // handed null for that section.
        JSONObject financeProfitObject = null;
        JSONObject financeDebtObject = null;
        JSONObject financeCashFlowObject = null;
        try {
            // Throws JSONException if DistinguishMark is missing, is not an array, or is empty, or
            // if its first object has no mark. The catch then sends an empty Bundle.
            String profit = root.getJSONArray("DistinguishMark").getJSONObject(0).getString("mark");
            if (profit.equals("1")) {
                key = "financeProfitDR";
                financeDebtDR = "financeDebtDR";
                financeCashFlowDR = "financeCashFlowDR";
            } else if (profit.equals("2")) {
                key = "notFinanceProfitDR";
                financeDebtDR = "notFinanceDebtDR";
                financeCashFlowDR  = "notFinanceCashFlowDR";
            }

            // The has and length checks keep getJSONObject(0) from throwing on absent or empty
            // arrays, so the sections fail independently. For example, an empty financeDebtDR
            // leaves only the debt object null. A key whose value is not an array still throws.
            if (root.has(key) && root.getJSONArray(key).length() > 0) {
                financeProfitObject = root.getJSONArray(key).getJSONObject(0);
            }
            if (root.has(financeDebtDR) && root.getJSONArray(financeDebtDR).length() > 0) {
                financeDebtObject = root.getJSONArray(financeDebtDR).getJSONObject(0);
            }
            if (root.has(financeCashFlowDR) && root.getJSONArray(financeCashFlowDR).length() > 0) {
                financeCashFlowObject = root.getJSONArray(financeCashFlowDR).getJSONObject(0);
            }
            // These key lists are the same whatever the mark is; only the source rows differ
            // between the finance and non-finance sets.
            String[] keysProfit = context.getResources().getStringArray(R.array.table_finance_json_key_profit);
            String[] keysDeft = context.getResources().getStringArray(R.array.table_finance_json_key_debt);
            String[] keysCF = context.getResources().getStringArray(R.array.table_finance_json_key_cashFlow);
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_KEY_PROFIT, buildCol2Value(keysProfit, financeProfitObject));
            bundle.putSerializable(BUNDLE_KEY_DEFT, buildCol2Value(keysDeft, financeDebtObject));
            bundle.putSerializable(BUNDLE_KEY_CASH_FLOW, buildCol2Value(keysCF, financeCashFlowObject));
            messageAction.transferAction(1, bundle, responseAction);
        } catch (JSONException e) {
            e.printStackTrace();
            // Still uses action code 1, so receivers reading the three keys from this empty Bundle
            // get null instead of an error.
            messageAction.transferAction(1, new Bundle(), responseAction);
        }
    }
}
