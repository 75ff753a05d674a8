/*
 * Builds the trading home screen: a pull-to-refresh scroll view holding a two-page account pager,
 * a row of five trade shortcuts and an expandable list of held stocks. onCreateView runs
 * findViews, initData, setListeners and initViews in that order, so the controller exists before
 * listeners are registered and the views exist before they are configured. TradeMainServiceImpl
 * fetches holdings on every resume and on pull-down, and the result comes back through
 * getStoreData, which switches between the list, loading and empty views. The public
 * onClickHoldListviewExpand methods read fields from the adapter row at a given position and open
 * the trade, stop-loss or quote screen for that stock.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.dialog.TipsDialog;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.PagerSlidingTabStrip;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.TradeMainServiceImpl;
import com.jalvirex.android.trade_bz.controllers.TradeMainViewController;
import com.jalvirex.android.trade_bz.ui.activitys.MultiTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.SettingZhiSunActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TradeMainActivity;
import com.jalvirex.android.trade_bz.ui.adapters.MultiTradeFragmentPagerAdapter;
import com.jalvirex.android.trade_bz.ui.adapters.MyStoreListViewAdapter;
import com.jalvirex.android.trade_bz.ui.views.IndicatorView;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshScrollView;
import com.jalvirex.android.trade_bz.ui.views.listViewInScrollview;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TradeMainFragment extends AbsBaseFragment {

    /**
     * Set in initData by casting the host activity, so this fragment only works inside a
     * TradeMainActivity; any other host throws ClassCastException.
     */
    private TradeMainActivity mActivity;

    private NavigaterView mNavSlide = null;

    private PagerSlidingTabStrip account_tab;
    private ViewPager mViewPager;

    private ViewGroup mGroup;

    private listViewInScrollview mListView;

    private TradeMainServiceImpl mServiceImpl = null;

    private TradeMainViewController mController;

    private PullToRefreshScrollView mPullToRefreshScrollView;
    private ScrollView mScrollView;

    private MyStoreListViewAdapter mAdapter;

    private LinearLayout mLiNoData, mLlLoading;

    /**
     * Inflated on its own and attached to the refreshable ScrollView in findViews, so every view
     * except the pull-to-refresh container is looked up in this child rather than in the fragment
     * root.
     */
    private View mScrollChild;

    private IndicatorView mIndicatorView;

    /**
     * Holds the two HoldPagerFragment pages in pager order: index 0 has moneyType 0 and index 1
     * has moneyType 1.
     */
    private List<AbsBaseFragment> mFragmentList = null;

    private HoldPagerFragment mFragmentPagerOne, mFragmentPagerTwo;

    private MultiTradeFragmentPagerAdapter mPagerAdapter = null;

    /**
     * Five shortcut labels; their index order (buy, sell, revoke, position, query) is the index
     * passed to MultiTradeActivity as ViewPagerFragmentPos and to registerUmengOnclick.
     */
    private int[] mTextIds = {R.string.trade_main_buy_txt,
            R.string.trade_main_sell_txt, R.string.trade_main_revoke_txt,
            R.string.trade_main_position_txt, R.string.trade_main_query_txt};

    private int[] mNormalIds = {R.drawable.icon_trade1, R.drawable.icon_trade2,
            R.drawable.icon_trade3, R.drawable.icon_trade4,
            R.drawable.icon_trade5};

    /**
     * Same drawables as the normal set, so a selected shortcut looks the same as an unselected
     * one.
     */
    private int[] mSerlectIds = {R.drawable.icon_trade1, R.drawable.icon_trade2,
            R.drawable.icon_trade3, R.drawable.icon_trade4,
            R.drawable.icon_trade5};

    int CurrentItem = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_main, null);

        // Must be inflated before findViews, which reads almost all of its views from this child.
        mScrollChild = inflater.inflate(R.layout.child_scrollview_trade_main, null);

        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mListView = (listViewInScrollview) mScrollChild.findViewById(R.id.lv_my_hold_stock);
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.trade_main);
        mScrollView = mPullToRefreshScrollView.getRefreshableView();
        // A ScrollView takes only one direct child, so this child must be the only view added to
        // it.
        mScrollView.addView(mScrollChild);
        // Keeps the nested list from taking focus, which could otherwise make the enclosing
        // ScrollView jump to it.
        mListView.setFocusable(false);
        mLlLoading = (LinearLayout) mScrollChild.findViewById(R.id.ll_myhold_list_loading);
        account_tab = (PagerSlidingTabStrip) mScrollChild.findViewById(R.id.account_tab);
        mViewPager = (ViewPager) mScrollChild.findViewById(R.id.vp_multi_trade);
        mGroup = (ViewGroup) mScrollChild.findViewById(R.id.viewGroup);
        mLiNoData = (LinearLayout) mScrollChild.findViewById(R.id.lin_no_data);
        mIndicatorView = (IndicatorView) mScrollChild.findViewById(R.id.indicator);
    }

    @Override
    protected void setListeners() {
        // Pull-to-refresh and list action events go to mController, which initData has already
        // created.
        registerListener(1,
                mPullToRefreshScrollView, mController);
        registerListener(TradeMainViewController.ON_ACTION_CLICK, mListView, mController);
    }

    @Override
    protected void initData() {
        mActivity = (TradeMainActivity) getActivity();
        mServiceImpl = new TradeMainServiceImpl(this);
        mController = new TradeMainViewController(this);
        mAdapter = new MyStoreListViewAdapter(mActivity);
        mFragmentList = new ArrayList<>();
        mFragmentPagerOne = new HoldPagerFragment();
        mFragmentPagerTwo = new HoldPagerFragment();
        // Each page gets its own pair of header strings; the pages differ only in these and in the
        // moneyType argument.
        mFragmentPagerOne.setOriginalViews(R.string.head_pager_num, R.string.head_pager_name);
        mFragmentPagerTwo.setOriginalViews(R.string.head_pager_num2,
                R.string.head_pager_name2);

        Bundle mBundle1 = new Bundle();
        mBundle1.putInt("moneyType", 0);
        mFragmentPagerOne.setArguments(mBundle1);

        Bundle mBundle2 = new Bundle();
        mBundle2.putInt("moneyType", 1);
        mFragmentPagerTwo.setArguments(mBundle2);

        mFragmentList.add(mFragmentPagerOne);
        mFragmentList.add(mFragmentPagerTwo);

        // Built with the child fragment manager, so the pager pages are nested fragments owned by
        // this fragment.
        mPagerAdapter = new MultiTradeFragmentPagerAdapter(mActivity,
                getChildFragmentManager());
    }

    @Override
    protected void initViews() {
        account_tab.setTextSize(16);
        account_tab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        account_tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Page 0 only records a stats event; page 1 records another event and then opens
            // WebActivity with a URL read from preferences.
            @Override
            public void onPageSelected(int position) {
                Log.w("", "-------------onPageSelected");
                Log.w("position", "-------------position=" + position);
                if (position == 0) {
                    MobclickAgent.onEvent(CoreApplication.getInstance(), "count_me_deal_false");
                    StatsManager.getInstance().commitOnClickEventStats("count_me_deal_false");
                } else if (position == 1) {
                    MobclickAgent.onEvent(CoreApplication.getInstance(), "count_me_deal_true");
                    StatsManager.getInstance().commitOnClickEventStats("count_me_deal_true");

                    Intent intent = new Intent();
                    String httpUrl = PreferencesUtil.getString(CoreApplication.getInstance(), "hengtai");

                    intent.setClass(mActivity, WebActivity.class);
                    intent.putExtra("url", httpUrl);
                    intent.putExtra("title", "恒泰实盘");
                    intent.putExtra("isChangeTitle", false);
                    intent.putExtra("statusColor", "#dd3434");

                    mActivity.startActivity(intent);
                }
            }
        });
        account_tab.setTextColor(getResources().getColor(R.color.sure_gray_sex));
        account_tab.setShouldExpand(true);
        account_tab.setIndicatorColorResource(R.color.sure_red);
        account_tab.setUnderlineColor(getResources().getColor(R.color.cut_off_rule));
        mPagerAdapter.setFragmentsData(mFragmentList);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);
        // With two pages the limit is 2 - 1 = 1, so the page beside the current one stays alive
        // and both pages keep their state.
        mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
        mViewPager.setOnPageChangeListener(new MyListener());
        account_tab.setViewPager(mViewPager);

        // Only pull-down refresh is enabled; pulling up does nothing.
        mPullToRefreshScrollView.setPullLoadEnabled(false);
        // The list gets a reference to the outer ScrollView it sits in.
        mListView.setmParentScrollView(mScrollView);
        int statusHeight = getStatusHeight(mActivity);
        // Space left for the list below the fixed content, e.g. a 1920 px screen with a 72 px
        // status bar and 320 dp = 960 px at density 3 gives 1920 - 72 - 960 = 888 px.
        float maxHeight = ScreenUtils.getScreenHeight(mActivity) - statusHeight - ScreenUtils.dpToPx(mActivity, 320);
        mListView.setMaxHeight((int) (maxHeight));
        mListView.setDivider(null);
        // The loading placeholder uses the same height as the list so the layout does not jump
        // when data arrives.
        mLlLoading.setMinimumHeight((int) maxHeight);
        mIndicatorView.initTitleAndIcons(mTextIds, mNormalIds, mSerlectIds);
        /**************添加Item点击事件************/
        mIndicatorView.setOnItemClickListener(new IndicatorView.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                android.util.Log.i("", "---交易主界面跳转模块--index->" + index);
                // The tapped shortcut index becomes the MultiTradeActivity page, the same extra
                // that transferFragmentToBuysaleFromHold sets.
                Intent intent = new Intent(mActivity, MultiTradeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ViewPagerFragmentPos", index);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);

                registerUmengOnclick(index);
            }
        });
        setTheme();
    }

    private AlertDialog dialog;
    private Window window;

    /**
     * Dismissing the dialog always returns the pager to page 0.
     */
    public void showDialog() {
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mViewPager.setCurrentItem(0);
            }
        });
        dialog.show();
        // The custom layout is set only after show(), because the dialog installs its own content
        // while it is being shown and would replace a layout set earlier.
        window = dialog.getWindow();
        window.setContentView(R.layout.dialog_take_dialog);
    }

    /*
     * 得到mNavSlide对象
     */
    public NavigaterView getNavSlide() {
        return mNavSlide;
    }


    @Override
    protected void setTheme() {
        // Paints the shortcut row white; called at the end of initViews, after the row's icons and
        // click handler are set.
        mIndicatorView.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
    }

    @Override
    public void onDestroyView() {
        // Drops the dialog reference so it does not outlive the fragment's view.
        super.onDestroyView();
        // 销毁对话框
        dialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Holdings and both account pages are reloaded every time the fragment resumes, and the
        // pager goes back to page 0, including after returning from the page-1 web screen.
        mServiceImpl.requestMyHoldStock();
        mFragmentPagerOne.getMoneyData();
        mFragmentPagerTwo.getMoneyData();
        mViewPager.setCurrentItem(0);
    }

    public void onClickHoldListviewExpandBuy(int pos) {
        JSONObject obj = mAdapter.getItem(pos);
        String stock_code = StringHelper.parseJson(obj, "stock_code");
        // Position 0 opens MultiTradeActivity on the buy page, matching index 0 of mTextIds.
        transferFragmentToBuysaleFromHold(stock_code, 0);
    }

    public void onClickHoldListviewExpandSale(int pos) {
        JSONObject obj = mAdapter.getItem(pos);
        String stock_code = StringHelper.parseJson(obj, "stock_code");
        // Position 1 opens MultiTradeActivity on the sell page, matching index 1 of mTextIds.
        transferFragmentToBuysaleFromHold(stock_code, 1);
    }

    /**
     * 持仓买卖点击跳转交易页
     *
     * @param stockCode
     * @param position
     */
    public void transferFragmentToBuysaleFromHold(String stockCode, int position) {
        android.util.Log.i("", "---持仓买入--index->0");
        Intent intent = new Intent(mActivity, MultiTradeActivity.class);
        Bundle bundle = new Bundle();
        // The page index and stock code are passed as extras for MultiTradeActivity to read.
        bundle.putInt("ViewPagerFragmentPos", position);
        bundle.putString("stockCode", stockCode);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * 持仓止损
     *
     * @param i
     */
    public void onClickHoldListviewExpandZhiSun(int i) {
        JSONObject item = mAdapter.getItem(i);
        String holdNo = StringHelper.parseJson(item, "hold_no");
        String stopLoss = StringHelper.parseJson(item, "stop_loss");
        double profit  = StringHelper.parseDouble(StringHelper.parseJson(item, "profit"));
        String costPrice = StringHelper.parseJson(item, "cost_price");
        // A cost price of zero blocks stop-loss setup and only shows a tip; the profit check
        // applies only to non-zero costs.
        float costPriceValue = (float) StringHelper.parseDouble(costPrice);
        android.util.Log.w("qqqqqqqqqqqqqqqqq", profit + "yk_per=" + costPrice);
        if(costPriceValue == 0){
            TipsDialog dialog = new TipsDialog(getActivity());
            dialog.setMsg("您当前持仓成本为0，自动止损设置失效，需要时请手动卖出");
            dialog.setButtonText("我知道了");
            dialog.setButtonTextColor(getResources().getColor(R.color.red_text));
            dialog.show();
        }
        else {
            // The check is strict: a profit of -29.5 opens SettingZhiSunActivity with hold_no and
            // stop_loss, while exactly -30 or -45.2 shows the warning dialog instead.
            if(profit > -30) {
                Intent intent = new Intent();
                intent.putExtra("hold_no",holdNo);
                intent.putExtra("stop_loss",stopLoss);
                intent.setClass(getActivity(),SettingZhiSunActivity.class);
                startActivity(intent);
            }
            else{
                TipsDialog dialog = new TipsDialog(getActivity());
                dialog.setMsg("亏损超过-30%了！股市中学会壮士断臂才有机会卷土重来！");
                dialog.setButtonText("我知道了");
                dialog.setButtonTextColor(getResources().getColor(R.color.red_text));
                dialog.show();
            }
        }
    }

    /**
     * 持仓行情
     *
     * @param i
     */
    public void onClickHoldListviewExpandHq(int i) {
        JSONObject item = mAdapter.getItem(i);
        // Nothing happens for a null row or when code, market or name is empty.
        if (item != null) {
            Bundle bundle = new Bundle();
            String stockName = StringHelper.parseJson(item, "stock_name");
            String stockMarket = StringHelper.parseJson(item, "market");
            String stockCode = StringHelper.parseJson(item, "stock_code");
            String stockType = "9";

            if (!StringHelper.isEmpty(stockCode)
                    && !StringHelper.isEmpty(stockMarket)
                    && !StringHelper.isEmpty(stockName)
                    && !StringHelper.isEmpty(stockType)) {
                // SH maps to type "9" and SZ to "2"; any other market keeps the default "9".
                if ("SH".equals(stockMarket)) {
                    stockType = "9";
                } else if ("SZ".equals(stockMarket)) {
                    stockType = "2";
                }

                if (!StringHelper.isEmpty(stockCode)
                        && !StringHelper.isEmpty(stockMarket)
                        && !StringHelper.isEmpty(stockName)
                        && !StringHelper.isEmpty(stockType)) {
                    bundle.putString("stockName", stockName);
                    bundle.putString("stockMarket", stockMarket);
                    bundle.putString("stockCode", stockCode);
                    bundle.putString("stockType", stockType);
                    Intent intent = new Intent();
                    // Implicit intent; whatever activity declares this action handles it, and if
                    // none does, startActivity throws ActivityNotFoundException.
                    intent.setAction("cn.com.norbenor.action.StockDetails");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        }

    }

    /**
     * Maps shortcut indexes 0 to 4 to one event name each and sends it to both MobclickAgent and
     * StatsManager; other indexes record nothing.
     */
    private void registerUmengOnclick(int index) {

        switch (index) {
            case 0:
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_trade_buy");
                StatsManager.getInstance().commitOnClickEventStats("count_click_trade_buy");
                break;
            case 1:
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_trade_sell");
                StatsManager.getInstance().commitOnClickEventStats("count_click_trade_sell");
                break;
            case 2:
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_trade_revoke");
                StatsManager.getInstance().commitOnClickEventStats("count_click_trade_revoke");
                break;
            case 3:
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_trade_position");
                StatsManager.getInstance().commitOnClickEventStats("count_click_trade_position");
                break;
            case 4:
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_trade_query");
                StatsManager.getInstance().commitOnClickEventStats("count_click_trade_query");
                break;
            default:
                break;
        }

    }

    /**
     * Expects a non-null list. An empty list hides the list and loading views and shows the
     * no-data view; otherwise the adapter is filled and given the row and expand-area ids. Both
     * paths end the refresh spinner.
     */
    public void getStoreData(ArrayList<JSONObject> list) {
        if (list.size() == 0) {
            mListView.setVisibility(View.GONE);
            mLlLoading.setVisibility(View.GONE);
            mLiNoData.setVisibility(View.VISIBLE);
            refreshComplete();
        } else {
            mAdapter.setListData(list);
            mListView.setAdapter(mAdapter, R.id.ll_hold_list_item_view,
                    R.id.ll_hold_list_item_expand);
            refreshComplete();
            mLlLoading.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mLiNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Ends both pull directions, even though only pull-down is enabled, and stamps the label with
     * the current time, e.g. "14:05:09".
     */
    public void refreshComplete() {
        mPullToRefreshScrollView.onPullDownRefreshComplete();
        mPullToRefreshScrollView.onPullUpRefreshComplete();
        mPullToRefreshScrollView.setLastUpdatedLabel(DateUtils
                .getDateString("HH:mm:ss"));
    }


    /**
     * Same request as onResume; the result comes back through getStoreData.
     */
    public void onDownRefresh() {
        mServiceImpl.requestMyHoldStock();
    }

    public static int getStatusHeight(Activity activity) {
        Rect rect = new Rect();
        // The top of the visible frame equals the status bar height once the window is laid out;
        // it reads 0 before layout or when the bar is hidden.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        if (statusBarHeight == 0) {
            // fall back to the system status bar dimension via reflection
            try {
                // Falls back to the platform's internal status_bar_height dimen id, read by
                // reflection; if that fails the method returns 0.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(height);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return statusBarHeight;

    }

    /**
     * All callbacks are empty, so page changes have no effect through this listener.
     */
    class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

    }


}
