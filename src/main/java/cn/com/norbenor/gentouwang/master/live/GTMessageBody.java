/*
 * Base for message bodies, each giving its content as a JSONObject.
 */
package cn.com.norbenor.gentouwang.master.live;

import org.json.JSONObject;

public abstract class GTMessageBody {
	public abstract JSONObject getBody();
}
