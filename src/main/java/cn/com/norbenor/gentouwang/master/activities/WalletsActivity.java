/*
 * Shows the signed-in user's wallet balance and coin count, and opens the detail, coin and gift
 * screens from them. onCreate binds the views, builds the network request object and registers a
 * callback under TAG. Every onResume sends request 407207 with the user id. The callback copies
 * "money" and "vc_money" from the first element of "results" into fields and posts message 100, so
 * that the handler redraws both text views. onClick passes the last values received to the next
 * screen, and onDestroy unregisters the callback under the same key.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletsActivity extends NorbenorBaseActivity implements View.OnClickListener{

    protected NetWorkRequestBase mNetWorkRequest;
    /**
     * First element of the last "results" array. If a later response has an empty array,
     * getJSONObject(0) throws and this keeps its earlier value.
     */
    protected JSONObject json;
    protected String TAG = getClass().getName();

    private GetDataCallBackImpl dataCallback;
    protected Activity activity;

    protected TextView tv_title, tv_back, tv_right;
    protected RelativeLayout rrt_wallet, rrt_bi;
    protected TextView tv_money, tv_bi;
    /**
     * Both stay 0 until a 407207 response arrives, and onClick sends whatever they hold at the
     * time.
     */
    protected double money;
    protected int coin;

    /**
     * Created while the activity is being constructed on the main thread, so it is bound to the
     * main looper and the text views are always updated there.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // The double is concatenated as is, so 12.5 shows as "12.5 元" and 100 shows as
                    // "100.0 元".
                    tv_money.setText(money + " 元");
                    tv_bi.setText(coin + " 跟投币");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallets);
        // Order matters here. findViews must bind the views before setListeners uses them, and
        // initData must create mNetWorkRequest before onResume calls getWalletData.
        findViews();
        initViews();
        initData();
        setListeners();
    }


    public void showGuide(final View view){
        // The preference defaults to true, so the guide shows whenever the key was never stored.
        boolean flag = PreferencesUtil.getBoolean(this, "guide_shangcheng", true);
        if(flag){
            Handler mHandler = new Handler();
            // The view's screen position is read when the runnable runs 100 ms later, not during
            // onCreate, when the view has not yet been laid out.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(WalletsActivity.this, GuideIndexActivity.class);
                    intent.putExtra("guide", 7);
                    intent.putExtra("ArrayPoints", buildPointsJson(view));
                    intent.putExtra("cover", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }, 100);
        }
    }

    /**
     * Builds one point object per view, with each view's index as its position in the array. The
     * result is a JSON array string passed as the "ArrayPoints" extra.
     */
    private String buildPointsJson(View... views) {
        int length = views.length;
        JSONArray points = new JSONArray();

        for (int i = 0; i < length; i++) {
            points.put(buildPoint(views[i], i));
        }

        return points.toString();
    }


    /**
     * Builds the highlight box from the view's screen position. For example, a 80x40 view at (100,
     * 200) on API 19 or later gives l=110, r=184, t=215 and b=225. A JSONException is only
     * printed, and the partly filled object is still returned.
     */
    private JSONObject buildPoint(final View v, int index) {
        JSONObject point = new JSONObject();

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        try {
            point.put("l", location[0] + 10);
            point.put("r", location[0] + v.getWidth() + 4);
            float yPadding = 0f;
            // Before KitKat, the title bar height is subtracted from both vertical edges so that t
            // and b are relative to the area below the title bar.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                yPadding = DisplayUtil.getTitleBarHeight(this);
            }
            point.put("t", location[1] - yPadding + 15);
            point.put("b", location[1] + v.getHeight() - yPadding - 15);
            point.put("gravity", 0);
            point.put("xOffset", DisplayUtil.dip2px(this, 15));
            point.put("yOffset", DisplayUtil.dip2px(this, 12));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return point;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The data is requested on every resume, so the values refresh after returning from the
        // detail screens.
        getWalletData();
    }

    protected void getWalletData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        mNetWorkRequest.request(407207, params);
    }

    @Override
    protected void findViews() {
        activity = this;
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        rrt_wallet = (RelativeLayout) findViewById(R.id.rrt_wallet);
        rrt_bi = (RelativeLayout) findViewById(R.id.rrt_bi);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_bi = (TextView) findViewById(R.id.tv_bi);

        tv_title.setText("我的钱包");
        // Only when app_state is "1" does the right button get its label, its click listener and
        // the guide. Otherwise tv_right keeps no listener.
        if("1".equals(UserInfo.getUserInstance().getApp_state())) {
            tv_right.setText("商城");
            tv_right.setOnClickListener(this);
            showGuide(tv_right);
        }
    }

    @Override
    protected void setListeners() {
        tv_back.setOnClickListener(this);
        rrt_wallet.setOnClickListener(this);
        rrt_bi.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mNetWorkRequest = new NetWorkRequestBase(TAG);
        dataCallback = new GetDataCallBackImpl();
        // The same TAG key is used by removeDataCallBack in onDestroy, through getName.
        mNetWorkRequest.addDataCallBack(TAG, dataCallback);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getName() {
        return TAG;
    }

    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(JSONObject RequestResultlistJson) {

        }

        @Override
        public void RequestDataError(Object Objects) {
            // Errors are only logged; money, coin and the displayed text stay unchanged.
            String errorMsg = "";
            if (null != Objects) {
                errorMsg = Objects.toString();
            }
            Log.d(TAG, "RequestDataError****" + errorMsg);
        }

        @Override
        public void RequestDataSucceed(Object objs) {

        }

        @Override
        public void RequestDataSucceed(JSONObject RequestResultlistJson,
                int NetWorkFuntionNumber) {
            Log.d(TAG, NetWorkFuntionNumber
                    + "RequestDataSucceed" + RequestResultlistJson.toString());
            JSONArray jsonArr = null;
            try {
                // If "results" is missing, the exception leaves jsonArr null and the block below
                // is skipped.
                jsonArr = RequestResultlistJson.getJSONArray("results");
                json = jsonArr.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty array makes getJSONObject(0) throw after jsonArr has been assigned, so the
            // length check is what keeps a stale json from being read.
            if (jsonArr != null && jsonArr.length() > 0) {
                switch (NetWorkFuntionNumber) {
                    case 407207:
                        money = StringHelper.parseJsonToDouble(json, "money");
                        coin = StringHelper.parseJsonToInt(json, "vc_money");
                        // The fields are written before the message is posted, so the handler
                        // reads the new values.
                        handler.sendEmptyMessage(100);
                        break;
                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetWorkRequest != null){
            mNetWorkRequest.removeDataCallBack(getName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            MobclickAgent.onEvent(CoreApplication.getInstance(), "mall_wallet_count");
            StatsManager.getInstance().commitOnClickEventStats("mall_wallet_count");
            startActivity(new Intent(activity, ExchangeGiftActivity.class));
        } else if (id == R.id.rrt_wallet) {
            Intent intent = new Intent(activity, WalletActivity.class);
            // The balance is sent as a double extra and the coin count as an int extra, under the
            // keys "money" and "coin".
            intent.putExtra("money", money);
            activity.startActivity(intent);
        } else if (id == R.id.rrt_bi) {
            MobclickAgent.onEvent(CoreApplication.getInstance(), "gentoubi_wallet_count");
            StatsManager.getInstance().commitOnClickEventStats("gentoubi_wallet_count");
            Intent intent1 = new Intent(activity, CoinActivity.class);
            intent1.putExtra("coin", coin);
            activity.startActivity(intent1);
        }
    }
}
