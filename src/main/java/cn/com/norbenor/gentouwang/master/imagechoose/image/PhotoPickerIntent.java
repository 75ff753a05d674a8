/*
 * Intent aimed at PhotoPickerActivity. setPhotoCount stores the selection limit under the picker's
 * EXTRA_MAX_COUNT key; without it, the picker falls back to its default of 9.
 */
package cn.com.norbenor.gentouwang.master.imagechoose.image;

import android.content.Context;
import android.content.Intent;

import cn.com.norbenor.gentouwang.master.imagechoose.image.activity.PhotoPickerActivity;

/**
 * Opens the photo picker; its result carries the chosen paths under "SELECTED_PHOTOS".
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setPhotoCount(int photoCount) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }
}
