/*
 * Adapts a list of JSON messages to a list view, drawing each message as a plain TextView that
 * shows its "content".
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

/**
 * The user's messages, one text row each.
 */
public class MyMessageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JSONObject> items = new ArrayList<JSONObject>();

    public MyMessageAdapter(Context context) {
        this.context = context;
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
        // The id is the position, so a row's id changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; anything else is replaced by a new
        // one. Padding is 20 pixels on each side.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(20, 20, 20, 20);
        row.setText(StringHelper.parseJson(items.get(position), "content"));
        return row;
    }
}
