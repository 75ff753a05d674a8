/*
 * Shows a single-button message dialog with a title, a message and an OK button from a custom
 * layout. The theme constructor inflates the layout in initViews, and createBuilder and the
 * one-argument constructor both go through it. By default the OK button just dismisses the dialog.
 * The setters change text, colours and the button listener. setOKOnClickListener replaces the
 * dismissing listener, so the new listener decides whether the dialog closes.
 */
package cn.com.norbenor.gentouwang.master.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

public class TipsDialog extends Dialog{

    private Context context = null;
    private TextView titleText;
    private TextView msgText;
    private Button okButton;

    public TipsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    /**
     * initViews is not called here, so the view fields stay null; setMsg and setAlertTitle(int)
     * check for null and then do nothing.
     */
    public TipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public static TipsDialog createBuilder(Context context){
        return new TipsDialog(context);
    }

    public TipsDialog(Context context) {
        // Goes through the theme constructor with R.style.customDialog, which stores the context
        // and builds the views.
        this(context, R.style.customDialog);
        this.context = context;
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_warn,null);
        titleText = (TextView) view.findViewById(R.id.title_text);
        msgText = (TextView) view.findViewById(R.id.msg_text);
        okButton = (Button) view.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View
                                        v) {
                TipsDialog.this.dismiss();
            }
        });
        setContentView(view);

    }

    public void setOKOnClickListener(View.OnClickListener listener){
        okButton.setOnClickListener(listener);
    }

    public void setButtonText(String text){
        okButton.setText(text);
    }

    public void setButtonTextColor(int colorId){
        // Takes a colour value and passes it straight to setTextColor, unlike setTitleTextColor,
        // which resolves a resource id.
        okButton.setTextColor(colorId);
    }

    public void setMsg(String msg){
        if(msgText != null)
            msgText.setText(msg);
    }

    public void setMsg(int resId){
        if(msgText != null)
            msgText.setText(context.getString(resId));
    }

    public void setAlertTitle(String t){
        // The title row is made visible and filled only when StringHelper.isNotEmpty accepts the
        // text; otherwise the row stays as the layout defines it.
        if(StringHelper.isNotEmpty(t)){
            findViewById(R.id.rrt_title).setVisibility(View.VISIBLE);
            titleText.setText(t);
        }
    }

    public void setTitleTextColor(int redId){
        // Resolves the colour resource through the dialog's context before applying it.
        titleText.setTextColor(context.getResources().getColor(redId));
    }

    public void setAlertTitle(int resId){
        if(titleText != null)
            titleText.setText(context.getString(resId));
    }
}
