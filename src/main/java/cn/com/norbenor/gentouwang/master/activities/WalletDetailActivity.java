/*
 * Shows a paged list of wallet records, ten per page. Type 0 requests 407243; type 1 requests
 * 407370, with business_type added as a filter when it is set. A pull-down resets to page 1 and a
 * pull-up asks for the next page. GetDataCallBackImpl clears WalletDetailAdapter on a first load,
 * appends the rows, and posts 100, 999 or 104 to handler to stop the refresh spinner, switch
 * load-more on or off, or show the no-data view. curPage and isFirstLoadData are shared between
 * the request side and the callback, and an empty or failed later page rolls curPage back. Tapping
 * a row opens OrderDetailActivity with that row's order_no.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.WalletDetailAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包收支明细
 */
public class WalletDetailActivity extends NorbenorBaseActivity implements View.OnClickListener {
    protected Activity activity;
    private GetDataCallBackImpl dataCallBack;
    protected NetWorkRequestBase mNetWorkRequest;
    protected RelativeLayout loading_content;
    protected LinearLayout llt_no_data;
    protected TextView tv_back, tv_title;
    private RefreshLayout refreshLayout;
    private ListView listView = null;
    /**
     * jsonArray and json are scratch values for the callback and are cleared after a page with
     * rows. The row click also overwrites json.
     */
    protected JSONArray jsonArray;
    protected JSONObject json;
    /**
     * Set from the reply's totalPages; compared with curPage to decide whether load-more stays on.
     */
    protected int data_total_page = 1;
    protected String TAG = getClass().getName();
    /**
     * Page to request. The server's currentPage replaces it on success, and it is decremented when
     * a later page comes back empty or fails.
     */
    protected int curPage = 1;
    /**
     * True until a page with rows arrives. A pull-down sets it again so the next reply clears the
     * adapter before adding rows.
     */
    protected boolean isFirstLoadData = true;

    protected WalletDetailAdapter adapter;
    /**
     * Selects the request function and is passed to the adapter and the detail screen. Values
     * other than 0 and 1 send no request.
     */
    protected int type=0;
    protected String business_type;

