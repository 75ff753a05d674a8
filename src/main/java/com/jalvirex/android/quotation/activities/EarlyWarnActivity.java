/*
 * Loads the stock's quote through EarlyWarnServiceImpl and shows its last price and change.
 * Clicks, switch toggles and swipe-back are handed to EarlyWarnActivityController. The controller
 * reads state back through the public getters: the switch flags, the input check and the joined
 * strings. Index 0 is the rise-to price, 1 the fall-to price and 2 the change percent, for
 * switches, inputs and joined parts alike. The flags array is returned by reference, so whoever
 * flips it changes what the getters produce.
 */
package com.jalvirex.android.quotation.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.controllers.EarlyWarnActivityController;
import com.jalvirex.android.quotation.views.ToggleView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.EarlyWarnBean;
import com.jalvirex.aqf.bean.parameter.EarlyWarnParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.EarlyWarnServiceImpl;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Price alerts of one stock (extras stockName, stockCode, stockMarket, type): the price it must
 * rise to, the price it must fall to, and the change percent, each behind an on/off switch. With
 * every switch off, submitting clears the stock's alerts. The alert types sent are those the
 * alert notice knows: 1 rise to a price, 2 fall to a price, 0 change percent; several alerts
 * are joined with "|" in type, value and up_type (1 upward, 0 downward).
 */
public class EarlyWarnActivity extends BasicQuotationActivity {

    private String mStockName;
    private String mStockCode;
    private String mStockMarket;
    private String mType;
    /**
     * NaN until a quote arrives; the target-price checks are skipped while it is NaN or not
     * positive.
     */
    private double mNow = Double.NaN;

    /**
     * Open state of the three switches, in index order; all start false, so an untouched page
     * submits as a cancel.
     */
    private final boolean[] mIfToggleOpen = new boolean[3];

    private EarlyWarnServiceImpl mWarnService;
    private EarlyWarnActivityController mController;

