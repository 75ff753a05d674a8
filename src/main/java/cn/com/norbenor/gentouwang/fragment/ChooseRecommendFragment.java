/*
 * Fills a paged list in a swipe layout from server function 407144, sending orderFlag "28" with
 * every request, and passes item clicks to an mListController. onCreateView calls findViews,
 * initViews, initModule, initData and setListeners in that order. initData creates the controller,
 * the adapter and the network request, then asks for page 1. setListeners can only register the
 * list with the controller after initData has created it. Pull-down and pull-up share the paging
 * fields with the response callback, which overwrites the page counters with the server's values,
 * appends rows and posts handler codes that update the adapter, the loading overlay and the load
 * or empty state.
 */
package cn.com.norbenor.gentouwang.fragment;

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

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.ChoosePersonAdapter;
import cn.com.norbenor.gentouwang.controller.mListController;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseRecommendFragment extends NorbeNorBaseFragment {

    /**
     * Tag for every log line; only the calls wrapped in debug checks depend on the flag.
     */
    private String logTag = getClass().getSimpleName() + "-dev";
    //是否开启打印信息开关
    private boolean debug = true;

    public static final String ARGUMENT = "argument";
    /**
     * Non-null only between initData and onDestroyView; requestData does nothing outside that
     * window.
     */
    protected NetWorkRequestBase mNetWorkRequest;
    private Activity activity;
    private Bundle arguments;
    private LayoutInflater layoutInflater = null;
    private View rootView = null;

    private RefreshLayout refreshLayout;

    private ListView listView = null;
    private RelativeLayout loadingContent;
    private ProgressBar loadingProgress;
    private LinearLayout noDataLayout;
    private TextView noDataText;

    /**
     * Becomes true when HideLoadingView hides the overlay.
     */
    private boolean loadingHidden = false;

    protected ChoosePersonAdapter mListAdapter;

    //数据总页数
    protected int data_current_page = 1;
    /**
     * Number of rows per page sent as numPerPage; requestFirstPage sets it back to 10.
     */
    protected int data_num_page = 10;
    /**
     * Starts at 1, so a pull-up before the first response finds no next page and turns load-more
     * off.
     */
    protected int data_total_page = 1;

    protected String curPage = "1";

    protected String flag = "1";

    protected String user_id = "1";

    //订单排序标识
    protected int orderFlag;

    /**
     * requestFirstPage sets it; the next 407144 response clears the adapter and resets it, so a
     * refresh replaces the list instead of adding to it.
     */
    private boolean pendingRefresh = false;

    private RecommendListDataCallBackImpl dataCallBack;
    String jsessionId;
    /**
     * Created in initData; setListeners registers listView with it for item clicks and gives it
     * the activity.
     */
    mListController listController;

    /**
     * Stores the given bundle as arguments; when it is null, onCreate uses the user bundle.
     */
    public static ChooseRecommendFragment newInstance(Bundle argument) {
        ChooseRecommendFragment fragment = new ChooseRecommendFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments == null) {
            arguments = UserInfo.getUserBundleInstance();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        rootView = layoutInflater.inflate(R.layout.layout_refreshlayout_list, null);
        // findViews must come first because every later step reads the views. initData must come
        // before setListeners, which uses the listController that initData creates.
        findViews(rootView);
        initViews();
        initModule();
        initData();
        setListeners();
        return rootView;
    }

    @Override
    public String getName() {
        // Tags the requests and keys the callback, so onDestroyView removes the same callback that
        // initData added.
        return this.getClass().getSimpleName();
    }

    @Override
    protected void findViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.master_swipe_layout);
        listView = (ListView) view.findViewById(R.id.master_pull_refresh_list);

        loadingContent = (RelativeLayout) view.findViewById(R.id.loading_content);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading);

        noDataLayout = (LinearLayout) view.findViewById(R.id.llt_no_data);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);
        // Text shown by the empty state when a response leaves the adapter without rows.
        noDataText.setText("暂无推荐的投顾");
    }

    @Override
    protected void initModule() {

    }

    @Override
    protected void setListeners() {

        // Would fail if called before initData, because listController is still null until then.
        listController.register(ListenerControllerAdapter.ON_ITEM_CLICK, listView);
        listController.setContext(activity);

    }

    @Override
    protected void initData() {
        activity = getActivity();
        // The controller is built before setListeners runs, which is why initData precedes it in
        // onCreateView.
        listController = new mListController(getActivity());
        mListAdapter = new ChoosePersonAdapter(getActivity());
        listView.setAdapter(mListAdapter);
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new RecommendListDataCallBackImpl();
        // Registering before the request means the first response already has a handler.
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);

        jsessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");
        // Page 1 request from the field defaults: cur_page "1", numPerPage "10", the current
        // user's id and the fixed orderFlag "28".
        HashMap map = new HashMap();
        map.put("cur_page", "" + data_current_page);
        map.put("numPerPage", "" + data_num_page);
        user_id = UserInfo.getUserInstance().getUser_id();
        map.put("user_id", user_id);
        map.put("orderFlag", "28");
        requestData(407144, map);

    }


    /**
     * Sends only while mNetWorkRequest exists; otherwise the call has no effect.
     */
    public void requestData(int funcNo, HashMap<String, String> map) {
        if (mNetWorkRequest != null) {
            mNetWorkRequest.request(funcNo, map);
        }
    }

    @Override
    protected void initViews() {

        // Each pull gesture is handled 500 ms later on the UI thread via postDelayed on the
        // layout.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
    public void onDestroyView() {
        super.onDestroyView();
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    /**
     * Resets the counters to page 1 of 1 and raises pendingRefresh before sending the page 1
     * request.
     */
    private void requestFirstPage() {

        pendingRefresh = true;
        data_current_page = 1;
        data_total_page = 1;
        data_num_page = 10;
        if (debug) {
            Log.i(logTag, "---startRefreshRequest-->");
        }
        HashMap map = new HashMap();
        map.put("cur_page", "" + data_current_page);
        map.put("numPerPage", "" + data_num_page);
        user_id = UserInfo.getUserInstance().getUser_id();

        map.put("user_id", user_id);
        map.put("orderFlag", "28");
        requestData(407144, map);
    }

    public void onPullDownToRefresh() {

        requestFirstPage();
        // Sent after the request so that load-more works again after an earlier last page or empty
        // state.
        handler.sendEmptyMessage(LOADING_RESET);
    }


    public void onPullUpToRefresh() {
        // Logged before and after the branch; only a response, not this method, changes
        // data_current_page.
        Log.i(logTag, "----onPullUpToRefresh-data_current_page-->" + data_current_page);
        Log.i(logTag, "----onPullUpToRefresh-data_num_page-->" + data_num_page);
        // A request is sent only while pages remain. Page 2 of 5 asks for page 3; page 5 of 5
        // sends nothing and turns load-more off. The counter is left as is, and the response
        // then sets it to the server's currentPage.
        if (data_current_page < data_total_page) {
            int nextPage = data_current_page + 1;
            HashMap map = new HashMap();
            map.put("cur_page", "" + nextPage);
            map.put("numPerPage", "" + data_num_page);
            user_id = UserInfo.getUserInstance().getUser_id();

            map.put("user_id", user_id);
            map.put("orderFlag", "28");
            requestData(407144, map);
        } else {
            refreshLayout.setRefreshing(false);
            handler.sendEmptyMessage(LOADING_NO_MORE);
        }
        Log.i(logTag, "----onPullUpToRefresh-data_current_page-->" + data_current_page);
    }

    /**
     * Hides the overlay only when findViews has set loadingContent.
     */
    public void HideLoadingView() {
        if (loadingContent != null) {
            loadingContent.setVisibility(View.GONE);
            loadingHidden = true;
        }
    }

    /**
     * Uses the Looper of the thread that constructs the fragment. Codes: 1000 turns load-more on,
     * 999 marks the last page, 11 handles an empty list, 100 redraws the rows and stops the
     * refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADING_RESET:
                    refreshLayout.setIsNeedLoad(true);

                    break;
                case LOADING_NO_MORE:
                    if (debug) {
                        Log.i(logTag, "----in LOADING_NO_MORE--->");
                    }
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsNeedLoad(false);
                    break;
                // Runs after 100 from the same response, so getCount sees the new rows; an empty
                // list also turns off both pull gestures.
                case 11:
                    // show the empty view when nothing was loaded
                    if (mListAdapter.getCount() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setIsNeedLoad(false);
                        refreshLayout.setIsNeedRefresh(false);
                    }
                    break;
                // Both the success and the error path send this, so the refresh indicator always
                // stops.
                case 100:
                    mListAdapter.notifyDataSetChanged();
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
    private static final int LOADING_RESET = 1000;
    private static final int LOADING_NO_MORE = 999;

    /**
     * Only the overload that receives the function number parses data; the other two do not touch
     * the list.
     */
    class RecommendListDataCallBackImpl implements NetWorkRequestBase.DataCallback {
        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            JSONArray jsa = null;
            // Replies to other function numbers are ignored.
            if (funNo == 407144) {
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                // Clears before parsing; a refresh whose reply cannot be parsed leaves an empty
                // list and then the empty view.
                if (pendingRefresh) {
                    mListAdapter.clear();
                    pendingRefresh = false;
                }
                try {
                    // Only the first object of results is read; it holds currentPage, totalPages
                    // and the data rows.
                    jsa = jsonObject.getJSONArray("results");
                    if (debug) {
                        Log.i(logTag, "---jsa-->" + jsa);
                    }

                    // If results is empty this throws a JSONException, which is caught below with
                    // the counters untouched.
                    JSONObject js = (JSONObject) jsa.get(0);
                    // Server values replace the local counters; for example "3" of "3" makes the
                    // check below turn load-more off.
                    data_current_page = Integer.parseInt(js.getString("currentPage"));
                    Log.i(logTag, "-----in RequestDataSucceed-data_current_page--->" + data_current_page);
                    data_total_page = Integer.parseInt(js.getString("totalPages"));
                    Log.i(logTag, "-----in RequestDataSucceed-data_total_page--->" + data_total_page);
                    if (debug) {
                        Log.i(logTag, "---js-->" + js);
                    }
                    JSONArray jsonA = js.getJSONArray("data");
                    if (debug) {
                        Log.i(logTag, "---jsonA-->" + jsonA);
                    }

                    // Rows are appended in server order after the rows already in the adapter.
                    for (int i = 0; i < jsonA.length(); i++) {
                        JSONObject j = jsonA.getJSONObject(i);
                        mListAdapter.addItem(j);
                        if (debug) {
                            Log.i(logTag, "----j-->" + j);
                        }
                    }

                } catch (JSONException e) {
                    // Rows added before the error stay, and the handler messages below are still
                    // posted.
                    e.printStackTrace();
                }

                // Equal counters mean the last page, so load-more is turned off; below the total
                // it stays enabled.
                if (data_current_page == data_total_page) {
                    handler.sendEmptyMessage(LOADING_NO_MORE);

                }
                handler.sendEmptyMessage(100);
                handler.sendEmptyMessage(11);

            }

        }

        @Override
        public void RequestDataError(Object Objects) {
            Log.i(logTag, "-----in RequestDataError---->");
            String ObjectsStr = Objects + "";
            CustomToast.toast(getActivity(), ObjectsStr);
            handler.sendEmptyMessage(100);
        }
    }
}
