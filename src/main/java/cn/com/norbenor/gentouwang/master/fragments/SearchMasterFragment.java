/*
 * Shows up to two experts matching the search keyword, under a list header that holds the total
 * count and a more-search row. initData registers a callback under getName(), then onRefresh
 * requests the first result page (407150) and getSearchMasterGroup requests the count (407259).
 * The callback adds rows to the adapter or stores the count and posts message codes to the
 * handler, which redraws the list, adds the empty footer or sets the count label. The callback is
 * removed in onDestroyView.
 */
package cn.com.norbenor.gentouwang.master.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.SearchMoreMasterActivity;
import cn.com.norbenor.gentouwang.master.adapter.SearchMasterAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【搜索内容】高手列表
 * 
 */
public class SearchMasterFragment extends NorbeNorBaseFragment {

    protected Bundle bundle;
    private Bundle arguments;
    private String logTag = getClass().getName();
    private boolean debugLog = true;
    protected InputMethodManager im;

    LinearLayout moreSearchLayout;// 更多搜索
    private Activity activity;

    // 区分fragment
    private int nameSuffix = -1;

    // ==============================UI
    // =======================================//
    private View rootView = null;
    private ListView listView = null;

    protected SearchMasterAdapter mListMasterAdapter;

    // =========================================// 分页参数
    protected int data_current_page = 1;
    /**
     * Overwritten from each 407150 reply; data_num_page is sent as numPerPage.
     */
    protected int data_total_page = 1;
    protected int data_num_page = 10;
    private View noDataView = null;
    private TextView noDataText;
    private TextView masterNumText;// 搜索高手的个数
    /**
     * Holds total_user_num from the 407259 reply; empty until that reply arrives.
     */
    private String totalMasterNum = "";

    // 搜索结果
    private View topView = null;
    private LayoutInflater inflater = null;

    /**
     * Function number for the page request sent by onRefresh; the callback compares against the
     * literal 407150, so the two must agree for replies to be handled.
     */
    protected int fun_no = 407150;
    protected String keyWords;

    // --------------------FRAGMENT------------------------

