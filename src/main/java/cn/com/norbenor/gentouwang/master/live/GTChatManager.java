/*
 * Sends live-room chat messages and loads their history through request objects, reporting results
 * to callbacks supplied by the caller. sendMessage stamps the message with the current user's
 * identity, role and a millisecond timestamp, builds a string parameter map, marks the message
 * INPROGRESS and lets Request407409 switch it to SUCCESS or FAIL. loadMessage and
 * loadMessageAboutMe build query maps that requestMessageHistory and requestAboutMeMessages send
 * through Request407413 and Request407415. Both handlers parse the reply into GTMessage objects,
 * using parseMessageBody to decode each content string, and keep the result in the shared messages
 * field, which each successful reply replaces.
 */
package cn.com.norbenor.gentouwang.master.live;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407409;
import cn.com.norbenor.gentouwang.master.request.Request407413;
import cn.com.norbenor.gentouwang.master.request.Request407415;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理类
 *
 */
public class GTChatManager {

	/**
	 * Created lazily by getInstance on the first call, with no locking.
	 */
	private static GTChatManager instance;

	/**
	 * Builds the manager on the first call; every later call returns that same object.
	 */
	public static GTChatManager getInstance() {
		if (instance == null) {
			instance = new GTChatManager();
		}
		return instance;
	}
	/**
	 * Holds the list built by the most recent successful history or about-me reply; each reply
	 * assigns a new list and passes it to loadSuccess.
	 */
	private List<GTMessage> messages;

	/**
	 * 记录待回调消息发送状态的map
	 */
	HashMap<String, GTMCallBack> messageSendCallbacks = new HashMap<String, GTMCallBack>();

	/**
	 * The constructor is public, so callers can also create separate managers alongside the shared
	 * instance.
	 */
	public GTChatManager() {

	}

	/**
	 * This overload takes only a message and has an empty body, so calling it sends nothing and
	 * changes nothing.
	 */
	public void sendMessage(GTMessage msg) {

	}

