/*
 * Lets the user pick group members to mention: it pages through candidates from request 407252,
 * filtered by the "groupid" extra and the search keyword, and returns the picks to the caller.
 * onCreate reads the extras and wires the views, then initData registers the callback and asks for
 * page one with an empty keyword. Each request sets curPage and isRefresh first, and the callback
 * reads them to replace or append adapter rows before posting handler messages. Picks build up in
 * at_guest_list through addGuestToList and removeGuestToList. Tapping "完成" turns them, or a single
 * "ALL" entry, into AtUserInfo objects under the "data" extra.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.ChooseGuestAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择@的人 Activity
 */
public class ChooseGuestActivity extends NorbenorBaseActivity {
    private String className = getClass().getName();

    private RefreshLayout swipeLayout;
    private ListView listView = null;
    protected ChooseGuestAdapter mListAdapter;
    private ImageView backButton;
    private TextView titleView;
    private TextView rightView;
    protected EditText et;

    /** 加载进度条界面布局 **/
    private RelativeLayout loadingContent;

    /** 加载进度条 **/
    private ProgressBar loadingProgress;
    private LinearLayout noDataLayout;
    private TextView noDataText;

    private LinearLayout atAllContent;
    private CheckBox atAllCheckbox;

    /**
     * Registered under getName() in initData and removed under the same key in onDestroy.
     */
    private ListDataCallBackImpl listDataCallBack; // 列表数据返回监听

    protected NetWorkRequestBase mNetWorkRequest; // 网络请求类

    /**
     * Chosen guests as raw JSON rows. Nothing here stops the same row being added twice. They are
     * converted to AtUserInfo only when "完成" is tapped.
     */
    protected ArrayList<JSONObject> at_guest_list = new ArrayList<>();

    /**
     * Rebuilt from scratch on every "完成" tap, so repeated taps do not pile up entries.
     */
    protected ArrayList<AtUserInfo> list = new ArrayList<>();

    /**
     * True means the next response replaces the adapter rows; false means it appends. It also
     * tells the error path whether to undo a page increment.
     */
    private boolean isRefresh = true;
    private boolean loadingHidden = false;

    /**
     * Overwritten by the server's currentPage on each response. For example, currentPage 3 with
     * totalPages 3 turns load-more off.
     */
    private int curPage = 1;
    /**
     * Kept as a String because it goes straight into the request map.
     */
    private String pageSize = "20";
    private int totalPages = 1;

    private String keyWord = "";

    private String groupId = "";

    private boolean isOwner = false;
    private boolean isJabin = false;

