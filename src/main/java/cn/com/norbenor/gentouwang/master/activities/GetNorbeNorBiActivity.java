/*
 * Shows the screen where the user claims free coins: a daily sign-in, a reward for completing
 * their profile, and a new-user item. initData registers a callback and sends the status request
 * (407374). The callback takes the first entry of "results" and posts it to the handler as message
 * 12, and bindSignData then sets each button's text, colour and visibility from the returned
 * flags. The flags are kept in fields. onClick reads them to decide whether a tap sends the
 * sign-in request (407373), the reward request (407372), or opens the profile screen. Replies
 * 407373 and 407372 come back as messages 11 and 10, which grey out the matching button.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNorbeNorBiActivity extends NorbenorBaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView titleView;
    private TextView rightView;
    private TextView signButton;
    private TextView dataButton;
    private TextView newUserButton;
    private TextView gentoubiHintView;
    /**
     * Built in initData and set to null in onDestroy; requestData uses it for all three requests.
     */
    protected NetWorkRequestBase mNetWorkRequest;
    private NetListDataCallBackImpl dataCallBack;
    /**
     * Full class name, used as the tag for every log call in this screen.
     */
    private String logTag = getClass().getName();
    /**
     * These status strings start empty and are filled only by bindSignData. Until the status reply
     * arrives, onClick matches none of its branches, so taps do nothing.
     */
    String isNewUser="";
    String isOrgData="";
    String isExcSign="";
    String isSign="";
    String signDay="";
    /**
     * Parsed from signDay, so the day checks in bindSignData and onClick compare numbers rather
     * than strings.
     */
    double signDayValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_get_gentoubi);
        findViews();//在super.onCreate()后面
        initHeader();
        // Runs after findViews because the status reply is bound straight into the views found
        // there.
        initData();
    }
    private void initHeader() {
        backButton = (ImageView)findViewById(R.id.iv_left);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // finish and the transition are reached only when the view's context is an
                // Activity; the keyboard is hidden first.
                if (v.getContext() instanceof Activity) {
                    Activity context = (Activity) v.getContext();
                    ImeHeper.hideIme(context, v);
                    context.finish();
                    // Set right after finish so that closing slides the screen out to the right.
                    context.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
                }
            }
        });

        titleView = (TextView)findViewById(R.id.norbenor_header_title);
        titleView.setText("免费获取");
        rightView = (TextView)findViewById(R.id.tv_right);
        rightView.setVisibility(View.GONE);
    }

    @Override
    protected void findViews() {
        signButton = (TextView) findViewById(R.id.get_qiandao_state_tv);
        dataButton = (TextView)findViewById(R.id.get_data_state_tv);
        newUserButton = (TextView)findViewById(R.id.get_new_user_state_tv);
        gentoubiHintView = (TextView) findViewById(R.id.tv_qiandao_gentoubi);

        // All three status buttons share this activity's onClick, which branches on the view id.
        signButton.setOnClickListener(this);
        dataButton.setOnClickListener(this);
        newUserButton.setOnClickListener(this);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        // The callback is registered under getName(), the simple class name. onDestroy removes it
        // with the same key.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new NetListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(),dataCallBack);
        // The first status request goes out here. Every button state waits for its reply.
        getData();
    }
    private void getData() {
        // The status request sends only the current user's id.
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("user_id",UserInfo.getUserInstance().getUser_id());
        requestData(407374,params);
    }

    /**领取跟投币的接口
     * @param type 1：完善资料
     */
    private void requestRewardData(String type) {
        // The type is sent as a string; onClick passes "1" when isOrgData is "0".
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        params.put("type", type);
        requestData(407372,params);
    }
    //签到请求接口
    private void requestSignIn(){
        // Sign-in needs only the user id. Its reply is bound to signButton as message 11.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", UserInfo.getUserInstance().getUser_id());
        requestData(407373,params);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Shared by all three requests. mNetWorkRequest must not be null, so this must not be called
     * after onDestroy.
     */
    public  void requestData(int funcNo, HashMap<String, String> params){
        mNetWorkRequest.request(funcNo, params);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Detaching by name stops later replies from reaching this screen's callback and handler.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }

    /**
     * 绑定签到数据
     * */
    private void bindSignData(JSONObject object){
        // Called only from the handler for message 12, so every view change here runs on the
        // handler's thread. Any flag value not listed leaves that button as it was.
        isNewUser = StringHelper.parseJson(object, "is_newUser");
        if("0".equals(isNewUser)){ //填写领取按钮
            newUserButton.setEnabled(true);
            newUserButton.setText("领取");
            newUserButton.setBackgroundResource(R.drawable.shape_orange_solid_orange_stock_option_jing);
            newUserButton.setTextColor(getResources().getColor(R.color.white));
            newUserButton.setVisibility(View.VISIBLE);
        }else if("1".equals(isNewUser)){//填写已领取按钮
            newUserButton.setText("已领");
            newUserButton.setBackgroundResource(R.drawable.shape_gray_solid_gray_stock_yuanjiao);
            newUserButton.setTextColor(getResources().getColor(R.color.sure_more_qian_gray));
            newUserButton.setVisibility(View.VISIBLE);
            newUserButton.setEnabled(false);
        }else if("2".equals(isNewUser)){
            newUserButton.setText("领取");
            newUserButton.setBackgroundResource(R.drawable.shape_orange_solid_orange_stock_option_jing);
            newUserButton.setTextColor(getResources().getColor(R.color.white));
            newUserButton.setVisibility(View.GONE);
        }
        isOrgData = StringHelper.parseJson(object, "is_orgData");
        // The profile button is shown only when isNewUser is "1". For any other isNewUser value,
        // dataButton keeps its layout state.
        if("0".equals(isOrgData)&&"1".equals(isNewUser)){//领取按钮
            dataButton.setText("领取");
            dataButton.setEnabled(true);
            dataButton.setBackgroundResource(R.drawable.shape_orange_solid_orange_stock_option_jing);
            dataButton.setTextColor(getResources().getColor(R.color.white));
            dataButton.setVisibility(View.VISIBLE);
        }else if("1".equals(isOrgData)&&"1".equals(isNewUser)){//已领按钮
            dataButton.setText("已领");
            dataButton.setEnabled(false);
            dataButton.setBackgroundResource(R.drawable.shape_gray_solid_gray_stock_yuanjiao);
            dataButton.setTextColor(getResources().getColor(R.color.sure_more_qian_gray));
            dataButton.setVisibility(View.VISIBLE);
        }else if("2".equals(isOrgData)&&"1".equals(isNewUser)){//完善资料
            dataButton.setText("领取");
            dataButton.setBackgroundResource(R.drawable.shape_orange_solid_orange_stock_option_jing);
            dataButton.setEnabled(true);
            dataButton.setTextColor(getResources().getColor(R.color.white));
            dataButton.setVisibility(View.VISIBLE);
        }
        isExcSign = StringHelper.parseJson(object, "is_excSign");
        isSign = StringHelper.parseJson(object, "is_sign");
        signDay = StringHelper.parseJson(object, "sign_day");
        // Example: sign_day "2" gives 2.0, which selects the "+15" hint below while signing is
        // still open.
        signDayValue = StringHelper.parseDouble(signDay);
        if("0".equals(isExcSign)){ // 0:表示还可以进行签到 1:表示不可以进行签到了
            if("0".equals(isSign)){// 0:签到 1:已签到
                // Reaching 3 days hides the button even though signing is still allowed by
                // is_excSign.
                if(signDayValue>=3){//连续签到达3天
                    signButton.setVisibility(View.GONE);
                }else{
                    signButton.setText("签到");
                    signButton.setBackgroundResource(R.drawable.shape_orange_solid_orange_stock_option_jing);
                    signButton.setTextColor(getResources().getColor(R.color.white));
                    signButton.setVisibility(View.VISIBLE);
                    //待签到的天数对应的投币奖励提示
                    if(signDayValue == 0){
                        // Before signing, the hint shows the reward for the next day: 0 -> +5, 1
                        // -> +10, 2 -> +15.
                        gentoubiHintView.setText("+5跟投币");
                    }else if(signDayValue == 1){
                        gentoubiHintView.setText("+10跟投币");
                    }else if(signDayValue == 2){
                        gentoubiHintView.setText("+15跟投币");
                    }
                }
            }else if("1".equals(isSign)){
                signButton.setText("已签到");
                signButton.setEnabled(false);
                signButton.setBackgroundResource(R.drawable.shape_gray_solid_gray_stock_yuanjiao);
                signButton.setTextColor(getResources().getColor(R.color.sure_more_qian_gray));
                signButton.setVisibility(View.VISIBLE);
                //已签到的天数对应的投币奖励提示
                if(signDayValue == 0){
                }else if(signDayValue == 1){
                    // After signing, the count already includes today, so the hint is shifted down
                    // by one: 1 -> +5, 2 -> +10, 3 or more -> +15. A count of 0 leaves the hint
                    // unchanged.
                    gentoubiHintView.setText("+5跟投币");
                }else if(signDayValue == 2){
                    gentoubiHintView.setText("+10跟投币");
                }else{
                    gentoubiHintView.setText("+15跟投币");
                }
            }
        }else if("1".equals(isExcSign)){//不可以再签到，隐藏签到按钮
            signButton.setVisibility(View.GONE);
        }else{ // 没处理情况
            // Any is_excSign value other than "0" or "1" also hides the sign button.
            signButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The branches repeat the conditions bindSignData used to enable each button. If the flags
        // still hold their initial empty values, nothing happens.
        int viewId = view.getId();
        if (viewId == R.id.get_qiandao_state_tv) {
                Log.w(logTag,"get_qiandao_state_tv");
                if("0".equals(isExcSign)){ // 0:表示还可以进行签到 1:表示不可以进行签到了
                    // Same test that makes the button show "签到" in bindSignData. Once it shows
                    // "已签到" it is also disabled, so this is not reached again.
                    if("0".equals(isSign)&&signDayValue<3){
                        // 统计友盟事件：投币签到
                        MobclickAgent.onEvent(CoreApplication.getInstance(),"sign_earn_gentoubi_wallet_count");
                        // 新版统计事件：投币签到
                        StatsManager.getInstance().commitOnClickEventStats("sign_earn_gentoubi_wallet_count");
                        // The analytics events above are recorded before the request is sent,
                        // whether or not it succeeds.
                        requestSignIn();
                    }
                }
        } else if (viewId == R.id.get_data_state_tv) {
                // "0" sends the reward request. "1" records analytics only. "2" opens the profile
                // screen through an implicit intent action.
                if("0".equals(isOrgData)){
                    requestRewardData("1");
                }else if("1".equals(isOrgData)){
                    // 统计友盟事件：投币完善资料
                    MobclickAgent.onEvent(CoreApplication.getInstance(),"perfect_earn_gentoubi_wallet_count");
                    // 新版统计事件：投币完善资料
                    StatsManager.getInstance().commitOnClickEventStats("perfect_earn_gentoubi_wallet_count");
                }else if("2".equals(isOrgData)){//跳转完善资料界面
                    // Nothing here waits for a result, so the buttons keep their current state
                    // until this screen is reopened.
                    Intent intent = new Intent();
                    intent.setAction("cn.com.norbenor.action.my_data");
                    startActivity(intent);
                }
                Log.w(logTag,"get_data_state_tv");
        } else if (viewId == R.id.get_new_user_state_tv) {
                // The new-user button only logs the tap.
                Log.w(logTag,"get_new_user_state_tv");
        }
    }

    /**
     * Receives the replies for all three function numbers. It only repackages them as messages, so
     * no view is touched on the thread that delivers the reply.
     */
    class  NetListDataCallBackImpl implements NetWorkRequestBase.DataCallback{

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            // Each case casts results[0] to a JSONObject. A missing array or index raises
            // JSONException, which is printed, and no message is posted.
            switch (funNo) {
                //签到回调
                case 407373:{
                    try {
                        JSONObject o =(JSONObject) jsonObject.getJSONArray("results").get(0);
                        Message message = new Message();
                        // Message codes: 11 = sign-in done, 10 = reward claimed, 12 = status to
                        // bind. The handler switch below matches on these.
                        message.what = 11;
                        message.obj = o;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }case 407372:{//领取跟投币的数据接口的回调
                    try {
                        JSONObject o =(JSONObject) jsonObject.getJSONArray("results").get(0);
                        Message message = new Message();
                        message.what = 10;
                        message.obj = o;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }case 407374:{//获取各种领取状态的数据
                    Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"+jsonObject);
                    try {
                        // Example: {"results":[{"is_sign":"0","sign_day":"1",...}]} posts the
                        // inner object, and bindSignData then shows "签到" with "+10跟投币".
                        JSONObject o =(JSONObject) jsonObject.getJSONArray("results").get(0);
                        Message message = new Message();
                        message.what = 12;
                        message.obj = o;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }default:
                    break;

            }

        }

        @Override
        public void RequestDataError(Object Objects) {
            // Errors are only logged. The buttons keep whatever state they had.
            Log.i(logTag, "-----in RequestDataError---->" + Objects);
            String errorText = Objects + "";
        }
    }

    /**
     * Created as a field when the activity is built, so it posts onto the thread that built it,
     * and the view updates below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message posted in this file carries a JSONObject. Only case 12 reads it.
            JSONObject obj = (JSONObject) msg.obj;

            switch (msg.what) {

                case 10:{//领取跟投币资料接口
                    // Reward claimed: the data button is greyed and disabled. Its visibility is
                    // not changed.
                    dataButton.setText("已领");
                    dataButton.setEnabled(false);
                    dataButton.setBackgroundResource(R.drawable.shape_gray_solid_gray_stock_yuanjiao);
                    dataButton.setTextColor(getResources().getColor(R.color.sure_more_qian_gray));

                    break;
                }case 11:{//签到接口
                    // Signing in turns the button to "已签到" and disables it without refetching the
                    // status. The fields keep their old values until the next status reply.
                    signButton.setText("已签到");
                    signButton.setEnabled(false);
                    signButton.setVisibility(View.VISIBLE);
                    signButton.setBackgroundResource(R.drawable.shape_gray_solid_gray_stock_yuanjiao);
                    signButton.setTextColor(getResources().getColor(R.color.sure_more_qian_gray));
                    break;
                }case 12:{//免费获取跟投币的领取状态接口
                    // The full state refresh happens only here, from the status reply.
                    bindSignData(obj);
                    break;
                }
            }

        }
    };
}
