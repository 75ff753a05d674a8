/*
 * Handles clicks, pull-down refresh and swipe events for the optional-stock list fragment, turning
 * them into fragment calls, screen launches, framework messages or re-sorts. After register
 * attaches it to views, onClick dispatches by view id. The three sort handlers share the sort
 * column and direction kept in the OptionalServiceImpl. Each one picks its column, advances the
 * direction through three states, shows its own arrow while hiding the other two, and stores the
 * direction. It then reloads the cached list through getDataCache, whose success callback pushes
 * the rows back into the fragment.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.android.quotation.fragments.OptionalFragment;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.info.utils.StringUtils;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.EditOptionalServiceImpl;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：OptionalFragmentController.java<br>
 * 功能：自选股界面一栏、列表、编辑事件<br>
 */
public class OptionalFragmentController extends ListenerControllerAdapter implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        PullToRefreshBase.OnRefreshListener, SwipeBackLinearLayout.OnSwipeListener
{
    /**
     * Type codes for register: with ON_PULL_TO_REFRESH the view must be a PullToRefreshListView
     * and with ON_SWIPE_BACK a SwipeBackLinearLayout, because register casts without a check.
     */
    public final static int ON_PULL_TO_REFRESH = 999;

    public final static int ON_SWIPE_BACK = 1001;

    private OptionalFragment mOptionalFragment;

    private OptionalServiceImpl mOptionalService;

    private EditOptionalServiceImpl mEditOptionalService;

    private TKFragmentActivity mActivity;

    /**
     * The theme is read at the start of each click so that sort arrows use the current theme's up
     * and down images; when it is null, the blue drawables are used instead.
     */
    private ThemePlan curThemePlan;

    /**
     * The fragment must already be attached to a TKFragmentActivity when the controller is built,
     * since the activity is cast here and kept for launching screens and sending messages.
     */
    public OptionalFragmentController(OptionalFragment optionalFragment, OptionalServiceImpl optionalService, EditOptionalServiceImpl editOptionalService)
    {
        this.mOptionalFragment = optionalFragment;
        mActivity = (TKFragmentActivity)optionalFragment.getActivity();
        this.mOptionalService = optionalService;
        this.mEditOptionalService = editOptionalService;
    }

    /**
     * Type codes other than the three below fall through the switch and attach nothing.
     */
    @Override public void register(int controllerType, View view)
    {
        switch (controllerType)
        {
            case ON_PULL_TO_REFRESH:
                ((PullToRefreshListView)view).setOnRefreshListener(this);
                break;
            case ON_SWIPE_BACK:
                ((SwipeBackLinearLayout)view).setOnSwipeListener(this);
                break;
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
        }
    }

