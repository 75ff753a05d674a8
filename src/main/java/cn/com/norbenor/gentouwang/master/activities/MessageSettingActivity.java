/*
 * Shows the push settings for one message type, given by the msg_type intent extra, as a list of
 * on/off switches and sends each switch change to the server. initData resolves the push client
 * id, registers GetDataCallBackImpl and seeds the adapter with two empty rows; onCreate then calls
 * refreshData, which requests funcNo 407230. The reply replaces the rows with a pair per result
 * item, and UI changes go through handler codes 100, 999 and 104. Switch changes reach
 * ToggleInterface and are sent as funcNo 407229.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.MsgSettingAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.android.thinkive.framework.storage.DatabaseStorage;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSettingActivity extends NorbenorBaseActivity implements View.OnClickListener {
    protected Activity activity;
    protected TextView tv_right;
    protected RelativeLayout loading_content;
    private RefreshLayout refreshLayout;
    protected LinearLayout llt_no_data;
    private GetDataCallBackImpl dataCallBack;
    protected String msg_type;
    protected DatabaseStorage mDiskCache;
    private ListView listView = null;
    protected MsgSettingAdapter adapter;
    protected String TAG = getClass().getName();
    protected TextView tv_title;
    protected TextView tv_back;
    protected String sort_score;
    protected JSONObject json;
    protected NetWorkRequestBase mNetWorkRequest;
    /**
     * True for refreshData requests, false for loadMoreData; when true a 407230 reply clears the
     * adapter before adding rows.
     */
    protected boolean isRefresh = false;
    /**
     * Push client id, sent as push_channel_id with every request.
     */
    protected String cid;
    protected int funcNo;
    private boolean canRefresh = true;


    /**
     * 通过handler进行处理数据
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Code 100 hides the loading view and redraws the list; 999 stops the spinner and
            // toasts that there is nothing more; 104 follows a request error, hiding loading,
            // turning off refresh and showing the no-data view.
            switch (msg.what) {

                case 100:
                    loading_content.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    break;

                case 999:
                    refreshLayout.setRefreshing(false);
                    CustomToast.makeText(MessageSettingActivity.this, "没有更多信息！", Toast.LENGTH_LONG);
                    break;
                case 104:
                    loading_content.setVisibility(View.GONE);
                    refreshLayout.setIsNeedRefresh(false);
                    refreshLayout.setRefreshing(false);
                    llt_no_data.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_topic);

        findViews();
        initViews();
        initData();
        setListeners();
        refreshData();
    }

    @Override
    protected void findViews() {
        activity = this;
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        loading_content = (RelativeLayout) findViewById(R.id.loading_content);
        tv_title.setText("消息设定");
        llt_no_data = (LinearLayout) findViewById(R.id.llt_no_data);
        listView = (ListView) findViewById(R.id.list);
        listView.setDividerHeight(30);
        refreshLayout = (RefreshLayout) findViewById(R.id.chat_swipe_layout);
        refreshLayout.setIsNeedLoad(false);

    }



    @Override
    protected void setListeners() {
        tv_back.setOnClickListener(this);
        //信息开关开启方式通知后台
        ToggleInterface toggleInterface=new ToggleInterface() {
            @Override
            public void OpenOrClose(int isTop,String checkState) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("msg_type",msg_type);
                map.put("push_channel_id", cid);
                map.put("user_id", UserInfo.getUserInstance().getUser_id());
                if (isTop==0){
                    map.put("is_push", checkState);
                }else{
                    map.put("is_top", checkState);
                }
                // The reply reaches GetDataCallBackImpl with funNo 407229, which adds no rows and
                // sends no handler message.
                mNetWorkRequest.request(407229, map);
            }
        };
        // The adapter is created in initData, so setListeners must run after it, as onCreate
        // orders them.
        adapter.setToggleInterface(toggleInterface);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then reloads only if the list is scrolled to its first row and
                // the request object still exists; it is null after onDestroy.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listView.getFirstVisiblePosition() == 0) {
                            if (canRefresh && mNetWorkRequest != null) {
                                refreshData();
                            }
                        }
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initData() {
        mDiskCache = new DatabaseStorage(activity);
        cid = PushManager.getInstance().getClientid(activity);
        // Falls back to the client id stored under "clientid" when the push SDK returns none.
        if (StringHelper.isEmpty(cid)) {
            cid = mDiskCache.loadData("clientid");
        }
        funcNo = getIntent().getIntExtra("funcNo", -1);
        // Overrides the intent extra, so refreshData and loadMoreData always request 407230.
        funcNo=407230;
        msg_type = getIntent().getStringExtra("msg_type");
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new GetDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        adapter = new MsgSettingAdapter(this,msg_type);
        listView.setAdapter(adapter);
        // Two placeholder rows so both switches appear before the first reply; a refresh reply
        // clears them.
        adapter.addItem(new JSONObject());
        adapter.addItem(new JSONObject());
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void initViews() {
        llt_no_data.setVisibility(View.GONE);

    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    protected void refreshData() {
        isRefresh = true;
        // A refresh starts from a reset cursor and asks for 10 items.
        sort_score = "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sort_score", sort_score);
        map.put("count", "10");
        map.put("msg_type",msg_type);
        map.put("push_channel_id", cid);
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        mNetWorkRequest.request(funcNo, map);
    }

    protected void loadMoreData() {
        isRefresh = false;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sort_score", sort_score);
        // Continues from the stored sort_score with timeline_type "1", and leaves isRefresh false
        // so the reply appends rows instead of clearing them.
        map.put("timeline_type", "1");
        map.put("count", "10");
        map.put("msg_type",msg_type);
        map.put("push_channel_id", cid);
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        mNetWorkRequest.request(funcNo, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mNetWorkRequest) {
            mNetWorkRequest.removeDataCallBack(getName());
            // Nulling the field also stops the delayed refresh runnable from issuing a request
            // after the screen is gone.
            mNetWorkRequest = null;
        }
    }

    /**
     * 更新页面需要的数据
     */
    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
        }

        @Override
        public void RequestDataSucceed(JSONObject object) {
        }

        @Override
        public void RequestDataSucceed(JSONObject object, int funNo) {

            Log.d(TAG, funNo + "RequestDataSucceed" + object.toString());
            JSONArray jsonArray = null;
            // Only a refresh reply for 407230 clears existing rows, including the two
            // placeholders.
            if (isRefresh && funNo == 407230) {
                adapter.clear();
            }
            try {
                jsonArray = object.getJSONArray("results");
                // json keeps the first result; with an empty results array this throws, the
                // exception is caught, and jsonArray stays set, so the empty-reply branch below
                // still runs.
                json = jsonArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                //获取数据在adapter
                if (funNo == 407230) {
                    JSONObject jsonItem = null;
                    int length = 0;
                    try {
                        // Each result yields two rows: first one whose checked value is is_push,
                        // then one with is_top; two results, for example, produce four rows in
                        // that order.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonItem = (JSONObject) jsonArray.get(i);
                            String isPush=StringHelper.parseJson(jsonItem, "is_push");
                            String isTop=StringHelper.parseJson(jsonItem, "is_top");
                            JSONObject jsonItem1=new JSONObject();
                            jsonItem1.put("checked",isPush);
                            JSONObject jsonItem2=new JSONObject();
                            jsonItem2.put("checked",isTop);
                            adapter.addItem(jsonItem1);
                            adapter.addItem(jsonItem2);
                            if (i == jsonArray.length() - 1 && funNo == 407197) {
                                sort_score = jsonItem.getString("score");
                            }
                        }
                        length = jsonArray.length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (length == 0) {
                        handler.sendEmptyMessage(999);
                    } else {
                        handler.sendEmptyMessage(100);
                    }
                }
            } else if (funNo == 407230) {
                // An empty 407230 reply still sends 100, so loading hides and the list redraws.
                handler.sendEmptyMessage(100);
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            // Any error, whatever the function number, ends in code 104; a null argument is logged
            // as an empty message.
            String error = "";
            if (Objects != null) {
                error = Objects.toString();
            }
            Log.d(TAG, "RequestDataError****" + error);
            handler.sendEmptyMessage(104);
        }

    }
    /**
     * Carries a switch change out of the adapter: isTop selects which flag is sent and checkState
     * is the new value as a string.
     */
    public interface ToggleInterface{
        void OpenOrClose(int isTop,String checkState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_right) {
        }
    }

}
