/*
 * Searches a list of masters by keyword and pages through the results. Pressing Enter in the text
 * field or tapping the search icon calls startSearch, which hides the keyboard and calls onRefresh
 * to request page 1 with function 407150. Pull-up loading calls onPullUpToRefresh for the next
 * page. Replies reach MasterListDataCallBackImpl, whose handleSearchResult adds rows to the
 * adapter and posts handler codes. These codes show the empty view, stop the spinner and turn
 * load-more on or off. The isRefreshing flag and the page counters are shared between the request
 * side and the reply side.
 */
package cn.com.norbenor.gentouwang.master.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.ListMasterAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.controllers.MasterListController;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchFragment extends NorbeNorBaseFragment implements View.OnClickListener, UserLoginHelper.LoginCallBack {

    private Activity activity;
    protected InputMethodManager im;
    private MasterListDataCallBackImpl dataCallBack;
    protected ImageView iv_search;
    public UserLoginHelper mUserHelp;
    private MasterListController listController;
    protected Bundle bundle;
    private UserInfo userInfo;
    protected TextView tv_back;
    protected EditText et;
    private String tag = getClass().getName();
    private boolean logEnabled = true;


    /**
     * 列表排序
     */
    private int orderFlag = -1;
    private View rootView = null;
    private ListView listView = null;
    protected int data_current_page = 1;// 当前页数
    protected int data_total_page = 1;// 总页数
    protected int data_num_page = 10;// 每页条数
    private boolean isRefreshing = false;// 是否刷新
    private boolean firstLoad = true;
    private RefreshLayout refreshLayout;
    protected ListMasterAdapter mListMasterAdapter;
    protected NetWorkRequestBase mNetWorkRequest;
    /**
     * The keyword of the last onRefresh. onPullUpToRefresh sends it again, so later pages match
     * the first even if the text field has changed since.
     */
    protected String keyWords;
    protected LinearLayout llt_no_data;
    private boolean hasData = false;
    /**
     * Function number for search requests. onPullUpToRefresh changes it to 407145 or 407144 only
     * if it no longer equals 407150.
     */
    protected int fun_no = 407150;

    public static SearchFragment newInstance(Bundle argument) {
        SearchFragment swipeListFragment = new SearchFragment();
        swipeListFragment.setArguments(argument);
        return swipeListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives onDestroyView, so the layout is built and set up only once. Later
        // calls only recreate and register the request and login helpers that onDestroyView set to
        // null, reusing the existing dataCallBack. initData needs listView from findViews, and
        // setListeners needs listController from initData, so this order must stay.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_search_refresh_list, null);
            findViews(rootView);
            initViews();
            initModule();
            initData();
            setListeners();
        } else if (mNetWorkRequest == null) {
            mNetWorkRequest = new NetWorkRequestBase(getName());
            mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
            mUserHelp = UserLoginHelper.getInstance();
            mUserHelp.addDataCallBack(getName(), this);
        }
        return rootView;
    }

    @Override
    public String getName() {
        // With the default orderFlag this is "SearchFragment-1". It is the key for adding and
        // removing both callbacks, so orderFlag must not change between the two.
        return this.getClass().getSimpleName() + orderFlag;
    }

    @Override
    protected void findViews(View rootView) {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.master_search_swipe_layout);
        listView = (ListView) rootView.findViewById(R.id.master_search_pull_list_view);
        tv_back = (TextView) rootView.findViewById(R.id.tv_back);
        et = (EditText) rootView.findViewById(R.id.et);
        iv_search = (ImageView) rootView.findViewById(R.id.iv_search);
        llt_no_data = (LinearLayout) rootView.findViewById(R.id.llt_no_data);


    }


    @Override
    protected void initModule() {

    }

    @Override
    protected void setListeners() {
        // The controller gets the list and the context here. initData set activity earlier.
        listController.register(7974916, listView);
        listController.setContext(this.activity);

        tv_back.setOnClickListener(this);
        et.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false lets the EditText still handle the key after the search starts.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getRepeatCount() == 0) {
                // 按回车键，执行相应的操作;
                 startSearch();
            }
            return false;
        }
    });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            getActivity().finish();
        } else if (id == R.id.et) {
            // Shows the keyboard using the window token of the view that has focus.
            et.requestFocus();
            if (activity != null) {
                im.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (id == R.id.iv_search) {

            startSearch();

        }
    }

    protected void startSearch() {

        // Empty text only shows a toast. Otherwise the keyboard is hidden if some view has focus,
        // because the token comes from getCurrentFocus. Then onRefresh sends the request.
        if (StringHelper.isEmpty(et.getText().toString())) {
            CustomToast.makeText(getActivity(), "请输入搜索条件", Toast.LENGTH_SHORT).show();
        } else {
            if (im.isActive()) {
                //开始查询数据用软键盘关闭
                if (activity.getCurrentFocus() != null) {
                    im.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            onRefresh();
        }
    }

    @Override
    protected void initData() {
        // Sets activity and im, which startSearch and onClick need, and registers both callbacks
        // under getName.
        activity = getActivity();
        im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        userInfo = UserInfo.getUserInstance();
        mUserHelp = UserLoginHelper.getInstance();
        mUserHelp.addDataCallBack(getName(), this);
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new MasterListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);


        // 适配器
        mListMasterAdapter = new ListMasterAdapter(activity, orderFlag);
        listController = new MasterListController(activity);
        listView.setAdapter(mListMasterAdapter);

    }


    public void requestData(int funcNo, HashMap<String, String> params) {
        // mNetWorkRequest is null after onDestroyView, so a delayed pull-up landing after that
        // sends nothing.
        if (mNetWorkRequest == null) {
            return;
        }
        mNetWorkRequest.request(funcNo, params);
    }


    @Override
    public void onDestroyView() {
        // Removes both callbacks and sets the helpers to null. requestData checks for this null,
        // and onCreateView uses it to register them again.
        super.onDestroyView();
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
        if (mUserHelp != null) {
            mUserHelp.removeDataCallBack(getName());
            mUserHelp = null;
        }
    }

    @Override
    protected void initViews() {


        // Pull-down refresh is off. The load listener waits 500 ms before calling
        // onPullUpToRefresh.
        refreshLayout.setIsNeedRefresh(false);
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

    public void onRefresh() {

        // Setting isRefreshing to true makes the success callback clear the adapter first, so a
        // new search replaces the old rows. Focus moves from the text field to the icon. Example:
        // keyword "abc" sends curPage=1, numPerPage=10, user_id and keyWords=abc as function
        // 407150. An empty keyword sends nothing.
        isRefreshing = true;
        data_current_page = 1;
        et.clearFocus();
        iv_search.requestFocus();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("curPage", data_current_page + "");
        params.put("numPerPage", data_num_page + "");
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        keyWords = et.getText().toString();
        if (!StringHelper.isEmpty(keyWords)) {

            params.put("keyWords", keyWords);
            requestData(fun_no, params);

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    public void onPullUpToRefresh() {

        // With isRefreshing false, results are added to the list. Example: on page 2 of 5 this
        // requests page 3. While fun_no is 407150 the keyword is sent; otherwise the login state
        // picks 407145 or 407144. On the last page, the spinner stops and 999 turns load-more off.
        isRefreshing = false;
        if (data_current_page < data_total_page) {
            data_current_page = data_current_page + 1;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("curPage", data_current_page + "");
            params.put("numPerPage", data_num_page + "");
            params.put("orderFlag", orderFlag + "");
            if (fun_no != 407150) {
                params.put("orderFlag", orderFlag + "");

                if (UserInfo.getUserInstance().isLogin()) {
                    fun_no = 407145;
                } else {
                    fun_no = 407144;
                }
            } else {
                params.put("keyWords", keyWords);
            }
            requestData(fun_no, params);
        } else {

            refreshLayout.setRefreshing(false);
            handler.sendEmptyMessage(999);

        }
    }


    @Override
    public void LoginSuccess(JSONObject json) {
        // 已登录用407145，未登录用407144

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("curPage", data_current_page + "");
        params.put("numPerPage", data_num_page + "");
        params.put("orderFlag", orderFlag + "");
        // Requests only when the list is empty, using the current page and orderFlag and no
        // keyword. isRefreshing keeps its last value.
        if (mListMasterAdapter.getCount() < 1) {
            if (logEnabled)
                Log.i(tag, "----initData-UserInfo.isLogin()-> " + UserInfo.getUserInstance().isLogin());
            requestData(UserInfo.getUserInstance().isLogin() ? 407145 : 407144, params);
        }
    }

    @Override
    public void LoginUserNameError(JSONObject json) {
        // Acts only when no one is logged in: it opens the login screen through UserInfo and calls
        // onDestroy directly.
        if (!UserInfo.getUserInstance().isLogin()) {
            UserInfo.StartActivity(activity);
            onDestroy();
        }
    }

    @Override
    public void LoginPassWordError(JSONObject json) {
        if (!UserInfo.getUserInstance().isLogin()) {
            UserInfo.StartActivity(activity);
            onDestroy();
        }
    }

    @Override
    public void ExitLoginSuccess() {
        // Logging out empties the list adapter.
        mListMasterAdapter.clear();
    }


    class MasterListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object Object) {
        }

        @Override
        public void RequestDataSucceed(JSONObject json) {

            // The list is cleared only for a page-1 request from onRefresh. Results from a pull-up
            // are added below the rows already shown.
            if (isRefreshing) {// 下拉刷新,清除列表数据
                mListMasterAdapter.clear();
            }
            if (firstLoad) {
                firstLoad = false;
            }
            handleSearchResult(json);

        }

        @Override
        public void RequestDataSucceed(JSONObject json, int fun_No) {

        }

        @Override
        public void RequestDataError(Object Object) {
            // A failed pull-up keeps the page it was on, so the next pull-up asks for it again.
            if (!isRefreshing && data_current_page > 1) {
                data_current_page--;
            }
            // Code 100 stops the spinner after the failure. It also hides the empty view and
            // redraws the list.
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Expects {"results":[{"currentPage":..,"totalPages":..,"data":[...]}]} and takes both page
     * numbers from the reply, replacing the local counters. An empty data array posts 104 and
     * returns before the codes below are posted. On a JSON error, the remaining rows are skipped,
     * but the codes below are still posted with the counters as they were last set.
     */
    private void handleSearchResult(JSONObject json) {


        try {
            json = (JSONObject) json.getJSONArray("results").get(0);


            data_current_page = Integer.parseInt(json.getString("currentPage"));
            data_total_page = Integer.parseInt(json.getString("totalPages"));
            JSONArray jsonArray = json.getJSONArray("data");
            int len = jsonArray.length();

            if (len == 0) {
                handler.sendEmptyMessage(104);
                return;
            }
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                mListMasterAdapter.addItem(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: page 5 of 5 posts 999, which turns load-more off; page 2 of 5 posts 1000, which
        // turns it on. Code 100 then redraws the list and stops the spinner.
        if (data_current_page == data_total_page) {
            handler.sendEmptyMessage(999);
        } else {
            handler.sendEmptyMessage(1000);
        }

        handler.sendEmptyMessage(100);


    }


    /**
     * Bound to the Looper of the thread that constructs the fragment; results change the views
     * only through these codes. 100 hides the empty view, redraws the list and stops the spinner.
     * 1000 and 999 turn load-more on and off. 104 shows the empty view.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (!hasData) {
                        hasData = true;
                    }
                    llt_no_data.setVisibility(View.GONE);
                    mListMasterAdapter.notifyDataSetChanged();

                    refreshLayout.setRefreshing(false);
                    break;

                case 1000:
                    refreshLayout.setIsNeedLoad(true);
                    break;
                case 999:
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsNeedLoad(false);
                    break;
                case 104:
                    llt_no_data.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

}
