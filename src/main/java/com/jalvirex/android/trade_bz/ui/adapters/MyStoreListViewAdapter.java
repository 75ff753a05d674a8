/*
 * Binds JSON records of held positions to rows of layout_wo_chicang_item, and can launch a
 * one-time guide overlay aimed at a row's zhisun_ll area. onFillComponentData fills the text views
 * and sets the stop_loss marker. It colours the profit, rate, cost and price fields by the sign of
 * profit. When the host is TradeMainActivity, it then calls showGuide. showGuide checks the
 * guide_zhisun preference, sets mGuidePosted and posts a delayed Runnable. That Runnable measures
 * the view through guidePoints and viewPoint and starts GuideIndexActivity with the rectangle as a
 * JSON string.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.activities.GuideIndexActivity;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.TradeMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的仓ListView的适配器
 */
public class MyStoreListViewAdapter extends AbsBaseAdapter<JSONObject> {

	/**
	 * An Activity rather than a plain Context, because the instanceof check against
	 * TradeMainActivity and DisplayUtil.getTitleBarHeight both use it.
	 */
	private Activity mContext;

	/**
	 * Set to true before the delayed launch runs, so later binds in this adapter instance skip
	 * showGuide. Nothing in this class sets it back to false.
	 */
	private boolean mGuidePosted;
	
	public MyStoreListViewAdapter(Activity context) {
		super(context, R.layout.layout_wo_chicang_item);
		mContext = context;
		setIsReuseView(true);
	}

	/**
	 * Only the guide_zhisun preference, defaulting to true, decides whether to post. This class
	 * reads the preference but never writes it.
	 */
	public void showGuide(final View view) {
		// 显示引导页
		final boolean firstShow = PreferencesUtil.getBoolean(mContext, "guide_zhisun", true);
		if (firstShow) {
			mGuidePosted = true;
			// Handler() attaches to the calling thread's Looper, so the launch runs on the thread
			// that bound the row.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The view's screen position and size are read inside run, 100 ms after
					// binding, not at the moment showGuide is called.
					Intent guideIntent = new Intent(mContext, GuideIndexActivity.class);
					guideIntent.putExtra("guide", 4);
					guideIntent.putExtra("ArrayPoints", guidePoints(view));
					guideIntent.putExtra("cover", true);
					mContext.startActivity(guideIntent);
				}
			}, 100L);
		}
	}

	/**
	 * Returns a JSON array string with one viewPoint object per view, in argument order.
	 */
	private String guidePoints(View... views) {
		int viewsLength = views.length;
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < viewsLength; i++) {
			jsonArray.put(viewPoint(views[i], i));
		}
		return jsonArray.toString();
	}

	/**
	 * Insets the view's screen rectangle by 4 px on the left and right and by 5 px on the top and
	 * bottom. For example, location (100, 300) with width 200 and height 50 on KitKat or later
	 * gives l=104, r=296, t=305, b=345.
	 */
	private JSONObject viewPoint(View view, int i) {
		JSONObject jsonObject = new JSONObject();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		try {
			jsonObject.put("l", location[0] + 4);
			jsonObject.put("r", location[0] + view.getWidth() - 4);
			// Below KitKat, the title bar height from DisplayUtil is subtracted from both t and b;
			// from KitKat on, the offset is 0.
			float offset = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? DisplayUtil
					.getTitleBarHeight(mContext) : 0F;
			jsonObject.put("t", location[1] - offset + 5F);
			jsonObject.put("b", location[1] + view.getHeight() - offset - 5F);
			jsonObject.put("gravity", 0);
			jsonObject.put("xOffset", DisplayUtil.dip2px(mContext, 15F));
			jsonObject.put("yOffset", DisplayUtil.dip2px(mContext, 12F));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected void onFillComponentData(ViewHolder holder, JSONObject bean) {
		LinearLayout zhisunLl = (LinearLayout) holder.getComponentById(R.id.zhisun_ll);
		TextView securitiesTv = (TextView) holder.getComponentById(R.id.tv_securities);
		// 市值tv
		TextView marketValueTv = (TextView) holder.getComponentById(R.id.tv_market_value);
		TextView storeTv = (TextView) holder.getComponentById(R.id.tv_store);
		TextView ablesellTv = (TextView) holder.getComponentById(R.id.tv_usable);
		TextView costTv = (TextView) holder.getComponentById(R.id.tv_costing);
		TextView nowTv = (TextView) holder.getComponentById(R.id.tv_now_price);
		TextView winLoseNumTv = (TextView) holder.getComponentById(R.id.tv_win_lose_num);
		// 盈亏百分比
		TextView plNumTv = (TextView) holder.getComponentById(R.id.tv_win_lose_rate);
		// 止盈止损标识
		TextView zhisunFlag = (TextView) holder.getComponentById(R.id.zhisun_flag);
		
		// stop_loss "0" shows the marker with zhi_hui, "1" with zhi, and "2" hides it. Other
		// values leave it as the reused view had it.
		String stopLoss = StringHelper.parseJson(bean, "stop_loss");
		if ("0".equals(stopLoss)) {
			zhisunFlag.setVisibility(View.VISIBLE);
			zhisunFlag.setBackgroundResource(R.drawable.zhi_hui);
		} else if ("1".equals(stopLoss)) {
			zhisunFlag.setVisibility(View.VISIBLE);
			zhisunFlag.setBackgroundResource(R.drawable.zhi);
		} else if ("2".equals(stopLoss)) {
			zhisunFlag.setVisibility(View.GONE);
		}
		String profit = StringHelper.parseJson(bean, "profit");
		// profit must parse as a float. Zero or above turns all four fields sure_red; below zero
		// turns them sure_green. For example, "-2.3" gives green text and shows "-2.3%".
		if (Float.parseFloat(profit) >= 0) {
			winLoseNumTv.setTextColor(mContext.getResources().getColor(R.color.sure_red));
			plNumTv.setTextColor(mContext.getResources().getColor(R.color.sure_red));
			costTv.setTextColor(mContext.getResources().getColor(R.color.sure_red));
			nowTv.setTextColor(mContext.getResources().getColor(R.color.sure_red));
		} else {
			winLoseNumTv.setTextColor(mContext.getResources().getColor(R.color.sure_green));
			plNumTv.setTextColor(mContext.getResources().getColor(R.color.sure_green));
			costTv.setTextColor(mContext.getResources().getColor(R.color.sure_green));
			nowTv.setTextColor(mContext.getResources().getColor(R.color.sure_green));
		}
		plNumTv.setText(profit + "%");
		securitiesTv.setText(StringHelper.parseJson(bean, "stock_name"));
		// 市值(证券代码.市场标识)
		marketValueTv.setText(StringHelper.parseJson(bean, "stock_code") + "." + StringHelper.parseJson(bean, "market"));
		// total_qty and usable_qty are shown as separate values: the total held and the amount
		// available to sell.
		storeTv.setText(StringHelper.parseJson(bean, "total_qty"));
		ablesellTv.setText(StringHelper.parseJson(bean, "usable_qty"));
		costTv.setText(StringHelper.parseJson(bean, "cost_price"));
		nowTv.setText(StringHelper.parseJson(bean, "now"));
		winLoseNumTv.setText(StringHelper.parseJson(bean, "profit_money"));
		// Binding runs showGuide for rows bound inside TradeMainActivity until a guide launch
		// has been posted.
		if (mContext instanceof TradeMainActivity && !mGuidePosted) {
			showGuide(zhisunLl);
		}
	}

}
