/*
 * Hosts an HTML5 page from app assets in the WebView supplied by BaseWebFragment and passes
 * messages between the page and native code. onCreate reads pageCode, param and moduleName from
 * the fragment arguments, or from the host activity's intent extras. onActivityCreated builds the
 * page URL from those values and the screen size, then loads it. A custom WebViewClient intercepts
 * link navigation. onMessageReceive dispatches page messages by numeric id: it answers some
 * directly, echoes some back to the page, and routes login results through handler. currentUrl is
 * static, so all instances share it.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.norbenor.gentouwang.activities.QuestionActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.theme.ThemeManager;
import com.android.thinkive.framework.util.EncryptUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :查看资金走势界面
 */
public class MasterStandingsCurveWebFragment extends BaseWebFragment implements IWebModule {

    protected static final String TAG = "MasterStandingsCurveWebFragment";

    /**
     * What codes for handler: LOGIN_SUCCESS forwards page content back to the page;
     * LOGIN_SUCCESS_H5 sends a 50101 message through MessageManager.
     */
    protected static final int LOGIN_SUCCESS = 100;
    protected static final int LOGIN_SUCCESS_H5 = 101;

    /**
     * These are the defaults when no bundle exists; when a bundle lacks a key, onCreate falls back
     * to "index", "" and "trends" instead.
     */
    protected String pageCode = "index";
    protected String param = "";
    protected String moduleName = "trade";

    protected JSONObject json;

    protected Intent intent;

    protected UserLoginHelper mUserHelper;
    protected UserInfo userInfo;

    public static final String ARGUMENT = "argument";

