/*
 * Shows wallet transactions, one JSONObject per row, in a single recycled layout. Each row shows
 * the order name, date, and a signed, coloured amount. A unit label appears once setType(1) has
 * been called. The three colours are read once in the constructor so getView only compares strings
 * and sets text.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//钱包明细适配器
public class WalletDetailAdapter extends BaseAdapter {

	protected Activity activity;
	protected List<JSONObject> list=new ArrayList<JSONObject>(); //资金
	protected LayoutInflater inflater;
	protected Resources resources;
	protected JSONObject json;
	/**
	 * Set by setType. Only the value 1 changes a row, by making the unit label visible.
	 */
	protected int type;
	protected int black, red,gray;

	public WalletDetailAdapter(Activity activity) {
		this.activity = activity;
		inflater=LayoutInflater.from(activity);
		resources=activity.getResources();
		black = resources.getColor(R.color.black);
		red = resources.getColor(R.color.red);
		gray = resources.getColor(R.color.divider);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void addItem(JSONObject json) {
		list.add(json);
	}
	
	public void clear(){
		list.clear();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setType(int type){
		this.type=type;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parentView) {
		ViewHolder holder = null;
		json = list.get(position);
		
		if(conView == null){
			holder = new ViewHolder();
			conView = inflater.inflate(R.layout.lv_item_wallet_detail, null);
			holder.name = (TextView) conView.findViewById(R.id.tv_name);
			holder.time = (TextView) conView.findViewById(R.id.tv_time);
			holder.money = (TextView) conView.findViewById(R.id.tv_money);
			holder.unit = (TextView) conView.findViewById(R.id.tv_danwei);
			
			conView.setTag(holder);
		}else {
			holder = (ViewHolder) conView.getTag();
		}
		
		String order_name = StringHelper.parseJson(json, "order_name");
		String business_type = StringHelper.parseJson(json, "business_type");
		String order_status = StringHelper.parseJson(json, "order_status");
		holder.time.setText(StringHelper.parseJson(json, "create_date"));
		// Only makes the unit visible; no branch here hides it again.
		if(1 == type){
			holder.unit.setVisibility(View.VISIBLE);
		}
		String money=StringHelper.parseJson(json, "money");
		String direction = StringHelper.parseJson(json, "direction");
		
		// Direction "0" marks money going out: money "50" shows as "-50" in black. Any other
		// value, including a missing one, shows "+50" in red.
		int color = "0".equals(direction) ? black : red;
		String item_money = "0".equals(direction) ? "-"+money : "+"+money;
		holder.money.setText(item_money);
		// Business type "3" with order status "2" appends a fixed failure label to the name. It
		// also greys both the amount and the unit, which overrides the direction colour.
		if("3".equals(business_type) && "2".equals(order_status)){
			holder.name.setText(Html.fromHtml(order_name+"<a  color=\"#dd3434\" >兑换失败</a>"));
			holder.money.setTextColor(gray);
			holder.unit.setTextColor(gray);
		}else{
			holder.name.setText(order_name);
			holder.money.setTextColor(color);
			holder.unit.setTextColor(black);
		}
		return conView;
	}
	
	public class ViewHolder{
		TextView name, time, money, unit;

		protected ViewHolder(){}
	}

}
