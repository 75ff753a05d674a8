// Stand-in for the com.android.thinkive.framework library: a modal "please wait" dialog.
package com.android.thinkive.framework.compatible;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogFrame {
    private final Context mContext;
    private ProgressDialog mDialog;

    public DialogFrame(Context context) {
        mContext = context;
    }

    public void waitDialog(String title, String message, boolean cancelable) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        unWaitDialog();
        mDialog = new ProgressDialog(mContext);
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    public void unWaitDialog() {
        if (mDialog != null) {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (RuntimeException ignored) {
                // the window is already gone
            }
            mDialog = null;
        }
    }
}
