/*
 * Runs a three-page flow in a ViewFlipper that sets a six-digit payment password and a security
 * question. Page 0 takes the password, page 1 confirms it, and page 2 takes a question and an
 * answer and submits them as request 407233. The field index tracks the current page and is shared
 * by navigation, back handling, the title and the password-grid listener. On start, request 407210
 * fetches the question list, and the callback fills questions for the popup. Errors reach the
 * handler as message 1004, which shows a toast and closes the screen; a successful submit clears
 * the first-pay flag and finishes with result 102.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.views.GridPasswordView;
import cn.com.norbenor.gentouwang.master.views.SelectQuesPopwindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetSecretActivity extends NorbenorBaseActivity implements View.OnClickListener {
    protected String TAG = getClass().getName();
    protected NetWorkRequestBase mNetWorkRequest;
    protected boolean isRefresh = false;
    protected TextView tv_back;
    protected TextView tv_title;
    protected Activity activity;
    protected TextView tv_next;
    protected TextView tv_ok;

    protected ViewFlipper viewflipper;
    /**
     * Current flipper page: 0 for password entry, 1 for confirmation, 2 for the security question;
     * only showNext and showPrevious change it.
     */
    protected int index = 0;
    protected GridPasswordView passwordView1;
    protected GridPasswordView passwordView2;
    /**
     * Set to the first element of the results array of each successful response.
     */
    protected JSONObject json;
    protected SelectQuesPopwindow selectQuesPopwindow;
    protected SelectQuesInterface selectQuesInterface;

    protected RelativeLayout rrt_mibao;
    protected EditText et_mibao;
    protected TextView tv_submit;
    protected TextView tv_mibao;

    /**
     * Filled from the 407210 response and handed to the popup each time it opens.
     */
    ArrayList<JSONObject> questions = new ArrayList<JSONObject>();
    private GetDataCallBackImpl dataCallBack;
    protected String msg_type;
    protected int funcNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setsecret);
        // Views must be looked up before setListeners attaches handlers to them.
        findViews();
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void findViews() {
        activity = this;
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extra leaves the title empty until setTitle replaces it on the first page
            // change.
            tv_title.setText(bundle.getString("title", ""));
        }
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        viewflipper = (ViewFlipper) findViewById(R.id.viewflipper);
        passwordView1 = (GridPasswordView) findViewById(R.id.password1);
        passwordView2 = (GridPasswordView) findViewById(R.id.password2);
        rrt_mibao = (RelativeLayout) findViewById(R.id.rrt_mibao);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_mibao = (EditText) findViewById(R.id.et_mibao);
        tv_mibao = (TextView) findViewById(R.id.tv_mibao);
    }


    @Override
    protected void initViews() {
    }

    @Override
    protected void setListeners() {
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        passwordView1.setOnPasswordChangedListener(passwordListener);
        passwordView2.setOnPasswordChangedListener(passwordListener);
        rrt_mibao.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        et_mibao.addTextChangedListener(textWatcher);
    }

    protected void showPrevious() {
        // Index is updated before the flip so setTitle reads the page being shown.
        index--;
        viewflipper.setInAnimation(this, R.anim.left_in);
        viewflipper.setOutAnimation(this, R.anim.right_out);
        viewflipper.showPrevious();
        setTitle();
    }

    protected void showNext() {
        index++;
        viewflipper.setInAnimation(this, R.anim.right_in);
        viewflipper.setOutAnimation(this, R.anim.left_out);
        viewflipper.showNext();
        setTitle();
    }

    protected void setTitle() {
        // Page 2 is the question page, where the soft keyboard is hidden; pages 0 and 1 share the
        // password title.
        if(index == 2){
            tv_title.setText("密保问题");
            UIHelper.hideSoftInput(activity);
        }else {
            tv_title.setText("设置支付密码");
        }
    }

    protected void request407210() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Asks for the enumerated values named lock_ques, which are the selectable security
        // questions.
        params.put("enum_value", "lock_ques");
        mNetWorkRequest.request(407210, params);
    }

    @Override
    protected void initData() {
        // -1 when the caller passed no funcNo extra.
        funcNo = getIntent().getIntExtra("funcNo", -1);
        msg_type = getIntent().getStringExtra("msg_type");
        // Request object and callback are keyed by the class name, the same key onDestroy uses to
        // remove the callback.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new GetDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        request407210();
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
            JSONArray jsonArray = null;
            try {
                // A missing results key or an empty array throws here and is only logged; with an
                // empty array the length check below then skips all handling.
                jsonArray = jsonObject.getJSONArray("results");
                json = jsonArray.getJSONObject(0);
                handler.sendEmptyMessage(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                // Submit accepted: the user no longer counts as a first-time payer, and the caller
                // receives result code 102.
                if (funNo == 407233) {
                    UserInfo.getUserInstance().setIsFirstPay(false);
                    activity.setResult(102);
                    activity.finish();
                } else if (funNo == 407210) {
                    for (int i = 0, length = jsonArray.length(); i < length; i++) {
                        try {
                            // A malformed entry is logged and skipped; the rest are still added.
                            questions.add(jsonArray.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            // A null error becomes an empty string, and empty messages are dropped without closing
            // the screen.
            String msg = Objects != null ? Objects.toString() : "";
            Log.d(TAG, "RequestDataError****" + msg);
            if (!StringHelper.isEmpty(msg)) {
                Message message = new Message();
                // Routed through the handler so the toast and finish run on the handler's thread.
                message.what = 1004;
                message.obj = msg;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    protected String getName() {
        return this.getClass().getName();
    }

    /**
     * Created without a looper argument, so it handles messages on the looper of the thread that
     * builds the activity.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // request error: show the message and close
                case 1004:
                    CustomToast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetWorkRequest != null) {
            // Removes the callback that initData registered under the same name.
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    GridPasswordView.OnPasswordChangedListener passwordListener = new GridPasswordView.OnPasswordChangedListener() {

        @Override
        public void onMaxLength(String psw) {
        }

        @Override
        public void onChanged(String psw) {
            // Both grids share this listener, so index picks the button: page 0 drives tv_next,
            // any other page drives tv_ok. For example, five digits on page 1 disables tv_ok and
            // greys it; the sixth digit enables it and turns it white.
            if (psw.length() != 6) {
                if (index == 0) {
                    tv_next.setEnabled(false);
                    tv_next.setTextColor(getResources().getColor(R.color.sure_more_gray));
                } else {
                    tv_ok.setEnabled(false);
                    tv_ok.setTextColor(getResources().getColor(R.color.sure_more_gray));
                }
            } else {
                if (index == 0) {
                    tv_next.setEnabled(true);
                    tv_next.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_ok.setEnabled(true);
                    tv_ok.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    };

    protected TextWatcher textWatcher = new TextWatcher() {
        // Text seen by the last beforeTextChanged call, which precedes afterTextChanged, so it is
        // set before it is read.
        protected CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start,
                                  int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Submit is enabled for any answer of at least one character and greyed out with
            // 0xff999999 when it is empty.
            if (lastText.length() >= 1) {
                tv_submit.setEnabled(true);
                tv_submit.setTextColor(Color.WHITE);
            } else {
                tv_submit.setEnabled(false);
                tv_submit.setTextColor(0xff999999);
            }
        }
    };

    /**
     * Lets the popup report the chosen question's position and JSON entry back to this screen.
     */
    public interface SelectQuesInterface {
        public void Select(int position, JSONObject json);
    }

    @Override
    public void onBackPressed() {
        // On the first page back leaves the activity; on later pages it steps back one page
        // instead.
        if (index == 0) {
            super.onBackPressed();
        } else {
            showPrevious();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            onBackPressed();
        } else if (id == R.id.tv_next) {
            showNext();
        } else if (id == R.id.tv_ok) {
            // A mismatch keeps the user on the confirmation page; a match moves on to the question
            // page, where index becomes 2.
            if (!passwordView1.getPassWord().equals(passwordView2.getPassWord())) {
                CustomToast.makeText(activity, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
            } else {
                showNext();
            }
        } else if (id == R.id.rrt_mibao) {
            // Popup is built once and reused; the list is set on every open so questions that
            // arrive after the first open still appear.
            if (selectQuesPopwindow == null) {
                selectQuesInterface = new SelectQuesInterface() {

                    @Override
                    public void Select(int position, JSONObject json) {
                        // The displayed item_name becomes the question text that submit sends.
                        tv_mibao.setText(StringHelper.parseJson(json, "item_name"));
                    }
                };

                selectQuesPopwindow = new SelectQuesPopwindow(activity, selectQuesInterface);
            }
            selectQuesPopwindow.setList(questions);
            selectQuesPopwindow.showAtLocation(rrt_mibao, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.tv_submit) {
            submit();
        }
    }

    protected void submit() {
        // A question must be chosen; the answer may still be any text the field holds.
        if (StringHelper.isEmpty(tv_mibao.getText().toString())) {
            CustomToast.makeText(activity, "请选择你的密保问题", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", UserInfo.getUserInstance().getUser_id());
            String pwd = passwordView1.getPassWord();
            // The grids were already checked to match, so the first grid's value is sent as both
            // password and repassword.
            params.put("password", pwd);
            params.put("repassword", pwd);
            params.put("lock_ques", tv_mibao.getText().toString());
            params.put("lock_answer", et_mibao.getText().toString());
            mNetWorkRequest.request(407233, params);
        }
    }
}
