/*
 * Drives the stock buy/sell order screen: it loads the user's holdings, resolves a typed stock
 * code, fetches the buyable or sellable quantity and the five-level order book, and submits
 * orders. Each request takes the user id or netfund code from the UserInfo singleton and hands its
 * result to a BuyOrSellFragment callback. Typing a code starts a chain: requestStockLinkData, on
 * an exact single match, calls the quantity request chosen by the fragment's buy/sell mode and the
 * order-book request, then gives the match to the fragment. A successful order clears the inputs
 * and re-runs getHoldList.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request10004;
import com.jalvirex.android.trade_bz.requests.Request407012;
import com.jalvirex.android.trade_bz.requests.Request407013;
import com.jalvirex.android.trade_bz.requests.Request407020;
import com.jalvirex.android.trade_bz.requests.Request407078;
import com.jalvirex.android.trade_bz.requests.Request407151;
import com.jalvirex.android.trade_bz.ui.fragments.BuyOrSellFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/** 委托买入、卖出 页面逻辑
 */

public class BuyOrSellServiceImpl extends BasicServiceImpl{
	
	/**
	 * Every success callback writes to this fragment; only the constructor sets it.
	 */
	private BuyOrSellFragment mFragment = null;
	private String mEntrust_bs;
	
	public BuyOrSellServiceImpl(BuyOrSellFragment fragment) {
		mFragment = fragment;
	}
	 
	@Override
	public void onResume() {
		
	}

	@Override
	public void onStop() {
	}

