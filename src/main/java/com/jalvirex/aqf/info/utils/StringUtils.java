package com.jalvirex.aqf.info.utils;

/**
 * <p>
 * 一些帮助函数
 * </p>
 * 
 */
@SuppressWarnings("unused")
public class StringUtils {
    
    /**
     * 
     * <p>判断字符串为空?emptyString?WhiteSpace
     * </p>
     * @param str 需判断字符串
     * @return 是true，否false
     */
    public static boolean isEmptyAsString(String str) {
        // Negation of the check below, so null, "null" in any case, and whitespace-only strings
        // all count as empty.
        return !(isNotEmptyAsString(str));
    }
    
    /**
     * 
     * <p>判断字符串不为空?emptyString?WhiteSpace
     * </p>
     * @param str 需判断字符串
     * @return 是true，否false
     */
    public static boolean isNotEmptyAsString(String str) {

        String tmp = str;

        if (null == tmp) {
            tmp = "";
        } else if (tmp.equalsIgnoreCase("null")) {
            tmp = "";
        } else
            tmp = tmp.trim();
        // matches() needs the whole trimmed string to match, and "." excludes line terminators.
        String patnul = ".{1,}";
        return tmp.matches(patnul);
    }
}
