/*
 * Builds the current chat user's profile from the chat SDK's logged-in account and the app user's
 * name, and caches one User. The async refresh rebuilds it off the UI thread and swaps it in under
 * the same lock the getter uses.
 */
package com.easemob.chatuidemo;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.easemob.chatuidemo.domain.User;
import com.hyphenate.chat.EMClient;

/**
 * 当前聊天用户的资料: 账号来自聊天 SDK, 昵称和头像取自 App 登录用户。
 */
public class UserProfileManager {
    private User currentUser;

    public synchronized User getCurrentUserInfo() {
        // Built only on the first call, so later changes to the app user's name show up only after
        // asyncGetCurrentUserInfo replaces the cached user.
        if (currentUser == null) {
            currentUser = new User(EMClient.getInstance().getCurrentUser());
            currentUser.setNick(UserInfo.getUserInstance().getName());
        }
        return currentUser;
    }

    /**
     * 在后台线程刷新当前用户的昵称
     */
    public void asyncGetCurrentUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                User user = new User(EMClient.getInstance().getCurrentUser());
                user.setNick(UserInfo.getUserInstance().getName());
                synchronized (UserProfileManager.this) {
                    currentUser = user;
                }
            }
        }).start();
    }
}
