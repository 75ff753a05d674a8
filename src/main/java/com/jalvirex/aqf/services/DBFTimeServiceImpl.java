/*
 * Fetches two values, the DBF time and a margin trading mark, for one stock identified by the
 * market and code set through the setters, and passes a DBFTimeBean list to the callback. The
 * constructor reads the communication protocol from QuotationConfigUtils once, and that choice
 * only changes how an HK code is sent. getDataList(int, ...) ignores its service type, and every
 * other service method has an empty body.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.DBFTimeBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request50000;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *  Function : 获取DBF时间service实现类
 *
 */
public class DBFTimeServiceImpl extends BasicListService {
    /**
     * Market and code must be set before getDataList is called; a null maket makes maket.equals
     * throw NullPointerException.
     */
    private String maket;
    private String code;
    protected TKFragmentActivity mTkFragmentActivity = null;
    private boolean useNewProtocol = false;
    public String getMaket() {
        return maket;
    }

    public void setMaket(String maket) {
        this.maket = maket;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Only the config value "1" selects the new protocol; "0" and any other value, including null,
     * leave the old one in use.
     */
    public DBFTimeServiceImpl(TKFragmentActivity mTkFragmentActivity){
        this.mTkFragmentActivity=mTkFragmentActivity;
        String protocolType = QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL");//读取通讯协议配置信息
        if ("1".equals(protocolType)) {//新协议
            useNewProtocol = true;
        } else if ("0".equals(protocolType)) {//是否为旧协议
            useNewProtocol = false;
        } else {
            useNewProtocol = false;//默认使用旧协议
        }
    }

    @Override
    public void getDataList(int serviceType, ICallBack callBack) {
        // serviceType is not used; every call fetches the currently set market and code.
        fetchDbfTime(callBack);
    }

    private void  fetchDbfTime(final ICallBack callBack) {
        Map<String, Object> keyMap = new HashMap<String, Object>();//返回值对象属性名与接口返回参数关联关系
        // Positions 0 and 1 match the two ids in the field list, so the bean receives DBFTime and
        // marginTradMarkType in that order.
        keyMap.put("DBFTime", 0);
        keyMap.put("marginTradMarkType", 1);

        Parameter parameter = new Parameter();//请求参数
        parameter.addParameter("field", "56:58");

        // Under the new protocol an HK code is sent with one more leading zero; the code field
        // keeps its value, so every call sends the same code. For example, "123" is sent as "0123".
        String stockCode = code;
        if(maket.equals("HK")&&useNewProtocol){
            stockCode = "0"+code;//港股股票号前追加一个"0"
        }
        // The list holds a single entry of the form market:code; for example, market HK with code
        // 123 under the old protocol gives HK:123.
        parameter.addParameter("stock_list", maket+":"+stockCode);

        // HK goes through Request50000 and every other market through Request20000; each handler
        // reads the result under its request's key.
        if (maket.equals("HK")) {//港股
            mTkFragmentActivity.startTask(new Request50000(parameter, new ResponseAction() {
                @Override
                protected void onOK(Context context, Bundle bundle) {
                    ArrayList<DBFTimeBean> dbfTimeBeanlist =bundle.getParcelableArrayList("Request50000");
                    callBack.successCallBack(dbfTimeBeanlist);
                }

                @Override
                protected void onServerError(Context context, Bundle bundle) {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                }

                @Override
                protected void onNetError(Context context, Bundle bundle) {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                }

                @Override
                protected void onInternalError(Context context, Bundle bundle) {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                }
            }, keyMap, DBFTimeBean.class));
        } else {
            mTkFragmentActivity.startTask(new Request20000(parameter, new ResponseAction() {
                @Override
                protected void onOK(Context context, Bundle bundle) {
                    ArrayList<DBFTimeBean> dbfTimeBeanlist =bundle.getParcelableArrayList("Request20000");
                    callBack.successCallBack(dbfTimeBeanlist);
                }

                @Override
                protected void onServerError(Context context, Bundle bundle) {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                }

                @Override
                protected void onNetError(Context context, Bundle bundle) {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                }

                @Override
                protected void onInternalError(Context context, Bundle bundle) {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                }
            }, keyMap, DBFTimeBean.class));
        }
    }

    /**
     * This and the remaining overrides have empty bodies: callbacks passed to them are never
     * called, and onResume and onStop start or stop nothing.
     */
    @Override
    public void getDataList(BasicServiceParameter param, ICallBack callBack) {

    }

    @Override
    public void getDataCache(int serviceType, ICallBack callBack) {

    }

    @Override
    public void getDataCache(BasicServiceParameter param, ICallBack callBack) {

    }

    @Override
    public void refreshData(ICallBack uiCallBack) {

    }

    @Override
    public void refreshData(int serviceType, ICallBack uiCallBack) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }
}