    /**
     * Static, so a later instance's onActivityCreated overwrites the value seen by all instances.
     */
    private static String currentUrl = "file:///android_asset/www/m/index.html";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        // Fragment arguments win; the activity's intent extras are used only when there are none,
        // and if both are null the field defaults stay.
        if (argument == null) {
            argument = getActivity().getIntent().getExtras();
        }
        if (argument != null) {
            try {
                pageCode = argument.getString("pageCode","index");
                param = argument.getString("param", "");
                moduleName = argument.getString("moduleName", "trends");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static MasterStandingsCurveWebFragment newInstance(Bundle argument){
        MasterStandingsCurveWebFragment fragment = new MasterStandingsCurveWebFragment();
        fragment.setArguments(argument);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }



    @Override
    public String returnWebViewName() {
        return null;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returning true means the app handled the URL. "js_call_ys" links open master details,
        // "market:" links go to ACTION_VIEW (only logged if no activity handles them), and ".apk"
        // returns false so the WebView handles it itself. Everything else is reloaded in the same
        // view.
        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading==" + url);
                // Check to see if it is a valid link to open
                if (url.contains("js_call_ys")) {
                    jumpToMasterDetail(url);
                } else if (url.startsWith("market:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "Error loading Google Play Store: " + url
                                + e);
                    }
                } else if (url.endsWith(".apk")) {
                    return false;
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        float[] widthAndHeight = DisplayUtil.getWidthAndHeight(getActivity());
        if (!pageCode.startsWith("mobile")
                && !pageCode.startsWith("http://")) {
            currentUrl = "file:///android_asset/www/"+"m/" + moduleName
                    + "/index.html#!/" + pageCode
                    + ".html?browser_height=" + widthAndHeight[1] + "&browser_width="
                    + widthAndHeight[0] + "&moduleName=trend&" + param;
        } else {
            currentUrl = pageCode;
        }
        loadUrl(currentUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // On every resume the page is sent the current style colour, but only when both a theme
        // bean and its colour exist.
        if(ThemeManager.getInstance(getActivity()).getThemeBean() != null) {
            String styleColor = ThemeManager.getInstance(getActivity()).getThemeBean()
                    .getStyleColor();
            if (styleColor != null) {
            sendThemeColor(styleColor);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    private void sendThemeColor(String themeColor){
        JSONObject object = new JSONObject();
        try {
            object.put("theme",themeColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Message 50104 to the page carries {"theme": colour}.
        AppMessage appMessage = new AppMessage(50104, object);
        sendMessageToH5(appMessage);
    }

    @Override
    public void sendMessageByWebModule(AppMessage appMessage) {
        Log.d(TAG, "trade module send message = " + appMessage.getContent());
        sendMessageToH5(appMessage);
    }

    public void onBackPressed() {
        JSONObject object = new JSONObject();
        // Hands the back press to the page as message 59100 with an empty object.
        AppMessage appMessage = new AppMessage("", "", 59100, object);
        sendMessageToH5(appMessage);

    }

    @Override
    public String onMessageReceive(AppMessage msg) {
        // The returned string goes back to the sender; it stays empty for every id except 50107.
        String result = "";
        int msgId = msg.getMsgId();
        JSONObject content = msg.getContent();
        Log.d(TAG, "onMessageReceive=msgId="+msgId);
        JSONObject jsonObject;
        switch (msgId) {
            // 50100 and 50101 are handled the same way: their content is posted as LOGIN_SUCCESS.
            case 50100:
                Message message = new Message();
                message.what = LOGIN_SUCCESS;
                message.obj = msg.getContent();
                handler.sendMessage(message);
                break;
            case 50101:
                Message message1 = new Message();
                message1.what = LOGIN_SUCCESS;
                message1.obj = msg.getContent();
                handler.sendMessage(message1);
                break;
            case 50104:
                // The nested "value" object must parse; on JSONException the break skips
                // parseUserInfo, and null content does nothing.
                if (content != null) {
                    try {
                        jsonObject = content.getJSONObject("value");
                        Log.d(TAG, "50104====" + jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    parseUserInfo(jsonObject);
                }
                break;
            case 50105:
                // Opens QuestionActivity with the page's "name" and "userId" values as extras.
                JSONObject json = msg.getContent();
                intent = new Intent(getActivity(),
                        QuestionActivity.class);
                intent.putExtra("choose_person_name",
                        StringHelper.parseJson(json, "name"));
                intent.putExtra("plann_id",
                        StringHelper.parseJson(json, "userId"));
                startActivity(intent);
                break;
            case 50107:
                // For passwords of 3 or more characters: saltstr = MD5(MD5(password) + salt) and
                // password = MD5(saltstr + time). Shorter passwords keep saltstr null, and
                // org.json's put with a null value removes the "saltstr" key.
                String passWord = StringHelper.parseJson(content,
                        "password");
                String saltstr = null;
                if (passWord != null && passWord.length() >= 3) {
                    saltstr = EncryptUtil.encryptToMD5(EncryptUtil
                                    .encryptToMD5(passWord)
                                    + StringHelper.parseJson(content, "salt")
                    );
                    passWord = EncryptUtil.encryptToMD5(saltstr
                            + StringHelper.parseJson(content, "time"));
                }
                try {
                    content.put("saltstr", saltstr);
                    content.put("password", passWord);
                    result = content.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 50212:
                // 50212 is echoed back to the page unchanged.
                sendMessageToH5(msg);
                break;
            case 50500:
                // 50500 closes the host activity.
                getActivity().finish();
                break;
        }
        return result;
    }

    protected void parseUserInfo(JSONObject json) {

        // user_id and jsessionid are always overwritten from the JSON; netfund_code is kept unless
        // the new value is non-empty.
        userInfo = UserInfo.getUserInstance();
        userInfo.setUser_id(StringHelper.parseJson(json, "user_id"));
        userInfo.setJsessionid(StringHelper.parseJson(json, "jsessionid"));
        String netfund_code = StringHelper.parseJson(json, "netfund_code");
        if(!StringHelper.isEmpty(netfund_code)) {
            userInfo.setNetfund_code(netfund_code);
        }
        // When the resulting user id is empty, LOGIN_SUCCESS_H5 is queued and a 10002 message is
        // sent to the "self-stock" module.
        if (StringHelper.isEmpty(userInfo.getUser_id())) {
            handler.sendEmptyMessage(LOGIN_SUCCESS_H5);
            JSONObject jsonObject = new JSONObject();
            AppMessage appMessage = new AppMessage("self-stock", "", 10002,
                    jsonObject);
            MessageManager.getInstance(CoreApplication.getInstance())
                    .sendMessage(appMessage);
        }
    }
    /**
     * Uses the thread that created the fragment; onDestroyView removes any pending messages.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage" + msg.what);
            AppMessage appMessage;
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    if (msg.obj != null) {
                        JSONObject jo = (JSONObject) msg.obj;
                        appMessage = new AppMessage("", "", 60250, jo);
                        sendMessageToH5(appMessage);
                    }
                    break;
                case LOGIN_SUCCESS_H5:
                    JSONObject j = new JSONObject();
                    appMessage = new AppMessage(50101, j);
                    MessageManager.getInstance(CoreApplication.getInstance())
                            .sendMessage(appMessage);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    protected void jumpToMasterDetail(String url){
        // The last two path segments are taken as user_id and netfund_code, so
        // ".../js_call_ys/123/ABC" gives "123" and "ABC". A URL with fewer than two segments
        // throws ArrayIndexOutOfBoundsException.
        String[] strings = url.split("/");
        Log.d(TAG, strings[strings.length - 2] + "shouldOverrideUrlLoading==" + strings[strings.length - 1]);
        String user_id = strings[strings.length - 2];
        String netfund_code = strings[strings.length - 1];
        Intent ideal = new Intent(getActivity(),
                MasterDetailsActivity.class);

        Bundle user_bundle = new Bundle();
        user_bundle.putString("user_id", user_id);
        user_bundle.putString("netfund_code", netfund_code);
        user_bundle.putString("apply_state","1");

        // With the ids above the query is "netfundCode=ABC&userId=123&noTitle=true&jsessionid="
        // followed by the stored session id; it also overwrites this fragment's param field.
        String detailsUrl = "netfundCode=" + netfund_code + "&userId="
                + user_id + "&noTitle=" + true
                + "&jsessionid="
                + UserInfo.getUserInstance().getJsessionid();
        param = detailsUrl;
        ideal.putExtra("name", "");

        ideal.putExtra("param", param);
        ideal.putExtra("user_bundle",user_bundle);
        getActivity().startActivity(ideal);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Clears the context and helper references and drops queued handler messages, so none run
        // after the view is gone.
        mContext = null;
        mUserHelper = null;
        handler.removeCallbacksAndMessages(null);
    }
}
