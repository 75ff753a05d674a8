/*
 * Adds a one-argument register for subclasses of the listener adapter to implement.
 */
package cn.com.norbenor.gentouwang.master.controllers;

public abstract class BasicFragmentController extends ListenerControllerAdapter {

	
	/**
	 * 注册监听器
	 * @param viewid : 绑定监听器的Id
	 */
	public abstract void register(int viewid);
}
