/*
 * Feeds a ListView with timeline rows held as JSONObjects and picks one of four row layouts for
 * each row (trade, opinion, answer or question) from its timeline_type and pre_flag fields.
 * getView inflates or reuses a row and fills a holder through the matching find*View method. It
 * binds data through the update*Info methods, each of which starts with updateMasterBaseInfo, and
 * tags clickable views with the row position for the shared MyClickListener. Clicks open detail
 * screens, send praise or follow requests, and post messages to mHandler, which patches only the
 * visible child rows. The fields oj, type and curPos are overwritten on every bind, click and
 * message, so getView sets type before calling the methods that read it.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestPraise;
import cn.com.norbenor.gentouwang.master.service.UpdataRedMessage;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.image.PictureAdapter;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseAdapter directly and keeps its own row list. Binding, clicks and messages all look
 * rows up in dataList by index, so the position tags set on views must equal dataList indices.
 * mHandler adds offset to turn such an index into a ListView position.
 */
public class ListDynamicAdapter extends BaseAdapter {
    /**
     * Backing rows. preparedList and clone replace this reference outright, so after preparedList
     * it is the very list object the caller passed in.
     */
    private List<JSONObject> dataList = new ArrayList<JSONObject>();
    /**
     * Scratch slot for the row last touched by getItemViewType, getView, a click or a handler
     * message; it is not tied to any one row. mHandler sets it to msg.obj, which is null for the
     * empty read messages.
     */
    protected JSONObject oj;
    protected DynamicViewHolder holder;
    protected DynamicTradeViewHolder mTradeViewHolder;
    protected DynamicOpinionViewHolder mOpinionViewHolder;
    protected DynamicAnswerViewHolder mAnswerViewHolder;
    protected DynamicQuestionViewHolder mQuestionViewHolder;
    /**
     * View type (0 to 3) of the row currently being bound. getView writes it, and
     * updateMasterBaseInfo and setQuestionHolderViewOnClickListener read this field rather than
     * taking the type as an argument.
     */
    protected int type;
    /**
     * Difference between a data index and its ListView position, used only in mHandler. For
     * example, with one header row above the data, offset 1 maps data index 0 to list position 1.
     */
    protected int offset = 0;
    protected boolean isOffsetMode = false;

    private LayoutInflater inflater;
    private Activity context;
    /**
     * Colour ints resolved once in init and reused on every bind. Red and green mark positive and
     * negative yields, while orange and blue mark buy-side and sell-side trades.
     */
    protected int black;
    protected int red;
    protected int blue;
    protected int green;
    protected int orange;
    protected int white;
    protected int gray_deep;
    protected int gray_tips;
    protected int gray;
    /**
     * One listener instance shared by every tagged view of every row. It tells rows apart only by
     * the Integer tag on the clicked view and views apart by their id.
     */
    protected MyClickListener clickListener = null;

    /**
     * Icons for the praise counter: drawableZanRed when the current user has praised the row,
     * drawableZan otherwise.
     */
    protected Drawable drawableZan;
    protected Drawable drawableZanRed;
    protected Resources resources;
    protected JSONArray jsonArray;
    /**
     * Status labels loaded from the trade_type string array, indexed by the value worked out in
     * updateMasterTradeInfo. That value can be 0 to 3, so the array needs at least four entries.
     */
    String[] tradeTypes = new String[] {};
    /**
     * Screen variant this adapter serves. It is compared with 407197, 407198, 407199 and 407282 to
     * choose whether the user-info button shows follow state or a buy/sell label, and what a click
     * on that button does.
     */
    private int funNo = 0;

    // 用于接收消息时更新ListView中的相应的条目
    protected ListView listView;
    private NetWorkRequestPraise praiseRequest;
    /**
     * Wanted praise state for the last praise click: "1" to praise, "0" to withdraw. The success
     * callback reads this field when the response arrives, not a copy taken at click time.
     */
    protected String isPraise;
    /**
     * Data index of the last clicked row, set by MyClickListener. mHandler rewrites it in place,
     * first to a list position and then to a child index.
     */
    protected int curPos;
    protected View view = null;
    /**
     * what codes that click handling posts so mHandler greys out a row as read. They are distinct
     * from 0, 1, 10 and 11, which mHandler uses for follow and praise updates.
     */
    protected static final int MSG_OPTION_IS_READ = 100;
    protected static final int MSG_QUESTION_IS_READ = 101;
    protected static final int MSG_ANSWER_IS_READ = 102;
    private NetWorkRequestAttention attentionRequest;
    /**
     * Unfollow confirmation dialog. showCancelAttentionDialog creates it, and the same reference
     * is passed to UIHelper.attention.
     */
    protected AlertDialog dlg;
    TextView sureButton;
    TextView cancelButton;
    /**
     * Values captured at click time. targetUserId and attentionFlag are read again by the confirm
     * button listener, which runs only after the dialog is answered.
     */
    String dailyId = "";
    String currentUserId = "";
    String targetUserId = "";
    String attentionFlag = "";
    /**
     * Adapter of the most recently bound picture grid; each opinion row's GridView keeps its own
     * adapter in getAdapter.
     */
    protected PictureAdapter pictureAdapter;
    protected ImageLoader.ImageListener listener;
    /**
     * Session id and query string built when a user header is clicked and handed to
     * MasterDetailsActivity as the "param" extra.
     */
    protected String jsessionid;
    protected String param;

    /**
     * Stores the list view before init because mHandler needs it to map data positions to visible
     * children. A single MyClickListener is then created and shared by all rows.
     */
    public ListDynamicAdapter(Activity context, int funNo, ListView listView) {
        this.listView = listView;
        init(context, funNo);
        clickListener = new MyClickListener();
    }

    /**
     * Set this before any praise, follow or read message is handled, since mHandler applies it to
     * every position it computes.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOffsetMode(boolean isOffsetMode) {
        this.isOffsetMode = isOffsetMode;
    }

    /**
     * Runs once, from the constructor. It resolves colours, praise drawables, trade labels and
     * both network request objects. The request objects are named after the runtime class, so a
     * subclass gets requests tagged with its own name.
     */
    protected void init(Activity context, int funNo) {
        this.context = context;
        this.funNo = funNo;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        black = resources.getColor(R.color.sure_black);
        red = resources.getColor(R.color.sure_red);
        blue = resources.getColor(R.color.sure_blue);
        green = resources.getColor(R.color.sure_green);
        gray_deep = resources.getColor(R.color.sure_gray);
        gray_tips = resources.getColor(R.color.sure_more_gray);
        gray = resources.getColor(R.color.sure_more_qian_gray);
        orange = resources.getColor(R.color.sure_orange);
        white = resources.getColor(R.color.white);

        drawableZan = ContextCompat.getDrawable(context, R.drawable.zan);
        drawableZanRed = ContextCompat.getDrawable(context, R.drawable.zan_red);

        attentionRequest = new NetWorkRequestAttention(getClass().getSimpleName());
        praiseRequest = new NetWorkRequestPraise(this.getClass().getSimpleName());
        tradeTypes = context.getResources().getStringArray(R.array.trade_type);
    }

    /**
     * Prepends the given rows: the current rows are appended to the caller's list, which then
     * becomes dataList. Example: dataList [c, d] and argument [a, b] give [a, b, c, d]. Later
     * changes the caller makes to that list show up in the adapter.
     */
    public void preparedList(List<JSONObject> preparedList) {
        preparedList.addAll(dataList);
        this.dataList = preparedList;
    }

    /**
     * None of the list-changing methods here calls notifyDataSetChanged, so the ListView redraws
     * only when the caller notifies it.
     */
    public void addItem(JSONObject item) {
        this.dataList.add(item);
    }

    /**
     * ArrayList.clone is a shallow copy. Later adds or removes on the caller's list do not reach
     * the adapter, but both lists share the same JSONObject rows.
     */
    public void clone(ArrayList<JSONObject> list) {
        this.dataList = (ArrayList<JSONObject>) list.clone();
    }

    public void addAll(ArrayList<JSONObject> arrayList) {
        this.dataList.addAll(arrayList);
    }

