/*
 * Sets up app-wide services when the process starts: multidex, the chat client helper, the push
 * SDK, an automatic login when a cached session exists, app data directories and an activity
 * lifecycle listener. Multidex is installed before the framework's own onCreate so classes outside
 * the main dex can load during startup.
 */
package cn.com.norbenor.gentouwang.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.PathUtils;

import com.android.thinkive.framework.CoreApplication;
import com.easemob.chatuidemo.DemoHelper;
import com.igexin.sdk.PushManager;

public class NorbeNorApplication extends CoreApplication {
    private UserLoginHelper loginHelper;
    private String logTag  = getClass().getSimpleName()+"-lxp";
    /**
     * Gates the two Log.i calls in onCreate; while it is true both lines are written.
     */
    private boolean debug=true;

    public static String currentUserNick = "";

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        //环信客户端初始化
		DemoHelper.getInstance().init(this);
        //初始化个推相关
        PushManager.getInstance().initialize(this);
        if(debug)
            Log.i(logTag,"-----in onCreate--isLoginAgain-->"+UserInfo.isLoginAgain());
        //判断有没有过缓存
        if (UserInfo.isLoginAgain()) {
            loginHelper = UserLoginHelper.getInstance();
            if(debug)
                Log.i(logTag,"-----in onCreate--AutoLogin-->");
            loginHelper.AutoLogin();
        }
        PathUtils.getInstance().initAndroidDataDirs(this);
        registerActivityLifecycleCallbacks(new NorbeNorActivityLifecycle());
    }

	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so multidex is already set up here before any
        // application code runs.
        MultiDex.install(this);
    }
}
