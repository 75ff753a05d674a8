/*
 * Opens a contest's web page when a row of MineBiSaiAdapter is tapped. It reads "match_url" from
 * the row at the listener's current position and starts WebActivity with that url, an empty title
 * and a fixed status colour.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Intent;
import android.view.View;

import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import org.json.JSONObject;

class MatchWebClickListener extends MineBiSaiAdapter.MyClickListener {
    final MineBiSaiAdapter adapter;

    MatchWebClickListener(MineBiSaiAdapter adapter, int pos) {
        // MyClickListener is an inner class, so its constructor must be called on an adapter
        // instance.
        adapter.super(pos);
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // getPosition is updated on each rebind, so the tap reads the row the view shows now.
        JSONObject data = adapter.items.get(getPosition());
        String url = StringHelper.parseJson(data, "match_url");
        Intent intent = new Intent();
        intent.setClass(adapter.context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        intent.putExtra("statusColor", "#dd3434");
        adapter.context.startActivity(intent);

    }
}