	/**
	 * 查询用户持仓股票
	 */
	public void getHoldList() {
		// Holdings are looked up by user_id and netfund_code only; no market or stock filter is
		// sent.
		HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        map.put("netfund_code", UserInfo.getUserInstance().getNetfund_code());
        new Request407078(map, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle bundle) {
				// The raw ArrayList is passed straight to getStoreData with no check on its
				// element type.
				ArrayList datalists = (ArrayList) bundle.getSerializable("Request407078_result");
	        	mFragment.getStoreData(datalists);
			}
			
			@Override
			public void onFailed(Context context, Bundle bundle) {
				String error_info = bundle.getString("error_info");
				ToastUtils.toast(context, error_info);
			}
		}).request();
	}
	

	 /**
     *	搜索股票进行联想
     */
	public void requestStockLinkData(final String stockCode) {
		// stockCode is final because the anonymous callback below compares it with the returned
		// code.
		HashMap<String, String> params = new HashMap<>();
        params.put("netfund_code", UserInfo.getUserInstance().getNetfund_code());
        params.put("stk_or_pin", stockCode);//输入参数
        // The typed text goes out unchanged under the key stk_or_pin.
        new Request10004(params, new IRequestAction() {

			@Override
			public void onSuccess(Context context, Bundle bundle) {
				ArrayList<JSONObject> datalists  =  (ArrayList<JSONObject>) bundle.getSerializable("Request10004_result");
        		// Only a result list of exactly one entry is acted on; zero or several matches
        		// leave the screen unchanged, so a partial code that matches many stocks triggers
        		// nothing.
        		if (datalists.size() == 1) {
        			// The single match must also equal the typed text exactly; for example, typing
        			// "6000" when the only match is "600000" does nothing.
        			if(stockCode.equals(StringHelper.parseJson(datalists.get(0), "stock_code"))){
        				String linkStockCode = StringHelper.parseJson(datalists.get(0), "stock_code");
                        String linkMarket = StringHelper.parseJson(datalists.get(0), "market");
                        // Mode 0 asks for the buyable quantity and mode 1 for the sellable
                        // quantity; any other mode skips both, but the order-book request and
                        // onGetHqData still run.
                        if(mFragment.getmBuyOrSell() == 0){
                        	requestCanBuyStockCode(linkStockCode, linkMarket);
                        }else if(1 == mFragment.getmBuyOrSell()){
                        	requestCanSellingStockCode(linkStockCode, linkMarket);
                        }
                        //加载股票详情
                        requestStockWuDangPan(linkStockCode,linkMarket);
                        
                        mFragment.onGetHqData(datalists.get(0));
        			}
        		}
			}

			@Override
			public void onFailed(Context context, Bundle bundle) {
				// Any failure shows the fixed trade_stock_404 string through the application
				// instance rather than the server's error_info.
				ToastUtils.toast(CoreApplication.getInstance(), R.string.trade_stock_404);
				
			}
		}).request();;
		
	}
	
	
	/**
     * 查询可买入数量，onGetStockLinkAgeData
     */
    public void requestCanBuyStockCode(String stockCode,String marketId)   {
    	HashMap<String, String> map = new HashMap<String, String>();
    	// The quantity requests send the market under market_id, while the order-book request
    	// sends the same value under market.
    	map.put("market_id", marketId);
    	map.put("netfund_code", UserInfo.getUserInstance().getNetfund_code());
    	map.put("stock_code", stockCode);
        
        new Request407012(map, new IRequestAction() {
		
			@Override
			public void onSuccess(Context context, Bundle bundle) {
				ArrayList<JSONObject> results = (ArrayList<JSONObject>) bundle.getSerializable("Request407012_result");
	    		// Only the first result object is passed on, and both quantity requests feed the
	    		// same onGetStockLinkAgeData callback, so the call itself does not say which one
	    		// answered.
	    		JSONObject object = results.get(0);
	    		mFragment.onGetStockLinkAgeData(object);
			}
			
			// The quantity and order-book failure handlers are empty: no toast and no fragment
			// call.
			@Override
			public void onFailed(Context context, Bundle bundle) {
				
				
			}
		}).request();;
    	
    }
    
    /**
     * 查询可卖出数量，onGetStockLinkAgeData
     */
    public void requestCanSellingStockCode(String stockCode,String marketId)   {
        
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("market_id", marketId);
        map.put("netfund_code",UserInfo.getUserInstance().getNetfund_code());
        map.put("stock_code", stockCode);
        new Request407151(map, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle bundle) {
				ArrayList<JSONObject> results = (ArrayList<JSONObject>) bundle.getSerializable("Request407151_result");
	    		JSONObject object = results.get(0);
	    		mFragment.onGetStockLinkAgeData(object);
	    		Log.w("", "object=="+object);
			}
			
			@Override
			public void onFailed(Context context, Bundle bundle) {
				
			}
		}).request();;
        
    }
    
    /**
     * 请求五档盘口数据
     */
    public void requestStockWuDangPan(String stockCode,String market) {
    	HashMap<String, String> params = new HashMap<>();
    	params.put("market", market);
        params.put("stock_code", stockCode);//输入参数
        new Request407020(params, new IRequestAction() {	
			@Override
			public void onSuccess(Context context, Bundle bundle) {
				// The order book arrives under "Request407020_wudang_result" rather than the plain
				// "_result" key, and only its first element reaches onGetWuDangDishData.
				ArrayList<JSONObject> datalists  =  (ArrayList<JSONObject>) bundle.getSerializable("Request407020_wudang_result");
        		mFragment.onGetWuDangDishData(datalists.get(0));//更新前端页面
			}
			@Override
			public void onFailed(Context context, Bundle bundle) {
				
			}
		}).request();;
    	
    }
 
    /**
     * 委托买入、卖出
     */
    public void requestBuyOrSell(String trade_type ,String market,String stock_code	,String trade_qty,String price,String reason){
    	// All order fields are strings sent unchanged; quantity and price are not checked here.
    	HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", UserInfo.getUserInstance().getUser_id());
		map.put("netfund_code", UserInfo.getUserInstance().getNetfund_code());
		
		map.put("trade_type", trade_type);
		map.put("market", market);
		map.put("stock_code", stock_code);
		map.put("trade_qty", trade_qty);
	    map.put("price", price);
	    map.put("reason", reason);
	    // from_type is the constant "4" for every order sent from this class.
	    map.put("from_type", "4");
	    new Request407013(map, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle bundle) {
				ArrayList<JSONObject> results = (ArrayList<JSONObject>) bundle.getSerializable("Request407013_result");
				// Only the first result object is read, for return_msg and entrust_no.
				JSONObject resultobj = results.get(0);
	    		String msg = StringHelper.parseJson(resultobj, "return_msg");
	    		String entrust_no = StringHelper.parseJson(resultobj, "entrust_no");
	    		// After success the steps run in this order: report the message and entrust
	    		// number, clear the inputs, reload holdings so the list reflects the order, then
	    		// hide the keyboard.
	    		mFragment.onSuccessEntrustTrade(msg,entrust_no);
	    		mFragment.clearDataInViews();
	    		getHoldList();
	    		mFragment.hideKeyboard();
			}
			
			@Override
			public void onFailed(Context context, Bundle bundle) {
				String error_info = bundle.getString("error_info");
				ToastUtils.toast(context, error_info);
			}
		}).request();
	    	
    	
    }
    
	/**
	 * @return mEntrust_bs
	 */
	public String getEntrust_bs() {
		return mEntrust_bs;
	}

	/**
	 * @param mEntrust_bs 要设置的 mEntrust_bs
	 */
	public void setEntrust_bs(String mEntrust_bs) {
		this.mEntrust_bs = mEntrust_bs;
	}
}
