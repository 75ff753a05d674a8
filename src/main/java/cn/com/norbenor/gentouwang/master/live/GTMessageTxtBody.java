/*
 * Holds a text message both as a plain string and, after setBody(String), as a JSONObject shaped
 * {"msg_type":"TXT","msg_body":{"msg":...}}. The content constructor sets only msg, so getBody
 * stays null until a setBody call. Parceling writes the toString text, "txt:" followed by the
 * quoted body.
 */
package cn.com.norbenor.gentouwang.master.live;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GTMessageTxtBody extends GTMessageBody implements Parcelable{
	private JSONObject body;
	private String msg;
	
	public GTMessageTxtBody(String content){
		this.msg = content;
	}
	
	public GTMessageTxtBody(){
		
	}
	
	@Override
	public JSONObject getBody() {
		return this.body;
	}
	
	/**
	 * A null msg clears the body but leaves the stored msg unchanged.
	 */
	public void setBody(String msg){
		if(msg != null){
			setMsg(msg);
			JSONObject jsonMsgBody = new JSONObject();
			JSONObject jsonMsg = new JSONObject();
			try {
				jsonMsgBody.put("msg_type", "TXT");
				jsonMsg.put("msg", msg);
				jsonMsgBody.put("msg_body", jsonMsg);
			} catch (JSONException e) {
			}
			this.body = jsonMsgBody;	
		}else{
			this.body = null;
		}
	}
	
	/**
	 * Replaces only the JSON; msg is untouched, so the two can disagree.
	 */
	public void setBody(JSONObject body){
		this.body = body;
	}
	
	public String getMsg(){
		return this.msg;
	}
	
	public void setMsg(String msg){
		this.msg = msg;
	}
	
	@Override
	public String toString(){
		return "txt:"+"\""+body+"\"";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.toString());
	}
}
