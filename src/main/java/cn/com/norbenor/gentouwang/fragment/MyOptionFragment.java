/*
 * Shows a paged list of JSON rows, fetched with request 407105, in a swipe-to-refresh list with
 * empty, no-network and error views. initData registers a callback with NetWorkRequestBase and
 * requests page 1. Pull-down reloads page 1 through reloadFirstPage, and pull-up asks for the next
 * page. ListDataCallBackImpl updates the page counters, then either stages rows in refreshItems
 * for a reload or appends them straight to the adapter. It then posts messages to messageHandler,
 * which applies the rows and decides which gestures stay enabled. isRefreshMode is the shared flag
 * that tells the callback and the handler which of the two paths a response belongs to.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.MyOptionAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 的点的界面
 */
public class MyOptionFragment extends NorbeNorBaseFragment{

    public static final String ARGUMENT = "argument";
    private String logTag = getClass().getSimpleName() + "-lxp";

    private boolean hasLoadedOnce = false;

    /**
     * View
     */
    private View rootView = null;
    private RefreshLayout refreshLayout;
    private ListView listView = null;
    private RelativeLayout loadingContent;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private LinearLayout noNetLayout;
    private TextView onceLoadText;
    private TextView errorInfoText;

    /**
     * 下拉刷新
     */
    protected int data_current_page = 1;
    /**
     * Rows per page, sent as numPerPage; reloadFirstPage resets it to 10.
     */
    protected int data_num_page = 10;
    /**
     * Total page count from the last response; pull-up requests another page only while
     * data_current_page is below it.
     */
    protected int data_total_page = 1;
    protected String curPage = "1";
    /**
     * Sent unchanged as the flag parameter on every 407105 request.
     */
    protected String flag = "1";

    /**
     * 适配器
     */
    protected MyOptionAdapter mListOptionAdapter;

    /**
     * 网络请求
     */
    protected NetWorkRequestBase mNetWorkRequest;
    private ListDataCallBackImpl listDataCallBack;

    /**
     * 上拉的时候，不要清空
     */
    private boolean isRefreshMode = false;
    /**
     * Holds a reload's rows until message 100 swaps them into the adapter, so the visible list
     * stays unchanged until the new page has arrived.
     */
    private ArrayList<JSONObject> refreshItems = new ArrayList<JSONObject>();

    /**
     * 错误消息展示
     */
    private String errorInfo = "";
    public static MyOptionFragment newInstance(Bundle argument) {
        MyOptionFragment fragment = new MyOptionFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_refreshlayout_list, null);

        // Order matters: views must be found before initViews attaches listeners to refreshLayout
        // and before initData gives listView to the adapter and fires the first request.
        findViews(rootView);
        initViews();
        initModule();
        initData();
        setListeners();

        return rootView;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void findViews(View root) {
        refreshLayout = (RefreshLayout) root.findViewById(R.id.master_swipe_layout);
        listView = (ListView) root.findViewById(R.id.master_pull_refresh_list);
        loadingContent = (RelativeLayout) root.findViewById(R.id.loading_content);
        noDataLayout = (LinearLayout) root.findViewById(R.id.llt_no_data);
        noDataText = (TextView) root.findViewById(R.id.tv_no_data);
        noDataText.setText("暂无观点");
        noNetLayout = (LinearLayout) root.findViewById(R.id.no_net_ll);
        onceLoadText = (TextView) root.findViewById(R.id.once_load_tv);
        errorInfoText = (TextView) root.findViewById(R.id.error_info_tv);
    }

