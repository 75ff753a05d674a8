/*
 * Handles input on the stock information fragment. Radio buttons choose which data the fragment
 * loads, and the more button opens the full list screen. List rows open either a stock's detail
 * screen or an item's detail screen, and finance table entries open FinanceDetailFragmentActivity.
 * The fragment supplies market, stock code, name and paging values, and the held activity provides
 * resources and launches the finance table screen. Row clicks choose their target from the
 * visibility of the fragment's index radio group and from the service type in the fragment's list
 * parameters, so both must reflect the list currently shown.
 */
package com.jalvirex.android.quotation.info.controllers;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.android.quotation.info.activities.FinanceDetailFragmentActivity;
import com.jalvirex.android.quotation.info.activities.InfoListDetailsActivity;
import com.jalvirex.android.quotation.info.activities.InfoListMoreActivity;
import com.jalvirex.android.quotation.info.fragments.StockInfoFragment;
import com.jalvirex.android.quotation.info.views.ListInScrollView;
import com.jalvirex.aqf.info.beans.InfoBean;
import com.jalvirex.aqf.info.beans.ListCacheBean;
import com.jalvirex.aqf.info.beans.parameter.InfoParam;
import com.jalvirex.aqf.info.services.StockDetailInfoServiceImpl;

public class StockInfoFragmentController extends ListenerControllerAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ListInScrollView.OnItemClickListener{

    private StockInfoFragment mFragment = null;
    private TKFragmentActivity mActivity = null;

    /**
     * Event id that register maps to a radio-group checked-change listener.
     */
    public static final int ON_CHANGE = 0x00999991;

    public StockInfoFragmentController(StockInfoFragment infoFragment, TKFragmentActivity activity) {
        mFragment = infoFragment;
        mActivity = activity;
    }

    @Override
    public void register(int event, View view) {
        switch(event){
            case ON_CHANGE:
                ((RadioGroup) view).setOnCheckedChangeListener(this);
                break;
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            // A ListInScrollView gets the custom listener, whose callback carries the row object.
            // Any other view is cast to ListView and gets the standard AdapterView callback, which
            // here opens a finance table.
            case ON_ITEM_CLICK:
                if(view instanceof ListInScrollView){
                    ((ListInScrollView)view).setOnItemClickListener(this);
                }else{
                    ((ListView)view).setOnItemClickListener(this);
                }

                break;
        }
    }

