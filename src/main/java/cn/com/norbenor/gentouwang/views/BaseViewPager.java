/*
 * ViewPager whose swiping can be switched off with setCanScroll(false). When off, it neither
 * intercepts nor consumes touch events, so children and parents receive them. It also reports that
 * it cannot scroll horizontally, so an enclosing scrollable view can take the swipe.
 */
package cn.com.norbenor.gentouwang.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {

    private boolean canScroll = true;

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseViewPager(Context context) {
        super(context);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Returning false lets touches pass through to child views instead of being captured as a
        // page drag.
        if (!canScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            // Not consuming the event returns it to the parent view.
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!canScroll) {
            return false;
        } else {
            return super.canScrollHorizontally(direction);
        }
    }
}
