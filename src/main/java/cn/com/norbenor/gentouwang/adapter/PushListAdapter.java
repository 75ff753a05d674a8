/*
 * Backs a list of push-notification settings in which each row is a JSONObject showing its
 * msg_type_name and an on/off switch image chosen from its is_push value, "1" for on and "0" for
 * off. getView binds a new or recycled row through finView and upDateHolderView.
 * registerController then gives each switch view one click listener, stored in that view's tag
 * under its own id and moved to the current position on every rebind. A click sends the opposite
 * is_push value for the item through NetWorkRequestPush. On success the callback writes the new
 * value back into the item and posts a message to a main-thread Handler, which swaps the switch
 * image.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestPush;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.igexin.sdk.PushManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushListAdapter extends BaseAdapter {

    /**
     * Log tag made of the runtime class name plus a fixed suffix.
     */
    String tag = this.getClass().getSimpleName() + "-lxp";
    /**
     * Row data in display order; getView positions and the positions held by click listeners index
     * into this list, and successful toggles edit these objects in place.
     */
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    /**
     * Gates only the logging inside the request success callback.
     */
    boolean debug = true;
    private LayoutInflater inflater;
    Context context;
    NetWorkRequestPush pushRequest ;

    public PushListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One request object shared by every row's click listener.
        pushRequest = new NetWorkRequestPush(this.getClass().getSimpleName()) ;
    }

    /**
     * Appends without notifying the list; the row only appears after notifyDataSetChanged is
     * called.
     */
    public void addItem(JSONObject item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        JSONObject oj = items.get(position);
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // holder cached in the view tag; a recycled view reuses that holder and skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_push_item, null);
            holder = new ViewHolder();
            holder.rootView = convertView;
            finView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        upDateHolderView(holder, oj);
        // Runs on every bind so that a recycled switch's listener points at this position rather
        // than the row it showed before.
        registerController(holder, position);
        return convertView;
    }

    public void finView(View root, ViewHolder holder) {
        holder.remind_type_tv = (TextView) root.findViewById(R.id.remind_type_tv);
        holder.iv_kaiguang = (ImageView) root.findViewById(R.id.iv_kaiguang);

    }

    /**
     * Values other than "1" and "0" leave whatever image the recycled view already shows.
     */
    public void upDateHolderView(ViewHolder holder, JSONObject oj) {

        String msg_type_name = StringHelper.parseJson(oj, "msg_type_name");
        holder.remind_type_tv.setText(msg_type_name);
        String is_push = StringHelper.parseJson(oj, "is_push");
        if ("1".equals(is_push)) {
            holder.iv_kaiguang.setImageResource(R.drawable.kaiguan_kai);
        } else if ("0".equals(is_push)) {
            holder.iv_kaiguang.setImageResource(R.drawable.kaiguan_guan);
        }
    }

    public void registerController(final ViewHolder holder, final int position) {

        // Bound to the main looper, so the image change runs on the UI thread whatever thread
        // delivers the request callback. A new handler is built on each call, but only the one
        // captured when the listener was first created receives messages.
        final Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final JSONObject job = (JSONObject)msg.obj;
                // 11 follows a switch to on and shows the on image; 10 follows a switch to off and
                // shows the off image.
                switch (msg.what){
                    case 11:
                        if (holder.iv_kaiguang != null) {
                            holder.iv_kaiguang.setImageResource(R.drawable.kaiguan_kai);
                        }
                        break;
                    case 10:
                        if (holder.iv_kaiguang != null) {
                            holder.iv_kaiguang.setImageResource(R.drawable.kaiguan_guan);
                        }
                        break;
                }
            }
        };

        if (holder.iv_kaiguang != null) {
            // The listener lives in a tag keyed by the switch view's own id, so a recycled view
            // keeps one listener and only its position changes here; the holder and handler it
            // captured on its first bind belong to this same recycled row.
            if (holder.iv_kaiguang.getTag(holder.iv_kaiguang.getId()) != null) {
                MyClickListener listener = (MyClickListener) holder.iv_kaiguang.getTag(holder.iv_kaiguang.getId());
                listener.setPosition(position);
                holder.iv_kaiguang.setOnClickListener(listener);
            } else {
                MyClickListener listener = new MyClickListener(position) {
                    // Read from the current item on each click; toggled by successful requests.
                    String isPush = "";

                    @Override
                    public void onClick(View v) {
                        // The item is read at click time, so the listener acts on whichever row it
                        // was last bound to.
                        final JSONObject object = items.get(getPosition());
                        isPush = StringHelper.parseJson(object,"is_push");
                        Log.i(tag,"----in OnClick--user_id-equals>"+isPush);
                        final    String push_channel_id = PushManager.getInstance().getClientid(context);
                        String user_id = UserInfo.getUserInstance().getUser_id();
                        String msg_type = StringHelper.parseJson(object, "msg_type");
                        String needIsPush = "";
                        // Example: is_push "1" gives needIsPush "0" and "0" gives "1"; any other
                        // value sends an empty string and a later success changes nothing.
                        if ("1".equals(isPush)) {
                            needIsPush = "0";
                        } else if ("0".equals(isPush)) {
                            needIsPush = "1";
                        }

                        Log.i(tag,"----in OnClick--user_id->"+user_id+"push_channel_id="+push_channel_id+"msg_type="+msg_type+"needIsPush="+needIsPush);
                        pushRequest.request(push_channel_id, user_id, msg_type, needIsPush, new NetWorkRequestPush.PushCallBack() {

                            @Override
                            public void PushSuccess(JSONObject jsonObject) {
                                if(debug)Log.i(tag,"----jsonObject-->"+jsonObject);
                                try {
                                    JSONObject job = null;
                                    // Takes the first element of the response's results array; a
                                    // missing or empty array throws JSONException, leaving the
                                    // item and image unchanged.
                                    job = (JSONObject)jsonObject.getJSONArray("results").get(0);
                                    if(debug)Log.i(tag,"----job-->"+job);
                                    // Flips the value read at click time, so after is_push "1" the
                                    // item holds "0", message 10 shows the off image, and the next
                                    // click reads "0" and sends "1".
                                    if ("1".equals(isPush)) {
                                        isPush = "0";
                                        object.put("is_push", isPush);
                                        Message msg = new Message();
                                        msg.obj = job;
                                        msg.what = 10;
                                        handler.sendMessage(msg);
                                    } else if ("0".equals(isPush)) {
                                        isPush = "1";
                                        object.put("is_push", isPush);
                                        Message msg = new Message();
                                        msg.obj = job;
                                        msg.what = 11;
                                        handler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void PushFails() {
                            }
                        });
                    }
                };
                holder.iv_kaiguang.setOnClickListener(listener);
                // Stores the listener under the view's id so later binds of this view reuse it.
                holder.iv_kaiguang.setTag(holder.iv_kaiguang.getId(),listener);
            }
        }
    }



    /**
     * Per-row view references cached in the row's tag.
     */
    public class ViewHolder {
        public View rootView;
        public TextView remind_type_tv;
        public ImageView iv_kaiguang;
    }


    /**
     * Click listener with a settable position, so one instance can follow a recycled view to new
     * rows; its own onClick does nothing and the anonymous subclass supplies the toggle.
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
}
