/*
 * Feeds a list of master entries, each a JSONObject, into rows of the search_master layout. Each
 * row shows an avatar, name, VIP mark, stock name, success rate, yield, fan count and a follow
 * button. getView inflates or recycles a row, and finView caches its child views in a ViewHolder.
 * upDateHolderView then paints the row from the item's JSON fields, and registerController
 * attaches two click listeners that track the row's position. The follow listener sends a request
 * through the shared NetWorkRequestAttention, writes the returned interest_status back into the
 * item and repaints the button through a Handler. The row listener opens MasterDetailsActivity.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterFunAdapter extends BaseAdapter {

    /**
     * Log tag built from the runtime simple class name plus a fixed suffix.
     */
    String logTag = getClass().getSimpleName() + "-lxp";

    /**
     * Backing list. Positions given to getView, getItem and the click listeners index into it, and
     * the follow listener writes interest_status back into these objects so a later repaint of
     * that position shows the new state.
     */
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    Context context;
    /**
     * Set by showCancelDialog to the confirm button of the newest dialog; the follow listener
     * attaches its request to it right after that call.
     */
    TextView sureTextView;
    TextView cancelTextView;
    private LayoutInflater inflater;
    /**
     * Most recently shown cancel dialog; the success callback cancels whichever dialog this field
     * holds when the reply arrives.
     */
    AlertDialog dialog;
    /**
     * One request helper shared by every row's follow listener.
     */
    NetWorkRequestAttention attention;
    /**
     * 数据对象
     */
    protected UserInfo userInfo;
    /**
     * Refreshed from UserInfo on each follow click before the request is sent, so it holds the id
     * read at the latest click.
     */
    String loginUserId = "";

    public MasterFunAdapter(Context context) {
        super();
        this.context = context;
        attention = new NetWorkRequestAttention(getClass().getSimpleName());
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not notify observers; callers must call notifyDataSetChanged after adding or clearing
     * for the list to redraw.
     */
    public void addItem(JSONObject obj) {
        items.add(obj);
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
        // Ids are plain positions, so they do not stay with an item across clear or new additions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JSONObject map = items.get(position);

        // 设置视图对象为可变对象，需要重新定义视图
        ViewHolder holder;
        // 判断是否重用视图
        if (null == convertView) {
            // 重新定义视图
            convertView = inflater.inflate(R.layout.search_master, null);
            holder = new ViewHolder();
            holder.rootView = convertView;
            // Child views are looked up once per inflated row; the holder lives in the view's tag
            // so recycled rows skip findViewById.
            finView(convertView, holder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every call repaints all fields, because a recycled convertView still shows the previous
        // item's values.
        upDateHolderView(holder, map);
        // Must run on every call, recycled or not, since cached listeners keep the old position
        // until setPosition updates them.
        registerController(holder, position);
        return convertView;
    }


    /**
     * The casts assume the search_master layout uses these widget types for these ids; a mismatch
     * throws ClassCastException on the first getView.
     */
    public void finView(View view, ViewHolder holder) {
        holder.master_photo = (RoundImageView) view.findViewById(R.id.master_photo);
        holder.master_name = (ScrollText) view.findViewById(R.id.master_name);
        holder.master_name_icon = (TextView) view.findViewById(R.id.master_name_icon);
        holder.master_stock_name = (TextView) view.findViewById(R.id.master_stock_name);
        holder.master_earnings_desc = (TextView) view.findViewById(R.id.master_earnings_desc);
        holder.master_stock_earning = (TextView) view.findViewById(R.id.master_stock_earning);
        holder.master_fans_count_txt = (TextView) view.findViewById(R.id.master_fans_count_txt);
        holder.master_attention_txt = (TextView) view.findViewById(R.id.master_attention_txt);
        holder.rl_master_list = (RelativeLayout) view.findViewById(R.id.rl_master_list);
    }

    public void upDateHolderView(ViewHolder holder, JSONObject object) {

        String user_nickName = StringHelper.getName(object);
        holder.master_name.setText(user_nickName);
        String header_urlImg = StringHelper.parseJson(object, "bigImage");
        // A recycled holder may still have a request in flight for the previous item's avatar;
        // cancelling it stops that image from landing in this row.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }
        // An empty bigImage value shows the avatar drawable without a network call; otherwise the
        // same drawable shows while loading and on error.
        if (!"".equals(header_urlImg)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.master_photo,
                    R.drawable.avatar, R.drawable.avatar);
            // On a freshly inflated row the view is not laid out yet, so width and height are 0,
            // which Volley's ImageLoader treats as no size limit.
            holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(
                    header_urlImg, listener,
                    holder.master_photo.getWidth(),
                    holder.master_photo.getHeight());
        } else {
            holder.master_photo.setImageResource(R.drawable.avatar);
        }


        // Only "0" hides and "1" shows the VIP mark; any other value leaves whatever visibility
        // the recycled row already had.
        String vip_type = StringHelper.parseJson(object, "user_authtype");
        if ("0".equals(vip_type)) {
            holder.master_name_icon.setVisibility(View.GONE);
        } else if ("1".equals(vip_type)) {
            holder.master_name_icon.setVisibility(View.VISIBLE);
        }

        String hv_stk_name = StringHelper.parseJson(object, "hv_stk_name");
        holder.master_stock_name.setText(hv_stk_name);

        String master_earnings_desc_str = StringHelper.parseJson(object, "success_rate");
        holder.master_earnings_desc.setText(master_earnings_desc_str + "%");

        String master_stock_earning_str = StringHelper.parseJson(object, "total_yields");
        holder.master_stock_earning.setText(master_stock_earning_str);

        // Yield colour, for example "12.5" parses to 12.5 and turns sure_red, "-3.2" turns
        // sure_green, and zero counts as non-negative and is red.
        float earning = (float) StringHelper.parseDouble(master_stock_earning_str);
        if (earning >= 0) {
            holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_red));
        } else if (earning < 0) {
            holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_green));
        }

        String master_fans_count_txt_str_ = StringHelper.parseJson(object, "total_intrest_num");
        // The raw count string is substituted into the master_fans_count_txt format resource.
        String master_fans_count_txt_str = String.format(context.getResources().getString(R.string.master_fans_count_txt), master_fans_count_txt_str_);
        holder.master_fans_count_txt.setText(master_fans_count_txt_str);

        String is_attention = StringHelper.parseJson(object,
                "interest_status");
        // Button state mirrors interest_status: "1" shows attention_txt in grey and disables the
        // button, while any other value shows no_attention_txt in orange and enables it. The
        // handler in registerController paints these same two states after a request.
        if ("1".equals(is_attention)) {
            DisplayUtil.setBackground(holder.master_attention_txt, context.getResources().getDrawable(R.drawable.shape_write));
            holder.master_attention_txt.setText(R.string.attention_txt);
            holder.master_attention_txt.setTextColor(context.getResources()
                    .getColor(R.color.sure_more_qian_gray));
            holder.master_attention_txt.setEnabled(false);
        } else {
            DisplayUtil.setBackground(holder.master_attention_txt, context.getResources().getDrawable(R.drawable.shape_attention_write_solid));
            holder.master_attention_txt.setText(R.string.no_attention_txt);
            holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_orange));
            holder.master_attention_txt.setPadding(0, -1, 0, 0);
            holder.master_attention_txt.setEnabled(true);
        }

    }

    /**
     * Binds the follow button and the row to listeners that read their item by stored position at
     * click time. Listeners are cached in each view's keyed tag, so a recycled row reuses them and
     * only updates the position. The Handler built here is used only when a new follow listener is
     * created in this call, and then stays captured together with this holder.
     */
    public void registerController(final ViewHolder holder, final int pos) {
        // 加关注按钮的点击事件 注销业务
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // What 1 paints the followed look and what 0 the unfollowed look. The no-argument
                // Handler binds to the looper of the thread running getView, so these view changes
                // run there whichever thread delivers the network reply.
                switch (msg.what) {
                    case 0:
                        DisplayUtil.setBackground(holder.master_attention_txt, context.getResources().getDrawable(R.drawable.shape_attention_write_solid));
                        holder.master_attention_txt.setText(R.string.no_attention_txt);
                        holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_orange));
                        holder.master_attention_txt.setPadding(0, -1, 0, 0);
                        holder.master_attention_txt.setEnabled(true);

                        break;
                    case 1:
                        DisplayUtil.setBackground(holder.master_attention_txt, context.getResources().getDrawable(R.drawable.shape_write));
                        holder.master_attention_txt.setText(R.string.attention_txt);
                        holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
                        holder.master_attention_txt.setEnabled(false);

                        break;
                    default:
                        break;
                }
            }

        };
        if (holder.master_attention_txt != null) {
            // The tag is keyed by the view's own id; a hit means this view was bound before and
            // already carries a listener.
            if (holder.master_attention_txt.getTag(holder.master_attention_txt.getId()) != null) {
                MyClickListener listener = (MyClickListener) holder.master_attention_txt.getTag(holder.master_attention_txt.getId());
                listener.setPosition(pos);
                holder.master_attention_txt.setOnClickListener(listener);
            } else {
                // These field initialisers run once, at construction, for the first position;
                // onClick re-reads item and status from the current position so a recycled row
                // acts on the item it now shows.
                MyClickListener listener = new MyClickListener(pos) {
                    JSONObject item = items.get(getPosition());
                    /**
                     * 被关注人的id
                     */
                    String attentionUserId = "";
                    /**
                     * 外部传递过来的：是否已被当前用户关注状态： is_attention
                     */
                    String Interest_status = StringHelper.parseJson(item, "interest_status");

                    /**
                     * 向服务器发送请求的关注状态
                     */
                    String newStatus = "";

                    @Override
                    public void onClick(View v) {
                        // 视图重用后位置会变化，按当前位置重新取数据
                        item = items.get(getPosition());
                        Interest_status = StringHelper.parseJson(item, "interest_status");
                        loginUserId = UserInfo.getUserInstance().getUser_id();
                        // If user_id is missing, attentionUserId keeps its value from an earlier
                        // click, or stays empty on the first.
                        try {
                            attentionUserId = item.getString("user_id");
                            Log.i(logTag, "----in OnClick--关注我的人的id->" + attentionUserId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // When isLoginAgain returns false, the click is handed to
                        // UserInfo.StartActivity and no request is sent.
                        if (!UserInfo.isLoginAgain()) {
                            UserInfo.StartActivity(context);
                        } else {
                            // 根据数据向后台发送关注/非关注的网络请求
                            if ("1".equals(Interest_status)) {
                                // The requested status is the opposite of the current one: "1"
                                // asks for "0" and "0" for "1". Any other value leaves newStatus
                                // as it was after an earlier click, initially empty.
                                newStatus = "0";
                                Log.i(logTag, "----in OnClick--is_attention>" + newStatus);
                            } else if ("0".equals(Interest_status)) {
                                newStatus = "1";
                                Log.i(logTag, "----in OnClick--is_attention>" + newStatus);
                            }
                            if ("1".equals(Interest_status)) {
                                // Unfollowing goes through a confirm dialog. showCancelDialog must
                                // run first because it creates the dialog and sets sureTextView,
                                // and the request is sent only when that button is tapped; cancel
                                // just closes the dialog.
                                showCancelDialog();
                                sureTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        attention.request(loginUserId, attentionUserId, newStatus, new NetWorkRequestAttention.AttentionCallBack() {
                                            String status = "";

                                            @Override
                                            public void AttentionSuccess(JSONObject object) {
                                                dialog.cancel();
                                                JSONArray jsonArray = null;
                                                try {
                                                    // The new state is read from
                                                    // results[0].interest_status and written into both
                                                    // the listener and the shared item, so the next
                                                    // getView and next click see it. A parse failure
                                                    // leaves status empty, and then no repaint message
                                                    // is sent.
                                                    jsonArray = object.getJSONArray("results");
                                                    JSONObject ResultObject = (JSONObject) jsonArray.get(0);
                                                    status = ResultObject.getString("interest_status");
                                                    Log.i(logTag, "----in OnClick--点击请求之后>" + status);
                                                    Interest_status = status;
                                                    item.put("interest_status", status);


                                                    Log.i(logTag, "---mAttentionRequest-request---interest_status->" + status);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Only "1" or "0" trigger a repaint through the
                                                // handler.
                                                if ("1".equals(status)) {
                                                    handler.sendEmptyMessage(1);
                                                } else if ("0".equals(status)) {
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
                                // Following needs no confirmation, so the request goes out
                                // straight away, with the same reply handling as the unfollow path
                                // minus the dialog.
                                attention.request(loginUserId, attentionUserId, newStatus, new NetWorkRequestAttention.AttentionCallBack() {

                                    String status = "";

                                    @Override
                                    public void AttentionSuccess(JSONObject object) {
                                        JSONArray jsonArray = null;
                                        try {
                                            jsonArray = object.getJSONArray("results");
                                            JSONObject ResultObject = (JSONObject) jsonArray.get(0);
                                            status = ResultObject.getString("interest_status");
                                            Log.i(logTag, "----in OnClick--点击请求之后>" + status);
                                            Interest_status = status;
                                            item.put("interest_status", status);

                                            Log.i(logTag, "---mAttentionRequest-request---interest_status->" + status);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if ("1".equals(status)) {
                                            handler.sendEmptyMessage(1);
                                        } else if ("0".equals(status)) {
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
                // Cached under the view's id so the next bind of this recycled view reuses it
                // instead of allocating another.
                holder.master_attention_txt.setTag(holder.master_attention_txt.getId(), listener);
            }

        }

        //条目的点击事件
        if (holder.rl_master_list != null) {
            if (holder.rl_master_list.getTag(holder.rl_master_list.getId()) != null) {
                MyClickListener listener = (MyClickListener) holder.rl_master_list.getTag(holder.rl_master_list.getId());
                listener.setPosition(pos);
                holder.rl_master_list.setOnClickListener(listener);
            } else {
                MyClickListener listener = new MyClickListener(pos) {
                    @Override
                    public void onClick(View v) {
                        // Reads the item at click time through the listener's current position.
                        JSONObject object = items.get(getPosition());
                        Bundle b = new Bundle();
                        String user_id = StringHelper.parseJson(object, "user_id");

                        String nickName = StringHelper.getName(object);
                        String real_name = nickName;

                        // The Big_Image key is filled from the smallImage field, and real_name
                        // repeats the nick name.
                        String urlImg = StringHelper.parseJson(object, "smallImage");
                        String netfund_code = StringHelper.parseJson(object,
                                "netfund_code");

                        b.putString("user_id", user_id);
                        b.putString("netfund_code", netfund_code);
                        b.putString("nick_name", nickName);
                        b.putString("real_name", real_name);
                        b.putString("Big_Image", urlImg);

                        Intent intent = new Intent(context, MasterDetailsActivity.class);
                        intent.putExtra("user_bundle", b);
                        // The param extra is a query string such as
                        // netfundCode=N&userId=U&noTitle=true&jsessionid=S, with N and U from the
                        // item and S from the session; values are concatenated as they are.
                        intent.putExtra("param", "netfundCode=" + netfund_code + "&userId=" + user_id + "&noTitle=true" + "&jsessionid=" + UserInfo.getUserInstance().getJsessionid());
                        context.startActivity(intent);
                    }
                };
                holder.rl_master_list.setOnClickListener(listener);
                holder.rl_master_list.setTag(holder.rl_master_list.getId(), listener);
            }
        }

    }

    /**
     * Base for the adapter's click listeners. It holds a position that registerController updates
     * on each bind, its onClick does nothing, and subclasses supply the behaviour.
     */
    class MyClickListener implements View.OnClickListener {
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public MyClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Builds and shows a new dialog on every call and replaces the dialog, sureTextView and
     * cancelTextView fields; only cancel is wired here, and the caller wires sure afterwards.
     */
    final void showCancelDialog() {
        dialog = new AlertDialog.Builder(context, R.style.customDialog).create();
        dialog.show();

        // The content layout is set after show(), since AlertDialog installs its own layout when
        // first shown and would replace anything set earlier.
        Window window = dialog.getWindow();
        // 设置布局
        window.setContentView(R.layout.cancel_attention_pop);
        sureTextView = (TextView) window.findViewById(R.id.sure);
        cancelTextView = (TextView) window.findViewById(R.id.cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * One per inflated row, stored in its tag; imageContainer tracks the row's pending avatar
     * request so upDateHolderView can cancel it on reuse.
     */
    public class ViewHolder {
        public RoundImageView master_photo;
        public ImageLoader.ImageContainer imageContainer;
        public ScrollText master_name;
        public TextView master_stock_name;
        public TextView master_name_icon;
        public TextView master_earnings_desc;
        public TextView master_stock_earning;
        public TextView master_fans_count_txt;
        public TextView master_attention_txt;
        public RelativeLayout rl_master_list;

        public View rootView;
    }

}
