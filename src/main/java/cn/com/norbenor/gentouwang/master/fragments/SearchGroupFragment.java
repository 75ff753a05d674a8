/*
 * Shows up to two groups matching the search keyword from the arguments, plus a label with the
 * total number of matching groups. initData sends two requests through one NetWorkRequestBase:
 * 407250 for the first page of groups and 407259 for the count. Both replies come back to the
 * inner callback, which fills the adapter or stores the count and then posts message codes to the
 * handler, where the list and the label are updated. A tap on the more-search row opens
 * SearchMoreGroupActivity with the same keyword. The callback stays registered under getName()
 * until onDestroy removes it.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.SearchMoreGroupActivity;
import cn.com.norbenor.gentouwang.master.adapter.SearchGroupAdapter;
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
 * 【搜索内容】群列表
 * 
 */
public class SearchGroupFragment extends NorbeNorBaseFragment {
    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean debugLog = false;
    // ==============请求网络服务字段值===============//
    protected NetWorkRequestBase mNetWorkRequest;
    /**
     * Created in initData and registered under getName(); every reply or error for this fragment's
     * requests is delivered to it.
     */
    private GroupListDataCallBackImpl dataCallBack;

    /**
     * Cached so onCreateView inflates and initializes only once; later calls return the same tree
     * with its adapter and registered callback intact.
     */
    private View rootView = null;
    private ListView listView = null;

    protected SearchGroupAdapter mListGroupAdapter;

    // =========================================// 分页参数
    protected int data_current_page = 1;

    /**
     * Page size sent as num_per_page; each 407250 reply overwrites the current and total page
     * fields, e.g. currentPage "1" and totalPages "3" leave them at 1 and 3.
     */
    protected int data_num_page = 10;
    protected int data_total_page = 1;

    private View noDataView = null;
    private TextView noDataText;
    private TextView groupNumText;
    protected String keyWords;// 搜索群的关键字
    /**
     * Filled from total_group_num in the 407259 reply; it stays empty until that reply arrives,
     * and message 12 formats whatever it holds at that moment.
     */
    private String totalGroupNum = "";// 搜索群的个数
    private Bundle arguments;
    private Activity activity;
    LinearLayout moreSearchLayout;// 更多搜素

    /**
     * Performs the UI updates the callback asks for by message code: 12 shows the count, 100
     * redraws the list, 11 adds the empty-result footer. A Handler built with no arguments uses
     * the looper of the thread that constructs the fragment, so these updates run there whichever
     * thread delivers the reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 12:
                // Builds the label text from totalGroupNum and the search_group_num string
                // resource.
                String groupNumStr = StringHelper.InfoFormat(totalGroupNum,
                        R.string.search_group_num);
                groupNumText.setText(groupNumStr);
                break;
            case 100:
                mListGroupAdapter.notifyDataSetChanged();
                break;
            case 11:
                // Message 11 is always posted after 100, so the count reflects the rows just
                // added; with zero rows the no-data view becomes a list footer.
                if (mListGroupAdapter.getCount() == 0) {
                    listView.addFooterView(noDataView);
                }
                break;
            default:
                break;
            }

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through newInstance; without a Bundle, getString fails on null.
        // The keyword is sent as key_words by both the list and the count request.
        arguments = getArguments();
        keyWords = arguments.getString("keyWords");
        Log.w("", "keyWordsSearchGroupFragment" + keyWords);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Runs on the first call only. noDataView is inflated before findViews because findViews
        // reads its tv_no_data label, and findViews must precede setListeners, which attaches to
        // moreSearchLayout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_result_group, null);
            noDataView = inflater.inflate(R.layout.search_no_data, null);

            findViews(rootView);
            setListeners();
            initModule();
            initData();

        }
        return rootView;

    }

    public static SearchGroupFragment newInstance(Bundle b) {
        SearchGroupFragment f = new SearchGroupFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    protected void initData() {
        // Kept for the more-search click listener, which builds its Intent from it.
        activity = getActivity();
        // The callback is registered under getName(). onDestroy removes it by the same key, so
        // both must keep producing the same string.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new GroupListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(this.getName(), dataCallBack);

        // The adapter is handed the same request object, so replies to any request it sends
        // through it also arrive at dataCallBack.
        mListGroupAdapter = new SearchGroupAdapter(getActivity(),
                mNetWorkRequest);
        listView.setAdapter(mListGroupAdapter);

        HashMap<String, String> params = new HashMap<String, String>();

        // The first call sends cur_page "1" and num_per_page "10"; these keys are spelled
        // differently from the curPage/numPerPage that SearchMasterFragment sends.
        params.put("cur_page", "" + data_current_page);
        params.put("num_per_page", "" + data_num_page);
        params.put("key_words", keyWords);
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        // Each reply is handled separately by its funNo, so the list and the count label are
        // filled independently of each other.
        requestData(407250, params);
        // 搜索群的个数
        getSearchMasterGroup();

    }

    /**
     * 搜索群的个数
     */
    public void getSearchMasterGroup() {
        // Count request for the same keyword, with no paging fields; its reply sets totalGroupNum.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        params.put("key_words", keyWords);
        requestData(407259, params);

    }

