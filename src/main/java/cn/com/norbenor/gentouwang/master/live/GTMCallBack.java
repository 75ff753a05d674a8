/*
 * Callback contract: success, an error code with text, or progress with status.
 */
package cn.com.norbenor.gentouwang.master.live;

public interface GTMCallBack {
	public void onSuccess();
	public void onError(int code, String error);
	public void onProgress(int progress, String status);
}