    private ImageView deleteInputButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_guest);
        groupId = getIntent().getStringExtra("groupid");
        // Either flag shows the at-all row and lets a checked box return "ALL".
        isOwner = getIntent().getBooleanExtra("is_owner", false);
        isJabin = getIntent().getBooleanExtra("is_jabin", false);
        // findViews must run first because the later steps use the views it looks up. initData
        // runs last because it sets the adapter and sends the first request.
        findViews();
        initTitleBar();
        setListeners();
        initViews();
        initData();
    }

    @Override
    protected void findViews() {
        swipeLayout = (RefreshLayout) findViewById(R.id.master_swipe_layout);
        listView = (ListView) findViewById(R.id.master_pull_refresh_list);
        et = (EditText) findViewById(R.id.et_search);
        deleteInputButton = (ImageView) findViewById(R.id.delete_input_ib);
        loadingContent = (RelativeLayout) findViewById(R.id.loading_content);
        loadingProgress = (ProgressBar) findViewById(R.id.loading);
        noDataLayout = (LinearLayout) findViewById(R.id.llt_no_data);
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        noDataText.setText("暂无数据");
        atAllContent = (LinearLayout) findViewById(R.id.at_all_content);
        atAllCheckbox = (CheckBox) findViewById(R.id.at_all_checkbox);
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context is closed; with any other context the tap does nothing.
                if (v.getContext() instanceof Activity) {
                    Activity context = (Activity) v.getContext();
                    ImeHeper.hideIme(context, v);
                    context.finish();
                    // The slide animation is applied right after finish().
                    context.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        titleView = (TextView) findViewById(R.id.norbenor_header_title);
        titleView.setText("选择@的人");
        rightView = (TextView) findViewById(R.id.tv_right);
        rightView.setText("完成");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回结果给上一个页面
                Intent intent = new Intent();
                // When this branch runs, any individually chosen guests are dropped. The result is
                // a one-element list whose only set field is User_Name "ALL".
                if((isOwner || isJabin) && atAllCheckbox.isChecked()){
                    if(list != null) {
                        list.clear();

                        AtUserInfo info = new AtUserInfo();
                        info.User_Name = "ALL";
                        list.add(info);
                        intent.putExtra("data", list);
                    }
                }else {
                    if (list != null) {
                        list.clear();

                        // Each chosen row is copied into AtUserInfo through its user_name,
                        // netfund_code and user_id keys.
                        for (int i = 0; i < at_guest_list.size(); i++) {
                            JSONObject object = at_guest_list.get(i);

                            AtUserInfo info = new AtUserInfo();
                            info.User_Name = StringHelper.parseJson(object, "user_name");
                            info.Netfund_Code = StringHelper.parseJson(object, "netfund_code");
                            info.User_Id = StringHelper.parseJson(object, "user_id");
                            list.add(info);
                        }
                    }
                    intent.putExtra("data", list);
                }
                // This is Activity's setResult(int, Intent), not the setResult(JSONObject)
                // overload below.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void setListeners() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                onPullDownToRefresh();
            }
        });

        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                onPullUpToRefresh();
            }
        });

        // Each non-empty edit requests the first page in refresh mode. Clearing
        // the text sends nothing, so the list keeps the last results.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is shown on every change; afterTextChanged then hides it if the
                // trimmed text is empty.
                deleteInputButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes whitespace-only input count as empty, so it sends no request.
                String auto_kw = et.getText().toString().trim();
                //搜索栏清空时，输入框右侧的删除按钮不可见
                if (TextUtils.isEmpty(auto_kw)) {
                    deleteInputButton.setVisibility(View.GONE);
                }else{
                    deleteInputButton.setVisibility(View.VISIBLE);

                    //请求接口
                    curPage = 1;
                    isRefresh = true;
                    requestSearchData(auto_kw);
                }
            }
        });

        deleteInputButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this button and sends no
                // request.
                et.setText("");
                et.setHint("搜索");
            }
        });
    }

    /*初始化布局*/
    @Override
    protected void initViews() {
        // Load-more is enabled here and by message 998. Message 999 turns it off when the last page arrives.
        swipeLayout.setIsNeedLoad(true);
        if(isOwner || isJabin){
            atAllContent.setVisibility(View.VISIBLE);
        }else{
            atAllContent.setVisibility(View.GONE);
        }

        atAllCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    /**
     * Needs initData to have created mNetWorkRequest. The reply arrives in ListDataCallBackImpl.
     */
    public void requestData(int funcNo, HashMap<String, String> map){
        mNetWorkRequest.request(funcNo, map);
    }

    @Override
    protected void initData() {
        // Keyed by the simple class name, the same key onDestroy uses to unregister.
        mNetWorkRequest = new NetWorkRequestBase(getName());

        listDataCallBack = new ListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), listDataCallBack);
        mListAdapter = new ChooseGuestAdapter(ChooseGuestActivity.this);
        listView.setAdapter(mListAdapter);

        // Uses the field defaults curPage 1 and isRefresh true, so the first page fills an empty
        // adapter.
        requestSearchData("");
    }

    /** 下拉刷新回调 **/
    public void onPullDownToRefresh() {
        curPage = 1;
        isRefresh = true;
        requestSearchData(et.getText().toString().trim());
        handler.sendEmptyMessage(1000);
    }

    /** 上拉加载回调 **/
    public void onPullUpToRefresh() {
        // The page moves forward before the request; RequestDataError moves it back. For example,
        // from page 2 this asks for 3, and on error curPage returns to 2.
        isRefresh = false;
        curPage++;
        requestSearchData(et.getText().toString().trim());
    }

    /**
     * curPage is read at call time, so callers set curPage and isRefresh before calling.
     */
    public void requestSearchData(String key_words) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        map.put("cur_page", curPage + "");
        map.put("num_per_page", pageSize);
        map.put("groupid", groupId);
        map.put("key_words", key_words);

        requestData(407252, map);
    }

    /**
     * Hides the no-data layout as well, but only when the loading layout was found.
     */
    public void HideLoadingView(){
        if (loadingContent != null) {
            loadingContent.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            loadingHidden = true;
        }
    }

    /**
     * Returns one guest as a single AtUserInfo and closes the screen. By contrast, "完成" returns a
     * list.
     */
    public void setResult(JSONObject job){
        // 返回结果给上一个页面
        Intent intent = new Intent();

        AtUserInfo info = new AtUserInfo();
        info.User_Name = StringHelper.parseJson(job, "user_name");
        info.Netfund_Code = StringHelper.parseJson(job, "netfund_code");
        info.User_Id = StringHelper.parseJson(job, "user_id");
        intent.putExtra("data", info);
        setResult(RESULT_OK, intent);

        finish();
    }

    public void addGuestToList(JSONObject guest){
        at_guest_list.add(guest);
    }

    /**
     * JSONObject does not override equals, so this removes the first entry that is the same
     * instance.
     */
    public void removeGuestToList(JSONObject guest){
        at_guest_list.remove(guest);
    }

    class ListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            // Replies to other function numbers are ignored.
            if (funNo == 407252) {
                if (isRefresh) {
                    // Rows are cleared before parsing, so a refresh whose parse fails leaves the
                    // list empty.
                    mListAdapter.clear();
                }
                try {
                    JSONArray existArray = StringHelper.parseJson2Array(jsonObject, "results");
                    // The "data" value of results[0] is read as a string and wrapped as
                    // {"data":…}, so it can be read back as a JSONArray below.
                    JSONObject jsonData = new JSONObject("{\"data\":" + StringHelper.parseJson(existArray.getJSONObject(0), "data") + "}");
                    JSONObject object = existArray.getJSONObject(0);

                    String currentPageStr = StringHelper.parseJson(object, "currentPage");
                    String totalPagesStr = StringHelper.parseJson(object, "totalPages");
                    try {
                        // If either value is unparsable, both become 1. That makes curPage equal
                        // totalPages, so load-more is turned off.
                        curPage = Integer.parseInt(currentPageStr);
                        totalPages = Integer.parseInt(totalPagesStr);
                    } catch (NumberFormatException e) {
                        curPage = 1;
                        totalPages = 1;
                    }

                    JSONArray data = (JSONArray) jsonData.get("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.getJSONObject(i);
                        mListAdapter.addItem(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If parsing threw, the page values from the previous reply decide this. For
                // example, currentPage 2 of 5 sends 998, and 5 of 5 sends 999.
                if (curPage == totalPages) {
                    handler.sendEmptyMessage(999);
                } else {
                    handler.sendEmptyMessage(998);
                }
                handler.sendEmptyMessage(100);
                if (mListAdapter.getCount() == 0) {
                    handler.sendEmptyMessage(11);
                }
            }
        }


        @Override
        public void RequestDataError(Object objects) {
            // A null argument becomes the text "null" here.
            final String s = objects+"";
            // Only a failed load-more gives back its increment; a refresh stays on its page.
            if (!isRefresh) {
                curPage--;
            }
            handler.sendEmptyMessage(104);
            // The toast is posted with runOnUiThread and the spinner is stopped through the
            // handler, so neither touches views directly from this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast.toast(ChooseGuestActivity.this, s);
                }
            });
        }
    }

    /**
     * 100 shows the new items and stops the spinner. 104 only stops the spinner. 999 turns off
     * load-more. All three hide the loading view. 998 turns load-more back on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    mListAdapter.notifyDataSetChanged();
                    swipeLayout.setRefreshing(false);
                    HideLoadingView();
                    break;
                case 104:
                    swipeLayout.setRefreshing(false);
                    HideLoadingView();
                    break;
                case 999:
                    swipeLayout.setIsNeedLoad(false);
                    HideLoadingView();
                    break;
                case 998:
                    swipeLayout.setIsNeedLoad(true);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops replies from reaching this callback after the screen is gone. It relies on
        // initData having run in onCreate.
        mNetWorkRequest.removeDataCallBack(getName());
    }

}
