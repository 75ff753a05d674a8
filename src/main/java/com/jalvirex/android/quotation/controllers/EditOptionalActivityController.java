/*
 * Handles input on the edit-watchlist screen: finishing or swiping closes it, the delete button
 * removes the stocks selected for deletion, and the select-all checkbox sets the adapter's check
 * state. The selection lives in the EditOptionalServiceImpl passed in, which the delete step
 * reads, deletes from and then empties, while the activity redraws the list. The item-click and
 * checked-change callbacks have empty bodies.
 */
package com.jalvirex.android.quotation.controllers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.BasicQuotationActivity;
import com.jalvirex.android.quotation.activities.EditOptionalActivity;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.bean.parameter.EarlyWarnParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.EarlyWarnServiceImpl;
import com.jalvirex.aqf.services.EditOptionalServiceImpl;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 编辑自选股Activity控制器
 */
public class EditOptionalActivityController extends ListenerControllerAdapter implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, SwipeBackLinearLayout.OnSwipeListener {
    /**
     * 返回栈顶Activity
     */
    public static final int ON_SWIPE_BACK = 1001;

    /**
     * 编辑自选Activity
     */
    private EditOptionalActivity mEditZXGActivity;

    /**
     * 自选股服务接口实现类的实例
     */
    private EditOptionalServiceImpl mEditOptionalService;

    /**
     * 构造函数
     */
    public EditOptionalActivityController(EditOptionalActivity activity, EditOptionalServiceImpl editOptionalService) {
        this.mEditZXGActivity = activity;
        this.mEditOptionalService = editOptionalService;
    }

    /**
     * 监听布局事件
     *
     * @param action
     * @param view
     */
    @Override
    public void register(int action, View view) {
        // ON_CLICK wires plain clicks, ON_ITEM_CLICK list item clicks (the view must be a ListView), and
        // ON_SWIPE_BACK the swipe gesture (the view must be a SwipeBackLinearLayout).
        switch (action) {
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            case ON_ITEM_CLICK:
                ((ListView) view).setOnItemClickListener(this);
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
        // Deletion requires at least one selected stock. In order, it cancels their warnings,
        // removes them, refreshes the list and then empties the selection. The list is uploaded
        // when the screen closes (EditOptionalActivity.onDestroy).
        if (view.getId() == R.id.btn_finish_edit) {
            // Finishing from this button sets ALPHA_FADE_ANIM first; the swipe path finishes
            // without it.
            mEditZXGActivity.setAnimType(BasicQuotationActivity.ALPHA_FADE_ANIM);
            mEditZXGActivity.finish();
        } else if (view.getId() == R.id.iv_delete_zxgs) {
            //判断是否有需要删除的自选股
            if (mEditOptionalService.getSelectedDeleteList().size() == 0) {
                ToastUtils.Toast(mEditZXGActivity, "请选择要删除的股票");
            } else {
                //取消预警
                cancelWarn();

                //删除已经选中的自选股
                mEditOptionalService.deleteSelected();

                //显示编辑列表
                mEditZXGActivity.showEditListView();

                //清空需要删除的自选股历史记录
                mEditOptionalService.getSelectedDeleteList().clear();

                //判断被删除的股票列表是否为空
                if (mEditOptionalService.getSelectedDeleteList().size() == 0) {
                    // After the selection is emptied, select-all is unchecked so its state matches
                    // the empty selection.
                    mEditZXGActivity.getmCheckAll().setChecked(false);
                }
            }
        } else if (view.getId() == R.id.optional_warn_checkall_a) {
            // The select-all box forwards its checked state, true or false, to the adapter's
            // putToCheckMap.
            final CheckBox checkBox = (CheckBox) view;

            //判断选中状态
            if (checkBox.isChecked()) {
                mEditZXGActivity.getmAdapter().putToCheckMap(checkBox.isChecked());
            } else {
                mEditZXGActivity.getmAdapter().putToCheckMap(checkBox.isChecked());
            }
        }
    }

    /**
     * Item taps are registered through ON_ITEM_CLICK but cause no action.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    /**
     * 取消预警
     */
    private void cancelWarn() {
        //创建预警服务接口实现类
        EarlyWarnServiceImpl warnService = new EarlyWarnServiceImpl(mEditZXGActivity);

        //组装取消预警参数
        EarlyWarnParam param = new EarlyWarnParam();
        // The string is built right here, before onClick deletes and clears the selection, so it
        // still lists every selected stock even if the reply arrives later.
        param.setCodeMarket(generateCodeMarket(mEditOptionalService.getSelectedDeleteList()));
        warnService.setDetailParam(param);

        //取消预警
        warnService.cancelWarn(new ICallBack() {
            // Success is silent; only failure shows a toast with the error code and message on two
            // lines.
            @Override
            public void successCallBack(Object data) {

            }

            @Override
            public void failCallBack(String errorCode, String errorInfo) {
                ToastUtils.Toast(mEditZXGActivity, "错误代码:" + errorCode + "\r\n" + "错误信息:" + errorInfo);
            }
        });
    }

    /**
     * 生成代码和市场字符串,代码和市场间以分号分割，每组代码和市场以|分割
     */
    private String generateCodeMarket(ArrayList<OptionalBean> deleteBeans) {
        //拼装代码和市场的参数
        StringBuilder builder = new StringBuilder();
        // Each selected stock adds "code;market|", so codes A and B in market M give "A;M|B;M|".
        for (OptionalBean bean : deleteBeans) {
            builder.append(bean.getCode()).append(";").append(bean.getMarket()).append("|");
        }

        String codeMarket = builder.toString();

        //去掉最后一个|
        if (codeMarket.toString().indexOf("|") != -1) {
            // A trailing "|" exists only when at least one stock was added, so this drops it and
            // the example becomes "A;M|B;M"; an empty list skips the trim.
            codeMarket = codeMarket.substring(0, codeMarket.length() - 1);
        }

        return codeMarket;
    }

    /**
     * Swiping back finishes directly, without the fade animation set by the finish button.
     */
    @Override
    public void onSwip() {
        mEditZXGActivity.finish();
    }
}
