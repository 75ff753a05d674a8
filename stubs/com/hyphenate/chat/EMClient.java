// Stand-in for the Hyphenate (Easemob) chat SDK 3.x: the chat client. A plain chat service in this
// process: log in and out, groups (EMGroupManager) and conversations (EMChatManager).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatManager chatManager = new EMChatManager(this);
    private volatile String currentUser = "";
    private volatile int nextLoginError;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** For a test run: the next login fails with this error code (0: logins go on as usual). */
    public void failNextLogin(int errorCode) {
        // This method is not part of the SDK.
        nextLoginError = errorCode;
    }

    /** Logs in on a worker thread; an empty name fails with 101, an empty password with 102. */
    public void login(final String user, final String password, final EMCallBack callBack) {
        // There is no server check here: any non-empty password succeeds, unlike the SDK, which
        // checks the login with the server.
        final int error = nextLoginError;
        nextLoginError = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    callBack.onError(error, "login failed");
                } else if (user == null || user.isEmpty()) {
                    callBack.onError(101, "invalid user name");
                } else if (password == null || password.isEmpty()) {
                    callBack.onError(102, "invalid password");
                } else {
                    currentUser = user;
                    callBack.onSuccess();
                }
            }
        }, "chat-login").start();
    }

    /**
     * The unbindDeviceToken flag is ignored here; the SDK unbinds the push token when it is true.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callBack) {
        currentUser = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        }, "chat-logout").start();
    }

    /** The logged-in user, "" when nobody is logged in. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
