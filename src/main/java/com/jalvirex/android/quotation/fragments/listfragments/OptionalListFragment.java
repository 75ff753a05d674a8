/*
 * Shows the user's watch list of securities in a pull-to-refresh scroll view and lets the user
 * switch the value column, swipe rows and re-sort. onCreateView builds everything once, in order:
 * find views, build the scroll root, create the service, build modules, register listeners, then
 * load cached data. Data reaches the list module in two ways: getDataCache callbacks and the
 * service's data-change observer, which routes by module type through mModulesMap. Each row's
 * binding works through the shared fields mHolder and mOptionalBean, and the static mFragment
 * exposes the most recently created view owner.
 */
package com.jalvirex.android.quotation.fragments.listfragments;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.android.thinkive.framework.util.ScreenUtil;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.ThreeColList2Adapter;
import com.jalvirex.android.quotation.controllers.OptionalListFragmentController;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ModuleFactory;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ThreeColList2Module;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.info.utils.StringUtils;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自选股组
 */
public class OptionalListFragment extends BasicListFragment{

	private static final short VALUE_TYPE_RISE_FALL_PERCENT = 0;// 涨跌幅

	private static final short VALUE_TYPE_RISE_FALL_AMOUNT = 1;// 涨跌额

	private static final short VALUE_TYPE_TOTAL_MARKET_VALUE = 2;// 总市值

	/**
	 * Selects which of the three values the fourth column shows; changeCol advances it and every
	 * row binding reads it.
	 */
	private int mValueType = VALUE_TYPE_RISE_FALL_PERCENT;

	private PullToRefreshScrollView mRefreshView = null;

	private OptionalServiceImpl mService;

	private OptionalListFragmentController mController;

	private View mRoot;

	/**
	 * Compared with getIsSuspend(); a row whose bean returns this value shows 停牌 on a grey
	 * background instead of its change value.
	 */
	private static final short SUSPEND = 1;

	private ScrollView mScrollView = null;

	private LinearLayout mScrollRoot = null;

	/**
	 * Maps a module type from OptionalServiceImpl to its module, so observer callbacks can find
	 * the module to fill by key.
	 */
	private Map< Integer, IModule > mModulesMap = new HashMap< Integer, IModule >();

	/**
	 * Swipe thresholds and offset in pixels, all set from dp values in initData; a horizontal
	 * swipe counts only while vertical travel stays under the Y limit.
	 */
	private int Y_SWIPE_CRITICAL_VALUE;

	private int X_SWIPE_CRITICAL_VALUE;

	private int SWIPE_OFFSET;

	/**
	 * Pointer position at ACTION_DOWN, used to measure travel on later events of the same gesture.
	 */
	private float downX;

	private float downY;

	/**
	 * Position of the row that last received a touch, so a new touch on another row can close the
	 * row left open.
	 */
	private int mLastposition;

	/**
	 * Content layout of the row last slid; its tag is 0 while slid open and 8 once slid back.
	 */
	private LinearLayout mLastLinearLayoutStock;

	private int Y_LIST_SWIPE_CRITICAL_VALUE;

	/**
	 * Holder and bean of the row being bound; set at the start of onGetView and read by the helper
	 * methods it calls.
	 */
	private ThreeColList2Adapter.ViewHolder mHolder;

	private ThreeColList2Module mOptionalModule;

	private OptionalBean mOptionalBean;

	private ImageView mIvAdd;

	private View mAddZXGLayout;

	private ImageView mActiveImg;

	private TextView mAactiveTv;

	private LinearLayout mActiveLl;

	/**
	 * Set on every onCreateView call, so getInstance returns the last instance whose view was
	 * created, or null before any.
	 */
	private static OptionalListFragment mFragment;

	/**
	 * Number of values the fourth column cycles through on tap; 3 cycles percent, amount and total
	 * value, and 2 drops total value.
	 */
	private static int CLICK_SWITCH_VALUE_COUNT;
	static {
		// An empty config value gives the default of 3; any other text is parsed, so text that is
		// not an integer makes parseInt throw while the class initialises.
		CLICK_SWITCH_VALUE_COUNT = "".equals(QuotationConfigUtils.getConfigValue("CLICK_SWITCH_VALUE_COUNT")) ? 3 : Integer.parseInt(QuotationConfigUtils.getConfigValue("CLICK_SWITCH_VALUE_COUNT"));
	}

