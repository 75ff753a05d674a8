/*
 * Screen for posting a question addressed to everyone. The title bar's right "发送" button calls
 * getContent, which validates the trimmed text and sends it as request 407091 through a
 * NetWorkRequestBase registered under this class's simple name. QuestionDataCallBackImpl receives
 * the reply. On success, replySuccess shows a toast, clears the input and finishes the screen; on
 * error, the error text is shown. The canSend flag is shared between getContent and the callback:
 * it is cleared before a send and set again on success or error, so only one post is pending at a
 * time.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class AllPersonQuestionActivity extends NorbenorBaseActivity {

    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean isReady = true;
    /**
     * Duplicate-submission guard: false from the moment a request is sent until the callback
     * reports success or error.
     */
    private boolean canSend = true;
    protected ImageView ask_icon;
    protected TextView name;
    protected TextView my_count_company;
    protected TextView tv_type;
    protected TextView ability_range;
    protected EditText question_content;
    protected Button sure_send;
    private RelativeLayout personDataLayout;
    String jsessionId;
    String userId;
    String planId;
    String content;
    private TitleBar titleBar;
    private LinearLayout titleLayout;
    private TextView titleText;
    private QuestionDataCallBackImpl dataCallBack;
    protected NetWorkRequestBase mNetWorkRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_question);
        // Read from the intent under the key "plann_id" but never placed into the request
        // parameters built in getContent.
        planId = getIntent().getStringExtra("plann_id");
        initData();
        initTitleBar();
        initNetwork();
        findViews();
        setListeners();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLayout = titleBar.getTitleLl();
        titleText = titleBar.getTitleTv();
        titleText.setText("向所有人提问");
        TextView right = titleBar.getRightBtn();
        right.setText("发送");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContent();
            }
        });
    }

    private void initNetwork() {
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new QuestionDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);

        // Session id and user id are read once from the shared user store at creation; neither is
        // put into the question request.
        jsessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");
        userId = UserInfo.getUserInstance().getUser_id();
    }

    /**
     * Called by the callback on a 407091 reply. It resets canSend and dismisses the progress
     * dialog before finishing, so the dialog does not outlive the closing screen.
     */
    public void replySuccess() {
        CustomToast.toast(this, R.string.send_question_success);
        question_content.setText("");
        canSend = true;
        dismissProgressDialog();
        finish();
    }

    @Override
    protected void findViews() {
        ask_icon = (ImageView) findViewById(R.id.ask_icon);
        name = (TextView) findViewById(R.id.name);
        my_count_company = (TextView) findViewById(R.id.my_count_company);
        ability_range = (TextView) findViewById(R.id.ability_range);
        question_content = (EditText) findViewById(R.id.question_content);
        sure_send = (Button) findViewById(R.id.sure_send);
        tv_type = (TextView) findViewById(R.id.tv_type);
        personDataLayout = (RelativeLayout) findViewById(R.id.person_data);
        // The person-details panel is hidden on this screen, and focus goes straight to the
        // question box so the user can type at once.
        personDataLayout.setVisibility(View.GONE);
        question_content.setFocusable(true);
        question_content.setFocusableInTouchMode(true);
        question_content.requestFocus();
    }

    @Override
    protected void setListeners() {
    }

    public String getQuestion() {
        return "407091";
    }

    /**
     * Checks run in this order: empty text, then more than 120 characters after trimming, then the
     * canSend guard. For example, 121 characters shows the limit toast and sends nothing. A second
     * tap while a request is pending is ignored with no message, because canSend is false.
     */
    public void getContent() {
        content = question_content.getText().toString().trim();

        if ("".equals(content)) {

            CustomToast.toast(this, R.string.question_content_null);

        } else if (content.length() > 120) {
            CustomToast.toast(this, R.string.limit_question_content);
        } else if (canSend) {

            // Cleared before the request is built, so repeated taps cannot queue a second post.
            canSend = false;
            HashMap<String, String> params = new HashMap<String, String>();
            // user_id is sent empty, and is_visible, ques_type and from_type are fixed values;
            // only ques_comment changes with the input.
            params.put("user_id", "");
            params.put("is_visible", "1");
            params.put("ques_comment", content);
            params.put("ques_type", "1");
            params.put("from_type", "4");
            requestData(407091, params);

        }
    }

    class QuestionDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
        }

        @Override
        public void RequestDataSucceed(JSONObject object) {

        }

        /**
         * Only function number 407091 is handled; replies carrying any other number are ignored.
         */
        @Override
        public void RequestDataSucceed(JSONObject object, int funNo) {
            switch (funNo) {
                case 407091:
                    replySuccess();
                    break;
            }
        }

        /**
         * Re-enables sending so the user can retry, then shows the string form of the error object
         * as the toast text.
         */
        @Override
        public void RequestDataError(Object object) {
            dismissProgressDialog();
            canSend = true;
            String data = object + "";
            CustomToast.toast(AllPersonQuestionActivity.this, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("access_load_dynamic_wenda_tiwen"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_dynamic_wenda_tiwen");
    }

    @Override
    protected void initData() {
    }

    /**
     * Thin wrapper; the reply is delivered to dataCallBack, which initNetwork registered under
     * getName().
     */
    public void requestData(int funcNo, HashMap<String,String> params) {
        mNetWorkRequest.request(funcNo, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNetWorkRequest.removeDataCallBack(getQuestion());
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }
}
