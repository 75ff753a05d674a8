/*
 * Shows a stock's information screen with three sections: an index ranking list with three tabs, a
 * news, report and notice list, and detail tabs for profile, financial affairs, shareholders and
 * capital flow. onCreateView reads the stock from the fragment arguments, finds the always-present
 * views, creates the controller, service and adapters, registers listeners, then hides sections
 * and preselects tabs by stock type and configuration. Each public getInfo*Data call stores its
 * InfoParam, shows that section's loading view and hands the param to the one shared service. The
 * service's callback routes the result to the matching show* method, which fills adapters or
 * lazily inflated ViewStub panels and switches loading, error and content views. onRefresh replays
 * the last stored param of each section.
 */
package com.jalvirex.android.quotation.info.fragments;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.android.quotation.info.adapters.FHPSAdapter;
import com.jalvirex.android.quotation.info.adapters.FinanceListAdapter;
import com.jalvirex.android.quotation.info.adapters.IndexListAdapter;
import com.jalvirex.android.quotation.info.adapters.InfoListAdapter;
import com.jalvirex.android.quotation.info.adapters.ShareHolderAdapter;
import com.jalvirex.android.quotation.info.controllers.StockInfoFragmentController;
import com.jalvirex.android.quotation.info.views.ListInScrollView;
import com.jalvirex.android.quotation.info.views.PieChartView;
import com.jalvirex.android.quotation.info.views.RectChartView;
import com.jalvirex.android.quotation.info.views.SimpleFinanceTable;
import com.jalvirex.aqf.info.beans.FinanceTableCol2Value;
import com.jalvirex.aqf.info.beans.ProfileBean;
import com.jalvirex.aqf.info.beans.ShareHolderBean;
import com.jalvirex.aqf.info.beans.ZijiSBean;
import com.jalvirex.aqf.info.beans.parameter.InfoParam;
import com.jalvirex.aqf.info.interfaces.ICallBack;
import com.jalvirex.aqf.info.services.StockDetailInfoServiceImpl;
import com.jalvirex.aqf.info.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class StockInfoFragment extends StockDetailBasicFragment {
    /**
     * Row count that decides whether the "more" link is shown, and the page size handed out
     * through getPageSize.
     */
    private static final int PAGESIZE = 5;
    /**
     * Starts at 1 and is only read through getCurPage, so every caller sees 1.
     */
    private int curPage = 1;

    /**
     * Stock identity fields hold empty strings until onCreateView replaces them with the argument
     * values; mType and mMarket then drive setInfoByStockType, and mType is also parsed as an int
     * when the profile panel is filled.
     */
    private String mName = "";
    private String mStockCode = "";
    private String mMarket = "";
    private String mType = "";

    /**
     * Index ranking tab group; changeColor expects it to contain the zfb, dfb and hslb buttons.
     */
    private RadioGroup mIndexListRadioGroup;
    private View mIndexListRadioLine;

    /**
     * News, report and notice tab group; setInfoByStockType checks its "new" button as the default
     * tab.
     */
    private RadioGroup mListRadioGroup;
    private View mListRadioLine;

    /**
     * Detail tab group for profile, capital flow, financial affairs and shareholder; the capital
     * flow button is shown or hidden by the ZIJIN_SHOW setting.
     */
    private RadioGroup mF10RadioGroup;
    private View mF10RadioLine;


    /**
     * "More" link under the news list, hidden while loading and on error and shown only after a
     * full page of PAGESIZE rows arrives.
     */
    private TextView mMoreListTv;

    /**
     * Both list views get their adapters in initViews; later results only replace adapter data and
     * notify.
     */
    private ListInScrollView mIndexListView;
    private ListInScrollView mListView;

    /**
     * Profile panel views stay null until initProfile inflates their ViewStub, so they are only
     * touched after that call.
     */
    private TextView mMarketTimeTv;
    private TextView mIssuePriceTv;
    private TextView mIssuevolTv;
    private TextView mStateTv;
    private TextView mOnelevelNameTv;
    private TextView mMainBussinessTv;
    private TextView mCompanyProfileTv;
    private TextView mCompanyNameTv;

    /**
     * Shareholder panel views stay null until initShareholder inflates their stub.
     */
    private TextView mTotalShareCapitalTv;
    private TextView mFlowATv;
    private TextView mNumberOfShareholdersTv;
    private TextView mPerCapitaHoldingsTv;
    private ListInScrollView mTenListInScrollView;

    /**
     * The three finance tables exist only after initFinancialAffairs, which also wires their click
     * handling.
     */
    private SimpleFinanceTable mSimpleProfitTable;
    private SimpleFinanceTable mSimpleDebtTable;
    private SimpleFinanceTable mSimpleCashFlowTable;

    /**
     * Each section has its own loading and error containers, and the show* helpers toggle these
     * against the section's content view.
     */
    private LinearLayout mF10Loading;
    private LinearLayout mF10LoadingError;
    private ProgressBar mF10ProgressBar;

    private LinearLayout mListLoading;
    private LinearLayout mListLoadingError;
    private ProgressBar mListProgressBar;

    private LinearLayout mIndexListLoading;
    private LinearLayout mIndexListLoadingError;
    private ProgressBar mIndexListProgressBar;

    /**
     * Each ViewStub field doubles as an "already inflated" flag: it is null until its init* method
     * inflates it once. After inflation, setVisibility on a ViewStub is applied to the inflated
     * view, so these references still show and hide the panels.
     */
    private ViewStub mProfileVS;

    private ViewStub mFinancialAffairsVS;

    private ViewStub mShareholderVS;

    private ViewStub mZijinVS;

    /**
     * Receives the tab changes, clicks and item clicks registered in setListeners and
     * initFinancialAffairs.
     */
    private StockInfoFragmentController mStockInfoFragmentController;
    /**
     * Shared by every request in this fragment. Each request calls setDetailParam and then
     * getDataList, so the param set just before a call is the one that call uses.
     */
    private StockDetailInfoServiceImpl mInfoService;


    /**
     * Adapter for the index ranking list; showInfoIndexListData returns early once onDestroy has
     * cleared it.
     */
    private IndexListAdapter mIndexInfoListAdapter;
    /**
     * Last param of each section, null until that section is first requested; onRefresh skips a
     * section whose param is still null.
     */
    private InfoParam mIndexListInfoParam;

    private InfoListAdapter mInfoListAdapter;
    private InfoParam mListInfoParam;

    private InfoParam mF10InfoParam;

    /**
     * Capital flow charts, found after initZijinfile inflates their stub.
     */
    private PieChartView pieChartView;
    private RectChartView rectChartView;

    /**
     * One adapter per finance table, so each table keeps its own rows; mProfitListAdapter being
     * null marks a destroyed fragment in showInfoF10Data.
     */
    private FinanceListAdapter mProfitListAdapter;
    private FinanceListAdapter mDebtListAdapter;
    private FinanceListAdapter mCashFlowListAdapter;

    /**
     * Dividend list and its container; getFHPS hides the container when the result is empty.
     */
    private ListInScrollView mFHPSLv;
    private LinearLayout mFHPSll;
    private FHPSAdapter mFHPSAdapter;

    /**
     * Kept so the lazily inflated stubs can be looked up after onCreateView returns.
     */
    private View root;

    @Override
    public void onDestroy() {
        super.onDestroy();
        QuotationConfigUtils.sServiceArrayList.remove(mInfoService);
        mInfoService = null;
        mStockInfoFragmentController = null;
        mIndexListInfoParam = null;
        mInfoListAdapter = null;
        mListInfoParam = null;

        mProfitListAdapter = null;
        mDebtListAdapter = null;
        mCashFlowListAdapter = null;
        mIndexInfoListAdapter = null;

        mFHPSAdapter = null;
        indexs = null;
    }

    @Override
    public String getName() {
        return "行情资讯";
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        root = inflate.inflate(R.layout.fragment_info_layout, null);
        // The arguments bundle must be present and carry stockName, stockMarket, stockCode and
        // stockType.
        Bundle bundle = getArguments();
        mName = bundle.getString("stockName");
        mMarket = bundle.getString("stockMarket");
        mStockCode = bundle.getString("stockCode");
        mType = bundle.getString("stockType");
        findViews(root);
        initObject();
        setListeners();
        initViews();
        setTheme();
        setInfoByStockType(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Despite its name, the parameter is compared against the configured up, down and neutral
     * price colors. The default pair is a blue background with red text. A match with the up color
     * gives red, a match with the down color gives green, and a match with the neutral color or 0
     * gives gray, checked in that order. For example, if 0 is passed and 0 is not one of the
     * parsed configured colors, the gray pair is used.
     */
    public void changeColor(int stockVaryRate) {

        int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
        int norColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);
        int selector_radiobutton_threeline_bg_id = R.drawable.theme_blue_selector_radiobutton_threeline_bg;
        int selector_radiobutton_textcolor_id = R.drawable.theme_red_selector_radiobutton_textcolor;
        if (stockVaryRate == upColor) {
            selector_radiobutton_threeline_bg_id = R.drawable.theme_red_selector_radiobutton_threeline_bg;
            selector_radiobutton_textcolor_id = R.drawable.theme_red_selector_radiobutton_textcolor;
        } else if (stockVaryRate == downColor) {
            selector_radiobutton_threeline_bg_id = R.drawable.theme_green_selector_radiobutton_threeline_bg;
            selector_radiobutton_textcolor_id = R.drawable.theme_green_selector_radiobutton_textcolor;
        } else if (stockVaryRate == norColor || stockVaryRate == 0) {
            selector_radiobutton_threeline_bg_id = R.drawable.theme_gray_selector_radiobutton_threeline_bg;
            selector_radiobutton_textcolor_id = R.drawable.theme_gray_selector_radiobutton_textcolor;
        }
        // The text colors are parsed once into a ColorStateList shared by all the buttons. Parsing
        // happens before any button changes, so a parse failure leaves every button as it was.
        try {
            XmlResourceParser xmlParser = getResources().getXml(selector_radiobutton_textcolor_id);
            ColorStateList selectColor = ColorStateList.createFromXml(getResources(), xmlParser);
            ((RadioButton) mListRadioGroup.findViewById(R.id.fragment_info_radio_new)).setBackgroundResource(selector_radiobutton_threeline_bg_id);
            ((RadioButton) mListRadioGroup.findViewById(R.id.fragment_info_radio_new)).setTextColor(selectColor);

            ((RadioButton) mListRadioGroup.findViewById(R.id.fragment_info_radio_report)).setBackgroundResource(selector_radiobutton_threeline_bg_id);
            ((RadioButton) mListRadioGroup.findViewById(R.id.fragment_info_radio_report)).setTextColor(selectColor);

            ((RadioButton) mListRadioGroup.findViewById(R.id.fragment_info_radio_notice)).setBackgroundResource(selector_radiobutton_threeline_bg_id);
            ((RadioButton) mListRadioGroup.findViewById(R.id.fragment_info_radio_notice)).setTextColor(selectColor);

            ((RadioButton) mF10RadioGroup.findViewById(R.id.fragment_info_radio_profile)).setBackgroundResource(selector_radiobutton_threeline_bg_id);
            ((RadioButton) mF10RadioGroup.findViewById(R.id.fragment_info_radio_profile)).setTextColor(selectColor);

            ((RadioButton) mF10RadioGroup.findViewById(R.id.fragment_info_radio_zijin)).setBackgroundResource(selector_radiobutton_threeline_bg_id);
            ((RadioButton) mF10RadioGroup.findViewById(R.id.fragment_info_radio_zijin)).setTextColor(selectColor);

            ((RadioButton) mF10RadioGroup.findViewById(R.id.fragment_info_radio_financial_affairs)).setBackgroundResource(selector_radiobutton_threeline_bg_id);
            ((RadioButton) mF10RadioGroup.findViewById(R.id.fragment_info_radio_financial_affairs)).setTextColor(selectColor);

            ((RadioButton) mF10RadioGroup.findViewById(R.id.fragment_info_radio_shareholder)).setBackgroundResource(selector_radiobutton_threeline_bg_id);
            ((RadioButton) mF10RadioGroup.findViewById(R.id.fragment_info_radio_shareholder)).setTextColor(selectColor);

            ((RadioButton) mIndexListRadioGroup.findViewById(R.id.fragment_info_radio_zfb)).setBackgroundResource(selector_radiobutton_threeline_bg_id);
            ((RadioButton) mIndexListRadioGroup.findViewById(R.id.fragment_info_radio_zfb)).setTextColor(selectColor);

            ((RadioButton) mIndexListRadioGroup.findViewById(R.id.fragment_info_radio_dfb)).setBackgroundResource(selector_radiobutton_threeline_bg_id);
            ((RadioButton) mIndexListRadioGroup.findViewById(R.id.fragment_info_radio_dfb)).setTextColor(selectColor);

            ((RadioButton) mIndexListRadioGroup.findViewById(R.id.fragment_info_radio_hslb)).setBackgroundResource(selector_radiobutton_threeline_bg_id);
            ((RadioButton) mIndexListRadioGroup.findViewById(R.id.fragment_info_radio_hslb)).setTextColor(selectColor);
        } catch (XmlPullParserException e) {
            // Parse errors are only printed; the tab appearance stays unchanged.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before setListeners and initViews, which use the controller and the adapters
     * created here. mActivity comes from the base class.
     */
    private void initObject() {
        mStockInfoFragmentController = new StockInfoFragmentController(this, mActivity);
        mInfoService = new StockDetailInfoServiceImpl(mActivity);
        mIndexInfoListAdapter = new IndexListAdapter(mActivity);
        mInfoListAdapter = new InfoListAdapter(mActivity);

        mProfitListAdapter = new FinanceListAdapter(mActivity);
        mDebtListAdapter = new FinanceListAdapter(mActivity);
        mCashFlowListAdapter = new FinanceListAdapter(mActivity);
    }

    @Override
    protected void findViews(View root) {
        mIndexListRadioGroup = (RadioGroup) root.findViewById(R.id.fragment_info_index_radiogroup);
        mIndexListRadioLine = root.findViewById(R.id.fragment_info_list_radio_index_line);
        mIndexListView = (ListInScrollView) root.findViewById(R.id.fragment_info_index_lv);
        mIndexListLoading = (LinearLayout) root.findViewById(R.id.fragment_info_list_index_loading);
        mIndexListLoadingError = (LinearLayout) root.findViewById(R.id.fragment_info_index_list_loading_error);
        mIndexListProgressBar = (ProgressBar) root.findViewById(R.id.fragment_info_list_index_progressbar);

        mListRadioGroup = (RadioGroup) root.findViewById(R.id.fragment_info_list_radiogroup);
        mListRadioLine = root.findViewById(R.id.fragment_info_list_radio_line);
        mListView = (ListInScrollView) root.findViewById(R.id.fragment_info_lv);
        mMoreListTv = (TextView) root.findViewById(R.id.fragment_info_more_list);
        mListLoading = (LinearLayout) root.findViewById(R.id.fragment_info_list_loading);
        mListLoadingError = (LinearLayout) root.findViewById(R.id.fragment_info_list_loading_error);
        mListProgressBar = (ProgressBar) root.findViewById(R.id.fragment_info_list_progressbar);

        mF10RadioGroup = (RadioGroup) root.findViewById(R.id.fragment_info_f10_radiogroup);
        mF10RadioLine = root.findViewById(R.id.fragment_info_f10_radio_line);
        mF10Loading = (LinearLayout) root.findViewById(R.id.fragment_info_f10_loading);
        mF10LoadingError = (LinearLayout) root.findViewById(R.id.fragment_info_f10_loading_error);
        mF10ProgressBar = (ProgressBar) root.findViewById(R.id.fragment_info_f10_progressbar);
    }

    /**
     * The null check keeps the stub from being inflated twice, which ViewStub does not allow
     * because it leaves its parent on inflation. The child views are then looked up through root
     * because the stub has replaced itself with the inflated layout.
     */
    private void initShareholder() {
        if (mShareholderVS == null) {
            mShareholderVS = (ViewStub) root.findViewById(R.id.vs_info_shareholder);
            mShareholderVS.inflate();
            mTotalShareCapitalTv = (TextView) root.findViewById(R.id.fragment_info_shareholder_total_share_capital);
            mFlowATv = (TextView) root.findViewById(R.id.fragment_info_shareholder_flow_a);
            mNumberOfShareholdersTv = (TextView) root.findViewById(R.id.fragment_info_shareholder_number_of_shareholders);
            mPerCapitaHoldingsTv = (TextView) root.findViewById(R.id.fragment_info_shareholder_per_capita_holdings);
            mTenListInScrollView = (ListInScrollView) root.findViewById(R.id.fragment_info_shareholder_ten_lv);
        }
    }

    /**
     * Inflates the financial panel once, then routes both clicks on each table and item clicks on
     * each table body list to the controller before setting the three table titles.
     */
    private void initFinancialAffairs() {
        if (mFinancialAffairsVS == null) {
            mFinancialAffairsVS = (ViewStub) root.findViewById(R.id.vs_info_financial_affairs);
            mFinancialAffairsVS.inflate();
            mSimpleProfitTable = (SimpleFinanceTable) root.findViewById(R.id.sft_profit);
            mSimpleDebtTable = (SimpleFinanceTable) root.findViewById(R.id.sft_debt);
            mSimpleCashFlowTable = (SimpleFinanceTable) root.findViewById(R.id.sft_cashFlow);

            mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSimpleProfitTable, mStockInfoFragmentController);
            mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSimpleDebtTable, mStockInfoFragmentController);
            mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSimpleCashFlowTable, mStockInfoFragmentController);

            mActivity.registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mSimpleProfitTable.getTableBodyListView(), mStockInfoFragmentController);
            mActivity.registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mSimpleDebtTable.getTableBodyListView(), mStockInfoFragmentController);
            mActivity.registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mSimpleCashFlowTable.getTableBodyListView(), mStockInfoFragmentController);

            mSimpleProfitTable.setTableTitle(R.string.finance_table_profit);
            mSimpleDebtTable.setTableTitle(R.string.finance_table_debt);
            mSimpleCashFlowTable.setTableTitle(R.string.finance_table_cashFlow);
        }
    }

    /**
     * Inflates the profile panel once, including the dividend list that getFHPS fills later.
     */
    private void initProfile() {
        if (mProfileVS == null) {
            mProfileVS = (ViewStub) root.findViewById(R.id.vs_info_profile);
            mProfileVS.inflate();
            mCompanyNameTv = (TextView) root.findViewById(R.id.fragment_info_profile_company_name);
            mMarketTimeTv = (TextView) root.findViewById(R.id.fragment_info_profile_time_to_market);
            mIssuePriceTv = (TextView) root.findViewById(R.id.fragment_info_issueprice);
            mIssuevolTv = (TextView) root.findViewById(R.id.fragment_info_issuevol);
            mStateTv = (TextView) root.findViewById(R.id.fragment_info_state);
            mOnelevelNameTv = (TextView) root.findViewById(R.id.fragment_info_onelevel_name);
            mMainBussinessTv = (TextView) root.findViewById(R.id.fragment_info_main_business);
            mCompanyProfileTv = (TextView) root.findViewById(R.id.fragment_info_company_profile);
            mFHPSll = (LinearLayout) root.findViewById(R.id.ll_fhps);
            mFHPSLv = (ListInScrollView) root.findViewById(R.id.lv_fhps);
        }
    }

    /**
     * Inflates the capital flow panel once and keeps its pie and bar chart views.
     */
    private void initZijinfile() {
        if (mZijinVS == null) {
            mZijinVS = (ViewStub) root.findViewById(R.id.vs_info_zijin);
            mZijinVS.inflate();
            pieChartView = (PieChartView) root.findViewById(R.id.fragment_info_zijin_chart);
            rectChartView = (RectChartView) root.findViewById(R.id.fragment_info_zijin_rectchart);
        }
    }

    @Override
    protected void setListeners() {
        mActivity.registerListener(StockInfoFragmentController.ON_CHANGE, mIndexListRadioGroup, mStockInfoFragmentController);
        mActivity.registerListener(StockInfoFragmentController.ON_CHANGE, mListRadioGroup, mStockInfoFragmentController);
        mActivity.registerListener(StockInfoFragmentController.ON_CHANGE, mF10RadioGroup, mStockInfoFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mListView, mStockInfoFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mMoreListTv, mStockInfoFragmentController);
        mActivity.registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mIndexListView, mStockInfoFragmentController);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        mIndexListView.setAdapter(mIndexInfoListAdapter);
        mListView.setAdapter(mInfoListAdapter);
    }

    @Override
    public void setTheme() {

    }

    /**
     * Stock types "7" and "15" never show the news or detail sections. Such a stock keeps the
     * index section with the zfb tab checked only if its market and code pair is listed in indexs;
     * otherwise all three sections are hidden. For other types the index section is hidden. The
     * news section is hidden for market "HK" when IS_NEED_GG_SHOW_INFO is "false", and otherwise
     * starts on the "new" tab. The detail section starts on capital flow when ZIJIN_SHOW is
     * "true", else on profile with the capital flow tab hidden.
     */
    private void setInfoByStockType(View root) {
        if (mType.equals("7") || mType.equals("15")) {
            // Example: market "SZ" with code "399300" forms "SZ:399300", which matches the first
            // entry, so the index section stays visible.
            if (isNeedShowZDH(mMarket, mStockCode)) {
                mListRadioGroup.setVisibility(View.GONE);
                mListLoading.setVisibility(View.GONE);
                mListLoadingError.setVisibility(View.GONE);
                mF10RadioGroup.setVisibility(View.GONE);
                mF10Loading.setVisibility(View.GONE);
                mF10LoadingError.setVisibility(View.GONE);
                ((RadioButton) (mIndexListRadioGroup.findViewById(R.id.fragment_info_radio_zfb))).setChecked(true);

            } else {
                mListRadioGroup.setVisibility(View.GONE);
                mListLoading.setVisibility(View.GONE);
                mListLoadingError.setVisibility(View.GONE);
                mF10RadioGroup.setVisibility(View.GONE);
                mF10Loading.setVisibility(View.GONE);
                mF10LoadingError.setVisibility(View.GONE);
                mIndexListRadioGroup.setVisibility(View.GONE);
                mIndexListLoading.setVisibility(View.GONE);
                mIndexListLoadingError.setVisibility(View.GONE);
            }
        } else {
            mIndexListRadioGroup.setVisibility(View.GONE);
            mIndexListLoading.setVisibility(View.GONE);
            mIndexListLoadingError.setVisibility(View.GONE);
            if (mMarket.equals("HK")) {
                if (QuotationConfigUtils.getConfigValue("IS_NEED_GG_SHOW_INFO").equals("false")) {
                    mListRadioGroup.setVisibility(View.GONE);
                    mListLoading.setVisibility(View.GONE);
                    mListLoadingError.setVisibility(View.GONE);
                } else {
                    ((RadioButton) (mListRadioGroup.findViewById(R.id.fragment_info_radio_new))).setChecked(true);
                }
            } else {
                ((RadioButton) (mListRadioGroup.findViewById(R.id.fragment_info_radio_new))).setChecked(true);
            }
            // getConfigValue is compared by calling equals on its result, so these keys must have
            // a configured value.
            if (QuotationConfigUtils.getConfigValue("ZIJIN_SHOW").equals("true")) {
                ((RadioButton) (mF10RadioGroup.findViewById(R.id.fragment_info_radio_zijin))).setVisibility(View.VISIBLE);
                ((RadioButton) (mF10RadioGroup.findViewById(R.id.fragment_info_radio_zijin))).setChecked(true);
            } else {
                ((RadioButton) (mF10RadioGroup.findViewById(R.id.fragment_info_radio_profile))).setChecked(true);
                ((RadioButton) (mF10RadioGroup.findViewById(R.id.fragment_info_radio_zijin))).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Issued from the profile branch of showInfoF10Data after initProfile, because its callback
     * writes into the profile panel's dividend views. It builds its own param and sets it on the
     * shared service, replacing the detail param that was stored there. A failure is ignored, so
     * the container keeps its previous visibility.
     */
    private void getFHPS() {
        InfoParam infoParam = new InfoParam();
        infoParam.setServiceType(StockDetailInfoServiceImpl.GET_FHPS);
        infoParam.setStockCode(mStockCode);
        infoParam.setMarket(mMarket);
        mInfoService.setDetailParam(infoParam);
        mInfoService.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object obj) {
                // The result is treated as a list; an empty list hides the whole dividend block.
                ArrayList bonuses = (ArrayList) obj;
                if (bonuses.size() == 0) {
                    mFHPSll.setVisibility(View.GONE);
                } else {
                    mFHPSll.setVisibility(View.VISIBLE);
                    // A new adapter is created for every result instead of reusing the previous
                    // one.
                    mFHPSAdapter = new FHPSAdapter(mActivity, bonuses);
                    mFHPSLv.setAdapter(mFHPSAdapter);
                    mFHPSLv.setDividerColor(getResources().getColor(android.R.color.transparent));
                    mFHPSAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void failCallBack(String errCode, String errMsg) {

            }
        });
    }


    /**
     * Market and code pairs in "MARKET:CODE" form that get the index ranking section;
     * isNeedShowZDH matches against them exactly, including case.
     */
    private String indexs[] = {
            "SZ:399300",
            "SZ:399905",
            "SH:000002",
            "SH:000003",
            "SH:000010",
            "SH:000016",
            "SH:000009",
            "SH:000001",
            "SH:000011",
            "SH:000012",
            "SH:000013",
            "SZ:399001",
            "SZ:399006",
            "SZ:399005",
            "SZ:399106"
    };

    /**
     * Builds "market:code" and scans the array, stopping at the first equal entry. Example: "SH"
     * and "000001" match; "SH" and "600000" return false. The parameters shadow the fields of the
     * same names, so any market and code can be checked.
     */
    private boolean isNeedShowZDH(String mMarket, String mStockCode) {
        boolean isNeedShow = false;
        for (int i = 0; i < indexs.length; i++) {
            String temp = mMarket + ":" + mStockCode;
            if (indexs[i].equals(temp)) {
                isNeedShow = true;
                break;
            }
        }

        return isNeedShow;
    }

    /**
     * The loading view is shown and the param stored before the type is checked. A type other than
     * the three index list types therefore leaves the section in its loading state with no request
     * sent, and onRefresh will still replay that param.
     */
    public void getInfoIndexListData(final InfoParam mListInfoParam) {
        showListIndexLoading();
        mIndexListInfoParam = mListInfoParam;
        final int infoServiceType = mIndexListInfoParam.getServiceType();
        switch (infoServiceType) {
            case StockDetailInfoServiceImpl.GET_ZFB_LIST:
            case StockDetailInfoServiceImpl.GET_DFB_LIST:
            case StockDetailInfoServiceImpl.GET_HSLB_LIST:
                mInfoService.setDetailParam(mListInfoParam);
                mInfoService.getDataList(new ICallBack() {
                    @Override
                    public void successCallBack(Object obj) {
                        showInfoIndexListData(obj, infoServiceType);
                    }

                    @Override
                    public void failCallBack(String errCode, String errMsg) {
                        showListIndexLoadingError();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Only GET_HSLB_LIST switches the adapter into its hslb display mode; the other two types
     * reset it. An empty result hides the whole index section including its tabs, so the user
     * cannot switch to another tab afterwards.
     */
    public void showInfoIndexListData(Object obj, int type) {
        if (mIndexInfoListAdapter == null)
            return;

        switch (type) {
            case StockDetailInfoServiceImpl.GET_ZFB_LIST:
                mIndexInfoListAdapter.setIsHSLB(false);
                break;
            case StockDetailInfoServiceImpl.GET_DFB_LIST:
                mIndexInfoListAdapter.setIsHSLB(false);
                break;
            case StockDetailInfoServiceImpl.GET_HSLB_LIST:
                mIndexInfoListAdapter.setIsHSLB(true);
                break;
            default:
                break;

        }
        ArrayList lists = (ArrayList) obj;
        if (lists.size() == 0) {
            mIndexListRadioGroup.setVisibility(View.GONE);
            mIndexListView.setVisibility(View.GONE);
            mIndexListLoading.setVisibility(View.GONE);
            mIndexListLoadingError.setVisibility(View.GONE);
        } else {
            mIndexInfoListAdapter.setDataList(lists);
            mIndexInfoListAdapter.notifyDataSetChanged();
            showListIndexLoadingFinish();
        }
    }

    /**
     * The list is set to INVISIBLE rather than GONE, so it keeps its space while the loading view
     * is shown.
     */
    private void showListIndexLoading() {
        mIndexListView.setVisibility(View.INVISIBLE);
        mIndexListLoadingError.setVisibility(View.GONE);
        mIndexListLoading.setVisibility(View.VISIBLE);
    }

    private void showListIndexLoadingFinish() {
        mIndexListView.setVisibility(View.VISIBLE);
        mIndexListLoading.setVisibility(View.GONE);
        mIndexListLoadingError.setVisibility(View.GONE);
    }

    /**
     * Public so the controller can trigger the error state; the list is set to GONE here, unlike
     * during loading.
     */
    public void showListIndexLoadingError() {
        mIndexListLoading.setVisibility(View.GONE);
        mIndexListView.setVisibility(View.GONE);
        mIndexListLoadingError.setVisibility(View.VISIBLE);
    }


    /**
     * Same flow as getInfoIndexListData for the six news, report and notice types, list or single.
     * Other types leave the loading view up with no request.
     */
    public void getInfoListData(final InfoParam infoParam) {
        showListLoading();
        mListInfoParam = infoParam;
        final int infoServiceType = mListInfoParam.getServiceType();
        switch (infoServiceType) {
            case StockDetailInfoServiceImpl.GET_NEW_LIST:
            case StockDetailInfoServiceImpl.GET_SINGLE_NEW:
            case StockDetailInfoServiceImpl.GET_REPORT_LIST:
            case StockDetailInfoServiceImpl.GET_SINGLE_REPORT:
            case StockDetailInfoServiceImpl.GET_NOTICE_LIST:
            case StockDetailInfoServiceImpl.GET_SINGLE_NOTICE:
                mInfoService.setDetailParam(infoParam);
                mInfoService.getDataList(new ICallBack() {
                    @Override
                    public void successCallBack(Object obj) {
                        showInfoListData(obj, infoServiceType);
                    }

                    @Override
                    public void failCallBack(String errCode, String errMsg) {
                        showListLoadingError();
                    }
                });
                break;
            default:
                break;
        }
    }


    public void showInfoListData(Object obj, int type) {

        // A non-null result that is not a List counts as empty only when it is a Bundle with no
        // entries. Any List, or a null result, is read as an ArrayList and counts as empty at size
        // 0. An empty result shows the error view, not an empty list.
        if ((obj != null && !(obj instanceof List)) ? (obj instanceof Bundle && ((Bundle) obj).size() == 0) : ((ArrayList<?>) obj).size() == 0) {
            showListLoadingError();
        } else {
            switch (type) {
                case StockDetailInfoServiceImpl.GET_NEW_LIST:
                case StockDetailInfoServiceImpl.GET_SINGLE_NEW:
                case StockDetailInfoServiceImpl.GET_REPORT_LIST:
                case StockDetailInfoServiceImpl.GET_SINGLE_REPORT:
                case StockDetailInfoServiceImpl.GET_NOTICE_LIST:
                case StockDetailInfoServiceImpl.GET_SINGLE_NOTICE:
                    ArrayList lists = (ArrayList) obj;
                    // Fewer than PAGESIZE rows means there is no further page, so the "more" link
                    // is hidden.
                    if (lists.size() < PAGESIZE)
                        mMoreListTv.setVisibility(View.GONE);
                    else
                        mMoreListTv.setVisibility(View.VISIBLE);
                    // A null adapter means the fragment has been destroyed, so the error view is
                    // shown instead of data.
                    if (mInfoListAdapter != null) {
                        mInfoListAdapter.setList(lists);
                        mInfoListAdapter.notifyDataSetChanged();
                        showListLoadingFinish();
                    } else {
                        showListLoadingError();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Also hides the "more" link, so it cannot be tapped for a list that is being replaced.
     */
    private void showListLoading() {
        mListView.setVisibility(View.INVISIBLE);
        mListLoadingError.setVisibility(View.GONE);
        mListLoading.setVisibility(View.VISIBLE);
        mMoreListTv.setVisibility(View.GONE);
    }

    private void showListLoadingFinish() {
        mListView.setVisibility(View.VISIBLE);
        mListLoading.setVisibility(View.GONE);
        mListLoadingError.setVisibility(View.GONE);
    }

    /**
     * Public so the controller can show the error state; it hides the "more" link as well.
     */
    public void showListLoadingError() {
        mListLoading.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mListLoadingError.setVisibility(View.VISIBLE);
        mMoreListTv.setVisibility(View.GONE);
    }

    /**
     * Stores the param and shows loading for the four detail types; any other type leaves the
     * loading view up with no request sent.
     */
    public void getInfoF10Data(final InfoParam mListInfoParam) {
        showF10Loading();
        mF10InfoParam = mListInfoParam;
        final int mInfoF10ServiceType = mF10InfoParam.getServiceType();
        switch (mInfoF10ServiceType) {
            case StockDetailInfoServiceImpl.GET_PROFILE:
            case StockDetailInfoServiceImpl.GET_FINANCIAL_AFFAIRS:
            case StockDetailInfoServiceImpl.GET_SHAREHOLDER:
            case StockDetailInfoServiceImpl.GET_ZIJIN:
                mInfoService.setDetailParam(mListInfoParam);
                mInfoService.getDataList(new ICallBack() {
                    @Override
                    public void successCallBack(Object obj) {
                        showInfoF10Data(obj, mInfoF10ServiceType);
                    }

                    @Override
                    public void failCallBack(String errCode, String errMsg) {
                        showF10LoadingError();
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Uses the same emptiness test as showInfoListData. Each branch inflates its panel before
     * filling it, and showF10LoadingFinish(type) then shows that panel. The financial branch
     * returns early on a destroyed fragment, which skips the finish step and leaves the loading
     * view in place.
     */
    private void showInfoF10Data(Object obj, int type) {
        if ((obj != null && !(obj instanceof List)) ? (obj instanceof Bundle && ((Bundle) obj).size() == 0) : ((ArrayList<?>) obj).size() == 0) {
            showF10LoadingError();
        } else {
            // Largest absolute net flow across the list, used to scale every bar to a fraction
            // between 0 and 1.
            float maxZizin = 0;
            switch (type) {
                case StockDetailInfoServiceImpl.GET_PROFILE:
                    // The panel must be inflated before getFHPS, whose callback uses the dividend
                    // views created here.
                    initProfile();
                    getFHPS();
                    ArrayList<ProfileBean> lists = (ArrayList<ProfileBean>) obj;
                    if (lists.size() > 0) {
                        ProfileBean item = lists.get(0);
                        mCompanyNameTv.setText(item.getCompany_name());
                        mMarketTimeTv.setText(item.getList_date());
                        // mType must parse as an integer here and is passed as the second argument
                        // to NumberUtils.format.
                        mIssuePriceTv.setText(NumberUtils.format(item.getIssue_price(), Integer.valueOf(mType).intValue()));
                        mIssuevolTv.setText(NumberUtils.formatToChinese(item.getIssuevol(), 2, true) + "股");
                        mStateTv.setText(item.getState());
                        mOnelevelNameTv.setText(item.getOnelevel_name());
                        mMainBussinessTv.setText(item.getBusinessMajor());
                        mCompanyProfileTv.setText(item.getCompany_text());
                    }
                    break;
                // The result must be a Bundle holding three serialized FinanceTableCol2Value
                // entries: "bundle_key_profit", "bundle_key_deft" and "bundle_key_cash_flow". Each
                // table takes its first column labels from a string array resource and its second
                // column values from the entry.
                case StockDetailInfoServiceImpl.GET_FINANCIAL_AFFAIRS:
                    if (mProfitListAdapter == null)
                        return;
                    initFinancialAffairs();
                    Bundle bundleData = (Bundle) obj;
                    FinanceTableCol2Value profit = (FinanceTableCol2Value) bundleData.getSerializable("bundle_key_profit");
                    mProfitListAdapter.setColsData(R.array.table_finance_col1_profit, profit.getCol2());
                    // The adapter is set on the table body after its data is filled, then setViews
                    // and setTableKind finish the table using the entry's season value.
                    mSimpleProfitTable.getTableBodyListView().setAdapter(mProfitListAdapter);
                    mSimpleProfitTable.setViews(mActivity);
                    mSimpleProfitTable.setTableKind(profit.getTableSeason());

                    FinanceTableCol2Value deft = (FinanceTableCol2Value) bundleData.getSerializable("bundle_key_deft");
                    mDebtListAdapter.setColsData(R.array.table_finance_col1_debt, deft.getCol2());
                    mSimpleDebtTable.getTableBodyListView().setAdapter(mDebtListAdapter);
                    mSimpleDebtTable.setViews(mActivity);
                    mSimpleDebtTable.setTableKind(deft.getTableSeason());

                    FinanceTableCol2Value cashFlow = (FinanceTableCol2Value) bundleData.getSerializable("bundle_key_cash_flow");
                    mCashFlowListAdapter.setColsData(R.array.table_finance_col1_cashFlow, cashFlow.getCol2());
                    mSimpleCashFlowTable.getTableBodyListView().setAdapter(mCashFlowListAdapter);
                    mSimpleCashFlowTable.setViews(mActivity);
                    mSimpleCashFlowTable.setTableKind(cashFlow.getTableSeason());
                    break;
                // The result is a list of lists: element 0 holds the summary bean at its first
                // position, and element 1 holds the rows for the holder list.
                case StockDetailInfoServiceImpl.GET_SHAREHOLDER:
                    initShareholder();
                    ArrayList<ArrayList<?>> listSS = (ArrayList<ArrayList<?>>) obj;
                    if (listSS.size() > 0) {
                        ShareHolderBean item = (ShareHolderBean) listSS.get(0).get(0);
                        if (!item.getTotalShareCapital().equals("")) {
                            // Integer division by 10000 truncates the value before the unit suffix
                            // is added, so "123456789" is shown as 12345. An empty string leaves
                            // the previous text in place.
                            mTotalShareCapitalTv.setText(Long.parseLong(item.getTotalShareCapital()) / 10000 + "万股");
                        }
                        if (!item.getFlowA().equals(""))
                            mFlowATv.setText((Long.parseLong(item.getFlowA()) / 10000) + "万股");
                        if (!item.getNumberOfShareholders().equals(""))
                            mNumberOfShareholdersTv.setText(item.getNumberOfShareholders() + "户");
                        if (!item.getPerCapitaHoldings().equals("")) {
                            // Rounded to the nearest whole number, so "1234.6" is shown as 1235.
                            mPerCapitaHoldingsTv.setText(Math.round(Double.parseDouble(item.getPerCapitaHoldings())) + "股");
                        }

                        ArrayList<ShareHolderBean> listS = (ArrayList<ShareHolderBean>) listSS.get(1);
                        ShareHolderAdapter shareHolderAdapter = new ShareHolderAdapter(mActivity, listS);
                        mTenListInScrollView.setAdapter(shareHolderAdapter);
                        mTenListInScrollView.setDividerColor(getResources().getColor(android.R.color.transparent));
                        shareHolderAdapter.notifyDataSetChanged();

                    }
                    break;
                // The pie uses only the last bean in the list. Each non-zero component becomes a
                // share in thousandths of the sum of the four components, truncated to an int. For
                // example, values 30, 10, 40 and 20 out of 100 give 300, 100, 400 and 200.
                // Components equal to zero get no slice.
                case StockDetailInfoServiceImpl.GET_ZIJIN:
                    initZijinfile();
                    ArrayList<ZijiSBean> list = (ArrayList<ZijiSBean>) obj;
                    if (list.size() > 0) {
                        pieChartView.midString = "今日资金";
                        List<PieChartView.PieItemBean> pieItemBeans = new ArrayList<>();
                        float bdCount = list.get(list.size() - 1).getLargeInflow() + list.get(list.size() - 1).getSmallFlow() + list.get(list.size() - 1).getLargeOutFlow() + list.get(list.size() - 1).getSmallOutflow();
                        if (list.get(list.size() - 1).getLargeInflow() != 0)
                            pieItemBeans.add(new PieChartView.PieItemBean("主力流入", (int) ((list.get(list.size() - 1).getLargeInflow() / bdCount) * 1000), Color.parseColor("#ff5556")));
                        if (list.get(list.size() - 1).getSmallFlow() != 0)
                            pieItemBeans.add(new PieChartView.PieItemBean("散户流入", (int) ((list.get(list.size() - 1).getSmallFlow() / bdCount) * 1000), Color.parseColor("#f1a54c")));
                        if (list.get(list.size() - 1).getLargeOutFlow() != 0)
                            pieItemBeans.add(new PieChartView.PieItemBean("主力流出", (int) ((list.get(list.size() - 1).getLargeOutFlow() / bdCount) * 1000), Color.parseColor("#22cc23")));
                        if (list.get(list.size() - 1).getSmallOutflow() != 0)
                            pieItemBeans.add(new PieChartView.PieItemBean("散户流出", (int) ((list.get(list.size() - 1).getSmallOutflow() / bdCount) * 1000), Color.parseColor("#a0d058")));
                        pieChartView.setPieItems(pieItemBeans);
                        pieChartView.AnimalXY(1400, 1400, new DecelerateInterpolator());


                        List<RectChartView.RectChartPiem> rectChartPiems = new ArrayList<>();
                        for (ZijiSBean item : list) {
                            maxZizin = Math.abs(item.getNetCapitalFlows()) > maxZizin ? Math.abs(item.getNetCapitalFlows()) : maxZizin;
                        }
                        // Each bar label takes characters 4–5 and 6–7 of the date string joined by
                        // "-", so the string must be at least 8 characters long; for example
                        // "abcd1234" gives "12-34".
                        for (ZijiSBean item : list) {
                            RectChartView.RectChartPiem piem = new RectChartView.RectChartPiem();
                            String dateStr = item.getDate();
                            piem.setDate(dateStr.substring(4, 6) + "-" + dateStr.substring(6, 8));
                            // The magnitude is rounded to one decimal place through NumberUtils
                            // and parsed back to a float, while the sign goes into the direction.
                            // Casting to int means a net flow between -1 and 1 gives direction 0.
                            piem.setNum(Float.parseFloat(NumberUtils.format(Math.abs(item.getNetCapitalFlows()), 1, true)));
                            piem.setDirection((int) item.getNetCapitalFlows());
                            // The zero check avoids dividing by zero when every net flow is 0.
                            // Otherwise, net flows -50, 25 and 100 give fractions 0.5, 0.25 and
                            // 1.0.
                            if (maxZizin == 0) {
                                piem.setPercentage(0);
                            } else {
                                piem.setPercentage(Math.abs(item.getNetCapitalFlows()) / maxZizin);
                            }
                            rectChartPiems.add(piem);
                        }

                        rectChartView.setRectChartPiems(rectChartPiems);
                        rectChartView.AnimalXY(1400, 1400, new DecelerateInterpolator());

                    }
                    break;
                default:
                    break;
            }
            // Runs for every non-empty result, including types that filled nothing, and shows only
            // the panel of the given type.
            showF10LoadingFinish(type);
        }
    }

    /**
     * Hides only panels that have already been inflated, since a null stub field means that panel
     * does not exist yet.
     */
    private void showF10Loading() {
        if (mProfileVS != null)
            mProfileVS.setVisibility(View.GONE);
        if (mFinancialAffairsVS != null)
            mFinancialAffairsVS.setVisibility(View.GONE);
        if (mShareholderVS != null)
            mShareholderVS.setVisibility(View.GONE);
        if (mZijinVS != null)
            mZijinVS.setVisibility(View.GONE);
        mF10LoadingError.setVisibility(View.GONE);
        mF10Loading.setVisibility(View.VISIBLE);
    }

    /**
     * Relies on showInfoF10Data having called the matching init* method first; otherwise the stub
     * field for that type would still be null.
     */
    private void showF10LoadingFinish(int type) {

        if (type == StockDetailInfoServiceImpl.GET_PROFILE) {
            mProfileVS.setVisibility(View.VISIBLE);
        } else if (type == StockDetailInfoServiceImpl.GET_FINANCIAL_AFFAIRS) {
            mFinancialAffairsVS.setVisibility(View.VISIBLE);
        } else if (type == StockDetailInfoServiceImpl.GET_SHAREHOLDER) {
            mShareholderVS.setVisibility(View.VISIBLE);
        } else if (type == StockDetailInfoServiceImpl.GET_ZIJIN) {
            mZijinVS.setVisibility(View.VISIBLE);
        }

        mF10Loading.setVisibility(View.GONE);
        mF10LoadingError.setVisibility(View.GONE);
    }

    /**
     * Hides the inflated profile, financial and shareholder panels, then replaces the loading view
     * with the error view.
     */
    private void showF10LoadingError() {
        if (mProfileVS != null)
            mProfileVS.setVisibility(View.GONE);
        if (mFinancialAffairsVS != null)
            mFinancialAffairsVS.setVisibility(View.GONE);
        if (mShareholderVS != null)
            mShareholderVS.setVisibility(View.GONE);
        mF10Loading.setVisibility(View.GONE);
        mF10LoadingError.setVisibility(View.VISIBLE);
    }

    /**
     * Empty visibility hook from the base class; pausing and resuming do not reload any section.
     */
    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    public String getStockCode() {
        return mStockCode;
    }

    public String getMarket() {
        return mMarket;
    }

    public String getType() {
        return mType;
    }

    /**
     * Always returns 1, since curPage is never changed in this class.
     */
    public int getCurPage() {
        return curPage;
    }

    public int getPageSize() {
        return PAGESIZE;
    }

    public String getStockName() {
        return mName;
    }

    /**
     * Returns the last news list param, or null before the first list request or after onDestroy.
     */
    public InfoParam getListInfoParam() {
        return mListInfoParam;
    }

    @Override
    public void onRefresh() {
        // Sections refresh in order: index, list, F10. A section that has never been requested
        // is skipped.
        if (mIndexListInfoParam != null) {
            // Unlike the getInfo* methods, a refresh does not switch to the loading views, so the
            // current content stays visible until the callback replaces it or shows the error
            // view.
            final int indexType = mIndexListInfoParam.getServiceType();
            mInfoService.setDetailParam(mIndexListInfoParam);
            mInfoService.getDataList(new ICallBack() {
                @Override
                public void successCallBack(Object obj) {
                    showInfoIndexListData(obj, indexType);
                }

                @Override
                public void failCallBack(String errCode, String errMsg) {
                    showListIndexLoadingError();
                }
            });
        }

        // The param is set on the shared service immediately before its own getDataList call, so
        // each of the three requests sends its own section's param.
        if (mListInfoParam != null) {
            final int listType = mListInfoParam.getServiceType();
            mInfoService.setDetailParam(mListInfoParam);
            mInfoService.getDataList(new ICallBack() {
                @Override
                public void successCallBack(Object obj) {
                    showInfoListData(obj, listType);
                }

                @Override
                public void failCallBack(String errCode, String errMsg) {
                    showListLoadingError();
                }
            });
        }

        if (mF10InfoParam == null)
            return;
        final int f10Type = mF10InfoParam.getServiceType();
        mInfoService.setDetailParam(mF10InfoParam);
        mInfoService.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object obj) {
                showInfoF10Data(obj, f10Type);
            }

            @Override
            public void failCallBack(String errCode, String errMsg) {
                showF10LoadingError();
            }
        });
    }

    /**
     * Accessors for the index and news tab groups. The setters only replace the field; listeners
     * registered in setListeners stay on the group that was found in the layout.
     */
    public RadioGroup getmIndexListRadioGroup() {
        return mIndexListRadioGroup;
    }

    public void setmIndexListRadioGroup(RadioGroup mIndexListRadioGroup) {
        this.mIndexListRadioGroup = mIndexListRadioGroup;
    }

    public RadioGroup getmListRadioGroup() {
        return mListRadioGroup;
    }

    public void setmListRadioGroup(RadioGroup mListRadioGroup) {
        this.mListRadioGroup = mListRadioGroup;
    }
}
