package com.jalvirex.ShareManager.interfaces;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * Reports how a share or authorization ended; action tells which platform operation was running.
 */
public interface ShareCallback {

	/**
	 * 平台授权信息成功时触发此方法
	 * @param platform 平台对象
	 * @param action 进行的操作
	 * @param res 成功返回的数据
	 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res);


	/**
	 * 平台授权信息出错时触发此方法
	 * @param platform 授权的平台对象
	 * @param action 进行的操作
	 * @param t 错误对象
	 */
	public void onError(Platform platform, int action, Throwable t);


	/**
	 * 取消平台时触发此方法
	 * @param platform 取消了的平台对象
	 * @param action 进行的操作
	 */
	public void onCancel(Platform platform, int action);
}
