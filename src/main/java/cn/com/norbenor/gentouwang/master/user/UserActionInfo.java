/*
 * Process-wide singleton recording which matches the current user has joined, along with JSON data
 * for three of them and the user id they belong to. UserInfo.getUserInstance fetches this
 * instance. UserInfo.clearUserInfo resets the TouGu, HenTai and School flags, the user id and the
 * static isJoinMatch on logout. joinBoLeMatch and the three JSON objects are not reset there. All
 * state is held in memory only.
 */
package cn.com.norbenor.gentouwang.master.user;

import org.json.JSONObject;

public class UserActionInfo {
    private static UserActionInfo instance;

    private boolean joinTouGuMatch = false;
    private boolean joinBoLeMatch = false;
	private String user_id = "";        
    private boolean joinHenTaiMatch = false;
    private boolean joinSchoolMatch = false;
    /**
     * Static, so it is shared regardless of the instance; UserInfo.clearUserInfo sets it back to
     * false.
     */
    public static boolean isJoinMatch = false;

	/**
	 * Each stays null until its setter runs, so the getters can return null.
	 */
	private JSONObject touGuMatchData, henTaiMatchData, schoolMatchData;

    public boolean isJoinBoLeMatch() {
		return joinBoLeMatch;
	}

	public void setJoinBoLeMatch(boolean joinBoLeMatch) {
		this.joinBoLeMatch = joinBoLeMatch;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UserActionInfo getUserInstance() {
        if (instance == null) {
            instance = new UserActionInfo();
        }
        return instance;
    }

    public boolean isJoinTouGuMatch() {
        return joinTouGuMatch;
    }

    public void setIsJoinTouGuMatch(boolean isJoinTouGuMatch) {
        this.joinTouGuMatch = isJoinTouGuMatch;
    }

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public boolean isJoinHenTaiMatch() {
		return joinHenTaiMatch;
	}

	public void setIsJoinHenTaiMatch(boolean isJoinHenTaiMatch) {
		this.joinHenTaiMatch = isJoinHenTaiMatch;
	}

	public boolean isJoinSchoolMatch() {
		return joinSchoolMatch;
	}

	public void setIsJoinSchoolMatch(boolean isJoinSchoolMatch) {
		this.joinSchoolMatch = isJoinSchoolMatch;
	}

	public JSONObject getTouGuMatchData() {
		return touGuMatchData;
	}

	public void setTouGuMatchData(JSONObject touGuMatchData) {
		this.touGuMatchData = touGuMatchData;
	}

	public JSONObject getHenTaiMatchData() {
		return henTaiMatchData;
	}

	public void setHenTaiMatchData(JSONObject henTaiMatchData) {
		this.henTaiMatchData = henTaiMatchData;
	}

	public JSONObject getSchoolMatchData() {
		return schoolMatchData;
	}

	public void setSchoolMatchData(JSONObject schoolMatchData) {
		this.schoolMatchData = schoolMatchData;
	}
}
