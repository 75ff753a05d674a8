/*
 * Simulated buy or sell order screen. The user types or picks a stock code, and the fragment fills
 * in its name, price limits, usable quantity and five levels of asks and bids, then checks price
 * and quantity and opens a confirmation dialog. Input events reach the controller through
 * registerListener and come back into the public on... methods, while the onGet... methods take
 * the stock data returned by requests. A code supplied before the views exist waits in
 * mPendingCode until initViews applies it. clearStockData resets every field and view tied to the
 * previous stock.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.BuyOrSellServiceImpl;
import com.jalvirex.android.trade_bz.controllers.BuyOrSellViewController;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.others.tools.StockFuzzyQueryManager;
import com.jalvirex.android.trade_bz.requests.RequestHQ20000;
import com.jalvirex.android.trade_bz.ui.adapters.MyStoreListViewAdapterForBuysale;
import com.jalvirex.android.trade_bz.ui.dialogs.TradeComfirmDialog;
import com.jalvirex.android.trade_bz.ui.views.listViewInScrollview;
import com.jalvirex.android.trade_bz.utils.StringUtils;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 模拟交易的买入/卖出委托页（setBuyOrSell：0 买入，1 卖出）
 */
public class BuyOrSellFragment extends AbsBaseFragment {
    /** 一手的股数 */
    private static final int LOT = 100;
    /**
     * Each id array lists levels one to five in order; findViews stores the ask rows at indexes 0
     * to 4 and the bid rows at 5 to 9 of the level arrays.
     */
    private static final int[] SALE_IDS = {R.id.ll_sale1, R.id.ll_sale2, R.id.ll_sale3, R.id.ll_sale4, R.id.ll_sale5};
    private static final int[] BUY_IDS = {R.id.ll_buy1, R.id.ll_buy2, R.id.ll_buy3, R.id.ll_buy4, R.id.ll_buy5};
    private static final int[] SALE_PRICE_IDS = {R.id.tv_sale_price1, R.id.tv_sale_price2, R.id.tv_sale_price3, R.id.tv_sale_price4, R.id.tv_sale_price5};
    private static final int[] SALE_VOL_IDS = {R.id.tv_sale_vol1, R.id.tv_sale_vol2, R.id.tv_sale_vol3, R.id.tv_sale_vol4, R.id.tv_sale_vol5};
    private static final int[] BUY_PRICE_IDS = {R.id.tv_buy_price1, R.id.tv_buy_price2, R.id.tv_buy_price3, R.id.tv_buy_price4, R.id.tv_buy_price5};
    private static final int[] BUY_VOL_IDS = {R.id.tv_buy_vol1, R.id.tv_buy_vol2, R.id.tv_buy_vol3, R.id.tv_buy_vol4, R.id.tv_buy_vol5};

    /** 0 买入，1 卖出 */
    private int mBuyOrSell = 0;
    private BuyOrSellServiceImpl mService;
    private BuyOrSellViewController mController;
    private MyStoreListViewAdapterForBuysale mStoreAdapter;
    private StockFuzzyQueryManager mQueryManager;

    private View mRootView;
    private EditText mEdtCode;
    private TextView mTvName;
    private EditText mEdtPrice;
    private EditText mEdtAmount;
    private TextView mTvMaxAmount;
    private TextView mTvUpLimit;
    private TextView mTvDownLimit;
    private SeekBar mSeekBar;
    private RadioGroup mRgAmount;
    private Button mBtnTrade;
    private listViewInScrollview mLvStore;
    /**
     * The same index refers to the same level across rows, prices and volumes.
     */
    private View[] mLevelRows = new View[10];
    private TextView[] mLevelPrices = new TextView[10];
    private TextView[] mLevelVols = new TextView[10];

