/*
 * Hosts a web page whose URL, title, status color and title-bar behavior come from intent extras,
 * inside a title bar that mirrors the page title. Title updates go through the handler. Message 10
 * reads the title from the WebView after a page finishes or after a back step, and message 11
 * shows a title sent by the page. Messages from H5 arrive in onMessageReceive, which maps each id
 * to a Message handler object and returns that handler's result. The activity registers itself
 * with UserLoginHelper and ModuleManager. After a 70004 message, a later successful login reloads
 * the first URL.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.message.Message50114;
import cn.com.norbenor.gentouwang.master.message.Message50230;
import cn.com.norbenor.gentouwang.master.message.Message50231;
import cn.com.norbenor.gentouwang.master.message.Message70000;
import cn.com.norbenor.gentouwang.master.message.Message70001;
import cn.com.norbenor.gentouwang.master.message.Message70002;
import cn.com.norbenor.gentouwang.master.message.Message70003;
import cn.com.norbenor.gentouwang.master.message.Message70004;
import cn.com.norbenor.gentouwang.master.message.Message70005;
import cn.com.norbenor.gentouwang.master.message.Message70006;
import cn.com.norbenor.gentouwang.master.message.Message70007;
import cn.com.norbenor.gentouwang.master.message.Message70008;
import cn.com.norbenor.gentouwang.master.message.Message70009;
import cn.com.norbenor.gentouwang.master.message.Message70010;
import cn.com.norbenor.gentouwang.master.message.Message70011;
import cn.com.norbenor.gentouwang.master.message.Message70012;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.activity.BaseWebActivity;
import com.android.thinkive.framework.compatible.SystemBarTintManager;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生Activity WebView页面跳转
 * 
 */
