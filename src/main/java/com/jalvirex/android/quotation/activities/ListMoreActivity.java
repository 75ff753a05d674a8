/*
 * Shows one ranking list in pages of twenty and lets the user re-sort it and load more. onCreate
 * reads the intent extras, builds the list service reflectively from the "class" extra, then wires
 * views and listeners to a ListMoreActivityController, and issues the first request. Each load
 * goes through loadPage: createParam picks the parameter bean that matches the service's concrete
 * type, and the callback writes into mDataList, the same list the adapter reads, before asking the
 * adapter to redraw. The controller drives re-sorting through setOrder, the arrow getters and
 * onDownRefresh. onDestroy stops the service and removes it from the shared service list.
 */
package com.jalvirex.android.quotation.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.ThreeColList1Adapter;
import com.jalvirex.android.quotation.controllers.ListMoreActivityController;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.BondServiceParam;
import com.jalvirex.aqf.bean.parameter.FuturesServiceParam;
import com.jalvirex.aqf.bean.parameter.GGTServiceParam;
import com.jalvirex.aqf.bean.parameter.HSServiceParam;
import com.jalvirex.aqf.bean.parameter.IndexServiceParam;
import com.jalvirex.aqf.bean.parameter.NDOTargetServiceParam;
import com.jalvirex.aqf.bean.parameter.NewStockServiceParam;
import com.jalvirex.aqf.bean.parameter.PlateServiceParam;
import com.jalvirex.aqf.bean.parameter.RankingServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicListService;
import com.jalvirex.aqf.services.BondListServiceImpl;
import com.jalvirex.aqf.services.FuturesListServiceImpl;
import com.jalvirex.aqf.services.GGTListServiceImpl;
import com.jalvirex.aqf.services.HSListServiceImpl;
import com.jalvirex.aqf.services.IndexListServiceImpl;
import com.jalvirex.aqf.services.NDOTargetListServiceImpl;
import com.jalvirex.aqf.services.NewStockListServiceImpl;
import com.jalvirex.aqf.services.PlateListServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;

/**
 * The full ranking behind a list module's "more": the page's service (extra "class") is asked
 * for the list of one type (extra "type") page by page, sorted by a column (extras "sortBy",
 * "order"); a column-header tap flips the order and reloads, pulling up loads the next page.
 * Rows show name and code, price, and the sorted value (change percent, or the value of
 * cacheCol3 for the money lists).
 */
public class ListMoreActivity extends BasicQuotationActivity {

    /**
     * Sent as rowOfPage on every request, so each pull-up asks the service for up to 20 more rows.
     */
    private static final int ROW_OF_PAGE = 20;

    /**
     * Built once in onCreate, and its concrete class decides two things: the parameter bean in
     * createParam and the row layout in bindRow.
     */
    private BasicListService mService;
    private ListMoreActivityController mController;
    /**
     * Defaults to -999 when the extra is absent; it is sent as the service type on every request.
     */
    private int mType;
    private int mSortBy;
    /**
     * 0 shows the down arrow and any other value shows the up arrow; the controller changes it
     * through setOrder.
     */
    private int mOrder;
    /**
     * Counts from 1 and defaults to the third column; a value outside 1..3 hides every arrow.
     */
    private int mSortByColIndex;
    /**
     * The last page that loaded successfully; only the success callback changes it, so a failed
     * pull-up asks for the same page again next time.
     */
    private int mCurPage = 1;
    private String mPlateCode;
    private String mTitle;
    private String[] mSubtitle;

