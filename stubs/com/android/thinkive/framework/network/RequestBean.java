// Stand-in for the com.android.thinkive.framework library: what to send, where, and how to cache it.
package com.android.thinkive.framework.network;

import java.util.HashMap;

public class RequestBean {
    private HashMap<String, String> mParam = new HashMap<String, String>();
    private String mUrlName;
    private String mUrlAddress;
    private ProtocolType mProtocolType = ProtocolType.HTTP;
    private boolean mShouldCache;
    private long mCacheTimeout;
    private CacheType mCacheType;
    private String mTag;

    public HashMap<String, String> getParam() {
        return mParam;
    }

    public void setParam(HashMap<String, String> param) {
        mParam = param;
    }

    public String getUrlName() {
        return mUrlName;
    }

    public void setUrlName(String urlName) {
        mUrlName = urlName;
    }

    public String getUrlAddress() {
        return mUrlAddress;
    }

    public void setUrlAddress(String urlAddress) {
        mUrlAddress = urlAddress;
    }

    public ProtocolType getProtocolType() {
        return mProtocolType;
    }

    public void setProtocolType(ProtocolType protocolType) {
        mProtocolType = protocolType;
    }

    public boolean isShouldCache() {
        return mShouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public long getCacheTimeout() {
        return mCacheTimeout;
    }

    public void setCacheTimeout(long cacheTimeout) {
        mCacheTimeout = cacheTimeout;
    }

    public CacheType getCacheType() {
        return mCacheType;
    }

    public void setCacheType(CacheType cacheType) {
        mCacheType = cacheType;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }
}
