package com.jalvirex.ShareManager.interfaces;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * 第一步，当用户点击确定按钮后，要调用这个判断是否已经登陆，可以调用登陆页面；
 * 		或自己实现
 * 第二步，返回true，或者未登陆，但登陆失败或者登陆取消，要return false
 * 如果未登陆，那么返回false,很重要，否则分享无效；
 *
 */
public interface OnLoginListener {

	/**
	 * 校验登陆 
	 * @param platform 平台对象
	 * @return  登陆成功之后执行；如果登陆失败或已登陆，返回true;如何是未登陆，返回false
	 */
	public boolean onSignin(HashMap<String, String> platform,JSONObject res);
}
