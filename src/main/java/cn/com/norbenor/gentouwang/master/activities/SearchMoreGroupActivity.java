/*
 * Shows a paged list of groups found for the "keyWords" intent extra, with pull down to reload and
 * pull up for the next page. onCreate binds the views, registers GroupListDataCallBackImpl under
 * getName() with a NetWorkRequestBase, and asks for page 1 with function 407250. The page counters
 * and the refreshing and loadMorePending flags are shared by the pull handlers and the callback,
 * which parses each response into the adapter. The callback then posts codes 999, 100 and 11 to
 * messageHandler, which updates the list, the spinner, the pull-up footer and the empty-state
 * panel.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.SearchGroupAdapter;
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

/**
 * Overrides the NorbenorBaseActivity hooks findViews, initViews, initData, setListeners and
 * getName; onCreate calls the first four itself.
 */
public class SearchMoreGroupActivity extends NorbenorBaseActivity
{
    /*******刷新和加载相关***/
    //debug log tag
    private String logTag = getClass().getSimpleName() + "-dbg";
    //enable debug log
    private boolean logEnabled = false;
    private ListView listView = null;
    /**标题*/
    private TextView titleView;

    /**下拉刷新、上拉加载控件*/
    private RefreshLayout refreshLayout;
    /**群列表adapter*/
    protected SearchGroupAdapter mListGroupAdapter;
    /**网络请求数据类*/
    protected NetWorkRequestBase mNetWorkRequest;
    protected String keyWords;
    /**初始化数据返回接口*/
    private GroupListDataCallBackImpl groupListCallBack;

    private boolean loadingHidden = false;
    private View placeholderView = null;