	/**
	 * 发送消息，并回调消息发送结果
	 *
	 * @param msg
	 *            消息实体，msg中包含的属性含义如下： 群组id---GTLive的id；groupid
	 *            用户类别：record_type
	 * @param callBack
	 *            消息发送结果的回调
	 */
	public void sendMessage(final GTMessage msg, String record_type,
							String to_user_id, String perent_id, final GTMCallBack callBack) {
		// The live id drives both role lookups below and is sent as the groupid parameter.
		String liveId = msg.getLiveId();
		// check user role and set it.
		GTLiveManager gTLiveManager = GTLiveManager.getInstance();
		// Both checks ask GTLiveManager about the current user in this live; their results choose
		// the sender's role label.
		boolean isJiaBin = gTLiveManager.userIsJiaBinForLive(liveId,
				UserInfo.getUserInstance().getUser_id());
		boolean isHost = gTLiveManager.userIsHostForLive(liveId,
				UserInfo.getUserInstance().getUser_id());

		// The sender identity is copied from the logged-in user, so the message and the request
		// carry the same id.
		AtUserInfo atUserInfo = new AtUserInfo();
		atUserInfo.User_Id = UserInfo.getUserInstance().getUser_id();
		atUserInfo.User_Name = UserInfo.getUserInstance().getName();
		atUserInfo.User_image = UserInfo.getUserInstance().getBigImage();
		atUserInfo.User_authtype = UserInfo.getUserInstance().getApp_state();

		// Guest is tested before host, so a user listed as both gets JIA_BIN ("3"), and a user in
		// neither list gets NORMAL ("1").
		if (isJiaBin) {
			atUserInfo.User_Live_Type = JIA_BIN;
		} else if (isHost) {
			atUserInfo.User_Live_Type = ZHU_CHI_REN;
		} else {
			atUserInfo.User_Live_Type = NORMAL;
		}

		// The sender is stored on the message itself, so it is set before the server answers.
		msg.setFrom(atUserInfo);

		// set timestamp for localmsgid and msgtime
		long msgTimestamp = System.currentTimeMillis();
		// One millisecond value serves as local id, message time and the local_msg_id parameter,
		// which lets the server reply be tied back to this send.
		msg.setLocalMsgId("" + msgTimestamp);
		msg.setMsgTime("" + msgTimestamp);

		// make data
		HashMap<String, String> chatMap = new HashMap<String, String>();
		// All request parameters are strings; perent_id and record_type pass through from the
		// caller unchanged.
		chatMap.put("groupid", msg.getLiveId());
		chatMap.put("perent_id", perent_id);
		chatMap.put("from_user_id", atUserInfo.User_Id);
		chatMap.put("record_type", record_type);
		chatMap.put("local_msg_id", "" + msgTimestamp);

		// set message body and type
		if (msg.isHasExt()) {
			// Messages with extra attributes send the target user and a body JSON extended by
			// buildMessageJson; plain messages send only the body JSON as text and no to_user_id.
			chatMap.put("to_user_id", to_user_id);
			chatMap.put("content", buildMessageJson(msg));
		} else {
			chatMap.put("content", msg.getMessageBody().getBody().toString());
		}

		// set message type
		if (msg.getType() == GTMessage.Type.TXT) {
			// Only text messages set msg_type, to "0"; other types leave the parameter out.
			chatMap.put("msg_type", "0");
		}

		// set message status to INPROGRESS.
		msg.setStatus(GTMessage.Status.INPROGRESS);
		// set callback
		setMessageSendCallback(msg, callBack);
		// The anonymous action captures msg and callBack, so the result updates the same message
		// object the caller passed in.
		Request407409 request407409 = new Request407409(chatMap,
				new IRequestAction() {
					@Override
					public void onSuccess(Context context, JSONObject jsonObject) {
						// Status becomes SUCCESS before the ids are read; a null reply still
						// counts as success and leaves the local timestamp id in place.
						Log.i("GTChatManager", "--------sendSuccess----------"
								+ jsonObject);
						// modify message status
						msg.setStatus(GTMessage.Status.SUCCESS);
						if (jsonObject != null) {
							msg.setLocalMsgId(StringHelper.parseJson(jsonObject,
									"local_msg_id"));
							msg.setMsgId(StringHelper.parseJson(jsonObject,
									"msg_id"));
						}
						// Success is reported after the message fields are updated, so the
						// callback sees the server ids.
						callBack.onSuccess();
					}

					@Override
					public void onFailed(Context context, Bundle bundle) {
						Log.i("GTChatManager", "--------sendError----------"
								+ bundle);
						// Status is set to FAIL before the error is reported.
						msg.setStatus(GTMessage.Status.FAIL);
						// The server's error number and text come from the Bundle keys error_no
						// and error_info.
						String errorCode = bundle.getString("error_no");
						String errorInfo = bundle.getString("error_info");
						// StringHelper.parseInt turns the error number string into the int passed
						// to onError.
						callBack.onError(StringHelper.parseInt(errorCode),
								errorInfo);
					}
				});
		// Sends the request; results arrive only through the action above.
		request407409.request();
	}

	/**
	 * Serializes the message body JSON with an added "ext" object that carries the reply_text and
	 * send_user_type attributes when they are present.
	 */
	private String buildMessageJson(GTMessage msg) {
		// A null message gives an empty string as the content.
		if (msg == null) {
			return "";
		}
		// The ext object is put into this JSONObject from getBody(), and that object is then
		// serialized.
		JSONObject jsonObject = msg.getMessageBody().getBody();
		JSONObject ext = new JSONObject();
		// attributes
		// deal reply_text attribute
		if (msg.getJSONObjectAttribute(REPLY_TEXT) != null) {
			// reply_text is read as a string from the attribute bundle and parsed again into a
			// JSONObject; if it fails to parse, the key is left out and the rest of ext is still
			// sent.
			try {
				String reply_text = msg.getAttributeBundle()
						.getString(REPLY_TEXT);
				ext.put(REPLY_TEXT, new JSONObject(reply_text));
			} catch (JSONException e) {

			}
		}
		// other attribute, such as send_user_type
		if (msg.getStringAttribute(SEND_USER_TYPE) != null) {
			// send_user_type is copied into ext as a plain string.
			String sendUserType = msg.getAttributeBundle().getString(
					SEND_USER_TYPE);
			try {
				ext.put(SEND_USER_TYPE, sendUserType);
			} catch (JSONException e) {

			}
		}
		// ext is added even when it is empty, so content carries "ext":{} when no attribute is
		// set.
		try {
			jsonObject.put("ext", ext);
		} catch (JSONException e) {

		}
		// Example: a body object B with send_user_type "2" becomes B's keys plus
		// "ext":{"send_user_type":"2"}.
		return jsonObject.toString();
	}

