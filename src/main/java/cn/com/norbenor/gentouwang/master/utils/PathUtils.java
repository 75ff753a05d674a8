/*
 * A process-wide singleton that picks a base folder and hands out its "cache" and "images"
 * subfolders, creating them when asked. If initAndroidDataDirs has not been called, base() calls
 * it with the application context the first time a path is needed.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.content.Context;

import java.io.File;

import com.android.thinkive.framework.CoreApplication;

/**
 * Folders of the app's files: the data cache and the downloaded skin images.
 */
public class PathUtils {

    private static PathUtils instance;
    private File baseDir;

    public static synchronized PathUtils getInstance() {
        if (instance == null) {
            instance = new PathUtils();
        }
        return instance;
    }

    public void initAndroidDataDirs(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; internal storage
        // is used then.
        baseDir = dir != null ? dir : context.getFilesDir();
    }

    private File base() {
        if (baseDir == null) {
            initAndroidDataDirs(CoreApplication.getInstance());
        }
        return baseDir;
    }

    public String getFilePath() {
        File dir = new File(base(), "cache");
        // The mkdirs result is not checked; a folder that already exists is fine.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public File getImagePath() {
        File dir = new File(base(), "images");
        dir.mkdirs();
        return dir;
    }
}
