/*
 * Keeps one shared registry of GTLive objects and a separate list of JSONObject items. It also
 * builds key/value posts for live group actions, which are sent through numbered request classes.
 * Lookups walk liveList in order, comparing ids. Each role check finds the live by id and then
 * scans one of its AtUserInfo lists for a matching User_Id. Only addUserToBackListForLive changes
 * local state after a reply, and only for a live registered earlier through addLive. Every post
 * puts the signed-in user's id from UserInfo under "user_id", except leaveLive, which takes that
 * id as an argument.
 */
package cn.com.norbenor.gentouwang.master.live;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407410;
import cn.com.norbenor.gentouwang.master.request.Request407416;
import cn.com.norbenor.gentouwang.master.request.Request407419;
import cn.com.norbenor.gentouwang.master.request.Request407431;
import cn.com.norbenor.gentouwang.master.request.Request407433;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class GTLiveManager {
	/**
	 * Lives in insertion order; addLive keeps out entries that List.contains (GTLive's equals)
	 * already finds.
	 */
	private ArrayList<GTLive> liveList = new ArrayList<GTLive>();
	/**
	 * Items addressed by position; unlike liveList, duplicates are allowed.
	 */
	private ArrayList<JSONObject> itemList = new ArrayList<JSONObject>();
	
	private static GTLiveManager instance = null;
	
	/**
	 * Created on the first call and returned unchanged on every later call, so all callers share
	 * liveList and itemList.
	 */
	public static GTLiveManager getInstance(){
		if(instance == null){
			instance = new GTLiveManager();
		}
		return instance;
	}
	
	/**
	 * Returns the first live whose id equals liveId, or null when none does; a null liveId matches
	 * nothing.
	 */
	public GTLive getLive(String liveId){
		GTLive result = null;
		Iterator<GTLive> it = liveList.iterator();
		while(it.hasNext()){
			GTLive live = it.next();
			if(live.getLiveId().equals(liveId)){
				result = live;
				break;
			}
		}
		return result;
	}
	
	public void addLive(GTLive live){
		if(!liveList.contains(live)){
			liveList.add(live);
		}
	}
	
	/**
	 * Returns the internal list itself, so adding to or removing from it changes the registry.
	 */
	public ArrayList<GTLive> getLiveList(){
		return this.liveList;
	}
	
	/**
	 * The user_id parameter is posted as "remove_user_id", while the "user_id" key carries the
	 * signed-in user.
	 */
	public void removeUserFromLive(String liveId, final String user_id){
		HashMap<String, String> postData = new HashMap<String,String>();
		postData.put("user_id", UserInfo.getUserInstance().getUser_id());
		postData.put("groupid", liveId);
		postData.put("remove_user_id", user_id);
		new Request407419(postData, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, JSONObject result) {
				
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				
			}
		}).request();
	}
	
	public void addUsersToLive(String liveId){
		
		HashMap<String, String> postData = new HashMap<String,String>();
		postData.put("groupid", liveId);
		postData.put("user_id", UserInfo.getUserInstance().getUser_id());
		
		new Request407410(postData, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, JSONObject result) {
				
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				
			}
		}).request();
	}
	
	/**
	 * Here "user_id" is the caller's argument, not the signed-in user taken from UserInfo.
	 */
	public void leaveLive(String liveId, String user_id){
		HashMap<String,String> postData = new HashMap<String,String>();
		postData.put("user_id", user_id);
		postData.put("groupid", liveId);
		new Request407431(postData, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, JSONObject result) {
				
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				
			}
		}).request();
	}
	
	/**
	 * Posts the signed-in user, the group and the user being added as "black_user_id"; the cached
	 * list changes only once the server reports success.
	 */
	public void addUserToBackListForLive(final String liveId, final String user_id){
		HashMap<String, String> postData = new HashMap<String,String>();
		postData.put("user_id", UserInfo.getUserInstance().getUser_id());
		postData.put("groupid", liveId);
		postData.put("black_user_id", user_id);
		new Request407416(postData, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, JSONObject result) {
				// The cached entry carries only User_Id, which is the only field the
				// userIs...ForLive checks compare.
				AtUserInfo userInfo = new AtUserInfo();
				userInfo.User_Id = user_id;
				// The live is looked up again when the reply arrives; if it was never registered,
				// the reply is dropped locally.
				GTLive live = GTLiveManager.getInstance().getLive(liveId);
				if(live != null){
					live.addBack(userInfo);
				}
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				
			}
		}).request();
	}
	
	public void removeUserFromBackListForLive(String liveId, String user_id){
		
	}
	
	/**
	 * Returns false when StringHelper.isEmpty reports either id empty, when no live matches, or
	 * when no entry in its JiaBin list has that User_Id. For example, with user "42" only in live
	 * "7"'s host list, this returns false and userIsHostForLive("7", "42") returns true.
	 */
	public boolean userIsJiaBinForLive(String live_id, String user_id){
		boolean result = false;
		if(!StringHelper.isEmpty(live_id) && !StringHelper.isEmpty(user_id)){
			GTLive live = this.getLive(live_id);
			if(live != null){
				Iterator<AtUserInfo> it = live.getJiaBinList().iterator();
				while(it.hasNext()){
					AtUserInfo user = it.next();
					// Calling equals on the argument keeps an entry with a null User_Id from
					// throwing; it simply doesn't match.
					if(user_id.equals(user.User_Id)){
						result = true;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	public boolean userIsHostForLive(String live_id, String user_id){
		boolean result = false;
		if(!StringHelper.isEmpty(live_id) && !StringHelper.isEmpty(user_id)){
			GTLive live = getLive(live_id);
			if(live != null){
				Iterator<AtUserInfo> it = live.getHostList().iterator();
				while(it.hasNext()){
					AtUserInfo user = it.next();
					if(user_id.equals(user.User_Id)){
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Same check as the two above, against the Back list that addUserToBackListForLive fills.
	 */
	public boolean userIsBackForLive(String live_id, String user_id){
		boolean result = false;
		if(!StringHelper.isEmpty(live_id) && !StringHelper.isEmpty(user_id)){
			GTLive live = getLive(live_id);
			if(live != null){
				Iterator<AtUserInfo> it = live.getBackList().iterator();
				while(it.hasNext()){
					AtUserInfo user = it.next();
					if(user_id.equals(user.User_Id)){
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	public void syncLiveInfoFromServer(String live_id){
		HashMap<String, String> postData = new HashMap<String,String>();
		postData.put("groupid", live_id);
		postData.put("user_id", UserInfo.getUserInstance().getUser_id());
		new Request407433(postData, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, JSONObject result) {
				
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				
			}
		}).request();
	}
	
	public void addItem(JSONObject item){
		this.itemList.add(item);
	}
	
	/**
	 * Throws IndexOutOfBoundsException unless 0 <= position < number of items added.
	 */
	public JSONObject getItem(int position){
		return this.itemList.get(position);
	}
}
