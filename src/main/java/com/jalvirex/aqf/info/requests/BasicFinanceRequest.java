/*
 * Base for requests that fetch financial statement data and turn it into FinanceTable objects.
 * handler sends parameter through Request.getJsonData and passes a successful JSONObject, with the
 * MessageAction, to the subclass's parseFinanceJson. A failure is forwarded to responseAction with
 * code 3, an errorInfo message and an empty errorCode. buildFinanceTable builds one
 * FinanceTableCol2Value per JSON row through buildCol2Value and takes the first column's labels
 * from a string-array resource. The package-private fields parameter, context and responseAction
 * must be set by a subclass before use, since they are read without null checks.
 */
package com.jalvirex.aqf.info.requests;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.aqf.info.beans.FinanceTable;
import com.jalvirex.aqf.info.beans.FinanceTableCol2Value;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicFinanceRequest extends Request{

    Parameter parameter;
    Context context;
    ResponseAction responseAction;

    final String flagOne = "1";
    final String flagTwo = "2";

    public static final String BUNDLE_KEY_DETAIL_COL1 = "bundle_key_detail_cash_flow_col1";

    public static final String BUNDLE_KEY_DETAIL_COL2 = "bundle_key_detail_cash_flow_col2";


    @Override
    public void handler(final MessageAction messageAction) {
        getJsonData(parameter, new ResponseListener() {
            @Override
            public void onResponse(Object obj) {
                // The listener delivers a plain Object. This path assumes it is a JSONObject, and
                // any other type raises ClassCastException.
                handleResponse((JSONObject) obj);
            }

            public void handleResponse(JSONObject responseJsonObject) {
                parseFinanceJson(responseJsonObject,messageAction);
            }
            @Override
            public void onErrorResponse(Exception error) {
                Bundle bundle = new Bundle();
                bundle.putString("errorInfo", VolleyErrorHelper.getMessage(error, null));
                bundle.putString("errorCode", "");
                messageAction.transferAction(3, bundle, responseAction);
            }
        });

    }

    /**
     * Receives the raw response. The subclass decides how to read it and what to send through
     * messageAction, because this class sends nothing on success.
     */
    abstract  void  parseFinanceJson(JSONObject responseJsonObject,MessageAction messageAction);



    /**
     * 通过请求到的表的数据生成FinanceTable对象
     *
     * @param col1Id   表的第一列的（一般对应的是text的id）
     * @param cols     表的其他列的对象json的key
     * @param jsonData 表格的具体json数据的对象列表
     * @return
     */
    FinanceTable buildFinanceTable(int col1Id, String[] cols, JSONArray jsonData) throws JSONException {
        FinanceTable financeTable = new FinanceTable();
        int l = jsonData.length();

        // 构建第三列数据
        ArrayList<FinanceTableCol2Value> valueList = new ArrayList<FinanceTableCol2Value>();
        // Builds one value column per element of jsonData, in array order. An empty array gives an
        // empty value list, while the label column is still filled.
        for (int i = 0; i < l; i++) {
            valueList.add(buildCol2Value(cols, jsonData.getJSONObject(i)));
        }
        financeTable.setValueList(valueList);

        // 构建第一列数据
        ArrayList<String> col1 = new ArrayList<String>();
        // Labels are matched to values only by position, so a string array whose length differs
        // from cols.length misaligns the rows.
        String[] col = context.getResources().getStringArray(col1Id);
        Collections.addAll(col1, col);
        financeTable.setCol1(col1);

        return financeTable;


    }

    /**
     * 通过json数据生成每一列FinanceTableCol2Value对象
     *
     * @param cols
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    FinanceTableCol2Value buildCol2Value(String[] cols, JSONObject jsonObject) throws JSONException {
        FinanceTableCol2Value financeTableCol2Value = new FinanceTableCol2Value();
        ArrayList<String> financeTablePartValue = new ArrayList<String>();
        for (String key : cols) {
            String value = "--";
            // A missing key or a null row yields "--". A present but empty string is replaced by
            // the R.string.blank resource, so the two cases can display differently.
            if (jsonObject != null && jsonObject.has(key)) {
                value = jsonObject.getString(key);
                if (value.equals("")) {
                    value = context.getResources().getString(R.string.blank);
                }
            }
            financeTablePartValue.add(value);
        }
        financeTableCol2Value.setCol2(financeTablePartValue);
        String value = "--";
        if (jsonObject != null) {
            // getString throws JSONException when enddate is absent, and that exception propagates
            // out of buildFinanceTable.
            value = jsonObject.getString("enddate");
        }
        financeTableCol2Value.setTableSeason(formatSeason(value));
        return financeTableCol2Value;
    }

    /**
     * 将第二列所显示的季度格式化
     *
     * @param rawData
     * @return
     */
    private String formatSeason(String rawData) {
        String endDate = rawData;
        // Example: "2015-06-30" passes the check, the year is "2015", and month 6 selects
        // finance_table_season_half, giving "2015" plus that text. A month other than 3, 6, 9 or
        // 12, or an unparsable month, leaves just the year. "--" comes back unchanged.
        if (!endDate.endsWith("--") && endDate.length() >= "0000".length()) {
            String endDateYear = endDate.substring(0, "0000".length());
            String tailOfEndDate = "";
            try {
                int i = Integer.parseInt(endDate.substring("0000-".length(), "0000-00".length()));
                switch (i) {
                    case 3:
                        tailOfEndDate = context.getResources().getString(R.string.finance_table_season_first);
                        break;
                    case 6:
                        tailOfEndDate = context.getResources().getString(R.string.finance_table_season_half);
                        break;

                    case 9:
                        tailOfEndDate = context.getResources().getString(R.string.finance_table_season_third);
                        break;

                    case 12:
                        tailOfEndDate = context.getResources().getString(R.string.finance_table_season_year);
                        break;

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            endDate = endDateYear + tailOfEndDate;
        }
        return endDate;
    }
}
