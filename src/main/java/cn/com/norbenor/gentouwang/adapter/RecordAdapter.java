/*
 * Lists trade records from a flat list of JSONObjects. Items whose type is "0" are date header
 * rows and all others are stock trade rows, using Android's two view types so each kind recycles
 * only its own layout. getView picks the kind through getItemViewType, inflates or reuses a row
 * with its holder, fills it from the item, and registers a click listener stored in a view tag
 * keyed by the view's id. Trade rows show the name, code.market, the price, a colour and label
 * picked from trade_type, and the position change from st_be_percent to st_af_percent. Clicking a
 * trade row opens a stock details screen through an implicit intent.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class RecordAdapter extends BaseAdapter {
    private String tag = this.getClass().getSimpleName() + "-lxp";
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    private LayoutInflater inflater;
    Context context;
    /**
     * Labels from R.array.trade_type, loaded in the constructor and indexed by the mapped trade
     * type in upDateholderChildView.
     */
    String[] tradeTypes = {}; //交易类型
    protected UserInfo userInfo;

    public RecordAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userInfo = UserInfo.getUserInstance();
        tradeTypes = this.context.getResources().getStringArray(R.array.trade_type);
    }

    public void addItem(JSONObject item) {
        items.add(item);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return a value below this count; it returns only 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject oj = items.get(position);

        // Anything other than an explicit "0", including null, makes a trade row.
        String type = StringHelper.parseJson(oj, "type");
        if (type == null) type = "";
        if ("0".equals(type)) {
            return 0;
        }
        return 1;
    }

    /**
     * 去除重复元素并保持原有顺序
     * @param list */
    public static void removeDuplicateWithOrder(List list) {
        // HashSet.add returns false for an element already seen, so only first occurrences are
        // copied; for example, [a, b, a, c] becomes [a, b, c]. Equality follows each element's
        // equals, which JSONObject does not override, so only the same object counts as a
        // duplicate. The list is cleared and refilled in place, so it must be modifiable.
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        System.out.println( " remove duplicate " + list);
    }
    public void clear() {
        items.clear();
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns JSONObject directly, narrowing BaseAdapter's Object return type.
     */
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {

        Log.i(tag,"getView--START--position->"+position);
        int type = getItemViewType(position);
        JSONObject oj = items.get(position);

        // A fresh row is filled before its listener is registered and its holder tagged; ListView
        // only hands back a convertView of the same view type, so the recycled branch can cast the
        // tag by type.
        if (convertView == null) {

            if (type == 0) {
                convertView = inflater.inflate(R.layout.layout_top, null);
                ViewHolderGroup holderGroup = new ViewHolderGroup();
                holderGroup.rootView = convertView;
                findGroupView(convertView, holderGroup);
                upDateHolderGroupView(holderGroup, oj);
                registerGroupController(holderGroup, position);
                convertView.setTag(holderGroup);
            } else if (type == 1) {
                convertView = inflater.inflate(R.layout.layout_child_info_trade_item_stock, null);
                ViewholderChild holderChild = new ViewholderChild();
                findChildView(convertView, holderChild);
                upDateholderChildView(holderChild, oj);
                registerChildController(holderChild, position);
                convertView.setTag(holderChild);
                holderChild.rootView = convertView;
            }
        } else {

            switch (type) {
                case 0:

                    ViewHolderGroup holderGroup;
                    // A recycled header view with no tag is not reused; a new row is built from
                    // layout_trad_record_item instead.
                    if (convertView.getTag() == null) {
                        convertView = inflater.inflate(R.layout.layout_trad_record_item, null);
                        holderGroup = new ViewHolderGroup();
                        holderGroup.rootView = convertView;
                        findGroupView(convertView, holderGroup);
                    } else {
                        holderGroup = (ViewHolderGroup) convertView.getTag();
                    }
                    registerGroupController(holderGroup, position);
                    upDateHolderGroupView(holderGroup, oj);
                    convertView.setTag(holderGroup);
                    break;
                case 1:
                    ViewholderChild holderChild;
                    if (convertView.getTag() == null) {
                        convertView = inflater.inflate(R.layout.layout_child_info_trade_item_stock, null);
                        holderChild = new ViewholderChild();
                        findChildView(convertView, holderChild);
                        holderChild.rootView = convertView;
                    } else {
                        holderChild = (ViewholderChild) convertView.getTag();
                    }
                    registerChildController(holderChild, position);
                    upDateholderChildView(holderChild, oj);
                    convertView.setTag(holderChild);
                    break;
            }
        }
        Log.i(tag,"getView--END--position->"+position);

        return convertView;
    }

    /**
     * 找到GroupView
     *
     * @param convertView
     * @param holderGroup
     */
    public void findGroupView(View convertView, ViewHolderGroup holderGroup) {

        holderGroup.trad_time_record = (TextView) convertView.findViewById(R.id.trad_time_record);
        holderGroup.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
    }

    /**
     * 找到ChildView
     *
     * @param
     */
    public void findChildView(View root, ViewholderChild holderChild) {
        holderChild.trade_details_stock_item_content = (LinearLayout) root.findViewById(R.id.trade_details_stock_item_content);
        holderChild.name = (TextView) root.findViewById(R.id.name);
        holderChild.type_tv = (TextView) root.findViewById(R.id.type_tv);
        holderChild.transaction_price = (TextView) root.findViewById(R.id.transaction_price);
        holderChild.shipping_space = (TextView) root.findViewById(R.id.shipping_space);
        holderChild.shipping_change = (TextView) root.findViewById(R.id.shipping_change);
    }

    /**
     * 更新GroupView
     */
    public void upDateHolderGroupView(ViewHolderGroup holder, JSONObject oj) {
        // trade_date is substituted into the stoak_time format string.
        String text_birthday = String.format(context.getResources().getString(R.string.stoak_time), StringHelper.parseJson(oj, "trade_date"));
        holder.trad_time_record.setText(text_birthday);

    }

    /**
     * 更新ChildView
     */
    public void upDateholderChildView(ViewholderChild holder, JSONObject oj) {
        holder.name.setText(StringHelper.parseJson(oj, "stock_name"));
        String stock_name = StringHelper.parseJson(oj, "stock_name");
        String stock_code = StringHelper.parseJson(oj, "stock_code");
        String market = StringHelper.parseJson(oj, "market");
        String bargain_price = StringHelper.parseJson(oj, "bargain_price");
        holder.name.setText(stock_name);
        // Example: stock_code "600000" with market "SH" shows as "600000.SH".
        holder.type_tv.setText(stock_code + "." + market);
        holder.transaction_price.setText(bargain_price);

        String trade_type = StringHelper.parseJson(oj, "trade_type");
        // trade_type 0 or 2 colours the label orange and 1 or 3 blue; other values keep the colour
        // a recycled view already had.
        if ("0".equals(trade_type) || "2".equals(trade_type)) {
            holder.shipping_space.setTextColor(context.getResources().getColor(R.color.sure_orange));
        } else if ("1".equals(trade_type) || "3".equals(trade_type)) {
            holder.shipping_space.setTextColor(context.getResources().getColor(R.color.sure_blue));
        }

        String st_be_percent = StringHelper.parseJson(oj, "st_be_percent");
        String st_af_percent = StringHelper.parseJson(oj, "st_af_percent");
        // An empty percentage counts as "0", both for display and for the zero checks further
        // down.
        if ("".equals(st_be_percent)) {
            st_be_percent = "0";
        }
        if ("".equals(st_af_percent)) {
            st_af_percent = "0";
        }
        String percent = "";
        try {
            // Float formatting adds a decimal, so "12.5" and "0" show as "12.5%→0.0%"; a
            // non-numeric value leaves the text empty.
            percent = Float.parseFloat(st_be_percent) + "%→" + Float.parseFloat(st_af_percent) + "%";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.shipping_change.setText(percent);
        // trade_type must be a plain integer; an empty or non-numeric value leaves the trade
        // type text empty.
        int i;
        try {
            i = Integer.parseInt(StringHelper.parseJson(oj, "trade_type"));
        } catch (NumberFormatException e) {
            holder.shipping_space.setText("");
            return;
        }
        // trade_type 0、1 时按持仓比例变化选择显示的交易类型，其余直接作为下标
        if (i == 0) {
            if (st_be_percent.equals("0.00") || st_be_percent.equals("0")) {
                i = 0;
            } else {
                i = 2;
            }
        } else if (i == 1) {
            if (st_af_percent.equals("0.00") || st_af_percent.equals("0")) {
                i = 3;
            } else {
                i = 1;
            }
        }
        // Any other trade_type is used directly as the index, so it must lie within the trade_type
        // array or this throws ArrayIndexOutOfBoundsException.
        holder.shipping_space.setText(tradeTypes[i]);
    }

    /**
     * 注册GroupView的listener
     */
    public void registerGroupController(ViewHolderGroup holder, int position) {
        if (holder.trad_time_record != null) {
            // The listener is kept on the time view under its own id, so a recycled header keeps
            // one listener and only its position changes; clicking a header does nothing.
            if (holder.trad_time_record.getTag(holder.trad_time_record.getId()) != null) {
                MyClickListener listener = (MyClickListener) holder.trad_time_record.getTag(holder.trad_time_record.getId());
                listener.setPosition(position);
                holder.trad_time_record.setOnClickListener(listener);
            } else {
                MyClickListener listener = new MyClickListener(position) {
                    @Override
                    public void onClick(View v) {
                    }
                };
                holder.trad_time_record.setOnClickListener(listener);
                holder.trad_time_record.setTag(holder.trad_time_record.getId(), listener);
            }
        }


    }

    /**
     * 注册ChildView的listener
     */
    public void registerChildController(ViewholderChild holder, int position) {
        if (holder.trade_details_stock_item_content != null) {
            // Same reuse pattern as for headers, applied to the whole trade content layout.
            if (holder.trade_details_stock_item_content.getTag(holder.trade_details_stock_item_content.getId()) != null) {
                MyClickListener listener = (MyClickListener) holder.trade_details_stock_item_content.getTag(holder.trade_details_stock_item_content.getId());
                listener.setPosition(position);
                holder.trade_details_stock_item_content.setOnClickListener(listener);
            } else {
                MyClickListener listener = new MyClickListener(position) {
                    @Override
                    public void onClick(View v) {
                        // A stored position can outlast a cleared or shortened list, so it is
                        // checked against the current size before the item is read.
                        if (getPosition() < items.size()) {
                            JSONObject object = items.get(getPosition());
                            String stock_name = StringHelper.parseJson(object, "stock_name");
                            String market = StringHelper.parseJson(object, "market");
                            String stockCode = StringHelper.parseJson(object, "stock_code");
                            String stockType = "9";
                            // The screen is only opened when StringHelper.isEmpty reports none of
                            // code, market and name as empty.
                            if (!StringHelper.isEmpty(stockCode) && !StringHelper.isEmpty(market) && !StringHelper.isEmpty(stock_name) && !StringHelper.isEmpty(stockType)) {
                                // SH maps to "9", SZ to "2", and any other market keeps the
                                // default "9".
                                if ("SH".equals(market)) {
                                    stockType = "9";
                                } else if ("SZ".equals(market)) {
                                    stockType = "2";
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("stockName", stock_name);
                                bundle.putString("stockMarket", market);
                                bundle.putString("stockCode", stockCode);
                                bundle.putString("stockType", stockType);
                                Intent i = new Intent();
                                // Implicit intent resolved by the StockDetails action; the bundle
                                // carries the name, market, code and type.
                                i.setAction("cn.com.norbenor.action.StockDetails");
                                i.putExtras(bundle);
                                context.startActivity(i);
                            }
                        }
                    }
                };
                holder.trade_details_stock_item_content.setOnClickListener(listener);
                holder.trade_details_stock_item_content.setTag(holder.trade_details_stock_item_content.getId(), listener);
            }
        }


    }

    /**
     * Listener with a settable position, so one instance stays attached to a recycled view and
     * follows it to new rows; subclasses supply onClick.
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

    /**
     * Header-row views, kept in the row's tag.
     */
    public class ViewHolderGroup {
        public View rootView;
        public TextView trad_time_record;
        public LinearLayout ll_top;

    }

    /**
     * Trade-row views, kept in the row's tag; trade_details_stock_item_content receives the click
     * listener.
     */
    public class ViewholderChild {
        public View rootView;
        public LinearLayout trade_details_stock_item_content;
        public TextView name;
        public TextView type_tv;
        public TextView transaction_price;
        public TextView shipping_space;
        public TextView shipping_change;

    }


}