    @Override
    protected void initModule() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData() {
        mActivity = getActivity();
        // The callback is registered under getName() before the first request, so the page-1
        // response has a receiver; onDestroyView removes it under the same key.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        listDataCallBack = new ListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), listDataCallBack);
        mListOptionAdapter = new MyOptionAdapter(getActivity(), listView);
        listView.setAdapter(mListOptionAdapter);

        // 请求数据407105观点列表
        HashMap<String, String> map = new HashMap<String, String>();
        // First load asks for page 1 with 10 rows while isRefreshMode is still false, so the rows
        // are appended directly to the empty adapter.
        map.put("cur_page", data_current_page+"");
        map.put("numPerPage", data_num_page+"");
        map.put("flag", flag);
        requestData(407105,map);
    }

    /**
     * 网络请求
     *
     * @param funcNo
     * @param map
     */
    public void requestData(int funcNo,HashMap<String, String> map) {
        // Must only be called while mNetWorkRequest is set, that is between initData and
        // onDestroyView; the delayed gesture runnables check this before calling.
        mNetWorkRequest.request(funcNo, map);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 500 ms after the gesture and is skipped if the view was
                // destroyed in the meantime, because onDestroyView clears mNetWorkRequest.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mNetWorkRequest != null) {
                            onPullDownToRefresh();
                        }
                    }
                }, 500);
            }
        });

        // 上拉加载事件
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Same 500 ms delay and null check as pull-down, here leading to the next-page
                // request.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mNetWorkRequest != null) {
                            onPullUpToRefresh();
                        }
                    }
                }, 500);
            }
        });
    }

    public void onPullUpToRefresh() {
        // Example: after a response with currentPage 2 and totalPages 5, this asks for cur_page 3.
        // When both are 5, it stops the spinner and sends 999 to turn pull-up off.
        if (data_current_page < data_total_page) {
            // Clearing the flag makes the response append its rows to the adapter instead of
            // replacing them.
            isRefreshMode = false;
            // 请求数据407105下一页
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cur_page", (data_current_page + 1)+"");
            map.put("numPerPage", data_num_page+"");
            map.put("flag", flag);
            requestData(407105, map);
        } else {
            refreshLayout.setRefreshing(false);
            // 没有更多数据的展示
            messageHandler.sendEmptyMessage(999);
        }
    }

    /**
     * Sends 1000 right after queuing the reload, re-enabling a pull-up that an earlier 999 may
     * have turned off; message 11, sent after the response, then sets the final state.
     */
    public void onPullDownToRefresh() {
        // 下拉刷新事件
        reloadFirstPage();
        // 下拉刷新则允许上拉刷新事件执行
        messageHandler.sendEmptyMessage(1000);
    }

    /**
     * Resetting both counters to 1 means that until the response arrives, pull-up sees page 1 of 1
     * and requests nothing more. Pull-down, the retry button and onActivityResult all use this
     * method.
     */
    private void reloadFirstPage() {
        // 下拉刷新，清除阅读数据
        isRefreshMode = true;
        // 下拉
        data_current_page = 1;
        data_total_page = 1;
        data_num_page = 10;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cur_page", data_current_page+"");
        map.put("numPerPage", data_num_page+"");
        map.put("flag", flag);
        requestData(407105, map);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child activity returning result code 100 triggers a reload of page 1; other result
        // codes, and the request code, are ignored.
        switch (resultCode) {
            case 100:
                reloadFirstPage();
                break;
        }
    }

    /**
     * Receives the results of mNetWorkRequest; only the overload that also takes a function number
     * handles data.
     */
    class ListDataCallBackImpl implements NetWorkRequestBase.DataCallback{

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag,"-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            Log.i(logTag, "funNo----->" + funNo + "-jsonObject--->" + jsonObject);
            if (funNo == 407105) {
                try {
                    // 组装数据
                    JSONObject object = (JSONObject)jsonObject.getJSONArray("results").get(0);
                    data_current_page = Integer.parseInt(object.getString("currentPage"));
                    data_total_page = Integer.parseInt(object.getString("totalPages"));
                    JSONArray jsonArray = object.getJSONArray("data");

                    // On a reload the staging list is emptied first, so rows from an earlier
                    // reload are not carried over.
                    if (isRefreshMode) {
                        refreshItems.clear();
                    }

                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        if (isRefreshMode) {
                            refreshItems.add(jsonObject1);
                        } else {
                            mListOptionAdapter.addItem(jsonObject1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Example: currentPage 3 of totalPages 3 sends 999 and turns pull-up off. The
                // handler processes the messages in sending order: 999, then 100 applies the rows,
                // then 11 checks for an empty list.
                if (data_current_page == data_total_page) {
                    // 如果当前也数和总页数，停止上拉事件，并显示没有更多内容了
                    messageHandler.sendEmptyMessage(999);
                }
                messageHandler.sendEmptyMessage(100);
                messageHandler.sendEmptyMessage(11);
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            Log.i(logTag,"-----in RequestDataError---->"+Objects);
            // Only error_type "10001" switches to the no-network view. errorInfo is stored before
            // the message so the handler can show it. An object that is not a Bundle, such as a
            // server's error text, is shown as the other-error message.
            try {
                Bundle bundle = (Bundle)Objects;
                String error_type = bundle.getString("error_type");
                errorInfo = bundle.getString("error_info");
                if ("10001".equals(error_type)) {
                    messageHandler.sendEmptyMessage(1100);
                } else {
                    messageHandler.sendEmptyMessage(1200);
                }
            }catch (Exception e){
                errorInfo = "" + Objects;
                messageHandler.sendEmptyMessage(1200);
            }
        }
    }


    public void HideLoadingView() {
        // Returns without doing anything while loadingContent has not yet been looked up.
        if(loadingContent != null){
            loadingContent.setVisibility(View.GONE);
        }
    }

    /**
     * The handler is created with the fragment, so every view change from the callbacks runs on
     * that thread. Codes: 11 empty check, 100 apply rows, 999 no more pages, 1000 allow pull-up,
     * 1100 no network, 1200 other request error.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 11:
                    // 加载列表数据
                    if (mListOptionAdapter.getCount() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        // An empty list turns off both gestures. Message 1000 restores only
                        // pull-up; the retry button in showNoNetView or a later non-empty list
                        // restores both.
                        refreshLayout.setIsNeedLoad(false);
                        refreshLayout.setIsNeedRefresh(false);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        refreshLayout.setIsNeedRefresh(true);
                        // Example: page 2 of 5 keeps pull-up on, while page 5 of 5 turns it off,
                        // matching the 999 the callback sends.
                        refreshLayout.setIsNeedLoad(data_current_page < data_total_page);
                    }
                    break;
                case 100:
                    // Staged reload rows are swapped in only here, in one step on the handler's
                    // thread; appended rows were already added by the callback and need only the
                    // notify below.
                    if (isRefreshMode) {
                        mListOptionAdapter.clear();
                        mListOptionAdapter.addAll(refreshItems);
                    }
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    mListOptionAdapter.notifyDataSetChanged();
                    break;
                case 999:
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsNeedLoad(false);
                    break;
                case 1000:
                    refreshLayout.setIsNeedLoad(true);
                    break;
                case 1100:
                    showNoNetView();
                    break;
                case 1200:
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(refreshLayout.getContext(), errorInfo, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Replaces the list with the no-network panel, clears the adapter and turns off both gestures.
     * The retry listener is set again on each call; it shows the loading view, restores both
     * gestures and reloads page 1.
     */
    public void showNoNetView() {
        HideLoadingView();
        noNetLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        errorInfoText.setText(errorInfo);
        refreshLayout.setIsNeedLoad(false);
        refreshLayout.setIsNeedRefresh(false);
        // 清空数据
        mListOptionAdapter.clear();
        mListOptionAdapter.notifyDataSetChanged();
        onceLoadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingContent.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
                refreshLayout.setIsNeedLoad(true);
                refreshLayout.setIsNeedRefresh(true);
                // 重新加载
                reloadFirstPage();
            }
        });
    }
}
