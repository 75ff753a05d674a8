/*
 * Fetches function 407427 and turns each element of the response's results array into a GTLive,
 * with its guest and host lists rebuilt from guest_list and host_list. Each live and its raw JSON
 * element are registered with the GTLiveManager singleton before the next element is read. The
 * success message goes out only after the whole array has parsed.
 */
package cn.com.norbenor.gentouwang.master.request;

import cn.com.norbenor.gentouwang.master.live.GTLive;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request407427 extends BaseRequest {
    public Request407427(HashMap<String,String> mHashMap,IRequestAction mRequestAction){
        super(mRequestAction);
        mHashMap.put("funcNo","407427");
        setParamHashMap(mHashMap);
    }

    @Override
    void parseResponse(JSONObject object) {
        try {
            // A missing or non-array results key throws here, so no live is registered and no
            // success message is sent.
            JSONArray mArray = object.getJSONArray("results");
            for(int i = 0; i < mArray.length(); i++) {
                JSONObject mJosnObject = mArray.getJSONObject(i);
                GTLive mLive = new GTLive();
                mLive.setIs_join(StringHelper.parseJson(mJosnObject, "is_join"));
                mLive.setLiveType(StringHelper.parseJson(mJosnObject, "grouptype"));
                mLive.setLiveName(StringHelper.parseJson(mJosnObject, "groupname"));
                mLive.setLiveImage(StringHelper.parseJson(mJosnObject, "group_image"));
                mLive.setLiveId(StringHelper.parseJson(mJosnObject, "groupid"));
                mLive.setCreateTime(StringHelper.parseJson(mJosnObject, "create_time"));
                mLive.setDescription(StringHelper.parseJson(mJosnObject, "announcement"));
                JSONArray mGuestArray = StringHelper.parseJson2Array(mJosnObject,"guest_list");
                // Clearing first makes the guest list hold exactly the entries of guest_list; for
                // example, two array elements give two AtUserInfo entries.
                mLive.getJiaBinList().clear();
                for (int j=0;j<mGuestArray.length();j++){
                    JSONObject mGuestObject = mGuestArray.getJSONObject(j);

                    AtUserInfo mAtUserInfo= new AtUserInfo();
                    mAtUserInfo.User_Id = StringHelper.parseJson(mGuestObject, "user_id");
                    mAtUserInfo.User_image = StringHelper.parseJson(mGuestObject, "user_image");
                    mAtUserInfo.User_Name = StringHelper.parseJson(mGuestObject, "user_name");
                    mAtUserInfo.User_authtype = StringHelper.parseJson(mGuestObject, "user_authtype");

                    mLive.addJiaBin(mAtUserInfo);
                }
                JSONArray mHostArray = StringHelper.parseJson2Array(mJosnObject,"host_list");
                // Hosts are rebuilt the same way as guests, from host_list.
                mLive.getHostList().clear();
                for (int n = 0;n < mHostArray.length(); n++){
                    JSONObject mHostObject = mHostArray.getJSONObject(n);

                    AtUserInfo mAtUserInfo= new AtUserInfo();
                    mAtUserInfo.User_Id = StringHelper.parseJson(mHostObject, "user_id");
                    mAtUserInfo.User_image = StringHelper.parseJson(mHostObject, "user_image");
                    mAtUserInfo.User_Name = StringHelper.parseJson(mHostObject, "user_name");
                    mAtUserInfo.User_authtype = StringHelper.parseJson(mHostObject, "user_authtype");

                    mLive.addHost(mAtUserInfo);
                }
                // Both the parsed GTLive and the untouched JSON element are handed to the manager,
                // so it receives the same item in two forms.
                GTLiveManager.getInstance().addLive(mLive);
                GTLiveManager.getInstance().addItem(mJosnObject);
            }
            // Reached only when every element parsed; a JSONException partway leaves the earlier
            // lives registered but sends no message.
            sendMessage(REQUEST_SUCCESS, object);
        } catch (JSONException e) {

        }
    }
}
