/*
 * Shows a message with only an OK action. The caller sets the text through setMsgText after
 * construction. OK closes the dialog and then notifies the listener, if one was given.
 */
package com.jalvirex.android.trade_bz.ui.dialogs;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;

public class MessageOkDialog extends AbsTradeDialog {

    private TextView mTvMsg;
    private IOkListener mOkListener;

    public MessageOkDialog(Context context, @Nullable IOkListener okListener) {
        super(context);
        mContext = context;
        // This call assigns mTvMsg, so it must run before any setMsgText call.
        initDialogLayout();
        mOkListener = okListener;
        setLayout();
    }

    @Override
    public void initDialogLayout() {
        super.initDialogLayout();
        setTitleBarVisiable(false);
        final View replaceView = LayoutInflater.from(mContext).inflate(R.layout.dialog_trade_msg_ok, null);
        mTvMsg = (TextView) replaceView.findViewById(R.id.tv_pop_msg);
        setSubViewToParent(replaceView);
    }

    public void setMsgText(String msg) {
        mTvMsg.setText(msg);
    }

    /**
     * Resolves the string resource id and hands the text to the String overload.
     */
    public void setMsgText(int msgId) {
        setMsgText(mContext.getResources().getString(msgId));
    }

    @Override
    void onClickOk() {
        // The dialog closes first and the listener runs afterwards. A null listener means OK only
        // closes the dialog.
        dismiss();
        if (mOkListener != null) {
            mOkListener.onClickOk();
        }
    }

    public interface IOkListener {
        void onClickOk();
    }
}
