/*
 * Shows a short profile of the person being asked and lets the user send them a text question.
 * onCreate reads the target id and name from the intent, registers a network callback, requests
 * the profile (function 407084) and finds the views. QuestionDataCallBackImpl sorts replies by
 * function number. A profile reply is posted to messageHandler, which fills in the header views. A
 * submit reply (function 407091) calls replySuccess, which closes the screen. The canSend flag
 * blocks a second submit until that submit succeeds or fails.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向YY提问界面
 */
public class QuestionActivity extends NorbenorBaseActivity {
    protected RoundImageView ask_icon;
    protected TextView name;
    protected TextView my_count_company;
    protected TextView ability_range;
    protected EditText question_content;
    protected Button sure_send;
    private TextView titleTv;
    private LinearLayout titleLl;
    /**
     * Id of the user being asked, taken from the "plann_id" extra; it is sent as user_id for the
     * profile lookup and as answer_user_id when a question is submitted.
     */
    String planId;
    String jsessionId;
    String questionText;
    String userId;
    /**
     * Receives every reply for requests made through mNetWorkRequest on this screen.
     */
    private QuestionDataCallBackImpl callBack;
    protected NetWorkRequestBase mNetWorkRequest;
    /**
     * Tag shared by all log calls here; the class's simple name plus a fixed suffix.
     */
    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean debugLog = true;
    private TitleBar titleBar;
    /**
     * Name shown in the title as "向<name>提问"; it comes from the "choose_person_name" extra.
     */
    private String personName = "";
    protected TextView apply_user_info_name_icon;
    /**
     * Filled from the profile reply's "company" value in messageHandler.
     */
    String company= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_question);
        // The extras are read first because initData sends planId in the profile request.
        planId = getIntent().getStringExtra("plann_id");
        personName = getIntent().getStringExtra("choose_person_name");
        // The request object and callback must exist before initData calls requestData.
        initNetwork();
        initTitleBar();
        initData();
        findViews();
        setListeners();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLl = titleBar.getTitleLl();
        titleTv = titleBar.getTitleTv();
        titleTv.setText("向" + personName + "提问");
        TextView rightBtn = titleBar.getRightBtn();
        rightBtn.setText("发送");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's right button is the send action, so every send goes through
                // getContent's checks.
                getContent();
            }
        });
    }

    private void initNetwork() {
        // The callback is registered under getName(), the class's simple name, and onDestroy
        // removes it with the same key.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        callBack = new QuestionDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), callBack);
        jsessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");
        UserInfo user = UserInfo.getUserInstance();
        userId = user.getUser_id();
    }

    @Override
    protected void findViews() {
        ask_icon = (RoundImageView) findViewById(R.id.ask_icon);
        name = (TextView) findViewById(R.id.name);
        my_count_company = (TextView) findViewById(R.id.my_count_company);
        ability_range = (TextView) findViewById(R.id.ability_range);
        question_content = (EditText) findViewById(R.id.question_content);
        sure_send = (Button) findViewById(R.id.sure_send);
        apply_user_info_name_icon= (TextView) findViewById(R.id.apply_user_info_name_icon);
        // Gives the question box focus as soon as the screen opens.
        question_content.setFocusable(true);
        question_content.setFocusableInTouchMode(true);
        question_content.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so the two calls
        // must use matching strings.
        MobclickAgent.onPageStart("access_load_dynamic_wenda_tiwen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_dynamic_wenda_tiwen");
    }


    /**
     * Sending is wired to the title bar button in initTitleBar, so this method adds nothing.
     */
    @Override
    protected void setListeners() {
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    public String getQuestion() {
        return "407091";
    }


    private boolean canSend = true;

    /**
     * Trims the text and then checks it in order. Empty text gets one toast, and more than 120
     * characters gets another, so 121 characters are refused and 120 pass. Otherwise, if canSend
     * is set, it submits with function 407091. While a submit is pending, taps do nothing.
     */
    public void getContent() {
        questionText = question_content.getText().toString().trim();
        if ("".equals(questionText)) {
            // 提示不能为空
            CustomToast.toast(this, R.string.question_content_null);
        } else if (questionText.length() > 120) {
            CustomToast.toast(this, R.string.limit_question_content);
        } else if (canSend) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The question goes to planId, and the other fields are fixed flags set to "1".
            map.put("answer_user_id", planId);
            map.put("is_visible", "1");
            map.put("ques_comment", questionText);
            map.put("ques_type", "1");
            map.put("ques_limit_type", "1");
            requestData(407091, map);
            showProgressDialog(R.string.loading);
            // canSend is set back to true only by replySuccess or RequestDataError.
            canSend = false;
        }
    }

    @Override
    protected void initData() {
        // Asks function 407084 for the profile of planId. The reply is handled by the 407084
        // branch of the callback.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", planId);
        requestData(407084, map);
    }

    @Override
    protected void initViews() {

    }

    /**
     * Both replies reach the three-argument RequestDataSucceed, and the funNo value picks the
     * branch.
     */
    class QuestionDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            // Profile reply: takes the first entry of "results" and posts it as a what=5 message.
            // If "results" is empty, get(0) throws JSONException, which is caught and printed, and
            // the header stays unfilled.
            if (funNo == 407084) {
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (debugLog) Log.i(logTag, "---jsa-->" + jsonArray);
                    JSONObject js = (JSONObject) jsonArray.get(0);
                    // The message is sent before "data" is read, so the header is filled even if a
                    // missing "data" array throws afterwards.
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = js;
                    messageHandler.sendMessage(msg);
                    if (debugLog) Log.i(logTag, "---js-->" + js);
                    JSONArray jsonA = js.getJSONArray("data");
                    if (debugLog) Log.i(logTag, "---jsonA-->" + jsonA);
                    for (int i = 0; i < jsonA.length(); i++) {
                        JSONObject j = jsonA.getJSONObject(i);
                        if (debugLog) Log.i(logTag, "----j-->" + j);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Submit reply: replySuccess runs before the body is parsed, so the screen closes
            // whatever shape the body has.
            if (funNo == 407091) {
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                replySuccess();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (debugLog) Log.i(logTag, "---jsa-->" + jsonArray);
                    JSONObject js = (JSONObject) jsonArray.get(0);
                    if (debugLog) Log.i(logTag, "---js-->" + js);
                    JSONArray jsonA = js.getJSONArray("data");
                    if (debugLog) Log.i(logTag, "---jsonA-->" + jsonA);
                    for (int i = 0; i < jsonA.length(); i++) {
                        JSONObject j = jsonA.getJSONObject(i);
                        if (debugLog) Log.i(logTag, "----j-->" + j);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        @Override
        public void RequestDataError(Object Objects) {
            canSend = true;
            String str = "" + Objects;
            CustomToast.toast(QuestionActivity.this, str);
            dismissProgressDialog();
        }
    }

    /**
     * Fills the header views from the profile object. Only what=5 is handled; any other message is
     * ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            JSONObject js = (JSONObject) msg.obj;

            switch (msg.what) {
                case 5:
                    //老师头像  老师昵称 在此设置
                    String name1 = StringHelper.parseJson(js, "nick_name");
                    String realName = StringHelper.parseJson(js, "real_name");
                    // The real name is shown when it is non-empty; otherwise the nickname is
                    // shown.
                    if ("".equals(realName)) {
                        name.setText(name1);
                    } else {
                        name.setText(realName);
                    }

                    String bigImage = StringHelper.parseJson(js, "bigImage");
                    // The avatar is loaded only when a URL is present. The default avatar is used
                    // as placeholder and as error image, and the request is sized to the view's
                    // current width and height.
                    if (!"".equals(bigImage)) {
                        ImageLoader.ImageListener listener = ImageLoader.getImageListener(ask_icon,
                                R.drawable.avatar, R.drawable.avatar);
                        NorbenorHttpService.getImageLoaderInstance().get(bigImage, listener,
                                ask_icon.getWidth(), ask_icon.getHeight());
                    }
                    ability_range.setText(StringHelper.parseJson(js, "mark"));

                    company = StringHelper.parseJson(js, "company");
                    // An empty company shows the fixed label "民间高手" instead.
                    if (company.equals("")){
                        my_count_company.setText("民间高手");
                    }else{
                        my_count_company.setText(company);
                    }
                    String apply_state=StringHelper.parseJson(js, "apply_state");
                    // The badge view is shown only when apply_state is exactly "1"; otherwise it
                    // is removed from layout with GONE.
                    if ("1".equals(apply_state)){
                        apply_user_info_name_icon.setVisibility(View.VISIBLE);
                    }else {
                        apply_user_info_name_icon.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * 按功能号发送网络请求
     *
     * @param funcNo
     * @param map
     */
    public void requestData(int funcNo, HashMap<String, String> map) {
        mNetWorkRequest.request(funcNo, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNetWorkRequest.removeDataCallBack(getName());
    }

    /**
     * Runs on a successful submit. It clears the input, shows a toast, allows sending again,
     * closes the dialog and finishes the screen. It then records the same click event in both the
     * page analytics and StatsManager.
     */
    public void replySuccess() {
        question_content.setText("");
        // 提示发送成功
        CustomToast.toast(this, R.string.send_question_success);
        canSend = true;
        dismissProgressDialog();
        finish();
        MobclickAgent.onEvent(CoreApplication.getInstance(),"count_click_question");
        StatsManager.getInstance().commitOnClickEventStats("count_click_question");
    }
}
