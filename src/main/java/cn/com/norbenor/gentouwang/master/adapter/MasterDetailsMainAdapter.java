/*
 * A list adapter that always hands out one detail view, inflated on first use, for any position
 * inside its item list, so the stored JSON items only set how many rows exist. The first build
 * finds the widgets, wires the earnings click, and commits a yield-curve fragment and a
 * standings-list fragment into frames of that view. Callers then push server JSON through
 * updateEarningsInfo, updateStyleInfo and updatePingJiaInfo, which write into the shared holder.
 * These do nothing until getView has run. The constructor's Bundle is passed to both fragments.
 * showGuide measures the rating layout on screen and sends that rectangle as JSON to a guide
 * activity.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.EvaluateListActivity;
import cn.com.norbenor.gentouwang.master.activities.GuideIndexActivity;
import cn.com.norbenor.gentouwang.master.fragments.YieldFragment;
import cn.com.norbenor.gentouwang.master.fragments.masterfragments.MasterStandingsListFragment;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDetailsMainAdapter extends BaseAdapter {
	/**
	 * Created once and then reused by later replaceListFragment calls. It stays null until
	 * initFragment runs, so updateFragmentData depends on getView having built the view.
	 */
	public MasterStandingsListFragment ListFragment;
	protected FragmentManager mFragmentMG;
	private String logTag = getClass().getSimpleName() + "-dev";
	private boolean logEnabled = true;
	private LayoutInflater inflater;
	/**
	 * holder and rootView are set together on the first in-range getView call. Every update method
	 * checks holder for null, so data that arrives earlier is dropped.
	 */
	private ViewHolder holder;
	private View rootView;
	/**
	 * May be null; then netfundCode and userId stay null and both fragments get null arguments.
	 */
	private Bundle arguments;
	private String netfundCode;
	private String userId;
	/**
	 * Only the size of this list is used by getView; the JSON contents are never read there.
	 */
	private List<JSONObject> items = new ArrayList<JSONObject>();
	private Activity context;
	protected YieldFragment fragment;

	public class ViewHolder {
		private LinearLayout earningLayout;
		private TextView earningRateView;
		private TextView monthEarningRateView;
		private TextView successRateView;
		private TextView typeOneView;
		private TextView typeTwoView;
		
		//评价相关的引用
		private RelativeLayout pingjiaLayout;
		private RatingBar pingjiaRatingBar;
		private TextView pingjiaNumView;
		private TextView pingjiaPercentView;
	}
	
	public MasterDetailsMainAdapter(Activity context, Bundle arg,
			FragmentManager fg) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mFragmentMG = fg;
		arguments = arg;
		if(arguments != null){
			netfundCode = arguments.getString("netfund_code");
			userId = arguments.getString("user_id");
		}
		
	}

	public void addItem(final JSONObject item) {
		items.add(item);
	}

	/**
	 * ArrayList.clone is shallow, so the adapter gets its own list but shares the JSONObject
	 * instances with the caller.
	 */
	public void clone(ArrayList<JSONObject> items) {
		this.items = (List<JSONObject>) items.clone();
	}
	
	public void clear(){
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
		View view = null;
		// A position outside the list returns null instead of a view.
		if (position < items.size()) {
			// Inflated once; every valid position receives this same instance.
			if (rootView == null) {
				rootView = inflater.inflate(
						R.layout.layout_master_new_details_info, null);
				
				holder = new ViewHolder();
				findView(rootView, holder);
				registerOnClickListener(holder);
				// The fragments are committed only on this first build, into the frames of this
				// root view.
				initFragment();
				rootView.setTag(holder);
			}
			view = rootView;
		}
		return view;
	}

	public void findView(View v, ViewHolder holder) {
		holder.earningLayout = (LinearLayout)v.findViewById(R.id.rrt_earning);
		holder.earningRateView = (TextView) v
				.findViewById(R.id.master_info_earning_rate);
		holder.monthEarningRateView = (TextView) v
				.findViewById(R.id.master_info_month_earning_rate);
		holder.successRateView = (TextView) v
				.findViewById(R.id.choose_stock_success);
		holder.typeOneView = (TextView) v
				.findViewById(R.id.master_info_type_one);
		holder.typeTwoView = (TextView) v
				.findViewById(R.id.master_info_type_two);
		
		//评价相关的
		holder.pingjiaLayout = (RelativeLayout)v.findViewById(R.id.master_pingjia_rl);
		holder.pingjiaRatingBar = (RatingBar)v.findViewById(R.id.pingjia_ratingbar);
		holder.pingjiaNumView = (TextView)v.findViewById(R.id.pingjia_num);
		holder.pingjiaPercentView = (TextView)v.findViewById(R.id.pingjia_baifenbi_tv);
	}

	public void registerOnClickListener(ViewHolder v) {
		v.earningLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				MobclickAgent.onEvent(context,
						"count_click_master_details_power");
				StatsManager.getInstance().commitOnClickEventStats(
						"count_click_master_details_power");

				//能力分析页
				Intent intent = new Intent("cn.com.norbenor.action.WebActivity");
				// Extras of the hosting activity's intent are forwarded whole; "param" is appended
				// to the style-analysis path to form the page address.
				Bundle bundle = context.getIntent().getExtras();
				intent.putExtras(bundle);
				intent.putExtra("title", bundle.getString("name"));
				intent.putExtra("pageCode", StringHelper.getShareUrl("/m/norbenor/index.html#!/ios/styleAnalysis/styleAnalysis.html?"+bundle.getString("param")));
				// putExtra overwrites the "title" set from "name" two lines above, so the page
				// always gets this fixed title.
				intent.putExtra("title", "能力分析");
				context.startActivity(intent);
			}
		});
	}

	public void initFragment() {
		replaceCurveFragment("curve", false);
		replaceListFragment("list", false);
	}

	/**
	 * Both fragment fields must already be set by initFragment.
	 */
	public void updateFragmentData() {
		fragment.refreshData();
		ListFragment.refreshData();
	}

	private void replaceCurveFragment(String tag, boolean addBack) {
		// A new YieldFragment replaces the field on every call, whereas the list fragment instance
		// is kept.
		fragment = new YieldFragment();
		fragment.setArguments(arguments);
		final FragmentTransaction transaction = mFragmentMG
				.beginTransaction();
		// With addBack the fragment goes on top of the frame and is recorded on the back stack;
		// otherwise whatever is in the frame is replaced. initFragment always passes false.
		if (addBack) {
			transaction.add(R.id.master_standings_curve_frame, fragment,
					tag);
			transaction.addToBackStack(tag);
		} else {
			transaction
					.replace(R.id.master_standings_curve_frame, fragment, tag);
		}
		transaction.commit();

	}

	private void replaceListFragment(String tag, boolean addBack) {
		if (ListFragment == null) {
			ListFragment = MasterStandingsListFragment
					.newInstance(arguments);
		}
		final FragmentTransaction transaction = mFragmentMG
				.beginTransaction();
		if (addBack) {
			transaction.add(R.id.master_standings_list_frame,
					ListFragment, tag);
			transaction.addToBackStack(tag);
		} else {
			transaction.replace(R.id.master_standings_list_frame,
					ListFragment, tag);
		}
		transaction.commit();

	}

	/**
	 * Does nothing until getView has created the holder. A yield field that is empty or not a
	 * number counts as 0.
	 */
	public void updateEarningsInfo(JSONObject jsob_ziben) {
		if (holder != null) {
			 final String weekData = StringHelper.parseJson(jsob_ziben, "week_yields");
			 final String total_yields = StringHelper.parseJson(jsob_ziben, "total_yields");
			 final String month_yields = StringHelper.parseJson(jsob_ziben, "month_one_yields");
			 // Holds the same total_yields parse as value2; only this copy decides the text colour
			 // below.
			 float value_1 = (float) StringHelper.parseDouble(total_yields);
			 Log.w("", "TAG="+weekData+"month_yields="+month_yields+"total_yields="+total_yields);
			 float value0 = (float) StringHelper.parseDouble(weekData);
			 float value1 = (float) StringHelper.parseDouble(month_yields);
			 float value2 = (float) StringHelper.parseDouble(total_yields);
			 String yieldTitle = "";
			 float maxYield = value0;
			 // Picks the largest of week, month and total by strict comparison, and any tie falls
			 // to the month branch. For example, week 5, month 5 and total 3 give "近30天收益率" with
			 // maxYield 5. The result is only logged.
			 if (value0 > value1 && value0 > value2) {
				 yieldTitle = "七日收益率";
			 }else if(value2 > value0 && value2 > value1) {
				 maxYield = value2;
				 yieldTitle = "总收益率";
			 }else{
				 maxYield = value1;
				 yieldTitle = "近30天收益率";
			 }
			 Log.w("", "TAG="+maxYield+yieldTitle);
			 // Zero is coloured like a gain. For example, total "0" or an unparsable value gives 0
			 // and turns red; "-2.1" turns green.
			 if (value_1 > 0) {
				 holder.earningRateView.setTextColor(context.getResources().getColor(R.color.sure_red));
			} else if (value_1 < 0) {
				holder.earningRateView.setTextColor(context.getResources().getColor(R.color.sure_green));
			} else {
				holder.earningRateView.setTextColor(context.getResources().getColor(R.color.sure_red));
			}
			// Shows the raw JSON string rather than the parsed number, so an empty field is shown
			// as just "%".
			holder.earningRateView.setText(total_yields + "%");
			String month_maxret = StringHelper.parseJson(
					jsob_ziben, "month_one_max_ret");
			holder.monthEarningRateView.setText(month_maxret + "%");

			String success_rate = StringHelper.parseJson(
					jsob_ziben, "success_rate");
			holder.successRateView.setText(success_rate + "%");
		}

	}

	public void updateStyleInfo(JSONObject jsob_ziben) {
		// Each known risk or style name picks a background drawable and white text. An unmatched
		// name changes only the text, keeping whatever colour and background the view already had.
		if (holder != null) {
			if (logEnabled) {
				Log.i(logTag, "----in updateStyleInfo--->");
			}
			String style_name = StringHelper.parseJson(
					jsob_ziben, "style_name");
			String risk_name = StringHelper.parseJson(jsob_ziben, "risk_name");
			//更据风险type改变颜色。
			if(risk_name.equals("激进")){
				holder.typeOneView.setTextColor(context.getResources().getColor(R.color.white));
				holder.typeOneView.setBackgroundResource(R.drawable.shape_orange_solid_orange_style_radio);
			}else if(risk_name.equals("平稳")){
				holder.typeOneView.setTextColor(context.getResources().getColor(R.color.white));
				holder.typeOneView.setBackgroundResource(R.drawable.shape_orange_solid_orange_stock);
			}else if(risk_name.equals("谨慎")){
				holder.typeOneView.setTextColor(context.getResources().getColor(R.color.white));
				holder.typeOneView.setBackgroundResource(R.drawable.shape_blue_solid_blue_stock_radio);
			}
			if(style_name.equals("短线")){
				holder.typeTwoView.setTextColor(context.getResources().getColor(R.color.white));
				holder.typeTwoView.setBackgroundResource(R.drawable.shape_orange_solid_orange_style_radio);
			}else if(style_name.equals("中线")){
				holder.typeTwoView.setTextColor(context.getResources().getColor(R.color.white));
				holder.typeTwoView.setBackgroundResource(R.drawable.shape_orange_solid_orange_stock);
			}else if(style_name.equals("长线")){
				holder.typeTwoView.setTextColor(context.getResources().getColor(R.color.white));
				holder.typeTwoView.setBackgroundResource(R.drawable.shape_blue_solid_blue_stock_radio);
			}
			
			holder.typeOneView.setText(risk_name);
			holder.typeTwoView.setText(style_name);
		}
	}
	
	//添加评价的显示样式
	public void updatePingJiaInfo(JSONObject jsob_ziben) {
		 // When apply_state is "1", the count, percentage and stars are shown; "0" or empty hides
		 // the block. For any other value the block is hidden only if user_id equals the logged-in
		 // user; otherwise its visibility is left unchanged.
		 if(holder != null){
			String apply_state = StringHelper.parseJson(jsob_ziben, "apply_state");
			final String toUserId = StringHelper.parseJson(jsob_ziben, "user_id");
			if("1".equals(apply_state)){
				holder.pingjiaLayout.setVisibility(View.VISIBLE);	
				//设置评价的人数
				String evaluate_num = StringHelper.parseJson(jsob_ziben, "evaluate_num");
				// The count string is formatted with the pingjia_person_num resource.
				String strNum = StringHelper.InfoFormat(evaluate_num, R.string.pingjia_person_num);
				holder.pingjiaNumView.setText(strNum);
				//设置 评价的比率
				String evaluate_rank = StringHelper.parseJson(jsob_ziben, "evaluate_total_rank");
				double d_evaluate_rank = StringHelper.parseDouble(evaluate_rank);
				// The rank is treated as a fraction and printed with double formatting; 0.5 shows
				// as "50.0%".
				holder.pingjiaPercentView.setText(d_evaluate_rank*100.0+"%");
				//设置 评价的星数
				double evaluate_value = StringHelper.parseJsonToDouble(jsob_ziben, "evaluate_total_value");
				// The star value is cast straight to float; any clamping is left to RatingBar's
				// own limits.
				holder.pingjiaRatingBar.setRating((float)evaluate_value);
				Log.w("xingxing=", "pingjia_xingxing"+StringHelper.parseJson(jsob_ziben, "evaluate_total_value"));
				Log.w("xingxing=", "evaluate_total_value"+evaluate_value);
				
			}else if("0".equals(apply_state) || "".equals(apply_state) ){
				holder.pingjiaLayout.setVisibility(View.GONE);
			}else if(toUserId.equals(UserInfo.getUserInstance().getUser_id())){//自己不能评价自己
				holder.pingjiaLayout.setVisibility(View.GONE);
			}
			 // Set on every call whatever the state, replacing the previous listener. It opens the
			 // evaluation list for the user_id read in this call.
			 holder.pingjiaLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent toEvaluateIntent = new Intent(context, EvaluateListActivity.class);
						toEvaluateIntent.putExtra("to_user_id", toUserId);
						toEvaluateIntent.putExtra("title", "用户评价");
						context.startActivity(toEvaluateIntent);
					}
				});
		 }
		

	}
	
	//以下为显示
	protected void showGuide(){
		Intent intent1 = new Intent(context, GuideIndexActivity.class);
		intent1.putExtra("guide", 2);
		// Passes a JSON array string with one rectangle object per given view, in argument order.
		intent1.putExtra("ArrayPoints", collectViewRects(holder.pingjiaLayout));
		context.startActivity(intent1);
		context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	private  String collectViewRects(View... views){
		int length = views.length;
		JSONArray ArrayPoints = new JSONArray();
		for(int i = 0; i < length; i++){
			ArrayPoints.put(buildViewRect(views[i], i));
		}
		return ArrayPoints.toString();
	}
	private JSONObject buildViewRect(View v, int index){
		JSONObject point = new JSONObject();
		int[] location = new int[2];
		// Screen coordinates are read before the try block; only the JSON puts can throw
		// JSONException.
		v.getLocationOnScreen(location);
		
		try {
			int width = v.getWidth();
			int height = v.getHeight();
			// A view narrower than 10 px is measured instead, and one shorter than 10 px is given
			// a fixed height of 100 px, so an unlaid-out view still yields a usable rectangle.
			if(width < 10)
				width = DisplayUtil.getMeasuredWidget(v).getMeasuredWidth();
			if(height < 10)
				height = 100;
			point.put("l", location[0]);
			point.put("r", location[0] + width);
			
			float statusBarnHeight = DisplayUtil.getTitleBarHeight(context);
			// The top is shifted up by the title-bar height and down by 10 dp, while the bottom
			// gets only the title-bar shift. For example, screen y 500, bar 75 and 10 dp equal to
			// 30 px give t = 455 and b = height + 425.
			point.put("t", location[1] - statusBarnHeight + DisplayUtil.dip2px(context, 10));
			point.put("b", height + location[1] - statusBarnHeight);
			point.put("gravity", Gravity.CENTER_VERTICAL);
			point.put("xOffset", 0);
			point.put("yOffset", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return point;
	}
}
