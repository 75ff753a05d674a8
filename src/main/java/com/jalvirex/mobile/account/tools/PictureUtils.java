/*
 * Decodes JPEG bytes or files at a power-of-two reduced size, and writes a bitmap as a JPEG whose
 * quality is lowered step by step to fit a size limit. Both decoders first run a bounds-only pass,
 * then decode with the sample size from calculateInSampleSize.
 */
package com.jalvirex.mobile.account.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {

    /**
     * 按目标宽高计算采样率后解码 JPEG 数据
     */
    public static Bitmap getSmallBitmap(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 按目标宽高计算采样率后解码图片文件
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Doubles the sample size while the next halving still covers both requested sides. Example:
     * 4000x3000 with request 1000x750 goes 1, 2, 4 and stops before 8 because 4000/8 = 500 < 1000,
     * giving a 1000x750 decode.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 逐步降低 JPEG 质量直到不超过 maxSizeKb, 存为 dir/fileName。
     *
     * @return 文件路径; 图片为空或写入失败时返回 ""
     */
    public static String qualityCompressAndSaveBitmap(Bitmap bitmap, int maxSizeKb, String dir, String fileName) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Lowers quality in steps of 10 down to 10, then stops even if the output is still too
        // large. The size check divides bytes by 1024 as integers, so with maxSizeKb 102 an output
        // of 105000 bytes counts as 102 and passes.
        while (out.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File folder = new File(dir);
        // Creates missing folders; if that fails, an empty string is returned before anything is
        // written.
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, fileName);
        FileOutputStream fos = null;
        try {
            // An existing file with the same name is overwritten.
            fos = new FileOutputStream(file);
            fos.write(out.toByteArray());
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
