/*
 * Binds a list of JSON objects, one per master found by a search, to rows inflated from
 * R.layout.layout_master_list. It also wires each row's attention (follow) button and its
 * tap-through to a details screen. getView inflates a row only when no recycled view is passed in
 * and caches the row's children in a ViewHolder stored as the view's tag. It then always calls
 * upDateHolderView to fill the row from the JSON, and registerController to attach listeners.
 * Listeners are built once per row view and kept as view tags; on reuse only their position
 * changes, and each click re-reads data at that position. Following sends a request at once, while
 * unfollowing first goes through a confirmation dialog whose views are kept in shared fields.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.ScrollText;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMasterAdapter extends BaseAdapter{
    String logTag = getClass().getSimpleName() + "-dev";

    /**
     * Row source in display order, indexed by the position given to getView, getItem and the
     * listeners. addItem and clear change it without notifying the list view, so callers must call
     * notifyDataSetChanged afterwards. The attention callbacks also change entries in place by
     * putting is_interest.
     */
    ArrayList<JSONObject> data = new ArrayList<JSONObject>();
    Context context;
    private LayoutInflater inflater;

    protected UserInfo userInfo;
    protected Resources resources;
    NetWorkRequestAttention attentionRequest;

    String title = "";
    String subtitle = "";
    /**
     * Overwritten with the logged-in user's id on every attention click and read when the request
     * is sent, so it always holds the value from the most recent click in any row.
     */
    String userId = "";

    /**
     * Shared by every row: each showCancelDialog call replaces all three, and the row that opened
     * the dialog sets sureButton's listener right after.
     */
    AlertDialog cancelDialog;
    TextView cancelButton;
    TextView sureButton;

    /**
     * The Resources and the inflater are captured once here. The attention request object is
     * created with this class's simple name.
     */
    public SearchMasterAdapter(Context context) {
        this.context = context;
        resources = this.context.getResources();
        attentionRequest = new NetWorkRequestAttention(getClass().getSimpleName());
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userInfo = UserInfo.getUserInstance();

    }

    public void addItem(JSONObject item) {
        data.add(item);
    }

    public void clear() {
        data.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is simply the position, so ids are not stable across addItem or clear.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.i(logTag, "-----mData>" + data.size());
        Log.i(logTag, "position:" + position + "--convertView:" + convertView);
        // position must be below data.size(); the same JSONObject is used for binding and, through
        // the listeners, for clicks.
        JSONObject oj = data.get(position);
        Log.i(logTag, "-----oj>" + oj);
        if (null == convertView) {
            // A null parent means no layout params are taken from the list; the holder becomes the
            // view's tag so recycled rows skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.layout_master_list, null);

            ViewHolder holder = new ViewHolder();
            holder.rootView = convertView;
            findView(convertView, holder);
            convertView.setTag(holder);
            // Both branches rebind content and listeners, because a recycled view still shows the
            // previous row.
            upDateHolderView(holder, oj);
            registerController(holder, position);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            upDateHolderView(holder, oj);
            registerController(holder, position);
        }
        return convertView;
    }

    /**
     * Builds a new dialog on each call with the customDialog style (the Builder constructor taking
     * a theme needs Honeycomb) and sets the custom layout on its window after show(). Only the
     * cancel button is wired here. The caller must set sureButton's listener after this returns.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void showCancelDialog() {
        cancelDialog = new AlertDialog.Builder(context, R.style.customDialog).create();
        cancelDialog.show();
        Window window = cancelDialog.getWindow();
        window.setContentView(R.layout.cancel_attention_pop);
        sureButton = (TextView) window.findViewById(R.id.sure);
        cancelButton = (TextView) window.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelDialog.cancel();
            }
        });

    }

    /**
     * Caches one row's child views. photoRequest holds the in-flight avatar load so it can be
     * cancelled when the row is rebound to another item.
     */
    public class ViewHolder {
        public View rootView;
        // 大V头像
        public RoundImageView master_photo;
        // 头像的当前请求
        public ImageLoader.ImageContainer photoRequest;
        // 姓名
        public ScrollText master_name;
        // 认证图标
        public TextView master_name_icon;

        // 竖着的切分线
        public TextView vertical_cut_line;
        // 多少關注
        public TextView master_fans_count_txt;
        // 是否关注图标
        public TextView master_attention_txt;
        // 横着的切分线
        public TextView horizontal_cut_line;
        // 收益 名称
        public TextView master_earnings_title;

        // 主理人 准办成功率
        public TextView master_earnings_desc;
        public TextView master_stock_desc;
        // 主理人 准办成功率左下角方框 股票名称
        public TextView master_stock_name;
        // 主理人 准办成功率左下角方框 收益
        public TextView master_stock_earning;
        // 主理人列表每一項
        public LinearLayout rl_master_list;

    }

    /**
     * Fills the holder from the inflated row. A missing id leaves its field null, and
     * registerController checks master_attention_txt and rl_master_list for null before wiring
     * them.
     */
    public void findView(View convertView, ViewHolder holder) {
        // 大V头像
        holder.master_photo = (RoundImageView) convertView.findViewById(R.id.master_photo);
        // 姓名
        holder.master_name = (ScrollText) convertView.findViewById(R.id.master_name);
        // 认证图标
        holder.master_name_icon = (TextView) convertView.findViewById(R.id.master_name_icon);

        // 竖着的切分线
        holder.vertical_cut_line = (TextView) convertView.findViewById(R.id.vertical_cut_line);
        // 多少關注
        holder.master_fans_count_txt = (TextView) convertView.findViewById(R.id.master_fans_count_txt);

        // 是否关注图标
        holder.master_attention_txt = (TextView) convertView.findViewById(R.id.master_attention_txt);
        // 横着的切分线
        holder.horizontal_cut_line = (TextView) convertView.findViewById(R.id.horizontal_cut_line);

        // 主理人 准办成功率
        holder.master_earnings_desc = (TextView) convertView.findViewById(R.id.master_earnings_desc);
        // 收益 名称
        holder.master_earnings_title = (TextView) convertView.findViewById(R.id.master_earnings_title);
        holder.master_stock_desc = (TextView) convertView.findViewById(R.id.master_stock_desc);
        // 主理人 准办成功率左下角方框 股票名称
        holder.master_stock_name = (TextView) convertView.findViewById(R.id.master_stock_name);
        // 主理人 准办成功率左下角方框 收益
        holder.master_stock_earning = (TextView) convertView.findViewById(R.id.master_stock_earning);

        holder.rl_master_list = (LinearLayout) convertView.findViewById(R.id.rl_master_list);
    }

    /**
     * Sets every visible field from oj; an empty string from StringHelper.parseJson is treated as
     * an absent value throughout.
     */
    public void upDateHolderView(ViewHolder holder, JSONObject oj) {
        // 取昵称做判断
        String nick_name = StringHelper.parseJson(oj, "nick_name");
        String real_name = StringHelper.parseJson(oj, "real_name");

        // The real name takes precedence when present, e.g. real_name "" and nick_name "abc" shows
        // "abc".
        if ("".equals(real_name)) {// 真实姓名为空
            holder.master_name.setText(nick_name);
        } else {
            holder.master_name.setText(real_name);
        }
        // 大V头像
        String bigImage = StringHelper.parseJson(oj, "bigImage");
        // Cancel the earlier avatar load first: on a recycled row it could finish later and draw
        // the previous item's picture over this one.
        if (null != holder.photoRequest) {
            holder.photoRequest.cancelRequest();
            holder.photoRequest = null;
        }
        if (!"".equals(bigImage)) {
            // The avatar drawable is used both as the default and on error. The requested size is
            // the view's current width and height, which is 0 before the first layout, and Volley
            // then does not scale the image down.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.master_photo, R.drawable.avatar,
                    R.drawable.avatar);
            holder.photoRequest = NorbenorHttpService.getImageLoaderInstance().get(bigImage, listener, holder.master_photo.getWidth(),
                    holder.master_photo.getHeight());
        } else {
            holder.master_photo.setImageResource(R.drawable.avatar);
        }

        // 认证的标志
        String user_authtype = StringHelper.parseJson(oj, "user_authtype");
        // 大V头像边上的认证图标显示标志
        if ("1".equals(user_authtype)) {
            // Only user_authtype "1" shows the icon; INVISIBLE keeps its space so the name does
            // not shift.
            holder.master_name_icon.setVisibility(View.VISIBLE);
        } else {
            holder.master_name_icon.setVisibility(View.INVISIBLE);
        }

        String is_interest = StringHelper.parseJson(oj, "is_interest");
        // "1" gives the followed text and gray color and disables the button; any other value,
        // including empty, gives the unfollowed style with a -1 top padding and enables it. Both
        // branches set shape_attention_write_solid, whereas the handler's followed case uses
        // shape_write.
        if ("1".equals(is_interest)) {
            DisplayUtil.setBackground(holder.master_attention_txt,
                    resources.getDrawable(R.drawable.shape_attention_write_solid));
            holder.master_attention_txt.setText(R.string.attention_txt);
            holder.master_attention_txt.setTextColor(resources.getColor(R.color.sure_more_qian_gray));
            holder.master_attention_txt.setEnabled(false);
        } else {
            DisplayUtil.setBackground(holder.master_attention_txt,
                    resources.getDrawable(R.drawable.shape_attention_write_solid));
            holder.master_attention_txt.setText(R.string.no_attention_txt);
            holder.master_attention_txt.setTextColor(resources.getColor(R.color.sure_orange));
            holder.master_attention_txt.setPadding(0, -1, 0, 0);
            holder.master_attention_txt.setEnabled(true);
        }
        // 多少關注

        String total_intrest_num = StringHelper.parseJson(oj, "total_intrest_num");

        // The follower count is passed to the format string as text; an absent count yields an
        // empty argument.
        String fars_count_txt = String.format(resources.getString(R.string.master_fans_count_txt), total_intrest_num);
        holder.master_fans_count_txt.setText(fars_count_txt);
        // 主理人 准办成功率
        String success_rate = StringHelper.parseJson(oj, "success_rate");
        String success_rate_txt = String.format(resources.getString(R.string.master_earnings_desc_txt), success_rate);
        // Shows the raw rate with a percent sign, e.g. "85" becomes "85%".
        holder.master_earnings_desc.setText(success_rate + "%");

        // 主理人 准办成功率左下角方框 股票名称
        String stock_name = StringHelper.parseJson(oj, "hv_stk_name");
        holder.master_stock_name.setText(stock_name);
        // 主理人 准办成功率左下角方框 收益 名称
        holder.master_earnings_title.setText("总收益");
        // 主理人 准办成功率左下角方框 收益
        String total_yields = StringHelper.parseJson(oj, "total_yields");
        // An empty total_yields is treated as zero. A non-numeric value makes parseFloat throw
        // while the row is being bound.
        float total_yields_flaot = "".equals(total_yields) ? 0.0f : Float.parseFloat(total_yields);
        // The raw string is displayed and the parsed value only picks the color: "-3.2" shows
        // "-3.2%" in green, "5" shows "5%" in red, and zero or empty (shown as "%") is red too.
        holder.master_stock_earning.setText(total_yields + "%");
        if (total_yields_flaot > 0.0f) {
            holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_red));
        } else if (total_yields_flaot < 0.0f) {
            holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_green));
        } else {
            holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_red));
        }
    }

    /**
     * Attaches the row's two click listeners. A new Handler is made on every call, but only a
     * newly built attention listener captures it. A reused listener keeps the Handler and holder
     * from its first binding, which still belong to this same recycled view. Messages are handled
     * on the looper of the thread that calls getView.
     */
    public void registerController(final ViewHolder holder, int position) {

        // 更新view
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 means followed and 0 unfollowed, matching the interest_status values the
                // attention callbacks send.
                switch (msg.what) {

                case 0:// 未关注
                    DisplayUtil.setBackground(holder.master_attention_txt, context.getResources().getDrawable(
                            R.drawable.shape_attention_write_solid));
                    holder.master_attention_txt.setText(R.string.no_attention_txt);
                    holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_orange));
                    holder.master_attention_txt.setPadding(0, -1, 0, 0);
                    holder.master_attention_txt.setEnabled(true);
                    break;

                case 1:// 已关注
                    DisplayUtil.setBackground(holder.master_attention_txt,
                            context.getResources().getDrawable(R.drawable.shape_write));
                    holder.master_attention_txt.setText(R.string.attention_txt);
                    holder.master_attention_txt.setTextColor(context.getResources().getColor(
                            R.color.sure_more_qian_gray));
                    holder.master_attention_txt.setEnabled(false);
                    break;

                default:
                    break;
                }
            }

        };

        // 关注
        if (null != holder.master_attention_txt) {
            // The listener is stored as a tag keyed by the view's own id; finding one means this
            // view was bound before, so only its position moves to the new row.
            Object tag = holder.master_attention_txt.getTag(holder.master_attention_txt.getId());
            if (null != tag) {
                MyClickListener listener = (MyClickListener) tag;
                listener.setPosition(position);
                holder.master_attention_txt.setOnClickListener(listener);
            } else {
                MyClickListener listener = new MyClickListener(position) {
                    // These initializers run once with the construction-time position; onClick
                    // reloads item and interestState, so they are overwritten on each click.
                    JSONObject item = data.get(getPosition());
                    String masterUserId = "";
                    String attentionFlag = "";
                    String interestState = StringHelper.parseJson(item, "is_interest");

                    @Override
                    public void onClick(View v) {
                        // 视图重用后位置会变化，按当前位置重新取数据
                        item = data.get(getPosition());
                        interestState = StringHelper.parseJson(item, "is_interest");

                        // When not logged in, UserInfo.StartActivity(context) is called and no
                        // request is made.
                        if (!UserInfo.isLoginAgain()) {// 没有登录
                            UserInfo.StartActivity(context);
                        } else {

                            userId = UserInfo.getUserInstance().getUser_id();
                            masterUserId = StringHelper.parseJson(item, "user_id");
                            Log.i(logTag, "----in OnClick--关注我的人的id->" + masterUserId);

                            // An is_interest other than "1" or "0", e.g. "", leaves attentionFlag
                            // as it was after this listener's previous click (initially "").
                            if ("1".equals(interestState)) { // 已关注时,执行取消关注操作
                                attentionFlag = "0";
                                Log.i(logTag, "----in OnClick--is_attention>" + attentionFlag);
                            } else if ("0".equals(interestState)) {
                                attentionFlag = "1";
                                Log.i(logTag, "----in OnClick--is_attention>" + attentionFlag);
                            }

                            if ("1".equals(interestState)) {
                                // sureButton exists only after showCancelDialog assigns it, so its
                                // listener must be set after this call.
                                showCancelDialog();
                                sureButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // userId, masterUserId and attentionFlag are read when the
                                        // sure button is pressed, not when the dialog opened.
                                        attentionRequest.request(userId, masterUserId, attentionFlag,
                                                new NetWorkRequestAttention.AttentionCallBack() {

                                                    String interestStatus = "";

                                                    @Override
                                                    public void AttentionSuccess(JSONObject json) {
                                                        // The dialog is closed before parsing, so it closes
                                                        // even when the response has no usable results.
                                                        cancelDialog.cancel();
                                                        try {
                                                            // Takes interest_status from results[0]. If parsing
                                                            // throws, interestStatus stays "" and no message is
                                                            // sent, leaving the button as it was.
                                                            JSONObject resultJson = (JSONObject) json.getJSONArray(
                                                                    "results").get(0);
                                                            // 关注关系
                                                            interestStatus = resultJson.getString("interest_status");
                                                            Log.i(logTag, "----in OnClick--点击请求之后>" + interestStatus);
                                                            interestState = interestStatus;
                                                            // Writing back into the list's JSONObject keeps data
                                                            // in step, so a later rebind of this row shows the
                                                            // new state.
                                                            item.put("is_interest", interestStatus);
                                                            Log.i(logTag, "---mAttentionRequest-request---interest_status->"
                                                                    + interestStatus);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                        // 当返回状态是1是表示已有关注
                                                        if ("1".equals(interestStatus)) { // 已关注
                                                            handler.sendEmptyMessage(1);
                                                        } else if ("0".equals(interestStatus)) { // 未关注
                                                            handler.sendEmptyMessage(0);
                                                        }

                                                    }

                                                    @Override
                                                    public void AttentionFails() {
                                                    }

                                                });
                                    }
                                });
                            } else {
                                // Following needs no confirmation, so the request goes out at
                                // once. Its callback matches the one above minus the dialog.
                                attentionRequest.request(userId, masterUserId, attentionFlag,
                                        new NetWorkRequestAttention.AttentionCallBack() {

                                            String interestStatus = "";

                                            @Override
                                            public void AttentionSuccess(JSONObject json) {
                                                try {
                                                    JSONObject resultJson = (JSONObject) json.getJSONArray("results")
                                                            .get(0);
                                                    // 关注关系
                                                    interestStatus = resultJson.getString("interest_status");
                                                    Log.i(logTag, "----in OnClick--点击请求之后>" + interestStatus);
                                                    interestState = interestStatus;
                                                    item.put("is_interest", interestStatus);
                                                    Log.i(logTag, "---mAttentionRequest-request---interest_status->"
                                                            + interestStatus);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // 当返回状态是1是表示已有关注
                                                if ("1".equals(interestStatus)) { // 已关注
                                                    handler.sendEmptyMessage(1);
                                                } else if ("0".equals(interestStatus)) { // 未关注
                                                    handler.sendEmptyMessage(0);
                                                }

                                            }

                                            @Override
                                            public void AttentionFails() {
                                            }

                                        });
                            }

                        }

                    }
                };
                holder.master_attention_txt.setOnClickListener(listener);
                holder.master_attention_txt.setTag(holder.master_attention_txt.getId(), listener);
            }
        }

        if (null != holder.rl_master_list) {
            Object tag = holder.rl_master_list.getTag(holder.rl_master_list.getId());
            if (null != tag) {
                MyClickListener listener = (MyClickListener) tag;
                listener.setPosition(position);
                holder.rl_master_list.setOnClickListener(listener);
            } else {
                MyClickListener listener = new MyClickListener(position) {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up at click time, so a recycled row opens the master
                        // it currently shows.
                        JSONObject item = data.get(getPosition());
                        Intent intent = new Intent(context, MasterDetailsActivity.class);
                        String user_id = StringHelper.parseJson(item, "user_id");
                        String netfund_code = StringHelper.parseJson(item, "netfund_code");
                        Bundle bundle = new Bundle();
                        // user_id
                        bundle.putString("user_id", StringHelper.parseJson(item, "user_id"));
                        // 认证状态
                        bundle.putString("apply_state", StringHelper.parseJson(item, "user_authtype"));
                        // 基金的编号
                        bundle.putString("netfund_code", StringHelper.parseJson(item, "netfund_code"));
                        // 用户的昵称
                        bundle.putString("nick_name", StringHelper.parseJson(item, "nick_name"));
                        // 用户的真实姓名
                        bundle.putString("real_name", StringHelper.parseJson(item, "real_name"));
                        // 小图
                        bundle.putString("Big_Image", StringHelper.parseJson(item, "samllImage"));
                        intent.putExtra("name", StringHelper.getName(item));
                        // Query-style parameters, e.g. netfund_code "F1" and user_id "42" give
                        // "netfundCode=F1&userId=42&noTitle=true&jsessionid=" followed by the
                        // session id.
                        intent.putExtra("param", "netfundCode=" + netfund_code + "&userId=" + user_id
                                + "&noTitle=true&jsessionid=" + UserInfo.getUserInstance().getJsessionid());
                        intent.putExtra("user_bundle", bundle);
                        context.startActivity(intent);

                    }
                };
                holder.rl_master_list.setOnClickListener(listener);
                holder.rl_master_list.setTag(holder.rl_master_list.getId(), listener);
            }
        }

    }

    /**
     * Holds a mutable row position so a single listener per view can be retargeted when the view
     * is recycled. Its own onClick does nothing; the anonymous subclasses supply the action.
     */
    class MyClickListener implements View.OnClickListener {
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        // constructor.
        public MyClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

        }

    }

}
