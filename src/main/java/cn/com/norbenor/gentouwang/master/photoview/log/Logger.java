/*
 * Logging contract with five levels: verbose, debug, info, warn and error. Each level takes a tag
 * and message and has an overload that adds a Throwable. All methods return an int, so an
 * implementation can report a result per call the way Android's Log does.
 */
package cn.com.norbenor.gentouwang.master.photoview.log;

public interface Logger {

	//打印等级到最详细，一般在开发测试阶段使用
	public int v(String tag, String msg);

	public int v(String tag, String msg, Throwable tr);

	//用来调试用的信息。
	public int d(String tag, String msg);

	public int d(String tag, String msg, Throwable tr);

	//比warn还弱一级的提示信息
	public int i(String tag, String msg);

	public int i(String tag, String msg, Throwable tr);

	//代表警告
	public int w(String tag, String msg);

	public int w(String tag, String msg, Throwable tr);

	//代表错误信息
	public int e(String tag, String msg);

	public int e(String tag, String msg, Throwable tr);

}
