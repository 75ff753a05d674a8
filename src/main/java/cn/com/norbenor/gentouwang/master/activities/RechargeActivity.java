/*
 * Builds a tappable back title and a balance line in code, then asks for the coin balance once in
 * onCreate. The callback is registered under TAG before the request is sent, and onDestroy removes
 * it. Only the success callback that takes funNo does any work: it reads "vc_money" from the first
 * row of "results".
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

/**
 * Coin recharge page: shows the current coin balance (407207). The code names no recharge
 * request, so buying coins is not offered here.
 */
public class RechargeActivity extends Activity {

    private static final String TAG = "RechargeActivity";
    private NetWorkRequestBase mNetWorkRequest;
    private TextView balanceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        TextView title = new TextView(this);
        title.setText("〈  充值跟投币");
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(title);
        balanceView = new TextView(this);
        balanceView.setPadding(0, 24, 0, 24);
        root.addView(balanceView);
        setContentView(root);

        mNetWorkRequest = new NetWorkRequestBase(TAG);
        mNetWorkRequest.addDataCallBack(TAG, new NetWorkRequestBase.DataCallback() {
            @Override
            public void RequestDataError(Object object) {
                // An error shows the object's text as a toast, and the balance line stays empty.
                CustomToast.toast(RechargeActivity.this, String.valueOf(object));
            }

            @Override
            public void RequestDataSucceed(Object object) {
            }

            @Override
            public void RequestDataSucceed(JSONObject jsonObject) {
            }

            @Override
            public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
                JSONArray results = jsonObject.optJSONArray("results");
                // Missing or empty results leave the balance blank.
                if (results != null && results.length() > 0) {
                    final String coin = StringHelper.parseJson(results.optJSONObject(0), "vc_money");
                    // runOnUiThread applies the text on the UI thread, at once if the callback is
                    // already there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            balanceView.setText("当前跟投币：" + coin);
                        }
                    });
                }
            }
        });
        HashMap<String, String> map = new HashMap<String, String>();
        // The request is keyed by the id of the current user.
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        mNetWorkRequest.request(407207, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNetWorkRequest.removeDataCallBack(TAG);
    }
}
