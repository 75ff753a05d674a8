/*
 * Runs the splash screen. onCreate reads a saved launch duration and skin index, schedules a
 * delayed handler message that opens either the guide or the main activity, and fires the startup
 * requests. Responses to requests 407322 and 407376 come back through the inner
 * LauncherDataCallBackImpl, which stores skin and launch settings for later launches, may post
 * message 2 to start LoadNetworkReService, and downloads the listed files on background threads. A
 * broadcast receiver registered in onCreate and removed in onDestroy triggers upgrade checks, and
 * LoginSuccess leads to LoginChat, which logs into the chat client with credentials built from
 * user info and stored data.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorActivity;
import cn.com.norbenor.gentouwang.master.live.GTLiveConfig;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407210;
import cn.com.norbenor.gentouwang.master.request.Request407352;
import cn.com.norbenor.gentouwang.master.request.Request407353;
import cn.com.norbenor.gentouwang.master.service.LoadNetworkReService;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.BitmapUtils;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.ImageLoadUtils;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.PifuUtils;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.sharesdk.framework.ShareSDK;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.thinkive.framework.upgrade.UpgradeManager;
import com.android.thinkive.framework.util.AppUtil;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.easemob.chatuidemo.DemoHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.jalvirex.android.trade_bz.utils.PreferencesUtils;
import com.jalvirex.aqf.utils.ConfigUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 *
 */
public class LauncherActivity extends NorbenorActivity implements UserLoginHelper.LoginCallBack{
    private RelativeLayout startLayout;
    public static final String IS_FIRST_LAUNCHER = "is_first_launcher";

