/*
 * Looks up a resource id by type and name in the app's own package, with the framework's
 * application instance as the context.
 */
package com.torvora.app.sjkh.common;

import android.content.Context;

import com.android.thinkive.framework.CoreApplication;

/**
 * 按类型和名称查资源 id (如 "string", "crh_app_name"); 找不到时为 0。
 */
public class MResource {

    public static int getIdByName(String className, String name) {
        Context context = CoreApplication.getInstance();
        // getIdentifier takes the name first and the type second, so className is passed as the
        // resource type.
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
