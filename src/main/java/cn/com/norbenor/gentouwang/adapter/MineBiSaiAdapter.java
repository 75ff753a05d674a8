/*
 * Lists contests, with one JSONObject per row. getView reuses row views through a ViewHolder and
 * binds the contest name, image and introduction. It then attaches one click listener per row view
 * that opens the contest's page. The listener is kept as a tag on the row layout, and only its
 * position changes when the view is recycled, so a tap reads the row currently shown.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class MineBiSaiAdapter extends BaseAdapter {
    private String logTag = getClass().getSimpleName() + "-lxp";
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    private LayoutInflater inflater;
    Context context;
    protected UserInfo userInfo;

    /**
     * Neither addItem nor clear notifies observers, so the list redraws only after
     * notifyDataSetChanged is called.
     */
    public void addItem(JSONObject object) {
        items.add(object);
    }

    public void clear() {
        items.clear();
    }

    public MineBiSaiAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userInfo = UserInfo.getUserInstance();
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
        // The position doubles as the id, so ids follow list order rather than row identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        JSONObject data = items.get(position);
        ViewHolder holder = null;
        // A holder is made only for a newly inflated view; recycled views carry their holder as
        // the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_mine_bisai_item, null);
            // Creates a ViewHolder and stores references to the child views
            holder = new ViewHolder();
            holder.rootView = convertView;
            findView(convertView, holder);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the child views.
            holder = (ViewHolder) convertView.getTag();
        }
        // Both steps run on every bind, so a recycled view shows and acts on its new position's
        // data.
        upDateHolderView(holder, data);
        registerController(holder, position);
        return convertView;
    }

    public void findView(final View rootView, final ViewHolder holder) {
        holder.dasai_name = (TextView) rootView.findViewById(R.id.dasai_name);
        holder.dasai_paiming = (TextView) rootView.findViewById(R.id.dasai_paiming);
        holder.dasai_shouyi = (TextView) rootView.findViewById(R.id.dasai_shouyi);
        holder.icon = (ImageView) rootView.findViewById(R.id.me_item_icon);
        holder.mine_dasai_list_item = (RelativeLayout) rootView.findViewById(R.id.mine_dasai_list_item);
    }

    public void upDateHolderView(final ViewHolder holder, final JSONObject data) {
        String dasai_name = StringHelper.parseJson(data, "match_name");
        holder.dasai_name.setText(dasai_name);
        String img_url = StringHelper.parseJson(data, "match_img");
        // Cancels any request still pending for this holder, so a slow image for the previous row
        // cannot appear in this one.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }
        // An empty URL shows the default avatar; the same avatar is the placeholder and error
        // image while loading.
        if (!"".equals(img_url)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.icon, R.drawable.avatar, R.drawable.avatar);
            holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(img_url, listener, holder.icon.getWidth(), holder.icon.getHeight());
        } else {
            holder.icon.setImageResource(R.drawable.avatar);
        }
        // The introduction text goes into the dasai_paiming view.
        String introduce = StringHelper.parseJson(data, "introduce");
        holder.dasai_paiming.setText(introduce);

    }


    public void registerController(final ViewHolder holder, int pos) {
        // The listener is cached as a tag keyed by the row layout's own id. For example, a view
        // first bound at position 2 and later reused for position 9 keeps its listener, now set to
        // 9.
        if (holder.mine_dasai_list_item != null) {
            if (holder.mine_dasai_list_item.getTag(holder.mine_dasai_list_item.getId()) != null) {
                // The cast holds because only MatchWebClickListener instances are stored under
                // this key.
                MyClickListener listViewClickListener = (MyClickListener) holder.mine_dasai_list_item.getTag(holder.mine_dasai_list_item.getId());
                listViewClickListener.setPosition(pos);
                holder.mine_dasai_list_item.setOnClickListener(listViewClickListener);
            } else {
                MatchWebClickListener listViewClickListener = new MatchWebClickListener(this,pos);
                holder.mine_dasai_list_item.setOnClickListener(listViewClickListener);
                holder.mine_dasai_list_item.setTag(holder.mine_dasai_list_item.getId(), listViewClickListener);
            }
        }
    }

    /**
     * The private fields are still reachable from the adapter, because the holder is nested in it.
     */
    public class ViewHolder {
        public TextView dasai_name;
        public TextView dasai_paiming;
        public TextView dasai_shouyi;
        private ImageView icon;
        private ImageLoader.ImageContainer imageContainer;
        public RelativeLayout mine_dasai_list_item;
        public View rootView;

    }

    /**
     * Base listener holding a mutable row position; its own onClick does nothing, so subclasses
     * supply the action.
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
            position = pos;
        }

        @Override
        public void onClick(View v) {
        }
    }

}
