/*
 * Binds a list of watch-list stocks to rows that show name, code, market label, current price and
 * one switchable value cell, and that offer a buy and a sell action revealed by a horizontal
 * swipe. getView stores the current row's holder and bean in the shared fields mItemView and
 * mOptionalBean, then calls the show* helpers, which read those fields, so the helpers are only
 * valid during a getView call. Tapping the value cell cycles mValueType through changeCol, which
 * updates the sort column on the service, reloads the cached list and hands it back to the
 * fragment for display. Swipe state is tracked through mLastLinearLayoutStock and its view tag: 0
 * means shifted left by SWIPE_OFFSET, 8 means at rest.
 */
package com.jalvirex.android.quotation.adapters;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.ScreenUtil;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.OptionalFragment;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row views are recycled through ViewHolder tags, and the value-cell column choice (mValueType)
 * applies to every row at once.
 */
public class OptionalAdapter extends BaseAdapter {

	private ArrayList<OptionalBean> mOptionalList = new ArrayList<OptionalBean>();
	private OptionalBean mOptionalBean;
	private TKFragmentActivity mActivity;
	private LayoutInflater mInflater;
	private TextView mValueHeader;// 标识涨跌幅/涨跌额/市值的切换表头
	private OptionalFragment mOptionalFragment;
	private int mValueType = 0;// 标识涨跌幅/涨跌额/市值的切换
	private OptionalServiceImpl mOptionalService;

	private static final short VALUE_TYPE_RISE_FALL_PERCENT = 0;// 涨跌幅
	private static final short VALUE_TYPE_RISE_FALL_AMOUNT = 1;// 涨跌额
	private static final short VALUE_TYPE_TOTAL_MARKET_VALUE = 2;// 总市值
	private static final short SUSPEND = 1;// 停牌
	private float downX;
	private float downY;
	/**
	 * Pixel thresholds for the swipe gesture, computed once from dp in the constructor so they
	 * scale with screen density.
	 */
	private int Y_SWIPE_CRITICAL_VALUE;
	private int Y_LIST_SWIPE_CRITICAL_VALUE;
	private int X_SWIPE_CRITICAL_VALUE;
	private int SWIPE_OFFSET;
	private int mLastposition;
	/**
	 * The row content most recently swiped, kept so it can be slid back when another row is
	 * touched or resetViewPosition is called; it is only assigned right after its tag is set, so
	 * its tag is always an Integer.
	 */
	private RelativeLayout mLastLinearLayoutStock;

	/**
	 * Converts the gesture sizes from dp: a 120dp reveal offset, 10dp horizontal movement to count
	 * as a swipe, and 60dp vertical movement as the limit for both list scrolling and swipe
	 * detection.
	 */
	public OptionalAdapter(OptionalFragment optionalFragment,OptionalServiceImpl optionalService, TextView valueHeader) {
		this.mOptionalFragment = optionalFragment;
		this.mActivity = (TKFragmentActivity) optionalFragment.getActivity();
		this.mInflater = LayoutInflater.from(mActivity);
		this.mValueHeader = valueHeader;
		this.mOptionalService = optionalService;
		SWIPE_OFFSET = (int)ScreenUtil.dpToPx(mActivity,120);
		Y_LIST_SWIPE_CRITICAL_VALUE = (int)ScreenUtil.dpToPx(mActivity,60);
		X_SWIPE_CRITICAL_VALUE = (int)ScreenUtil.dpToPx(mActivity,10);
		Y_SWIPE_CRITICAL_VALUE = (int)ScreenUtil.dpToPx(mActivity,60);
	}

	/**
	 * Read once per class load: an empty config value gives 3, otherwise the value is parsed, so
	 * "2" makes taps alternate between the first two value types only; a non-numeric value throws
	 * NumberFormatException here.
	 */
	private static int CLICK_SWITCH_VALUE_COUNT = ""
			.equals(QuotationConfigUtils.getConfigValue("CLICK_SWITCH_VALUE_COUNT")) ? 3
			: Integer.parseInt(QuotationConfigUtils
					.getConfigValue("CLICK_SWITCH_VALUE_COUNT"));// 点击切换表头次数

