/*
 * Turns taps, pulls and header clicks on the watch-list tab into actions: register() attaches this
 * controller as the listener for a view or module according to an id. Clicks open the search or
 * edit screens or send an activation message. Row taps open stock details and record a click
 * count. Header taps cycle the sort state kept on the shared OptionalServiceImpl, update the arrow
 * images and then reload the cached list into the module. curThemePlan is refreshed at the start
 * of each header tap, before any sort method reads it.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.EditOptionalActivity;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.listfragments.OptionalListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ThreeColList2Module;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.info.utils.StringUtils;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自选tab 逻辑控制
 */
public class OptionalListFragmentController extends BasicFragmentController implements View.OnClickListener, IModule.OnItemClickListener, IModule.OnViewClickListener, PullToRefreshBase.OnRefreshListener{
    /**
     * Id passed to register(int, View) to bind pull-to-refresh; any other value falls through to
     * ON_CLICK or is ignored.
     */
    public static final int ON_PULL_TO_REFRESH = 999;
    private OptionalListFragment mOptionalListFragment;
    private ThreeColList2Module  mOptionalModule;
    private TKFragmentActivity   mActivity;
    private OptionalServiceImpl  mOptionalService;
    /**
     * Theme read at the start of each header tap; the sort methods use it to pick arrow images and
     * fall back to the blue drawables when it is null.
     */
    private ThemePlan curThemePlan;
    public OptionalListFragmentController(OptionalListFragment optionalFragment, ThreeColList2Module optionalModule, TKFragmentActivity activity, OptionalServiceImpl optionalService) {
        this.mOptionalListFragment = optionalFragment;
        this.mOptionalModule = optionalModule;
        this.mActivity = activity;
        this.mOptionalService=optionalService;


    }