    private SwipeBackLinearLayout mRootLl;
    private TextView mBackBtn;
    private TextView mSubmitTv;
    private TextView mNameTv;
    private TextView mNowTv;
    private TextView mChangeTv;
    private ToggleView mRoseTog;
    private ToggleView mFallTog;
    private ToggleView mRiseFallTog;
    private EditText mRosePriceEt;
    private EditText mFallPriceEt;
    private EditText mRiseFallEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_early_warn);
        mStockName = getIntent().getStringExtra("stockName");
        mStockCode = getIntent().getStringExtra("stockCode");
        mStockMarket = getIntent().getStringExtra("stockMarket");
        mType = getIntent().getStringExtra("type");
        // Created before the controller, which receives it.
        mWarnService = new EarlyWarnServiceImpl(this);
        mController = new EarlyWarnActivityController(this, mWarnService);
        // Views must be found before initViews and setListeners use them.
        findViews();
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this page's service from the shared static service list, so the list does not keep
        // it after the page is gone.
        QuotationConfigUtils.sServiceArrayList.remove(mWarnService);
    }

    @Override
    protected void findViews() {
        mRootLl = (SwipeBackLinearLayout) findViewById(R.id.activity_early_warn_ll);
        mBackBtn = (TextView) findViewById(R.id.btn_back);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mNameTv = (TextView) findViewById(R.id.early_warn_stock_name);
        mNowTv = (TextView) findViewById(R.id.early_warn_now);
        mChangeTv = (TextView) findViewById(R.id.early_warn_change);
        mRoseTog = (ToggleView) findViewById(R.id.tog_rose);
        mFallTog = (ToggleView) findViewById(R.id.tog_fall);
        mRiseFallTog = (ToggleView) findViewById(R.id.tog_rise_fall);
        mRosePriceEt = (EditText) findViewById(R.id.early_warn_rose_price);
        mFallPriceEt = (EditText) findViewById(R.id.early_warn_fall_price);
        mRiseFallEt = (EditText) findViewById(R.id.early_warn_rise_fall);
    }

    @Override
    protected void initViews() {
        mNameTv.setText(mStockName + " " + mStockCode);
    }

    @Override
    protected void setListeners() {
        registerListener(ListenerControllerAdapter.ON_CLICK, mBackBtn, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mSubmitTv, mController);
        registerListener(EarlyWarnActivityController.ON_TOGGLE, mRoseTog, mController);
        registerListener(EarlyWarnActivityController.ON_TOGGLE, mFallTog, mController);
        registerListener(EarlyWarnActivityController.ON_TOGGLE, mRiseFallTog, mController);
        registerListener(EarlyWarnActivityController.ON_SWIPE_BACK, mRootLl, mController);
    }

    @Override
    protected void initData() {
        EarlyWarnParam param = new EarlyWarnParam();
        param.setCodeMarket(mStockMarket);
        param.setStockCode(mStockCode);
        mWarnService.setDetailParam(param);
        // Only the first bean is used; an empty or null result leaves the price fields blank, and
        // failures are ignored.
        mWarnService.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object result) {
                ArrayList list = (ArrayList) result;
                if (list != null && list.size() > 0) {
                    showQuote((EarlyWarnBean) list.get(0));
                }
            }

            @Override
            public void failCallBack(String errorNo, String errorInfo) {
            }
        });
    }

    private void showQuote(EarlyWarnBean bean) {
        // Kept for the target-price checks in ifCheckPass.
        mNow = NumberUtils.parseDouble(bean.getNow());
        double ratio = NumberUtils.parseDouble(bean.getChangeRatio());
        // The colour follows the sign of the change ratio: up colour, down colour, or the neutral
        // colour for zero.
        int color = Color.parseColor(ratio > 0 ? QuotationConfigUtils.sPriceUpColor
                : ratio < 0 ? QuotationConfigUtils.sPriceDownColor : QuotationConfigUtils.sPriceNorColor);
        // The price is formatted according to the type extra parsed by typeOf.
        mNowTv.setText(NumberUtils.format(bean.getNow(), typeOf()));
        mNowTv.setTextColor(color);
        // The ratio is a fraction: 0.0123 becomes 1.23 and shows as "+1.23%". Negative values
        // carry their own minus sign, and zero gets no sign.
        mChangeTv.setText((ratio > 0 ? "+" : "") + NumberUtils.format(ratio * 100, 2, true) + "%");
        mChangeTv.setTextColor(color);
    }

    /**
     * A missing or non-numeric type extra falls back to 0.
     */
    private int typeOf() {
        try {
            return Integer.parseInt(mType);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Every open switch needs a positive number; a rise-to price must be above the last price and
     * a fall-to price below it (when the price is known).
     */
    public boolean ifCheckPass() {
        EditText[] inputs = {mRosePriceEt, mFallPriceEt, mRiseFallEt};
        for (int i = 0; i < 3; i++) {
            // Closed switches are not checked, so their inputs may hold anything.
            if (!mIfToggleOpen[i]) {
                continue;
            }
            double value = NumberUtils.parseDouble(inputs[i].getText().toString());
            // Written as a negated comparison, so NaN fails along with zero and negatives.
            if (!(value > 0)) {
                ToastUtils.Toast(this, "请输入正确的预警值");
                return false;
            }
            // With a last price of 10.00, a rise-to price of 10.00 or 9.50 is rejected, while
            // 10.01 passes.
            if (i == 0 && !Double.isNaN(mNow) && mNow > 0 && value <= mNow) {
                ToastUtils.Toast(this, "上涨目标价需高于当前价");
                return false;
            }
            // Mirrors the rise-to check: with a last price of 10.00, a fall-to price of 10.00 or
            // more is rejected. The change percent gets only the positive check.
            if (i == 1 && !Double.isNaN(mNow) && mNow > 0 && value >= mNow) {
                ToastUtils.Toast(this, "下跌目标价需低于当前价");
                return false;
            }
        }
        return true;
    }

    /**
     * With every switch off the submit clears the stock's alerts.
     */
    public boolean isCancle() {
        return !mIfToggleOpen[0] && !mIfToggleOpen[1] && !mIfToggleOpen[2];
    }

    /**
     * Takes the parts of open switches only, in index order, joined by "|"; rise-to and change
     * percent open give "1|0" from the type parts. With every switch closed, it returns "".
     */
    private String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (mIfToggleOpen[i]) {
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    public String getWarnType() {
        return join(new String[]{"1", "2", "0"});
    }

    public String getWarnValue() {
        // Trimmed input texts, aligned with getWarnType; a rise-to price of 12.5 and a change
        // percent of 3 give "12.5|3".
        return join(new String[]{mRosePriceEt.getText().toString().trim(), mFallPriceEt.getText().toString().trim(),
                mRiseFallEt.getText().toString().trim()});
    }

    public String getmUp_type() {
        // Fall-to alone gives "0"; all three switches open give "1|0|1".
        return join(new String[]{"1", "0", "1"});
    }

    public String getStockCodeStr() {
        return mStockCode;
    }

    public String getStockMarketStr() {
        return mStockMarket;
    }

    public boolean[] getIfToggleOpen() {
        // Returns the live array, not a copy; writes through it change what join and isCancle see.
        return mIfToggleOpen;
    }

    public EditText getEarlyWarnRosePriceEt() {
        return mRosePriceEt;
    }

    public EditText getEarlyWarnFallPriceEt() {
        return mFallPriceEt;
    }

    public EditText getEarlyWarnRiseFallPriceEt() {
        return mRiseFallEt;
    }
}
