/*
 * Holds process-wide quotation settings in static fields: fragment configurations and named items
 * parsed from the "quotation_configuration" XML resource, the price refresh interval and colors,
 * and a list of theme plans. Every lookup method first calls loadQuotationConfig, which parses the
 * resource only while both fragment lists are empty, so the first lookup fills the caches and
 * later lookups reuse them. restartQuotationTimer changes the shared interval and cycles the
 * registered services that report themselves active. getCurrentTheme returns null until
 * initThemePlan has filled the plan list, and initThemePlan appends plans again on every call.
 */
package com.jalvirex.aqf.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.android.thinkive.framework.util.ResourceUtil;
import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.services.BasicQuntationService;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 配置管理工具类
 */
public class QuotationConfigUtils {
    /**
     * Opened lazily in loadQuotationConfig and closed and set back to null in its finally block,
     * so each parse starts from a freshly fetched parser.
     */
    private static XmlResourceParser xmlParser = null;
    /**
     * Built from moduleFragment tags, each entry holding a class and optionally a module list;
     * getFragmentConfig searches it before fragmentConfigs.
     */
    private static List<FragmentConfig> moduleFragmentConfigs = new ArrayList<>();
    private static List<FragmentConfig> fragmentConfigs = new ArrayList<>();
    /**
     * Name-to-value pairs from item tags; setConfig swaps the whole map, and later parsing writes
     * into whichever map is current.
     */
    private static HashMap<String, String> configMap = new HashMap<String, String>();

    public static QuotationConfigUtils quotationConfigUtils = null;
    /**
     * Services that restartQuotationTimer stops and resumes when they report active; this class
     * only reads the list.
     */
    public static ArrayList<BasicQuntationService> sServiceArrayList = new ArrayList();
    /**
     * Milliseconds between price refreshes; restartQuotationTimer sets it from a value in seconds.
     */
    public static int sPriceRefreshInterval = 3000;
    public static String sThemeColor = "#dd3434";
    public static String sPriceUpColor = "#e74d4d";
    public static String sPriceDownColor = "#499d84";
    public static String sPriceNorColor = "#999999";
    public static String sPricelowColor = "#666666";
    public static long time = 0l;
    /**
     * Index into sThemePlans read by getCurrentTheme; after initThemePlan, 0 selects the blue plan
     * and 1 the red one.
     */
    public static int sCurThemeIndex = 0;
    public static ArrayList<ThemePlan> sThemePlans = new ArrayList<>();

    /**
     * 返回配置文件中自定义名称的配置
     */
    public static HashMap<String, String> getConfig() {
        // Returns the field itself, so a caller's changes to the map are seen by getConfigValue.
        return configMap;
    }

    /**
     * 设置配置文件中自定义名称的配置
     */
    public static void setConfig(HashMap<String, String> configMap) {
        // Only the reference changes; item tags parsed after this call are put into the map passed
        // in here.
        QuotationConfigUtils.configMap = configMap;
    }