    public void clear() {
        this.dataList.clear();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position >= dataList.size()) {
            type = 0;
        } else {
            oj = dataList.get(position);
            String timelineType = StringHelper.parseJson(oj, "timeline_type");
            if ("1".equals(timelineType)) {
                type = 0;
            } else if ("2".equals(timelineType)) {
                type = 1;
            } else if ("3".equals(timelineType)) {
                String preFlag = StringHelper.parseJson(oj, "pre_flag");
                // Any pre_flag other than "answer", including "ques" and empty, uses the question
                // layout 3.
                type = "answer".equals(preFlag) ? 2 : "ques".equals(preFlag) ? 3 : 3;
            }
        }
        return type;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= dataList.size()) {
            return null;
        }
        // Stored in the field first because setQuestionHolderViewOnClickListener and
        // updateMasterBaseInfo read this field, not an argument.
        type = getItemViewType(position);
        oj = dataList.get(position);
        View view = null;
        // 返回行布局
        if (convertView == null) {
            // Each branch runs the same steps in the same order. It finds views into a new holder,
            // binds the row, registers listeners with this position, and finally tags the view so
            // a later call can reuse the holder.
            if (type == 0) {
                view = inflater.inflate(R.layout.layout_dynamic_trade, null);
                mTradeViewHolder = new DynamicTradeViewHolder();
                findTradeView(view, mTradeViewHolder);
                updateMasterTradeInfo(mTradeViewHolder, oj);
                setTradeHolderViewOnClickListener(mTradeViewHolder, position);
                view.setTag(mTradeViewHolder);
            } else if (1 == type) {
                view = inflater.inflate(R.layout.layout_dynamic_opinion, null);

                mOpinionViewHolder = new DynamicOpinionViewHolder();
                findOpinionView(view, mOpinionViewHolder);

                updateMasterOpinionInfo(mOpinionViewHolder, oj);
                setPictureGrid(mOpinionViewHolder, oj);
                setOpinionHolderViewOnClickListener(mOpinionViewHolder, position);

                view.setTag(mOpinionViewHolder);
            } else if (2 == type) {
                view = inflater.inflate(R.layout.layout_dynamic_qa_answer, null);
                mAnswerViewHolder = new DynamicAnswerViewHolder();
                findAnswerView(view, mAnswerViewHolder);
                updateMasterAnswerInfo(mAnswerViewHolder, oj);
                setQuestionHolderViewOnClickListener(mAnswerViewHolder, position);
                view.setTag(mAnswerViewHolder);
            } else if (3 == type) {
                view = inflater.inflate(R.layout.layout_dynamic_qa_question, null);
                mQuestionViewHolder = new DynamicQuestionViewHolder();
                findQuestionView(view, mQuestionViewHolder);
                updateMasterQuestionInfo(mQuestionViewHolder, oj);
                setQuestionHolderViewOnClickListener(mQuestionViewHolder, position);
                view.setTag(mQuestionViewHolder);
            }
        } else {
            // 如果有复用的convertView，则舍弃之前的holder,因为用一个convertView可重用多个不同的ViewHolder
            if (type == 0) {
                // A recycled view with no tag, or with a holder of another class, is dropped and a
                // fresh layout inflated; only a holder of the matching class is reused.
                view = convertView;
                if (view.getTag() == null) {
                    view = inflater.inflate(R.layout.layout_dynamic_trade, null);
                    mTradeViewHolder = new DynamicTradeViewHolder();
                    findTradeView(view, mTradeViewHolder);
                } else if (view.getTag() instanceof DynamicTradeViewHolder) {
                    mTradeViewHolder = (DynamicTradeViewHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.layout_dynamic_trade, null);
                    mTradeViewHolder = new DynamicTradeViewHolder();
                    findTradeView(view, mTradeViewHolder);
                }
                // Binding and listener registration run for reused and new views alike. Every
                // property a previous row may have changed therefore has to be reset by the update
                // methods, or it carries over to the new row.
                updateMasterTradeInfo(mTradeViewHolder, oj);
                setTradeHolderViewOnClickListener(mTradeViewHolder, position);
                view.setTag(mTradeViewHolder);
            } else if (1 == type) {
                view = convertView;
                if (view.getTag() == null) {
                    view = inflater.inflate(R.layout.layout_dynamic_opinion, null);
                    mOpinionViewHolder = new DynamicOpinionViewHolder();
                    findOpinionView(view, mOpinionViewHolder);
                } else if (view.getTag() instanceof DynamicOpinionViewHolder) {
                    mOpinionViewHolder = (DynamicOpinionViewHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.layout_dynamic_opinion, null);
                    mOpinionViewHolder = new DynamicOpinionViewHolder();
                    findOpinionView(view, mOpinionViewHolder);
                }
                updateMasterOpinionInfo(mOpinionViewHolder, oj);
                // The picture grid is rebound on every pass so a recycled opinion row never shows
                // the previous row's images.
                setPictureGrid(mOpinionViewHolder, oj);
                setOpinionHolderViewOnClickListener(mOpinionViewHolder, position);
                view.setTag(mOpinionViewHolder);
            } else if (2 == type) {
                view = convertView;
                if (view.getTag() == null) {
                    view = inflater.inflate(R.layout.layout_dynamic_qa_answer, null);
                    mAnswerViewHolder = new DynamicAnswerViewHolder();
                    findAnswerView(view, mAnswerViewHolder);
                } else if (view.getTag() instanceof DynamicAnswerViewHolder) {
                    mAnswerViewHolder = (DynamicAnswerViewHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.layout_dynamic_qa_answer, null);
                    mAnswerViewHolder = new DynamicAnswerViewHolder();
                    findAnswerView(view, mAnswerViewHolder);
                }
                updateMasterAnswerInfo(mAnswerViewHolder, oj);
                setQuestionHolderViewOnClickListener(mAnswerViewHolder, position);
                view.setTag(mAnswerViewHolder);
            } else if (3 == type) {
                view = convertView;
                if (view.getTag() == null) {
                    view = inflater.inflate(R.layout.layout_dynamic_qa_question, null);
                    mQuestionViewHolder = new DynamicQuestionViewHolder();
                    findQuestionView(view, mQuestionViewHolder);
                } else if (view.getTag() instanceof DynamicQuestionViewHolder) {
                    mQuestionViewHolder = (DynamicQuestionViewHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.layout_dynamic_qa_question, null);
                    mQuestionViewHolder = new DynamicQuestionViewHolder();
                    findQuestionView(view, mQuestionViewHolder);
                }
                updateMasterQuestionInfo(mQuestionViewHolder, oj);
                setQuestionHolderViewOnClickListener(mQuestionViewHolder, position);
                view.setTag(mQuestionViewHolder);
            }
        }
        return view;
    }

    private void showCancelAttentionDialog() {

        // The theme-taking AlertDialog.Builder constructor exists from API 11 (Honeycomb) on, so
        // older devices get the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dlg = new AlertDialog.Builder(context, R.style.customDialog).create();
        } else {
            dlg = new AlertDialog.Builder(context).create();
        }

        // show() comes before setContentView so the dialog window already exists. The custom
        // layout then replaces its content, and both buttons are looked up in that layout.
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口里的内容
        window.setContentView(R.layout.cancel_attention_pop);
        sureButton = (TextView) window.findViewById(R.id.sure);
        cancelButton = (TextView) window.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();

            }
        });
    }

    /**
     * Tags the user header and the user-info button with the row position. MyClickListener parses
     * the tag back with Integer.parseInt, so it must be the position and nothing else.
     */
    public void registerBaseViewController(DynamicViewHolder holder, int position) {
        holder.dynamic_item_user.setTag(position);
        holder.dynamic_user_info_with_buy_icon.setTag(position);
        holder.dynamic_item_user.setOnClickListener(clickListener);
        holder.dynamic_user_info_with_buy_icon.setOnClickListener(clickListener);
    }

    /**
     * Trade rows react to the header, the user-info button, the stock block (which opens stock
     * details) and the praise counter.
     */
    public void setTradeHolderViewOnClickListener(DynamicTradeViewHolder holder, int position) {
        registerBaseViewController(holder, position);
        holder.dynamic_item_trade_stock_content.setTag(position);
        holder.dynamic_item_trade_stock_content.setOnClickListener(clickListener);
        holder.dynamic_bottom_info_praise_icon.setTag(position);
        holder.dynamic_bottom_info_praise_icon.setOnClickListener(clickListener);
    }

    /**
     * Opinion rows add the comment counter and the opinion body, both opening the opinion detail,
     * to the header, user-info button and praise counter.
     */
    public void setOpinionHolderViewOnClickListener(DynamicOpinionViewHolder holder, int position) {
        registerBaseViewController(holder, position);
        holder.dynamic_bottom_info_message_icon.setTag(position);
        holder.dynamic_bottom_info_message_icon.setOnClickListener(clickListener);
        holder.dynamic_option_ll.setTag(position);
        holder.dynamic_option_ll.setOnClickListener(clickListener);
        holder.dynamic_bottom_info_praise_icon.setTag(position);
        holder.dynamic_bottom_info_praise_icon.setOnClickListener(clickListener);
    }

    /**
     * Used for both question and answer holders, since DynamicAnswerViewHolder extends
     * DynamicQuestionViewHolder. Tapping either text block opens the question detail.
     */
    public void setQuestionHolderViewOnClickListener(DynamicQuestionViewHolder holder, int position) {
        registerBaseViewController(holder, position);
        holder.tv_ques_content.setTag(position);
        holder.tv_answer_content.setTag(position);
        holder.tv_answer_content.setOnClickListener(clickListener);
        holder.tv_ques_content.setOnClickListener(clickListener);

        // Only answer holders get a praise listener. findQuestionView never looks up the praise
        // icon, so on a plain question holder that field stays null.
        if (type == 2) {
            holder.dynamic_bottom_info_praise_icon.setTag(position);
            holder.dynamic_bottom_info_praise_icon.setOnClickListener(clickListener);
        }

    }

    /**
     * Fills the avatar, name, verified mark, one-month yield, win rate and user-info button common
     * to all four layouts. The JSON keys depend on the type field: questions read ques_*, answers
     * read answer_*, and trades and opinions read the plain keys.
     */
    public void updateMasterBaseInfo(DynamicViewHolder holder, JSONObject oj) {
        String smallImage = "";
        String user_name = "";
        String is_auth = "";

        if (type == 3) {// 提问
            smallImage = StringHelper.parseJson(oj, "ques_smallImage");
            user_name = StringHelper.parseJson(oj, "ques_user_name");
            is_auth = StringHelper.parseJson(oj, "ques_user_authtype");
        } else if (type == 2) {// 回答
            smallImage = StringHelper.parseJson(oj, "answer_smallImage");
            user_name = StringHelper.parseJson(oj, "answer_user_name");
            is_auth = StringHelper.parseJson(oj, "answer_user_authtype");
        } else {// 交易和观点使用的是 不同的key
            smallImage = StringHelper.parseJson(oj, "smallImage");
            is_auth = StringHelper.parseJson(oj, "user_authtype");
            user_name = StringHelper.getName(oj);
        }

        // Any layout whose own avatar key is empty falls back to user_image; if that is empty too,
        // the default avatar resource is shown.
        if (StringHelper.isEmpty(smallImage)) {
            smallImage = StringHelper.parseJson(oj, "user_image");
        }

        // Cancels the image request still attached to this holder. Otherwise a late response for
        // the row that previously used this view could overwrite the new row's avatar.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }
        // The request asks for the photo view's current width and height, and the listener shows
        // the avatar resource while loading and on error.
        if (StringHelper.isNotEmpty(smallImage)) {
            listener = ImageLoader.getImageListener(holder.dynamic_user_info_photo, R.drawable.avatar, R.drawable.avatar);
            // 传入了自定义的width和height
            holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(smallImage, listener,
                    holder.dynamic_user_info_photo.getWidth(), holder.dynamic_user_info_photo.getHeight());
        } else {
            holder.dynamic_user_info_photo.setImageResource(R.drawable.avatar);
        }

        holder.dynamic_user_info_name.setText(user_name);
        // Values other than "1" and "0" leave the verified mark as the recycled view had it.
        if ("1".equals(is_auth)) {
            holder.dynamic_user_info_name_icon.setVisibility(View.VISIBLE);
        } else if ("0".equals(is_auth)) {
            holder.dynamic_user_info_name_icon.setVisibility(View.GONE);
        }

        // The sign of the yield picks the colour, and the text is the double's string form plus
        // "%". For example, 3.5 shows red "3.5%", -1.2 shows green "-1.2%" and 0 shows black
        // "0.0%".
        double month_one_yields = StringHelper.parseJsonToDouble(oj, "month_one_yields");

        if (month_one_yields > 0) {
            holder.dynamic_user_info_earning.setTextColor(red);
        } else if (month_one_yields < 0) {
            holder.dynamic_user_info_earning.setTextColor(green);
        } else {
            holder.dynamic_user_info_earning.setTextColor(black);
        }
        holder.dynamic_user_info_earning.setText(month_one_yields + "%");

        String success_rate = StringHelper.parseJson(oj, "success_rate");

        holder.dynamic_user_info_win_rate.setText(success_rate + "%");

        String is_interest = StringHelper.parseJson(oj, "is_interest");

        // Only the 407197 variant shows follow state here. Every other variant hides the button,
        // and the type-specific update methods may then show it again.
        if (funNo == 407197) {// 显示关注状态
            holder.dynamic_user_info_with_buy_icon.setVisibility(View.VISIBLE);
            setIsAttention(holder, is_interest);
        } else {
            holder.dynamic_user_info_with_buy_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps both the left drawable and the text colour of the praise counter, so a recycled row
     * never keeps the other state's icon.
     */
    protected void updatePriseView(DynamicViewHolder holder, boolean isPraise) {
        if (isPraise) {
            holder.dynamic_bottom_info_praise_icon.setCompoundDrawablesWithIntrinsicBounds(drawableZanRed, null, null,
                    null);
            holder.dynamic_bottom_info_praise_icon.setTextColor(red);
        } else {
            holder.dynamic_bottom_info_praise_icon.setCompoundDrawablesWithIntrinsicBounds(drawableZan, null, null,
                    null);
            holder.dynamic_bottom_info_praise_icon.setTextColor(gray_deep);
        }
    }

    /**
     * Binds a trade row: base info, buy/sell button label, stock name and code, price, position
     * change, status label, reason, time and praise.
     */
    public void updateMasterTradeInfo(DynamicTradeViewHolder holder, JSONObject oj) {
        updateMasterBaseInfo(holder, oj);

        String is_interest = StringHelper.parseJson(oj, "is_interest");

        // For 407199 and 407198 this sets the button's label, background and colour from
        // trade_type. Its visibility stays as updateMasterBaseInfo left it. trade_type "0" or "2"
        // gets the buy styling and "1" or "3" the sell styling.
        if (funNo == 407199) {
            String trade_type = StringHelper.parseJson(oj, "trade_type");
            if ("0".equals(trade_type) || "2".equals(trade_type)) {
                holder.dynamic_user_info_with_buy_icon.setBackgroundResource(R.drawable.buy_icon_background);

                holder.dynamic_user_info_with_buy_icon
                        .setText(context.getResources().getString(R.string.buy_icon_txt));
                holder.dynamic_user_info_with_buy_icon.setTextColor(red);
            } else if ("3".equals(trade_type) || "1".equals(trade_type)) {
                holder.dynamic_user_info_with_buy_icon.setBackgroundResource(R.drawable.sell_icon_background);

                holder.dynamic_user_info_with_buy_icon
                        .setText(context.getResources().getString(R.string.sell_icon_txt));

                holder.dynamic_user_info_with_buy_icon.setTextColor(blue);
            }
        } else if (funNo == 407197) {// 显示关注状态
            holder.dynamic_user_info_with_buy_icon.setVisibility(View.VISIBLE);
            setIsAttention(holder, is_interest);
        } else if (funNo == 407198) {
            String trade_type = StringHelper.parseJson(oj, "trade_type");
            if ("0".equals(trade_type) || "2".equals(trade_type)) {
                holder.dynamic_user_info_with_buy_icon.setBackgroundResource(R.drawable.buy_icon_background);

                holder.dynamic_user_info_with_buy_icon
                        .setText("跟买");
                holder.dynamic_user_info_with_buy_icon.setTextColor(red);
            } else if ("3".equals(trade_type) || "1".equals(trade_type)) {
                holder.dynamic_user_info_with_buy_icon.setTextColor(blue);
                holder.dynamic_user_info_with_buy_icon.setBackgroundResource(R.drawable.sell_icon_background);

                holder.dynamic_user_info_with_buy_icon
                        .setText("跟卖");
            }
        }

        String stock_name = StringHelper.parseJson(oj, "stock_name");
        String stock_code = StringHelper.parseJson(oj, "stock_code");
        String market = StringHelper.parseJson(oj, "market");
        String bargain_price = StringHelper.parseJson(oj, "bargain_price");

        holder.dynamic_info_trade_stock_item_name.setText(stock_name);
        // Code and market are joined with a dot. For example, "600000" and "SH" show as
        // "600000.SH".
        holder.dynamic_info_trade_stock_item_name_code.setText(stock_code + "." + market);
        holder.dynamic_info_trade_stock_item_price.setText(bargain_price);
        String trade_type = StringHelper.parseJson(oj, "trade_type");

        // Buy-side trade types ("0", "2") colour the status orange and sell-side ones ("1", "3")
        // blue; other values keep the recycled colour.
        if ("0".equals(trade_type) || "2".equals(trade_type)) {
            holder.dynamic_info_trade_stock_item_state.setTextColor(orange);
        } else if ("1".equals(trade_type) || "3".equals(trade_type)) {
            holder.dynamic_info_trade_stock_item_state.setTextColor(blue);
        }

        String st_be_percent = StringHelper.parseJson(oj, "st_be_percent");
        String st_af_percent = StringHelper.parseJson(oj, "st_af_percent");

        String changeValue = "";
        // Both percentages are needed. "10.00" and "25.00" give "10.00%→25.00%"; if either is
        // empty, the no-data string is shown instead.
        if (StringHelper.isNotEmpty(st_af_percent) && StringHelper.isNotEmpty(st_be_percent)) {
            changeValue = st_be_percent + "%" + "→" + st_af_percent + "%";
        } else {
            changeValue = context.getResources().getString(R.string.no_data_default);
        }
        holder.dynamic_info_trade_stock_item_change.setText(changeValue);

        // 按交易类型和仓位变化选取状态文字的下标
        int position = StringHelper.parseJsonToInt(oj, "trade_type");

        // A buy (0) becomes 2 when st_be_percent is anything but "0" or "0.00", and stays 0
        // otherwise. A sell (1) stays 1 when st_af_percent is non-zero and becomes 3 otherwise.
        // For example, trade_type 0 with st_be_percent "12.50" gives 2, and trade_type 1 with
        // st_af_percent "0.00" gives 3.
        if (position == 0) {
            if (!st_be_percent.equals("0.00") && !st_be_percent.equals("0")) {
                position = 2;
            } else {
                position = 0;
            }

        } else if (position == 1) {
            if (!st_af_percent.equals("0.00") && !st_af_percent.equals("0")) {
                position = 1;
            } else {
                position = 3;
            }
        }

        // Values 2 and 3 pass through unchanged, so every index used here lies in 0 to 3 as long
        // as trade_type does.
        holder.dynamic_info_trade_stock_item_state.setText(tradeTypes[position]);

        String reason = StringHelper.parseJson(oj, "bargain_reason");
        // The reason line shows only when bargain_reason is non-empty, prefixed by the reason
        // label and a colon; otherwise the whole line is hidden.
        if (reason != null && !"".equals(reason)) {
            String reason_first = context.getResources().getString(R.string.trade_reason_txt);
            String reason_last = reason_first + ":" + reason;
            holder.master_info_trade_reason_title.setText(reason_last);
            holder.master_info_trade_reason_title.setVisibility(View.VISIBLE);
        } else {
            holder.master_info_trade_reason_title.setVisibility(View.GONE);
        }

        String timeline_create_time = StringHelper.parseJson(oj, "timeline_create_time");

        // compareTime turns the creation time into the display text for the time field.
        holder.dynamic_bottom_info_time.setText(StringHelper.compareTime(timeline_create_time));

        // Trade rows have no comment counter, so it is hidden even though findTradeView looks it
        // up.
        holder.dynamic_bottom_info_message_icon.setVisibility(View.GONE);

        updatePraiseInfo(holder, oj);
    }

    /**
     * Binds an opinion row: base info, follow button, read state, title, body, recommended mark,
     * time, comment count and praise.
     */
    public void updateMasterOpinionInfo(DynamicOpinionViewHolder holder, JSONObject oj) {
        updateMasterBaseInfo(holder, oj);

        // This overrides the visibility set in updateMasterBaseInfo: 407199 and 407198 hide the
        // button, and every other variant shows follow state.
        if (funNo == 407199) {
            holder.dynamic_user_info_with_buy_icon.setVisibility(View.GONE);
        } else if (funNo == 407198) {
            holder.dynamic_user_info_with_buy_icon.setVisibility(View.GONE);
        } else {
            holder.dynamic_user_info_with_buy_icon.setVisibility(View.VISIBLE);
            String is_interest = StringHelper.parseJson(oj, "is_interest");
            setIsAttention(holder, is_interest);
        }

        String option_title = StringHelper.parseJson(oj, "title");
        String content = StringHelper.parseJson(oj, "content");
        // 获取修改时间
        String modify_time = StringHelper.parseJson(oj, "modify_time");
        String daily_id = StringHelper.parseJson(oj, "daily_id");
        // Read state is kept per daily_id in the readed_option_list.pref store, which the click
        // handlers write to when an opinion is opened.
        boolean isReaded = UIHelper.isOnReadedPostList(context, "readed_option_list.pref", daily_id);
        setOptionIsRead(holder, isReaded);
        holder.option_title.setText(option_title);
        holder.master_info_trade_reason_title.setText(content);
        // The recommended mark shows only for is_recmd "1" and is hidden otherwise, so recycled
        // rows are always reset.
        if ("1".equals(StringHelper.parseJson(oj, "is_recmd"))) {
            holder.iv_jing.setVisibility(View.VISIBLE);
        } else {
            holder.iv_jing.setVisibility(View.GONE);
        }

        holder.dynamic_bottom_info_time.setText(StringHelper.compareTime(modify_time));

        // The comment counter shows comment_num as the server sent it.
        holder.dynamic_bottom_info_message_icon.setText(StringHelper.parseJson(oj, "comment_num"));

        updatePraiseInfo(holder, oj);
    }

    /**
     * Read opinions grey out the title, body and time; unread ones restore black and deep gray. A
     * null holder, as mHandler may pass, is ignored.
     */
    protected void setOptionIsRead(DynamicOpinionViewHolder holder, boolean isReaded) {
        if (holder != null) {
            if (isReaded) {
                holder.option_title.setTextColor(gray_tips);
                holder.master_info_trade_reason_title.setTextColor(gray_tips);
                holder.dynamic_bottom_info_time.setTextColor(gray_tips);
            } else {
                holder.option_title.setTextColor(black);
                holder.master_info_trade_reason_title.setTextColor(gray_deep);
                holder.dynamic_bottom_info_time.setTextColor(gray_deep);
            }
        }
    }

    /**
     * Greys out a question or answer row already marked as read. A null holder is ignored.
     */
    protected void setQuestionIsRead(DynamicQuestionViewHolder holder, boolean isReaded) {
        if (holder != null) {
            if (isReaded) {
                // Reading the text back as a plain String drops the Html font spans. setTextColor
                // can then grey out the whole text; with the spans still in place their own
                // colours would win.
                String answerContent = holder.tv_answer_content.getText().toString();
                holder.tv_answer_content.setText(answerContent);
                holder.tv_answer_content.setTextColor(gray_tips);
                String quesContent = holder.tv_ques_content.getText().toString();
                holder.tv_ques_content.setText(quesContent);
                holder.tv_ques_content.setTextColor(gray_tips);
                holder.dynamic_bottom_info_time.setTextColor(gray_tips);
            } else {
                holder.dynamic_bottom_info_time.setTextColor(gray_deep);
            }
        }
    }

    /**
     * Scratch markup string reused by the answer and question binders; it holds no state between
     * calls.
     */
    String htmlContent;

    /**
     * Shows the row's image_list URLs in the grid, or hides the grid when the list is empty.
     * Tapping a picture opens the full-size viewer at that index.
     */
    private void setPictureGrid(final DynamicOpinionViewHolder holder, final JSONObject object) {
        final ArrayList<String> pictureUrls = new ArrayList<String>();
        jsonArray = StringHelper.parseJson2Array(object, "image_list");

        if (jsonArray.length() == 0) {
            holder.mPictureGv.setVisibility(View.GONE);
        } else {
            holder.mPictureGv.setVisibility(View.VISIBLE);
            for (int i = 0; i < jsonArray.length(); i++) {
                pictureUrls.add(StringHelper.parseJson(jsonArray.optJSONObject(i), "image_url"));
            }

            // A grid seen for the first time gets a new PictureAdapter. A recycled grid keeps its
            // adapter and only has its URLs replaced and refreshed.
            if (holder.mPictureGv.getAdapter() == null) {
                pictureAdapter = new PictureAdapter(context, pictureUrls);
                holder.mPictureGv.setAdapter(pictureAdapter);
                holder.mPictureGv.setFocusable(false);
            } else {
                pictureAdapter = (PictureAdapter) holder.mPictureGv.getAdapter();
                pictureAdapter.updateData(pictureUrls);
                pictureAdapter.notifyDataSetChanged();
            }
        }
        // The listener is replaced on every bind so it captures this row's pictureUrls rather than
        // those of the row that last used the view.
        holder.mPictureGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIHelper.showOriginalPics(context, view.findViewById(R.id.iv_timeline), pictureUrls, position);
            }
        });
    }

    /**
     * Binds an answer row. It shows the question line (asker, label, category, text), the answer
     * line, read state, answer time, the asker's verdict and praise.
     */
    public void updateMasterAnswerInfo(DynamicAnswerViewHolder holder, JSONObject oj) {
        updateMasterBaseInfo(holder, oj);

        String ques_id = StringHelper.parseJson(oj, "ques_id");
        String answer_comment = StringHelper.parseJson(oj, "answer_comment");
        String ques_user_name = StringHelper.parseJson(oj, "ques_user_name");
        String content = StringHelper.parseJson(oj, "ques_comment");
        // The question line is built as Html font runs: asker name, the question label, the
        // category from getQuesCategory, then the question text, each in its own colour.
        htmlContent = "<font  color=\"#282828\">" 
                        + ques_user_name + "</font>" 
                        + "<font  color=\"#f67e00\">问:</font>" 
                        + "<font color=\"#009BE7\">" + getQuesCategory(oj)
                        + "</font>" + "<font color=\"#282828\">" + content + "</font>";

        holder.tv_ques_content.setText(Html.fromHtml(htmlContent));

        htmlContent = "<font  color=\"#1199ee\">答:</font>" + "<font color=\"#282828\">" + answer_comment + "</font>";

        holder.tv_answer_content.setText(Html.fromHtml(htmlContent));
        // Answers share readed_question_list.pref with questions and are keyed by ques_id, so
        // opening either kind marks both as read.
        boolean isReaded = UIHelper.isOnReadedPostList(context, "readed_question_list.pref", ques_id);
        setQuestionIsRead(holder, isReaded);

        String answer_create_date = StringHelper.parseJson(oj, "answer_create_date");

        // Date and time fields are joined with a space before compareTime formats them.
        String newTime = answer_create_date + " " + StringHelper.parseJson(oj, "answer_create_time");

        String timeString = StringHelper.compareTime(newTime);
        holder.dynamic_bottom_info_time.setText(timeString);

        String is_useful = StringHelper.parseJson(oj, "is_useful");

        // is_useful "0" shows the not-useful badge in blue and "1" the useful badge in red. Any
        // other value shows the not-yet-rated text and hides the badge.
        if ("0".equals(is_useful)) {
            holder.user_or_not.setVisibility(View.VISIBLE);
            holder.user_or_not.setText("没用");
            holder.question_evaluate.setText("提问者认为该答案");
            holder.user_or_not.setTextColor(blue);
            holder.user_or_not.setBackgroundResource(R.drawable.shape_write_solid_blue_stock);
        } else if ("1".equals(is_useful)) {
            holder.user_or_not.setVisibility(View.VISIBLE);
            holder.user_or_not.setText("有用");
            holder.question_evaluate.setText("提问者认为该答案");
            holder.user_or_not.setTextColor(red);
            holder.user_or_not.setBackgroundResource(R.drawable.shape_write_solid_red_stock);
        } else {
            holder.question_evaluate.setText("提问者暂未评价");
            holder.user_or_not.setVisibility(View.GONE);
        }

        updatePraiseInfo(holder, oj);
    }

    /**
     * Category label for a question. For stock questions (category "0") it is the stock name. For
     * "1" or "2" with no category name, a built-in label is used. Any other category with no name
     * yields the empty value unchanged.
     */
    protected String getQuesCategory(JSONObject oj) {
        String ques_category = StringHelper.parseJson(oj, "ques_category");
        String category_name = StringHelper.parseJson(oj, "ques_category_name");
        if ("0".equals(ques_category)) {
            category_name = StringHelper.parseJson(oj, "stock_name");
        }

        if (StringHelper.isEmpty(category_name)) {
            if ("1".equals(ques_category)) {
                category_name = "大盘";
            } else if ("2".equals(ques_category)) {
                category_name = "其它";
            }
        }

        return category_name;
    }

    /**
     * Binds a question row: question text, the answer text if solved, read state and question
     * time. Question rows carry no praise counter.
     */
    public void updateMasterQuestionInfo(DynamicQuestionViewHolder holder, JSONObject oj) {
        updateMasterBaseInfo(holder, oj);

        String ques_id = StringHelper.parseJson(oj, "ques_id");
        String content = StringHelper.parseJson(oj, "ques_comment");
        String replay_status = StringHelper.parseJson(oj, "is_solve");
        String ques_user_name = StringHelper.parseJson(oj, "ques_user_name");
        String categoryName = getQuesCategory(oj);

        // is_solve "0" shows only the question text. "1" also shows the answer and adds the
        // asker's name to the question line. Any other value leaves both text views as the
        // recycled view had them.
        if ("0".equals(replay_status)) {
            holder.tv_answer_content.setVisibility(View.GONE);
            htmlContent = "<font  color=\"#f67e00\">问:</font>" + "<font color=\"#009BE7\">" + categoryName + "</font>"
                    + "<font color=\"#282828\">" + content + "</font>";

            holder.tv_ques_content.setText(Html.fromHtml(htmlContent));
        } else if ("1".equals(replay_status)) {
            htmlContent = "<font  color=\"#1199ee\">答:</font>" 
                            + "<font color=\"#282828\">"
                            + StringHelper.parseJson(oj, "answer_comment")
                            + "</font>";
            holder.tv_answer_content.setVisibility(View.VISIBLE);
            holder.tv_answer_content.setText(Html.fromHtml(htmlContent));

            htmlContent = "<font  color=\"#282828\">" 
                            + ques_user_name + "</font>" 
                            + "<font  color=\"#f67e00\">问:</font>" 
                            + "<font color=\"#009BE7\">" + categoryName
                            + "</font>" + "<font color=\"#282828\">" + content + "</font>";

            holder.tv_ques_content.setText(Html.fromHtml(htmlContent));
        }
        boolean isReaded = UIHelper.isOnReadedPostList(context, "readed_question_list.pref", ques_id);
        setQuestionIsRead(holder, isReaded);

        String create_date = StringHelper.parseJson(oj, "ques_create_date");

        String newTime = create_date + " " + StringHelper.parseJson(oj, "ques_create_time");

        String timeString = StringHelper.compareTime(newTime);
        holder.dynamic_bottom_info_time.setText(timeString);
    }

    /**
     * Calls equals on is_interest, so it expects a non-null string. "1" shows a disabled followed
     * label on white, "0" an enabled orange follow button; any other value leaves the button
     * unchanged.
     */
    protected void setIsAttention(DynamicViewHolder holder, String is_interest) {

        if (is_interest.equals("1")) {

            holder.dynamic_user_info_with_buy_icon.setBackgroundColor(white);
            holder.dynamic_user_info_with_buy_icon.setText("已关注");
            holder.dynamic_user_info_with_buy_icon.setTextColor(gray);
            holder.dynamic_user_info_with_buy_icon.setEnabled(false);

        } else if (is_interest.equals("0")) {
            holder.dynamic_user_info_with_buy_icon.setBackgroundResource(R.drawable.shape_attention_write_solid);
            holder.dynamic_user_info_with_buy_icon.setText("+关注");
            holder.dynamic_user_info_with_buy_icon.setTextColor(orange);
            holder.dynamic_user_info_with_buy_icon.setEnabled(true);

        }
    }

    /**
     * Sets the praise icon and count, then lists praisers' names from praise_users, or hides that
     * line when there are none. An empty praise_num shows "0".
     */
    public void updatePraiseInfo(DynamicViewHolder holder, JSONObject oj) {
        String masterPraiseCount = StringHelper.parseJson(oj, "praise_num");
        boolean isPraised = "1".equals(StringHelper.parseJson(oj, "praise_status"));
        updatePriseView(holder, isPraised);
        holder.dynamic_bottom_info_praise_icon.setText(StringHelper.isEmpty(masterPraiseCount) ? "0"
                : masterPraiseCount);

        jsonArray = StringHelper.parseJson2Array(oj, "praise_users");

        if (jsonArray != null && jsonArray.length() > 0) {
            holder.dynamic_time_praise.setVisibility(View.VISIBLE);
            String name = "";
            int lenth = jsonArray.length();
            // At most six names are read.
            if (jsonArray.length() > 6) {
                lenth = 6;
            }

            for (int i = 0; i < lenth; i++) {
                String praiseName = StringHelper.parseJson(jsonArray.optJSONObject(i), "name");
                name = name + praiseName + ",";
                // The loop also stops once the joined text passes 22 characters. With 10-character
                // names: after one name the text is 11 characters long, after two it is 22 (not
                // over the limit), and the third makes it 33 and ends the loop, so three names
                // show.
                if (name.length() > 22) {
                    break;
                }

            }
            // At least one name has been added with a trailing comma, so the last character is
            // always that comma and is cut off.
            name = name.substring(0, name.length() - 1);
            holder.tv_praise.setText(name);

        } else {

            holder.dynamic_time_praise.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views shared by all layouts. Every find*View method calls this first; it does
     * not look up the praise or comment counters, which each layout looks up itself.
     */
    public void findView(View view, DynamicViewHolder holder) {
        holder.dynamic_item_user = (RelativeLayout) view.findViewById(R.id.dynamic_item_user);
        holder.dynamic_user_info_photo = (RoundImageView) view.findViewById(R.id.dynamic_user_info_photo);
        holder.dynamic_user_info_name = (TextView) view.findViewById(R.id.dynamic_user_info_name);
        holder.dynamic_user_info_name_icon = (TextView) view.findViewById(R.id.dynamic_user_info_name_icon);
        holder.dynamic_user_info_earning = (TextView) view.findViewById(R.id.dynamic_user_info_earning);
        holder.dynamic_user_info_win_rate = (TextView) view.findViewById(R.id.dynamic_user_info_win_rate);
        holder.dynamic_user_info_with_buy_icon = (TextView) view.findViewById(R.id.dynamic_user_info_with_buy_icon);
        holder.dynamic_bottom_info_time = (TextView) view.findViewById(R.id.dynamic_bottom_info_time);
        holder.dynamic_time_praise = (LinearLayout) view.findViewById(R.id.dynamic_time_praise);
        holder.tv_praise = (TextView) view.findViewById(R.id.tv_praise);

    }

    /**
     * Trade layouts need both counters, so both are looked up here even though the comment counter
     * is hidden when bound.
     */
    public void findTradeView(View view, DynamicTradeViewHolder holder) {
        findView(view, holder);

        holder.dynamic_item_trade_stock_content = (LinearLayout) view.findViewById(R.id.dynamic_item_trade_stock_content);
        holder.dynamic_info_trade_stock_item_name = (TextView) view.findViewById(R.id.dynamic_info_trade_stock_item_name);
        holder.dynamic_info_trade_stock_item_name_code = (TextView) view.findViewById(R.id.dynamic_info_trade_stock_item_name_code);
        holder.dynamic_info_trade_stock_item_price = (TextView) view.findViewById(R.id.dynamic_info_trade_stock_item_price);
        holder.dynamic_info_trade_stock_item_price_title = (TextView) view.findViewById(R.id.dynamic_info_trade_stock_item_price_title);
        holder.dynamic_info_trade_stock_item_state = (TextView) view.findViewById(R.id.dynamic_info_trade_stock_item_state);
        holder.dynamic_info_trade_stock_item_change = (TextView) view.findViewById(R.id.dynamic_info_trade_stock_item_change);
        holder.dynamic_info_trade_stock_item_change_title = (TextView) view.findViewById(R.id.dynamic_info_trade_stock_item_change_title);
        holder.master_info_trade_reason_title = (TextView) view.findViewById(R.id.master_info_trade_reason_title);
        holder.dynamic_bottom_info_praise_icon = (TextView) view.findViewById(R.id.dynamic_bottom_info_praise_icon);
        holder.dynamic_bottom_info_message_icon = (TextView) view.findViewById(R.id.dynamic_bottom_info_message_icon);
    }

    public void findOpinionView(View view, DynamicOpinionViewHolder holder) {
        findView(view, holder);
        holder.iv_jing = (ImageView) view.findViewById(R.id.iv_jing);
        holder.master_info_trade_reason_title = (TextView) view.findViewById(R.id.master_info_trade_reason_title);
        holder.option_title = (TextView) view.findViewById(R.id.option_title);
        holder.dynamic_option_ll = (LinearLayout) view.findViewById(R.id.dynamic_option_ll);
        holder.mPictureGv = (GridView) view.findViewById(R.id.picture_gv);
        holder.dynamic_bottom_info_praise_icon = (TextView) view.findViewById(R.id.dynamic_bottom_info_praise_icon);
        holder.dynamic_bottom_info_message_icon = (TextView) view.findViewById(R.id.dynamic_bottom_info_message_icon);
    }

    /**
     * Question layouts look up only the two text blocks. The praise and comment counters stay
     * null, which setQuestionHolderViewOnClickListener works around by checking type.
     */
    public void findQuestionView(View view, DynamicQuestionViewHolder holder) {
        findView(view, holder);
        holder.tv_answer_content = (TextView) view.findViewById(R.id.tv_answer_content);
        holder.tv_ques_content = (TextView) view.findViewById(R.id.tv_ques_content);
    }

    /**
     * Answer layouts add the verdict views and the praise counter to the question views.
     */
    public void findAnswerView(View view, DynamicAnswerViewHolder holder) {
        findView(view, holder);

        holder.tv_ques_content = (TextView) view.findViewById(R.id.tv_ques_content);
        holder.tv_answer_content = (TextView) view.findViewById(R.id.tv_answer_content);
        holder.rrt_userful = (LinearLayout) view.findViewById(R.id.rrt_userful);
        holder.user_or_not = (TextView) view.findViewById(R.id.user_or_not);
        holder.question_evaluate = (TextView) view.findViewById(R.id.question_evaluate);
        holder.dynamic_bottom_info_praise_icon = (TextView) view.findViewById(R.id.dynamic_bottom_info_praise_icon);
    }

    /**
     * Holder for opinion rows. Its fields stay null until findOpinionView fills them.
     */
    public class DynamicOpinionViewHolder extends DynamicViewHolder {
        protected TextView master_info_trade_reason_title;
        protected TextView option_title;
        protected LinearLayout dynamic_option_ll;
        protected ImageView iv_jing;
        protected GridView mPictureGv;

        protected DynamicOpinionViewHolder() {
            super();
        }
    }

    /**
     * Extends the question holder so setQuestionHolderViewOnClickListener and setQuestionIsRead
     * accept answer rows too.
     */
    public class DynamicAnswerViewHolder extends DynamicQuestionViewHolder {

        protected LinearLayout rrt_userful;
        protected TextView user_or_not;
        protected TextView question_evaluate;

        protected DynamicAnswerViewHolder() {
            super();
        }
    }

    /**
     * Holder for question rows, with the question and answer text blocks.
     */
    public class DynamicQuestionViewHolder extends DynamicViewHolder {
        protected TextView tv_answer_content;
        protected TextView tv_ques_content;

        protected DynamicQuestionViewHolder() {
            super();
        }
    }

    /**
     * Holder for trade rows, with the stock block and the trade fields.
     */
    public class DynamicTradeViewHolder extends DynamicViewHolder {
        protected LinearLayout dynamic_item_trade_stock_content;
        protected TextView dynamic_info_trade_stock_item_name;
        protected TextView dynamic_info_trade_stock_item_name_code;
        protected TextView dynamic_info_trade_stock_item_price;
        protected TextView dynamic_info_trade_stock_item_price_title;
        protected TextView dynamic_info_trade_stock_item_state;
        protected TextView dynamic_info_trade_stock_item_change;
        protected TextView dynamic_info_trade_stock_item_change_title;
        protected TextView master_info_trade_reason_title;

        protected DynamicTradeViewHolder() {
            super();
        }
    }

    /**
     * Base holder with the fields every layout shares. imageContainer holds the pending avatar
     * request so the next bind of this holder can cancel it.
     */
    public class DynamicViewHolder {
        protected RelativeLayout dynamic_item_user;
        protected RoundImageView dynamic_user_info_photo;
        protected ImageLoader.ImageContainer imageContainer;
        protected TextView dynamic_user_info_name;
        protected TextView dynamic_user_info_name_icon;
        protected TextView dynamic_user_info_earning;
        protected TextView dynamic_user_info_win_rate;
        protected TextView dynamic_user_info_with_buy_icon;
        protected TextView dynamic_bottom_info_time;
        protected TextView dynamic_bottom_info_praise_icon;
        protected TextView dynamic_bottom_info_message_icon;
        protected LinearLayout dynamic_time_praise;
        protected TextView tv_praise;

        protected DynamicViewHolder() {
        }
    }

    public class MyClickListener implements View.OnClickListener {
        protected MyClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Views without a tag, such as those never passed to a register method, are ignored.
            if (v.getTag() == null) {
                return;
            }
            // 获取点击的list的position
            curPos = Integer.parseInt(v.getTag().toString());
            int viewId = v.getId();
            // oj now holds the clicked row. mHandler later uses curPos, which was set just above,
            // to find that row's child view.
            oj = dataList.get(curPos);

            // Opens MasterDetailsActivity for the row's author, passing user id, fund code and
            // name both in a bundle and as a query string.
            if (viewId == R.id.dynamic_item_user) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_dynamic_opinion_gaoshouxiangqing");
                StatsManager.getInstance().commitOnClickEventStats("count_dynamic_opinion_gaoshouxiangqing");
                String timelineType = StringHelper.parseJson(oj, "timeline_type");
                Intent intent = new Intent(context,
                        MasterDetailsActivity.class);

                String userId = "";
                String netfundCode = "";
                Bundle bundle = new Bundle();

                bundle.putString("real_name", StringHelper.getName(oj));

                // For Q&A rows, the user fields are taken from the answerer or the asker according
                // to pre_flag, and real_name is overwritten with that name. A pre_flag that is
                // neither value sends empty ids and a null name.
                if (timelineType.equals("3")) {
                    String preFlag = StringHelper.parseJson(oj, "pre_flag");
                    String userName = null;
                    if ("answer".equals(preFlag)) {
                        userId = StringHelper.parseJson(oj, "answer_user_id");
                        netfundCode = StringHelper.parseJson(oj, "answer_netfund_code");
                        userName = StringHelper.parseJson(oj, "answer_user_name");

                    } else if ("ques".equals(preFlag)) {
                        userId = StringHelper.parseJson(oj, "ques_user_id");
                        netfundCode = StringHelper.parseJson(oj, "ques_netfund_code");
                        userName = StringHelper.parseJson(oj, "ques_user_name");
                    }
                    bundle.putString("real_name", userName);
                } else if (timelineType.equals("1") || timelineType.equals("2")) {
                    userId = StringHelper.parseJson(oj, "user_id");
                    netfundCode = StringHelper.parseJson(oj, "netfund_code");
                }

                bundle.putString("user_id", userId);
                bundle.putString("netfund_code", netfundCode);
                jsessionid = UserInfo.getUserInstance().getJsessionid();
                // The query string has the form
                // netfundCode=<code>&userId=<id>&noTitle=true&jsessionid=<session>, with the
                // values inserted unencoded.
                param = "netfundCode=" + netfundCode + "&userId=" + userId + "&noTitle=true&jsessionid="+jsessionid;
                intent.putExtra("param", param);
                intent.putExtra("user_bundle", bundle);

                context.startActivity(intent);

            } else if (viewId == R.id.dynamic_user_info_with_buy_icon) {
                // Analytics for this button fire for every user whose is_newUser flag is not "2".
                if (!"2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                    MobclickAgent.onEvent(CoreApplication.getInstance(),
                            "new_interest_opinion_gaoshou_find_count");
                    StatsManager.getInstance().commitOnClickEventStats(
                            "new_interest_opinion_gaoshou_find_count");
                }

                // Follow variants require login: a logged-out tap opens the login screen and
                // stops. The request flag is the opposite of the row's current is_interest.
                if (funNo == 407197
                        || funNo == 407282) {// 关注数据刷新
                    if (!UserInfo.getUserInstance().isLogin()) {
                        UserInfo.StartActivity(context);
                        return;
                    }
                    // 确定关注与取消关注
                    String is_interest = StringHelper.parseJson(oj,
                            "is_interest");
                    currentUserId = UserInfo.getUserInstance().getUser_id();
                    targetUserId = StringHelper.parseJson(oj, "user_id");

                    if ("1".equals(is_interest)) {
                        attentionFlag = "0";
                    } else {
                        attentionFlag = "1";
                    }

                    // Unfollowing asks for confirmation first, so the request is wired to the
                    // dialog's sure button. Following is sent at once, with the dlg field passed
                    // along as it stands.
                    if ("1".equals(is_interest)) {
                        showCancelAttentionDialog();
                        sureButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                UIHelper.attention(mHandler, dlg,
                                        attentionRequest, oj, targetUserId,
                                        attentionFlag);
                            }
                        });
                    } else {
                        UIHelper.attention(mHandler, dlg, attentionRequest, oj,
                                targetUserId, attentionFlag);
                    }
                } else if (funNo == 407199
                        || funNo == 407198) {

                    // Buy/sell variants act only on trade rows. They open the trade screen for the
                    // stock, with page 0 for buy-side trade types and page 1 for sell-side ones.
                    String timelineType = StringHelper.parseJson(oj,
                            "timeline_type");

                    if ("1".equals(timelineType)) {// 交易
                        String trade_type = StringHelper.parseJson(oj,
                                "trade_type");
                        int pos = 0;
                        jsessionid = UserInfo.getUserInstance().getJsessionid();
                        String stock_code = StringHelper.parseJson(oj,
                                "stock_code");
                        if ("0".equals(trade_type) || "2".equals(trade_type)) {
                            MobclickAgent.onEvent(CoreApplication.getInstance(),
                                    "count_news_remind_follow_buy");
                            StatsManager.getInstance().commitOnClickEventStats(
                                    "count_news_remind_follow_buy");
                            pos = 0;

                        } else if ("3".equals(trade_type)
                                || "1".equals(trade_type)) {
                            pos = 1;
                            MobclickAgent.onEvent(CoreApplication.getInstance(),
                                    "count_news_remind_follow_sale");
                            StatsManager.getInstance().commitOnClickEventStats(
                                    "count_news_remind_follow_sale");
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("code", stock_code);
                        bundle.putInt("ViewPagerFragmentPos", pos);

                        // Opened by implicit action, so the target screen must declare this action
                        // in the manifest.
                        Intent intent = new Intent("cn.com.norbenor.action.trade");
                        intent.putExtras(bundle);

                        context.startActivity(intent);
                    }
                }

            } else if (viewId == R.id.dynamic_bottom_info_message_icon) {
                // Opinion rows mark the opinion as read and open its detail with comment_show 100.
                // Q&A rows open the answer detail if logged in and the login screen otherwise.
                String timelineType = StringHelper.parseJson(oj, "timeline_type");

                if (timelineType.equals("2")) {// 观点
                    MobclickAgent.onEvent(CoreApplication.getInstance(),
                            "count_dynamic_opinion_comment");
                    StatsManager.getInstance().commitOnClickEventStats(
                            "count_dynamic_opinion_comment");
                    dailyId = StringHelper.parseJson(oj, "daily_id");
                    UIHelper.putReadedPostList(context,
                            "readed_option_list.pref", dailyId, "true");
                    // The read message is posted before the detail screen starts, so the row greys
                    // out through mHandler without rebinding the list.
                    mHandler.sendEmptyMessage(MSG_OPTION_IS_READ);

                    Intent intent = new Intent();
                    intent.setAction("cn.com.norbenor.action.option.detail");
                    intent.putExtra("daily_id", dailyId);
                    intent.putExtra("comment_show", 100);

                    context.startActivity(intent);
                } else if (timelineType.equals("3")){
                    if (!UserInfo.getUserInstance().isLogin()) {
                        UserInfo.StartActivity(context);
                    } else {
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_dynamic_comment_question_button");
                        StatsManager.getInstance().commitOnClickEventStats("count_click_dynamic_comment_question_button");
                        Intent intent = new Intent();
                        String ques_id = StringHelper.parseJson(oj, "ques_id");
                        String ques_user_id = StringHelper.parseJson(oj, "ques_user_id");
                        intent.setAction("cn.com.norbenor.action.answer.detail");
                        intent.putExtra("ques_id", ques_id);
                        intent.putExtra("ques_user_id", ques_user_id);
                        intent.putExtra("start_jishi", false);
                        context.startActivity(intent);
                    }
                }

            } else if (viewId == R.id.tv_ques_content) {
                // Tapping a question's text marks it read under ques_id, posts
                // MSG_QUESTION_IS_READ and opens the answer detail.
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_zuixinwenda_message");
                StatsManager.getInstance().commitOnClickEventStats("count_find_zuixinwenda_message");
                UpdataRedMessage.getInstance().updateRemind("9");
                // 问题详情页面
                String ques_id = StringHelper.parseJson(oj, "ques_id");
                String ques_user_id = StringHelper.parseJson(oj, "ques_user_id");
                final String user_id = UserInfo.getUserInstance().getUser_id();

                UIHelper.putReadedPostList(context,  "readed_question_list.pref", ques_id, "true");
                mHandler.sendEmptyMessage(MSG_QUESTION_IS_READ);
                Intent intent = new Intent();

                // Both branches build the same extras and action, so the detail screen opens the
                // same way whether or not the current user asked the question.
                if (user_id.equals(ques_user_id)) {
                    intent.putExtra("ques_id", ques_id);
                    intent.putExtra("ques_user_id", ques_user_id);
                    intent.putExtra("start_jishi", false);
                    intent.setAction("cn.com.norbenor.action.answer.detail");
                } else {
                    intent.putExtra("ques_id", ques_id);
                    intent.putExtra("ques_user_id", ques_user_id);
                    intent.putExtra("start_jishi", false);
                    intent.setAction("cn.com.norbenor.action.answer.detail");
                }

                intent.putExtra("ques_id", ques_id);
                context.startActivity(intent);
            } else if (viewId == R.id.tv_answer_content) {
                // Same as the question text, except MSG_ANSWER_IS_READ is posted so mHandler casts
                // the tag to the answer holder.
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_zuixinwenda_message");
                StatsManager.getInstance().commitOnClickEventStats("count_find_zuixinwenda_message");
                UpdataRedMessage.getInstance().updateRemind("9");

                // 问题详情页面
                String ques_id = StringHelper.parseJson(oj, "ques_id");
                String ques_user_id = StringHelper.parseJson(oj, "ques_user_id");
                final String user_id = UserInfo.getUserInstance().getUser_id();

                UIHelper.putReadedPostList(context,
                        "readed_question_list.pref", ques_id, "true");
                mHandler.sendEmptyMessage(MSG_ANSWER_IS_READ);
                Intent intent = new Intent();

                if (user_id.equals(ques_user_id)) {
                    intent.putExtra("ques_id", ques_id);
                    intent.putExtra("ques_user_id", ques_user_id);
                    intent.putExtra("start_jishi", false);
                    intent.setAction("cn.com.norbenor.action.answer.detail");
                } else {
                    intent.putExtra("ques_id", ques_id);
                    intent.putExtra("ques_user_id", ques_user_id);
                    intent.putExtra("start_jishi", false);
                    intent.setAction("cn.com.norbenor.action.answer.detail");
                }

                intent.putExtra("ques_id", ques_id);
                context.startActivity(intent);
            } else if (viewId == R.id.dynamic_item_trade_stock_content) {
                // 进入股票界面
                String market = StringHelper.parseJson(oj, "market");
                // Only "SH" and "SZ" are mapped to their stock type codes; any other market keeps
                // the default "9". The raw market string is also passed on.
                String stockType = "9";
                Intent intent = new Intent();
                Bundle b = new Bundle();
                if ("SH".equals(market)) {
                    stockType = "9";
                } else if ("SZ".equals(market)) {
                    stockType = "2";
                }

                b.putString("stockName", StringHelper.parseJson(oj, "stock_name"));
                b.putString("stockCode", StringHelper.parseJson(oj, "stock_code"));
                b.putString("user_id", StringHelper.parseJson(oj, "user_id"));
                b.putString("netfund_code", StringHelper.parseJson(oj, "netfund_code"));

                b.putString("stockType", stockType);
                b.putString("stockMarket", market);
                intent.setAction("cn.com.norbenor.action.StockDetails");
                intent.putExtras(b);
                context.startActivity(intent);
            } else if (viewId == R.id.dynamic_bottom_info_praise_icon) {
                // Praising requires login. The analytics event depends on whether is_newUser is
                // "2".
                if (!UserInfo.getUserInstance().isLogin()) {
                    UserInfo.StartActivity(context);
                } else {
                    if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                        MobclickAgent.onEvent(CoreApplication.getInstance(),
                                "count_find_gaoshou_opinion_praise");
                        StatsManager.getInstance().commitOnClickEventStats(
                                "count_find_gaoshou_opinion_praise");
                    } else {
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "new_praise_zuixinwenda_find_count");
                        StatsManager.getInstance().commitOnClickEventStats("new_praise_zuixinwenda_find_count");
                    }

                    String userId = UserInfo.getUserInstance().getUser_id();

                    String timelineType = StringHelper.parseJson(oj,
                            "timeline_type");
                    String targetId = "";

                    // The praised target id depends on the row kind: bargain_no for trades,
                    // daily_id for opinions and answer_id for Q&A rows. The kind itself is sent as
                    // targetType.
                    if ("1".equals(timelineType)) {
                        targetId = StringHelper.parseJson(oj, "bargain_no");
                    } else if ("2".equals(timelineType)) {
                        targetId = StringHelper.parseJson(oj, "daily_id");
                    } else if ("3".equals(timelineType)) {
                        targetId = StringHelper.parseJson(oj, "answer_id");
                    }

                    String targetType = StringHelper.parseJson(oj,
                            "timeline_type");

                    // Toggles the row's current praise_status: anything but "1" sends "1"
                    // (praise), and "1" sends "0" (withdraw).
                    if (!"1".equals(StringHelper.parseJson(oj, "praise_status"))) {
                        isPraise = "1";
                    } else {
                        isPraise = "0";
                    }

                    // The row object is captured here because oj may point at another row by the
                    // time the response arrives.
                    final JSONObject praiseItem = oj;
                    praiseRequest.request(userId, targetId, targetType,
                            isPraise, new NetWorkRequestPraise.PraiseCallBack() {

                                @Override
                                public void PraiseSuccess(
                                        JSONObject jsonObject) {
                                    JSONObject obj = null;
                                    // The updated praise_num and praise_users are read from the
                                    // first entry of results, when present.
                                    jsonArray = jsonObject
                                            .optJSONArray("results");
                                    if (jsonArray != null
                                            && jsonArray.length() > 0) {
                                        obj = jsonArray.optJSONObject(0);
                                    }

                                    Message msg = mHandler.obtainMessage();
                                    // what 11 marks a praise and 10 a withdrawal; mHandler treats
                                    // both the same and rebinds the praise views from msg.obj.
                                    if ("1".equals(isPraise)) {
                                        msg.arg1 = 1;
                                        msg.what = 11;
                                    } else {
                                        msg.arg1 = 0;
                                        msg.what = 10;
                                    }

                                    try {
                                        // The new praise state is written back into the row so
                                        // later binds, including after scrolling, show it. A
                                        // failed put is printed and the message is still sent.
                                        praiseItem.put("praise_status", isPraise);
                                        praiseItem.put("praise_num", StringHelper
                                                .parseJson(obj, "praise_num"));
                                        praiseItem.put("praise_users", StringHelper
                                                .parseJson(obj, "praise_users"));
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }

                                    msg.obj = praiseItem;
                                    mHandler.sendMessage(msg);

                                }

                                @Override
                                public void PraiseFails() {
                                }
                            });
                }
            } else if (viewId == R.id.dynamic_option_ll) {
                // Tapping an opinion body marks it read, posts MSG_OPTION_IS_READ and opens its
                // detail, like the comment counter but without comment_show.
                UpdataRedMessage.getInstance().updateRemind("8");
                if ("2".equals(UserInfo.getUserInstance().getIs_newUser())) {
                    MobclickAgent.onEvent(CoreApplication.getInstance(),
                            "count_dynamic_opinion_message");
                    StatsManager.getInstance().commitOnClickEventStats(
                            "count_dynamic_opinion_message");
                } else {
                    MobclickAgent
                            .onEvent(
                                    CoreApplication.getInstance(),
                                    "new_detail_interest_opinion_gaoshou_find_count");
                    StatsManager
                            .getInstance()
                            .commitOnClickEventStats(
                                    "new_detail_interest_opinion_gaoshou_find_count");
                }

                dailyId = StringHelper.parseJson(oj, "daily_id");
                UIHelper.putReadedPostList(context,
                        "readed_option_list.pref", dailyId, "true");
                mHandler.sendEmptyMessage(MSG_OPTION_IS_READ);
                Intent intent = new Intent();
                intent.setAction("cn.com.norbenor.action.option.detail");
                intent.putExtra("daily_id", dailyId);
                context.startActivity(intent);
            }
        }
    }

    // 收到消息时更新当前可见的相应条目
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        // The handler runs on the main looper, so UI updates from network callbacks are applied on
        // the UI thread. It updates only the clicked row's child view, which it locates through
        // curPos and offset.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Empty read messages carry no object, so oj becomes null here.
            oj = (JSONObject) msg.obj;

            int firstPos = listView.getFirstVisiblePosition();
            int lastPos = listView.getLastVisiblePosition();
            // Turns the clicked data index into a child index. For example, curPos 5, offset 1 and
            // first visible position 3 give list position 6, which lies in view, and child index
            // 3. Rows scrolled out of view are skipped.
            curPos = curPos + offset;
            // 在Item范围内：
            if (curPos >= firstPos && curPos <= lastPos) {
                // 不通过position直接获取该View
                curPos = curPos - firstPos;
                view = listView.getChildAt(curPos);
                // A missing or untagged child ends handling; its data, if changed, shows on the
                // next bind.
                if (view == null || view.getTag() == null) {
                    return;
                }

                switch (msg.what) {
                    // Praise replies reuse updatePraiseInfo with the row object that the callback
                    // already updated.
                    case 10:
                    case 11:
                        holder = (DynamicViewHolder) view.getTag();
                        updatePraiseInfo(holder, oj);
                        break;
                    // Follow replies carry the user id in arg1 and the new interest flag in arg2.
                    // The clicked row is updated first, then every row by the same user.
                    case 0:
                    case 1:
                        holder = (DynamicViewHolder) view.getTag();
                        String is_interest_get = msg.arg2 + "";
                        setIsAttention(holder, is_interest_get);
                        int userID = msg.arg1;
                        JSONObject json = null;
                        int is_interest = msg.arg2;
                        try {
                            // Writes the new is_interest into every row whose user_id matches.
                            // Only those rows currently on screen are redrawn; the rest pick it up
                            // when bound.
                            for (int i = 0; i < dataList.size(); i++) {
                                json = dataList.get(i);
                                if (StringHelper.parseJson(json, "user_id").equals(userID + "")) {
                                    dataList.get(i).put("is_interest", is_interest);

                                    // A data row is on screen when index plus offset lies between
                                    // the first and last visible positions. For example, index 4
                                    // with offset 1 and visible range 2 to 8 is child 3.
                                    boolean vis1 = i + offset <= lastPos;
                                    boolean vis2 = firstPos <= i + offset;
                                    if (vis1 & vis2) {
                                        view = listView.getChildAt(i + offset - firstPos);
                                        if (view == null || view.getTag() == null) {
                                            continue;
                                        }

                                        holder = (DynamicViewHolder) view.getTag();
                                        setIsAttention(holder, is_interest + "");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    // Read messages cast the clicked child's tag to the holder type of that row
                    // kind; a failed cast is caught and printed before the recolouring call.
                    case ListDynamicAdapter.MSG_OPTION_IS_READ:
                        try {
                            mOpinionViewHolder = (DynamicOpinionViewHolder) view.getTag();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        setOptionIsRead(mOpinionViewHolder, true);
                        break;
                    case ListDynamicAdapter.MSG_QUESTION_IS_READ:
                        try {
                            mQuestionViewHolder = (DynamicQuestionViewHolder) view.getTag();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        setQuestionIsRead(mQuestionViewHolder, true);
                        break;
                    case ListDynamicAdapter.MSG_ANSWER_IS_READ:
                        try {
                            mAnswerViewHolder = (DynamicAnswerViewHolder) view.getTag();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        setQuestionIsRead(mAnswerViewHolder, true);
                        break;
                }
            }
        }
    };
}
