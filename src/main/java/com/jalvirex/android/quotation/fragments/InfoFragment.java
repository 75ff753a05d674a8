/*
 * Shows a paged, pull-to-refresh list of news, notices or research reports for the user's
 * watchlist stocks. Each onResume rebuilds a comma-joined market|code string from the stored
 * optional entries. If that string is empty, it clears and hides the list and shows a hint;
 * otherwise it reloads page 1. Pull-down resets to page 1 and replaces the rows, while pull-up
 * moves to the next page and appends. Both paths go through loadListData, whose callbacks show the
 * hint when the adapter is empty and end the refresh animation.
 */
package com.jalvirex.android.quotation.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.TKFragment;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.InfoListAdapter;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.info.beans.InfoBean;
import com.jalvirex.aqf.info.beans.parameter.InfoParam;
import com.jalvirex.aqf.info.interfaces.ICallBack;
import com.jalvirex.aqf.info.services.StockDetailInfoServiceImpl;
import com.jalvirex.aqf.info.utils.DateUtils;
import com.jalvirex.aqf.info.utils.StringUtils;
import com.jalvirex.aqf.info.utils.ToastUtils;
import com.jalvirex.aqf.services.OptionalServiceImpl;

import java.util.ArrayList;

/**
 * 自选股相关资讯列表
 */

public class InfoFragment extends TKFragment {

