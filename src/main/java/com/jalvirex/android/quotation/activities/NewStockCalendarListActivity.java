/*
 * Shows a scrolling calendar of new stock issues made of five four-column list modules, one per
 * list type of NewStockListServiceImpl, stacked in a vertical LinearLayout inside a
 * pull-to-refresh ScrollView. onCreate builds the service and controller, finds the views, creates
 * the modules hidden, keys them by list type in mModulesMap, and then asks the service for each
 * list. A module is filled and shown only when its list comes back non-empty. Clicks on the
 * modules, the back and refresh buttons, pull-to-refresh and swipe-back all go to the one
 * controller. refresh requests every list again and, after a fixed delay, restores the pull-down
 * state and the refresh button.
 */
package com.jalvirex.android.quotation.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.FourColList1Adapter;
import com.jalvirex.android.quotation.controllers.NewStockCalendarListActivityController;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ModuleFactory;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.NewStockCalendarBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.NewStockListServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:新股发行日历
 */
public class NewStockCalendarListActivity extends BasicQuotationActivity implements ITheme {
    /**
     * Pull-to-refresh wrapper whose inner ScrollView holds the modules; its label and pull-down
     * state are updated by findViews and refreshComplete.
     */
    private PullToRefreshScrollView mRefreshView = null;
    private ScrollView mScrollView = null;
    private LinearLayout mScrollRoot = null;

    private RelativeLayout mRlTopBar;
    private ImageView mBackBtn = null;
    private ImageView mRefreshBtn = null;
    private ProgressBar mProgressBar = null;
    /**
     * Swipe-back container registered with the controller for ON_SWIPE_BACK in setListeners.
     */
    private SwipeBackLinearLayout mQuntationDetailLl = null;
    /**
     * Fetches each calendar list by type for initData; created in initObject and removed from the
     * shared service list in onDestroy.
     */
    private NewStockListServiceImpl mService = null;
    /**
     * Single receiver for every listener registered in setListeners.
     */
    private NewStockCalendarListActivityController mController = null;

    /**
     * Colour for the second line of the first column, the subscribe code, in every module. It is
     * read once in initObject so that each row bind reuses the value instead of going back to
     * resources.
     */
    private int mStockSubTitleColor = 0;

