/*
 * Builds a horizontal strip of TextView tabs that are either equally weighted or sized to their
 * text, and keeps one highlighted index. dispatchDraw paints a thin divider along the bottom and a
 * thicker bar under the highlighted tab. addTab and every color setter go through refreshTabs,
 * which recolors all children from mCurrentIndex, so every child must be a TextView added through
 * addTab. A click either goes to OnTabClickListener, which must then call setCurrentIndex itself,
 * or selects the tab directly. Each selection is reported to OnTabLightChangeListener, and the
 * report is deferred until the view is attached.
 */
package com.jalvirex.android.trade_bz.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签栏：一排文字标签，当前标签高亮并在下方画指示线。
 */
public class NavigaterView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the clicked index and title; while one is set, a click no longer moves the
     * highlight on its own.
     */
    public interface OnTabClickListener {
        void onTabClick(int index, String title);
    }

    /**
     * Called after the highlighted index changes, including the automatic selection of the first
     * tab.
     */
    public interface OnTabLightChangeListener {
        void onTabLightChange(int index, String title);
    }

    private int mNormalTextColor = 0xff333333;
    private int mLightTextColor = 0xffdd3434;
    private int mLightBgColor = 0xffdd3434;
    private int mNormalBgColor = 0xffffffff;
    private int mSelectedBgColor = 0xffffffff;
    private int mBottomLineColor = 0xffdddddd;
    /**
     * Read only when a tab is added, so changing it affects later tabs only; existing tabs keep
     * their layout params.
     */
    private boolean mAutoFixSpace = true;
    /**
     * -1 means no tab yet; the first addTab moves it to 0.
     */
    private int mCurrentIndex = -1;
    /**
     * Set when setCurrentIndex runs while detached, so that onAttachedToWindow can deliver the one
     * notification still owed.
     */
    private boolean mPendingLightChange = false;
    private final Paint mPaint = new Paint();
    private OnTabClickListener mOnTabClickListener;
    private OnTabLightChangeListener mOnTabLightChangeListener;

    public NavigaterView(Context context) {
        this(context, null);
    }

    public NavigaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void addTab(String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(15);
        tab.setSingleLine(true);
        // Horizontal padding is 4dp, e.g. 12px at density 3.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, 0, pad, 0);
        tab.setOnClickListener(this);
        // With auto spacing every tab gets width 0 and weight 1, so n tabs split the width evenly;
        // otherwise each tab is as wide as its text.
        LayoutParams lp = mAutoFixSpace ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(tab, lp);
        // The first tab added becomes current; later additions only recolor, so the new tab takes
        // the normal colors.
        if (mCurrentIndex < 0) {
            setCurrentIndex(0);
        } else {
            refreshTabs();
        }
    }

    public void setAutoFixSpace(boolean autoFixSpace) {
        mAutoFixSpace = autoFixSpace;
    }

    /**
     * Sets both the strip's own background and the per-tab backgrounds: the selected tab gets
     * selectedColor and the others normalColor.
     */
    public void setBackgroundColor(int normalColor, int selectedColor) {
        mNormalBgColor = normalColor;
        mSelectedBgColor = selectedColor;
        setBackgroundColor(normalColor);
        refreshTabs();
    }

    public void setBottomLineColor(int color) {
        mBottomLineColor = color;
        invalidate();
    }

    public void setTabNormalTextColor(int color) {
        mNormalTextColor = color;
        refreshTabs();
    }

    public void setTabLightTextColor(int color) {
        mLightTextColor = color;
        refreshTabs();
    }

    /**
     * This color paints only the indicator bar under the current tab in dispatchDraw; tab
     * backgrounds use the colors from setBackgroundColor.
     */
    public void setTabLightBackGroundColor(int color) {
        mLightBgColor = color;
        invalidate();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public void setOnTabLightChangeListener(OnTabLightChangeListener listener) {
        mOnTabLightChangeListener = listener;
    }

    /**
     * 高亮第 index 个标签，并通知 OnTabLightChangeListener。界面显示之前（页面还没建好）的变化
     * 等控件显示出来后再通知。
     */
    public void setCurrentIndex(int index) {
        // Out-of-range indexes, including any index while there are no tabs, are ignored without
        // changing the highlight or notifying.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        mCurrentIndex = index;
        refreshTabs();
        // While detached only a flag is set, so several calls before attachment still produce a
        // single notification, for whatever index is current when it fires.
        if (isAttachedToWindow()) {
            notifyLightChange();
        } else {
            mPendingLightChange = true;
        }
    }

    private void notifyLightChange() {
        if (mOnTabLightChangeListener != null && mCurrentIndex >= 0) {
            mOnTabLightChangeListener.onTabLightChange(mCurrentIndex, getTitle(mCurrentIndex));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPendingLightChange) {
            mPendingLightChange = false;
            // Posting runs the callback after the current attach pass, and notifyLightChange reads
            // mCurrentIndex at run time, not the index that set the flag.
            post(new Runnable() {
                @Override
                public void run() {
                    notifyLightChange();
                }
            });
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    private String getTitle(int index) {
        // The cast holds only because every child comes from addTab.
        return ((TextView) getChildAt(index)).getText().toString();
    }

    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == mCurrentIndex ? mLightTextColor : mNormalTextColor);
            tab.setBackgroundColor(i == mCurrentIndex ? mSelectedBgColor : mNormalBgColor);
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // With a listener set, the highlight does not move until the listener calls
        // setCurrentIndex.
        int index = indexOfChild(v);
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabClick(index, getTitle(index));
        } else {
            setCurrentIndex(index);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setColor(mBottomLineColor);
        // The divider is 1dp tall across the full width and the bar is 3dp tall from the current
        // tab's left edge to its right edge, e.g. 2px and 6px at density 2; both are drawn after
        // the children, so they sit on top of them.
        canvas.drawRect(0, getHeight() - density, getWidth(), getHeight(), mPaint);
        if (mCurrentIndex >= 0 && mCurrentIndex < getChildCount()) {
            View tab = getChildAt(mCurrentIndex);
            mPaint.setColor(mLightBgColor);
            canvas.drawRect(tab.getLeft(), getHeight() - 3 * density, tab.getRight(), getHeight(), mPaint);
        }
    }
}
