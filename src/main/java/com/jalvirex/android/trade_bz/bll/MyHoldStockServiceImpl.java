/*
 * Service layer for the held-stock screen: it fetches the user's held stocks with an asynchronous
 * request and runs a stock-code search through the framework's message manager. requestMyHoldStock
 * takes the user id and netfund code from the UserInfo singleton, passes the rows stored under
 * "Request407078_result" to MyHoldeStockFragment on success, and ends the fragment's refresh on
 * failure. sendMsgToHqForStockList gets the search reply as the return value of sendMessage and
 * turns each entry of its "results" array into a CodeTableBean.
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
import com.jalvirex.android.trade_bz.ui.fragments.MyHoldeStockFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHoldStockServiceImpl extends BasicServiceImpl {

    private MyHoldeStockFragment mHoldeStockFragment = null;


    public MyHoldStockServiceImpl(MyHoldeStockFragment holdeStockFragment) {
        mHoldeStockFragment = holdeStockFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }


    /**
     * @方法功能描述 持有股票列表数据请求
     */
    public void requestMyHoldStock() {
        HashMap<String, String> hashHap = new HashMap<String, String>();
        // Both values are read from the UserInfo singleton at call time, so it must already hold
        // the logged-in user.
        hashHap.put("user_id", UserInfo.getUserInstance().getUser_id());
        hashHap.put("netfund_code", UserInfo.getUserInstance().getNetfund_code());

        new Request407078(hashHap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                // The request stores its rows under this key, and the cast expects an ArrayList of
                // JSONObject.
                ArrayList<JSONObject> dataList_JsonObject = (ArrayList<JSONObject>) result.getSerializable("Request407078_result");
                mHoldeStockFragment.getStoreData(dataList_JsonObject);
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                ToastUtils.toast(context, result.getString("error_info"));
                // The failure path also calls refreshComplete, so the fragment's refresh state
                // ends even when no data arrives.
                mHoldeStockFragment.refreshComplete();
            }
        }).request();
    }

    /**
     * @方法功能描述 向行情发送查询股票请求
     * @参数 curEditStockCode:查询关键字
     * @返回值 请求结果，此处返回CodeTableBean对象列表
     */
    public ArrayList<CodeTableBean> sendMsgToHqForStockList(String curEditStockCode) {
        //查询结果
        ArrayList<CodeTableBean> results = new ArrayList<CodeTableBean>();
        //创建发送的AppMessage
        JSONObject content = null;
        try {
            content = new JSONObject();
            content.put("searchKey", curEditStockCode);
            // The count is sent as the string "30", not as a number.
            content.put("num", "30");

            AppMessage appMessage = new AppMessage("self-stock", 60101, content);
            //框架消息处理者对象
            MessageManager messageManager = MessageManager.getInstance(CoreApplication.getInstance());
            //发送查询请求，并获取返回结果
            String strResult = messageManager.sendMessage(appMessage);

            //解析返回结果
            JSONObject contentResult = new JSONObject(strResult);
            // A reply without a "results" array throws JSONException and ends up in the catch
            // below.
            JSONArray jsonArray = contentResult.getJSONArray("results");

            int len = jsonArray.length();

            //解析结果
            for (int i = 0; i < len; i++) {
                JSONObject bean = jsonArray.getJSONObject(i);
                // Each array element is mapped onto a CodeTableBean by JsonParseUtil before being
                // added in reply order.
                CodeTableBean codeTableBean = JsonParseUtil.parseJsonToObject(bean, CodeTableBean.class);

                results.add(codeTableBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }
}