	/**
	 * Listeners are set again on every bind, not only on inflation, because each closure captures
	 * this row's position and bean and recycled views would otherwise act on a stale item.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mItemView = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_optional_item, null);
			
			mItemView.mLinearLayoutBuySell = ((RelativeLayout) convertView.findViewById(R.id.activity_optional_item_buy_sell_ll));
			mItemView.buy = ((TextView) convertView.findViewById(R.id.activity_optional_item_buy_tv));
			mItemView.sell = ((TextView) convertView.findViewById(R.id.activity_optional_item_sell_tv));
			mItemView.mLinearLayoutStock = ((RelativeLayout) convertView.findViewById(R.id.activity_optional_item_stock_ll));
			mItemView.mName = (TextView) convertView.findViewById(R.id.name);
			mItemView.mNow = (TextView) convertView.findViewById(R.id.now);
			mItemView.mValue = (TextView) convertView.findViewById(R.id.uppercent);
			mItemView.mCode = (TextView) convertView.findViewById(R.id.code);
			mItemView.mStockTypeIcon = (ImageView) convertView
					.findViewById(R.id.iv_stock_type);
			mItemView.mMarket = (TextView) convertView.findViewById(R.id.market);
			mItemView.mValue.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					changeCol();
				}
			});
			mItemView.buy.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
			mItemView.sell.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
			convertView.setTag(mItemView);
		} else {
			mItemView = (ViewHolder) convertView.getTag();
		}
		// Shared field read by showWhichColor, showWhichCol and showWhichIcon below, so it must be
		// set before they run.
		mOptionalBean = mOptionalList.get(position);
		if (mOptionalBean != null) {
			showWhichColor();
			/** 显示哪一列 **/
			showWhichCol();
			showWhichIcon();
			// Runs after showWhichColor and showWhichCol, so for a suspended stock the fixed label
			// and gray background override the computed value and colour.
			if (mOptionalBean.getIsSuspend() == SUSPEND) {
				mItemView.mValue.setText("停牌");
				mItemView.mValue.setBackgroundColor(Color.parseColor("#666666"));
			}
			mItemView.mNow.setText(NumberUtils.format(mOptionalBean.getNow(),
					mOptionalBean.getType()));
			if (mOptionalBean.getName() != null) {
				mItemView.mName.setText(mOptionalBean.getName());
			}

			if (mOptionalBean.getCode() != null) {
				mItemView.mCode.setText(mOptionalBean.getCode());
			}

			// The swipe touch listener is set on the same view as the click listener; when onTouch
			// returns true the click does not fire.
			setItemClick(mItemView.mLinearLayoutStock, position);
			setBuySellListener(mItemView.buy, mItemView.sell, mOptionalBean);
			setSwipeListener(mItemView.mLinearLayoutStock, position, mItemView);
			convertView.setBackgroundResource(R.drawable.theme_blue_selector_list_item_gray);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mOptionalList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOptionalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only replaces the reference and does not call notifyDataSetChanged, so the caller has to
	 * refresh the list afterwards.
	 */
	public void setOptionalList(ArrayList<OptionalBean> mDataList) {
		this.mOptionalList = mDataList;
	}

	public final class ViewHolder {
		public TextView mName;// 名称
		public TextView mNow;// 现价
		public TextView mValue;// 涨幅
		public TextView mCode;// 代码
		public ImageView mStockTypeIcon;// 类别
		public TextView mMarket;// 地区
		public RelativeLayout mLinearLayoutBuySell;// 买卖盘
		public TextView buy;
		public TextView sell;
		public RelativeLayout mLinearLayoutStock;
	}

	/**
	 * Holder of the row currently being bound; shared with the helper methods in the same way as
	 * mOptionalBean.
	 */
	private ViewHolder mItemView;

	/** 显示哪种icon标志 **/
	private void showWhichIcon() {
		// Type 18 hides the market label, type -2 shows it with "HK", and any other type clears
		// and hides it.
		int type = mOptionalBean.getType();
		if (18 == type) {
			mItemView.mMarket.setVisibility(View.GONE);
		} else if (-2 == type) {
			mItemView.mMarket.setVisibility(View.VISIBLE);
			mItemView.mMarket.setText("HK");
		} else {
			mItemView.mMarket.setText("");
			mItemView.mMarket.setVisibility(View.GONE);
		}
	}

	/** 显示哪种颜色 **/
	private void showWhichColor() {
		// A positive change ratio uses the configured up colour, a negative one the down colour,
		// and exactly zero a fixed gray.
		if (mOptionalBean.getChangeRatio() > 0) {
			mItemView.mValue.setBackgroundColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
		} else if (mOptionalBean.getChangeRatio() < 0) {
			mItemView.mValue
					.setBackgroundColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
		} else if (mOptionalBean.getChangeRatio() == 0) {
			mItemView.mValue.setBackgroundColor(Color.parseColor("#666666"));
		}
	}

