/*
 * Shows one instrument's time-sharing chart (prices, averages and turnover bars) in a
 * SimpleChartView, with a ten-row bid/ask table beneath it; the name, code, market and type come
 * from the fragment arguments. The type code picks one of two service sets: codes 67, 68, 69 and
 * 70 use the QQQH chart, handicap and deal-detail services, and every other code uses the stock
 * chart, panKou and deal-details services. A successful chart fetch stores a TimeSharingBean in
 * timeSharingBean. A quote fetch then runs setTodayPoint, which feeds that bean to the view,
 * computes coordinates and swaps the loading panel for the chart. When the IS_PUSH config value is
 * "false", observers replay the same steps for pushed updates. onDestroy removes the services from
 * QuotationConfigUtils.sServiceArrayList and drops every reference.
 */
package com.jalvirex.android.quotation.fragments.chartfragments;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.controllers.FenShiFragmentController;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.android.quotation.views.MyView;
import com.jalvirex.android.quotation.views.quotationchartviews.SimpleChartView;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.ItemData;
import com.jalvirex.aqf.bean.RowItemData;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.DealDetailsServiceImp;
import com.jalvirex.aqf.services.QQQHChartServiceImpl;
import com.jalvirex.aqf.services.QQQHDealDetailsServiceImp;
import com.jalvirex.aqf.services.QQQHPanKouServiceImpl;
import com.jalvirex.aqf.services.StockDetailChartServiceImpl;
import com.jalvirex.aqf.services.StockPanKouServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.PankouUtil;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * mActivity, isHaveData, isHaveShow, isOnCreated and bean are used below but not declared here, so
 * they come from BasicStockDetailFragment; the callbacks set isHaveData true on success and false
 * on failure.
 */
public class FenShiChartFragment extends BasicStockDetailFragment {
	private FenShiFragmentController mController;
	private QQQHChartServiceImpl mQQQHChartService;
	private QQQHPanKouServiceImpl mQQQHPanKouService;
	private StockDetailChartBean stockDetailChartBean;
	private StockDetailPanKouServiceParam stockDetailPanKouServiceParam;
	/**
	 * Same fields as stockDetailPanKouServiceParam, plus the stock name, and given to
	 * mQQQHPanKouService instead.
	 */
	private StockDetailPanKouServiceParam stockDetailQQQHPanKouServiceParam;
	private TimeSharingBean timeSharingBean;
	  private LinearLayout mLoading = null;
	  private LinearLayout mLoadingError = null;
	  private ProgressBar mProgressBar = null;

	  private StockDetailChartServiceParam mQQQHServiceParam = null;
	  private QQQHDealDetailsServiceImp mQQQHDealDetailsServiceImp = null;

	private StockDetailChartServiceImpl mServiceChart = null;
	private StockDetailChartServiceParam mServiceParam = null;
	private SimpleChartView mSimpleChartView = null;
	private DealDetailsServiceImp mDealDetailsServiceImp = null;
	private HandicapDetailsParam mParam = null;
	private DealDetailsBean detailsBean;
	private DealDetailsBean dealBean;
	private LinearLayout mHandicapDetailsLL = null;
	private MyView mHandicapLv = null;
	private StockPanKouServiceImpl mStockDetailPanKouService = null;
	private boolean isFirstload = true;
	private String mName = "";
	private String mCode = "";
	private String mMarket = "";
	private String mType = "";
	/**
	 * Stays -1 until initData parses mType; every choice between the two service sets tests it
	 * against 67 to 70.
	 */
	private int typeInt = -1;
	/**
	 * Plain holder read and written only through getColor and setColor.
	 */
	int color = 0;
	/**
	 * Cleared by the first showChartData that finds a StockChartFragment, so preGetDate is asked
	 * for only once.
	 */
	private boolean isNeedPreLoad = true;
  
  /**
   * Set from outside through setStockChartFragment and may stay null, in which case showChartData
   * skips the preload.
   */
  private StockChartFragment stockChartFragment = null;