    /**
     * 请求网络数据
     * 
     * @param funcNo
     * @param params
     */
    public void requestData(int funcNo, HashMap<String, String> params) {
        // Every request of this fragment goes through one NetWorkRequestBase, whose replies reach
        // dataCallBack tagged with funcNo.
        mNetWorkRequest.request(funcNo, params);
    }

    @Override
    protected void setListeners() {
        // 更多搜索变化
        moreSearchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the activity saved in initData, which has already run by the time the row
                // can be tapped.
                Intent intent = new Intent(activity,
                        SearchMoreGroupActivity.class);
                intent.putExtra("keyWords", keyWords);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters by the same getName() key used in initData and drops the request object; the
        // null check covers a fragment destroyed before initData ever ran.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(this.getName());
            mNetWorkRequest = null;
        }
    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void findViews(View root) {
        groupNumText = (TextView) root.findViewById(R.id.search_group_num);
        listView = (ListView) root
                .findViewById(R.id.master_search_pull_list_view);
        moreSearchLayout = (LinearLayout) root.findViewById(R.id.more_search);

        // 无数据布局
        noDataText = (TextView) noDataView.findViewById(R.id.tv_no_data);
        noDataText.setText("未搜索到群");

    }

    @Override
    protected void initModule() {

    }

    /**
     * Work is done in the three-argument success method, which branches on the function number,
     * and in the error method.
     */
    class GroupListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            if (funNo == 407250) {
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"
                        + jsonObject);
                try {
                    // Everything needed sits in the first element of "results": currentPage and
                    // totalPages as strings and the rows under "data". A missing key throws
                    // JSONException, which skips the rest of the parsing, but the handler messages
                    // below are still sent.
                    JSONObject js = (JSONObject) jsonObject.getJSONArray(
                            "results").get(0);
                    data_current_page = Integer.parseInt(js
                            .getString("currentPage"));
                    data_total_page = Integer.parseInt(js
                            .getString("totalPages"));
                    JSONArray jsonA = js.getJSONArray("data");

                    // 只展示前两条
                    if (jsonA.length() > 2) {
                        for (int i = 0; i < 2; i++) {
                            JSONObject j = jsonA.getJSONObject(i);
                            mListGroupAdapter.addItem(j);
                        }
                    } else {
                        for (int i = 0; i < jsonA.length(); i++) {
                            JSONObject j = jsonA.getJSONObject(i);
                            mListGroupAdapter.addItem(j);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (data_current_page == data_total_page) {
                    handler.sendEmptyMessage(999);
                }
                // 100 is queued ahead of 11, so the adapter is notified before the empty check
                // runs.
                handler.sendEmptyMessage(100);
                handler.sendEmptyMessage(11);
            } else if (funNo == 407259) {
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"
                        + jsonObject);
                try {
                    JSONObject js = (JSONObject) jsonObject.getJSONArray(
                            "results").get(0);
                    // Keeps the raw total_group_num text; message 12 turns it into the label on
                    // the handler's thread.
                    totalGroupNum = StringHelper.parseJson(js, "total_group_num");
                    handler.sendEmptyMessage(12);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (407357 == funNo) {
                // This fragment never sends 407357 itself; the adapter holds the same
                // mNetWorkRequest, so replies to its requests land here. A parsing failure ends
                // handling without any message.
                JSONObject js = null;
                try {
                    js = (JSONObject) jsonObject.getJSONArray(
                            "results").get(0);
                } catch (JSONException e) {
                    return;
                }

                if (js != null) {
                    // Any user_state other than "4" makes the adapter go on with joinPublicGroup;
                    // with "4" nothing further happens.
                    if (!"4".equals(StringHelper
                            .parseJson(js, "user_state"))
                            && mListGroupAdapter != null) {
                        mListGroupAdapter.joinPublicGroup();
                    }

                }
            }

        }

        @Override
        public void RequestDataError(Object Objects) {
            // String concatenation turns any error object into text, and a null one into "null",
            // which is then shown as a toast.
            String errorMessage = Objects + "";
            CustomToast.toast(getActivity(), errorMessage);
        }

    }

    @Override
    public void onRefresh() {

    }
}
