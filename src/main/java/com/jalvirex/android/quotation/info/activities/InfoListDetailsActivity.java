/*
 * Displays the full text of one news item. The title, source and date come straight from Intent
 * extras, while the body is fetched by id and service type through StockDetailInfoServiceImpl. A
 * font size stored in the "textsize" SharedPreferences is applied to all four text views at
 * startup. The controller handles the back button, swipe-back and the text-size button. Loading
 * and error panels are switched around the request, and the header takes its color and spinner
 * drawable from the current ThemePlan when one exists.
 */
package com.jalvirex.android.quotation.info.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.android.quotation.info.controllers.InfoListDetailsController;
import com.jalvirex.android.quotation.info.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.info.beans.InfoBean;
import com.jalvirex.aqf.info.beans.ThemePlan;
import com.jalvirex.aqf.info.beans.parameter.InfoParam;
import com.jalvirex.aqf.info.interfaces.ICallBack;
import com.jalvirex.aqf.info.services.StockDetailInfoServiceImpl;
import com.jalvirex.aqf.info.utils.StringUtils;
import com.jalvirex.aqf.info.utils.ToastUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;

/**
 * 列表详情页面
 */

public class InfoListDetailsActivity extends BasicInfoActivity implements ITheme {
	/** 加载中与加载失败视图 */
	private LinearLayout mLoading, mLoadingError;
	/** 刷新 */
	private ProgressBar mProgressBar = null;
	/** 标题,来源,发表日期 */
	private TextView mTitleTv, mMediaTv, mPubldateTv;
	/** 减少字体 */
	private ImageView mImageViewSmall;
	/** 增大字体 */
	private ImageView mImageViewBig;

    /**
     * The two sizes the preference is matched against; initObject falls back to 14, which equals
     * SMILETEXTSIZE.
     */
    public static int BIGTEXTSIZE = 18;
    public static int SMILETEXTSIZE = 14;
    //保存字体大小的SharedPreferences
	private SharedPreferences textsizePreferences;
	//从sharedpreferences获取到的字体大小，在initObject中赋值
	private int textsizeTemp = SMILETEXTSIZE;
	/** 返回按钮 */
	private ImageView mBackImg;
	/** 正文内容 */
	private TextView mContentTv;
	/** 头部 */
	private RelativeLayout mRlTopBar;
	private InfoListDetailsController mInfoListDetailsController;
	private StockDetailInfoServiceImpl mInfoService;
	/**滑动返回容器*/
	private SwipeBackLinearLayout mSwipeBackLinearLayout;
    /**
     * Background for mImageViewSmall chosen from the stored size: 18 selects BIGTEXTSIZEIMG and 14
     * selects SMILETEXTSIZEIMG.
     */
    public static int BIGTEXTSIZEIMG = R.drawable.textsize_button_small;
    public static int SMILETEXTSIZEIMG = R.drawable.textsize_button_big;

	@Override
	protected void onDestroy() {
		// Removes the service from the shared QuotationConfigUtils list and this activity from
		// mList, the shared list kept by BasicInfoActivity.
		super.onDestroy();
        QuotationConfigUtils.sServiceArrayList.remove(mInfoService);
        mInfoService = null;
		mInfoListDetailsController = null;
		mList.remove(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_list_details);
		// findViews must run before initObject, because initObject applies the stored size to the
		// text views and sets the button background. initObject also creates the controller that
		// setListeners registers.
		findViews();
		initObject();
		initViews();
		initData();
		setListeners();
		setTheme();
	}
	


	public SharedPreferences getTextsizePreferences() {
		return textsizePreferences;
	}

	private void initObject() {
		mInfoService = new StockDetailInfoServiceImpl(this);
		mInfoListDetailsController = new InfoListDetailsController(this);
		// Mode 0 is Context.MODE_PRIVATE, and a missing "size" key yields 14. A stored value other
		// than 14 or 18 still sets the text size but leaves the button background unchanged.
		textsizePreferences = getSharedPreferences("textsize", 0);
		textsizeTemp = textsizePreferences.getInt("size", 14);
		changeTextSize(textsizeTemp);
		if(textsizeTemp == BIGTEXTSIZE){
			mImageViewSmall.setBackgroundResource(BIGTEXTSIZEIMG);
		}else if(textsizeTemp == SMILETEXTSIZE){
			mImageViewSmall.setBackgroundResource(SMILETEXTSIZEIMG);
		}
	}

	@Override
	protected void findViews() {
		mRlTopBar = (RelativeLayout) findViewById(R.id.rl_title_list_details);
		mContentTv = (TextView) findViewById(R.id.activity_info_list_details_content_tv);
		mTitleTv = (TextView) findViewById(R.id.activity_info_list_details_title_tv);
		mMediaTv = (TextView) findViewById(R.id.activity_info_list_details_media_tv);
		mPubldateTv = (TextView) findViewById(R.id.activity_info_list_details_publate_tv);
		mBackImg = (ImageView) findViewById(R.id.activity_info_list_details_back_img);
		mLoading = (LinearLayout) findViewById(R.id.activity_info_list_details_loading);
		mLoadingError = (LinearLayout) findViewById(R.id.activity_info_list_details_loading_error);
		mSwipeBackLinearLayout = (SwipeBackLinearLayout) findViewById(R.id.activity_info_list_details_ll);
		mProgressBar = (ProgressBar) findViewById(R.id.activity_info_list_pb_progressbar_btn);
		mImageViewSmall = (ImageView) findViewById(R.id.text_size_small);
	}

