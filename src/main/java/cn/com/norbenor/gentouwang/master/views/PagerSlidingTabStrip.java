/*
 * A horizontally scrolling row of TextView tabs that stays in step with a ViewPager. setViewPager
 * registers a page-change listener and builds one tab per adapter page. Scroll events store the
 * current page and offset so onDraw can slide the indicator between tabs. A selection recolours
 * the titles and scrolls the chosen tab into view, and every event is then passed to an optional
 * delegate. Style setters restyle the existing tabs at once, and setShouldExpand rebuilds them.
 * setViewPager must come before any notifyDataSetChanged call, because that method reads the
 * pager's adapter.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles for a ViewPager (titles from the adapter's page titles), with an indicator
 * line under the selected tab; a tap selects the page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * Receives each page event after the strip has updated itself. Only one is kept, so a later
     * set replaces the earlier one.
     */
    private ViewPager.OnPageChangeListener delegateListener;
    private int currentPosition = 0;
    private float currentOffset = 0f;
    private int indicatorColor = 0xffe53935;
    private int underlineColor = 0x1a000000;
    private int textColor = 0xff666666;
    /**
     * Title size in sp.
     */
    private int textSize = 14;
    private boolean shouldExpand = false;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the container stretch to at least the strip's width, so expanded tabs
        // can share that width. setWillNotDraw(false) is needed because a ViewGroup skips onDraw
        // by default, and the indicator is drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // These values change continuously during a swipe: position is the left page and
                // offset is the fraction toward the next. Halfway from page 1 to page 2 gives 1
                // and 0.5.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // The selected tab's left edge is placed a third of the strip's width from the
                    // left, which keeps earlier tabs in view. Negative targets near the first tab
                    // are clamped by the scroll view.
                    smoothScrollTo(tab.getLeft() - getWidth() / 3, 0);
                }
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // The pager must already have an adapter. Tabs are rebuilt from scratch, so titles that
        // change need another call here.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // 12dp converted to pixels, used as left and right padding.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With shouldExpand, each tab gets width 0 and weight 1, so all tabs split the width
            // equally. Otherwise each tab wraps its title, and the row scrolls when it is wider
            // than the strip.
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        // Taking the pager's current page colours the selected title right away, before any page
        // event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // The selected title takes the indicator colour. The cast holds because
            // notifyDataSetChanged only ever adds TextViews.
            tab.setTextColor(i == currentPosition ? indicatorColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(underlineColor);
        // Draws a one-dp underline across the container's full width at the bottom edge. The
        // indicator drawn later is 3dp tall over it.
        canvas.drawRect(0, height - density, tabsContainer.getWidth(), height, paint);
        // currentPosition is clamped to the last tab in case the tab count has dropped.
        View tab = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // The indicator's edges are interpolated between the two tabs. With offset 0.25, tab
            // spans 100..200 and next 200..320, left = 0.25*200 + 0.75*100 = 125 and right =
            // 0.25*320 + 0.75*200 = 230.
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - 3 * density, right, height, paint);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setTextSize(int sp) {
        textSize = sp;
        updateTabStyles();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Tabs are rebuilt only once a pager exists. Before that the flag is only stored, and
        // setViewPager uses it when it builds the tabs.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }
}
