/*
 * Groups the ItemData cells of one quote-panel row with an optional Bitmap.
 */
package com.jalvirex.aqf.bean;

import android.graphics.Bitmap;
import java.util.List;

/**
 * One quote-panel row: its cells and an optional picture.
 */
public class RowItemData {

    private List<ItemData> itemDataList;
    /**
     * Stays null unless setBitmap is called. While the row object is reachable, this reference
     * keeps the Bitmap in memory.
     */
    private Bitmap bitmap;

    public List<ItemData> getItemDataList() {
        return itemDataList;
    }

    public void setItemDataList(List<ItemData> itemDataList) {
        this.itemDataList = itemDataList;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
