/*
 * Shows the guests of one live room in a RecyclerView and lets the host remove them. Each row
 * shows the guest's name, a badge when the auth type is "1", and an avatar loaded through Volley's
 * ImageLoader. Tapping a row opens a confirmation dialog. Confirming removes the guest from the
 * list right away, updates the hosting activity's guest counter, redraws the list and then sends a
 * Request407426 whose responses are ignored. The list appears only after addMembersList has been
 * called, and the hosting Activity must be a LiveRoomSettintGusetActivity because the confirm
 * handler casts to it.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.LiveRoomSettintGusetActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407426;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;

import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SetGuestAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<AtUserInfo> members;
    /**
     * Sent as "groupid" in every removal request made from this adapter.
     */
    private final String liveId;

    /**
     * The activity must be a LiveRoomSettintGusetActivity: the delete-confirm handler casts it to
     * reach the guest counter label.
     */
    public SetGuestAdapter(Activity context, String liveId) {
        this.activity = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.liveId = liveId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_live_set_guest, null);
        return new SetGuestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AtUserInfo user = members.get(position);

        ((SetGuestViewHolder)holder).nameText.setText(user.User_Name);
        String userType = user.User_authtype;
        TextView shehua = ((SetGuestViewHolder)holder).userTypeBadge;
        // Only "1" shows the badge; "0", null and any other value hide it, so a recycled row never
        // keeps a badge from an earlier user.
        if ("1".equals(userType)) {
            shehua.setVisibility(View.VISIBLE);
        }else if("0".equals(userType)) {
            shehua.setVisibility(View.GONE);
        }else {
            shehua.setVisibility(View.GONE);
        }


        // A recycled holder may still have a request running for the previous user; cancelling it
        // stops that bitmap from landing in this row later.
        if (((SetGuestViewHolder)holder).imageContainer != null) {
            ((SetGuestViewHolder)holder).imageContainer.cancelRequest();
            ((SetGuestViewHolder)holder).imageContainer = null;
        }
        if (!StringHelper.isEmpty(user.User_image)) {
            // The default avatar is shown while the image loads and again if the load fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    ((SetGuestViewHolder)holder).avatarImage,
                    R.drawable.avatar,
                    R.drawable.avatar);
            ImageLoader loader = NorbenorHttpService.getImageLoaderInstance();
            ((SetGuestViewHolder)holder).imageContainer = loader.get(user.User_image,
                    listener,
                    ((SetGuestViewHolder)holder).avatarImage.getWidth(),
                    ((SetGuestViewHolder)holder).avatarImage.getHeight()
            );
        }else {
            ((SetGuestViewHolder)holder).avatarImage.setImageResource(R.drawable.avatar);
        }

        ((SetGuestViewHolder)holder).guestListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除
                final TwoButtonDialog dialog = new TwoButtonDialog(activity);
                dialog.setAlertTitle("提示");
                dialog.setMsg("是否删除该嘉宾？");
                dialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The guest is removed locally before the server is told, and both
                        // callbacks below are empty, so a failed request leaves the row removed
                        // anyway.
                        members.remove(position);
                        ((LiveRoomSettintGusetActivity)activity).getTv_jiabin().setText("嘉宾("+members.size()+"/3)");
                        // A full refresh rebinds every row, so each row's click listener again
                        // holds its current position after the shift.
                        notifyDataSetChanged();
                        dialog.dismiss();
                        //删除
                        String change_user_id = user.User_Id;
                        HashMap<String , String> param = new HashMap<>();
                        param.put("change_user_id" , change_user_id);
                        param.put("groupid", liveId);
                        param.put("role", "1");

                        // Fire-and-forget: neither success nor failure changes the list or the UI.
                        new Request407426(param, new IRequestAction() {
                            @Override
                            public void onSuccess(Context context, JSONObject data) {
                            }

                            @Override
                            public void onFailed(Context context, Bundle data) {
                            }
                        }).request();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
    }

    /**
     * Stores the caller's list itself, not a copy, so removals in the dialog also change the
     * caller's list. Callers must notify the adapter themselves after calling this.
     */
    public void addMembersList(List<AtUserInfo> atUserInfoList) {
        this.members = atUserInfoList;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Reports no items until addMembersList supplies a non-null list.
        return members == null ? 0 : members.size();
    }

    /**
     * Also keeps the avatar's in-flight image request, so that rebinding can cancel it.
     */
    class SetGuestViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView userTypeLabel;
        private TextView userTypeBadge;
        private RoundImageView avatarImage;
        private ImageLoader.ImageContainer imageContainer;
        private RelativeLayout guestListItem;

        public SetGuestViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            userTypeLabel = (TextView) view.findViewById(R.id.tv_user_type);
            userTypeBadge = (TextView) view.findViewById(R.id.user_type);
            avatarImage = (RoundImageView) view.findViewById(R.id.iv_avatar);
            guestListItem = (RelativeLayout) view.findViewById(R.id.rl_guest_list);
        }
    }
}
