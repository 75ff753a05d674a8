/*
 * Shows stock search results in rows inflated from R.layout.search_stock_layout, one JSONObject
 * with stock_code and stock_name per row. getView reuses a recycled view's ViewHolder tag, rebinds
 * the two texts and moves the row's click listener to the new position. Tapping a row reads that
 * position's stock_code and market and hands them to the owning SearchStockActivity through
 * setResult.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.SearchStockActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchStockAdapter extends BaseAdapter{
    private String logTag = getClass().getSimpleName() + "-dev";
    SearchStockActivity activity;
    private LayoutInflater inflater;
    protected UserInfo userInfo;

    /**
     * addItem and clear change this list without notifying the view, so callers must call
     * notifyDataSetChanged afterwards.
     */
    ArrayList<JSONObject> data = new ArrayList<JSONObject>();

    /**
     * Takes the activity itself rather than a plain Context because row clicks report back to it.
     */
    public SearchStockAdapter(SearchStockActivity context) {
        this.activity = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userInfo = UserInfo.getUserInstance();
    }

    public void addItem(JSONObject item) {
        data.add(item);
    }

    public void clear() {
        data.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(logTag, "---in getView-->");
        Log.i(logTag, "position:" + position + "\nconvertView:" + convertView);
        JSONObject oj = data.get(position);

        // Both branches rebind text and listener, since a recycled view still holds the previous
        // row's content.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.search_stock_layout, null);
            ViewHolder holder = new ViewHolder();
            holder.rootView = convertView;
            this.finView(convertView, holder);
            convertView.setTag(holder);
            this.upDateHolderView(holder, oj);
            this.registerController(holder, position);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            this.upDateHolderView(holder, oj);
            this.registerController(holder, position);

        }
        return convertView;
    }

    public class ViewHolder {

        public View rootView;
        // 股票名称
        public TextView stock_name;
        // 股票编码
        public TextView stock_code;
        // 搜索结果视图
        public RelativeLayout search_result;
    }

    public void finView(View root, ViewHolder holder) {
        // 股票编码
        holder.stock_code = (TextView) root.findViewById(R.id.stock_code);
        // 股票名称
        holder.stock_name = (TextView) root.findViewById(R.id.stock_name);
        // 搜索结果视图
        holder.search_result = (RelativeLayout) root.findViewById(R.id.search_result);
    }

    public void upDateHolderView(ViewHolder holder, JSONObject oj) {

        String stock_code = StringHelper.parseJson(oj, "stock_code");
        String stock_name = StringHelper.parseJson(oj, "stock_name");

        // 股票编码
        holder.stock_code.setText(stock_code);
        // 股票名称
        holder.stock_name.setText(stock_name);

    }

    public void registerController(ViewHolder holder, int position) {

        if (null != holder.search_result) {
            // The listener is cached as a tag keyed by the view's id. Reuse only updates its
            // position, so each row view keeps one listener object.
            Object tag = holder.search_result.getTag(holder.search_result.getId());
            if (null != tag) {
                MyClickListener listener = (MyClickListener) tag;
                listener.setPosition(position);
                holder.search_result.setOnClickListener(listener);
            } else {
                MyClickListener listener = new MyClickListener(position) {
                    @Override
                    public void onClick(View v) {
                        // The item is read at click time, so the listener's current position
                        // decides which stock and market are reported.
                        JSONObject item = data.get(getPosition());
                        // 股票编码
                        String stock_code = StringHelper.parseJson(item, "stock_code");
                        // 市场
                        String market = StringHelper.parseJson(item, "market");
                        activity.setResult(stock_code, market);
                    }
                };
                holder.search_result.setOnClickListener(listener);
                holder.search_result.setTag(holder.search_result.getId(), listener);
            }
        }

    }

    /**
     * A mutable position lets one listener follow its view through recycling; the base onClick is
     * empty and the anonymous subclass does the work.
     */
    class MyClickListener implements View.OnClickListener {
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        // constructor.
        public MyClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
