/*
 * Handles input on the more-list screen and forwards each action to the owning ListMoreActivity:
 * back and refresh buttons, three sortable column headers, row taps, pull-to-refresh and
 * swipe-back. The sort direction lives in the activity's order value. This controller flips that
 * value between 0 and 1, updates the tapped header's arrow and then reloads with onDownRefresh. A
 * row tap opens either another ListMoreActivity for a plate's member stocks or
 * StockDetailsFragmentActivity, chosen by the activity's type and service. Pull-down and pull-up
 * map to onDownRefresh and onUpRefresh, so the loading and paging work stays in the activity.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.BasicQuotationActivity;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.services.HSListServiceImpl;
import com.jalvirex.aqf.services.PlateListServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

public class ListMoreActivityController extends ListenerControllerAdapter implements View.OnClickListener, AdapterView.OnItemClickListener, 
                                                                                    PullToRefreshBase.OnRefreshListener, SwipeBackLinearLayout.OnSwipeListener{

    /**
     * Keys for register(int, View), used alongside the inherited ON_CLICK and ON_ITEM_CLICK keys.
     * ON_PULL_TO_REFRESH expects a PullToRefreshListView and ON_SWIPE_BACK a
     * SwipeBackLinearLayout.
     */
    public final static int ON_PULL_TO_REFRESH = 999;
    public final static int ON_SWIPE_BACK = 998;

    private ListMoreActivity mListMoreActivity;
    /**
     * Read again at the start of each click. When it is null, the arrow icons fall back to the
     * blue drawables.
     */
    private ThemePlan curThemePlan;

    public ListMoreActivityController(ListMoreActivity listMoreActivity) {
        mListMoreActivity = listMoreActivity;
    }

    @Override
    public void register(int key, View view) {
        switch(key) {
            case ON_PULL_TO_REFRESH:
                ((PullToRefreshListView)view).setOnRefreshListener(this);
                break;
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            case ON_ITEM_CLICK:
                // A view that is not a ListView is skipped, and no item listener is attached to
                // it.
                if (view instanceof ListView) {
                    ((ListView)view).setOnItemClickListener(this);
                }
                break;
            case ON_SWIPE_BACK:
                ((SwipeBackLinearLayout)view).setOnSwipeListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * All three headers toggle the same order value, and only the clicked header's arrow changes;
     * no sort column is set here. Example: with order 0, tapping column 1 sets order 1, shows an
     * up arrow on column 1 and reloads. Tapping column 2 next finds order 1, sets it to 0 and
     * shows a down arrow on column 2, while column 1 keeps its up arrow.
     */
    @Override
    public void onClick(View view) {
        curThemePlan = QuotationConfigUtils.getCurrentTheme();
        if (view.getId() == R.id.activity_list_more_btn_back) {
            mListMoreActivity.setAnimType(BasicQuotationActivity.LEFT_RIGHT_ANIM);
            mListMoreActivity.finish();
        } else if (view.getId() == R.id.activity_list_more_btn_refresh) {
            // Reloads with the current order left unchanged.
            mListMoreActivity.onDownRefresh();
        } else if (view.getId() == R.id.activity_list_more_title_col1_ll) {
            // Order 0 flips to 1 with an up arrow; any other value flips to 0 with a down arrow.
            // The same rule applies to the other two columns.
            if (mListMoreActivity.getOrder() == 0) {
                mListMoreActivity.setOrder(1);
                if(null != curThemePlan){
                    mListMoreActivity.getArrowImgView1().setImageResource(curThemePlan.getArrowUpImgResourcesId());
                }else{
                    mListMoreActivity.getArrowImgView1().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
                }
            } else {
                mListMoreActivity.setOrder(0);
                if(null != curThemePlan){
                    mListMoreActivity.getArrowImgView1().setImageResource(curThemePlan.getArrowDownImgResourcesId());
                }else{
                    mListMoreActivity.getArrowImgView1().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
                }
            }
            mListMoreActivity.onDownRefresh();
        } else if (view.getId() == R.id.activity_list_more_title_col2_ll) {
            if (mListMoreActivity.getOrder() == 0) {
                mListMoreActivity.setOrder(1);
                if(null != curThemePlan){
                    mListMoreActivity.getArrowImgView2().setImageResource(curThemePlan.getArrowUpImgResourcesId());
                }else{
                    mListMoreActivity.getArrowImgView2().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
                }
            } else {
                mListMoreActivity.setOrder(0);
                if(null != curThemePlan){
                    mListMoreActivity.getArrowImgView2().setImageResource(curThemePlan.getArrowDownImgResourcesId());
                }else{
                    mListMoreActivity.getArrowImgView2().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
                }
            }
            mListMoreActivity.onDownRefresh();
        } else if (view.getId() == R.id.activity_list_more_title_col3_ll) {
            if (mListMoreActivity.getOrder() == 0) {
                mListMoreActivity.setOrder(1);
                if(null != curThemePlan){
                    mListMoreActivity.getArrowImgView3().setImageResource(curThemePlan.getArrowUpImgResourcesId());
                }else {
                    mListMoreActivity.getArrowImgView3().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
                }
            } else {
                mListMoreActivity.setOrder(0);
                if(null != curThemePlan){
                    mListMoreActivity.getArrowImgView3().setImageResource(curThemePlan.getArrowDownImgResourcesId());
                }else {
                    mListMoreActivity.getArrowImgView3().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
                }
            }
            mListMoreActivity.onDownRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold ListCacheBean items. The animation type is set before either
        // branch starts an activity.
        int type =mListMoreActivity.getType();
        ListCacheBean cacheBean = (ListCacheBean)parent.getItemAtPosition(position);
        mListMoreActivity.setAnimType(BasicQuotationActivity.LEFT_RIGHT_ANIM);
        // && binds tighter than ||, so any row under PlateListServiceImpl opens a plate list
        // whatever its type. Under HSListServiceImpl, only LEADER_UP_PLATE_LIST_TYPE does.
        if(type==HSListServiceImpl.LEADER_UP_PLATE_LIST_TYPE&&mListMoreActivity.getService() instanceof HSListServiceImpl|| mListMoreActivity.getService() instanceof PlateListServiceImpl) {
            Intent intent = new Intent(mListMoreActivity, ListMoreActivity.class);
            intent.putExtra("class", HSListServiceImpl.class);
            intent.putExtra("title", cacheBean.getName());
            intent.putExtra("subtitle", new String[]{"名称代码", "现价", "涨跌幅"});
            intent.putExtra("type", HSListServiceImpl.PLATE_MEMBERS_STOCK);
            // The tapped row's code becomes the plate code for the member list opened here.
            intent.putExtra("plateCode", cacheBean.getCode());
            intent.putExtra("sortBy", 1);
            intent.putExtra("order", 0);
            intent.putExtra("sortByColIndex", 3);
            mListMoreActivity.startActivity(intent);
        }else {
            Intent intent = new Intent(mListMoreActivity, StockDetailsFragmentActivity.class);

            // For SPIF rows, types 1, 2, 3 and 4 map to stockType "67", "68", "69" and "70". Any
            // other type sends no stockType at all, and the code is passed unchanged.
            if (cacheBean.getMarket().equals("SPIF")) {
                intent.putExtra("stockName", cacheBean.getName());
               if(cacheBean.getType()==1){
                    intent.putExtra("stockType", "67");
               }else if (cacheBean.getType()==3){
                   intent.putExtra("stockType", "69");
               }else if(cacheBean.getType()==2){
                   intent.putExtra("stockType", "68");
               }else if(cacheBean.getType()==4) {
                   intent.putExtra("stockType","70");
               }
                intent.putExtra("stockCode", cacheBean.getCode());
                intent.putExtra("stockMarket",cacheBean.getMarket());
                intent.putExtra("stockUPorDown",""+cacheBean.getCacheCol3());
                mListMoreActivity.startActivity(intent);
            } else {
                intent.putExtra("stockName", cacheBean.getName());
                // strip a leading market prefix from the code
                if(cacheBean.getCode().indexOf("SH")==-1&&cacheBean.getCode().indexOf("SZ")==-1&&cacheBean.getCode().indexOf("HK")==-1) {
                    intent.putExtra("stockCode", cacheBean.getCode());
                }else {
                    intent.putExtra("stockCode", cacheBean.getCode().substring(2, cacheBean.getCode().length()));
                }
                intent.putExtra("stockMarket",cacheBean.getMarket());
                intent.putExtra("stockType", "" + cacheBean.getType());
                intent.putExtra("stockUPorDown",""+cacheBean.getCacheCol3());
                mListMoreActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mListMoreActivity.onDownRefresh();
    }

    /**
     * Pull-up goes to onUpRefresh. The fragment controllers do not page this way; they leave
     * pull-up empty.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mListMoreActivity.onUpRefresh();
    }

    /**
     * A swipe-back closes the screen without the setAnimType(LEFT_RIGHT_ANIM) call that the back button makes.
     */
    @Override
    public void onSwip() {
        mListMoreActivity.finish();
    }
}
