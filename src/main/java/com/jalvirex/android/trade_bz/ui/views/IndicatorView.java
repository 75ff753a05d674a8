/*
 * Lays out a horizontal row of equal-width entries, each an icon above a text, and reports taps by
 * position. initTitleAndIcons rebuilds the row from parallel arrays. Each entry shows its selected
 * icon while pressed and returns to its normal icon on release or cancel. A click is passed to the
 * listener set by setOnItemClickListener, as the entry's index.
 */
package com.jalvirex.android.trade_bz.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一排图标加文字的功能入口，按下时换成选中图标。
 */
public class IndicatorView extends LinearLayout {

    /**
     * Receives the index of the tapped entry, counted from 0 in the order of textIds.
     */
    public interface OnItemClickListener {
        void onClick(int index);
    }

    private OnItemClickListener mOnItemClickListener;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * normalIcons and selectedIcons must be at least as long as textIds, because both are indexed
     * by the entry's position. Earlier entries are removed first.
     */
    public void initTitleAndIcons(int[] textIds, final int[] normalIcons, final int[] selectedIcons) {
        removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < textIds.length; i++) {
            // Copied into a final variable so each listener keeps its own entry's position.
            final int index = i;
            final TextView item = new TextView(getContext());
            item.setText(textIds[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(0xff333333);
            item.setPadding(0, pad, 0, pad);
            item.setCompoundDrawablePadding(pad / 2);
            item.setCompoundDrawablesWithIntrinsicBounds(0, normalIcons[i], 0, 0);
            item.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        item.setCompoundDrawablesWithIntrinsicBounds(0, selectedIcons[index], 0, 0);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        item.setCompoundDrawablesWithIntrinsicBounds(0, normalIcons[index], 0, 0);
                    }
                    // Returning false lets the TextView handle the touch as well, so the click
                    // listener below still fires.
                    return false;
                }
            });
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps only change the icon.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every entry the same share of the row.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Can be set before or after initTitleAndIcons, since the click listeners read the field at
     * tap time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