  /**
   * Unregisters this fragment's services from the shared static list and drops references, so late
   * callbacks reach null fields instead of live views.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    QuotationConfigUtils.sServiceArrayList.remove(mStockDetailPanKouService);
    QuotationConfigUtils.sServiceArrayList.remove(mQQQHChartService);
    QuotationConfigUtils.sServiceArrayList.remove(mQQQHPanKouService);
    QuotationConfigUtils.sServiceArrayList.remove(mServiceChart);
    QuotationConfigUtils.sServiceArrayList.remove(mDealDetailsServiceImp);

    mController = null;
    mServiceChart = null;
    mServiceParam = null;
    timeSharingBean = null;
    mDealDetailsServiceImp = null;
    detailsBean = null;
    dealBean = null;
    mHandicapLv= null;
    mParam= null;
    mQQQHChartService= null;
    mQQQHServiceParam= null;
    mQQQHPanKouService= null;
    stockDetailChartBean= null;
    stockDetailQQQHPanKouServiceParam= null;
    stockDetailPanKouServiceParam= null;
    mStockDetailPanKouService= null;
    // With mSimpleChartView null, showLoadingError's guard turns any late failure callback into a
    // no-op.
    if (mSimpleChartView != null) {
      mSimpleChartView.destroy();
      mSimpleChartView = null;
    }
  }

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * The order matters: arguments before initData, which uses mCode and mType; findViews before
	 * initData, whose fetch calls showLoading; initObject before setListeners, which needs
	 * mController; and initData before initViews, which reads typeInt.
	 */
	@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                Bundle arguments = getArguments();
                // getArguments must be non-null and stockType must hold an integer string, or
                // initData throws NumberFormatException from Integer.parseInt.
                mName = arguments.getString("stockName");
                mMarket = arguments.getString("stockMarket");
                mCode = arguments.getString("stockCode");
                mType = arguments.getString("stockType");
                View view = inflater.inflate(R.layout.fragment_fenshi_chart_layout, null);
                findViews(view);
                initObject();
                initData();
                setListeners();
                initViews();
                setTheme();
                // Set last, so the flag is true only after every setup step has finished.
                this.isOnCreated = true;
                return view;
        }

  /**
   * Builds the parameter objects, the services of both sets and the click controller; initData
   * later fills in the parameters and chooses which set to use.
   */
  private void initObject() {
    stockDetailPanKouServiceParam = new StockDetailPanKouServiceParam();
    mStockDetailPanKouService = new StockPanKouServiceImpl(mActivity);
    //普通分时走势图部分
    mServiceParam = new StockDetailChartServiceParam();
    mServiceChart = new StockDetailChartServiceImpl(mActivity,false);
      // getConfigValue must return non-null here because equals is called on it; any value other
      // than "false" leaves the stock chart without an observer.
      if(QuotationConfigUtils.getConfigValue("IS_PUSH").equals("false")){
		  // mChartObserver is declared near the end of the class, but field initializers run
		  // during construction, so it is already non-null here.
		  mServiceChart.registDataObserver(mChartObserver);
	  }
    //期货期汇模块
    mQQQHServiceParam = new StockDetailChartServiceParam();
    stockDetailQQQHPanKouServiceParam = new StockDetailPanKouServiceParam();
    mQQQHDealDetailsServiceImp = new QQQHDealDetailsServiceImp(mActivity);
    mQQQHChartService = new QQQHChartServiceImpl(mActivity);
    // Registered whatever IS_PUSH is, unlike the two stock-side observers.
    mQQQHChartService.registDataObserver(mChartObserver);
    mQQQHPanKouService = new QQQHPanKouServiceImpl(mActivity);

    // The controller receives clicks on the chart and the handicap list through setListeners.
    mController = new FenShiFragmentController(this, mActivity);

	  //盘口明细模块
	  mDealDetailsServiceImp = new DealDetailsServiceImp(mActivity);
	  if(QuotationConfigUtils.getConfigValue("IS_PUSH").equals("false")){
      mDealDetailsServiceImp.registDataObserver(mDealDetailsObserver);
	  }
  }

	@Override
	public String getName() {
		return null;
	}

        @Override
        protected void findViews(View root) {
                mSimpleChartView = (SimpleChartView) root
                                .findViewById(R.id.fragment_fenshi_chartview);
		mSimpleChartView.setIsDoubleBuffer(false);
		mLoading = (LinearLayout) root.findViewById(R.id.fragment_fenshi_chart_layout_loading);
		mLoadingError = (LinearLayout) root.findViewById(R.id.fragment_fenshi_chart_layout_loading_error);
		mProgressBar = (ProgressBar) root.findViewById(R.id.fragment_fenshi_progressbar);
		mHandicapDetailsLL = (LinearLayout) root.findViewById(R.id.fragment_fenshi_handicap_details_ll);
		mHandicapLv = (MyView) root.findViewById(R.id.fragment_fenshi_handicap_lv);
	}

        @Override
	  protected void setListeners() {
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSimpleChartView,
				mController);
		mActivity
				.registerListener(ListenerControllerAdapter.ON_CLICK, mHandicapLv, mController);

	}

        /**
         * Fills both panKou parameter objects with code, market and type, then configures and
         * starts fetching for only the set that typeInt selects.
         */
        @Override
	protected void initData() {
		// 股票盘口数据
		stockDetailPanKouServiceParam.setStockCode(mCode);
	    stockDetailPanKouServiceParam.setStockMarket(mMarket);
	    stockDetailPanKouServiceParam.setStockType(mType);

        stockDetailQQQHPanKouServiceParam.setStockCode(mCode);
        stockDetailQQQHPanKouServiceParam.setStockMarket(mMarket);
        stockDetailQQQHPanKouServiceParam.setStockType(mType);
        stockDetailQQQHPanKouServiceParam.setStockName(mName);

        // Set before any fetch, so the flag is already true while the first request is pending.
        isHaveShow = true;
        typeInt=Integer.parseInt(mType);

        // Types 67 to 70 take the QQQH path; onRefresh, setTodayPoint, createPoint and
        // calacCoordinates repeat the same test.
        if(typeInt==69||typeInt==68||typeInt==67||typeInt==70){


            // Field 60 of the returned quote is read back in setQQQHSimpleChart as the session
            // time list.
            List<Integer> positionList1 = new ArrayList<Integer>();
            positionList1.add(9);
       	    positionList1.add(8);
       	    positionList1.add(60);
            stockDetailQQQHPanKouServiceParam.setFieldList(positionList1);
            mQQQHPanKouService.setDetailParam(stockDetailQQQHPanKouServiceParam);
            // The QQQH handicap service also gets the code as instrumentID through a separate
            // Parameter.
            Parameter mParameter = new Parameter();
            mParameter.addParameter("instrumentID",mCode);
            mQQQHPanKouService.setmParameter(mParameter);
            mQQQHServiceParam.setId(mCode);
            mQQQHServiceParam.setStockCode(mCode);
            mQQQHServiceParam.setStockMarket(mMarket);
            mQQQHServiceParam.setStockType(Integer.parseInt(mType));
            mQQQHServiceParam.setServiceType(QQQHChartServiceImpl.NOW_TIME_SHARINGPLAN);
            // Default 5 by 5 grid; setQQQHSimpleChart later changes the longitude count on this
            // same object once the session count is known.
            mQQQHServiceParam.setLatitudeNums(5);
            mQQQHServiceParam.setLongitudeNums(5);
            mQQQHChartService.setDetailParam(mQQQHServiceParam);


            // The chart is requested first with the loading panel shown; the QQQH quote is fetched
            // only after the chart succeeds, inside getQQQHChartData.
            getQQQHChartData(true);
            getQQHWdData();

		}else{

            // Field 2 is read in makepoint as the price placed at the front of the series, and
            // field 25 in createPoint as turnover.
            List<Integer> positionList = new ArrayList<Integer>();
            positionList.add(2);
       	    positionList.add(9);
       	    positionList.add(25);
       	    stockDetailPanKouServiceParam.setFieldList(positionList);
	        mStockDetailPanKouService.setDetailParam(stockDetailPanKouServiceParam);
	        //中间分时图部分
	        mServiceParam.setStockCode(mCode);
	        mServiceParam.setStockMarket(mMarket);
	        mServiceParam.setStockType(Integer.parseInt(mType));
	        mServiceParam.setLatitudeNums(5);
	        mServiceParam.setLongitudeNums(5);
	        mServiceParam.setServiceType(0);
	        // The chart service gets the type twice, here and through mServiceParam.setStockType.
	        mServiceChart.setType(Integer.parseInt(mType));
	        mServiceChart.setDetailParam(mServiceParam);
	        // As on the QQQH path, getTodayQuotationData runs only after the chart succeeds, so
	        // the quote always lands on a freshly stored timeSharingBean.
	        getChartData(true);
		     //获取盘口数据
	         getWdData();
		}


	}


        @Override
	protected void initViews() {

	    // Types 7, 15 and -2 hide the bid/ask area; loadingFinish and showLoadingError apply the
	    // same list, so all three must change together.
	    if(typeInt==7 || typeInt==15 || typeInt==-2){
		       mHandicapDetailsLL.setVisibility(View.GONE);
        }


  }

  /**
   * 获取盘口信息
   */
  public void getWdData() {
    // Makes the list visible and clears dealBean before asking for the five-level data.
    getHandicapLv().setVisibility(View.VISIBLE);
    HandicapDetailsParam param = new HandicapDetailsParam();
    param.setServiceType(DealDetailsServiceImp.GET_DEAL_FIVE);
    setDealBean(null);
    getHandicapDetailsData(param);
  }

	/**
	 * 获取盘口信息--期货期汇
	 */
	public void getQQHWdData() {
		// Unlike getWdData, this leaves dealBean and the list visibility as they are.
		HandicapDetailsParam param = new HandicapDetailsParam();
		param.setServiceType(QQQHDealDetailsServiceImp.GET_DEAL_FIVE);
		getQQQHHandicapDetailsData(param);
	}

	/**
	 * 获取盘口数据--期货期汇
	 */
	public void getQQQHHandicapDetailsData(final HandicapDetailsParam param) {
		// The id is also the code, matching mQQQHServiceParam.setId in initData.
		param.setStockCode(mCode);
		param.setMarket(mMarket);
		param.setId(mCode);
		// The rows are drawn only if QQQHDealDetailsServiceImp.GET_DEAL_FIVE equals the
		// DealDetailsServiceImp.GET_DEAL_FIVE case in showHandicapDetailsData; any other value
		// falls into the default case.
		mQQQHDealDetailsServiceImp.getDataList(param, new ICallBack() {
			@Override
			public void successCallBack(Object object) {
				showHandicapDetailsData(param,object);
				isHaveData=true;
			}

			@Override
			public void failCallBack(String exception_flag,
					String exception_msg) {
				isHaveData=false;
			}
		});
	}

	/**
	 * 获取盘口数据
	 */
	public void getHandicapDetailsData(final HandicapDetailsParam detailsParam) {
		// Kept in mParam because mDealDetailsObserver passes it to showHandicapDetailsData for
		// pushed updates, and getParam exposes it to other code.
		this.mParam = detailsParam;
		detailsParam.setStockCode(mCode);
		detailsParam.setMarket(mMarket);
		mDealDetailsServiceImp.getDataList(detailsParam, new ICallBack() {
			@Override
			public void successCallBack(Object object) {
				isHaveData=true;
				showHandicapDetailsData(detailsParam,object);
			}

			@Override
			public void failCallBack(String exception_flag,
					String exception_msg) {
				isHaveData=false;

			}
		});
	}


	/**
	 * 显示盘口数据
	 */
	public void showHandicapDetailsData(HandicapDetailsParam detailsParam,Object dataList) {

		// A null result changes nothing. Five-level data becomes ten rows, sell levels above buy
		// levels, and incremental detail data is only stored in dealBean.
		if (dataList != null) {
			switch (detailsParam.getServiceType()) {
			case DealDetailsServiceImp.GET_DEAL_FIVE:
				if (dataList instanceof DealDetailsBean) {
					// Both getDealPriceList and getDealAmountList must hold at least ten entries,
					// because indexes 0 to 9 are read without a size check.
					detailsBean = (DealDetailsBean) dataList;
					double yesterdayPrice = detailsBean.getYesterdayPrice();	//昨收
					ArrayList<RowItemData> list = new ArrayList<RowItemData>();
					// With A = 5 - i, rows i = 0 to 4 are labeled 卖5 down to 卖1; for example, i =
					// 0 gives 卖5 and i = 4 gives 卖1.
					for (int i = 0; i < 5; i++) {
						int A = 5-i;
						RowItemData row = new RowItemData();
						row.setBitmap(null);
						ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
						ItemData itemData1 = new ItemData();
						itemData1.setContent("卖" + A);
						itemData1.setTextColor(Color.parseColor("#8f8f8f"));
						itemDataList.add(itemData1);
						ItemData itemData2 = new ItemData();
						itemData2.setContent(
								NumberUtils.format(String.valueOf(detailsBean.getDealPriceList().get(i)) , Integer.valueOf(mType), "--"));
						// Each price is colored by comparing it with yesterdayPrice through
						// PankouUtil.getPriceColor.
						itemData2.setTextColor(PankouUtil.getPriceColor(detailsBean.getDealPriceList().get(i), yesterdayPrice));
						itemDataList.add(itemData2);
						ItemData itemData3 = new ItemData();
						itemData3.setContent(PankouUtil.getVolume(detailsBean.getDealAmountList().get(i), "--"));
						itemData3.setTextColor(Color.parseColor("#1199EE"));
						itemDataList.add(itemData3);
						row.setItemDataList(itemDataList);

						list.add(row);
					}
					// With B = i - 4, rows i = 5 to 9 are labeled 买1 to 买5; for example, i = 5
					// gives 买1.
					for (int i = 5; i < 10; i++) {
						int B =i-4;
						RowItemData row = new RowItemData();
						row.setBitmap(null);
						ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
						ItemData itemData1 = new ItemData();
						itemData1.setContent("买" + B);
						itemData1.setTextColor(Color.parseColor("#8f8f8f"));
						itemDataList.add(itemData1);
						ItemData itemData2 = new ItemData();
						itemData2.setContent(
								NumberUtils.format(String.valueOf(detailsBean.getDealPriceList().get(i)) , Integer.valueOf(mType), "--"));
						itemData2.setTextColor(PankouUtil.getPriceColor(detailsBean.getDealPriceList().get(i), yesterdayPrice));
						itemDataList.add(itemData2);
						ItemData itemData3 = new ItemData();
						itemData3.setContent(PankouUtil.getVolume(detailsBean.getDealAmountList().get(i), "--"));
						itemData3.setTextColor(Color.parseColor("#1199EE"));
						itemDataList.add(itemData3);
						row.setItemDataList(itemDataList);
						list.add(row);
					}
					mHandicapLv.setRowData(list);
					// The divider at row index 5 falls between the last sell row and the first buy
					// row.
					mHandicapLv.showDivLineIndex(5);
					mHandicapLv.notifyDateSetChanged();
				}
				break;
			case DealDetailsServiceImp.GET_INCREMENTALDEAL_DETAILS:
				if(dataList instanceof DealDetailsBean){
                    dealBean = (DealDetailsBean) dataList;
				}
				break;
			default:
				break;
			}

		}



	}


	/**
	 * The flag is false on refresh, so the old chart stays on screen while new data loads.
	 */
	public void getChartData(boolean showloading) {
		if(showloading){
		 showLoading();
		}
		mServiceChart.getDataList(new ICallBack() {

			@Override
			public void successCallBack(Object dataList) {

				// A null success result leaves the loading panel as it is, because showChartData
				// is never reached.
				if (dataList != null) {
				    isHaveData=true;
					setChartData(dataList);
					getTodayQuotationData();
				}

			}

			@Override
			public void failCallBack(String exception_flag,
					String exception_msg) {
				isHaveData=false;
				// The error panel appears only while bean is null.
				if(bean == null){
     				 showLoadingError();
     			 }

			}
		});

	}

	 /**
     * 请求期货分时图数据
     */
    public void getQQQHChartData(boolean showLoading) {
    	 // Same pattern as getChartData, with the QQQH services.
    	 if(showLoading){
    		 showLoading();
    	 }
        mQQQHChartService.getDataList(new ICallBack() {

            @Override
            public void successCallBack(Object dataList) {
            	if (dataList != null) {
            		isHaveData=true;
            		setQQQHChartData(dataList);
            		getQQQHTodayQuotationData();
            	}
            }

            @Override
            public void failCallBack(String exception_flag,
                            String exception_msg) {
            	isHaveData=false;
            	 if(bean == null){
            		 showLoadingError();
            	 }
            }
    	});
    }



    public void getQQQHTodayQuotationData(){
    	mQQQHPanKouService.getDataList(new ICallBack() {

            @Override
            public void successCallBack(Object dataList) {
            	isHaveData=true;
            	@SuppressWarnings({ "unchecked"})
            	final List<StockDetailPanKouBean> dataList1 = (ArrayList<StockDetailPanKouBean>) dataList;
                if(dataList1 != null && dataList1.size()>0){
                	setQQQHSimpleChart(dataList1.get(0));
                }
                // setTodayPoint receives the raw result, so a null result shows the error panel.
                setTodayPoint(dataList);
            }

            @Override
            public void failCallBack(String exception_flag,
            		String exception_msg) {
            	isHaveData=false;
            	setTodayPoint(new ArrayList<StockDetailPanKouBean>());
            }
        });
    }


	/**
	 * Sums the session lengths listed in field 60 and uses the total to pick a chart type. The
	 * longitude count grows with the session count: 5, 7, 9 or 11 for 2, 3, 4 or 5 sessions.
	 */
	public void setQQQHSimpleChart(StockDetailPanKouBean stockDetailPanKouBean){

		//保存外盘时间轴 用于k线平分格个数定位
    	 String times = getValue(60, stockDetailPanKouBean.getDataMap());
    	 // The list holds pipe-separated integers as start,end pairs; the code treats them as
    	 // minutes, with 1440 as one full day.
    	 String[] splitTimes = times.split("\\|");
		 mQQQHChartService.setTimes(splitTimes);

    	 // The default of 270 stays when the pair count is not 2 to 5. A missing field becomes
    	 // "0", which splits to one entry, so the pair count is 0 and the type ends up FF_ONE_DAY.
    	 int data=270;
    	 // Integer division drops an odd trailing entry; for example, 5 entries count as 2 pairs.
    	 switch (splitTimes.length/2) {
    	 case 2:
    		 // For example, "570|690|780|930" gives (690-570)+(930-780) = 120+150 = 270, so
    		 // FF_ONE_DAY is chosen.
    		 data=(Integer.parseInt(splitTimes[1])-Integer.parseInt(splitTimes[0]))
    				 +(Integer.parseInt(splitTimes[3])-Integer.parseInt(splitTimes[2]));//第一个交易段+第二个交易段
    		 mQQQHServiceParam.setLatitudeNums(5);
             mQQQHServiceParam.setLongitudeNums(5);
    		 break;
    	 case 3:
    		 data=(Integer.parseInt(splitTimes[1])-Integer.parseInt(splitTimes[0]))+
    			   (Integer.parseInt(splitTimes[3])-Integer.parseInt(splitTimes[2]))+
    			   (Integer.parseInt(splitTimes[5])-Integer.parseInt(splitTimes[4]));//第一个交易段+第二个交易段+第三个交易段
    		 mQQQHServiceParam.setLatitudeNums(5);
             mQQQHServiceParam.setLongitudeNums(7);
    		 break;
    	 case 4://分钟传跨天
    		 // When the first end is below its start, that session crosses midnight and counts as
    		 // (1440 - start) + end. For example, "1260|150|540|615|630|690|810|930" gives
    		 // 330+75+60+120 = 585, so FF_ONE_DAY5 is chosen.
    		 data=  Integer.parseInt(splitTimes[1])<Integer.parseInt(splitTimes[0])?
    				((1440-Integer.parseInt(splitTimes[0]))+Integer.parseInt(splitTimes[1])+//开盘时间的第一个交易段（跨天）
        	         Integer.parseInt(splitTimes[3])-Integer.parseInt(splitTimes[2])+//第一个交易段
        	         Integer.parseInt(splitTimes[5])-Integer.parseInt(splitTimes[4])+//第二个交易段
        	         Integer.parseInt(splitTimes[7])-Integer.parseInt(splitTimes[6]))://第三个交易段
        	         (Integer.parseInt(splitTimes[1])-Integer.parseInt(splitTimes[0])+//开盘时间的第一个交易段（不跨天）
        	        	       Integer.parseInt(splitTimes[3])-Integer.parseInt(splitTimes[2])+//第一个交易段
        	     	           Integer.parseInt(splitTimes[5])-Integer.parseInt(splitTimes[4])+//第二个交易段
        	     	           Integer.parseInt(splitTimes[7])-Integer.parseInt(splitTimes[6]));//第三个交易段
    		 mQQQHServiceParam.setLatitudeNums(5);
             mQQQHServiceParam.setLongitudeNums(9);
    		 break;
    	 case 5:
    		 data=  Integer.parseInt(splitTimes[1])<Integer.parseInt(splitTimes[0])?
    				((1440-Integer.parseInt(splitTimes[0]))+Integer.parseInt(splitTimes[1])+//开盘时间的第一个交易段（跨天）
        	         Integer.parseInt(splitTimes[3])-Integer.parseInt(splitTimes[2])+//第一个交易段
        	         Integer.parseInt(splitTimes[5])-Integer.parseInt(splitTimes[4])+//第二个交易段
        	         Integer.parseInt(splitTimes[7])-Integer.parseInt(splitTimes[6])+//第三个交易段
        	         Integer.parseInt(splitTimes[9])-Integer.parseInt(splitTimes[8]))://第四个交易段
        	         (Integer.parseInt(splitTimes[1])-Integer.parseInt(splitTimes[0])+//开盘时间的第一个交易段（不跨天）
        	        	       Integer.parseInt(splitTimes[3])-Integer.parseInt(splitTimes[2])+//第一个交易段
        	     	           Integer.parseInt(splitTimes[5])-Integer.parseInt(splitTimes[4])+//第二个交易段
        	     	           Integer.parseInt(splitTimes[7])-Integer.parseInt(splitTimes[6])+//第三个交易段
        	     	           Integer.parseInt(splitTimes[9])-Integer.parseInt(splitTimes[8]));//第四个交易段
    		 mQQQHServiceParam.setLatitudeNums(5);
             mQQQHServiceParam.setLongitudeNums(11);
    	 default:
    		 break;
    	 }

    	 // A total matching none of these cases leaves the view's current chart type unchanged.
    	 switch (data) {
    	 case 255:
      	   mSimpleChartView.setChartType(SimpleChartView.ChartType.FF_ONE_DAY2);
      	   break;
         case 270:
       	   mSimpleChartView.setChartType(SimpleChartView.ChartType.FF_ONE_DAY);
       	   break;
         case 375:
       	   mSimpleChartView.setChartType(SimpleChartView.ChartType.FF_ONE_DAY6);
          break;
         case 405:
      	   mSimpleChartView.setChartType(SimpleChartView.ChartType.FF_ONE_DAY3);
      	   break;
         case 495:
       	   mSimpleChartView.setChartType(SimpleChartView.ChartType.FF_ONE_DAY4);
       	   break;
         case 585:
       	   mSimpleChartView.setChartType(SimpleChartView.ChartType.FF_ONE_DAY5);
       	   break;
    	 }

	}


	/**
     * 处理图形数据  期货
     */
    public void setQQQHChartData(Object value) {
            // The result must be a StockDetailChartBean, or the cast throws; only a
            // TimeSharingBean replaces timeSharingBean, so other subtypes leave the previous
            // series in use.
            stockDetailChartBean = (StockDetailChartBean) value;

			if (stockDetailChartBean instanceof TimeSharingBean) {
					timeSharingBean = (TimeSharingBean) stockDetailChartBean;
			}
    }

	public void setChartData(Object value) {
		
		// Type -2 gets GGT_ONE_DAY and every other type gets AB_ONE_DAY, type 3 included.
		stockDetailChartBean = (StockDetailChartBean) value;
		 if(Integer.parseInt(mType)==-2){
			  mSimpleChartView.setChartType(SimpleChartView.ChartType.GGT_ONE_DAY);
		  }else if(Integer.parseInt(mType)==3){
			  mSimpleChartView.setChartType(SimpleChartView.ChartType.AB_ONE_DAY);
		  }else{
			  mSimpleChartView.setChartType(SimpleChartView.ChartType.AB_ONE_DAY);
		  }

			if (stockDetailChartBean instanceof TimeSharingBean) {
					timeSharingBean = (TimeSharingBean) stockDetailChartBean;
			}
		
	}
	
	/**
	 * Fetches the stock quote after the chart. A failure passes an empty list, so the chart is
	 * still drawn, only without the point at the front.
	 */
	private void getTodayQuotationData(){

		mStockDetailPanKouService.getDataList(new ICallBack() {
			
			@Override
			public void successCallBack(Object dataList) {
				isHaveData=true;
				setTodayPoint(dataList);
			}
			
			@Override
			public void failCallBack(String exception_flag, String exception_msg) {
				isHaveData=false;
				setTodayPoint(new ArrayList<StockDetailPanKouBean>());
			}
		});
	}
	
	/**
	 * Relies on timeSharingBean having been set by a prior TimeSharingBean chart result, because
	 * its lists are read without a null check.
	 */
	private void setTodayPoint(Object dataList){
		if (dataList != null) {
			// Only the stock path puts the quote's point at the front; the QQQH path used its
			// quote in setQQQHSimpleChart.
			if(typeInt!=69&&typeInt!=68&&typeInt!=67&&typeInt!=70){
				@SuppressWarnings({ "unchecked"})
				final List<StockDetailPanKouBean> dataList1 = (ArrayList<StockDetailPanKouBean>) dataList;
				// An empty list skips makepoint and still draws the series as fetched.
				if(dataList1.size() > 0){
					makepoint(dataList1.get(0));
				}
			}

			mSimpleChartView.setPriceData(timeSharingBean.getPrices(),
					timeSharingBean.getAverages(), timeSharingBean.getTurnovers());
			// Coordinates are computed after the series is in place, then the view is invalidated
			// and revealed in showChartData.
			calacCoordinates(timeSharingBean);
			showChartData();
		}else{
			 //加载失败
	   	    showLoadingError();
		}
	}
	

	/**
	 * Adds one point at index 0 of all four lists so their lengths stay equal. The price and the
	 * average both take field 2 of the quote, and the turnover is an empty HistogramBean.
	 */
	private void makepoint(StockDetailPanKouBean stockDetailPanKouBean){
		// A missing or empty field becomes "0" through getValue, so the added price is 0.0 rather
		// than an exception.
		float vol = Float.valueOf(getValue(2, stockDetailPanKouBean.getDataMap()));
		Histogram.HistogramBean bean = new Histogram.HistogramBean();
		timeSharingBean.getTurnovers().add(0, bean);
		timeSharingBean.getDates().add(0, DateUtils.getDateString("09:30"));
		timeSharingBean.getPrices().add(0, vol+"");
		timeSharingBean.getAverages().add(0, vol+"");
	}
	
	/**
	 * Appends one point to the end of the series. isUp is the new price minus the last price, and
	 * turnover comes from field 17 on the QQQH path or field 25 otherwise. The average repeats the
	 * last one, and the date comes from DateUtils.getDateString("HH:mm").
	 */
	private void createPoint(Map dataMap){

		// With an empty price list nothing is added, since there is no last price to compare
		// against.
		if (timeSharingBean.getPrices().size() > 0) {
			Histogram.HistogramBean bean = new Histogram.HistogramBean();
			if(typeInt==69||typeInt==68||typeInt==67||typeInt==70){
						bean.setIsUp(Float.valueOf(getValue(9, dataMap))
								- Float.valueOf(timeSharingBean.getPrices().get(
										timeSharingBean.getPrices().size() - 1)));
						bean.setTurnover(Float.valueOf(getValue(17, dataMap)));
						timeSharingBean.getTurnovers().add(bean);
						timeSharingBean.getDates().add(DateUtils.getDateString("HH:mm"));
						timeSharingBean.getPrices().add(getValue(9, dataMap));
			}else{
				bean.setIsUp(Float.valueOf(getValue(2, dataMap))
						- Float.valueOf(timeSharingBean.getPrices().get(
								timeSharingBean.getPrices().size() - 1)));
				bean.setTurnover(Float.valueOf(getValue(25, dataMap)));
				timeSharingBean.getTurnovers().add(bean);
				timeSharingBean.getDates().add(DateUtils.getDateString("HH:mm"));
				timeSharingBean.getPrices().add(getValue(2, dataMap));
			}
			// The average is repeated only when one exists, so an empty average list stays shorter
			// than the price list.
			if (timeSharingBean.getAverages().size() > 0) {
				timeSharingBean
						.getAverages()
						.add(timeSharingBean.getAverages().get(
								timeSharingBean.getAverages().size() - 1));
			}
		}
	}
	
	/**
	 * Looks up the key as the decimal string of fieldType. Because of the + "" concatenation, a
	 * missing key becomes the text "null", which maps to "0", as does an empty string.
	 */
	private String getValue(int fieldType, Map dataMap) {
		String value = dataMap.get(fieldType + "") + "";
		if ("null".equals(value) || value == null || "".equals(value)) {
			return "0";
		}
		return value;
	}

	/**
	 * Invalidates the chart, swaps the loading panel for it and, once per fragment, asks the
	 * linked StockChartFragment to preload.
	 */
	public void showChartData() {

        mSimpleChartView.invalidateAllView();
        loadingFinish();

		if (getStockChartFragment() != null && isNeedPreLoad) {
			isNeedPreLoad = false;
			getStockChartFragment().preGetDate();
		}
	}

	  /**
	   * Has no null checks beyond the views and does not post to the UI thread, unlike
	   * showLoadingError.
	   */
	  public void showLoading() {
		  if (mSimpleChartView != null) {
                  mSimpleChartView.setVisibility(View.GONE);
		  }
		  if (mLoadingError != null) {
			  mLoadingError.setVisibility(View.GONE);
		  }
		  if (mLoading != null) {
                  mLoading.setVisibility(View.VISIBLE);
		  }
		  if (mHandicapDetailsLL != null) {
			  mHandicapDetailsLL.setVisibility(View.GONE);
		  }
	  }
	
	/**
	 * Runs through runOnUiThread so failure callbacks can call it; the whole block is skipped once
	 * mSimpleChartView is null, for example after onDestroy.
	 */
	private void showLoadingError(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mSimpleChartView != null) {
					mSimpleChartView.setVisibility(View.GONE);
					mLoading.setVisibility(View.GONE);
					if(Integer.valueOf(mType)!=7&&Integer.valueOf(mType)!=15&&Integer.valueOf(mType)!=-2){
						mHandicapDetailsLL.setVisibility(View.VISIBLE);
					}else{
						mHandicapDetailsLL.setVisibility(View.GONE);
					}

					mLoadingError.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	

	/**
	 * Only showChartData calls this, and the views must still exist because they are not
	 * null-checked here.
	 */
	private void loadingFinish(){

		mLoadingError.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
   	    if(Integer.valueOf(mType)!=7&&Integer.valueOf(mType)!=15&&Integer.valueOf(mType)!=-2){
 	    	mHandicapDetailsLL.setVisibility(View.VISIBLE);
   	    }else{
   	       mHandicapDetailsLL.setVisibility(View.GONE);
   	    }
		mSimpleChartView.setVisibility(View.VISIBLE);
	}

	/**
	 * The order is: the view computes its values, the chosen service fills the time-chart
	 * coordinates using Y max price, Y min price and Y max turnover parsed as floats, then the
	 * view takes the result. A non-TimeSharingBean argument throws on the cast.
	 */
	public void calacCoordinates(StockDetailChartBean stockDetailChartBean) {
		TimeSharingBean timeSharingBean = (TimeSharingBean) stockDetailChartBean;
		mSimpleChartView.calacCoordinatesValues(timeSharingBean);
		if(typeInt!=69&&typeInt!=68&&typeInt!=67&&typeInt!=70){
			mServiceChart.calacTimeChartCoordinatesValues(timeSharingBean,
				 Float.valueOf(timeSharingBean.getYMaxPrice()), Float.valueOf(timeSharingBean.getYMinPrice()), Float.valueOf(timeSharingBean.getYMaxTurnover()));
		}else{
			mQQQHChartService.calacTimeChartCoordinatesValues(timeSharingBean,
					Float.valueOf(timeSharingBean.getYMaxPrice()), Float.valueOf(timeSharingBean.getYMinPrice()), Float.valueOf(timeSharingBean.getYMaxTurnover()));
		}
		mSimpleChartView.setCoordinatesValues(timeSharingBean);
	}

	/**
	 * Refetches chart and bid/ask data for the current path without showing the loading panel.
	 */
	@Override
	public void onRefresh() {
		if(typeInt!=69&&typeInt!=68&&typeInt!=67&&typeInt!=70){
			getChartData(false);
			getWdData();
		}else{
			getQQQHChartData(false);
			getQQHWdData();
		}
	}

	  @Override
	  public void setTheme() {
		  // Replaces the progress bar's drawable with the theme's refresh resource; a null theme
		  // or a parse failure keeps the existing drawable.
		  ThemePlan currentTheme = QuotationConfigUtils.getCurrentTheme();
		  if (currentTheme != null) {
			  try {
				  XmlResourceParser colors = getResources().getXml(currentTheme.getRadioTextResourcesId());
				  ColorStateList ctl = ColorStateList.createFromXml(getResources(), colors);
				  mProgressBar.setIndeterminateDrawable(getResources().getDrawable(currentTheme.getRefreshResourcesId()));
			  }
			  catch (XmlPullParserException e) {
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

        public MyView getHandicapLv() {
		return mHandicapLv;
        }

        public TimeSharingBean getTimeSharingBean() {
		return timeSharingBean;
        }

        public SimpleChartView getSimpleChartView() {
		return mSimpleChartView;
        }

        public DealDetailsBean getDetailsBean() {
		return detailsBean;
        }

		public DealDetailsBean getDealBean() {
			return dealBean;
		}

		public void setDealBean(DealDetailsBean dealBean) {
			this.dealBean = dealBean;
		}

	public void setDetailsBean(DealDetailsBean detailsBean) {
		this.detailsBean = detailsBean;
	}

	public HandicapDetailsParam getParam() {
		return mParam;
	}

	public StockChartFragment getStockChartFragment() {
		return stockChartFragment;
	}

	public void setStockChartFragment(StockChartFragment stockChartFragment) {
		this.stockChartFragment = stockChartFragment;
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

  /**
   * A pushed chart update goes through setChartData and getTodayQuotationData whichever service
   * delivers it; null updates are ignored.
   */
  private BasicQuntationService.DataChangeObserver mChartObserver = new BasicQuntationService.DataChangeObserver() {
    @Override
    public void onDataChanged(int type, Object obj) {
      if(obj != null){
        setChartData(obj);
        getTodayQuotationData();
      }
    }
  };

  /**
   * Reuses mParam, so pushed data is interpreted with the service type of the last
   * getHandicapDetailsData request.
   */
  private BasicQuntationService.DataChangeObserver mDealDetailsObserver = new BasicQuntationService.DataChangeObserver() {
    @Override
    public void onDataChanged(int type, Object obj) {
      showHandicapDetailsData(mParam,obj);
    }
  };

	public void setmType(String mType) {
		this.mType = mType;
	}
}
