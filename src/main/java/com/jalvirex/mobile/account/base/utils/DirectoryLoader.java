/*
 * Builds the list of external storage roots from the primary storage directory and the
 * SECONDARY_STORAGE environment variable.
 */
package com.jalvirex.mobile.account.base.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectoryLoader {

    /**
     * 外部存储的根目录: 主存储在前, 其后是系统登记的其它 SD 卡 (SECONDARY_STORAGE)。
     */
    public static List<String> getExtSDCardPaths() {
        List<String> paths = new ArrayList<String>();
        // Added without checking that it exists or is mounted, so the list is never empty.
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            // Splits on the platform path separator and skips entries that are not existing
            // directories or that repeat an earlier path.
            for (String path : secondary.split(File.pathSeparator)) {
                if (new File(path).isDirectory() && !paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }
}
