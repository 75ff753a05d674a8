/*
 * Shows the user's wallet balance and how many withdrawals are left today, and routes the withdraw
 * button to either a WeChat withdrawal screen or a WeChat binding screen. The balance first comes
 * from the "money" intent extra. Each onResume then asks NetWorkRequestBase for function 407207
 * (balance and wd_num) and 407220 (WeChat binding). Replies reach GetDataCallBackImpl, which
 * stores them in the activity's fields and posts message 100 to handler, which redraws the
 * balance, the tips text and the button state. The withdraw popup reads wd_num, isBindWeChat and
 * money from those same fields.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.dialog.SelectPopwindow;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包
 */
public class WalletActivity extends NorbenorBaseActivity implements View.OnClickListener {
    /**
     * Held as the Context for toasts and intents built inside the anonymous callback and listener
     * classes.
     */
    protected Activity activity;
    protected NetWorkRequestBase mNetWorkRequest;
    private GetDataCallBackImpl dataCallBack;
    protected TextView tv_money,tv_back,tv_right,tv_tips;
    protected Button btn_tixian;
    protected String  TAG=getClass().getName();
    /**
     * Balance shown on screen. It starts from the intent extra, is overwritten by each 407207
     * reply, and is forwarded to the bind and withdraw screens.
     */
    protected double money;

    /**
     * First element of the latest reply's results array, shared by the callback and handler case
     * 1. An empty reply leaves the previous value in place.
     */
    protected JSONObject json;
    protected boolean mHasBind = false;
    /**
     * Only ever set to true, by a non-empty 407220 reply; a later empty reply does not clear it.
     */
    protected boolean isBindWeChat=false;
    protected String bank_id;
    /**
     * Withdrawals left today, from 407207. A value of 0 or less blocks the withdraw flow in
     * onClick.
     */
    protected int wd_num;

    /**
     * Only feeds the tips text drawn before the first 407207 reply arrives, so that text shows 0
     * until then.
     */
    protected int tixianTimes=0;
    /**
     * Passed to String.format and then Html.fromHtml, so the count shows in red; with wd_num 3 it
     * becomes 今日还可提现 followed by a red 3 and 次.
     */
    String tipsTemplate="今日还可提现<font color=\"#dd3434\">%d</font>次";

    /**
     * findViews must run first, because it binds the views that setMoney writes to; initData then
     * creates the request object that onResume needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        findViews();
        initData();
        setListeners();
    }

    @Override
    protected void findViews(){
        tv_money=(TextView)findViewById(R.id.tv_money);
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_right=(TextView)findViewById(R.id.tv_right);
        tv_tips=(TextView)findViewById(R.id.tv_tips);
        btn_tixian=(Button)findViewById(R.id.btn_tixian);
        // getExtras() must not be null, so the activity has to be started with extras; a missing
        // "money" key gives 0.
        money=getIntent().getExtras().getDouble("money",0);
        setMoney();
        String result = String.format(tipsTemplate, tixianTimes);
        tv_tips.setText(Html.fromHtml(result));
    }
    /**
     * Writes the balance and disables the withdraw button on a zero balance. It only ever
     * disables, so re-enabling is left to other code.
     */
    protected void setMoney(){
        if (money==0) {
            btn_tixian.setEnabled(false);
        }
        // Plain double concatenation, so 12.5 shows as ￥12.5 and 10 as ￥10.0.
        tv_money.setText("￥" + money);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {
        tv_right.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_money.setOnClickListener(this);
        btn_tixian.setOnClickListener(this);
    }

    /**
     * Registers dataCallBack under getName(), which is the same key given to NetWorkRequestBase,
     * so replies to this screen's requests reach it. This must happen before onResume sends any
     * request.
     */
    @Override
    protected void initData() {
        activity=this;
        mNetWorkRequest=new NetWorkRequestBase(getName());
        dataCallBack=new GetDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Queries again every time the screen returns to the front, so the balance, count and binding
     * state refresh after work done in another screen.
     */
    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("access_load_me_wallet");
        getWalletData();
        request407220();
    }

    /**
     * The reply is expected to carry results[0] with money and wd_num.
     */
    protected void getWalletData(){
        HashMap<String,String> params = new HashMap<>();
        params.put ("user_id", UserInfo.getUserInstance().getUser_id());
        mNetWorkRequest.request(407207, params);
    }
    @Override
    protected void onPause(){
        super.onPause ();
        MobclickAgent.onPageEnd("access_load_me_wallet");
    }
    /** 查询用户微信绑定信息接口 */
    protected void request407220() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put ("user_id", UserInfo.getUserInstance().getUser_id());
        params.put ("channel_type", "2");
        mNetWorkRequest.request(407220, params);
    }


