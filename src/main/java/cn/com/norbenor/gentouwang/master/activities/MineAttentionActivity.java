/*
 * Shows the signed-in user's follow list ("我的关注") as a paged list backed by request function
 * 407149. Each request sends curPage, numPerPage and user_id. Pull-down reloads page 1 and pull-up
 * asks for the next page, both after a 500 ms delay. The callback parses the first entry of
 * "results", copies the server's currentPage/totalPages into the activity, adds rows to the
 * adapter, and posts codes to messageHandler. The handler refreshes the list, hides the loading
 * view, stops the spinner, and turns loading or the empty view on or off. currentPage, totalPages
 * and isRefreshing are shared between the gesture methods and the callback.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.MineAttentionAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class  MineAttentionActivity  extends  NorbenorBaseActivity{

    public static final String ARGUMENT = "argument";

    private String tag = getClass().getSimpleName() + "-lxp";

    private boolean isRequesting = false;

    private MineAttentionAdapter adapter;
    private Activity activity;
    private NetWorkRequestBase netWorkRequest;
    private OptionListDataCallBackImpl dataCallBack;
    private LayoutInflater inflater = null;
    private View footerView = null;

    private ListView listView = null;

    private RefreshLayout refreshLayout;
    /**
     * Set to true once HideLoadingView has hidden the loading content.
     */
    private boolean isLoadingHidden = false;
    /**
     * One-based page index, sent as curPage. After each successful response it is overwritten with
     * the server's value.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Starts at 1 and comes from the server. onPullUpToRefresh compares currentPage against it to
     * decide whether another page exists.
     */
    private int totalPages = 1;
    /**
     * True after a pull-down, so the next successful response clears the adapter first. False
     * after a pull-up, so rows are appended.
     */
    private boolean isRefreshing = false;

    private String sortType = "1";

    private String userId;

    private RelativeLayout loadingContent;
    private ProgressBar loadingBar;

    private LinearLayout noDataLayout;
    private TextView noDataText;

    private ImageView leftButton;
    private TextView titleText;
    private TextView rightText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_top_refresh_list);
        // Order matters: initViews reads userId before initData builds the first request, and both
        // need the views that findViews located.
        findViews();
        initViews();
        initTopBar();
        initData();
        setListeners();

    }

    private void initTopBar(){

        leftButton = (ImageView)findViewById(R.id.iv_left);
        titleText = (TextView)findViewById(R.id.norbenor_header_title);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast is guarded, so the click does nothing when the view's context is not an
                // Activity.
                if (view.getContext() instanceof Activity) {
                    Activity activity = (Activity)view.getContext();
                    ImeHeper.hideIme(activity, view);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
                }
            }
        });
        titleText.setText("我的关注");

        rightText = (TextView)findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);
    }

    /**
     * Used as the key when creating the request object and when adding or removing its callback,
     * so all three must use the same value.
     */
    public   String  getName(){
        return getClass().getSimpleName();
    }

    @Override
    protected void findViews() {

        refreshLayout = (RefreshLayout) findViewById(R.id.master_swipe_layout);
        listView = (ListView) findViewById(R.id.master_pull_refresh_list);
        loadingContent = (RelativeLayout)findViewById(R.id.loading_content);
        loadingBar = (ProgressBar)findViewById(R.id.loading);

        noDataLayout = (LinearLayout)findViewById(R.id.llt_no_data);
        noDataText = (TextView)findViewById(R.id.tv_no_data);
        noDataText.setText("暂无关注");


    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {

        activity = this ;
        netWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new OptionListDataCallBackImpl();
        netWorkRequest.addDataCallBack(getName(), dataCallBack);

        adapter = new MineAttentionAdapter(activity);
        listView.setAdapter(adapter);


        // First load: curPage "1" and numPerPage "10", the field defaults.
        HashMap<String,String> maps = new HashMap<String,String>();
        maps.put("curPage", currentPage+"");
        maps.put("numPerPage", pageSize+"");
        maps.put("user_id", userId);
        requestData(407149, maps);
    }

    /**
     * Does nothing once onDestroy has nulled netWorkRequest, for example when a delayed refresh
     * runnable fires after the screen is closed.
     */
    public void requestData(int functionNo, HashMap<String,String> maps) {

        if (netWorkRequest == null) {
            return;
        }
        netWorkRequest.request(functionNo,maps);
    }

    @Override
    protected void initViews() {

        userId = UserInfo.getUserInstance().getUser_id();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh is deferred 500 ms by posting to the layout rather than starting at
                // once.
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

    /**
     * Example: with currentPage 2 and totalPages 3, page 3 is requested. With 3 of 3, no request
     * is sent; the spinner stops and code 999 disables further loading.
     */
    public   void  onPullUpToRefresh(){

        isRefreshing = false;
        if (currentPage < totalPages) {
            // Incremented before the response arrives; RequestDataError rolls it back if the
            // request fails.
            currentPage++;
            HashMap<String,String> maps = new HashMap<String,String>();
            maps.put("curPage", currentPage+"");
            maps.put("numPerPage", pageSize+"");
            maps.put("user_id", userId);
            requestData(407149, maps);
        } else {
            refreshLayout.setRefreshing(false);
            messageHandler.sendEmptyMessage(999);
        }
    }

    public   void  onPullDownToRefresh(){
        refreshFirstPage();
        // Loading is re-enabled immediately, before the page-1 response. If that page is also the
        // last one, the success path sends 999 and disables it again.
        messageHandler.sendEmptyMessage(1000);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback and drops the request object, so later requestData calls return
        // early.
        if (netWorkRequest != null) {
            netWorkRequest.removeDataCallBack(getName());
            netWorkRequest = null;
        }
    }

    /**
     * Resets paging to page 1 of 1 with 10 rows before re-requesting, so the callback replaces the
     * list instead of appending.
     */
    private void refreshFirstPage() {
        this.isRefreshing = true;
        this.currentPage = 1;
        this.totalPages = 1;
        this.pageSize = 10;
        HashMap<String,String> maps = new HashMap<String,String>();
        maps.put("curPage", currentPage+"");
        maps.put("numPerPage", pageSize+"");
        maps.put("user_id", userId);
        requestData(407149,maps);
    }

    /**
     * get data succeed call back implement
     */
    class OptionListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object Objects) {

        }

        @Override
        public void RequestDataSucceed(JSONObject rawJsonObject) {

        }

        @Override
        public void RequestDataSucceed(JSONObject rawJsonObject,int funNo) {
            if (messageHandler != null) {

                switch (funNo) {
                    case 407149:
                        // Clearing here rather than in refreshFirstPage keeps the old rows visible
                        // until the new page arrives.
                        if (isRefreshing) {
                            adapter.clear();
                        }
                        try {
                            JSONArray rawArray = rawJsonObject.getJSONArray("results");
                            // Only the first element of "results" is read; it carries the paging
                            // numbers and the "data" rows.
                            JSONObject rawObject = (JSONObject) rawArray.get(0);
                            currentPage = Integer.parseInt(rawObject.getString("currentPage"));
                            totalPages = Integer.parseInt(rawObject.getString("totalPages"));
                            JSONArray dataList = rawObject.getJSONArray("data");
                            for (int index = 0; index < dataList.length(); index++) {
                                JSONObject data = dataList.getJSONObject(index);
                                adapter.addItem(data);
                            }

                        } catch (JSONException e) {
                            // A parse failure skips the remaining rows, but the handler messages
                            // below are still sent, so the spinner stops either way.
                            e.printStackTrace();
                        }

                        // Example: currentPage 3 with totalPages 3 sends 999 to block further
                        // pull-up loading.
                        if (currentPage == totalPages) {
                            messageHandler.sendEmptyMessage(999);
                        }
                        // 100 is posted before 11, so the adapter is notified before the empty
                        // check reads its count.
                        messageHandler.sendEmptyMessage(100);
                        messageHandler.sendEmptyMessage(11);
                        break;
                }
            }
        }
        @Override
        public void RequestDataError(Object Objects) {
            // Example: a pull-up from page 2 to 3 that fails sets currentPage back to 2, so the
            // next pull-up retries page 3. A failed refresh leaves it at 1.
            if (!isRefreshing && currentPage > 1) {
                currentPage--;
            }
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(100);
            }
        }
    }




    public void   HideLoadingView(){
        if(loadingContent != null){
            loadingContent.setVisibility(View.GONE);
            isLoadingHidden = true;
        }

    }

    /**
     * Created with the no-argument constructor during activity construction, so it processes
     * messages on that thread's looper.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // data loaded
                case 100:
                    adapter.notifyDataSetChanged();
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    break;

                // last page reached
                case 999:
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    // Blocks pull-up loading until code 1000 from a pull-down re-enables it.
                    refreshLayout.setIsNeedLoad(false);
                    break;

                // loading more allowed again after refresh
                case 1000:
                    refreshLayout.setIsNeedLoad(true);
                    break;

                // show the empty view when there is no data
                case 11:
                    // With no rows, the empty view is shown and both gestures are disabled, so
                    // this screen sends no further requests.
                    if (adapter.getCount() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setIsNeedRefresh(false);
                        refreshLayout.setIsNeedLoad(false);
                    }
                    break;
            }
        }


    };
}
