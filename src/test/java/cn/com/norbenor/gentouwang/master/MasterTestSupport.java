package cn.com.norbenor.gentouwang.master;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

/** Shared steps of the master tests: wait for replies, log a user in. */
public final class MasterTestSupport {

    private MasterTestSupport() {
    }

    /** Runs the main looper until done is true or about 10 s passed. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (done.call()) {
                return true;
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return done.call();
    }

    /** Lets replies already on their way arrive (about 0.4 s). */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Fills the logged-in user as the login reply does. */
    public static void login(String userId) throws Exception {
        UserInfo.getUserInstance().updateBundle(new org.json.JSONObject("{\"user_id\":\"" + userId
                + "\",\"nick_name\":\"nick" + userId + "\",\"jsessionid\":\"s" + userId
                + "\",\"netfund_code\":\"f" + userId + "\"}"));
    }

    /** Empties the user as after a logout (the user object outlives each test class). */
    public static void logout() throws Exception {
        UserInfo.getUserInstance().updateBundle(new org.json.JSONObject("{}"));
    }
}
