/*
 * Shows a paged list of info items for one stock and catalog, with pull-down to reload the first
 * page and pull-up to load the next. onCreate reads the query fields from the launching intent and
 * builds the service, controller and adapter; initData then starts the first load. Each load
 * builds an InfoParam from those fields and mCurrentPage, swaps the refresh button for a progress
 * bar, and asks the service for data. The callback either replaces the adapter's list or appends
 * to it, depending on isDownRefresh. Clicks, item clicks, pulls and swipe-back are routed to the
 * controller registered in setListeners.
 */
package com.jalvirex.android.quotation.info.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.util.ScreenUtil;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.android.quotation.info.adapters.InfoListAdapter;
import com.jalvirex.android.quotation.info.controllers.InfoListMoreController;
import com.jalvirex.android.quotation.info.views.pulltorefresh.PullToRefreshListView;
import com.jalvirex.android.quotation.info.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.info.beans.InfoBean;
import com.jalvirex.aqf.info.beans.ThemePlan;
import com.jalvirex.aqf.info.beans.parameter.InfoParam;
import com.jalvirex.aqf.info.interfaces.ICallBack;
import com.jalvirex.aqf.info.services.StockDetailInfoServiceImpl;
import com.jalvirex.aqf.info.utils.DateUtils;
import com.jalvirex.aqf.info.utils.StringUtils;
import com.jalvirex.aqf.info.utils.ToastUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;

/**
 * <p/>
 * Description: 列表页面
 */
public class InfoListMoreActivity extends BasicInfoActivity implements ITheme{


    /**
     * Sent as the page size with every request, together with mCurrentPage.
     */
    private static final int PAGESIZE = 20;

    private ListView mListView;

    private TextView mTitleView;

    private String mTitle;


    private ImageView mBackImg;

    private ImageView mRefreshView;

    /** 控制器 */
    private InfoListMoreController mInfoListMoreController;

    private PullToRefreshListView mPullToRefreshListView;

    private InfoListAdapter mInfoListAdapter;


    private ProgressBar mProgressBar;

    private SwipeBackLinearLayout mSwipeBackLinearLayout;

    private String stockMarket;//股票市场代码
    private String stockCode;//股票代码
    private int serviceType;//信息主类型
    private String catalogId;

    /**
     * 1-based page number sent with the next request. onDownRefresh resets it to 1, onUpRefresh
     * adds 1, and a failed load-more steps it back.
     */
    private int mCurrentPage = 1;

    private StockDetailInfoServiceImpl mInfoService;

    /**
     * Defaults to 2 when the intent carries no "queryFlag" extra.
     */
    private int queryFlag;

    /**
     * Read in the success callback: true replaces the adapter's list, false appends the new page
     * to it.
     */
    private boolean isDownRefresh;

    private RelativeLayout mRlTopBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops this screen's service from the shared static service list in QuotationConfigUtils.
        QuotationConfigUtils.sServiceArrayList.remove(mInfoService);
        mInfoListMoreController = null;
        // With the adapter nulled, a success callback arriving after destruction returns at its
        // null check instead of touching the list.
        mInfoListAdapter = null;
        mInfoService = null;

