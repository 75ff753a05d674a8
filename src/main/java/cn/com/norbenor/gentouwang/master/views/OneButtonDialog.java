/*
 * Builds a dialog from a one-button layout with a title and a message. The button dismisses the
 * dialog unless a listener set through setOKOnClickListener replaces that behaviour. The text
 * setters return the dialog so calls can be chained after createBuilder, which applies the
 * customDialog style.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;

public class OneButtonDialog extends Dialog {
    private Context context = null;
    private TextView titleText, msgText;
    private Button okBtn;

    public OneButtonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setDialogContentView();
    }

    /**
     * This constructor does not inflate the layout, so the view fields stay null and the text
     * setters return the dialog unchanged.
     */
    public OneButtonDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public static OneButtonDialog createBuilder(Context context){
        return new OneButtonDialog(context);
    }
    public OneButtonDialog(Context context) {
        this(context, R.style.customDialog);
        this.context = context;
    }

    private void setDialogContentView() {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_one_button, null);
        titleText = (TextView) dialogView.findViewById(R.id.title_text);
        msgText = (TextView) dialogView.findViewById(R.id.msg_text);
        okBtn = (Button) dialogView.findViewById(R.id.ok_btn);
        // This is only the default action. setOKOnClickListener replaces this listener, so a
        // replacement must call dismiss itself if the dialog should close.
        okBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(dialogView);
    }
    
    public void setOKOnClickListener(android.view.View.OnClickListener onClickListener) {
        okBtn.setOnClickListener(onClickListener);
    }

    public OneButtonDialog setMsg(final String msg) {
        if (msgText != null){
            msgText.setText(msg);
        }
        return this;
    }
    
    public OneButtonDialog setMsg(final int resid) {
        if (msgText != null){
            // The resource id is resolved through the context passed to the constructor.
            msgText.setText(context.getString(resid));
        }
        return this;
    }
    
    public OneButtonDialog setAlertTitle(String title) {
        if(titleText != null){
            titleText.setText(title);
        }
        return this;
    }
    
    public OneButtonDialog setAlertTitle(int resid) {
        if(titleText != null){
            titleText.setText(context.getString(resid));
        }
        return this;
    }
}
