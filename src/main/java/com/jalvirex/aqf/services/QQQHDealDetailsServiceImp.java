/*
 * Fetches two kinds of detail data for one instrument: a five-level buy and sell table through
 * Request60002_QQQH and the latest 14 trades through Request60010_QQQH. getDataList chooses the
 * request by service type and stores the parameter it was given. parseDealFive and
 * parseQuantitativeDeals reorder or pad the raw JSON into a DealDetailsBean for the callback.
 * onResume starts two named timers that repeat the stored requests and send results to observers
 * keyed by the type constants, so each type must pass through getDataList before its timer runs;
 * onStop stops both names.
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
import com.jalvirex.aqf.requests.Request60002_QQQH;
import com.jalvirex.aqf.requests.Request60010_QQQH;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQQHDealDetailsServiceImp extends BasicDetailService {
	/** 买卖五档 */
	public static final int GET_DEAL_FIVE = 0;
	/** 定量成交明细 */
	public static final int GET_QUANTITATIVE_DEAL_DETAILS = 1;

	/**
	 * Last parameters given for each type; the onResume timers reuse them, and a null value fails
	 * at getServiceType in getDataList.
	 */
	private BasicServiceParameter dealFiveParam;
	private BasicServiceParameter dealDetailsParam;
	/**
	 * Cleared after each timer's first run; for the details timer this also sets
	 * dealDetailsPeriod.
	 */
	private boolean dealFiveFirstRun = true;
	private boolean dealDetailsFirstRun = true;
	/**
	 * Period for the details timer: 0 on the first onResume, and 3000 on any onResume after that
	 * timer's task has run once.
	 */
	private int dealDetailsPeriod = 0;

	public QQQHDealDetailsServiceImp(TKFragmentActivity tkFragmentActivity){
		mTkFragmentActivity = tkFragmentActivity;
	}

	@Override
	public void getDataList(ICallBack callBack) {

	}

	@Override
	public void getDataList(BasicServiceParameter basicServiceParamter, ICallBack callBack) {
		HandicapDetailsParam dealDetailsParam = (HandicapDetailsParam) basicServiceParamter ;
		int serviceType = dealDetailsParam.getServiceType();
		// Any other type falls through with no request and no callback.
		switch(serviceType){
			case GET_DEAL_FIVE:
				dealFiveParam = basicServiceParamter;
				requestDealFive(callBack, dealDetailsParam.getId());
				break;
			case GET_QUANTITATIVE_DEAL_DETAILS:
				// The local variable shadows the field of the same name, so this. is needed to
				// store the parameter.
				this.dealDetailsParam = basicServiceParamter;
				requestQuantitativeDeals(callBack, dealDetailsParam.getId());
				break;
		}
	}

	private void requestDealFive( final ICallBack callBack , String id){
		Parameter parameter = new Parameter();
		parameter.addParameter("instrumentID",id);
		mTkFragmentActivity.startTask(new Request60002_QQQH(parameter, new ResponseAction() {
			@Override
			protected void onOK(Context context, Bundle bundle) {
				try {
					// The response is one JSON string, and its first element is the flat row that
					// parseDealFive reads.
					JSONArray jsonArray = new JSONArray((String) bundle.get("Request60002_QQQH"));
					if(jsonArray!=null){
						JSONArray innerJsonArray = jsonArray.optJSONArray(0);
						parseDealFive(innerJsonArray , callBack);
					}else {
						callBack.failCallBack("-999","无法获取数据");
					}
				} catch (JSONException e) {
					// On a parse error the exception is only printed, and callBack receives
					// nothing.
					e.printStackTrace();
				}
			}

			@Override
			protected void onServerError(Context context, Bundle bundle) {

			}

			@Override
			protected void onNetError(Context context, Bundle bundle) {

			}

			@Override
			protected void onInternalError(Context context, Bundle bundle) {

			}
		}));
	}

	private void requestQuantitativeDeals( final ICallBack callBack , String id){
		Parameter parameter = new Parameter();
		parameter.addParameter("instrumentID",id);
		// Fourteen rows, matching the 14 fixed slots built by parseQuantitativeDeals.
		parameter.addParameter("count","14");
		mTkFragmentActivity.startTask(new Request60010_QQQH(parameter, new ResponseAction() {
			@Override
			protected void onOK(Context context, Bundle bundle) {
				try {
					JSONObject jsonObject = new JSONObject(bundle.getString("Request60010_QQQH"));
					// Prefers "yesterdayClose" and falls back to "fLastClose"; with neither key,
					// optDouble on the missing key yields NaN.
					double yesterdayColse = jsonObject.has("yesterdayClose")?jsonObject.optDouble("yesterdayClose"):jsonObject.has("fLastClose")?jsonObject.optDouble("fLastClose"):jsonObject.optDouble("yesterdayClose");
					JSONArray jsonArray = jsonObject.optJSONArray("results");
					// A missing "results" array becomes empty, which parseQuantitativeDeals turns
					// into 14 placeholder rows.
					if (jsonArray == null) {
						jsonArray = new JSONArray();
					}
					parseQuantitativeDeals(jsonArray, callBack,yesterdayColse);
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse failures reach the caller with code "-999" and the exception message
					// appended.
					callBack.failCallBack("-999","解析定量成交明细数据失败,"+e.getMessage());
				}
			}

			@Override
			protected void onServerError(Context context, Bundle bundle) {
				callBack.failCallBack(bundle.getString("errorCode"),bundle.getString("errorInfo"));
			}

			@Override
			protected void onNetError(Context context, Bundle bundle) {
				callBack.failCallBack(bundle.getString("errorCode"),bundle.getString("errorInfo"));
			}

			@Override
			protected void onInternalError(Context context, Bundle bundle) {
				callBack.failCallBack(bundle.getString("errorCode"),bundle.getString("errorInfo"));
			}
		}));
	}

	private void parseDealFive(JSONArray jsonArray , ICallBack callBack) throws JSONException{
		// 1-5、11-15 为价格，6-10、16-20 为数量
		DealDetailsBean dealDetailsBean= new DealDetailsBean();
		for(int j =0;j<jsonArray.length();j++){
			if(j==1||j==2||j==3||j==4||j==5||j==11||j==12||j==13||j==14||j==15){
				dealDetailsBean.getDealPriceList().add(jsonArray.getDouble(j));
			}else if(j==6||j==7||j==8||j==9||j==10||j==16||j==17||j==18||j==19||j==20){
				dealDetailsBean.getDealAmountList().add(jsonArray.getDouble(j));
			}else if(j==21){//昨收
				dealDetailsBean.setYesterdayPrice(jsonArray.getDouble(j));
			}
		}
		// Writing pN for row element N, prices now read [p15, p14, p13, p12, p11, p5, p4, p3, p2,
		// p1] and amounts [a20..a16, a10..a6].
		Collections.reverse(dealDetailsBean.getDealPriceList());
		Collections.reverse(dealDetailsBean.getDealAmountList());
		List<Double> top5List = new ArrayList<>();
		List<Double> bottom5List = new ArrayList<>();
		List<Double> top5VolList = new ArrayList<>();
		List<Double> bottom5VolList = new ArrayList<>();
		// Indices 0 to 4 (p15..p11) go to bottom5List and 5 to 9 (p5..p1) to top5List; anything
		// past index 9 is dropped, and a short row leaves these lists short.
		for(int i=0;i<dealDetailsBean.getDealPriceList().size();i++){
			if(i==5||i==6||i==7||i==8||i==9){
				top5List.add(dealDetailsBean.getDealPriceList().get(i));
			}else if(i==0||i==1||i==2||i==3||i==4){
				bottom5List.add(dealDetailsBean.getDealPriceList().get(i));
			}
		}
		for(int i=0;i<dealDetailsBean.getDealAmountList().size();i++){
			if(i==5||i==6||i==7||i==8||i==9){
				top5VolList.add(dealDetailsBean.getDealAmountList().get(i));
			}else if(i==0||i==1||i==2||i==3||i==4){
				bottom5VolList.add(dealDetailsBean.getDealAmountList().get(i));
			}
		}
		// Only the top halves are reversed back, so prices end as [p15, p14, p13, p12, p11, p1,
		// p2, p3, p4, p5] and amounts as [a20..a16, a6..a10].
		Collections.reverse(top5List);
		Collections.reverse(top5VolList);
		dealDetailsBean.getDealPriceList().clear();
		dealDetailsBean.getDealAmountList().clear();
		dealDetailsBean.getDealPriceList().addAll(bottom5List);
		dealDetailsBean.getDealPriceList().addAll(top5List);
		dealDetailsBean.getDealAmountList().addAll(bottom5VolList);
		dealDetailsBean.getDealAmountList().addAll(top5VolList);
		callBack.successCallBack(dealDetailsBean);
	}
	/**
	 * Fills exactly 14 slots, right-aligned. With 3 rows, realSize is 3, so slots 0 to 10 get -1
	 * placeholders, isHasRecord turns true at i = 11, and slots 11 to 13 take rows 0 to 2 through
	 * i - 11.
	 */
	private void parseQuantitativeDeals( JSONArray jsonArray, ICallBack callBack,double yesterdayColse )throws JSONException{
		DealDetailsBean dealDetailsBean = new DealDetailsBean();
		boolean isHasRecord = false;
		// Stays -1 for 14 or more rows; then the slot index is the row index, and 14 - realSize is
		// 15, so isHasRecord stays false.
		int realSize = -1;
		if(jsonArray.length()<14){
			realSize = jsonArray.length();
		}
		for(int i=0;i<14;i++){
			// With zero rows, 14 - realSize is 14, which i never reaches, so all slots are
			// placeholders and isHave ends false.
			if(14-realSize==i){isHasRecord = true;}
		if(realSize==-1){//存在14条数据
			JSONArray innerJsonArray = jsonArray.optJSONArray(i);
			// A row that is not a JSON array is skipped, leaving the lists shorter than 14.
			if(innerJsonArray!=null){
				dealDetailsBean.getDealTimeList().add(innerJsonArray.optString(0));
				dealDetailsBean.getDealPriceList().add(innerJsonArray.optDouble(1));
				dealDetailsBean.getDealHandAmountList().add(innerJsonArray.optLong(2));
				dealDetailsBean.getDealMarkList().add(innerJsonArray.optInt(3));
			}
		}else {
			if(!isHasRecord){
				dealDetailsBean.getDealTimeList().add("-1");
				dealDetailsBean.getDealPriceList().add(-1d);
				dealDetailsBean.getDealHandAmountList().add(-1l);
				dealDetailsBean.getDealMarkList().add(-1);
			}else {
				JSONArray innerJsonArray = jsonArray.optJSONArray(i-(14-realSize));
				if(innerJsonArray!=null){
					dealDetailsBean.getDealTimeList().add(innerJsonArray.optString(0));
					dealDetailsBean.getDealPriceList().add(innerJsonArray.optDouble(1));
					dealDetailsBean.getDealHandAmountList().add(innerJsonArray.optLong(2));
					dealDetailsBean.getDealMarkList().add(innerJsonArray.optInt(3));
				}
			}
		}
		}
		dealDetailsBean.setYesterdayPrice(yesterdayColse);
		dealDetailsBean.setIsHave(isHasRecord);
		callBack.successCallBack(dealDetailsBean);
	}

	@Override
	public void onResume() {
		// Repeats the stored five-level request with period 1000; results go to observers under
		// GET_DEAL_FIVE, and failures are dropped.
		startTimer("DEALFIVE_TIMER", mTkFragmentActivity, "is_trade_date", new TimerTask() {
			@Override
			public void run() {
				if (dealFiveFirstRun) {
					getDataList(dealFiveParam, new ICallBack() {
						@Override
						public void failCallBack(String errorCode, String errorInfo) {

						}

						@Override
						public void successCallBack(Object result) {
							notifyDataObserver(GET_DEAL_FIVE, result);
						}
					});
					dealFiveFirstRun = false;
				} else {
					getDataList(dealFiveParam, new ICallBack() {
						@Override
						public void failCallBack(String errorCode, String errorInfo) {

						}

						@Override
						public void successCallBack(Object result) {
							notifyDataObserver(GET_DEAL_FIVE, result);
						}
					});
				}
			}
		}, 1*1000);
		// The period is read when onResume runs, so the 3000 set inside run() applies only from
		// the next onResume.
		startTimer("DEALDETAILS_TIMER", mTkFragmentActivity, "is_trade_date", new TimerTask() {
			@Override
			public void run() {
				if (dealDetailsFirstRun) {
					getDataList(dealDetailsParam, new ICallBack() {
						@Override
						public void failCallBack(String errorCode, String errorInfo) {

						}

						@Override
						public void successCallBack(Object result) {
							notifyDataObserver(GET_QUANTITATIVE_DEAL_DETAILS, result);
						}
					});
					dealDetailsPeriod = 3000;
					dealDetailsFirstRun = false;
				} else {
					getDataList(dealDetailsParam, new ICallBack() {
						@Override
						public void failCallBack(String errorCode, String errorInfo) {

						}

						@Override
						public void successCallBack(Object result) {
							notifyDataObserver(GET_QUANTITATIVE_DEAL_DETAILS, result);
						}
					});
				}
			}
		}, dealDetailsPeriod);

	}

	@Override
	public void onStop() {
		// Uses the same timer names that onResume started.
		stopTimer("DEALFIVE_TIMER");
		stopTimer("DEALDETAILS_TIMER");
	}
}
