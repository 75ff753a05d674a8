/*
 * Writes the bitmap as a JPEG file in the app's pictures folder (internal storage if there is no
 * external one), copies it into the MediaStore, and asks the media scanner to scan the file. The
 * success or failure is shown as a toast.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture into the phone's gallery.
 */
public class SavePhoto {

    public static void saveImageToGallery(Context context, Bitmap bmp) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        dir.mkdirs();
        // The file name comes from the current time in milliseconds.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // insertImage copies the file into the gallery and returns null if the copy fails,
            // which takes the failure path.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
            if (url == null) {
                CustomToast.toast(context, "保存失败");
                return;
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            CustomToast.toast(context, "图片已保存");
        } catch (IOException e) {
            // An IOException while writing gives the same failure toast as a failed gallery
            // insert.
            CustomToast.toast(context, "保存失败");
        }
    }
}
