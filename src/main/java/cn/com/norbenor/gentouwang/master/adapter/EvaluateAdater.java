/*
 * Adapts rating rows, each a JSON object, to list rows inflated from lv_item_evaluate. add and
 * clear change the list without notifying the view, so the caller calls notifyDataSetChanged
 * afterwards.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

/**
 * Rows of a master's ratings (407319): who rated, the two scores, the comment and when.
 */
public class EvaluateAdater extends BaseAdapter {

    private final List<JSONObject> list = new ArrayList<JSONObject>();
    private final LayoutInflater inflater;

    public EvaluateAdater(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void add(JSONObject json) {
        list.add(json);
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the row view is reused; its four TextViews are looked up again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_item_evaluate, parent, false);
        }
        // Both scores go into one line: for example, guide 5 and attitude 4 give "指导帮助 5  交流态度 4".
        // create_time is shown as received.
        JSONObject json = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(StringHelper.parseJson(json, "user_name"));
        ((TextView) convertView.findViewById(R.id.tv_tag)).setText("指导帮助 "
                + StringHelper.parseJson(json, "evaluate_guide_value") + "  交流态度 "
                + StringHelper.parseJson(json, "evaluate_attitude_value"));
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(StringHelper.parseJson(json, "comment"));
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(StringHelper.parseJson(json, "create_time"));
        return convertView;
    }
}
