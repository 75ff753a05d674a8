// Stand-in for the com.android.thinkive.framework library: the bridge between an H5 page and the message bus.
// The page calls window.external.sendMessage(JSON.stringify({msgId, targetModule, content})) and gets the reply text;
// native messages (and late replies) reach the page's function window.callMessage(json).
package com.android.thinkive.framework.message;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.thinkive.framework.module.IModule;

import org.json.JSONObject;

public abstract class H5Bridge {
    public static final String JS_OBJECT = "external";
    private final WebView mWebView;
    private final IModule mModule;
    private final String mName;

    public H5Bridge(WebView webView, IModule module, String name) {
        mWebView = webView;
        mModule = module;
        mName = name;
    }

    /** The activity hosting the page (the context handlers get). */
    protected abstract Context host();

    @JavascriptInterface
    public String sendMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            Object content = message.opt("content");
            JSONObject body = content instanceof JSONObject ? (JSONObject) content
                    : content instanceof String && ((String) content).trim().startsWith("{")
                    ? new JSONObject((String) content) : new JSONObject();
            final int msgId = message.optInt("msgId", message.optInt("funcNo"));
            String target = message.optString("targetModule", message.optString("moduleName", ""));
            AppMessage appMessage = new AppMessage(target, mName, msgId, body);
            appMessage.setCallBack(new ICallBack() {
                @Override
                public void callback(String reply) {
                    JSONObject late = new JSONObject();
                    try {
                        late.put("msgId", msgId);
                        late.put("reply", reply == null ? JSONObject.NULL : reply);
                    } catch (org.json.JSONException ignored) {
                        // keys are valid
                    }
                    callPage(late.toString());
                }
            });
            String reply = null;
            boolean own = target.length() == 0 || target.equals(mName);
            if (mModule != null && own) {
                reply = mModule.onMessageReceive(appMessage);
            }
            if (reply == null) {
                if (own) {
                    appMessage.setTargetModule("");
                }
                reply = MessageManager.getInstance(host()).sendMessage(appMessage);
            }
            return reply;
        } catch (Exception e) {
            return MessageManager.getInstance(host()).buildMessageReturn(-1, String.valueOf(e.getMessage()), null);
        }
    }

    /** Hands a native message to the page. */
    public void sendToH5(AppMessage msg) {
        callPage(msg.toJson().toString());
    }

    private void callPage(final String json) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("window.callMessage && window.callMessage(" + json + ")", null);
            }
        });
    }
}
