/*
 * Handles push broadcasts: action 10001 carries a JSON payload, and action 10002 carries a client
 * id that is saved in the shared DatabaseStorage. For a payload, msg_type picks the route: 8 goes
 * to the red-dot callback, 9 goes to the answer callback when the app is in the foreground and to
 * a notification otherwise, and every other type is posted as a notification. createNotify uses
 * three helpers: computerTimeInScope throttles sound and vibration, computerNotifyCount updates a
 * stored per-type counter, and createIntent and createDeleteIntent build PendingIntents aimed at
 * NotifyDeleteReceiver. All of these read mContext and notificationManager, which onReceive sets
 * first, so they need onReceive to have run on the same instance.
 */
package cn.com.norbenor.gentouwang.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.service.PushQuickPayAnswerMessage;
import cn.com.norbenor.gentouwang.master.service.UpdataRedMessage;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.utils.UIHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver
{
	protected static final String TAG = PushDemoReceiver.class.getName();

	/**
	 * Static, so a single DatabaseStorage is built lazily on the first payload or client id and
	 * then reused by later instances of this class.
	 */
	protected static DatabaseStorage mDiskCache;

	/**
	 * Holds the most recently parsed payload; it is overwritten on each 10001 broadcast.
	 */
	protected JSONObject mJsonObject = null;

	/**
	 * Assigned in onReceive and read by createNotify and every PendingIntent builder below; until
	 * then it is null.
	 */
	public Context mContext;

	NotificationManager notificationManager;

	Notification notification;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A broadcast without extras is ignored entirely.
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));
			mContext = context;
			notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// Bundle.getInt returns 0 for a missing key, so a broadcast with no action falls
			// through to the default branch and does nothing.
			switch (bundle.getInt("action"))
			{
			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				if (payload != null)
				{
					// Decoded with the platform default charset.
					String data = new String(payload);

					Log.d(TAG, "receiver payload : " + data);
					if (mDiskCache == null)
					{
						mDiskCache = new DatabaseStorage(context);
					}

					try
					{
						// A malformed payload throws JSONException, which is only printed, so no
						// callback or notification follows.
						mJsonObject = new JSONObject(data);

						String msgType = StringHelper.parseJson(mJsonObject, "msg_type");
						// A msg_type that does not parse as an int leaves type at 0, so the
						// payload is handled by the default branch as a type 0 notification.
						int type = 0;
						try
						{
							type = Integer.parseInt(msgType);
						} catch (NumberFormatException e)
						{
						}
						switch (type)
						{
						// 8：更新小红点
						case 8:
							UpdataRedMessage.getInstance().notityRedDataCallback(mJsonObject);
							break;
						// 快捷问答：前台时直接回调，否则发通知
						case 9:
							// In the foreground the answer goes straight to the registered
							// callback, and no counter is bumped because createNotify is skipped.
							if (UIHelper.isAppForeground(CoreApplication.getInstance()))
							{
								PushQuickPayAnswerMessage.getInstance().notifyPushAnswerMessageCallback(mJsonObject);
							} else
							{
								createNotify(mJsonObject);
							}
							break;

						default:
							createNotify(mJsonObject);
							// Every type that reaches this branch is notified, but only type 12 is
							// also reported by reportShareStudioEvent.
							reportShareStudioEvent(type);
							break;
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				break;
			case 10002:
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");
				Log.d(TAG, "clientid*********" + cid);

				if (mDiskCache == null)
				{
					mDiskCache = new DatabaseStorage(context);
				}
				// The client id is stored under the key "clientid", replacing any earlier value.
				mDiskCache.saveData("clientid", cid);
				break;
			default:
				break;
			}
		}
	}
	
	private void reportShareStudioEvent(int msg_type){
	    // Sends the same event key both to Umeng analytics and to the app's own StatsManager.
	    if(msg_type == 12){
            MobclickAgent.onEvent(CoreApplication.getInstance(), "cx_notice_share_studio_count");
            StatsManager.getInstance().commitOnClickEventStats("cx_notice_share_studio_count");
	    }
	}

	/**
	 * Reloaded from storage on each computerTimeInScope call. If the stored value does not parse,
	 * it keeps its previous value, which is 0 on a new instance.
	 */
	private long lastNotifyTime = 0L;

	@SuppressWarnings("deprecation")
	public void createNotify(JSONObject jsonObject)
	{
		long currentTime = System.currentTimeMillis();

		// Uses a 3000 ms window. If the last notification was at 10,000 ms, a notification at
		// 12,500 falls inside the window (gap 2,500) and gets lights only, while one at 13,100
		// (gap 3,100) gets full defaults.
		boolean isLessThanFewSeconds = computerTimeInScope(currentTime, 3000);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
		String title = StringHelper.parseJson(jsonObject, "title");// "title"
		String text = StringHelper.parseJson(jsonObject, "content");// "content"
		// The type is parsed again here because it also serves as the notification id and the
		// delete request code. A value that does not parse gives 0.
		int msgType = 0;
		try
		{
			msgType = Integer.parseInt(StringHelper.parseJson(jsonObject, "msg_type"));
		} catch (NumberFormatException e)
		{
		}
		// Must run before createIntent, because createIntent reads the counters this call has just
		// updated.
		int number = computerNotifyCount(jsonObject);
		mBuilder.setContentTitle(title).setContentText(text).setNumber(number).setWhen(currentTime).setPriority(Notification.PRIORITY_DEFAULT)
				.setAutoCancel(true).setOngoing(false).setSmallIcon(R.drawable.push);

		// Only notifications outside the throttle window announce themselves with the
		// action_new_notify broadcast and play the full default sound, vibration and lights.
		if (!isLessThanFewSeconds)
		{
			Intent intent = new Intent();
			intent.setAction("cn.com.norbenor.action_new_notify");
			mContext.sendBroadcast(intent);

			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		} else
		{
			mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		}

		// createIntent returns null when msg_type is not numeric or ex_data is missing for types 0
		// and 1, so the notification may have no content intent.
		mBuilder.setContentIntent(createIntent(jsonObject));

		mBuilder.setDeleteIntent(createDeleteIntent(msgType));

		notification = mBuilder.build();

		notification.icon = R.drawable.push;
		// A notification uses its type as its id, so a new one of the same type replaces the one
		// already shown.
		notificationManager.notify(msgType, notification);

	}

	/**
	 * Returns true when the previous notification was at most scope ms ago. Both branches store
	 * currentTime, so the window restarts on every call: pushes arriving every 2 s stay quiet for
	 * as long as they keep coming.
	 */
	public boolean computerTimeInScope(long currentTime, int scope)
	{
		try
		{
			lastNotifyTime = Long.parseLong(MasterStorage.getInstance().loadData("notify_time"));
		} catch (NumberFormatException e)
		{
		}
		if (currentTime - lastNotifyTime > scope)
		{
			MasterStorage.getInstance().saveData("notify_time", currentTime + "");
			return false;
		}
		MasterStorage.getInstance().saveData("notify_time", currentTime + "");
		return true;
	}

	/**
	 * 本地通知计数
	 */
	public int computerNotifyCount(JSONObject jsonObject)
	{
		// Each known type has its own stored counter. A missing key gives 1, and a stored value
		// gives that value plus 1 (stored "4" gives 5). A stored value that does not parse gives 0
		// + 1 = 1, and the new count is saved back.
		int count = 0;
		try
		{
			String msgType = StringHelper.parseJson(jsonObject, "msg_type");
			int type = 0;
			try
			{
				type = Integer.parseInt(msgType);
			} catch (NumberFormatException e)
			{
			}
			// Types with no case, such as 8 or 10, leave count at 0, store nothing and give a
			// notification number of 0.
			switch (type)
			{
			// 交易
			case 0:
				String notify_trade_number = MasterStorage.getInstance().loadData("notify_trade_number");
				if (notify_trade_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_trade_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_trade_number", "" + count);
				break;

			// 问答
			case 1:
				String notify_qa_number = MasterStorage.getInstance().loadData("notify_qa_number");
				if (notify_qa_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_qa_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_qa_number", "" + count);
				break;

			// 观点评论
			case 2:
				String notify_opinion_number = MasterStorage.getInstance().loadData("notify_opinion_number");
				if (notify_opinion_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_opinion_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_opinion_number", "" + count);
				break;

			// 点赞数
			case 3:
				String notify_praise_number = MasterStorage.getInstance().loadData("notify_praise_number");
				if (notify_praise_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_praise_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_praise_number", "" + count);
				break;

			// 打赏数
			case 4:
				String notify_reward_number = MasterStorage.getInstance().loadData("notify_reward_number");
				if (notify_reward_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_reward_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_reward_number", "" + count);
				break;

			// 群组
			case 5:
				String notify_group_number = MasterStorage.getInstance().loadData("notify_group_number");
				if (notify_group_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_group_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_group_number", "" + count);
				break;

			// 群里@信息提醒
			case 6:
				String notify_chat_at_number = MasterStorage.getInstance().loadData("notify_chat_at_number");
				if (notify_chat_at_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_chat_at_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_chat_at_number", "" + count);
				break;

			// 交易止损提醒
			case 7:
				String notify_trade_zhisen_number = MasterStorage.getInstance().loadData("notify_trade_zhisen_number");
				if (notify_trade_zhisen_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_trade_zhisen_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_trade_zhisen_number", "" + count);
				break;

			// 玩问答
			case 9:
				String notify_play_wenda_number = MasterStorage.getInstance().loadData("notify_play_wenda_number");
				if (notify_play_wenda_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_play_wenda_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_play_wenda_number", "" + count);
				break;

			// 直播间信息提醒
			case 12:
				// Type 12 keeps its count under "notify_live_at_number".
				String notify_live_number = MasterStorage.getInstance().loadData("notify_live_at_number");
				if (notify_live_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_live_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_live_at_number", "" + count);
				break;

			// 系统
			case 50:
				String notify_system_number = MasterStorage.getInstance().loadData("notify_system_number");
				if (notify_system_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_system_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_system_number", "" + count);
				break;

			// 文章top
			case 51:
				String notify_top_number = MasterStorage.getInstance().loadData("notify_top_number");
				if (notify_top_number == null)
				{
					count = 1;
				} else
				{
					try
					{
						count = Integer.parseInt(notify_top_number);
					} catch (NumberFormatException e)
					{
					}
					count++;
				}
				MasterStorage.getInstance().saveData("notify_top_number", "" + count);
				break;
			}
		} catch (Exception e)
		{
		}
		// The outer catch swallows any failure, so the caller gets whatever count had been
		// reached, at least 0.
		return count;
	}

	/**
	 * 本地通知点击事件
	 */
	public PendingIntent createIntent(JSONObject jsonObject)
	{
		// Builds the tap action. For several types, a stored counter above 1 means unread
		// notifications of that type have piled up, so the title becomes a generic summary and the
		// item-specific extras are left out.
		PendingIntent mPendingIntent = null;
		int count = 0;
		String msgType = StringHelper.parseJson(jsonObject, "msg_type");
		String title = StringHelper.parseJson(jsonObject, "title");

		try
		{
			// A non-numeric msg_type throws here, and the outer catch turns the whole result into
			// null.
			int type = Integer.parseInt(msgType);
			Bundle data = new Bundle();
			Intent intent = new Intent();

			// funcNo and msg_type go into both the Bundle and the Intent extras. The Bundle is
			// merged last, so its values win on any shared key.
			data.putInt("funcNo", 407217);
			data.putString("msg_type", msgType);
			intent.putExtra("type", type);
			intent.putExtra("msg_type", msgType);
			intent.putExtra("funcNo", 407217);

			switch (type)
			{
			// 交易通知
			case 0:
				String notify_trade_number = MasterStorage.getInstance().loadData("notify_trade_number");
				try
				{
					count = Integer.parseInt(notify_trade_number);
				} catch (NumberFormatException e)
				{
				}
				// For example, a count of 1 adds the user id and fund code from ex_data, while a
				// count of 2 switches the title to the summary and leaves them out.
				if (count > 1)
				{
					title = "跟投提醒";
					intent.putExtra("funcNo", 407217);
				} else
				{
					// getJSONObject throws when ex_data is absent, and the outer catch then
					// returns null.
					JSONObject ex_data = jsonObject.getJSONObject("ex_data");
					String userid = StringHelper.parseJson(ex_data, "userId");
					String netfundcode = StringHelper.parseJson(ex_data, "netfundCode");
					intent.putExtra("user_id", userid);
					intent.putExtra("netfund_code", netfundcode);
				}
				break;

			// 问答通知
			case 1:
				String notify_qa_number = MasterStorage.getInstance().loadData("notify_qa_number");
				try
				{
					count = Integer.parseInt(notify_qa_number);
				} catch (NumberFormatException e)
				{
				}
				if (count > 1)
				{
					title = "问答消息";
					// Even in the summary case, square_ques is still taken from ex_data, so
					// ex_data is required here too.
					intent.putExtra("square_ques", StringHelper.parseJson(jsonObject.getJSONObject("ex_data"), "square_ques"));
				} else
				{
					JSONObject ex_data = jsonObject.getJSONObject("ex_data");
					String is_ques = StringHelper.parseJson(ex_data, "is_ques");
					String ques_user_id = StringHelper.parseJson(ex_data, "ques_user_id");
					String ques_id = StringHelper.parseJson(ex_data, "ques_id");
					String square_ques = StringHelper.parseJson(ex_data, "square_ques");
					intent.putExtra("is_ques", is_ques);
					intent.putExtra("ques_user_id", ques_user_id);
					intent.putExtra("ques_id", ques_id);
					intent.putExtra("square_ques", square_ques);
				}
				break;

			case 2:
				title = "观点评论";
				break;

			case 3:
				title = "新的点赞";
				break;

			case 4:
				title = "新的打赏";
				break;

			case 6:
				String notify_chat_at_number = MasterStorage.getInstance().loadData("notify_chat_at_number");
				try
				{
					count = Integer.parseInt(notify_chat_at_number);
				} catch (NumberFormatException e)
				{
				}
				// Only a single pending @ mention opens the group chat directly. Above that, no
				// chat extras are added.
				if (count <= 1)
				{
					String groudid = StringHelper.parseJson(jsonObject, "groupid");
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", groudid);
				}
				break;

			case 7:
				title = "交易&止损提醒";
				intent.putExtra("funcNo", 407217);
				intent.putExtra("msg_type", msgType);
				break;

			case 9:
				String notify_play_wenda_number = MasterStorage.getInstance().loadData("notify_play_wenda_number");
				try
				{
					count = Integer.parseInt(notify_play_wenda_number);
				} catch (NumberFormatException e)
				{
				}
				break;

			case 12:
				// The live room id is read from the payload's "groupid" field.
				String liveid = StringHelper.parseJson(jsonObject, "groupid");
				intent.putExtra("liveid", liveid);
				break;

			case 50:
				title = "系统通知";
				break;

			case 51:
			title = "今日热点";
				String notify_top_number = MasterStorage.getInstance().loadData("notify_top_number");
				try
				{
					count = Integer.parseInt(notify_top_number);
				} catch (NumberFormatException e)
				{
				}
				// Only a single pending top article carries the page address and article id. With
				// more, only the summary title is set.
				if (count <= 1)
				{
					String article_id = StringHelper.parseJson(jsonObject, "article_id");
					// The relative page path is turned into a full address by
					// StringHelper.getShareUrl.
					String url = "/m/norbenor/index.html#!/ios/msgArticleDetails/msgArticleDetails.html?article_id=" + article_id;
					url = StringHelper.getShareUrl(url);
					Bundle data1 = new Bundle();
					data1.putString("pageCode", url);
					data1.putString("title", "今日热点");
					data1.putString("article_id", article_id);
					data1.putString("show_reply_layout", "100");
					intent.putExtras(data1);
				}
				break;
			}

			// Set after the switch so that any title replaced in a case above is the one
			// delivered.
			data.putString("title", title);

			intent.putExtras(data);
			// The tap is delivered as a broadcast to NotifyDeleteReceiver rather than opening an
			// activity.
			intent.setClass(mContext, NotifyDeleteReceiver.class);
			intent.setAction("cn.com.norbenor.gentouwang.receiver.click.notify");
			// The request code is the type, and FLAG_UPDATE_CURRENT rewrites the extras of an
			// existing PendingIntent of that type, so the shown notification always opens the
			// latest payload.
			mPendingIntent = PendingIntent.getBroadcast(mContext, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e)
		{

		}
		return mPendingIntent;
	}

	public PendingIntent createDeleteIntent(int type)
	{
		// Carries only the type, under the delete action.
		Intent intent = new Intent(mContext, NotifyDeleteReceiver.class);
		intent.setAction("cn.com.norbenor.gentouwang.receiver.delete.notify");
		intent.putExtra("type", type);
		// The request code is the type, so each type keeps its own PendingIntent. Each call
		// cancels the previous one of that type and issues a new one.
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(mContext, type, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		return mPendingIntent;
	}

	public PendingIntent createClickIntent(JSONObject jsonObject, int type)
	{
		// Carries only the type, under the same click action as createIntent.
		Intent intent = new Intent(mContext, NotifyDeleteReceiver.class);
		intent.setAction("cn.com.norbenor.gentouwang.receiver.click.notify");
		intent.putExtra("type", type);
		// Uses request code 0 for every type, so with FLAG_CANCEL_CURRENT each call cancels the
		// previous click intent of any type.
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		return mPendingIntent;
	}

}
