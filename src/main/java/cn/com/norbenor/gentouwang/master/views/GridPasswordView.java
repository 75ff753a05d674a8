/*
 * Wraps one EditText that is limited to PASSWORD_LENGTH characters and masked with a custom
 * transformation, and exposes it through the PasswordView interface. Every text change passes
 * through the TextWatcher, including setPassword and clearPassword. The watcher reports the whole
 * current text to the listener and also calls onMaxLength once six characters are present. The
 * visible flag records whether masking is off, so that changing the input type does not re-mask a
 * password the user chose to show.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.norbenor.gentouwang.master.pwd.CustomPasswordTransformationMethod;
import cn.com.norbenor.gentouwang.master.pwd.PasswordType;
import cn.com.norbenor.gentouwang.master.pwd.PasswordView;

/**
 * Six-digit pay password input; tells its listener each change and when all digits are in.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    public static final int PASSWORD_LENGTH = 6;

    private final EditText input;
    private OnPasswordChangedListener listener;
    private boolean visible;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setGravity(Gravity.CENTER);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter also applies to setText, so setPassword("12345678") keeps only "123456".
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        input.setTransformationMethod(new CustomPasswordTransformationMethod("●"));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener, changes are dropped, and a listener set later does not
                // receive the text already entered.
                if (listener == null) {
                    return;
                }
                String psw = s.toString();
                listener.onChanged(psw);
                // onMaxLength follows onChanged on every change that leaves six characters.
                // Deleting and retyping the sixth digit fires it again, while clearPassword only
                // reports onChanged("").
                if (psw.length() == PASSWORD_LENGTH) {
                    listener.onMaxLength(psw);
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getPassWord() {
        return input.getText().toString();
    }

    @Override
    public void setPassword(String text) {
        input.setText(text);
    }

    @Override
    public void setPasswordVisibility(boolean show) {
        visible = show;
        // A null transformation shows plain text. Hiding the text installs a new masking instance
        // each time.
        input.setTransformationMethod(show ? null : new CustomPasswordTransformationMethod("●"));
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void togglePasswordVisibility() {
        // The toggle relies on visible matching the screen, and only setPasswordVisibility updates
        // that flag.
        setPasswordVisibility(!visible);
    }

    @Override
    public void clearPassword() {
        input.setText("");
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        // Any value other than NUMBER, including null, selects text password input.
        int type = passwordType == PasswordType.NUMBER
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        input.setInputType(type);
        // While the password is hidden, masking is re-applied after the type change. This uses the
        // platform's PasswordTransformationMethod, not the custom one set in the constructor.
        if (!visible) {
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * onChanged receives the full text after every edit, and onMaxLength receives it when its
     * length equals PASSWORD_LENGTH.
     */
    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }
}
