/*
 * Converts dp to pixels and reports the display size in pixels, both from the resources' display
 * metrics.
 */
package com.jalvirex.android.trade_bz.utils;

import android.app.Activity;
import android.content.Context;

public class ScreenUtils {

    public static float dpToPx(Context context, int dp) {
        // E.g. 16dp at density 2.75 gives 44px; fractions are kept.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
