/*
 * Shows the live quote panel for one contract and recolours the surrounding detail screen by the
 * sign of its change. onCreateView builds a NDOContractDetailPanKouServiceImpl, registers an
 * observer on it, reads the contract code from the arguments, binds the views and then asks for
 * data. Results from that first request, from onRefresh and from observer pushes all go to
 * showData, which fills the text views and calls changeColor. Pause and resume are passed on to
 * the service. onDestroy unregisters the observer and clears the service field, which makes later
 * results no-ops.
 */
package com.jalvirex.android.quotation.fragments.pankoufragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.android.quotation.views.ExpandableLayout;
import com.jalvirex.aqf.bean.NDOContractBean;
import com.jalvirex.aqf.bean.parameter.NDOContractDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.NDOContractDetailPanKouServiceImpl;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 合约盘口
 *
 */
@SuppressLint("ValidFragment")
public class NDOContractPanKouFragment extends BasicStockDetailFragment {

    private String mName = "";
    /**
     * Filled from the "stockCode" argument in onCreateView; initData sends it to the service as
     * the security ID.
     */
    private String mCode = "";
    private String mMarket = "";
    private String mType = "";

    /**
     * The expandable panel is linked to otherView in findViews through setmOtherView.
     */
    private ExpandableLayout mExpandaleLaout;
    private LinearLayout otherView;

    /**
     * Set by newInstance, or looked up again in onCreateView. showData and changeColor call into
     * both of these on every result.
     */
    private StockDetailsFragmentActivity stockDetailsFragmentActivity;// 详情界面的Activity
    private BasicStockDetailFragment stockDetailFragment;// fragment(展开或者非展开)

    /**
     * The top panel whose background changeColor repaints with the up, down or normal colour.
     */
    private LinearLayout mPankouTopgd;

    private TextView mNowTv, mUpAmountTv, mUpPercentTv, mOpenTv, mCloseTv, mClearingTv, mSurplusTv, mExpireTv, mTypeTv, mUnitTv, mStatusTv, mOutVolTv, mInVolTv, mAveragePriceTv, mHighTv, mLowTv, mCurrentVolumeTv, mTotalVolumeTv, mAmountTv, mPositionTv, mPositionDifferenceTv, mLimitUpTv, mLimitDownTv;

    /**
     * Created in onCreateView and set back to null in onDestroy. The null checks in showData,
     * onFragmentResume and onFragmentPause rely on this.
     */
    private NDOContractDetailPanKouServiceImpl mService;

    /**
     * The host and the chart are put into fields, not into the arguments. The caller must still
     * set arguments holding the stock keys, because onCreateView reads them without a null check.
     */
    public static final Fragment newInstance(StockDetailsFragmentActivity stockDetailsFragmentActivity, BasicStockDetailFragment stockDetailFragment){
        NDOContractPanKouFragment ndoContractPanKouFragment = new NDOContractPanKouFragment();
        ndoContractPanKouFragment.stockDetailsFragmentActivity = stockDetailsFragmentActivity;
        ndoContractPanKouFragment.stockDetailFragment = stockDetailFragment;
        return ndoContractPanKouFragment;
    }

    @Override
    public String getName() {
        return "合约盘口";
    }