    private String mStockName = "";
    private String mMarket = "";
    private String mUpLimit = "";
    private String mDownLimit = "";
    /**
     * Usable quantity from the last lookup; zero means none is known, and onSeekBarChange then
     * does nothing.
     */
    private int mMaxAmount = 0;
    /** 视图建好之前收到的股票代码 */
    private String mPendingCode = "";

    /**
     * 股票代码从 extras 的 stockCode 读取，没有时读 code（部分入口只传 code）
     */
    public static BuyOrSellFragment newInstance(Bundle extras) {
        BuyOrSellFragment fragment = new BuyOrSellFragment();
        // The extras are copied, so later changes to the caller's bundle do not reach the
        // fragment; null becomes an empty bundle so initData can still read arguments.
        fragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
        return fragment;
    }

    public void setBuyOrSell(int buyOrSell) {
        mBuyOrSell = buyOrSell;
    }

    public int getmBuyOrSell() {
        return mBuyOrSell;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_buy_or_sell, null);
        findViews(mRootView);
        initData();
        setListeners();
        initViews();
        return mRootView;
    }

    @Override
    protected void findViews(View view) {
        mEdtCode = (EditText) view.findViewById(R.id.edt_stock_code);
        mTvName = (TextView) view.findViewById(R.id.tv_stock_name);
        mEdtPrice = (EditText) view.findViewById(R.id.edt_entrust_price);
        mEdtAmount = (EditText) view.findViewById(R.id.edt_entrust_amount);
        mTvMaxAmount = (TextView) view.findViewById(R.id.tv_max_amount);
        mTvUpLimit = (TextView) view.findViewById(R.id.tv_up_limit);
        mTvDownLimit = (TextView) view.findViewById(R.id.tv_down_limit);
        mSeekBar = (SeekBar) view.findViewById(R.id.sb_entrust_amount);
        mRgAmount = (RadioGroup) view.findViewById(R.id.rg_amount_select);
        mBtnTrade = (Button) view.findViewById(R.id.btn_buy_or_sell);
        mLvStore = (listViewInScrollview) view.findViewById(R.id.lv_show_stock);
        for (int i = 0; i < 5; i++) {
            mLevelRows[i] = view.findViewById(SALE_IDS[i]);
            mLevelPrices[i] = (TextView) view.findViewById(SALE_PRICE_IDS[i]);
            mLevelVols[i] = (TextView) view.findViewById(SALE_VOL_IDS[i]);
            mLevelRows[i + 5] = view.findViewById(BUY_IDS[i]);
            mLevelPrices[i + 5] = (TextView) view.findViewById(BUY_PRICE_IDS[i]);
            mLevelVols[i + 5] = (TextView) view.findViewById(BUY_VOL_IDS[i]);
        }
    }

    @Override
    protected void initData() {
        mService = new BuyOrSellServiceImpl(this);
        mController = new BuyOrSellViewController(this);
        mStoreAdapter = new MyStoreListViewAdapterForBuysale(getActivity());
        mQueryManager = StockFuzzyQueryManager.getInstance(getActivity());
        Bundle args = getArguments();
        // Arguments are read only when no code is pending yet, so a code passed to
        // setDataToViewFronHoldList before the views existed takes priority over the one in the
        // arguments.
        if (args != null && StringUtils.isEmpty(mPendingCode)) {
            mPendingCode = args.getString("stockCode", "");
            if (StringUtils.isEmpty(mPendingCode)) {
                mPendingCode = args.getString("code", "");
            }
        }
    }

    @Override
    protected void setListeners() {
        // view() searches mRootView, which onCreateView assigns before this runs.
        registerListener(ListenerControllerAdapter.ON_CLICK, view(R.id.ibt_subtract), mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, view(R.id.ibt_add), mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mBtnTrade, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mTvUpLimit, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mTvDownLimit, mController);
        for (View row : mLevelRows) {
            registerListener(ListenerControllerAdapter.ON_CLICK, row, mController);
        }
        registerListener(4972, mEdtCode, mController);
        registerListener(4974, mEdtPrice, mController);
        registerListener(4973, mSeekBar, mController);
        registerListener(4975, mRgAmount, mController);
        registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mLvStore, mController);
    }

    private View view(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    protected void initViews() {
        mBtnTrade.setText(mBuyOrSell == 0 ? "买入" : "卖出");
        mBtnTrade.setBackgroundColor(getResources().getColor(mBuyOrSell == 0 ? R.color.sure_red : R.color.sure_green));
        mLvStore.setAdapter(mStoreAdapter);
        // The pending code is cleared first so it is applied only once; mEdtCode exists by now, so
        // the call writes the code into the field.
        if (!StringUtils.isEmpty(mPendingCode)) {
            String code = mPendingCode;
            mPendingCode = "";
            setDataToViewFronHoldList(code);
        }
    }

    @Override
    protected void setTheme() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // mService is null only if onCreateView never ran; otherwise the holding list is requested
        // again each time the page returns to the foreground.
        if (mService != null) {
            mService.getHoldList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mQueryManager comes from getInstance, and closing its popup on pause keeps it from
        // staying up after the page is left.
        if (mQueryManager != null) {
            mQueryManager.dismissQueryPopupWindow();
        }
    }

    /**
     * 从持仓或行情带入股票代码
     */
    public void setDataToViewFronHoldList(String stockCode) {
        // Before the views exist the code is only stored, and initViews applies it later.
        if (mEdtCode == null) {
            mPendingCode = stockCode;
            return;
        }
        mEdtCode.setText(stockCode);
        // Puts the cursor after the last character of the new code.
        mEdtCode.setSelection(mEdtCode.getText().length());
    }

    public void getStoreData(ArrayList list) {
        // Ignored when no list arrives or when initData has not yet created the adapter.
        if (list == null || mStoreAdapter == null) {
            return;
        }
        mStoreAdapter.setListData(list);
    }

    /* ---------------- 股票代码输入与联想 ---------------- */

    public void onBeforeSearchTextChange() {
    }

    public void onSearchTextChange() {
    }

    public void onAfterSearchTextChange() {
        String code = mEdtCode.getText().toString().trim();
        // Every edit first clears the previous stock's name, limits, price, quantity and levels,
        // so no old data stays next to a new code.
        clearStockData();
        // A six-character code goes straight to requestStockLinkData with the popup closed. One to
        // five characters open the search popup under the code field, and an empty field just
        // closes the popup.
        if (code.length() == 6) {
            mQueryManager.dismissQueryPopupWindow();
            mService.requestStockLinkData(code);
        } else if (code.length() > 0) {
            // 买入、卖出两页共用一个查询管理器，弹框的点击交给当前输入的这一页
            mQueryManager.dismissQueryPopupWindow();
            mQueryManager.initListViewPopupwindow(mController);
            mQueryManager.requestQueryData(code);
            mQueryManager.showQueryPopupWindow(mEdtCode);
        } else {
            mQueryManager.dismissQueryPopupWindow();
        }
    }

    public void onSearchListViewItemClick(int position) {
        // The position is an index into the query manager's search adapter, so it must come from
        // that popup's list.
        JSONObject item = mQueryManager.getSearchStocksAdapter().getItem(position);
        mQueryManager.dismissQueryPopupWindow();
        setDataToViewFronHoldList(StringUtils.parseJson(item, "stock_code"));
    }

    public void onStoreListViewItemClick(int position) {
        // Takes the same path as a search pick, using the stock_code of the tapped holding row.
        setDataToViewFronHoldList(StringUtils.parseJson(mStoreAdapter.getItem(position), "stock_code"));
    }

    /**
     * 联想到唯一股票：记下名称和市场，并查询涨跌停价
     */
    public void onGetHqData(JSONObject stock) {
        // The name and market are kept because onClickTrade passes them to the confirmation
        // dialog.
        mStockName = StringUtils.parseJson(stock, "stock_name");
        mMarket = StringUtils.parseJson(stock, "market");
        mTvName.setText(mStockName);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", "1");
        // The request names a single stock as its market and code joined by a colon.
        params.put("stock_list", mMarket + ":" + StringUtils.parseJson(stock, "stock_code"));
        new RequestHQ20000(params, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                // A missing key gives an empty string, and the limit-click handlers ignore limits
                // that do not parse to a positive number; on failure the "--" texts from
                // clearStockData stay.
                mUpLimit = data.getString(RequestHQ20000.BUNDLE_KEY_UP_LIMIT, "");
                mDownLimit = data.getString(RequestHQ20000.BUNDLE_KEY_DOWN_LIMIT, "");
                mTvUpLimit.setText("涨停 " + mUpLimit);
                mTvDownLimit.setText("跌停 " + mDownLimit);
            }

            @Override
            public void onFailed(Context context, Bundle data) {
            }
        }).request();
    }

    /**
     * 可买（可卖）数量
     */
    public void onGetStockLinkAgeData(JSONObject data) {
        // usable_qty is parsed with commas removed and any fraction dropped, so "1,200" gives 1200
        // and a missing or unparsable value gives 0.
        mMaxAmount = (int) parse(StringUtils.parseJson(data, "usable_qty"));
        mTvMaxAmount.setText((mBuyOrSell == 0 ? "可买 " : "可卖 ") + mMaxAmount);
    }

    /**
     * 五档盘口；价格为空时以买一（卖出时）/卖一（买入时）价填入
     */
    public void onGetWuDangDishData(JSONObject data) {
        // Ask level n goes to index n-1 and bid level n to index n+4.
        for (int i = 0; i < 5; i++) {
            mLevelPrices[i].setText(StringUtils.parseJson(data, "sellprice" + (i + 1)));
            mLevelVols[i].setText(StringUtils.parseJson(data, "sellvol" + (i + 1)));
            mLevelPrices[i + 5].setText(StringUtils.parseJson(data, "buyprice" + (i + 1)));
            mLevelVols[i + 5].setText(StringUtils.parseJson(data, "buyvol" + (i + 1)));
        }
        // The price is filled only while the field is empty, so a price the user typed or picked
        // survives later updates. A buy takes ask one and a sell takes bid one; if that value
        // parses to zero or less, e.g. an empty or "--" level, the value under now is used
        // instead.
        if (mEdtPrice.getText().length() == 0) {
            String price = StringUtils.parseJson(data, mBuyOrSell == 0 ? "sellprice1" : "buyprice1");
            if (parse(price) <= 0) {
                price = StringUtils.parseJson(data, "now");
            }
            mEdtPrice.setText(price);
        }
    }

    /* ---------------- 价格与数量 ---------------- */

    public void onClickBuyOrSaleDisk(View v) {
        for (int i = 0; i < mLevelRows.length; i++) {
            // Only the tapped row counts, and only when its price is positive, so tapping a "--"
            // row leaves the price unchanged.
            if (mLevelRows[i] == v && parse(mLevelPrices[i].getText().toString()) > 0) {
                mEdtPrice.setText(mLevelPrices[i].getText());
            }
        }
    }

    public void onClickUpLimit() {
        if (parse(mUpLimit) > 0) {
            mEdtPrice.setText(mUpLimit);
        }
    }

    public void onClickDownLimit() {
        if (parse(mDownLimit) > 0) {
            mEdtPrice.setText(mDownLimit);
        }
    }

    public void onPriceEdtFocusChange(boolean hasFocus) {
        if (hasFocus) {
            mQueryManager.dismissQueryPopupWindow();
        }
    }

    public void onClickTradeAdd() {
        // An empty or unparsable amount counts as 0, so the first tap gives 100; the int cast
        // drops decimals first, so "150.5" gives 250.
        mEdtAmount.setText(String.valueOf((int) parse(mEdtAmount.getText().toString()) + LOT));
    }

    public void onClickTradeSubstract() {
        // A result of zero or less empties the field: 150 gives 50, but 100 gives an empty field.
        int amount = (int) parse(mEdtAmount.getText().toString()) - LOT;
        mEdtAmount.setText(amount > 0 ? String.valueOf(amount) : "");
    }

    public void onCheckAmountSelectRb(int checkedId) {
        // Integer division gives progress 100, 50, 33 and 25 for all, half, third and quarter; any
        // other id gives 0 and the seek bar is left alone.
        int divisor = checkedId == R.id.rb_amount_all ? 1 : checkedId == R.id.rb_amount_half ? 2
                : checkedId == R.id.rb_amount_third ? 3 : checkedId == R.id.rb_amount_quarter ? 4 : 0;
        if (divisor > 0) {
            mSeekBar.setProgress(100 / divisor);
        }
    }

    /**
     * 按可买（可卖）数量的百分比取整手
     */
    public void onSeekBarChange(int progress) {
        if (mMaxAmount <= 0) {
            return;
        }
        // Rounds down to whole lots: with 1234 usable and progress 50, 1234*50/100 gives 617, and
        // 617/100*100 gives 600.
        int amount = mMaxAmount * progress / 100 / LOT * LOT;
        mEdtAmount.setText(amount > 0 ? String.valueOf(amount) : "");
    }

    /**
     * 校验后弹出委托确认框
     */
    public void onClickTrade() {
        String code = mEdtCode.getText().toString().trim();
        String price = mEdtPrice.getText().toString().trim();
        String amount = mEdtAmount.getText().toString().trim();
        // The checks run in this order and only the first failure is shown: the code must have
        // exactly six characters, and price and amount must both parse above zero.
        if (code.length() != 6) {
            ToastUtils.toast(getActivity(), "请输入6位股票代码");
        } else if (parse(price) <= 0) {
            ToastUtils.toast(getActivity(), "请输入委托价格");
        } else if (parse(amount) <= 0) {
            ToastUtils.toast(getActivity(), "请输入委托数量");
        } else {
            // The dialog gets the service and the buy/sell flag; the name and market are whatever
            // the last lookup stored, and are empty if none has come back for this code.
            TradeComfirmDialog dialog = new TradeComfirmDialog(getActivity(), mBuyOrSell, mService);
            dialog.setDataToViews(mStockName, code, mMarket, price, amount);
            dialog.show();
        }
    }

    public void onSuccessEntrustTrade(String msg, String entrustNo) {
        ToastUtils.toast(getActivity(), msg + " 委托编号：" + entrustNo);
    }

    public void clearDataInViews() {
        mEdtCode.setText("");
        clearStockData();
    }

    /**
     * mMaxAmount is zeroed before the seek bar is reset, so if that reset reaches onSeekBarChange
     * it returns without writing an amount.
     */
    private void clearStockData() {
        mStockName = "";
        mMarket = "";
        mUpLimit = "";
        mDownLimit = "";
        mMaxAmount = 0;
        mTvName.setText("");
        mEdtPrice.setText("");
        mEdtAmount.setText("");
        mTvMaxAmount.setText("");
        mTvUpLimit.setText("涨停 --");
        mTvDownLimit.setText("跌停 --");
        mSeekBar.setProgress(0);
        // All ten levels show "--", which parse reads as 0, so onClickBuyOrSaleDisk ignores them
        // until new quotes arrive.
        for (int i = 0; i < mLevelPrices.length; i++) {
            mLevelPrices[i].setText("--");
            mLevelVols[i].setText("--");
        }
    }

    public void hideKeyboard() {
        TradeUtils.hideSystemKeyBoard(getActivity());
    }

    private static double parse(String value) {
        try {
            // Commas are stripped before parsing, so "1,234.50" gives 1234.5; null, empty or
            // non-numeric input throws inside the try and gives 0.
            return Double.parseDouble(value.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
