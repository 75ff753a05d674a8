/*
 * Shows the signed-in user's followed list as a paged ListView with pull-down refresh and pull-up
 * load-more. onCreateView runs findViews, initViews, initModule, initData and setListeners in that
 * order, and initData builds the adapter, network request and controller that setListeners then
 * uses. Each request carries curPage, numPerPage and user_id. Its reply lands in the inner
 * callback, which fills the adapter and posts numbered messages to the handler that updates the
 * list, spinner and empty view. The paging counters and the refreshing flag are shared by the
 * request builders and the reply handler, and they decide whether a reply replaces or extends the
 * list.
 */
package cn.com.norbenor.gentouwang.master.fragments.attentionfragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.ListAttentionMasterAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.controllers.AttentionListController;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表fragment
 */
public class AttentionMainFragment extends NorbeNorBaseFragment implements NetWorkRequestAttention.AttentionCallBack,
        UserLoginHelper.LoginCallBack ,IModule {
    public static final String ARGUMENT = "argument";

    /**
     * Static, so every instance shares the title last passed to newInstance. findViews compares it
     * to defaultTitleMarker and hides the title bar on a match.
     */
    private static String title = "";
    private static String defaultTitleMarker = "1";

    private RefreshLayout refreshLayout;
    private AttentionListController attentionController;
    private Activity activity;
    private AttentionMasterListDataCallBackImpl dataCallBack;
    private Bundle arguments;
    private UserInfo userInfo;
    private RelativeLayout titleOptionalLayout;
    protected ListAttentionMasterAdapter mListMasterAdapter;
    protected NetWorkRequestBase mNetWorkRequest;
    public UserLoginHelper mUserHelp;
    private TextView noDataText;
    private LinearLayout noDataLayout;
    private RelativeLayout loadingContent;
    private ProgressBar loadingProgress;

    private String logTag = getClass().getSimpleName() + "-dev";
    private boolean logEnabled = true;

    private LayoutInflater layoutInflater = null;
    private View rootView = null;
    private ListView listView = null;
    /**
     * Paging state shared by the request builders and the reply handler. A successful reply
     * overwrites the current and total page with the server's values.
     */
    protected int data_current_page = 1;
    protected int data_total_page = 1;
    protected int data_num_page = 10;
    /**
     * True after a pull-down or startRefreshRequest, false after a pull-up. The reply clears the
     * adapter only when it is true, so page 1 replaces the list and later pages append.
     */
    private boolean refreshing = false;
    private boolean loadingHidden = false;

    public static AttentionMainFragment newInstance(Bundle argument) {
        AttentionMainFragment fragment = new AttentionMainFragment();
        fragment.setArguments(argument);

        // A bundle without "title" leaves title null, which never equals the marker, so the title
        // bar stays shown.
        if (argument != null)
            title = argument.getString("title");
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Without fragment arguments, falls back to the bundle supplied by UserInfo.
        if (arguments == null)
            arguments = UserInfo.getUserBundleInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.layout_main_attention, null);

        // initData must run before setListeners because attentionController is only created there.
        // findViews must run first since initViews and initData use the views it looks up.
        findViews(rootView);
        initViews();
        initModule();
        initData();
        setListeners();
        return rootView;
    }

    @Override
    public String getName() {
        // The simple class name is the key under which both callbacks are registered in initData
        // and removed in onDestroyView.
        return this.getClass().getSimpleName();
    }


    @Override
    protected void findViews(View root) {
        refreshLayout = (RefreshLayout) root.findViewById(R.id.attention_swipe_layout);
        listView = (ListView) root.findViewById(R.id.attention_pull_list_view);
        titleOptionalLayout = (RelativeLayout) root.findViewById(R.id.rl_title_optional);
        loadingContent = (RelativeLayout) root.findViewById(R.id.loading_content);
        loadingProgress = (ProgressBar) root.findViewById(R.id.loading);
        noDataLayout = (LinearLayout) root.findViewById(R.id.llt_no_data);
        noDataText = (TextView) root.findViewById(R.id.tv_no_data);
        noDataText.setText(R.string.no_attention_person);

        if (defaultTitleMarker.equals(title))
            titleOptionalLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initModule() {
    }

    @Override
    protected void setListeners() {
        attentionController.register(ListenerControllerAdapter.ON_ITEM_CLICK, listView);
        attentionController.setContext(activity);
    }

    @Override
    protected void initData() {
        activity = getActivity();
        userInfo = UserInfo.getUserInstance();
        mUserHelp = UserLoginHelper.getInstance();
        mUserHelp.addDataCallBack(getName(), this);
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new AttentionMasterListDataCallBackImpl();
        // Requests are sent with function number 407149; their replies reach dataCallBack under
        // the request's name.
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        mListMasterAdapter = new ListAttentionMasterAdapter(activity);
        attentionController = new AttentionListController(activity);

        listView.setAdapter(mListMasterAdapter);
        // When no one is signed in, no request is made here. The list stays empty until a
        // pull-down, LoginSuccess or the attention_update flag triggers a load.
        if (UserInfo.getUserInstance().isLogin())
            startRefreshRequest();
    }


    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each gesture waits 500 ms before it calls the matching pull handler.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullDownToRefresh();
                    }
                }, 500);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullUpToRefresh();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored attention_update value of "1" triggers one reload. Removing it afterwards stops
        // later resumes from reloading again.
        if ("1".equals(MasterStorage.getInstance().loadData("attention_update"))) {
            startRefreshRequest();
            MasterStorage.getInstance().removeData("attention_update");
        }

        // The Umeng page timing started here is ended in onPause.
        MobclickAgent.onPageStart("AttentionPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AttentionPage");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (logEnabled)
            Log.i(logTag, "----in setUserVisibleHint--->");
        super.setUserVisibleHint(isVisibleToUser);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the request is nulled, requestData drops any later call, so a delayed gesture after
        // the view is gone sends nothing.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
        if (mUserHelp != null) {
            mUserHelp.removeDataCallBack(getName());
            mUserHelp = null;
        }
    }

    public void requestData(int funcNo, HashMap<String, String> map) {

        if (mNetWorkRequest != null) {
            mNetWorkRequest.request(funcNo, map);
        }
    }

    /**
     * Resets paging to page 1 of 1 with 10 rows per page and marks the request as a refresh, so
     * its reply clears the adapter before adding rows.
     */
    private void startRefreshRequest() {
        refreshing = true;
        data_current_page = 1;
        data_total_page = 1;
        data_num_page = 10;
        if (logEnabled)
            Log.i(logTag, "---startRefreshRequest-->");

        HashMap<String, String> map = new HashMap<>();
        map.put("curPage", "" + data_current_page);
        map.put("numPerPage", "" + data_num_page);
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        requestData(407149, map);
        if (logEnabled)
            Log.i(logTag, "---UserInfo.isLogin()-->" + UserInfo.getUserInstance().isLogin());
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * reply callback posts message codes here instead of touching the views itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 11 checks for an empty list: it shows the no-data layout and turns off both
                // gestures, or hides it and turns pull-down back on. 100 means a page has arrived.
                // 999 means the last page has arrived. 1000 turns load-more back on.
                case 11:
                    if (mListMasterAdapter.getCount() == 0){
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setIsNeedLoad(false);
                        refreshLayout.setIsNeedRefresh(false);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        refreshLayout.setIsNeedRefresh(true);
                    }
                    break;
                case 100:
                    HideLoadingView();
                    mListMasterAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    break;
                case 999:
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsNeedLoad(false);
                    break;
                case 1000:
                    refreshLayout.setIsNeedLoad(true);
                    break;
            }
        }
    };

    public void onPullDownToRefresh() {
        Log.i(logTag, "----onPullDownToRefresh-data_current_page-->" + data_current_page);
        startRefreshRequest();
        // Re-enables load-more, which a last-page reply (999) or an empty list (11) may have
        // turned off.
        handler.sendEmptyMessage(1000);
    }

    public void onPullUpToRefresh() {
        Log.i(logTag, "----onPullUpToRefresh-data_current_page-->" + data_current_page);
        Log.i(logTag, "----onPullUpToRefresh-data_num_page-->" + data_num_page);
        // Clearing refreshing makes the coming reply append to the adapter instead of replacing
        // its rows.
        refreshing = false;
        // For example, after a reply with currentPage 1 and totalPages 3, this sends curPage 2. If
        // the counter is already past the total, nothing is sent and load-more is only switched
        // back on.
        if (data_current_page <= data_total_page) {
            data_current_page++;
            HashMap<String, String> map = new HashMap<>();
            map.put("curPage", "" + data_current_page);
            map.put("numPerPage", "" + data_num_page);
            map.put("user_id", userInfo.getUser_id());
            requestData(407149, map);
        } else {
            refreshLayout.setIsNeedLoad(true);
        }
        Log.i(logTag, "----onPullUpToRefresh-data_current_page-->" + data_current_page);
    }


    @Override
    public void LoginSuccess(JSONObject jsonObject) {
        mListMasterAdapter.clear();
        // This asks for page 1 and leaves refreshing unchanged, unlike startRefreshRequest. The
        // adapter is cleared here instead.
        data_current_page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("curPage", "" + data_current_page);
        map.put("numPerPage", "" + data_num_page);
        if (logEnabled)
            Log.i(logTag, "---UserInfo.getUser_id()-->" + userInfo.getUser_id());
        map.put("user_id", userInfo.getUser_id());
        requestData(407149, map);
        if (logEnabled)
            Log.i(logTag, "---UserInfo.isLogin()-->" + UserInfo.getUserInstance().isLogin());
    }

    @Override
    public void LoginUserNameError(JSONObject jsonObject) {
        // Only while the user is still signed out does it hand off to UserInfo.StartActivity and
        // call this fragment's onDestroy directly.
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

    class AttentionMasterListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(final JSONObject jsonObject, int funNo) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
            Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->");
            // A refresh reply empties the list first, and a load-more reply keeps the rows already
            // shown.
            if (refreshing)
                mListMasterAdapter.clear();
            JSONArray jsonArray = StringHelper.parseJson2Array(jsonObject, "results");
            // A missing "results" array only schedules a toast. No handler message is sent, so the
            // spinner and loading view stay as they were.
            if (jsonArray == null && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.makeText(activity, "网络数据异常", Toast.LENGTH_LONG);
                    }
                });
            } else {
                JSONObject jsonData = null;
                JSONArray jsonContent = null;

                try {
                    // The first element of results carries the rows under "data" and the paging
                    // numbers as strings, which are parsed into the shared counters.
                    jsonData = jsonArray.getJSONObject(0);
                    jsonContent = jsonData.getJSONArray("data");
                    data_current_page = Integer.parseInt(StringHelper.parseJson(jsonData, "currentPage"));
                    data_total_page = Integer.parseInt(StringHelper.parseJson(jsonData, "totalPages"));

                    for (int i = 0; i < jsonContent.length(); i++) {
                        JSONObject jsonitem = (JSONObject) jsonContent.get(i);
                        mListMasterAdapter.addItem(jsonitem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the data array was never read, for example because parsing threw before it,
                // no message is sent.
                if (jsonContent != null) {
                    Log.i(logTag, "-----in RequestDataSucceed-data_current_page--->" + data_current_page);
                    Log.i(logTag, "-----in RequestDataSucceed-data_total_page--->" + data_total_page);
                    // For example, currentPage 2 with totalPages 2 sends 999, which stops
                    // load-more. Messages 999, 11 and 100 are queued in that order, so the empty
                    // check in 11 can turn refresh back on after 999.
                    if (data_current_page == data_total_page)
                        handler.sendEmptyMessage(999);

                    handler.sendEmptyMessage(11);
                    handler.sendEmptyMessage(100);
                }
            }
        }

        @Override
        public void RequestDataError(Object object) {
            Log.i(logTag, "-----in RequestDataError---->");
            // A failed pull-up keeps the page it was on, so the next pull-up asks for it again.
            if (!refreshing && data_current_page > 1) {
                data_current_page--;
            }
            // Even on error, 100 hides the loading view, refreshes the list and stops the spinner.
            handler.sendEmptyMessage(100);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.makeText(activity, "网络数据异常", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    public void HideLoadingView() {
        // Sets loadingHidden when it hides the view. The null check covers a call before findViews
        // has assigned loadingContent.
        if (loadingContent != null) {
            loadingContent.setVisibility(View.GONE);
            loadingHidden = true;
        }
    }

    @Override
    public void ExitLoginSuccess() {
        mListMasterAdapter.clear();
    }

    @Override
    public void RequestNoNetWork(Object Objects) {
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        // Messages from the module framework are ignored, and null is returned for each.
        return null;
    }

    @Override
    public void AttentionSuccess(JSONObject jsonObject) {
        // A follow result is only logged, and only while logEnabled is set.
        if (logEnabled)
        Log.i(logTag,"----AttentionSuccess-jsonObject-->"+jsonObject);
    }

    @Override
    public void AttentionFails() {

    }
}
