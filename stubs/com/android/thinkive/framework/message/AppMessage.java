// Stand-in for the com.android.thinkive.framework library: a message between modules, native code and H5 pages.
package com.android.thinkive.framework.message;

import org.json.JSONObject;

public class AppMessage {
    private int mMsgId;
    private JSONObject mContent;
    private String mTargetModule;
    private String mSourceModule;
    private ICallBack mCallBack;

    public AppMessage(int msgId, JSONObject content) {
        this(null, null, msgId, content);
    }

    public AppMessage(String targetModule, int msgId, JSONObject content) {
        this(targetModule, null, msgId, content);
    }

    public AppMessage(String targetModule, String sourceModule, int msgId, JSONObject content) {
        mTargetModule = targetModule;
        mSourceModule = sourceModule;
        mMsgId = msgId;
        mContent = content;
    }

    public int getMsgId() {
        return mMsgId;
    }

    public JSONObject getContent() {
        return mContent;
    }

    public void setContent(JSONObject content) {
        mContent = content;
    }

    public String getTargetModule() {
        return mTargetModule;
    }

    public void setTargetModule(String targetModule) {
        mTargetModule = targetModule;
    }

    public String getSourceModule() {
        return mSourceModule;
    }

    public void setSourceModule(String sourceModule) {
        mSourceModule = sourceModule;
    }

    public ICallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    /** The message as the JSON the pages exchange. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", mMsgId);
            json.put("targetModule", mTargetModule == null ? "" : mTargetModule);
            json.put("sourceModule", mSourceModule == null ? "" : mSourceModule);
            json.put("content", mContent == null ? new JSONObject() : mContent);
        } catch (org.json.JSONException ignored) {
            // keys and values are valid
        }
        return json;
    }
}
