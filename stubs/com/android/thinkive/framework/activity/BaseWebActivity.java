// Stand-in for the com.android.thinkive.framework library: an activity showing an H5 page under an optional title bar, joined to the message bus.
package com.android.thinkive.framework.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.H5Bridge;
import com.android.thinkive.framework.module.IModule;

public abstract class BaseWebActivity extends FragmentActivity {
    private FrameLayout mTitleContainer;
    private WebView mWebView;
    private H5Bridge mBridge;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleContainer = new FrameLayout(this);
        root.addView(mTitleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mBridge = new H5Bridge(mWebView, this instanceof IModule ? (IModule) this : null, returnWebViewName()) {
            @Override
            protected Context host() {
                return BaseWebActivity.this;
            }
        };
        mWebView.addJavascriptInterface(mBridge, H5Bridge.JS_OBJECT);
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** The name of this page on the message bus (null for none). */
    public abstract String returnWebViewName();

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void sendMessageToH5(AppMessage msg) {
        mBridge.sendToH5(msg);
    }

    public void setTitleBar(View titleBar) {
        mTitleContainer.removeAllViews();
        if (titleBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) titleBar.getParent()).removeView(titleBar);
        }
        mTitleContainer.addView(titleBar);
    }
}
