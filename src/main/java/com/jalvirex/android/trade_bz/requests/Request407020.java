/*
 * Sends function 407020 through BaseRequest and, once a response arrives without error, copies
 * each object in its "results" array into a list. That list goes back to the listener under
 * BUNDLE_KEY_WUDANG with ACTION_SUCCESS. An empty "results" array produces no callback at all, and
 * a JSON error is only printed. The private helper turns a flat positional array into the buy/sell
 * ladder bean, giving each cell a display color.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.StockBuySellDish;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.TradeConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘口档委托数据
 *
 */
public class Request407020 extends BaseRequest {

	public static final String BUNDLE_KEY_WUDANG = "Request407020_wudang_result";

	public Request407020(HashMap<String, String> paramHashMap,
			IRequestAction action) {
		super(action);
		// The function number is written into the caller's own map, so that same map is changed
		// and then handed to BaseRequest as the request parameters.
		paramHashMap.put("funcNo", "407020");
		this.setParamHashMap(paramHashMap);

	}

	@Override
	void getJsonDataWithoutError(JSONObject mJsonObject) {
		try {
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray mJsonArray = mJsonObject.getJSONArray("results");
			// Only a non-empty array reaches transferAction, so with zero entries the listener is
			// never called.
			if (mJsonArray != null && mJsonArray.length() > 0) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mjson = (JSONObject) mJsonArray.get(i);
					list.add(mjson);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable(BUNDLE_KEY_WUDANG, list);
				this.transferAction(ACTION_SUCCESS, bundle);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("unused")
	private StockBuySellDish getWuDangDishBean(JSONArray mResultDataArray)
			throws JSONException, NumberFormatException {

		ArrayList<String> mValueBuySale = new ArrayList<String>();
		ArrayList<String> mPriceColorsList = new ArrayList<String>();
		StockBuySellDish mStockBuySellDish = new StockBuySellDish();

		// Position 26 holds the reference price that every ladder price is compared with.
		double basePrice = Double.parseDouble(mResultDataArray.get(26)
				.toString());

		// Positions 6 to 10 hold five sell prices. A price below the reference gets the down
		// color, and an equal or higher one gets the up color; with reference 10.00, a price of
		// 9.98 is down and 10.00 is up.
		for (int i = 6; i <= 10; i++) {// 卖价格
			String priceSale = mResultDataArray.get(i).toString();
			double priceSaleDouble = Double.parseDouble(priceSale);
			mValueBuySale.add(priceSale);

			if (priceSaleDouble < basePrice)
				mPriceColorsList.add(TradeConfigUtils.sPriceDownColor);
			else
				mPriceColorsList.add(TradeConfigUtils.sPriceUpColor);
		}
		for (int i = 11; i <= 15; i++) {// 卖量
			mValueBuySale.add(mResultDataArray.get(i).toString());
			// Volume cells get an empty color, so the color list stays index-aligned with the
			// value list at 20 entries each.
			mPriceColorsList.add("");
		}

		// Positions 16 to 20 are colored by the same rule as the sell prices and follow the sell
		// volumes in both lists.
		for (int i = 16; i <= 20; i++) {// 买价格
			String priceBuy = mResultDataArray.get(i).toString();
			double priceBuyDouble = Double.parseDouble(priceBuy);
			mValueBuySale.add(priceBuy);

			if (priceBuyDouble < basePrice)
				mPriceColorsList.add(TradeConfigUtils.sPriceDownColor);
			else
				mPriceColorsList.add(TradeConfigUtils.sPriceUpColor);
		}
		for (int i = 21; i <= 25; i++) {// 买量
			mValueBuySale.add(mResultDataArray.get(i).toString());
			mPriceColorsList.add("");
		}

		mStockBuySellDish.setPriceColorsList(mPriceColorsList);
		mStockBuySellDish.setValueBuySale(mValueBuySale);

		return mStockBuySellDish;
	}
}
