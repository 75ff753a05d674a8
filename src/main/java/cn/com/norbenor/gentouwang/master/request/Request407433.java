/*
 * Fetches function 407433, takes the first element of results and merges it into the GTLiveManager
 * entry with the same groupid, creating and registering a new GTLive when none exists. Fields are
 * overwritten and the guest and host lists are rebuilt on that shared object, so anyone holding it
 * sees the update. The success message is sent whether or not parsing succeeds.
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

public class Request407433 extends BaseRequest {

    public Request407433(HashMap<String,String> mHashMap,IRequestAction mRequestAction){
        super(mRequestAction);
        mHashMap.put("funcNo","407433");
        setParamHashMap(mHashMap);
    }

    @Override
    void parseResponse(JSONObject object) {
        // An empty or absent results array throws at the first read, so nothing is updated but
        // success is still sent below.
        try {
            // only the first result is used
            JSONObject mJosnObject = object.getJSONArray("results").getJSONObject(0);
            String liveId = StringHelper.parseJson(mJosnObject, "groupid");
            GTLive mLive = GTLiveManager.getInstance().getLive(liveId);
            // Registering the new live before filling it means the manager already holds it; a
            // later parse error leaves it with only its id set.
            if(mLive == null) {
                mLive = new GTLive();
                mLive.setLiveId(liveId);
                GTLiveManager.getInstance().addLive(mLive);
            }
            mLive.setIs_join(StringHelper.parseJson(mJosnObject, "is_join"));
            mLive.setLiveType(StringHelper.parseJson(mJosnObject, "grouptype"));
            mLive.setLiveName(StringHelper.parseJson(mJosnObject, "groupname"));
            mLive.setLiveImage(StringHelper.parseJson(mJosnObject, "group_image"));
            // Rewrites the id with the same groupid value read above, so the lookup key and the
            // stored id match.
            mLive.setLiveId(StringHelper.parseJson(mJosnObject, "groupid"));
            mLive.setCreateTime(StringHelper.parseJson(mJosnObject, "create_time"));
            mLive.setDescription(StringHelper.parseJson(mJosnObject, "announcement"));
            JSONArray mGuestArray = StringHelper.parseJson2Array(mJosnObject,"guest_list");
            // Existing guests are cleared so entries from an earlier response do not linger; hosts
            // are handled the same way below.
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
        } catch (JSONException e) {

        }
        // This call sits outside the try, so callers are notified even when a JSONException
        // stopped the update partway.
        sendMessage(REQUEST_SUCCESS, object);
    }
}