    /**
     * getData runs last because it needs the mNetWorkRequest that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        findViews();
        initData();
        setListeners();
        getData();
    }

    @Override
    protected void findViews() {
        this.activity = this;
        // getExtras() must not be null; a missing "type" key means 0.
        type = getIntent().getExtras().getInt("type", 0);
        business_type=getIntent().getExtras().getString("business_type");
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getExtras().getString("title"));
        refreshLayout = (RefreshLayout) findViewById(R.id.message_swipe_layout);
        listView = (ListView) findViewById(R.id.message_pull_list_view);
        loading_content = (RelativeLayout) findViewById(R.id.loading_content);
        llt_no_data = (LinearLayout) findViewById(R.id.llt_no_data);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {
        tv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new GetDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        adapter=new WalletDetailAdapter(this);
        // The type is set before the adapter is attached, so the first draw already uses it.
        adapter.setType(type);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posts the reload to the layout's message queue with a 10 ms delay instead of
                // running it inside the listener.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullDownToRefresh();
                    }
                }, 10);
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
                }, 10);
            }
        });
        listView.setOnItemClickListener(onItemClickListener);
    }

    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(activity,
                    OrderDetailActivity.class);
            intent.putExtra("title", "订单明细");
            // The cast relies on the adapter's items being the JSONObjects added by addItem in the
            // callback.
            json = (JSONObject) parent.getItemAtPosition(position);
            intent.putExtra("order_no", StringHelper.parseJson(json, "order_no"));
            intent.putExtra("type", type);
            activity.startActivity(intent);
        }
    };

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Removes the callback so replies arriving after destruction are not delivered to this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    /**
     * No reload happens here; the list only reloads through a pull.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }

    public void onPullDownToRefresh() {
        curPage = 1;
        isFirstLoadData = true;
        getData();
    }

    /**
     * For example, curPage 2 becomes 3; an empty or failed reply for page 3 sets it back to 2.
     */
    public void onPullUpToRefresh() {
        curPage++;
        getData();
    }
    protected void getData(){
        // mNetWorkRequest is null after onDestroy, so a delayed pull landing after that sends
        // nothing.
        if (mNetWorkRequest == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        params.put("curPage", "" + curPage);
        params.put("numPerPage", "10");
        // Both branches send the same user_id, curPage and numPerPage parameters; only type 1 can
        // add business_type.
        if(type==0)  mNetWorkRequest.request(407243, params);
        else if (type==1){
            if(StringHelper.isNotEmpty(business_type)){
                params.put("business_type",business_type);
            }
            mNetWorkRequest.request(407370, params);
        }
    }
    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {

        }

        @Override
        public void RequestDataSucceed(JSONObject response) {

        }

        @Override
        public void RequestDataSucceed(JSONObject response, int fun) {
            Log.d(TAG, "" + fun + "RequestDataSucceed" + response.toString());
            jsonArray = response.optJSONArray("results");
            // Clearing before adding makes a refresh replace the list rather than append to it.
            if (isFirstLoadData) {
                adapter.clear();
            }
            if (jsonArray != null && jsonArray.length() >= 1) {
                json = jsonArray.optJSONObject(0);
                // The server's page numbers replace the local ones; for example, currentPage 3
                // with totalPages 3 leads to message 999.
                curPage = StringHelper.parseJsonToInt(json, "currentPage");
                data_total_page = StringHelper.parseJsonToInt(json, "totalPages");
                jsonArray = StringHelper.parseJson2Array(json, "data");
                if (jsonArray != null && jsonArray.length() >= 1) {
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        json = jsonArray.optJSONObject(i);
                        adapter.addItem(json);
                    }
                    if (curPage >= data_total_page) {
                        handler.sendEmptyMessage(999);
                        // The end-of-list toast appears only when a load-more reaches the last
                        // page, not when the first load happens to fit on one page.
                        if (!isFirstLoadData) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(WalletDetailActivity.this, "没有更多信息！", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        handler.sendEmptyMessage(100);
                    }
                    // Any later reply now appends instead of clearing, until the next pull-down.
                    isFirstLoadData = false;
                    json = null;
                    jsonArray = null;
                } else {
                    // An empty later page keeps the rows already loaded and steps curPage
                    // back.
                    if (isFirstLoadData) {
                        handler.sendEmptyMessage(104);
                    } else {
                        curPage--;
                        handler.sendEmptyMessage(100);
                    }
                }
            } else {
                // No results array at all is handled the same as an empty data array.
                if (isFirstLoadData) {
                    handler.sendEmptyMessage(104);
                } else {
                    curPage--;
                    handler.sendEmptyMessage(100);
                }
            }
        }

        @Override
        public void RequestDataError(Object error) {
            // A failure is handled like an empty reply: the no-data view on a first load,
            // otherwise the page number rolls back and load-more stays on.
            if (isFirstLoadData) {
                handler.sendEmptyMessage(104);
            } else {
                curPage--;
                handler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * 100 means more pages remain, 999 means the last page was reached, and 104 means a first load
     * was empty or failed.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    loading_content.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    // Turns load-more back on, including after a later page came back empty or
                    // failed.
                    refreshLayout.setIsNeedLoad(true);
                    adapter.notifyDataSetChanged();
                    break;
                case 999:
                    loading_content.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    // Load-more stays off after the last page until a response reports more pages.
                    refreshLayout.setIsNeedLoad(false);
                    adapter.notifyDataSetChanged();
                    break;
                case 104:
                    loading_content.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    // Only case 104 shows the no-data view; the other cases leave its visibility
                    // unchanged.
                    llt_no_data.setVisibility(View.VISIBLE);
                    break;
            }
        }

    };
}
