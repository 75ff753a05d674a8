/*
 * Shows two account figures on one pager page. The titles are set by setOriginalViews before the
 * view exists and kept across recreation through saved state. getMoneyData asks
 * MyholdPagerServicesImpl for the account only while the page is resumed; otherwise it defers the
 * request to onResume. The reply comes back through getMoneyAccountData, and the moneyType
 * argument chooses which pair of values fills the two fields.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.MyholdPagerServicesImpl;
import com.jalvirex.android.trade_bz.utils.StringUtils;

import org.json.JSONObject;

/**
 * 我的交易首页的账户概况页：moneyType 0 显示总市值、总资产，1 显示总盈亏、可用资金
 */
public class HoldPagerFragment extends AbsBaseFragment {

    /**
     * Created together with the fragment, so getMoneyData can be called before onCreateView has
     * run.
     */
    private final MyholdPagerServicesImpl mServices = new MyholdPagerServicesImpl(this);
    private int mNumNameRes;
    private int mNameNameRes;
    private TextView mTvNum;
    private TextView mTvName;
    /** 页面还没显示时收到的刷新请求，显示后再发（服务端回来时页面不在前台的结果会被丢弃） */
    private boolean mPendingRequest = false;

    /**
     * @param numRes  左侧数值的名称
     * @param nameRes 右侧数值的名称
     */
    public void setOriginalViews(int numRes, int nameRes) {
        // Must be called before onCreateView, because findViews passes these values to setText as
        // string resource ids.
        mNumNameRes = numRes;
        mNameNameRes = nameRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved ids win over the setter's values, so the titles survive recreation; the
            // setter's values are only the fallback.
            mNumNameRes = savedInstanceState.getInt("numNameRes", mNumNameRes);
            mNameNameRes = savedInstanceState.getInt("nameNameRes", mNameNameRes);
        }
        View view = inflater.inflate(R.layout.fragment_hold_pager, null);
        findViews(view);
        initViews();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("numNameRes", mNumNameRes);
        outState.putInt("nameNameRes", mNameNameRes);
    }

    @Override
    protected void findViews(View view) {
        mTvNum = (TextView) view.findViewById(R.id.tv_pager_num_value);
        mTvName = (TextView) view.findViewById(R.id.tv_pager_name_value);
        ((TextView) view.findViewById(R.id.tv_pager_num_title)).setText(mNumNameRes);
        ((TextView) view.findViewById(R.id.tv_pager_name_title)).setText(mNameNameRes);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initViews() {
        // Placeholders shown until the first reply arrives.
        mTvNum.setText("--");
        mTvName.setText("--");
    }

    @Override
    protected void setTheme() {
    }

    public void getMoneyData() {
        if (isResumed()) {
            mServices.requestMyHoldPager();
        } else {
            mPendingRequest = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPendingRequest) {
            mPendingRequest = false;
            mServices.requestMyHoldPager();
        }
    }

    public void getMoneyAccountData(JSONObject data) {
        // A reply can arrive before the view exists, and it is dropped in that case.
        if (mTvNum == null) {
            return;
        }
        if (getArguments() != null && getArguments().getInt("moneyType", 0) == 1) {
            // Profit is total assets minus initial capital. For example, "12,500.00" minus
            // "10,000" gives 2500.0, which is shown as "2500.00".
            double profit = parse(StringUtils.parseJson(data, "total_assets"))
                    - parse(StringUtils.parseJson(data, "init_capital"));
            mTvNum.setText(String.format("%.2f", profit));
            mTvName.setText(StringUtils.parseJson(data, "usable_capital"));
        } else {
            mTvNum.setText(StringUtils.parseJson(data, "total_market"));
            mTvName.setText(StringUtils.parseJson(data, "total_assets"));
        }
    }

    /**
     * Strips thousands separators before parsing. Any failure, including a null value, gives 0, so
     * the profit line still shows a number.
     */
    private static double parse(String value) {
        try {
            return Double.parseDouble(value.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
