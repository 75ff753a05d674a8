/*
 * Dialog that shows an amount above a GridPasswordView. When the view reports its maximum length,
 * the dialog dismisses and hands the entered string to the listener. onCreate copies the amount
 * into tv_money only once, so setMoney must be called before the first show; a null amount
 * displays as the currency sign followed by null. The cancel icon only dismisses and never calls
 * the listener.
 */
package cn.com.norbenor.gentouwang.master.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.views.GridPasswordView;

/**
 * Asks the pay password for an amount; the six digits go to the listener.
 */
public class SecretDialog extends Dialog {

    private final int layoutId;
    private String money;
    private InputDialogListener listener;

    public SecretDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        ((TextView) findViewById(R.id.tv_money)).setText("￥" + money);
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((GridPasswordView) findViewById(R.id.password1)).setOnPasswordChangedListener(
                new GridPasswordView.OnPasswordChangedListener() {
                    @Override
                    public void onChanged(String psw) {
                    }

                    @Override
                    public void onMaxLength(String psw) {
                        // Dismisses first, so the listener runs after the dialog has closed; if no
                        // listener is set, the input is dropped.
                        dismiss();
                        if (listener != null) {
                            listener.onOK(psw);
                        }
                    }
                });
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setListener(InputDialogListener listener) {
        this.listener = listener;
    }

    public interface InputDialogListener {
        void onOK(String inputString);
    }
}
