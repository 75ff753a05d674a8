/*
 * Subscribes to a fund by code and amount, handing all server work to FsubscribeServicesImpl. The
 * service reports back through getMaxSubscribe, getFundMessage and getFundSubscribe. Typing a
 * six-character code triggers a lookup, and only a reply that still matches the typed code sets
 * mFundCode. The submit button refuses to send until mFundCode is set. The available balance is
 * loaded when the view opens and reloaded after each successful subscription.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FundSubscribeBean;
import com.jalvirex.android.trade_bz.beans.MoneySelectBean;
import com.jalvirex.android.trade_bz.bll.FsubscribeServicesImpl;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

/**
 * 基金申购：输入基金代码查出基金信息，填金额申购
 */
public class FundSubscribeFragment extends AbsBaseFragment {

    private FsubscribeServicesImpl mServices;
    private EditText mEdtCode;
    private TextView mTvFundName;
    private TextView mTvNetValue;
    private TextView mTvMaxMoney;
    private EditText mEdtMoney;
    private Button mBtnSubscribe;
    /**
     * Code confirmed by the last matching lookup. An empty value means no valid fund, which blocks
     * submission.
     */
    private String mFundCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_subscribe, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mEdtCode = (EditText) view.findViewById(R.id.edt_fund_code);
        mTvFundName = (TextView) view.findViewById(R.id.tv_fundname);
        mTvNetValue = (TextView) view.findViewById(R.id.tv_fund_netvalue);
        mTvMaxMoney = (TextView) view.findViewById(R.id.tv_fund_maxmoney);
        mEdtMoney = (EditText) view.findViewById(R.id.edt_fund_subtion_money);
        mBtnSubscribe = (Button) view.findViewById(R.id.btn_fund_subtion);
    }

    @Override
    protected void initData() {
        mServices = new FsubscribeServicesImpl(this);
    }

    @Override
    protected void setListeners() {
        mEdtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit first clears the confirmed code and the shown details, so a
                // half-typed or changed code can never be submitted with the previous fund's data.
                mFundCode = "";
                mTvFundName.setText("");
                mTvNetValue.setText("");
                // The lookup fires only at exactly six characters. Typing "00001" sends nothing;
                // the sixth character sends the request.
                if (s.length() == 6) {
                    mServices.requestFundMessage(s.toString());
                }
            }
        });
        mBtnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = mEdtMoney.getText().toString().trim();
                if (mFundCode.length() == 0) {
                    ToastUtils.toast(getActivity(), R.string.error_six);
                } else if (money.length() == 0) {
                    ToastUtils.toast(getActivity(), "请输入申购金额");
                } else {
                    mServices.requestFundSubscribe(mFundCode, money);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        mServices.requestCurrentMoney();
    }

    @Override
    protected void setTheme() {
    }

    public void getMaxSubscribe(MoneySelectBean bean) {
        // Called for every balance reply, both at startup and after a subscription succeeds. The
        // balance is shown through formatDouble2.
        mTvMaxMoney.setText(TradeUtils.formatDouble2(bean.getEnable_balance()));
    }

    public void getFundMessage(FundSubscribeBean bean) {
        // Drops a reply whose code no longer matches the field. For example, if the user typed
        // "000001" and then edited it before the answer came, the answer is ignored and mFundCode
        // stays empty.
        if (!mEdtCode.getText().toString().equals(bean.getFund_code())) {
            return;
        }
        mFundCode = bean.getFund_code();
        mTvFundName.setText(bean.getFund_name());
        mTvNetValue.setText(bean.getNav());
    }

    public void getFundSubscribe(FundSubscribeBean bean) {
        ToastUtils.toast(getActivity(), "申购委托已提交：" + bean.getFund_name());
        mEdtMoney.setText("");
        // Reloads the balance so the maximum shown reflects the money just committed.
        mServices.requestCurrentMoney();
    }
}
