/*
 * Shows a master's stock positions, one Bean407016.PositionsBean per row of
 * layout_master_info_standing_list_item. Each row shows the name, code with market, profit amount
 * and rate, quantity, holding share, cost and current price. getView inflates a row when none is
 * recycled and caches its text views in a ViewHolder kept in the view's tag. It then sets every
 * text and colour from the bean at that position. Four of the fields take their colour from
 * UIHelper.getColor applied to the bean's profit value.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.bean.Bean407016;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;

import java.util.ArrayList;

public class MasterStandingListAdapter extends BaseAdapter {
    private String logTag = getClass().getSimpleName() + "-lxp";
    /**
     * Backing list; addItem and clear do not notify observers, so callers must call
     * notifyDataSetChanged afterwards.
     */
    private ArrayList<Bean407016.PositionsBean> items = new ArrayList<Bean407016.PositionsBean>();
    private Context context;
    private LayoutInflater inflater;

    public MasterStandingListAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(Bean407016.PositionsBean obj) {
        items.add(obj);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a bean when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Logs on every getView call, including each scroll-driven rebind.
        Log.i(logTag, "---in getView-->");
        Bean407016.PositionsBean bean = items.get(position);
        // 设置视图对象为可变对象，需要重新定义视图
        ViewHolder holder;
        // 判断是否重用视图
        if (null == convertView) {
            // 重新定义视图
            convertView = inflater.inflate(R.layout.layout_master_info_standing_list_item, null);
            holder = new ViewHolder();
            // On inflation each text is set here and then again by the shared block below, so the
            // shared block alone decides what a row shows; colours are set only there.
            holder.master_info_standing_stock_item_name = (TextView) convertView.findViewById(R.id.master_info_standing_stock_item_name);
            holder.master_info_standing_stock_item_name.setText(bean.getStock_name());
            holder.master_info_standing_stock_item_name_code = (TextView) convertView.findViewById(R.id.master_info_standing_stock_item_name_code);
            // Code and market are joined with a dot, for example code C and market M give "C.M".
            holder.master_info_standing_stock_item_name_code.setText(bean.getStock_code() + "." + bean.getMarket());
            holder.master_info_standing_stock_item_state = (TextView) convertView.findViewById(R.id.master_info_standing_stock_item_state);
            holder.master_info_standing_stock_item_state.setText(bean.getProfit_money());
            holder.master_info_standing_stock_item_state_rate = (TextView) convertView.findViewById(R.id.master_info_standing_stock_item_state_rate);
            holder.master_info_standing_stock_item_state_rate.setText(bean.getProfit() + "%");
            holder.master_info_standing_stock_item_count = (TextView) convertView.findViewById(R.id.master_info_standing_stock_item_count);
            holder.master_info_standing_stock_item_count.setText(bean.getTotal_qty());
            holder.master_info_standing_stock_item_count_code = (TextView) convertView.findViewById(R.id.master_info_standing_stock_item_count_code);
            holder.master_info_standing_stock_item_count_code.setText(bean.getHolddouble() + "%");
            holder.master_info_standing_stock_item_cost_price = (TextView) convertView.findViewById(R.id.master_info_standing_stock_item_cost_price);
            holder.master_info_standing_stock_item_cost_price.setText(bean.getCost_price());
            holder.master_info_standing_stock_item_current_price = (TextView) convertView.findViewById(R.id.master_info_standing_stock_item_current_price);
            holder.master_info_standing_stock_item_current_price.setText(bean.getNow());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for fresh and recycled rows alike, overwriting every text a recycled view still
        // held from another position.
        holder.master_info_standing_stock_item_name.setText(bean.getStock_name());
        holder.master_info_standing_stock_item_name_code.setText(bean.getStock_code() + "." + bean.getMarket());
        // Profit amount, rate, current price and cost price all take their colour from the same
        // profit value, so these four fields in a row always share one colour.
        holder.master_info_standing_stock_item_state.setTextColor(UIHelper.getColor(context, bean.getProfit()));
        holder.master_info_standing_stock_item_state_rate.setTextColor(UIHelper.getColor(context, bean.getProfit()));
        holder.master_info_standing_stock_item_state.setText(bean.getProfit_money());
        // Rate and holding share get a percent sign appended, for example a profit of "5.2" shows
        // as "5.2%".
        holder.master_info_standing_stock_item_state_rate.setText(bean.getProfit() + "%");
        holder.master_info_standing_stock_item_count.setText(bean.getTotal_qty());
        holder.master_info_standing_stock_item_count_code.setText(bean.getHolddouble() + "%");
        holder.master_info_standing_stock_item_cost_price.setText(bean.getCost_price());
        holder.master_info_standing_stock_item_current_price.setText(bean.getNow());

        holder.master_info_standing_stock_item_current_price.setTextColor(UIHelper.getColor(context, bean.getProfit()));
        holder.master_info_standing_stock_item_cost_price.setTextColor(UIHelper.getColor(context, bean.getProfit()));
        return convertView;
    }

    /**
     * Holds only text views, with no image requests, so nothing needs cancelling when a row is
     * reused.
     */
    public class ViewHolder {
        public TextView master_info_standing_stock_item_name;
        public TextView master_info_standing_stock_item_name_code;
        public TextView master_info_standing_stock_item_state;
        public TextView master_info_standing_stock_item_state_rate;
        public TextView master_info_standing_stock_item_count;
        public TextView master_info_standing_stock_item_count_code;
        public TextView master_info_standing_stock_item_cost_price;
        public TextView master_info_standing_stock_item_current_price;
    }

}
