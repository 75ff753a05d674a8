/*
 * Shows one paged list of timeline rows, selected by funcNo and dynamic_type, loaded through
 * NetWorkRequestBase and drawn by ListDynamicAdapter. A pull-down resets paging and calls
 * startRequest. A pull-up moves to the next page. The network callback passes responses for the
 * four handled function numbers to parseData. parseData either buffers rows in newItems (refresh)
 * or appends them to the adapter (paging), keeps the last row's score as the cursor for the next
 * page, and posts a code to mHandler: 100 shows the rows, 104 shows the empty-state panel and 999
 * turns off load-more.
 */
package cn.com.norbenor.gentouwang.master.fragments.dynamicfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MasterListActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterOptionActivity;
import cn.com.norbenor.gentouwang.master.activities.NewestQuestionActivity;
import cn.com.norbenor.gentouwang.master.adapter.ListDynamicAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有用户 -动态的列表页
 */
public class DynamicListFragment extends NorbeNorBaseFragment {
    protected NetWorkRequestBase mNetWorkRequest;
    protected ListDynamicAdapter mListAdapter;
    protected UserInfo mUserInfo;
    /**
     * Scratch holder reused inside parseData and set back to null when a batch is done.
     */
    protected JSONObject oj;
    protected View view;
    protected JSONArray jsonArray;

    private DynamicListDataCallBackImpl dataCallBack;
    private String className = this.getClass().getSimpleName();
    private View contentView = null;
    private ListView listView = null;
    private RefreshLayout refreshLayout;

    /**
     * 1-based page number sent as "cur_page". totalPages is updated only for funcNo 407282 and
     * 407283, and only those two check it before requesting.
     */
    protected int currentPage = 1;
    protected int totalPages = 1;
    protected int data_num_page = 10;
    /**
     * Sent with every request. A pull-down clears it, and after each parsed batch it holds the
     * last row's "score".
     */
    protected String sort_score = "";
    protected int funcNo;
    /**
     * True from a pull-down until the next pull-up. It decides whether parseData buffers rows in
     * newItems and whether the handler replaces the adapter contents.
     */
    private boolean isRefreshing = false;
    /**
     * Refresh buffer, so the old rows stay on screen until message 100 swaps these in on the
     * handler.
     */
    private ArrayList<JSONObject> newItems = new ArrayList<JSONObject>();
    /**
     * Set by any parsed response or error. onResume and onRefresh load automatically only while it
     * is false, and the handler hides the loading view only once it is true.
     */
    private boolean isDataLoaded = false;
    /**
     * Overwritten from the "timeline_type" argument in initData. The value "3" selects the Q&A
     * empty-state texts and click target.
     */
    protected String dynamic_type = "0";
    /**
     * Sent as "is_ques" only for funcNo 407283, and set by changeQuestion.
     */
    protected String is_ques = "";

