// Stand-in for the com.android.thinkive.framework library: a fragment showing an H5 page joined to the message bus; its view can be
// built and loaded before the fragment is attached (with mContext set by the caller).
package com.android.thinkive.framework.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.H5Bridge;
import com.android.thinkive.framework.module.IModule;

public abstract class BaseWebFragment extends Fragment {
    protected Context mContext;
    private FrameLayout mRoot;
    private WebView mWebView;
    private H5Bridge mBridge;
    private String mPendingUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null) {
            mContext = context;
        }
    }

    /** The name of this page on the message bus (null for none). */
    public abstract String returnWebViewName();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public View createView() {
        if (mRoot == null) {
            Context context = mContext != null ? mContext : getActivity();
            mRoot = new FrameLayout(context);
            mWebView = new WebView(context);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.setWebChromeClient(new WebChromeClient());
            mBridge = new H5Bridge(mWebView, this instanceof IModule ? (IModule) this : null, returnWebViewName()) {
                @Override
                protected Context host() {
                    return getActivity() != null ? getActivity() : mContext;
                }
            };
            mWebView.addJavascriptInterface(mBridge, H5Bridge.JS_OBJECT);
            mRoot.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mPendingUrl != null) {
                mWebView.loadUrl(mPendingUrl);
                mPendingUrl = null;
            }
        }
        return mRoot;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createView();
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    public void loadUrl(String url) {
        if (mWebView == null && (mContext != null || getActivity() != null)) {
            createView();
        }
        if (mWebView == null) {
            mPendingUrl = url;
        } else {
            mWebView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void sendMessageToH5(AppMessage msg) {
        if (mBridge != null) {
            mBridge.sendToH5(msg);
        }
    }
}
