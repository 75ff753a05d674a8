/*
 * Shows the user's group notifications as a paged list. initData sends request 407263 for page 1
 * with ten items per page. GroupInfoDataCallBackImpl adds each result's "data" entries to the
 * adapter in reversed order and records currentPage and totalPages. A handler message then hides
 * the loading view, scrolls to the last row and stops the refresh spinner. A swipe loads the next
 * page while data_current_page is below data_total_page, a successful return for
 * REQUEST_CODE_APPLY reloads from page 1, and an error rolls the page back so that page is fetched
 * again.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.GroupNotifyListAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNotifyInfoListActivity extends NorbenorBaseActivity {
    private ListView listView = null;
    private RefreshLayout refreshLayout;
    /**
     * 加载框
     */
    private RelativeLayout loadingLayout;
    private ProgressBar loadingBar;
    private TextView noDataText;
    private boolean isLoadingHidden = false;

    /**
     * 回调类
     */
    private GroupInfoDataCallBackImpl dataCallBack;
    /**
     * 当前页
     */
    protected int data_current_page = 1;
    /**
     * 一页显示条数
     */
    protected int data_num_page = 10;
    /**
     * 总页数
     */
    protected int data_total_page = 1;
    protected int data_current_size = 0;

    /**
     * Set by onPullDownToRefresh so that the next 407263 success clears the adapter before adding
     * rows; the callback then resets it.
     */
    private boolean isPullDownRefresh = false;

    /**
     * Title components
     */
    private TextView backText;

    private GroupNotifyListAdapter adapter;

    /**
     * Checked in onActivityResult; together with RESULT_OK and non-null data it triggers a full
     * reload.
     */
    public static final int REQUEST_CODE_APPLY = 0x1;

    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_notify);

        findViews();
        initData();
        initViews();
        setListeners();
    }

    @Override
    protected void findViews() {
        // Kept for updateListView, which needs an Activity to read the display metrics.
        activity = this;


        refreshLayout = (RefreshLayout) this
                .findViewById(R.id.master_swipe_layout);
        listView = ((ListView) findViewById(R.id.master_pull_refresh_list));
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_content);
        loadingBar = ((ProgressBar) findViewById(R.id.loading));
        noDataText = ((TextView) findViewById(R.id.no_dynamic));
        noDataText.setText("暂无数据");
        backText = (TextView) findViewById(R.id.btn_back);


    }

    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms before loading, and skips the request if onDestroy has already
                // cleared mNetWorkRequest in the meantime.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mNetWorkRequest == null) {
                            return;
                        }
                        // The swipe gesture maps to onPullUpToRefresh, so swiping fetches the next
                        // page rather than reloading page 1.
                        onPullUpToRefresh();
                    }
                }, 500);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    private void requestGroupNotifyList() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Page values are sent as strings; for example, the third page sends cur_page "3" and
        // num_per_page "10".
        map.put("cur_page", ""+data_current_page);
        map.put("num_per_page", ""+data_num_page);
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        mNetWorkRequest.request(407263,
                map);
    }

    protected NetWorkRequestBase mNetWorkRequest;

    @Override
    protected void initData() {
        mNetWorkRequest = new NetWorkRequestBase(getName());

        dataCallBack = new GroupInfoDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);

        // The adapter is built before the first request, and initViews attaches it to the list
        // afterwards.
        adapter = new GroupNotifyListAdapter(this);

        requestGroupNotifyList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field lets a pending delayed swipe runnable see that the screen is destroyed
        // and skip its request.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && REQUEST_CODE_APPLY == requestCode && data != null) {// 相当于重新加载
            Log.i("GroupNotifyInfoListActivity", "----in onActivityResult-->");
            // Shows the loader and empties the list before reloading page 1. The reload's own
            // callback clears the adapter again because of isPullDownRefresh.
            ShowLoadingView();
            adapter.clear();
            adapter.notifyDataSetChanged();
            onPullDownToRefresh();
        }
    }

    @Override
    protected void initViews() {
        listView.setAdapter(adapter);
        refreshLayout.setIsNeedLoad(false);

    }

    /**
     * 刷新数据
     */
    public void onPullDownToRefresh() {
        isPullDownRefresh = true;
        Log.i("GroupNotifyInfoListActivity", "----in onPullDownToRefresh-->");
        // Resets to page 1; data_total_page keeps the value from the last response until the new
        // one arrives.
        data_current_page = 1;
        requestGroupNotifyList();

        handler.sendEmptyMessage(1000);
    }

    /**
     * 加载更多
     */
    public void onPullUpToRefresh() {
        // Example: with page 2 of 3 loaded, a swipe requests page 3; with page 3 of 3 loaded, it
        // stops the spinner and posts 999 without sending a request.
        if ((data_current_page) < data_total_page) {// 当前页小于总页数，继续加载
            data_current_page++;
            requestGroupNotifyList();
        } else {// 最后一页，取消刷新
            refreshLayout.setRefreshing(false);
            handler.sendEmptyMessage(999);
        }
    }

    /**
     * 隐藏进度条
     */
    public void HideLoadingView() {

        if (loadingLayout != null) {
            Log.i("GroupNotifyInfoListActivity", "----in HideLoadingView-->");
            loadingLayout.setVisibility(View.GONE);
            isLoadingHidden = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("access_load_news_group_notice");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_news_group_notice");
    }

    /**
     * 显示进度条
     */
    public void ShowLoadingView() {

        if (loadingLayout != null) {
            Log.i("GroupNotifyInfoListActivity", "----in ShowLoadingView-->");
            loadingLayout.setVisibility(View.VISIBLE);
            isLoadingHidden = false;
        }
    }

    /**
     * 条目数与一屏可容纳条目数相当时，列表从底部堆叠
     */
    protected void updateListView() {
        // Measures row 0 without constraints and divides the screen height by its height to get
        // how many rows fit. Example: a 1920 px screen and 192 px rows give 10, so exactly 10
        // items make the list stack from the bottom. Both sides are ints, so the abs < 1 test
        // means the counts are equal.
        View firstChild = adapter.getView(0, null, listView);
        if (firstChild != null) {
            firstChild.measure(0, 0);
            int mh = DisplayUtil.getDisplayMetrics(activity).heightPixels
                    / firstChild.getMeasuredHeight();
            if (Math.abs(adapter.getCount() - mh) < 1) {
                listView.setStackFromBottom(true);
            }
        }
    }

    /*
     * 系统返回callback，如有其他情况，自己在实现中修改
     */
    class GroupInfoDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
        }

        @Override
        public void RequestDataSucceed(final JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            if (407263 == funNo) {
                JSONArray js = StringHelper.parseJson2Array(jsonObject, "results");
                if (isPullDownRefresh) {// 下拉加载，清除缓存
                    adapter.clear();

                    isPullDownRefresh = false;
                }
                for (int i = 0; i < js.length(); i++) {
                    try {
                        // Each result's rows come from its "data" field as text. Wrapping that
                        // text in {"data": ...} lets it be parsed back into a JSONArray.
                        JSONObject object = new JSONObject("{\"data\":"
                                + StringHelper.parseJson(js.getJSONObject(i),
                                "data") + "}");
                        JSONArray array = (JSONArray) object.get("data");
                        List<JSONObject> list = new ArrayList<JSONObject>();
                        for (int j = 0; j < array.length(); j++) {
                            list.add((JSONObject) array.get(j));
                        }
                        // Rows are reversed before they go to the adapter; the handler then
                        // selects the last row.
                        Collections.reverse(list);

                        adapter.preparedList(list);


                        data_current_size = array.length();
                        String pagenum = StringHelper.parseJson(js.getJSONObject(i), "currentPage");
                        // The page numbers from the response override the local increment. An
                        // entry that fails to parse throws, is skipped without logging, and leaves
                        // the previous page values in place.
                        data_current_page = Integer.parseInt(pagenum);
                        pagenum = StringHelper.parseJson(js.getJSONObject(i), "totalPages");
                        data_total_page = Integer.parseInt(pagenum);
                    } catch (JSONException | NumberFormatException e) {

                    }

                }
                // The handler treats 999 and 100 the same way; the branch only records whether the
                // last page was reached.
                if (data_current_page >= data_total_page) {
                    handler.sendEmptyMessage(999);
                } else {
                    handler.sendEmptyMessage(100);
                }
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            // Undoes the increment made by onPullUpToRefresh, so the next swipe retries the same
            // page; page 1 is never reduced.
            if (data_current_page > 1) {
                data_current_page--;
            }
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * refresh UI
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    HideLoadingView();
                    listView.setSelection(listView.getAdapter().getCount() - 1);//设置默认显示最后一条
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    break;
                case 999:
                    HideLoadingView();
                    listView.setSelection(listView.getAdapter().getCount() - 1);//设置默认显示最后一条
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    break;

                default:
                    break;
            }
        }

    };
}
