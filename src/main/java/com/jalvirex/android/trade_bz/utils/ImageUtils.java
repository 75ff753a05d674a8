/*
 * Downloads and decodes one image over HTTP, blocking the calling thread.
 */
package com.jalvirex.android.trade_bz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * 下载图片（在工作线程调用），失败返回 null
     */
    public static Bitmap getBitmapFromUrl(String url, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The same timeout applies to connecting and to each read.
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            InputStream in = conn.getInputStream();
            // Null when the data is not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Error responses, timeouts and bad URLs all end here, logged at warn level.
            TradeUtils.printTradeLog("w", "getBitmapFromUrl " + url + " : " + e);
            return null;
        } finally {
            if (conn != null) {
                // Also runs on success, releasing the connection.
                conn.disconnect();
            }
        }
    }
}
