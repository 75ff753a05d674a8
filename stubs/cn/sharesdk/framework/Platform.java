// Stand-in for ShareSDK (Mob): a share / sign-in platform. With no platform client on this machine a
// sign-in or share fails through the listener, unless the run supplied its result (ShareSDKRun).
// Results are delivered asynchronously on the main thread, after any FakeActivity being shown is up.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.mob.tools.MobUIShell;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in and reads the user's profile (ACTION_USER_INFOR). */
    public void showUser(String account) {
        final ShareSDKRun.SignIn signIn = ShareSDKRun.signIns.get(name);
        // Unlike ShareSDK, which signs in through the platform's client or page, the outcome comes
        // only from ShareSDKRun: with no scripted sign-in it always ends in onError.
        deliver(new Runnable() {
            @Override
            public void run() {
                if (signIn == null) {
                    fail(ACTION_USER_INFOR);
                } else {
                    db.values.putAll(signIn.account);
                    if (listener != null) {
                        listener.onComplete(Platform.this, ACTION_USER_INFOR,
                                new HashMap<String, Object>(signIn.profile));
                    }
                }
            }
        });
    }

    /**
     * params are ignored here; ShareSDK's share sends them to the platform.
     */
    public void share(final ShareParams params) {
        final boolean shared = ShareSDKRun.shares.contains(name);
        deliver(new Runnable() {
            @Override
            public void run() {
                if (!shared) {
                    fail(ACTION_SHARE);
                } else if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public void removeAccount() {
        db.values.clear();
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(name + " is not available on this device"));
        }
    }

    private void deliver(final Runnable result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MobUIShell.awaitPendingShells(5000);
                new Handler(Looper.getMainLooper()).post(result);
            }
        }, "sharesdk-" + name).start();
    }

    public static class ShareParams {
        final Map<String, Object> values = new HashMap<>();

        public ShareParams() {
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }
    }
}
