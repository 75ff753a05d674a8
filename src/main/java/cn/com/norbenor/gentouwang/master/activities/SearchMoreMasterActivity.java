/*
 * Shows a paged list of masters found for the "keyWords" intent extra, with pull down to reload
 * and pull up for the next page. onCreate binds the views, registers MasterListDataCallBackImpl
 * under getName(), and asks for page 1 with fun_no. Every request is sent only when keyWords is
 * not empty according to StringHelper.isEmpty. The page counters and the refreshing flag are
 * shared by the pull handlers and the callback, which fills the adapter from each response and
 * posts codes 999, 100 and 11 to messageHandler for the UI updates.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.SearchMasterAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMoreMasterActivity extends NorbenorBaseActivity
{
    /*******刷新和加载相关***/
    //debug log tag
    private String logTag = getClass().getSimpleName();
    //enable debug log
    private boolean logEnabled = true;
    /**
     * It is never changed in the code shown, so getName() always ends in -1.
     */
    private int instanceId = -1;
    private ListView listView = null;

    /**下拉刷新、上拉加载控件*/
    private RefreshLayout refreshLayout;
    /**高手列表adapter*/
    protected SearchMasterAdapter mListMasterAdapter;
    /**网络请求数据类*/
    protected NetWorkRequestBase mNetWorkRequest;
    protected String keyWords;
    /**初始化数据返回接口*/
    private MasterListDataCallBackImpl masterCallBack;

    private boolean loadingHidden = false;
    private View placeholderView = null;

    /**
     * Set by a pull-down and cleared by a pull-up. While it is true, each 407150 response clears
     * the adapter first, and RequestDataError leaves the page counter alone.
     */
    private boolean refreshing = false;


    /**无数据*/
    private LinearLayout noDataLayout;
    /**无数据*/
    private TextView noDataText;
    /**返回*/
    private TextView backButton;

    /**读取框布局*/
    private RelativeLayout loadingContent;
    /**读取框*/
    private ProgressBar loadingProgress;

    protected InputMethodManager im;

    protected Bundle bundle;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_more_master);
        // With no keyWords extra, no request is ever sent, so no response reaches the handler and
        // the loading view stays as laid out.
        keyWords = getIntent().getStringExtra("keyWords");
        Log.w("","keyWordsSearchMoreMasterActivity"+keyWords);
        // findViews must run before initViews and initData, which use refreshLayout and listView;
        // initData also sends the first request.
        findViews();
        initViews();
        initData();
        setListeners();

    }

    /**
     * 获取view对象
     */
    @Override
    protected void findViews()
    {

        backButton = (TextView) findViewById(R.id.tv_back);
        refreshLayout = (RefreshLayout) findViewById(R.id.master_swipe_layout);
        listView = (ListView) findViewById(R.id.master_pull_refresh_list);
        loadingContent = (RelativeLayout) findViewById(R.id.loading_content);
        loadingProgress = (ProgressBar) findViewById(R.id.loading);

        noDataLayout = (LinearLayout) findViewById(R.id.llt_no_data);
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        noDataText.setText("没有搜索到高手,换个关键字吧！");
    }


    /**
     * 设置监听器
     */
    @Override
    protected void setListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // finish and the slide animation run only when the view's context is an Activity,
                // and only after the soft keyboard is hidden.
                if (v.getContext() instanceof Activity)
                {
                    Activity context = (Activity) v.getContext();
                    ImeHeper.hideIme(context, v);
                    context.finish();
                    context.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
    }

    /**
     * 返回名称
     */
    @Override
    protected String getName()
    {
        // Example result: cn.com.norbenor.gentouwang.master.activities.SearchMoreMasterActivity-1.
        // The same string tags the request object and keys the callback, so initData and onDestroy
        // must build it identically.
        return getClass().getName() + this.instanceId;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData()
    {
        activity = this;
        mNetWorkRequest = new NetWorkRequestBase(getName());
        masterCallBack = new MasterListDataCallBackImpl();
        // The callback is registered before the first request so that the page-1 response has a
        // receiver.
        mNetWorkRequest.addDataCallBack(getName(), masterCallBack);

        mListMasterAdapter = new SearchMasterAdapter(activity);
        listView.setAdapter(mListMasterAdapter);
        HashMap<String, String> params = new HashMap<String, String>();

        // The keys here are curPage, numPerPage, keyWords and user_id, and the first page uses the
        // defaults 1 and 10.
        params.put("curPage", ""+data_current_page);
        params.put("numPerPage",""+data_num_page);
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        // user_id and the paging values are prepared either way, but nothing is sent for an empty
        // keyword.
        if(!StringHelper.isEmpty(keyWords)){
            params.put("keyWords", keyWords);
            requestData(fun_no, params);
        }

    }

    /**
     * @param funcNo 访问网络请求方法编号
     * @param params 用户请求参数信息
     */

    public void requestData(int funcNo, HashMap<String, String> params)
    {
        mNetWorkRequest.request(funcNo, params);
    }

    @Override
    protected void initViews()
    {
        //刷新操作
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Both gestures wait 500 ms through the View's postDelayed, which runs the task on
                // the UI thread.
                refreshLayout.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onPullDownToRefresh();
                    }
                }, 500);
            }
        });

        //加载操作
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener()
        {

            @Override
            public void onLoad()
            {
                refreshLayout.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        onPullUpToRefresh();

                    }

                }, 500);
            }
        });
    }

    //通过这个值进行上拉加载的分页,为当前页码数，默认为第一页
    protected int data_current_page = 1;
    //总页数
    protected int data_total_page = 1;
    //每页条数
    protected int data_num_page = 10;

    //请求接口
    protected int fun_no=407150;


    //处理上拉加载的操作
    public void onPullUpToRefresh()
    {
        // A pull-up ends reload mode, so responses from now on append rows.
        refreshing=false;
        //如果当前页小于总页数，才进行上拉加载
        if (data_current_page < data_total_page)
        {
            // Example: at page 1 of 4 this requests page 2. At page 4 of 4 nothing is sent and
            // code 999 turns the footer off.
            data_current_page += 1;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("curPage", ""+data_current_page);
            params.put("numPerPage",""+data_num_page);
            params.put("user_id", UserInfo.getUserInstance().getUser_id());
            if(!StringHelper.isEmpty(keyWords)){
                params.put("keyWords", keyWords);
                requestData(fun_no, params);
            }

        } else
        {
            //当没有更多时，进行设置setRefreshing(false)，
            refreshLayout.setRefreshing(false);
            //设置当没有更多时，上拉加载的状态
            messageHandler.sendEmptyMessage(999);

        }
    }

    /**
     * 处理刷新操作
     */
    public void onPullDownToRefresh()
    {
        //从第一页重新请求数据
        startRefreshRequest();
        //使上拉加载出现。
        messageHandler.sendEmptyMessage(1000);
    }

    //发送刷新的，后台取数据的请求
    private void startRefreshRequest()
    {
        // Resets the page and the total to 1, so a pull-up sends nothing until the reload response
        // sets the real total.
        refreshing=true;
        data_current_page = 1;
        data_total_page = 1;
        data_num_page = 10;
        if (logEnabled)
            Log.i(logTag, "---startRefreshRequest-->");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("curPage", ""+data_current_page);
        params.put("numPerPage",""+data_num_page);
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        if(!StringHelper.isEmpty(keyWords)){
            params.put("keyWords", keyWords);
            requestData(fun_no, params);
        }

    }


    /**
     * Built during construction with the no-argument Handler constructor, so it is tied to the UI
     * thread's looper, and the callback's view changes run there.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            super.handleMessage(msg);
            switch (msg.what)
            {
                case 11:
                    // Code 11 follows 100, so the count includes the rows just added. With none,
                    // the no-data panel replaces the list and both gestures are disabled.
                    if (mListMasterAdapter.getCount() == 0)
                    {
                        //没有数据时
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        refreshLayout.setIsNeedRefresh(false);
                        refreshLayout.setIsNeedLoad(false);

                    }
                    break;
                //刷新界面
                case 100:
                    // Also sent on errors, so the spinner and the refresh indicator stop even when
                    // no rows arrived.
                    mListMasterAdapter.notifyDataSetChanged();
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);

                    break;
                //如果加载完毕
                case 999:
                    if (logEnabled)
                        Log.i(logTag, "----in LOADING_NO_MORE--->");
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    // Disables pull-up; code 1000 from a pull-down enables it again.
                    refreshLayout.setIsNeedLoad(false);

                    break;
                //重新允许上拉加载
                case 1000:
                    refreshLayout.setIsNeedLoad(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Must use the same getName() key as the registration in initData.
        mNetWorkRequest.removeDataCallBack(getName());
    }

    /**
     * 隐藏加载框
     */
    public void HideLoadingView()
    {

        if (loadingContent != null)
        {
            loadingContent.setVisibility(View.GONE);
            loadingHidden = true;
        }
    }

    /**
     * Only the three-argument RequestDataSucceed and RequestDataError do work. The other overloads
     * only log or do nothing.
     */
    class MasterListDataCallBackImpl implements NetWorkRequestBase.DataCallback
    {

        @Override
        public void RequestDataSucceed(Object jsonObject)
        {

            Log.i(logTag, "-----in RequestDataSucceed- object--->");

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject)
        {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo)
        {

            if (funNo == 407150)
            {
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);

                // During a reload the old rows are dropped first, so the list shows only the fresh
                // page 1.
                if(refreshing)
                {
                    mListMasterAdapter.clear();
                }
                try
                {
                    // Expected shape: results[0] holds currentPage and totalPages as strings, plus
                    // a data array whose objects are added to the adapter as they are.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (logEnabled)
                        Log.i(logTag, "---jsa-->" + jsonArray);
                    JSONObject js = (JSONObject) jsonArray.get(0);
                    // The server's page numbers replace the local ones. If parsing fails part way,
                    // the rows already added stay and the counters keep their last values.
                    data_current_page=Integer.parseInt(js.getString("currentPage"));
                    Log.i(logTag, "-----in RequestDataSucceed-data_current_page--->" + data_current_page);
                    data_total_page=Integer.parseInt(js.getString("totalPages"));
                    Log.i(logTag, "-----in RequestDataSucceed-data_total_page--->" + data_total_page);
                    if (logEnabled)
                        Log.i(logTag, "---js-->" + js);

                    jsonArray = js.getJSONArray("data");
                    if (logEnabled)
                        Log.i(logTag, "---jsonA-->" + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject j = jsonArray.getJSONObject(i);
                        mListMasterAdapter.addItem(j);
                        if (logEnabled)
                            Log.i(logTag, "----j-->" + j);
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Example: page 4 of 4 sends 999 and turns the footer off, while 3 of 4 leaves it
                // on. The handler processes the messages in the order 999, 100, 11.
                if ((data_current_page==data_total_page))
                {

                    messageHandler.sendEmptyMessage(999);
                }
                messageHandler.sendEmptyMessage(100);
                messageHandler.sendEmptyMessage(11);
            }

        }

        @Override
        public void RequestDataError(Object Objects)
        {
            Log.i(logTag, "-----in RequestDataError---->");
            String error = "" + Objects;
            // A failed load-more steps the page counter back to the last page received.
            if (!refreshing && data_current_page > 1)
            {
                // Because of the page > 1 check the counter never drops below 1, and during a
                // reload, while refreshing is true, a failed page-1 request keeps it at 1.
                data_current_page -= 1;
            }
            // Stops the spinner and the refresh indicator even though no rows arrived.
            messageHandler.sendEmptyMessage(100);

        }
    }

}