    @Override
    public void register(int id, View view) {
        // Only ON_PULL_TO_REFRESH and ON_CLICK are handled; any other id is silently ignored.
        // ON_PULL_TO_REFRESH must be given a PullToRefreshScrollView, or the cast throws.
        switch (id) {
            case ON_PULL_TO_REFRESH:
                ((PullToRefreshScrollView)view).setOnRefreshListener(this);

                break;
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void register(int id, IModule iModule) {
        // IModule.ON_ITEM_CLICK wires row taps and IModule.ON_VIEW_CLICK wires header taps; other ids are ignored.
        switch (id) {
            case IModule.ON_ITEM_CLICK:
                iModule.setOnItemClickListener(this);
                break;
            case IModule.ON_VIEW_CLICK:
                iModule.setOnViewClickListener(this);
                break;
        }
    }

    /**
     * The search icon and the add button both open the search screen. The activation view acts
     * only when no value is stored under "KEY_ACTIVATE_PHOEN".
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_search || view.getId() == R.id.optional_add){
            Intent intent = new Intent(mActivity, StockCodeSearchActivity.class);
            mActivity.startActivity(intent);
        }else if(view.getId() == R.id.btn_edit_zxg){
            Intent intent = new Intent(mActivity,EditOptionalActivity.class);
            mActivity.startActivity(intent);
        }else if(view.getId()== R.id.active_phone_ll){
            // Any Throwable from the preference read or the message send is discarded, so a tap
            // does nothing rather than crashing.
            try {
                if(StringUtils.isEmptyAsString(PreferencesUtil.getString(mActivity,"KEY_ACTIVATE_PHOEN"))){
                    JSONObject jsonObject = new JSONObject();
                    JSONObject params = new JSONObject();
                    try {
                        jsonObject.put("moduleName", "self-stock");
                        jsonObject.put("toPage", "");
                        jsonObject.put("isLoad", "");
                        // acct_type is sent as the string "104", not as a number.
                        jsonObject.put("acct_type",""+104);
                        // The self-stock payload is nested under "params" of an outer object whose
                        // moduleName is "sso".
                        params.put("moduleName", "sso");
                        params.put("params", jsonObject);
                        AppMessage appmessage = new AppMessage(50101, params);
                        MessageManager.getInstance(mActivity).sendMessage(appmessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }catch (Throwable e){

            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mOptionalListFragment.onRefresh();
    }

    /**
     * Pull-up does nothing; only pull-down triggers a reload.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Ids other than the three title columns only refresh curThemePlan.
     */
    @Override
    public void onViewClick(IModule module, View view, String s) {
        curThemePlan = QuotationConfigUtils.getCurrentTheme();
        if(view.getId() == R.id.module_three_col_2_title_col1_ll){
            sortCode();
        }else if(view.getId() == R.id.module_three_col_2_title_col2_ll){
            sortNowPrice();
        }else if(view.getId() == R.id.module_three_col_2_title_col3_ll){
            sortZZZ();
        }
    }

    /**
     * Only one column shows an arrow at a time, so the other two arrows are hidden first; this
     * column's sort key is 4.
     */
    private void sortCode(){
        mOptionalModule.getImg2().setVisibility(View.GONE);
        mOptionalModule.getImg3().setVisibility(View.GONE);

        mOptionalService.setSortCol(4);
        // The direction is one counter on the service that every column shares, so moving to a new
        // column continues the cycle from the previous column's state. For example, a stored 2
        // gives (2+1)%3 = 0. A result that matches none of the three constants changes no image.
        int direction=(mOptionalService.getSortDirection()+1)%3;
        switch (direction){
            case OptionalServiceImpl.SORT_DIRECTION_NORMAL:
                mOptionalModule.getImg1().setVisibility(View.GONE);
                break;
            case OptionalServiceImpl.SORT_DIRECTION_DESC:
                mOptionalModule.getImg1().setVisibility(View.VISIBLE);
                if (null != curThemePlan) {
                    mOptionalModule.getImg1().setImageResource(curThemePlan.getArrowDownImgResourcesId());
                }else{
                    mOptionalModule.getImg1().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
                }
                break;
            case OptionalServiceImpl.SORT_DIRECTION_ASC:
                mOptionalModule.getImg1().setVisibility(View.VISIBLE);
                if (null != curThemePlan) {
                    mOptionalModule.getImg1().setImageResource(curThemePlan.getArrowUpImgResourcesId());
                } else {
                    mOptionalModule.getImg1().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
                }
                break;
        }
        // The new column and direction are stored on the service before getDataCache runs.
        mOptionalService.setSortDirection(direction);
        getDataCache();

    }

    /**
     * Same cycle as sortCode, but for column key 3, with img2 as the arrow.
     */
    private void sortNowPrice(){
        mOptionalModule.getImg1().setVisibility(View.GONE);
        mOptionalModule.getImg3().setVisibility(View.GONE);

        mOptionalService.setSortCol(3);
        int direction=(mOptionalService.getSortDirection()+1)%3;
        switch (direction){
            case OptionalServiceImpl.SORT_DIRECTION_NORMAL:
                mOptionalModule.getImg2().setVisibility(View.GONE);
                break;
            case OptionalServiceImpl.SORT_DIRECTION_DESC:
                mOptionalModule.getImg2().setVisibility(View.VISIBLE);
                if (null != curThemePlan) {
                    mOptionalModule.getImg2().setImageResource(curThemePlan.getArrowDownImgResourcesId());
                } else {
                    mOptionalModule.getImg2().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
                }
                break;
            case OptionalServiceImpl.SORT_DIRECTION_ASC:
                mOptionalModule.getImg2().setVisibility(View.VISIBLE);
                if (null != curThemePlan) {
                    mOptionalModule.getImg2().setImageResource(curThemePlan.getArrowUpImgResourcesId());
                } else {
                    mOptionalModule.getImg2().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
                }
                break;
        }
        mOptionalService.setSortDirection(direction);
        getDataCache();

    }

    private void sortZZZ(){
        mOptionalModule.getImg1().setVisibility(View.GONE);
        mOptionalModule.getImg2().setVisibility(View.GONE);

        // The third column's sort key comes from title3's tag, which must be an Integer. A null
        // tag throws on unboxing, and any other type throws ClassCastException.
        mOptionalService.setSortCol((Integer) mOptionalModule.getTitle3().getTag());
        int direction=(mOptionalService.getSortDirection()+1)%3;
        switch (direction){
            case OptionalServiceImpl.SORT_DIRECTION_NORMAL:
                mOptionalModule.getImg3().setVisibility(View.GONE);
                break;
            case OptionalServiceImpl.SORT_DIRECTION_DESC:
                mOptionalModule.getImg3().setVisibility(View.VISIBLE);
                if (null != curThemePlan) {
                    mOptionalModule.getImg3().setImageResource(curThemePlan.getArrowDownImgResourcesId());
                } else {
                    mOptionalModule.getImg3().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
                }
                break;
            case OptionalServiceImpl.SORT_DIRECTION_ASC:
                mOptionalModule.getImg3().setVisibility(View.VISIBLE);
                if (null != curThemePlan) {
                    mOptionalModule.getImg3().setImageResource(curThemePlan.getArrowUpImgResourcesId());
                } else {
                    mOptionalModule.getImg3().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
                }
                break;
        }
        mOptionalService.setSortDirection(direction);
        getDataCache();

    }

    /**
     * Fetches the OPTIONAL_LIST_TYPE data and replaces the module's rows with the result, which
     * must be an ArrayList. On failure, nothing is done, so the current rows stay on screen.
     */
    private void getDataCache(){
        mOptionalService.getDataCache(OptionalServiceImpl.OPTIONAL_LIST_TYPE, new ICallBack() {
            @Override
            public void successCallBack(Object o) {
                mOptionalModule.setModuleDataList((ArrayList) o);
            }

            @Override
            public void failCallBack(String s, String s1) {

            }
        });
    }

    /**
     * The fragment is paused before the details screen opens. The row object must be an
     * OptionalBean.
     */
    @Override
    public void onItemClick(IModule module, Object o) {
        mOptionalListFragment.onFragmentPause();
        OptionalBean item=(OptionalBean) o;
        Intent intent = new Intent(mActivity, StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", item.getName());
        intent.putExtra("stockCode", item.getCode());
        intent.putExtra("stockMarket", item.getMarket());
        // The type and change ratio are sent as strings, built by concatenating them with "".
        intent.putExtra("stockType", "" + item.getType());
        intent.putExtra("stockUPorDown",""+item.getChangeRatio());
        mActivity.startActivity(intent);
        // The click count is recorded after the details activity has been started, keyed by name,
        // market and code.
        mOptionalListFragment.getService().insertClickedCount(item.getName(),item.getMarket(),item.getCode());
    }
}
