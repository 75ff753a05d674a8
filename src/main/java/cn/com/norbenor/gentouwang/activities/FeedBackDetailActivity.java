/*
 * Shows one feedback opinion (type "4") or announcement (type "5") with its comments, a praise
 * toggle and a reply box. onCreate reads the id, type and reply-box flag from the Intent, builds
 * the views and request objects, then asks for the detail (407278 or 407279) and the first page of
 * comments (407192). Every result of these calls, and of comment submission (407191), comes back
 * through OptionListDataCallBackImpl by function number and is posted to uiHandler, which fills
 * the header and refreshes the list. Praise and reply-to-comment calls use their own request
 * objects with inline callbacks. State shared between these paths includes praiseStatus,
 * canSubmit, replyMode, sortScore and data_current_size.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.FeedBackDetailAdapter;
import cn.com.norbenor.gentouwang.master.activities.ImagePagerActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequesReplyOptionComment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestPraise;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.Utility;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.image.PictureAdapter;
import cn.com.norbenor.gentouwang.utils.StringFormatters;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackDetailActivity extends NorbenorBaseActivity implements View.OnClickListener,
FeedBackDetailAdapter.replyInterface{
    private TitleBar titleBar;
    private LinearLayout titleLl;

    /**
     * Read from the "advice_id" extra and sent as advice_id, notice_id or target_id, depending on
     * the request.
     */
    private String targetId;//意见or公告id
    private String userId;

    protected NetWorkRequestBase mNetWorkRequest;

    private RefreshLayout refreshLayout;
    /**
     * Key under which dataCallBack is registered on mNetWorkRequest; onDestroy removes the
     * callback under the same key.
     */
    private String logTag = getClass().getSimpleName() + "-lxp";
    private ListView listView = null;
    /**
     * Count of items in the last list response; onPullUpToRefresh only asks for another page while
     * it is at least 10.
     */
    protected int data_current_size = 0;//用于判断是否能上拉加载更多
    private boolean canLoadMore = true;
    /**
     * Collects each comment object received; the paging cursor sortScore is read from its last
     * entry.
     */
    private ArrayList<JSONObject> replyList = new ArrayList<JSONObject>();
    private NetWorkRequesReplyOptionComment replyCommentRequest;

    private RelativeLayout loadingLayout;
    private RelativeLayout replyAnswerLayout;

    private FeedBackDetailAdapter adapter;
    private NetWorkRequestPraise praiseRequest;

    private LinearLayout praiseNameLayout;//点赞用户布局容器
    private LinearLayout timePraiseLayout;
    /**
     * Holds "1" or "0", taken from the detail response in bindDetail and flipped after a
     * successful praise call; any other value leaves is_praise empty in the click handler.
     */
    private String praiseStatus;//判断是否已赞
    private RelativeLayout topInfoLayout;
    private LinearLayout noNetLayout;
    private TextView onceLoadTv;
    private TextView errorInfoTv;

    protected Activity activity;
    private View headerView = null;
    private View footerView = null;

    public RoundImageView dynamic_user_info_photo;
    public TextView user_info_name;
    public TextView user_info_name_icon;
    public TextView time_tv;
    public TextView fankui_state;
    public TextView fankui_content;
    public TextView form_type_tv;
    private TextView versionTv;

    public TextView comment_num;
    public TextView praise_icon;
    public TextView praise_num;
    public LinearLayout praise_or_canael;
    private LinearLayout commentLayout;
    private GridView pictureGrid;
    private Button sureReplyButton;
    private EditText commentEdit;
    private String masterUserId;
    private String netfundCode;
    /**
     * Created in initData and given to mNetWorkRequest, so it receives list, detail and submit
     * results.
     */
    private OptionListDataCallBackImpl dataCallBack;
    private TextView titleTv;
    private LayoutInflater inflater = null;
    /**
     * Blocks a second comment submit while one is pending; submitComment clears it, and
     * commentOpinionsSuccess, message 5, the comment-layout click and isComment set it again.
     */
    private boolean canSubmit = true;
    /**
     * Paging cursor: the sort_score of the last comment received, sent with each load-more
     * request; empty until the first page arrives.
     */
    private String sortScore = "";
    /**
     * Filled from the detail's "small_image" field and passed on as "Big_Image" when the author
     * header is tapped.
     */
    String bigImageUrl = "";
    String userName = "";
    private boolean refreshEnabled = true;
    private String targetType = "";
    /**
     * Static, so the value survives across instances of this activity; the reply button listener
     * set in isReply sends a top-level comment only when it is 1, so the initial 0 takes the
     * reply-to-comment path.
     */
    private static int replyMode = 0;//1回复意见或公告，2回复评论

    /**
     * Raw "show_reply_layout" extra; initData opens the reply box at once when it is "100".
     */
    private String showReplyLayout= "";


    /**
     * Set from the error Bundle in RequestDataError and shown by ShowNoNetView.
     */
    private String errorInfo = "";
    private boolean replyRequested = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: findHeaderViews and findViews must run before initData and
        // setListeners, which use listView, refreshLayout, replyAnswerLayout and the header views.
        // addHeaderView runs before initData's setAdapter, which older ListView versions require.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feed_back_detail);
        activity = this;
        Intent intent = getIntent();
        inflater = LayoutInflater.from(this);
        // Header and footer are inflated without a parent; the header is attached to the list, and
        // the footer only when there are no comments.
        headerView = inflater.inflate(R.layout.my_fankui_detail_info, null);
        footerView = inflater.inflate(R.layout.option_temporary_no_data, null);
        targetId = intent.getStringExtra("advice_id");
        targetType = intent.getStringExtra("type");
        showReplyLayout = intent.getStringExtra("show_reply_layout");
        initTitleBar();
        findHeaderViews();
        findViews();
        addHeaderView();
        initData();
        initViews();
        setListeners();

        // Only types "4" and "5" request a detail; for any other type the header stays hidden and
        // only comments load.
        if ("4".equals(targetType)){
            getOpinionsDetail();
            titleTv.setText("意见详情");
        }else if ("5".equals(targetType)){
            getNoticesDetail();
            titleTv.setText("公告详情");
            fankui_state.setVisibility(View.GONE);
        }
        // The comment list is requested for every type, in parallel with the detail request.
        getCommentList();
    }

    private void getCommentList() {
        // Empties the adapter first, so the response rebuilds the list from the first page; no
        // sort_score is sent, unlike onPullUpToRefresh.
        adapter.clear();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("num_per_page", "10");
        map.put("target_id", targetId);
        map.put("is_get_reply", "1");
        map.put("target_type", targetType);
        // The response is handled under case 407192 in OptionListDataCallBackImpl.
        requestData(407192, map);
    }
