/*
 * Unit checks, under Robolectric, of the amount and bank-account formatting, the date ranges for
 * queries, the trade module configuration and the shared preference store.
 */
package com.jalvirex.android.trade_bz.utils;

import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.android.trade_bz.beans.TradeModuleBean;
import com.jalvirex.android.trade_bz.others.TradeConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The formatting, date-range and configuration rules the trade screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {

    @Test
    public void amountsAreFormattedAndAnEmptyFieldIsLeftAlone() {
        assertEquals("1024.50", TradeUtils.formatDouble2("1024.5"));
        // Rounds to two decimals, so 0.125001 becomes 0.13. Empty text and "--" come back
        // unchanged.
        assertEquals("0.13", TradeUtils.formatDouble2("0.125001"));
        assertEquals("", TradeUtils.formatDouble2(""));
        assertEquals("--", TradeUtils.formatDouble2("--"));
        assertEquals("5000.000", TradeUtils.formatDouble3(5000d));
    }

    @Test
    public void bankAccountShowsOnlyItsEnds() {
        // A 16-character account keeps 4 characters at each end and masks the 8 between them. The
        // 8-character input comes back whole.
        assertEquals("6222********1234", TradeUtils.HideSomeData("6222020200001234"));
        assertEquals("12345678", TradeUtils.HideSomeData("12345678"));
    }

    @Test
    public void queryRangesEndTodayAndStartTheRightDaysBefore() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Both dates are parsed with the same pattern, so the differences are whole days from
        // midnight to midnight.
        long today = format.parse(TradeUtils.getCurrentDate()).getTime();
        assertEquals(7, TimeUnit.MILLISECONDS.toDays(today - format.parse(TradeUtils.lastWeek()).getTime()));
        assertEquals(60, TimeUnit.MILLISECONDS.toDays(today - format.parse(TradeUtils.sixtyDate()).getTime()));
        long month = TimeUnit.MILLISECONDS.toDays(today - format.parse(TradeUtils.oneMouthDate()).getTime());
        // A month back is not a fixed count of days, so any length from 28 to 31 is accepted.
        assertTrue(month >= 28 && month <= 31);
        // lastWeek keeps its dashes, since without them the date has exactly 8 characters.
        assertEquals(8, TradeUtils.lastWeek().replaceAll("-", "").length());
    }

    @Test
    public void homeModulesComeFromTheTradeConfiguration() {
        TradeConfigManager manager = TradeConfigManager.getInstance();
        // getXmlConfig has to run before isLegalParseResult and getModules are read.
        manager.getXmlConfig(RuntimeEnvironment.getApplication());
        assertTrue(manager.isLegalParseResult());
        ArrayList<TradeModuleBean> modules = manager.getModules();
        assertEquals(8, modules.size());
        assertTrue(modules.get(0).isUsable());
        // Module order follows the configuration, so index 2 is the third module.
        assertFalse(modules.get(2).isUsable());
    }

    @Test
    public void preferencesWrittenHereAreReadByTheFrameworkPreferences() {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "KEY_ACTIVATE_PHOEN", "13800000000");
        // The value is written with the app's PreferencesUtils and read back with the framework's
        // PreferencesUtil, so the two must share one store.
        assertEquals("13800000000", PreferencesUtil.getString(RuntimeEnvironment.getApplication(), "KEY_ACTIVATE_PHOEN"));
    }
}
