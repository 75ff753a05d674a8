/*
 * Singleton holding the home-screen module list built from the trade configuration XML.
 * getXmlConfig must run first; until then the list is empty and isLegalParseResult is false.
 */
package com.jalvirex.android.trade_bz.others;

import android.content.Context;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.ConfigurationTagBean;
import com.jalvirex.android.trade_bz.beans.TradeModuleBean;

import java.util.ArrayList;

/**
 * 交易配置：解析 res/xml/trade_configuration.xml（经 ConfigParse 存入 ConfigStore），
 * 提供首页各功能模块是否可用。
 */
public class TradeConfigManager {
    /** 首页按位置读取的模块数 */
    private static final int MODULE_COUNT = 8;
    private static TradeConfigManager sInstance;
    private ArrayList<TradeModuleBean> mModules = new ArrayList<TradeModuleBean>();

    private TradeConfigManager() {
    }

    public static synchronized TradeConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new TradeConfigManager();
        }
        return sInstance;
    }

    public void getXmlConfig(Context context) {
        new ConfigParse(context.getResources().getXml(R.xml.trade_configuration)).parseConfig();
        // Replaced rather than cleared, so calling getXmlConfig again never duplicates modules,
        // and a list handed out earlier keeps its old contents.
        mModules = new ArrayList<TradeModuleBean>();
        ArrayList<ConfigurationTagBean> tags = ConfigStore.getConfig("modules");
        if (tags != null) {
            for (ConfigurationTagBean tag : tags) {
                // parseBoolean gives true only for "true" in any letter case; "yes", "1" or null
                // give false.
                mModules.add(new TradeModuleBean(tag.getName(), Boolean.parseBoolean(tag.getPriorityValue())));
            }
        }
    }

    /**
     * 配置里有首页需要的全部模块时为 true
     */
    public boolean isLegalParseResult() {
        // For example, 7 modules give false and 8 or more give true; a missing modules tag leaves
        // 0 and gives false.
        return mModules.size() >= MODULE_COUNT;
    }

    public ArrayList<TradeModuleBean> getModules() {
        // Returns the held list itself, so changes made by the caller show up here.
        return mModules;
    }
}
