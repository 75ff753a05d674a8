/*
 * Keeps parsed configuration groups in a process-wide static map and answers typed lookups on
 * them. initialize runs ConfigParse, which calls addConfig once for each group. The getters then
 * find a group by name, ignoring letter case, and return the priority value of the first entry
 * whose name matches exactly. A lookup made before initialize, or for a missing group or entry,
 * returns a default value instead of failing.
 */
package com.jalvirex.android.trade_bz.others;

import com.jalvirex.android.trade_bz.beans.ConfigurationTagBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

/**
 * <p>
 * 〈xml配置文件的内存缓存〉
 */
public class ConfigStore {

    /**
     * 静态缓存字段
     */
    private static HashMap<String, ArrayList<ConfigurationTagBean>> mConfigCache = null;
    static {
        mConfigCache = new HashMap<String, ArrayList<ConfigurationTagBean>>();
    }

    /**
     * <p>
     * Description:xml配置文件的内存缓存<br>
     * </p>
     */
    public static void addConfig(String key,
            ArrayList<ConfigurationTagBean> value) {
        // Keys are upper-cased here and in every lookup, which makes group names case-insensitive;
        // adding an existing key overwrites its list.
        mConfigCache.put(key.toUpperCase(), value);
    }

    public static ArrayList<ConfigurationTagBean> getConfig(String key) {
        // Returns null for an unknown group.
        return mConfigCache.get(key.toUpperCase());
    }

    /**
     * <p>
     * Description:获取配置的数据(String类型)<br>
     * </p>
     */
    public static String getConfigValue(String configName, String fieldName) {
        // The empty string is returned when the group or the field is absent.
        String value = "";
        if (mConfigCache.containsKey(configName.toUpperCase())) {
            ArrayList<ConfigurationTagBean> configs = mConfigCache
                    .get(configName.toUpperCase());
            for (ConfigurationTagBean bean : configs) {
                // Field names are compared with letter case, and the first matching entry wins.
                if (fieldName.equals(bean.getName())) {
                    value = bean.getPriorityValue();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * <p>
     * Description:获取配置的数据(int类型)<br>
     * </p>
     */
    public static int getIntConfigValue(String configName, String fieldName) {
        // 0 is returned for an absent group or field, so absence looks the same as a stored 0.
        int value = 0;
        if (mConfigCache.containsKey(configName.toUpperCase())) {
            ArrayList<ConfigurationTagBean> configs = mConfigCache
                    .get(configName.toUpperCase());
            for (ConfigurationTagBean bean : configs) {
                if (fieldName.equals(bean.getName())) {
                    // Throws NumberFormatException when the stored text is not an integer, for
                    // example "1.5".
                    value = Integer.parseInt(bean.getPriorityValue());
                    break;
                }
            }
        }
        return value;
    }

    /**
     * <p>
     * Description:获取配置的数据(double类型)<br>
     * </p>
     */
    public static double getDoubleConfigValue(String configName,
            String fieldName) {
        // 0.0 is the result for an absent group or field, so absence cannot be told apart from a
        // stored zero.
        double value = 0.0;
        if (mConfigCache.containsKey(configName.toUpperCase())) {
            ArrayList<ConfigurationTagBean> configs = mConfigCache
                    .get(configName.toUpperCase());
            for (ConfigurationTagBean bean : configs) {
                if (fieldName.equals(bean.getName())) {
                    value = Double.parseDouble(bean.getPriorityValue());
                    break;
                }
            }
        }
        return value;
    }

    /**
     * <p>
     * Description:获取配置的数据(boolean类型)<br>
     * </p>
     */
    public static boolean getBooleanConfigValue(String configName,
            String fieldName) {
        boolean value = false;
        if (mConfigCache.containsKey(configName.toUpperCase())) {
            ArrayList<ConfigurationTagBean> configs = mConfigCache
                    .get(configName.toUpperCase());
            for (ConfigurationTagBean bean : configs) {
                if (fieldName.equals(bean.getName())) {
                    // Any text other than true, ignoring case, gives false, and so does an absent
                    // group or field.
                    value = Boolean.parseBoolean(bean.getPriorityValue());
                    break;
                }
            }
        }
        return value;
    }

    public static void initialize(InputStream ins) {
        // Every call parses into the same static map, so a later file adds new groups and replaces
        // groups with the same name.
        new ConfigParse(ins).parseConfig();
    }

    public static void initialize(XmlPullParser parser) {
        new ConfigParse(parser).parseConfig();
    }

}
