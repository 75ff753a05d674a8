/*
 * Binds a KeyboardManager keyboard to an EditText and shows or hides it as the field gains focus,
 * loses focus or is tapped.
 */
package com.jalvirex.android.trade_bz.others.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.android.thinkive.framework.keyboard.KeyboardManager;

/**
 * 交易工具：给输入框挂上安全键盘（不弹系统键盘）
 */
public class TradeTools {

    public static void initKeyBoard(Activity activity, EditText editText, short keyboardType) {
        // Uses theme 1 when no theme is given.
        initKeyBoard(activity, editText, keyboardType, (short) 1);
    }

    public static void initKeyBoard(Activity activity, EditText editText, short keyboardType, short theme) {
        final KeyboardManager keyboardManager = new KeyboardManager(activity, editText, keyboardType);
        keyboardManager.setTheme(theme);
        // setShowSoftInputOnFocus exists only from API 21; on older devices the system keyboard is
        // not suppressed here.
        if (Build.VERSION.SDK_INT >= 21) {
            editText.setShowSoftInputOnFocus(false);
        }
        // Replaces any focus listener already set on the field, and the keyboard is dismissed only
        // if it is showing.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keyboardManager.show();
                } else if (keyboardManager.isShowing()) {
                    keyboardManager.dismiss();
                }
            }
        });
        // Tapping a field that already has focus fires no focus change, so this reopens the
        // keyboard after it was dismissed while focus stayed.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!keyboardManager.isShowing()) {
                    keyboardManager.show();
                }
            }
        });
    }
}
