/*
 * Drives the price-warning screen: the back button and a swipe close it, the three toggles track
 * which warning kinds are on, and the submit button either clears or registers the stock's warning
 * through EarlyWarnServiceImpl. The activity owns the form state; this controller reads it through
 * getters and writes the toggle flags into the array it gets from the activity. Submission sets
 * the request parameter on the service first and then starts the call, whose callbacks dismiss the
 * progress dialog and close the screen only on success.
 */
package com.jalvirex.android.quotation.controllers;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.CompoundButton;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.EarlyWarnActivity;
import com.jalvirex.android.quotation.views.ToggleView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.parameter.EarlyWarnParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.EarlyWarnServiceImpl;
import com.jalvirex.aqf.utils.ToastUtils;

/**
 * 预警设置和修改碎片控制器
 */
public class EarlyWarnActivityController extends ListenerControllerAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SwipeBackLinearLayout.OnSwipeListener {
    /**
     * 开关切换
     */
    public static final int ON_TOGGLE = 1000;

    /** 返回栈顶Activity*/
    public static final int ON_SWIPE_BACK = 1001;

    /**
     * 预警设置和修改碎片
     */
    private EarlyWarnActivity mEarlyWarnActivity;

    /**
     * 预警服务接口实现类的实例
     */
    private EarlyWarnServiceImpl mWarnService;

    /**
     * 构造函数
     *
     * @param earlyWarnActivity
     */
    public EarlyWarnActivityController(EarlyWarnActivity earlyWarnActivity, EarlyWarnServiceImpl warnService) {
        this.mEarlyWarnActivity = earlyWarnActivity;
        this.mWarnService = warnService;
    }

    /**
     * 监听布局控件
     *
     * @param action 布局控件动作
     * @param view   布局控件
     */
    @Override
    public void register(int action, View view) {
        // ON_TOGGLE needs a ToggleView and ON_SWIPE_BACK a SwipeBackLinearLayout, or the cast
        // throws; ON_CLICK works on any view and other codes are ignored.
        switch (action) {
            case ON_TOGGLE:
                ((ToggleView) view).setOnCheckedChangeListener(this);
                break;
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            case ON_SWIPE_BACK:
                ((SwipeBackLinearLayout) view).setOnSwipeListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            mEarlyWarnActivity.finish();
        } else if (id == R.id.tv_submit) {
            //验证提交的数据是否正确
            if (mEarlyWarnActivity.ifCheckPass()) {
                // The dialog appears and a request is sent only after the activity's own
                // validation passes; otherwise the tap does nothing.
                final ProgressDialog progressDialog = ProgressDialog.show(mEarlyWarnActivity, "","正在提交...");
                // Cancelling only hides the dialog; nothing here cancels the request, so a later
                // success callback can still finish the activity.
                progressDialog.setCancelable(true);

                //判断点击了确定还是清除
                if (mEarlyWarnActivity.isCancle()) {
                    //组装数据
                    EarlyWarnParam param = new EarlyWarnParam();
                    // Clearing sends one code and market pair joined by ';', the same form as a
                    // single group in the batch cancel of EditOptionalActivityController; adding
                    // the char to the String concatenates, so code A and market B give "A;B".
                    param.setCodeMarket(mEarlyWarnActivity.getStockCodeStr() + ';' + mEarlyWarnActivity.getStockMarketStr());
                    mWarnService.setDetailParam(param);

                    // Success shows the toast before dismissing and then closes the screen;
                    // failure dismisses, shows a retry message and leaves the screen open so the
                    // user can submit again.
                    mWarnService.cancelWarn(new ICallBack() {
                        @Override
                        public void successCallBack(Object data) {
                            ToastUtils.Toast(mEarlyWarnActivity, "清除成功");
                            progressDialog.dismiss();
                            mEarlyWarnActivity.finish();
                        }

                        @Override
                        public void failCallBack(String errorCode, String errorInfo) {
                            progressDialog.dismiss();
                            ToastUtils.Toast(mEarlyWarnActivity, "提交失败，稍后再试");
                        }
                    });
                } else {
                    // Registering sends market, code, warning value, warning type and the
                    // getmUp_type value as separate fields rather than a combined pair.
                    EarlyWarnParam param = new EarlyWarnParam();
                    //组装数据
                    param.setMarket(mEarlyWarnActivity.getStockMarketStr());
                    param.setStockCode(mEarlyWarnActivity.getStockCodeStr());
                    param.setWarnValue(mEarlyWarnActivity.getWarnValue());
                    param.setWarnType(mEarlyWarnActivity.getWarnType());
                    param.setUp_type(mEarlyWarnActivity.getmUp_type());
                    mWarnService.setDetailParam(param);

                    mWarnService.registerWarn(new ICallBack() {
                        @Override
                        public void successCallBack(Object data) {
                            progressDialog.dismiss();
                            ToastUtils.Toast(mEarlyWarnActivity, "提交成功");
                            mEarlyWarnActivity.finish();
                        }

                        @Override
                        public void failCallBack(String errorCode, String errorInfo) {
                            progressDialog.dismiss();
                            ToastUtils.Toast(mEarlyWarnActivity, "提交失败，稍后再试");
                        }
                    });
                }

            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();

        //开关是否打开
        boolean[] ifToggleOpen = mEarlyWarnActivity.getIfToggleOpen();
        // Flag indexes are fixed: 0 for the tog_rose toggle, 1 for tog_fall and 2 for
        // tog_rise_fall.
        if (id == R.id.tog_rose) {
            if (b) {
                ifToggleOpen[0] = true;
            } else {
                // Switching a toggle off also empties its matching input field, so no stale value
                // stays in the form for a disabled warning.
                ifToggleOpen[0] = false;

                //清空数据
                mEarlyWarnActivity.getEarlyWarnRosePriceEt().getText().clear();
            }
        } else if (id == R.id.tog_fall) {
            if (b) {
                ifToggleOpen[1] = true;
            } else {
                ifToggleOpen[1] = false;
                mEarlyWarnActivity.getEarlyWarnFallPriceEt().getText().clear();
            }
        } else if (id == R.id.tog_rise_fall) {
            if (b) {
                ifToggleOpen[2] = true;
            } else {
                ifToggleOpen[2] = false;
                mEarlyWarnActivity.getEarlyWarnRiseFallPriceEt().getText().clear();
            }
        }
    }

    /**
     * A completed swipe closes the screen like the back button.
     */
    @Override
    public void onSwip() {
        mEarlyWarnActivity.finish();
    }
}