    public static SearchMasterFragment newInstance(Bundle b) {
        SearchMasterFragment f = new SearchMasterFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // The arguments from newInstance must hold "keyWords"; without a Bundle, getString fails
        // on null.
        keyWords = arguments.getString("keyWords");
        Log.w("", "keyWordsSearchMasterFragment" + keyWords);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Runs once per instance because rootView is cached. topView is inflated before findViews
        // because the count label and the more-search row are looked up in it. initViews adds it
        // as a header before initData sets the adapter, since older ListView versions reject
        // headers added after setAdapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_result_master, null);
            noDataView = inflater.inflate(R.layout.search_no_data, null);
            topView = inflater.inflate(R.layout.layout_search_master_top, null);
            findViews(rootView);
            initViews();
            initModule();
            initData();
            setListeners();
        }
        return rootView;

    }

    @Override
    public String getName() {
        // Used both as the request object's name and as the callback key, so it must return the
        // same string in initData and in onDestroyView.
        return this.getClass().getSimpleName() + nameSuffix;
    }

    @Override
    protected void findViews(View root) {
        // The count label and the more-search row live in the header view, not in root.
        masterNumText = (TextView) topView.findViewById(R.id.search_master_num);
        listView = (ListView) root
                .findViewById(R.id.master_search_pull_list_view);
        moreSearchLayout = (LinearLayout) topView.findViewById(R.id.more_search);

        // 无数据布局
        noDataText = (TextView) noDataView.findViewById(R.id.tv_no_data);
        noDataText.setText("未搜索到高手");

    }

    @Override
    protected void initModule() {

    }

    @Override
    protected void setListeners() {
        // 更多搜索变化
        moreSearchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        SearchMoreMasterActivity.class);
                intent.putExtra("keyWords", keyWords);
                startActivity(intent);

            }
        });
        
    }

    @Override
    protected void initData() {
        activity = getActivity();

        // 请求网络服务参数
        mNetWorkRequest = new NetWorkRequestBase(getName());
        // Registered before either of the two requests below is sent.
        dataCallBack = new MasterListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(this.getName(), dataCallBack);

      
        mListMasterAdapter = new SearchMasterAdapter(activity);
        listView.setAdapter(mListMasterAdapter);
        // onRefresh sends the page request only for a non-empty keyword, but the count request
        // below is sent in every case.
        onRefresh();
        // 搜索高手的个数
        getSearchMasterGroup();

    }

    /**
     * 请求网络数据
     * 
     * @param funcNo
     * @param params
     */
    public void requestData(int funcNo, HashMap<String, String> params) {
        mNetWorkRequest.request(funcNo, params);
    }

    protected NetWorkRequestBase mNetWorkRequest;
    private MasterListDataCallBackImpl dataCallBack;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters by the getName() key and drops the request object when the view goes. A
        // later onCreateView reuses rootView and does not call initData again, so no new request
        // object is created.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(this.getName());
            mNetWorkRequest = null;
        }
    }

    @Override
    protected void initViews() {

        // Puts the count and the more-search row at the top of the list's scroll; findViews has
        // already looked up its children.
        listView.addHeaderView(topView);
    }

    class MasterListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            if (funNo == 407150) {
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"
                        + jsonObject);
                try {
                    // The payload is the first element of "results", carrying currentPage,
                    // totalPages and the rows under "data"; the debugLog lines only trace these
                    // values.
                    JSONArray jsAa = jsonObject.getJSONArray("results");
                    if (debugLog)
                        Log.i(logTag, "---jsa-->" + jsAa);
                    JSONObject js = (JSONObject) jsAa.get(0);
                    data_current_page = Integer.parseInt(js
                            .getString("currentPage"));
                    Log.i(logTag, "-----in RequestDataSucceed-data_current_page--->"+ data_current_page);
                    data_total_page = Integer.parseInt(js
                            .getString("totalPages"));
                    Log.i(logTag, "-----in RequestDataSucceed-data_total_page--->"+ data_total_page);
                    if (debugLog)
                        Log.i(logTag, "---js-->" + js);
                    JSONArray jsonA = js.getJSONArray("data");
                    if (jsonA == null) {
                        handler.sendEmptyMessage(11);
                        return;
                    } else {
                        if (debugLog)
                            Log.i(logTag, "---jsonA-->" + jsonA);
                        // 只展示前两条
                        if (jsonA.length() > 2) {
                            for (int i = 0; i < 2; i++) {
                                JSONObject j = jsonA.getJSONObject(i);
                                mListMasterAdapter.addItem(j);
                                if (debugLog)
                                    Log.i(logTag, "----j-->" + j);
                            }
                        } else {
                            for (int i = 0; i < jsonA.length(); i++) {
                                JSONObject j = jsonA.getJSONObject(i);
                                mListMasterAdapter.addItem(j);
                                if (debugLog)
                                    Log.i(logTag, "----j-->" + j);
                            }
                        }

                    }
                } catch (JSONException e) {
                    // After a parsing failure the messages below are still sent, so the list is
                    // redrawn with whatever was added and gets the empty footer if nothing was.
                    e.printStackTrace();
                }
                if (data_current_page == data_total_page) {
                    handler.sendEmptyMessage(999);
                }
                // 100 is queued ahead of 11, so the adapter is notified before the empty check.
                handler.sendEmptyMessage(100);
                handler.sendEmptyMessage(11);
            } else if (funNo == 407259) {
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"
                        + jsonObject);
                try {
                    JSONObject js = (JSONObject) jsonObject.getJSONArray(
                            "results").get(0);
                    // Only the count text is kept; message 12 formats it with search_master_num.
                    totalMasterNum = StringHelper.parseJson(js,
                            "total_user_num");
                    handler.sendEmptyMessage(12);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            // The error object's string form, or "null" for a null object, is shown as a toast.
            String errorMessage = Objects + "";
            CustomToast.toast(getActivity(), errorMessage);
        }

    }

    /**
     * Field initializers run when the fragment is constructed, so this Handler uses that thread's
     * looper and every UI change below runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 100:
                mListMasterAdapter.notifyDataSetChanged();
                break;
            case 11:
                // With no rows, the no-data view is added as a footer below the header row.
                if (mListMasterAdapter.getCount() == 0) {
                    listView.addFooterView(noDataView);
                }
                break;
            case 12:
                String masterNumStr = StringHelper.InfoFormat(totalMasterNum,
                        R.string.search_master_num);
                masterNumText.setText(masterNumStr);
                break;
            default:
                break;
            }

        }

    };

    @Override
    public void onRefresh() {
        HashMap<String, String> params = new HashMap<String, String>();
        // This request uses the keys curPage, numPerPage and keyWords, e.g. curPage "1" and
        // numPerPage "10"; the count request uses key_words instead.
        params.put("curPage", "" + data_current_page);
        params.put("numPerPage", "" + data_num_page);
        params.put("user_id", UserInfo.getUserInstance().getUser_id());

        Log.d("", "搜索条件" + keyWords);
        // With an empty keyword no page request goes out, so the list stays empty, and no footer
        // appears because message 11 is posted only from a reply.
        if (!StringHelper.isEmpty(keyWords)) {
            params.put("keyWords", keyWords);
            requestData(fun_no, params);
        }

    }

    /**
     * 搜索高手的个数
     */
    public void getSearchMasterGroup() {
        // Uses the same 407259 function number as the group fragment, but the reply is read for
        // total_user_num.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        params.put("key_words", keyWords);
        requestData(407259, params);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

}
