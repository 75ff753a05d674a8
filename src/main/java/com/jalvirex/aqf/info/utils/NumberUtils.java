/*
 * Turns numbers into strings with a fixed number of decimals. The String and stock-type overloads
 * parse or map their input and then call the double/keepBits/isRoundUp formatter. formatToChinese
 * calls that formatter once per scale tier and appends a unit suffix chosen from the rounded
 * magnitude. Unparseable text is caught, printed and returned as an empty string, except in
 * formatToChinese(String), which treats it as zero.
 */
package com.jalvirex.aqf.info.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {
    /**
     * <p>
     * 根据参数将输入小数fix为保留小数
     * </p>
     * 
     * @param in
     *            double a = 2.0111;
     * @param keepBits
     *            keepBits = 2
     * @param isRoundUp
     *            true,false
     * @return 2.01
     */
    public static String format(double in, int keepBits, boolean isRoundUp) {
        // Locale.US symbols fix '.' as the decimal separator, which formatToChinese relies on when
        // it parses results back with Double.parseDouble; the fraction limits of the pattern are
        // overridden below.
        DecimalFormat df = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
        if (keepBits < 0)
            keepBits = 0;

        // Minimum and maximum fraction digits are equal, so the output always has exactly keepBits
        // decimals: 2.0111 with 2 gives "2.01" and 2.0 gives "2.00"; a keepBits clamped to 0 gives
        // no decimal point.
        df.setMaximumFractionDigits(keepBits);
        df.setMinimumFractionDigits(keepBits);
        df.setGroupingUsed(false);

        // HALF_UP turns 2.016 into "2.02", while FLOOR gives "2.01"; FLOOR rounds toward negative
        // infinity, so -2.011 becomes "-2.02".
        if (isRoundUp) {
            df.setRoundingMode(RoundingMode.HALF_UP);
        } else {
            df.setRoundingMode(RoundingMode.FLOOR);
        }
        return df.format(in);
    }

    /**
     * <p>
     * 根据参数将输入小数fix为保留小数
     * </p>
     * 
     * @param in
     *            double a = 2.0111;
     * @param keepBits
     *            keepBits = 2
     * @param isRoundUp
     *            true,false
     * @return 2.01
     */
    public static String format(float in, int keepBits, boolean isRoundUp) {
        // Same setup as the double overload, with the float widened to double when it is
        // formatted.
        DecimalFormat df = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
        if (keepBits < 0)
            keepBits = 0;
        df.setMaximumFractionDigits(keepBits);
        df.setMinimumFractionDigits(keepBits);
        df.setGroupingUsed(false);

        if (isRoundUp) {
            df.setRoundingMode(RoundingMode.HALF_UP);
        } else {
            df.setRoundingMode(RoundingMode.FLOOR);
        }
        // FLOOR takes the float's own digits: widened, 2.01f is 2.00999..., which would give 2.00.
        return df.format(isRoundUp ? in : Double.parseDouble(Float.toString(in)));
    }

    /**
     * <p>
     * 根据参数将输入小数fix为保留小数,输入值不能为非数字
     * </p>
     * 
     * @param in
     *            double a = 2.0111;
     * @param keepBits
     *            keepBits = 2
     * @param isRoundUp
     *            true,false
     * @return 2.01
     */
    public static String format(String in, int keepBits, boolean isRoundUp) {
        String ret = "";
        double din;
        try {
            // A null string makes parseDouble throw NullPointerException, which this catch does
            // not handle.
            din = Double.parseDouble(in);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return ret;
        }
        return format(din, keepBits, isRoundUp);
    }

    /**
     * <p>
     * 格式化方式跟随股票类型 不显示非数字
     * </p>
     * 
     * @param in
     * @param stocktype
     *            股票ntype
     * @return
     */
    public static String format(double in, int stocktype) {
        // The stock type code alone decides the decimals, always rounded HALF_UP: the first group
        // keeps 4, the third group keeps 3, and every other code, unknown ones included, keeps 2.
        // For example, type 3 turns 1.23456 into "1.2346".
        int keepNum = 2;
        switch (stocktype) {
        case -3:
        case 3:
        case 11:
            keepNum = 4;
            break;
        case -2:
        case 0:
        case 1:
        case 2:
        case 7:
        case 9:
        case 14:
        case 15:
        case 17:
        case 18:
        case 60:
        case 64:
        case 65:
        case 66:
            keepNum = 2;
            break;
        case 4:
        case 6:
        case 10:
        case 12:
        case 13:
        case 16:
        case 19:
        case 20:
        case 30:
        case 61:
            keepNum = 3;
            break;
        default:
            keepNum = 2;
            break;
        }
        return format(in, keepNum, true);
    }

    public static String format(String in, int stocktype) {
        String ret = "";
        double din;
        try {
            // Unparseable text returns "" before the stock type is consulted.
            din = Double.parseDouble(in);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return ret;
        }
        return format(din, stocktype);
    }

    public static String formatToChinese(double in, int keepBits, boolean isRoundUp){
        String ret = "";
        try{
            // 10^12 must be a long, because as an int product it overflows. Each tier tests the
            // already rounded value: with keepBits 2 and HALF_UP, 123456789 gives "0.00" here,
            // then "1.23亿"; 99999996 rounds up to "1.00" at the 亿 tier and so becomes "1.00亿".
            if(Math.abs( Double.parseDouble(format(in / (1000L * 1000 * 1000 * 1000), keepBits, isRoundUp))) >= 1){
                ret =  format(in / (1000L * 1000 * 1000 * 1000), keepBits, isRoundUp)+ "万亿";
            } else if(Math.abs( Double.parseDouble(format(in / (1000 * 1000 * 100), keepBits, isRoundUp))) >= 1){
                ret =  format(in / (1000 * 1000 * 100), keepBits, isRoundUp)+ "亿";
            } else if(Math.abs( Double.parseDouble(format(in / (1000 * 10), keepBits, isRoundUp))) >= 1){
                ret =  format(in / (1000 * 10), keepBits, isRoundUp)+ "万";
            } else {
                ret =  format(in, keepBits, isRoundUp);
            }
        } catch(NumberFormatException e){
            e.printStackTrace();
        }
        return ret;
    }

    public static String formatToChinese(String in, int keepBits, boolean isRoundUp){
        double din;
        try {
            din = Double.parseDouble(in);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Unparseable text becomes 0 and falls through every tier, so it formats as plain
            // zero, e.g. "0.00" for keepBits 2, rather than as an empty string.
            din = 0;
        }
        return formatToChinese(din, keepBits, isRoundUp);
    }
}
