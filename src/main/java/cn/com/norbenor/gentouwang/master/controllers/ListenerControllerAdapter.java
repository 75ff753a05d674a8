/*
 * Keeps a single Context for a ListenerController; getContext returns null until setContext is
 * called, and each later call replaces the stored value.
 */
package cn.com.norbenor.gentouwang.master.controllers;

import android.content.Context;

public abstract class ListenerControllerAdapter implements  ListenerController{
	/** 
	 * 上下文
	 */
	private Context context = null;
	
	/**
	 * 获取上下文
	 * @return
	 */
	@Override
	public Context getContext() {

		return context;

	}

	/**
	 * 初始化上下文
	 * @param context
	 */
	@Override
	public void setContext(Context context) {

		this.context = context;

	}
	
}
