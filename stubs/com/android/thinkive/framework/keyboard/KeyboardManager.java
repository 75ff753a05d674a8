// Stand-in for the com.android.thinkive.framework library: the in-app stock-code keyboard, shown in a window at the bottom of the host
// activity and typing into its EditText (digits with code prefixes, and letters). Theme 1 light, 2 dark.
package com.android.thinkive.framework.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class KeyboardManager {
    private static final String[][] DIGITS = {
            {"600", "1", "2", "3", "DEL"}, {"601", "4", "5", "6", "CLEAR"},
            {"000", "7", "8", "9", "HIDE"}, {"300", "002", "ABC", "0", "OK"}};
    private static final String[][] LETTERS = {
            {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"}, {"A", "S", "D", "F", "G", "H", "J", "K", "L"},
            {"Z", "X", "C", "V", "B", "N", "M", "DEL"}, {"123", "HIDE", "OK"}};

    private boolean mIsKeyboardAddedToWindow;
    private final Context mContext;
    private final EditText mEditText;
    private short mTheme = 1;
    private boolean mLetters;
    private PopupWindow mPopup;
    private OnInputCompleteListener mInputCompleteListener;

    public KeyboardManager(Context context, EditText editText, short keyboardType) {
        mContext = context;
        mEditText = editText;
    }

    public void setTheme(short theme) {
        mTheme = theme;
    }

    public void setInputCompleteListener(OnInputCompleteListener listener) {
        mInputCompleteListener = listener;
    }

    public boolean isShowing() {
        return mIsKeyboardAddedToWindow;
    }

    public void show() {
        if (mIsKeyboardAddedToWindow) {
            return;
        }
        View anchor = mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView() : mEditText.getRootView();
        mPopup = new PopupWindow(buildKeys(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        mIsKeyboardAddedToWindow = true;
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
        mIsKeyboardAddedToWindow = false;
    }

    private View buildKeys() {
        boolean dark = mTheme == 2;
        LinearLayout board = new LinearLayout(mContext);
        board.setOrientation(LinearLayout.VERTICAL);
        board.setBackgroundColor(dark ? Color.parseColor("#1e2129") : Color.parseColor("#d5d8de"));
        int height = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        for (String[] row : mLetters ? LETTERS : DIGITS) {
            LinearLayout line = new LinearLayout(mContext);
            for (final String key : row) {
                TextView button = new TextView(mContext);
                button.setText(label(key));
                button.setGravity(Gravity.CENTER);
                button.setTextSize(18);
                boolean function = key.length() > 1 && !Character.isDigit(key.charAt(0));
                button.setTextColor(dark ? Color.WHITE : Color.parseColor("#222222"));
                button.setBackgroundColor(function ? (dark ? Color.parseColor("#3a3f4b") : Color.parseColor("#b9bec7"))
                        : (dark ? Color.parseColor("#2b2f3a") : Color.WHITE));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height, 1);
                lp.setMargins(2, 2, 2, 2);
                line.addView(button, lp);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
            }
            board.addView(line);
        }
        return board;
    }

    private static String label(String key) {
        if ("DEL".equals(key)) {
            return "删除";
        } else if ("CLEAR".equals(key)) {
            return "清空";
        } else if ("HIDE".equals(key)) {
            return "隐藏";
        } else if ("OK".equals(key)) {
            return "确定";
        }
        return key;
    }

    private void press(String key) {
        Editable text = mEditText.getText();
        int start = Math.max(0, Math.min(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        int end = Math.max(0, Math.max(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        if ("DEL".equals(key)) {
            if (end > start) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if ("CLEAR".equals(key)) {
            text.clear();
        } else if ("HIDE".equals(key)) {
            dismiss();
        } else if ("OK".equals(key)) {
            dismiss();
            if (mInputCompleteListener != null) {
                mInputCompleteListener.onInputComplete();
            }
        } else if ("ABC".equals(key) || "123".equals(key)) {
            mLetters = "ABC".equals(key);
            if (mPopup != null) {
                mPopup.setContentView(buildKeys());
            }
        } else {
            text.replace(start, end, key);
        }
    }

    public interface OnInputCompleteListener {
        void onInputComplete();
    }
}
