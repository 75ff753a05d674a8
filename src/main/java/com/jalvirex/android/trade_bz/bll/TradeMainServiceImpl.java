/*
 * Serves the main trade fragment with two lookups. Stock holdings for the current user are fetched
 * through Request407078 and handed to the fragment asynchronously. A stock-code search is sent
 * synchronously as a message to the quote module, and the reply is parsed into CodeTableBean
 * objects. UserInfo here is a singleton from another package, not the bean that the login service
 * fills.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.JsonParseUtil;
import com.jalvirex.android.trade_bz.beans.CodeTableBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request407078;
import com.jalvirex.android.trade_bz.ui.fragments.TradeMainFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeMainServiceImpl extends BasicServiceImpl
{
    private TradeMainFragment mHoldeStockFragment = null;


    public TradeMainServiceImpl(TradeMainFragment fragment)
    {
        mHoldeStockFragment = fragment;
    }

    @Override public void onResume()
    {

    }

    @Override public void onStop()
    {

    }

    public void requestMyHoldStock(){
        HashMap<String, String> param = new HashMap<String, String>();
        // Both values are read from that singleton at call time; nothing here checks that they are
        // set.
        param.put("user_id", UserInfo.getUserInstance().getUser_id());
        param.put("netfund_code", UserInfo.getUserInstance().getNetfund_code());

        new Request407078(param, new IRequestAction()
        {
            @Override public void onSuccess(Context context, Bundle bundle)
            {
                // On success only getStoreData is called; refreshComplete is called only in
                // onFailed.
                ArrayList stockBeanArrayList = (ArrayList) bundle.getSerializable("Request407078_result");
                mHoldeStockFragment.getStoreData(stockBeanArrayList);
            }

            @Override public void onFailed(Context context, Bundle bundle)
            {
                ToastUtils.toast(context, bundle.getString("error_info"));
                mHoldeStockFragment.refreshComplete();
            }
        }).request();
    }


    //向行情模块发送搜索消息，获取匹配的股票列表
    public ArrayList<CodeTableBean> sendMsgToHqForStockList(String curEditStockCode){

        ArrayList<CodeTableBean> codeTableBeanArrayList = new ArrayList<>();//搜索到的股票列表
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("searchKey",curEditStockCode);
            // The count is sent as the string "30", not as a number.
            jsonObject.put("num","30");

            AppMessage message = new AppMessage("self-stock", 60101, jsonObject);
            // sendMessage returns the reply as a string within the same call, so the result is
            // ready for parsing as soon as it returns.
            String results = MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(message);

            JSONObject jsonObject1 = new JSONObject(results);
            // The reply must contain a results array; a missing key throws JSONException.
            JSONArray jsonArray = jsonObject1.getJSONArray("results");

            CodeTableBean codeTableBean = null;

            int arrayLength = jsonArray.length();
            for (int index = 0; index < arrayLength; index++)
            {
                codeTableBean = JsonParseUtil.parseJsonToObject(jsonArray.getJSONObject(index), CodeTableBean.class);
                codeTableBeanArrayList.add(codeTableBean);
            }

        } catch (JSONException e) {
            // On a parse error the list keeps whatever was added before it, so a failure at index
            // 5 returns entries 0 to 4; the returned list is never null.
            e.printStackTrace();
        }

        return codeTableBeanArrayList;
    }


}
