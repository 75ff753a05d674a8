/*
 * Static helpers that the module's screens share. attention sends a follow or unfollow and reports
 * the new state through a Handler message. Other methods start the question, stock and picture
 * screens with the extras they read, keep read marks in a named SharedPreferences file, colour
 * price changes, and show or hide the keyboard. The html and WebView helpers go together:
 * setHtmlCotentSupportImagePreview adds onclick calls to window.imagePreview, and addWebImageShow
 * registers that object, so both are needed for a tapped picture to open the viewer.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.ImagePagerActivity;
import cn.com.norbenor.gentouwang.master.activities.TiWenStockActivity;
import cn.com.norbenor.gentouwang.master.activities.WriteTiWenActivity;
import cn.com.norbenor.gentouwang.master.interf.OnWebViewImageListener;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.user.UserInfo;

/**
 * Shared screen actions of the module: follow, question type choice, question detail, stock
 * detail, pictures, read marks.
 */
public class UIHelper {

    /**
     * @return index of the main tab on screen ("0" Find, "1" Dynamic, ...), which the main
     * screen keeps in MasterStorage under "position"
     */
    public static String getCurPositon() {
        // Returns "" if no position was ever saved.
        return MasterStorage.getInstance().loadData("position");
    }

    /**
     * Sends the follow (status "1") or unfollow ("0") of userId. On success the handler gets
     * what = arg2 = the new interest_status, arg1 = userId, obj = the row.
     */
    public static void attention(final Handler handler, Dialog dialog, NetWorkRequestAttention request,
                                 final JSONObject json, final String userId, String status) {
        // The dialog is closed as soon as the request is sent, before any answer arrives.
        if (dialog != null) {
            dialog.dismiss();
        }
        request.request(UserInfo.getUserInstance().getUser_id(), userId, status,
                new NetWorkRequestAttention.AttentionCallBack() {
                    @Override
                    public void AttentionSuccess(JSONObject object) {
                        try {
                            // Expects the reply to have results[0].interest_status as a numeric
                            // string.
                            String interest = object.getJSONArray("results").getJSONObject(0)
                                    .getString("interest_status");
                            int value = Integer.parseInt(interest);
                            Message msg = handler.obtainMessage(value);
                            // If userId or interest_status is not a number, parsing throws, the
                            // exception is caught, and no message is sent.
                            msg.arg1 = Integer.parseInt(userId);
                            msg.arg2 = value;
                            msg.obj = json;
                            // The message is handled on the handler's own thread, so the caller
                            // can update its views there.
                            handler.sendMessage(msg);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void AttentionFails() {
                    }
                });
    }

    /**
     * Asks what the question is about (a stock, the market, other) and opens the writing screen.
     */
    public static void showChooseWenTiType(final Activity activity, final String tiwenType) {
        // The content view is set after show() because AlertDialog builds its own layout on first
        // show, which would replace it.
        final AlertDialog askDialog = new AlertDialog.Builder(activity, R.style.customDialog).create();
        askDialog.show();
        Window window = askDialog.getWindow();
        window.setWindowAnimations(R.style.dialogAnimation);
        window.setContentView(R.layout.layout_find_wenda_tiwen);
        window.findViewById(R.id.ll_wen_stock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TiWenStockActivity.class);
                intent.putExtra("tiwen_type", tiwenType);
                // Type "0" (about a stock) goes to TiWenStockActivity. Types "1" and "2" go to
                // WriteTiWenActivity, and every choice closes the dialog.
                intent.putExtra("type", "0");
                activity.startActivity(intent);
                askDialog.cancel();
            }
        });
        window.findViewById(R.id.ll_wen_dapan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WriteTiWenActivity.class);
                intent.putExtra("tiwen_type", tiwenType);
                intent.putExtra("type", "1");
                activity.startActivity(intent);
                askDialog.cancel();
            }
        });
        window.findViewById(R.id.ll_wen_qi_ta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WriteTiWenActivity.class);
                intent.putExtra("tiwen_type", tiwenType);
                intent.putExtra("type", "2");
                activity.startActivity(intent);
                askDialog.cancel();
            }
        });
    }

    /**
     * Opens the question's detail; startJishi starts the answer timer of a grabbed question.
     */
    public static void switchToQuesDetail(Activity activity, JSONObject json, boolean startJishi) {
        // An implicit intent, so whatever activity declares this action opens.
        Intent intent = new Intent("cn.com.norbenor.action.answer.detail");
        intent.putExtra("ques_id", StringHelper.parseJson(json, "ques_id"));
        intent.putExtra("ques_user_id", StringHelper.parseJson(json, "ques_user_id"));
        intent.putExtra("start_jishi", startJishi);
        activity.startActivity(intent);
    }

    public static void startStockDetailActivity(Activity activity, String stockName, String stockCode,
                                                String market, String stockType) {
        // For SH and SZ the passed stockType is replaced by a fixed value; other markets keep what
        // the caller gave.
        if ("SH".equals(market)) {
            stockType = "9";
        } else if ("SZ".equals(market)) {
            stockType = "2";
        }
        Bundle b = new Bundle();
        b.putString("stockName", stockName);
        b.putString("stockCode", stockCode);
        b.putString("stockMarket", market);
        b.putString("stockType", stockType);
        Intent intent = new Intent("cn.com.norbenor.action.StockDetails");
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    public static void showOriginalPics(Context context, View view, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        // The pager opens the list with the given index shown first.
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    public static boolean isOnReadedPostList(Context context, String prefName, String id) {
        // A post counts as read only when its id is present as a key; the stored value is not
        // checked.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).contains(id);
    }

    public static void putReadedPostList(Context context, String prefName, String id, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // apply() writes in the background; the new key is visible to contains() right away in
        // this process.
        prefs.edit().putString(id, value).apply();
    }

    /**
     * @return red for a gain, green for a loss, grey otherwise
     */
    public static int getColor(Context context, String value) {
        double v = 0;
        try {
            // A null or non-numeric value throws, is caught, and counts as 0. For example, "1.2"
            // is red, "-0.5" is green, and "abc" is grey.
            v = Double.parseDouble(value);
        } catch (Exception e) {
            v = 0;
        }
        int res = v > 0 ? R.color.sure_red : (v < 0 ? R.color.sure_green : R.color.sure_gray);
        return context.getResources().getColor(res);
    }

    public static void hideSoftInput(Activity activity) {
        // Does nothing when no view has focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard, so if it is already up this call can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Makes every picture of the html open the picture viewer when tapped (needs addWebImageShow
     * on the WebView).
     */
    public static String setHtmlCotentSupportImagePreview(String html) {
        if (html == null) {
            return "";
        }
        // The match is the exact, case-sensitive text "<img " followed by a space. Tags such as
        // "<IMG" or "<img" followed by a newline are left unchanged.
        return html.replaceAll("<img ", "<img onclick=\"window.imagePreview.showImagePreview(this.src)\" ");
    }

    /**
     * Lets the page's pictures open the picture viewer (see setHtmlCotentSupportImagePreview).
     */
    public static void addWebImageShow(final Activity activity, WebView webView) {
        // JavaScript must be on for the inserted onclick handlers to run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without @JavascriptInterface the page cannot call the method on newer Android versions.
        // WebView calls it on its own background thread.
        webView.addJavascriptInterface(new OnWebViewImageListener() {
            @JavascriptInterface
            @Override
            public void showImagePreview(String imgUrl) {
                ArrayList<String> urls = new ArrayList<String>();
                urls.add(imgUrl);
                showOriginalPics(activity, null, urls, 0);
            }
        }, "imagePreview");
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
