/*
 * Queries external-storage images whose MIME type is JPEG or PNG, newest first, and returns the
 * file id, file path, folder id, folder name and date added for each row, so a caller can group
 * images by folder. The constructor sets every part of the query before the loader runs.
 */
package cn.com.norbenor.gentouwang.master.imagechoose.image.until;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * 描述：获取文件夹
 */
public class PhotoDirectoryLoader extends CursorLoader {
    final String[] projection = new String[]{
            MediaStore.Images.Media._ID,//文件id
            MediaStore.Images.Media.DATA,//文件路径
            MediaStore.Images.Media.BUCKET_ID,//文件夹id
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,//文件夹名称
            MediaStore.Images.Media.DATE_ADDED//时间
    };
    public PhotoDirectoryLoader(Context context) {
        super(context);
        setProjection(projection);
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        setUri(uri);
        // DATE_ADDED descending puts the most recently added images first.
        setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC");
        //条件是png或jpg格式的
        setSelection( MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?");
        // The two values fill the two ? placeholders of the selection in order, so a row matches
        // when its MIME type is either one.
        setSelectionArgs(new String[]{"image/jpeg", "image/png"});
    }

}
