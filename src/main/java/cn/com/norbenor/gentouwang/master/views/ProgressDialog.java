/*
 * Shows a dialog inflated from a progress layout with a title, a message and no button of its own
 * to close it. The setters write into the inflated text views rather than the window title. They
 * return nothing, so, unlike OneButtonDialog, their calls cannot be chained.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;

public class ProgressDialog extends Dialog {
    private Context context = null;
    private TextView titleText, msgText;
    private ProgressBar progressBar;

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setDialogContentView();
    }

    /**
     * This constructor skips inflation and leaves the views null, so the setters then do nothing.
     */
    public ProgressDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public ProgressDialog(Context context) {
        this(context, R.style.customDialog);
        this.context = context;
    }

    private void setDialogContentView() {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_process, null);
        titleText = (TextView) dialogView.findViewById(R.id.title_text);
        msgText = (TextView) dialogView.findViewById(R.id.msg_text);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_bar);
        setContentView(dialogView);
    }

    public void setMsg(final String msg) {
        if (msgText != null){
            msgText.setText(msg);
        }
    }
    
    public void setMsg(final int resid) {
        if (msgText != null){
            msgText.setText(context.getString(resid));
        }
    }
    public void setTitle(String title) {
        if (titleText != null){
            titleText.setText(title);
        }
    }
    @Override
    public void setTitle(int resid){
        if (titleText != null){
            titleText.setText(context.getString(resid));
        }
    }

}
