/*
 * Fetches one financial statement of a stock and hands it to a callback: the profit table, the
 * balance sheet or the cash flow table, chosen by service type. getDataList casts the stored
 * parameter to InfoParam, keeps it and the callback in fields, then calls one of three builders.
 * Each builder sends the stock code and market through a numbered request that the activity runs.
 * Its response action passes the FinanceTable to successCallBack, or forwards the error code and
 * text to failCallBack. The responses read the callback field, so a second getDataList call before
 * a reply arrives sends the earlier reply to the newer callback.
 */
package com.jalvirex.aqf.info.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.aqf.info.beans.FinanceTable;
import com.jalvirex.aqf.info.beans.parameter.InfoParam;
import com.jalvirex.aqf.info.interfaces.ICallBack;
import com.jalvirex.aqf.info.requests.Request200010;
import com.jalvirex.aqf.info.requests.Request200011;
import com.jalvirex.aqf.info.requests.Request200012;

public class FinanceDetailTableServiceImpl extends BasicDetailService{
	/**
	 * Service type codes matched in getDataList; a caller's InfoParam must carry exactly 11, 22 or
	 * 33 to get a table.
	 */
	public static final int GET_DETAIL_PROFIT = 11;	//利润表
	public static final int GET_DETAIL_DEBT = 22;	//资产负债表
	public static final int GET_DETAIL_CASH_FLOW = 33;	//现金流量表
	/**
	 * Overwritten on every getDataList call and read by the builders when they assemble the
	 * request.
	 */
	private InfoParam detailParam = null;
	/**
	 * Read by every response action when it fires, not captured per request.
	 */
	private ICallBack callBack;


	public FinanceDetailTableServiceImpl(TKFragmentActivity mTkFragmentActivity) {
		// The activity starts each request task and supplies the string resource used when a reply
		// carries no table.
		this.mTkFragmentActivity = mTkFragmentActivity;
	}

	@Override
	public void getDataList(ICallBack callBack) {
		// Throws ParamterWrongException when no parameter was set, and ClassCastException when the
		// stored one is not an InfoParam.
		detailParam = (InfoParam)this.getDetailParam();
		this.callBack = callBack;
		int serviceType = detailParam.getServiceType();
		switch (serviceType) {
			case GET_DETAIL_PROFIT:  //获取利润表
				getDetailProfit();
				break;
			case GET_DETAIL_DEBT:   //获取资产负债表
				getDetailDebt();
				break;
			case GET_DETAIL_CASH_FLOW:  //现金流量表
				getDetailCashFlow();
				break;
			// Any other type sends nothing, so the callback is never called.
			default:
				break;
		}
	}
	/**
	 * @Title: getDetailProfit
	 * @Description: 获取利润表
	 */
	private void getDetailProfit() {
		Parameter parameter = new Parameter();
		parameter.addParameter("stock_code", detailParam.getStockCode());
		parameter.addParameter("market",detailParam.getMarket());
		
		// The activity is passed both to start the task and to the request itself.
		mTkFragmentActivity.startTask(new Request200010(parameter,
				new ResponseAction() {
		
					@Override
					protected void onServerError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}
		
					@Override
					protected void onOK(Context context, Bundle data) {
						// Each statement is read from its own bundle key. A missing entry gives
						// null and is reported through failCallBack with an empty error code and
						// the bundle-null resource text.
						FinanceTable financeTable = (FinanceTable) data.getSerializable("bundle_key_detail_table_profit_data");
						if (financeTable != null){
							callBack.successCallBack(financeTable);
						} else {
							callBack.failCallBack("",mTkFragmentActivity.getResources().getString(R.string.errorInfo_bundle_null));
						}
					}
		
					@Override
					protected void onNetError(Context context, Bundle data) {
						// Network and internal errors are reported the same way as server errors,
						// taking the code and text from the bundle.
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}
	
					@Override
					protected void onInternalError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}
		
		},mTkFragmentActivity));
	}
	
	/**
	 * @Title: getDetailDebt
	 * @Description: 获取资产负债表
	 */
	private void getDetailDebt() {
		Parameter parameter = new Parameter();
		parameter.addParameter("stock_code", detailParam.getStockCode());
		parameter.addParameter("market",detailParam.getMarket());
		
		mTkFragmentActivity.startTask(new Request200011(parameter,
				new ResponseAction() {
		
					@Override
					protected void onServerError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}
		
					@Override
					protected void onOK(Context context, Bundle data) {
						// Same handling as the profit table, under the debt key.
						FinanceTable financeTable = (FinanceTable) data.getSerializable("bundle_key_detail_table_debt_data");
						if (financeTable != null){
							callBack.successCallBack(financeTable);
						} else {
							callBack.failCallBack("",mTkFragmentActivity.getResources().getString(R.string.errorInfo_bundle_null));
						}
					}
		
					@Override
					protected void onNetError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}

					@Override
					protected void onInternalError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}
		
		},mTkFragmentActivity));
	}

	/**
	 * @Title: getDetailCashFlow
	 * @Description: 获取现金流量表
	 */
	private void getDetailCashFlow() {
		Parameter parameter = new Parameter();
		parameter.addParameter("stock_code", detailParam.getStockCode());
		parameter.addParameter("market",detailParam.getMarket());
		
		mTkFragmentActivity.startTask(new Request200012(parameter,
				new ResponseAction() {
		
					@Override
					protected void onServerError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}
		
					@Override
					protected void onOK(Context context, Bundle data) {
						// Same handling, under the cash flow key.
						FinanceTable financeTable = (FinanceTable) data.getSerializable("bundle_key_detail_table_cash_flow_data");
						if (financeTable != null){
							callBack.successCallBack(financeTable);
						} else {
							callBack.failCallBack("",mTkFragmentActivity.getResources().getString(R.string.errorInfo_bundle_null));
						}
					}
		
					@Override
					protected void onNetError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}

					@Override
					protected void onInternalError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}
		
		},mTkFragmentActivity));
	}
	/**
	 * Lifecycle overrides that do nothing in this service.
	 */
	@Override
	public void onResume() {
		
	}
	@Override
	public void onStop() {
		
	}
}
