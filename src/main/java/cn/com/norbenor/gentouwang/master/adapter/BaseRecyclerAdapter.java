/*
 * Provides the shared base for chat-message lists. The adapter has empty defaults and stores one
 * OnRecyclerViewListener. The view holder's constructor finds the common views and wires clicks.
 * Subclasses fill the hooks: initView calls onInflateView, findCommonView and onFindViewById in
 * that order, and setUpView stores the message, then calls setUpBaseView, onSetUpView and
 * setClickListener. On a click, the holder reaches the listener through its parent RecyclerView's
 * adapter, and the default onSetUpView draws the sender's avatar and a host or guest label.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.live.GTMCallBack;
import cn.com.norbenor.gentouwang.master.live.GTMessage;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;

public class BaseRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Each adapter has its own listener. A holder takes it from the adapter of the RecyclerView
     * that shows it.
     */
    private OnRecyclerViewListener listener;

    /**
     * These defaults return no holder and zero items, so a subclass must override them to show
     * anything.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Replaces the previous listener. A null listener turns off item clicks, including the avatar
     * shortcut.
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public int postion;
        public GTMessage message;
        public View inflate;
        public RoundImageView mMe_speak_pictrue;
        public ImageLoader.ImageContainer imageContainer;
        public TextView tv_user_type;
        private GTMCallBack sendCallBack;
        private GTMCallBack receiveCallBack;

        /**
         * initView runs before the click listeners are set. With the default findCommonView, the
         * layout must contain me_speak_pictrue, since its click listener is set unconditionally.
         */
        public BaseViewHolder(View inflate) {
            super(inflate);
            this.inflate = inflate;
            initView();
            inflate.setOnClickListener(this);
            inflate.setOnLongClickListener(this);
            mMe_speak_pictrue.setOnClickListener(this);
        }

        /** The listener of the adapter whose RecyclerView shows this row. */
        private OnRecyclerViewListener listener() {
            // Assumes itemView's parent is a RecyclerView whose adapter is a BaseRecyclerAdapter.
            // A row that is not attached to such a list has no such parent.
            return ((BaseRecyclerAdapter) ((RecyclerView) itemView.getParent()).getAdapter()).listener;
        }

        @Override
        public void onClick(View v) {
            OnRecyclerViewListener listener = listener();
            if (null != listener){
                if(v.getId()==R.id.me_speak_pictrue){
                    Log.w("me_speak_pictrue","---------->me_speak_pictrue--hata"+ message.getFrom().User_Id);
                    String user_name = message.getFrom().User_Name;
                    String user_id = message.getFrom().User_Id;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", user_id);
                    intent.setClass(CoreApplication.getInstance(), MasterDetailsActivity.class);
                    intent.putExtra("user_bundle", bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CoreApplication.getInstance().startActivity(intent);
                }else{
                    listener.onItemClick(postion, (GTMessage) v.getTag());
                }

            }
        }

        @Override
        public boolean onLongClick(View v) {
            OnRecyclerViewListener listener = listener();
            if (null != listener) {
                listener.onItemLongClick(postion, (GTMessage) v.getTag());
            }
            return false;
        }

        /**
         * The message must be stored before the hooks run because they read it.
         */
        public void setUpView(GTMessage message) {
            this.message = message;
            setUpBaseView();
            onSetUpView();
            setClickListener();
        }

        protected void setUpBaseView() {

        }

        protected void setClickListener() {

        }

        public void initView() {
            onInflateView();
            findCommonView();
            onFindViewById();

        }

        protected void findCommonView() {
            mMe_speak_pictrue = ((RoundImageView) inflate.findViewById(R.id.me_speak_pictrue));
            tv_user_type = (TextView) inflate.findViewById(R.id.tv_user_type);

        }

        /**
         * Creates the callback once, and later calls keep the first instance.
         */
        public void setMsgSendCallBack() {
            if (sendCallBack == null) {
                sendCallBack = new GTMCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                };
            }
        }

        /**
         * Creates the callback once, and later calls keep the first instance.
         */
        public void setMsgReceiveCallBack() {

            if (receiveCallBack == null) {
                receiveCallBack = new GTMCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                };
            }
        }

        protected void onInflateView() {

        }

        protected void onFindViewById() {

        }

        protected void onUpdateView() {

        }

        /**
         * Does nothing when no message is set. The tag set here is what onClick passes to the
         * listener for row clicks.
         */
        protected void onSetUpView() {
            if (message != null) {
                inflate.setTag(message);
                // Holders are recycled, so the previous row's avatar request is cancelled before a
                // new one starts. With no image URL, the default avatar is set at once.
                if (imageContainer != null) {
                    imageContainer.cancelRequest();
                    imageContainer = null;
                }
                if (!StringHelper.isEmpty(message.getFrom().User_image)) {
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(mMe_speak_pictrue, R.drawable.avatar, R.drawable.avatar);
                    imageContainer = NorbenorHttpService.getImageLoaderInstance().get(message.getFrom().User_image, listener, mMe_speak_pictrue.getWidth(), mMe_speak_pictrue.getHeight());
                } else {
                    mMe_speak_pictrue.setImageResource(R.drawable.avatar);
                }
                // The role comes from the message's "send_user_type" attribute, falling back to
                // the sender's User_Live_Type when the attribute is empty. Example: an attribute
                // of "" and a User_Live_Type of "2" give the host label on an orange background.
                // "3" gives the guest label, and any other value or no role hides the label.
                String role = message.getStringAttribute("send_user_type", "");
                if (role.isEmpty()) {
                    role = message.getFrom().User_Live_Type;
                }
                if (StringHelper.isNotEmpty(role)) {
                    if ("3".equals(role)) { //嘉宾
                        tv_user_type.setText("嘉宾");
                        tv_user_type.setTextColor(DisplayUtil.getColor(R.color.white_color));
                        tv_user_type.setVisibility(View.VISIBLE);
                        DisplayUtil.setBackground(tv_user_type, R.drawable.shape_label);
                    } else if ("2".equals(role)) {//主持人
                        tv_user_type.setText("主持人");
                        tv_user_type.setTextColor(DisplayUtil.getColor(R.color.white_color));
                        tv_user_type.setVisibility(View.VISIBLE);
                        DisplayUtil.setBackground(tv_user_type, R.drawable.shape_orange_solid_orange);
                    } else {
                        tv_user_type.setVisibility(View.GONE);
                    }
                } else {
                    tv_user_type.setVisibility(View.GONE);
                }
            }
        }

        protected void onBubbleClick() {
        }
    }

    /**
     * Row click and long-click callbacks. data is the message tagged on the clicked view.
     */
    public interface OnRecyclerViewListener {

        void onItemClick(int position, GTMessage data);

        boolean onItemLongClick(int position, GTMessage data);
    }
}
