/*
 * Robolectric unit checks of the quotation rules, all with static or service methods. Price and
 * amount formatting are checked on single values. Indicators are checked on synthetic K-line
 * series from candles and bean: each bar opens and closes at the same price, with a high one above
 * and a low one below. Refresh windows are checked at clock times built by at.
 */
package com.jalvirex.aqf;

import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.services.QQQHChartServiceImpl;
import com.jalvirex.aqf.services.StockDetailChartServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the quotation screens rest on: price decimals per stock type, amounts in 万/亿, the
 * moving averages and indicators of the K-line charts, and the refresh windows of the timers.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationRulesTest {

    @Test
    public void priceDecimalsFollowStockType() {
        assertEquals("1.23", NumberUtils.format(1.2345, 0));      // A share
        assertEquals("1.23", NumberUtils.format(1.2345, 7));      // index
        assertEquals("1.235", NumberUtils.format(1.23456, 3));    // fund
        assertEquals("1.235", NumberUtils.format(1.23456, 22));   // bond
        assertEquals("1.235", NumberUtils.format(1.23456, -2));   // HK Stock Connect
        assertEquals("1.2346", NumberUtils.format(1.23456, -3));  // option contract
        assertEquals("", NumberUtils.format("abc", 0));           // unparsable text
    }

    @Test
    public void amountsAreShownInWanAndYi() {
        // The value is divided by 1e4, 1e8 or 1e12 and given a suffix: 123456789 / 1e8 ≈ 1.23亿.
        // The sign is kept. Below 10000 the value stays plain, with two decimals.
        assertEquals("1.23亿", NumberUtils.formatToChinese(123456789, 2, true));
        assertEquals("-5.00万", NumberUtils.formatToChinese(-50000, 2, true));
        assertEquals("999.00", NumberUtils.formatToChinese(999, 2, true));
        assertEquals("1.50万亿", NumberUtils.formatToChinese(1.5e12, 2, true));
    }

    @Test
    public void movingAverageUsesTheBarsSoFarThenTheLastN() {
        // With closes 1 to 5 and a period of 3, index 1 averages {1, 2} = 1.50, and index 4
        // averages {3, 4, 5} = 4.00.
        List<String> ma3 = StockDetailChartServiceImpl.calcMA(candles(1, 2, 3, 4, 5), 3);
        assertEquals("1.00", ma3.get(0));
        assertEquals("1.50", ma3.get(1));
        assertEquals("2.00", ma3.get(2));
        assertEquals("4.00", ma3.get(4));
        // For two bars and a period of 1, the method returns null instead of a list.
        assertNull(StockDetailChartServiceImpl.calcMA(candles(1, 2), 1));
    }

    @Test
    public void macdAndRsiOfTrends() {
        StockDetailChartServiceImpl service = new StockDetailChartServiceImpl(null, true);
        float[] rising = new float[30];
        float[] flat = new float[30];
        for (int i = 0; i < 30; i++) {
            rising[i] = 10 + i;
            flat[i] = 10;
        }
        KLineBean up = bean(rising);
        service.calcMACD(up);
        service.calcRSI(up);
        assertTrue(Float.parseFloat(up.getDIF()[29]) > 0);
        // The MACD bar is twice DIF minus the value getEMA holds, at the same bar.
        assertEquals(2 * (Float.parseFloat(up.getDIF()[29]) - Float.parseFloat(up.getEMA()[29])),
                Float.parseFloat(up.getMACD()[29]), 1e-4);
        // Closes that only rise have no down moves, so RSI6 reaches 100. Index 10 has only 11
        // bars, too few for a 24-bar RSI.
        assertEquals(100f, Float.parseFloat(up.getRsi6()[29]), 1e-3);
        assertNull("too few bars for RSI24 at the start", up.getRsi24()[10]);

        KLineBean still = bean(flat);
        service.calcMACD(still);
        // On a constant series both averages equal the price, so DIF and the MACD bar are 0.
        assertEquals(0f, Float.parseFloat(still.getDIF()[29]), 1e-6);
        assertEquals(0f, Float.parseFloat(still.getMACD()[29]), 1e-6);
    }

    @Test
    public void dmiWrAndObvOfRisingAndShortSeries() {
        StockDetailChartServiceImpl service = new StockDetailChartServiceImpl(null, true);
        KLineBean up = bean(rising(40));
        service.calcDMI(up);
        service.calcWR(up);
        // Each bar's high and low are 1 above the previous bar's, so there is only upward movement
        // and ADX, kept as a fraction, approaches 1.
        assertEquals("only rises: ADX near 1", 1f, Float.parseFloat(up.getAdx()[39]), 0.05);
        assertEquals("first WR from the first bar alone", 50f, Float.parseFloat(up.getWr()[0]), 1e-3);
        // Bar 0: (11 − 10) / (11 − 9) × 100 = 50. Bar 20 uses bars 11 to 20: highest high 31,
        // lowest low 20, close 30, so (31 − 30) / (31 − 20) × 100 = 100/11.
        assertEquals("WR over the last 10 bars", 100f / 11, Float.parseFloat(up.getWr()[20]), 1e-3);
        KLineBean twenty = bean(rising(20));
        service.calcDMI(twenty);
        // True range is 2 per bar and upward movement is 1, so PDI is 1 / 2 = 0.5.
        assertEquals(0.5f, Float.parseFloat(twenty.getPdi()[19]), 1e-3);
        KLineBean one = bean(rising(1));
        service.calcOBV(one);
        // A single bar still gets one OBV value.
        assertEquals(1, one.getObv().length);
    }

    @Test
    public void optionChartDmiWrAndObvOfRisingAndShortSeries() {
        QQQHChartServiceImpl service = new QQQHChartServiceImpl(null);
        KLineBean up = bean(rising(40));
        service.calcDMI(up);
        service.calcWR(up);
        assertEquals("only rises: ADX near 1", 1f, Float.parseFloat(up.getAdx()[39]), 0.05);
        assertEquals("first WR from the first bar alone", 50f, Float.parseFloat(up.getWr()[0]), 1e-3);
        assertEquals("WR over the last 10 bars", 100f / 11, Float.parseFloat(up.getWr()[20]), 1e-3);
        // Only checks that the option chart's DMI runs on 20 bars without throwing.
        service.calcDMI(bean(rising(20)));
        KLineBean one = bean(rising(1));
        service.calcOBV(one);
        assertEquals(1, one.getObv().length);
    }

    private static float[] rising(int n) {
        float[] closes = new float[n];
        for (int i = 0; i < n; i++) {
            closes[i] = 10 + i;
        }
        return closes;
    }

    @Test
    public void refreshWindowsDifferForShanghaiShenzhenAndHongKong() {
        // A-share times refresh from 9:20 to before 11:45, and again by 14:59, but not at 9:10,
        // 12:30 or 15:30. HK times also refresh at 9:10, 11:45 and 15:30.
        assertTrue(DateUtils.isRefreshTime(at(9, 20), "AB"));
        assertFalse(DateUtils.isRefreshTime(at(9, 10), "AB"));
        assertTrue(DateUtils.isRefreshTime(at(9, 10), "HK"));
        assertFalse(DateUtils.isRefreshTime(at(11, 45), "AB"));
        assertTrue(DateUtils.isRefreshTime(at(11, 45), "HK"));
        assertFalse(DateUtils.isRefreshTime(at(12, 30), "AB"));
        assertTrue(DateUtils.isRefreshTime(at(14, 59), "AB"));
        assertFalse(DateUtils.isRefreshTime(at(15, 30), "AB"));
        assertTrue(DateUtils.isRefreshTime(at(15, 30), "HK"));
    }

    private static long at(int hour, int minute) {
        // Only the hour and minute are set, so the date, seconds and milliseconds are today's
        // current values in the default time zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    private static KLineBean bean(float[] closes) {
        KLineBean bean = new KLineBean();
        bean.getCandleLineDataList().addAll(candles(closes));
        return bean;
    }

    private static List<CandleLine.CandleLineBean> candles(float... closes) {
        List<CandleLine.CandleLineBean> list = new ArrayList<CandleLine.CandleLineBean>();
        for (int i = 0; i < closes.length; i++) {
            CandleLine.CandleLineBean c = new CandleLine.CandleLineBean();
            c.setIndex(i);
            c.setOpenPrice(closes[i]);
            c.setClosePrice(closes[i]);
            c.setHeightPrice(closes[i] + 1);
            c.setLowPrice(closes[i] - 1);
            list.add(c);
        }
        return list;
    }
}
