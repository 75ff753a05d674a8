/*
 * Opens a web page in a full-screen WebView. The base address is read from preferences under
 * "hengtai", and the caller's intent extras are added to it as query parameters. If no address is
 * stored, the screen closes before anything loads. The back key steps back through the page
 * history first and leaves the screen only when there is no history left.
 */
package com.torvora.app.sjkh;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.thinkive.framework.util.PreferencesUtil;

/**
 * 恒泰手机开户: 在 WebView 中打开恒泰的 H5 地址 (服务器配置项 "hengtai", 启动时由 407210 保存),
 * 带上调用方传来的 type、channel、mobileNo 等参数。
 * 由 H5 消息 70002 (action com.torvora.app.sjkh.MainActivity) 或 SchemeActivity 打开。
 */
public class MainActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title's string id is looked up by name at run time, not through a generated R
        // constant.
        setTitle(getResources().getIdentifier("crh_app_name", "string", getPackageName()));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = PreferencesUtil.getString(this, "hengtai");
        // A null or empty stored address ends the screen here, so loadUrl is never reached with
        // nothing to load.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(buildUrl(url));
    }

    /**
     * 开户地址加上 type、channel、mobileNo、username、prodCode (空的不加)
     */
    String buildUrl(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // "type" is always appended, and it becomes "0" when the extra is missing. The text extras
        // are added only when non-empty: type=3, channel="a" and mobileNo="" give
        // ?type=3&channel=a. The builder percent-encodes each value.
        builder.appendQueryParameter("type", String.valueOf(getIntent().getIntExtra("type", 0)));
        for (String key : new String[]{"channel", "mobileNo", "username", "prodCode"}) {
            String value = getIntent().getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.build().toString();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's own history first and leaves the activity only when the history
        // is empty.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
