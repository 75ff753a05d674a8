/*
 * Loads a paged list of JSON entries, using function 407390 with is_solve "0" for the current
 * user, into HuiDaWeiJieJueAdapter, with pull-down refresh and pull-up load-more. Requests go
 * through NetWorkRequestBase, and its callback, mListDataCallBackImpl, parses each reply and sends
 * message codes to uiHandler. uiHandler then changes the views: 100 applies data, 999 and 1000
 * turn load-more off or on, 11 shows the empty view and 1100 shows the error view. The isRefresh
 * flag and the page counters are shared between the request methods and the callback, and they
 * decide whether a reply replaces the list or is added to its end. onCreateView must call
 * findViews before the other setup methods, because they all use the views it looks up.
 */
package cn.com.norbenor.gentouwang.fragment;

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

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.HuiDaWeiJieJueAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuiDaWeiJieJueFragment extends NorbeNorBaseFragment {

    private String logTag = this.getClass().getSimpleName() + "-lxp";
    /**
     * 内容布局
     */
    private RefreshLayout swipeLayout;

    /**
     * 空布局
     */
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private RelativeLayout loadingContent;

    private LinearLayout noNetLayout;
    private TextView reloadText;
    private TextView errorInfoText;

    private LayoutInflater layoutInflater = null;
    private View rootView = null;

    private ListView listView = null;

    public static final String ARGUMENT = "argument";

    private int argument;
    protected HuiDaWeiJieJueAdapter mListUnResolverAdapter;
    protected NetWorkRequestBase mNetWorkRequest;
    protected int orderFlag;
    /**
     * Paging state: the page number starts at 1, ten rows per page, and the total page count is
     * overwritten from each successful reply.
     */
    protected int data_current_page = 1;
    protected int data_num_page = 10;
    protected int data_total_page = 1;

    /**
     * Set to true only by loadFirstPage and to false by onPullUpToRefresh. The initial getListData
     * leaves it false, so the first page is added row by row rather than buffered.
     */
    private boolean isRefresh = false;
    private mListDataCallBackImpl dataCallBack;

    /**
     * Page-1 rows are buffered here in the callback and swapped into the adapter only when message
     * 100 is handled, so a refresh replaces the list in a single step.
     */
    private ArrayList<JSONObject> pendingItems = new ArrayList<JSONObject>();

    /**
     * Filled from the error Bundle and shown by showNoNetView.
     */
    private String errorInfo = "";

    /**
     * Created with the looper of the thread that builds the fragment, so each message below is
     * handled in send order on that thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 空数据
                case 11:
                    if (mListUnResolverAdapter.getCount() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        swipeLayout.setIsNeedLoad(false);
                        swipeLayout.setIsNeedRefresh(false);
                    }
                    break;
                // On refresh, the buffered rows replace the adapter's contents. Appended pages
                // were already added in the callback, so here they only need notifyDataSetChanged.
                case 100:
                    if (isRefresh) {
                        mListUnResolverAdapter.clear();
                        mListUnResolverAdapter.addAll(pendingItems);
                    }
                    HideLoadingView();
                    swipeLayout.setRefreshing(false);
                    mListUnResolverAdapter.notifyDataSetChanged();
                    break;
                // Sent when there is no further page, which stops the spinner and turns off
                // pull-up loading.
                case 999:
                    HideLoadingView();
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setIsNeedLoad(false);
                    break;

                case 1000:
                    swipeLayout.setIsNeedLoad(true);
                    break;
                case 1100:
                    showNoNetView();
                    break;

            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            argument = args.getInt(ARGUMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        // With a null parent the root's XML layout params are ignored, and the view is not
        // attached here.
        rootView = inflater.inflate(R.layout.layout_wenda_list, null);
        findViews(rootView);
        initViews();
        initData();
        setListeners();
        return rootView;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void findViews(View rootVew) {
        swipeLayout = (RefreshLayout) rootVew.findViewById(R.id.master_swipe_layout);
        listView = (ListView) rootVew.findViewById(R.id.master_pull_refresh_list);
        loadingContent = (RelativeLayout) rootVew.findViewById(R.id.loading_content);

        noDataLayout = (LinearLayout) rootVew.findViewById(R.id.llt_no_data);
        noDataText = (TextView) rootVew.findViewById(R.id.tv_no_data);
        noDataText.setText("暂无回答");

        noNetLayout = (LinearLayout) rootVew.findViewById(R.id.no_net_ll);
        reloadText = (TextView) rootVew.findViewById(R.id.once_load_tv);
        errorInfoText = (TextView) rootVew.findViewById(R.id.error_info_tv);
    }

    @Override
    protected void initModule() {

    }

    @Override
    protected void setListeners() {
        // Retries after the error view: it shows the loading view again, turns both gestures back
        // on and reloads page 1.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingContent.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
                swipeLayout.setIsNeedLoad(true);
                swipeLayout.setIsNeedRefresh(true);
                loadFirstPage();
            }
        });
    }

    @Override
    protected void initData() {
        // getName() is the key the callback is registered under here and removed under in
        // onDestroyView, so both must give the same value.
        mActivity = getActivity();
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new mListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        mListUnResolverAdapter = new HuiDaWeiJieJueAdapter(getActivity());
        listView.setAdapter(mListUnResolverAdapter);
        data_current_page = 1;
        getListData();
    }

    private void getListData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cur_page", "" + data_current_page);
        hashMap.put("num_per_page", "" + data_num_page);
        hashMap.put("is_solve", "0");
        hashMap.put("user_id", UserInfo.getUserInstance().getUser_id());
        // The number 407390 is the function number the callback checks before it parses a reply.
        requestData(407390, hashMap);
    }

    public void requestData(int number, HashMap<String, String> hashMap) {
        if (mNetWorkRequest != null) {
            mNetWorkRequest.request(number,hashMap);
        }
    }

    @Override
    protected void initViews() {
        // 下拉刷新初始化设置
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Runs the refresh 500 ms later on the UI thread, through the layout's message
                // queue.
                swipeLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onPullDownToRefresh();

                    }
                }, 500);
            }
        });
        // 上拉加载初始化设置
        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                swipeLayout.postDelayed(new Runnable() {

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

    /**
     * Example: page 1 of 3 asks for page 2. At page 3 of 3 no request is sent, and 999 stops the
     * spinner and turns off load-more.
     */
    public void onPullUpToRefresh() {
        isRefresh = false;
        if (data_current_page < data_total_page) {
            data_current_page = data_current_page + 1;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("cur_page", "" + data_current_page);
            hashMap.put("num_per_page", "" + data_num_page);
            hashMap.put("is_solve", "0");
            hashMap.put("user_id", UserInfo.getUserInstance().getUser_id());
            requestData(407390, hashMap);
        } else {
            swipeLayout.setRefreshing(false);
            uiHandler.sendEmptyMessage(999);
        }
    }

    /**
     * 1000 turns load-more back on straight away, and the reply then sends 999 or 1000 again from
     * the new page counts.
     */
    public void onPullDownToRefresh() {
        loadFirstPage();
        uiHandler.sendEmptyMessage(1000);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the request object is nulled, requestData does nothing, so delayed refresh or load
        // runnables that fire after this send no request.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }

    }


    /**
     * Resets paging to page 1 of 1 with 10 rows; the reply then sets the real total.
     */
    private void loadFirstPage() {
        isRefresh = true;
        data_current_page = 1;
        data_total_page = 1;
        data_num_page = 10;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cur_page", "" + data_current_page);
        hashMap.put("num_per_page", "" + data_num_page);
        hashMap.put("is_solve", "0");
        hashMap.put("user_id", UserInfo.getUserInstance().getUser_id());
        requestData(407390, hashMap);
    }

    public void HideLoadingView() {
        if (loadingContent != null) {
            loadingContent.setVisibility(View.GONE);
        }
    }
    /**
     * Empties the list, hides the empty view and turns off both gestures; only the reload text
     * brings the list back.
     */
    public void showNoNetView() {
        HideLoadingView();
        noNetLayout.setVisibility(View.VISIBLE);
        errorInfoText.setText(errorInfo);

        // 空数据布局隐藏
        noDataLayout.setVisibility(View.GONE);

        // 刷新,加载控件禁刷
        swipeLayout.setIsNeedLoad(false);
        swipeLayout.setIsNeedRefresh(false);

        mListUnResolverAdapter.clear();
        mListUnResolverAdapter.notifyDataSetChanged();
    }

    class mListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        /**
         * These overloads only log or do nothing; replies are handled in the overload that takes
         * funNo.
         */
        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {

            Log.i(logTag, "weijiejie----funNo--->" + funNo + "jsonObject----->" + jsonObject);
            if (funNo == 407390) {
                try {
                    // Expects results[0] to hold currentPage and totalPages as numeric strings and
                    // rows under "data". If parsing fails, the messages below are still sent with
                    // the previous page counts.
                    JSONObject jsonObject1 = (JSONObject) jsonObject.getJSONArray("results").get(0);
                    data_current_page = Integer.parseInt(jsonObject1.getString("currentPage"));
                    data_total_page = Integer.parseInt(jsonObject1.getString("totalPages"));
                    JSONArray dataArray = jsonObject1.getJSONArray("data");
                    if (isRefresh) {
                        pendingItems.clear();
                    }
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject2 = dataArray.getJSONObject(i);

                        if (isRefresh) {
                            pendingItems.add(jsonObject2);
                        } else {
                            mListUnResolverAdapter.addItem(jsonObject2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Example: currentPage 3 of totalPages 3 sends 999, and 2 of 3 sends 1000. Then
                // 100 applies the rows, and 11 checks for an empty list after that.
                if(data_current_page==data_total_page){
                    uiHandler.sendEmptyMessage(999);
                }else{
                    uiHandler.sendEmptyMessage(1000);
                }
                uiHandler.sendEmptyMessage(100);
                uiHandler.sendEmptyMessage(11);
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            String obj = "" + Objects;
            Log.i(logTag, "jsonObject--error--->" + Objects);
            try {
                // A Bundle carries "error_type" and "error_info". Only type "10001" shows the
                // error view. Every error, Bundle or not, then ends the loading state.
                Bundle bundle = (Bundle) Objects;
                String error_type = bundle.getString("error_type");
                errorInfo = bundle.getString("error_info");
                if ("10001".equals(error_type)) {
                    uiHandler.sendEmptyMessage(1100);
                }
            } catch (Exception ex) {

            }
            // Undoes the page step of a failed pull-up. For example, page 2 fails, the counter
            // goes back to 1, and the next pull-up asks for page 2 again.
            if (!isRefresh && data_current_page > 1) {
                data_current_page--;
            }
            // The loading view and spinner are changed through uiHandler so the changes run on the
            // handler's thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    HideLoadingView();
                    swipeLayout.setRefreshing(false);
                }
            });

        }

    }
}
