// Stand-in for ShareSDK (Mob), control for a run: what a platform's sign-in or share returns. Nothing
// supplied: sign-in and share fail through the listener (no platform client on this machine).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ShareSDKRun {

    static class SignIn {
        final Map<String, String> account;
        final Map<String, Object> profile;

        SignIn(Map<String, String> account, Map<String, Object> profile) {
            this.account = account;
            this.profile = profile;
        }
    }

    static final Map<String, SignIn> signIns = new ConcurrentHashMap<>();
    static final Set<String> shares = ConcurrentHashMap.newKeySet();

    /** The next sign-ins on that platform complete: account keys userID, token, expiresIn, expiresTime,
     *  icon and any other (e.g. unionid) fill the PlatformDb; profile is what onComplete reports. */
    public static void signIn(String platform, Map<String, String> account, Map<String, Object> profile) {
        signIns.put(platform, new SignIn(new HashMap<>(account), new HashMap<>(profile)));
    }

    /** Shares on that platform complete. */
    public static void shareSucceeds(String platform) {
        shares.add(platform);
    }

    public static void reset() {
        signIns.clear();
        shares.clear();
    }
}