	/** 切换涨跌幅、涨跌额、总市值 **/
	private void showWhichCol() {
		// Also rewrites the shared header text on every row bind, so the header always matches
		// mValueType. Example: a ratio of 0.0123 is multiplied to 1.23 before formatting, then
		// gets a "+" prefix and a "%" suffix.
		if (VALUE_TYPE_RISE_FALL_PERCENT == mValueType) {// 涨幅
			String value = NumberUtils.format(
					mOptionalBean.getChangeRatio() * 100, 2, true);
			if (mOptionalBean.getChangeRatio() > 0) {
				value = "+" + value;
			}
			mItemView.mValue.setText(value + "%");
			mValueHeader.setText("涨跌幅");
		} else if (VALUE_TYPE_RISE_FALL_AMOUNT == mValueType) {// 涨跌额
			String value = NumberUtils.format(mOptionalBean.getChangeValue(),
					2, true);
			if (mOptionalBean.getChangeValue() > 0) {
				value = "+" + value;
			}
			mItemView.mValue.setText(value);
			mValueHeader.setText("涨跌额");
		} else if (VALUE_TYPE_TOTAL_MARKET_VALUE == mValueType) {// 总市值
			String totalMarketValue = NumberUtils.formatToChinese(
					mOptionalBean.getTotalValue(), 1, true);
			mItemView.mValue.setText(totalMarketValue);
			mValueHeader.setText("总市值");
		}
	}

