/*
 * Contract for handling one push message given as JSON and returning a string result.
 */
package cn.com.norbenor.gentouwang.bll.interfaces;

import org.json.JSONObject;

/**
 * 消息处理接口
 */
public interface IPush {
	public String handleMessage(JSONObject msg);
}
