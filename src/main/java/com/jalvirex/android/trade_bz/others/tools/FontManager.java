/*
 * Singleton that hands out one cached Typeface per font-family index and applies it to TextViews.
 */
package com.jalvirex.android.trade_bz.others.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 字体管理：按字体编号给文本设置字体（3 为列表中数字用的窄体）
 */
public class FontManager {
    private static final String[] FAMILIES = {"sans-serif", "sans-serif-light", "sans-serif-medium",
            "sans-serif-condensed"};
    private static FontManager sInstance;
    /**
     * Filled lazily: each slot is created the first time its index is requested and reused after
     * that.
     */
    private final Typeface[] mTypefaces = new Typeface[FAMILIES.length];

    private FontManager() {
    }

    public static synchronized FontManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FontManager();
        }
        return sInstance;
    }

    public void setTextFont(TextView textView, short fontType) {
        // fontType must be 0 to 3, the indexes of FAMILIES; any other value throws
        // ArrayIndexOutOfBoundsException.
        if (mTypefaces[fontType] == null) {
            mTypefaces[fontType] = Typeface.create(FAMILIES[fontType], Typeface.NORMAL);
        }
        textView.setTypeface(mTypefaces[fontType]);
    }
}
