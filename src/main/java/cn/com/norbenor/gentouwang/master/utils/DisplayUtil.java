/*
 * Converts dp to pixels, reads screen metrics, finds the status-bar offset, and measures views
 * before layout. Each method is static and works from the context or activity passed in, except
 * getColor, which uses the application's resources.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.thinkive.framework.CoreApplication;

/**
 * Screen sizes and view helpers.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * @return {width, height} of the screen in pixels
     */
    public static float[] getWidthAndHeight(Activity activity) {
        DisplayMetrics dm = getDisplayMetrics(activity);
        return new float[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * @return height of the status bar plus the title area above the content, in pixels
     */
    public static int getTitleBarHeight(Context context) {
        if (context instanceof Activity) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The visible frame's top is where the status bar ends. Before the window is laid out
            // it is 0, so the code falls back to the system dimen.
            if (frame.top > 0) {
                return frame.top;
            }
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 if the platform has no status_bar_height resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getColor(int colorRes) {
        return CoreApplication.getInstance().getResources().getColor(colorRes);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackground(View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
    }

    /**
     * Measures the view unconstrained so getMeasuredWidth/Height can be read before layout.
     */
    public static View getMeasuredWidget(View view) {
        // An UNSPECIFIED spec lets the view report the size it wants, without limits.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view;
    }
}