    /**
     * 加载行情配置文件
     */
        public static void loadQuotationConfig(Context context) {
        // Tracks the fragment whose start tag was seen last; modules end tags and fragment end
        // tags act on this object.
        FragmentConfig config = null;
        // The guard is the only cache check: if the resource yields no fragment entries, every
        // call parses it again and re-puts the item values.
        if ((moduleFragmentConfigs.size() + fragmentConfigs.size()) == 0) {
            if (null == xmlParser) {
                xmlParser = context.getResources().getXml(ResourceUtil.getResourceID(context, "xml", "quotation_configuration"));
            }
            List<String> modulesList = null;
            try {
                // next() runs before the event is read, and the loop stops after the event type
                // equals 1, which is END_DOCUMENT in XmlPullParser; for text events getName
                // returns null and no branch matches.
                do {
                    xmlParser.next();
                    final String tagName = xmlParser.getName();
                    switch (xmlParser.getEventType()) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("fragments".equalsIgnoreCase(tagName)) {

                            } else if ("moduleFragment".equalsIgnoreCase(tagName) || "fragment".equalsIgnoreCase(tagName)) {
                                config = new FragmentConfig();
                                // An unresolvable classPath throws here, which ends the whole
                                // parse through the catch below while keeping entries already
                                // added.
                                config.setFragmentClz(Class.forName(xmlParser.getAttributeValue(null, "classPath")));
                            } else if ("modules".equalsIgnoreCase(tagName)) {
                                modulesList = new ArrayList<>();
                            } else if ("module".equalsIgnoreCase(tagName)) {
                                // A module tag must sit inside a modules tag; otherwise
                                // modulesList is null and the resulting exception stops parsing.
                                modulesList.add(xmlParser.getAttributeValue(null, "value"));

                            } else if ("item".equalsIgnoreCase(tagName)) {
                                // A repeated name overwrites the earlier value, so the last item
                                // with that name wins.
                                configMap.put(xmlParser.getAttributeValue(null, "name"), xmlParser.getAttributeValue(null, "value"));
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("modules".equalsIgnoreCase(tagName)) {
                                // Attaches the collected names to the most recently started
                                // fragment or moduleFragment.
                                config.setModulesList(modulesList);
                            } else if ("moduleFragment".equalsIgnoreCase(tagName)) {
                                // The config object is stored only at its end tag, and the end
                                // tag's name decides which of the two lists receives it.
                                moduleFragmentConfigs.add(config);
                            } else if ("fragment".equalsIgnoreCase(tagName)) {
                                fragmentConfigs.add(config);
                            }
                            break;
                        default:
                            break;
                    }
                } while (xmlParser.getEventType() != 1);
            } catch (Exception e) {
                // Any parse or class-loading failure is logged and swallowed; if some entries were
                // added before it, the lists are non-empty and later calls do not retry.
                Log.d("解析行情配置文件失败", "解析行情配置文件失败");
            } finally {
                if (null != xmlParser) {
                    xmlParser.close();
                    xmlParser = null;
                }
            }

        }
    }


