/*
 * Plain holder for four string fields, each starting as an empty string rather than null until a
 * setter replaces it, so getters return "" for anything never set.
 */
package cn.com.norbenor.gentouwang.master.utils;

public class ADInfo {

	String id = "";
	String url = "";
	String content = "";
	String type = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
