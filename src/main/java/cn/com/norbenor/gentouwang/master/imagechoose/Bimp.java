/*
 * Static helpers for preparing a photo for upload. getBitmap decodes a file twice: first it reads
 * only the size, then it decodes at a power-of-two sample size, and it keeps the result in the
 * shared static field. bitmapToBase64 compresses any bitmap to JPEG and returns it as a
 * single-line Base64 string.
 */
package cn.com.norbenor.gentouwang.master.imagechoose;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Loads a chosen photo at upload size and encodes it for the server.
 */
public class Bimp {

    /** The last bitmap decoded; callers clear it after use to free the memory. */
    public static Bitmap bitmap;

    private static final int MAX_SIDE = 1000;

    /**
     * @return the photo at path, scaled down by powers of two until no side exceeds 1000 px
     */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For a 4000×3000 photo, sample 2 gives 2000 and sample 4 gives 1000, which no longer
        // exceeds 1000, so the photo decodes at 1000×750. An unreadable file leaves outWidth and
        // outHeight at -1, so sample stays 1.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     * @return the bitmap as base64 JPEG (quality 80), or "" for null
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the string free of line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
