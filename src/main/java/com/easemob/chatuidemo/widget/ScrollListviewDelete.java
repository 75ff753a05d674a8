/*
 * A list that, on each new touch, closes the open swipe row unless the touch lands on that row; it
 * never consumes the event itself.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.easemob.chatuidemo.adapter.PickContactAdapter;

/**
 * 行可左滑删除的 ListView: 手指按在别处时, 已打开的删除行收回。
 */
public class ScrollListviewDelete extends ListView {

    public ScrollListviewDelete(Context context) {
        super(context);
    }

    public ScrollListviewDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 按在已打开的行上(如它的删除按钮)时不收回
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Turns the adapter position into a child index, because children exist only for
            // visible rows; a touch on empty space gives null.
            View touched = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            if (touched != PickContactAdapter.itemDelete) {
                PickContactAdapter.ItemDeleteReset();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