    private SwipeBackLinearLayout mRootLl;
    private ImageView mBackBtn;
    private ImageView mRefreshBtn;
    private TextView mTitleTv;
    private LinearLayout[] mTitleCols = new LinearLayout[3];
    private TextView[] mTitleTvs = new TextView[3];
    private ImageView[] mArrows = new ImageView[3];
    private PullToRefreshListView mRefreshView;
    private ListView mListView;
    private ThreeColList1Adapter mAdapter;
    /**
     * The adapter is given this very reference, so the list is only cleared and appended in place,
     * never replaced.
     */
    private final ArrayList<ListCacheBean> mDataList = new ArrayList<ListCacheBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_more);
        mType = getIntent().getIntExtra("type", -999);
        mSortBy = getIntent().getIntExtra("sortBy", 0);
        mOrder = getIntent().getIntExtra("order", 0);
        mSortByColIndex = getIntent().getIntExtra("sortByColIndex", 3);
        mPlateCode = getIntent().getStringExtra("plateCode");
        mTitle = getIntent().getStringExtra("title");
        mSubtitle = getIntent().getStringArrayExtra("subtitle");
        // A missing "class" extra, or a class without a public constructor taking
        // TKFragmentActivity, makes createService throw, and onCreate fails.
        mService = createService((Class) getIntent().getSerializableExtra("class"));
        // Created before setListeners runs, because every listener registration passes this
        // controller.
        mController = new ListMoreActivityController(this);
        // The order matters: views must be found before initViews fills them, and listeners are
        // attached before initData starts the first request.
        findViews();
        initViews();
        setListeners();
        initData();
    }

    /**
     * Reflectively calls the service's public (TKFragmentActivity) constructor with this activity;
     * any failure, including a null class, is wrapped in an IllegalArgumentException that names
     * the class.
     */
    private BasicListService createService(Class clz) {
        try {
            return (BasicListService) clz.getConstructor(TKFragmentActivity.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalArgumentException("no list service " + clz, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service and drops it from the static QuotationConfigUtils.sServiceArrayList,
        // so that list no longer keeps a service from a finished activity.
        mService.onStop();
        QuotationConfigUtils.sServiceArrayList.remove(mService);
    }

    @Override
    protected void findViews() {
        mRootLl = (SwipeBackLinearLayout) findViewById(R.id.activity_list_more_ll);
        mBackBtn = (ImageView) findViewById(R.id.activity_list_more_btn_back);
        mRefreshBtn = (ImageView) findViewById(R.id.activity_list_more_btn_refresh);
        mTitleTv = (TextView) findViewById(R.id.activity_list_more_title);
        // Three parallel id arrays: index i in each holds the layout, label and arrow of column i
        // + 1.
        int[] cols = {R.id.activity_list_more_title_col1_ll, R.id.activity_list_more_title_col2_ll, R.id.activity_list_more_title_col3_ll};
        int[] titles = {R.id.activity_list_more_title_col1, R.id.activity_list_more_title_col2, R.id.activity_list_more_title_col3};
        int[] arrows = {R.id.activity_list_more_title_col1_img, R.id.activity_list_more_title_col2_img, R.id.activity_list_more_title_col3_img};
        for (int i = 0; i < 3; i++) {
            mTitleCols[i] = (LinearLayout) findViewById(cols[i]);
            mTitleTvs[i] = (TextView) findViewById(titles[i]);
            mArrows[i] = (ImageView) findViewById(arrows[i]);
        }
        mRefreshView = (PullToRefreshListView) findViewById(R.id.activity_list_more_lv);
        mListView = mRefreshView.getRefreshableView();
    }

    @Override
    protected void initViews() {
        mTitleTv.setText(mTitle);
        // Copes with a null subtitle and with fewer than three entries; entries beyond the third
        // are ignored.
        for (int i = 0; mSubtitle != null && i < 3 && i < mSubtitle.length; i++) {
            mTitleTvs[i].setText(mSubtitle[i]);
        }
        // The arrow shows on the sorted column (sortByColIndex counts from 1).
        for (int i = 0; i < 3; i++) {
            // For example, with sortByColIndex 2 only mArrows[1] is visible; every arrow still
            // gets the image for the current order.
            mArrows[i].setVisibility(i == mSortByColIndex - 1 ? ImageView.VISIBLE : ImageView.GONE);
            mArrows[i].setImageResource(mOrder == 0 ? R.drawable.theme_blue_common_functionbar_arrow_down
                    : R.drawable.theme_blue_common_functionbar_arrow_up);
        }
        // Needed so pulling up reaches the controller and then onUpRefresh.
        mRefreshView.setPullLoadEnabled(true);
        mAdapter = new ThreeColList1Adapter(this, mDataList);
        mAdapter.setOnGetViewListener(new ThreeColList1Adapter.OnGetViewListener() {
            @Override
            public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
                bindRow((ListCacheBean) item, holder);
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * A row as its list page shows it: sectors (a sector list, or the leading sectors) show their
     * change (cacheCol1) and, for the leading sectors, the leading stock; the money lists show the
     * net flow (cacheCol3, in ten-thousands) in 万/亿; the other lists the price (cacheCol1) and the
     * change ratio (cacheCol3) as a percentage.
     */
    private void bindRow(ListCacheBean bean, ThreeColList1Adapter.ViewHolder holder) {
        holder.col1_1.setText(bean.getName());
        holder.col1_2.setText(bean.getCode());
        boolean hs = mService instanceof HSListServiceImpl;
        double change;
        // Sector rows: col2 shows cacheCol2 only for the HS leading-sector list, is blank for a
        // plain sector list, and the colour follows cacheCol1.
        if (mService instanceof PlateListServiceImpl || (hs && mType == HSListServiceImpl.LEADER_UP_PLATE_LIST_TYPE)) {
            change = NumberUtils.parseDouble(bean.getCacheCol1());
            holder.col2.setText(hs ? bean.getCacheCol2() : "");
            holder.col3.setText(percent(change));
        } else if (hs && (mType == HSListServiceImpl.MONEY_IN_LIST_TYPE || mType == HSListServiceImpl.MONEY_OUT_LIST_TYPE)) {
            // The money lists colour by list, not by value: the money-in list is always drawn in
            // the up colour and the money-out list always in the down colour.
            change = mType == HSListServiceImpl.MONEY_IN_LIST_TYPE ? 1 : -1;
            holder.col2.setText(NumberUtils.format(bean.getCacheCol1(), bean.getType()));
            // The value is multiplied before formatting, so a cacheCol3 of 12345 is passed on as
            // 123450000.
            holder.col3.setText(NumberUtils.formatToChinese(NumberUtils.parseDouble(bean.getCacheCol3()) * 10000, 2, true));
        } else {
            change = NumberUtils.parseDouble(bean.getCacheCol3());
            holder.col2.setText(NumberUtils.format(bean.getCacheCol1(), bean.getType()));
            holder.col3.setText(percent(change));
        }
        // Positive values get the up colour, negative the down colour, and exactly zero the
        // neutral colour; both value columns share it.
        int color = Color.parseColor(change > 0 ? QuotationConfigUtils.sPriceUpColor
                : change < 0 ? QuotationConfigUtils.sPriceDownColor : QuotationConfigUtils.sPricelowColor);
        holder.col2.setTextColor(color);
        holder.col3.setTextColor(color);
    }

    /**
     * Only a positive ratio gets an explicit "+"; for example, 0.0123 is scaled to 1.23 and
     * formatted to two places before the "%" is added.
     */
    private static String percent(double ratio) {
        return (ratio > 0 ? "+" : "") + NumberUtils.format(ratio * 100, 2, true) + "%";
    }

    @Override
    protected void setListeners() {
        // Every view routes to the same controller, which tells them apart by the view it
        // receives.
        registerListener(ListenerControllerAdapter.ON_CLICK, mBackBtn, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mRefreshBtn, mController);
        for (LinearLayout col : mTitleCols) {
            registerListener(ListenerControllerAdapter.ON_CLICK, col, mController);
        }
        // The pull and swipe-back events use event types that ListMoreActivityController defines
        // itself.
        registerListener(ListMoreActivityController.ON_PULL_TO_REFRESH, mRefreshView, mController);
        registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mListView, mController);
        registerListener(ListMoreActivityController.ON_SWIPE_BACK, mRootLl, mController);
    }

    @Override
    protected void initData() {
        loadPage(1);
    }

    /**
     * Reloads from the first page (after a refresh or an order change).
     */
    public void onDownRefresh() {
        loadPage(1);
    }

    /**
     * Loads the next page (pull up).
     */
    public void onUpRefresh() {
        // For example, after pages 1 and 2 have loaded, a pull-up asks for page 3.
        loadPage(mCurPage + 1);
    }

    /**
     * The single request path for the first load, refresh and paging; results apply to the shared
     * list only when the callback runs.
     */
    private void loadPage(final int page) {
        mService.getDataList(createParam(page), new ICallBack() {
            @Override
            public void successCallBack(Object result) {
                ArrayList<ListCacheBean> list = (ArrayList<ListCacheBean>) result;
                // The list is cleared only once page 1 arrives, so the old rows stay on screen
                // while a refresh is in flight.
                if (page == 1) {
                    mDataList.clear();
                }
                // A null result counts as an empty page, and mCurPage still moves on to this page.
                if (list != null) {
                    mDataList.addAll(list);
                }
                mCurPage = page;
                mAdapter.notifyDataSetChanged();
                mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
                // Both end calls are made because the same callback serves pull-down and pull-up
                // loads.
                mRefreshView.onPullDownRefreshComplete();
                mRefreshView.onPullUpRefreshComplete();
            }

            @Override
            public void failCallBack(String errorNo, String errorInfo) {
                // On failure the rows and mCurPage stay as they were; only the refresh indicators
                // end and the error text is shown.
                mRefreshView.onPullDownRefreshComplete();
                mRefreshView.onPullUpRefreshComplete();
                ToastUtils.Toast(ListMoreActivity.this, errorInfo);
            }
        });
    }

    /**
     * The parameter bean of the page's service, with type, sort, order and page set.
     */
    BasicServiceParameter createParam(int page) {
        // The order of the instanceof checks decides the bean, and any service not matched falls
        // through to HSServiceParam.
        RankingServiceParam param;
        if (mService instanceof IndexListServiceImpl) {
            param = new IndexServiceParam();
        } else if (mService instanceof PlateListServiceImpl) {
            param = new PlateServiceParam();
        } else if (mService instanceof BondListServiceImpl) {
            param = new BondServiceParam();
        } else if (mService instanceof FuturesListServiceImpl) {
            FuturesServiceParam p = new FuturesServiceParam();
            // Futures also carry the list type inside the bean, in addition to setServiceType
            // below.
            p.setType(mType);
            param = p;
        } else if (mService instanceof GGTListServiceImpl) {
            param = new GGTServiceParam();
        } else if (mService instanceof NewStockListServiceImpl) {
            param = new NewStockServiceParam();
        } else if (mService instanceof NDOTargetListServiceImpl) {
            NDOTargetServiceParam p = new NDOTargetServiceParam();
            // This branch sends a fixed type string instead of mType; mType still goes through
            // setServiceType.
            p.setType("60:61");
            param = p;
        } else {
            HSServiceParam p = new HSServiceParam();
            // The plate code comes straight from the extra and is null when the extra is absent.
            p.setPlateCode(mPlateCode);
            param = p;
        }
        // Fields common to every bean are set last, whichever branch built it.
        param.setSortBy(mSortBy); param.setOrder(mOrder); param.setCurPage(page); param.setRowOfPage(ROW_OF_PAGE);
        param.setServiceType(mType);
        return param;
    }

    public int getType() {
        return mType;
    }

    public BasicListService getService() {
        return mService;
    }

    public int getOrder() {
        return mOrder;
    }

    /**
     * Only stores the value; the caller must swap the arrow image and call onDownRefresh for the
     * new order to take effect.
     */
    public void setOrder(int order) {
        mOrder = order;
    }

    /**
     * These let the controller change the header arrows when the sort column or order changes.
     */
    public ImageView getArrowImgView1() {
        return mArrows[0];
    }

    public ImageView getArrowImgView2() {
        return mArrows[1];
    }

    public ImageView getArrowImgView3() {
        return mArrows[2];
    }
}
