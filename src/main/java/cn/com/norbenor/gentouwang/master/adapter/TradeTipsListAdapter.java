/*
 * Turns a list of JSON message objects into ListView rows, using one layout for the whole adapter:
 * a trade row when msg_type is "0" and a common text row otherwise. getView creates or recycles a
 * view holder, then binds the row through updateMasterBaseInfo and then either updateTradeView
 * plus the praise helpers or updateCommonView. Each binding step attaches ClickAction listeners
 * that carry the row position and a Bundle of extras. ClickAction opens other screens, or for the
 * praise button sends a network request whose success callback writes the new praise fields into
 * the row JSON and posts to praiseHandler. praiseHandler then redraws only the clicked row, and
 * only while it is visible, using curPos set by the click. Fields such as json, jsonTmp, holder,
 * commonHolder, view, bundle, clickAction and isPraise are shared scratch values that each bind or
 * click overwrites, not data kept per row.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestPraise;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeTipsListAdapter extends BaseAdapter {
    protected static final String TAG = "TradeTipsListAdapter";
    /**
     * TYPE_TRADE and TYPE_COMMON are the only values getItemViewType returns; ListView uses them
     * as recycle-pool indexes, so they must stay below the count getViewTypeCount reports.
     */
    protected static final int TYPE_TRADE = 0;
    protected static final int TYPE_COMMON = 1;
    /**
     * Used as the context for inflating, resources, the praise name TextViews and every
     * startActivity call.
     */
    protected Activity activity;
    //上一次操作的item的position
    protected int curPos;
    /**
     * Rows in display order, read by position in getCount, getItem, getView and ClickAction;
     * preparedList replaces this reference with the caller's list.
     */
    protected List<JSONObject> list = new ArrayList<JSONObject>();
    protected ListView listView;
    protected ClickAction clickAction;
    protected ImageLoader.ImageListener imageListener;
    protected LayoutInflater inflater;
    protected Resources resources;
    /**
     * json holds the row currently being bound or clicked, and jsonTmp holds its nested message or
     * reward_content object; the next getView or click overwrites both.
     */
    protected JSONObject json,jsonTmp;
    /**
     * Labels from R.array.trade_type, indexed by the trade state that updateTradeView derives from
     * trade_type and the position percentages.
     */
    protected String[] tradeType;
    /**
     * Resolved once in the constructor so binding does no color lookups; setTextColor and the
     * praise renderer choose among them.
     */
    protected int red, gray, black, green, blue;
    // reminder&tips页面点赞
    protected Drawable drawableZan, drawableZanRed;
    /**
     * Fixed at construction. "0" gives trade rows, praise support and the drawables below. "3" and
     * "4" change whose name updateCommonView shows, "4" also reads reward content, and "2" changes
     * where common rows navigate on click.
     */
    protected String msg_type = null;
    /**
     * Loaded only for msg_type "0". Bounds are set in the constructor because setCompoundDrawables
     * draws nothing without them.
     */
    protected Drawable drawableZhi;
    protected Drawable drawableZhiHui;
    /**
     * Extras built by updateCommonView for its ClickAction; a new Bundle is made on every bind so
     * listeners on earlier rows keep their own.
     */
    protected Bundle bundle;
    /**
     * view, holder and commonHolder are reused by getView and praiseHandler for whichever row is
     * being worked on; none of them belongs to a single row.
     */
    protected View view = null;
    protected DynamicTradeViewHolder holder = null;
    protected CommonViewHolder commonHolder = null;
    protected String isPraise;//点赞请求要设置的状态：1，点赞 0，取消点赞
    /**
     * Created only for msg_type "0", the only type whose rows get a praise click listener.
     */
    protected NetWorkRequestPraise mPraiseRequest;

    //渲染点赞状态
    protected void updatePriseView(DynamicTradeViewHolder holder, boolean isPraise) {
        //根据状态显示点赞按钮颜色
        if (isPraise) {
            // Praised shows the red drawable with red count text, and not praised shows the plain
            // one in gray; intrinsic bounds are applied here, so these drawables need no
            // setBounds.
            holder.dynamic_bottom_info_praise_icon.setCompoundDrawablesWithIntrinsicBounds(drawableZanRed, null, null, null);
            holder.dynamic_bottom_info_praise_icon.setTextColor(red);
        } else {
            holder.dynamic_bottom_info_praise_icon.setCompoundDrawablesWithIntrinsicBounds(drawableZan, null, null, null);
            holder.dynamic_bottom_info_praise_icon.setTextColor(gray);
        }
    }

    //处理点赞状态变化，只处理当前显示状态 【注意position转换】
    final Handler praiseHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the view changes stay on the UI thread whichever thread the
        // praise callback used. curPos is an adapter position, but getChildAt takes an index among
        // visible children, so the first visible position is subtracted: a click on position 12
        // while rows 10 to 15 are shown gives child 2. An off-screen row is not touched here, and
        // its next getView reads the updated JSON.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject praiseResult = (JSONObject) msg.obj;
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            if (curPos >= first && curPos <= last) {
                // From here curPos holds the child index until ClickAction.onClick sets it again.
                curPos = curPos - first;
                view = listView.getChildAt(curPos);
                // A child with no holder tag is skipped, and nothing is redrawn.
                if(view == null || view.getTag() == null)return;
                holder = (DynamicTradeViewHolder) view.getTag();
                // what is 11 after a praise and 10 after an unpraise, while arg1 carries the new
                // state (1 for praised), so both cases share one redraw path.
                switch (msg.what) {
                    case 10:
                    case 11:
                        updatePriseView(holder, msg.arg1 == 1);
                        updatePraiseInfo(holder, praiseResult);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Header widgets that both row layouts share (avatar, name, earning, win rate, badge);
     * findView fills them and updateMasterBaseInfo binds them.
     */
    public class UserInfoViewHolder {
        protected RelativeLayout dynamic_item_user;
        protected RoundImageView dynamic_user_info_photo;
        /**
         * The avatar load still pending for this holder, kept so that a recycled row can cancel it
         * before it loads another URL.
         */
        protected ImageLoader.ImageContainer imageContainer;
        protected TextView dynamic_user_info_name;
        protected TextView dynamic_user_info_earning, dynamic_user_info_name_icon;
        protected TextView dynamic_user_info_win_rate;
        protected TextView dynamic_user_info_with_buy_icon;

        protected UserInfoViewHolder() {}
    }

    /**
     * Holder for trade rows, filled by findTradeView and findView and stored as the row view's
     * tag.
     */
    public class DynamicTradeViewHolder extends UserInfoViewHolder {
        // 交易内容
        protected LinearLayout dynamic_item_trade_stock_content;
        protected TextView dynamic_info_trade_stock_item_name;// 股名称
        protected TextView dynamic_info_trade_stock_item_name_code;// 股代码
        protected ImageView iv_tag_zhi;
        protected TextView dynamic_info_trade_stock_item_price;
        protected TextView dynamic_info_trade_stock_item_price_title;
        protected TextView dynamic_info_trade_stock_item_state;
        protected TextView dynamic_info_trade_stock_item_change;
        protected TextView dynamic_info_trade_stock_item_change_title;

        // 底部按钮
        protected TextView dynamic_bottom_info_message_icon;
        protected TextView master_info_trade_reason_title;
        protected TextView dynamic_bottom_info_praise_icon;
        // 时间
        public TextView dynamic_bottom_info_time;

        //点赞
        protected  LinearLayout dynamic_time_praise;//外框
        protected  LinearLayout dynamic_praise_name_content;//名字容器

        protected DynamicTradeViewHolder() {
            super();
        }
    }

    //问答抽取的view
    public class CommonViewHolder extends UserInfoViewHolder{
        /**
         * updateCommonView shows or hides llt_content as one block and writes tv_name and
         * tv_content when it shows it; tv_top carries the HTML content line.
         */
        protected LinearLayout llt_content;
        protected TextView tv_name;
        protected TextView tv_top;
        protected TextView tv_content;

        protected CommonViewHolder() {
            super();
        }
    }


    /**
     * Caches the inflater, resources, trade labels, colors and praise drawables once. For msg_type
     * "0" it also creates the praise request, passing this class's simple name, and two 10 dp
     * drawables used above the trade state text. Other types leave these null and never reach the
     * code that uses them.
     */
    public TradeTipsListAdapter(Activity activity, String msg_type, ListView listView) {
        this.activity = activity;
        this.msg_type = msg_type;
        this.listView = listView;
        inflater = LayoutInflater.from(activity);
        resources = activity.getResources();
        tradeType = resources.getStringArray(R.array.trade_type);
        red = resources.getColor(R.color.sure_red);
        gray = resources.getColor(R.color.sure_gray);
        black = resources.getColor(R.color.black_middle);
        green = resources.getColor(R.color.sure_green);
        blue = resources.getColor(R.color.sure_blue);
        // 初始化点赞按钮
        drawableZan = ContextCompat.getDrawable(activity, R.drawable.zan);
        drawableZanRed = ContextCompat.getDrawable(activity, R.drawable.zan_red);
        if ("0".equals(msg_type)) {
            mPraiseRequest = new NetWorkRequestPraise(getClass().getSimpleName());
            drawableZhi = ContextCompat.getDrawable(activity, R.drawable.zhi);
            // dip2px turns 10 dp into pixels for this screen, so both drawables keep the same
            // physical size on any density.
            int w = DisplayUtil.dip2px(activity, 10);
            drawableZhi.setBounds(0, 0, w, w);
            drawableZhiHui = ContextCompat.getDrawable(activity, R.drawable.zhi_hui);
            drawableZhiHui.setBounds(0, 0, w, w);
        }

    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Prepends: the existing rows are appended to the given list, which then becomes the adapter's
     * list. With [C, D] held and [A, B] passed, the result is [A, B, C, D], and later addItem
     * calls change the caller's list object. The caller still has to notify the ListView.
     */
    public void preparedList(List<JSONObject> list) {
        list.addAll(this.list);
        this.list = list;
    }

    /**
     * Appends one row; the ListView only shows it after notifyDataSetChanged.
     */
    public void addItem(JSONObject item) {
        this.list.add(item);
    }

    protected void clear() {
        list.clear();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points at a different row after a prepend
        // through preparedList.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types are declared so trade and common views are kept in separate recycle pools,
        // even though one adapter only ever returns one of them.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on msg_type, so every row of one adapter has the same type.
        return "0".equals(msg_type) ? TYPE_TRADE : TYPE_COMMON;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position past the end of the list gets no view.
        if (position >= list.size()) {
            return null;
        }

        // json is set before binding; the update methods receive it as a parameter, and
        // ClickAction later reuses the field.
        json = list.get(position);
        int type = getItemViewType(position);
        // A view is inflated when there is nothing to recycle, or when the recycled view carries
        // no holder tag. Either way, every returned view ends up tagged with the holder class of
        // its type.
        if (convertView == null) {
            if (type == TYPE_TRADE) {
                holder = new DynamicTradeViewHolder();
                // Inflating with a null parent means the layout params of the XML root are not
                // applied.
                convertView = inflater.inflate(R.layout.lv_item_trade_tips, null);
                // findTradeView and findView fill different fields of the same holder, so both
                // must run before binding, in either order.
                findTradeView(convertView, holder);
                findView(convertView, holder);
                convertView.setTag(holder);
            } else if (type == TYPE_COMMON) {
                convertView = inflater.inflate(R.layout.lv_item_tips, null);
                commonHolder = new CommonViewHolder();
                findView(convertView,commonHolder);
                findCommonView(convertView, commonHolder);
                convertView.setTag(commonHolder);
            }
        } else {
            if(convertView.getTag() == null){
                if (type == TYPE_TRADE) {
                    holder = new DynamicTradeViewHolder();
                    convertView = inflater.inflate(R.layout.lv_item_trade_tips, null);
                    findTradeView(convertView, holder);
                    findView(convertView, holder);
                    convertView.setTag(holder);
                } else if(type == TYPE_COMMON){
                    convertView = inflater.inflate(R.layout.lv_item_tips, null);
                    commonHolder = new CommonViewHolder();
                    findView(convertView,commonHolder);
                    findCommonView(convertView, commonHolder);
                    convertView.setTag(commonHolder);
                }
            }else {
                // A tagged recycled view is cast to this type's holder, which matches because one
                // adapter uses only one type.
                if (type == TYPE_TRADE) {
                    holder = (DynamicTradeViewHolder) convertView.getTag();
                }else if(type == TYPE_COMMON){
                    commonHolder = (CommonViewHolder)convertView.getTag();
                }
            }
        }

        if (type == TYPE_TRADE) {
            // updateMasterBaseInfo must run first: it hides the buy/sell badge, and
            // updateTradeView shows it again for sub_type "1". Swapping the two calls would leave
            // the badge hidden on trade rows.
            updateMasterBaseInfo(holder, json, position, msg_type);
            updateTradeView(holder, json, position, msg_type);

            // 点赞状态
            String praiseStatus = StringHelper.parseJson(json, "praise_status");
            updatePriseView(holder, "1".equals(praiseStatus));
            updatePraiseInfo(holder, json);
        } else if(type == TYPE_COMMON){
            updateMasterBaseInfo(commonHolder, json, position, msg_type);
            updateCommonView(commonHolder, json, position, msg_type);

        }

        return convertView;
    }

    /**
     * Looks up the header widgets that both layouts share, so each layout must contain these ids
     * before binding touches them.
     */
    protected void findView(View convertView , UserInfoViewHolder holder){
        holder.dynamic_item_user = (RelativeLayout) convertView.findViewById(R.id.dynamic_item_user);
        holder.dynamic_user_info_photo = (RoundImageView) convertView.findViewById(R.id.dynamic_user_info_photo);
        holder.dynamic_user_info_name = (TextView) convertView.findViewById(R.id.dynamic_user_info_name);
        holder.dynamic_user_info_name_icon = (TextView) convertView.findViewById(R.id.dynamic_user_info_name_icon);
        holder.dynamic_user_info_earning = (TextView) convertView.findViewById(R.id.dynamic_user_info_earning);
        holder.dynamic_user_info_win_rate = (TextView) convertView.findViewById(R.id.dynamic_user_info_win_rate);
        holder.dynamic_user_info_with_buy_icon = (TextView) convertView.findViewById(R.id.dynamic_user_info_with_buy_icon);
    }
    /**
     * Looks up the widgets that only lv_item_trade_tips has.
     */
    protected void findTradeView(View convertView, DynamicTradeViewHolder holder) {
        // 交易
        holder.dynamic_item_trade_stock_content = (LinearLayout) convertView.findViewById(R.id.dynamic_item_trade_stock_content);
        holder.iv_tag_zhi = (ImageView) convertView.findViewById(R.id.iv_tag_zhi);
        holder.dynamic_info_trade_stock_item_name = (TextView) convertView.findViewById(R.id.dynamic_info_trade_stock_item_name);
        holder.dynamic_info_trade_stock_item_name_code = (TextView) convertView.findViewById(R.id.dynamic_info_trade_stock_item_name_code);
        holder.dynamic_info_trade_stock_item_price = (TextView) convertView.findViewById(R.id.dynamic_info_trade_stock_item_price);
        holder.dynamic_info_trade_stock_item_price_title = (TextView) convertView
                .findViewById(R.id.dynamic_info_trade_stock_item_price_title);
        holder.dynamic_info_trade_stock_item_state = (TextView) convertView.findViewById(R.id.dynamic_info_trade_stock_item_state);
        holder.dynamic_info_trade_stock_item_change = (TextView) convertView.findViewById(R.id.dynamic_info_trade_stock_item_change);
        holder.dynamic_info_trade_stock_item_change_title = (TextView) convertView.findViewById(R.id.dynamic_info_trade_stock_item_change_title);


        // 底部信息
        holder.dynamic_bottom_info_message_icon = (TextView) convertView.findViewById(R.id.dynamic_bottom_info_message_icon);
        holder.master_info_trade_reason_title = (TextView) convertView.findViewById(R.id.master_info_trade_reason_title);

        holder.dynamic_bottom_info_praise_icon = (TextView) convertView.findViewById(R.id.dynamic_bottom_info_praise_icon);
        holder.dynamic_bottom_info_time = (TextView) convertView.findViewById(R.id.dynamic_bottom_info_time);

        holder.dynamic_time_praise = (LinearLayout) convertView.findViewById(R.id.dynamic_time_praise);
        holder.dynamic_praise_name_content = (LinearLayout) convertView.findViewById(R.id.dynamic_praise_name_content);
    }

    /**
     * 填充点赞人列表
     */
    protected void updatePraiseInfo(DynamicTradeViewHolder holder, JSONObject json) {
        // Clears the names added by the previous bind of this recycled row before adding new ones.
        // A missing or empty praise_num shows "0".
        holder.dynamic_praise_name_content.removeAllViews();
        String praiseNum = StringHelper.parseJson(json, "praise_num");
        holder.dynamic_bottom_info_praise_icon.setText(StringHelper.isEmpty(praiseNum) ? "0": praiseNum);

        //点赞人
        try {
            // praise_users is held as a JSON array string, which is why it is parsed here; the
            // praise callback writes it back in the same form.
            String stringPraiseUsers = StringHelper.parseJson(json, "praise_users");
            if(StringHelper.isEmpty(stringPraiseUsers)) return;
            JSONArray praiseUsers = new JSONArray(stringPraiseUsers);
            // A non-empty array shows the names block; an empty array hides it and adds no names.
            if (praiseUsers.length() > 0) {
                holder.dynamic_time_praise.setVisibility(View.VISIBLE);
            }else {
                holder.dynamic_time_praise.setVisibility(View.GONE);
                return;
            }
            // One single-line TextView per user, with every name after the first prefixed by a
            // comma: users A, B and C give the texts "A", ",B" and ",C".
            for (int i = 0;i < praiseUsers.length();i++) {
                JSONObject userInfo = praiseUsers.getJSONObject(i);
                String name = StringHelper.parseJson(userInfo, "name");
                if(i != 0){
                  name = "," + name;
                }
                TextView tv = new TextView(activity);
                tv.setHeight(DisplayUtil.dip2px(activity, 29));
                tv.setTextColor(resources.getColor(R.color.sure_gray_sex));
                tv.setText(name);
                tv.setPadding(0, DisplayUtil.dip2px(activity, 6), 0, DisplayUtil.dip2px(activity, 3));
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine();
                holder.dynamic_praise_name_content.addView(tv);
            }

        } catch (JSONException e) {
            // A malformed array is only logged, and the count set above stays.
            e.printStackTrace();
        }

    }

    /**
     * Binds a trade row from the row's nested "message" object. sub_type "1" shows the price, the
     * position change before→after and a buy or sell badge. Any other sub_type shows profit and
     * stop_percent colored by sign, plus the zhi or zhi_hui marker. Both paths then set the time,
     * the optional reason and the praise listener. When the stock fields are present, they also
     * set the click extras for the stock block and badge.
     */
    protected void updateTradeView(DynamicTradeViewHolder holder, JSONObject json, int position, String msg_type) {
        String from_user_id = StringHelper.parseJson(json, "from_user_id");
        String from_user_name = StringHelper.parseJson(json, "from_user_name");
        String push_netfund_code = StringHelper.parseJson(json, "push_netfund_code");
        String sent_date = StringHelper.parseJson(json, "sent_date");
        JSONObject message = StringHelper.getJson(json, "message");
        String trade_type_flag = StringHelper.parseJson(message, "sub_type");
        String stock_name = StringHelper.parseJson(message, "stock_name");
        String stock_code = StringHelper.parseJson(message, "stock_code");
        String stock_market = StringHelper.parseJson(message, "market");
        String cj_price = StringHelper.parseJson(message, "bargain_price");
        String is_set_stoploss = StringHelper.parseJson(message, "is_set_stoploss");
        // 观底栏隐藏
        holder.dynamic_bottom_info_message_icon.setVisibility(View.GONE);
        // 交易
        holder.dynamic_info_trade_stock_item_name.setText(stock_name);
        holder.dynamic_info_trade_stock_item_name_code.setText(stock_code + "." + stock_market);

        if ("1".equals(trade_type_flag)) {
            holder.dynamic_user_info_with_buy_icon.setVisibility(View.VISIBLE);
            if ("1".equals(is_set_stoploss)) {// 1，已设置止损位
                holder.iv_tag_zhi.setVisibility(View.VISIBLE);
                holder.iv_tag_zhi.setImageResource(R.drawable.zhi);
            } else if ("0".equals(is_set_stoploss)) {// 0，未设置止损位，显示灰色
                holder.iv_tag_zhi.setVisibility(View.VISIBLE);
                holder.iv_tag_zhi.setImageResource(R.drawable.zhi_hui);
            } else { // 其他不显示
                holder.iv_tag_zhi.setVisibility(View.GONE);
            }
            // Gravity, drawables, size and colors of the state text are set in both branches
            // because the recycled holder may last have shown the other branch.
            holder.dynamic_info_trade_stock_item_state.setGravity(Gravity.CENTER);
            holder.dynamic_info_trade_stock_item_state.setCompoundDrawables(null, null, null, null);
            holder.dynamic_info_trade_stock_item_state.setTextSize(17);
            holder.dynamic_info_trade_stock_item_price.setTextColor(black);
            holder.dynamic_info_trade_stock_item_change.setTextColor(black);
            String st_be_percent = StringHelper.parseJson(message, "st_be_percent");
            String st_af_percent = StringHelper.parseJson(message, "st_af_percent");
            // Example: st_be_percent "0.00" and st_af_percent "20.00" give "0.00%→20.00%".
            String change = st_be_percent + "%→" + st_af_percent + "%";
            holder.dynamic_info_trade_stock_item_price.setText(cj_price);
            holder.dynamic_info_trade_stock_item_price_title.setText("成交价");
            holder.dynamic_info_trade_stock_item_change.setText(change);
            holder.dynamic_info_trade_stock_item_change_title.setText("个股仓位");
            // 买,卖
            int trade_type = StringHelper.parseJsonToInt(message, "trade_type");
            if (trade_type == 0) {
                trade_type = !st_be_percent.equals("0.00") && !st_be_percent.equals("0") ? 2 : 0;
                holder.dynamic_user_info_with_buy_icon.setBackgroundResource(R.drawable.buy_icon_background);
                holder.dynamic_user_info_with_buy_icon.setText(resources.getString(R.string.buy_icon_txt));
                holder.dynamic_user_info_with_buy_icon.setTextColor(red);
                holder.dynamic_info_trade_stock_item_state.setTextColor(resources.getColor(R.color.sure_orange));
            } else if (trade_type == 1) {
                trade_type = !st_af_percent.equals("0.00") && !st_af_percent.equals("0") ? 1 : 3;
                holder.dynamic_user_info_with_buy_icon.setBackgroundResource(R.drawable.sell_icon_background);
                holder.dynamic_user_info_with_buy_icon.setText(resources.getString(R.string.sell_icon_txt));
                holder.dynamic_user_info_with_buy_icon.setTextColor(blue);
                holder.dynamic_info_trade_stock_item_state.setTextColor(blue);
            }
            holder.dynamic_info_trade_stock_item_state.setText(tradeType[trade_type]);
        } else {
            // For other sub_types the badge is hidden and the marker is always shown;
            // is_set_stoploss "0" picks the zhi_hui images and any other value the zhi ones.
            holder.dynamic_user_info_with_buy_icon.setVisibility(View.GONE);
            holder.iv_tag_zhi.setVisibility(View.VISIBLE);
            double profit = StringHelper.parseJsonToDouble(message, "profit");
            double stop_percent = StringHelper.parseJsonToDouble(message, "stop_percent");
            holder.dynamic_info_trade_stock_item_state.setTextColor(gray);
            holder.dynamic_info_trade_stock_item_state.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            holder.dynamic_info_trade_stock_item_state.setTextSize(10);
            if ("0".equals(is_set_stoploss)){// 0，未设置止损位，显示灰色
                holder.iv_tag_zhi.setImageResource(R.drawable.zhi_hui);
                holder.dynamic_info_trade_stock_item_state.setCompoundDrawables(null, drawableZhiHui, null, null);
            }else {
                holder.iv_tag_zhi.setImageResource(R.drawable.zhi);
                holder.dynamic_info_trade_stock_item_state.setCompoundDrawables(null, drawableZhi, null, null);
            }
            holder.dynamic_info_trade_stock_item_state.setText("已设置止损");
            setTextColor(holder.dynamic_info_trade_stock_item_price, profit);
            // Doubles print in Java's default format, so 3.5 shows as "3.5%" and 0 as "0.0%".
            holder.dynamic_info_trade_stock_item_price.setText(profit + "%");
            holder.dynamic_info_trade_stock_item_price_title.setText("浮动盈亏率");
            setTextColor(holder.dynamic_info_trade_stock_item_change, stop_percent);
            holder.dynamic_info_trade_stock_item_change.setText(stop_percent + "%");
            holder.dynamic_info_trade_stock_item_change_title.setText("止损线");
        }
        // 时间
        holder.dynamic_bottom_info_time.setText(StringHelper.compareTime(sent_date));

        String tradeReason = StringHelper.parseJson(message, "bargain_reason");
        // An empty or missing bargain_reason hides the reason line, so a recycled row does not
        // keep another row's reason.
        if (tradeReason == null || "".equals(tradeReason)) {
            holder.master_info_trade_reason_title.setVisibility(View.GONE);
        } else {
            tradeReason = resources.getString(R.string.trade_reason_txt) + ":" + tradeReason;
            holder.master_info_trade_reason_title.setVisibility(View.VISIBLE);
            holder.master_info_trade_reason_title.setText(tradeReason);
        }

        // The praise listener carries only the position; onClick reads the row JSON from the list
        // rather than from a bundle.
        holder.dynamic_bottom_info_praise_icon.setOnClickListener(new ClickAction(position));

        // When the stock name, market or code is empty, this bind builds no extras and sets no
        // listeners for the stock block or badge.
        String code = "9";
        if (StringHelper.isEmpty(stock_name) || StringHelper.isEmpty(stock_market) || StringHelper.isEmpty(stock_code) || StringHelper.isEmpty(code)){
            return;
        }

        Bundle bundle = new Bundle();
        // SH, or any unrecognized market, gives stockType "9", and SZ gives "2".
        if("SH".equals(stock_market)){
            code = "9";
        }else if("SZ".equals(stock_market)){
            code = "2";
        }
        bundle.putString("stockName", stock_name);
        bundle.putString("stockMarket", stock_market);// SZ SH
        bundle.putString("stockCode", stock_code);
        // The stock code goes under both stockCode and code. trade_type is the raw message value,
        // not the remapped index above, and this is the value the badge click in ClickAction
        // tests.
        bundle.putString("code", stock_code);
        bundle.putString("trade_type", StringHelper.parseJson(message, "trade_type"));
        bundle.putString("stockType", code);
        bundle.putString("user_id", from_user_id);
        bundle.putString("netfund_code", push_netfund_code);
        bundle.putString("title", from_user_name + "的交易记录");

        clickAction = new ClickAction(position, msg_type, bundle);
        // The badge gets a listener only while visible, which means sub_type "1". One ClickAction
        // serves both views and tells them apart by view id.
        if (holder.dynamic_user_info_with_buy_icon.getVisibility() == View.VISIBLE) {
            holder.dynamic_user_info_with_buy_icon.setOnClickListener(clickAction);
        }
        holder.dynamic_item_trade_stock_content.setOnClickListener(clickAction);

    }


    /**
     * 查找问答条目的控件
     */
    protected void findCommonView(View view, CommonViewHolder holder) {
        // Looks up the widgets that only lv_item_tips has.
        holder.llt_content = (LinearLayout) view.findViewById(R.id.llt_content);
        holder.tv_top = (TextView) view.findViewById(R.id.tv_top);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
    }

    /**
     * Builds the title and content block for a non-trade row. For msg_type "3" and "4" the title
     * is push_user_name, for others from_user_name, in both cases followed by a colon. For "4" the
     * content comes from message.reward_content, and sponsored_type chooses the extras: "1" gives
     * target_type "2" with daily_id, and "2" gives target_type "3" with the question ids. The
     * block shows either the reward_type "6" article title with its creation time or the value
     * under key, and is hidden when that value is empty.
     */
    protected void updateCommonView(CommonViewHolder holder, JSONObject json, int position, String msg_type){
        String title;
        // A new Bundle on each bind, since the ClickAction below keeps a reference to it.
        bundle = new Bundle();
        String key = "title";
        String newTip = "";
        if("4".equals(msg_type) || "3".equals(msg_type)){
            title = StringHelper.parseJson(json, "push_user_name") + ":";
        } else {
            title = StringHelper.parseJson(json , "from_user_name") +":";
        }
        // For msg_type "4" jsonTmp is replaced by reward_content below, so the final key lookup
        // reads from that object; for other types it reads message.
        jsonTmp = StringHelper.getJson(json, "message");
        if("4".equals(msg_type)){
            String sponsored_type = StringHelper.parseJson(jsonTmp, "sponsored_type");
            String reward_type = StringHelper.parseJson(jsonTmp, "reward_type");
             jsonTmp = StringHelper.getJson(jsonTmp, "reward_content");
            String content = StringHelper.parseJson(jsonTmp, "content");
            // content is HTML, rendered through Html.fromHtml.
            holder.tv_top.setText(Html.fromHtml(content));
            // For sponsored types 1 and 2 the name is first wrapped in gray font markup with a
            // line break; type 2 then wraps that result again in blue.
            if("1".equals(sponsored_type) || "2".equals(sponsored_type)){
                title = "<font color=\"" + "#666666" +"\">"+title+"</font><br>";
            }
            if("1".equals(sponsored_type)){
                key = "title";
                // reward_type "6" replaces the title with the article title and sets newTip, so
                // the block below shows the creation time instead of the value under key.
                if("6".equals(reward_type)){
                    title = "<font color=\"" + "#009BE7"+"\">文章标题:" + StringHelper.parseJson(jsonTmp, key)+"</font>";
                    newTip = "发布时间:" + StringHelper.parseJson(jsonTmp, "create_time");
                }
                bundle.putString("target_type", "2");
                bundle.putString("daily_id", StringHelper.parseJson(jsonTmp, "daily_id"));
            } else if("2".equals(sponsored_type)){
                key = "answer_comment";
                // With a ques_user_name the title names that user as the one replied to; without
                // one only the wrapped name is shown.
                String ques_comment = StringHelper.parseJson(jsonTmp, "ques_user_name");
                if(StringHelper.isEmpty(ques_comment)){
                    title = "<font color=\"" + "#009BE7" +"\">"+title+"</font><br>";
                } else {
                    title =  "<font color=\"" + "#009BE7" +"\">"+title+"</font>回复@<font color=\"" + "#009BE7" +"\">"+ques_comment+"</font><br>:";
                }
                bundle.putString("target_type", "3");
                bundle.putString("ques_id", StringHelper.parseJson(jsonTmp, "ques_id"));
                bundle.putString("ques_user_id", StringHelper.parseJson(jsonTmp, "user_id"));
                bundle.putString("gone_reply_flag", "1");
            }
        }
        clickAction = new ClickAction(position, msg_type, bundle);
        holder.tv_top.setOnClickListener(clickAction);
        // newTip takes priority over the key lookup; both paths set the llt_content listener only
        // when the block is shown.
        if(StringHelper.isNotEmpty(newTip)){
            holder.llt_content.setVisibility(View.VISIBLE);
            holder.tv_name.setText(Html.fromHtml(title));
            holder.tv_content.setText(newTip.trim());
            holder.llt_content.setOnClickListener(clickAction);
        } else {
            String titleTip = StringHelper.parseJson(jsonTmp, key);
            // An empty value hides the block, so recycled rows do not keep old text.
            if(StringHelper.isEmpty(titleTip)){
                holder.llt_content.setVisibility(View.GONE);
            } else {
                holder.llt_content.setVisibility(View.VISIBLE);
                holder.tv_name.setText(Html.fromHtml(title));
                holder.tv_content.setText(titleTip.trim());
                holder.llt_content.setOnClickListener(clickAction);
            }
        }

    }


    /**
     * Fills the user header from the row's top-level from_* fields and attaches a ClickAction
     * whose Bundle (user_id, netfund_code, real_name) opens MasterDetailsActivity. The badge is
     * hidden here for every row, and updateTradeView shows it again where needed.
     */
    protected void updateMasterBaseInfo(UserInfoViewHolder holder, JSONObject json, int position, String msg_type) {
        String user_id = StringHelper.parseJson(json, "from_user_id");
        String real_name = StringHelper.parseJson(json, "from_user_name");
        String big_image_path = StringHelper.parseJson(json, "from_big_image");
        String netfund_code = StringHelper.parseJson(json, "from_netfund_code");
        double month_one_yields = StringHelper.parseJsonToDouble(json, "month_one_yields");


        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        bundle.putString("netfund_code", netfund_code);
        bundle.putString("real_name", real_name);


        holder.dynamic_user_info_with_buy_icon.setVisibility(View.GONE);
        holder.dynamic_user_info_name.setText(real_name);

        // A recycled holder may still be loading the previous row's avatar; cancelling that
        // request keeps the old image from landing on this row.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }
        // The default avatar serves as both placeholder and error image, and the view's current
        // size is passed as the maximum decode size.
        if (StringHelper.isNotEmpty(big_image_path)) {
            imageListener = ImageLoader.getImageListener(holder.dynamic_user_info_photo, R.drawable.avatar, R.drawable.avatar);
            holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(big_image_path, imageListener, holder.dynamic_user_info_photo.getWidth(), holder.dynamic_user_info_photo.getHeight());
        } else {
            holder.dynamic_user_info_photo.setImageResource(R.drawable.avatar);
        }
        setTextColor(holder.dynamic_user_info_earning, month_one_yields);
        // The yield uses default double formatting, so 12.5 shows as "12.5%"; success_rate is
        // shown as its raw string with "%".
        holder.dynamic_user_info_earning.setText(month_one_yields + "%");
        holder.dynamic_user_info_win_rate.setText(StringHelper.parseJson(json, "success_rate") + "%");
        holder.dynamic_item_user.setOnClickListener(new ClickAction(position, msg_type, bundle));
    }

    /**
     * Sign coloring for yields, profit and stop line: 3.2 shows red, -1.5 green and 0 black.
     */
    protected void setTextColor(TextView textView, double value) {
        if (value > 0) {
            textView.setTextColor(red);
        } else if (value < 0) {
            textView.setTextColor(green);
        } else {
            textView.setTextColor(black);
        }
    }

    /**
     * A click listener bound to one row: positon selects the row, and msgType and bundle carry
     * what the target screen needs. The clicked view's id decides the action, so one instance can
     * serve several views.
     */
    public class ClickAction implements View.OnClickListener {
        protected int positon;
        protected String msgType;
        protected Bundle bundle;

        /**
         * Used only for the praise button; msgType and bundle stay null, and that branch reads
         * neither.
         */
        protected ClickAction(int positon) {
            this.positon = positon;
        }

        protected ClickAction(int positon, String msgType, Bundle bundle) {
            this.positon = positon;
            this.msgType = msgType;
            this.bundle = bundle;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            // A position that no longer exists after the list shrank is ignored.
            if (positon < list.size()) {

                // curPos tells praiseHandler which row to refresh, and json is reused by the
                // praise branch below.
                curPos = positon;
                json = list.get(positon);
                if (id == R.id.dynamic_item_user) {
                    Intent intent = new Intent(activity, MasterDetailsActivity.class);
                    // The same Bundle goes in both as flattened extras and as one nested
                    // user_bundle extra.
                    intent.putExtras(bundle);
                    intent.putExtra("user_bundle", bundle);
                    activity.startActivity(intent);
                } else if (id == R.id.dynamic_user_info_with_buy_icon) {
                    // Raw trade_type "0" or "2" counts a buy event and opens page 0; "1" or "3"
                    // counts a sell event and opens page 1. Any other value opens page 0 and
                    // counts no event. The page number is written into the shared row bundle.
                    String trade_Type = bundle.getString("trade_type");
                    int type = 0;
                    if("0".equals(trade_Type) || "2".equals(trade_Type)){
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_news_remind_follow_buy");
                        StatsManager.getInstance().commitOnClickEventStats("count_news_remind_follow_buy");
                    } else if("3".equals(trade_Type) || "1".equals(trade_Type)){
                        type = 1;
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_news_remind_follow_sale");
                        StatsManager.getInstance().commitOnClickEventStats("count_news_remind_follow_sale");
                    }
                    bundle.putInt("ViewPagerFragmentPos", type);
                    // Screens here are started by action string, so each must be declared with a
                    // matching intent filter, or startActivity fails.
                    Intent intentTrade = new Intent("cn.com.norbenor.action.trade");
                    intentTrade.putExtras(bundle);
                    activity.startActivity(intentTrade);
                } else if (id == R.id.dynamic_item_trade_stock_content) {
                    Intent intent = new Intent();
                    intent.setAction("cn.com.norbenor.action.StockDetails");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if(id == R.id.llt_content|| id == R.id.tv_top){      //问答
                    // msg_type "2" always opens the option.detail action. Other types choose by
                    // the target_type set in updateCommonView, and open nothing when it is
                    // missing.
                    if("2".equals(msgType)){
                        Intent intent = new Intent("cn.com.norbenor.action.option.detail");
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else {
                        String target_type = bundle.getString("target_type");
                        if("2".equals(target_type)){    //观点详情页
                            Intent intent = new Intent("cn.com.norbenor.action.option.detail");
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else if("3".equals(target_type)){   //问答详情页
                            Intent intent = new Intent("cn.com.norbenor.action.answer.detail");
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    }
                } else if (id == R.id.dynamic_bottom_info_praise_icon) {//点赞

                    // A user who is not logged in is sent to UserInfo.StartActivity, and no
                    // request is made.
                    if(!UserInfo.isLoginAgain()){
                        UserInfo.StartActivity(activity);
                        return;
                    }

                    MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_opinion_praise");
                    StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_opinion_praise");

                    jsonTmp = StringHelper.getJson(json, "message");
                    String user_id = UserInfo.getUserInstance().getUser_id();
                    String stop_no = "";
                    // sub_type "2" praises with type "7" and the stop_no id; anything else uses
                    // type "1" and bargain_no.
                    String sub_type = StringHelper.parseJson(jsonTmp, "sub_type");
                    String type = "";
                    if ("2".equals(sub_type)) {
                        type = "7";
                        stop_no = StringHelper.parseJson(jsonTmp, "stop_no");
                    } else {
                        type = "1";
                        stop_no = StringHelper.parseJson(jsonTmp, "bargain_no");
                    }
                    //0:未点赞，传1，1，已点赞完毕，传0，方便call back使用
                    if(!"1".equals(StringHelper.parseJson(json, "praise_status"))){
                        isPraise = "1";
                    }else{
                        isPraise = "0";
                    }
                    // Captured before the asynchronous request, because later binds reassign the
                    // json field.
                    final JSONObject praiseJson = json;
                    mPraiseRequest.request(user_id, stop_no, type, isPraise, new NetWorkRequestPraise.PraiseCallBack() {
                        @Override
                        public void PraiseSuccess(JSONObject jsonObject) {
                            // The request counts as successful only when the first element of
                            // results can be read; otherwise nothing is written or redrawn.
                            JSONObject obj = null;
                            try {
                                obj = (JSONObject) jsonObject.getJSONArray("results").get(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (obj != null) {
                                // obtainMessage takes a pooled Message already targeted at
                                // praiseHandler.
                                Message msg = praiseHandler.obtainMessage();
                                if ("1".equals(isPraise)) {
                                    msg.arg1 = 1;
                                    msg.what = 11;
                                } else {
                                    msg.arg1 = 0;
                                    msg.what = 10;
                                }
                                try {
                                    // The row's JSON is written before the message is sent, so
                                    // getView shows the new praise state and names even if the row
                                    // scrolls away before the handler runs. `praiseJson` here is
                                    // the clicked row, captured when onClick ran.
                                    praiseJson.put("praise_status", isPraise);
                                    praiseJson.put("praise_num", StringHelper.parseJson(obj, "praise_num"));
                                    praiseJson.put("praise_users", StringHelper.parseJson(obj, "praise_users"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                msg.obj = obj;
                                praiseHandler.sendMessage(msg);
                            }

                        }

                        // A failed request leaves the row JSON and the view unchanged, so the
                        // praise state only flips after a successful response.
                        @Override
                        public void PraiseFails() {

                        }
                    });
                }
            }
        }
    }

}
