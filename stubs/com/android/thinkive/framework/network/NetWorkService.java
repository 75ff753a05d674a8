// Stand-in for the com.android.thinkive.framework library: sends a RequestBean (form fields, POST) with Volley to its address and
// hands the whole JSON reply to the listener on the main thread. SOCKET requests are served over HTTP at the same address.
// Replies of caching requests are kept in files under the cache directory.
package com.android.thinkive.framework.network;

import android.content.Context;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.http.JsonRequest;
import com.android.thinkive.framework.util.EncryptUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class NetWorkService {
    private static final NetWorkService INSTANCE = new NetWorkService();
    private static final int TIMEOUT_MS = 20000;
    private final Map<String, String> mCookies = new ConcurrentHashMap<String, String>();

    public static NetWorkService getInstance() {
        return INSTANCE;
    }

    public void request(RequestBean bean, final ResponseListener<JSONObject> listener) {
        final String url = addressOf(bean);
        if (url == null || url.length() == 0) {
            ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onErrorResponse(new VolleyError("no address configured"));
                }
            });
            return;
        }
        final String key = cacheKey(url, bean.getParam());
        final CacheType type = bean.isShouldCache() && bean.getCacheType() != null ? bean.getCacheType() : CacheType.NONE;
        if (type != CacheType.NONE) {
            final JSONObject cached = readCache(key, type == CacheType.DISKANDUPDATE ? 0 : bean.getCacheTimeout());
            if (cached != null) {
                ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(cached);
                    }
                });
                if (type != CacheType.DISKANDUPDATE) {
                    return;
                }
            }
        }
        JsonRequest request = new JsonRequest(url, Request.Method.POST, bean.getParam(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (type != CacheType.NONE && "0".equals(response.optString("error_no", "0"))) {
                            writeCache(key, response);
                        }
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        request.setTag(bean.getTag());
        ThinkiveInitializer.getInstance().getRequestQueue().add(request);
    }

    /** The cached reply of the same request, or null when there is none or it is older than the bean's timeout. */
    public JSONObject getCacheData(RequestBean bean, CacheType type) {
        String url = addressOf(bean);
        if (url == null) {
            return null;
        }
        return readCache(cacheKey(url, bean.getParam()), bean.getCacheTimeout());
    }

    public void setCookie(String url, String cookie) {
        String host = hostOf(url);
        if (host != null && cookie != null) {
            mCookies.put(host, cookie);
        }
    }

    /** The Cookie header set for the host of the url. */
    public Map<String, String> cookieHeaders(String url) {
        Map<String, String> headers = new HashMap<String, String>();
        String host = hostOf(url);
        String cookie = host == null ? null : mCookies.get(host);
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    private static String addressOf(RequestBean bean) {
        if (bean.getUrlAddress() != null && bean.getUrlAddress().length() > 0) {
            return bean.getUrlAddress();
        }
        return bean.getUrlName() == null ? null : ConfigManager.getInstance().getAddressConfigValue(bean.getUrlName());
    }

    private static String hostOf(String url) {
        try {
            return new URI(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    private static String cacheKey(String url, HashMap<String, String> params) {
        return EncryptUtil.encryptToMD5(url + "?" + (params == null ? "" : new TreeMap<String, String>(params)));
    }

    private static File cacheFile(String key) {
        Context context = CoreApplication.getInstance();
        File dir = new File(context.getCacheDir(), "tk_request_cache");
        dir.mkdirs();
        return new File(dir, key);
    }

    private static synchronized JSONObject readCache(String key, long timeout) {
        File file = cacheFile(key);
        if (!file.exists() || (timeout > 0 && System.currentTimeMillis() - file.lastModified() > timeout)) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new JSONObject(new String(data, 0, read, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized void writeCache(String key, JSONObject reply) {
        try {
            FileOutputStream out = new FileOutputStream(cacheFile(key));
            try {
                out.write(reply.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            android.util.Log.w("NetWorkService", "cannot cache reply", e);
        }
    }
}