    /**
     * 从配置文件里获取相应的界面配置类
     */
    public static FragmentConfig getFragmentConfig(Context context, Class clz) {
        try {
            // Matching compares canonical names ignoring case, and a moduleFragment entry wins
            // over a fragment entry for the same class; any exception, such as a null clz, ends in
            // a null return.
            loadQuotationConfig(context);
            for (int i = 0; i < moduleFragmentConfigs.size(); i++) {
                FragmentConfig config = moduleFragmentConfigs.get(i);
                if (config.getFragmentClz().getCanonicalName().equalsIgnoreCase(clz.getCanonicalName())) {
                    return config;
                }
            }
            for (int i = 0; i < fragmentConfigs.size(); i++) {
                FragmentConfig config = fragmentConfigs.get(i);
                if (config.getFragmentClz().getCanonicalName().equalsIgnoreCase(clz.getCanonicalName())) {
                    return config;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回相应Fragment的模块分配
     */
    public static List<String> getModuleList(Context context, Class clz) {
        // Unlike getFragmentConfig there is no catch here, so a comparison failure propagates; a
        // class found only among fragment entries, or not at all, gives null.
        loadQuotationConfig(context);
        if (null != moduleFragmentConfigs) {
            for (int i = 0; i < moduleFragmentConfigs.size(); i++) {
                FragmentConfig config = moduleFragmentConfigs.get(i);
                if (config.getFragmentClz().getCanonicalName().equalsIgnoreCase(clz.getCanonicalName())) {
                    return config.getModulesList();
                }
            }
        }
        return null;
    }

    /**
     * 获取Fragment集合
     */
    public static List<Class> getFragmentList(Context context) {
        // Classes follow the order of fragment tags in the resource; the list is empty when none
        // were parsed.
        List<Class> fragmentList = new ArrayList<>();
        loadQuotationConfig(context);
        for (int i = 0; i < fragmentConfigs.size(); i++) {
            fragmentList.add(fragmentConfigs.get(i).getFragmentClz());
        }
        return fragmentList;
    }

    /**
     * 获取模块化界面集合
     */
    public static List<Class> getModuleFragmentList(Context context) {
        List<Class> fragmentList = new ArrayList<>();
        loadQuotationConfig(context);
        for (int i = 0; i < moduleFragmentConfigs.size(); i++) {
            fragmentList.add(moduleFragmentConfigs.get(i).getFragmentClz());
        }
        return fragmentList;
    }

    /**
     * 根据Name获取配置文件的Item项
     */
    public static String getConfigValue(String name) {
        // Both a missing name and a stored null value give "", so callers can use the result
        // without a null check.
        return configMap.get(name) == null ? "" : configMap.get(name);

    }

    /**
     * 重启quotationTimer
     */
    public static void restartQuotationTimer(final int periodSecond) {
        // Converted from seconds to the millisecond interval.
        sPriceRefreshInterval = periodSecond * 1000;
        // The interval is set before this loop, so it is already updated when each active service
        // is stopped and then resumed; for example periodSecond 5 sets 5000 ms, and inactive
        // services are not touched.
        for (final BasicQuntationService service : sServiceArrayList) {
            if (service.isActive()) {
                service.onStop();
                service.onResume();
            }
        }
    }

    /**
     * 初始化换肤方案
     */
    public static void initThemePlan(Context context) {
        // 蓝色
        ThemePlan themePlan = new ThemePlan();
        // Blue is appended first and red second, giving indexes 0 and 1; a second call appends
        // both again, leaving four entries.
        themePlan.setThemePlanName("blue_theme");
        themePlan.setThemeColor("#009be7");
        // Every image and selector is resolved by resource name through ResourceUtil, with names
        // differing between plans only by the theme prefix.
        themePlan.setArrowUpImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_common_functionbar_arrow_up"));
        themePlan.setArrowDownImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_common_functionbar_arrow_down"));
        themePlan.setAddOptionalBigImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_add_zxg_big"));
        themePlan.setAddOptionalSmallImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_add_zxg"));
        themePlan.setDeleteOptionalSmallImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_unadd_zxg"));
        themePlan.setRadioBgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_selector_radiobutton_threeline_bg"));
        themePlan.setRadioTextResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_selector_radiobutton_textcolor"));
        themePlan.setRefreshResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_price_refresh_progressbar_drawable"));
        themePlan.setCornnerBorderLineResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_shape_round_border"));
        themePlan.setCornnerBorderLineSolidResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_cornner_borderline_solid"));
        themePlan.setCornnerSolidResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_cornner_solid"));
        themePlan.setNoCornnerBorderLineResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_no_cornner_borderline"));
        themePlan.setCancelImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_cancel"));
        themePlan.setSelectImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_select"));
        themePlan.setSelectLvBgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_selector_ndo_target_contract_lv_item_bg"));
        themePlan.setSelectLvTcResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_selector_ndo_target_contract_lv_item_tc"));
        sThemePlans.add(themePlan);
        // 红色
        ThemePlan themePlan1 = new ThemePlan();
        themePlan1.setThemePlanName("red_theme");
        themePlan1.setThemeColor("#d70b17");
        themePlan1.setArrowUpImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_common_functionbar_arrow_up"));
        themePlan1.setArrowDownImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_common_functionbar_arrow_down"));
        themePlan1.setAddOptionalBigImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_add_zxg_big"));
        themePlan1.setAddOptionalSmallImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_add_zxg"));
        themePlan1.setDeleteOptionalSmallImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_unadd_zxg"));
        themePlan1.setRadioBgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_selector_radiobutton_threeline_bg"));
        themePlan1.setRadioTextResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_selector_radiobutton_textcolor"));
        themePlan1.setRefreshResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_price_refresh_progressbar_drawable"));
        themePlan1.setCornnerBorderLineResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_shape_round_border"));
        themePlan1.setCornnerBorderLineSolidResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_cornner_borderline_solid"));
        themePlan1.setCornnerSolidResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_cornner_solid"));
        themePlan1.setNoCornnerBorderLineResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_no_cornner_borderline"));
        themePlan1.setCancelImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_cancel"));
        themePlan1.setSelectImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_select"));
        themePlan1.setSelectLvBgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_selector_ndo_target_contract_lv_item_bg"));
        themePlan1.setSelectLvTcResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_selector_ndo_target_contract_lv_item_tc"));
        sThemePlans.add(themePlan1);
    }

    /**
     * 获得当前主题
     */
    public static ThemePlan getCurrentTheme() {
        // Yields null when the index is past the end, e.g. index 0 before initThemePlan has run; a
        // negative index would throw from get.
        return sThemePlans.size() > sCurThemeIndex ? sThemePlans.get(sCurThemeIndex) : null;
    }

}
