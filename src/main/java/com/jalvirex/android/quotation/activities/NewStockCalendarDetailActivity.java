/*
 * Shows the detail of one new-stock calendar entry, chosen by the stock code and market passed in
 * the intent extras. onCreate reads the extras, builds the services and controller, and registers
 * the back, swipe-back and subscribe listeners with the controller. initData then sends two
 * requests through NewStockListServiceImpl. The first returns the detail record, which setData
 * writes into the text views. The second returns the specification entry, whose id, title, media
 * and update time are kept in fields the getters expose. Displayed values pass through getValue,
 * which turns missing or zero values into "--".
 */
package com.jalvirex.android.quotation.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.controllers.NewStockCalendarDetailActivityController;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.InfoBean;
import com.jalvirex.aqf.bean.NewStockCalendarBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.bean.parameter.NewStockCalendarParam;
import com.jalvirex.aqf.info.services.StockDetailInfoServiceImpl;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.NewStockListServiceImpl;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.List;

/**
 * 新股日历详情页面
 * Class Name:NewStockCalendarDetailActivity.java
 *
 */
public class NewStockCalendarDetailActivity extends BasicQuotationActivity implements ITheme{
	/**标题背景*/
	private RelativeLayout mRlTopBar = null;
	private ImageView mBackBtn = null;// 返回按钮
	private TextView mTitleView = null;// 标题
	private SwipeBackLinearLayout mQuntationDetailLl = null;// 内部整体布局
	private NewStockListServiceImpl mService = null;// service
	private StockDetailInfoServiceImpl mInfoService = null;
	private TextView mStockNameTv = null;// 股票名称
	private TextView mStockCodeTv = null;// 股票代码
	private TextView mSubscribeCodeTv = null;// 申购代码
	private TextView mSubscribeDateTv = null;// 申购日期
	private TextView mBallotDateTv = null;// 中签号公布日
	private TextView mBallotRateTv = null;// 中签率
	private TextView mBallotNumTv = null;// 中签号
	private TextView mRefundmentDateTv = null;// 退款日
	private TextView mListDateTv = null;// 上市日
	private TextView mIssuePriceTv = null;// 发行价格
	private TextView mDilutedPeRatioTv = null;// 市盈率
	private TextView mIssueVolTv = null;// 发行股数
	private TextView mSharesOnlineTv = null;// 网上发行股数
	private TextView mApplyMaxOnlineTv = null;// 网上申购上限
	private TextView mSubscribeMaxMoneyTv = null;// 申购限制金额
	private TextView mBriefIntroTextTv = null;// 公司简介
	private TextView mBusinessMajorTv = null;// 主营业务
	private TextView mSpecificationTv = null;// 说明书
	private TextView mSgTv = null;// 一键申购
	private String mName = "";
	private String mCode = "";
	private String mMarket = "";
	private String mId = "";
	private String mTitle = "";
	private String mMedia = "";
	private String mUpdateTime = "";
	private NewStockCalendarDetailActivityController mController = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_stock_calendar_detail);
		this.findViews();
		this.initObject();
		this.setListeners();
		this.initViews();
		this.initData();
		this.setTheme();
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Both services are taken out of the shared QuotationConfigUtils.sServiceArrayList when
		// this screen is destroyed.
		super.onDestroy();
		// 手动把不用的service设成空
		QuotationConfigUtils.sServiceArrayList.remove(mService);
		QuotationConfigUtils.sServiceArrayList.remove(mInfoService);
		if (mService != null) {
			mInfoService = null;
		}
		if (mInfoService != null) {
			mInfoService = null;
		}
	}
	
	@Override
	public void setTheme() {
		ThemePlan themePlan = QuotationConfigUtils.getCurrentTheme();
		if(themePlan != null){
			//设置顶部背景颜色
			mRlTopBar.setBackgroundColor(Color.parseColor(themePlan.getThemeColor()));
			//设置申购说明颜色
			mSpecificationTv.setTextColor(Color.parseColor(themePlan.getThemeColor()));
			// Until the specification request yields an id, the text gets a fixed color instead of
			// the theme color; a later successful request replaces it with its own color in
			// initData.
			if(mId == null || mId.equals("")){
				mSpecificationTv.setTextColor(Color.parseColor("#000000"));
			}
		}
	}


	@Override
	protected void findViews() {
		mRlTopBar = (RelativeLayout) findViewById(R.id.activity_new_stock_title_list_details_rl);
		mBackBtn = (ImageView) findViewById(R.id.activity_new_stock_calendar_deail_back_img);
		mTitleView = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_title);
		mQuntationDetailLl = (SwipeBackLinearLayout) findViewById(R.id.activity_new_stock_calendar_detail_ll);
		mStockNameTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_stock_name_tv);
		mStockCodeTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_stock_code_tv);
		mSubscribeCodeTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_subscribe_code_tv);
		mSubscribeDateTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_subscribe_date_tv);
		mBallotDateTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_ballot_date_tv);
		mBallotRateTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_ballot_ratio_tv);
		mBallotNumTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_ballot_num_tv);
		mRefundmentDateTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_refundment_date_tv);
		mListDateTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_list_date_tv);
		mIssuePriceTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_issue_price_tv);
		mDilutedPeRatioTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_diluted_pe_ratio_tv);
		mIssueVolTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_issue_vol_tv);
		mSharesOnlineTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_shares_online_tv);
		mApplyMaxOnlineTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_apply_max_online_tv);
		mSubscribeMaxMoneyTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_subscribe_max_money_tv);
		mBriefIntroTextTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_brief_intro_text_tv);
		mBusinessMajorTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_business_major_tv);
		mSpecificationTv = (TextView) findViewById(R.id.activity_new_stock_calendar_detail_specification_tv);
		mSgTv = (TextView)findViewById(R.id.activity_new_stock_calendar_detail_sg);
	}

	@Override
	protected void setListeners() {
		registerListener(ListenerControllerAdapter.ON_CLICK, mBackBtn, mController);
		registerListener(NewStockCalendarDetailActivityController.ON_SWIPE_BACK, mQuntationDetailLl, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mSgTv, mController);
	}

	@Override
	protected void initData() {
		NewStockCalendarParam mparam = new NewStockCalendarParam();
		mparam.setCode(mCode);
		mparam.setMarket(mMarket);
		mService.setParam(mparam);
		// Only the first record of the detail response is shown; an empty list or a failed request
		// leaves the views as the layout defined them.
		mService.getDataList(NewStockListServiceImpl.NEW_STOCK_CALENDAR_DETAIL_LIST_TYPE, new ICallBack() {

			@Override
			public void successCallBack(Object object) {
				if (((List<NewStockCalendarBean>)object).size() > 0) {
					NewStockCalendarBean bean = ((List<NewStockCalendarBean>)object).get(0);
					setData(bean);
				}
			}

			@Override
			public void failCallBack(String error, String message) {
			}
		});
		// The click listener on mSpecificationTv is registered only inside this callback and only
		// for a non-empty id, so without a specification the text cannot be tapped.
		mService.getDataList(NewStockListServiceImpl.NEW_STOCK_CALENDAR_DETAIL_SPECIFICATION_TYPE, new ICallBack() {

			@Override
			public void successCallBack(Object object) {
				if (((List<InfoBean>)object).size() > 0) {
					InfoBean infoBean = ((List<InfoBean>)object).get(0);
					if(infoBean != null){
						mId = infoBean.getId();
						mTitle = infoBean.getTitle();
						mMedia = infoBean.getMedia();
						mUpdateTime = infoBean.getUpdateTime();
						if(mId != null && !"".equals(mId)){
							mSpecificationTv.setText("点击查看");
							mSpecificationTv.setTextColor(Color.parseColor("#009be7"));
							registerListener(ListenerControllerAdapter.ON_CLICK, mSpecificationTv, mController);
						}
					}
				}
			}

			@Override
			public void failCallBack(String error, String message) {
			}
		});
	}

	@Override
	protected void initViews() {
		// The subscribe entry becomes visible only when IS_SG is exactly "true"; otherwise it
		// keeps the visibility the layout gives it.
		if(QuotationConfigUtils.getConfigValue("IS_SG").equals("true")){
			mSgTv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 解析bundle中传过来的数据
	 */
	private void initObject() {
		// Values are read by fixed keys; an absent key leaves the field null, and that null is
		// then passed into the request parameters by initData.
		Bundle bundle = getIntent().getExtras();
		mName = bundle.getString("stockName");
		mMarket = bundle.getString("stockMarket");
		mCode = bundle.getString("stockCode");
		// Each object is created only if still null, so a second call keeps the existing
		// instances.
		if (mService == null) {
			mService = new NewStockListServiceImpl(this);
		}
		if(mController == null){
			mController = new NewStockCalendarDetailActivityController(this);
		}
		if(mInfoService == null){
			mInfoService = new StockDetailInfoServiceImpl(this);
		}
	}

	public void refresh() {

	}

	/**
	 * 给各个TextView赋值
	 */
	public void setData(NewStockCalendarBean bean) {
		// A null bean changes nothing. The title bar and the name field both show the name.
		// Numbers are formatted to two places and given a unit before getValue, so a price
		// formatted as "0.00" becomes "0.00元", which getValue turns into "--".
		if (bean != null) {
			mTitleView.setText(getValue(bean.getName()));
			mStockNameTv.setText(getValue(bean.getName()));
			mStockCodeTv.setText(getValue(bean.getCode()));
			mSubscribeCodeTv.setText(getValue(bean.getSubscribeCode()));
			mSubscribeDateTv.setText(getValue(bean.getSubscribeDate()));
			mBallotDateTv.setText(getValue(bean.getBallotDate()));
			mBallotRateTv.setText(getValue(bean.getBallotRate()));
			mBallotNumTv.setText(getValue(bean.getBallotNum()));
			mRefundmentDateTv.setText(getValue(bean.getRefundmentDate()));
			mListDateTv.setText(getValue(bean.getListDate()));
			mIssuePriceTv.setText(getValue(NumberUtils.format(bean.getIssuePrice(), 2, true) + "元"));
			mDilutedPeRatioTv.setText(getValue(NumberUtils.format(bean.getDilutedPeRatio(), 2, true)));
			mIssueVolTv.setText(getValue(NumberUtils.formatToChinese(bean.getIssueVol(),2,true) + "股"));
			mSharesOnlineTv.setText(getValue(NumberUtils.formatToChinese(bean.getSharesOnline(),2,true) + "股"));
			mApplyMaxOnlineTv.setText(getValue(NumberUtils.formatToChinese(bean.getApplyMaxOnline(),2,true) + "股"));
			mSubscribeMaxMoneyTv.setText(getValue(NumberUtils.formatToChinese(bean.getSubscribeMaxMoney(),2,true) + "元"));
			mBriefIntroTextTv.setText(getValue(bean.getBriefIntroText()));
			mBusinessMajorTv.setText(getValue(bean.getBusinessMajor()));
		}
	}

	public void setSpecificationTitle(InfoBean infoBean) {
		String title;
		// A blank title gives "--" and keeps the current color; any other title gets the click
		// hint and a fixed color.
		if(getValue(infoBean.getTitle()).equals("--")){
			title = "--";
		}else{
			title = (getValue(infoBean.getTitle()))+"（点击查看）";
			mSpecificationTv.setTextColor(Color.parseColor("#0000FF"));
		}
		mSpecificationTv.setText(title);
	}

	/**
	 * 通过股票数据判断并转换不正确的格式
	 */
	private String getValue(String value) {
		// Returns "--" for null, the literal text "null", an empty string and the three zero forms
		// "0.00", "0.00股" and "0.00元". Any other text is returned unchanged, for example "1.50元".
		if ("null".equals(value) || value == null || "".equals(value)) {
			return "--";
		}
		if ("0.00".equals(value) || "0.00股".equals(value) || "0.00元".equals(value)) {
			return "--";
		} else {
			return value;
		}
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


	/**
	 * mId, mTitle, mMedia and mUpdateTime start as empty strings and are overwritten by the
	 * specification request in initData. Until that request succeeds, these getters return the
	 * empty strings.
	 */
	public String getmId() {
		return mId;
	}


	public void setmId(String mId) {
		this.mId = mId;
	}


	public String getmTitle() {
		return mTitle;
	}


	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}


	public String getmMedia() {
		return mMedia;
	}


	public void setmMedia(String mMedia) {
		this.mMedia = mMedia;
	}


	public String getmUpdateTime() {
		return mUpdateTime;
	}


	public void setmUpdateTime(String mUpdateTime) {
		this.mUpdateTime = mUpdateTime;
	}

}
