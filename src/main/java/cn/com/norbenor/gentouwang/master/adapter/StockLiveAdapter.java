/*
 * Shows a live chat in a RecyclerView and picks one of four row layouts per message from its
 * direction and from whether it carries a reply_text attribute. Callers change the message list
 * through the add and remove methods, then call a refresh method. That method posts a code to the
 * Handler, so the redraw and the scroll run later on the Handler's looper: 0 redraws, 1 scrolls to
 * the last row, 2 scrolls to arg1, and 3 scrolls to the first row. Tapping a received message
 * hands it to the fragment for a reply. Long-pressing one can open a blacklist or removal dialog
 * when the current user is host or JiaBin for the live.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.ViewHolder.ReceiveAtViewHolder;
import cn.com.norbenor.gentouwang.master.ViewHolder.ReceiveViewHolder;
import cn.com.norbenor.gentouwang.master.ViewHolder.SendAtViewHolder;
import cn.com.norbenor.gentouwang.master.ViewHolder.SendViewHolder;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.fragments.livefragment.StockLiveFragment;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import cn.com.norbenor.gentouwang.master.live.GTMessage;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;

import java.util.ArrayList;
import java.util.List;

public class StockLiveAdapter extends BaseRecyclerAdapter {

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 刷新列表
			case 0:
				notifyDataSetChanged();
				break;
			// 滚动到最后
			case 1:
				if (messages != null && messages != null && messages.size() > 0) {
					// Scrolls to the last index, so 5 messages go to position 4; an empty list
					// does nothing.
					recyclerView.scrollToPosition(messages.size() - 1);
				}
				break;
			// 跳转到指定位置
			case 2:
				int arg1 = msg.arg1;
				// A target outside the list is dropped; with 3 messages, an arg1 of 3 or -1 is
				// ignored.
				if (arg1 < 0 || arg1 >= messages.size()) {
					break;
				}
				recyclerView.scrollToPosition(arg1);
				break;
			// 滚动到最前
			case 3:
				if (messages != null && messages != null && messages.size() > 0) {
					recyclerView.scrollToPosition(0);
				}
				break;
			default:
				break;
			}
		};
	};

	private final String logTag = this.getClass().getSimpleName();

	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * Only the four-argument constructor creates this list; with the other one it stays null,
	 * which getItemCount and the add methods treat as empty.
	 */
	private List<GTMessage> messages;

	/**
	 * View-type codes that getItemViewType returns and onCreateViewHolder switches on.
	 */
	public static final int MESSAGE_TYPE_SEND = 0;
	public static final int MESSAGE_TYPE_RECEIVE = 1;
	public static final int MESSAGE_TYPE_SEND_AT = 2;
	public static final int MESSAGE_TYPE_RECEIVE_AT = 3;

	private StockLiveFragment fragment;

	private RecyclerView recyclerView;

	private String liveId;
	public StockLiveAdapter(Activity context) {
		this.activity = context;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public StockLiveAdapter(Activity context, RecyclerView recyclerView, NorbeNorBaseFragment fragment, String live_id) {
		this.activity = context;
		// Throws ClassCastException unless the fragment is a StockLiveFragment; item clicks call
		// its replySomeone.
		this.fragment = (StockLiveFragment) fragment;
		this.recyclerView = recyclerView;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.messages = new ArrayList<GTMessage>();
		this.liveId = live_id;
	}

	/**
	 * is_new true prepends the batch and false appends it. When prepending, the method walks the
	 * top of the current list while entries are sent and successful, and scans the batch from its
	 * end for each one. A matching id is removed from the caller's list itself. If the current id
	 * is smaller than a batch id, the remaining batch is prepended at once and the method returns.
	 * Example: the top is a sent id 10 and the batch is [9,10]; 10 is removed, 9 is kept, and [9]
	 * is prepended. With a batch of [10,12], 12 is met first and [10,12] is prepended whole.
	 */
	public void addMessagesList(List<GTMessage> new_msgs, boolean is_new) {
		if (new_msgs != null && messages != null) {
			if (is_new) {
				for (int i = 0; i < messages.size(); i++) {
					GTMessage msg = messages.get(i);
					// The walk stops at the first message that was not sent with SUCCESS status.
					if (GTMessage.Direct.SEND != msg.getDirect() || GTMessage.Status.SUCCESS != msg.getStatus()) {
						break;
					}
					long msg_id = StringHelper.parseLong(msg.getMsgId());
					for (int j = new_msgs.size() - 1; j >= 0; j--) {
						long new_msg_id = StringHelper.parseLong(new_msgs.get(j).getMsgId());
						if (new_msg_id == msg_id) {
							new_msgs.remove(j);
						} else {
							if(msg_id<new_msg_id){
								messages.addAll(0, new_msgs);
								return;
							}
						}
					}
				}
				
				messages.addAll(0, new_msgs);
			} else {
				messages.addAll(new_msgs);
			}
		}

	}

	/**
	 * Removes the message by List.remove(Object) equality; a null argument returns false without
	 * touching the list.
	 */
	public boolean removeData(GTMessage message) {
		if (message != null) {
			return messages.remove(message);
		}
		return false;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		RecyclerView.ViewHolder viewHolder;
		View view;
		// Rows are inflated with no parent, and an unknown code falls back to the receive layout.
		if (MESSAGE_TYPE_RECEIVE == i) {
			view = inflater.inflate(R.layout.item_live_speak, null);
			ReceiveViewHolder holder = new ReceiveViewHolder(view);
			viewHolder = holder;
		} else if (i == MESSAGE_TYPE_SEND) {
			view = inflater.inflate(R.layout.item_live_me_speak_new, null);
			SendViewHolder holder = new SendViewHolder(view);
			viewHolder = holder;
		} else if (MESSAGE_TYPE_SEND_AT == i) {
			view = inflater.inflate(R.layout.item_live_me_speak_answer_new, null);
			SendAtViewHolder holder = new SendAtViewHolder(view);
			viewHolder = holder;
		} else if (MESSAGE_TYPE_RECEIVE_AT == i) {
			view = inflater.inflate(R.layout.item_live_ask_answer, null);
			ReceiveAtViewHolder holder = new ReceiveAtViewHolder(view);
			viewHolder = holder;
		} else {
			view = inflater.inflate(R.layout.item_live_speak, null);
			ReceiveViewHolder holder = new ReceiveViewHolder(view);
			viewHolder = holder;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		Log.i(logTag, "-------onBindViewHolder-------------------------" + position);
		GTMessage msg = messages.get(position);
		// The type is worked out again here with the same rules onCreateViewHolder received, so
		// each cast matches the holder made for that row.
		if (MESSAGE_TYPE_RECEIVE == getItemViewType(position)) {
			// 设置数据源
			final ReceiveViewHolder receiveViewHolder = (ReceiveViewHolder) viewHolder;
			receiveViewHolder.setUpView(msg);
		} else if (getItemViewType(position) == MESSAGE_TYPE_SEND) {
			final SendViewHolder sendViewHolder = (SendViewHolder) viewHolder;
			sendViewHolder.setUpView(msg);
		} else if (MESSAGE_TYPE_RECEIVE_AT == getItemViewType(position)) {
			final ReceiveAtViewHolder atViewHolder = (ReceiveAtViewHolder) viewHolder;
			atViewHolder.setUpView(msg);
		} else if (MESSAGE_TYPE_SEND_AT == getItemViewType(position)) {
			final SendAtViewHolder sendAtViewHolder = (SendAtViewHolder) viewHolder;
			sendAtViewHolder.setUpView(msg);
		}

		// Every bind installs a new listener through the base class's setOnRecyclerViewListener;
		// it reads liveId and fragment at click time.
		bindClickListeners();
	};

	private void bindClickListeners() {
		setOnRecyclerViewListener(new OnRecyclerViewListener() {

			@Override
			public void onItemClick(int position, GTMessage message) {
				// Only received messages react to a tap.
				if (message.getDirect() == GTMessage.Direct.RECEIVE) {
					fragment.replySomeone(message);
				}
			}

			@Override
			public boolean onItemLongClick(int position, GTMessage message) {
				if (message.getDirect() == GTMessage.Direct.RECEIVE) {
					// The roles are looked up for the current user on every long press.
					boolean userIsHostForLive = GTLiveManager.getInstance().userIsHostForLive(liveId, UserInfo.getUserInstance().getUser_id());
					boolean userIsJiaBinForLive = GTLiveManager.getInstance().userIsJiaBinForLive(liveId, UserInfo.getUserInstance().getUser_id());
					String send_user_type = message.getStringAttribute("send_user_type", "");
					// Falls back to the sender's User_Live_Type when the message's send_user_type
					// attribute is empty.
					if (send_user_type.isEmpty()) {
						send_user_type = message.getFrom().User_Live_Type;
					}
					// The host check comes first, so a user who is both host and JiaBin gets the
					// blacklist dialog; senders of type "3" or "2" get no dialog.
					if (userIsHostForLive) {
						// 如果是主播
						if (!"3".equals(send_user_type) && !"2".equals(send_user_type)) {
							showBlacklistDialog(message);
						}

					} else if (userIsJiaBinForLive) {
						if (!"3".equals(send_user_type) && !"2".equals(send_user_type)) {
							showRemoveDialog(message);
						}
					}

				}
				// Always returns false, whether or not a dialog was shown.
				return false;
			}
		});
	}

	/**
	 * The OK button, labelled remove, calls removeUserFromLive, while the cancel button, labelled
	 * for the blacklist, calls addUserToBackListForLive. Both buttons dismiss the dialog, and the
	 * listeners are attached after show().
	 */
	private void showBlacklistDialog(final GTMessage msg) {
		final TwoButtonDialog dialog = new TwoButtonDialog(activity);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setAlertTitle("拉黑");
		dialog.setMsg("确定要拉黑" + msg.getFrom().User_Name + "?");
		dialog.setOk("移除");
		dialog.setCancel("列入黑名单");
		dialog.show();
		dialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				GTLiveManager.getInstance().addUserToBackListForLive(liveId, msg.getFrom().User_Id);
			}
		});
		dialog.setOKOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GTLiveManager.getInstance().removeUserFromLive(liveId, msg.getFrom().User_Id);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Only OK acts, by removing the sender from the live; cancel just dismisses.
	 */
	private void showRemoveDialog(final GTMessage msg) {
		final TwoButtonDialog dialog = new TwoButtonDialog(activity);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setAlertTitle("移除");
		dialog.setMsg("确定要移除" + msg.getFrom().User_Name + "?");
		dialog.setOk("移除");
		dialog.setCancel("取消");
		dialog.show();
		dialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setOKOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GTLiveManager.getInstance().removeUserFromLive(liveId, msg.getFrom().User_Id);

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Starts as 0, which is MESSAGE_TYPE_SEND; null entries and non-text messages keep the
		// send layout.
		int type = 0;
		GTMessage msg = messages.get(position);
		if (msg == null) {
			type = MESSAGE_TYPE_SEND;
			return type;
		}

		if (msg.getType() == GTMessage.Type.TXT) {
			if (msg.getDirect() == GTMessage.Direct.SEND) {
				// A reply_text JSON attribute, checked only when isHasExt is true, selects the
				// "AT" variant of the layout.
				if (msg.isHasExt() && msg.getJSONObjectAttribute("reply_text") != null) {
					type = MESSAGE_TYPE_SEND_AT;
				} else {
					type = MESSAGE_TYPE_SEND;
				}
			} else if (msg.getDirect() == GTMessage.Direct.RECEIVE) {
				if (msg.isHasExt() && msg.getJSONObjectAttribute("reply_text") != null) {
					type = MESSAGE_TYPE_RECEIVE_AT;
				} else {
					type = MESSAGE_TYPE_RECEIVE;
				}
			}
		} else {
			type = MESSAGE_TYPE_SEND;
		}

		return type;
	}

	public void addLastItem(GTMessage item) {
		if (messages != null) {
			messages.add(item);
		}
	}

	public void addFirstItem(GTMessage item) {
		if (messages != null) {
			messages.add(0, item);
		}
	}

	public void refresh() {
		// Skips posting when a redraw is already queued, so quick repeated calls collapse into
		// one.
		if (!handler.hasMessages(0)) {
			Message msg = handler.obtainMessage(0);
			handler.sendMessage(msg);
		}
	}

	public void refreshSelectLast() {
		// Pending redraw and scroll messages are removed and posted again with a 100 ms delay, so
		// a burst ends in one redraw followed by one scroll. With equal delays, the redraw was
		// queued first and runs first.
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(0, 100);
		handler.sendEmptyMessageDelayed(1, 100);
	}

	public void refreshSelectFirst() {
		handler.removeMessages(0);
		handler.removeMessages(3);
		handler.sendEmptyMessageDelayed(0, 100);
		handler.sendEmptyMessageDelayed(3, 100);
	}

	public void refreshSeekTo(int position) {
		// Posts at once with no de-duplication; the redraw is queued before the seek.
		handler.sendMessage(handler.obtainMessage(0));
		Message msg = handler.obtainMessage(2);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

}
