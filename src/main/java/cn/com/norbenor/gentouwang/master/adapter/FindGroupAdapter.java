/*
 * Binds group JSON objects to a recycled list row showing the group name, its announcement and a
 * join button whose look follows is_join and the member count against maxusers. Clicking the row
 * or the button logs an analytics event through both MobclickAgent and StatsManager. Once
 * GTLiveConfig is initialised, it then reads the group at the same position from GTLiveManager and
 * opens its live room unless the user is blacklisted there. The request methods post to the server
 * through the injected NetWorkRequestBase. joinPublicGroup joins the group stored by
 * setSelectGroupId through the chat client and opens its chat screen.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.OfficialLiveRoomActivity;
import cn.com.norbenor.gentouwang.master.live.GTLiveConfig;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FindGroupAdapter extends BaseAdapter{

    private String logTag = getClass().getSimpleName() + "-lxp";
    private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    private LayoutInflater inflater;

    /**
     * Group id read by joinPublicGroup each time it needs it; it must be set before that call.
     */
    private String selectGroupId ;
    /**
     * Sends the requests made by requestBlackStatus and requestJoinPublicGroup.
     */
    NetWorkRequestBase requestService;

    Context context;

    public String getSelectGroupId() {
        return selectGroupId;
    }

    public void setSelectGroupId(String selectGroupId) {
        this.selectGroupId = selectGroupId;
    }

    public FindGroupAdapter(Context context, NetWorkRequestBase mNetWorkRequest){
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestService =mNetWorkRequest;
    }
    public  void addItem(JSONObject item)
    {
        items.add(item);
    }
    public void clear()
    {
        items.clear();
    }

    /**
     * Appends after any existing rows; call clear first to replace them.
     */
    public void addAll(ArrayList<JSONObject> items)
    {
        this.items.addAll(items);
    }
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder of a recycled row, refreshes its texts and button, and moves its click
     * listeners to this position. The icon is set last, so it always matches the position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        JSONObject oj = items.get(position);
        FindGroupAdapter.ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.find_dapan_zhibo,null);
            holder = new FindGroupAdapter.ViewHolder();
            holder.rootView = convertView;
            findView(convertView, holder);
            convertView.setTag(holder);
        }else{
            holder = (FindGroupAdapter.ViewHolder)convertView.getTag();
        }
        upDateHolderView(holder,oj);
        registerController(holder, position);
        // Row 0 gets its own icon resource; every other row shares the second one.
        if (position==0) {
            holder.info_photo.setImageResource(R.drawable.huatong);
        }else
        {
            holder.info_photo.setImageResource(R.drawable.a_huatong);
        }

        return convertView;
    }

    public void findView(View view, FindGroupAdapter.ViewHolder viewHolder)
    {

        viewHolder.group_list_item = (RelativeLayout) view.findViewById(R.id.group_list_item);
        viewHolder.info_photo = (ImageView) view.findViewById(R.id.info_photo);
        viewHolder.group_info_name = (TextView) view.findViewById(R.id.group_info_name);
        viewHolder.group_gongao = (TextView) view.findViewById(R.id.group_gongao);
        viewHolder.add_group_state = (TextView) view.findViewById(R.id.add_group_state);
    }

    public void upDateHolderView(FindGroupAdapter.ViewHolder holder, JSONObject oj){
        String groupname = StringHelper.parseJson(oj,"groupname");
        holder.group_info_name.setText(groupname);
        String groupGonggao = StringHelper.parseJson(oj,"announcement");
        // An empty announcement shows a fixed fallback text instead.
        if(!"".equals(groupGonggao))
        {
            holder.group_gongao.setText(groupGonggao);
        }else
        {
            holder.group_gongao.setText("暂无公告");
        }

        // For is_join "0" with 500 members and maxusers 500 the button shows the full state; with
        // 499 members it offers joining.
        int affiliations_count = StringHelper.parseInt(StringHelper.parseJson(oj, "affiliations_count"));
        int maxusers = StringHelper.parseInt(StringHelper.parseJson(oj, "maxusers"));
        String is_join = StringHelper.parseJson(oj,"is_join");
        // A joined group looks the same whether or not it is full, hence the two identical
        // branches. An is_join other than "1" or "0" matches no branch, so a recycled row keeps
        // the button state of the group it showed before.
        if ("1".equals(is_join) && affiliations_count >= maxusers) {
            holder.add_group_state.setText("已加入");
            holder.add_group_state.setBackgroundResource(R.drawable.shape_write);
            holder.add_group_state.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
            holder.add_group_state.setPressed(false);
            holder.add_group_state.setEnabled(true);
        } else if ("1".equals(is_join) && affiliations_count < maxusers) {
            holder.add_group_state.setText("已加入");
            holder.add_group_state.setBackgroundResource(R.drawable.shape_write);
            holder.add_group_state.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
            holder.add_group_state.setPressed(false);
            holder.add_group_state.setEnabled(true);
        } else if ("0".equals(is_join) && affiliations_count < maxusers) {
            holder.add_group_state.setText("加入");
            holder.add_group_state.setBackgroundResource(R.drawable.shape_attention_write_solid);
            holder.add_group_state.setTextColor(context.getResources().getColor(R.color.sure_orange));
            holder.add_group_state.setPressed(false);
            holder.add_group_state.setEnabled(true);
        } else if ("0".equals(is_join) && affiliations_count >= maxusers) {
            holder.add_group_state.setText("已满");
            holder.add_group_state.setBackgroundResource(R.drawable.shape_write);
            holder.add_group_state.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
            // Only the full state disables the button; the other known states enable it.
            holder.add_group_state.setPressed(true);
            holder.add_group_state.setEnabled(false);
        }

    }
    /**
     * Posts only the user's id, under request code 407357.
     */
    public void requestBlackStatus(){
        HashMap postParams = new HashMap<String, String>();
        UserInfo userInfo = UserInfo.getUserInstance();
        postParams.put("user_id", userInfo.getUser_id());
        requestService.request(407357, postParams);
    }

    /**
     * Each clickable view keeps one listener in its tag under its own id; on rebind only its
     * position changes, so the handlers use the row currently shown.
     */
    public void registerController(FindGroupAdapter.ViewHolder holder, int position){
        if(holder.group_list_item != null)
        {
            if(holder.group_list_item.getTag(holder.group_list_item.getId()) != null)
            {
                MyClickListener listener = (MyClickListener)holder.group_list_item.getTag(holder.group_list_item.getId());
                listener.setPosition(position);
                holder.group_list_item.setOnClickListener(listener);
            }else
            {
                MyClickListener listener = new MyClickListener(position) {
                    @Override
                    public void onClick(View v) {
                       // Users whose is_newUser is "2" are logged under one event name, all others
                       // under another.
                       if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_huoyuequnzu");
                            StatsManager.getInstance().commitOnClickEventStats("count_find_tj_huoyuequnzu");
                        }else{
                            MobclickAgent.onEvent(CoreApplication.getInstance(),"new_message_group_count");
                            StatsManager.getInstance().commitOnClickEventStats("new_message_group_count");
                        }
                        // Nothing opens until GTLiveConfig is initialised. The group is read from
                        // GTLiveManager at this row's position, not from this adapter's items, so
                        // both lists must hold groups in the same order.
                        if (GTLiveConfig.isInit()) {
                            int position = getPosition();
                            JSONObject item =  GTLiveManager.getInstance().getItem(position);
                            String is_join =  StringHelper.parseJson(item, "is_join");
                            String groupid = StringHelper.parseJson(item,"groupid");
                            openLiveRoom(groupid);

                        }

                    }
                };
                holder.group_list_item.setOnClickListener(listener);
                holder.group_list_item.setTag(holder.group_list_item.getId(), listener);
            }
        }
        if (holder.add_group_state !=null) {
            if(holder.add_group_state.getTag(holder.add_group_state.getId()) != null)
            {
                MyClickListener listener = (MyClickListener)holder.add_group_state.getTag(holder.add_group_state.getId());
                listener.setPosition(position);
                holder.add_group_state.setOnClickListener(listener);
            }else
            {
                MyClickListener listener = new MyClickListener(position) {
                    @Override
                    public void onClick(View v) {
                        //StartActivity
                        if(!(UserInfo.getUserInstance().isLogin())){
                            UserInfo.StartActivity(context);
                        }else{
                            // For users who are not new, each of the first three rows logs its own
                            // event name; rows past 2 log nothing at all.
                            switch (getPosition()) {
                                case 0:
                                    if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_huoyuequnzu_jiaru");
                                        StatsManager.getInstance().commitOnClickEventStats("count_find_tj_huoyuequnzu_jiaru");
                                    }else{
                                        MobclickAgent.onEvent(CoreApplication.getInstance(),"new_1_hygroup_find_count");
                                        StatsManager.getInstance().commitOnClickEventStats("new_1_hygroup_find_count");
                                    }
                                    break;
                                case 1:
                                    if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_huoyuequnzu_jiaru");
                                        StatsManager.getInstance().commitOnClickEventStats("count_find_tj_huoyuequnzu_jiaru");
                                    }else{
                                        MobclickAgent.onEvent(CoreApplication.getInstance(),"new_2_hygroup_find_count");
                                        StatsManager.getInstance().commitOnClickEventStats("new_2_hygroup_find_count");
                                    }
                                    break;
                                case 2:
                                    if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_huoyuequnzu_jiaru");
                                        StatsManager.getInstance().commitOnClickEventStats("count_find_tj_huoyuequnzu_jiaru");
                                    }else{
                                        MobclickAgent.onEvent(CoreApplication.getInstance(),"new_3_hygroup_find_count");
                                        StatsManager.getInstance().commitOnClickEventStats("new_3_hygroup_find_count");
                                    }
                                    break;
                            }
                            // This path makes the same blacklist check as the row click.
                            if (GTLiveConfig.isInit()) {
                                int position = getPosition();
                                JSONObject item =  GTLiveManager.getInstance().getItem(position);
                                String is_join =  StringHelper.parseJson(item, "is_join");
                                String groupid = StringHelper.parseJson(item,"groupid");
                                openLiveRoom(groupid);
                            }
                        }
                    }
                };
                holder.add_group_state.setOnClickListener(listener);
                holder.add_group_state.setTag(holder.add_group_state.getId(), listener);
            }
        }
    }
    /**
     * A user whom GTLiveManager reports as blacklisted for this group gets a toast. Anyone else
     * gets OfficialLiveRoomActivity with the group id as the "liveid" extra.
     */
    private void openLiveRoom(String groupid) {
        if(GTLiveManager.getInstance().userIsBackForLive(groupid,UserInfo.getUserInstance().getUser_id()))
        {
            CustomToast.toast(context,"黑名单用户无法加入直播室");
        }else
        {
            Intent intent = new Intent(context,OfficialLiveRoomActivity.class);
            intent.putExtra("liveid",groupid);
            context.startActivity(intent);
        }
    }
    /**
     * Posts the user id, the group id and an empty reason under request code 407306.
     */
    public void requestJoinPublicGroup(String groupId) {
        HashMap postParams = new HashMap<String, String>();
        UserInfo userInfo = UserInfo.getUserInstance();
        postParams.put("user_id", userInfo.getUser_id());
        postParams.put("groupid",groupId);
        postParams.put("reason","");
        requestService.request(407306, postParams);
    }
    /**
     * The chat client join, the server report and the chat screen run in that order on a new
     * thread. The report and the screen follow only a join that returned without error. A
     * HyphenateException with any code other than the handled one ends the thread with no report
     * and no screen.
     */
    public void joinPublicGroup() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().joinGroup(getSelectGroupId());
                    requestJoinPublicGroup(getSelectGroupId());
                    // Implicit intent with a custom action; the activity that declares that action
                    // receives the chat type and group id.
                    Intent intent = new Intent("cn.com.norbenor.action.chat");
                    intent.putExtra("chatType",ChatActivity.CHATTYPE_GROUP);
                    intent.putExtra("groupId",getSelectGroupId());
                    context.startActivity(intent);
                } catch (final HyphenateException e) {
                    // 601: already a member, still report the join to the server
                    if (601 == e.getErrorCode()) {
                        requestJoinPublicGroup(getSelectGroupId());
                    }

                }

            }
        }).start();
    }

    /**
     * Plain holder of the row's views, cached in the row's tag by getView.
     */
    public  class ViewHolder {
        public View rootView;
        public RelativeLayout group_list_item ;
        public ImageView info_photo;
        public TextView  group_info_name;
        public TextView  group_gongao;
        public TextView add_group_state;

    }

    /**
     * Listener with a movable position, reused across rebinds; subclasses give onClick, and the
     * base one does nothing.
     */
    class MyClickListener implements View.OnClickListener
    {
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public MyClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
