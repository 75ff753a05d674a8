// Stand-in for ShareSDK (Mob): the platform registry (WeChat friends and moments, QQ, QZone).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final Platform[] PLATFORMS = {new Wechat(), new WechatMoments(), new QQ(), new QZone()};

    /**
     * This does nothing; ShareSDK's initSDK initialises the SDK for the app.
     */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    /** The platform of that name, or null for a platform this app does not carry. */
    public static Platform getPlatform(String name) {
        for (Platform p : PLATFORMS) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public static Platform[] getPlatformList() {
        return PLATFORMS.clone();
    }
}
