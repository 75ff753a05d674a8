// Stand-in for the com.android.thinkive.framework library: resource ids by name.
package com.android.thinkive.framework.util;

import android.content.Context;

public class ResourceUtil {

    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
