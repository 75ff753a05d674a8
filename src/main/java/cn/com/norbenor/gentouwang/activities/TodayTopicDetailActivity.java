/*
 * Shows one article in a WebView together with its praise, share and comment counters, a paged
 * list of comments, and an input box for new comments and replies. onCreate wires the views and
 * sends three requests through one NetWorkRequestBase. GetDataCallBackImpl sorts each response by
 * its function number and posts a message to the handler, which fills the page, the counters or
 * the list. The field js carries the current JSON object from the callback to the handler and is
 * cleared after each message. Posting a comment or reply clears the list and reloads it from the
 * first page of ten.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.FeedBackDetailAdapter;
import cn.com.norbenor.gentouwang.master.activities.ImagePagerActivity;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequesReplyOptionComment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestPraise;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.utils.Utility;
import cn.com.norbenor.gentouwang.master.views.master.MyListView;
import cn.sharesdk.framework.Platform;

import com.jalvirex.ShareManager.util.ParamShareCallBack;
import com.jalvirex.ShareManager.util.ShareAppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayTopicDetailActivity extends NorbenorBaseActivity implements View.OnClickListener, FeedBackDetailAdapter.replyInterface {
    /**
     * Chooses what the reply button sends: 1 after the comment bar is tapped (a plain comment), 2
     * after the adapter calls isComment. Because it is static, its value is shared by every
     * instance of this activity in the process.
     */
    protected static int COMMENT_OR_REPLY_FLAG = 0;

    protected MyListView mListView = null;

    protected TextView tv_back;
    protected TextView tv_title;
    protected TextView tv_praise;
    protected WebView wv;

    protected Activity activity;
    protected String TAG = this.getClass().getName();

    protected View mFooterView = null;
    /**
     * Number of comments in the last non-empty page; a value of 10 means a full page, so another
     * page may follow.
     */
    protected int data_current_size = 0;
    protected FeedBackDetailAdapter mListOpinionsAdapter;
    protected UserInfo userInfo;
    /**
     * Scratch object handed from the network callback to the handler; the handler sets it to null
     * after every message it handles.
     */
    protected JSONObject js = null;
    protected JSONArray jsonArray = null;
    protected String article_id;
    protected EditText comment_content;
    protected String show_reply_layout;
    /**
     * Guards against double submission: startCommentOpinion only sends while this is true, and it
     * stays false until a success, an error or the comment bar tap resets it.
     */
    protected boolean sendFlag = true;
    protected NetWorkRequesReplyOptionComment mUsefulRequest;
    protected LinearLayout rl_comment;
    protected Button replyButton;
    protected LinearLayout llt_answer;
    protected LinearLayout rl_praise;
    protected LinearLayout rl_share;
    protected LinearLayout dynamic_time_praise;
    protected TextView my_comment_count;
    protected TextView my_praise_count;
    protected TextView my_share_count;
    protected ImageView iv_praise;
    /**
     * Holds "1" when the current user has praised the article; updataPraisePerson reads it to pick
     * the red or grey praise style, so it must be set before that call.
     */
    protected String praiseState;

    protected NetWorkRequestBase mNetWorkRequest;
    protected GetDataCallBackImpl mDataCallBack;
    protected NetWorkRequestPraise mPraiseRequest;
    /**
     * Target type used for praise and new comments; the other requests pass the same "6" directly.
     */
    protected String type = "6";
    /**
     * Detail object kept from the first detail response; sharing reads title, brief and content
     * from it, and it stays null until that response arrives.
     */
    protected JSONObject praiseJsonObject;
    protected int comment_number;
    /**
     * Paging cursor for the comment list: empty asks for the first page, otherwise it holds the
     * last loaded comment's sort_score.
     */
    protected String sort_score = "";

    // 所有的消息都通过一个handler来处理
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Empty messages (what 100, 999, 3) carry no object, so js is left untouched for them;
            // only messages with a payload replace it.
            if (msg.what != 200 && null != msg.obj) {
                js = (JSONObject) msg.obj;
            }
            switch (msg.what) {
                case 1:
                    // 资讯详情
                    praiseJsonObject = js;
                    praiseState = StringHelper.parseJson(js, "praise_status");
                    // The title is HTML-escaped, so any markup in it shows as plain text inside
                    // the styled paragraph.
                    String title = TextUtils.htmlEncode(StringHelper.parseJson(praiseJsonObject, "title"));
                    String titleHtml = String.format("<p style=\"font-family: 宋体;font-weight: bold; font-size: 20px; font-style: normal; font-variant: normal; letter-spacing: normal; orphans: auto; text-indent: 0px; text-transform: none; white-space: normal; widows: 1; word-spacing: 0px;\">%s</p>", title);
                    String contentText = StringHelper.parseJson(praiseJsonObject, "content");
                    String contentHtml = UIHelper.setHtmlCotentSupportImagePreview(contentText);
                    // JavaScript is enabled in findViews, so the asset scripts load and
                    // getAllImgSrc gathers every image source in the body; image taps then come
                    // back as URLs handled in setListeners.
                    wv.loadDataWithBaseURL("", "<body >" +
                            "<div class='contentstyle' id='article_body'>" +
                            "<script type=\"text/javascript\"" +
                            "src=\"file:///android_asset/js/shCore.js\"></script>" +
                            "<script type=\"text/javascript\" src=\"file:///android_asset/js/client.js\"></script>" +
                            "<script type=\"text/javascript\" src=\"file:///android_asset/js/detail_page.js\"></script>" +
                            "<script type=\"text/javascript\">function showImagePreview(var url){window.location.url= url;}</script>" +
                            "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/common.css\">" +
                            titleHtml + contentHtml +
                            "<script type=\"text/javascript\"> var allImgUrls = getAllImgSrc(document.body.innerHTML);" + "</script>" +
                            "</div></body>", "text/html", "utf-8", "");
                    break;
                case 2:
                    // 独立更新点赞信息、评论及分享数量
                    praiseState = StringHelper.parseJson(js, "praise_status");
                    updataPraisePerson(js);
                    updateNum(js);
                    break;
                case 3:
                    // 数据加载完毕
                    findViewById(R.id.loading_content).setVisibility(View.GONE);
                    break;
                case 100:
                    // 查询成功更新列表
                    updateListView();
                    mListOpinionsAdapter.notifyDataSetChanged();
                    break;
                case 999:
                    // A short page (fewer than 10) takes the same list refresh as a full one;
                    // onPullUpToRefresh is what differs, since it only asks for more after a full
                    // page.
                    updateListView();
                    mListOpinionsAdapter.notifyDataSetChanged();
                    break;
                case 104:
                    updateListView();
                    break;
                case 10:
                case 11:
                    // Sent by the praise callback after praiseState has been flipped, so the icon
                    // and count reflect the new state from the returned object.
                    updataPraisePerson(js);
                    break;
                case 5:
                    // Sent after a reply succeeds: it reopens sending, empties the input and
                    // closes the progress dialog.
                    sendFlag = true;
                    comment_content.setText("");
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
            // Clearing js here means the next callback must supply a fresh object; a message
            // without a payload leaves js null.
            js = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_topic_detail);
        // initData must run first because findViews passes the activity field to UIHelper, and
        // initViews must create the adapter before any response can add items to it.
        initData();
        findViews();
        initViews();
        setListeners();
        // Three independent requests; their responses can arrive in any order, and each one is
        // sorted by function number in GetDataCallBackImpl.
        request407227();
        request407168();
        getCommentList();
    }

    @Override
    protected void findViews() {
        mListView = (MyListView) findViewById(R.id.master_pull_refresh_list);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title bar shows the "title" extra only when the intent carries extras; otherwise the
        // layout's text stays.
        if (null != getIntent() && null != getIntent().getExtras()) {
            tv_title.setText(getIntent().getExtras().getString("title"));
        }
        // 创建属性对象（这个属性用于设置本地webview控件）
        wv = (WebView) findViewById(R.id.wv);
        WebSettings ws = wv.getSettings();
        // Needed for the asset scripts and the image-preview links built in the handler.
        ws.setJavaScriptEnabled(true);
        UIHelper.addWebImageShow(activity, wv);
        rl_comment = (LinearLayout) findViewById(R.id.llt_comment);
        rl_praise = (LinearLayout) findViewById(R.id.llt_praise);
        rl_share = (LinearLayout) findViewById(R.id.llt_share);
        my_comment_count = (TextView) findViewById(R.id.my_comment_count);
        my_praise_count = (TextView) findViewById(R.id.my_praise_count);
        my_share_count = (TextView) findViewById(R.id.my_share_count);
        iv_praise = (ImageView) findViewById(R.id.iv_praise);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
        dynamic_time_praise = (LinearLayout) findViewById(R.id.dynamic_time_praise);
        replyButton = (Button) findViewById(R.id.sure_reply);
        comment_content = (EditText) findViewById(R.id.comment_content);
        llt_answer = (LinearLayout) findViewById(R.id.llt_answer);

    }


    protected void updateListView() {
        // 没有数据时提示信息
        if (null == mFooterView) {
            // The "no data" footer is inflated once and reused, so add and remove always refer to
            // the same view.
            mFooterView = this.getLayoutInflater().inflate(R.layout.option_temporary_no_data, null);
        }
        // The footer-count checks keep the footer from being added twice or removed when absent;
        // for example an empty first page adds it, and the next non-empty page removes it.
        if (mListOpinionsAdapter.getCount() > 0) {
            if (mListView.getFooterViewsCount() > 0)
                mListView.removeFooterView(mFooterView);
        } else {
            if (mListView.getFooterViewsCount() < 1)
                mListView.addFooterView(mFooterView);
        }
    }

    private void openImagePager(int position, ArrayList<String> list) {
        // The pager receives the whole URL list plus the index of the tapped image, e.g. index 1
        // with two URLs opens on the second image.
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", list);
        intent.putExtra("image_index", position);
        Log.w("qwert", "" + position + list);
        startActivity(intent);
    }

    @Override
    protected void setListeners() {
        tv_back.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_comment.setOnClickListener(this);
        rl_praise.setOnClickListener(this);
        wv.setWebViewClient(new WebViewClient() {
            //override to receive the link
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("image", url);
                // Every URL the page tries to open lands here and is never loaded by the WebView,
                // because this method always returns true. For a URL with the fixed prefix, the
                // prefix is cut off and the rest is read as JSON, e.g.
                // {"index":1,"urls":"a.jpg,b.jpg"} opens the image pager on the second of two
                // images.
                if (!url.startsWith("ima-api:action=showImage&data=")) {
                    return true;
                }
                int startIndex = "ima-api:action=showImage&data=".length();
                String data = url.substring(startIndex);
                JSONObject json;
                String urls = null;
                int index = 0;
                try {
                    json = new JSONObject(data);
                    index = json.optInt("index");
                    urls = json.optString("urls");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When parsing fails, urls stays null and index stays 0, so nothing opens and the
                // URL is still swallowed by the return below.
                if (!StringHelper.isEmpty(urls)) {
                    // Each comma-separated part becomes one pager entry, in the order it appears.
                    String[] arry = urls.split(",");
                    if (arry != null && arry.length > 0) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < arry.length; i++) {
                            list.add(arry[i]);
                        }
                        openImagePager(index, list);
                    }
                }
                return true;
            }
        });

    }

    @Override
    protected void initData() {
        // Stored before anything else because later setup and callbacks use it as the Context.
        activity = this;
        userInfo = UserInfo.getUserInstance();
        mUsefulRequest = new NetWorkRequesReplyOptionComment(getName());
        article_id = getIntent().getStringExtra("article_id");
        show_reply_layout = getIntent().getStringExtra("show_reply_layout");
        mPraiseRequest = new NetWorkRequestPraise(getName());
        mNetWorkRequest = new NetWorkRequestBase(this.getName());
        mDataCallBack = new GetDataCallBackImpl();
        // The callback is registered under getName(); onDestroy removes it with the same key, so
        // both must return the same value.
        mNetWorkRequest.addDataCallBack(getName(), mDataCallBack);
    }

    @Override
    protected void initViews() {
        // The activity is passed twice: once as Context and once as the replyInterface that
        // receives isComment and isReply.
        mListOpinionsAdapter = new FeedBackDetailAdapter(this, this);
        mListView.setAdapter(mListOpinionsAdapter);
    }

    @Override
    protected String getName() {
        // Using the simple class name gives every request object and the callback registration the
        // same key.
        return getClass().getSimpleName();
    }

    protected void updateNum(JSONObject js) {
        //更新评论数量
        String comment_num = StringHelper.parseJson(js, "comment_num");
        // A missing count is shown as 0, and the same string feeds comment_number.
        if (StringHelper.isEmpty(comment_num)) {
            comment_num = "0";
        }
        String comment_infoFormat = StringHelper.InfoFormat(comment_num, R.string.mine_comment_txt);
        my_comment_count.setText(comment_infoFormat);
        // Kept as a number next to the displayed text so the comment count can be used as an int.
        comment_number = Integer.parseInt(comment_num);

        //更新分享数量
        String share_num = StringHelper.parseJson(js, "share_num");
        if (StringHelper.isEmpty(share_num)) {
            share_num = "0";
        }
        String share_infoFormat = StringHelper.InfoFormat(share_num, R.string.mine_share_txt);
        my_share_count.setText(share_infoFormat);
    }

    protected void updataPraisePerson(JSONObject oj) {
        //更新点赞人数
        String praise_num = StringHelper.parseJson(oj, "praise_num");
        if (StringHelper.isEmpty(praise_num)) {
            praise_num = "0";
        }
        // The count is placed into the resource string's format, e.g. "12" or "0" when the field
        // is missing.
        String infoFormat = String.format(getResources().getString(R.string.mine_praise_txt), praise_num);
        my_praise_count.setText(infoFormat);
        // Any value other than "1", including null before the first response, shows the grey,
        // not-yet-praised style.
        if ("1".equals(praiseState)) {
            //资讯点赞了 显示红色
            my_praise_count.setTextColor(getResources().getColor(R.color.sure_red));
            iv_praise.setBackgroundResource(R.drawable.zan_red);
        } else {
            //资讯未点赞 去点赞 显示灰色
            my_praise_count.setTextColor(getResources().getColor(R.color.sure_gray));
            iv_praise.setBackgroundResource(R.drawable.zan);
        }
        //更新点赞用户列表
        jsonArray = StringHelper.parseJson2Array(oj, "praise_users");
        if (jsonArray != null && jsonArray.length() > 0) {
            // 显示点赞区域
            dynamic_time_praise.setVisibility(View.VISIBLE);
            // At most six praising users are shown.
            int length = jsonArray.length() > 6 ? 6 : jsonArray.length();
            String temp = "";
            JSONObject jss = null;
            for (int i = 0; i < length; i++) {
                jss = jsonArray.optJSONObject(i);
                String name = StringHelper.parseJson(jss, "name");
                temp += name + ",";
                // Names are joined with commas until the text passes 22 characters; with three
                // ten-letter names the text is 11, then 22 (kept), then 33, so the loop stops
                // after the third name.
                if (temp.length() > 22) {
                    break;
                }
            }
            // Drops the trailing comma; the list is non-empty here, so temp holds at least one
            // comma.
            temp = temp.substring(0, (temp.length() - 1));
            tv_praise.setText(temp);
        } else {
            // 点赞区域隐藏
            dynamic_time_praise.setVisibility(View.GONE);
        }
    }

    /**
     * 查询资讯详情
     */
    protected void request407227() {
        HashMap<String, String> mapInfo = new HashMap<>();
        // Its response comes back as function 407227 and is shown through handler message 1,
        // followed by message 3.
        mapInfo.put("article_id", article_id);
        mNetWorkRequest.request(407227, mapInfo);
    }

    /**
     * 查询资讯点赞、分享等HTTP请求
     */
    protected void request407168() {
        HashMap<String, String> mapInfo = new HashMap<>();
        // The user id is read from the shared UserInfo; the response is handled as function 407168
        // and becomes handler message 2.
        mapInfo.put("user_id", userInfo.getUser_id());
        mapInfo.put("target_type", "6");
        mapInfo.put("daily_id", article_id);
        mNetWorkRequest.request(407168, mapInfo);
    }

    //上拉加载更多 绑定的方法
    public void onPullUpToRefresh() {
        // A page of exactly 10 means more may exist; a shorter page means the end was reached, so
        // nothing is requested.
        if (data_current_size == 10) {
            getCommentList();
        }

    }

    /**
     * 查询资讯相关的评论
     */
    protected void getCommentList() {
        HashMap<String, String> params = new HashMap<>();
        // The page size here must match the 10 checked in onPullUpToRefresh and in the callback.
        params.put("num_per_page", "10");
        params.put("target_id", article_id);
        params.put("is_get_reply", "1");
        params.put("target_type", "6");
        // An empty sort_score asks for the first page; later pages start after the last comment
        // already loaded.
        params.put("sort_score", sort_score);
        mNetWorkRequest.request(407192, params);
    }

    public void commentOpinionsSuccess() {
        dismissProgressDialog();
        CustomToast.toast(activity, R.string.comment_success);
        // The list is emptied and the cursor reset so the reload starts from the first page and
        // the new comment appears.
        mListOpinionsAdapter.clear();
        sort_score = "";
        this.getCommentList();
        // Counters are re-fetched so the comment count includes the new comment.
        this.request407168();
        sendFlag = true;
        comment_content.setText("");
        // Restores the default hint in case isReply had replaced it with the reply target.
        comment_content.setHint("输入内容");
    }


    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            Log.d(TAG, funNo + "RequestDataSucceed" + jsonObject.toString());
            // Only the first entry of "results" becomes js; the comment-list branch below walks
            // the whole array instead.
            jsonArray = jsonObject.optJSONArray("results");
            if (jsonArray != null && jsonArray.length() > 0) {
                js = jsonArray.optJSONObject(0);
            }
            // A comment post is handled directly here rather than through a handler message.
            if (407191 == funNo) {
                //评论资讯
                commentOpinionsSuccess();
            } else {
                if (407227 == funNo) {
                    //获取资讯详情
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = js;
                    handler.sendMessage(msg);
                    // The loading cover is hidden 350 ms after the detail message is queued,
                    // giving the WebView time to start rendering.
                    handler.sendEmptyMessageDelayed(3, 350);
                } else if (407168 == funNo) {
                    //获取点赞及分享等信息
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = js;
                    handler.sendMessage(msg);
                } else if (407192 == funNo) {
                    // 查询评论信息
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // This count decides both the message sent below and whether pull-up can
                        // fetch again.
                        data_current_size = jsonArray.length();
                        JSONObject tempObj = null;
                        int i = 0;
                        for (; i < data_current_size; i++) {
                            tempObj = jsonArray.optJSONObject(i);
                            mListOpinionsAdapter.addItem(tempObj);
                        }
                        // 以最后一条评论的sort_score作为下一页的起点
                        js = tempObj;
                        sort_score = StringHelper.parseJson(js, "sort_score");
                    }
                    // Message 100 follows a full page and 999 a shorter one; both refresh the
                    // footer and the list.
                    if (data_current_size == 10) {
                        handler.sendEmptyMessage(100);
                    } else {
                        handler.sendEmptyMessage(999);
                    }
                }
                // Cleared so the next response starts without the previous array.
                jsonArray = null;
            }
        }

        @Override
        public void RequestDataError(Object errorData) {
            String temp = "";
            if (null != errorData) {
                temp = errorData.toString();
            }
            Log.d(TAG, "RequestDataError****" + temp);
            // Failures reopen sending and close any progress dialog, so a failed comment can be
            // sent again.
            dismissProgressDialog();
            sendFlag = true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mNetWorkRequest) {
            mNetWorkRequest.removeDataCallBack(getName());
            // Pending handler messages, such as the delayed message 3, are dropped so none of them
            // touches views after destroy.
            handler.removeCallbacksAndMessages(null);
            mNetWorkRequest = null;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_back) {
            finish();
        } else if (vId == R.id.tv_right) {

        } else if (vId == R.id.sure_reply) {
            startCommentOpinion();
        } else if (vId == R.id.llt_comment) {
            //弹出回复框
            sendFlag = true;
            COMMENT_OR_REPLY_FLAG = 1;
            llt_answer.setVisibility(View.VISIBLE);
            comment_content.setFocusable(true);
            comment_content.setFocusableInTouchMode(true);
            comment_content.requestFocus();
            UIHelper.showSoftInput(activity);
        } else if (vId == R.id.llt_praise) {
            //做点赞操作
            if (!userInfo.isLogin()) {
                UserInfo.StartActivity(activity);
            } else {
                String target_id = article_id;
                String target_type = type;
                // The requested status is the opposite of the current one: "1" becomes "0",
                // anything else becomes "1".
                String status = "1".equals(praiseState) ? "0" : "1";
                mPraiseRequest.request(userInfo.getUser_id(), target_id, target_type, status, new NetWorkRequestPraise.PraiseCallBack() {
                    @Override
                    public void PraiseSuccess(JSONObject jsonObject) {
                        Log.d(TAG, "----jsonObject-->" + jsonObject);
                        try {
                            JSONObject arry_item_js = ((JSONObject) jsonObject.getJSONArray("results").get(0));
                            // praiseState is flipped here before the message is posted, because
                            // the handler reads it to choose the colours.
                            if ("1".equals(praiseState)) {
                                praiseState = "0";
                                Message msg = new Message();
                                msg.what = 10;
                                msg.obj = arry_item_js;
                                handler.sendMessage(msg);
                            } else {
                                praiseState = "1";
                                Message msg = new Message();
                                msg.what = 11;
                                msg.obj = arry_item_js;
                                handler.sendMessage(msg);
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
        } else if (vId == R.id.llt_share) {
            //做分享操作
            if (!userInfo.isLogin()) {
                UserInfo.StartActivity(activity);
            } else {
                String title = StringHelper.parseJson(praiseJsonObject, "title");
                String brief = StringHelper.parseJson(praiseJsonObject, "brief");
                // The brief is preferred and the full content is used only when the brief is
                // empty; Html.fromHtml strips the markup so the share text is plain.
                Spannable contentS = (Spannable) Html.fromHtml(StringHelper.isEmpty(brief) ? StringHelper.parseJson(praiseJsonObject, "content") : brief);
                String content = contentS
                        .toString();
                // The share link points at a page path that carries this article's id.
                String url = StringHelper.getShareUrl("/m/norbenor/index.html#!/todayHot/todayHot.html?article_id=" + article_id);
                ParamShareCallBack back = new ParamShareCallBack() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Log.d(TAG, "----in onComplete--getRes->" + getRes());
                        // getRes returns what setRes stored below, so the share count is posted
                        // only when the detail object had already loaded.
                        if (getRes() != null) {
                                HashMap<String, String> shareParams = new HashMap<>();
                                shareParams.put("daily_id", article_id);
                                shareParams.put("target_type", "6");
                                mNetWorkRequest.request(407179, shareParams);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                };
                // Attaching the detail object lets onComplete check that the article was loaded
                // before it reports the share.
                back.setRes(praiseJsonObject);
                ShareAppUtil.showShareDilog(activity, title, content, url, 0, back);
            }
        }
    }

    protected void startCommentOpinion() {
        String content = comment_content.getText().toString().trim();
        // Empty or whitespace-only input shakes the send button and shows a toast without sending
        // anything.
        if (StringHelper.isEmpty(content)) {
            // 抖动
            replyButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_error));
            CustomToast.toast(activity, R.string.please_content);
        } else if (content.length() > 200) {
            CustomToast.toast(activity, R.string.limit_reply_content);
        } else if (sendFlag) {
            // 显示加载滚动球
            showProgressDialog(R.string.loading);
            // 隐藏软键盘
            UIHelper.hideSoftInput(activity);
            // 隐藏键盘
            Utility.hideIme(activity, comment_content);
            // The input panel is hidden before the request starts; commentOpinionsSuccess later
            // empties the text.
            llt_answer.setVisibility(View.GONE);
            /**
             * 请求数据
             */
            HashMap<String, String> mParams = new HashMap<>();
            mParams.put("user_id", userInfo.getUser_id());
            mParams.put("content", content);
            mParams.put("target_id", article_id);
            mParams.put("target_type", type);

            // The response returns as function 407191 and triggers commentOpinionsSuccess;
            // sendFlag is cleared right after, so another tap cannot send a second copy.
            mNetWorkRequest.request(407191, mParams);
            sendFlag = false;
        }
    }

    @Override
    public void isComment() {
        // Switches the reply button's listener into reply mode, the opposite of the comment bar,
        // which sets 1.
        sendFlag = true;
        COMMENT_OR_REPLY_FLAG = 2;
    }


    @Override
    public void isReply(String to_reply_person, String comment_id, String to_user, final String target_id) {
        //评论框显示
        llt_answer.setVisibility(View.VISIBLE);
        //弹出软键盘
        UIHelper.showSoftInput(activity);
        comment_content.setFocusable(true);
        comment_content.setFocusableInTouchMode(true);
        comment_content.requestFocus();
        // The hint names the person being replied to, using the reply resource string as format.
        String infoFormat = StringHelper.InfoFormat(to_reply_person, R.string.reply);
        comment_content.setHint(infoFormat);
        final String comment_user_id = to_user;
        final String final_comment_id = comment_id;

        // This listener replaces the activity's own click handling for the send button; from now
        // on the button chooses between comment and reply by COMMENT_OR_REPLY_FLAG.
        replyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String reply = comment_content.getText().toString().trim();
                if ("".equals(reply)) {
                    CustomToast.toast(activity, R.string.please_content);
                } else if (reply.length() > 200) {
                    CustomToast.toast(activity, R.string.limit_reply_content);
                } else {
                    // In comment mode the shared path in startCommentOpinion does its own checks
                    // and sending.
                    if (COMMENT_OR_REPLY_FLAG == 1) {
                        startCommentOpinion();
                        return;
                    } else {
                        // 显示加载滚动球
                        showProgressDialog(R.string.loading);
                        //隐藏键盘
                        Utility.hideIme(activity, replyButton);
                        llt_answer.setVisibility(View.GONE);
                        //评论提交按钮
                        mUsefulRequest.request(target_id, userInfo.getUser_id(), final_comment_id, reply, comment_user_id, new NetWorkRequesReplyOptionComment.ReplyOptionCommentCallBack() {
                            @Override
                            public void ReplyOptionCommentSuccess(JSONObject jsonObject) {
                                // Message 5 resets the input and dialog on the handler before the
                                // list is reloaded.
                                handler.sendEmptyMessage(5);
                                //回复意见成功
                                mListOpinionsAdapter.clear();
                                sort_score = "";
                                getCommentList();
                            }

                            @Override
                            public void ReplyOptionCommentFails() {
                                CustomToast.toast(activity, "网络异常,再试一次吧");
                                dismissProgressDialog();
                            }
                        });
                    }
                }
            }
        });
    }
}
