/*
 * Shows a list of JSON records, one row each, built from the search_master layout, and lets a
 * click on a row's attention label send an attention request after a confirm dialog. getView
 * reuses each row's view and holder, fills the row in upDateHolderView, then registerController
 * gives the row's label one click listener kept as a view tag. A click checks login, reads the
 * row's record, opens the dialog through showCancelDialog and wires its sure button to
 * UIHelper.attention. That call gets a Handler whose messages switch the label between two texts
 * and colors. The dialog, its buttons and the json field are adapter-level state shared by all
 * rows.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.bean.Bean407149;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.ScrollText;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListAttentionMasterAdapter extends BaseAdapter {
    private String logTag = getClass().getSimpleName() + "-lxp";

    /**
     * Filled only by addItem(InfoBean); getCount, getItem and getView read dataList alone, so
     * items added here add no rows.
     */
    private ArrayList<Bean407149.InfoBean> infoList = new ArrayList<Bean407149.InfoBean>();
    ArrayList<JSONObject> dataList = new ArrayList<JSONObject>();

    /**
     * Holds the record last bound in getView, or the one last clicked, since onClick also writes
     * it.
     */
    protected JSONObject json = null;
    protected AttentionMasterInfoViewHolder holder;
    String userId = "";
    /**
     * 上下文
     */
    Context context;
    protected LayoutInflater mInflater;
    NetWorkRequestAttention attentionRequest;

    public ListAttentionMasterAdapter(Context context) {
        this.context = context;
        userId = UserInfo.getUserInstance().getUser_id();
        // One request object serves the clicks of every row.
        attentionRequest = new NetWorkRequestAttention(getClass().getSimpleName());
        mInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(Bean407149.InfoBean item) {
        infoList.add(item);
    }

    public void addItem(JSONObject item) {
        dataList.add(item);
    }

    /**
     * Empties dataList only; the adapter does not call notifyDataSetChanged, so the caller must.
     */
    public void clear() {
        dataList.clear();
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
        // The id is just the row index, so it changes when earlier records are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Read before any view work so the row and the record always match for this position.
        json = dataList.get(position);

        if (null == convertView) {
            // Inflated with a null parent, so the layout's root params are not applied here; a
            // holder is made only for new views and stored as the tag for reuse.
            convertView = mInflater.inflate(R.layout.search_master, null);
            // 设置holer属性
            holder = new AttentionMasterInfoViewHolder();
            holder.rootView = convertView;

            findView(convertView, holder);
            convertView.setTag(holder);

        } else {

            holder = (AttentionMasterInfoViewHolder) convertView.getTag();
        }

        // Binding must run on every call, new or recycled, because a recycled view still shows the
        // previous row's data.
        upDateHolderView(holder, json);
        registerController(holder, position);
        return convertView;
    }

    public void upDateHolderView(final AttentionMasterInfoViewHolder holder, final JSONObject oj) {
        String name = StringHelper.getName(oj);
        holder.master_name.setText(name);
        String bigImage = StringHelper.parseJson(oj, "bigImage");
        // A recycled row may still have an avatar request pending for an earlier record;
        // cancelling it stops that image landing on this row.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }
        if (StringHelper.isNotEmpty(bigImage)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    holder.master_photo, R.drawable.avatar, R.drawable.avatar);
            // On a freshly inflated view not yet laid out, width and height are both 0, which
            // Volley's loader takes as no size limit.
            holder.imageContainer = NorbenorHttpService
                    .getImageLoaderInstance()
                    .get(bigImage, listener, holder.master_photo.getWidth(),
                            holder.master_photo.getHeight());
        } else {
            holder.master_photo.setImageResource(R.drawable.avatar);
        }

        String user_authtype = StringHelper.parseJson(oj, "user_authtype");
        // Any value other than "0" or "1" leaves the icon as the recycled view had it.
        if ("0".equals(user_authtype)) {
            holder.master_name_icon.setVisibility(View.GONE);
        } else if ("1".equals(user_authtype)) {
            holder.master_name_icon.setVisibility(View.VISIBLE);
        }

        String hv_stk_name  = StringHelper.parseJson(oj, "hv_stk_name");
        holder.master_stock_name.setText(hv_stk_name);

        String success_rate = StringHelper.parseJson(oj, "success_rate");
        holder.master_earnings_desc.setText(success_rate + "%");

        String total_yields = StringHelper.parseJson(oj, "total_yields");
        holder.master_stock_earning.setText(total_yields + "%");
        // An empty or non-numeric total_yields counts as 0. Zero counts as a gain: "0" is shown
        // red and "-3.5" is shown green.
        float total_yields_float = (float) StringHelper.parseDouble(total_yields);
        if (total_yields_float >= 0) {
            holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_red));
        } else if (total_yields_float < 0) {
            holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_green));
        }
        String total_intrest_num = StringHelper.parseJson(oj, "total_intrest_num");
        // The fans count string is substituted unchanged into the master_fans_count_txt format.
        String master_fans_count_txtStr = String.format(context.getResources().getString(R.string.master_fans_count_txt), total_intrest_num);
        holder.master_fans_count_txt.setText(master_fans_count_txtStr);
        // Reset to the default text and gray each bind, so a row recycled after a click does not
        // keep the other state.
        if (holder.master_attention_txt != null) {
            holder.master_attention_txt.setText(R.string.attention_txt);
            holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_gray));
        }
    }

    public void findView(View convertView, AttentionMasterInfoViewHolder holder) {
        holder.master_photo = (RoundImageView) convertView.findViewById(R.id.master_photo);
        holder.master_name = (ScrollText) convertView.findViewById(R.id.master_name);
        holder.master_name_icon = (TextView) convertView.findViewById(R.id.master_name_icon);
        holder.master_stock_name = (TextView) convertView.findViewById(R.id.master_stock_name);
        holder.master_earnings_desc = (TextView) convertView.findViewById(R.id.master_earnings_desc);
        holder.master_stock_earning = (TextView) convertView.findViewById(R.id.master_stock_earning);
        holder.master_fans_count_txt = (TextView) convertView.findViewById(R.id.master_fans_count_txt);
        holder.master_attention_txt = (TextView) convertView.findViewById(R.id.master_attention_txt);
    }

    public void registerController(final AttentionMasterInfoViewHolder holder, final int position) {
        // Built per bind and tied to this holder; what 0 and what 1 pick the two label states, any
        // other code is ignored.
        final Handler msgHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        holder.master_attention_txt.setText(R.string.no_attention_txt);
                        holder.master_attention_txt.setTextColor(
                                ListAttentionMasterAdapter.this.
                                        context.getResources().getColor(R.color.sure_orange));
                        holder.master_attention_txt.setPadding(0, -1, 0, 0);

                        break;
                    case 1:
                        holder.master_attention_txt.setText(R.string.attention_txt);
                        holder.master_attention_txt.setTextColor(
                                ListAttentionMasterAdapter.this.
                                        context.getResources().getColor(R.color.sure_gray));

                        break;
                    default:
                        break;
                }
            }
        };

        if (holder.master_attention_txt != null) {
            // The listener is stored under the label's own id as key, so a recycled label keeps
            // one listener for its lifetime.
            if (holder.master_attention_txt.getTag(holder.master_attention_txt.getId()) != null) {
                final MyClickListener ml =
                        (MyClickListener) holder.master_attention_txt.getTag(holder.
                                master_attention_txt.getId());
                // Only the position changes on reuse, so a click reads the record now shown; the
                // handler inside stays the one from the first bind, which refers to this same
                // holder.
                ml.setPosition(position);
                holder.master_attention_txt.setOnClickListener(ml);
            } else {
                // The anonymous subclass replaces the empty onClick of MyClickListener.
                MyClickListener ml = new MyClickListener(position) {
                    final Handler handler = msgHandler;

                    public void onClick(View v) {
                        // When isLoginAgain is false the click only opens the login flow and sends
                        // no request.
                        if (!UserInfo.isLoginAgain()) {
                            UserInfo.StartActivity(ListAttentionMasterAdapter.this.context);
                        } else {
                            // Uses getPosition(), not the captured position, so the record is the
                            // row's current one after reuse.
                            final JSONObject itemJson = json = dataList.get(getPosition());
                            final String user_id = StringHelper.parseJson(itemJson, "user_id");


                            // Must run before the next line: showCancelDialog is what assigns
                            // sureButton for this dialog.
                            showCancelDialog();
                            sureButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // "0" is passed through unchanged; dialog is read when sure is
                                    // clicked, so it is the latest one shown.
                                    UIHelper.attention(handler, dialog, attentionRequest, itemJson, user_id, "0");
                                }
                            });
                        }
                    }
                };

                holder.master_attention_txt.setOnClickListener(ml);
                holder.master_attention_txt.setTag(holder.master_attention_txt.getId(), ml);
            }
        }

    }

    /**
     * Set anew by each showCancelDialog call; only the last opened dialog's buttons are held.
     */
    TextView sureButton;
    TextView cancelButton;
    AlertDialog dialog;


    final void showCancelDialog() {
        dialog = new AlertDialog.Builder(context, R.style.customDialog).create();
        // show() comes first so that setContentView on the window replaces the content the dialog
        // installs when shown; the buttons can be found only after that.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.cancel_attention_pop);
        sureButton = (TextView) window.findViewById(R.id.sure);
        cancelButton = (TextView) window.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel() just closes the dialog; nothing is sent.
                dialog.cancel();
            }
        });
    }

    /**
     * Keeps a mutable row index so one listener per label can be reused across binds.
     */
    class MyClickListener implements View.OnClickListener {
        private int pos;

        public int getPosition() {
            return pos;
        }

        public void setPosition(int mPos) {
            pos = mPos;
        }

        public MyClickListener(int postion) {
            pos = postion;
        }

        /**
         * Left empty; the listener made in registerController overrides it.
         */
        @Override
        public void onClick(View v) {

        }
    }


    /**
     * 关注达人列表项ViewHolder
     */
    public class AttentionMasterInfoViewHolder {
        public View rootView;    //根view
        public RoundImageView master_photo;    //头像
        /**
         * Kept so the next bind of this holder can cancel a load still in flight.
         */
        public ImageLoader.ImageContainer imageContainer;    //头像的请求
        public ScrollText master_name;    //名称
        public TextView master_name_icon;    //认证标识
        public TextView master_stock_name;    //股票名称
        public TextView master_earnings_desc;    //胜率

        public TextView master_stock_earning;    //总收益率

        public TextView master_fans_count_txt;    //粉丝数量
        public TextView master_attention_txt;    //关注
    }

}
