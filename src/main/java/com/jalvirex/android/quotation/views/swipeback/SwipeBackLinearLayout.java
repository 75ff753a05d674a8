/*
 * Detects a left-to-right swipe over the whole layout and reports it to an OnSwipeListener. It
 * compares the raw screen position of the finger at down and at up. Every touch event still
 * reaches the children except the up event of a swipe that was reported.
 */
package com.jalvirex.android.quotation.views.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.android.thinkive.framework.util.ScreenUtil;

/**
 * 滑动返回自定义控件，当 layout 需要实现滑动返回功能时，使用这个控件
 *
 * 主要负责 dispatchTouchEvent 事件的捕获
 */

public class SwipeBackLinearLayout extends LinearLayout {

	private int downX;
	private int downY;

	/**
	 * Pixel thresholds converted from dp: X is the least rightward distance that counts as a
	 * swipe, Y the most vertical drift allowed.
	 */
	private int swipeYCriticalValue;

	private int swipeXCriticalValue;
	/**
	 * 滑动时间监听器
	 */
	private OnSwipeListener mOnSwipeListener;

	/**
	 * Static, so one value is shared by every instance, and each constructor sets it back to true;
	 * while it is false no instance reports swipes.
	 */
	public static boolean isSwip;

	public SwipeBackLinearLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeBackLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		isSwip = true;
		 swipeXCriticalValue = (int) ScreenUtil.dpToPx(context, 20);
		swipeYCriticalValue = (int) ScreenUtil.dpToPx(context, 40);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getRawX();
				downY = (int) ev.getRawY();

				break;
			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:

				int upX = (int) ev.getRawX();
				int upY = (int) ev.getRawY();

				// 从左往右滑动，并且偏移角度不大于指定角度才算为有效
				if (( upX - downX > swipeXCriticalValue ) && ( Math.abs(upY - downY) < swipeYCriticalValue )) {
					if (mOnSwipeListener != null && isSwip) {
						// 通知外界滑动时间发生
						mOnSwipeListener.onSwip();

						// The up event is consumed here and never passed to the children.
						return true;
					}
				}

				break;
			case MotionEvent.ACTION_CANCEL:

				break;
			default:
				break;
		}

		super.dispatchTouchEvent(ev);

		// True is returned for every event, whatever the children did with it.
		return true;
	}

	public void setOnSwipeListener(OnSwipeListener swipeBackListener) {
		mOnSwipeListener = swipeBackListener;
	}

	public interface OnSwipeListener {
		/**
		 * 滑动时间触发在当前view上，需要在外界去实现滑动动画或者其他变动，例如返回操作等
		 */
		void onSwip();
	}
}
