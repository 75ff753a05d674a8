/*
 * Reuses the TradeH5Activity screen. Once that setup has run, it forwards the chosen account type
 * to the shared static web fragment.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.others.tools.FragmentCacheManager;

/**
 * 修改交易密码：由 H5 交易页完成（交易首页先把 funcModule 设为 "8"），界面同 TradeH5Activity；
 * 打开时把所选账户（extras 的 userType，00 普通 / 11 信用）交给 H5 页
 */
public class ChangePasswordActivity extends TradeH5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userType = getIntent().getStringExtra("userType");
        // If the intent has no userType extra, nothing is sent and the H5 page keeps its own
        // default.
        if (userType != null) {
            FragmentCacheManager.sTradeWebFragment.sendMsgToH5ForSkip(userType);
        }
    }
}
