/*
 * Group membership checks: isInHaunxinGroup scans every group known to the EMClient group manager,
 * but only when the user is logged in both to the app and to chat, otherwise it returns false.
 * isInNorbenorGroup returns false for every id.
 */
package cn.com.norbenor.gentouwang.master.utils;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

public class ChatGroupUtil {
	
	/**
	 * 判断该用户是否加入对应的环信群
	 * @param groupid
	 * 			 环信群ID
	 * @return
	 */
	public static boolean isInHaunxinGroup(String groupid) {
		if (UserInfo.getUserInstance().isLogin()
				&& UserInfo.getUserInstance().isChatLogin()) {
			for (EMGroup group : EMClient.getInstance().groupManager()
					.getAllGroups()) {
				if (groupid.equals(group.getGroupId())) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 判断是否加入对应的群，当前总是返回false
	 * @param groupid
	 * 			 群ID
	 * @return
	 */
	public static boolean isInNorbenorGroup(String groupid){
		return false;
		
	}

}
