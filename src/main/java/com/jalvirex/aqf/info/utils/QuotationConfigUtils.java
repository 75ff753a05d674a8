/*
 * Keeps app-wide quotation theme state in public static fields. initThemePlan builds two ThemePlan
 * objects, blue first and red second, and resolves every image by name through ResourceUtil.
 * getCurrentTheme then returns the plan at sCurThemeIndex. initThemePlan must run first, or
 * getCurrentTheme returns null. Calling initThemePlan again appends two more plans rather than
 * replacing them, so blue stays at index 0.
 */
package com.jalvirex.aqf.info.utils;

import android.content.Context;

import com.android.thinkive.framework.util.ResourceUtil;
import com.jalvirex.aqf.info.beans.ThemePlan;

import java.util.ArrayList;

public class QuotationConfigUtils {
    /**
     * Hex color strings that any caller may reassign, since they are public and not final.
     */
    public static String sPriceUpColor = "#f13e00";
    public static String sPriceDownColor = "#33cc00";
    /**
     * Defaults to 0, which selects the blue plan once initThemePlan has run; 1 selects red.
     */
    public static int sCurThemeIndex;

    /**
     * Insertion order defines the index that sCurThemeIndex refers to.
     */
    public static ArrayList<ThemePlan> sThemePlans = new ArrayList<ThemePlan>();

    public static void initThemePlan(Context context) {
        // The Context is used only for resource lookups, each of type "drawable". Each name is a
        // theme_blue_ prefix plus a suffix, and the red plan uses the same fifteen suffixes with
        // theme_red_, so another theme needs drawables for all fifteen.
        ThemePlan bluePlan = new ThemePlan();
        bluePlan.setThemePlanName("blue_theme");
        bluePlan.setThemeColor("#009be7");
        bluePlan.setArrowUpImgResourcesId(ResourceUtil.getResourceID(context, "drawable",
                "theme_blue_common_functionbar_arrow_up"));
        bluePlan.setArrowDownImgResourcesId(ResourceUtil
                .getResourceID(context, "drawable", "theme_blue_common_functionbar_arrow_down"));
        bluePlan.setAddOptionalBigImgResourcesId(ResourceUtil
                .getResourceID(context, "drawable", "theme_blue_add_zxg_big"));
        bluePlan.setAddOptionalSmallImgResourcesId(ResourceUtil
                .getResourceID(context, "drawable", "theme_blue_add_zxg"));
        bluePlan.setDeleteOptionalSmallImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_unadd_zxg"));
        bluePlan.setRadioBgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_selector_radiobutton_threeline_bg"));
        bluePlan.setRadioTextResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_selector_radiobutton_textcolor"));
        bluePlan.setRefreshResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_price_refresh_progressbar_drawable"));
        bluePlan.setCornnerBorderLineResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_shape_round_border"));
        bluePlan.setCornnerBorderLineSolidResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_cornner_borderline_solid"));
        bluePlan.setCornnerSolidResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_cornner_solid"));
        bluePlan.setCancelImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_cancel"));
        bluePlan.setSelectImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_select"));
        bluePlan.setSelectLvBgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_selector_ndo_target_contract_lv_item_bg"));
        bluePlan.setSelectLvTcResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_blue_selector_ndo_target_contract_lv_item_tc"));

        // Added first, so it sits at index 0.
        sThemePlans.add(bluePlan);

        // Same fields in the same order as the blue plan, with the red prefix and its own theme
        // color.
        ThemePlan redPlan = new ThemePlan();
        redPlan.setThemePlanName("red_theme");
        redPlan.setThemeColor("#d70b17");
        redPlan.setArrowUpImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_common_functionbar_arrow_up"));
        redPlan.setArrowDownImgResourcesId(ResourceUtil
                .getResourceID(context, "drawable", "theme_red_common_functionbar_arrow_down"));
        redPlan.setAddOptionalBigImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_add_zxg_big"));
        redPlan.setAddOptionalSmallImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_add_zxg"));
        redPlan.setDeleteOptionalSmallImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_unadd_zxg"));
        redPlan.setRadioBgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_selector_radiobutton_threeline_bg"));
        redPlan.setRadioTextResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_selector_radiobutton_textcolor"));
        redPlan.setRefreshResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_price_refresh_progressbar_drawable"));
        redPlan.setCornnerBorderLineResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_shape_round_border"));
        redPlan.setCornnerBorderLineSolidResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_cornner_borderline_solid"));
        redPlan.setCornnerSolidResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_cornner_solid"));
        redPlan.setCancelImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_cancel"));
        redPlan.setSelectImgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_select"));
        redPlan.setSelectLvBgResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_selector_ndo_target_contract_lv_item_bg"));
        redPlan.setSelectLvTcResourcesId(ResourceUtil.getResourceID(context, "drawable", "theme_red_selector_ndo_target_contract_lv_item_tc"));

        // Added second, so it sits at index 1.
        sThemePlans.add(redPlan);

    }

    public static ThemePlan getCurrentTheme() {
        // The result is null before initThemePlan runs or when the index is past the end; a
        // negative index passes this check, and get then throws IndexOutOfBoundsException.
        if (sThemePlans.size() > sCurThemeIndex) {
            return sThemePlans.get(sCurThemeIndex);
        }
        return null;
    }

}
