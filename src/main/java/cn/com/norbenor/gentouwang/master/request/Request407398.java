/*
 * Request for function 407398. It walks results and, for entries with is_join "1" that belong to
 * the logged-in user, records match membership and data on the UserActionInfo singleton. Success
 * is then reported with the whole response.
 */
package cn.com.norbenor.gentouwang.master.request;

import cn.com.norbenor.gentouwang.master.user.UserActionInfo;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request407398 extends BaseRequest{

	public Request407398(HashMap<String,String> params, IRequestAction action) {
        super(action);
        params.put("funcNo", "407398");
        setParamHashMap(params);
    }

	/**
     * 处理请求到的数据
     * */
	@Override
	void parseResponse(JSONObject jsonResponse) {
		try {
			JSONArray jsonArray=jsonResponse.getJSONArray("results");
			for(int i=0,len=jsonArray.length();i<len;i++)
			{
				JSONObject json=jsonArray.getJSONObject(i);
				String is_join=StringHelper.parseJson(json, "is_join");//是否参加
				if(is_join.equals("1"))
				{
					// Set before the user check, so it becomes true even for an entry that belongs
					// to another user.
					UserActionInfo.isJoinMatch=true;
					String match_type=StringHelper.parseJson(json, "match_type");//比赛类型 0 投顾大赛  1 学院计划 2 横泰大赛
					String user_id=StringHelper.parseJson(json, "user_id");//用户id
					//必须判断查询结果是否属于当前登录的用户
					if(!UserInfo.getUserInstance().getUser_id().equals(user_id)){
						// Returns from parseResponse itself, so the remaining entries and the
						// final sendMessage are skipped and the action receives no callback.
						return;
					}
					// Codes map as "0" to TouGu, "1" to School, "2" to HenTai, and "3" to BoLe
					// (flag only, no data); any other code is ignored.
					if(("0").equals(match_type))
					{
						UserActionInfo.getUserInstance().setIsJoinTouGuMatch(true);
						UserActionInfo.getUserInstance().setTouGuMatchData(json);
					}else if(("2").equals(match_type))
					{
						UserActionInfo.getUserInstance().setIsJoinHenTaiMatch(true);
						UserActionInfo.getUserInstance().setHenTaiMatchData(json);
					}else if(("1").equals(match_type))
					{
						UserActionInfo.getUserInstance().setIsJoinSchoolMatch(true);
						UserActionInfo.getUserInstance().setSchoolMatchData(json);
					}else if(("3").equals(match_type))
					{
                        UserActionInfo.getUserInstance().setJoinBoLeMatch(true);
                    }
				}
			}
		} catch (JSONException e) {
		}
		// Reached after the loop or after a JSONException, but not after the early return above.
		sendMessage(REQUEST_SUCCESS, jsonResponse);
	}

}
