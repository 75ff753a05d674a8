/*
 * Base dialog that inflates a shared frame of a title, a content area and an OK/Cancel bar, lets
 * subclasses drop their own view into the content area, and sizes the window to a share of the
 * screen width. The call order is fixed: the constructor removes the window title,
 * initDialogLayout inflates the frame and wires both buttons to onClickOk and onClickCancel, then
 * setLayout installs the frame. Every setter depends on initDialogLayout having run, because the
 * view fields stay null until then.
 */
package com.jalvirex.android.trade_bz.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;

/**
 * 交易弹框基类：标题栏、内容区（子类用 setSubViewToParent 放入）和取消/确定按钮栏。
 * 子类先调 initDialogLayout()，再调 setLayout()。
 */
public abstract class AbsTradeDialog extends Dialog {
    protected Context mContext;
    private View mRootView;
    private TextView mTitleTv;
    private ViewGroup mContentLayout;
    private View mButtonBar;
    protected Button mOkBtn;
    protected Button mCancelBtn;

    public AbsTradeDialog(Context context) {
        super(context);
        mContext = context;
        // Android requires window features to be requested before content is set, so this must
        // come ahead of setLayout's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void initDialogLayout() {
        // Inflated with no parent, so the root's own XML layout parameters are not applied;
        // setLayout sets the window width instead.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.trade_abs_dialog, null);
        mTitleTv = (TextView) mRootView.findViewById(R.id.tv_trade_dialog_title);
        mContentLayout = (ViewGroup) mRootView.findViewById(R.id.fl_trade_dialog_content);
        mButtonBar = mRootView.findViewById(R.id.ll_trade_dialog_buttons);
        mOkBtn = (Button) mRootView.findViewById(R.id.btn_trade_dialog_ok);
        mCancelBtn = (Button) mRootView.findViewById(R.id.btn_trade_dialog_cancel);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel();
            }
        });
    }

    /**
     * 把 initDialogLayout 建好的视图设为弹框内容，宽度为屏幕的 85%
     */
    public void setLayout() {
        setContentView(mRootView);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a display 1080 pixels wide gives a width of 918 pixels; the height stays
        // whatever the window attributes already held.
        params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        window.setAttributes(params);
    }

    public void setSubViewToParent(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
    }

    public void setTitleText(int resId) {
        mTitleTv.setText(resId);
    }

    public void setTitleBarVisiable(boolean visiable) {
        mTitleTv.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    public void setButtonBarVisiable(boolean visiable) {
        mButtonBar.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Package-private, so only dialogs in this package can override the button handling; by
     * default both buttons just close the dialog.
     */
    void onClickOk() {
        dismiss();
    }

    void onClickCancel() {
        dismiss();
    }
}
