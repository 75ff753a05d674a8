/*
 * Builds the home screen's grid of entries at runtime as a vertical stack of horizontal rows.
 * addModuleItem adds an icon-over-text entry to the current row and starts a new row when that row
 * is full. addBlank fills the rest of the current row with empty cells, ends it and adds a 10dp
 * gap. initHomeLinearLayout clears everything and sets vertical orientation, so it must be called
 * before adding items; LinearLayout is horizontal by default.
 */
package com.jalvirex.android.trade_bz.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 交易首页可配置的功能区：按行排放图标加文字的入口，每行 COLUMNS 个，addBlank 结束当前行并留出间隔。
 */
public class HomeLinearLayout extends LinearLayout {

    /**
     * Entries per row; each cell gets weight 1, so each is one third of the row's width.
     */
    private static final int COLUMNS = 3;
    /**
     * Row that accepts the next entry; null means the next addModuleItem starts a new row.
     */
    private LinearLayout mCurrentRow;

    public HomeLinearLayout(Context context) {
        super(context);
    }

    /**
     * Clears all views and resets mCurrentRow, so the layout can be rebuilt from scratch.
     */
    public void initHomeLinearLayout() {
        removeAllViews();
        setOrientation(VERTICAL);
        setBackgroundColor(0xfff2f2f2);
        mCurrentRow = null;
    }

    public void addModuleItem(int viewId, int textRes, int iconRes, View.OnClickListener listener) {
        // Example: seven entries make rows of 3, 3 and 1, because the fourth and seventh calls
        // each find a full or missing row.
        if (mCurrentRow == null || mCurrentRow.getChildCount() == COLUMNS) {
            mCurrentRow = new LinearLayout(getContext());
            mCurrentRow.setOrientation(HORIZONTAL);
            mCurrentRow.setBackgroundColor(0xffffffff);
            addView(mCurrentRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        int pad = dp(12);
        TextView item = new TextView(getContext());
        item.setId(viewId);
        item.setText(textRes);
        item.setTextColor(0xff333333);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, pad, 0, pad);
        item.setCompoundDrawablePadding(dp(6));
        item.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        item.setOnClickListener(listener);
        // Width 0 with weight 1 splits the row evenly regardless of text length.
        mCurrentRow.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void addBlank() {
        if (mCurrentRow != null) {
            // Empty weighted cells keep a short row's entries at one third width: a row with one
            // entry gets two empty views. A full row gets none.
            while (mCurrentRow.getChildCount() < COLUMNS) {
                mCurrentRow.addView(new View(getContext()), new LayoutParams(0, 1, 1));
            }
        }
        // Clearing the row forces the next entry onto a new row after the gap; a second call in a
        // row only adds another gap.
        mCurrentRow = null;
        addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, dp(10)));
    }

    /**
     * Converts dp to pixels and truncates: 12dp at density 1.5 gives 18, and at density 1.33 gives
     * 15.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
