/*
 * Fetches images over HTTP and writes them into the folder from PathUtils, which each method looks
 * up afresh through folder(). getBitmapFromUrl decodes a response straight into a Bitmap. saveFile
 * writes a Bitmap there as PNG, and getFileForUrl copies a response into a named file byte for
 * byte. When compressing or copying throws, both writers close the stream and then delete the
 * file, so FileIsExists and loadFile, which only build the same folder-plus-name path, do not find
 * a partly written image.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images (skins, cartoons) into the app's image folder.
 */
public class ImageLoadUtils {

    private static File folder() {
        return PathUtils.getInstance().getImagePath();
    }

    /**
     * Both timeouts are in milliseconds: 10 s to connect and 30 s per read. A body that is not an
     * image makes decodeStream return null rather than throw, so callers get a null Bitmap.
     */
    public Bitmap getBitmapFromUrl(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        InputStream in = conn.getInputStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
            conn.disconnect();
        }
    }

    /**
     * PNG is lossless, so compress ignores the quality of 100. If compress throws, for example a
     * NullPointerException on a null bitmap, done stays false and the file is deleted after the
     * stream is closed.
     */
    public void saveFile(Bitmap bitmap, String fileName) throws IOException {
        File file = new File(folder(), fileName);
        FileOutputStream out = new FileOutputStream(file);
        boolean done = false;
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            done = true;
        } finally {
            out.close();
            if (!done) {
                file.delete();
            }
        }
    }

    /**
     * Only checks that name + ext exists in the image folder. ext must carry its own dot, e.g.
     * "cut" and ".gif" give cut.gif.
     */
    public static boolean FileIsExists(String name, String ext) {
        return new File(folder(), name + ext).exists();
    }

    public static File loadFile(String name, String ext) {
        return new File(folder(), name + ext);
    }

    /**
     * Downloads url into the image folder under fileName; a download that breaks off leaves no file.
     */
    public static File getFileForUrl(String url, String fileName) throws IOException {
        File file = new File(folder(), fileName);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        // The file is opened only after getInputStream succeeds, so a failed connect or an HTTP
        // error status, which makes getInputStream throw, creates no file at all.
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        boolean done = false;
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream. A body cut off mid-chunk throws an
            // IOException here instead, leaving done false.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            done = true;
        } finally {
            // out is closed before the delete, so no open handle remains on the file when it is
            // removed.
            out.close();
            in.close();
            conn.disconnect();
            if (!done) {
                file.delete();
            }
        }
        return file;
    }
}
