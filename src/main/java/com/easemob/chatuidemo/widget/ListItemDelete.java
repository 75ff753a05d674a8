/*
 * A row that lays out its children side by side, with the first stretched to the row's width so
 * later ones start off-screen. It reveals them by scrolling its content left. Horizontal drags of
 * more than 20 px are taken away from the children. The static PickContactAdapter.itemDelete holds
 * the one open row, so opening another row closes the first.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.easemob.chatuidemo.adapter.PickContactAdapter;

/**
 * 左滑露出删除按钮的列表行: 第一个子 View 是内容, 最后一个子 View 是删除按钮。
 * 打开时登记为 PickContactAdapter.itemDelete, reSet() 收回。
 */
public class ListItemDelete extends LinearLayout {
    /**
     * X where the current touch went down; set both in the intercept and in the row's own down
     * handling.
     */
    private float downX;

    public ListItemDelete(Context context) {
        super(context);
    }

    public ListItemDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // 内容占满整行, 删除按钮排在屏幕外
            View content = getChildAt(0);
            // Re-measures the content to exactly the row's size, so any button after it lies past
            // the right edge.
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed left to right without padding; content 720 wide and a button 160
            // wide put the button at 720..880.
            child.layout(left, 0, left + child.getMeasuredWidth(), b - t);
            left += child.getMeasuredWidth();
        }
    }

    private int deleteWidth() {
        // Zero when the row has only content, so opening does not scroll.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1).getMeasuredWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 20) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Opens when the finger ends left of its start by more than half the button width;
                // a 160 button needs more than 80. Any rightward end closes the row.
                if (downX - ev.getX() > deleteWidth() / 2) {
                    open();
                } else if (ev.getX() - downX > 0) {
                    reSet();
                }
                return true;
            default:
                return true;
        }
    }

    private void open() {
        if (PickContactAdapter.itemDelete != null && PickContactAdapter.itemDelete != this) {
            PickContactAdapter.itemDelete.reSet();
        }
        scrollTo(deleteWidth(), 0);
        PickContactAdapter.itemDelete = this;
    }

    /**
     * 收回删除按钮
     */
    public void reSet() {
        scrollTo(0, 0);
        if (PickContactAdapter.itemDelete == this) {
            PickContactAdapter.itemDelete = null;
        }
    }
}
