/*
 * Renders one mixed list of four item kinds, mapping each to a name, a message line, an avatar
 * URL, an unread count and a last-message time. The list passed in is the displayed list, and a
 * copy holds the full set. notifyDataSetChanged refreshes the copy unless the change came from
 * filtering. The filter searches the copy and writes matches back into the displayed list. Callers
 * must change the list they passed in and then call notifyDataSetChanged, or search works on stale
 * data.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.live.GTLive;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;

import com.android.volley.toolbox.ImageLoader;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.bean.MyEMConversation;
import com.easemob.chatuidemo.bean.PublicGroupEMConversation;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 消息页的列表: 直播间(GTLive)、推送消息分类(MyEMConversation)、群聊(EMConversation)和公开群组。
 * 搜索框按名称过滤, 过滤结果直接写回传入的列表。
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<Object> {
    private LayoutInflater inflater;
    /**
     * The caller's list, shown directly and overwritten by filter results.
     */
    private List<Object> conversationList;
    /**
     * Full unfiltered set that the filter searches; taken at construction and refreshed on every
     * notify not caused by filtering.
     */
    private List<Object> copyConversationList;
    private ConversationFilter conversationFilter;
    /**
     * Set by publishResults just before its own notify, so that notify does not replace the full
     * set with the filtered subset; cleared again straight after.
     */
    private boolean notifyByFilter;
    /**
     * groupid -> 群头像, groupid+"grouptype" -> 群类型 (407251)
     */
    private HashMap<String, String> map = ChatAllHistoryFragment.groupMap;

    public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<Object> objects) {
        super(context, textViewResourceId, objects);
        this.conversationList = objects;
        copyConversationList = new ArrayList<Object>(objects);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swapping the map redraws the rows so avatars and official-group labels use the new data.
     */
    public void setMap(HashMap<String, String> map) {
        this.map = map;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so the fields below are reassigned on each call to overwrite the
        // previous item's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView message = (TextView) convertView.findViewById(R.id.message);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);

        Object item = getItem(position);
        String image = null;
        int unreadCount = 0;
        EMMessage last = null;
        if (item instanceof GTLive) {
            GTLive live = (GTLive) item;
            name.setText(live.getLiveName());
            message.setText(live.getDescription());
            image = live.getLiveImage();
        } else if (item instanceof MyEMConversation) {
            MyEMConversation push = (MyEMConversation) item;
            name.setText(push.getMsg_type_name());
            message.setText(push.getContent());
            // A null or non-numeric count becomes 0, which hides the badge.
            unreadCount = parseInt(push.getMsg_num());
            last = push.getLastMessage();
        } else if (item instanceof EMConversation) {
            EMConversation conversation = (EMConversation) item;
            String id = conversation.getUserName();
            // Only group conversations look up a group; a one-to-one conversation or an unknown
            // group shows the raw id.
            EMGroup group = conversation.isGroup() ? EMClient.getInstance().groupManager().getGroup(id) : null;
            name.setText(group != null ? group.getGroupName() : id);
            // A grouptype of "2" in the map labels the row as an official group; any other value
            // leaves the line empty.
            message.setText("2".equals(map.get(id + "grouptype")) ? "官方群" : "");
            image = map.get(id);
            unreadCount = conversation.getUnreadMsgCount();
            last = conversation.getLastMessage();
        } else if (item instanceof PublicGroupEMConversation) {
            PublicGroupEMConversation group = (PublicGroupEMConversation) item;
            name.setText(group.groupname);
            message.setText(group.descscription);
            image = group.group_image;
        }
        // Live rooms and public groups have no last message, so their time stays blank.
        time.setText(last != null ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last.getMsgTime())) : "");
        if (unreadCount > 0) {
            // For example, 5 shows "5" and 120 shows "99+".
            unread.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            unread.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the row layout.
            unread.setVisibility(View.INVISIBLE);
        }
        // The placeholder is set first, so a reused row does not keep the previous item's picture
        // while the new one loads.
        avatar.setImageResource(R.drawable.avatar);
        // The avatar's tag keeps its request, so a reused row drops the one of the item it showed before.
        if (avatar.getTag() != null) {
            ((ImageLoader.ImageContainer) avatar.getTag()).cancelRequest();
            avatar.setTag(null);
        }
        if (!TextUtils.isEmpty(image)) {
            // The returned container is stored in the tag so it can be cancelled when the row is
            // reused; the listener shows the placeholder on error as well.
            avatar.setTag(NorbenorHttpService.getImageLoaderInstance().get(image,
                    ImageLoader.getImageListener(avatar, R.drawable.avatar, R.drawable.avatar)));
        }
        return convertView;
    }

    /**
     * Returns 0 for null or non-numeric text: "abc" gives 0 and "12" gives 12.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 列表显示的名称, 搜索按它匹配
     */
    private static String nameOf(Object item) {
        if (item instanceof GTLive) {
            return ((GTLive) item).getLiveName();
        } else if (item instanceof MyEMConversation) {
            return ((MyEMConversation) item).getMsg_type_name();
        } else if (item instanceof EMConversation) {
            // Looks up a group for every conversation; ids with no local group are matched by
            // their raw id.
            String id = ((EMConversation) item).getUserName();
            EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
            return group != null ? group.getGroupName() : id;
        } else if (item instanceof PublicGroupEMConversation) {
            return ((PublicGroupEMConversation) item).groupname;
        }
        // Unknown item types have no name and pass only an empty search.
        return null;
    }

    @Override
    public Filter getFilter() {
        if (conversationFilter == null) {
            conversationFilter = new ConversationFilter();
        }
        return conversationFilter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // 列表由页面刷新时, 保存一份完整列表供搜索; 搜索结果写回时不覆盖
        if (!notifyByFilter) {
            copyConversationList.clear();
            copyConversationList.addAll(conversationList);
        }
        // Reset on every call, so only the single notify that follows a publish skips the copy.
        notifyByFilter = false;
    }

    private class ConversationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            List<Object> values = new ArrayList<Object>();
            // A null or blank search keeps the whole set. Matching is a case-sensitive substring
            // test: "Tech" matches "Tech group", but "tech" does not.
            String keyword = prefix == null ? "" : prefix.toString().trim();
            // Iterates over a snapshot because filtering runs on a worker thread while the UI
            // thread may refill the copy.
            for (Object item : new ArrayList<Object>(copyConversationList)) {
                String name = nameOf(item);
                if (keyword.length() == 0 || (name != null && name.contains(keyword))) {
                    values.add(item);
                }
            }
            results.values = values;
            results.count = values.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; clearing and refilling the caller's list changes that list
            // for its owner too.
            conversationList.clear();
            conversationList.addAll((List<Object>) results.values);
            notifyByFilter = true;
            notifyDataSetChanged();
        }
    }
}
