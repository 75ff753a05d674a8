/*
 * Shows a list of recommended opinion posts, each held as a JSONObject, and limits the list to its
 * first six entries. For every row, getView reuses or inflates a row layout and caches its child
 * views in a ViewHolder. upDateHolderView then fills in the author's avatar, name and company, and
 * the post's title, content, time and tag, and colours the text by whether the post's daily_id is
 * in a shared read list. registerController attaches one click listener to each row view and
 * reuses it when the row is recycled. The listener adds the post to the read list and opens the
 * detail screen.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.utils.StringFormatters;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class FindOptionAdapter extends BaseAdapter{

    Context context;

    private String logTag = getClass().getSimpleName() + "-lxp";
    /**
     * Rows follow insertion order. Neither addItem nor clear notifies observers, so the list
     * redraws only after notifyDataSetChanged is called on this adapter.
     */
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    private LayoutInflater inflater;
    protected View view = null;

    /**
     * The same context is later used for resources, the read-list preferences and startActivity.
     */
    public FindOptionAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void addItem(JSONObject item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        // The row count is capped at six: with 10 items getCount returns 6, and with 4 items it
        // returns 4. Items past the sixth are kept but never shown.
        return (items.size() <= 6 ) ? items.size() : 6 ;
    }

    @Override
    public Object getItem(int position) {
        return  items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        JSONObject oj = items.get(position);
        // 如果缓存convertView为空，则需要创建View
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (view == null) {
            view = inflater.inflate(R.layout.recommend_option_layout,
                    null);
            holder = new ViewHolder();
            holder.rootView = view;
            findView(view, holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Binding and listener registration run for both fresh and recycled views, so every field
        // must be reset here rather than only set when non-empty.
        upDateHolderView(holder, oj);

        registerController(holder, position);
        return view;
    }

    public void findView(View view,ViewHolder viewHolder)
    {
        viewHolder.info_photo = (RoundImageView) view.findViewById(R.id.info_photo);
        viewHolder.recommend_option = (LinearLayout) view.findViewById(R.id.recommend_option);
        viewHolder.option_title_tv = (TextView) view.findViewById(R.id.option_title_tv);
        viewHolder.option_content_tv = (TextView) view.findViewById(R.id.option_content_tv);
        viewHolder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        viewHolder.option_write_time= (TextView) view.findViewById(R.id.option_write_time);
        viewHolder.master_name = (TextView) view.findViewById(R.id.master_name);
        viewHolder.master_company = (TextView) view.findViewById(R.id.master_company);
    }

    /**
     * A holder stays with one row view for the view's whole life. imageContainer is the avatar
     * request currently tied to that view, if any.
     */
    public class ViewHolder {
        ////////////////大v信息////////////////
        public RoundImageView info_photo;   //大v头像
        public TextView master_name;
        public TextView master_company;
        ///////////////大v的观点////////////
        public LinearLayout recommend_option;
        public TextView option_title_tv;  //观点标题
        public TextView option_content_tv;  //观点内容
        public TextView tv_tag;  //观点标签
        public TextView option_write_time; //观点时间
        public View rootView;
        public ImageLoader.ImageContainer imageContainer;
    }

    public void upDateHolderView(ViewHolder holder,JSONObject oj)
    {
        //大v头像,姓名,公司
        String master_company = StringHelper.parseJson(oj,"company");
        // An empty company hides the label. Otherwise the company is shown in parentheses, for
        // example "(Acme)".
        if("".equals(master_company))
        {
            holder.master_company.setVisibility(View.GONE);
        }
        else
        {
            holder.master_company.setText("("+master_company+")");
            holder.master_company.setVisibility(View.VISIBLE);
        }

        String user_name = StringHelper.parseJson(oj,"user_name");
        holder.master_name.setText(user_name);

        // 大v头像
        String info_photo = StringHelper.parseJson(oj, "user_image");
        // A recycled row may still have a pending request for an earlier row's avatar. Cancelling
        // it keeps that image from landing on this row.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }
        if (!"".equals(info_photo)) {
            ImageLoader.ImageListener listener = ImageLoader
                    .getImageListener(holder.info_photo, R.drawable.avatar,
                            R.drawable.avatar);
            // The listener shows the default avatar while loading and again on error. The view's
            // current width and height are passed as the maximum decode size.
            holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(
                    info_photo, listener,
                    holder.info_photo.getWidth(),
                    holder.info_photo.getHeight());
        } else {
            holder.info_photo
                    .setImageResource(R.drawable.avatar);
        }

        //大v的观点
        //观点标题,观点内容,观点时间,推荐标签
        String option_title = StringHelper.parseJson(oj,"title");  //观点标题
        String option_content = StringHelper.parseJson(oj,"content"); //观点内容
        String option_write_time = StringHelper.parseJson(oj,"create_time"); //观点时间
        String is_recmd = StringHelper.parseJson(oj,"is_recmd");
        String is_recmd_name = StringHelper.parseJson(oj,"is_recmd_name");

        holder.option_title_tv.setText(option_title);
        holder.option_content_tv.setText(option_content);
        holder.option_write_time.setText(StringFormatters.friendly_time(option_write_time));

        // The tag text is always set, but its visibility depends only on is_recmd being non-empty,
        // not on is_recmd_name.
        holder.tv_tag.setText(is_recmd_name);
        if("".equals(is_recmd))
        {
            holder.tv_tag.setVisibility(View.GONE);
        }
        else
        {
            holder.tv_tag.setVisibility(View.VISIBLE);
        }

        // daily_id (观点id)
        String daily_id = StringHelper.parseJson(oj, "daily_id");
        // The preference name must match the one written in the click handler, or posts opened
        // there will not show as read.
        boolean isRead = UIHelper.isOnReadedPostList(context, "readed_option_list.pref", daily_id);
        setOptionIsRead(holder, isRead);

    }

    /**
     * Read posts have their title, content and time all in sure_more_gray. Unread posts get a
     * sure_black title, with content and time in sure_gray.
     */
    protected void setOptionIsRead(ViewHolder option, boolean isRead) {
        if (isRead) {
            option.option_title_tv.setTextColor(context.getResources().getColor(R.color.sure_more_gray));
            option.option_content_tv.setTextColor(context.getResources().getColor(R.color.sure_more_gray));
            option.option_write_time.setTextColor(context.getResources().getColor(R.color.sure_more_gray));
        } else {
            option.option_title_tv.setTextColor(context.getResources().getColor(R.color.sure_black));
            option.option_content_tv.setTextColor(context.getResources().getColor(R.color.sure_gray));
            option.option_write_time.setTextColor(context.getResources().getColor(R.color.sure_gray));
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    class MyClickListener implements View.OnClickListener
    {
        /**
         * The position is mutable so one listener per row view can be retargeted each time the
         * view is rebound to another row.
         */
        private int position;
        public int getPosition() {
            return position;
        }
        public void setPosition(int position) {
            this.position = position;
        }
        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * The listener is stored as a keyed tag on the clickable layout, using its own id as the key.
     * Later binds of the same view find it there and only update its position instead of
     * allocating a new listener.
     */
    public void registerController(final ViewHolder holder,int position)
    {
        //大v的观点
        if(holder.recommend_option != null)
        {
            if(holder.recommend_option.getTag(holder.recommend_option.getId()) != null)
            {
                MyClickListener clickListener  = (MyClickListener) holder.recommend_option.getTag(holder.recommend_option.getId());
                clickListener.setPosition(position);
                holder.recommend_option.setOnClickListener(clickListener);
            }
            else {
                MyClickListener listener = new MyClickListener(position) {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_opinion");
                        StatsManager.getInstance().commitOnClickEventStats("count_find_tj_opinion");
                        Intent intent = new Intent();
                        intent.setAction("cn.com.norbenor.action.option.detail");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The position was captured at bind time and the list may have been
                        // cleared since then. Out-of-range clicks do nothing, though the
                        // statistics events above are still sent.
                        if (getPosition() < items.size()) {
                            JSONObject oj = items.get(getPosition());
                            String daily_id = StringHelper.parseJson(oj,"daily_id");
                            // Marking the post as read and recolouring the bound holder right away
                            // makes the row look read before the list is rebound.
                            UIHelper.putReadedPostList(context, "readed_option_list.pref", daily_id, "true");
                            setOptionIsRead(holder, true);
                            intent.putExtra("daily_id", daily_id);
                            context.startActivity(intent);
                        }
                    }
                };
                holder.recommend_option.setOnClickListener(listener);
                holder.recommend_option.setTag(holder.recommend_option.getId(),listener);
            }
        }
    }
}
