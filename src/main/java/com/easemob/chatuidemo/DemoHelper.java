/*
 * Holds the chat module's process-wide state behind a lazily created singleton. That state is the
 * application context recorded by init, a contact map set from outside, and one UserProfileManager
 * created on first request. Group fetching runs the chat SDK's blocking server call on a new
 * thread and reports through the EMCallBack, so the callback methods run on that worker thread,
 * not on the UI thread.
 */
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Map;

/**
 * 聊天 SDK 的入口: 启动时初始化, 登录后从服务器取群组, 保存联系人和当前用户资料。
 */
public class DemoHelper {
    private static DemoHelper instance = null;

    private Context appContext;
    private Map<String, User> contactList;
    private UserProfileManager userProManager;

    private DemoHelper() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // 聊天 SDK 在进程内自行保存登录状态、群组和会话, 这里只记下应用上下文
        appContext = context.getApplicationContext();
    }

    /**
     * 在后台线程从服务器取已加入的群组, 完成后回调
     */
    public void asyncFetchGroupsFromServer(final EMCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    // A null callback is allowed; the fetch still runs and its outcome is simply
                    // dropped.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (HyphenateException e) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.toString());
                    }
                }
            }
        }.start();
    }

    public synchronized UserProfileManager getUserProfileManager() {
        if (userProManager == null) {
            userProManager = new UserProfileManager();
        }
        return userProManager;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }
}
