/*
 * Sets up the app at startup for a Context. The OpenUDID sync, the config load and the theme plans
 * run before any config value is read. Two flag checks then decide which services start.
 */
package com.jalvirex.aqf.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvirex.aqf.androidservices.EarlyWarnService;
import com.jalvirex.aqf.androidservices.StockCodeUpdateService;
import com.jalvirex.aqf.openudid.OpenUDIDManager;

/**
 * Startup wiring: loads the quotation config and the theme plans, applies the refresh interval,
 * then starts the optional background services that the config switches on.
 */
public class ConfigUtil
{
    
    public static void init(Context mContext)
    {
        OpenUDIDManager.sync(mContext);
        QuotationConfigUtils.loadQuotationConfig(mContext);
        QuotationConfigUtils.initThemePlan(mContext);
        com.jalvirex.aqf.info.utils.QuotationConfigUtils.initThemePlan(mContext);
        // An empty REFRESH_TIME keeps the current interval by turning it into text and back. Any
        // other value must be a whole decimal number. Otherwise Integer.valueOf throws
        // NumberFormatException, and neither service below is started.
        QuotationConfigUtils.sPriceRefreshInterval = Integer.valueOf(TextUtils.isEmpty(QuotationConfigUtils.getConfigValue("REFRESH_TIME")) ? ""
                        + QuotationConfigUtils.sPriceRefreshInterval
                        : QuotationConfigUtils.getConfigValue("REFRESH_TIME"));
        // 开始股票预警服务
        if (QuotationConfigUtils.getConfigValue("IS_WARN").equals("true"))
        {
            mContext.startService(new Intent(mContext, EarlyWarnService.class));
        }
        // 开启股票代码更新服务
        if (QuotationConfigUtils.getConfigValue("IS_NEED_DB_UPDATE").equals("true"))
        {
            mContext.startService(new Intent(mContext, StockCodeUpdateService.class));
        }
    }
    
}