	@Override
	protected void setListeners() {
		registerListener(ListenerControllerAdapter.ON_CLICK, mBackImg,mInfoListDetailsController);
		// Swipe-back uses the controller's own event constant rather than a framework one,
		// delivered by the SwipeBackLinearLayout.
		registerListener(InfoListDetailsController.ON_SWIPE_BACK, mSwipeBackLinearLayout,mInfoListDetailsController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mImageViewSmall, mInfoListDetailsController);
	}

	/**
	 * TextView.setTextSize(float) treats the value as scaled pixels, so 18 means 18sp on the
	 * title, source, date and body alike.
	 */
	public void changeTextSize(float ts){
		this.getTitleTv().setTextSize(ts);
		this.getMediaTv().setTextSize(ts);
		this.getPubldateTv().setTextSize(ts);
		this.getContentTv().setTextSize(ts);
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String media = intent.getStringExtra("media");
		String time = intent.getStringExtra("updateTime");

		// Each header field is set only when StringUtils.isNotEmptyAsString accepts its extra;
		// otherwise the view keeps its layout text.
		if (StringUtils.isNotEmptyAsString(title)) {
			mTitleTv.setText(title);
		}
		if (StringUtils.isNotEmptyAsString(media)) {
			mMediaTv.setText(media);
		}
		// Keeps at most the first 10 characters: a 19-character timestamp is cut to its first 10,
		// and a shorter string is kept whole.
		if (StringUtils.isNotEmptyAsString(time)) {
			// 截取到日期
			mPubldateTv.setText(time.substring(0, Math.min(10, time.length())));
		}

	}

	@Override
	protected void initData() {
		showLoading();
		InfoParam param = new InfoParam();
		Intent intent = getIntent();
		// A missing serviceType extra gives 0; together with the id, it selects what the service
		// fetches.
		int serviceType = intent.getIntExtra("serviceType", 0);
		String id = intent.getStringExtra("id");
		param.setServiceType(serviceType);// 设置ServiceType
		param.setId(id);// 设置资讯id
		mInfoService.setDetailParam(param);
		mInfoService.getDataList(new ICallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void successCallBack(Object content) {
				// 请求成功,判断数据如何处理
				ArrayList<InfoBean> list = (ArrayList<InfoBean>) content;
				// Only the first InfoBean's content is shown. An empty list counts as a failure
				// and brings up the error panel.
				if (list.size() > 0) {
					mContentTv.setText(list.get(0).getContent());
					showLoadingFinish();
				} else {
					showLoadingError();
				}
			}


			@Override
			public void failCallBack(String errorCode, String errorInfo) {

				// 接口返回失败调用该方法,弹出失败信息
				showLoadingError();
				// The toast shows the error code and error info on two lines, separated by "\r\n".
				ToastUtils.Toast(InfoListDetailsActivity.this,
						"错误代码:" + errorCode + "\r\n错误信息:" + errorInfo);
			}
		});
	}

	private void showLoading() {
		mLoadingError.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
	}

	private void showLoadingFinish() {
		mLoading.setVisibility(View.GONE);
		mLoadingError.setVisibility(View.GONE);
	}

	private void showLoadingError() {
		mLoading.setVisibility(View.GONE);
		mLoadingError.setVisibility(View.VISIBLE);
	}
	@Override
	public void setTheme() {
		// 设置头部背景色以及刷新图标
		ThemePlan themePlan = com.jalvirex.aqf.info.utils.QuotationConfigUtils.getCurrentTheme();
		// With no current theme, the header color and the spinner drawable keep their layout
		// defaults.
		if (null != themePlan) {
			// 设置头部背景色
			mRlTopBar.setBackgroundColor(Color.parseColor(themePlan
					.getThemeColor()));

			// The spinner drawable comes from the theme's resource id, so it changes along with
			// the header color.
			mProgressBar.setIndeterminateDrawable(getResources().getDrawable(
					themePlan.getRefreshResourcesId()));
		}
	}

	public TextView getContentTv() {
		return mContentTv;
	}
	
	public ImageView getImageViewSmall() {
		return mImageViewSmall;
	}

	public ImageView getImageViewBig() {
		return mImageViewBig;
	}

	public TextView getTitleTv() {
		return mTitleTv;
	}

	public TextView getMediaTv() {
		return mMediaTv;
	}

	public TextView getPubldateTv() {
		return mPubldateTv;
	}

	public int getTextsizeTemp() {
		return textsizeTemp;
	}

	public void setTextsizeTemp(int textsizeTemp) {
		this.textsizeTemp = textsizeTemp;
	}
}
