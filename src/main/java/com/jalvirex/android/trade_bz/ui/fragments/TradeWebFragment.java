/*
 * Hosts the trading H5 page in a framework web fragment and passes messages between it and the
 * native side. The root view is built and the fixed local page loaded once, either in onCreateView
 * or earlier through loadViews, and the same view is reused after that. A broadcast receiver
 * registered in initData finishes the host activity on action_h5_back and is unregistered in
 * onDestroy. Each resume sends the current theme colour to the page as message 50104, and
 * sendMsgToH5ForSkip sends message 60251 with module, function and login data.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.theme.ThemeManager;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.interfaces.ICacheFragment;
import com.jalvirex.android.trade_bz.receivers.TradeBaseBroadcastReceiver;
import com.jalvirex.android.trade_bz.ui.activitys.TradeH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeWebFragment extends BaseWebFragment implements ICacheFragment {
    private H5MessageReceiver mReceiver;
    private View mRootView;
    private TradeH5Activity mActivity;
    /**
     * initData resets this to "0" on every onCreateView, so a value from setFuncModule lasts only
     * if it is set after the view is created.
     */
    private String mFuncModule;
    private static final String url = "www/m/index.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initData();
        // A root already built by loadViews or an earlier call is returned as is, so the page is
        // not loaded again.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
            loadUrl(url);
        }
        return mRootView;
    }

    @Override
    public String returnWebViewName() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on WebView debugging here, once the host activity and its application info are
        // available.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is sent only when both the theme bean and its colour exist.
        if (ThemeManager.getInstance(getActivity()).getThemeBean() != null) {
            String theme = ThemeManager.getInstance(getActivity()).getThemeBean()
                    .getStyleColor();
            if (theme != null) {
                sendMessage50104(theme);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mReceiver.unregist();
        mReceiver = null;
    }

    /**
     * 初始化变量
     */
    private void initData() {
        mActivity = (TradeH5Activity) getActivity();
        mFuncModule = "0";
        // The receiver is created and registered once per fragment instance, even though initData
        // runs on each onCreateView.
        if (mReceiver == null) {
            mReceiver = new H5MessageReceiver(mActivity);
            mReceiver.setActions("action_h5_back");
            mReceiver.regist();
        }
    }

    private void initViews() {

        // setWebContentsDebuggingEnabled needs API 19 or higher and is only turned on for
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= 19
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // 调试包启用webContentsDebug
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void loadViews(Context context) {
        // Builds the view with the application context before the fragment is shown; onCreateView
        // then finds mRootView set and does not load the page a second time.
        mContext = CoreApplication.getInstance();
        mRootView = createView();
        loadUrl(url);
    }

    class H5MessageReceiver extends TradeBaseBroadcastReceiver {
        public H5MessageReceiver(Context context) {
            super(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // action_h5_back is the only action registered in initData.
            if (intent.getAction().equals("action_h5_back")) {
                mActivity.finish();
            }
        }
    }

    /**
     * If the put fails, an empty JSON object is still sent to the page.
     */
    private void sendMessage50104(String theme) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("theme", theme);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageToH5(new AppMessage(50104, jsonObject));
    }

    public void sendMsgToH5ForSkip(String loginMark) {
        JSONObject object = new JSONObject();
        try {
            object.put("moduleName", "trade");
            object.put("funcModule", mFuncModule);
            // "11" sends the credit account data with loginType 1 and "00" the normal account data
            // with loginType 0; any other mark sends only moduleName and funcModule. The password
            // is added to the static JSON object itself, which is then nested under userInfo.
            if (loginMark.equals("11")) {
                JSONObject object1 = TradeLoginServiceImpl.sCreditUserInfo_json;
                object1.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
                object.put("userInfo", object1);
                object.put("loginType", "1");
            } else if (loginMark.equals("00")) {
                JSONObject object2 = TradeLoginServiceImpl.sNormalUserInfo_json_shen;
                object2.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
                object.put("userInfo", object2);
                object.put("loginType", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageToH5(new AppMessage(60251, object));
    }

    public void setFuncModule(String func) {
        this.mFuncModule = func;
    }
}
