/*
 * Lists, page by page, the rows that function number 407149 returns for the current user, in a
 * pull-to-refresh list backed by MyFunsAdapter. onCreateView wires the views, reads the user id,
 * registers a callback and asks for page 1. Pull-down reloads page 1, and pull-up asks for the
 * next page while data_current_page is below data_total_page. The success callback copies the page
 * counters from the reply, feeds rows into the adapter and posts codes to the handler, which
 * updates the loading, empty, error and refresh views. reloadingFlag is shared by the request
 * methods and the callback, and it decides whether a reply replaces or extends the list.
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
import cn.com.norbenor.gentouwang.adapter.MyFunsAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *我的粉丝
 */

public class MineFunFragment extends NorbeNorBaseFragment {

    /**
     * Read from the UserInfo singleton in initViews and sent as int_user_id with every request; it
     * stays null until initViews has run.
     */
    String userId;
    public static final String ARGUMENT = "argument";

    /**
     * Filled from the ARGUMENT key in onCreate; Bundle.getInt yields 0 when the key is absent.
     */
    private int argumentValue;

    private RefreshLayout refreshLayout;

    private RelativeLayout loadingContent;

    private ProgressBar loadingBar;

    private TextView noDataText;

    private LinearLayout noDataLayout;

    private String logTag = getClass().getSimpleName() + "-dev";

    private boolean initialFlag = true;

    protected MyFunsAdapter mListFunsAdapter;

    protected NetWorkRequestBase mNetWorkRequest;

    private Activity activity;


    private  LayoutInflater layoutInflater = null;
    private View rootView = null;

    private ListView listView = null;

    private boolean loadingHidden = false;


    /**
     * Registered in initData under getName(), the same key onDestroyView removes.
     */
    private OptionListDataCallBackImpl dataCallBack;

    public MineFunFragment() {
    }

