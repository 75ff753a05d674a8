/*
 * Lets the user reorder rows by pressing on a row's iv_drag handle and lifting the finger over
 * another row. A press on the handle is claimed in onInterceptTouchEvent, which stores the start
 * row in mDragFrom. From then on onTouchEvent swallows the whole gesture and reports both
 * positions to the DropListener on release. Nothing moves while the finger travels; only the press
 * and release points count. The listener is expected to reorder the adapter and can call
 * moveCheckState so the check marks follow the rows.
 */
package com.jalvirex.android.quotation.views.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalvirex.android.quotation.R;

/**
 * A ListView whose rows can be dragged by their handle (the view with id iv_drag) to another
 * position; on release the drop listener gets the old and the new position.
 */
public class DragSortListView extends ListView {

    private DropListener mDropListener;

    /**
     * Row where the current drag began, or INVALID_POSITION when no drag is active; any valid
     * value makes onTouchEvent consume every event until the gesture ends.
     */
    private int mDragFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    /**
     * Moves the checked states along with a row that moved from one position to another.
     */
    public void moveCheckState(int from, int to) {
        // A zero-length move would otherwise overwrite the row's state with its neighbour's.
        if (from == to) {
            return;
        }
        // Saved first because the shifting loop overwrites the start row before the end row is
        // set. Example from 2 to 5: rows 3, 4 and 5 move up to 2, 3 and 4, then row 5 gets the
        // saved state of row 2.
        boolean moved = isItemChecked(from);
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            setItemChecked(i, isItemChecked(i + step));
        }
        setItemChecked(to, moved);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Cleared on every press so a drag that ended without an up or cancel cannot leak into
            // the next gesture.
            mDragFrom = INVALID_POSITION;
            if (position != INVALID_POSITION) {
                // getChildAt takes an index among the visible children, so the adapter position is
                // offset by the first visible position.
                View row = getChildAt(position - getFirstVisiblePosition());
                View handle = row == null ? null : row.findViewById(R.id.iv_drag);
                // Only the handle's horizontal extent is tested; the row under the finger already
                // fixes the vertical position. Returning true steals the gesture from the rows, so
                // the rest of it arrives in onTouchEvent.
                if (handle != null && handle.getVisibility() == VISIBLE
                        && ev.getX() >= handle.getLeft() && ev.getX() <= handle.getRight()) {
                    mDragFrom = position;
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragFrom != INVALID_POSITION) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP) {
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to == INVALID_POSITION) {
                    // A release outside every row snaps to the nearest edge: above the list gives
                    // the first visible row, anywhere else the last, so dragging past the bottom
                    // drops at the last shown position.
                    to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                int from = mDragFrom;
                mDragFrom = INVALID_POSITION;
                // A release on the start row reports nothing.
                if (mDropListener != null && to != INVALID_POSITION && to != from) {
                    mDropListener.drop(from, to);
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                mDragFrom = INVALID_POSITION;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface DropListener {
        void drop(int from, int to);
    }
}
