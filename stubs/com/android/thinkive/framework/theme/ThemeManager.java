// Stand-in for the com.android.thinkive.framework library: the app's theme: its colour comes from the system item THEME_STYLE_COLOR;
// colours and drawables are the app's resources.
package com.android.thinkive.framework.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.android.thinkive.framework.config.ConfigManager;

public class ThemeManager {
    private static ThemeManager sInstance;
    private final Context mContext;

    private ThemeManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ThemeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeManager(context);
        }
        return sInstance;
    }

    public ThemeBean getThemeBean() {
        String color = ConfigManager.getInstance(mContext).getSystemConfigValue("THEME_STYLE_COLOR");
        return color == null || color.length() == 0 ? null : new ThemeBean(color);
    }

    public static int getThemeColor(Context context, int colorResId) {
        return context.getResources().getColor(colorResId);
    }

    public static Drawable getNormalDrawable(Context context, int drawableResId, String suffix) {
        return context.getResources().getDrawable(drawableResId);
    }
}
