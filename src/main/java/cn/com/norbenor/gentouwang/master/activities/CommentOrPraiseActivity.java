/*
 * Shows a paged list of comment and like messages (msg_type "11") fetched with request 407217,
 * plus a header button that asks for confirmation and then sends request 407297 to clear them.
 * onCreate finds the views, sets up the refresh listener, registers a callback with
 * NetWorkRequestBase under the class's simple name and requests page 1. The callback reads the
 * page counters and items into the adapter, then posts a code to the Handler, which updates the
 * list, loading and refresh views. Each pull-down fetches the next page while data_current_page is
 * below data_total_page. Errors and clearing switch to the no-data layout, and onDestroy removes
 * the callback under the same name.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.CommentOrPraiseAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentOrPraiseActivity extends NorbenorBaseActivity {
    public final static  String ARGUMENT = "argument";

    /**
     * headers
     */
    private ImageView backButton;
    private TextView titleView;
    private TextView rightButton;

    /**
     * Built from the simple class name, giving "CommentOrPraiseActivity-log".
     */
    private String logTag = this.getClass().getSimpleName() + "-log";
    
    private RefreshLayout refreshLayout;
    private ListView listView = null;
    
    private RelativeLayout loadingContent;
    private ProgressBar loadingProgress;
    /** 无数据文本控件 */
    private TextView noDataText;
    private LinearLayout noDataLayout;
    
    private boolean loadingHidden = false;

    private ListDataCallBackImpl dataCallBack;
    
    /** 自定义ListAdapter */
    protected CommentOrPraiseAdapter mListdapter;
    protected NetWorkRequestBase mNetWorkRequest;
    
    /**
     * Page the last request asked for, overwritten by the server's currentPage when a response
     * arrives; sent as cur_page.
     */
    protected int data_current_page = 1;
    /**
     * Page size, sent as num_per_page.
     */
    protected int data_num_page = 10;
    /**
     * Starts at 1 so that no further page is requested until a response supplies totalPages.
     */
    protected int data_total_page = 1;
    protected String curPage = "1";
    protected String flag = "1";
    protected int orderFlag;//排序
    
    /**
     * When true, the next successful 407217 response empties the adapter before its items are
     * added; pull-down sets it false.
     */
    private boolean clearOnNextLoad = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praise_comment_list);
        // findViews must run first because initViews and initData dereference refreshLayout and
        // listView.
        this.findViews();
        this.initViews();
        this.initData();
        this.setListeners();
        initHeader();
    }

    private void initHeader() {
        backButton = (ImageView)findViewById(R.id.iv_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check guards the cast; the soft keyboard is hidden before
                // finishing, then the slide-out animation is applied.
                if (v.getContext() instanceof Activity) {
                    Activity activity = (Activity)v.getContext();
                    ImeHeper.hideIme(activity, v);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }

            }
        });
        titleView = (TextView)findViewById(R.id.norbenor_header_title);
        titleView.setText("评论点赞");
        rightButton = (TextView)findViewById(R.id.tv_right);
        rightButton.setText("清空");
        rightButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                
                // Asks for confirmation; only the OK button sends the clear request.
                final TwoButtonDialog dialog = new TwoButtonDialog(CommentOrPraiseActivity.this);
                dialog.setAlertTitle("清空全部");
                dialog.setTitleTextColor(R.color.black_middle);
                dialog.setMsg("确定清空所有评论？");
                dialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null msg_id leaves msg_id out of the request. The no-data screen (104)
                        // is posted at once without waiting for the server's reply.
                        request407297(null);
                        dialog.dismiss();
                        handler.sendEmptyMessage(104);
                    }
                });
                dialog.show();
            }
            
        });
    }
    
    /**
     * Sends request 407297 with msg_type "11" and this device's push client id from PushManager.
     * msg_id is added only when it is non-empty.
     */
    protected void request407297(String msg_id) {
        
        String clientid = PushManager.getInstance().getClientid(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("msg_type", "11");
        map.put("push_channel_id", clientid);
    if(!StringHelper.isEmpty(msg_id)){
        map.put("msg_id", msg_id);
    }
        mNetWorkRequest.request(407297, map);
    }
    
    @Override
    protected void findViews() {
        
        refreshLayout = (RefreshLayout) findViewById(R.id.master_swipe_layout);

        listView = (ListView) findViewById(R.id.master_pull_refresh_list);

        loadingContent = (RelativeLayout) findViewById(R.id.loading_content);
        loadingProgress = (ProgressBar) findViewById(R.id.loading);

        noDataLayout = (LinearLayout)findViewById(R.id.llt_no_data);
        noDataText = (TextView)findViewById(R.id.tv_no_data);
        // Placeholder text shown when the list has nothing to display.
        noDataText.setText("暂无数据");
        
    }

    @Override
    protected void initData() {
        // Load-on-scroll is switched off and the onLoad listener is empty, so further pages come
        // only through pull-down.
        refreshLayout.setIsNeedLoad(false);
        // Both the request object and the callback are keyed by getName(); onDestroy must remove
        // the callback with the same key.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new ListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);

        //初始化数据
        mListdapter = new CommentOrPraiseAdapter(this);
        listView.setAdapter(mListdapter);
        
        // First request: cur_page "1" and num_per_page "10".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        map.put("msg_type", "11");
        map.put("cur_page", ""+data_current_page);
        map.put("num_per_page", ""+data_num_page);
        requestData(407217,map);
        
    }

    public void requestData(int funcNo,HashMap<String, String> map){
        mNetWorkRequest.request(funcNo, map);    
    }
    
    
    @Override
    protected void setListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so responses arriving after destruction are no longer delivered
        // to it.
        mNetWorkRequest.removeDataCallBack(getName());
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetching starts 500 ms after the pull gesture.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullDownToRefresh();
                    }
                }, 500);
            }
        });
