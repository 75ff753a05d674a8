// Stand-in for the com.android.thinkive.framework library: the message bus. A message with a target module goes to that module
// (a web module hands it to its page), else to the handler registered for its number, which gets the context the
// manager was obtained with.
package com.android.thinkive.framework.message;

import android.content.Context;

import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageManager {
    private static final Map<Integer, IMessageHandler> HANDLERS = new ConcurrentHashMap<Integer, IMessageHandler>();
    private final Context mContext;

    private MessageManager(Context context) {
        mContext = context;
    }

    public static MessageManager getInstance(Context context) {
        return new MessageManager(context);
    }

    public void registerHandler(int msgId, IMessageHandler handler) {
        HANDLERS.put(msgId, handler);
    }

    public void unRegisterHandler(int msgId) {
        HANDLERS.remove(msgId);
    }

    /** Delivers the message at once and returns the reply. */
    public String sendMessage(AppMessage msg) {
        String target = msg.getTargetModule();
        if (target != null && target.length() > 0) {
            IModule module = ModuleManager.getInstance().getModule(target);
            if (module instanceof IWebModule) {
                ((IWebModule) module).sendMessageByWebModule(msg);
                return buildMessageReturn(0, "", null);
            } else if (module != null) {
                return module.onMessageReceive(msg);
            }
        }
        IMessageHandler handler = HANDLERS.get(msg.getMsgId());
        if (handler != null) {
            return handler.handlerMessage(mContext, msg);
        }
        return buildMessageReturn(-1, "no receiver for message " + msg.getMsgId(), null);
    }

    public String buildMessageReturn(int errorNo, String errorInfo, Object results) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_no", errorNo);
            json.put("error_info", errorInfo == null ? "" : errorInfo);
            if (results instanceof String) {
                String text = ((String) results).trim();
                results = text.startsWith("[") ? new JSONArray(text) : text;
            }
            json.put("results", results == null ? new JSONArray() : results);
        } catch (JSONException e) {
            android.util.Log.e("MessageManager", "bad results", e);
        }
        return json.toString();
    }
}