    /**
     * Receives replies for both requests, tells them apart by fun, and passes the UI work to
     * handler.
     */
    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback{
        JSONArray results=null;
        @Override
        public void RequestDataSucceed(Object object) {

        }

        @Override
        public void RequestDataSucceed(JSONObject response) {

        }

        @Override
        public void RequestDataSucceed(JSONObject response, int fun) {
            Log.d(TAG, "" + fun + "RequestDataSucceed" + response.toString());
            results=response.optJSONArray("results");
            if(results!=null&&results.length()>0){
                json=results.optJSONObject(0);
            }
            if(fun== 407207){
                // Values are only stored here; the views change when handler processes message
                // 100.
                money=StringHelper.parseJsonToDouble(json, "money");
                wd_num = StringHelper.parseJsonToInt(json, "wd_num");
                handler.sendEmptyMessage(100);
            }else if (fun==407242){
                handler.sendEmptyMessage(2);
            }else if (fun == 407220) {
                 // Any non-empty result counts as a WeChat binding; the content of the result is
                 // not inspected.
                 if(results!=null&&results.length()>0){
                     isBindWeChat=true;
                 }
            }
        }

        @Override
        public void RequestDataError(Object error) {
            // The error object's text, if any, is shown as a toast. A null error logs an empty
            // message and shows no toast.
            String msg = "";
            if(error!=null){
                msg=error.toString();
            }
            Log.d(TAG, "RequestDataError****" + msg);
            handler.sendEmptyMessage(104);
            if(!StringHelper.isEmpty(msg)){
                CustomToast.toast(activity, msg);
            }

        }
    }
    /**
     * Runs on the thread that creates the activity and applies the stored reply data to the views
     * there.
     */
    protected Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                 setMoney();
                 // For example, wd_num 0 disables the button and the tips text shows 0.
                 String result = String.format(tipsTemplate, wd_num);
                 if (wd_num==0){
                   btn_tixian.setEnabled(false);
                 }
                 tv_tips.setText(Html.fromHtml(result));
                    break;
                // Sets mHasBind only when the current json has a non-empty open_bank_name;
                // otherwise the flag is left as it was.
                case 1:
                    // 已绑定银行卡
                    if (!StringHelper.isEmpty(StringHelper.parseJson(json, "open_bank_name"))) {
                        mHasBind = true;
                    }
                    break;
                case 2:
                    // 未绑定银行卡
                    mHasBind = false;
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            Intent  intent = new Intent(this, WalletDetailActivity.class);
            intent.putExtra("title", "收支明细");
            startActivity(intent);
        } else if (id == R.id.btn_tixian) {
            Log.d(TAG, "mHasBind===" + mHasBind + isBindWeChat+wd_num);
            MobclickAgent.onEvent(CoreApplication.getInstance(),
                    "count_click_my_money_bag_tixian");
            StatsManager.getInstance().commitOnClickEventStats(
                    "count_click_my_money_bag_tixian");
            // This checks the count itself, so the check still holds if the button is enabled.
            if(wd_num<=0){
                CustomToast.toastCenter(activity,"您的今日可提现次数为"+0+",请明天再来！");
            }else {
                // Only position 0, the WeChat option, has an action; position 1 (取消) falls through
                // with nothing done here.
                SetSecretActivity.SelectQuesInterface selectCallback = new SetSecretActivity.SelectQuesInterface() {
                    @Override
                    public void Select(int position, JSONObject json) {
                        switch (position) {

                            case 0:

                                // Depends on the 407220 reply from onResume. If that reply has not
                                // arrived yet, the flag is still false and the user goes to the
                                // binding screen.
                                if (isBindWeChat) {
                                    jumpToTiXian("微信钱包");
                                } else {
                                    Intent intent = new Intent(activity, BindWeChatActivity.class);
                                    intent.putExtra("title", "绑定微信");
                                    intent.putExtra("money", money);
                                    startActivity(intent);
                                }

                                break;
                        }

                    }
                };
                SelectPopwindow popwindow = new SelectPopwindow(this, selectCallback);
                String[] strings = new String[2];
                strings[0] = "提现到微信钱包";
                strings[1] = "取消";
                popwindow.setStrings(strings);
                popwindow.setAnimationStyle(R.style.popwindow_buttom_in);
                popwindow.showAtLocation(tv_money, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Opens the withdraw screen with bank_name as the account label, an empty bank_num, and the
     * current bank_id and balance.
     */
    protected void jumpToTiXian(String bank_name) {
        Intent intent1 = new Intent(activity, TiXianActivity.class);
        intent1.putExtra("title", "提现");
        intent1.putExtra("bank_name", bank_name);
        intent1.putExtra("bank_num", "");
        intent1.putExtra("bank_id", bank_id);
        intent1.putExtra("money", money);
        startActivity(intent1);
    }
}
