/*
 * A horizontally scrolling row of text tabs, one of them highlighted. addTab appends a TextView
 * whose click handler reports the tap and then moves the highlight through setCurrentIndex; every
 * colour, alpha or index change repaints all tabs through paintTabs, which styles each by whether
 * its position equals mCurrentIndex. The first tab added is highlighted at once, because
 * mCurrentIndex starts at 0.
 */
package com.jalvirex.aqf.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs with a highlighted one. A tap on a tab is reported to the click listener; a
 * change of the highlighted tab (by tap or setCurrentIndex) to the light-change listener.
 */
public class NavigaterView extends HorizontalScrollView {

    private final LinearLayout mTabRow;

    private final List<TextView> mTabs = new ArrayList<TextView>();

    private int mCurrentIndex = 0;

    private boolean mAutoFixSpace = false;

    private boolean mClickable = true;

    private int mNormalTextColor = Color.parseColor("#999999");

    private int mLightTextColor = Color.parseColor("#3f7fd0");

    private int mLightBackGroundColor = Color.parseColor("#3f7fd0");

    private int mNormalBackGroundColor = Color.WHITE;

    private int mLightTabBackGroundColor = Color.WHITE;

    private int mOtherAlpha = 255;

    private OnTabClickListener mOnTabClickListener;

    private OnTabLightChangeListener mOnTabLightChangeListener;

    public NavigaterView(Context context) {
        this(context, null);
    }

    public NavigaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the row to the view's width when the tabs are narrower, which
        // lets weighted tabs share that width.
        setFillViewport(true);
        mTabRow = new LinearLayout(context);
        mTabRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTab(String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        // Padding is 12dp at each side and 6dp above and below; at density 2 that is 24 and 12
        // pixels.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad / 2, pad, pad / 2);
        // The position is captured now; tabs are never removed, so it stays this tab's index.
        final int index = mTabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With clicks turned off, neither listener hears the tap and the highlight stays
                // where it was.
                if (!mClickable) {
                    return;
                }
                // The click listener fires before the highlight moves, and also for the tab
                // already highlighted.
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(index, mTabs.get(index).getText().toString());
                }
                setCurrentIndex(index);
            }
        });
        mTabs.add(tab);
        // mAutoFixSpace is read only here, so setAutoFixSpace must be called before the tabs are
        // added; with it on, each tab gets width 0 and weight 1, so the tabs share the row
        // equally.
        mTabRow.addView(tab, mAutoFixSpace ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        paintTabs();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int index) {
        // An index outside the tabs, including any index before the first addTab, is ignored.
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        // changed is worked out before the assignment; a repeated index repaints but calls no
        // listener, e.g. from 0, setCurrentIndex(2) reports tab 2 and a second call reports
        // nothing.
        boolean changed = index != mCurrentIndex;
        mCurrentIndex = index;
        paintTabs();
        if (changed && mOnTabLightChangeListener != null) {
            mOnTabLightChangeListener.onTabLightChange(index, mTabs.get(index).getText().toString());
        }
    }

    public void setAutoFixSpace(boolean autoFixSpace) {
        mAutoFixSpace = autoFixSpace;
    }

    public void setIsclickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setTabNormalTextColor(int color) {
        mNormalTextColor = color;
        paintTabs();
    }

    public void setTabLightTextColor(int color) {
        mLightTextColor = color;
        paintTabs();
    }

    public void setTabLightBackGroundColor(int color) {
        mLightBackGroundColor = color;
        paintTabs();
    }

    /**
     * The background of the row and of the highlighted tab.
     */
    public void setBackgroundColor(int normalColor, int lightColor) {
        mNormalBackGroundColor = normalColor;
        mLightTabBackGroundColor = lightColor;
        super.setBackgroundColor(normalColor);
        paintTabs();
    }

    /**
     * Alpha (0-255) of the tabs that are not highlighted.
     */
    public void setOtherAlphas(int alpha) {
        mOtherAlpha = alpha;
        paintTabs();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public void setOnTabLightChangeListener(OnTabLightChangeListener listener) {
        mOnTabLightChangeListener = listener;
    }

    private void paintTabs() {
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = mTabs.get(i);
            boolean light = i == mCurrentIndex;
            tab.setTextColor(light ? mLightTextColor : mNormalTextColor);
            tab.setBackgroundColor(light ? mLightTabBackGroundColor : mNormalBackGroundColor);
            // Alpha 0-255 maps to 0-1, e.g. 128 gives about 0.5; the highlighted tab is always
            // fully opaque.
            tab.setAlpha(light ? 1f : mOtherAlpha / 255f);
            // Only the underline bit changes; the tab's other paint flags are kept.
            tab.setPaintFlags(light ? tab.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG
                    : tab.getPaintFlags() & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int index, String title);
    }

    public interface OnTabLightChangeListener {
        void onTabLightChange(int index, String title);
    }
}
