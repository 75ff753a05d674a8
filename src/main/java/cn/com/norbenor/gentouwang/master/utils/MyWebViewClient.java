/*
 * Decides where a link clicked in a WebView opens. File and web URLs stay in the WebView; every
 * other scheme is handed to another app with an ACTION_VIEW intent.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside the WebView; other schemes (tel:, market:, ...) go to the phone's apps.
 */
public class MyWebViewClient extends WebViewClient {

    private final Activity activity;

    public MyWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("file://")) {
            // Returning false lets the WebView load the file URL itself.
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // If no app can open the URL, it is only logged. The method still returns true, so the
            // WebView does not try to load it.
            Log.d("MyWebViewClient", "no app for " + url);
        }
        return true;
    }
}