	// resolve the json and assign to GTMessageTxtBody
	private void parseMessageBody(GTMessage msg, String bodyStr) {
		// Does nothing for a null message or empty content; content that is not valid JSON is
		// dropped by the catch, and the message keeps its current type and body.
		if (msg != null && StringHelper.isNotEmpty(bodyStr)) {
			try {
				JSONObject bodyJson = new JSONObject(bodyStr);
				String msg_type = StringHelper.parseJson(bodyJson, "msg_type");
				// Only a msg_type equal to the enum name "TXT" builds a text body; any other value
				// leaves type and body unset here.
				if (GTMessage.Type.TXT.name().equals(msg_type)) {
					msg.setType(GTMessage.Type.TXT);
					// The display text comes from msg_body.msg, while the whole content JSON is
					// kept as the body JSON.
					JSONObject msgBodyJson = StringHelper.parseJsonToJSONObject(
							bodyJson, "msg_body");
					GTMessageTxtBody msgBody = new GTMessageTxtBody();
					String msg_text = StringHelper.parseJson(msgBodyJson, "msg");
					msgBody.setMsg(msg_text);
					msgBody.setBody(bodyJson);
					msg.setMessageBody(msgBody);
				}
				// resolve attributes.now contains attribute reply_text
				JSONObject ext = StringHelper.parseJsonToJSONObject(bodyJson,
						"ext");
				// reply_text inside ext becomes the message's reply attribute, and its to_* fields
				// describe the user being replied to.
				JSONObject reply_text_json = StringHelper.parseJsonToJSONObject(
						ext, REPLY_TEXT);
				if (reply_text_json != null) {
					msg.setAttribute(REPLY_TEXT, reply_text_json);

					// add 'To'
					String reply_user_name = StringHelper.parseJson(
							reply_text_json, "to_user_name");
					String reply_user_id = StringHelper.parseJson(
							reply_text_json, "to_user_id");
					String to_user_image = StringHelper.parseJson(
							reply_text_json, "to_user_image");
					String to_user_authtype = StringHelper.parseJson(
							reply_text_json, "to_user_authtype");
					String to_send_user_type = StringHelper.parseJson(
							reply_text_json, "to_send_user_type");

					// to_send_user_type fills User_Live_Type, the same field that sendMessage
					// fills with a role code.
					AtUserInfo toUser = new AtUserInfo();
					toUser.User_Name = reply_user_name;
					toUser.User_Id = reply_user_id;
					toUser.User_image = to_user_image;
					toUser.User_authtype = to_user_authtype;
					toUser.User_Live_Type = to_send_user_type;

					msg.setTo(toUser);
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * 从网络端获取历史消息，并回调加载结果。
	 *
	 * @param Group_Id
	 *            群组id
	 * @param maxMsgTimestamp
	 *            需要获取的最大的消息时间戳
	 * @param record_type
	 *            记录类别，是从哪里的消息。
	 */
	public void loadMessage(String Group_Id, String maxMsgTimestamp,
							String record_type, final LoadMessageStatusCallback callback) {
		// Requests one page of NUM_PAGE ("20") messages up to maxMsgTimestamp, with is_new fixed
		// to "1".
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("groupid", Group_Id);
		hashMap.put("record_type", record_type);
		hashMap.put("is_new", "1");
		hashMap.put("num_per_page", NUM_PAGE);
		hashMap.put("timestamp", maxMsgTimestamp);
		requestMessageHistory(hashMap, callback);

	}

	/**
	 * Same as the overload above, except that the caller chooses is_new.
	 */
	public void loadMessage(String Group_Id, String is_new,
							String maxMsgTimestamp, String record_type,
							final LoadMessageStatusCallback callback) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("groupid", Group_Id);
		hashMap.put("record_type", record_type);
		hashMap.put("is_new", is_new);
		hashMap.put("num_per_page", NUM_PAGE);
		hashMap.put("timestamp", maxMsgTimestamp);
		requestMessageHistory(hashMap, callback);

	}

	/**
	 * Sends no record_type or page size, and adds the logged-in user's id as from_user_id.
	 */
	public void loadMessageAboutMe(String Group_Id, String is_new,
								   String maxMsgTimestamp,
								   final LoadMessageStatusCallback callback) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("groupid", Group_Id);
		hashMap.put("is_new", is_new);
		hashMap.put("timestamp", maxMsgTimestamp);
		hashMap.put("from_user_id", UserInfo.getUserInstance().getUser_id());
		requestAboutMeMessages(hashMap, callback);
	}

	/**
	 * Parses the about-me reply the same way as requestMessageHistory, except that senders get no
	 * role or auth type.
	 */
	private void requestAboutMeMessages(HashMap<String, String> hashMap,
										final LoadMessageStatusCallback callback) {
		Request407415 request = new Request407415(hashMap,
				new IRequestAction() {
					@Override
					public void onSuccess(Context context, JSONObject jsonObject) {
						Log.i("GTChatManager",
								"----------request----success---aboutme-----"
										+ jsonObject);

						try {
							// data1[0].is_new decides the isNew flag; if data1 is missing, a
							// JSONException ends parsing with no callback.
							JSONArray data1_json = jsonObject
									.getJSONArray("data1");
							JSONObject statusObj = data1_json.getJSONObject(0);
							// 获取is_new
							String is_new = StringHelper.parseJson(statusObj,
									"is_new");
							// 获取data2
							messages = new ArrayList<GTMessage>();
							// Checking both has and isNull means a missing or JSON-null data2
							// gives an empty list rather than an exception.
							boolean has_msg = jsonObject.has("data2");
							boolean is_null = jsonObject.isNull("data2");
							if (has_msg && !is_null) {
								JSONArray data2_json = jsonObject
										.getJSONArray("data2");
								// Messages keep the order they have in data2.
								for (int i = 0; i < data2_json.length(); i++) {
									JSONObject sub = (JSONObject) data2_json
											.get(i); // 获取消息
									GTMessage aMessage = new GTMessage();
									aMessage.setMsgId(StringHelper.parseJson(
											sub, "msg_id"));
									String user_id = StringHelper.parseJson(
											sub, "from_user_id");
									String user_name = StringHelper.parseJson(
											sub, "from_user_name");
									String user_image = StringHelper
											.parseJson(sub, "from_user_image");

									AtUserInfo sender = new AtUserInfo();
									sender.User_image = user_image;
									sender.User_Id = user_id;
									sender.User_Name = user_name;
									aMessage.setFrom(sender);
									// set localmsgid
									aMessage.setLocalMsgId(StringHelper
											.parseJson(sub, "local_msg_id"));
									// set timestamp
									aMessage.setMsgTime(StringHelper
											.parseJson(sub, "timestamp"));
									// set group id
									aMessage.setLiveId(StringHelper.parseJson(
											sub, "to"));
									// set direction
									if (!user_id.equals(UserInfo
											.getUserInstance().getUser_id())) {
										// A message is RECEIVE unless its from_user_id equals the
										// current user id, in which case it is SEND.
										aMessage.setDirect(GTMessage.Direct.RECEIVE);
									} else {
										aMessage.setDirect(GTMessage.Direct.SEND);
									}

									// content is a JSON string that parseMessageBody decodes into
									// type, body and reply target.
									String content = StringHelper.parseJson(sub,
											"content");
									parseMessageBody(aMessage, content);
									// set msg body
									messages.add(aMessage);
								}
							}

							// 之后进行回调。
							if ("0".equals(is_new)) {
								// is_new "0" reports isNew false and "1" reports true; any other
								// value triggers no callback at all.
								callback.loadSuccess(messages, false);
							} else if ("1".equals(is_new)) {
								callback.loadSuccess(messages, true);
							}

						} catch (JSONException e) {
							// A parse error is printed, and the callback is not called.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(Context context, Bundle bundle) {
						Log.i("GTChatManager",
								"----------request----error-----aboutme---"
										+ bundle);
						callback.loadFail(bundle);
					}
				});
		request.request();
	}

	/**
	 * Turns a history reply into GTMessage objects in the messages field and reports them through
	 * loadSuccess.
	 */
	private void requestMessageHistory(HashMap<String, String> hashMap,
									   final LoadMessageStatusCallback callback) {
		Request407413 m407413 = new Request407413(hashMap,
				new IRequestAction() {
					@Override
					public void onSuccess(Context context, JSONObject jsonObject) {
						Log.i("GTChatManager", "----------request----success--------" + jsonObject);
						try {
							// As in the about-me path, data1[0] must exist, and its is_new flag
							// chooses the callback below.
							JSONArray data1_json = jsonObject.getJSONArray("data1");
							JSONObject statusObj = data1_json.getJSONObject(0);
							// 获取is_new
							String is_new = StringHelper.parseJson(statusObj,"is_new");
							// 获取data2
							messages = new ArrayList<GTMessage>();
							boolean has_msg = jsonObject.has("data2");
							boolean is_null = jsonObject.isNull("data2");
							if (has_msg && !is_null) {
								JSONArray data2_json = jsonObject.getJSONArray("data2");
								for (int i = 0; i < data2_json.length(); i++) {
									JSONObject sub = (JSONObject) data2_json.get(i); // 获取消息
									GTMessage aMessage = new GTMessage();
									aMessage.setMsgId(StringHelper.parseJson(sub,"msg_id"));
									String user_id = StringHelper.parseJson(sub,"from_user_id");
									String user_name = StringHelper.parseJson(sub, "from_user_name");
									String user_image = StringHelper.parseJson(sub, "from_user_image");
									String user_authtype = StringHelper.parseJson(sub, "user_authtype");
									// Unlike the about-me path, senders here carry from_user_role
									// as User_Live_Type, plus user_authtype.
									String lt = StringHelper.parseJson(sub,"from_user_role");
									AtUserInfo sender = new AtUserInfo();
									sender.User_image = user_image;
									sender.User_Id = user_id;
									sender.User_Name = user_name;
									sender.User_Live_Type = lt;
									sender.User_authtype = user_authtype;
									aMessage.setFrom(sender);
									// set localmsgid
									aMessage.setLocalMsgId(StringHelper.parseJson(sub,	"local_msg_id"));
									// set timestamp
									aMessage.setMsgTime(StringHelper.parseJson(sub, "timestamp"));
									// set group_id
									aMessage.setLiveId(StringHelper.parseJson(sub, "to"));
									// set direction
									if (!user_id.equals(UserInfo.getUserInstance().getUser_id())) {// 判断是否我自己发送的消息
										// The sender id is compared with the logged-in user:
										// another user's message is RECEIVE, the user's own is
										// SEND.
										aMessage.setDirect(GTMessage.Direct.RECEIVE);
									} else {
										aMessage.setDirect(GTMessage.Direct.SEND);
									}
									// The content string also holds the reply target, which
									// parseMessageBody moves into the message's To user.
									String content = StringHelper.parseJson(sub, "content");
									parseMessageBody(aMessage, content);// set msg body
									messages.add(aMessage);
								}
							}
							// 之后进行回调。
							if ("0".equals(is_new)) {
								// The same is_new mapping applies; a JSONException here is
								// swallowed with no log and no callback.
								callback.loadSuccess(messages, false);
							} else if ("1".equals(is_new)) {
								callback.loadSuccess(messages, true);
							}

						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailed(Context context, Bundle bundle) {
						Log.i("GTChatManager",
								"----------request----error--------" + bundle);
						// The failure Bundle is passed on unchanged.
						callback.loadFail(bundle);
					}
				});

		// Sends the query; the list reaches the caller only through the callback.
		m407413.request();
	}

	/**
	 * 记录每个消息发送状态的回调。
	 *
	 * @param msg
	 */
	public void setMessageSendCallback(GTMessage msg, GTMCallBack callBack) {
		// Callbacks are keyed by getMsgId() at the moment of the call; a second callback under the
		// same id replaces the first.
		messageSendCallbacks.put(msg.getMsgId(), callBack);
	}

	/**
	 * 获取历史消息时 的回调
	 *
	 */
	public interface LoadMessageStatusCallback {
		/**
		 * isNew carries the reply's is_new flag ("1" gives true, "0" gives false).
		 */
		void loadSuccess(List<GTMessage> msgs, boolean isNew);

		/**
		 * Receives the request's failure Bundle as it is.
		 */
		void loadFail(Bundle bundle);
	}

	/**
	 * Removes the entry by id only; the callBack argument is not used.
	 */
	public void removeMessageSendCallback(String msgID,
										  GTMCallBack callBack) {
		// Removing an id that is not in the map does nothing.
		messageSendCallbacks.remove(msgID);
	}

	/**
	 * Used as the key both for the GTMessage attribute and inside the ext JSON.
	 */
	public static final String REPLY_TEXT = "reply_text";
	public static final String SEND_USER_TYPE = "send_user_type";
	// live_type
	public static final String NORMAL = "1";
	/**
	 * Role codes written to User_Live_Type: NORMAL "1", ZHU_CHI_REN "2", JIA_BIN "3".
	 */
	public static final String ZHU_CHI_REN = "2";
	public static final String JIA_BIN = "3";
	// messageHistory
	public static final String NUM_PAGE = "20";

}