        // Removes this activity from the inherited mList.
        mList.remove(this);
    }

    /*-----------------------生命周期相关的方法以及初始化控件方法--------------------*/
    /**
     * 初始化控件
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list_more);
        mTitle = getIntent().getStringExtra("title");
        stockMarket = getIntent().getStringExtra("stockMarket");
        stockCode = getIntent().getStringExtra("stockCode");
        // serviceType defaults to 0 when the extra is missing.
        serviceType = getIntent().getIntExtra("serviceType", 0);
        catalogId = getIntent().getStringExtra("catalogId");
        queryFlag = getIntent().getIntExtra("queryFlag",2);

        // Order matters: initViews needs the adapter from initObject, and initData starts a load
        // that uses both the views and mInfoService, so findViews and initObject must run first.
        findViews();
        initObject();
        initViews();
        initData();
        setListeners();
        setTheme();
    }


    private void initObject() {
        mInfoService = new StockDetailInfoServiceImpl(this);
        mInfoListMoreController = new InfoListMoreController(this);
        mInfoListAdapter = new InfoListAdapter(this);
    }

    /**
     * 通过资源ID得到View对象
     */
    @Override
    protected void findViews() {
        mRlTopBar = (RelativeLayout) findViewById(R.id.rl_title_info_list_more);
        mBackImg = (ImageView) findViewById(R.id.activity_info_list_more_btn_back);
        mTitleView = (TextView) findViewById(R.id.activity_info_list_more_tv_title);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_info_list_more_lv);
        // Divider settings go on the inner ListView that the pull-to-refresh wrapper hosts. The
        // divider is a 1-pixel gray line.
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
        mListView.setDividerHeight(1);
        mRefreshView = (ImageView) findViewById(R.id.activity_info_list_more_btn_refresh);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_info_list_more_pb_progressbar_btn);
        mSwipeBackLinearLayout = (SwipeBackLinearLayout) findViewById(R.id.activity_info_list_more_ll);
    }

    /**
     * 为控件添加事件监听以及添加安全监听
     */
    @Override
    protected void setListeners() {
        registerListener(ListenerControllerAdapter.ON_CLICK, mBackImg, mInfoListMoreController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mRefreshView, mInfoListMoreController);
        registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mListView, mInfoListMoreController);
        // These two event types are defined on InfoListMoreController, not on
        // ListenerControllerAdapter.
        registerListener(InfoListMoreController.ON_PULL_TO_REFRESH, mPullToRefreshListView, mInfoListMoreController);
        registerListener(InfoListMoreController.ON_SWIPE_BACK,mSwipeBackLinearLayout,mInfoListMoreController);
    }

    /**
     * 对控件的具体实现，本方法是初始化视图数据
     */
    @Override
    protected void initViews() {
        // Enables pull-up, which is how later pages are requested.
        mPullToRefreshListView.setPullLoadEnabled(true);//启用上拉加载功能

        mListView.setAdapter(mInfoListAdapter);

        if (StringUtils.isNotEmptyAsString(mTitle)) {
            mTitleView.setText(mTitle);
        }
    }


    /**
     * Builds the request from the intent fields and the current page, then fetches it
     * asynchronously. Callers set isDownRefresh and mCurrentPage before calling it.
     */
    private void loadListData(){
        startRefresh();
        InfoParam param = null;
        param = new InfoParam();
        // Caching is turned off, so each load asks the service for fresh data.
        param.setIsNeedCach(false);
        param.setMarket(stockMarket);
        param.setServiceType(serviceType);
        param.setStockCode(stockCode);
        param.setPageSize(PAGESIZE);
        param.setCurPage(mCurrentPage);
        param.setCatalogId(catalogId);
        param.setQueryFlag(queryFlag);
        mInfoService.setDetailParam(param);

        mInfoService.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object obj) {
                if(mInfoListAdapter == null){
                    return;
                }
                // The service returns an untyped object; it is cast to the list of InfoBean that
                // the adapter holds.
                ArrayList<InfoBean> data = (ArrayList<InfoBean>)obj;
                if(isDownRefresh){
                    mInfoListAdapter.setList(data);
                }else{
                    // Appends to the adapter's live list, which getList returns by reference. For
                    // example, page 2 adds up to 20 more rows under the existing ones.
                    for(InfoBean info: data){
                        mInfoListAdapter.getList().add(info);
                    }
                }
                mInfoListAdapter.notifyDataSetChanged();

                // Ends both the pull indicators and the progress bar, on success as well as on
                // failure.
                refreshComplete();
                stopRefresh();
            }

            @Override
            public void failCallBack(String errorCode, String error) {
                // Shows the server's error code and message to the user.
                ToastUtils.Toast(InfoListMoreActivity.this,"错误代码:"+errorCode+"\r\n错误信息:"+error);
                // A failed load-more keeps the page it was on, so the next one asks for it again.
                if (!isDownRefresh && mCurrentPage > 1) {
                    mCurrentPage--;
                }
                refreshComplete();
                stopRefresh();
            }
        });
    }

    /**
     *@description  刷新完成
     */
    public void refreshComplete(){
        // Both directions are completed because the same loader serves both. The label is stamped
        // with the current time in "MM/dd HH:mm:ss".
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
    }

    /**
     *@description  下拉刷新
     */
    public void onDownRefresh(){
        isDownRefresh = true;
        mCurrentPage = 1;
        loadListData();
    }

    /**
     *@description  上拉加载更多
     */
    public void onUpRefresh(){
        isDownRefresh = false;
        mCurrentPage ++;
        loadListData();
    }

    /**
     *@description  开始刷新
     */
    public void startRefresh(){
        // Guarded by visibility, so a second start while loading changes nothing. The refresh
        // button is also made unclickable until stopRefresh.
        if(mRefreshView.getVisibility()==View.VISIBLE){
            mRefreshView.setVisibility(View.GONE);
            mRefreshView.setClickable(false);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     *@description  停止刷新
     */
    public void stopRefresh(){
        // Mirrors startRefresh: it only acts while the button is hidden, then restores the button
        // and hides the progress bar.
        if(mRefreshView.getVisibility() == View.GONE){
            mRefreshView.setVisibility(View.VISIBLE);
            mRefreshView.setClickable(true);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The first load is a pull-down refresh, so it starts at page 1 and replaces the list.
        onDownRefresh();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getStockMarket() {
        return stockMarket;
    }

    public String getStockCode() {
        return stockCode;
    }

    /*-----------------------非生命周期相关的方法以及非系统回调方法--------------------*/

    @Override
    public void setTheme() {
        // With no current theme, the top bar keeps its layout color.
        ThemePlan theme =  com.jalvirex.aqf.info.utils.QuotationConfigUtils.getCurrentTheme();
        if(theme!=null){
            mRlTopBar.setBackgroundColor(Color.parseColor(theme.getThemeColor()));
            Drawable refreshImage = this.getResources().getDrawable(theme.getRefreshResourcesId());
            refreshImage.setBounds(0,0,(int)ScreenUtil.dpToPx(this,20f),(int)ScreenUtil.dpToPx(this,20f));
        }
    }
}
