/*
 * Shows the live-room chat of one broadcast in a RecyclerView and turns long clicks into
 * moderation dialogs. Messages sit in one list: new batches are put at the front, dropping copies
 * of messages this user already sent, and history batches are added at the end. Each row's view
 * type comes from the message's direction and whether it carries a "reply_text" JSON attribute,
 * and onCreateViewHolder and onBindViewHolder map that type to the matching holder. Refreshes and
 * scrolls go through a Handler, so callers change the list and then call refresh or one of the
 * refresh-and-scroll methods.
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
import cn.com.norbenor.gentouwang.master.fragments.livefragment.NetFriendInteractionFragment;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import cn.com.norbenor.gentouwang.master.live.GTMessage;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NetFriendInteractionAdapter extends BaseRecyclerAdapter {

    private String logTag = this.getClass().getSimpleName();
    /**
     * Stays null when the one-argument constructor is used, so the count is then 0 and addLastItem
     * and addFirstItem do nothing.
     */
    private List<GTMessage> messages;
    private LayoutInflater inflater;
    private String liveId;
    private NetFriendInteractionFragment fragment;
    private Activity activity;
    private RecyclerView recyclerView;

    public static final int MESSAGE_TYPE_SEND = 0;      // 发送消息
    public static final int MESSAGE_TYPE_RECEIVE = 1;   // 接收消息
    public static final int MESSAGE_TYPE_SEND_AT= 2;      // 发送@消息
    public static final int MESSAGE_TYPE_RECEIVE_AT = 3;   // 接收@消息


    /**
     * Sets up only the activity and inflater, leaving messages, fragment, liveId and recyclerView
     * unset, so the Handler's scroll cases and the item listener need the four-argument
     * constructor.
     */
    public NetFriendInteractionAdapter(Activity context) {
        activity = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public NetFriendInteractionAdapter(Activity context, RecyclerView recyclerView,NorbeNorBaseFragment netFriendInteractionFragment,String live_id) {
        this.activity = context;
        // The cast throws ClassCastException unless the given fragment is a
        // NetFriendInteractionFragment.
        fragment = (NetFriendInteractionFragment) netFriendInteractionFragment;
        this.recyclerView = recyclerView;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        messages = new ArrayList<GTMessage>();
        this.liveId = live_id;
    }

    /**
     * 添加消息集合数据刷新数据
     * @param is_new 新消息返回 true 历史消息为false
     */
    public void addMessagesList(List<GTMessage> gtMessageList, boolean is_new) {
        if (gtMessageList != null && messages != null) {
            // For a new batch, existing messages are walked from index 0 while they are successful
            // sends, to drop incoming copies of them. The walk stops at the first message that is
            // not a sent message or has not succeeded.
            if (is_new) {
                /**
                 * 获取最新消息为第一条
                 */
                for (int i = 0; i < messages.size(); i++) {
                    GTMessage msg = messages.get(i);
                    if (GTMessage.Direct.SEND == msg.getDirect()) {
                        if (GTMessage.Status.SUCCESS == msg.getStatus()) {
                            long parseLong = StringHelper.parseLong(msg.getMsgId());
                            // Incoming ids are scanned from the last element back. Example:
                            // existing head id 105 and incoming [110, 105, 100]: 100 is skipped,
                            // 105 is removed, then 110 > 105 prepends [110, 100] and returns.
                            for (int k = gtMessageList.size() - 1; k >= 0; k--) {
                                long to_index = StringHelper.parseLong(gtMessageList.get(k).getMsgId());
                                if (to_index == parseLong) {
                                    gtMessageList.remove(k);
                                } else if (parseLong <= to_index) {
                                    if (parseLong < to_index){
                                        // Once an incoming id is newer than this sent message, the
                                        // remaining incoming list is put in front as it is and no
                                        // older sent messages are checked.
                                        messages.addAll(0, gtMessageList);
                                        return;
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }

                }
                // Reached when no newer id was found or the walk stopped. Whatever survived the
                // removals goes to the front.
                messages.addAll(0,gtMessageList);
            } else {
                messages.addAll(gtMessageList);
            }

        }
    }

    /**
     * 删除元素
     * @param msg
     * @return true 删除成功 反之为失败
     */
    public boolean removeData(GTMessage msg) {
        if (msg != null) {
            return messages.remove(msg);
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder baseViewHolder;

        // Must stay in step with the types returned by getItemViewType. Any unknown type falls
        // back to the plain receive layout.
        if (MESSAGE_TYPE_RECEIVE == viewType) {// item接收消息
            View view = inflater.inflate(R.layout.item_live_speak, null);
            baseViewHolder = new ReceiveViewHolder(view);
        } else if (viewType == MESSAGE_TYPE_SEND) {// item发送消息
            View view = inflater.inflate(R.layout.item_live_me_speak_new, null);
            baseViewHolder = new SendViewHolder(view);
        }else if (MESSAGE_TYPE_SEND_AT == viewType) {// item发送@消息
            View view = inflater.inflate(R.layout.item_live_me_speak_answer_new, null);
            baseViewHolder = new SendAtViewHolder(view);
        } else if (MESSAGE_TYPE_RECEIVE_AT== viewType) {// item接收@消息
            View view = inflater.inflate(R.layout.item_live_ask_answer, null);
            baseViewHolder = new ReceiveAtViewHolder(view);
        }else{
            View view = inflater.inflate(R.layout.item_live_speak, null);
            baseViewHolder = new ReceiveViewHolder(view);
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        Log.i(logTag, "-------onBindViewHolder-------------------------" + i);
        GTMessage messageBean = messages.get(i);

        // 发送者不在本直播的黑名单中
        if (!GTLiveManager.getInstance().userIsBackForLive(liveId, messageBean.getFrom().User_Id)) {
            viewHolder.itemView.setVisibility(View.VISIBLE);

            // The cast must match the holder built in onCreateViewHolder for the same type.
            if (MESSAGE_TYPE_RECEIVE == getItemViewType( i)) {//接收消息

                ((ReceiveViewHolder) viewHolder).setUpView(messageBean);

            } else if (getItemViewType( i)== MESSAGE_TYPE_SEND) { // 发送消息

                ((SendViewHolder) viewHolder).setUpView(messageBean);

            } else if (MESSAGE_TYPE_RECEIVE_AT == getItemViewType( i)) {  // 接收@消息

                ((ReceiveAtViewHolder) viewHolder).setUpView(messageBean);

            } else if (MESSAGE_TYPE_SEND_AT == getItemViewType( i)) {  // 发送@消息

                ((SendAtViewHolder) viewHolder).setUpView(messageBean);

            }

            //根据条目点击实现方法
            setUpItemListener();
        } else {
            viewHolder.itemView.setVisibility(View.GONE);
        }

    }

    /**
     * 根据条目设置对应消息实现方法
     */
    private void setUpItemListener() {

        this.setOnRecyclerViewListener(new OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position, GTMessage msg) {

                // A click replies only to received messages. Clicks on the user's own messages do
                // nothing.
                if(msg.getDirect() == GTMessage.Direct.RECEIVE){
                    // 回复接收到的消息
                    fragment.replySomeone(msg);
                }
            }

            @Override
            public boolean onItemLongClick(int position, final GTMessage msg) {

                boolean isHost = GTLiveManager.getInstance().userIsHostForLive(liveId,UserInfo.getUserInstance().getUser_id());
                boolean isMonitor = GTLiveManager.getInstance().userIsJiaBinForLive(liveId,UserInfo.getUserInstance().getUser_id());
                // The sender's role comes from the message attribute when it is present, and
                // otherwise from the sender's User_Live_Type.
                String send_user_type = msg.getStringAttribute("send_user_type","");
                if (send_user_type.isEmpty()){
                    send_user_type = msg.getFrom().User_Live_Type;
                }

                // A host gets the blacklist/remove dialog and a monitor gets the remove-only
                // dialog. In both cases senders of type "2" or "3" are skipped, and the host check
                // comes first.
                if (isHost){
                    if(!"3".equals(send_user_type)&&!"2".equals(send_user_type)) {
                        showBlockDialog(msg);
                        MobclickAgent.onEvent(CoreApplication.getInstance(),"defriend_interaction_studio_count");
                        StatsManager.getInstance().commitOnClickEventStats("defriend_interaction_studio_count");
                    }
                }else if (isMonitor ){
                    if(!"3".equals(send_user_type)&&!"2".equals(send_user_type)) {
                        showRemoveDialog(msg);
                        MobclickAgent.onEvent(CoreApplication.getInstance(),"remove_interaction_studio_count");
                        StatsManager.getInstance().commitOnClickEventStats("remove_interaction_studio_count");
                    }
                }

                // Returning false leaves the long-press unconsumed.
                return false;
            }
        });
    }

    /**
     * 出现拉黑对话框
     * @param msg
     */
    private void showBlockDialog(final GTMessage msg) {
        final TwoButtonDialog dialog = new TwoButtonDialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAlertTitle("拉黑");
        dialog.setMsg("确定要拉黑" + msg.getFrom().User_Name + "?");
        // The OK button, labelled 移除, removes the user from the live. The cancel button, labelled
        // 列入黑名单, is the one that blacklists.
        dialog.setOk("移除");
        dialog.setCancel("列入黑名单");
        dialog.show();


        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(),"yes_defriend_interaction_studio_count");
                StatsManager.getInstance().commitOnClickEventStats("yes_defriend_interaction_studio_count");
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                // After this, onBindViewHolder hides this user's rows on the next refresh.
                GTLiveManager.getInstance().addUserToBackListForLive(liveId,msg.getFrom().User_Id);
            }
        });

        dialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removing from the live does not add the user to the blacklist, so their rows
                // stay visible.
                GTLiveManager.getInstance().removeUserFromLive(liveId, msg.getFrom().User_Id);

                MobclickAgent.onEvent(CoreApplication.getInstance(),"remove_defriend_interaction_studio_count");
                StatsManager.getInstance().commitOnClickEventStats("remove_defriend_interaction_studio_count");
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 出现移除对话框
     * @param msg
     */
    private void showRemoveDialog(final GTMessage msg) {
        // The same dialog type is used with one destructive choice. OK removes the sender from the
        // live and cancel only records the event and closes.
        final TwoButtonDialog dialog = new TwoButtonDialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAlertTitle("移除");
        dialog.setMsg("确定要移除" + msg.getFrom().User_Name + "?");
        dialog.setOk("移除");
        dialog.setCancel("取消");
        dialog.show();

        dialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(),"yes_remove_interaction_studio_count");
                StatsManager.getInstance().commitOnClickEventStats("yes_remove_interaction_studio_count");
                GTLiveManager.getInstance().removeUserFromLive(liveId, msg.getFrom().User_Id);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(),"cancel_remove_interaction_studio_count");
                StatsManager.getInstance().commitOnClickEventStats("cancel_remove_interaction_studio_count");
                if(dialog.isShowing()){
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
    public int getItemViewType(int i) {

        // A null entry is drawn as a send row.
        GTMessage msg = messages.get(i);
        if (msg == null) {
            return MESSAGE_TYPE_SEND;
        }

        // Only text messages get direction-based types. Any other type falls through to
        // MESSAGE_TYPE_SEND below.
        if (msg.getType() == GTMessage.Type.TXT) {

            if(msg.getDirect() == GTMessage.Direct.SEND){
                // @消息
                if (msg.isHasExt() && msg.getJSONObjectAttribute("reply_text") != null){
                    return MESSAGE_TYPE_SEND_AT;
                }

                return MESSAGE_TYPE_SEND;
            }else if(msg.getDirect() == GTMessage.Direct.RECEIVE){
                // @消息
                if (msg.isHasExt() && msg.getJSONObjectAttribute("reply_text") != null){
                    return MESSAGE_TYPE_RECEIVE_AT;
                }

                return MESSAGE_TYPE_RECEIVE;
            }

        }

        return MESSAGE_TYPE_SEND;
    }

    public void addLastItem(GTMessage messageBean) {
        if (messages != null) {
            messages.add(messageBean);
        }
    }


    public void addFirstItem(GTMessage msg) {
        if (messages != null) {
            messages.add(0, msg);
        }
    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds the
     * adapter. What 0 refreshes, what 1 scrolls to the end, what 3 scrolls to the top, and what 2
     * scrolls to arg1.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    //刷新数据
                    notifyDataSetChanged();
                    break;
                case 1:
                    if (messages == null || messages == null || messages.size()<=0){//集合为空时退出
                        return;
                    }
                    //定位到最后一个position
                    recyclerView.scrollToPosition(messages.size() - 1);
                    break;
                case 3:
                    if (messages == null || messages == null || messages.size()<=0){//集合为空时退出
                        return;
                    }
                    //定位到第一个position
                    recyclerView.scrollToPosition(0);
                    break;
                case 2:
                    int toIndex = msg.arg1;
                    // A position outside 0..size-1 is ignored rather than passed to
                    // scrollToPosition.
                    if(toIndex <0 || toIndex >= messages.size())
                        return;
                    recyclerView.scrollToPosition(toIndex);
                    break;
            }
        }
    };

    public void refresh() {
        // A refresh that is still pending absorbs this one, so bursts of calls cause a single
        // notifyDataSetChanged.
        if (!handler.hasMessages(0)) {
            Message message = handler.obtainMessage(0);
            handler.sendMessage(message);
        }
    }

    /**
     * 刷新并选中最后一行
     */
    public void refreshSelectLast() {
        // Earlier pending refresh and scroll messages are dropped, then both are re-posted with
        // the same 100 ms delay. The refresh, posted first, runs before the scroll.
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(0,100);
        handler.sendEmptyMessageDelayed(1,100);
    }

    /**
     * 刷新并选中第一行
     */
    public void refreshSelectFirst() {
        handler.removeMessages(0);
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(0,100);
        handler.sendEmptyMessageDelayed(3,100);
    }

    /**
     * 根据下标定位
     * @param position
     */
    public void refreshSeekTo(int position) {
        // Unlike the other refresh methods, this neither removes pending messages nor delays. The
        // refresh and the seek run in the order they were posted.
        handler.sendMessage(handler.obtainMessage(0));
        Message message = handler.obtainMessage(2);
        message.arg1 = position;
        handler.sendMessage(message);
    }
}
