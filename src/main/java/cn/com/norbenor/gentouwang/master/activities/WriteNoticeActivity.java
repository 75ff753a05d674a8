/*
 * Lets the user type a group notice and shows a character counter under the text field. onCreate
 * looks up the text field and counter, wires the header's back and save buttons, registers a
 * network callback, sends request 407259 for the current user and attaches a text watcher to the
 * field. Responses come back through the inner callback class, which is registered under the key
 * returned by getName(). onDestroy removes that callback with the same key.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class WriteNoticeActivity extends NorbenorBaseActivity {


    /**
     * Tag for every log line from this screen and its callback: the class's simple name plus a
     * fixed suffix.
     */
    private String logTag = getClass().getSimpleName() + "-lxp";
    private String noticeText = "";
    ImageView backButton;
    TextView headerTitle;
    TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_write_group_notice);
        // findViews must run before setListeners, because setListeners dereferences contentEdit,
        // which stays null until findViews assigns it.
        findViews();
        setupHeader();
        initData();
        setListeners();
    }

    private void setupHeader() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click's context is checked before the cast; if it is not an Activity, the
                // click does nothing. The keyboard is hidden before finish so it does not stay
                // open, and the slide animation is applied after finish.
                if (v.getContext() instanceof Activity) {
                    Activity activity = (Activity) v.getContext();
                    ImeHeper.hideIme(activity, v);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        headerTitle = (TextView) findViewById(R.id.norbenor_header_title);
        headerTitle.setText("写公告");

        saveButton = (TextView) findViewById(R.id.tv_right);
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(R.string.loading);
            }
        });
    }

    @Override
    protected void initViews() {

    }



    @Override
    protected void findViews() {
        contentEdit = (EditText) findViewById(R.id.edit_notic_content);
        introNumText = (TextView) findViewById(R.id.tv_intro_num);
    }

    private EditText contentEdit;
    private TextView introNumText;

    @Override
    protected void setListeners() {
        // The counter is refreshed after each edit, showing the length captured in
        // beforeTextChanged followed by "/80".
        contentEdit.addTextChangedListener(new TextWatcher() {
            protected CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                introNumText.setText(lastText.length() + "/80");
            }
        });
    }

    @Override
    protected void initData() {
        // The callback is registered under getName(), the same key that onDestroy passes to
        // removeDataCallBack; both must use one name or the callback is never removed.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new DataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        params.put("key_words", "1");
        // The request number is the one the callback's switch matches, so the success handler
        // reacts only to this request.
        requestData(407259, params);
    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    protected NetWorkRequestBase mNetWorkRequest;

    private DataCallBackImpl dataCallBack;

    public void requestData(int num, HashMap<String, String> params) {
        mNetWorkRequest.request(num, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request object is nulled after the callback is removed, and the null check keeps a
        // second onDestroy call from dereferencing it.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    /**
     * Of the three success overloads, only the one that takes a request number acts. Errors are
     * handed to runOnUiThread because the toast and the progress dialog must be touched on the
     * main thread.
     */
    class DataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {

            switch (funNo) {
                case 407259:
                    Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void RequestDataError(final Object Objects) {
            Log.i(logTag, "-----in RequestDataError---->" + Objects);
            String request_error = "" + Objects;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    dismissProgressDialog();
                    // String concatenation turns a null error object into the text "null" instead
                    // of throwing.
                    String request_error = "" + Objects;
                    CustomToast.toast(WriteNoticeActivity.this, request_error);
                }
            });

        }
    }


}
