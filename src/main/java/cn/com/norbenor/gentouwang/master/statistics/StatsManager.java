/*
 * Reports a named click event to the server as request 408000. commitOnClickEventStats gathers the
 * click name, device info, user id, client version and a millisecond timestamp into one map. It
 * turns that map into a key-sorted JSON string and an MD5 signature, then posts both alongside
 * fixed activity fields. Both getDataString and getSignString sort the keys first, so their output
 * does not depend on HashMap iteration order. The lazily created singleton holds no state of its
 * own.
 */
package cn.com.norbenor.gentouwang.master.statistics;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request408000;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Utils;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.AppUtil;
import com.android.thinkive.framework.util.EncryptUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsManager {

    private static StatsManager instance;

    /**
     * Synchronized so that concurrent first callers still end up sharing one instance.
     */
    public static synchronized StatsManager getInstance() {
        
        if (null == instance) {
            instance = new StatsManager();
        }
        return instance;
    }

    /**
     * The success and failure callbacks are empty, so the server's answer is dropped and the
     * caller learns nothing about whether the event was recorded.
     */
    public void commitOnClickEventStats(String click_name) {

        HashMap<String, String> clickMap = new HashMap<String, String>();
        clickMap.put("click_name", click_name);

        String unique_device_id = Utils.getDeviceInfo(CoreApplication
                .getInstance());
        // Carries whatever the UserInfo singleton holds at this moment, which is "" until login
        // data has been parsed or after clearUserInfo.
        String user_id = UserInfo.getUserInstance().getUser_id();
        String client_version = AppUtil.getVersionName(CoreApplication.getInstance());
        // Milliseconds since the epoch, written as a decimal string.
        String upload_timestamp = String.valueOf(new Date().getTime());

        clickMap.put("unique_device_id", unique_device_id);
        clickMap.put("user_id", user_id);
        clickMap.put("client_version", client_version);
        clickMap.put("time", upload_timestamp);

        HashMap<String, String> httpPostData = new HashMap<String, String>();
        httpPostData.put("activity_code", "4003");
        httpPostData.put("activity_type", "01");
        httpPostData.put("from_type", "4");
        
        // Data and sign are built from the same clickMap, so the sign covers exactly the five
        // fields sent in activity_data.
        String data_json = getDataString(clickMap);
        String sign = getSignString(clickMap);
        
        httpPostData.put("activity_data", data_json);
        httpPostData.put("sign", sign);
        
        new Request408000(httpPostData, new IRequestAction() {
            
            @Override
            public void onSuccess(Context context, JSONObject result) {
            	
            }

            @Override
            public void onFailed(Context context, Bundle result) {
            	
            }
        }).request(408000, httpPostData);
    }
    
    /**
     * Returns a JSON object string with keys in sorted order. A JSONException is swallowed, so a
     * failing pair is skipped rather than aborting the event. A null value makes put remove the
     * key, so that key is absent from the output.
     */
    public String getDataString(HashMap<String, String> params) {
        // Keys are sorted before being written to the JSON object
        List<String> list = new ArrayList<String>(params.keySet());
        Collections.sort(list);

        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            String value = params.get(key);
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
            }
        }
        return jsonObject.toString();
    }
    
    /**
     * Builds "key=value&" for every key in sorted order and appends the secret_key pair, then
     * hashes the result. For example, {time=5, click_name=a} becomes
     * "click_name=a&time=5&secret_key=..." before MD5. A null value is concatenated as the text
     * "null".
     */
    public String getSignString(HashMap<String, String> params) {
        // MD5 over "key=value&" pairs in sorted key order, followed by the secret key
        List<String> list = new ArrayList<String>(params.keySet());
        Collections.sort(list);

        String signString = "";
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            String value = params.get(key);
            signString += (key + "=" + value + "&");
        }

        // Appended after the trailing "&" of the last pair, so the string never ends with a
        // separator.
        signString = signString + "secret_key=YOUR_SECRET_KEY";
        return EncryptUtil.encryptToMD5(signString);
    }
}