    @Override
    protected void findViews(View view) {
        mExpandaleLaout = (ExpandableLayout) view.findViewById(R.id.fragment_new_ndo_pankou_expandab);
        otherView = (LinearLayout) view.findViewById(R.id.fragment_ndo_contract_pankou_otherview);
        mExpandaleLaout.setmOtherView(otherView);

        mPankouTopgd = (LinearLayout) view.findViewById(R.id.fragment_new_ndo_pankou_background);
        mNowTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_now);
        mUpAmountTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_up);
        mUpPercentTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_uppercent);

        mOpenTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_open_value);
        mCloseTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_close_value);
        mClearingTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_clearing_value);
        mSurplusTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_surplus_value);
        mExpireTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_expire_value);
        mTypeTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_type_value);
        mUnitTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_unit_value);
        mStatusTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_status_value);
        mOutVolTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_out_vol_value);
        mInVolTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_in_vol_value);
        mAveragePriceTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_average_price_value);
        mHighTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_high_value);
        mLowTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_low_value);
        mCurrentVolumeTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_current_volume_value);
        mTotalVolumeTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_total_volume_value);
        mAmountTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_amount_value);
        mPositionTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_position_value);
        mPositionDifferenceTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_position_difference_value);
        mLimitDownTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_out_limit_down_value);
        mLimitUpTv = (TextView) view.findViewById(R.id.fragment_ndo_contract_pankou_in_limit_up_value);

    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // The request carries only the security ID. The failure callback below is empty, so after
        // an error the panel keeps its layout defaults or the last data shown.
        NDOContractDetailPanKouServiceParam param = new NDOContractDetailPanKouServiceParam();
        param.setSecurityID(mCode);
        mService.setNDOContractDetailPanKouParam(param);

        mService.getDataList(NDOContractDetailPanKouServiceImpl.NDO_CONTRACT_DETAIL_PAN_KOU_TYPE, new ICallBack() {
            @Override
            public void successCallBack(Object result) {
                showData(result);
            }

            @Override
            public void failCallBack(String errorNo, String errorInfo) {

            }
        });
    }

    private void showData(Object data) {
        // Every data path passes its result here: the initial load, refresh and observer pushes.
        // The cast assumes each one delivers an ArrayList of NDOContractBean. Only the first
        // element is shown. An empty list leaves every view and color unchanged. A result that
        // comes after onDestroy (mService is null then) is dropped: the chart it colours is gone.
        if (null == mService) {
            return;
        }
        ArrayList<NDOContractBean> ndoArrayList = (ArrayList<NDOContractBean>) data;

        if (ndoArrayList.size() > 0) {
            NDOContractBean bean = ndoArrayList.get(0);

            // The sign of the change amount decides two things: the "+" prefix here and the colour
            // chosen in changeColor. A stored ratio of 0.0123 is passed on as 1.23. With a
            // positive change it is shown as "+" then the formatted number then "%". A zero or
            // negative change gets no prefix.
            double chg = bean.getChangeAmount();
            String change = NumberUtils.format(chg, -3);
            String changePercent = NumberUtils.format(bean.getChangeRatio() * 100, 2, true);
            if (chg > 0) {
                change = "+" + change;
                changePercent = "+" + changePercent;
            }

            mNowTv.setText(NumberUtils.format(bean.getCurrentPrice(), -3));
            mUpAmountTv.setText(change);
            mUpPercentTv.setText(changePercent + "%");
            mOpenTv.setText(NumberUtils.format(bean.getOpen(), -3));
            mCloseTv.setText(NumberUtils.format(bean.getClose(), -3));
            mClearingTv.setText(NumberUtils.format(bean.getClearing(), -3));
            mSurplusTv.setText(NumberUtils.format(bean.getSurplus(), 0, true));
            mExpireTv.setText(bean.getExpire());
            mTypeTv.setText(bean.getType());
            mUnitTv.setText(bean.getUnit());
            mStatusTv.setText(bean.getStatus());
            mOutVolTv.setText(NumberUtils.format(bean.getOutVol(), 0, true));
            mInVolTv.setText(NumberUtils.format(bean.getInVol(), 0, true));
            mAveragePriceTv.setText(NumberUtils.format(bean.getAveragePrice(), -3));
            mHighTv.setText(NumberUtils.format(bean.getHigh(), -3));
            mLowTv.setText(NumberUtils.format(bean.getLow(), -3));
            mCurrentVolumeTv.setText(NumberUtils.format(bean.getCurrentVolume(), 0, true));
            mTotalVolumeTv.setText(NumberUtils.format(bean.getTotalVolume(), 0, true));
            mAmountTv.setText(NumberUtils.formatToChinese(bean.getAmount(), 2, true));
            mPositionTv.setText(NumberUtils.format(bean.getPosition(), 0, true));
            mPositionDifferenceTv.setText(NumberUtils.format(bean.getPositionDifference(), 0, true));

            // changeColor gets the change amount, not the current price. A change of 0 therefore
            // gives the normal colour even when the price is non-zero.
            changeColor(chg);

            // The time shown on the host is the device clock at the moment the result arrives. It
            // does not come from the bean.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            stockDetailsFragmentActivity.chageTime(dateformat.format(new Date(System.currentTimeMillis())));

        }
    }

    /**
     * The three colours are parsed again from QuotationConfigUtils on every call, so a changed
     * configuration takes effect on the next result. A value above zero picks the up colour, below
     * zero the down colour, and exactly zero the normal colour. The chosen colour reaches the
     * panel, the chart fragment, the system bar, the detail layout and the refresh header. The
     * scroll view is always set to white.
     */
    private void changeColor(double price) {
        // 上涨
        int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        // 下跌
        int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
        // 正常
        int norColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);

        int color;
        if (price > 0) {
            color = upColor;
        } else if (price < 0) {
            color = downColor;
        } else {
            color = norColor;
        }

        mPankouTopgd.setBackgroundColor(color);
        stockDetailFragment.changeColor(color);
        stockDetailsFragmentActivity.initSystemBar(color);

        stockDetailsFragmentActivity.mQuntationDetailLl.setBackgroundColor(color);
        stockDetailsFragmentActivity.mScrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        stockDetailsFragmentActivity.mRefreshView.mHeaderLayout.setColor(color, 180);

    }

    private String getValue(double value) {
        String s = value + "";
        if ("null".equals(s) || s == null || "".equals(s)) {
            s = "0";
        }
        return s;
    }

    @Override
    public void onRefresh() {
        // A refreshed result goes through showData like the first load. A failed refresh is
        // ignored, so the old values stay on screen.
        mService.refreshData(1, new ICallBack() {
            @Override
            public void successCallBack(Object o) {
                showData(o);
            }

            @Override
            public void failCallBack(String s, String s1) {

            }
        });
    }

    @Override
    public void setTheme() {

    }

    @Override
    public void onFragmentResume() {
        // The check covers calls that come before onCreateView has built the service or after
        // onDestroy has cleared it.
        if (null != mService) {
            mService.onResume();
        }
    }

    @Override
    public void onFragmentPause() {
        // Pausing stops the service. onFragmentResume restarts it with onResume.
        if (null != mService) {
            mService.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is taken out of the shared static list so that the list no longer holds it
        // once this fragment is gone, and a quote still on its way no longer reaches this fragment.
        QuotationConfigUtils.sServiceArrayList.remove(mService);
        // The observer is unregistered before the field is nulled. Without the null check, a
        // fragment destroyed before onCreateView would fail here.
        if (null != mService) {
            mService.unRegistDataObserver(mObserver);
        }
        mService = null;
    }

    /**
     * This is a field initialiser, so the observer already exists when onCreateView registers it.
     * The type of each push is ignored, and every push is handled like a fetched result.
     */
    private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {
        @Override
        public void onDataChanged(int type, Object obj) {
            showData(obj);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QuotationConfigUtils.getFragmentConfig(mActivity, getClass());
        // Each view creation gets its own service instance. The observer is registered at once,
        // before any request, so a push that arrives early is still delivered.
        mService = new NDOContractDetailPanKouServiceImpl(mActivity);
        mService.registDataObserver(mObserver);
        // 获取传入的名称、市场、代码和类型
        Bundle bundle = getArguments();
        mName = bundle.getString("stockName");
        mMarket = bundle.getString("stockMarket");
        mCode = bundle.getString("stockCode");
        mType = bundle.getString("stockType");
        // A fragment the system recreates comes without newInstance: the host and the chart it
        // restored along with this one are found again, the chart by its tag.
        if (stockDetailsFragmentActivity == null) {
            stockDetailsFragmentActivity = mActivity;
            stockDetailFragment = (BasicStockDetailFragment) getFragmentManager().findFragmentByTag("股票合约图表");
        }

        View view = inflater.inflate(R.layout.fragment_ndo_contract_pankou_layout, null);
        // Views are bound before initData starts the request. A result that arrives quickly then
        // finds every field showData writes to already set.
        findViews(view);
        initViews();
        initData();

        return view;
    }

}