    /**
     * All three parameter objects are built on every change, but only the one matching the checked
     * id is sent. Index lists take a combined code. News, report and notice lists take paged,
     * cached queries with a catalog id. The remaining four buttons go through getInfoF10Data with
     * market and code. An unmatched id builds the objects and sends nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        InfoParam infoIndexListParam = new InfoParam();
        // Index lists get market and code joined by a colon, for example market SZ and code 000001
        // give SZ:000001. The other two parameter objects keep market and code separate.
        infoIndexListParam.setStockCode(mFragment.getMarket() + ":" + mFragment.getStockCode());
        InfoParam listParam = new InfoParam();
        listParam.setIsNeedCach(true);
        listParam.setMarket(mFragment.getMarket());
        listParam.setStockCode(mFragment.getStockCode());
        listParam.setCurPage(mFragment.getCurPage());
        listParam.setPageSize(mFragment.getPageSize());
        // Query flag 2 is also what onClick passes as queryFlag to the more screen, so both
        // requests use the same flag.
        listParam.setQueryFlag(2);
        InfoParam f10Param = new InfoParam();
        f10Param.setMarket(mFragment.getMarket());
        f10Param.setStockCode(mFragment.getStockCode());

        if(checkedId == R.id.fragment_info_radio_zfb){
            infoIndexListParam.setServiceType(StockDetailInfoServiceImpl.GET_ZFB_LIST);
            mFragment.getInfoIndexListData(infoIndexListParam);
        }else if(checkedId == R.id.fragment_info_radio_dfb){
            infoIndexListParam.setServiceType(StockDetailInfoServiceImpl.GET_DFB_LIST);
            mFragment.getInfoIndexListData(infoIndexListParam);
        }else if(checkedId == R.id.fragment_info_radio_hslb){
            infoIndexListParam.setServiceType(StockDetailInfoServiceImpl.GET_HSLB_LIST);
            mFragment.getInfoIndexListData(infoIndexListParam);
        }else if(checkedId == R.id.fragment_info_radio_new){
            listParam.setServiceType(StockDetailInfoServiceImpl.GET_NEW_LIST);
            listParam.setCatalogId("4");
            mFragment.getInfoListData(listParam);
        }else if(checkedId == R.id.fragment_info_radio_report){
            listParam.setServiceType(StockDetailInfoServiceImpl.GET_REPORT_LIST);
            listParam.setCatalogId("6");
            mFragment.getInfoListData(listParam);
        }else if(checkedId == R.id.fragment_info_radio_notice){
            listParam.setServiceType(StockDetailInfoServiceImpl.GET_NOTICE_LIST);
            listParam.setCatalogId("2");
            mFragment.getInfoListData(listParam);
        }else if(checkedId == R.id.fragment_info_radio_profile){
            f10Param.setServiceType(StockDetailInfoServiceImpl.GET_PROFILE);
            mFragment.getInfoF10Data(f10Param);
        }else if(checkedId == R.id.fragment_info_radio_financial_affairs){
            f10Param.setServiceType(StockDetailInfoServiceImpl.GET_FINANCIAL_AFFAIRS);
            mFragment.getInfoF10Data(f10Param);
        }else if(checkedId == R.id.fragment_info_radio_shareholder){
            f10Param.setServiceType(StockDetailInfoServiceImpl.GET_SHAREHOLDER);
            mFragment.getInfoF10Data(f10Param);
        }else if(checkedId == R.id.fragment_info_radio_zijin){
            f10Param.setServiceType(StockDetailInfoServiceImpl.GET_ZIJIN);
            mFragment.getInfoF10Data(f10Param);
        }
    }

    @Override
    public void onClick(View v) {
        // The more screen receives the same service type, query flag and catalog id that
        // onCheckedChanged used for that list, plus a title made of the stock name and a suffix.
        // If the service type is none of the three list types, neither title nor catalogId is
        // added.
        if(v.getId() == R.id.fragment_info_more_list){
            int serviceType = mFragment.getListInfoParam().getServiceType();
            Intent intent2InfoListMoreActivity = new Intent(mFragment.getActivity(), InfoListMoreActivity.class);
            intent2InfoListMoreActivity.putExtra("stockMarket",mFragment.getMarket());
            intent2InfoListMoreActivity.putExtra("stockCode",mFragment.getStockCode());
            intent2InfoListMoreActivity.putExtra("serviceType",serviceType);
            intent2InfoListMoreActivity.putExtra("queryFlag",2);

            if(serviceType == StockDetailInfoServiceImpl.GET_NEW_LIST){
                intent2InfoListMoreActivity.putExtra("title",mFragment.getStockName()+"-新闻");
                intent2InfoListMoreActivity.putExtra("catalogId","4");
            }else if(serviceType == StockDetailInfoServiceImpl.GET_REPORT_LIST){
                intent2InfoListMoreActivity.putExtra("title",mFragment.getStockName()+"-研报");
                intent2InfoListMoreActivity.putExtra("catalogId","6");
            }else if(serviceType == StockDetailInfoServiceImpl.GET_NOTICE_LIST) {
                intent2InfoListMoreActivity.putExtra("title",mFragment.getStockName()+"-公告");
                intent2InfoListMoreActivity.putExtra("catalogId","2");
            }
            mFragment.getActivity().startActivity(intent2InfoListMoreActivity);
        }else if(v.getId() == R.id.sft_profit){//财务报表-利润表
            startFinanceTableDetailActivity(mActivity.getResources().getString(R.string.finance_table_profit));
        }else if(v.getId() == R.id.sft_debt){//财务报表-资产负债表
            startFinanceTableDetailActivity(mActivity.getResources().getString(R.string.finance_table_debt));
        }else if(v.getId() == R.id.sft_cashFlow){//财务报表-现金流量表
            startFinanceTableDetailActivity(mActivity.getResources().getString(R.string.finance_table_cashFlow));
        }
    }

    /**
     * A visible index radio group means the rows are index list entries, so object is cast to
     * ListCacheBean. Otherwise it is cast to InfoBean, and a mismatched object throws
     * ClassCastException.
     */
    @Override
    public void onItemClick(View v, int arg2, Object object) {
        if(mFragment.getmIndexListRadioGroup().getVisibility() == View.VISIBLE){
            ListCacheBean stockBean = (ListCacheBean) object;
            Intent stockDetails = new Intent();
            // The stock detail screen is addressed by class name inside this app's package rather
            // than by class reference, so a renamed or absent class fails only when startActivity
            // runs.
            ComponentName componentName = new ComponentName(mFragment.getActivity().getPackageName(), "com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity");
            stockDetails.setComponent(componentName);
            stockDetails.putExtra("stockName",stockBean.getName());
            stockDetails.putExtra("stockCode",stockBean.getCode());
            stockDetails.putExtra("stockMarket",stockBean.getMarket());
            // Concatenating with an empty string turns the type into a String extra.
            stockDetails.putExtra("stockType", ""+stockBean.getType());
            mFragment.getActivity().startActivity(stockDetails);
        }else{
            int serviceType = mFragment.getListInfoParam().getServiceType();
            Intent intent2InfoListDetailsActivity = new Intent(mFragment.getActivity(), InfoListDetailsActivity.class);
            InfoBean infoBean = (InfoBean) object;
            intent2InfoListDetailsActivity.putExtra("id",infoBean.getId());
            intent2InfoListDetailsActivity.putExtra("title",infoBean.getTitle());
            intent2InfoListDetailsActivity.putExtra("media",infoBean.getMedia());
            intent2InfoListDetailsActivity.putExtra("updateTime",infoBean.getUpdateTime());
            // Same list-to-single mapping as in InfoListMoreController; other service types add no
            // serviceType extra.
            if(serviceType == StockDetailInfoServiceImpl.GET_NEW_LIST){
                intent2InfoListDetailsActivity.putExtra("serviceType",StockDetailInfoServiceImpl.GET_SINGLE_NEW);
            }else if(serviceType == StockDetailInfoServiceImpl.GET_REPORT_LIST){
                intent2InfoListDetailsActivity.putExtra("serviceType",StockDetailInfoServiceImpl.GET_SINGLE_REPORT);
            }else if(serviceType == StockDetailInfoServiceImpl.GET_NOTICE_LIST) {
                intent2InfoListDetailsActivity.putExtra("serviceType",StockDetailInfoServiceImpl.GET_SINGLE_NOTICE);
            }
            mFragment.getActivity().startActivity(intent2InfoListDetailsActivity);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each finance table ListView must carry its table title as its tag; a missing tag throws
        // NullPointerException here.
        String tableTitle = ((ListView)parent).getTag().toString();
        startFinanceTableDetailActivity(tableTitle);
    }

    /**
     * 打开财务报表详情页
     * @param tableTitle
     */
    private void startFinanceTableDetailActivity(String tableTitle){
        // Built on the held activity rather than on the fragment's activity, which the other
        // launches use. The detail screen receives the table title together with the stock's name,
        // market and code.
        Intent intent2Detail = new Intent(mActivity,FinanceDetailFragmentActivity.class);
        intent2Detail.putExtra("tableTitle", tableTitle);
        intent2Detail.putExtra("stockName", mFragment.getStockName());
        intent2Detail.putExtra("market", mFragment.getMarket());
        intent2Detail.putExtra("stockCode", mFragment.getStockCode());
        mActivity.startActivity(intent2Detail);
    }
}
