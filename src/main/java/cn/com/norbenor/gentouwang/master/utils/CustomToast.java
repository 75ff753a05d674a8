/*
 * Shows short toasts at the default position, near the top, or centred. Every toast goes through
 * makeText, which cancels the previous toast before it builds a new one, so a quick run of
 * messages shows only the latest.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts of the app; one toast at a time, a new text replaces the shown one.
 */
public class CustomToast {

    /**
     * The last toast built. It is shared by all callers and replaced on each makeText.
     */
    private static Toast toast;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context so the static field does not hold on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        return toast;
    }

    public static void toast(Context context, String text) {
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    public static void toastTop(Context context, String text) {
        Toast t = makeText(context, text, Toast.LENGTH_SHORT);
        // Places the toast 80 dp below the top edge, converted to pixels for this screen.
        t.setGravity(Gravity.TOP, 0, DisplayUtil.dip2px(context, 80));
        t.show();
    }

    public static void toastTop(Context context, int resId) {
        toastTop(context, context.getString(resId));
    }

    public static void toastCenter(Context context, String text) {
        Toast t = makeText(context, text, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
}
