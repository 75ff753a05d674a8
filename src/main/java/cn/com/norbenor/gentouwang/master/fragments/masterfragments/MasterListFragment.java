/*
 * Shows one ranked list of masters, selected by the integer orderFlag from the arguments, in a
 * ListView inside a layout that refreshes on pull-down and loads further pages on pull-up.
 * Requests go through a NetWorkRequestBase keyed by getName(). Its callback hands each reply to
 * handleListResponse, which stages page one in dataList or appends later pages to the adapter. It
 * then posts message codes to a main-looper Handler, which updates the adapter, the loading view,
 * the no-data view and the load-more state. The fields data_current_page, data_total_page and
 * isPullDownRefresh are shared by the request builders and the reply parser, so each reply is read
 * according to the kind of request sent last. Login and logout callbacks clear the adapter and
 * reload page one, using function 407145 when logged in and 407144 otherwise.
 */
package cn.com.norbenor.gentouwang.master.fragments.masterfragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.ListMasterAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.controllers.MasterListController;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import cn.com.norbenor.gentouwang.master.utils.Utils;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.android.thinkive.framework.util.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterListFragment extends NorbeNorBaseFragment implements
        UserLoginHelper.LoginCallBack {
    protected Bundle bundle;
    private Activity activity;
    // 无数据页面
    protected LinearLayout llt_no_data;
    private String logTag = this.getClass().getSimpleName() + "-lxp";
    /**
     * Stays -1 until initData reads the "OrderFlay" argument. It is sent as a request parameter,
     * picks the analytics page name, and is appended in getName, so each tab gets its own callback
     * key.
     */
    private int orderFlag = -1;
    protected NetWorkRequestBase mNetWorkRequest;
    private MasterListDataCallBackImpl dataCallBack;
    protected ListMasterAdapter mListMasterAdapter;
    private View rootView = null;
    private RefreshLayout refreshLayout;
    private ListView listView = null;
    private MasterListController controller;
    /**
     * Holds the rows of the latest page-one reply. They are copied into the adapter only when
     * message 100 is handled while isPullDownRefresh is true.
     */
    private ArrayList<JSONObject> dataList = new ArrayList<JSONObject>();
    /**
     * Overwritten from each reply's currentPage and totalPages. Pull-up asks for the next page
     * only while current is below total. Example: current 2 and total 3 request page 3, and a
     * reply with currentPage 3 then posts 999.
     */
    protected int data_current_page = 1;
    protected int data_total_page = 1;
    protected int data_num_page = 10;
    /**
     * True for requests from requestFirstPage and false after a pull-up. It tells
     * handleListResponse whether to replace the rows through dataList or append them with addItem.
     */
    private boolean isPullDownRefresh = false;
    /**
     * Once the loading view has been hidden, setUserVisibleHint no longer starts a first-page
     * request, and onResume hides the view again.
     */
    private boolean loadingHidden = false;
    /**
     * Function number of the last list request. Pull-up keeps 407150 and adds keyWords; for any
     * other value it picks again by login state.
     */
    protected int fun_no = 0;
    protected String keyWords;// 搜索词

    private RelativeLayout loadingContent;

    public static MasterListFragment newInstance(Bundle argument) {
        MasterListFragment fragment = new MasterListFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired once per fragment instance, and later calls return the
        // same root. As a result the adapter, controller and request object outlive view
        // recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_fragment_master_list,
                    null);
            // findViews must come first because initViews uses refreshLayout and initData uses
            // listView. initData must run before setListeners, which uses the controller that
            // initData creates.
            findViews(rootView);
            initViews();
            initData();
            setListeners();
        }
        return rootView;
    }

    @Override
    public String getName() {
        // For example, "MasterListFragment28". It serves as both the request name and the callback
        // key, so it must not be called before orderFlag is read in initData.
        return getClass().getSimpleName() + orderFlag;
    }

    @Override
    protected void findViews(View view) {
        refreshLayout = (RefreshLayout) view
                .findViewById(R.id.master_swipe_layout);
        listView = (ListView) view.findViewById(R.id.master_pull_refresh_list);
        loadingContent = (RelativeLayout) view
                .findViewById(R.id.loading_content);
        llt_no_data = (LinearLayout) view.findViewById(R.id.llt_no_data);
    }

    @Override
    protected void setListeners() {

        controller.register(7974916, listView);
        controller.setContext(activity);
    }

    @Override
    protected void initData() {
        activity = getActivity();
        // getInt returns 0 when the key is absent, and 0 matches none of the analytics branches.
        orderFlag = getArguments().getInt("OrderFlay");
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new MasterListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        mListMasterAdapter = new ListMasterAdapter(getActivity(), orderFlag);
        controller = new MasterListController(activity);
        listView.setAdapter(mListMasterAdapter);
        // Flag 28, and a tab already shown (a tapped tab is shown before its view exists), load on
        // creation. The other tabs load from setUserVisibleHint when they first become visible.
        if (orderFlag == 28 || getUserVisibleHint()) {// 投顾
            onRefresh();
        }
    }

    /**
     * If onDestroy has dropped the request object, it is rebuilt here and the same callback is
     * registered again under the same name before funcNo is sent.
     */
    public void requestData(int funcNo, HashMap<String, String> paramKeys) {
        if (mNetWorkRequest == null) {
            mNetWorkRequest = new NetWorkRequestBase(getName());
            mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        }
        mNetWorkRequest.request(funcNo, paramKeys);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback by name and drops the request object. requestData rebuilds both
        // if it is called afterwards.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    @Override
    protected void initViews() {
        refreshLayout.setColorSchemeResources(R.color.blue_text,
                R.color.red_text, R.color.stock_green, R.color.black);
        // After a 500 ms delay, the spinner is forced on and the first page is requested through
        // onPullDownToRefresh.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        onPullDownToRefresh();
                    }
                }, 500);
            }
        });
        refreshLayout.setOnLoadListener(new MyOnLoadListener());
    }

    @Override
    public void onRefresh() {
        HashMap<String, String> paramKeys = new HashMap<String, String>();
        paramKeys.put("curPage", data_current_page + "");
        paramKeys.put("numPerPage", data_num_page + "");
        paramKeys.put("orderFlag", orderFlag + "");
        if (UserInfo.getUserInstance().isLogin()) {
            fun_no = 407145;
        } else {
            fun_no = 407144;
        }
        requestData(fun_no, paramKeys);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i(logTag, "---setUserVisibleHint->" + isVisibleToUser);
        // The adapter null check also guards refreshLayout, because both are set inside
        // onCreateView. A hint that arrives before the view exists therefore returns early, and
        // initData handles that case. A tab loads once: only when it is empty, not yet past its
        // loading view, and not already refreshing.
        if (isVisibleToUser && mListMasterAdapter != null && !loadingHidden
                && mListMasterAdapter.getCount() <= 0
                && !refreshLayout.isRefreshing()) {
            requestFirstPage();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The network check runs only when the fragment is already resumed at attach time.
        if (activity != null && isResumed()) {
            if (NetWorkUtil.isNetworkConnected(getActivity()) == false) {
                Utils.startNetWorkFail(this.activity);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the loading view hidden once any earlier reply or error has hidden it.
        if (loadingHidden) {
            HideLoadingView();
        }
        if (isVisible()) {
            refreshLayout.setRefreshing(false);
            // Another screen sets this stored flag to "1". Removing it after the reload means each
            // setting of the flag triggers one reload.
            if ("1".equals(MasterStorage.getInstance().loadData("master_attention_update"))) {
                requestFirstPage();
                MasterStorage.getInstance().removeData("master_attention_update");
            }
        }
        super.onResume();
        // Opens an analytics page named for the tab. Flags outside these eight record nothing.
        if (orderFlag == 28) {// 投顾
            MobclickAgent.onPageStart("access_load_find_list_tougu");
        } else if (orderFlag == 26) {// 稳健
            MobclickAgent.onPageStart("access_load_find_list_wenjian");
        } else if (orderFlag == 27) {// 短线
            MobclickAgent.onPageStart("access_load_find_list_duanxian");
        } else if (orderFlag == 24) {// 粉丝
            MobclickAgent.onPageStart("access_load_find_list_fensi");
        } else if (orderFlag == 4) {// 每日收益
            MobclickAgent.onPageStart("access_load_find_list_meiri");
        } else if (orderFlag == 6) {// 7日收益
            MobclickAgent.onPageStart("access_load_find_list_qiri");
        } else if (orderFlag == 8) {// 30日收益
            MobclickAgent.onPageStart("access_load_find_list_sanshiri");
        } else if (orderFlag == 2) {// 总收益
            MobclickAgent.onPageStart("access_load_find_list_zongshouyi");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // These names match onResume's names flag for flag, so each page start has a matching page
        // end.
        if (orderFlag == 28) {// 投顾
            MobclickAgent.onPageEnd("access_load_find_list_tougu");
        } else if (orderFlag == 26) {// 稳健
            MobclickAgent.onPageEnd("access_load_find_list_wenjian");
        } else if (orderFlag == 27) {// 短线
            MobclickAgent.onPageEnd("access_load_find_list_duanxian");
        } else if (orderFlag == 24) {// 粉丝
            MobclickAgent.onPageEnd("access_load_find_list_fensi");
        } else if (orderFlag == 4) {// 每日收益
            MobclickAgent.onPageEnd("access_load_find_list_meiri");
        } else if (orderFlag == 6) {// 7日收益
            MobclickAgent.onPageEnd("access_load_find_list_qiri");
        } else if (orderFlag == 8) {// 30日收益
            MobclickAgent.onPageEnd("access_load_find_list_sanshiri");
        } else if (orderFlag == 2) {// 总收益
            MobclickAgent.onPageEnd("access_load_find_list_zongshouyi");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Only RequestDataError and the single-JSONObject RequestDataSucceed act; the other two
     * overloads do nothing.
     */
    class MasterListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataError(Object mObjects) {
            // Posting 104 shows the no-data view and turns off load-more, whatever rows the
            // adapter already holds.
            handler.sendEmptyMessage(104);
            Log.d(
                    logTag,
                    "-----in RequestDataError---->"
                            + (mObjects != null ? mObjects.toString() : ""));
        }

        @Override
        public void RequestDataSucceed(JSONObject mJsonObject) {
            Log.d(logTag, orderFlag + "in RequestDataSucceed->"
                    + mJsonObject.toString());
            if (handler != null) {
                handleListResponse(mJsonObject);
            }
        }

        @Override
        public void RequestDataSucceed(JSONObject mJsonObject, int fucid) {

        }

        @Override
        public void RequestDataSucceed(Object mObjects) {

        }

    }

    /**
     * loadingHidden is set only when the loading view exists, so an early call leaves the flag
     * false.
     */
    public void HideLoadingView() {
        if (loadingContent != null) {
            loadingContent.setVisibility(View.GONE);
            loadingHidden = true;
        }
    }

    /**
     * Resets paging to page 1 with 10 rows and marks the request as a pull-down, so the reply
     * replaces the list. When isLoginAgain() is true and the user is not logged in, no request is
     * sent.
     */
    private void requestFirstPage() {
        isPullDownRefresh = true;
        data_current_page = 1;
        data_total_page = 1;
        data_num_page = 10;
        HashMap<String, String> paramKeys = new HashMap<String, String>();
        paramKeys.put("curPage", data_current_page + "");
        paramKeys.put("numPerPage", data_num_page + "");
        paramKeys.put("orderFlag", orderFlag + "");
        if (UserInfo.isLoginAgain()) {
            if (UserInfo.getUserInstance().isLogin()) {
                requestData(407145, paramKeys);
            }
        } else {
            requestData(407144, paramKeys);
        }
    }

    // 下拉刷新首页
    public void onPullDownToRefresh() {
        requestFirstPage();
        // Message 1000 turns load-more back on after an earlier 999 or 104 turned it off.
        handler.sendEmptyMessage(1000);
    }

    // 加载更多刷新
    public void onPullUpToRefresh() {
        // Example: with current 1 and total 1, no request is sent; the spinner stops and 999
        // removes the load-more view.
        isPullDownRefresh = false;
        if (data_current_page < data_total_page) {
            data_current_page++;
            HashMap<String, String> paramKeys = new HashMap<String, String>();
            paramKeys.put("curPage", data_current_page + "");
            paramKeys.put("numPerPage", data_num_page + "");
            paramKeys.put("orderFlag", orderFlag + "");
            // Search results page through 407150 with the stored keyWords. Any other list picks
            // its function again by the current login state.
            if (fun_no != 407150) {// 非搜索词
                paramKeys.put("orderFlag", orderFlag + "");
                if (UserInfo.getUserInstance().isLogin()) {
                    fun_no = 407145;
                } else {
                    fun_no = 407144;
                }
            } else {// 搜索的情况
                paramKeys.put("keyWords", keyWords);
            }
            requestData(fun_no, paramKeys);

        } else {
            // 如果当前页已经达到总页数
            refreshLayout.setRefreshing(false);
            handler.sendEmptyMessage(999);
        }
        Log.i(logTag, "----onPullUpToRefresh-data_current_page-->"
                + data_current_page);
    }

    @Override
    public void RequestNoNetWork(Object Objects) {

    }

    @Override
    public void LoginSuccess(JSONObject jsonObject) {
        // Paging fields are not reset here; handleListResponse overwrites data_current_page and
        // data_total_page from the reply.
        HashMap<String, String> paramKeys = new HashMap<String, String>();
        paramKeys.put("curPage", "1");
        paramKeys.put("numPerPage", data_num_page + "");
        paramKeys.put("orderFlag", orderFlag + "");
        // The list is cleared before the request, so the reply fills an empty adapter from
        // page one.
        mListMasterAdapter.clear();
        if (UserInfo.getUserInstance().isLogin()) {
            requestData(407145, paramKeys);
        } else {
            requestData(407144, paramKeys);
        }
    }

    @Override
    public void LoginUserNameError(JSONObject jsonObject) {
        // If still logged out, opens the login screen and calls onDestroy directly, which
        // unregisters this fragment's request callback.
        if (!UserInfo.getUserInstance().isLogin()) {
            UserInfo.StartActivity(activity);
            onDestroy();
        }
    }

    @Override
    public void LoginPassWordError(JSONObject jsonObject) {
        if (!UserInfo.getUserInstance().isLogin()) {
            UserInfo.StartActivity(activity);
            onDestroy();
        }
    }

    @Override
    public void ExitLoginSuccess() {
        // Clearing before the count check lets the logged-out list reload from page 1.
        mListMasterAdapter.clear();
        HashMap<String, String> paramKeys = new HashMap<String, String>();
        paramKeys.put("curPage", "1");
        paramKeys.put("numPerPage", data_num_page + "");
        paramKeys.put("orderFlag", orderFlag + "");
        if (mListMasterAdapter.getCount() < 1) {
            if (UserInfo.getUserInstance().isLogin()) {
                requestData(407145, paramKeys);
            } else {
                requestData(407144, paramKeys);
            }
        }
    }

    /**
     * Pull-up waits 500 ms and then runs onPullUpToRefresh.
     */
    class MyOnLoadListener implements RefreshLayout.OnLoadListener {

        @Override
        public void onLoad() {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPullUpToRefresh();
                }
            }, 500);
        }
    }

    /**
     * Bound to the main looper, so messages posted from any thread update views on the UI thread.
     * Codes: 100 shows the rows, 999 means all pages are loaded, 1000 re-enables load-more, and
     * 104 means an error or no data.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment's views are gone are dropped.
            if (getView() == null) {
                return;
            }
            switch (msg.what) {
                case 999:// 所有的数据都已经加载完毕了
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsNeedLoad(false);// 去除加载更多的view
                    break;
                case 100:// 刷新了
                    // Pull-up rows were already added through addItem, so only pull-down replies
                    // swap in dataList. notifyDataSetChanged then shows either kind.
                    if (isPullDownRefresh) {
                        mListMasterAdapter.clear();
                        mListMasterAdapter.addAll(dataList);
                    }
                    HideLoadingView();
                    llt_no_data.setVisibility(View.GONE);// 有数据就隐藏无数据页面
                    mListMasterAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    break;
                case 1000:
                    refreshLayout.setIsNeedLoad(true);// 设置允许上拉加载更多
                    break;
                case 104:// 请求失败或无数据
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    llt_no_data.setVisibility(View.VISIBLE);// 无数据页面出现
                    refreshLayout.setIsNeedLoad(false);// 去除加载更多的view
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * synchronized serializes replies on this fragment. The reply is read as results[0], with
     * string fields currentPage and totalPages and a data array. Example: a pull-up reply with
     * currentPage "2", totalPages "2" and 10 items appends them, then posts 999 and 100. A
     * JSONException is only printed, and flow still reaches the messages below with whatever page
     * values were parsed before it.
     */
    private synchronized void handleListResponse(JSONObject mJsonObject) {
        try {
            mJsonObject = (JSONObject) mJsonObject.getJSONArray("results")
                    .get(0);
            // 当前页
            data_current_page = Integer.parseInt(mJsonObject
                    .getString("currentPage"));
            // 总页数
            data_total_page = Integer.parseInt(mJsonObject
                    .getString("totalPages"));
            JSONArray dataArray = mJsonObject.getJSONArray("data");
            // An empty page returns early without posting 100. The no-data view appears only
            // when the adapter is also empty; otherwise 999 is posted.
            if (dataArray == null || dataArray.length() < 1) {
                if (mListMasterAdapter.getCount() < 1) {
                    handler.sendEmptyMessage(104);
                } else {
                    handler.sendEmptyMessage(999);
                }
                return;
            }
            // A pull-down keeps only this reply's rows; message 100 later copies them into the
            // adapter.
            if (isPullDownRefresh) {
                dataList.clear();
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject itemJsonObject = (JSONObject) dataArray.get(i);
                if (isPullDownRefresh) {
                    dataList.add(itemJsonObject);
                } else {
                    mListMasterAdapter.addItem(itemJsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 判断加载更多是否要隐藏
        if (data_current_page >= data_total_page) {
            handler.sendEmptyMessage(999);
        }
        handler.sendEmptyMessage(100);
    }
}
