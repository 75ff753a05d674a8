/*
 * Lets the user edit a personal signature and save it to the server. onCreate fills the field from
 * the "sign" extra, and a text watcher keeps the weighted length within 140 while refreshing the
 * remaining-count label. Saving sends request 407062 with the trimmed text as "intro" and shows a
 * progress dialog. The callback registered in initData stores the first result in UserInfo,
 * returns the text as "new_sign" with result code 101, and finishes. A request error only closes
 * the dialog and shows the error, and onDestroy removes the callback under the same name.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.views.TitleBar;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteMySignActivity extends NorbenorBaseActivity {
    private TitleBar titleBar;
    private LinearLayout titleLayout;
    private TextView titleText;
    private EditSignNameCallBackImpl callBack;
    private EditText signEdit = null;
    private TextView countView = null;
    protected NetWorkRequestBase mNetWorkRequest;
    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean debugEnabled = true;
    /**
     * Starts as the incoming signature; the save click overwrites it with the trimmed text, and
     * the success handler returns this field, not the live edit text.
     */
    String sign = "";
    String jsessionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_write_sign);
        signEdit = (EditText) findViewById(R.id.sign);
        signEdit.addTextChangedListener(textWatcher);
        signEdit.setSelection(signEdit.length());
        countView = (TextView) findViewById(R.id.count);
        sign = getIntent().getStringExtra("sign");
        Log.w("", "----------sign-" + sign);
        // Fires afterTextChanged, which trims an over-long incoming signature and calls
        // updateCountText; that is why countView is looked up before this line.
        signEdit.setText(sign);
        initData();
        updateCountText();
        initTitleBar();
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        mNetWorkRequest = new NetWorkRequestBase(getName());
        callBack = new EditSignNameCallBackImpl();
        // The key must match removeDataCallBack in onDestroy; both use getName(), the simple class
        // name.
        mNetWorkRequest.addDataCallBack(getName(), callBack);
        jsessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initViews() {
    }

    public void requestData(int funcNo, HashMap<String, String> params) {
        mNetWorkRequest.request(funcNo, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNetWorkRequest.removeDataCallBack(getName());
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLayout = titleBar.getTitleLl();
        titleText = titleBar.getTitleTv();
        titleText.setText("个性签名");
        TextView rightBtn = titleBar.getRightBtn();
        rightBtn.setText("保存");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sign = signEdit.getText().toString().trim();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("intro", sign);
                // The request is sent, and the reply handler updates UserInfo, returns the new
                // signature and finishes the screen.
                WriteMySignActivity.this.sign = sign;
                // The dialog is closed again by the 407062 success handler or by RequestDataError.
                requestData(407062, params);
                showProgressDialog(R.string.loading);
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = signEdit.getSelectionStart();
            selectionEnd = signEdit.getSelectionEnd();
            // Detached while trimming, because each s.delete would otherwise re-enter
            // afterTextChanged.
            signEdit.removeTextChangedListener(textWatcher);
            // Removes the character before the cursor on each pass until the weighted length is
            // 140 or less; with the cursor at 0 it trims from the end. Example: 141 Chinese
            // characters weigh 141, so one deletion leaves 140; 281 ASCII letters weigh 140.5,
            // rounded to 141, so one deletion leaves 280 letters weighing 140.
            while (countWeightedLength(s.toString()) > 140) {
                if (selectionStart <= 0) {
                    selectionStart = s.length();
                    selectionEnd = selectionStart;
                }
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            signEdit.setSelection(selectionStart);
            signEdit.addTextChangedListener(textWatcher);
            updateCountText();
        }
    };

    /**
     * Chars 1 to 0x7E count half a unit; every other char, including 0, 0x7F and each half of a
     * surrogate pair, counts one; the sum is rounded half up. Example: "ab中" is 0.5+0.5+1 = 2, and
     * "abc" is 1.5, rounded to 2.
     */
    private long countWeightedLength(CharSequence inputCharSequence) {
        double count = 0;
        for (int i = 0; i < inputCharSequence.length(); i++) {
            char chr = inputCharSequence.charAt(i);
            if (chr > 0 && chr < 0x7F) {
                // 0到0x7F为单字节字符
                count += 0.5;
            } else {
                // 其他都算多字节字符
                count += 1;
            }
        }
        count = (double) Math.round(count);
        return (long) count;
    }

    private void updateCountText() {
        // Shows units left out of 140; for example, 10 Chinese characters leave 130.
        countView.setText(String.valueOf(140 - getInputCount()));
    }

    private long getInputCount() {
        return countWeightedLength(signEdit.getText().toString());
    }

    /**
     * 更改签名-数据回调实现类
     */

    class EditSignNameCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funcNo) {
            // Only the 407062 reply is acted on; other function numbers are ignored here.
            if (funcNo == 407062) {
                dismissProgressDialog();
                try {
                    JSONArray jsa = jsonObject.getJSONArray("results");
                    if (debugEnabled) {
                        Log.i(logTag, "---jsa-->" + jsa);
                    }
                    // An empty results array makes get(0) throw JSONException, caught below,
                    // leaving UserInfo unchanged.
                    JSONObject js = (JSONObject) jsa.get(0);
                    UserInfo.getUserInstance().updateUserInfo(js);
                    if (debugEnabled) {
                        Log.i(logTag, "---js-->" + js);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //把修改之后的签名返回给上一个页面
                Intent intent = new Intent();
                // Runs even after a parsing failure, so the signature is still returned with code
                // 101 and the screen closes.
                intent.putExtra("new_sign", sign);
                setResult(101, intent);
                finish();
            }
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataError(Object Objects) {
            Log.i(logTag, "-----in RequestDataError---->" + Objects);
            dismissProgressDialog();
            // Shows the error object's string form; the screen stays open with the text intact for
            // another attempt.
            CustomToast.toast(WriteMySignActivity.this, "" + Objects);
        }

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }
    }
}
