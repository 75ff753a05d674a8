// Stand-in for the com.android.thinkive.framework library: tints the status and navigation bars with coloured views in the decor view.
package com.android.thinkive.framework.compatible;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class SystemBarTintManager {
    private final View mStatusBarView;
    private final View mNavBarView;
    private final Activity mActivity;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarView = addBar(activity, decor, "status_bar_height", Gravity.TOP);
        mNavBarView = addBar(activity, decor, "navigation_bar_height", Gravity.BOTTOM);
    }

    private static View addBar(Activity activity, ViewGroup decor, String dimen, int gravity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(dimen, "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        View view = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.gravity = gravity;
        view.setLayoutParams(lp);
        view.setVisibility(View.GONE);
        decor.addView(view);
        return view;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Shows the navigation-bar tint only where the window draws under a translucent navigation bar. */
    public void setNavigationBarTintEnabled(boolean enabled) {
        boolean translucent = (mActivity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        mNavBarView.setVisibility(enabled && translucent ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarView.setBackgroundColor(color);
    }
}