refreshLayout.setOnLoadListener( new RefreshLayout.OnLoadListener(){
            @Override
            public void onLoad() {
            }
        });
    }
    
    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }


    public void onPullUpToRefresh(){
    }
    
    /**
     * Pull-down loads the next page rather than reloading. For example, after a first response
     * with currentPage 1 and totalPages 3, a pull requests page 2. Once the counter reaches 3, a
     * pull only stops the spinner and posts 999. The counter is incremented before the response
     * arrives, and the response then overwrites it with the server's value.
     */
    public void onPullDownToRefresh(){
        Log.i(logTag, "----onPullUpToRefresh-data_current_page-->" + data_current_page);
        Log.i(logTag, "----onPullUpToRefresh-data_num_page-->" + data_num_page);
        clearOnNextLoad = false;
        if(data_current_page < data_total_page){
            data_current_page +=1;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("user_id", UserInfo.getUserInstance().getUser_id());
            map.put("msg_type", "11");
            map.put("cur_page", ""+data_current_page);
            map.put("num_per_page", ""+data_num_page);
            requestData(407217,map);  
        }else{
            refreshLayout.setRefreshing(false);
            handler.sendEmptyMessage(999);
        }
        Log.i(logTag, "----onPullUpToRefresh-data_current_page-->" + data_current_page);
    }
    
    /**
     * Hides the loading overlay and records that it is hidden.
     */
    public void HideLoadingView(){
        if(loadingContent != null){
            loadingContent.setVisibility(View.GONE);
            loadingHidden = true;
        }
    }
    
    /**
     * Created on the activity's thread, so the callback's messages are processed on the main
     * thread. The codes are 100 (more pages remain), 999 (last page reached or nothing to fetch)
     * and 104 (error or cleared).
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 100:
                    HideLoadingView();
                    // Jumps to the last row of the adapter before refreshing it, then stops the
                    // spinner.
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                    mListdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    break;
                case 999:
                    HideLoadingView();
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                    mListdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    break;
                // Replaces the list with the no-data layout and disables both refresh and load, so
                // the empty screen cannot be pulled.
                case 104:
                    loadingContent.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setIsNeedLoad(false);
                    refreshLayout.setIsNeedRefresh(false);
                    break;
            }
        }
        
    };
    
    /**
     * Receives network results for this screen; only the overload that also passes the function
     * number acts on them.
     */
    class ListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        public ListDataCallBackImpl() {

        }

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i("", "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
           
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject,int funNo) {
            // Only list responses are handled; the reply to the clear request 407297 gets no
            // handling here.
            if(funNo == 407217){
                
                JSONArray jsa = StringHelper.parseJson2Array(jsonObject,"results");
                // With a missing or empty results array, no Handler message is sent, so the
                // loading view and refresh state stay as they were.
                if (jsa != null && jsa.length() > 0) {
                    Log.i(logTag, "-comment--jsa-->" + jsa);
                if (clearOnNextLoad) {
                    mListdapter.clear();
                    clearOnNextLoad = false;
                }
                try {
                    // The expected shape is: results[0] holds currentPage and totalPages as
                    // numeric strings, plus a data array of item objects.
                    JSONObject json = (JSONObject) jsa.get(0);
                    data_current_page = Integer.parseInt(json.getString("currentPage"));
                    data_total_page = Integer.parseInt(json.getString("totalPages"));
                    JSONArray array = json.getJSONArray("data");
                    List<JSONObject> resultList = new ArrayList<JSONObject>();
                    for(int inx=0; inx<array.length(); inx++){
                        resultList.add(array.getJSONObject(inx));
                    }
                    // Hands this page's items to the adapter; the Handler message below triggers
                    // the redraw.
                    mListdapter.preparedList(resultList);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NumberFormatException nfe){
                    
                }
                // For example, currentPage 2 of totalPages 2 posts 999, while page 1 of 3 posts
                // 100; the Handler does the same UI work for both codes.
                if (data_current_page >= data_total_page) {
                    handler.sendEmptyMessage(999);
                } else {
                    handler.sendEmptyMessage(100);
                }
            
            }
            }
        }
        
        @Override
        public void RequestDataError(Object Objects) {
            // Any failed request, whatever its function number, switches the screen to the no-data
            // layout via 104.
            Log.i(logTag, "-----in RequestDataError---->");
            String str = "" + Objects;
            handler.sendEmptyMessage(104);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();     
        // Umeng page tracking; the page name must match the onPageEnd call in onPause so the pair
        // is counted as one visit.
        MobclickAgent.onPageStart("access_load_news_message_comment");
    }
    
    
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_news_message_comment");
    }
}
