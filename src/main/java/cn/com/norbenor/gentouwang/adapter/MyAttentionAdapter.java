/*
 * Binds a list of JSON records, one per followed user, to reusable list rows showing photo, name,
 * verified icon, stock name, success rate, total yield and follower count. getView fills a
 * ViewHolder through findView only when it inflates a row, and then calls upDateHolderView and
 * registerController on every call. Each clickable view keeps one MyClickListener stored in a
 * keyed tag, and only its position changes when the row is reused. Tapping the row opens
 * MasterDetailsActivity. Tapping the attention label shows a confirm dialog whose sure button
 * sends an unfollow request and removes the row on success. addItem and clear do not notify, so
 * callers must call notifyDataSetChanged.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.ScrollText;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionAdapter extends BaseAdapter {
    Context context;
    NetWorkRequestAttention attentionRequest;
    /**
     * Log tag for the click logging, made from the class's simple name plus a fixed suffix.
     */
    String logTag = this.getClass().getSimpleName()+"-lxp";
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    /**
     * One dialog and its two buttons are shared by all rows, and each showCancelDialog call
     * replaces them with fresh instances.
     */
    AlertDialog alertDialog;
    TextView sureButton, cancelButton;
    /**
     * Overwritten from UserInfo on every attention-label click before the request is sent.
     */
    String userId = "";
    protected String jsessionid;
    protected String param;
    protected String imgUrl;
    public interface cancelAttentionUpdataList {
        public void cancelAttention();
    }

    private LayoutInflater layoutInflater;

    public MyAttentionAdapter(Context context) {
        this.context = context;
        // The request helper is created once and reused for every unfollow sent from this adapter.
        attentionRequest = new NetWorkRequestAttention(this.getClass().getSimpleName());
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends without notifying the list, so several rows can be added before one redraw.
     */
    public void addItem(JSONObject object) {
        items.add(object);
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
        // The ID is just the position, so the same ID can map to a different record after a
        // removal.
        return position;
    }

    /**
     * Holds a mutable position so that one listener per view can be repointed when the view is
     * recycled. Its own onClick does nothing, and registerController overrides it in anonymous
     * subclasses.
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
     * photoRequest keeps the pending image load for this row so that a later bind can cancel it.
     */
    public class ViewHolder {
        public  RoundImageView master_photo;
        public  ScrollText master_name;
        public  TextView master_stock_name;
        public  TextView master_stock_earning;
        public  TextView master_earnings_desc;
        public  TextView master_fans_count_txt;
        public  TextView master_attention_txt;
        public  TextView master_name_icon;
        public RelativeLayout rl_master_list;
        public View rootView;
        public ImageLoader.ImageContainer photoRequest;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (position >= items.size()) {
            return null;
        }

        JSONObject item = items.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.mine_attention_list, null);

            holder = new ViewHolder();

            holder.rootView = convertView;

            findView(convertView, holder);

            // Storing the holder as the tag lets recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Log.w("position",position+"");
        // Both calls run on every bind, because a recycled view may still show another record's
        // data and point its listeners at another position.
        upDateHolderView(holder, item);
        registerController(holder, position);
        return convertView;
    }

    public void findView(View convertView, ViewHolder holder){
        holder.master_photo = (RoundImageView) convertView.findViewById(R.id.master_photo);
        holder.master_name = (ScrollText) convertView.findViewById(R.id.master_name); //大师名
        holder.master_name_icon = (TextView) convertView.findViewById(R.id.master_name_icon);
        holder.master_stock_name = (TextView) convertView.findViewById(R.id.master_stock_name);
        holder.master_earnings_desc = (TextView) convertView.findViewById(R.id.master_earnings_desc);
        holder.master_stock_earning = (TextView) convertView.findViewById(R.id.master_stock_earning);
        holder.master_fans_count_txt = (TextView) convertView.findViewById(R.id.master_fans_count_txt);
        holder.master_attention_txt = (TextView) convertView.findViewById(R.id.master_attention_txt);
        holder.rl_master_list = (RelativeLayout) convertView.findViewById(R.id.rl_master_list);
    }

    public  void upDateHolderView(ViewHolder holder, JSONObject item){
        // The label and background are reset on every bind, so state left from an earlier record
        // never carries over.
        holder.master_attention_txt.setText(R.string.shang_attention_txt);
        holder.master_attention_txt.setBackgroundResource(R.drawable.shape_attention_write_solid);

        String name = StringHelper.getName(item);
        holder.master_name.setText(name); //大师姓名

        String bigImage = StringHelper.parseJson(item,"bigImage");
        // Cancels the previous record's pending load so that a slow response cannot put an old
        // photo on the reused row.
        if(holder.photoRequest != null){
            holder.photoRequest.cancelRequest();
            holder.photoRequest = null;
        }
        if(!"".equals(bigImage)){
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.master_photo,R.drawable.avatar,R.drawable.avatar);
            // The target size is the view's current width and height, which are 0 before the first
            // layout.
            holder.photoRequest = NorbenorHttpService.getImageLoaderInstance().get(bigImage,listener,holder.master_photo.getWidth(),holder.master_photo.getHeight());
        }else {
            // With no URL the default avatar is set explicitly, replacing any photo from the row's
            // previous record.
            holder.master_photo.setImageResource(R.drawable.avatar);
        }

        String user_type = StringHelper.parseJson(item,"user_authtype");
        // Only "1" shows the icon.
        if(!"1".equals(user_type)){
            holder.master_name_icon.setVisibility(View.GONE);
        }else if("1".equals(user_type)){
            holder.master_name_icon.setVisibility(View.VISIBLE);
        }

        // 股票名
        String stock = StringHelper.parseJson(item, "hv_stk_name");
        holder.master_stock_name.setText(stock);

        String secc_rate = StringHelper.parseJson(item, "success_rate");
        // The rate is shown as received with a percent sign appended, so "65" appears as "65%".
        holder.master_earnings_desc.setText(secc_rate + "%"); // 设置胜利率

        String total_yields = StringHelper.parseJson(item, "total_yields");
        holder.master_stock_earning.setText(total_yields + "%"); // 设置收益率
        // The parsed number is used only to choose the text colour. The displayed text keeps the
        // raw string.
        float yields = (float) StringHelper.parseDouble(total_yields);
        // An empty or non-numeric total_yields counts as 0. Zero and gains show red, and losses
        // show green.
        if (yields >= 0) {
            holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_red));
        } else if (yields < 0) {
            holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_green));
        }

        String total_intrest_num = StringHelper.parseJson(item,"total_intrest_num");
        // The raw follower count string fills the format placeholder of the resource string.
        String fansCount = String.format(context.getResources().getString(R.string.master_fans_count_txt), total_intrest_num);
        holder.master_fans_count_txt.setText(fansCount);
    }

    public void registerController(ViewHolder holder, int position) {
        if(holder.rl_master_list != null){
            // The listener is stored in a tag keyed by the view's own id. If a row view first
            // bound to position 3 is reused for position 10, only setPosition(10) runs, and the
            // next click then reads items.get(10).
            Object objTag = holder.rl_master_list.getTag(holder.rl_master_list.getId());
            if(objTag != null){
                MyClickListener listener = (MyClickListener)objTag;
                listener.setPosition(position);
                holder.rl_master_list.setOnClickListener(listener);
            }else {

                final MyClickListener listener = new MyClickListener(position) {
                    @Override
                    public void onClick(View view) {
                        // The record is read at click time, so it reflects the list as it is then
                        // rather than as it was when the row was bound.
                        JSONObject jsonObject = items.get(getPosition());

                        Bundle user_bundle = new Bundle();
                        String targetUserId = StringHelper.parseJson(jsonObject, "int_user_id");
                        String user_name = StringHelper.getName(jsonObject);
                        String user_photo = StringHelper.parseJson(jsonObject, "smallImage");
                        String netfundCode = StringHelper.parseJson(jsonObject,"netfund_code");
                        user_bundle.putString("user_id", targetUserId);
                        user_bundle.putString("netfund_code", netfundCode);
                        user_bundle.putString("nick_name", user_name);
                        // The same display name goes into both nick_name and real_name.
                        user_bundle.putString("real_name", user_name);
                        user_bundle.putString("Big_Image", user_photo);
                        Intent mineDetailsIntent = null;

                        // The query string joins the netfund code, the target user id,
                        // noTitle=true and the current session id from UserInfo.
                        String param = "netfundCode="+netfundCode+"&userId="+targetUserId+"&noTitle=true&jsessionid="+UserInfo.getUserInstance().getJsessionid();
                        mineDetailsIntent = new Intent(context, MasterDetailsActivity.class);
                        mineDetailsIntent.putExtra("user_bundle", user_bundle);
                        mineDetailsIntent.putExtra("param",param);

                        context.startActivity(mineDetailsIntent);
                    }
                };
                holder.rl_master_list.setOnClickListener(listener);
                holder.rl_master_list.setTag(holder.rl_master_list.getId(),listener);
            }

        }

        if(holder.master_attention_txt != null){
            Object objTag = holder.master_attention_txt.getTag(holder.master_attention_txt.getId());
            if(objTag != null){
                MyClickListener listener = (MyClickListener)objTag;
                listener.setPosition(position);
                holder.master_attention_txt.setOnClickListener(listener);
            }else {
                final MyClickListener listener = new MyClickListener(position) {
                    // These fields are reassigned on each click and then read by the dialog and
                    // request callbacks created inside it.
                    String isEachInterest = "";
                    String targetUserId = "";
                    String interestType = "";
                    @Override
                    public void onClick(View view) {
                        JSONObject jsonObject = items.get(getPosition());

                        isEachInterest = StringHelper.parseJson(jsonObject, "is_each_interest");
                        // The interest type sent from this label is always "0".
                        interestType = "0";
                        userId = UserInfo.getUserInstance().getUser_id();
                        targetUserId = StringHelper.parseJson(jsonObject, "int_user_id");

                        Log.i(logTag,"----in OnClick--->"+targetUserId+"---"+userId+"--"+interestType);
                        // This call must come before the sure-button listener is set, because it
                        // creates the sureButton that receives the listener.
                        showCancelDialog();
                        sureButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                attentionRequest.request(userId, targetUserId, interestType, new NetWorkRequestAttention.AttentionCallBack() {
                                    String interestStatus = "";
                                    @Override
                                    public void AttentionSuccess(JSONObject data) {
                                        // The dialog closes only on success. On failure it stays
                                        // open with a toast, so the user can tap sure again.
                                        alertDialog.cancel();
                                        // The position is checked against the current size because
                                        // the list may have shrunk while the request was in
                                        // flight. The row is removed by index and then the list is
                                        // redrawn.
                                        if (getPosition() < items.size()) {
                                            items.remove(getPosition());
                                            MyAttentionAdapter.this.notifyDataSetChanged();
                                            try {
                                                // Reads interest_status from the first element of
                                                // "results". A JSON error is only printed, and the
                                                // row has already been removed by then.
                                                interestStatus = ((JSONObject) data.getJSONArray("results").get(0)).getString("interest_status");

                                                isEachInterest = interestStatus;

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void AttentionFails() {
                                        CustomToast.toast(context,"取消关注失败，再试一次吧！");
                                    }
                                });
                            }
                        });
                    }

                };
                holder.master_attention_txt.setOnClickListener(listener);
                holder.master_attention_txt.setTag(holder.master_attention_txt.getId(),listener);
            }

        }
    }

    /**
     * Builds a new styled dialog on each call and stores it and its two buttons in the shared
     * fields. The cancel button only closes the dialog.
     */
    final void showCancelDialog() {
        alertDialog = new AlertDialog.Builder(context, R.style.customDialog).create();
        // The dialog is shown before its window content is set, because AlertDialog installs its
        // own layout while it is first shown and would otherwise replace the custom one.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.cancel_attention_pop);
        sureButton = (TextView) window.findViewById(R.id.sure);
        cancelButton = (TextView) window.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }

}
