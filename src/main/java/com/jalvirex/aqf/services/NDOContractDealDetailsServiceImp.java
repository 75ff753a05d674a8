/*
 * Fetches deal data for one security, either a summary through Request60005 or a per-trade detail
 * list through Request60004, and passes it to a callback. The service type and security code come
 * from the detail parameter held by the base class, so that parameter must be set before
 * getDataList runs. The detail list comes back as JSON text and is parsed into a DealDetailsBean
 * here. onResume starts one named timer that fetches right away and then only in refresh time, and
 * onStop cancels it by the same name.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60004;
import com.jalvirex.aqf.requests.Request60005;
import com.jalvirex.aqf.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class NDOContractDealDetailsServiceImp extends BasicDetailService {

	public static final int GET_DEAL_FIVE = 0x0;
	public static final int GET_DEAL_DETAILS = 0x1;
	
	private boolean firstRun = true;
	
	public NDOContractDealDetailsServiceImp(TKFragmentActivity tkFragmentActivity) {
		super();
		this.mTkFragmentActivity = tkFragmentActivity;
	}
	

	@Override
	public void getDataList(ICallBack callBack) {
		
		// Reads the shared detail parameter, so a null or differently typed parameter fails here;
		// unknown service types do nothing and never call back.
		HandicapDetailsParam param = (HandicapDetailsParam) getDetailParam();
		int serviceType = param.getServiceType();
		switch (serviceType) {
		case GET_DEAL_FIVE:
			requestDealSummary(callBack,param.getStockCode());
			break;
		case GET_DEAL_DETAILS:
			requestDealDetailList(callBack,param.getStockCode());
			break;
		default:
			break;
		}
	}

	@Override
	public void getDataList(BasicServiceParameter params, ICallBack callBack) {
		
	}
	
	private void requestDealSummary(final ICallBack callBack,String securityId){
		Map<String, Object> map = new HashMap<String, Object>();
		// Each value lists the response column positions for one bean field: ten for prices, ten
		// for amounts and one for the previous close.
		map.put("dealPriceList","10,9,8,7,6,1,2,3,4,5");
		map.put("dealAmountList","20,19,18,17,16,15,14,13,12,11");
		map.put("yesterdayPrice","21");
		Parameter tkParameter = new Parameter();
		tkParameter.addParameter("SecurityID", securityId);
		mTkFragmentActivity.startTask(new Request60005(tkParameter,
        		new ResponseAction() {
			@Override
			protected void onOK(Context context, Bundle bundle) {
				
				// The parsed object is handed on as the bundle holds it, with no cast or cache
				// write.
				Object dealDetails = bundle.get("Request60005");
				callBack.successCallBack(dealDetails);
			}
			@Override
			protected void onServerError(Context context, Bundle bundle) {
				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
			}
			@Override
			protected void onNetError(Context context, Bundle bundle) {
				// 发送数据失败
				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
			}
			@Override
			protected void onInternalError(Context context, Bundle bundle) {
				// 请求数据失败
				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
			}
        	},map,DealDetailsBean.class));
	}
	
	
	// 请求成交明细数据
	private void requestDealDetailList(final ICallBack callBack,String securityId) {
		Parameter tkParameter = new Parameter();
		tkParameter.addParameter("SecurityID", securityId);
		mTkFragmentActivity.startTask(new Request60004(tkParameter,
        		new ResponseAction() {
        			@Override
					protected void onOK(Context context, Bundle bundle) {
        				try {
        					 // A payload that is not a JSON array, or a row that is not an array,
        					 // raises JSONException and is reported through failCallBack with code
        					 // -999.
        					 JSONArray dealDetails = new JSONArray(bundle.getString(Request60004.BUNDLE_KEY));
        					parseDealDetails(dealDetails,callBack);
        				} catch (JSONException e) {
        					e.printStackTrace();
        					callBack.failCallBack("-999","解析成交明细数据失败,"+e.getMessage());
        				}
					}
        			@Override
        			protected void onServerError(Context context, Bundle bundle) {
        				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
        			}
        			@Override
        			protected void onNetError(Context context, Bundle bundle) {
        				// 发送数据失败
        				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
        			}
        			@Override
        			protected void onInternalError(Context context, Bundle bundle) {
        				// 请求数据失败
        				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
        			}
                	}));
	}
	

    private void parseDealDetails(JSONArray dealDetails,ICallBack callBack) throws JSONException {
    	DealDetailsBean bean = new DealDetailsBean();
		// Each row is read by position: time, price, hand amount, mark, then previous close at 4;
		// missing cells fall back to the opt defaults, for example NaN for a price and 0 for an
		// amount.
		for (int i = 0; i < dealDetails.length(); i++) {
			JSONArray dealDetail = dealDetails.getJSONArray(i);
			bean.getDealTimeList().add(dealDetail.optString(0));
			bean.getDealPriceList().add(dealDetail.optDouble(1));
			bean.getDealHandAmountList().add(dealDetail.optLong(2));
			bean.getDealMarkList().add(dealDetail.optInt(3));
		}
		// The previous close is taken from the first row only, so an empty array still succeeds,
		// with empty lists and no previous close set.
		if(dealDetails.length()>0){
			bean.setYesterdayPrice(dealDetails.getJSONArray(0).optDouble(4));
		}
		callBack.successCallBack(bean);
	}


	@Override
	public void onResume() {
		startTimer("NDO_CONTRACT_DEALDETAILS_TIMER", mTkFragmentActivity, "is_trade_date", new TimerTask() {
			@Override
			public void run() {
				if(firstRun){
					getDataList(new ICallBack() {

			 			@Override
						public void successCallBack(Object object) {
							// Results of both service types are published under the GET_DEAL_FIVE
							// key, whichever type the parameter selects.
							notifyDataObserver(GET_DEAL_FIVE, object);
						}

						@Override
						public void failCallBack(String errorCode,String errorInfo) {}
			 		});
					// Cleared only after the first tick, so every later tick goes through the
					// refresh time check.
					firstRun = false;
				} else if(DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")){
					getDataList(new ICallBack() {

			 			@Override
						public void successCallBack(Object object) {
							notifyDataObserver(GET_DEAL_FIVE, object);
						}

						@Override
						public void failCallBack(String errorCode,String errorInfo) {}
			 		});
				}
			}
		}, 0L);
	}


	@Override
	public void onStop() {
		// The name must match the one passed to startTimer in onResume or the timer keeps running.
		stopTimer("NDO_CONTRACT_DEALDETAILS_TIMER");
	}
	
}