	/**
	 * 涨跌幅/涨跌额/市值 切换
	 */
	private void changeCol() {
		// Pre-increment then modulo: with the default count of 3, the value goes 0 to 1 to 2 and
		// back to 0.
		mValueType = (++mValueType) % CLICK_SWITCH_VALUE_COUNT;
		// The direction is read before the column changes and written back afterwards, so the
		// service keeps the same direction under the new column.
		int sortDirection=mOptionalService.getSortDirection();
		switch (mValueType) {
		case VALUE_TYPE_RISE_FALL_PERCENT:
			mOptionalFragment.getValueHeaderText().setTag(0);
			mOptionalService.setSortCol(0);
			break;
		case VALUE_TYPE_RISE_FALL_AMOUNT:
			mOptionalFragment.getValueHeaderText().setTag(1);
			mOptionalService.setSortCol(1);
			break;
		case VALUE_TYPE_TOTAL_MARKET_VALUE:
			mOptionalFragment.getValueHeaderText().setTag(2);
			mOptionalService.setSortCol(2);
			break;
		}
		// A visible price or name sort arrow takes precedence, replacing the column just chosen
		// from mValueType with 3 or 4.
		if(mOptionalFragment.getNowPriceArrow().getVisibility()==View.VISIBLE){
			mOptionalService.setSortCol(3);
		}else if(mOptionalFragment.getNameArrow().getVisibility()==View.VISIBLE){
			mOptionalService.setSortCol(4);
		}
		mOptionalService.setSortDirection(sortDirection);
		// The reloaded list goes to the fragment rather than into this adapter directly; failures
		// are ignored, leaving the current list on screen.
		mOptionalService.getDataCache(OptionalServiceImpl.OPTIONAL_LIST_TYPE, new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				mOptionalFragment.showOptionalListView((ArrayList<OptionalBean>) obj);
			}

			@Override
			public void failCallBack(String errorCode, String errorInfo) {

			}
		});
	}

	/**
	 * Stops the fragment's service before opening the detail screen, passes type and change ratio
	 * as strings, and records a click for the stock by name, market and code.
	 */
	private void setItemClick(View convertView, final int position) {
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOptionalFragment.getOptionalService().onStop();
				OptionalBean item = (OptionalBean) getItem(position);
				Intent intent = new Intent(mActivity,
						StockDetailsFragmentActivity.class);
				intent.putExtra("stockName", item.getName());
				intent.putExtra("stockCode", item.getCode());
				intent.putExtra("stockMarket", item.getMarket());
				intent.putExtra("stockType", item.getType() + "");
				intent.putExtra("stockUPorDown", item.getChangeRatio() + "");
				mActivity.startActivity(intent);
				mOptionalFragment.getOptionalService().insertClickedCount(item.getName(), item.getMarket(), item.getCode());
			}
		});
	}

	/**
	 * Both buttons send the same message shape to the trade module, differing only in the "type"
	 * field; a JSONException is only printed, so nothing is sent in that case.
	 */
	private void setBuySellListener(TextView mBuy, TextView mSell,
			final OptionalBean bean) {
		mBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// 发送买卖消息
					JSONObject requestParamsJson = new JSONObject();
					requestParamsJson.put("moduleName", "trade");
					requestParamsJson.put("funcNo", "60250");
					requestParamsJson.put("type", "buy");
					requestParamsJson.put("market", bean.getMarket());
					requestParamsJson.put("code", bean.getCode());
					// 买入意图
					AppMessage message = new AppMessage(50101,
							requestParamsJson);
					MessageManager.getInstance(mActivity).sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		mSell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// 发送买卖消息
					JSONObject requestParamsJson = new JSONObject();
					requestParamsJson.put("moduleName", "trade");
					requestParamsJson.put("funcNo", "60250");
					requestParamsJson.put("type", "sell");
					requestParamsJson.put("market", bean.getMarket());
					requestParamsJson.put("code", bean.getCode());
					// 卖出意图
					AppMessage message = new AppMessage(50101,
							requestParamsJson);
					MessageManager.getInstance(mActivity).sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Keeps at most one row swiped open: pressing a different row slides the previously opened one
	 * back to 0 before the new gesture is handled.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setSwipeListener(View convertView, final int position,
			final ViewHolder holder) {
		convertView.setOnTouchListener(new OnTouchListener() {


			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch(ev.getAction()){
				// Stops the parent list from intercepting so a horizontal drag reaches this row;
				// the hold is released once vertical travel passes 60dp or the finger lifts.
				case MotionEvent.ACTION_DOWN:
					mOptionalFragment.getStockListView().requestDisallowInterceptTouchEvent(true);
					downX = ev.getX();
					downY = ev.getY();
					// ACTION_DOWN has no break, so control falls into the ACTION_MOVE check; with
					// downY just set the vertical difference is 0, so the release is skipped.
					if(mLastLinearLayoutStock!=null && mLastposition!=position){
						int tag = (Integer) mLastLinearLayoutStock.getTag();
						if(tag==0){
							ObjectAnimator animDown = ObjectAnimator.ofFloat(mLastLinearLayoutStock,"translationX",SWIPE_OFFSET*-1,0);
							animDown.setDuration(300);
		                    animDown.start();
							mLastLinearLayoutStock.setTag(8);
						}
					}
				case MotionEvent.ACTION_MOVE:
					if(Math.abs(ev.getY()-downY)>Y_LIST_SWIPE_CRITICAL_VALUE){
						mOptionalFragment.getStockListView().requestDisallowInterceptTouchEvent(false);
					}
					break;
				// A rightward move of more than 10dp with under 60dp vertical drift closes a row
				// that is shifted left (x < 0) and tags it 8.
				case MotionEvent.ACTION_UP:
					mOptionalFragment.getStockListView().requestDisallowInterceptTouchEvent(false);
					if(ev.getX()-downX>X_SWIPE_CRITICAL_VALUE 
							&& Math.abs(ev.getY()-downY)<Y_SWIPE_CRITICAL_VALUE){//向右
						float x = holder.mLinearLayoutStock.getX();
						if(x<0){
							mLastLinearLayoutStock = holder.mLinearLayoutStock;
							mLastLinearLayoutStock.setTag(8);
							//如果是标配的图片滚动方式，ObjectAnimator的执行效果就是这样，先执行动画效果后，在再设置translationX，所以不用重置位置
							ObjectAnimator anim = ObjectAnimator.ofFloat(holder.mLinearLayoutStock,"translationX",SWIPE_OFFSET*-1,0);
					        anim.setDuration(300);
				            anim.start();
						}
						// Returning true consumes the gesture so the row's click listener does not
						// also open the detail screen.
						return true;
					}else if(Math.abs(ev.getX()-downX)>X_SWIPE_CRITICAL_VALUE 
							&& Math.abs(ev.getY()-downY)<Y_SWIPE_CRITICAL_VALUE){//向左
						// Reached only when the rightward test failed, so this is a leftward move
						// past 10dp; a row at rest (x == 0) slides to minus SWIPE_OFFSET and is
						// tagged 0 as open.
						float x = holder.mLinearLayoutStock.getX();
						if(x==0){
							mLastLinearLayoutStock = holder.mLinearLayoutStock;
							mLastLinearLayoutStock.setTag(0);
							ObjectAnimator anim = ObjectAnimator.ofFloat(holder.mLinearLayoutStock,"translationX",0,SWIPE_OFFSET*-1);
					        anim.setDuration(300);
				            anim.start();
						}
						return true;
					}
					return false;
				}
				// Reached after DOWN, MOVE and any other action except UP, which returns earlier,
				// so the remembered position tracks the row being touched.
				mLastposition = position;
				return false;
			}
		});
	}

	/**
	 * Slides the last opened row back to rest if its tag still marks it open (0); a row at rest
	 * (tag 8) or no remembered row does nothing.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void resetViewPosition() {
		if(mLastLinearLayoutStock!=null){
			int tag = (Integer) mLastLinearLayoutStock.getTag();
			if(tag==0){
				ObjectAnimator animDown = ObjectAnimator.ofFloat(mLastLinearLayoutStock,"translationX",SWIPE_OFFSET*-1,0);
				animDown.setDuration(300);
				animDown.start();
				mLastLinearLayoutStock.setTag(8);
			}
		}
	}

}
