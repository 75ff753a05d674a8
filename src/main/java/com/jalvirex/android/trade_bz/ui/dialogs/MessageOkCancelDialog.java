/*
 * Message dialog that is built entirely in its constructor. It stores the listener, runs its own
 * initDialogLayout to hide the title and put the message view into the content area, and then
 * applies the base window sizing. OK closes the dialog and then notifies the listener, while
 * Cancel keeps the base behaviour of just closing.
 */
package com.jalvirex.android.trade_bz.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;

/**
 * 提示信息加确定/取消按钮的弹框，确定时回调 IOkListener
 */
public class MessageOkCancelDialog extends AbsTradeDialog {

    private TextView mTvMsg;
    private IOkListener mOkListener;

    public MessageOkCancelDialog(Context context, IOkListener okListener) {
        super(context);
        mOkListener = okListener;
        initDialogLayout();
        setLayout();
    }

    @Override
    public void initDialogLayout() {
        // The base frame must exist before the title can be hidden and the content area replaced.
        super.initDialogLayout();
        setTitleBarVisiable(false);
        final View replaceView = LayoutInflater.from(mContext).inflate(R.layout.dialog_trade_msg_ok, null);
        mTvMsg = (TextView) replaceView.findViewById(R.id.tv_pop_msg);
        setSubViewToParent(replaceView);
    }

    public void setCancelBtnVisiable(boolean visiable) {
        mCancelBtn.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    public void setMsgText(int msgId) {
        mTvMsg.setText(msgId);
    }

    @Override
    void onClickOk() {
        // The dialog is dismissed before the listener runs; with a null listener OK only closes
        // it.
        dismiss();
        if (mOkListener != null) {
            mOkListener.onClickOk();
        }
    }

    public interface IOkListener {
        void onClickOk();
    }
}
