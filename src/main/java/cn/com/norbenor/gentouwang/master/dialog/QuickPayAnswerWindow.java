/*
 * Activity that uses the common dialog layout and reads ques_id, title, content and
 * ques_reward_money from its Intent. Ignoring just finishes the activity. Grabbing sends
 * Request407388 with the question id and finishes at once, without waiting for the reply. On
 * failure, a toast shows the error_info the server returned.
 */
package cn.com.norbenor.gentouwang.master.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407388;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;

/**
 * Tells an adviser about a new paid quick question; "抢答" grabs it (407388), which opens the
 * answer screen when the question is still free.
 */
public class QuickPayAnswerWindow extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_dialog);
        // Final so the click listener can capture it; if the extra is missing, a null value goes
        // into the request params.
        final String quesId = getIntent().getStringExtra("ques_id");
        ((TextView) findViewById(R.id.dialog_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.dialog_content)).setText(getIntent().getStringExtra("content")
                + "\n悬赏 " + getIntent().getStringExtra("ques_reward_money") + " 跟投币");
        // The common layout's left button is reused as the ignore action.
        TextView ignore = (TextView) findViewById(R.id.tv_cancel);
        ignore.setText("忽略");
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView grab = (TextView) findViewById(R.id.tv_ok);
        grab.setText("抢答");
        grab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ques_id", quesId);
                new Request407388(params, new IRequestAction() {
                    @Override
                    public void onSuccess(Context context, JSONObject jsonObject) {
                    }

                    @Override
                    public void onFailed(Context context, Bundle bundle) {
                        CustomToast.toast(context, bundle.getString("error_info"));
                    }
                }).request();
                // Closes right after the request is started; the failure toast uses the Context
                // passed to the callback, not this activity.
                finish();
            }
        });
    }
}