    /**
     * Modules keyed by the NewStockListServiceImpl list-type constants. It is filled by the five
     * init methods and read by setListeners and by each data callback, so a key missing there
     * gives null and the chained call on it throws.
     */
    private Map<Integer, IModule> mModulesMap = new HashMap<Integer, IModule>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the service from the static service list in QuotationConfigUtils so that list no
        // longer holds it once this activity is destroyed; the fields are then cleared.
        QuotationConfigUtils.sServiceArrayList.remove(mService);
        mService = null;
        mController = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stock_calendar);
        // The order matters. initObject must come first because initData uses mService and
        // setListeners uses mController. initViews creates mScrollRoot, which every module is
        // added to. initModule must fill mModulesMap before setListeners and the data callbacks
        // read it. setTheme needs the bar and progress bar found by findViews.
        initObject();
        findViews();
        initViews();
        initModule();
        initData();
        setListeners();
        setTheme();
    }

    /**
     * 初始化对象
     */
    private void initObject() {
        // The null checks let a repeated call keep the existing service and controller; both are
        // built with this activity.
        if (mService == null) {
            mService = new NewStockListServiceImpl(this);
        }

        if (mController == null) {
            mController = new NewStockCalendarListActivityController(this);
        }

        mStockSubTitleColor = getResources().getColor(R.color.NewStockListFragment_tv_subtitle);
    }

    /**
     * 初始化ModuleView
     */
    private void initModule() {
        // Each call appends its module view to mScrollRoot, so this call order is the
        // top-to-bottom order on screen: subscribe, coming, refundment, appear, then unlisted.
        initNewStockCalendarSubscribeModule();
        initNewStockCalendarComingModule();
        initNewStockCalendarRefundmentModule();
        initNewStockCalendarModule();
        initNewStockCalendarUnlistedModule();

        // All five modules start hidden. A success callback in initData makes a module visible
        // only when its list has at least one item, so a section with no data never appears.
        mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_APPEAR_LIST_TYPE).getModuleView().setVisibility(View.GONE);
        mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE).getModuleView().setVisibility(View.GONE);
        mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_REFUNDMENT_LIST_TYPE).getModuleView().setVisibility(View.GONE);
        mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_COMING_LIST_TYPE).getModuleView().setVisibility(View.GONE);
        mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_UNLISTED_LIST_TYPE).getModuleView().setVisibility(View.GONE);
    }

    @Override
    public void setTheme() {
        ThemePlan theme = QuotationConfigUtils.getCurrentTheme();
        // With no current theme, the bar colour and progress drawable from the layout stay.
        // parseColor throws IllegalArgumentException if the theme colour is not in a form it
        // accepts, such as #RRGGBB.
        if (theme != null) {
            mRlTopBar.setBackgroundColor(Color.parseColor(theme.getThemeColor()));
            mProgressBar.setIndeterminateDrawable(getResources().getDrawable(theme.getRefreshResourcesId()));
        }
    }

    @Override
    protected void findViews() {
        mRefreshView = (PullToRefreshScrollView) findViewById(R.id.activity_new_stock_calendar_scroll);
        // Modules are placed in the ScrollView that the pull-to-refresh wrapper holds, reached
        // through getRefreshableView, not in the wrapper itself.
        mScrollView = mRefreshView.getRefreshableView();
        mRlTopBar = (RelativeLayout) findViewById(R.id.rl_title_new_stock_calendar);
        mBackBtn = (ImageView) findViewById(R.id.activity_new_stock_calendar_list_btn_back);
        mRefreshBtn = (ImageView) findViewById(R.id.activity_new_stock_calendar_list_btn_refresh);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_new_stock_calendar_list_pb_progressbar_btn);
        mQuntationDetailLl = (SwipeBackLinearLayout) findViewById(R.id.new_stock_calendar_ll);
        // The last-updated label starts as the current time in month/day hour:minute:second form;
        // refreshComplete rewrites it in the same format.
        mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
    }

    @Override
    protected void setListeners() {
        // Each module sends both its view clicks and its item clicks to the same controller that
        // receives the button, pull-to-refresh and swipe-back events below. This loop finds
        // nothing to register unless initModule has already filled mModulesMap.
        for (final IModule module : mModulesMap.values()) {
            registerListener(IModule.ON_VIEW_CLICK, module, mController);
            registerListener(IModule.ON_ITEM_CLICK, module, mController);
        }

        registerListener(ListenerControllerAdapter.ON_CLICK, mBackBtn, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mRefreshBtn, mController);
        registerListener(NewStockCalendarListActivityController.ON_PULL_TO_REFRESH, mRefreshView, mController);
        registerListener(NewStockCalendarListActivityController.ON_SWIPE_BACK, mQuntationDetailLl, mController);
    }

    @Override
    protected void initData() {
        // Sends five independent requests, one per list type. Each success callback casts the
        // result to a list of NewStockCalendarBean and, if the list is non-empty, hands it to the
        // matching module and shows that module. An empty list leaves the module as it was, so
        // after a refresh a section keeps whatever it showed before.
        mService.getDataList(NewStockListServiceImpl.NEW_STOCK_CALENDAR_APPEAR_LIST_TYPE, new ICallBack() {
            @Override
            public void successCallBack(final Object obj) {
                ArrayList<NewStockCalendarBean> list = (ArrayList<NewStockCalendarBean>) obj;
                if (list.size() > 0) {
                    mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_APPEAR_LIST_TYPE).setModuleDataList(list);
                    mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_APPEAR_LIST_TYPE).getModuleView().setVisibility(
                            View.VISIBLE);
                }
            }

            // Failures are ignored: nothing is shown to the user, and the module keeps its current
            // data and visibility.
            @Override
            public void failCallBack(final String code, final String msg) {
            }
        });
        mService.getDataList(NewStockListServiceImpl.NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE, new ICallBack() {
            @Override
            public void successCallBack(final Object obj) {
                ArrayList<NewStockCalendarBean> list = (ArrayList<NewStockCalendarBean>) obj;
                if (list.size() > 0) {
                    mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE).setModuleDataList(list);
                    mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE).getModuleView()
                            .setVisibility(
                                    View.VISIBLE);
                }
            }

            @Override
            public void failCallBack(final String code, final String msg) {
            }
        });
        mService.getDataList(NewStockListServiceImpl.NEW_STOCK_CALENDAR_REFUNDMENT_LIST_TYPE, new ICallBack() {
            @Override
            public void successCallBack(final Object obj) {
                ArrayList<NewStockCalendarBean> list = (ArrayList<NewStockCalendarBean>) obj;
                if (list.size() > 0) {
                    mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_REFUNDMENT_LIST_TYPE).setModuleDataList(list);
                    mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_REFUNDMENT_LIST_TYPE).getModuleView()
                            .setVisibility(
                                    View.VISIBLE);
                }
            }

            @Override
            public void failCallBack(final String code, final String msg) {
            }
        });
        mService.getDataList(NewStockListServiceImpl.NEW_STOCK_CALENDAR_COMING_LIST_TYPE, new ICallBack() {
            @Override
            public void successCallBack(final Object obj) {
                ArrayList<NewStockCalendarBean> list = (ArrayList<NewStockCalendarBean>) obj;
                if (list.size() > 0) {
                    mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_COMING_LIST_TYPE).setModuleDataList(list);
                    mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_COMING_LIST_TYPE).getModuleView().setVisibility(
                            View.VISIBLE);
                }
            }

            @Override
            public void failCallBack(final String code, final String msg) {
            }
        });
        mService.getDataList(NewStockListServiceImpl.NEW_STOCK_CALENDAR_UNLISTED_LIST_TYPE, new ICallBack() {
            @Override
            public void successCallBack(final Object obj) {
                ArrayList<NewStockCalendarBean> list = (ArrayList<NewStockCalendarBean>) obj;
                if (list.size() > 0) {
                    mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_UNLISTED_LIST_TYPE).setModuleDataList(list);
                    mModulesMap.get(NewStockListServiceImpl.NEW_STOCK_CALENDAR_UNLISTED_LIST_TYPE).getModuleView().setVisibility(
                            View.VISIBLE);
                }
            }

            @Override
            public void failCallBack(final String code, final String msg) {
            }
        });

    }

    @Override
    protected void initViews() {
        // A ScrollView accepts only one direct child, so this vertical LinearLayout is that child
        // and every module view is added to it instead. It fills its parent in both directions.
        mScrollRoot = new LinearLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollRoot.setLayoutParams(layoutParams);
        mScrollRoot.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mScrollRoot);
    }

    /**
     * 今日上市
     */
    private void initNewStockCalendarModule() {
        // The adapter cast below requires that FOUR_COL_LIST_1_TYPE yields a FourColList1Adapter; any
        // other adapter type throws ClassCastException.
        IModule module = ModuleFactory.createModule(this, IModule.FOUR_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());

        ((FourColList1Adapter) module.getModuleAdapter())
                .setOnGetViewListener(new FourColList1Adapter.OnGetViewListener() {
                    // Called for each row the adapter draws, with bean being one
                    // NewStockCalendarBean from the list set in initData. Column one shows the
                    // name over the subscribe code, and columns two to four follow the subtitle
                    // headings set below.
                    @Override
                    public void onGetView(final Object bean, final int postion, final FourColList1Adapter.ViewHolder vh) {
                        NewStockCalendarBean newStockCalendarBean = (NewStockCalendarBean) bean;
                        vh.col1_1.setText(newStockCalendarBean.getName());
                        vh.col1_2.setText(newStockCalendarBean.getSubscribeCode());
                        // Unlike the other four modules, price and PE ratio are formatted using
                        // the bean's type rather than fixed two decimals, and they do not pass
                        // through getValue.
                        vh.col2.setText(NumberUtils.format(newStockCalendarBean.getIssuePrice(),
                                newStockCalendarBean.getType()));
                        vh.col3.setText(NumberUtils.format(newStockCalendarBean.getDilutedPeRatio(),
                                newStockCalendarBean.getType()));
                        // Ballot rate is shown with two decimals, and the percent sign is appended
                        // after formatting.
                        vh.col4.setText(NumberUtils.format(newStockCalendarBean.getBallotRate(), 2, true) + "%");

                        // Styling is reapplied on every bind because the adapter can reuse a
                        // ViewHolder's views for other rows. The grey text colour is parsed again
                        // each time.
                        vh.col2.setTypeface(Typeface.DEFAULT_BOLD);
                        vh.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                        vh.col1_2.setTextColor(mStockSubTitleColor);
                        vh.col2.setTextColor(Color.parseColor("#666666"));
                        vh.col3.setTextColor(Color.parseColor("#666666"));
                        vh.col4.setTextColor(Color.parseColor("#666666"));
                    }
                });
        module.setModuleName("今日上市");
        module.setMoreListButtonShow(false);
        // The four subtitle strings are the headings for columns one to four, in the same order
        // the binder above fills them.
        module.setModuleSubTitleContent("申购代码", "发行价", "发行市盈率", "中签率");

        // The tag stores this module's list type under "type" together with sort values that all
        // five modules share, so a reader of the tag can tell which list the module shows.
        final Map<String, Object> tag = new HashMap<String, Object>();
        tag.put("type", NewStockListServiceImpl.NEW_STOCK_CALENDAR_APPEAR_LIST_TYPE);
        tag.put("sortBy", 1);
        tag.put("order", 0);
        tag.put("sortByColIndex", 3);
        module.setModuleTag(tag);

        // Keyed by the same constant stored under "type", so the map key and the tag agree.
        mModulesMap.put(NewStockListServiceImpl.NEW_STOCK_CALENDAR_APPEAR_LIST_TYPE, module);
    }

    /**
     * 即将发行
     */
    private void initNewStockCalendarComingModule() {
        IModule module = ModuleFactory.createModule(this, IModule.FOUR_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());

        ((FourColList1Adapter) module.getModuleAdapter())
                .setOnGetViewListener(new FourColList1Adapter.OnGetViewListener() {
                    @Override
                    public void onGetView(final Object bean, final int postion, final FourColList1Adapter.ViewHolder vh) {
                        NewStockCalendarBean newStockCalendarBean = (NewStockCalendarBean) bean;
                        vh.col1_1.setText(newStockCalendarBean.getName());
                        vh.col1_2.setText(newStockCalendarBean.getSubscribeCode());
                        // Price and PE ratio use two decimals and pass through getValue, so a
                        // missing value reads "--". Column four is the subscribe date exactly as
                        // the bean gives it, with the same substitution.
                        vh.col2.setText(getValue(NumberUtils.format(newStockCalendarBean.getIssuePrice(), 2, true)));
                        vh.col3.setText(getValue(NumberUtils.format(newStockCalendarBean.getDilutedPeRatio(), 2, true)));
                        vh.col4.setText(getValue(newStockCalendarBean.getSubscribeDate()));

                        vh.col2.setTypeface(Typeface.DEFAULT_BOLD);
                        vh.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                        vh.col1_2.setTextColor(mStockSubTitleColor);
                        vh.col2.setTextColor(Color.parseColor("#666666"));
                        vh.col3.setTextColor(Color.parseColor("#666666"));
                        vh.col4.setTextColor(Color.parseColor("#666666"));
                    }
                });
        module.setModuleName("即将发行");
        module.setMoreListButtonShow(false);
        module.setModuleSubTitleContent("申购代码", "发行价", "发行市盈率", "申购日期");

        final Map<String, Object> tag = new HashMap<String, Object>();
        // Same sort values as the other modules; only the type differs.
        tag.put("type", NewStockListServiceImpl.NEW_STOCK_CALENDAR_COMING_LIST_TYPE);
        tag.put("sortBy", 1);
        tag.put("order", 0);
        tag.put("sortByColIndex", 3);
        module.setModuleTag(tag);

        mModulesMap.put(NewStockListServiceImpl.NEW_STOCK_CALENDAR_COMING_LIST_TYPE, module);
    }

    /**
     * 今日申购
     */
    private void initNewStockCalendarSubscribeModule() {
        IModule module = ModuleFactory.createModule(this, IModule.FOUR_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());

        ((FourColList1Adapter) module.getModuleAdapter())
                .setOnGetViewListener(new FourColList1Adapter.OnGetViewListener() {
                    @Override
                    public void onGetView(final Object bean, final int postion, final FourColList1Adapter.ViewHolder vh) {
                        NewStockCalendarBean newStockCalendarBean = (NewStockCalendarBean) bean;
                        vh.col1_1.setText(newStockCalendarBean.getName());
                        vh.col1_2.setText(newStockCalendarBean.getSubscribeCode());
                        vh.col2.setText(getValue(NumberUtils.format(newStockCalendarBean.getIssuePrice(), 2, true)));
                        vh.col3.setText(getValue(NumberUtils.format(newStockCalendarBean.getDilutedPeRatio(), 2, true)));
                        // Column four is the online subscription cap, formatted by formatToChinese
                        // to one decimal with the share unit 股 appended.
                        vh.col4.setText(
                                getValue(NumberUtils.formatToChinese(newStockCalendarBean.getApplyMaxOnline(), 1, true)
                                        + "股"));

                        vh.col2.setTypeface(Typeface.DEFAULT_BOLD);
                        vh.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                        vh.col1_2.setTextColor(mStockSubTitleColor);
                        vh.col2.setTextColor(Color.parseColor("#666666"));
                        vh.col3.setTextColor(Color.parseColor("#666666"));
                        vh.col4.setTextColor(Color.parseColor("#666666"));
                    }
                });
        module.setModuleName("今日申购");
        module.setMoreListButtonShow(false);
        module.setModuleSubTitleContent("申购代码", "发行价", "发行市盈率", "申购上限");

        final Map<String, Object> tag = new HashMap<String, Object>();
        // Same sort values as the other modules; only the type differs.
        tag.put("type", NewStockListServiceImpl.NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE);
        tag.put("sortBy", 1);
        tag.put("order", 0);
        tag.put("sortByColIndex", 3);
        module.setModuleTag(tag);

        mModulesMap.put(NewStockListServiceImpl.NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE, module);
    }

    /**
     * 今日中签公布
     */
    private void initNewStockCalendarRefundmentModule() {
        IModule module = ModuleFactory.createModule(this, IModule.FOUR_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());

        ((FourColList1Adapter) module.getModuleAdapter())
                .setOnGetViewListener(new FourColList1Adapter.OnGetViewListener() {
                    @Override
                    public void onGetView(final Object bean, final int postion, final FourColList1Adapter.ViewHolder vh) {
                        NewStockCalendarBean newStockCalendarBean = (NewStockCalendarBean) bean;
                        vh.col1_1.setText(newStockCalendarBean.getName());
                        vh.col1_2.setText(newStockCalendarBean.getSubscribeCode());
                        vh.col2.setText(getValue(NumberUtils.format(newStockCalendarBean.getIssuePrice(), 2, true)));
                        vh.col3.setText(getValue(NumberUtils.format(newStockCalendarBean.getDilutedPeRatio(), 2, true)));
                        // Column four shows the listing date here, matching this module's fourth
                        // heading.
                        vh.col4.setText(getValue(newStockCalendarBean.getListDate()));

                        vh.col2.setTypeface(Typeface.DEFAULT_BOLD);
                        vh.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                        vh.col1_2.setTextColor(mStockSubTitleColor);
                        vh.col2.setTextColor(Color.parseColor("#666666"));
                        vh.col3.setTextColor(Color.parseColor("#666666"));
                        vh.col4.setTextColor(Color.parseColor("#666666"));
                    }
                });
        module.setModuleName("今日中签公布");
        module.setMoreListButtonShow(false);
        module.setModuleSubTitleContent("申购代码", "发行价", "发行市盈率", "上市日期");

        final Map<String, Object> tag = new HashMap<String, Object>();
        // Same sort values as the other modules; only the type differs.
        tag.put("type", NewStockListServiceImpl.NEW_STOCK_CALENDAR_REFUNDMENT_LIST_TYPE);
        tag.put("sortBy", 1);
        tag.put("order", 0);
        tag.put("sortByColIndex", 3);
        module.setModuleTag(tag);

        mModulesMap.put(NewStockListServiceImpl.NEW_STOCK_CALENDAR_REFUNDMENT_LIST_TYPE, module);
    }

    /**
     * 未上市
     */
    private void initNewStockCalendarUnlistedModule() {
        IModule module = ModuleFactory.createModule(this, IModule.FOUR_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());

        ((FourColList1Adapter) module.getModuleAdapter())
                .setOnGetViewListener(new FourColList1Adapter.OnGetViewListener() {
                    @Override
                    public void onGetView(final Object bean, final int postion, final FourColList1Adapter.ViewHolder vh) {
                        NewStockCalendarBean newStockCalendarBean = (NewStockCalendarBean) bean;
                        vh.col1_1.setText(newStockCalendarBean.getName());
                        vh.col1_2.setText(newStockCalendarBean.getSubscribeCode());
                        vh.col2.setText(getValue(NumberUtils.format(newStockCalendarBean.getIssuePrice(), 2, true)));
                        // Column three is the ballot date instead of a PE ratio, and column four
                        // is the listing date, matching this module's headings.
                        vh.col3.setText(getValue(newStockCalendarBean.getBallotDate()));
                        vh.col4.setText(getValue(newStockCalendarBean.getListDate()));

                        vh.col2.setTypeface(Typeface.DEFAULT_BOLD);
                        vh.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                        vh.col1_2.setTextColor(mStockSubTitleColor);
                        vh.col2.setTextColor(Color.parseColor("#666666"));
                        vh.col3.setTextColor(Color.parseColor("#666666"));
                        vh.col4.setTextColor(Color.parseColor("#666666"));
                    }
                });
        module.setModuleName("未上市");
        module.setMoreListButtonShow(false);
        module.setModuleSubTitleContent("申购代码", "发行价", "中签公布", "上市时间");

        final Map<String, Object> tag = new HashMap<String, Object>();
        // Same sort values as the other modules; only the type differs.
        tag.put("type", NewStockListServiceImpl.NEW_STOCK_CALENDAR_UNLISTED_LIST_TYPE);
        tag.put("sortBy", 1);
        tag.put("order", 0);
        tag.put("sortByColIndex", 3);
        module.setModuleTag(tag);

        mModulesMap.put(NewStockListServiceImpl.NEW_STOCK_CALENDAR_UNLISTED_LIST_TYPE, module);
    }


    /**
     * Ends the pull-down state of the wrapper and stamps the label with the current time; refresh
     * calls it from its delayed task.
     */
    private void refreshComplete() {
        mRefreshView.onPullDownRefreshComplete();
        mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
    }


    /**
     * The visibility check makes a second call during a refresh do nothing. Otherwise the button
     * is hidden and made unclickable so it cannot start another refresh, and the progress bar
     * takes its place.
     */
    private void startRefresh() {
        if (mRefreshBtn.getVisibility() == View.VISIBLE) {
            mRefreshBtn.setVisibility(View.GONE);
            mRefreshBtn.setClickable(false);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Mirror of startRefresh. It acts only when the button is hidden: it shows the button again,
     * makes it clickable and hides the progress bar.
     */
    private void stopRefresh() {
        if (mRefreshBtn.getVisibility() == View.GONE) {
            mRefreshBtn.setVisibility(View.VISIBLE);
            mRefreshBtn.setClickable(true);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 视图更新
     */
    public void refresh() {
        // The refresh indicators are shown and the module lists are requested again. After
        // 500 ms the pull-down state ends, the time label is updated and the button returns.
        startRefresh();
        initData();
        // new Handler() binds to the calling thread's Looper, so refresh must run on a thread that
        // has one, such as the main thread. The delay does not wait for the five requests, so
        // results that arrive later still update the modules after the indicators are restored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshComplete();
                stopRefresh();
            }
        }, 500);
    }

    /**
     * Turns null, an empty string or the literal text "null" into "--" and returns any other
     * string unchanged; for example, "null" gives "--" and "12.50" gives "12.50". The
     * "null".equals check is null-safe, so testing for null after it cannot throw.
     */
    private String getValue(String value) {
        if ("null".equals(value) || value == null || "".equals(value)) {
            value = "--";
        }
        return value;
    }
}
