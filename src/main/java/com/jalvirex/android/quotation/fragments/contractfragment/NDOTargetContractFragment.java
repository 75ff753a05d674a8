/*
 * Shows the option contracts for one underlying stock, split by a two-button radio group and a
 * month selector. Loading is a two-step chain: the month list is fetched first, its first entry
 * becomes the deadline month, and only then is the contract list requested with that month and the
 * radio choice in mIspc. The controller receives clicks and checks and calls back into the public
 * methods to change mIspc, the selected month or the selector's visibility, then reload. The
 * loading, error and list views are switched so that exactly one of the three states shows.
 */
package com.jalvirex.android.quotation.fragments.contractfragment;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.NDOTargetContractListAdapter;
import com.jalvirex.android.quotation.adapters.NDOTargetContractTimeAdapter;
import com.jalvirex.android.quotation.controllers.NDOTargetContractFragmentController;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.android.quotation.views.ListInScrollView;
import com.jalvirex.aqf.bean.NDOContractBean;
import com.jalvirex.aqf.bean.NDOTargetContractTimeBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.bean.parameter.NDOTargetContractListServiceParam;
import com.jalvirex.aqf.bean.parameter.NDOTargetContractTimeListServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.NDOTargetContractListServiceImpl;
import com.jalvirex.aqf.services.NDOTargetContractTimeListServiceImpl;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class NDOTargetContractFragment extends BasicStockDetailFragment {

    private String mName                = "";                                // 股票名称
    private String mCode                = "";                                   // 股票代码
    private String mMarket              = "";                                 // 股票市场
    private String mType                = "";                                   // 股票类型

    /**
     * Holds the two radio buttons whose checked id changeIspc maps onto mIspc.
     */
    private RadioGroup mNDORadioGroup   = null;

    private LinearLayout mLoading       = null;
    private LinearLayout mLoadingError  = null;
    private ProgressBar mProgressBar    = null;

    private RadioButton mSubscribeRB    = null;
    private RadioButton mPutOptionRB    = null;
    private View mRadioLine             = null;

    private LinearLayout mSelectLl      = null;
    private TextView mSelectTv          = null;
    private RelativeLayout mSelectTimeRl = null;
    private ImageView mSelectIv         = null;
    private View mSelectLine            = null;
    private ListView mSelectTimeLv      = null;
    private NDOTargetContractTimeAdapter mSelectTimeAdapter = null;
    /**
     * Months returned by the month service, in adapter order; null until the first success, which
     * onRefresh uses to decide whether to restart the whole chain.
     */
    private ArrayList<NDOTargetContractTimeBean> mSelectContractTimeList = null;

    private ListInScrollView mContractLv    = null;
    /**
     * Last contract list received; the row binder indexes it by position, so it must stay in step
     * with the adapter's data.
     */
    private ArrayList<NDOContractBean> mContractList    = null;
    private NDOTargetContractListAdapter mContractAdapter   = null;

    /**
     * Both services are created once in initObject and kept across later view creations, since
     * initObject only builds them when null.
     */
    private NDOTargetContractTimeListServiceImpl    mServiceTime     = null;
    private NDOTargetContractListServiceImpl mServiceContractList    = null;

    /**
     * Rebuilt with this fragment on every initObject call; it receives all clicks, item clicks and
     * checks registered in setListeners.
     */
    private NDOTargetContractFragmentController mController = null;

    /**
     * Radio choice sent with the contract request: "1" for the subscribe button, "0" for the
     * put-option button.
     */
    private String mIspc        = null;
    /**
     * Month sent with the contract request; stays null until the month list arrives or an entry is
     * chosen.
     */
    private String mDeadlineMonth   = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters: views must be found before anything touches them,
        // services and the controller must exist before initData and setListeners use them.
        View view = inflater.inflate(R.layout.fragment_ndo_target_contract_layout, null);// 加载布局

        // Arguments are read without a null check, so the fragment must be created with a Bundle
        // holding these four keys.
        Bundle args = getArguments();
        mName = args.getString("stockName");
        mMarket = args.getString("stockMarket");
        mCode = args.getString("stockCode");
        mType = args.getString("stockType");

        findViews(view);
        initObject();
        initData();
        setListeners();
        initViews();
        setTheme();
        return view;
    }

    @Override
    public String getName() {
        return "标的合约列表";
    }

    @Override
    protected void findViews(View view) {
        mLoading = (LinearLayout)view.findViewById(R.id.fragment_ndo_target_contract_list_loading);
        mLoadingError = (LinearLayout)view.findViewById(R.id.fragment_ndo_target_contract_list_loading_error);
        mNDORadioGroup = (RadioGroup)view.findViewById(R.id.fragment_ndo_target_contract_radiogroup);
        mRadioLine = view.findViewById(R.id.fragment_ndo_target_contract_radio_line);
        mSelectLl = (LinearLayout)view.findViewById(R.id.fragment_ndo_target_contract_time_ll);
        mSelectTv = (TextView)view.findViewById(R.id.fragment_ndo_target_contract_time_tv);
        mSelectTimeLv = (ListView)view.findViewById(R.id.fragment_ndo_target_contract_time_lv);
        mSelectTimeRl = (RelativeLayout)view.findViewById(R.id.fragment_ndo_target_contract_time_rl);
        mSelectIv = (ImageView)view.findViewById(R.id.fragment_ndo_target_contract_time_iv);
        mSelectLine = view.findViewById(R.id.fragment_ndo_target_contract_select_line);
        mContractLv = (ListInScrollView)view.findViewById(R.id.fragment_ndo_target_contract_lv);
        mProgressBar = (ProgressBar)view.findViewById(R.id.fragment_ndo_target_contract_progressbar);
    }

    @Override
    public void changeColor(int skinColor) {
        // The skin colour is matched against the configured up, down and neutral price colours to
        // pick drawables; any other colour keeps the blue background with red text set just below.
        int redColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        int blueColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
        int grayColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);

        // For example, a skinColor equal to the parsed sPriceDownColor takes the second branch and
        // gives both buttons the green background and green text selector.
        int bgId = R.drawable.theme_blue_selector_radiobutton_threeline_bg;
        int tcId = R.drawable.theme_red_selector_radiobutton_textcolor;
        if (skinColor == redColor) {
            // 涨
            bgId = R.drawable.theme_red_selector_radiobutton_threeline_bg;
            tcId = R.drawable.theme_red_selector_radiobutton_textcolor;
        } else if (skinColor == blueColor) {
            // 跌
            bgId = R.drawable.theme_green_selector_radiobutton_threeline_bg;
            tcId = R.drawable.theme_green_selector_radiobutton_textcolor;
        } else if (skinColor == grayColor) {
            // 平
            bgId = R.drawable.theme_gray_selector_radiobutton_threeline_bg;
            tcId = R.drawable.theme_gray_selector_radiobutton_textcolor;
        }
        // The text selector is parsed from XML as a ColorStateList so checked and unchecked
        // buttons get different text colours; a parse failure only prints the trace and leaves the
        // buttons unchanged.
        XmlResourceParser xpp = null;
        try {
            xpp = getResources().getXml(tcId);
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xpp);
            ((RadioButton) (mNDORadioGroup.findViewById(R.id.fragment_ndo_target_contract_radio_subscribe))).setBackgroundResource(bgId);
            ((RadioButton) (mNDORadioGroup.findViewById(R.id.fragment_ndo_target_contract_radio_subscribe))).setTextColor(csl);
            ((RadioButton) (mNDORadioGroup.findViewById(R.id.fragment_ndo_target_contract_radio_putoption))).setBackgroundResource(bgId);
            ((RadioButton) (mNDORadioGroup.findViewById(R.id.fragment_ndo_target_contract_radio_putoption))).setTextColor(csl);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListeners() {
        // The observer lets later pushes from the month service replace the month list without a
        // new request.
        mServiceTime.registDataObserver(mSelectTimeObserver);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSelectTimeRl, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSelectTv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mSelectTimeLv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mContractLv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CHECK, mNDORadioGroup, mController);
    }

    @Override
    protected void initData() {
        showLoading();
        // Every full load starts again from the subscribe choice, matching the button initViews
        // checks.
        mIspc = "1";
        NDOTargetContractTimeListServiceParam timeParam = new NDOTargetContractTimeListServiceParam();
        timeParam.setMarket(mMarket);
        timeParam.setStockCode(mCode);
        mServiceTime.setNDOTargetContractTimeListParam(timeParam);
        // The contract request is started only from the month success callback because it needs
        // mDeadlineMonth, which setSelectTimeData sets; a month failure shows the error state and
        // no contract request is made.
        mServiceTime.getDataList(NDOTargetContractTimeListServiceImpl.NDO_TARGET_CONTRACT_TIME_LIST_TYPE, new ICallBack() {
            @Override
            public void successCallBack(final Object result) {
                setSelectTimeData(result);
                initContractList();
            }

            @Override
            public void failCallBack(final String type, final String message) {
                ToastUtils.Toast(mActivity,"错误代码:"+type+"\r\n错误信息:"+message);
                showLoadingError();
            }
        });
    }

    /**
     * Reads mIspc and mDeadlineMonth as they stand at call time, so changeIspc or setSelectTvText
     * must run first when the user changes either.
     */
    public void initContractList () {
        NDOTargetContractListServiceParam contractListParam = new NDOTargetContractListServiceParam();
        contractListParam.setMarket(mMarket);
        contractListParam.setStockCode(mCode);
        contractListParam.setIspc(mIspc);
        contractListParam.setDeadlineMonth(mDeadlineMonth);
        mServiceContractList.setNDOTargetContractTimeListParam(contractListParam);
        mServiceContractList.getDataList(NDOTargetContractListServiceImpl.NDO_TARGET_CONTRACT_LIST_TYPE, new ICallBack() {
            @Override
            public void successCallBack(final Object result) {
                setContractListData(result);
                // The list becomes visible only after its data is set, so a stale list never
                // shows.
                loadingFinish();
            }

            @Override
            public void failCallBack(final String type, final String message) {
                ToastUtils.Toast(mActivity,"错误代码:"+type+"\r\n错误信息:"+message);
                showLoadingError();
            }
        });
    }

    private void initObject() {
        // Null checks keep existing services, with their registered observers, when the view is
        // created again.
        if (mServiceTime == null) {
            mServiceTime = new NDOTargetContractTimeListServiceImpl(mActivity);
        }
        if (mServiceContractList == null) {
            mServiceContractList = new NDOTargetContractListServiceImpl(mActivity);
        }
        mSelectTimeAdapter = new NDOTargetContractTimeAdapter(mActivity);
        mContractAdapter = new NDOTargetContractListAdapter(mActivity);
        mController = new NDOTargetContractFragmentController(this);
    }

    @Override
    protected void initViews() {
        ((RadioButton)(mNDORadioGroup.findViewById(R.id.fragment_ndo_target_contract_radio_subscribe))).setChecked(true);

        // Each row shows month plus day count, e.g. month M with day 12 reads "M(12天)"; rows are
        // bound from mSelectContractTimeList by position, not from the data argument.
        mSelectTimeLv.setAdapter(mSelectTimeAdapter);
        mSelectTimeAdapter.setOnGetViewListener(new NDOTargetContractTimeAdapter.OnGetViewListener() {
            @Override
            public void onGetView(Object data, int position, NDOTargetContractTimeAdapter.ViewHolder holder) {
                String time = mSelectContractTimeList.get(position).getMonth() + "(" + mSelectContractTimeList.get(position).getDay() + "天)";

                holder.time.setText(time);
                ThemePlan theme = QuotationConfigUtils.getCurrentTheme();
                // Without a current theme only the text is set and rows keep their layout colours.
                if (theme != null) {
                    holder.timeLl.setBackgroundResource(theme.getSelectLvBgResourcesId());
                    holder.leftLine.setBackgroundColor(Color.parseColor(theme.getThemeColor()));
                    holder.rightLine.setBackgroundColor(Color.parseColor(theme.getThemeColor()));
                    holder.bottomLine.setBackgroundColor(Color.parseColor(theme.getThemeColor()));

                    XmlResourceParser xpp = null;
                    try {
                        xpp = getResources().getXml(theme.getSelectLvTcResourcesId());
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xpp);
                        holder.time.setTextColor(csl);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mContractLv.setAdapter(mContractAdapter);
        mContractAdapter.setOnGetViewListener(new NDOTargetContractListAdapter.OnGetViewListener() {
            @Override
            public void onGetView(Object data, int position, NDOTargetContractListAdapter.ViewHolder holder) {
                // Both the plus sign and the colour follow the change amount, not the ratio; the
                // ratio is scaled by 100 before formatting, so 0.0123 shows as "1.23" then "%".
                double changeAmount = mContractList.get(position).getChangeAmount();
                String amount = NumberUtils.format(mContractList.get(position).getChangeAmount(), -3);
                String ratio = NumberUtils.format(mContractList.get(position).getChangeRatio() * 100, 2, true);

                // Only positive amounts get a plus; negative ones keep the minus from formatting
                // and zero gets no sign.
                if (changeAmount > 0) {
                    amount = "+" + amount;
                    ratio = "+" + ratio;
                }

                holder.name.setText(mContractList.get(position).getName());
                holder.code.setText(mContractList.get(position).getCode());
                holder.changeAmount.setText(amount);
                holder.changeRatio.setText(ratio + "%");
                holder.currentPrice.setText(NumberUtils.format(mContractList.get(position).getCurrentPrice(), -3));
                holder.executePrice.setText(NumberUtils.format(mContractList.get(position).getExecutePrice(), -3));

                int redColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
                int greenColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
                // A zero change is shown in this fixed grey rather than the configured neutral
                // colour used in changeColor.
                int grayColor = Color.parseColor("#666666");
                // The initial green is overwritten in every branch below: above zero red, below
                // zero green, exactly zero grey.
                int color = greenColor;
                if (changeAmount > 0) {
                    color = redColor;
                } else if (changeAmount < 0) {
                    color = greenColor;
                } else {
                    color = grayColor;
                }
                holder.changeAmount.setTextColor(color);
                holder.changeRatio.setTextColor(color);
                holder.currentPrice.setTextColor(color);
            }
        });

        // Hides the list until loading finishes, whichever callback ends the wait.
        showLoading();
    }

    @Override
    public void onRefresh() {
        // Without any months the whole chain restarts; otherwise only the contracts are reloaded
        // for the current month and radio choice.
        if (mSelectContractTimeList == null || mSelectContractTimeList.size() == 0) {
            initData();
        } else {
            // When the selector still reads "--" no month has been chosen, so no contract request
            // is made.
            if (!mSelectTv.getText().equals("--")) {
                initContractList();
            }
        }
    }

    @Override
    public void setTheme() {
        ThemePlan theme = QuotationConfigUtils.getCurrentTheme();
        // With no current theme nothing here is changed and the layout's own colours remain.
        if (theme != null) {
            XmlResourceParser xpp = null;
            try {
                xpp = getResources().getXml(theme.getRadioTextResourcesId());
                ColorStateList csl = ColorStateList.createFromXml(getResources(), xpp);
                ((RadioButton) (mNDORadioGroup.findViewById(R.id.fragment_ndo_target_contract_radio_subscribe))).setBackgroundResource(theme.getRadioBgResourcesId());
                ((RadioButton) (mNDORadioGroup.findViewById(R.id.fragment_ndo_target_contract_radio_subscribe))).setTextColor(csl);
                ((RadioButton) (mNDORadioGroup.findViewById(R.id.fragment_ndo_target_contract_radio_putoption))).setBackgroundResource(theme.getRadioBgResourcesId());
                ((RadioButton) (mNDORadioGroup.findViewById(R.id.fragment_ndo_target_contract_radio_putoption))).setTextColor(csl);
                mSelectLl.setBackgroundResource(theme.getRadioBgResourcesId());
                mRadioLine.setBackgroundColor(Color.parseColor(theme.getThemeColor()));
                mSelectLine.setBackgroundColor(Color.parseColor(theme.getThemeColor()));
                mSelectIv.setImageDrawable(getResources().getDrawable(theme.getSelectImgResourcesId()));
                mSelectTv.setTextColor(Color.parseColor(theme.getThemeColor()));
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(theme.getRefreshResourcesId()));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFragmentResume() {
        // Null checks allow these hooks to run before initObject has created the services.
        if (mServiceTime != null) {
            mServiceTime.onResume();
        }
        if (mServiceContractList != null) {
            mServiceContractList.onResume();
        }
    }

    @Override
    public void onFragmentPause() {
        if (mServiceTime != null) {
            mServiceTime.onStop();
        }
        if (mServiceContractList != null) {
            mServiceContractList.onStop();
        }
    }

    private void setSelectTimeData (Object data) {
        // The cast assumes the service delivers an ArrayList of month beans; the list must hold at
        // least one entry, since index 0 is read to make the first month the default.
        mSelectContractTimeList = (ArrayList<NDOTargetContractTimeBean>) data;
        mSelectTimeAdapter.setmDataList(mSelectContractTimeList);
        mSelectTimeAdapter.notifyDataSetChanged();
        setSelectTvText(0);
        mDeadlineMonth = mSelectContractTimeList.get(0).getMonth();
    }

    private void setContractListData(Object data) {
        mContractList = (ArrayList<NDOContractBean>) data;
        mContractAdapter.setmDataList(mContractList);
        mContractAdapter.notifyDataSetChanged();
    }

    /**
     * A push from the month service resets the selection to the first month but does not reload
     * the contract list.
     */
    private BasicQuntationService.DataChangeObserver mSelectTimeObserver = new BasicQuntationService.DataChangeObserver() {
        @Override
        public void onDataChanged(final int columnId, final Object data) {
            setSelectTimeData(data);
        }
    };

    private void showLoading() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while loading, whereas
        // the error state removes it.
        mContractLv.setVisibility(View.INVISIBLE);
        mLoadingError.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    private void showLoadingError() {
        mContractLv.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        mLoadingError.setVisibility(View.VISIBLE);
    }

    private void loadingFinish() {
        mLoadingError.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        mContractLv.setVisibility(View.VISIBLE);
    }

    public void changeIspc () {
        // If neither button is checked mIspc keeps its previous value.
        if (mNDORadioGroup.getCheckedRadioButtonId() == R.id.fragment_ndo_target_contract_radio_subscribe) {
            mIspc = "1";
        } else if (mNDORadioGroup.getCheckedRadioButtonId() == R.id.fragment_ndo_target_contract_radio_putoption) {
            mIspc = "0";
        }
    }

    public void changeSelectTimeLvState() {
        // Toggles the month list and its container together; an INVISIBLE list matches neither
        // branch and is left as is.
        if (mSelectTimeLv.getVisibility() == View.GONE) {
            mSelectTimeLv.setVisibility(View.VISIBLE);
            mSelectTimeRl.setVisibility(View.VISIBLE);
        } else if (mSelectTimeLv.getVisibility() == View.VISIBLE) {
            mSelectTimeLv.setVisibility(View.GONE);
            mSelectTimeRl.setVisibility(View.GONE);
        }
    }

    public void hideSelectTimeLv() {
        // Used to close the selector without opening it when it is already hidden.
        if (mSelectTimeLv.getVisibility() == View.VISIBLE) {
            mSelectTimeLv.setVisibility(View.GONE);
            mSelectTimeRl.setVisibility(View.GONE);
        }
    }

    /**
     * The index must be within mSelectContractTimeList; the label uses the same "month(days天)"
     * form as the rows, and the month becomes the one sent by the next initContractList.
     */
    public void setSelectTvText (int index) {
        mSelectTv.setText(mSelectContractTimeList.get(index).getMonth() + "(" + mSelectContractTimeList.get(index).getDay() + "天)");
        mDeadlineMonth = mSelectContractTimeList.get(index).getMonth();
    }
}
