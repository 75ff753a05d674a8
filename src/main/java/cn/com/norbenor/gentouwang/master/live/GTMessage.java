/*
 * Models a live chat message: direction, sender and receiver, type, status, body, and a Bundle of
 * typed extra attributes. Factories preset the direction and type; createSendTxtMessage also wraps
 * the text in a GTMessageTxtBody and sets the receiver. Attributes go into a Bundle created on
 * first use, and each setAttribute marks hasExt. JSON values are stored as text and parsed again
 * on read. Parceling writes and reads only msgId, the unread flag and msgTime, in that order, so
 * every other field is null or default after a round trip.
 */
package cn.com.norbenor.gentouwang.master.live;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GTMessage implements Parcelable,Cloneable {
	private String msgId;
	private Direct direct;
	private AtUserInfo from;
	private AtUserInfo to;
	private boolean unread;
	private String msgTime;
	private String localMsgId;
	private GTMessageBody messageBody;
	private String liveId;
	private Type type;
	private Status status;
	private ChatType chatType;
	private Bundle attributeBundle;
	private boolean hasExt = false;
	private GTMCallBack callback;
	
	
	/**
	 * Reads must match writeToParcel's order exactly: string, byte, string.
	 */
	protected GTMessage(Parcel in) {
		msgId = in.readString();
		// writeToParcel stores 1 for unread and 0 otherwise, so any nonzero byte reads as true.
		unread = in.readByte() != 0;
		msgTime = in.readString();
	}
	
	public static GTMessage createSendMessage(Type type){
		GTMessage message = new GTMessage(Direct.SEND);
		message.setType(type);
		return message;
	}
	
	/**
	 * Unlike createSendMessage this is an instance method, but the returned message is new and
	 * takes nothing from this one.
	 */
	public GTMessage createReceiveMessage(Type type){
		GTMessage message = new GTMessage(Direct.RECEIVE);
		message.setType(type);
		return message;
	}
	
	public static final Creator<GTMessage> CREATOR = new Creator<GTMessage>() {
		@Override
		public GTMessage createFromParcel(Parcel in) {
			return new GTMessage(in);
		}

		@Override
		public GTMessage[] newArray(int size) {
			return new GTMessage[size];
		}
	};

	public GTMessage() {
		
	}
	
	public GTMessage(Direct direct){
		this.direct = direct;
	}
	
	/**
	 * The body holds the content only as msg; its getBody() JSON stays null until setBody is
	 * called on it.
	 */
	public GTMessage createSendTxtMessage(String content,AtUserInfo to){
		GTMessage message = new GTMessage(Direct.SEND);
		message.setType(Type.TXT);
		message.setMessageBody(new GTMessageTxtBody(content));
		message.setTo(to);
		return message;
	}
	
	/**
	 * Never returns null: the Bundle is created on first access, so readers and writers share one
	 * instance.
	 */
	public Bundle getAttributeBundle(){
		if(attributeBundle == null){
			attributeBundle = new Bundle();
		}
		return this.attributeBundle;
	}
	
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public AtUserInfo getFrom() {
		return from;
	}
	public void setFrom(AtUserInfo from) {
		this.from = from;
	}
	public AtUserInfo getTo() {
		return to;
	}
	public void setTo(AtUserInfo to) {
		this.to = to;
	}
	public boolean isUnread() {
		return unread;
	}
	public void setUnread(boolean unread) {
		this.unread = unread;
	}
	public GTMessageBody getMessageBody() {
		return messageBody;
	}
	public void setMessageBody(GTMessageBody messageBody) {
		this.messageBody = messageBody;
	}
	public String getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
	public String getLiveId() {
		return liveId;
	}
	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public Direct getDirect() {
		return direct;
	}
	public void setDirect(Direct direct) {
		this.direct = direct;
	}
	
	public ChatType getChatType(){
		return chatType;
	}
	
	public void setChatType(ChatType type){
		chatType = type;
	}
	
	public void setMessageStatusCallback(GTMCallBack callback){
		this.callback = callback;
	}
	
	public String getLocalMsgId() {
		return localMsgId;
	}

	public void setLocalMsgId(String localMsgId) {
		this.localMsgId = localMsgId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public boolean isHasExt(){
		return this.hasExt;
	}
	
	public void setHasExt(boolean has){
		hasExt = has;
	}
	
	/**
	 * A null or empty key gives false without touching the Bundle; a missing key also reads as
	 * false.
	 */
	public boolean getBooleanAttribute(String key){
		if(key == null || key.equals("")){
			return false;
		}
		
		return getAttributeBundle().getBoolean(key);
	}
	
	/**
	 * An invalid key gives "", while a valid but missing key gives null from the Bundle.
	 */
	public String getStringAttribute(String key){
		if(key == null || key.equals("")){
			return "";
		}
		
		return getAttributeBundle().getString(key);
	}
	
	/**
	 * An invalid key returns "", not defaultValue; getStringAttribute("", "x") returns "".
	 */
	public String getStringAttribute(String key,String defaultValue){
		if(key == null || key.equals("")){
			return "";
		}
		
		return getAttributeBundle().getString(key,defaultValue);
	}
	
	public int getIntAttribute(String key){
		if(key == null || key.equals("")){
			return 0;
		}
		
		return getAttributeBundle().getInt(key);
	}
	
	/**
	 * As with the string overload, an invalid key returns 0, not defaultValue.
	 */
	public int getIntAttribute(String key,int defaultValue){
		if(key == null || key.equals("")){
			return 0;
		}
		
		return getAttributeBundle().getInt(key,defaultValue);
	}
	
	public long getLongAttribute(String key){
		if(key == null || key.equals("")){
			return 0;
		}
		
		return getAttributeBundle().getLong(key);
	}
	
	public long getLongAttribute(String key,long defaultValue){
		if(key == null || key.equals("")){
			return 0;
		}
		
		return getAttributeBundle().getLong(key,defaultValue);
	}
	
	/**
	 * Returns null for an invalid key, for a missing or empty value, or for text that fails to
	 * parse, since the JSONException is dropped. For example, a stored "{\"a\":1}" yields an
	 * object with a = 1, and a stored "abc" yields null.
	 */
	public JSONObject getJSONObjectAttribute(String key){
		if(key == null || key.equals("")){
			return null;
		}
		
		String value = getAttributeBundle().getString(key);
		JSONObject result = null;
		
		try {
			result = StringHelper.isNotEmpty(value) ? new JSONObject(value) : null;
		} catch (JSONException e) {
			
		}
		return result;
	}
	
	/**
	 * Each setter marks hasExt; only setHasExt(false) clears it again.
	 */
	public void setAttribute(String key,boolean value){
		getAttributeBundle().putBoolean(key, value);
		setHasExt(true);
	}
	
	public void setAttribute(String key,String value){
		getAttributeBundle().putString(key, value);
		setHasExt(true);
	}
	
	public void setAttribute(String key,int value){
		getAttributeBundle().putInt(key, value);
		setHasExt(true);
	}
	
	public void setAttribute(String key,long value){
		getAttributeBundle().putLong(key, value);
		setHasExt(true);
	}
	
	/**
	 * Stored as value.toString(), so getStringAttribute returns the raw JSON text; a null value
	 * throws NullPointerException before anything is stored.
	 */
	public void setAttribute(String key,JSONObject value){
		getAttributeBundle().putString(key, value.toString());
		setHasExt(true);
	}
	
	/**
	 * Field order here must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgId);
		dest.writeByte((byte) (unread ? 1 : 0));
		dest.writeString(msgTime);
	}
	
	public enum Status{
		SUCCESS,
		FAIL,
		INPROGRESS,
		CREATE;
	}
	
	public enum Direct{
		SEND,
		RECEIVE;
	}
	
	public enum Type{
		TXT,
		IMAGE,
		VIDEO,
		LOCATION,
		VOICE,
		FILE;
	}
	
	public enum ChatType{
		LIVE;
	}
}
