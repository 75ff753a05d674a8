/*
 * Static bitmap helpers: Base64 of a JPEG encoding, resolving a gallery Uri to a file path, and
 * rendering multi-line text as a translucent white watermark that doodle stamps onto a copy of a
 * picture.
 */
package com.jalvirex.mobile.account.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * JPEG 编码后转 Base64 (无换行)
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, at the largest encoded size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 相册返回的 Uri 转为文件路径: file:// 直接取路径, content:// 查媒体库
     */
    public static String uri2FilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        try {
            cursor.moveToFirst();
            // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no DATA
            // column; the finally block still closes the cursor.
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    /**
     * 文字水印, 每行一段
     */
    public static Bitmap makeWaterMark(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(160);
        paint.setTextSize(28);
        String[] lines = text.split("\n");
        // Starts at 1 so an empty text still gives a bitmap of positive width, which createBitmap
        // requires.
        int width = 1;
        for (String line : lines) {
            width = Math.max(width, (int) paint.measureText(line) + 1);
        }
        // Each line gets a slot of font spacing plus one, truncated, and the bitmap height is that
        // slot times the number of lines.
        int lineHeight = (int) (paint.getFontSpacing() + 1);
        Bitmap mark = Bitmap.createBitmap(width, lineHeight * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mark);
        for (int i = 0; i < lines.length; i++) {
            // The baseline sits one descent above the bottom of line i's slot, so descenders stay
            // inside the bitmap.
            canvas.drawText(lines[i], 0, lineHeight * (i + 1) - paint.descent(), paint);
        }
        return mark;
    }

    /**
     * 把水印画到原图右下角
     */
    public static Bitmap doodle(Bitmap src, Bitmap watermark) {
        // Draws on a mutable ARGB copy and leaves src unchanged.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // When the watermark is larger than the picture the offsets go negative, and the
        // watermark's left or top part is cut off.
        canvas.drawBitmap(watermark, result.getWidth() - watermark.getWidth(),
                result.getHeight() - watermark.getHeight(), null);
        return result;
    }
}