public class WebActivity extends BaseWebActivity implements UserLoginHelper.LoginCallBack,
        IWebModule {

    /**
     * Read only when still null in onCreate, so a value assigned before onCreate is kept.
     */
    Bundle intentExtras;
    TextView titleView, backView, rightView;
    private String url;
    private String tag = getClass().getSimpleName();
    private String title = "";
    private String statusColorValue = "#dd3434";
    /**
     * Fallback used when the statusColor extra cannot be parsed by Color.parseColor.
     */
    private int statusBarColor = 0xdd3434;
    private boolean showTitle = true;
    /**
     * When false, the title is fixed from the "title" extra, and both handler messages leave the
     * title view alone.
     */
    private boolean changeTitle = true;
    private UserLoginHelper loginHelper;
    protected ProgressBar pbTitle;
    protected String pageCode = "index";// 页面编码
    protected String param = "";// 参数
    protected String moduleName = "trade";// 模块名称
    /**
     * Set by message 70004 and checked in LoginSuccess; nothing in this class clears it.
     */
    private boolean reloadOnLogin = false;

    @Override
    public String returnWebViewName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor();

        loginHelper = UserLoginHelper.getInstance(this);
        loginHelper.addDataCallBack(returnWebViewName(), this);

        // Registering as a module lets other code reach this page through sendMessageByWebModule.
        ModuleManager.getInstance().registerModule(this);

        if (intentExtras == null) {
            intentExtras = getIntent().getExtras();
        }

        if (intentExtras != null) {
            // Bundle.getString returns null for a missing key, so extras without these keys
            // replace the defaults with null.
            pageCode = intentExtras.getString("pageCode");
            param = intentExtras.getString("param");
            moduleName = intentExtras.getString("moduleName");
        }

        try {
            // getStringExtra yields null for a missing key. The check below then restores the
            // default status color when StringHelper.isEmpty accepts the value.
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            statusColorValue = getIntent().getStringExtra("statusColor");
            showTitle = getIntent().getBooleanExtra("isShowTitle", true);
            changeTitle = getIntent().getBooleanExtra("isChangeTitle", true);
        } catch (Exception e) {
        }

        if (StringHelper.isEmpty(statusColorValue)) {
            statusColorValue = "#dd3434";
        }

        // This local shadows the title field, which is why the field is reached as this.title
        // below.
        final View title = View.inflate(this, R.layout.layout_h5_title_bar,
                null);
        titleView = (TextView) title.findViewById(R.id.tv_title);
        backView = (TextView) title.findViewById(R.id.tv_back);
        pbTitle = (ProgressBar) title.findViewById(R.id.pb_title);
        rightView = (TextView) title.findViewById(R.id.tv_right);

        try {
            // An unknown color string makes parseColor throw, and the fallback value is used
            // instead.
            statusBarColor = Color.parseColor(statusColorValue);
        } catch (Exception e) {
            statusBarColor = 0xdd3434;
        }

        title.setBackgroundColor(statusBarColor);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page steps back only when the history allows a two-step move. Title message
                // 10 is queued 500 ms later so the title is read from the page that comes back.
                if (getWebView().canGoBackOrForward(-2)) {
                    getWebView().goBack();
                    handler.sendEmptyMessageDelayed(10, 500);
                } else {
                    finish();
                }
            }
        });

        // With isShowTitle false, the bar is built but never attached, so its listener and title
        // updates have no visible effect.
        if (showTitle) {
            setTitleBar(title);
        }

        if (!changeTitle) {
            // The progress bar stands in for the title until the title is known, so it is hidden
            // as soon as a fixed title is shown.
            pbTitle.setVisibility(View.GONE);
            titleView.setText(this.title);
        }

        // -1 is WebSettings.LOAD_DEFAULT, and DOM storage lets the pages use localStorage.
        getWebView().getSettings().setCacheMode(-1);
        getWebView().getSettings().setDomStorageEnabled(true);

        getWebView().setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.d(tag, "onPageFinished====" + getWebView().getTitle());

                // A title read is scheduled 200 ms after each page finishes, unless one is already
                // pending. This merges reads when several loads finish close together.
                if (!handler.hasMessages(10)) {
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, 200);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(tag, "onPageStarted====");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedClientCertRequest(WebView view,
                    ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }

        });

        loadUrl(url);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void sendMessageByWebModule(AppMessage appMessage) {
        sendMessageToH5(appMessage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loginHelper != null) {
            // The key must match the one used in onCreate. The field is set to null so the
            // callback is not removed twice.
            loginHelper.removeDataCallBack(returnWebViewName());
            loginHelper = null;
        }

    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        int msgId = appMessage.getMsgId();
        JSONObject content = appMessage.getContent();
        Log.d(tag, "onMessageReceive" + msgId + content);
        IMessageHandler handler = null;
        switch (msgId) {
        case 70000:
            handler = new Message70000();
            break;
        case 70001:
            if (content != null) {
                // The title is stored first, and message 11 then shows it on the main thread, only
                // if changeTitle allows it.
                title = StringHelper.parseJson(content, "title");
                if (titleView != null) {
                    this.handler.sendEmptyMessage(11);
                }
            }
            handler = new Message70001();
            break;
        case 70002:
            handler = new Message70002();
            break;
        case 70003:
            handler = new Message70003();
            break;
        case 70004:
            // Marks that a successful login must reload the first URL.
            reloadOnLogin = true;
            handler = new Message70004();
            break;
        case 70005:
            handler = new Message70005();
            break;
        case 70006:
            handler = new Message70006();
            break;
        case 70007:
            handler = new Message70007();
            break;
        case 70008:
            handler = new Message70008();
            break;
        case 70009:
            handler = new Message70009();
            break;
        case 70010:
            handler = new Message70010();
            break;
        case 70011:
            handler = new Message70011();
            break;
        case 70012:
            handler = new Message70012();
            break;

        case 50230:
            handler = new Message50230();
            break;

        case 50231:
            handler = new Message50231();
            break;

        case 50114:
            handler = new Message50114();
            break;
        }
        if (handler != null) {
            return handler.handlerMessage(this, appMessage);
        }

        return null;
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (getWebView().canGoBackOrForward(-2)) {
                getWebView().goBack();
                handler.sendEmptyMessageDelayed(10, 500);
            } else if (getWebView().canGoBackOrForward(-4)) {
                handler.sendEmptyMessageDelayed(10, 500);
                getWebView().goBackOrForward(-1);
            } else if (getWebView().canGoBackOrForward(-3)) {
                handler.sendEmptyMessageDelayed(10, 500);
                getWebView().goBackOrForward(-1);
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the WebView's current title into the field and the title view, and replaces the
     * progress bar with it.
     */
    public String getWebViewTitle() {
        title = getWebView().getTitle();
        if (titleView != null) {
            titleView.setText(title);
        }
        pbTitle.setVisibility(View.GONE);
        return title;
    }

    /**
     * Shows the title already stored in the field, as set by message 70001, without reading the
     * WebView.
     */
    public String updateTitle() {
        if (titleView != null) {
            titleView.setText(title);
        }
        pbTitle.setVisibility(View.GONE);
        return title;
    }

    // 10: read the title from the web page, 11: show the title received from H5
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 10:
                if (changeTitle) {
                    getWebViewTitle();
                }
                break;
            case 11:
                if (changeTitle) {
                    updateTitle();
                }
                break;
            }
        }
    };

    public void upDateMenuTitle(JSONObject info) {
        // optString returns an empty string for missing keys, so an unset menuType installs no new
        // listener and any earlier listener stays.
        final String menuTitle = info.optString("menuTitle");
        final String menuType = info.optString("menuType");
        final String menuData = info.optString("menuData");
        final String menuURL = info.optString("menuURL");

        rightView.setText(menuTitle);
        if ("0".equals(menuType)) {

            rightView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type "0" makes the right button open menuURL in this WebView.
                    getWebView().loadUrl(menuURL);
                }
            });
        } else if ("1".equals(menuType)) {
            rightView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(WebActivity.this,
                            "share_tgds_count");
					StatsManager.getInstance().commitOnClickEventStats(
							"share_tgds_count");

                    JSONObject data = null;
                    try {
                        // Unparseable menuData leaves data null, and message 50230 is still sent
                        // with null content.
                        data = new JSONObject(menuData);
                    } catch (JSONException e) {
                    }
                    AppMessage message = new AppMessage(50230, data);
                    MessageManager.getInstance(WebActivity.this).sendMessage(
                            message);
                }
            });
        }
    }

    /**
     * 使用config配置，设置全局状态栏颜色
     *
     */
    private void applyStatusBarColor() {
        // The tint is applied only on KitKat and later, and only when STATUS_BAR_COLOR is
        // configured. Otherwise the window keeps its default status bar.
        String color = ConfigManager.getInstance(this).getSystemConfigValue(
                "STATUS_BAR_COLOR");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !TextUtils.isEmpty(color)) {
            setTranslucentStatusBar(this, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setStatusBarTintColor(Color.parseColor(color));
        }
    }

    /**
     * 设置透明状态栏
     *
     * @param activity
     * @param isTranslucent
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatusBar(Activity activity,
            boolean isTranslucent) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int flagTrans = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent status flag. Other window flags are kept, and
        // setAttributes is needed for the change to take effect.
        if (isTranslucent) {
            winParams.flags |= flagTrans;
        } else {
            winParams.flags &= ~flagTrans;
        }
        window.setAttributes(winParams);
    }

    @Override
    public void LoginSuccess(JSONObject userInfo) {
        // Reloads the first URL from the intent, not the page currently shown.
        if (reloadOnLogin) {
            getWebView().loadUrl(url);
        }
    }

    @Override
    public void LoginUserNameError(JSONObject data) {
    }

    @Override
    public void LoginPassWordError(JSONObject data) {
    }

    @Override
    public void ExitLoginSuccess() {
    }

    @Override
    public void RequestNoNetWork(Object data) {
    }

}
