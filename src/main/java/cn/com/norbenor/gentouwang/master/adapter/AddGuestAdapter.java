/*
 * Lists candidate guests for a live room, each with an avatar, a role label and a verification
 * badge. Tapping a guest returns it to the hosting LiveRoomAddGuestActivity as its result and
 * closes that activity. The list is set by addMembersList, which stores the caller's list as is
 * and does not redraw, so callers notify the adapter themselves. Every row uses the same layout
 * and view type.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.LiveRoomAddGuestActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class AddGuestAdapter extends RecyclerView.Adapter {

    private List<AtUserInfo> guests;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds the most recently created or bound holder. onBindViewHolder points it at the holder
     * being bound and works through it.
     */
    private AddGuestViewHolder lastHolder;

    public AddGuestAdapter(Activity context) {
        activity = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_live_set_guest, null);
        lastHolder = new AddGuestViewHolder(view);
        return lastHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final AtUserInfo atUser = guests.get(position);
        lastHolder = (AddGuestViewHolder) viewHolder;
        lastHolder.nameView.setText(atUser.User_Name);
        // Rows are recycled, so any avatar request still pending for the previous guest is
        // cancelled first. Without this, a late response could draw the wrong face on this row.
        if (lastHolder.imageContainer != null) {
            lastHolder.imageContainer.cancelRequest();
            lastHolder.imageContainer = null;
        }
        if (!StringHelper.isEmpty(atUser.User_image)){
            // The listener shows the default avatar while loading and on error. The view's current
            // size is passed as the maximum size for the loaded image.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(lastHolder.avatarView, R.drawable.avatar, R.drawable.avatar);
            lastHolder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(atUser.User_image, listener, lastHolder.avatarView.getWidth(),((AddGuestViewHolder) viewHolder).avatarView.getHeight());
        }else {
            // With no image URL, the default avatar is set directly.
            lastHolder.avatarView.setImageResource(R.drawable.avatar);
        }

        // Role "3" shows the type label. "2" and any other value hide it.
        if ("3".equals(atUser.Role)) {
            lastHolder.typeView.setVisibility(View.VISIBLE);
        } else if ("2".equals(atUser.Role)) {
            lastHolder.typeView.setVisibility(View.GONE);
        } else {
            lastHolder.typeView.setVisibility(View.GONE);
        }
        // Only authtype "1" shows the badge. "0", null or anything else hides it.
        String authtype = atUser.User_authtype;
        if ("1".equals(authtype)) {//已加 V 认证
            lastHolder.authTypeView.setVisibility(View.VISIBLE);
        }else if ("0".equals(authtype)){
            lastHolder.authTypeView.setVisibility(View.GONE);
        }else {
            lastHolder.authTypeView.setVisibility(View.GONE);
        }

        ((AddGuestViewHolder) viewHolder).guestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomAddGuestActivity liveRoomAddGuestActivity =(LiveRoomAddGuestActivity)activity;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("selected", atUser);
                intent.putExtra("selectedGuest", bundle);
                liveRoomAddGuestActivity.setResult(0, intent);
                liveRoomAddGuestActivity.finish();
            }
        });



    }

    /**
     * Keeps the given list reference, so later changes to that list are seen by the adapter. A
     * null list shows zero rows.
     */
    public void addMembersList(List<AtUserInfo> atUserInfoList) {
        guests = atUserInfoList;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return guests == null ? 0 : guests.size();
    }

    /**
     * imageContainer holds the in-flight avatar request for this row so a rebind can cancel it.
     */
    class AddGuestViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView typeView;
        private RelativeLayout guestLayout;
        private RoundImageView avatarView;
        private TextView authTypeView;
        private ImageLoader.ImageContainer imageContainer;

        public AddGuestViewHolder(View inflate) {
            super(inflate);
            guestLayout = (RelativeLayout) inflate.findViewById(R.id.rl_guest_list);
            nameView = (TextView) inflate.findViewById(R.id.tv_name);
            typeView = (TextView) inflate.findViewById(R.id.tv_user_type);
            avatarView = (RoundImageView) inflate.findViewById(R.id.iv_avatar);
            authTypeView = (TextView) inflate.findViewById(R.id.user_type);
        }
    }
}
