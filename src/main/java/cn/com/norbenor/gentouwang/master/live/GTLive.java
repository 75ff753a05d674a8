/*
 * Holds one live room's data: id, name, description, notice, image, creation time, join flag,
 * type, owner, three member lists of AtUserInfo, and a member count. Each add method skips a user
 * that contains() already finds, so duplicates are decided by AtUserInfo equality. The list
 * getters return the lists themselves, so changes made through them change this object. Two GTLive
 * objects are equal when their live ids are equal.
 */
package cn.com.norbenor.gentouwang.master.live;

import cn.com.norbenor.gentouwang.master.user.AtUserInfo;

import java.util.ArrayList;

public class GTLive {

	private String liveId;// 直播id--数字
	private String liveName;// 直播名称
	private String description;// 直播描述

	private AtUserInfo owner;
	private ArrayList<AtUserInfo> jiaBinList = new ArrayList<AtUserInfo>(); // 嘉宾 of 直播间
	private ArrayList<AtUserInfo> hostList = new ArrayList<AtUserInfo>(); // 主持人 of 直播间
	private ArrayList<AtUserInfo> backList = new ArrayList<AtUserInfo>(); // 后台人员 of 直播间
	/**
	 * Set on its own through setAffiliationsCount and not derived from the sizes of the lists.
	 */
	private int affiliationsCount;// 直播间成员计数。
	private String notice;// 直播的公告。

	private String isJoin; // 是否加入此 直播。
	private String liveType; //直播类型。

	private String liveImage;// 直播图片的url
	private String createTime; //直播创建时间


	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getLiveName() {
		return liveName;
	}

	public void setLiveName(String liveName) {
		this.liveName = liveName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAffiliationsCount() {
		return affiliationsCount;
	}

	public void setAffiliationsCount(int affiliationsCount) {
		this.affiliationsCount = affiliationsCount;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public AtUserInfo getOwner() {
		return owner;
	}

	public void setOwner(AtUserInfo owner) {
		this.owner = owner;
	}

	/**
	 * Adding a user that the list already contains leaves the list unchanged.
	 */
	public void addJiaBin(AtUserInfo atInfo) {
		if (!jiaBinList.contains(atInfo)) {
			jiaBinList.add(atInfo);
		}
	}

	/**
	 * Removes the first equal entry; removing a user who is absent does nothing.
	 */
	public void removeJiaBin(AtUserInfo atInfo) {
		jiaBinList.remove(atInfo);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<AtUserInfo> getJiaBinList() {
		return jiaBinList;
	}

	/**
	 * Deduplicates with contains, just like addJiaBin.
	 */
	public void addHost(AtUserInfo atInfo) {
		if (!hostList.contains(atInfo)) {
			hostList.add(atInfo);
		}
	}

	public void removeHost(AtUserInfo atInfo) {
		hostList.remove(atInfo);
	}

	public ArrayList<AtUserInfo> getHostList() {
		return hostList;
	}

	/**
	 * Deduplicates with contains, just like addJiaBin.
	 */
	public void addBack(AtUserInfo atInfo) {
		if (!backList.contains(atInfo)) {
			backList.add(atInfo);
		}
	}

	public void removeBack(AtUserInfo atInfo) {
		backList.remove(atInfo);
	}

	public ArrayList<AtUserInfo> getBackList() {
		return backList;
	}

	// liveList
	public String getIs_join() {
		return isJoin;
	}

	/**
	 * The value is stored exactly as given; the getter and setter use the name is_join for the
	 * isJoin field.
	 */
	public void setIs_join(String is_join) {
		this.isJoin = is_join;
	}

	public String getLiveType(){
		return liveType;
	}

	public void setLiveType(String live_type){
		this.liveType = live_type;
	}

	public String getLiveImage() {
		return liveImage;
	}

	public void setLiveImage(String liveImage) {
		this.liveImage = liveImage;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * Compares by live id only, so two objects holding the same id are equal whatever their other
	 * fields are.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof GTLive){
			GTLive live = (GTLive)o;
			if(getLiveId().equals(live.getLiveId())){
				return true;
			}
			return false;
		}
		// For a non-GTLive argument or null, this falls back to Object's identity check, which
		// returns false.
		return super.equals(o);
	}

}
