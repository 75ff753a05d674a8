/*
 * Request for function 407210. For each object in results it stores item_value in the app
 * preferences under the key item_name, then reports success with the whole response.
 */
package cn.com.norbenor.gentouwang.master.request;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.PreferencesUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request407210 extends BaseRequest {
    public static final String ZHONGHANG_CHANNEL_URL = "zhonghang_channel_url";
    public static final String ZHONGHANG_SEC_NAME_EN = "zhonghang_sec_name_en";
    public static final String ZHONGHANG_CHANNEL_KEY = "zhonghang_channel_key";
    public static final String REDIRECT_URL = "redirect_url";
	public static final String HENG_TAI = "hengtai";
	public static final String HENG_TAI_BUY = "hengtai_buy";
	public static final String HENG_TAI_SELL = "hengtai_sell";

    public Request407210(HashMap<String,String> params, IRequestAction action) {
        super(action);
        // Writes funcNo into the caller's own map before storing it.
        params.put("funcNo","407210");
        setParamHashMap(params);
    }
    /**
     * 处理请求到的数据
     * */
	@Override
	void parseResponse(JSONObject jsonResponse) {
		try {
			// A missing results array or a bad entry throws JSONException and ends the loop. Pairs
			// already saved stay, e.g. with three entries and a malformed second, only the first
			// is saved, and success is still sent.
			JSONArray jsonArry =jsonResponse.getJSONArray("results");
			for(int i=0,len=jsonArry.length();i<len;i++)
			{
				JSONObject json=jsonArry.getJSONObject(i);
				String item_name=StringHelper.parseJson(json, "item_name");//项目名
				String item_value=StringHelper.parseJson(json, "item_value");//项目值
				// Entries with the same item_name overwrite each other; the last one wins.
				PreferencesUtil.putString(CoreApplication.getInstance(),
                        item_name,item_value);
			}
		} catch (JSONException e) {
		}
		sendMessage(REQUEST_SUCCESS,jsonResponse);
	}

}
