/*
 * Shows one user's profile header above a paged, date-grouped list of that user's trade records.
 * onCreate reads the user id from the arguments. onCreateView builds the views, creates the
 * network request objects and registers TradDataCallBackImpl, then sends the profile request
 * (407084) and the first records request (407198). The callback parses each response, appends
 * records to the adapter with date header rows, and saves the last record's score as the cursor
 * for the next page. All view changes are handed to messageHandler as numbered messages, which
 * share the fields fan_num, data_current_size, sortScore, recordList and tradeDates with the
 * callback.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.RecordAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingRecordFragment extends NorbeNorBaseFragment {
    private String logTag = getClass().getSimpleName() + "-lxp";
    /**
     * Gates the extra Log output in messageHandler and in the 407001 branch of the callback.
     */
    private boolean debug = false;
    public static final String ARGUMENT = "argument";
    /**
     * Overwritten in onCreate whenever arguments exist; Bundle.getInt returns 0 when the key is
     * absent.
     */
    private int argType = 2;
    private LayoutInflater inflater = null;
    private View rootView = null;

    private ListView listView = null;
    private RefreshLayout refreshLayout;
    private RoundImageView avatarView;
    private RelativeLayout loadingContent;
    private ProgressBar loadingBar;
    private TextView emptyView;
    private boolean loadingHidden = false;
    private View infoView= null;
    private TextView nameView;
    private TextView nameIconView;
    private TextView lastLoginView;
    private TextView companyView;
    private TextView typeView;
    private TextView attentionView;
    private TextView attentionCountView;
    private TextView playView;
    /**
     * Id of the user whose records are shown, sent as "user_id" in every request; it stays empty
     * when no arguments were set.
     */
    String userId = "";
    String netfundCode = "";
    String avatarUrl = "";
    String applyState = "";

    protected NetWorkRequestBase mNetWorkRequest;
    protected NetWorkRequestAttention mAttentionRequest;
    protected String is_interest;
    protected int fan_num = 0;
    /**
     * Size of the most recent records page only, not a running total; it decides whether more
     * pages are requested.
     */
    protected int data_current_size = 0;
    private TradDataCallBackImpl dataCallback;
    private RecordAdapter adapter;
    /**
     * Every record received across all pages, in arrival order; its last element supplies
     * sortScore.
     */
    private ArrayList<JSONObject> recordList = new ArrayList<>();
    /**
     * Paging cursor, the "score" of the last record received; it stays null until the first page
     * has arrived.
     */
    private String sortScore;

    /**
     * Every trade_date seen so far, duplicates included; it outlives a single page so a date that
     * continues onto the next page gets no second header.
     */
    ArrayList<String> tradeDates = new ArrayList<>();
    String masterName = "";
    String pendingText = "";
    String extraText = "";
    String extraLabel = "";

    /**
     * Returns the real or nick name shown in the header; it is empty until the 407084 response has
     * been handled.
     */
    public String setName(){
        return masterName;
    }

    /**
     * Sets loadingHidden only when the loading view exists, so it stays false if called before
     * findViews.
     */
    public void HideLoadingView() {
        if (loadingContent != null) {
            loadingContent.setVisibility(View.GONE);
            loadingHidden = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();

        // Without arguments the fields keep their defaults; with arguments, a missing string key
        // gives null rather than an empty string.
        if (argument != null) {
            argType = argument.getInt(ARGUMENT);
            userId = argument.getString("user_id");
            netfundCode = argument.getString("netfund_code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so the root layout's own layout params are not applied.
        rootView = inflater.inflate(R.layout.layout_record_list, null);
        infoView = this.inflater.inflate(R.layout.layout_trad_record_info, null);
        findViews(rootView);
        // The header is added before initData calls setAdapter, which older platform versions
        // require of ListView headers.
        listView.addHeaderView(infoView);
        initViews();
        findMasterInfoViews();
        initPlaceholder();
        initData();
        setListeners();

        return rootView;
    }

    /**
     * Arguments are only stored here; they are read later in onCreate.
     */
    public static TradingRecordFragment newInstance(Bundle argument) {
        TradingRecordFragment fragment = new TradingRecordFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    private void findMasterInfoViews(){
        avatarView = (RoundImageView) infoView.findViewById(R.id.master_info_photo);
        nameView = (TextView) infoView.findViewById(R.id.master_info_name);
        nameIconView = (TextView) infoView.findViewById(R.id.master_info_name_icon);
        lastLoginView = (TextView) infoView.findViewById(R.id.master_info_last_time);
        companyView = (TextView) infoView.findViewById(R.id.master_info_company_name);
        typeView = (TextView) infoView.findViewById(R.id.master_info_type);
        attentionView = (TextView) infoView.findViewById(R.id.master_info_attention_txt);
        attentionCountView = (TextView) infoView.findViewById(R.id.master_attention_count);
        playView =(TextView) infoView.findViewById(R.id.master_info_play_txt);
    }

    /**
     * Pairs the viewed user's id with the logged-in user's id from UserInfo; the 407084 response
     * reaches messageHandler as message 14.
     */
    private void requestMasterInfo(){
        HashMap<String, String> paramsMap = new HashMap<String,String>();
        paramsMap.put("user_id",userId);
        paramsMap.put("int_user_id", UserInfo.getUserInstance().getUser_id());
        requestData(407084, paramsMap);
    }

    /**
     * Valid only between initData and onDestroy, since mNetWorkRequest is null outside that
     * window.
     */
    public void requestData(int funcNo, HashMap<String, String> paramsMap){
        mNetWorkRequest.request(funcNo, paramsMap);
    }

    private void initPlaceholder() {
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void findViews(View rootView) {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.master_swipe_layout);
        listView = (ListView) rootView.findViewById(R.id.master_pull_refresh_list);
        loadingContent = (RelativeLayout)rootView.findViewById(R.id.loading_content);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);
        emptyView = (TextView) rootView.findViewById(R.id.no_dynamic);
        // The list's empty-state text is fixed here rather than in the layout.
        emptyView.setText("暂无交易记录");
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // The 500 ms post runs the handler on the UI thread after the swipe gesture has
                // been delivered.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullDownToRefresh();
                    }
                }, 500);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override// 上拉加载的监听器
            public void onLoad() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable can run after onDestroy has cleared
                        // mNetWorkRequest, so the check keeps requestData from being reached then.
                        if (mNetWorkRequest != null) {
                            onPullUpToRefresh();
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void initData() {
        // Both request objects are keyed by getName(), and the callback is registered under that
        // same key so onDestroy can remove it.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        mAttentionRequest = new NetWorkRequestAttention(getName());

        dataCallback = new TradDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallback);

        refreshLayout.setIsNeedRefresh(false);
        // setAdapter must follow the addHeaderView call in onCreateView, which it does because
        // initData runs after it.
        adapter = new RecordAdapter(getActivity());

        listView.setAdapter(adapter);

        // Two requests start at once; each response is routed by its function number, so their
        // arrival order does not matter.
        requestMasterInfo();
        requestTradeRecords();
    }

    /**
     * First page: ten records and no sort_score; the count of ten matches the thresholds in
     * onPullUpToRefresh and the callback.
     */
    private void requestTradeRecords(){
        HashMap<String, String> paramsMap = new HashMap<String,String>();
        paramsMap.put("user_id",userId);
        paramsMap.put("count", "10");
        paramsMap.put("timeline_type", "1");
        paramsMap.put("int_user_id", UserInfo.getUserInstance().getUser_id());
        requestData(407198, paramsMap);
    }

    @Override
    protected void initModule() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void setListeners() {

    }

    public void onPullDownToRefresh() {


    }

    public void onPullUpToRefresh() {
        // A page shorter than ten means the end was reached. For example, a first page of 10 sets
        // data_current_size to 10, so this sends sort_score with the tenth record's score; a next
        // page of 4 stops further loads.
        if(data_current_size >= 10){
            HashMap<String, String> paramsMap = new HashMap<String,String>();
            paramsMap.put("user_id",userId);
            paramsMap.put("count", "10");
            paramsMap.put("timeline_type", "1");
            paramsMap.put("int_user_id", UserInfo.getUserInstance().getUser_id());
            paramsMap.put("sort_score", sortScore);
            requestData(407198, paramsMap);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and nulling the request stops later responses and pending load runnables
        // from reaching this fragment.
        if(mNetWorkRequest != null)
        {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment's views are gone are dropped.
            if (getView() == null) {
                return;
            }
            // Null for the empty messages 100, 999, 1000, 0 and 1; only messages 14 and 15 carry a
            // JSON object.
            final JSONObject json = (JSONObject) msg.obj;
            switch (msg.what) {
                // Sent after every records response and after every error, so the loading view and
                // the refresh spinner are always cleared.
                case 100: {
                    HideLoadingView();
                    adapter.notifyDataSetChanged(); // 更新ListView
                    refreshLayout.setRefreshing(false);
                    break;
                }
                // Fewer than ten records arrived, so pull-up loading is switched off.
                case 999: {
                    if (debug)
                        Log.i(logTag, "----in LOADING_NO_MORE--->");
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsNeedLoad(false);
                    break;
                }
                // A full page arrived, so pull-up loading stays on for the next page.
                case 1000: {
                    refreshLayout.setIsNeedLoad(true);
                    break;
                }

                case 0:{
                    DisplayUtil.setBackground(attentionView, getResources()
                            .getDrawable(R.drawable.shape_attention_write_solid));
                    attentionView.setText(R.string.no_attention_txt);
                    attentionView.setTextColor(getResources().getColor(R.color.sure_red));
                    attentionView.setPadding(0, -1, 0, 0);

                    // Adjusts the local follower count set by message 15: for example 5 becomes 4,
                    // with no new request to the server.
                    fan_num--;
                    attentionCountView.setText("" + fan_num);
                    break;
                }
                case 1:{
                    DisplayUtil.setBackground(attentionView, getResources()
                            .getDrawable(R.drawable.shape_attention_write_solid));
                    attentionView.setText(R.string.attention_txt);
                    attentionView.setTextColor(getResources().getColor(R.color.sure_gray));

                    fan_num++;
                    attentionCountView.setText("" + fan_num);
                    break;
                }

                // The count must be a plain integer string, since Integer.parseInt throws on
                // anything else, including an empty value.
                case 15:{
                    String fanNum = StringHelper.parseJson(json, "total_intrest_num");
                    attentionCountView.setText(fanNum);
                    fan_num = Integer.parseInt(fanNum);
                    break;
                }

                case 14:{
                    avatarUrl = StringHelper.parseJson(json, "smallImage");

                    // Shows the default avatar drawable while the image loads and again if loading
                    // fails.
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(avatarView,
                            R.drawable.avatar, R.drawable.avatar);
                    // Requests the image scaled to the avatar view's current width and height.
                    NorbenorHttpService.getImageLoaderInstance().get(StringHelper.parseJson(json, "smallImage"), listener,
                            avatarView.getWidth(), avatarView.getHeight());

                    String realName = StringHelper.parseJson(json, "real_name");
                    String nickName = StringHelper.parseJson(json, "nick_name");
                    // The real name wins; the nick name is used only when the real name is empty,
                    // and the chosen name is also kept in masterName for setName.
                    if("".equals(realName)){
                        nameView.setText(nickName);
                        masterName = nickName;
                    }else{
                        nameView.setText(realName);
                        masterName = realName;
                    }

                    applyState = StringHelper.parseJson(json, "apply_state");

                    // "1" shows the badge and the play label, and "0" or empty hides them; any
                    // other value leaves their visibility as it was.
                    if ("1".equals(applyState)) {
                        nameIconView.setVisibility(View.VISIBLE);
                        playView.setVisibility(View.VISIBLE);
                    } else if ("0".equals(applyState) || "".equals(applyState)) {
                        nameIconView.setVisibility(View.GONE);
                        playView.setVisibility(View.GONE);
                    }

                    // The raw login time goes through StringHelper.compareTime and is then placed
                    // into the master_login_time_txt format string.
                    String lastTime = StringHelper.parseJson(json, "last_login_time");
                    lastTime = StringHelper.compareTime(lastTime);
                    String lastFormat = getResources().getString(R.string.master_login_time_txt);
                    lastTime = String.format(lastFormat, lastTime);
                    lastLoginView.setText(lastTime);

                    String com = StringHelper.parseJson(json, "company");
                    String station = StringHelper.parseJson(json, "station_name");
                    // Company and station must both be present; otherwise a placeholder company
                    // text is shown and the type label is hidden.
                    if ("".equals(com) || "".equals(station)) {
                        companyView
                                .setText(getResources().getString(R.string.master_info_company_name_txt));
                        typeView.setVisibility(View.GONE);
                    } else {
                        companyView.setText(com);
                        typeView.setText(getResources().getString(R.string.master_info_type_txt));
                    }

                    // "1" gives the gray followed style; "0" or empty gives the red not-followed
                    // style with the same padding as message 0.
                    is_interest = StringHelper.parseJson(json, "is_interest");
                    if (is_interest.equals("1"))
                    {
                        DisplayUtil.setBackground(attentionView, getResources()
                                .getDrawable(R.drawable.shape_attention_write_solid));
                        attentionView.setText(R.string.attention_txt);
                        attentionView.setTextColor(getResources().getColor(R.color.sure_gray));
                        attentionView.setVisibility(View.VISIBLE);
                    }
                    else if (is_interest == null || is_interest.equals("0") || is_interest.equals(""))
                    {
                        DisplayUtil.setBackground(attentionView, getResources()
                                .getDrawable(R.drawable.shape_attention_write_solid));
                        attentionView.setText(R.string.no_attention_txt);
                        attentionView.setTextColor(getResources().getColor(R.color.sure_red));
                        attentionView.setVisibility(View.VISIBLE);
                        attentionView.setPadding(0, -1, 0, 0);
                    }
                    break;
                }

            }
        }
    };

    /**
     * Removes repeated elements in place and keeps each first occurrence in its original order,
     * using equals and hashCode: for example [a, b, a, c] becomes [a, b, c].
     */
    public static void removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
    }

    /**
     * For records dated D1, D1, D2 the adapter receives a D1 header, record 1, record 2, a D2
     * header, then record 3.
     */
    private void addRecordGroupedByDate(JSONObject jo){
        String date = StringHelper.parseJson(jo, "trade_date");
        if(tradeDates.contains(date)){
            tradeDates.add(date);
            adapter.addItem(jo);
        }else{
            tradeDates.add(date);
            // first record of a new date is preceded by a date header item
            JSONObject dateJo = new JSONObject();
            try {
                dateJo.put("trade_date", date);
                dateJo.put("type", 0);
                adapter.addItem(dateJo);
                adapter.addItem(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles responses to the requests registered in initData, choosing a branch by function
     * number; every branch hands its view work to messageHandler.
     */
    class TradDataCallBackImpl implements NetWorkRequestBase.DataCallback
    {
        @Override
        public void RequestDataSucceed(JSONObject jo, int FunNo) {
            // Runs for every successful response, whatever the function number.
            dismissProgressDialog();
            switch(FunNo){
                case 407198: {
                    try {
                        // The "data" field of results[0] holds the record array as a JSON string,
                        // so it is parsed a second time.
                        String itemDetails = StringHelper.parseJson((JSONObject) jo.getJSONArray("results").get(0), "data");
                        JSONArray jsaNews = new JSONArray(itemDetails);
                        for (int i = 0 ; i < jsaNews.length(); i++ ) {

                            JSONObject item = jsaNews.getJSONObject(i);
                            addRecordGroupedByDate(item);

                            // Records go to both the adapter, via addRecordGroupedByDate, and
                            // recordList, which is used only to find the paging cursor.
                            recordList.add(item);
                        }

                        data_current_size = jsaNews.length();

                        if(recordList.size()>0){
                            // The last record across all pages is used, not just the last in this
                            // page; an empty page keeps the previous cursor.
                            int sortPosition = recordList.size() - 1;
                            JSONObject joInfo = recordList.get(sortPosition);
                            sortScore = StringHelper.parseJson(joInfo, "score");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If parsing threw, data_current_size still holds the previous page's size, so
                    // the load state repeats the last decision.
                    if(data_current_size < 10){
                        messageHandler.sendEmptyMessage(999);
                    }
                    else{
                        messageHandler.sendEmptyMessage(1000);
                    }

                    // Sent after 999 or 1000, so the handler updates the load state before
                    // refreshing the list.
                    messageHandler.sendEmptyMessage(100);

                    break;
                }
                // The first result object is passed on as message 15 to update the follower count.
                case 407001:{

                    try {
                        JSONArray ja = jo.getJSONArray("results");
                        if(debug)
                            android.util.Log.i(logTag,"---jsa-->" + ja);
                        JSONObject jsonObject = (JSONObject) ja.get(0);

                        Message msg = new Message();
                        msg.what = 15;
                        msg.obj = jsonObject;
                        messageHandler.sendMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                }
                // The first result object is passed on as message 14 to fill the profile header.
                case 407084: {

                    try {
                        JSONArray ja = jo.getJSONArray("results");

                        JSONObject jsonObject = (JSONObject) ja.get(0);

                        Message msg = new Message();
                        msg.what = 14;
                        msg.obj = jsonObject;
                        messageHandler.sendMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            }
        }

        @Override
        public void RequestDataSucceed(Object Object) {
        }

        @Override
        public void RequestDataError(Object error) {
            Log.i(logTag, "-----in RequestDataError---->");
            Log.i(logTag, "" + error);
            String errer = "" + error;

            // The error is shown as text, then message 100 clears the loading view and stops the
            // refresh spinner.
            CustomToast.toast(getActivity(), "" + errer);
            dismissProgressDialog();
            messageHandler.sendEmptyMessage(100);
        }

        @Override
        public void RequestDataSucceed(JSONObject jo) {
        }
    }

/**
 * Cancels the dialog of the fragment stored in its field, which must be set before the first
 * click.
 */
static class DialogCancelListener implements View.OnClickListener
	{
        TradingRecordFragment fragment;
		@Override
		public void onClick(View v) {
			fragment.dialog.cancel();
		}
	
	}


		/**
		 * Shared with DialogCancelListener, which cancels it through the fragment field.
		 */
		AlertDialog dialog;

}
