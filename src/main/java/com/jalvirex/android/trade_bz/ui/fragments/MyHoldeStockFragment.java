/*
 * Shows the simulated-trading holdings in an expandable list inside a pull-to-refresh scroll view.
 * MyHoldStockServiceImpl loads the list on every resume and on pull-down, and answers through
 * getStoreData or refreshComplete. Actions in an expanded row reach MyHoldStockViewController,
 * which calls the onClickHoldListviewExpand methods with the row position. Buy and sell switch the
 * host MultiTradeActivity to its trade page, stop-loss opens SettingZhiSunActivity, and the quote
 * action opens stock details. Each action reads its row from the adapter's current data.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.norbenor.gentouwang.master.dialog.TipsDialog;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.MyHoldStockServiceImpl;
import com.jalvirex.android.trade_bz.controllers.MyHoldStockViewController;
import com.jalvirex.android.trade_bz.ui.activitys.MultiTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.SettingZhiSunActivity;
import com.jalvirex.android.trade_bz.ui.adapters.MyStoreListViewAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshScrollView;
import com.jalvirex.android.trade_bz.ui.views.listViewInScrollview;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 模拟交易持仓页：持仓列表，展开行可买入、卖出、设置止损、看行情
 */
public class MyHoldeStockFragment extends AbsBaseFragment {

    private MyHoldStockServiceImpl mServices;
    private MyHoldStockViewController mController;
    private MyStoreListViewAdapter mAdapter;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private listViewInScrollview mListView;
    private LinearLayout mLlLoading;
    private LinearLayout mLiNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_hold_stock, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.sv_my_hold_stock);
        // The scroll view's content is added in code, so the list, loading and empty views are
        // looked up in this child rather than in the root layout.
        View child = LayoutInflater.from(getActivity()).inflate(R.layout.child_scrollview_my_hold, null);
        mPullToRefreshScrollView.getRefreshableView().addView(child);
        mListView = (listViewInScrollview) child.findViewById(R.id.lv_my_hold_stock);
        mLlLoading = (LinearLayout) child.findViewById(R.id.ll_myhold_list_loading);
        mLiNoData = (LinearLayout) child.findViewById(R.id.lin_no_data);
    }

    @Override
    protected void initData() {
        mServices = new MyHoldStockServiceImpl(this);
        mController = new MyHoldStockViewController(this);
        mAdapter = new MyStoreListViewAdapter(getActivity());
    }

    @Override
    protected void setListeners() {
        registerListener(1, mPullToRefreshScrollView, mController);
        // The list gets the controller for its expanded-row actions. Both registrations need
        // mController from initData, which runs first.
        registerListener(MyHoldStockViewController.ON_ACTION_CLICK, mListView, mController);
    }

    @Override
    protected void initViews() {
        mPullToRefreshScrollView.setPullLoadEnabled(false);
        // The list is given the scroll view that holds it. setAdapter also names the row view and
        // its expandable part by id.
        mListView.setmParentScrollView(mPullToRefreshScrollView.getRefreshableView());
        mListView.setAdapter(mAdapter, R.id.ll_hold_list_item_view, R.id.ll_hold_list_item_expand);
    }

    @Override
    protected void setTheme() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the holdings every time the page returns to the front. The null check covers a
        // resume before onCreateView has created the service.
        if (mServices != null) {
            mServices.requestMyHoldStock();
        }
    }

    public void refreshComplete() {
        mPullToRefreshScrollView.onPullDownRefreshComplete();
    }

    public void onDownRefresh() {
        mServices.requestMyHoldStock();
    }

    public void getStoreData(ArrayList<JSONObject> list) {
        mPullToRefreshScrollView.onPullDownRefreshComplete();
        mPullToRefreshScrollView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
        mLlLoading.setVisibility(View.GONE);
        mAdapter.setListData(list);
        // The list and the empty view are swapped, so exactly one of them is visible.
        mLiNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        mListView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Passes the row's stock_code with 0 to the host; the sale action passes 1 instead. The host
     * must be a MultiTradeActivity, or the cast throws.
     */
    public void onClickHoldListviewExpandBuy(int pos) {
        ((MultiTradeActivity) getActivity()).transferFragmentToBuysaleFromHold(
                StringUtils.parseJson(mAdapter.getItem(pos), "stock_code"), 0);
    }

    public void onClickHoldListviewExpandSale(int pos) {
        ((MultiTradeActivity) getActivity()).transferFragmentToBuysaleFromHold(
                StringUtils.parseJson(mAdapter.getItem(pos), "stock_code"), 1);
    }

    /**
     * 止损设置：成本为 0 或亏损超过 30% 时只提示
     */
    public void onClickHoldListviewExpandZhiSun(int pos) {
        // Read from the adapter's current data, so pos must index the list last set by
        // getStoreData.
        JSONObject item = mAdapter.getItem(pos);
        double costPrice = parse(StringUtils.parseJson(item, "cost_price"));
        double profit = parse(StringUtils.parseJson(item, "profit"));
        // profit is compared as a plain number. For example, "-32.5" gives -32.5, which is at or
        // below -30, so only the tip shows. An unparseable cost parses as 0 and also only shows
        // the tip.
        if (costPrice == 0 || profit <= -30) {
            TipsDialog dialog = new TipsDialog(getActivity());
            dialog.setMsg(costPrice == 0 ? "您当前持仓成本为0，自动止损设置失效，需要时请手动卖出"
                    : "亏损超过-30%了！股市中学会壮士断臂才有机会卷土重来！");
            dialog.setButtonText("我知道了");
            dialog.setButtonTextColor(getResources().getColor(R.color.red_text));
            dialog.show();
            return;
        }
        Intent intent = new Intent(getActivity(), SettingZhiSunActivity.class);
        // Only hold_no and the current stop_loss value are passed to the stop-loss screen.
        intent.putExtra("hold_no", StringUtils.parseJson(item, "hold_no"));
        intent.putExtra("stop_loss", StringUtils.parseJson(item, "stop_loss"));
        startActivity(intent);
    }

    public void onClickHoldListviewExpandHq(int pos) {
        JSONObject item = mAdapter.getItem(pos);
        String market = StringUtils.parseJson(item, "market");
        Intent intent = new Intent("cn.com.norbenor.action.StockDetails");
        intent.putExtra("stockName", StringUtils.parseJson(item, "stock_name"));
        intent.putExtra("stockMarket", market);
        intent.putExtra("stockCode", StringUtils.parseJson(item, "stock_code"));
        // Any market other than "SZ", including a missing one, sends stockType "9".
        intent.putExtra("stockType", "SZ".equals(market) ? "2" : "9");
        startActivity(intent);
    }

    /**
     * Strips thousands separators before parsing. Any failure, including a null value, gives 0,
     * which routes the row to the tips dialog above.
     */
    private static double parse(String value) {
        try {
            return Double.parseDouble(value.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
