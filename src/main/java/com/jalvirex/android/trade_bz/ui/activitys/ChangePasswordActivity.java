package com.jalvirex.android.trade_bz.ui.activitys;

/**
 * 修改交易密码：由 H5 交易页完成（交易首页先把 funcModule 设为 "8"），界面同 TradeH5Activity
 */
public class ChangePasswordActivity extends TradeH5Activity {
}
