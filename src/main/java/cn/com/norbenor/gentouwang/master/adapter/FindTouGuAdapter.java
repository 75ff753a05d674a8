/*
 * Shows a list of advisers, each held as a JSON object, and lets the user open an adviser's detail
 * page or follow or unfollow the adviser. getView inflates or reuses a row, then upDateHolderView
 * fills it from the item's fields, and then registerController fixes its click listeners. Each
 * listener is made once per row view and kept in a view tag, so a reused row only gets the new
 * position. A follow click sends a request, writes the returned status back into the item's JSON,
 * and updates the button through a Handler.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FindTouGuAdapter extends BaseAdapter {
    /**
     * Log tag for the follow-request messages, built from the runtime class name.
     */
    String logTag = this.getClass().getSimpleName() + "-lxp";
    /**
     * Backing list; its index is the list position that getView and the click listeners use.
     */
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    /**
     * Shared field that each getView call overwrites, so it only refers to the row bound most
     * recently.
     */
    protected ViewHolder holder = null;
    String userId = "";
    protected JSONObject currentItem;

    NetWorkRequestAttention attentionRequest;
    private LayoutInflater inflater;
    Activity activity;
    protected String jsessionid;
    protected String param;

    public FindTouGuAdapter(Activity context) {
        this.activity = context;
        // Read once here; the follow listener reads the user id again at click time, so a login
        // after construction is still picked up.
        userId = UserInfo.getUserInstance().getUser_id();
        attentionRequest = new NetWorkRequestAttention(getClass().getSimpleName());

        inflater = LayoutInflater.from(activity);
    }

    /**
     * addItem and clear do not call notifyDataSetChanged themselves.
     */
    public void addItem(JSONObject item) {
        items.add(item);
    }


    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items are added, removed or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // Kept in a field and overwritten on every call, like holder.
        currentItem = items.get(position);
        if (convertView == null) {
            // A new row finds its views once and keeps them in a ViewHolder in the view's tag; a
            // reused row gets the holder back from that tag.
            convertView = inflater.inflate(R.layout.recommend_tougu_layout, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // The content is filled before the listeners, and both must run on every call, because a
        // reused row still shows the old row's state and old position until then.
        upDateHolderView(holder, currentItem);

        registerController(holder, position);
        return convertView;

    }


    public void findView(View rootView, ViewHolder holder) {

        holder.info_photo = (RoundImageView) rootView.findViewById(R.id.info_photo);

        holder.tougu_evaluate_tag = (TextView) rootView.findViewById(R.id.tougu_evaluate_tag);
        holder.tougu_name = (TextView) rootView.findViewById(R.id.tougu_name);
        holder.tougu_company = (TextView) rootView.findViewById(R.id.tougu_company);
        holder.tougu_v = (TextView) rootView.findViewById(R.id.tougu_v);
        holder.week_stock_earning = (TextView) rootView.findViewById(R.id.week_stock_earning);
        holder.week_earnings_title = (TextView) rootView.findViewById(R.id.earnings_title);
        holder.master_attention_txt = (TextView) rootView.findViewById(R.id.master_attention_txt);
        holder.tougu_detail = (LinearLayout) rootView.findViewById(R.id.tougu_detail);

    }

    public void upDateHolderView(ViewHolder holder, JSONObject currentItem) {
        // 名字
        String userName = StringHelper.getName(currentItem);
        holder.tougu_name.setText(userName);
        // user_authtype 认证（0未认证，1已认证）

        String user_authtype = StringHelper.parseJson(currentItem, "user_authtype");

        // A user_authtype other than 0 or 1 leaves the badge's visibility as it was, so a reused
        // row keeps the previous row's setting.
        if ("0".equals(user_authtype)) {
            holder.tougu_v.setVisibility(View.GONE);
        } else if ("1".equals(user_authtype)) {
            holder.tougu_v.setVisibility(View.VISIBLE);
        }
        // 头像
        String small_img = StringHelper.parseJson(currentItem, "small_img");
        // A reused row may still have an image request pending for another adviser; it is
        // cancelled so that image cannot land on this row.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }
        if (!"".equals(small_img)) {
            ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(holder.info_photo, R.drawable.avatar, R.drawable.avatar);
            // The view's width and height at bind time are passed as the maximum size for the
            // image; the avatar drawable is shown while loading and on error.
            holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(small_img, listener1, holder.info_photo.getWidth(), holder.info_photo.getHeight());

        } else {
            holder.info_photo.setImageResource(R.drawable.avatar);
        }
        // 公司
        String company_name = StringHelper.parseJson(currentItem, "company_name");
        holder.tougu_company.setText(company_name);

        // 关注
        String is_interested = StringHelper.parseJson(currentItem, "is_interested");
        // Any value other than 1, including an empty one, shows the not-followed style with the
        // button enabled; a followed adviser gets a disabled button.
        if ("1".equals(is_interested)) {
            DisplayUtil.setBackground(holder.master_attention_txt, activity.getResources().getDrawable(R.drawable.shape_write));
            holder.master_attention_txt.setText(R.string.attention_txt);
            holder.master_attention_txt.setTextColor(activity.getResources().getColor(R.color.sure_more_qian_gray));
            holder.master_attention_txt.setEnabled(false);
        } else {
            DisplayUtil.setBackground(holder.master_attention_txt, activity.getResources().getDrawable(R.drawable.shape_attention_write_solid));
            holder.master_attention_txt.setText(R.string.no_attention_txt);
            holder.master_attention_txt.setTextColor(activity.getResources().getColor(R.color.sure_orange));
            holder.master_attention_txt.setPadding(0, -1, 0, 0);
            holder.master_attention_txt.setEnabled(true);
        }

        // 收益,标签
        String type = StringHelper.parseJson(currentItem, "rank_type");
        // The rank type chooses the figure, its title and the tag image. A rank type other than
        // these three leaves all three as a reused row last had them.
        if ("stable".equals(type)) {
            // 稳健高手,月收益
            String month_yields = StringHelper.parseJson(currentItem, "month_yields");
            holder.week_stock_earning.setText(month_yields + "%");
            // A month_yields that is not a numeric string counts as zero. Zero counts as a gain
            // and gets the red color.
            float earningFloat = (float) StringHelper.parseDouble(month_yields);
            if (earningFloat >= 0) {
                holder.week_stock_earning.setTextColor(activity.getResources().getColor(R.color.sure_red));

            } else if (earningFloat < 0) {
                holder.week_stock_earning.setTextColor(activity.getResources().getColor(R.color.sure_green));

            }
            holder.week_earnings_title.setText("30日收益");
            holder.tougu_evaluate_tag.setBackgroundResource(R.drawable.faxian_biaoqianwenjian);
        } else if ("short".equals(type)) {
            // 短线高手,周收益
            String week_yields = StringHelper.parseJson(currentItem, "week_yields");
            holder.week_stock_earning.setText(week_yields + "%");
            // week_yields is treated the same way, and zero also shows in red.
            float earningFloat = (float) StringHelper.parseDouble(week_yields);
            if (earningFloat >= 0) {
                holder.week_stock_earning.setTextColor(activity.getResources().getColor(R.color.sure_red));

            } else if (earningFloat < 0) {
                holder.week_stock_earning.setTextColor(activity.getResources().getColor(R.color.sure_green));

            }
            holder.week_earnings_title.setText("7日收益");
            holder.tougu_evaluate_tag.setBackgroundResource(R.drawable.faxian_biaoqianduanxian);
        } else if ("service".equals(type)) {
            // 服务,周获赞数
            String total_praise = StringHelper.parseJson(currentItem, "total_praise");
            // The praise count shows without a percent sign, and its text color is not set, so it
            // keeps whatever color the view last had.
            holder.week_stock_earning.setText(total_praise);
            holder.week_earnings_title.setText("周获赞数");
            holder.tougu_evaluate_tag.setBackgroundResource(R.drawable.faxian_biaoqianhaoping);
        }
    }

    // 复用视图时沿用已绑定的监听器,只更新其位置
    public void registerController(ViewHolder holder, final int position) {

        // The handler is tied to the looper of the thread that calls getView, so the messages sent
        // from the request callback update the button on that thread. Message 0 shows the
        // not-followed style and 1 shows the followed style, matching upDateHolderView.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        DisplayUtil.setBackground(holder.master_attention_txt, activity.getResources().getDrawable(R.drawable.shape_attention_write_solid));
                        holder.master_attention_txt.setText(R.string.no_attention_txt);
                        holder.master_attention_txt.setTextColor(activity.getResources().getColor(R.color.sure_orange));
                        holder.master_attention_txt.setPadding(0, -1, 0, 0);
                        holder.master_attention_txt.setEnabled(true);
                        break;
                    case 1:
                        DisplayUtil.setBackground(holder.master_attention_txt, activity.getResources().getDrawable(R.drawable.shape_write));
                        holder.master_attention_txt.setText(R.string.attention_txt);
                        holder.master_attention_txt.setTextColor(activity.getResources().getColor(R.color.sure_more_qian_gray));
                        holder.master_attention_txt.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        };

        if (holder.tougu_detail != null) {
            // The listener is stored as a tag keyed by the view's own id. If one is already there,
            // the row is being reused, and the listener only needs the new position.
            if (holder.tougu_detail.getTag(holder.tougu_detail.getId()) != null) {
                MyClickListener listener = (MyClickListener) holder.tougu_detail.getTag(holder.tougu_detail.getId());
                listener.setPosition(position);
                holder.tougu_detail.setOnClickListener(listener);
            } else {
                View.OnClickListener detailListener=new MyClickListener(position) {

                    @Override
                    public void onClick(View v) {
                        // umeng统计
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_tougu");
                        StatsManager.getInstance()
                                .commitOnClickEventStats(
                                        "count_find_tj_tougu");
                        // The position is read at click time, so a reused row opens the adviser it
                        // shows now.
                        JSONObject currentJson = items.get(getPosition());
                        final Bundle bundle = new Bundle();
                        final String user_id = StringHelper.parseJson(currentJson, "user_id");
                        final String real_name = StringHelper.getName(currentJson);
                        final String user_img_url = StringHelper.parseJson(currentJson, "small_img");
                        final String netfund_code = StringHelper.parseJson(currentJson, "netfund_code");
                        bundle.putString("user_id", user_id);
                        bundle.putString("netfund_code", netfund_code);
                        bundle.putString("nick_name", real_name);
                        bundle.putString("real_name", real_name);
                        bundle.putString("Big_Image", user_img_url);

                        Intent intent = new Intent(activity, MasterDetailsActivity.class);
                        intent.putExtra("user_bundle", bundle);
                        // Builds the query string for the detail page from the fund code, the user
                        // id and the current session id, with the title bar turned off.
                        intent.putExtra("param", "netfundCode=" + netfund_code + "&" + "userId=" + user_id + "&noTitle=true" + "&jsessionid=" + UserInfo.getUserInstance().getJsessionid());
                        activity.startActivity(intent);

                    }
                };
                holder.tougu_detail.setOnClickListener(detailListener);
                holder.tougu_detail.setTag(holder.tougu_detail.getId(),detailListener);
            }
        }

        if (holder.master_attention_txt != null) {

            if (holder.master_attention_txt.getTag(holder.master_attention_txt.getId()) != null) {
                MyClickListener listener = (MyClickListener) holder.master_attention_txt.getTag(holder.master_attention_txt.getId());
                listener.setPosition(position);
                holder.master_attention_txt.setOnClickListener(listener);
            } else {
                View.OnClickListener attentionListener=new MyClickListener(position) {
                    // Set on each click from the item's JSON; the success callback then overwrites
                    // it with the status the server returned.
                    String isInterested;
                    @Override
                    public void onClick(View v) {
                        //向umeng发数据
                        String curPositon = UIHelper.getCurPositon();
                            // Which event is counted depends on UIHelper's current position. For
                            // 0, only list positions 0 to 2 send an event: the shared interest
                            // event when is_newUser is 2, and otherwise one event per position.
                            if ("1".equals(curPositon)) {
                                MobclickAgent.onEvent(CoreApplication.getInstance(), "new_interest_dynamic_count");
                                StatsManager.getInstance().commitOnClickEventStats("new_interest_dynamic_count");
                            } else if ("0".equals(curPositon)) {
                                switch (getPosition()) {
                                    case 0:
                                        if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_tougu_interest");
                                            StatsManager.getInstance().commitOnClickEventStats("count_find_tj_tougu_interest");
                                        } else {
                                            MobclickAgent.onEvent(CoreApplication.getInstance(), "new_1_tjtougu_find_count");
                                            StatsManager.getInstance().commitOnClickEventStats("new_1_tjtougu_find_count");
                                        }
                                        break;
                                    case 1:
                                        if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_tougu_interest");
                                            StatsManager.getInstance().commitOnClickEventStats("count_find_tj_tougu_interest");
                                        } else {
                                            MobclickAgent.onEvent(CoreApplication.getInstance(), "new_2_tjtougu_find_count");
                                            StatsManager.getInstance().commitOnClickEventStats("new_2_tjtougu_find_count");
                                        }
                                        break;
                                    case 2:
                                        if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                                            MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_tougu_interest");
                                            StatsManager.getInstance().commitOnClickEventStats("count_find_tj_tougu_interest");
                                        } else {
                                            MobclickAgent.onEvent(CoreApplication.getInstance(), "new_3_tjtougu_find_count");
                                            StatsManager.getInstance().commitOnClickEventStats("new_3_tjtougu_find_count");
                                        }
                                        break;
                                }
                            }
                        JSONObject currentJson = items.get(getPosition());

                        final String user_id = StringHelper.parseJson(currentJson, "user_id");
                        isInterested = StringHelper.parseJson(currentJson, "is_interested");
                        // 未登录则跳转登录

                        if (!UserInfo.isLoginAgain()) {
                            UserInfo.StartActivity(activity);
                        } else {
                            // 已经登录,切换关注状态
                            userId = UserInfo.getUserInstance().getUser_id();
                            // Requests the opposite state: 1 gives 0 (unfollow) and 0 gives 1
                            // (follow). Any other value, such as an empty one, sends an empty
                            // string.
                            final String interest = "1".equals(isInterested) ? "0" : "0".equals(isInterested) ? "1" : "";
                            // 网路请求
                            attentionRequest.request(userId, user_id, interest, new NetWorkRequestAttention.AttentionCallBack() {
                                // A new callback is made for each click, so this starts empty for
                                // each request.
                                String interest_status = "";

                                @Override
                                public void AttentionSuccess(JSONObject jsonAttenionRe) {
                                    try {
                                        // Reads interest_status from the first element of the
                                        // results array. If the JSON is missing, this stays empty,
                                        // the catch logs the trace, and no message is sent.
                                        interest_status = ((JSONObject) jsonAttenionRe.getJSONArray("results").get(0)).getString("interest_status");
                                        Log.i(logTag, "----in OnClick--点击请求之后>" + interest_status);
                                        // 记录服务器返回的关注状态
                                        isInterested = interest_status;
                                        // Writing the status into the item means the next getView
                                        // for this position draws the same state the button now
                                        // shows.
                                        currentJson.put("is_interested", interest_status);
                                        Log.i(logTag, "---mAttentionRequest-request---interest_status->" + interest_status);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The button changes only on a status of 1 or 0. Any other
                                    // value, or a failed request, leaves it as it was.
                                    if ("1".equals(interest_status)) {
                                        handler.sendEmptyMessage(1);
                                    } else if ("0".equals(interest_status)) {
                                        handler.sendEmptyMessage(0);
                                    }

                                }

                                @Override
                                public void AttentionFails() {

                                }
                            });
                        }
                    }
                };
                holder.master_attention_txt.setOnClickListener(attentionListener);
                holder.master_attention_txt.setTag(holder.master_attention_txt.getId(), attentionListener);
            }
        }

    }

    /**
     * A click listener base that holds a position that can be changed, so a listener kept on a
     * reused row can point at the new row. Its own onClick does nothing; the anonymous subclasses
     * above provide the behavior.
     */
    class MyClickListener implements View.OnClickListener {
        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

        }

        private int position;

        public MyClickListener(int pos) {
            position = pos;
        }
    }

    /**
     * Caches a row's child views, together with the image request still pending for the row, so
     * that they can be cancelled or reused when the row is rebound.
     */
    public class ViewHolder {
        public RoundImageView info_photo;
        public ImageLoader.ImageContainer imageContainer;
        public TextView tougu_evaluate_tag;
        public TextView tougu_name;
        public TextView tougu_company;
        public TextView tougu_v;
        public TextView master_attention_txt;
        public TextView week_stock_earning;
        public TextView week_earnings_title;
        public LinearLayout tougu_detail;


    }
}
