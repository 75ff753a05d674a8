/*
 * Reports whether external storage is currently mounted, by comparing
 * Environment.getExternalStorageState() with MEDIA_MOUNTED.
 */
package cn.com.norbenor.gentouwang.utils;

import android.os.Environment;

public class Tools {
    /**
     * 判断SDCard是否存在
     */
    @SuppressWarnings("deprecation")
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
