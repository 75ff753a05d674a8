/*
 * Lists the user's opinion rows, each a JSON object, and opens the detail screen for a tapped row.
 * The constructor attaches the click listener straight to the given ListView, but the caller must
 * still set this adapter on that list. addItem, addAll and clear change the list without notifying
 * the view, so the caller calls notifyDataSetChanged afterwards.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.MyOptionDetailActivity;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.utils.StringFormatters;

/**
 * The user's own opinions (rows of 407105): title, content and time; a tap opens the opinion
 * detail.
 */
public class MyOptionAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<JSONObject> items = new ArrayList<JSONObject>();

    public MyOptionAdapter(Activity activity, ListView listView) {
        this.activity = activity;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the list's own adapter, which counts header rows.
                // The instanceof check makes taps on headers, footers or other non-JSON rows do
                // nothing.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof JSONObject) {
                    Intent intent = new Intent(MyOptionAdapter.this.activity, MyOptionDetailActivity.class);
                    // daily_id is passed on as the string that parseJson returns.
                    intent.putExtra("daily_id", StringHelper.parseJson((JSONObject) item, "daily_id"));
                    MyOptionAdapter.this.activity.startActivity(intent);
                }
            }
        });
    }

    public void addItem(JSONObject item) {
        items.add(item);
    }

    public void addAll(Collection<JSONObject> newItems) {
        items.addAll(newItems);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each row is inflated once and its three TextViews are kept in a ViewHolder tag; a
        // recycled row only gets new text.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.layout_my_option_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.option_title_tv);
            holder.content = (TextView) convertView.findViewById(R.id.option_content_tv);
            holder.time = (TextView) convertView.findViewById(R.id.option_write_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject item = items.get(position);
        holder.title.setText(StringHelper.parseJson(item, "title"));
        holder.content.setText(StringHelper.parseJson(item, "content"));
        // create_time is shown through friendly_time rather than as received.
        holder.time.setText(StringFormatters.friendly_time(StringHelper.parseJson(item, "create_time")));
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView content;
        TextView time;
    }
}
