/*
 * Dialog that inflates a layout chosen by the caller, which must contain dialog_title,
 * dialog_content, tv_cancel and tv_ok. The setters only store title and content, and onCreate
 * copies them into the views, so they must be set before the dialog is first shown. Later calls
 * don't refresh a dialog already on screen. Each button dismisses the dialog and then calls
 * leftClick or rightClick on the listener, if one is set.
 */
package cn.com.norbenor.gentouwang.master.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.interf.DialogInterface;

/**
 * Title, text and two buttons (left, right) reported to a DialogInterface.
 */
public class CommonDialog extends Dialog {

    private final int layoutId;
    private String title;
    private String content;
    private DialogInterface dialogInterface;

    public CommonDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener is set.
                dismiss();
                if (dialogInterface != null) {
                    dialogInterface.leftClick();
                }
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogInterface != null) {
                    dialogInterface.rightClick();
                }
            }
        });
    }

    /**
     * Overloads rather than overrides Dialog.setTitle(CharSequence): a String argument picks this
     * method, which only stores the text for the custom title view and leaves the window title
     * unset.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }
}
