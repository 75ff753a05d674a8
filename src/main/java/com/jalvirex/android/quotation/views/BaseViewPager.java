/*
 * ViewPager whose paging can be switched off. While isCanScroll is false it neither intercepts nor
 * consumes touches and reports that it cannot scroll horizontally, so touch handling is left to
 * its children and parents. setCanScroll toggles this, and paging is enabled by default.
 */
package com.jalvirex.android.quotation.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {
	private boolean isCanScroll = true;  
	  
    public BaseViewPager(Context context) {  
        super(context);  
    }  
  
    public BaseViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    /** 
     * 设置其是否能滑动换页 
     * @param isCanScroll false 不能换页， true 可以滑动换页 
     */  
    public void setCanScroll(boolean isCanScroll) {  
        this.isCanScroll = isCanScroll;  
    }  
  
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent arg0) { 
    	if(isCanScroll){
    		return super.onInterceptTouchEvent(arg0);
    	}
    	return false;
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent arg0) {  
    	if(isCanScroll){
    		return super.onTouchEvent(arg0);
    	}
    	return false;
    }  
    
    /**
     * View.canScrollHorizontally needs API 14, hence the lint suppression; returning false tells
     * callers that query it that the pager has nothing to scroll.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean canScrollHorizontally(int direction) {
    	if(isCanScroll){
    		return super.canScrollHorizontally(direction);
    	}
    	return false;
    }

	public boolean isCanScroll() {
		return isCanScroll;
	}
	

}
