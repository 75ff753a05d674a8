/*
 * Turns touches on a TextView into click and long-click calls on the TouchableBaseSpan under the
 * finger. ACTION_DOWN finds the span, marks it touched, selects its text and schedules a 500 ms
 * long-press check. Later MOVE, UP or other events clear that state, and UP calls onClick. The
 * long-press runnable and the event branches share pressedSpan and the static touched flag, so
 * whichever runs first decides whether a click or a long click fires.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.widget.TextView;

public class  TouchableMovementMethod extends LinkMovementMethod{
	
	/**
	 * Span under the finger, from ACTION_DOWN until UP, cancel, moving off it or the long press
	 * firing.
	 */
	private TouchableBaseSpan pressedSpan;
	/**
	 * Created on the first press, so it posts to the looper of the thread that delivered that
	 * touch.
	 */
	private Handler longPressHandler;
	/**
	 * Static, so it is shared by every instance; the long-press runnable reads it.
	 */
	public static boolean touched = false;
	/**
	 * 获取触发的TouchableSpan
	 * @return
	 */
	public TouchableBaseSpan getPressedSpan() {
		return pressedSpan;
	}
	/**
	 * 处理事件
	 */
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {//重写LinkMovementMethod中的onTouchEvent()方法
	        int action = event.getAction();//获取触摸事件的类型
	        if (action == MotionEvent.ACTION_DOWN) {//如果当前触屏事件为手指按下屏幕的事件
	            pressedSpan = findSpan(widget, buffer, event);//获取当前点击的区域链接
	            if(pressedSpan != null) {
	            	pressedSpan.setTouched(true);
	            	touched = true;
	            	//检测长按
					if (longPressHandler == null) {
						longPressHandler = new Handler();
					}
					// Drops any long press still pending from an earlier touch, so only one timer
					// is ever queued.
					longPressHandler.removeCallbacksAndMessages(null);
					longPressHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Fires only if the finger is still on the span; UP clears pressedSpan
							// and moving off clears both values.
							if(touched && pressedSpan != null) {
								//震
								if(widget.isHapticFeedbackEnabled()) {
									widget.setHapticFeedbackEnabled(true);
								}
								widget.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
								pressedSpan.onLongClick(widget);
								//恢复
								pressedSpan.setTouched(false);
								// Clearing the span here means the following ACTION_UP finds
								// nothing and does not also call onClick.
								pressedSpan = null;
								Selection.removeSelection(buffer);
							}
						}
					}, 500);
	                // Highlights the pressed span's text range until it is released.
	                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
	            }
	        } else if (action == MotionEvent.ACTION_MOVE){//如果当前触屏事件为手指在屏幕滑动的事件
	        	TouchableBaseSpan span = findSpan(widget, buffer, event);
	        	// Moving within the same span keeps it pressed; moving onto plain text (span is
	        	// null) or another span cancels the press.
	        	if(pressedSpan != null && span != pressedSpan) {
		            pressedSpan.setTouched(false);
		            pressedSpan = null;
		            touched = false;
		            Selection.removeSelection(buffer);
		        }
	        }else if(action == MotionEvent.ACTION_UP ){//如果当前触屏事件为手指抬起屏幕的事件
	            if (pressedSpan != null) {//如果当前点击事件是某个文字区域，那么执行以下逻辑
	            	pressedSpan.onClick(widget);//响应点击事件
	                pressedSpan.setTouched(false);
	                pressedSpan = null;
	                Selection.removeSelection(buffer);
	            }
	        } else {//其他情况执行以下逻辑
	        	// Covers the remaining actions, such as ACTION_CANCEL.
	        	if (pressedSpan != null) {
	        		pressedSpan.setTouched(false);
	        		touched = false;
	        		super.onTouchEvent(widget, buffer, event);
	        	}
	        	pressedSpan = null;
	        	Selection.removeSelection(buffer);
	        }
	        // Always true, so the TextView consumes every touch event, including those outside any
	        // span.
	        return true;
	    }
	/**
	 * 查找当前触屏位置文字区域，是否有TouchableSpan
	 * @param widget
	 * @param buffer
	 * @param event
	 * @return
	 */
	private TouchableBaseSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
			
	        int x=(int) event.getX();
	        int y=(int) event.getY();

	        // Moves from view coordinates into layout coordinates by taking off padding and adding
	        // scroll.
	        x -= widget.getTotalPaddingLeft();
	        y -= widget.getTotalPaddingTop();

	        x += widget.getScrollX();
	        y += widget.getScrollY();

	        Layout layout = widget.getLayout();
	        int line = layout.getLineForVertical(y);
	        int off = layout.getOffsetForHorizontal(line, x);
	        int lineEnd = layout.getLineEnd(line);
	        // A touch right of a line's text maps to the line end, so it is not treated as a hit;
	        // the offset just before the line end is rejected as well.
	        if(off == lineEnd || off == lineEnd-1) 
	        	return null;
	        // Spans covering the offset; when several overlap, the first returned wins.
	        TouchableBaseSpan[] link = buffer.getSpans(off, off, TouchableBaseSpan.class);
	        return link.length >0 ? link[0] : null;
	     }
	/***
	 * 返回TouchableMovementMethod 实例
	 * @return
	 */
	private static TouchableMovementMethod instance;
	/**
	 * Lazily creates one instance that every caller shares, together with its pressed span and
	 * handler.
	 */
	public static MovementMethod getInstance() {
        if (instance == null)
            instance = new TouchableMovementMethod();

        return instance;
    }
}