    private TKFragmentActivity mActivity;
    /** 根视图引用 */
    private View               mRoot;
    /** 资讯列表的适配器 */
    private InfoListAdapter    mInfoListAdapter;
    /** 第几页 */
    private int                mCurrentPage;
    /** 页面大小，默认为20 */
    private final int          PAGESIZE = 20;
    /** 向下刷新，true表示刷新新闻列表，false表示加载更多 */
    private boolean            isDownRefresh;
    /** 资讯tag，1新闻，5公告，3研报 */
    private int                serviceType;
    /** codemarket,为自选股中获取而后拼接的 */
    private String             codeMarket;
    /** 下拉类 */
    private PullToRefreshListView mPullToRefreshListView;
    /** 获取资讯的service */
    private StockDetailInfoServiceImpl mInfoService;
    /** 异常提示 */
    private TextView           errorTv;
    /** 栏目的id */
    private String             catalogid;

    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mActivity = (TKFragmentActivity) this.getActivity();
        // getArguments() must be non-null here, or this throws NullPointerException. Unlike the
        // view setup below, both arguments are re-read on every call.
        this.serviceType = this.getArguments().getInt("serviceType", 0);
        this.catalogid = this.getArguments().getString("catalogid");
        // The root is cached, so views, service and adapter are built only once. findViews runs
        // before initObject because initObject may call showInfoError, which needs errorTv.
        if (this.mRoot == null) {
            this.mRoot = inflater.inflate(R.layout.fragment_optional_info_layout, null);
            this.findViews();
            this.initObject();
            this.setListeners();
            this.initViews();
            this.initData();
        }
        return this.mRoot;
    }

    /**
     * 初始化成员变量
     */
    private void initObject() {
        this.mInfoService = new StockDetailInfoServiceImpl(this.mActivity);
        this.mInfoListAdapter = new InfoListAdapter(this.mActivity);
        // Shows the empty-state hint right away whenever the new adapter has no rows, before any
        // request runs.
        if (this.mInfoListAdapter.getCount() == 0) {
            this.showInfoError();
        }
    }

    @Override
    protected void findViews() {
        this.mPullToRefreshListView = (PullToRefreshListView) this.mRoot.findViewById(R.id.info_lv);
        this.mListView = this.mPullToRefreshListView.getRefreshableView();
        this.mListView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
        this.mListView.setDividerHeight(1);
        this.mPullToRefreshListView
                .setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
        this.errorTv = (TextView) this.mRoot.findViewById(R.id.info_error_tv);
    }

    @Override
    protected void setListeners() {
        this.mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        InfoFragment.this.onDownRefresh();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        InfoFragment.this.onUpRefresh();
                    }
                });
    }

    @Override
    protected void initViews() {
        // Turns on pull-up, which triggers onUpRefresh to load the next page.
        this.mPullToRefreshListView.setPullLoadEnabled(true);
        this.mListView.setAdapter(this.mInfoListAdapter);
    }

    /**
     * 加载ListData
     */
    private void loadListData() {
        final InfoParam infoParam = new InfoParam();
        infoParam.setStockCode(this.codeMarket);
        infoParam.setServiceType(this.serviceType);
        infoParam.setPageSize(this.PAGESIZE);
        infoParam.setCurPage(this.mCurrentPage);
        infoParam.setCatalogId(this.catalogid);
        this.mInfoService.setDetailParam(infoParam);
        this.mInfoService.getDataList(new ICallBack() {

            @Override
            public void successCallBack(Object object) {
                // This is an unchecked cast, so the service must deliver an ArrayList of InfoBean.
                final ArrayList<InfoBean> list = (ArrayList<InfoBean>) object;
                if (list.size() > 0) {
                    InfoFragment.this.errorTv.setVisibility(View.GONE);
                    // Pull-down replaces the rows with this page, while pull-up appends to the
                    // adapter's existing list. For example, 20 rows plus a 20-row page 2 gives 40
                    // rows.
                    if (InfoFragment.this.isDownRefresh) {
                        InfoFragment.this.mInfoListAdapter.setList(list);
                    } else {
                        for (final InfoBean bean : list) {
                            InfoFragment.this.mInfoListAdapter.getList().add(bean);
                        }
                    }
                    InfoFragment.this.mInfoListAdapter.setServiceType(InfoFragment.this.serviceType);
                    InfoFragment.this.mInfoListAdapter.notifyDataSetChanged();
                }
                // An empty result keeps any existing rows. The hint appears only when the adapter
                // ends up with no rows at all.
                if (InfoFragment.this.mInfoListAdapter.getCount() == 0) {
                    InfoFragment.this.showInfoError();
                }
                InfoFragment.this.refreshComplete();
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo) {
                ToastUtils.Toast(InfoFragment.this.mActivity, "错误代码:" + errorCode + "\r\n错误信息:"
                        + errorInfo);
                // A failed pull-up rolls the page back so the next pull-up retries it. For
                // example, a failure on page 3 returns the counter to 2. Pull-down and page 1 are
                // left unchanged.
                if (!InfoFragment.this.isDownRefresh && InfoFragment.this.mCurrentPage > 1) {
                    InfoFragment.this.mCurrentPage--;
                }
                if (InfoFragment.this.mInfoListAdapter.getCount() == 0) {
                    InfoFragment.this.showInfoError();
                }
                InfoFragment.this.refreshComplete();
            }
        });
    }

    /**
     * 暂无信息
     */
    public void showInfoError() {
        this.errorTv.setVisibility(View.VISIBLE);
        if (this.serviceType == StockDetailInfoServiceImpl.GET_NEW_LIST) {
            this.errorTv.setText("添加自选后将显示所选股票相关新闻");
        } else if (this.serviceType == StockDetailInfoServiceImpl.GET_NOTICE_LIST) {
            this.errorTv.setText("添加自选后将显示所选股票相关公告");
        } else if (this.serviceType == StockDetailInfoServiceImpl.GET_REPORT_LIST) {
            this.errorTv.setText("添加自选后将显示所选股票相关研报");
        }
    }

    /**
     * 停止刷新
     */
    public void refreshComplete() {
        // Both directions are ended because the callbacks do not record which one started. The
        // last-updated label is then stamped with the current time.
        this.mPullToRefreshListView.onPullDownRefreshComplete();
        this.mPullToRefreshListView.onPullUpRefreshComplete();
        this.mPullToRefreshListView
                .setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
    }

    /**
     * 下拉刷新
     */
    public void onDownRefresh() {
        this.isDownRefresh = true;
        // Pages are numbered from 1.
        this.mCurrentPage = 1;
        this.loadListData();
    }

    /**
     * 上拉加载更多
     */
    public void onUpRefresh() {
        this.isDownRefresh = false;
        // The page is incremented before the request, and failCallBack undoes it on error.
        this.mCurrentPage++;
        this.loadListData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The string is rebuilt from the stored watchlist on every resume, so each request uses
        // the current entries.
        this.generateCodeMarket();
        // With no usable entries, no request is made. The adapter is emptied, the list is hidden
        // and the hint is shown.
        if (StringUtils.isEmptyAsString(this.codeMarket)) {
            this.mInfoListAdapter.setList(new ArrayList<InfoBean>());
            this.mInfoListAdapter.notifyDataSetChanged();
            this.mListView.setVisibility(View.GONE);
            this.showInfoError();
        } else {
            // The list may have been hidden by an earlier empty watchlist, so it is shown again
            // before reloading.
            if (this.mListView.getVisibility() == View.GONE) {
                this.mListView.setVisibility(View.VISIBLE);
            }
            this.onDownRefresh();
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * 拼接codeMarket
     */
    private void generateCodeMarket() {
        ArrayList<OptionalBean> optionalList = null;
        final OptionalServiceImpl optionalServiceImpl = new OptionalServiceImpl(this.mActivity);
        optionalList = optionalServiceImpl.getDataList();
        final StringBuilder codeMarketBuilder = new StringBuilder();
        // This assumes getDataList returns a non-null list.
        final int size = optionalList.size();
        for (int i = 0; i < size; i++) {
            OptionalBean optionalBean = null;
            optionalBean = optionalList.get(i);
            // Null entries and entries of type 7 or 15 are left out of the request.
            if (optionalBean != null && optionalBean.getType() != 7 && optionalBean.getType() != 15) {
                // HK codes get a leading 0. For example, an HK entry with code 1234 becomes
                // HK|01234, followed by a comma.
                if (optionalBean.getMarket().equals("HK")) {
                    codeMarketBuilder.append(optionalBean.getMarket()).append("|")
                            .append("0" + optionalBean.getCode()).append(",");
                } else {
                    codeMarketBuilder.append(optionalBean.getMarket()).append("|")
                            .append(optionalBean.getCode()).append(",");
                }
            }
        }
        // Every entry ends with a comma, so the string keeps a trailing comma. It is empty when no
        // entry qualified.
        this.codeMarket = codeMarketBuilder.toString();
    }
}
