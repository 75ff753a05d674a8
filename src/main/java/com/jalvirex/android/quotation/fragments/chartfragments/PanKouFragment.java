/*
 * Shows a trading instrument's five-level order book and its fourteen latest trades, pulling data
 * from one of two service sets chosen by the numeric stock type (67 to 70 use the QQQH services,
 * every other type the stock services). onCreateView reads the fragment arguments, builds the
 * services, shows the loading view and issues two requests, one for trade details and one for the
 * book. Each result, whether from a request callback or the pushed-update observer, ends in
 * showHandicapDetailsData. The first result hides the loading view and inflates the lists; later
 * results refill three MyView widgets. Mark icons are decoded once, shared by every row and
 * recycled in onDestroy.
 */
package com.jalvirex.android.quotation.fragments.chartfragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.controllers.PankouFramentController;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.android.quotation.views.MyView;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.ItemData;
import com.jalvirex.aqf.bean.RowItemData;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.bean.TitleItemData;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.DealDetailsServiceImp;
import com.jalvirex.aqf.services.QQQHDealDetailsServiceImp;
import com.jalvirex.aqf.services.QQQHPanKouServiceImpl;
import com.jalvirex.aqf.services.StockPanKouServiceImpl;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.PankouUtil;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class PanKouFragment extends BasicStockDetailFragment {

	
	/**
	 * Service and request objects used only when the stock type is 67 to 70; the unprefixed set
	 * below serves every other type.
	 */
	private QQQHDealDetailsServiceImp mQQQHDealDetailsServiceImp = null;// 股票详情
																			// 成交明细service
	private HandicapDetailsParam mQQQHParam = null; // 成交明细参数
	private QQQHPanKouServiceImpl mQQQHPanKouServiceImpl = null;
	private StockDetailPanKouServiceParam stockQQQHDetailPanKouServiceParam = null;// 股票盘口参数
	
	private DealDetailsServiceImp mDealDetailsServiceImp = null;// 股票详情 成交明细service
	private HandicapDetailsParam mParam = null; // 成交明细参数
	private StockPanKouServiceImpl mStockDetailPanKouService = null;
	private StockDetailPanKouServiceParam stockDetailPanKouServiceParam = null;// 股票盘口参数
	/**
	 * Created in initData and registered as the click handler of all three lists in setListeners;
	 * the lists are inflated only after initData has run, so this is set by the time it is
	 * registered.
	 */
	private PankouFramentController mController;// 股票详情 分时图成交明细fragment数据interactor
	private LinearLayout mQuantitativeHandicapDetailsLL = null;// 股票详情 分时图成交明细fragment
																// 交易明细
																// 容器
																// 线性布局
	private MyView mQuantitativeHandicapLv = null;// 股票详情 分时图成交明细fragment
													// 交易明细 listview 控件
													// 买卖盘口listview
	private MyView mQuantitativeDetailsLv = null;// 股票详情 分时图成交明细fragment
													// 交易明细 listview 控件
													// 成交明细listview
	private MyView mQuantitativeDetailsLv2 = null;// 股票详情 分时图成交明细fragment
													// 交易明细 listview 控件
													// 成交明细listview
	private LinearLayout mLoading = null;
	private LinearLayout mLoadingError = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Non-null once the stub has been inflated, which also marks that the three list views have
	 * been looked up.
	 */
	private ViewStub mPankouStub = null;
	/**
	 * Kept across onCreateView calls so the same view tree is returned instead of being inflated
	 * again; the setup steps below still run each time.
	 */
	private View root = null;
	private String mName = "";
	private String mCode = "";
	private String mMarket = "";
	private String mType = "";
	/**
	 * Parsed from the "stockType" argument; values 67, 68, 69 and 70 select the QQQH services in
	 * initData and onRefresh.
	 */
	private int typeInt = -1;
	int color = 0;
	/**
	 * Makes loadingFinish run only for the first result to arrive, so the stub is inflated once.
	 */
	private boolean isloadfinish = false;
	/**
	 * Mark icons decoded on first use by getBitmapBypmark and shared by every trade row.
	 */
	private Bitmap sellBitmap = null;
	private Bitmap buyBitmap = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_pankou_chart_layout, null);
		}
		// Order matters: findViews must find the loading views before initData calls showLoading,
		// and initObject must set typeInt and the params before initData reads them.
		findViews(root);
		initObject();
		initData();
		initViews();
		setTheme();
		isOnCreated = true;
		return root;
	}
	
	/**
	 * Reads the four string arguments; "stockType" must be an integer string, or parseInt throws
	 * NumberFormatException and the fragment fails to build.
	 */
	private void initObject() {
		Bundle bundle = getArguments();
		mName = bundle.getString("stockName");
		mMarket = bundle.getString("stockMarket");
		mCode = bundle.getString("stockCode");
		mType = bundle.getString("stockType");
		typeInt = Integer.parseInt(mType);
		mDealDetailsServiceImp = new DealDetailsServiceImp(mActivity);
		// The observer is registered on both trade-detail services only when the IS_PUSH config
		// value is "false"; otherwise updates come only from the request callbacks.
		if(QuotationConfigUtils.getConfigValue("IS_PUSH").equals("false")){
			mDealDetailsServiceImp
			.registDataObserver(mDealDetailsObserver);
		}
		stockDetailPanKouServiceParam = new StockDetailPanKouServiceParam();
		mStockDetailPanKouService = new StockPanKouServiceImpl(mActivity);
		mQQQHDealDetailsServiceImp = new QQQHDealDetailsServiceImp(mActivity);
		if(QuotationConfigUtils.getConfigValue("IS_PUSH").equals("false")){
			mQQQHDealDetailsServiceImp
			.registDataObserver(mDealDetailsObserver);
		}
		mQQQHPanKouServiceImpl = new QQQHPanKouServiceImpl(mActivity);
		stockQQQHDetailPanKouServiceParam = new StockDetailPanKouServiceParam();
	}
	
	@Override
	public String getName() {
		return null;
	}

	@Override
	protected void findViews(View root) {
		mLoading = (LinearLayout) root
				.findViewById(R.id.fragment_pankou_chart_layout_loading);
		mLoadingError = (LinearLayout) root
				.findViewById(R.id.fragment_pankou_chart_layout_loading_error);
		mProgressBar = (ProgressBar) root.findViewById(R.id.fragment_pankou_progressbar);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this fragment's two pan kou services from the shared static list in
		// QuotationConfigUtils.
		QuotationConfigUtils.sServiceArrayList.remove(mStockDetailPanKouService);
		QuotationConfigUtils.sServiceArrayList.remove(mQQQHPanKouServiceImpl);
		// Each bitmap is recycled and then nulled, so a later getBitmapBypmark call decodes a
		// fresh icon instead of returning a recycled one.
		if(sellBitmap != null){
			sellBitmap.recycle();
			sellBitmap = null;
		}
		if(buyBitmap != null){
			buyBitmap.recycle();
			buyBitmap = null;
		}
	}

	/**
	 * ViewStub.inflate may be called only once and throws IllegalStateException on a second call,
	 * so the null check on mPankouStub guards both the inflate and the lookups. The list views
	 * exist only after this, which is why setListeners is called here.
	 */
	private void initPankouList(View root) {
		if (mPankouStub == null) {
			mPankouStub = (ViewStub) root.findViewById(R.id.fragment_pankou_chart_layout_stub);
			mPankouStub.inflate();
			mQuantitativeHandicapDetailsLL = (LinearLayout) root
					.findViewById(R.id.fragment_pankou_quantitative_handicap_details_ll);
			mQuantitativeHandicapLv = (MyView) root
					.findViewById(R.id.fragment_pankou_quantitative_handicap_lv);
			mQuantitativeDetailsLv = (MyView) root
					.findViewById(R.id.fragment_pankou_quantitative_details_lv);
			mQuantitativeDetailsLv2 = (MyView) root
					.findViewById(R.id.fragment_pankou_quantitative_details_lv2);
			setListeners();
		}
	}

	@Override
	protected void setListeners() {
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK,
				mQuantitativeHandicapLv, mController);
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK,
				mQuantitativeDetailsLv, mController);
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK,
				mQuantitativeDetailsLv2, mController);
	}

	@Override
	protected void initData() {
		mController = new PankouFramentController(this, mActivity);
		showLoading();
		// Same type test as in onRefresh; the two must stay in step or a refresh would query a
		// different service than the first load.
		if(typeInt == 69 || typeInt == 68 || typeInt == 67 || typeInt ==70 ){
			stockQQQHDetailPanKouServiceParam.setStockCode(mCode);
			stockQQQHDetailPanKouServiceParam.setStockMarket(mMarket);
			stockQQQHDetailPanKouServiceParam.setStockType(mType);
			getQHHHData();
		}else{
			stockDetailPanKouServiceParam.setStockCode(mCode);
			stockDetailPanKouServiceParam.setStockMarket(mMarket);
			stockDetailPanKouServiceParam.setStockType(mType);
			getData();
		}
		isHaveShow = true;
	}
	
	/**
	 * Two requests, each with its own param object, because the callback reads the service type
	 * from the param it was given: trade details first, then the five-level book.
	 */
	public void getData() {

		// 加载股票详情 分时图成交明细fragment 成交明细
		HandicapDetailsParam mLevel1Param = new HandicapDetailsParam();
		mLevel1Param.setServiceType(DealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS);
		getHandicapDetailsData(mLevel1Param);
		// 加载股票详情 分时图买卖盘口数据
		HandicapDetailsParam mLevel0Param = new HandicapDetailsParam();
		mLevel0Param.setServiceType(DealDetailsServiceImp.GET_DEAL_FIVE);
		getHandicapDetailsData(mLevel0Param);
	}	
	public void getQHHHData() {

		// 加载股票详情 分时图成交明细fragment 成交明细
		HandicapDetailsParam mLevel1Param = new HandicapDetailsParam();
		mLevel1Param.setServiceType(QQQHDealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS);
		getQQQHHandicapDetailsData(mLevel1Param);
		// 加载股票详情 分时图买卖盘口数据
		HandicapDetailsParam mLevel0Param = new HandicapDetailsParam();
		mLevel0Param.setServiceType(QQQHDealDetailsServiceImp.GET_DEAL_FIVE);
		getQQQHHandicapDetailsData(mLevel0Param);
	}
	
	@Override
	protected void initViews() {
		
	}
	

	/**
	 * 获取盘口或成交明细数据
	 */
	public void getQQQHHandicapDetailsData(HandicapDetailsParam param) {
		// Same object as param, held in a final local so the anonymous callback can capture it.
		final HandicapDetailsParam param2 = param;
		param.setStockCode(mCode);
		param.setMarket(mMarket);
		// The QQQH path also sets the id to the stock code; the stock path does not.
		param.setId(mCode);
		mQQQHDealDetailsServiceImp.getDataList(param, new ICallBack() {

			@Override
			public void successCallBack(Object data) {
				showHandicapDetailsData(param2, data);
				// Set after rendering; a failed request only clears this flag and leaves the
				// loading view in place.
				isHaveData = true;
			}

			@Override
			public void failCallBack(String propmt, String error) {
				isHaveData = false;
			}

		});
	}
	/**
	 * 获取盘口或成交明细数据
	 */
	public void getHandicapDetailsData(HandicapDetailsParam param) {
		final HandicapDetailsParam param2 = param;
		param.setStockCode(mCode);
		param.setMarket(mMarket);
		mDealDetailsServiceImp.getDataList(param, new ICallBack() {

			@Override
			public void successCallBack(Object data) {
				showHandicapDetailsData(param2, data);
				isHaveData = true;
			}

			@Override
			public void failCallBack(String propmt, String error) {
				isHaveData = false;
			}

		});
	}

	private DealDetailsBean dealBean;
	private DealDetailsBean detailsBean;

	/**
	 * Any call, even one with null data, runs loadingFinish the first time, so the list views are
	 * inflated before any setRowData below. Null data only hides the loading view.
	 */
	public void showHandicapDetailsData(HandicapDetailsParam param, Object data) {
		RowItemData row = null;
		if(!isloadfinish){
			loadingFinish();
			isloadfinish = true;
		}

		if (null != data) {
			double yesterdayPrice = 0;
			switch (param.getServiceType()) {
			case DealDetailsServiceImp.GET_DEAL_FIVE:// 买卖盘口

				if (data instanceof DealDetailsBean) {

					detailsBean = null;
					detailsBean = (DealDetailsBean) data;
					yesterdayPrice = ((DealDetailsBean) data)
							.getYesterdayPrice();
					
					List<RowItemData> rowItemDataList = new ArrayList<RowItemData>();

					try {
						List<ItemData> dataList = null;
						ItemData itemData = null;
						// Builds ten rows from the first ten price and amount entries: i 0 to 4
						// are labelled 卖5 down to 卖1 (i = 0 gives 卖5, i = 4 gives 卖1), and i 5 to
						// 9 are labelled 买1 to 买5 (i = 5 gives 买1).
						for (int i = 0; i < 10; i++) {
							if(i < 5){
								row = new RowItemData();
								row.setBitmap(null);
								dataList = new ArrayList<ItemData>();
								itemData = new ItemData();
								itemData.setContent("卖" + (5 - i));
								itemData.setTextColor(Color.parseColor("#8f8f8f"));
								dataList.add(itemData);
								
								itemData = new ItemData();
								// Price text is formatted with the numeric stock type passed to
								// NumberUtils, and "--" is the fallback text.
								itemData.setContent(NumberUtils.format(
										String.valueOf(detailsBean.getDealPriceList().get(i)), Integer.valueOf(mType), "--"));
								// Price colour depends on how the level's price compares with the
								// previous close.
								itemData.setTextColor(PankouUtil.getPriceColor(detailsBean.getDealPriceList().get(i), yesterdayPrice));
								dataList.add(itemData);
								
								itemData = new ItemData();
								itemData.setContent(PankouUtil.getVolume(detailsBean.getDealAmountList().get(i), "--"));
								itemData.setTextColor(Color.parseColor("#1199EE"));
								dataList.add(itemData);
								
								row.setItemDataList(dataList);
								rowItemDataList.add(row);
							}else{
								row = new RowItemData();
								row.setBitmap(null);
								dataList = new ArrayList<ItemData>();
								itemData = new ItemData();
								itemData.setContent("买" + (i - 4));
								itemData.setTextColor(Color.parseColor("#8f8f8f"));
								dataList.add(itemData);
								
								itemData = new ItemData();
								itemData.setContent(NumberUtils.format(
										String.valueOf(detailsBean.getDealPriceList().get(i)), Integer.valueOf(mType), "--"));
								itemData.setTextColor(PankouUtil.getPriceColor(detailsBean.getDealPriceList().get(i), yesterdayPrice));
								dataList.add(itemData);
								
								itemData = new ItemData();
								itemData.setContent(PankouUtil.getVolume(detailsBean.getDealAmountList().get(i), "--"));
								itemData.setTextColor(Color.parseColor("#1199EE"));
								dataList.add(itemData);
								
								row.setItemDataList(dataList);
								rowItemDataList.add(row);
							}
						}
						// Reached only after all ten rows are built; a list shorter than ten
						// entries throws IndexOutOfBoundsException inside the loop, and the catch
						// leaves the widget showing its previous rows.
						mQuantitativeHandicapLv.setRowData(rowItemDataList);
						// Index 5 puts the divider between the last sell row and the first buy
						// row.
						mQuantitativeHandicapLv.showDivLineIndex(5);
						mQuantitativeHandicapLv.notifyDateSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			case DealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS:// 成交明细

				if (data instanceof DealDetailsBean) {
					dealBean = (DealDetailsBean) data;
					if (dealBean != null) {
						
						
						// One title object with three columns is shared by both trade views.
						TitleItemData titleData = new TitleItemData();
						List<String> titleStrings = new ArrayList<String>();
						titleStrings.add("时间");
						titleStrings.add("价格");
						titleStrings.add("现量");
						titleData.setTitleDataList(titleStrings);
						
						yesterdayPrice = dealBean.getYesterdayPrice();
						
						List<RowItemData> rowItemDataList = new ArrayList<RowItemData>();
						
						List<ItemData> dataList = null;
						ItemData itemData = null;
						try {
							// 第一个MyView的数据
							for (int i = 0; i <7 ; i++) {
								row = new RowItemData();
								dataList = new ArrayList<ItemData>();
								itemData = new ItemData();
								itemData.setContent(PankouUtil.getTime(dealBean
										.getDealTimeList().get(i)));
								itemData.setTextColor(Color.parseColor("#8f8f8f"));
								dataList.add(itemData);
								
								itemData = new ItemData();
								itemData.setContent(PankouUtil.getPrice(
										dealBean
												.getDealPriceList().get(i),
										Integer.valueOf(mType)));
								itemData.setTextColor(PankouUtil.getPriceColor(
										dealBean
												.getDealPriceList().get(i),
										 yesterdayPrice));
								dataList.add(itemData);
								
								itemData = new ItemData();
								itemData.setContent(PankouUtil.getVolume(
										dealBean
												.getDealHandAmountList().get(i), "0"));
								itemData.setTextColor(Color.parseColor("#8f8f8f"));
								dataList.add(itemData);
								
								row.setItemDataList(dataList);
								// The row icon comes from PankouUtil, given the trade's volume,
								// its price and the buy or sell icon chosen by its mark.
								row.setBitmap(PankouUtil.getBitmapByPriceAndVolue(dealBean.getDealHandAmountList()
										.get(i), dealBean.getDealPriceList().get(i),getBitmapBypmark(mActivity, dealBean.getDealMarkList().get(i))));
								rowItemDataList.add(row);
							}
							mQuantitativeDetailsLv.setRowData(rowItemDataList);
							mQuantitativeDetailsLv.setTitleData(titleData);
							// Left and right paddings are mirrored (6/9 here, 9/6 on the second
							// view) so the two halves sit symmetrically.
							mQuantitativeDetailsLv.setPaddingLeft(6);
							mQuantitativeDetailsLv.setPaddingRight(9);
							mQuantitativeDetailsLv.notifyDateSetChanged();
							
							// 第二个MyView的数据
							List<RowItemData> rowItemDataList2 = new ArrayList<RowItemData>();
							for (int i = 7; i < 14; i++) {
								row = new RowItemData();
								dataList = new ArrayList<ItemData>();
								itemData = new ItemData();
								itemData.setContent(PankouUtil.getTime(dealBean
										.getDealTimeList().get(i)));
								itemData.setTextColor(Color.parseColor("#8f8f8f"));
								dataList.add(itemData);
								
								itemData = new ItemData();
								itemData.setContent(PankouUtil.getPrice(
										dealBean
												.getDealPriceList().get(i),
										Integer.valueOf(mType)));
								itemData.setTextColor(PankouUtil.getPriceColor(
										dealBean
												.getDealPriceList().get(i),
										 yesterdayPrice));
								dataList.add(itemData);
								
								itemData = new ItemData();
								itemData.setContent(PankouUtil.getVolume(
										dealBean
												.getDealHandAmountList().get(i), "0"));
								itemData.setTextColor(Color.parseColor("#8f8f8f"));
								dataList.add(itemData);
								
								row.setItemDataList(dataList);
								row.setBitmap(PankouUtil.getBitmapByPriceAndVolue(dealBean.getDealHandAmountList()
										.get(i), dealBean.getDealPriceList().get(i),getBitmapBypmark(mActivity, dealBean.getDealMarkList().get(i))));
								rowItemDataList2.add(row);
							}
							mQuantitativeDetailsLv2.setRowData(rowItemDataList2);
							mQuantitativeDetailsLv2.setPaddingLeft(9);
							mQuantitativeDetailsLv2.setPaddingRight(6);
							mQuantitativeDetailsLv2.setTitleData(titleData);
							mQuantitativeDetailsLv2.notifyDateSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}

				break;
			default:
				break;
			}
		}
	}
	/**
	 * A mark of 0 selects the buy-up icon, and any other value the sell-down icon; each is decoded
	 * once and then cached in its field until onDestroy.
	 */
	private Bitmap getBitmapBypmark(Context context, int pmark){
		if(pmark == 0){
			if(buyBitmap == null){
				buyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_buy_up);
			}
			return buyBitmap;
		}else {
			if(sellBitmap == null){
				sellBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sell_down);
			}
			return sellBitmap;
		}
	}

	/**
	 * Checks for null so it does nothing if called before findViews has set the loading views.
	 */
	public void showLoading() {
		if(mLoadingError != null){
			mLoadingError.setVisibility(View.GONE);
		}
		if(mLoading != null){
			mLoading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts the visibility change to the UI thread with runOnUiThread, so it can be called from
	 * any thread.
	 */
	private void showLoadingError() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mLoading.setVisibility(View.GONE);
				mLoadingError.setVisibility(View.VISIBLE);
			}

		});
	}

	// 控制载入view隐藏
	private void loadingFinish() {
		// Changes visibility directly and then inflates the lists, so it relies on its caller
		// running on the UI thread.
		mLoadingError.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
		initPankouList(root);
	}

	@Override
	public void onRefresh() {
		// isloadfinish is not reset, so a refresh does not show the loading view again; results
		// simply replace the rows.
		shouldPreLoad = false;
		if(typeInt == 69 || typeInt == 68 || typeInt == 67 || typeInt ==70 ){
			getQHHHData();
		}else{
			
			getData();
		}
		
	}

	/**
	 * Turns a pushed update into a param carrying only the service type, so pushed data is drawn
	 * by the same switch as requested data.
	 */
	private BasicQuntationService.DataChangeObserver mDealDetailsObserver = new BasicQuntationService.DataChangeObserver() {

		@Override
		public void onDataChanged(int cmdId, Object data) {
			// cmdId is the service type the update was fetched with.
			HandicapDetailsParam param = new HandicapDetailsParam();
			param.setServiceType(cmdId);
			showHandicapDetailsData(param, data);
		}
	};
	@Override
	public void setTheme() {
		ThemePlan plan = QuotationConfigUtils.getCurrentTheme();
		if(plan != null){
			try {
				// A failure parsing the theme's colour XML is printed and skips setting the
				// progress drawable, because the exception is thrown before that line.
				XmlResourceParser parser = getResources().getXml(plan.getRadioTextResourcesId()); 
				ColorStateList.createFromXml(getResources(), parser);
				mProgressBar.setIndeterminateDrawable(getResources().getDrawable(plan.getRefreshResourcesId()));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}

	@Override
	public void onFragmentResume() {
	}

	@Override
	public void onFragmentPause() {
	}

	/**
	 * The last trade-detail bean received; null until the first trade-detail result arrives.
	 */
	public DealDetailsBean getDealBean() {
		return dealBean;
	}

	/**
	 * The last order-book bean received; null until the first book result arrives.
	 */
	public DealDetailsBean getDetailsBean() {
		return detailsBean;
	}

	public HandicapDetailsParam getmParam() {
		return mParam;
	}

	public DealDetailsServiceImp getmDealDetailsServiceImp() {
		return mDealDetailsServiceImp;
	}

	/**
	 * Plain holder for a colour value; nothing in this class reads it.
	 */
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmCode() {
		return mCode;
	}

	public void setmCode(String mCode) {
		this.mCode = mCode;
	}

	public String getmMarket() {
		return mMarket;
	}

	public void setmMarket(String mMarket) {
		this.mMarket = mMarket;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

}