    @Override public void onClick(View view)
    {
        this.curThemePlan = QuotationConfigUtils.getCurrentTheme();
        if (view.getId() == R.id.list_type_linearlayout)
        {// 按代码排序
            sortCode();
        }
        else if (view.getId() == R.id.now_price_linearlayout)
        {// 按现价排序
            sortNowPrice();
        }
        else if (view.getId() == R.id.sort_linearlayout)
        {
            sortZZZ();
        }
        else if (view.getId() == R.id.iv_search || view.getId() == R.id.optional_add)
        {
            // The search icon and the add button both open the stock code search screen.
            Intent intent = new Intent(this.mActivity, StockCodeSearchActivity.class);
            this.mActivity.startActivity(intent);
        }
        else if (view.getId() == R.id.btn_finish_op_edit)
        {// 完成编辑
            // Opening, closing and deleting in edit mode are left entirely to the fragment.
            this.mOptionalFragment.closeEditview();
        }
        else if (view.getId() == R.id.iv_delete_zxgs)
        {// 删除自选股
            this.mOptionalFragment.deleteOptional();
        }
        else if (view.getId() == R.id.btn_edit_zxg)
        {// 编辑自选股
            this.mOptionalFragment.showEditview();
        }
        else if (view.getId() == R.id.ibtn_refresh)
        {// 刷新
            // The refresh button reloads the whole list through the fragment rather than
            // re-sorting the cache.
            this.mOptionalFragment.loadOptionalList();
        }
        // 这里处理自选股标题图片的跳转方法
        else if (view.getId() == R.id.img_back)
        {
            // A JSON object naming the "home" module is wrapped in an AppMessage with code 50101
            // and sent through the framework MessageManager; a JSON error is only printed, so no
            // message goes out.
            JSONObject jobj = new JSONObject();
            try
            {
                jobj.put("moduleName", "home");
                AppMessage message = new AppMessage(50101, jobj);
                MessageManager.getInstance(this.mActivity).sendMessage(message);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        // 这里处理自选股手机认证
        else if (view.getId() == R.id.active_phone_ll)
        {
            try
            {
                // The message below is sent only when no value is stored under the
                // "KEY_ACTIVATE_PHOEN" preference; otherwise the click does nothing. Anything
                // thrown in this branch is caught and dropped.
                String actPhone = PreferencesUtil.getString(mActivity, "KEY_ACTIVATE_PHOEN");
                if (StringUtils.isEmptyAsString(actPhone))
                {
                    JSONObject jobj = new JSONObject();
                    // The outer object names the "sso" module and carries, under "params", the
                    // "self-stock" request with empty toPage and isLoad and acct_type "104".
                    JSONObject jobj2 = new JSONObject();
                    try
                    {
                        jobj.put("moduleName", "self-stock");
                        jobj.put("toPage", "");
                        jobj.put("isLoad", "");
                        jobj.put("acct_type", "104");
                        jobj2.put("moduleName", "sso");
                        jobj2.put("params", jobj);
                        AppMessage message = new AppMessage(50101, jobj2);
                        MessageManager.getInstance(this.mActivity).sendMessage(message);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Throwable e)
            {
            }

        }
        else if (view.getId() == R.id.optional_warn_checkall)
        {
            // The view must be a CheckBox; its checked state after the click, true or false, is
            // handed to the edit adapter's putToCheckMap.
            CheckBox cb = (CheckBox)view;
            if (cb.isChecked())
            {
                this.mOptionalFragment.getmEditAdapter().putToCheckMap(cb.isChecked());
            }
            else
            {
                this.mOptionalFragment.getmEditAdapter().putToCheckMap(cb.isChecked());
            }
        }
    }

    // 按代码等多数据排序
    private void sortCode()
    {
        // Name column sort: the price and value arrows are hidden first so that only the name
        // arrow can show, and the service sort column is set to 4 before the direction advances.
        this.mOptionalFragment.getNowPriceArrow().setVisibility(View.GONE);
        this.mOptionalFragment.getSortArrow().setVisibility(View.GONE);
        this.mOptionalService.setSortCol(4);
        // The stored direction steps 0, 1, 2 and wraps back to 0, so three taps cycle through
        // every state; for example, a stored 2 gives (2 + 1) % 3 = 0. The switch compares the
        // result with the service's direction constants, and a value matching none of them leaves
        // the arrow as it was.
        int sortDirect = (this.mOptionalService.getSortDirection() + 1) % 3;

        switch (sortDirect)
        {
            case OptionalServiceImpl.SORT_DIRECTION_NORMAL:
                this.mOptionalFragment.getNameArrow().setVisibility(View.GONE);
                break;
            case OptionalServiceImpl.SORT_DIRECTION_DESC:
                this.mOptionalFragment.getNameArrow().setVisibility(View.VISIBLE);
                if (this.curThemePlan != null)
                {
                    this.mOptionalFragment.getNameArrow().setImageResource(this.curThemePlan.getArrowDownImgResourcesId());
                }
                else
                {
                    this.mOptionalFragment.getNameArrow().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
                }
                break;
            case OptionalServiceImpl.SORT_DIRECTION_ASC:
                this.mOptionalFragment.getNameArrow().setVisibility(View.VISIBLE);
                if (this.curThemePlan != null)
                {
                    this.mOptionalFragment.getNameArrow().setImageResource(this.curThemePlan.getArrowUpImgResourcesId());
                }
                else
                {
                    this.mOptionalFragment.getNameArrow().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
                }
                break;
        }
        // The new direction is stored on the service before getDataCache runs, so the reload is
        // requested only after both column and direction have been updated.
        this.mOptionalService.setSortDirection(sortDirect);
        getDataCache();
    }

    // 排序
    private void sortNowPrice()
    {
        // Same cycle as sortCode, but on column 3 and the now-price arrow, with the name and value
        // arrows hidden.
        this.mOptionalFragment.getNameArrow().setVisibility(View.GONE);
        this.mOptionalFragment.getSortArrow().setVisibility(View.GONE);
        this.mOptionalService.setSortCol(3);
        int sortDirect = (this.mOptionalService.getSortDirection() + 1) % 3;

        switch (sortDirect)
        {
            case OptionalServiceImpl.SORT_DIRECTION_NORMAL:
                this.mOptionalFragment.getNowPriceArrow().setVisibility(View.GONE);
                break;
            case OptionalServiceImpl.SORT_DIRECTION_DESC:
                this.mOptionalFragment.getNowPriceArrow().setVisibility(View.VISIBLE);
                if (this.curThemePlan != null)
                {
                    this.mOptionalFragment.getNowPriceArrow().setImageResource(this.curThemePlan.getArrowDownImgResourcesId());
                }
                else
                {
                    this.mOptionalFragment.getNowPriceArrow().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
                }
                break;
            case OptionalServiceImpl.SORT_DIRECTION_ASC:
                this.mOptionalFragment.getNowPriceArrow().setVisibility(View.VISIBLE);
                if (this.curThemePlan != null)
                {
                    this.mOptionalFragment.getNowPriceArrow().setImageResource(this.curThemePlan.getArrowUpImgResourcesId());
                }
                else
                {
                    this.mOptionalFragment.getNowPriceArrow().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
                }
                break;
        }
        this.mOptionalService.setSortDirection(sortDirect);
        getDataCache();
    }

    // 排序
    private void sortZZZ()
    {
        this.mOptionalFragment.getNameArrow().setVisibility(View.GONE);
        this.mOptionalFragment.getNowPriceArrow().setVisibility(View.GONE);
        // The column comes from the tag of the value header text, which must be an Integer; the
        // name and price arrows are hidden so only the sort arrow can show.
        this.mOptionalService.setSortCol((Integer)this.mOptionalFragment.getValueHeaderText().getTag());
        int sortDirect = (this.mOptionalService.getSortDirection() + 1) % 3;
        switch (sortDirect)
        {
            case OptionalServiceImpl.SORT_DIRECTION_NORMAL:
                this.mOptionalFragment.getSortArrow().setVisibility(View.GONE);
                break;
            case OptionalServiceImpl.SORT_DIRECTION_DESC:
                this.mOptionalFragment.getSortArrow().setVisibility(View.VISIBLE);
                if (this.curThemePlan != null)
                {
                    this.mOptionalFragment.getSortArrow().setImageResource(this.curThemePlan.getArrowDownImgResourcesId());
                }
                else
                {
                    this.mOptionalFragment.getSortArrow().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
                }
                break;
            case OptionalServiceImpl.SORT_DIRECTION_ASC:
                this.mOptionalFragment.getSortArrow().setVisibility(View.VISIBLE);
                if (this.curThemePlan != null)
                {
                    this.mOptionalFragment.getSortArrow().setImageResource(this.curThemePlan.getArrowUpImgResourcesId());
                }
                else
                {
                    this.mOptionalFragment.getSortArrow().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
                }
                break;
        }
        // Stored before the reload, as in the other two sort handlers.
        this.mOptionalService.setSortDirection(sortDirect);

        getDataCache();
    }

    // 获取缓存
    private void getDataCache()
    {
        // Requests the OPTIONAL_LIST_TYPE cache from the service. On success the result is cast to
        // a raw ArrayList and shown by the fragment; a failure is ignored and the list on screen
        // stays as it was.
        this.mOptionalService.getDataCache(OptionalServiceImpl.OPTIONAL_LIST_TYPE, new ICallBack()
        {

            @Override public void failCallBack(String errorCode, String desc)
            {
            }

            @Override public void successCallBack(Object o)
            {
                OptionalFragmentController.this.mOptionalFragment.showOptionalListView((ArrayList)o);
            }

        });
    }

    /**
     * Row clicks and checkbox changes are not handled here, even if this controller is attached
     * for them.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
    }

    /**
     * Pull-down reloads the list through the fragment, the same call the refresh button makes;
     * pull-up does nothing.
     */
    @Override public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        this.mOptionalFragment.loadOptionalList();
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
    }

    /**
     * Swipes attached through ON_SWIPE_BACK reach this empty handler, so they have no effect.
     */
    @Override public void onSwip()
    {
    }
}
