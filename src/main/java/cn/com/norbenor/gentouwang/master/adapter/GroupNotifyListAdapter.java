/*
 * Binds group notification rows, each a JSONObject, into list items for
 * GroupNotifyInfoListActivity. getView inflates or recycles a row, and upDateHolderView fills it
 * from the JSON fields. Its notice_type decides between the request layout, which has an accept
 * button state, and a summary layout for every other type. registerController then attaches one
 * reusable click listener per row view. The activity fills notifyList through preparedList,
 * addItem or clear and must then notify the adapter itself; click handlers read notifyList at
 * click time, so they see the list currently being drawn.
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
import cn.com.norbenor.gentouwang.master.activities.GroupApplyForAdminActivity;
import cn.com.norbenor.gentouwang.master.activities.GroupDetailActivity;
import cn.com.norbenor.gentouwang.master.activities.GroupNotifyInfoListActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.ScrollText;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupNotifyListAdapter extends BaseAdapter {

    private String tag = this.getClass().getSimpleName() + "-lxp";
    GroupNotifyInfoListActivity activity;
    /**
     * Row data in display order; getCount, getView and the click handlers all index this same list
     * by position.
     */
    List<JSONObject> notifyList = new ArrayList<JSONObject>();
    private LayoutInflater inflater;
    protected UserInfo userInfo;
    /**
     * Values of the notice_type field. Only type "0" rows get the request layout with the accept
     * button; every other value, including unknown ones, falls to the summary layout.
     */
    public static final String NOTIFY_TYPE_SHENQING = "0";
    public static final String NOTIFY_TYPE_JIESHOU = "1";
    public static final String NOTIFY_TYPE_JUJUE = "2";
    public static final String NOTIFY_TYPE_TUIQUN = "3";
    public static final String NOTIFY_TYPE_JIESAN = "4";
    public static final String NOTIFY_TYPE_OWNER_TUIQUN = "5";

    /**
     * Keeps the activity for inflation, resources and starting screens, and fetches the inflater
     * once so getView does not look it up per row.
     */
    public GroupNotifyListAdapter(GroupNotifyInfoListActivity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userInfo = UserInfo.getUserInstance();
    }

    /**
     * Appends the current rows to the end of the given list and then adopts that list, so the
     * given rows come first: given [a, b] while holding [c], the adapter ends with [a, b, c]. The
     * caller's list object becomes the adapter's storage, so later addItem or clear calls change
     * it too.
     */
    public void preparedList(List<JSONObject> norbenorNotityList){
        norbenorNotityList.addAll(notifyList);
        this.notifyList = norbenorNotityList;
    }

    /**
     * Appends at the bottom; the screen changes only after the caller notifies the adapter.
     */
    public void addItem(JSONObject item){
        notifyList.add(item);
    }

    public void clear(){
        notifyList.clear();
    }

    @Override
    public int getCount() {
        return notifyList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Reuses the holder stored in a recycled row's tag, so findViewById runs once per inflated
     * row. Binding and listener setup run on every call because a recycled row still shows the
     * previous row's data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        JSONObject object = notifyList.get(position);
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_group_notify_item,null);
            holder = new ViewHolder();
            holder.rootView = convertView;
            finView(holder.rootView,holder);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        upDateHolderView(holder,object);
        registerController(holder,position);
        return convertView;
    }

    public void upDateHolderView(ViewHolder holder, JSONObject object) {
        Log.i("GroupNotifyListAdapter", "----in upDateHolderView-->");
        String noticeType = StringHelper.parseJson(object, "notice_type");
        // Cancels any image request still pending from the row this view showed before, so a late
        // response cannot put an old picture into the reused view.
        if(holder.imageContainer != null){
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }
        if(NOTIFY_TYPE_SHENQING.equals(noticeType)){//表示是申请加群消息
            String groupName = StringHelper.parseJson(object,"groupname");
            groupName = StringHelper.InfoFormat(groupName,R.string.shengqing_add);
            holder.group_name.setText(groupName);
            String tag = StringHelper.parseJson(object,"from_user_tag");
            holder.tag_tv.setText(tag);
            // An empty tag hides the label so it takes no space in the row.
            if("".equals(tag)){
                holder.tag_tv.setVisibility(View.GONE);
            }else{
                holder.tag_tv.setVisibility(View.VISIBLE);
            }
            //标签
            if(tag.contains("同城")){
                //蓝色
                holder.tag_tv.setBackgroundResource(R.drawable.shape_blue_solid_blue_stock_radio);
            }else if(tag.contains("赞赏")){
                //橙色
                holder.tag_tv.setBackgroundResource(R.drawable.shape_orange_solid_orange_stock);
            }else if(tag.contains("多次")){
                //红色
                holder.tag_tv.setBackgroundResource(R.drawable.shape_red_solid_red_stock_radius_five);
            }
            String headImage = StringHelper.parseJson(object,"from_user_image");
            if(!"".equals(headImage)){
                // Volley shows the avatar drawable while loading and on error. The view's current
                // width and height are the decode limits, and a view not yet laid out reports 0,
                // which Volley takes as no limit.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.master_group_photo,
                        R.drawable.avatar, R.drawable.avatar);
                holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(headImage, listener, holder.master_group_photo.getWidth(), holder.master_group_photo.getHeight());
            }else{
                holder.master_group_photo.setImageResource(R.drawable.avatar);
            }
            String requestGroupName = StringHelper.parseJson(object,"from_user_name");
            holder.group_notify_info_title.setText(requestGroupName);
            String requestGroupReason = StringHelper.parseJson(object,"reason");
            holder.group_notify_info_content.setText(requestGroupReason);
            String handleStatus = StringHelper.parseJson(object,"handle_status");
            //需要对自己的自己的“接受”状态进行处理
            holder.add_master_group_txt.setVisibility(View.VISIBLE);
            Log.i("GroupNotifyListAdapter", "----in upDateHolderView-handle_status->" + handleStatus);
            // handle_status picks the button state. "0" is the only state that leaves it enabled,
            // in red, with the accept label. "1" and "2" show disabled accepted or rejected
            // labels, and any other value shows the disabled accepted label.
            if("0".equals(handleStatus)){
                holder.add_master_group_txt.setEnabled(true);
                holder.add_master_group_txt.setTextColor(activity.getResources().getColor(R.color.sure_red));
                holder.add_master_group_txt.setText(R.string.group_status_jieshou);
            }else if("1".equals(handleStatus)){
                holder.add_master_group_txt.setEnabled(false);
                holder.add_master_group_txt.setTextColor(activity.getResources().getColor(R.color.default_text));
                holder.add_master_group_txt.setText(R.string.group_status_is_jieshou);
            }else if("2".equals(handleStatus)){
                holder.add_master_group_txt.setEnabled(false);
                holder.add_master_group_txt.setTextColor(activity.getResources().getColor(R.color.default_text));
                holder.add_master_group_txt.setText(R.string.group_status_is_jujue);
            }else{
                holder.add_master_group_txt.setEnabled(false);
                holder.add_master_group_txt.setTextColor(activity.getResources().getColor(R.color.default_text));
                holder.add_master_group_txt.setText(R.string.group_status_is_jieshou);
            }
        }else{//其它类型的处理
            // Summary layout: it shows the group name and group picture instead of the sender's
            // avatar, and the label is always hidden.
            String groupName = StringHelper.parseJson(object,"groupname");
            holder.group_name.setText(groupName);
            //标签
            holder.tag_tv.setVisibility(View.GONE);
            //群头像
            String headImage = StringHelper.parseJson(object,"group_image");
            if(!"".equals(headImage)){
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.master_group_photo,
                        R.drawable.xiaoxi_qutuzhi, R.drawable.xiaoxi_qutuzhi);
                holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(headImage, listener, holder.master_group_photo.getWidth(), holder.master_group_photo.getHeight());
            }else{
                holder.master_group_photo.setImageResource(R.drawable.xiaoxi_qutuzhi);
            }
            String requestGroupName = StringHelper.parseJson(object,"from_user_name");
            // The title is the sender name formatted into a per-type string; a notice_type outside
            // "1" to "5" leaves it as the empty string.
            String notifyTypeStr = "";
            if(NOTIFY_TYPE_JIESHOU.equals(noticeType)){
                notifyTypeStr = StringHelper.InfoFormat(requestGroupName,R.string.group_notify_item_is_jieshou_titile);
            }else if(NOTIFY_TYPE_JUJUE.equals(noticeType)){
                notifyTypeStr = StringHelper.InfoFormat(requestGroupName,R.string.group_notify_item_is_jujue_titile);
            }else if(NOTIFY_TYPE_JIESAN.equals(noticeType)){
                notifyTypeStr = StringHelper.InfoFormat(requestGroupName, R.string.group_notify_item_is_jiesan_titile);
            }else if(NOTIFY_TYPE_TUIQUN.equals(noticeType)){
                notifyTypeStr =  StringHelper.InfoFormat(requestGroupName, R.string.group_notify_item_is_yichu_titile);
            }else if(NOTIFY_TYPE_OWNER_TUIQUN.equals(noticeType)){
                notifyTypeStr =  StringHelper.InfoFormat(requestGroupName, R.string.group_notify_item_is_tuichu_titile);
            }
            holder.group_notify_info_title.setText(notifyTypeStr);
            String requestGroupReason = StringHelper.parseJson(object,"reason");
            holder.group_notify_info_content.setText(requestGroupReason);
            String handleStatus = StringHelper.parseJson(object,"handle_status");
            //需要对自己的自己的“接受”状态进行处理
            if("0".equals(handleStatus)){
                // Here the button is never enabled. Status "0" and unknown values hide it, while
                // "1" and "2" show it as a grey accepted or rejected label.
                holder.add_master_group_txt.setEnabled(false);
                holder.add_master_group_txt.setVisibility(View.GONE);
            }else if("1".equals(handleStatus)){
                holder.add_master_group_txt.setEnabled(false);
                holder.add_master_group_txt.setVisibility(View.VISIBLE);
                holder.add_master_group_txt.setTextColor(activity.getResources().getColor(R.color.default_text));
                holder.add_master_group_txt.setText(R.string.group_status_is_jieshou);
            }else if("2".equals(handleStatus)){
                holder.add_master_group_txt.setEnabled(false);
                holder.add_master_group_txt.setVisibility(View.VISIBLE);
                holder.add_master_group_txt.setTextColor(activity.getResources().getColor(R.color.default_text));
                holder.add_master_group_txt.setText(R.string.group_status_is_jujue);
            }else{
                holder.add_master_group_txt.setEnabled(false);
                holder.add_master_group_txt.setVisibility(View.GONE);
                holder.add_master_group_txt.setTextColor(activity.getResources().getColor(R.color.default_text));
                holder.add_master_group_txt.setText(R.string.group_status_is_jieshou);
            }

        }
    }

    /**
     * Keeps one listener per row view in the view's keyed tag, using the view's own id as the key.
     * A recycled view only gets its stored listener moved to the new position instead of a new
     * object.
     */
    public void registerController(ViewHolder holder, int position) {
        // Rows whose layout lacks group_notify_item get no click handling.
        if(holder.group_notify_item != null){
            if(holder.group_notify_item.getTag(holder.group_notify_item.getId()) != null){
                MyClickListener myListener =
                        (MyClickListener) holder.group_notify_item.getTag(holder.group_notify_item.getId());
                myListener.setPosition(position);
                holder.group_notify_item.setOnClickListener(myListener);
            }else{
                View.OnClickListener myListener = new MyClickListener(position) {
                    @Override
                    public void onClick(View view) {
                        // The position is the one last set by registerController, and the row is
                        // read from notifyList at click time.
                        JSONObject notice = notifyList.get(getPosition());
                        String noticeType = StringHelper.parseJson(notice,"notice_type");
                        if(NOTIFY_TYPE_SHENQING.equals(noticeType)){
                            String noticeId = StringHelper.parseJson(notice,"notice_id");
                            //点击进入到申请详情页面，看是否需要同意和拒绝
                            Intent intent = new Intent(activity, GroupApplyForAdminActivity.class);
                            intent.putExtra("notice_id",noticeId);
                            // Started for a result under the list activity's REQUEST_CODE_APPLY,
                            // so the outcome returns to that activity's onActivityResult.
                            activity.startActivityForResult(intent,GroupNotifyInfoListActivity.REQUEST_CODE_APPLY);
                        }else{
                            // Every notice that is not a request opens the group's detail screen
                            // by its groupid.
                            String groupId = StringHelper.parseJson(notice,"groupid");
                            //点击进入到群详情界面
                            Intent intent = new Intent(activity, GroupDetailActivity.class);
                            intent.putExtra("groupid",groupId);
                            activity.startActivity(intent);
                        }
                    }
                };
                holder.group_notify_item.setOnClickListener(myListener);
                // Stored under the view's id after being set as the listener, so the next bind of
                // this view finds it and takes the reuse branch.
                holder.group_notify_item.setTag(holder.group_notify_item.getId(),myListener);
            }
        }
    }

    /**
     * Runs once per inflated row; each cast must match the view type in layout_group_notify_item
     * or it throws ClassCastException.
     */
    public void finView(View rootView, ViewHolder holder) {
        holder.master_group_photo = (RoundImageView) rootView.findViewById(R.id.master_group_photo);//头像
        holder.add_master_group_txt = (TextView) rootView.findViewById(R.id.add_master_group_txt); //加圈
        holder.group_name = (TextView) rootView.findViewById(R.id.group_name);//群名称
        holder.group_notify_info_content= (ScrollText) rootView.findViewById(R.id.group_notify_info_content); //内容
        holder.group_notify_info_title = (TextView)rootView.findViewById(R.id.group_notify_info_title);
        holder.group_notify_item = (LinearLayout) rootView.findViewById(R.id.group_notify_item);
        holder.tag_tv = (TextView) rootView.findViewById(R.id.tag_tv);
    }


    /**
     * A click listener with a mutable row position. Its own onClick does nothing, so
     * registerController's anonymous subclass supplies the behaviour, and setPosition retargets it
     * when the view is recycled.
     */
    class MyClickListener implements View.OnClickListener {

        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public MyClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Cached child views of one row, plus the image request currently loading into its picture so
     * the next bind can cancel it.
     */
    public class ViewHolder {
        public TextView group_name,add_master_group_txt,tag_tv;
        public ScrollText group_notify_info_content;
        public LinearLayout group_notify_item;
        public RoundImageView master_group_photo;
        public ImageLoader.ImageContainer imageContainer;
        public View rootView;
        public TextView group_notify_info_title;
    }
}
