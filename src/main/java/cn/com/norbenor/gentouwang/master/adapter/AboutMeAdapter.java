/*
 * Shows chat messages in a RecyclerView and picks a row layout from each message's type, direction
 * and "reply_text" extension. Callers add messages at either end, and addMessagesList can first
 * drop duplicates of the user's own messages. They then ask for a redraw through the refresh
 * methods, which only post to a Handler. The Handler runs notifyDataSetChanged before any scroll
 * queued with it, so the scroll sees the new item count. A row click on a received message hands
 * it to the fragment's replySomeone.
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
import cn.com.norbenor.gentouwang.master.ViewHolder.SendAtViewHolder;
import cn.com.norbenor.gentouwang.master.ViewHolder.SendViewHolder;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.fragments.livefragment.AboutMeFragment;
import cn.com.norbenor.gentouwang.master.live.GTMessage;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class AboutMeAdapter extends BaseRecyclerAdapter {

    /**
     * These are row view types returned by getItemViewType. Types 6 (own plain text) and 0
     * (everything else) are used as bare numbers.
     */
    public static final int MESSAGE_TYPE_SEND_AT = 4;   //向他人回复的消息类型
    public static final int MESSAGE_TYPE_RECEIVE_AT = 5;   //他人@我的消息类型

    private LayoutInflater inflater;
    private Activity activity;
    private AboutMeFragment fragment;
    private List<GTMessage> messages;
    private RecyclerView recyclerView;

    /**
     * This constructor leaves messages and recyclerView null, so the add methods do nothing and
     * getItemCount returns 0.
     */
    public AboutMeAdapter(Activity context) {
        activity = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * The fragment argument must be an AboutMeFragment because the cast happens here. The list
     * starts empty.
     */
    public AboutMeAdapter(Activity context, RecyclerView recyclerView, NorbeNorBaseFragment aboutMeFragent) {
        this.activity = context;
        this.fragment = (AboutMeFragment) aboutMeFragent;
        this.recyclerView = recyclerView;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        messages = new ArrayList<>();

    }

    /**
     * Merges a batch into the list. With is_new, it removes from the batch any message whose
     * parsed local id matches one in the leading run of existing messages that pass the sender
     * check, then prepends the batch. Otherwise it appends the batch unchanged. The caller's list
     * is modified, and nothing is redrawn here.
     */
    public void addMessagesList(List<GTMessage> gtMessageList, boolean is_new) {
        if (gtMessageList != null) {
            if (messages != null) {
                if (is_new) {
                    // Example: existing [A(own, id 7), B(other)] and batch [X(id 3), Y(id 7)]. A
                    // passes and Y is removed, then B stops the scan, and the list becomes [X, A,
                    // B].
                    for (int i = 0; i < messages.size(); i++) {  //去除重复消息
                        GTMessage msg = messages.get(i);
                        if (msg.getFrom().User_Id != (UserInfo.getUserInstance().getUser_id()))
                            break;
                        else {
                            long id = StringHelper.parseInt(msg.getLocalMsgId());
                            // Walks backwards so that removing index j never shifts an entry still
                            // waiting to be checked.
                            for (int j = gtMessageList.size() - 1; j >= 0; j--)
                                if (StringHelper.parseInt(gtMessageList.get(j).getLocalMsgId()) == id) {
                                    gtMessageList.remove(j);
                                }
                        }

                    }
                    messages.addAll(0, gtMessageList);
                } else {
                    messages.addAll(gtMessageList);
                }
            }
        }
    }

    /**
     * Removes the first element equal to msg. Returns false for null or when msg is absent, and
     * does not redraw.
     */
    public boolean removeData(GTMessage msg) {
        if (msg != null)
            return messages.remove(msg);
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        BaseRecyclerAdapter.BaseViewHolder holder;
        if (6 == type) {    //自己发送的普通消息
            View view = inflater.inflate(R.layout.item_live_me_speak_new, null);
            holder = new SendViewHolder(view);
        } else if (MESSAGE_TYPE_SEND_AT == type) {    //向他人回复的消息
            View view = inflater.inflate(R.layout.item_live_me_speak_answer_new, null);
            holder = new SendAtViewHolder(view);
        } else if (MESSAGE_TYPE_RECEIVE_AT == type) {    //他人@我的消息
            View view = inflater.inflate(R.layout.item_live_ask_answer, null);
            holder = new ReceiveAtViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_live_me_speak, null);
            holder = new SendViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GTMessage message = messages.get(position);
        if (6 == getItemViewType(position)) {
            SendViewHolder sViewHolder = (SendViewHolder) viewHolder;
            sViewHolder.setUpView(message);
        } else if (MESSAGE_TYPE_RECEIVE_AT == getItemViewType(position)) {
            ReceiveAtViewHolder ataViewHolder = (ReceiveAtViewHolder) viewHolder;
            ataViewHolder.setUpView(message);
        } else if (MESSAGE_TYPE_SEND_AT == getItemViewType(position)) {
            SendAtViewHolder atViewHolder = (SendAtViewHolder) viewHolder;
            atViewHolder.setUpView(message);
        }
        // Each bind replaces this adapter's own listener.
        bindItemListener();
    }

    /**
     * Installs a listener on this adapter. A row click on a received message starts a reply to it
     * through the fragment, and long clicks are never consumed.
     */
    private void bindItemListener() {
        setOnRecyclerViewListener(new OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position, GTMessage message) {
                if (message.getDirect() == GTMessage.Direct.RECEIVE)
                    fragment.replySomeone(message);
            }

            @Override
            public boolean onItemLongClick(int position, GTMessage message) {
                return false;
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        GTMessage message = messages.get(position);
        if (null == message) {
            viewType = 0;
        } else {
            if (message.getType() == GTMessage.Type.TXT) {
                if (message.getDirect() == GTMessage.Direct.SEND) {
                    if (message.isHasExt() && message.getJSONObjectAttribute("reply_text") != null) {
                        viewType = MESSAGE_TYPE_SEND_AT;
                    } else
                        viewType = 6;
                } else if (message.getDirect() == GTMessage.Direct.RECEIVE) {
                    if (message.isHasExt() && message.getJSONObjectAttribute("reply_text") != null) {
                        viewType = MESSAGE_TYPE_RECEIVE_AT;
                    }
                } else {
                    viewType = 0;
                }
            } else {
                viewType = 0;
            }
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Adds without redrawing, so follow it with one of the refresh methods.
     */
    public void addLastItem(GTMessage message) {
        if (messages != null)
            messages.add(message);
    }

    public void addFirstItem(GTMessage message) {
        if (messages != null)
            messages.add(0, message);
    }

    /**
     * Posts a redraw unless one is already queued, so a burst of calls yields a single
     * notifyDataSetChanged.
     */
    public void refresh() {
        if (!handler.hasMessages(0)) {
            handler.sendMessage(handler.obtainMessage(0));
        }
    }

    /**
     * Drops any pending redraw and scroll-to-last, then reschedules both 100 ms out, so repeated
     * calls keep pushing the pair back. Both use the same delay and the redraw is queued first, so
     * the list is updated before the scroll reads its size.
     */
    public void refreshSelectLast() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(0, 100);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Works like refreshSelectLast but scrolls to the top with what code 3.
     */
    public void refreshSelectFirst() {
        handler.removeMessages(0);
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(0, 100);
        handler.sendEmptyMessageDelayed(3, 100);
    }

    /**
     * Queues a redraw and then a jump to position, with no delay and no coalescing. The range
     * check runs when the message is handled, against the list size at that moment.
     */
    public void refreshSeekTo(int position) {
        handler.sendMessage(handler.obtainMessage(0));
        Message msg = handler.obtainMessage(2);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. The what codes are 0 for redraw, 1 for scroll to last, 2 for scroll to arg1 and
     * 3 for scroll to first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
                // Example: with 12 messages this scrolls to position 11. An empty list is left
                // alone.
                case 1:
                    if (messages != null && messages != null) {
                        if (messages.size() > 0) {
                            recyclerView.scrollToPosition(messages.size() - 1);
                        }
                    }
                    break;
                case 2:
                    int pos = msg.arg1;
                    if (pos >= 0 && pos < messages.size())
                        recyclerView.scrollToPosition(pos);
                    break;
                case 3:  //滚动到第一条
                    if (messages != null && messages != null) {
                        if (messages.size() > 0) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                    break;
            }
        }
    };

}
