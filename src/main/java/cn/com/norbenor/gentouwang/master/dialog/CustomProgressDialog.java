/*
 * Keeps at most one loading dialog in a static field. show() first closes any current dialog and
 * then creates a new one through the utils factory. dismissDialog() closes it and clears the
 * field.
 */
package cn.com.norbenor.gentouwang.master.dialog;

import android.content.Context;

/**
 * One progress dialog at a time, shown and closed by static calls; it is the loading dialog of
 * utils.CustomProgressDialog.
 */
public class CustomProgressDialog {

    private static cn.com.norbenor.gentouwang.master.utils.CustomProgressDialog dialog;

    public static void show(Context context, String message) {
        dismissDialog();
        dialog = cn.com.norbenor.gentouwang.master.utils.CustomProgressDialog.createDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog wasn't showing, for example after the user cancelled
            // it, so the static field no longer holds it or its Context.
            dialog = null;
        }
    }
}
