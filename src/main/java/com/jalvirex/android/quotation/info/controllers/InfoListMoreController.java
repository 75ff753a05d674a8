/*
 * Routes user input on the more-items list screen to its activity. The back button and swipe-back
 * close the activity. The refresh button and pull-down both call onDownRefresh, and pull-up calls
 * onUpRefresh. Tapping a row opens InfoListDetailsActivity for that item. Each listener is
 * attached through register with an event constant: two are declared here, and ON_CLICK and
 * ON_ITEM_CLICK are inherited.
 */
package com.jalvirex.android.quotation.info.controllers;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.android.quotation.info.activities.InfoListDetailsActivity;
import com.jalvirex.android.quotation.info.activities.InfoListMoreActivity;
import com.jalvirex.android.quotation.info.adapters.InfoListAdapter;
import com.jalvirex.android.quotation.info.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.info.views.pulltorefresh.PullToRefreshListView;
import com.jalvirex.android.quotation.info.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.info.beans.InfoBean;
import com.jalvirex.aqf.info.services.StockDetailInfoServiceImpl;

public class InfoListMoreController extends ListenerControllerAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, SwipeBackLinearLayout.OnSwipeListener{

    private InfoListMoreActivity mInfoListMoreActivity;

    /**
     * Event ids that register maps to the pull-to-refresh and swipe-back listeners, besides the
     * inherited click events.
     */
    public static final int ON_PULL_TO_REFRESH = 999;
    public static final int ON_SWIPE_BACK = 1000;

    public InfoListMoreController(InfoListMoreActivity infoListMoreActivity) {
        mInfoListMoreActivity = infoListMoreActivity;
    }

    /**
     * Each case casts the view to the type its listener needs, so a mismatched view throws
     * ClassCastException; unknown events are ignored.
     */
    @Override
    public void register(int event, View view) {
        switch(event){
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            case ON_ITEM_CLICK:
                ((AbsListView) view).setOnItemClickListener(this);
                break;
            case ON_PULL_TO_REFRESH:
                ((PullToRefreshListView) view).setOnRefreshListener(this);
                break;
            case ON_SWIPE_BACK:
                ((SwipeBackLinearLayout) view).setOnSwipeListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.activity_info_list_more_btn_back){
            mInfoListMoreActivity.finish();
        }else if(viewId == R.id.activity_info_list_more_btn_refresh){
            mInfoListMoreActivity.onDownRefresh();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mInfoListMoreActivity.onDownRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mInfoListMoreActivity.onUpRefresh();
    }

    /**
     * The row's item is read from the InfoListAdapter's list at the clicked position, so the
     * adapter must be an InfoListAdapter and position must index that list. Id, title, media and
     * update time are copied into the intent for the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent2InfoListDetailsActivity = new Intent(mInfoListMoreActivity,InfoListDetailsActivity.class);
        InfoBean infoBean = ((InfoListAdapter)parent.getAdapter()).getList().get(position);
        intent2InfoListDetailsActivity.putExtra("id",infoBean.getId());
        intent2InfoListDetailsActivity.putExtra("title",infoBean.getTitle());
        intent2InfoListDetailsActivity.putExtra("media",infoBean.getMedia());
        intent2InfoListDetailsActivity.putExtra("updateTime",infoBean.getUpdateTime());

        // Each list service type is mapped to its single-item counterpart, for example
        // GET_REPORT_LIST becomes GET_SINGLE_REPORT. Any other type adds no serviceType extra at
        // all.
        if(mInfoListMoreActivity.getServiceType() == StockDetailInfoServiceImpl.GET_NEW_LIST){
            intent2InfoListDetailsActivity.putExtra("serviceType",StockDetailInfoServiceImpl.GET_SINGLE_NEW);
        }else if(mInfoListMoreActivity.getServiceType() == StockDetailInfoServiceImpl.GET_REPORT_LIST){
            intent2InfoListDetailsActivity.putExtra("serviceType",StockDetailInfoServiceImpl.GET_SINGLE_REPORT);
        }else if(mInfoListMoreActivity.getServiceType() == StockDetailInfoServiceImpl.GET_NOTICE_LIST){
            intent2InfoListDetailsActivity.putExtra("serviceType",StockDetailInfoServiceImpl.GET_SINGLE_NOTICE);
        }

        mInfoListMoreActivity.startActivity(intent2InfoListDetailsActivity);
    }

    @Override
    public void onSwip() {
        mInfoListMoreActivity.finish();
    }
}
