/*
 * Holds a header strip of quote details in a LinearLayout and slides that strip shut or open by
 * animating its height. The child views are named by resource ids in XML attributes: init reads
 * the ids, onFinishInflate looks the views up, and onMeasure records the header's natural height
 * once. move then plays a 500 ms DropAnim that drives the header's layout height between that
 * height and 0.
 */
package com.jalvirex.android.quotation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;

/**
 * 顶部个股的基本信息（现价，涨跌幅等）
 */
public class RollTextView extends LinearLayout {

    /**
     * Natural height of the head layout, measured once in onMeasure; 0 means not yet measured.
     */
    private int mHeadLayoutHeight = 0;
    private int mHeadLayoutId = 0;
    private int mBottomLayoutId = 0;

    private int transactionStatusId = 0;
    private int currentDateId = 0;
    private int currentTimeId = 0;

    private int pankouNewId = 0;
    private int pankouUpId = 0;
    private int pankouUppercentId = 0;

    private LinearLayout mHeadLayout;
    private TextView transactionStatus;//交易状态
    private TextView currentDate;//日期
    private TextView currentTime;//具体时间
    private TextView pankouNew;//现价
    private TextView pankouUp;//涨跌
    private TextView pankouUppercent;//涨跌幅

    private Animation animationDown;
    private Animation animationUp;

    private Context mContext;

    /**
     * Does not call init, so every id stays 0, no child views are looked up and mContext stays
     * null.
     */
    public RollTextView(Context context) {
        super(context);
    }

    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // An id of 0 means the attribute was absent, so the matching field is left null.
        if (mHeadLayoutId != 0) {
            mHeadLayout = (LinearLayout) findViewById(mHeadLayoutId);
        }
        if (transactionStatusId != 0) {
            transactionStatus = (TextView) findViewById(transactionStatusId);
        }
        if (currentDateId != 0) {
            currentDate = (TextView) findViewById(currentDateId);
        }
        if (currentTimeId != 0) {
            currentTime = (TextView) findViewById(currentTimeId);
        }
        if (pankouNewId != 0) {
            pankouNew = (TextView) findViewById(pankouNewId);
        }
        if (pankouUpId != 0) {
            pankouUp = (TextView) findViewById(pankouUpId);
        }
        if (pankouUppercentId != 0) {
            pankouUppercent = (TextView) findViewById(pankouUppercentId);
        }
    }

    private void init(AttributeSet attrs) {
        // Attributes are read by index, so the order of entries in the RollTextView styleable
        // decides which id lands in which field; an absent attribute yields 0. recycle must come
        // after the last read.
        TypedArray t = mContext.obtainStyledAttributes(attrs, R.styleable.RollTextView);
        mHeadLayoutId = t.getResourceId(0, 0);
        mBottomLayoutId = t.getResourceId(1, 0);
        transactionStatusId = t.getResourceId(2, 0);
        currentDateId = t.getResourceId(3, 0);
        currentTimeId = t.getResourceId(4, 0);
        pankouNewId = t.getResourceId(5, 0);
        pankouUpId = t.getResourceId(6, 0);
        pankouUppercentId = t.getResourceId(7, 0);
        t.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeadLayoutHeight == 0 && mHeadLayout != null) {
            // A height spec of 0 is UNSPECIFIED, which gives the head its natural height. It is
            // measured once and kept as the fully open height for the animations. Without the head
            // layout attribute mHeadLayout stays null and nothing is measured here.
            mHeadLayout.measure(widthMeasureSpec, 0);
            mHeadLayoutHeight = mHeadLayout.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void move(boolean first) {
        // Stops any running animation so a new call replaces it rather than overlapping it.
        clearAnimation();
        // true collapses the head to 0 height; false expands it to mHeadLayoutHeight.
        if (first) {
            if (animationUp == null) {
                // Created on first use and reused; the height is captured then, so a call before
                // the first measure fixes the target at 0 for every later run.
                animationUp = new DropAnim(mHeadLayout, mHeadLayoutHeight, false);
                animationUp.setDuration(500);
            }
            animationUp.setFillAfter(true);
            // Started on this view, but its transformation changes the head layout's own height.
            startAnimation(animationUp);
        } else {
            if (animationDown == null) {
                animationDown = new DropAnim(mHeadLayout, mHeadLayoutHeight, true);
                animationDown.setDuration(500);
            }
            animationDown.setFillAfter(true);
            startAnimation(animationDown);
        }
    }



    public class DropAnim extends Animation {
        private int targetHeight;
        private View view;
        private boolean down;

        public DropAnim(View view, int targetHeight, boolean down) {
            this.view = view;
            this.targetHeight = targetHeight;
            this.down = down;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newHeight = 0;
            if (down) {
                newHeight = (int) (targetHeight * interpolatedTime);
            } else {
                newHeight = (int) (targetHeight * (1 - interpolatedTime));
            }
            view.getLayoutParams().height = newHeight;
            // Needed so the new height in the layout params is measured and laid out again.
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
