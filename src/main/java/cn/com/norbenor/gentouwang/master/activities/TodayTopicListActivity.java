/*
 * Shows a paged list of topic messages of one msg_type, fetched with the funcNo passed in the
 * launching intent. onCreate finds the views, then initData builds the request object, adapter,
 * spacers and push client id, and refreshData asks for page 1. Replies reach GetDataCallBackImpl,
 * which fills the adapter and posts code 100, 104 or 999 to the handler, and the handler then
 * updates the loading view, the refresh spinner and the empty state. Pulling the RefreshLayout
 * while the list top is visible calls loadMoreData for the next page. The isRefresh flag, shared
 * by the requests, the callback and the handler, decides whether the adapter is cleared and which
 * empty message is shown.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.TodayTopicAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.NotifyUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.android.thinkive.framework.storage.DatabaseStorage;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayTopicListActivity extends NorbenorBaseActivity implements View.OnClickListener {
    /**
     * Holds the last "results" array, and is then reused for the "data" array taken from its first
     * element.
     */
    protected JSONArray jsonArray = null;
    private boolean isLoading = false;
    private boolean hasMoreData = true;
    private ListView listView = null;
    protected String TAG = getClass().getName();
    protected Activity activity;
    protected TextView tv_back, tv_title, tv_right;
    protected RelativeLayout loading_content;
    protected LinearLayout llt_no_data;
    protected DatabaseStorage mDiskCache;
    private GetDataCallBackImpl dataCallback;
    protected NetWorkRequestBase mNetWorkRequest;
    protected TodayTopicAdapter adapter;
    protected int funcNo;
    protected String msg_type;
    /**
     * Starts true; refreshData sets it true, loadMoreData sets it false, and handler code 100
     * clears it after the first display.
     */
    protected boolean isRefresh = true;
    /**
     * Paging cursor: emptied by refreshData, set from the last row's "score" only for funcNo
     * 407197, and sent back by loadMoreData.
     */
    protected String sort_score;
    /**
     * Push client id, sent as push_channel_id; it comes from PushManager, or from the stored
     * "clientid" when that is empty.
     */
    protected String cid = "";
    protected JSONObject json;
    /**
     * Page to request next: reset to 1 on refresh, plus one per non-empty results reply, so a
     * refresh whose page 1 arrives leaves 2 for the next pull.
     */
    protected int curPage = 1;
    private RefreshLayout refreshLayout;
    /**
     * 消息处理.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100 means rows were added, 104 means nothing on the first load or an error, and 999
            // means nothing more on a later load.
            switch (msg.what) {
                case 100:
                    loading_content.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    // The stack-from-bottom check runs only once, after a refresh; clearing the
                    // flag also stops later replies from clearing the adapter.
                    if (isRefresh) {
                        isRefresh = false;
                        updateListView();
                    }
                    break;
                case 104:
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsNeedRefresh(false);
                    loading_content.setVisibility(View.GONE);
                    llt_no_data.setVisibility(View.VISIBLE);
                    break;

                case 999:
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsNeedRefresh(false);
                    CustomToast.makeText(TodayTopicListActivity.this, "没有更多信息！", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before initData, which adds the header, footer and adapter to
        // listView.
        setContentView(R.layout.activity_today_topic);
        findViews();
        initData();
        initViews();
        setListeners();
        refreshData();
    }

    /**
     * 获取view
     */
    @Override
    protected void findViews() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        loading_content = (RelativeLayout) findViewById(R.id.loading_content);
        // The launching intent must carry extras with a "title" string, because getExtras()
        // returns null when there are none.
        tv_title.setText(getIntent().getExtras().getString("title"));
        llt_no_data = (LinearLayout) findViewById(R.id.llt_no_data);
        refreshLayout = (RefreshLayout) findViewById(R.id.chat_swipe_layout);
        refreshLayout.setIsNeedLoad(false);
        listView = (ListView) findViewById(R.id.list);
    }

    /**
     * 设置StackFromBottom.
     */
    protected void updateListView() {
        // Builds and measures the first adapter row with unspecified specs to estimate how many
        // rows fit on one screen.
        View v = adapter.getView(0, null, listView);
        int listViewItemHeight = 0;
        if (v != null) {
            v.measure(0, 0);
            listViewItemHeight = v.getMeasuredHeight();
            DisplayMetrics mDisplayMetrics = DisplayUtil.getDisplayMetrics(activity);
            int screenHeight = mDisplayMetrics.heightPixels;
            // The division is done in ints before widening, e.g. 1920 / 300 = 6; with 8 rows, 8 -
            // 6 = 2 >= 1, so the list stacks from the bottom.
            float count = screenHeight / listViewItemHeight;
            if ((adapter.getCount() - count) >= 1) {
                listView.setStackFromBottom(true);
            }
        }
    }

    @Override
    protected void setListeners() {
        tv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Checks after a 100 ms delay and fetches only when position 0 (the header spacer)
                // is first visible and the flags allow a load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listView.getFirstVisiblePosition() == 0) {//当listView滑动到头时加载数据
                            if (!isLoading && hasMoreData) {
                                loadMoreData();
                            }
                        }
                    }
                }, 100);

            }
        });
    }

    @Override
    protected void initData() {
        activity = this;
        // Defaults to -1 when absent; the callback handles only 407197 and 407217, so any other
        // funcNo with non-empty results posts no message.
        funcNo = getIntent().getIntExtra("funcNo", -1);
        msg_type = getIntent().getStringExtra("msg_type");
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallback = new GetDataCallBackImpl();
        // Registered under the simple class name; onDestroy removes it under the same key.
        mNetWorkRequest.addDataCallBack(getName(), dataCallback);
        // 30-pixel spacer header, added before setAdapter, which older Android versions require
        // for addHeaderView.
        LinearLayout header = new LinearLayout(activity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 30);
        header.setLayoutParams(params);
        listView.addHeaderView(header);
        adapter = new TodayTopicAdapter(TodayTopicListActivity.this, msg_type);
        listView.setAdapter(adapter);
        // Type "50" gets 15 dp side padding, 40-pixel dividers and the "设置" label on tv_right,
        // whose click opens MessageSettingActivity; other types get 10 dp padding and no dividers.
        if ("50".equals(msg_type)) {
            int dividerHeight = 40;
            int padding = DisplayUtil.dip2px(activity, 15);
            listView.setPadding(padding, 0, padding, 0);
            listView.setDividerHeight(dividerHeight);
            tv_right.setText("设置");
        } else {
            int padding = DisplayUtil.dip2px(activity, 10);
            listView.setPadding(padding, 0, padding, 0);
            listView.setDivider(null);
        }
        LinearLayout footer = new LinearLayout(activity);
        footer.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
        listView.addFooterView(footer);
        mDiskCache = new DatabaseStorage(activity);
        cid = PushManager.getInstance().getClientid(activity);
        if (StringHelper.isEmpty(cid)) {
            cid = mDiskCache.loadData("clientid");
        }
        // msg_type must be a numeric string here, since Integer.parseInt throws
        // NumberFormatException for null or non-digits.
        NotifyUtil.CancelNotifyNum(Integer.parseInt(msg_type));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    /**
     * 刷新执行.
     */
    protected void refreshData() {
        // Restarts paging with an empty cursor and page 1, ten rows per page; type "0" sends
        // timeline_type=1 instead of msg_type.
        isRefresh = true;
        sort_score = "";
        curPage = 1;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sort_score", sort_score);
        param.put("cur_page", curPage + "");
        param.put("count", "10");
        if ("0".equals(msg_type)) {
            param.put("timeline_type", "1");
        } else {
            param.put("msg_type", msg_type);
        }
        param.put("push_channel_id", cid);
        mNetWorkRequest.request(funcNo, param);
    }

    /**
     * 加载更多.
     */
    protected void loadMoreData() {
        // mNetWorkRequest is null after onDestroy, so a delayed pull landing after that sends
        // nothing.
        if (mNetWorkRequest == null) {
            return;
        }
        // Unlike refreshData, it always sends both timeline_type and msg_type, adds user_id when a
        // user id is set, and uses the stored curPage and sort_score.
        isRefresh = false;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sort_score", sort_score);
        param.put("timeline_type", "1");
        param.put("msg_type", msg_type);
        param.put("cur_page", curPage + "");
        param.put("count", "10");
        if (!StringHelper.isEmpty(UserInfo.getUserInstance().getUser_id())) {
            param.put("user_id", UserInfo.getUserInstance().getUser_id());
        }
        param.put("push_channel_id", cid);
        mNetWorkRequest.request(funcNo, param);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is used in onPause so that the analytics start and end calls pair up.
        MobclickAgent.onPageStart("access_load_news_message_hot");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_news_message_hot");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            // Nulling the field is what lets loadMoreData's guard skip later pulls.
            mNetWorkRequest = null;
        }
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            Intent it = new Intent(activity, MessageSettingActivity.class);
            it.putExtra("msg_type", msg_type);
            activity.startActivity(it);
        }
    }

    /**
     * 获取数据成功或失败.
     */
    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            int length = 0;
            Log.d(TAG, funNo + "RequestDataSucceed" + jsonObject.toString());
            // Only the first element of "results" is used, and the rows come from its "data"
            // field.
            jsonArray = jsonObject.optJSONArray("results");
            if (isRefresh) {
                // The adapter is cleared before the reply is checked, so an empty refresh leaves
                // the list empty behind the no-data view.
                adapter.clear();
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                json = jsonArray.optJSONObject(0);
                switch (funNo) {
                    case 407197:
                    case 407217:
                        // The page advances as soon as results is non-empty, before "data" is
                        // checked for rows.
                        curPage = curPage + 1;
                        jsonArray = StringHelper.parseJson2Array(json, "data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<JSONObject> jsonList = new ArrayList<JSONObject>();
                            if (jsonArray != null) {
                                length = jsonArray.length();
                            }
                            for (int i = 0; i < length; i++) {
                                json = jsonArray.optJSONObject(i);
                                jsonList.add(json);
                                // The last row's score becomes the cursor for the next
                                // loadMoreData, and only funcNo 407197 sets it.
                                if (i == length - 1 && funNo == 407197) {
                                    sort_score = json.optString("score");
                                }
                            }
                            adapter.preparedList(jsonList);
                            handler.sendEmptyMessage(100);
                        } else {
                            // An empty "data" shows the no-data view after a refresh and the
                            // "没有更多信息！" toast after a later load.
                            handler.sendEmptyMessage(isRefresh ? 104 : 999);
                        }
                        break;
                }
            } else {
                //返回空数据
                if (isRefresh) {
                    //第一次请求
                    handler.sendEmptyMessage(104);
                } else {
                    //不是第一次请求
                    handler.sendEmptyMessage(999);
                }
            }
        }

        /**
         * This overload and the next one do nothing, so only the overload that receives funNo
         * fills the list.
         */
        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }

        @Override
        public void RequestDataSucceed(Object object) {

        }

        @Override
        public void RequestDataError(Object object) {
            String errorStr = "";
            if (object != null) {
                errorStr = object.toString();
            }
            Log.d(TAG, "RequestDataError****" + errorStr);
            // Any error shows the no-data view, even when rows from earlier pages are still
            // listed.
            handler.sendEmptyMessage(104);
        }

    }
}
