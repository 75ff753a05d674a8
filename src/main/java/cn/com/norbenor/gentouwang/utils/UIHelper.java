/*
 * Static helpers with no shared state. App state is read from NorbeNorActivityLifecycle, and the
 * soft keyboard is driven through InputMethodManager. setHtmlCotentSupportImagePreview rewrites
 * each img tag with an onclick that loads IMAGE_PREVIEW_LINK followed by JSON giving the image's
 * index and all image URLs.
 */
package cn.com.norbenor.gentouwang.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.norbenor.gentouwang.app.NorbeNorActivityLifecycle;

/**
 * Screen helpers: whether the app is in front or still running, the soft keyboard, and article
 * HTML whose images open the image preview.
 */
public class UIHelper {

    /** the link a clicked article image opens; the page's WebViewClient reads what follows it */
    public static final String IMAGE_PREVIEW_LINK = "ima-api:action=showImage&data=";

    /**
     * Group 1 holds the attributes before src, group 2 the quoted URL and group 3 the attributes
     * after it up to the closing bracket.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img([^>]*?)src=[\"']([^\"']+)[\"']([^>]*)>",
            Pattern.CASE_INSENSITIVE);

    /** true while one of the app's activities is started (on screen) */
    public static boolean isAppForeground(Context context) {
        return NorbeNorActivityLifecycle.isForeground();
    }

    /** true while any activity of the app exists, on screen or behind another app */
    public static boolean isRunning(Context context) {
        return NorbeNorActivityLifecycle.isRunning();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption; the sleep
            // just ends early.
            Thread.currentThread().interrupt();
        }
    }

    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view the keyboard is toggled, which hides it if it is already
            // showing.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token, so nothing is hidden.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Makes each image of the HTML open the preview: a click loads
     * IMAGE_PREVIEW_LINK + {"index":i,"urls":"url1,url2,..."}.
     */
    public static String setHtmlCotentSupportImagePreview(String html) {
        if (html == null) {
            // Null input gives an empty string rather than null.
            return "";
        }
        ArrayList<String> urls = new ArrayList<String>();
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            urls.add(matcher.group(2));
        }
        // HTML without images is returned unchanged.
        if (urls.isEmpty()) {
            return html;
        }
        StringBuilder joined = new StringBuilder();
        for (String url : urls) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(url);
        }
        StringBuffer out = new StringBuffer();
        // Rewinds for a second pass, since the first pass only gathered URLs for the joined list.
        matcher.reset();
        int index = 0;
        while (matcher.find()) {
            // index counts matches in the same order as urls, so each image points at its own
            // place in the list.
            String link = IMAGE_PREVIEW_LINK + "{\\\"index\\\":" + index++ + ",\\\"urls\\\":\\\"" + joined + "\\\"}";
            // Each \" in the link becomes &quot; so the JSON survives inside the double-quoted
            // onclick; the second of images a and b gets
            // {&quot;index&quot;:1,&quot;urls&quot;:&quot;a,b&quot;}. quoteReplacement keeps $ and
            // \ in URLs from being read as group references.
            matcher.appendReplacement(out, Matcher.quoteReplacement("<img" + matcher.group(1) + "src=\""
                    + matcher.group(2) + "\"" + matcher.group(3) + " onclick=\"window.location.href='"
                    + link.replace("\\\"", "&quot;") + "'\">"));
        }
        // Copies the text after the last image.
        matcher.appendTail(out);
        return out.toString();
    }

    /** Lets the article page run the image click script and load its images. */
    public static void addWebImageShow(Activity activity, WebView webView) {
        // JavaScript must be on for the onclick handlers in the rewritten HTML to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
    }
}