    /**
     * Shared by initData, requestPifu and requestRes; its callback is registered under getName()
     * and is removed, then the field nulled, in onDestroy.
     */
    protected NetWorkRequestBase mNetWorkRequest;
    private LauncherDataCallBackImpl dataCallBack;
    /**
     * Launch duration in seconds; onCreate raises any stored value below 2 to 2.
     */
    private int launchTime = 2;
    private int skinIndex = 0;
    /**
     * Static, so it holds the last computed delay for every instance in the process; set in
     * onCreate to launchTime * 1000.
     */
    private static int splashDelay = 3000;
    /**
     * Bound to the thread that creates the activity: message 4096 ends the splash, message 2
     * starts the resource loading service.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 4096:
                    // showGuide clears this flag before leaving, so the next launch goes straight
                    // to the main screen.
                    if(isFirstLauncher(LauncherActivity.this)){
                        showGuide();
                    }else{
                        navigateToMain();
                    }
                    break;
                case 2:
                    Log.i(getName(),"-----in START_LOAD_RES--->");
                    startLoadService();
                    break;
            }
        };
    };
    /**
     * Any "com.jalvirex.notice.dismiss.action" broadcast received while this activity is
     * registered triggers an upgrade check.
     */
    private BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UpgradeManager.getInstance(LauncherActivity.this).checkUpgradeInfo(
                    "UPGRADE_URL");
        }
    };

    /**
     * Created when the activity object is constructed; LoginChat reads user_id and User_password
     * from it.
     */
    DatabaseStorage storage = new DatabaseStorage(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and fullscreen flags are set before super.onCreate and setContentView
        // because window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // 读取保存的启动时长和皮肤序号，启动时长至少2秒
        launchTime = PreferencesUtil.getInt(CoreApplication.getInstance(),
                "lanch_time");
        skinIndex = PreferencesUtil.getInt(CoreApplication.getInstance(),
                "skin_index", 0);
        // Worked example: a stored 5 gives a 5000 ms delay, while a stored 1 becomes 2 and gives
        // 2000 ms.
        if (launchTime <= 2) {
            launchTime = 2;
        }
        splashDelay = launchTime * 1000;
        // The delay is fixed here, so a new lanch_time saved from the 407322 response only takes
        // effect on the next launch.
        handler.sendEmptyMessageDelayed(4096, splashDelay);

        PifuUtils.initResURL(this);
        initData();
        // findViews must run before initViews, which sets the background on startLayout.
        findViews();
        initViews();
        ShareSDK.initSDK(this);

        ConfigUtil.init(this);
        GTLiveConfig.init();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvirex.notice.dismiss.action");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(upgradeReceiver, filter);

    }


    @Override
    protected void findViews() {
        startLayout = (RelativeLayout)findViewById(R.id.start_layout);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new LauncherDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        // Sends the locally saved skin index, which the 407322 response handler compares against
        // the server value.
        requestPifu(skinIndex);
        // Holds the time saved by the last 407376 response, or empty when none was saved; the same
        // date is sent for types 3 and 4.
        String pSharedPreferences = PreferencesUtil.getString(CoreApplication.getInstance(),"cartoon_date","");
        Log.i("Launcher","----cartoon_date--->" + pSharedPreferences);
        requestRes("3",pSharedPreferences);
        requestRes("4",pSharedPreferences);
        HashMap<String,String> params = new HashMap<String,String>();
        // A pipe-separated list of keys; the response is only logged and a failure is ignored.
        params.put("enum_value",
                "touguMatchParam:redirect_url|realTrade:hengtai_buy|realTrade:hengtai_sell|realTrade:hengtai|quan_shang_data");
        new Request407210(params, new IRequestAction() {
            @Override
            public void onSuccess(Context context, JSONObject successData) {
                Log.i("Launcher","----Request407210--->" + successData);
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {

            }
        }).request();

    }

    @Override
    protected void initViews() {
        // Falls back to the bundled start drawable when the skin image cannot be loaded and null
        // comes back.
        Drawable drawable = BitmapUtils.getDrawable(PifuUtils.getResUrl("qidongye_1334"));
        if (drawable != null){
            DisplayUtil.setBackground(startLayout, drawable);
        }else {
            startLayout.setBackgroundResource(R.drawable.start);
        }
    }


    public void requestPifu(int skin_index) {

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Example: model "X1", release "9" and version name "1.0" give "X1 9;1.0".
        paramsMap.put("common_version", Build.MODEL + " " + Build.VERSION.RELEASE +";"+ AppUtil.getVersionName(CoreApplication.getInstance()));
        paramsMap.put("skin_index", skin_index + "");
        paramsMap.put("from_type","4");

        // The response arrives in LauncherDataCallBackImpl with which equal to 407322.
        mNetWorkRequest.request(407322, paramsMap);
    }

    public void requestRes(String type,String date) {

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("type", type);
        params.put("date", date);
        // Both resource types use request 407376, so both responses go through the same branch and
        // each one overwrites cartoon_date.
        mNetWorkRequest.request(407376, params);
    }



    @Override
    protected String getName() {
        // Used both as log tag and as the callback key, so addDataCallBack and removeDataCallBack
        // match.
        return getClass().getSimpleName();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the pending splash message so that, after back leaves this screen, it does not
        // still open the guide or main screen.
        if(handler.hasMessages(4096)){
            handler.removeMessages(4096);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check plus the reset keeps the callback from being removed twice.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
        unregisterReceiver(upgradeReceiver);
    }

    private void navigateToMain(){
        Intent intent = new Intent(LauncherActivity.this,
                MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void startLoadService(){
        Intent intent = new Intent(LauncherActivity.this, LoadNetworkReService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intent);
    }

    private void showGuide(){
        // Clears the first-launch flag before navigating, so the guide appears on this launch
        // only.
        PreferencesUtil.putBoolean(CoreApplication.getInstance(),IS_FIRST_LAUNCHER,false);
        Intent intent = new Intent(LauncherActivity.this,
                GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public static boolean isFirstLauncher(Context context){
        // Defaults to true when the flag has never been written.
        boolean isFirstLauncher = PreferencesUtil.getBoolean(context,IS_FIRST_LAUNCHER, true);
        return isFirstLauncher;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same name, so each visit is counted as
        // one span.
        MobclickAgent.onPageStart("access_load_zhuye");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_zhuye");
    }

    public void loadUrl(String url,String strFileName) {
        // Skips names with a directory part: for "a/b", getName() returns "b", which differs, so
        // nothing is downloaded; a null name bypasses the check.
        if (strFileName != null && !strFileName.equals(new File(strFileName).getName())) {
            return;
        }
        final String urlPath=url;
        final String fileName=strFileName;
        // Each call starts its own thread; the file is saved under the name plus ".gif", and any
        // exception is swallowed.
        Thread t=new Thread(new Runnable(){
            @Override
            public void run() {
                new ImageLoadUtils();
                try {
                    ImageLoadUtils.getFileForUrl(urlPath,fileName+".gif");
                } catch (Exception e1) {
                }

            }
        });
        t.start();
    }

    @Override
    public void LoginSuccess(JSONObject jsonData) {
        LoginChat();
    }

    @Override
    public void LoginUserNameError(JSONObject jsonData) {
    }

    @Override
    public void LoginPassWordError(JSONObject jsonData) {
    }

    @Override
    public void ExitLoginSuccess() {
    }

    @Override
    public void RequestNoNetWork(Object Objects) {
    }

    protected void LoginChat(){


        if (storage != null) {
            // Skips everything once a chat login has been recorded.
            if (!UserInfo.getUserInstance().isChatLogin()) {
                String currentLoginID;

                currentLoginID = UserInfo.getUserInstance().getUser_id();
                // Falls back to the stored user_id when the in-memory user has none.
                if (StringHelper.isEmpty(currentLoginID))
                    currentLoginID = storage.loadData("user_id");

                // Example: user id "123" becomes chat id "gentouwang123"; an empty id stays empty.
                if (StringHelper.isEmpty(currentLoginID))
                    currentLoginID = "";
                else
                    currentLoginID = "gentouwang" + currentLoginID;
                String userPassword = storage.loadData("User_password");

                // Does nothing when the id is empty or the stored password is missing or shorter
                // than 10 characters.
                if (StringHelper.isEmpty(currentLoginID) || StringHelper.isEmpty(userPassword) || userPassword.length() < 10) {
                } else {

                    // Only the first 10 characters serve as chat password, so a 16-character value
                    // is cut to its first 10.
                    userPassword = userPassword.substring(0, 10);

                    EMClient.getInstance().login(currentLoginID, userPassword, new EMCallBack() {// 回调
                        @Override
                        public void onSuccess() {

                            Log.d("TAG", "登录环信成功");
                            // Recording the login makes later LoginChat calls return early.
                            UserInfo.getUserInstance().setIsChatLogin(true);
                            // Once the server groups are fetched, local groups and conversations
                            // are loaded; fetch errors are ignored.
                            DemoHelper.getInstance().asyncFetchGroupsFromServer(new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }

                                @Override
                                public void onError(int code, String message) {
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(final int errorCode, final String message) {
                            // Error 204 sends Request407352, errors 202, 101 and 102 send
                            // Request407353, both with empty params and ignored results; other
                            // codes do nothing.
                            if (204 == errorCode) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                new Request407352(params, new IRequestAction() {
                                    @Override
                                    public void onSuccess(Context context, JSONObject successData) {
                                    }

                                    @Override
                                    public void onFailed(Context context, Bundle errorData) {
                                    }
                                }).request();
                            } else if (202 == errorCode || 101 == errorCode || 102 == errorCode) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                new Request407353(params, new IRequestAction() {
                                    @Override
                                    public void onSuccess(Context context, JSONObject successData) {
                                    }

                                    @Override
                                    public void onFailed(Context context, Bundle errorData) {
                                    }
                                }).request();
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Only the JSONObject-plus-which overload acts; the other callbacks are left empty.
     */
    class LauncherDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object Objects) {
        }

        @Override
        public void RequestDataError(Object Objects) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonData) {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonData, int which) {
            Log.i(getName(),"-----in RequestDataSucceed-jsonObject--->" + jsonData);
            if(which == 407322){
                try {
                    // Reads only the first element of results; a missing key or empty array ends
                    // in the JSONException handler.
                    JSONObject jsonObject = ((JSONObject) jsonData.getJSONArray("results").get(0));
                    String lanchTime = StringHelper.parseJson(jsonObject, "lanch_time");
                    String skinIndex = StringHelper.parseJson(jsonObject, "skin_index");
                    String skinContent = StringHelper.parseJson(jsonObject, "skin_content");
                    int startAndroid =0;
                    try {
                        startAndroid = Integer.parseInt(lanchTime);
                        // A zero or non-numeric lanch_time leaves the stored value unchanged.
                        if (0 != startAndroid) {
                            PreferencesUtils.putInt(CoreApplication.getInstance(), "lanch_time", startAndroid);
                        }
                    } catch (Exception e) {
                    }
                    try{
                        startAndroid = Integer.parseInt(skinIndex);
                        // Example: server index 3 against local index 2 saves 3 and posts message
                        // 2 to start the load service; the same happens whenever
                        // PifuUtils.isNeedLoad() is true.
                        if (startAndroid > LauncherActivity.this.skinIndex||PifuUtils.isNeedLoad()) {
                            PreferencesUtils.putInt(CoreApplication.getInstance(), "skin_index", startAndroid);
                            handler.sendEmptyMessage(2);
                        }
                    }catch (Exception e){
                    }

                    // An empty skin_content leaves the previous saved value.
                    if (!StringHelper.isEmpty(skinContent)) {
                        PreferencesUtils.putString(CoreApplication.getInstance(), "skin_content", skinContent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (which == 407376){
                try {
                    JSONArray jsonArray = jsonData.getJSONArray("results");
                    String currentTime = StringHelper.getCurrentTime(1);
                    Log.i(getName(),"-----in 407376---date->" + currentTime);
                    // Saves the current time before the downloads, so the next launch's initData
                    // sends it as the date.
                    PreferencesUtil.putString(CoreApplication.getInstance(),"cartoon_date",currentTime);
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String cartoonUrl = StringHelper.parseJson(jsonObject,"cartoon_url");
                        Log.i(getName(), "-----in 407376---cartoon_url->" + cartoonUrl);
                        String cartoonParam = StringHelper.parseJson(jsonObject,"cartoon_param");
                        Log.i(getName(), "-----in 407376---cartoon_param->" + cartoonParam);
                        // Starts one background download per result item, using cartoon_param as
                        // the file name.
                        loadUrl(cartoonUrl,cartoonParam);
                    }
                } catch (JSONException e) {
                }
            }
        }
    }
}