	@Override
	public String getName() {
		return "自选股";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is built only once and reused when the fragment's view is created again,
		// so listeners and modules are not registered twice.
		if(null == mRoot) {
			mRoot = inflater.inflate(R.layout.fragment_optional_list_layout, null);
			// findViews must come first because initViews adds to mScrollView; initObject must
			// precede initModule, which asks mService for module types.
			findViews(mRoot);
			initViews();
			initObject();
			initModule();
			// Listeners come after initModule because the controller is handed mOptionalModule and
			// registration walks mModulesMap.
			setListeners();
			initData();
		}
		mFragment = this;
		return mRoot;
	}

	public static OptionalListFragment getInstance() {
		return mFragment;
	}

	private void initObject() {
		// The service is created once, from the module list in this fragment's configuration.
		if(null == mService) {
			// 获取配置信息
			FragmentConfig config = QuotationConfigUtils.getFragmentConfig(mActivity, getClass());
			mService = new OptionalServiceImpl(mActivity, config.getModulesList());
		}
	}

	@Override
	protected void initViews() {
		// A vertical container placed inside the pull-to-refresh scroll view; module views are
		// appended to it.
		mScrollRoot = new LinearLayout(mActivity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mScrollRoot.setLayoutParams(params);
		mScrollRoot.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(mScrollRoot);
	}

	@Override
	protected void findViews(View root) {
		// These three lookups go through mRoot rather than the root parameter; both are the same
		// view when called from onCreateView.
		mActiveImg = (ImageView) mRoot.findViewById(R.id.img_active);
		mAactiveTv = (TextView) mRoot.findViewById(R.id.tv_active);
		mActiveLl = (LinearLayout) mRoot.findViewById(R.id.active_phone_ll);
		mAddZXGLayout = root.findViewById(R.id.optional_layout);
		mIvAdd = (ImageView) root.findViewById(R.id.optional_add);
		mRefreshView = (PullToRefreshScrollView) root.findViewById(R.id.optional_refreshview);
		// The inner ScrollView is kept so the swipe handler can stop or allow it from intercepting
		// touches.
		mScrollView = mRefreshView.getRefreshableView();
		mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
	}

	/**
	 * 初始化Module
	 */
	@Override
	protected void initModule() {
		// Each configured module name is turned into an int type by the service; only the
		// watch-list type builds a module, so other names are skipped.
		List< String > moduleList = QuotationConfigUtils.getModuleList(mActivity, getClass());
		for(int i = 0; i < moduleList.size(); i++) {
			String s = moduleList.get(i);
			int moduleType = (Integer) mService.getFieldValue(s);
			switch(moduleType) {
				case OptionalServiceImpl.OPTIONAL_LIST_TYPE:// 自选
					initOptionalModule();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void setListeners() {
		// One controller handles clicks from the modules, the phone-binding row, the add button
		// and pull-to-refresh.
		if(null == mController) {
			mController = new OptionalListFragmentController(this, mOptionalModule, mActivity, mService);
		}
		for(IModule module : mModulesMap.values()) {
			registerListener(IModule.ON_VIEW_CLICK, module, mController);
		}
		for(IModule module : mModulesMap.values()) {
			registerListener(IModule.ON_ITEM_CLICK, module, mController);
		}
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mActiveLl, mController);
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mIvAdd, mController);
		mActivity.registerListener(OptionalListFragmentController.ON_PULL_TO_REFRESH, mRefreshView, mController);
		// Registering mObserver makes later service data changes flow into setData.
		mService.registDataObserver(mObserver);
	}

	/**
	 * 初始化自选模块
	 */
	private void initOptionalModule() {
		// The watch list is a three-column list module; its fourth column holds the switchable
		// value.
		IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_2_TYPE);
		mOptionalModule = (ThreeColList2Module) module;
		// 设置涨跌幅标识
		mOptionalModule.getTitle3().setTag(0);
		mScrollRoot.addView(mOptionalModule.getModuleView());
		((ThreeColList2Adapter) mOptionalModule.getModuleAdapter()).setOnGetViewListener(new ThreeColList2Adapter.OnGetViewListener() {
			@Override
			public void onGetView(Object item, final int position, ThreeColList2Adapter.ViewHolder holder, final View convertView) {
				// Helpers below read these fields, so they must run inside this callback before
				// the next row is bound.
				mHolder = holder;
				mOptionalBean = ((OptionalBean) item);
				// Tapping any row's value cell cycles the value type for the whole list, not just
				// that row.
				holder.col4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						changeCol();
					}
				});

				// 设置列表颜色
				showWhichColor();

				// 设置显示哪一列
				showWhichCol();

				// 设置图标显示
				showWhichIcon();

				// 设置 停牌时, 涨跌幅显示停牌
				if(mOptionalBean.getIsSuspend() == OptionalListFragment.SUSPEND) {
					mHolder.col4.setText("停牌");
					mHolder.col4.setBackgroundColor(Color.parseColor("#666666"));
				}

				if(mOptionalBean.getName() != null) {
					mHolder.col2_1.setText(mOptionalBean.getName());
				}
				if(mOptionalBean.getCode() != null) {
					mHolder.col2_2.setText(mOptionalBean.getCode());
				}

				// Price text is formatted using the bean's type and is colored by showWhichColor.
				mHolder.col3.setText(NumberUtils.format(mOptionalBean.getNow(), mOptionalBean.getType()));
			}

			// Both buttons send the same trade message with the row's market and code; only the
			// type field differs, buy or sell.
			private void setBuySellListener(TextView buy, TextView sell, final OptionalBean bean) {
				buy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							JSONObject args = new JSONObject();
							args.put("moduleName", "trade");
							args.put("funcNo", "60250");
							args.put("type", "buy");
							args.put("market", bean.getMarket());
							args.put("code", bean.getCode());
							AppMessage message = new AppMessage(50101, args);
							MessageManager.getInstance(mActivity).sendMessage(message);
						} catch(JSONException e) {
							e.printStackTrace();
						}
					}
				});
				sell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							JSONObject args = new JSONObject();
							args.put("moduleName", "trade");
							args.put("funcNo", "60250");
							args.put("type", "sell");
							args.put("market", bean.getMarket());
							args.put("code", bean.getCode());
							AppMessage message = new AppMessage(50101, args);
							MessageManager.getInstance(mActivity).sendMessage(message);
						} catch(JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			private void setSwipeListener(final View convertView, final int position, final ThreeColList2Adapter.ViewHolder holder) {
				convertView.setOnTouchListener(new View.OnTouchListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean result = false;
						switch(event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// On touch down, the scroll view and the pager are told not to
								// intercept, so horizontal row moves reach this listener.
								mScrollView.requestDisallowInterceptTouchEvent(true);
								mListFragment.getPager().requestDisallowInterceptTouchEvent(true);
								downX = event.getX();
								// Touching a different row while another is slid open (tag 0)
								// slides that one back and marks it closed.
								if(null != mLastLinearLayoutStock && (mLastposition != position) && ((Integer) mLastLinearLayoutStock.getTag() == 0)) {
									ObjectAnimator.ofFloat(mLastLinearLayoutStock, "translationX", new float[] { SWIPE_OFFSET * -1, 0F }).setDuration(300).start();
									mLastLinearLayoutStock.setTag(8);
								}
								// falls through
							case MotionEvent.ACTION_MOVE:
								// Once vertical travel passes the threshold, the scroll view may
								// take the gesture again, letting the list scroll, while the pager
								// stays blocked.
								if(Math.abs(event.getY() - downY) > Y_LIST_SWIPE_CRITICAL_VALUE) {
									mScrollView.requestDisallowInterceptTouchEvent(false);
									mListFragment.getPager().requestDisallowInterceptTouchEvent(true);
								}
								// falls through
							default:
								mLastposition = position;
								// Down and move events are not consumed, so the row's own click
								// handling still sees them.
								result = false;
								break;

							case MotionEvent.ACTION_UP:
								mScrollView.requestDisallowInterceptTouchEvent(false);
								mListFragment.getPager().requestDisallowInterceptTouchEvent(false);

								// A rightward move beyond the X threshold with little vertical
								// travel closes the row if it is currently shifted left.
								if(event.getX() - downX > X_SWIPE_CRITICAL_VALUE && Math.abs(event.getY() - downY) < Y_SWIPE_CRITICAL_VALUE) {
									// 按钮消失
									if(holder.mLinearLayoutStock.getX() < 0) {
										mLastLinearLayoutStock = holder.mLinearLayoutStock;
										mLastLinearLayoutStock.setTag(8);
										ObjectAnimator.ofFloat(holder.mLinearLayoutStock, "translationX", new float[] { SWIPE_OFFSET * -1, 0F }).setDuration(300).start();
									}
									result = true;
								} else if(Math.abs(event.getX() - downX) > X_SWIPE_CRITICAL_VALUE && Math.abs(event.getY() - downY) < Y_SWIPE_CRITICAL_VALUE) {
									// 按钮展现
									if(holder.mLinearLayoutStock.getX() == 0) {
										mLastLinearLayoutStock = holder.mLinearLayoutStock;
										mLastLinearLayoutStock.setTag(0);
										ObjectAnimator.ofFloat(holder.mLinearLayoutStock, "translationX", new float[] { 0F, SWIPE_OFFSET * -1 }).setDuration(300).start();
									}
									// Both swipe branches consume the up event; otherwise it is
									// passed on and may become a click.
									result = true;
								}
								break;
						}
						return result;
					}
				});
			}

			private void showWhichColor() {
				// A positive ratio uses the up color and a negative ratio the down color. Zero
				// uses sPricelowColor, and the value background and price text share the color.
				if(mOptionalBean.getChangeRatio() > 0) {
					mHolder.col4.setBackgroundColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
					mHolder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
				} else if(mOptionalBean.getChangeRatio() < 0) {
					mHolder.col4.setBackgroundColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
					mHolder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
				} else if(mOptionalBean.getChangeRatio() == 0) { 
					mHolder.col4.setBackgroundColor(Color.parseColor(QuotationConfigUtils.sPricelowColor));
					mHolder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPricelowColor));
				}
			}

			private void showWhichCol() {
				String value = "";
				// The header text is rewritten on every row bind so it always names the value type
				// in use.
				if(mValueType == VALUE_TYPE_RISE_FALL_PERCENT) {// 涨跌幅
					// The ratio is scaled by 100 before formatting; e.g. 0.0123 becomes 1.23 and
					// shows as +1.23%. Only positive values get a plus sign added.
					String format = NumberUtils.format(mOptionalBean.getChangeRatio() * 100.0, 2, true);
					value = mOptionalBean.getChangeRatio() > 0 ? ("+" + format) : format;
					mHolder.col4.setText(value + "%");
					mOptionalModule.getTitle3().setText("涨跌幅");
				} else if(VALUE_TYPE_RISE_FALL_AMOUNT == mValueType) {// 涨跌额
					String format = NumberUtils.format(mOptionalBean.getChangeValue(), 2, true);
					value = mOptionalBean.getChangeValue() > 0 ? ("+" + format) : format;
					mHolder.col4.setText(value);
					mOptionalModule.getTitle3().setText("涨跌额");
				} else if(VALUE_TYPE_TOTAL_MARKET_VALUE == mValueType) {// 总市值
					// Total value uses a Chinese-unit format with one decimal and gets no sign.
					value = NumberUtils.formatToChinese(mOptionalBean.getTotalValue(), 1, true);
					mHolder.col4.setText(value);
					mOptionalModule.getTitle3().setText("总市值");
				}
			}

			private void showWhichIcon() {
				int symbolType = mOptionalBean.getType();
				// Bean types 18 and -2 show the coll1 marker. Other types hide it with INVISIBLE,
				// which keeps its space so columns stay aligned.
				if(symbolType == 18) {
					mHolder.coll1.setVisibility(View.VISIBLE);
				} else if(symbolType == -2) {
					mHolder.coll1.setVisibility(View.VISIBLE);
				} else {
					mHolder.coll1.setVisibility(View.INVISIBLE);
				}
			}

			private void changeCol() {
				// Cycles through 0..CLICK_SWITCH_VALUE_COUNT-1; with the default 3 the sequence is
				// 0, 1, 2, 0.
				mValueType = (++mValueType) % CLICK_SWITCH_VALUE_COUNT;
				// The direction is read before the column calls and written back after, so the
				// list keeps the direction it had before the switch.
				int sortDirection = mService.getSortDirection();
				switch(mValueType) {
					case VALUE_TYPE_RISE_FALL_PERCENT:
						mOptionalModule.getTitle3().setTag(0);// 涨跌幅标识
						mService.setSortCol(0);
						break;
					case VALUE_TYPE_RISE_FALL_AMOUNT:
						mOptionalModule.getTitle3().setTag(1);// 涨跌额标识
						mService.setSortCol(1);
						break;
					case VALUE_TYPE_TOTAL_MARKET_VALUE:
						mOptionalModule.getTitle3().setTag(2);// 总市值标识
						mService.setSortCol(2);
						break;
					default:
						break;
				}
				// If the header arrow for img2 or img1 is showing, that column's sort (3 or 4)
				// replaces the value column just set.
				if(mOptionalModule.getImg2().getVisibility() == View.VISIBLE) {
					mService.setSortCol(3);
				} else if(mOptionalModule.getImg1().getVisibility() == View.VISIBLE) {
					mService.setSortCol(4);
				}
				mService.setSortDirection(sortDirection);
				// After the sort change the cached list is fetched again and replaces the module's
				// rows; a failure leaves the list as it was.
				mService.getDataCache(OptionalServiceImpl.OPTIONAL_LIST_TYPE, new ICallBack() {
					@Override
					public void successCallBack(Object obj) {
						mOptionalModule.setModuleDataList((ArrayList< ? extends Object >) obj);
					}

					@Override
					public void failCallBack(String errorCode, String errorInfo) {

					}
				});
			}
		});

		// Stored under the same type key the service uses, so observer updates for that key reach
		// this module.
		mModulesMap.put(OptionalServiceImpl.OPTIONAL_LIST_TYPE, module);
	}

	@Override
	protected void initData() {
		// Sizes are given in dp and converted to pixels so swipe distances feel the same on all
		// screen densities.
		SWIPE_OFFSET = (int) ScreenUtil.dpToPx(mActivity, 120);
		X_SWIPE_CRITICAL_VALUE = (int) ScreenUtil.dpToPx(mActivity, 10);
		Y_SWIPE_CRITICAL_VALUE = (int) ScreenUtil.dpToPx(mActivity, 60);
		Y_LIST_SWIPE_CRITICAL_VALUE = Y_SWIPE_CRITICAL_VALUE;
		// A zero delay still posts the load, so it runs after onCreateView has returned the view.
		getDataCach(0);
	}

	private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {
		@Override
		public void onDataChanged(int key, Object arg) {
			// The key must be a type that initOptionalModule put into mModulesMap.
			setData(key, (ArrayList< OptionalBean >) arg);
		}
	};

	private void setData(int key, ArrayList< OptionalBean > moduleData) {
		mModulesMap.get(key).setModuleDataList(moduleData);
	}

	public void refreshComplete() {
		// Ends the pull-down animation and stamps the label with the current time. The list
		// fragment's refresh indicator is stopped 800 ms later.
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListFragment.stopRefresh();
			}
		}, 800);
	}

	@Override
	public void onRefresh() {
		// refreshComplete is called right after the request is issued, not from its callback, so
		// the indicators end whether or not the request has finished; a failure shows a toast with
		// its code and message.
		mListFragment.startRefresh();
		mService.refreshData(new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
			}

			@Override
			public void failCallBack(String errorCode, String errorInfo) {
				ToastUtils.Toast(mActivity, "错误代码:" + errorCode + "\r\n" + "错误信息:" + errorInfo);
			}
		});
		refreshComplete();
	}

	@Override
	public void setTheme() {
		// With no current theme, the add button keeps its image and the arrows fall back to the
		// blue drawables.
		ThemePlan mThemePlan = QuotationConfigUtils.getCurrentTheme();
		if(null != mThemePlan) {
			mIvAdd.setBackgroundResource(mThemePlan.getAddOptionalBigImgResourcesId());
		}
		int sortDirection = mService.getSortDirection();
		// Only the first visible header arrow among img1, img2 and img3 is updated; direction 1
		// gets the down arrow, 2 the up arrow, and any other value leaves the image unchanged.
		if(mOptionalModule.getImg1().getVisibility() == View.VISIBLE) {
			if(sortDirection == 1) {// 降序
				if(null != mThemePlan) {
					mOptionalModule.getImg1().setImageResource(mThemePlan.getArrowDownImgResourcesId());
				} else {
					mOptionalModule.getImg1().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
				}
			} else if(sortDirection == 2) {// 升序
				if(null != mThemePlan) {
					mOptionalModule.getImg1().setImageResource(mThemePlan.getArrowUpImgResourcesId());
				} else {
					mOptionalModule.getImg1().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
				}
			}
		} else if(mOptionalModule.getImg2().getVisibility() == View.VISIBLE) {
			if(sortDirection == 1) {// 降序
				if(null != mThemePlan) {
					mOptionalModule.getImg2().setImageResource(mThemePlan.getArrowDownImgResourcesId());
				} else {
					mOptionalModule.getImg2().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
				}
			} else if(sortDirection == 2) {// 升序
				if(null != mThemePlan) {
					mOptionalModule.getImg2().setImageResource(mThemePlan.getArrowUpImgResourcesId());
				} else {
					mOptionalModule.getImg2().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
				}
			}
		} else if(mOptionalModule.getImg3().getVisibility() == View.VISIBLE) {
			if(sortDirection == 1) {// 降序
				if(null != mThemePlan) {
					mOptionalModule.getImg3().setImageResource(mThemePlan.getArrowDownImgResourcesId());
				} else {
					mOptionalModule.getImg3().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_down);
				}
			} else if(sortDirection == 2) {// 升序
				if(null != mThemePlan) {
					mOptionalModule.getImg3().setImageResource(mThemePlan.getArrowUpImgResourcesId());
				} else {
					mOptionalModule.getImg3().setImageResource(R.drawable.theme_blue_common_functionbar_arrow_up);
				}
			}
		}
	}

	private void getDataCach(int delayTime) {
		// The handler posts on the looper of the calling thread; the success callback replaces the
		// module's rows and a failure is ignored.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mService.getDataCache(OptionalServiceImpl.OPTIONAL_LIST_TYPE, new ICallBack() {
					@Override
					public void successCallBack(Object obj) {
						mOptionalModule.setModuleDataList((ArrayList< ? extends Object >) obj);
					}

					@Override
					public void failCallBack(String errorCode, String errorInfo) {
					}
				});
			}
		}, delayTime);
	}

	@Override
	public void onFragmentResume() {
		// With at least one saved item, the list and the edit control are shown and the cache is
		// reloaded after 500 ms. Otherwise, once the views exist, the list is hidden and the
		// add-item layout is shown.
		if(mService != null && mService.getOptionalCount() > 0) {
			mListFragment.showOptionalEdit();
			mRefreshView.setVisibility(View.VISIBLE);
			mAddZXGLayout.setVisibility(View.GONE);
			getDataCach(500);
			mService.onResume();
		} else if(mActivity != null && mAddZXGLayout != null && mRefreshView != null) {
			mOptionalModule.getListView().setVisibility(View.GONE);
			mListFragment.hideOptionalEdit();
			mAddZXGLayout.setVisibility(View.VISIBLE);
			mRefreshView.setVisibility(View.GONE);
		}
		if(null != mActivity) {
			// A stored phone number hides the activation icon and shows the number masked; no
			// stored number shows the prompt text instead.
			String phoneNum = PreferencesUtil.getString(mActivity, "KEY_ACTIVATE_PHOEN");
			if(StringUtils.isNotEmptyAsString(phoneNum)) {
				if(mActiveImg != null) {
					mActiveImg.setVisibility(View.GONE);
				}
				// Masking applies only to 11-character numbers: the first 3 and last 4 characters
				// stay, so abcdefghijk shows as abc****hijk.
				if(mActiveLl != null && mActiveLl.getVisibility() == View.VISIBLE && mAactiveTv != null && phoneNum.length() == 11) {
					String replace = phoneNum.substring(3);
					mAactiveTv.setText("您已绑定手机号" + phoneNum.substring(0, phoneNum.length() - replace.length()) + "****" + phoneNum.substring(7));
				}
			} else {
				if(mActiveImg != null) {
					mActiveImg.setVisibility(View.VISIBLE);
				}
				if(mActiveLl != null && mActiveLl.getVisibility() == View.VISIBLE && mAactiveTv != null) {
					mAactiveTv.setText("验证手机号码 多终端同步自选股");
				}
			}
		}
	}

	/**
	 * 手机端与服务器端自选股同步
	 */
	public void syncServerOptional() {
		// Server results replace the list first. The server is then updated, and onFragmentResume
		// re-runs the visibility logic because the item count may have changed.
		mService.queryServerOptional(new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				mOptionalModule.setModuleDataList((ArrayList< ? extends Object >) obj);
				mService.updateServerOptional();
				onFragmentResume();
			}

			@Override
			public void failCallBack(String errorCode, String errorInfo) {
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onFragmentPause() {
		// Leaving the page slides any row still open (tag 0) back to rest, so it is closed on
		// return, then stops the service.
		if(null != mLastLinearLayoutStock && (Integer) mLastLinearLayoutStock.getTag() == 0) {
			ObjectAnimator.ofFloat(mLastLinearLayoutStock, "translationX", new float[] { SWIPE_OFFSET * -1, 0F }).setDuration(300).start();
			mLastLinearLayoutStock.setTag(8);
		}
		if(null != mService) {
			mService.onStop();
		}
	}

	public OptionalServiceImpl getService() {
		return this.mService;
	}

}