    /**
     * The arguments are set here, before the fragment is attached, so onCreate can read ARGUMENT
     * from them.
     */
    public static MineFunFragment newInstance(Bundle argument) {
        MineFunFragment instance = new MineFunFragment();
        instance.setArguments(argument);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            argumentValue = bundle.getInt(ARGUMENT);
        }

    }

    /**
     * Order matters here: findViews must run before initViews, which attaches listeners to
     * refreshLayout, and initViews before initData, which puts userId into the first request.
     * Inflating with a null parent means the layout root's own layout parameters are ignored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.layoutInflater = inflater;
        this.rootView = inflater.inflate(R.layout.layout_refreshlayout_list,null);
        findViews(rootView);
        initViews();
        initModule();
        initData();
        setListeners();

        return this.rootView;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }


    @Override
    protected void findViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.master_swipe_layout);
        listView = (ListView) view.findViewById(R.id.master_pull_refresh_list);
        loadingContent = (RelativeLayout) view.findViewById(R.id.loading_content);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading);
        noDataLayout = (LinearLayout)view.findViewById(R.id.llt_no_data);
        noDataText = (TextView)view.findViewById(R.id.tv_no_data);
        // Text shown when the handler finds the adapter empty after a reply.
        noDataText.setText("暂无粉丝");
        noNetLayout = (LinearLayout)view.findViewById(R.id.no_net_ll);
        onceLoadText = (TextView)view.findViewById(R.id.once_load_tv);
        errorInfoText = (TextView)view.findViewById(R.id.error_info_tv);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        // The callback is registered and the adapter is set before the first request, because the
        // success callback writes straight into mListFunsAdapter.
        this.activity = getActivity();
        this.mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new OptionListDataCallBackImpl();
        this.mNetWorkRequest.addDataCallBack(getName(), dataCallBack);

        this.mListFunsAdapter = new MyFunsAdapter(getActivity());
        this.listView.setAdapter(mListFunsAdapter);

        // First request: cur_page 1 and numPerPage 10, taken from the field defaults.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cur_page", ""+data_current_page);
        map.put("numPerPage", "" + data_num_page);
        map.put("int_user_id", userId);
        int funcNo = 407149;
        requestData(funcNo, map);

    }


    @Override
    protected void initModule() {

    }

    /**
     * After onDestroyView nulls mNetWorkRequest, calls here do nothing, so a delayed refresh
     * runnable that fires late sends no request.
     */
    public void requestData(int markNum, HashMap<String, String> map) {
        if (mNetWorkRequest == null) {
            return;
        }
        mNetWorkRequest.request(markNum, map);
    }
    protected  String curPage = "1";

    @Override
    protected void initViews() {
        // initData runs after this and puts the value into its request, so this line must stay
        // ahead of it.
        userId = UserInfo.getUserInstance().getUser_id();
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Each gesture is acted on 500 ms later through the layout's message queue; the
                // pull-up listener below does the same.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullDownToRefresh();
                    }
                }, 500);
            }
        });

        this.refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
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

    /**
     * Appends the next page. Clearing reloadingFlag before requesting it keeps the success callback from wiping
     * rows already shown. With current 2 and total 5, page 3 is requested.
     */
    public void onPullUpToRefresh() {
        // On the last page, for example current 5 of total 5, no request is sent and the load
        // indicator is stopped instead.
        if (data_current_page < data_total_page  ) {
            this.reloadingFlag=false;
            data_current_page++;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cur_page", ""+data_current_page);
            map.put("numPerPage", "" + data_num_page);
            map.put("int_user_id", userId);
            int funcNo = 407149;
            requestData(funcNo, map);
        } else {
            // 所有数据加载完毕
            this.refreshLayout.setRefreshing(false);
            // Code 999 hides the loading view and turns off pull-up loading until a pull-down
            // posts 1000.
            this.handler.sendEmptyMessage(999);
        }
    }


    /**
     * reloadFirstPage sets reloadingFlag, so the reply replaces the list; the 1000 code then turns
     * pull-up loading back on after a 999 has disabled it.
     */
    public void onPullDownToRefresh() {
        reloadFirstPage();
        this.handler.sendEmptyMessage(1000);

    }



    @Override
    public void onRefresh() {
    }

    /**
     * Receives replies from mNetWorkRequest; only the overload that takes a markNum acts on them.
     */
    class OptionListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(Object object) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int markNum) {

            if (MineFunFragment.this.handler == null) {
                return;
            }
            // Replies for other function numbers are ignored.
            if (markNum == 407149) {
                // True only after reloadFirstPage, so a pull-down or a retry replaces the old
                // rows, while the first load and pull-ups append.
                if (reloadingFlag){
                    mListFunsAdapter.clear();
                }
                JSONObject myFundObject;
                try {
                    // The reply must hold a results array whose first object carries currentPage
                    // and totalPages as strings, plus a data array of rows; the counters come from
                    // the server, not from the page asked for.
                    JSONArray jArray1 = jsonObject.getJSONArray("results");
                    myFundObject = (JSONObject) jArray1.get(0);

                    //当前页
                    String curPage =  myFundObject.getString("currentPage");
                     data_current_page = Integer.parseInt(curPage);
                    //总共页
                    String total_page =  myFundObject.getString("totalPages");
                    data_total_page = Integer.parseInt(total_page);


                    JSONArray jsonArray = myFundObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {


                        JSONObject object = jsonArray.getJSONObject(i);

                        mListFunsAdapter.addItem(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // When the reply marks the last page, for example currentPage "3" and totalPages
                // "3", code 999 stops further pull-up loading; a single-page result gives 1 and 1
                // and also lands here.
                if(data_current_page==data_total_page){
                    MineFunFragment.this.handler.sendEmptyMessage(999);

                }
                // The handler takes messages in order, so 100 redraws the list before 11 checks
                // whether it is empty.
                MineFunFragment.this.handler.sendEmptyMessage(100);
                MineFunFragment.this.handler.sendEmptyMessage(11);
            }
        }

        /**
         * Every error shows the error view with its errorInfo; for an argument that is not a
         * Bundle, such as a server's error text, that is the argument's text.
         */
        @Override
        public void RequestDataError(Object object) {
            try {
                // A null argument passes the cast but fails on getString, so errorInfo becomes the
                // text "null".
                Bundle bundle = (Bundle) object;

                errorInfo = bundle.getString("error_info");

            } catch (Exception e) {
                errorInfo = "" + object;
            }
            handler.sendEmptyMessage(1100);
        }


    }

    /**
     * Removing the callback and nulling the request object makes requestData a no-op for any
     * refresh still posted.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.mNetWorkRequest != null) {
            this.mNetWorkRequest.removeDataCallBack(getName());
            this.mNetWorkRequest = null;
        }
    }

    protected int orderFlag;
    /**
     * 当前页
     */
    protected int data_current_page = 1;
    /**
     * 每页多少条数据
     */
    protected int data_num_page = 10;
    /**
     * 总页数
     */
    protected int data_total_page = 1;

    /**
     * Set only by reloadFirstPage and cleared only by onPullUpToRefresh; because it starts false,
     * the first load appends to the empty adapter.
     */
    private boolean reloadingFlag = false;

    /**
     * 清除原有数据，重新加载第一页
     */
    private void reloadFirstPage() {
        // Resetting data_total_page to 1 means a pull-up before this reply arrives sees 1 < 1 as
        // false and asks for no second page.
        this.reloadingFlag=true;
        this.data_current_page = 1;
        this.data_total_page =1;
        this.data_num_page = 10;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cur_page", ""+data_current_page);
        map.put("numPerPage", "" + data_num_page);
        map.put("int_user_id", userId);
        int funcNo = 407149;
        requestData(funcNo, map);
    }

    /**
     * Holds the last error text for showNoNetView; RequestDataError writes it before posting 1100.
     */
    private String errorInfo = "";

    /**
     * Created with the fragment and bound to the looper of the thread that constructs it, so the
     * callbacks' view changes run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Code 100 follows every successful reply: it redraws the list, hides the spinner
                // and stops the refresh indicator.
                case 100:
                    mListFunsAdapter.notifyDataSetChanged();
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    break;
                case 999:
                    //没有更多加载选项
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsNeedLoad(false);
                    break;
                // Sent after a pull-down; it undoes the setIsNeedLoad(false) of code 999.
                case 1000:
                    refreshLayout.setIsNeedLoad(true);
                    break;
                case 1100:
                    showNoNetView();
                    break;
                // Code 11 shows the empty view and disables both gestures when no rows remain; a
                // non-empty list leaves the views as they are.
                case 11:
                    if(mListFunsAdapter.getCount()==0){
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setIsNeedRefresh(false);
                        refreshLayout.setIsNeedLoad(false);
                    }

                    break;
            }
        }
    };

    /**
     * The null check covers calls made before findViews has run; loadingHidden records that the
     * spinner was hidden.
     */
    public void HideLoadingView() {
        if (loadingContent != null) {
            loadingContent.setVisibility(View.GONE);
            loadingHidden = true;
        }

    }

    private LinearLayout noNetLayout;
    private TextView onceLoadText;
    private TextView errorInfoText;

    /**
     * Shows the error view over an emptied list and turns both gestures off, which leaves the
     * retry text as the way to reload. Each call sets a new click listener that replaces the one
     * from an earlier error.
     */
    public void showNoNetView(){
        HideLoadingView();
        noNetLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        errorInfoText.setText(errorInfo);
        refreshLayout.setIsNeedLoad(false);
        refreshLayout.setIsNeedRefresh(false);

        mListFunsAdapter.clear();
        mListFunsAdapter.notifyDataSetChanged();

        onceLoadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the spinner again, re-enables both gestures and reloads page 1 with
                // reloadingFlag set, so the reply replaces the list.
                loadingContent.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
                refreshLayout.setIsNeedLoad(true);
                refreshLayout.setIsNeedRefresh(true);

                //加载数据
                reloadFirstPage();
            }
        });
    }
}
