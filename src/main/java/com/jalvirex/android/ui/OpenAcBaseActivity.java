/*
 * Abstract activity base that, each time the screen starts, copies the WebView cookie for a server
 * URL into the shared network service so native requests send it too. Subclasses supply the
 * fallback URL and may leave the view and data hooks empty.
 */
package com.jalvirex.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.thinkive.framework.compatible.TKActivity;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.storage.MemoryStorage;

public abstract class OpenAcBaseActivity extends TKActivity {

    private CookieSyncManager syncManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 用于H5页面的cookie同步
     */
    private void syncMyCookies() {
        // Syncing first brings the WebView cookie store up to date before it is read.
        syncManager = CookieSyncManager.createInstance(this);
        syncManager.sync();
        CookieManager instance = CookieManager.getInstance();
        // 先取登录的服务器地址
        String serverAdress = new MemoryStorage().loadData("serverUrl");
        // 如果登录的服务器地址未获得则使用getCookieUrl()
        if (TextUtils.isEmpty(serverAdress)) {
            // Used when memory storage holds no login server URL.
            serverAdress = getCookieUrl();
        }
        String cookie = instance.getCookie(serverAdress);
        // An empty cookie is not passed on, so any cookie the network service already holds stays.
        if (!TextUtils.isEmpty(cookie)) {
            NetWorkService.getInstance().setCookie(serverAdress, cookie);
        }
    }

    /**
     * 获取设置cookie的url
     * url to get cookie
     */
    protected abstract String getCookieUrl();

    @Override
    protected boolean enableStatusBarColor() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running in onStart repeats the sync whenever the activity becomes visible again.
        syncMyCookies();
    }

    // -------------------------------以下为可选的------------------------//
    @Override
    public void findViews() {
    }

    @Override
    public void setListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initViews() {

    }

}
