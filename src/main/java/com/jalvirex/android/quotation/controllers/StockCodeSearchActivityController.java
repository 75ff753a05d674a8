/*
 * Drives the stock code search screen by acting as every listener its views need, each attached
 * through register. Tapping a result records it in history and opens StockDetailsFragmentActivity
 * with the stock's name, code, market and type. The buttons cancel the screen, clear the history
 * or empty the search box. Touching the search field shows the custom keyboard and touching a list
 * dismisses it. A pull-up advances the service's page, and a swipe back closes the screen.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.BasicQuotationActivity;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.services.StockCodeSearchServiceImpl;

public class StockCodeSearchActivityController extends ListenerControllerAdapter
        implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener, SwipeBackLinearLayout.OnSwipeListener {
    private StockCodeSearchActivity mSearchStockActivity = null;// 界面
    private StockCodeSearchServiceImpl mStockCodeSearchService = null;// 业务类
    /** 滑动返回事件 **/
    public static final int ON_SWIPE_BACK = 1000;
    /** 上拉加载事件 **/
    public static final int ON_PULL_TO_REFRESH = 999;

    /**
     * 该类的构造函数
     * 
     * @param stockCodeSearchActivity
     *            activity对象
     * @param stockCodeSearchService
     *            业务实现类
     */
    public StockCodeSearchActivityController(StockCodeSearchActivity stockCodeSearchActivity,
            StockCodeSearchServiceImpl stockCodeSearchService) {
        this.mSearchStockActivity = stockCodeSearchActivity;
        this.mStockCodeSearchService = stockCodeSearchService;

    }

    @Override
    public void register(int id, View view) {
        // An item-click view that is not a ListView is skipped without error. The swipe and
        // refresh ids cast directly and throw ClassCastException on a view of the wrong type.
        switch (id) {
        case ON_CLICK:// 点击事件
            view.setOnClickListener(this);
            break;
        case ON_ITEM_CLICK:// 列表项点击事件
            if (view instanceof ListView) {
                ((ListView) view).setOnItemClickListener(this);
            }
            break;
        case ON_TOUCH:// 触摸事件
            view.setOnTouchListener(this);
            break;
        case ON_SWIPE_BACK:
            ((SwipeBackLinearLayout) view).setOnSwipeListener(this);
            break;
        case ON_PULL_TO_REFRESH:
            ((PullToRefreshListView) view).setOnRefreshListener(this);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 进入股票详情前先插入历史记录
        mStockCodeSearchService.insertHistory(position);
        /** 进入到个股详情页面 **/
        CodeTableBean temp = (CodeTableBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(mSearchStockActivity, StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", temp.getName());
        intent.putExtra("stockCode", temp.getCode());
        intent.putExtra("stockMarket", temp.getMarket());
        // Market "HK" replaces the type with "-2"; any other market sends the bean's type as text,
        // so a type of 3 is sent as "3". getMarket must be non-null here because equals is called
        // on it.
        if (temp.getMarket().equals("HK")) {
            intent.putExtra("stockType", "-2");
        } else {
            intent.putExtra("stockType", "" + temp.getType());
        }
        // AnimType LEFT_RIGHT_ANIM is set when opening details, and TOP_BOTTOM_ANIM when the cancel button closes the screen.
        mSearchStockActivity.setAnimType(BasicQuotationActivity.LEFT_RIGHT_ANIM);
        mSearchStockActivity.startActivity(intent);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            mSearchStockActivity.setAnimType(BasicQuotationActivity.TOP_BOTTOM_ANIM);
            mSearchStockActivity.finish();
        } else if (v.getId() == R.id.tv_clear_history) {
            mStockCodeSearchService.clearHistoryAll();
            // Reloads the history list from the service after clearing, so the screen shows
            // whatever the service now holds.
            mSearchStockActivity.showHistoryListView(mStockCodeSearchService.getHistoryList());
        } else if (v.getId() == R.id.search_imageview_clean) {
            mSearchStockActivity.getmSearchEdittext().setText("");
        }
    }

    /**
     * The search field shows the custom keyboard if it is hidden, any list dismisses it if it is
     * showing, and other views do nothing. Returning false lets each view still run its own touch
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.search_edittext) {
            if (mSearchStockActivity != null && mSearchStockActivity.getKeyboard() != null
                    && !mSearchStockActivity.getKeyboard().isShowing()) {
                mSearchStockActivity.getKeyboard().show();
            }
        } else {
            if (v instanceof AbsListView) {
                if (mSearchStockActivity != null && mSearchStockActivity.getKeyboard() != null
                        && mSearchStockActivity.getKeyboard().isShowing()) {
                    mSearchStockActivity.getKeyboard().dismiss();
                }
            }
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // 增加查询当前页
        mStockCodeSearchService.addCurrentPage();
    }

    /**
     * A swipe back finishes without setting an animation type, unlike the cancel button.
     */
    @Override
    public void onSwip() {
        mSearchStockActivity.finish();
    }
}