    /**
     * 创建一个fragment
     *
     * @param argument
     * @return DynamicListFragment
     */
    public static DynamicListFragment newInstance(Bundle argument) {
        // initData expects the arguments "funcNo" (int) and "timeline_type" (String).
        DynamicListFragment fragment = new DynamicListFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached so that a repeat onCreateView returns it without registering
        // the callback or creating the adapter again. findViews must run before setListeners and
        // initData, because both use the views it looks up.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.layout_fragment_dynamic_list, null);

            findViews(contentView);
            initViews();
            setListeners();
            initData();
        }
        return contentView;
    }


    @Override
    public String getName() {
        // Serves as the request name and the callback key. For example, funcNo 407199 with type
        // "2" gives "DynamicListFragment4071992", which keeps the two list pages of the main
        // fragment apart.
        return className + funcNo + dynamic_type;
    }

    @Override
    protected void findViews(View view) {
        mUserInfo = UserInfo.getUserInstance();
        refreshLayout = (RefreshLayout) view.findViewById(R.id.dynamic_swipe_layout);
        listView = (ListView) view.findViewById(R.id.dynamic_pull_refresh_list);
        if (mActivity instanceof NewestQuestionActivity) {
            contentView.findViewById(R.id.tv_no_question).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        contentView.findViewById(R.id.tv_no_question).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //还没有关注高手
                if (mUserInfo.getIntrest_num() < 1) {
                    Intent intent = new Intent(getActivity(), MasterListActivity.class);
                    getActivity().startActivity(intent);
                } else { //关注的高手还没有写观点
                    Intent intent = null;
                    if ("3".equals(dynamic_type)) {
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_master_chat_wen_da");
                        StatsManager.getInstance().commitOnClickEventStats("count_click_master_chat_wen_da");
                        intent = new Intent(getActivity(), NewestQuestionActivity.class);
                    } else {
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_master_chat_option");
                        StatsManager.getInstance().commitOnClickEventStats("count_click_master_chat_option");
                        intent = new Intent(getActivity(), MasterOptionActivity.class);
                    }
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when "funcNo" is missing.
            funcNo = bundle.getInt("funcNo");
            dynamic_type = bundle.getString("timeline_type");
        }
        // getName() is read only after funcNo and dynamic_type are set, so the request and its
        // callback share one key.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new DynamicListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 1000 ms the refresh runs only if the list is still scrolled to its first
                // row.
                refreshLayout.postDelayed(new Runnable() {
                    public void run() {
                        int position = listView.getFirstVisiblePosition();
                        if (position == 0) {
                            onPullDownToRefresh();//  下拉动作
                        }

                    }
                }, 1000);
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
                }, 1000);
            }
        });

        // The adapter receives the funcNo read from the arguments.
        mListAdapter = new ListDynamicAdapter(mActivity, funcNo, listView);
        listView.setAdapter(mListAdapter);
    }

    /**
     * 发送请求
     */
    protected void startRequest() {
        // For 407282 and 407283, paging stops once currentPage passes totalPages. For example,
        // with totalPages 3, a pull-up after page 3 makes currentPage 4, posts 999 and sends
        // nothing. Other funcNos always send a request, and an empty batch signals the end
        // instead.
        HashMap<String, String> params = new HashMap<String, String>();
        if (funcNo == 407282) {
            params.put("is_tougu", "1");
            if (currentPage > totalPages) {
                mHandler.sendEmptyMessage(999);
                return;
            }
        } else if (funcNo == 407283) {
            params.put("is_ques", is_ques);
            if (currentPage > totalPages) {
                mHandler.sendEmptyMessage(999);

                return;
            }
        }
        params.put("user_id", mUserInfo.getUser_id());
        params.put("cur_page", "" + currentPage);
        params.put("sort_score", sort_score);
        params.put("timeline_type", dynamic_type);
        params.put("count", "10");
        requestData(funcNo, params);
    }

    /**
     * 网络请求的方法
     *
     * @param params
     */
    public void requestData(int funcNo, HashMap<String, String> params) {
        // Null after onDestroy, so late calls do nothing.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.request(funcNo, params);
        }

    }

    @Override
    protected void initViews() {

    }

    /**
     * 是否显示登录页面
     *
     * @return
     */
    protected boolean isShowLoginPage() {
        // False when hosted by NewestQuestionActivity or MasterOptionActivity. In that case
        // onResume loads without checking the login state.
        return !(mActivity instanceof NewestQuestionActivity) && !(mActivity instanceof MasterOptionActivity);
    }


    @Override
    public void onRefresh() {
        // Only triggers the first load. Once data is loaded, this does nothing.
        if (mUserInfo != null && !isDataLoaded) {
            onPullDownToRefresh();
        }
    }


    /**
     * 根据是否问答切换funcNo并刷新
     *
     * @param quest_flag
     */
    public void changeQuestion(String quest_flag) {
        // Ignored unless the fragment is visible. An empty flag picks 407199 when logged in and
        // 407197 otherwise. A non-empty flag picks 407283 and sends the flag as "is_ques".
        if (!isVisible()) { //如果不是当前页面
            return;
        }
        is_ques = quest_flag;
        if (StringHelper.isEmpty(quest_flag)) {
            if (mUserInfo.isLogin()) {
                funcNo = 407199;
            } else {
                funcNo = 407197;
            }
        } else {
            funcNo = 407283;
        }
        onPullDownToRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowLoginPage()) {
            // The first load happens here only when UIHelper's position is "1", the fragment is
            // visible and the freshly fetched user is logged in.
            if ("1".equals(UIHelper.getCurPositon()) && this.isVisible()) {
                mUserInfo = UserInfo.getUserInstance();
                if (!isDataLoaded && mUserInfo.isLogin()) {
                    onPullDownToRefresh();
                }
            }
        } else {
            if (!isDataLoaded) {
                onPullDownToRefresh();
            }
        }
    }

    /**
     * 隐藏正在加载view
     */
    public void HideLoadingView() {
        // Hides both the loading panel and the no-data panel.
        contentView.findViewById(R.id.loading_content).setVisibility(View.GONE);
        contentView.findViewById(R.id.llt_no_data).setVisibility(View.GONE);
    }

    /**
     * 下拉刷新，列表头 有新动态
     */
    public void onPullDownToRefresh() {
        // Clears the cursor and returns to page 1 before requesting, so the response replaces the
        // list rather than extending it.
        sort_score = "";
        currentPage = 1;
        isRefreshing = true;
        startRequest();
    }

    /**
     * 上拉刷新
     */
    public void onPullUpToRefresh() {
        // The page is incremented before the request, and RequestDataError steps it back on
        // failure.
        isRefreshing = false;
        currentPage++;
        startRequest();
    }

    /**
     * Fragment销毁是将事件移除
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    /**
     * 解析动态列表数据
     *
     * @param object
     */
    public void parseData(JSONObject object) {
        // Clearing the buffer stops rows from an earlier refresh from being added again.
        if (isRefreshing) {
            newItems.clear();
        }
        jsonArray = object.optJSONArray("results");
        // A missing or empty "results" array returns without posting any handler message.
        if(jsonArray == null || jsonArray.length() < 1){
            return;
        }
        oj = jsonArray.optJSONObject(0);
        if (funcNo == 407282 || funcNo == 407283) {
            // Only the two paged funcNos report totalPages.
            totalPages = StringHelper.parseJsonToInt(oj, "totalPages");
        }
        jsonArray = StringHelper.parseJson2Array(oj, "data");
        isDataLoaded = true;
        // If the adapter already has rows or the batch is non-empty, the batch is walked.
        // Otherwise code 104 shows the empty state. For example, with 20 rows shown and an empty
        // batch, length is 0 and 999 ends paging.
        if (mListAdapter.getCount() >= 1 || (jsonArray != null && jsonArray.length() >= 1)) {
            int length = jsonArray == null ? 0 : jsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    oj = jsonArray.optJSONObject(i);
                    // Each row is tagged "2" or "3" according to funcNo. Rows of the other funcNos
                    // keep their own value.
                    if(funcNo == 407282) {
                        oj.put("timeline_type", "2"); //2全部，3问答类型
                    }else if(funcNo == 407283){
                        oj.put("timeline_type", "3"); //2全部，3问答类型
                    }
                    if (isRefreshing) { //下拉刷新   最新数据
                        newItems.add(oj);
                    } else {
                        mListAdapter.addItem(oj);
                    }
                    // The last row's score becomes sort_score, the cursor sent with the next page
                    // request.
                    if (i == (jsonArray.length() - 1)) { // 最后一个动态
                        sort_score = StringHelper.parseJson(oj, "score");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
            if (length == 0) {
                mHandler.sendEmptyMessage(999);
            } else {
                mHandler.sendEmptyMessage(100);
            }
            // Clears the shared scratch fields so the next batch starts empty.
            oj = null;
            jsonArray = null;
        } else {//当前无数据
            mHandler.sendEmptyMessage(104);
        }

    }

    /*
        处理自己的网络请求结果
        */
    protected NorbeNorBaseFragment.MyHandler mHandler = new NorbeNorBaseFragment.MyHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The handler receives the codes posted by parseData and startRequest: 100 rows ready,
            // 104 nothing to show, 999 no more pages.
            switch (msg.what) {
                case 100:
                    if (isDataLoaded) {
                        HideLoadingView();
                    }
                    if (isRefreshing) {
                        // A refresh swaps in the buffered rows here. Paged rows were already
                        // appended in parseData, so they only need the notify below.
                        mListAdapter.clear();
                        mListAdapter.addAll(newItems);
                    }
                    refreshLayout.setRefreshing(false);
                    mListAdapter.notifyDataSetChanged();
                    break;
                case 104: //无数据
                    HideLoadingView();
                    contentView.findViewById(R.id.llt_no_data).setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                    // The empty-state image and texts are chosen first by the followed-master
                    // count, then by dynamic_type.
                    if (mUserInfo.getIntrest_num() < 1) { //关注高手为空
                        contentView.findViewById(R.id.iv_no_data).setBackgroundResource(R.drawable.qunzu_nodata);
                        ((TextView) contentView.findViewById(R.id.tv_no_data)).setText("站在高手的肩上，轻松玩股");
                        ((TextView) contentView.findViewById(R.id.tv_no_question)).setText("去发现高手");
                    } else {
                        if ("3".equals(dynamic_type)) {
                            contentView.findViewById(R.id.iv_no_data).setBackgroundResource(R.drawable.file_icon);
                            ((TextView) contentView.findViewById(R.id.tv_no_data)).setText("还没有问答");
                            ((TextView) contentView.findViewById(R.id.tv_no_question)).setText("看看其他高手在聊什么问题");
                        } else {
                            contentView.findViewById(R.id.iv_no_data).setBackgroundResource(R.drawable.file_icon);
                            ((TextView) contentView.findViewById(R.id.tv_no_data)).setText("关注的高手还没有发表观点");
                            ((TextView) contentView.findViewById(R.id.tv_no_question)).setText("看看其他高手在说什么");
                        }
                    }
                    break;
                case 999: //全部加载完成
                    if (isDataLoaded) {
                        HideLoadingView();
                    }
                    // Stops the RefreshLayout from offering further pull-up loads.
                    refreshLayout.setIsNeedLoad(false);
                    break;

            }
        }

    };

    /**
     * Only the overload that takes a JSONObject and a function number acts on success. The other
     * success overloads do nothing.
     */
    public class DynamicListDataCallBackImpl implements NetWorkRequestBase.DataCallback {
        protected DynamicListDataCallBackImpl() {
        }

        @Override
        public void RequestDataSucceed(Object object) {
        }

        @Override
        public void RequestDataError(Object object) {
            // Marking the data as loaded stops onResume and onRefresh from retrying automatically
            // after a failure.
            isDataLoaded = true;
            // A failed pull-up keeps the page it was on, so the next pull-up asks for it again.
            if (!isRefreshing && currentPage > 1) {
                currentPage--;
            }
            contentView.findViewById(R.id.loading_content).setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void RequestDataSucceed(JSONObject obj) {
        }

        @Override
        public void RequestDataSucceed(JSONObject obj, int funNo) {
            // Responses for any other function number are ignored.
            switch (funNo) {
                case 407197:
                case 407199:
                case 407282:
                case 407283:
                    parseData(obj);
                    break;
            }
        }
    }
}
