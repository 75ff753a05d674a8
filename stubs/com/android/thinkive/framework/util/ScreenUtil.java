// Stand-in for the com.android.thinkive.framework library: screen units.
package com.android.thinkive.framework.util;

import android.content.Context;

public class ScreenUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