    /**
     * Set by a pull-down and cleared only by a pull-up. While it is true, each 407250 response
     * clears the adapter before adding rows, so a reload replaces the list instead of appending to
     * it.
     */
    private boolean refreshing = false;
    /**上拉加载已增加页码，等待返回*/
    private boolean loadMorePending = false;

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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_more_master);
        // If the extra is absent this is null, and it is put into every request as key_words as it
        // is.
        keyWords = getIntent().getStringExtra("keyWords");
        Log.w("","keyWordsSearchMoreGroupActivity"+keyWords);
        // Order matters: initViews and initData use refreshLayout and listView, which findViews
        // must assign first. initData also sends the first request, so the views exist before any
        // response arrives.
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
        noDataText.setText("没有搜索到群,换个关键字吧！");

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("查找群");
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
                    // Called right after finish so the closing uses these slide animations instead
                    // of the default transition.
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
        // This string is both the NetWorkRequestBase tag and the key used to add and remove the
        // data callback, so initData and onDestroy must get the same value.
        return getClass().getSimpleName();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData()
    {

        mNetWorkRequest = new NetWorkRequestBase(getName());
        groupListCallBack = new GroupListDataCallBackImpl();
        // The callback is registered before the first request so that the page-1 response has a
        // receiver.
        mNetWorkRequest.addDataCallBack(getName(), groupListCallBack);

        // The adapter receives the same mNetWorkRequest that holds groupListCallBack.
        mListGroupAdapter = new SearchGroupAdapter(this, mNetWorkRequest);
        listView.setAdapter(mListGroupAdapter);
        // The first load uses the default counters: cur_page 1 and num_per_page 10.
        HashMap<String, String> reqparam = new HashMap<String, String>();
        reqparam.put("cur_page", "" + data_current_page);
        reqparam.put("num_per_page", "" + data_num_page);
        reqparam.put("key_words", keyWords);
        reqparam.put("user_id", UserInfo.getUserInstance().getUser_id());
        requestData(407250, reqparam);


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
                // the UI thread, before doing the work.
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
    //每页条数
    protected int data_num_page = 10;
    //总页数
    protected int data_total_page = 1;

    //处理上拉加载的操作
    public void onPullUpToRefresh()
    {
        //debug
        Log.i(logTag, "----onPullUpToRefresh-data_current_page-->" + data_current_page);
        Log.i(logTag, "----onPullUpToRefresh-data_num_page-->" + data_num_page);


        // A pull-up ends reload mode, so responses from now on append rows instead of replacing
        // them.
        refreshing = false;
        //如果当前页小于总页数，才进行上拉加载
        if (data_current_page < data_total_page)
        {
            // Example: at page 2 of 3 this requests page 3. At page 3 of 3 the check fails,
            // nothing is sent, and the else branch turns the footer off through code 999.
            data_current_page += 1;
            // Marks that the counter is ahead of the rows received until a response or an error
            // settles it.
            loadMorePending = true;
            HashMap<String, String> reqparam = new HashMap<String, String>();
            reqparam.put("cur_page", "" + data_current_page);
            reqparam.put("num_per_page", "" + data_num_page);
            reqparam.put("key_words", keyWords);
            reqparam.put("user_id", UserInfo.getUserInstance().getUser_id());
            requestData(407250, reqparam);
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
        // Resets the page and the total to 1 before sending. Until the response arrives, a pull-up
        // finds 1 < 1 false and sends nothing. loadMorePending is cleared so an error for this
        // reload does not rewind the page.
        refreshing = true;
        loadMorePending = false;
        data_current_page = 1;
        data_total_page = 1;
        data_num_page = 10;
        if (logEnabled)
            Log.i(logTag, "---startRefreshRequest-->");
        HashMap<String, String> reqparam = new HashMap<String, String>();
        reqparam.put("cur_page", "" + data_current_page);
        reqparam.put("num_per_page", "" + data_num_page);
        reqparam.put("key_words", keyWords);
        reqparam.put("user_id", UserInfo.getUserInstance().getUser_id());
        requestData(407250, reqparam);

    }


    /**
     * Built during construction with the no-argument Handler constructor, so it is tied to the UI
     * thread's looper. Each view change the callback needs goes through these codes and runs
     * there.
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
                    // Code 11 is sent after 100, so this count already includes the rows just
                    // added. With no rows, the list is swapped for the no-data panel and both
                    // gestures are disabled; nothing in this class turns them back on.
                    if (mListGroupAdapter.getCount() == 0)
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
                    mListGroupAdapter.notifyDataSetChanged();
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
        // Unregisters with the same getName() key that initData used to register.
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
     * Only the three-argument RequestDataSucceed and RequestDataError do work. The other two
     * overloads only log or do nothing.
     */
    class GroupListDataCallBackImpl implements NetWorkRequestBase.DataCallback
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

            if (funNo == 407250)
            {
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                // Cleared first, so a later error is not charged to this page, which has already
                // been answered.
                loadMorePending = false;
                if (refreshing)
                {
                    mListGroupAdapter.clear();
                }
                try
                {
                    // Expected shape: results[0] holds currentPage and totalPages as strings, plus
                    // a data array whose objects are added to the adapter as they are.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    JSONObject js = (JSONObject) jsonArray.get(0);
                    // The counters come from the server and replace any local increment. If
                    // parsing fails, the rows added so far stay and the counters keep their last
                    // values.
                    data_current_page = Integer.parseInt(js.getString("currentPage"));
                    data_total_page = Integer.parseInt(js.getString("totalPages"));
                    jsonArray = js.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject j = jsonArray.getJSONObject(i);
                        mListGroupAdapter.addItem(j);
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Example: currentPage 3 of totalPages 3 sends 999 and turns the footer off, while
                // 2 of 3 leaves it on. The handler processes the messages in the order sent: 999,
                // then 100, then 11.
                if (data_current_page == data_total_page)
                {
                    messageHandler.sendEmptyMessage(999);

                }
                messageHandler.sendEmptyMessage(100);
                messageHandler.sendEmptyMessage(11);
            } else if (407357 == funNo)
            {
                // Function 407357 reads user_state from results[0]. Any value other than "4" makes
                // the adapter join the public group, and "4" does nothing. A JSON error returns
                // without any UI update.
                JSONObject objGroupInfo;
                try
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    objGroupInfo = (JSONObject) jsonArray.get(0);

                } catch (JSONException e)
                {
                    return;
                }
                if (objGroupInfo != null)
                {
                    String strState = StringHelper.parseJson(objGroupInfo, "user_state");
                    if (!"4".equals(strState))
                    {
                        if (mListGroupAdapter != null)
                            mListGroupAdapter.joinPublicGroup();
                    }
                }
            }
        }

        @Override
        public void RequestDataError(Object Objects)
        {

            Log.i(logTag, "-----in RequestDataError---->");
            String error = "" + Objects;
            // Only a failed pull-up page is rewound. A failed first load or reload leaves the
            // counter at 1.
            if (loadMorePending)
            {
                data_current_page -= 1;
                loadMorePending = false;
            }
            messageHandler.sendEmptyMessage(100);

        }
    }

}
