/*
 * Loads an HTML5 page from the app's assets into the framework web view and passes messages
 * between that page and native code. onCreate reads the page, module and extra query text from the
 * arguments, and onActivityCreated builds the URL from them and loads it. onMessageReceive picks
 * an action by message id. Login results go through the handler to LoginSuccess, user data is
 * stored in the shared UserInfo singleton by parseUserInfo, and password hashing, sharing and exit
 * are handled on the spot. Everything sent to the page goes through sendMessageToH5.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.MyWebViewClient;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.thinkive.framework.util.EncryptUtil;
import com.jalvirex.ShareManager.util.ShareAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseWebFragment implements UserLoginHelper.LoginCallBack, IWebModule {

    protected static final String TAG = "WebFragment";

    protected Activity activity;
    protected String pageCode = "index";
    protected String param = "";
    protected String moduleName = "trade";
    protected JSONObject json;
    protected UserInfo userInfo;
    protected String sourceModule;
    protected Intent intent;
    protected UserLoginHelper mUserHelper;
    protected DatabaseStorage mDiskCache;
    /**
     * This field is static, so all instances share it, and each onActivityCreated overwrites it
     * with the URL it builds.
     */
    private static String pageUrl = "file:///android_asset/www/m/index.html";
    protected static final int LOGIN_SUCCESS = 100;
    protected static final int LOGIN_SUCCESS_H5 = 101;
    public static final String ARGUMENT = "argument";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        // Registers this fragment under the key TAG, so the helper calls LoginSuccess and the
        // error methods below.
        mUserHelper = UserLoginHelper.getInstance();
        mUserHelper.addDataCallBack(TAG, this);
        mDiskCache = new DatabaseStorage(activity);

        Bundle bundle = getArguments();
        if(null != bundle) {
            pageCode = bundle.getString("pageCode", "index");
            param = bundle.getString("param", "");
            // If arguments exist but have no moduleName, the value becomes "trends" instead of the
            // initial "trade". Without arguments, all three fields keep their initial values.
            moduleName = bundle.getString("moduleName", "trends");
        }

    }
     @Override
    public String returnWebViewName() {

        return null;
    }
    /**
     * onCreate reads these arguments back under the keys pageCode, param and moduleName.
     */
    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set before loadUrl so that the first page load already goes through MyWebViewClient.
        getWebView().setWebViewClient(new MyWebViewClient(activity));

        float[] wh = DisplayUtil.getWidthAndHeight(getActivity());
        if(pageCode.startsWith("mobile")) {
            pageUrl = pageCode;
        } else {
            pageUrl = "file:///android_asset/www/m/"+moduleName+"/index.html#!/"
                    + pageCode
                    + ".html?browser_height=" + wh[1]
                    + "&browser_width=" + wh[0]
                    + "&moduleName=trend&"
                    + param;
        }

        Log.d(TAG, "url===" + pageUrl);
        loadUrl(pageUrl);
    }

    @Override
    public void onResume() {
        super.onResume();

        // There may be no web view yet. When there is one, each resume lays it out again and gives
        // it focus so that key input reaches the page.
        if(getWebView() != null) {
            getWebView().requestLayout();
            getWebView().setFocusable(true);
            getWebView().setFocusableInTouchMode(true);
            getWebView().requestFocus();
        }
    }


    @Override
    public void sendMessageByWebModule(AppMessage messge) {
        Log.d(TAG, "trade module send message = " + messge.getContent());
        sendMessageToH5(messge);
    }

    /**
     * Closes nothing itself. The back press goes to the page as message 59100 with an empty body,
     * and the page decides what to do.
     */
    public void onBackPressed() {
        sendMessageToH5(new AppMessage("", "", 59100, new JSONObject()));
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        // Only case 50107 sets rs; every other id returns the empty string.
        JSONObject context = null;
        String rs = "";
        int msgId = appMessage.getMsgId();
        Log.d(TAG, "onMessageReceive=msgId="+msgId);
        switch (msgId) {
            // 登录模块登录成功
            case 50100:

                // Login results are posted to the handler instead of being handled here, so
                // LoginSuccess and the reply to the page run on the handler's thread.
                Message msg = new Message();
                msg.what = LOGIN_SUCCESS;
                msg.obj = appMessage.getContent();
                handler.sendMessage(msg);
                break;

            // Same as 50100: the same LOGIN_SUCCESS message, with the content as its payload.
            case 50101:
                msg = new Message();
                msg.what = LOGIN_SUCCESS;
                msg.obj = appMessage.getContent();
                handler.sendMessage(msg);
                break;

            case 50104:
                // Only the nested "value" object is passed on. If it is missing, the JSON error
                // ends the case without changing UserInfo.
                context = appMessage.getContent();
                if(context != null) {
                    try {
                        context = context.getJSONObject("value");
                        Log.d(TAG, "50104====" + context.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }

                    parseUserInfo(context);
                }
                break;

            case 50106:
                context = appMessage.getContent();
                break;

            case 50107:
                context = appMessage.getContent();
                String saltStr = null;
                String password = StringHelper.parseJson(context, "password");
                // Hashing needs a password of at least three characters. For password "abc", salt
                // s and time t: saltstr = MD5(MD5("abc") + s), and password becomes MD5(saltstr +
                // t). A shorter or missing password is left unchanged, and saltStr stays null.
                if(password != null && password.length() >= 3) {
                    String psw = EncryptUtil.encryptToMD5(password);
                    String pa = psw + StringHelper.parseJson(context, "salt");
                    saltStr = EncryptUtil.encryptToMD5(pa);
                    pa = saltStr + StringHelper.parseJson(context, "time");
                    password = EncryptUtil.encryptToMD5(pa);
                }

                // The updated content, as a string, is this method's reply. JSONObject.put with a
                // null value removes the key, so an unhashed reply has no saltstr. On a JSON
                // error, rs stays empty.
                try {
                    context.put("saltstr", saltStr);
                    context.put("password", password);
                    rs = context.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 50212:
                // Sent back to the page unchanged.
                sendMessageToH5(appMessage);
                break;

                // 退出应用程序
            case 50500:
                getActivity().finish();
                break;

            case 50103:
                // Reads title, content and url from the message body and opens the share dialog
                // with the app icon.
                JSONObject value = appMessage.getContent();
                String title = StringHelper.parseJson(value,"title");
                String content = StringHelper.parseJson(value,"content");
                String url = StringHelper.parseJson(value,"url");
                ShareAppUtil.showShareDilog(getActivity(), title, content,
                        url,R.drawable.icon);
                break;

        }

        return rs;
    }

    protected Handler handler = new Handler() {
        // Handler() with no arguments uses the Looper of the thread that constructs the fragment.
        // Messages from onMessageReceive and parseUserInfo run here.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage" + msg.what);
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    // LoginSuccess first sends the user info as 50000. If the login message had a
                    // body, that body then replaces json and is sent as 60250, so the page gets
                    // both messages in that order.
                    LoginSuccess(null);
                    if(msg.obj != null) {
                        json = (JSONObject) msg.obj;
                        sendMessageToH5(new AppMessage("", "", 60250, json));
                    }
                    break;
                case LOGIN_SUCCESS_H5:
                    // This local json hides the field, so the field is not changed. An empty 50101
                    // goes out app-wide through MessageManager, not to this page.
                    JSONObject json = new JSONObject();
                    AppMessage appMessage = new AppMessage(50101, json);
                    MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(appMessage);
                    break;

                case 102:
                    startActivity(intent);
                    break;
            }

        }
    };

    @Override
    public void LoginSuccess(JSONObject jsonObject) {

        Log.d(TAG, "LoginSuccess");

        userInfo = UserInfo.getUserInstance();

        if(userInfo.isLogin()) {
            // A stored "push" value is reset to "" before it is parsed, so it is used at most
            // once, even if parsing fails.
            String push = mDiskCache.loadData("push");
            if(!StringHelper.isEmpty(push)) {
                Log.d(TAG, "handle push======" + push);

                mDiskCache.saveData("push", "");
                try {
                    new JSONObject(push);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // moduleName is set before the JSON copy is made, so the page sees it. If
        // userInfo.toString() is not valid JSON, json keeps its previous value.
        userInfo.setModuleName(moduleName);

        try {
            json = new JSONObject(userInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageToH5(new AppMessage("trade", "", 50000, json));

        // pageCode is cleared only after json was built, so the message just sent still includes
        // it.
        userInfo.setPageCode("");
    }

    @Override
    public void LoginUserNameError(JSONObject json) {

    }

    @Override
    public void LoginPassWordError(JSONObject json) {

    }

    @Override
    public void ExitLoginSuccess() {

    }

    protected void parseUserInfo(JSONObject json) {
        // Merges json into the shared UserInfo. If netfund_code is empty or missing, this posts
        // LOGIN_SUCCESS_H5 to the handler and sends message 10002 to the "self-stock" module.
        userInfo = UserInfo.getUserInstance();
        userInfo.updateBundle(json);

        if(StringHelper.isEmpty(StringHelper.parseJson(json, "netfund_code"))) {
            handler.sendEmptyMessage(LOGIN_SUCCESS_H5);
            AppMessage appMessage = new AppMessage("self-stock", "", 10002, new JSONObject());
            MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(appMessage);
        }

        Log.d(TAG, "parseUserInfo"+userInfo.toString());
    }

}