//获取意见详情
   private void getOpinionsDetail(){

       // The response is handled under case 407278, which posts the first result to uiHandler as
       // message 1 to fill the header.
       HashMap<String, String> map = new HashMap<String, String>();
       map.put("advice_id", targetId);
       map.put("user_id", UserInfo.getUserInstance().getUser_id());
       requestData(407278, map);
   }


    //获取公告详情
    private void getNoticesDetail(){

        // The response is handled under case 407279, the same way as the opinion detail.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("notice_id", targetId);
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        requestData(407279, map);
    }


    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLl = titleBar.getTitleLl();
        titleTv = titleBar.getTitleTv();

    }


    private void addHeaderView() {
        // Attached once here; findHeaderViews keeps it GONE until a detail arrives.
        listView.addHeaderView(headerView);
    }

    public void requestData(int funcNo, HashMap<String, String> map) {
        // All list, detail and comment-submit calls share this one request object, so their
        // results reach dataCallBack and are told apart only by funcNo.
        mNetWorkRequest.request(funcNo, map);
    }

    /**
     * 上拉加载数据
     */
    public void onPullUpToRefresh() {
        // A full last page (10 items) implies there may be more. For example, if the first page
        // returned 10 items, this requests 10 more that follow that page's last sort_score; if it
        // returned 7, nothing is sent.
        if (data_current_size >= 10) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("num_per_page", "10");
            map.put("target_id", targetId);
            map.put("is_get_reply", "1");
            map.put("target_type", targetType);
            map.put("sort_score", sortScore);
            Log.i(logTag,"--------------onPullUpToRefresh---"+sortScore);
            requestData(407192,map);
        }
    }

    /**
     * 下拉刷新数据
     */
    public void onPullDownToRefresh() {
        // Resetting the count and reloading page one drops older pages from the adapter; message
        // 1000 then enables load-more again.
        data_current_size = 0;
        getCommentList();
        uiHandler.sendEmptyMessage(1000);


    }


    /**
     * 隐藏加载页面
     */
    public void HideLoadingView() {
        // Null check, because this can be reached from uiHandler messages.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findViews() {

        refreshLayout = (RefreshLayout) findViewById(R.id.master_swipe_layout);
        listView = (ListView) findViewById(R.id.master_pull_refresh_list);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_content);
        sureReplyButton = (Button) findViewById(R.id.sure_reply);
        // The send button starts out routed to this activity's onClick; isReply later replaces
        // this listener.
        sureReplyButton.setOnClickListener(this);
        commentEdit = (EditText) findViewById(R.id.comment_content);
        noNetLayout = (LinearLayout) findViewById(R.id.no_net_ll);
        onceLoadTv = (TextView) findViewById(R.id.once_load_tv);
        errorInfoTv = (TextView) findViewById(R.id.error_info_tv);
        replyAnswerLayout = (RelativeLayout) findViewById(R.id.reply_answer);

    }

    private void findHeaderViews() {
        // The header stays hidden until message 1 brings a detail, so an empty or failed detail
        // request never shows stale fields.
        headerView.setVisibility(View.GONE);
        topInfoLayout = (RelativeLayout) headerView
                .findViewById(R.id.top_info);
        dynamic_user_info_photo = (RoundImageView) headerView.findViewById(R.id.dynamic_user_info_photo);
        user_info_name = (TextView) headerView.findViewById(R.id.user_info_name);
        user_info_name_icon = (TextView) headerView.findViewById(R.id.user_info_name_icon);
        time_tv = (TextView) headerView.findViewById(R.id.time_tv);
        fankui_state = (TextView) headerView.findViewById(R.id.fankui_state);
        fankui_content = (TextView) headerView.findViewById(R.id.fankui_content);
        form_type_tv = (TextView) headerView.findViewById(R.id.form_type_tv);
        versionTv = (TextView) headerView.findViewById(R.id.versions_tv);
        versionTv.setVisibility(View.VISIBLE);

        comment_num = (TextView) headerView.findViewById(R.id.comment_num);
        praise_icon = (TextView) headerView.findViewById(R.id.praise_icon);
        praise_num = (TextView) headerView.findViewById(R.id.praise_num);
        praiseNameLayout = (LinearLayout) headerView.findViewById(R.id.dynamic_praise_name_content);
        timePraiseLayout = (LinearLayout) headerView.findViewById(R.id.dynamic_time_praise);
        praise_or_canael = (LinearLayout) headerView.findViewById(R.id.praise_or_canael);
        commentLayout = (LinearLayout) headerView.findViewById(R.id.comment_or_canael);
        pictureGrid = (GridView) headerView.findViewById(R.id.picture_gv);
    }

    @Override
    protected void setListeners() {

        // Returning false leaves the touch to the ListView, so scrolling still works while the
        // keyboard and reply box are dismissed.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸列表时隐藏输入法和回复框
                Utility.hideIme(FeedBackDetailActivity.this, v);
                replyAnswerLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // Opens the author's profile using values saved by the last bindDetail; before a detail
        // arrives, the ids are null and the name is empty.
        topInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", masterUserId);
                bundle.putString("netfund_code", netfundCode);
                bundle.putString("nick_name", userName);
                bundle.putString("real_name", userName);
                bundle.putString("Big_Image", bigImageUrl);
                Intent intent = new Intent(FeedBackDetailActivity.this, MasterDetailsActivity.class);
                intent.putExtra("user_bundle", bundle);
                // The same ids are repeated in a query string together with the current session
                // id.
                intent.putExtra("param", "netfundCode=" + netfundCode + "&userId=" + masterUserId + "&noTitle=true&jsessionid=" + UserInfo.getUserInstance().getJsessionid());
                startActivity(intent);
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {//点击评论布局
            @Override
            public void onClick(View view) {
                // Comment-on-detail mode: replyMode 1 sends the button's click to submitComment,
                // including from the listener isReply may have installed.
                canSubmit = true;
                replyMode=1;
                replyAnswerLayout.setVisibility(View.VISIBLE);
                   Utility.showIme(FeedBackDetailActivity.this);
                commentEdit.setFocusable(true);
                commentEdit.setHint("请输入内容");
                commentEdit.setFocusableInTouchMode(true);
                commentEdit.requestFocus();
            }
        });

        praise_or_canael.setOnClickListener(new View.OnClickListener() {//点赞
            @Override
            public void onClick(View view) {
                //     onClick-: 点赞1--取消点赞0
                Log.i("onClick", "----in OnClick--点赞->");
                // When UserInfo.isLoginAgain() returns false, control passes to
                // UserInfo.StartActivity and no praise request is sent.
                if (!UserInfo.isLoginAgain()) {
                    UserInfo.StartActivity(FeedBackDetailActivity.this);
                } else {
                    String user_id = "", target_id = "", target_type = "", is_praise = "";
                    Log.i("feed-in OnClick-", "praise_status->"+praiseStatus);
                    user_id = UserInfo.getUserInstance().getUser_id();
                    Log.i("feed-in OnClick-", "--user_id->"+user_id);
                    target_id = targetId;
                    Log.i("feed-in OnClick-", "--target_id->"+target_id);
                    target_type = targetType;
                    Log.i("feed-in OnClick-", "--target_type->"+target_type);
                    // Asks for the opposite of the current state: "1" (praised) sends is_praise
                    // "0", and "0" sends "1".
                    if ("1".equals(praiseStatus)) {
                        //已赞，点击则取消
                        is_praise = "0";
                    } else if ("0".equals(praiseStatus)) {
                        //未赞
                        is_praise = "1";
                    }
                    Log.i("feed-in OnClick-", "-- isPraise->"+is_praise);
                    praiseRequest.request(user_id, target_id, target_type, is_praise, new NetWorkRequestPraise.PraiseCallBack() {
                        @Override
                        public void PraiseSuccess(JSONObject jsonObject) {
                            try {
                                JSONArray array = jsonObject.getJSONArray("results");
                                JSONObject job = (JSONObject) array.get(0);
                                Log.i("feed-in OnClick-", "-job->"+ job);
                                // praiseStatus is flipped only after the server succeeds. Message
                                // 10 renders the unpraised look and 11 the praised one, both using
                                // the first object in results.
                                if ("1".equals(praiseStatus)) {//已赞，点击取消赞
                                    praiseStatus = "0";
                                    Message msg = new Message();
                                    msg.what = 10;
                                    msg.obj = job;
                                    uiHandler.sendMessage(msg);
                                } else if ("0".equals(praiseStatus)) {//点击点赞
                                    praiseStatus = "1";
                                    Message msg = new Message();
                                    msg.what = 11;
                                    msg.obj = job;
                                    uiHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void PraiseFails() {

                        }
                    });
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Taken once at creation and used later as the replier's id in isReply.
        userId = UserInfo.getUserInstance().getUser_id();
        replyCommentRequest = new NetWorkRequesReplyOptionComment(logTag);
        praiseRequest = new NetWorkRequestPraise(logTag);
        mNetWorkRequest = new NetWorkRequestBase(logTag);
        dataCallBack = new OptionListDataCallBackImpl();
        // Pairs with removeDataCallBack in onDestroy under the same logTag key.
        mNetWorkRequest.addDataCallBack(logTag, dataCallBack);
        praiseRequest = new NetWorkRequestPraise(getClass().getSimpleName());
        adapter = new FeedBackDetailAdapter(this,this);
        listView.setAdapter(adapter);
        // Pull gestures start disabled; message 1000 enables load-more after a full page.
        refreshLayout.setIsNeedRefresh(false);
        refreshLayout.setIsNeedLoad(false);
        //传入100时进入界面直接弹出回复输入框
        if ("100".equals(showReplyLayout)){
            // Opens the reply box with focus for a direct comment; replyMode is not set here, so
            // it keeps its static value.
            Utility.showIme(FeedBackDetailActivity.this);

            replyAnswerLayout.setVisibility(View.VISIBLE);
            Utility.showIme(FeedBackDetailActivity.this);
            commentEdit.setFocusable(true);
            commentEdit.setHint("请输入内容");
            commentEdit.setFocusableInTouchMode(true);
            commentEdit.requestFocus();
        }
    }


    @Override
    protected void initViews() {
        // The 500 ms delay runs onPullDownToRefresh after the spinner has started.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        onPullDownToRefresh();
                    }
                }, 500);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Same 500 ms delay before asking for the next page.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullUpToRefresh();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    public void ShowNoNetView() {
        // Replaces the content with the error panel and stored errorInfo, and disables both pull
        // gestures so no request runs until retry.
        noNetLayout.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.GONE);
        errorInfoTv.setText(errorInfo);
        refreshLayout.setIsNeedLoad(false);
        refreshLayout.setIsNeedRefresh(false);
        onceLoadTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry repeats onCreate's request sequence: the detail for type 4 or 5, then the
                // comment list, with the loading view shown.
                loadingLayout.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
                if ("4".equals(targetType)){
                     getOpinionsDetail();
                    titleTv.setText("意见详情");
                }else if ("5".equals(targetType)){
                    getNoticesDetail();
                    titleTv.setText("公告详情");
                    fankui_state.setVisibility(View.GONE);
                }

                getCommentList();
            }
        });
    }

    private void showPictures(JSONObject obj) {
        // Final list captured by the click listener below, so taps open the URLs from this bind.
        final ArrayList<String> imageUrls = new ArrayList<String>();
        String imageList = StringHelper.parseJson(obj, "image_list");
        // "image_list" is a JSON array in string form. When it is empty, the grid's visibility is
        // not touched.
        if (!"".equals(imageList)) {
            try {
                JSONArray array = new JSONArray(imageList);
                for (int i = 0; i < array.length(); i++) {
                    String url = StringHelper.parseJson(array.getJSONObject(i), "image_url");
                    Log.w("", "urlurlurl=" + url);
                    imageUrls.add(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (imageUrls.size() > 0) {
                pictureGrid.setVisibility(View.VISIBLE);
                PictureAdapter pictureAdapter = new PictureAdapter(FeedBackDetailActivity.this, imageUrls);
                pictureGrid.setAdapter(pictureAdapter);
                pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openImagePager(position, imageUrls);
                    }
                });
            } else {
                pictureGrid.setVisibility(View.GONE);
            }
        }
    }

    private void openImagePager(int index, ArrayList<String> urls) {
        // Passes the full URL list and the tapped position, so the pager opens at that image.
        Intent intent = new Intent(FeedBackDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        cn.com.norbenor.gentouwang.master.utils.Log.w("qwert", "" + index + urls);
        startActivity(intent);
    }


    public void noReplyData() {
        // Called through message 8 after every list response: the "no data" footer is shown and
        // both gestures disabled when the adapter is empty, and the footer is removed otherwise.
        if (adapter.getCount() > 0) {
            listView.removeFooterView(footerView);
        } else {
            listView.addFooterView(footerView);
            refreshLayout.setIsNeedLoad(false);
            refreshLayout.setIsNeedRefresh(false);
        }
    }





    /**
     * Receives every result sent through mNetWorkRequest and routes each by function number to the
     * adapter or to uiHandler.
     */
    class OptionListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            //隐藏进度框
            dismissProgressDialog();
            switch (funNo) {
                case 407192:
                    try {
                        JSONArray array = jsonObject.getJSONArray("results");
                        JSONObject obj = null;

                        // Appends, never replaces: a first page follows adapter.clear() in
                        // getCommentList, while load-more pages add to what is shown.
                        for (int i = 0; i < array.length(); i++) {
                            obj = array.getJSONObject(i);
                            adapter.addItem(obj);
                            replyList.add(obj);
                        }
                        if (adapter.getCount() > 0) {
                            if (replyList.size() == 0) {
                                break;
                            }
                            // The last comment received sets the cursor; for example, with 20
                            // items the 20th item's sort_score is sent on the next load-more.
                            int lastIndex = (replyList.size()-1);
                            JSONObject lastItem = replyList.get(lastIndex);
                            sortScore = StringHelper.parseJson(lastItem, "sort_score");

                        }
                        // A page of 10 posts 1000 (load-more allowed); for example, 4 items post
                        // 999, which hides the spinners and disables load-more.
                        data_current_size = array.length();//用于判断是否还能上拉刷新数据
                        if (data_current_size < 10) {
                            uiHandler.sendEmptyMessage(999);
                        }else {
                            uiHandler.sendEmptyMessage(1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //提示无数据
                    uiHandler.sendEmptyMessage(8);
                    uiHandler.sendEmptyMessage(100);
                    break;

                case 407191:
                    try {
                        // The success toast and reloads run before the results are read, so they
                        // happen whatever the response body holds.
                        commentOpinionsSuccess();
                        JSONArray array = jsonObject.getJSONArray("results");
                        if (array == null) {
                            CustomToast.toast(FeedBackDetailActivity.this, "网络数据异常");
                        }
                        JSONObject job = (JSONObject) array.get(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 407278://意见
                    try {
                        JSONArray array = jsonObject.getJSONArray("results");
                        if (array == null) {
                            CustomToast.toast(FeedBackDetailActivity.this, "网络数据异常");
                        }
                        // Only the first element of results is used as the detail; message 1 binds
                        // it on the handler.
                        JSONObject job = (JSONObject) array.get(0);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj=job;
                        uiHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 407279://公告详情
                    try {
                        JSONArray array = jsonObject.getJSONArray("results");
                        if (array == null) {
                            CustomToast.toast(FeedBackDetailActivity.this, "网络数据异常");
                        }
                        JSONObject job = (JSONObject) array.get(0);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj=job;
                        uiHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }

        @Override
        public void RequestDataSucceed(Object Objects) {

        }

        @Override
        public void RequestDataError(Object Objects) {
            // Expects a Bundle; any other type fails the cast and is swallowed, leaving only the
            // dialog dismissed.
            String error_info = "" + Objects;
            dismissProgressDialog();
            try {
                Bundle b = (Bundle) Objects;
                String error_type = b.getString("error_type");
                errorInfo= b.getString("error_info");

                // Only error type "10001" switches to the no-network panel; other errors just
                // store errorInfo.
                if ("10001".equals(error_type)) {
                    uiHandler.sendEmptyMessage(1100);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created without a Looper while the activity is being built, so it uses that thread's looper;
     * the callbacks above post here so the view updates run on it.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is a JSONObject for messages 1, 10 and 11 and null for the rest, which do
            // not read it.
            JSONObject job = (JSONObject) msg.obj;
            switch (msg.what) {
                case 100:
                    // Final step of every list response: redraws the adapter and stops the loading
                    // view and refresh spinner.
                    adapter.notifyDataSetChanged();
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    break;
                case 999:
                    // A short last page: paging ends here until a pull-down refresh sends message
                    // 1000.
                    HideLoadingView();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsNeedLoad(false);
                    break;
                case 1000:
                    refreshLayout.setIsNeedLoad(true);
                    break;
                case 1100:
                    HideLoadingView();
                    ShowNoNetView();
                    refreshLayout.setIsNeedLoad(false);
                    refreshLayout.setIsNeedRefresh(false);
                    break;
                case 1://展示详情

                    // Reveals the header hidden in findHeaderViews, then fills text, praise names
                    // and pictures from the same detail object.
                    headerView.setVisibility(View.VISIBLE);
                    bindDetail(job);
                    bindPraise(job);
                    showPictures(job);

                    break;
                case 5:
                    // Sent after a successful reply to a comment; it clears the input and allows
                    // the next submit.
                    commentEdit.setText("");
                    canSubmit = true;
                    break;
                case 8:
                    noReplyData();
                    break;
                case 10:
                    // Unpraised state: after bindPraise, the count and icon are set again because
                    // bindPraise can return before styling them.
                    bindPraise(job);
                    if (praise_num != null) {
                        String pra_num = StringHelper.parseJson(job,"praise_num");
                        praise_num.setText(pra_num);
                        praise_num.setTextColor(getResources().getColor(R.color.sure_gray));
                    }
                    if (praise_icon != null) {
                        DisplayUtil.setBackground(praise_icon, getResources().getDrawable(R.drawable.zan));
                    }
                    break;
                case 11:
                    // Praised state: same as message 10 but red, with the praised icon.
                    bindPraise(job);
                    if (praise_num != null) {
                        String pra_num = StringHelper.parseJson(job,"praise_num");
                        praise_num.setText(pra_num);
                        praise_num.setTextColor(getResources().getColor(R.color.sure_red));
                    }
                    if (praise_icon != null) {
                        DisplayUtil.setBackground(praise_icon, getResources().getDrawable(R.drawable.zan_red));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void bindDetail(JSONObject job) {
       // Saves the author ids and image used by the header tap handler.
       netfundCode =  StringHelper.parseJson(job,"netfund_code");
        masterUserId= StringHelper.parseJson(job,"user_id");
        bigImageUrl= StringHelper.parseJson(job,"small_image");
        if (!"".equals(bigImageUrl)) {
            // Volley ImageLoader shows the default avatar while loading and on error. The view's
            // current size is the decode limit, and 0 (not yet laid out) means no scaling.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    dynamic_user_info_photo, R.drawable.avatar,
                    R.drawable.avatar);
            NorbenorHttpService.getImageLoaderInstance().get(
                    StringHelper.parseJson(job, "small_image"),
                    listener,dynamic_user_info_photo.getWidth(), dynamic_user_info_photo.getHeight());
        } else {
            dynamic_user_info_photo.setImageResource(R.drawable.avatar);
        }

        String auth_type =  StringHelper.parseJson(job,"user_authtype");
        // Authenticated users ("1") get the badge next to the name.
        if ("1".equals(auth_type)) {
            user_info_name_icon.setVisibility(View.VISIBLE);
        } else {
            user_info_name_icon.setVisibility(View.GONE);
        }

        String deal = StringHelper.parseJson(job,"deal_status");
        // deal_status values other than 0, 1 and 2 leave the state label as it was.
        if ("0".equals(deal)){//未受理
            fankui_state.setText(" ");
            fankui_state.setBackgroundColor(getResources().getColor(R.color.white));
        }else if ("1".equals(deal)){//已受理
            fankui_state.setText("已受理");
            fankui_state.setTextColor(getResources().getColor(R.color.sure_more_qian_gray));
            fankui_state.setBackgroundColor(getResources().getColor(R.color.white));
        }else if ("2".equals(deal)){//已处理
            fankui_state.setText("");
            DisplayUtil.setBackground(fankui_state, getResources().getDrawable(R.drawable.fankui_yichuli));
        }
        userName= StringHelper.getName(job);//获取用户名
        user_info_name.setText(userName);
        String createTime =  StringHelper.parseJson(job,"create_time");
        time_tv.setText(StringFormatters.friendly_time(createTime));
        // Content is rendered as HTML, so markup from the server becomes styled text.
        Spanned spanned = Html.fromHtml(StringHelper.parseJson(job, "content"));
        fankui_content.setText(spanned);
        String client_type = StringHelper.parseJson(job, "client_type");
        form_type_tv.setText(client_type);
        String comNum =  StringHelper.parseJson(job,"comment_num");
        comment_num.setText(comNum);
        // The value the praise click handler toggles from.
        praiseStatus = StringHelper.parseJson(job, "praise_status");
        if ("1".equals(praiseStatus)){
            DisplayUtil.setBackground(praise_icon, getResources().getDrawable(R.drawable.zan_red));
        }else {
            DisplayUtil.setBackground(praise_icon, getResources().getDrawable(R.drawable.zan));
        }
        String praiseNum = StringHelper.parseJson(job, "praise_num");
        praise_num.setText(praiseNum);
        String clintVersion =  StringHelper.parseJson(job,"client_version");
        versionTv.setText(clintVersion);
    }


    private void bindPraise(JSONObject job) {
        // Clears names from the previous bind so repeat calls (after each praise toggle) do not
        // pile up.
        praiseNameLayout.removeAllViews();
        String praiseNum =  StringHelper.parseJson(job,"praise_num");
        praise_num.setText(praiseNum);
        if (praise_icon != null) {
            DisplayUtil.setBackground(praise_icon, getResources().getDrawable(R.drawable.zan));
        }
       try {
            String praiseUsers = StringHelper.parseJson(job,"praise_users");
            // An empty "praise_users" returns at once, leaving the praiser row's visibility
            // unchanged and the icon reset to unpraised.
            if ("".equals(praiseUsers)) {
                return;
            }
            JSONArray array = new JSONArray(praiseUsers);
            // An empty array hides the praiser row and skips the colour update.
            if (array.length()>0){
                timePraiseLayout.setVisibility(View.VISIBLE);

            }else {
                timePraiseLayout.setVisibility(View.GONE);
                return;
            }

            // A local value that shadows the field; it styles the icon from the response and does
            // not change the field.
            String praiseStatus =  StringHelper.parseJson(job,"praise_status");
            if ("0".equals(praiseStatus)) {
                if (praise_icon != null) {
                    DisplayUtil.setBackground(praise_icon, getResources().getDrawable(R.drawable.zan));
                    praise_num.setTextColor(getResources().getColor(R.color.sure_gray));
                }
            } else if ("1".equals(praiseStatus)) {
                if (praise_icon != null) {
                    DisplayUtil.setBackground(praise_icon, getResources().getDrawable(R.drawable.zan_red));
                    praise_num.setTextColor(getResources().getColor(R.color.sure_red));
                }
            }

            for (int i = 0; i < array.length(); i++) {
                String name = StringHelper.parseJson(array.getJSONObject(i),"name");
                // Names after the first get a full-width comma prefix; for example, praisers A and
                // B give views "A" and "，B" side by side.
                if (i != 0) {
                    name = "，" + name;
                }

                TextView tv = new TextView(this);
                tv.setTextColor(getResources().getColor(R.color.sure_gray_sex));
                tv.setText(name);
                tv.setPadding(0, DisplayUtil.dip2px(this, 6.0F), 0, DisplayUtil.dip2px(this, 3.0F));
                tv.setSingleLine();
                tv.setGravity(Gravity.CENTER);
                praiseNameLayout.addView(tv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        praiseNameLayout.setVisibility(View.VISIBLE);
        praiseNameLayout.requestLayout();
    }

    @Override
    public void onClick(View view) {
        // Only the send button is handled here; isReply later replaces the button's listener,
        // after which this path no longer runs for it.
        switch (view.getId()) {
            case R.id.sure_reply://意见评论按钮

                // One analytics event is logged to Umeng and to StatsManager on each press before
                // the submit.
                MobclickAgent.onEvent(CoreApplication.getInstance(),
                        "publish _opinion_see_count");
                StatsManager.getInstance().commitOnClickEventStats(
                        "publish _opinion_see_count");

                submitComment();
                break;
            default:
                break;
        }
    }

    private void submitComment() {
        // Trimmed text must be non-empty and at most 200 characters; for example, 201 characters
        // show the length toast and send nothing.
        String content = commentEdit.getText().toString().trim();
        if ("".equals(content)) {
            CustomToast.toast(FeedBackDetailActivity.this, R.string.please_content);
        } else if (content.length() > 200) {
            CustomToast.toast(FeedBackDetailActivity.this, R.string.limit_reply_content);
        } else {
                // When a submit is already pending, the press is ignored without a message.
                if (canSubmit) {
                    showProgressDialog(R.string.loading);
                    Utility.hideIme(FeedBackDetailActivity.this, commentEdit);
                    replyAnswerLayout.setVisibility(View.GONE);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("user_id", UserInfo.getUserInstance().getUser_id());
                    map.put("content", content);
                    map.put("target_id", targetId);
                    map.put("target_type",targetType); //目标类型:4--意见，5--公告
                    // Handled under case 407191, which calls commentOpinionsSuccess.
                    requestData(407191, map);
                    // Cleared only after the request is sent; commentOpinionsSuccess sets it back.
                    canSubmit = false;
            }
        }
    }

    public void commentOpinionsSuccess() {
        CustomToast.toast(this, R.string.comment_success);
        // Reloads comments and the detail, so the new comment and the updated comment count both
        // appear.
        getCommentList();
        if ("4".equals(targetType)){
            getOpinionsDetail();
        }else if ("5".equals(targetType)){
            getNoticesDetail();
        }
        commentEdit.setText("");
        canSubmit = true;
        commentEdit.setHint("输入内容");
    }

    @Override
    public void isComment() {
        // Adapter callback that switches the send button to reply-to-comment mode.
        canSubmit = true;
        replyMode=2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters dataCallBack so late responses do not reach this activity after it is
        // destroyed.
        mNetWorkRequest.removeDataCallBack(logTag);
    }


    @Override
    public void isReply(String to_reply_person ,final String comment_id ,final String to_user,final String target_id) {
        //点击回复
               replyAnswerLayout.setVisibility(View.VISIBLE);
               Utility.showIme(FeedBackDetailActivity.this);
               commentEdit.setFocusable(true);
               commentEdit.setFocusableInTouchMode(true);
               commentEdit.requestFocus();
               // The hint names the person being replied to, using the R.string.reply format.
               String hint = StringHelper.InfoFormat(to_reply_person, R.string.reply);
               commentEdit.setHint(hint);
               sureReplyButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                                String content = commentEdit.getText()
                                        .toString().trim();
                                if ("".equals(content)) {
                                    CustomToast.toast(FeedBackDetailActivity.this,
                                            R.string.please_content);

                                } else if (content.length() > 200) {
                                    CustomToast.toast(FeedBackDetailActivity.this,
                                            R.string.limit_reply_content);
                                } else {
                                    // replyMode 1 goes through submitComment, which repeats these
                                    // checks and applies canSubmit; other modes send the reply
                                    // directly without canSubmit.
                                    if (replyMode==1){//回复意见或公告评论
                                          submitComment();
                                    }else {//回复评论
                                        showProgressDialog(R.string.loading);

                                        Utility.hideIme(FeedBackDetailActivity.this,
                                                sureReplyButton);
                                        replyAnswerLayout.setVisibility(View.GONE);

                                        // The replier is the userId captured in initData, not read
                                        // again from UserInfo.
                                        replyCommentRequest.request(target_id, userId, comment_id, content, to_user, new NetWorkRequesReplyOptionComment.ReplyOptionCommentCallBack() {

                                            @Override
                                            public void ReplyOptionCommentSuccess(JSONObject jsonObject) {
                                                try {
                                                    JSONArray array = jsonObject.getJSONArray("results");
                                                    // On success the input is cleared through message 5,
                                                    // and the list reload's response dismisses the
                                                    // progress dialog.
                                                    uiHandler.sendEmptyMessage(5);
                                                    getCommentList();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void ReplyOptionCommentFails() {
                                                // On failure the dialog is closed here and the typed
                                                // text stays in the box, so it can be sent again.
                                                dismissProgressDialog();
                                                CustomToast.toast(FeedBackDetailActivity.this,"网络异常,再试一次吧");
                                            }
                                        });
                                    }
                                }
                   }
               });
    }
}
