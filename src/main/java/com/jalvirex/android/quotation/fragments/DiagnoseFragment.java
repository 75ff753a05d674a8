/*
 * Web fragment that opens a stock-diagnosis page. Once the activity is created, it reads the code
 * argument and loads the configured DIAGNOSE_ADDRESS value with the code appended. If no code was
 * given, it shows a toast instead.
 */
package com.jalvirex.android.quotation.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

/**
* @Description: 个股诊断
*/
public class DiagnoseFragment extends BaseWebFragment {

    private String code = "";
    /**
     * This is read from the configuration once per instance. The code is appended directly with no
     * separator, so the configured value must end exactly where the code belongs.
     */
    private String diagnoseUrl = QuotationConfigUtils.getConfigValue("DIAGNOSE_ADDRESS");
    public DiagnoseFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initObject();
        loadUrl();
    }
    @Override
    public String returnWebViewName() {
        return null;
    }
    /**
    * @Description: 初始化成员变量
    */
    private void initObject() {
        // Without arguments, code stays empty. A missing "code" key may leave it null. loadUrl
        // catches both cases and shows the toast.
        if (getArguments() != null)
            code = getArguments().getString("code");
    }
    /**
    * @Description: 构造url
    */
    private void loadUrl() {
        if (code != null && !code.equals(""))
            loadUrl(diagnoseUrl+code);
        else
            ToastUtils.Toast(getActivity(), "股票代码不能为空");
    }
}
