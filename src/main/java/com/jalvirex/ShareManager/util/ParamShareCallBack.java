/*
 * Abstract ShareCallback that also carries a JSONObject; it starts empty, and setRes replaces it
 * whole.
 */
package com.jalvirex.ShareManager.util;

import com.jalvirex.ShareManager.interfaces.ShareCallback;

import org.json.JSONObject;

public abstract class ParamShareCallBack implements ShareCallback{
	
	private JSONObject res = new JSONObject();
	
	public void setRes(JSONObject map){
		res = map;
	}
	
	public JSONObject getRes(){
		return res;
	}

}
