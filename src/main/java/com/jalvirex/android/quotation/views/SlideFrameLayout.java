/*
 * Watches every touch passing through the frame and reports a swipe toward the lower right to its
 * listener. dispatchTouchEvent records the press point and marks a slide on the first move, so
 * onInterceptTouchEvent takes the rest of the gesture from the children. On release it compares
 * the offsets with dp thresholds.
 */
package com.jalvirex.android.quotation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.thinkive.framework.util.ScreenUtil;

public class SlideFrameLayout extends FrameLayout{
	private SlideListener mSlideListener;
	private float startX, startY;
	private boolean ifSlideIng;
	Context mContext;

	public SlideFrameLayout(Context context) {
		super(context);
		mContext = context;
	}

	public SlideFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SlideFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		// ifSlideIng is set on the first move of a gesture and cleared on the next press, so the
		// rest of that gesture is taken from the children.
		return ifSlideIng;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ifSlideIng = false;
				startX = event.getX();
				startY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float offsetX = event.getX() - startX;
				float offsetY = event.getY() - startY;
				// Both offsets must strictly exceed their thresholds: at a density of 2 that is
				// more than 60 px right and 200 px down. mSlideListener is called without a null
				// check, so it must be set before such a release.
				if(offsetX> ScreenUtil.dpToPx(mContext,30) && offsetY>ScreenUtil.dpToPx(mContext,100)){
					mSlideListener.onSlideFinish();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				ifSlideIng = true;
				break;
		}
		// Events always go on to the normal dispatch, so children still receive them until
		// interception starts.
		return super.dispatchTouchEvent(event);
	}

	public void setSlideListener(SlideListener slideListener) {
		this.mSlideListener = slideListener;
	}

	public interface SlideListener {
		void onSlideFinish();
	}
}
