package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.controllers.TradeLoginViewController;
import com.jalvirex.android.trade_bz.others.tools.TradeTools;
import com.jalvirex.android.trade_bz.ui.activitys.TradeLoginActivity;
import com.jalvirex.android.trade_bz.utils.PreferencesUtils;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

public class TradeLoginFragment extends AbsBaseFragment {

	/**
	 * Milliseconds, as TranslateAnimation.setDuration expects; both the open and the close slide
	 * use it.
	 */
	private final int SELECT_LOGIN_WAY_ANIMATION_DURATION = 500; // 动画时长
	
	private LinearLayout mLlSelectLoginWayMenu, mLlSlideView2,mWholeLogin;
	private TextView mTvSelectLoginWay = null, mTvFundAccountLogin, mTvClientLogin, mTvHuALogin, mTvShenALogin;
	private EditText mInputAccountEdt = null, mInputPasswordEdt = null, mInputVerifyCodeEdt = null;
	private CheckBox mRememberPasswordChb = null;
	private ImageView mShowVerifyCodeIv = null;
	private Button mLoginBtn = null;
	private ProgressBar mLoadVerifyImagePb = null;
	
	private TradeLoginActivity mActivity = null;
	private TradeLoginViewController mController = null;
	private TradeLoginServiceImpl mService = null;
	
	/**
	 * Measured menu height from initViews; the slide view moves down by this amount to open the
	 * menu and back up by the same amount to close it.
	 */
	private int mTranslateHeight;
	/**
	 * initData always overwrites this with the clickIdBeforeLogin extra, and Bundle.getInt gives 0
	 * when that key is absent, so -2 only holds before initData runs.
	 */
	public int mClickIdBeforeLogin = -2;
	/**
	 * mInputType starts from the login type in initData and changes whenever a login-way menu
	 * entry is picked.
	 */
	private String mPhoneNum, mInputType, mLoginType;
	public String mJsonDataFromHq = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: findViews fills the fields, initData builds mController and mService, and
		// only then can setListeners and initViews use them.
		View view = inflater.inflate(R.layout.fragment_login, null);
		findViews(view);
		initData();
		setListeners();
		initViews();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A remembered account puts focus on the password field, otherwise on the account field; a
		// login type other than normal or credit leaves both the checkbox and the focus as they
		// are.
		if (mLoginType.equals(TradeLoginServiceImpl.LOGIN_TYPE_NORMAL)) { // 普通登录
			if (PreferencesUtils.getBoolean(mActivity, "isSaveAccount")) {
				mRememberPasswordChb.setChecked(true);
				TradeUtils.showKeyBoard(mActivity, mInputPasswordEdt, false);
			} else {
		        mRememberPasswordChb.setChecked(false);
		        TradeUtils.showKeyBoard(mActivity, mInputAccountEdt, true);
			}
		} else if (mLoginType.equals(TradeLoginServiceImpl.LOGIN_TYPE_CREDIT)) { // 融资融券登录
			if (PreferencesUtils.getBoolean(mActivity, "isSaveCreditAccount")) {
				mRememberPasswordChb.setChecked(true);
				TradeUtils.showKeyBoard(mActivity, mInputPasswordEdt, false);
			} else {
				mRememberPasswordChb.setChecked(false);
		        TradeUtils.showKeyBoard(mActivity, mInputAccountEdt, true);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		TradeUtils.hideSystemKeyBoard(mActivity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The saved flag, not the checkbox, decides whether the typed account is stored or the
		// stored one is cleared with an empty string; initViews reads the same key to pre-fill the
		// account field next time.
		if (mLoginType.equals(TradeLoginServiceImpl.LOGIN_TYPE_NORMAL)) {
			if (PreferencesUtils.getBoolean(mActivity, "isSaveAccount")) {
	            PreferencesUtils.putString(mActivity, "userAccount", getLoginAccount());
	        } else {
	            PreferencesUtils.putString(mActivity, "userAccount", "");       
	        }
		} else if (mLoginType.equals(TradeLoginServiceImpl.LOGIN_TYPE_CREDIT)) {
			if (PreferencesUtils.getBoolean(mActivity, "isSaveCreditAccount")) {
	            PreferencesUtils.putString(mActivity, "userCreditAccount", getLoginAccount());
	        } else {
	            PreferencesUtils.putString(mActivity, "userCreditAccount", "");       
	        }
		}
		
		TradeUtils.hideSystemKeyBoard(mActivity);
	}
	
	@Override
	protected void findViews(View view) {
		mTvSelectLoginWay = (TextView) view.findViewById(R.id.tv_selectedLoginWay);
		mInputAccountEdt = (EditText) view.findViewById(R.id.edt_input_account);
		mInputPasswordEdt = (EditText) view.findViewById(R.id.edt_input_password);
		mInputVerifyCodeEdt = (EditText) view.findViewById(R.id.edt_input_verify_code);
		mRememberPasswordChb = (CheckBox) view.findViewById(R.id.cb_remember_password);
		mShowVerifyCodeIv = (ImageView) view.findViewById(R.id.iv_show_verify_code);
		mLoginBtn = (Button) view.findViewById(R.id.btn_login);
		mLoadVerifyImagePb = (ProgressBar) view.findViewById(R.id.pb_loadImage);
		mLlSelectLoginWayMenu = (LinearLayout) view.findViewById(R.id.ll_select_login_way_menu);
		mLlSlideView2 = (LinearLayout) view.findViewById(R.id.ll_slideView2);
		mWholeLogin = (LinearLayout) view.findViewById(R.id.ll_whole_login_fragment);
		
		mTvFundAccountLogin = (TextView) view.findViewById(R.id.tv_login_way_fund_account);
		mTvClientLogin = (TextView) view.findViewById(R.id.tv_login_way_client);
		mTvHuALogin = (TextView) view.findViewById(R.id.tv_login_way_huA_share_holder);
		mTvShenALogin = (TextView) view.findViewById(R.id.tv_login_way_shenA_share_holder);
	}

	@Override
	protected void setListeners() {
		// ON_CLICK：点击事件，ON_CHECK：勾选状态变化事件
		registerListener(ListenerControllerAdapter.ON_CLICK, mLoginBtn, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mShowVerifyCodeIv, mController);
		registerListener(ListenerControllerAdapter.ON_CHECK, mRememberPasswordChb, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvSelectLoginWay, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mWholeLogin, mController);
		
		// These four entries share the controller too; onClickLoginWayMenu tells them apart by
		// view id.
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvFundAccountLogin, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvClientLogin, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvHuALogin, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvShenALogin, mController);
	}

	@Override
	protected void initData() {
		mActivity = (TradeLoginActivity) getActivity();
		mPhoneNum = PreferencesUtils.getString(mActivity, "preference_key_phone_number");
		Bundle bundle = mActivity.getIntent().getExtras();
		// Bundle.getInt returns 0 when the extra is missing.
		mClickIdBeforeLogin = bundle.getInt("clickIdBeforeLogin");
		mJsonDataFromHq = bundle.getString("jsonDataFormHq");
		// The default applies only when the key is absent or holds null, so mLoginType is non-null
		// after this line.
		mLoginType = bundle.getString("loginType", TradeLoginServiceImpl.LOGIN_TYPE_NORMAL);
		
		// Any login type other than normal or credit leaves mInputType null.
		if( mLoginType == null || mLoginType.equals(TradeLoginServiceImpl.LOGIN_TYPE_NORMAL) ) {
			mInputType = TradeLoginServiceImpl.INPUT_TYPE_FUND_ACCOUNT;
		} else if( mLoginType.equals(TradeLoginServiceImpl.LOGIN_TYPE_CREDIT) ) {
			mInputType = TradeLoginServiceImpl.INPUT_TYPE_CREDIT_FUND_ACCOUNT;
		} 
		
		mController = new TradeLoginViewController(mActivity, mLoginType);
		mService = new TradeLoginServiceImpl(this);
	}

	@Override
	protected void initViews() {
		// The first verification image is requested as soon as the view is built.
		mService.requestVerifyImage();
		// 默认选择资金账户登录
		mTvSelectLoginWay.setText(R.string.login_way_fund_account);
		if (mLoginType.equals(TradeLoginServiceImpl.LOGIN_TYPE_NORMAL)) {
			mActivity.setTitleText(R.string.login_title_normal);
			mInputAccountEdt.setText(PreferencesUtils.getString(getActivity(), "userAccount", ""));
		} else if (mLoginType.equals(TradeLoginServiceImpl.LOGIN_TYPE_CREDIT)) {
			mActivity.setTitleText(R.string.login_title_credit);
			// Credit login hides the Hu A and Shen A entries; onClickLoginWayMenu also accepts
			// only fund account and client ids for credit.
			mTvHuALogin.setVisibility(View.GONE);
			mTvShenALogin.setVisibility(View.GONE);
			mInputAccountEdt.setText(PreferencesUtils.getString(getActivity(), "userCreditAccount", ""));
		}
		
		// Measuring with UNSPECIFIED lets the menu report its full natural height even before
		// layout, while it is not shown; for example, four 40px rows measure 160, and the slide
		// then moves 160px.
		int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		mLlSelectLoginWayMenu.measure(w, h);
		int height =mLlSelectLoginWayMenu.getMeasuredHeight();
		mTranslateHeight = height;
		// 定制安全控件
		TradeTools.initKeyBoard(mActivity, mInputPasswordEdt, (short)7, (short)1);
		// 设置主题
		setTheme();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setTheme() {
		
	}

	/* 设置登录账号输入框里的提示 */
	public void setLoginAccountHintText(String hintText) {
		// The hint is the login_input string followed directly by hintText.
		mInputAccountEdt.setHint(getString(R.string.login_input) + hintText);
	}

	public void setVerifyCodeImage(Bitmap bitmap) {
		if (bitmap != null) {
			mShowVerifyCodeIv.setImageBitmap(bitmap);
		}
	}

	public void setProgressVisibility(int visibility) {
		// The bar and the image take turns: GONE or INVISIBLE for the bar shows the image, and any
		// other value, such as VISIBLE, hides the image with GONE.
		int ivVisibility = View.VISIBLE;
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			ivVisibility = View.VISIBLE;
		} else {
			ivVisibility = View.GONE;
		}

		mLoadVerifyImagePb.setVisibility(visibility);
		mShowVerifyCodeIv.setVisibility(ivVisibility);
	}

	public void onClickLogin() {
		boolean isCanLogin = false;
		// Values are trimmed, so whitespace-only input counts as empty; only the first empty field
		// in the order account, password, code is toasted, cleared and focused.
		boolean mIsAccountEdtBlank = TextUtils.isEmpty(getLoginAccount());
		boolean mIsPwdEdtBlank = TextUtils.isEmpty(getLoginPassword());
		boolean mIsVerifyEdtBlank = TextUtils.isEmpty(getVerifyCode());
		
		if ( mIsAccountEdtBlank ) {
			ToastUtils.toast(mActivity, getString(R.string.login_account_hint));
			resetAccountEdt();
		} else if ( mIsPwdEdtBlank ) {
			ToastUtils.toast(mActivity, getString(R.string.login_password_hint));
			resetPwdEdt();
		} else if ( mIsVerifyEdtBlank ) {
			ToastUtils.toast(mActivity, getString(R.string.login_verify_code_hint));
			resetVerifyEdt();
		} else {
			isCanLogin = true;
		}
		
		if ( isCanLogin ) {
			// requestLogin takes no arguments; the entered values are available through this
			// fragment's public getters.
			mService.requestLogin();
		}
	}
	
	public void onClickShowVerifyCode() {
		mService.requestVerifyImage();
	}

	/* 显示登录方式布局层 */
	public void onClickSelectLoginWay() {
		// The slide view moves from 0 to mTranslateHeight; fillAfter is not set and clearAnimation
		// runs at the end, so the view snaps back once the menu is made VISIBLE.
		TranslateAnimation animation = new TranslateAnimation( 0, 0,0,mTranslateHeight );
		animation.setDuration(SELECT_LOGIN_WAY_ANIMATION_DURATION);
		
		setLoginWayTextViewStyle(true);
		mLlSlideView2.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				mLlSelectLoginWayMenu.setVisibility(View.VISIBLE);
				// While the menu is open the selector is disabled, so it cannot start another
				// opening slide.
				mTvSelectLoginWay.setEnabled(false);
				mLlSlideView2.clearAnimation();
			}
		});
	}
	
	/* 点击布局层登录方式外的界面 */
	public void onClickSomePlaceExpectLoginWayText() {
		// The check passes while the menu is VISIBLE and also while it is INVISIBLE in the middle
		// of a closing slide.
		if (mLlSelectLoginWayMenu.getVisibility() != View.GONE) {
			TranslateAnimation animation = new TranslateAnimation( 0, 0,0,-mTranslateHeight );
			animation.setDuration(SELECT_LOGIN_WAY_ANIMATION_DURATION);
			
			setLoginWayTextViewStyle(false);
			mLlSlideView2.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The menu is hidden as the upward slide begins and only set to GONE at the
					// end, which also enables the selector again.
					mLlSelectLoginWayMenu.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					mLlSelectLoginWayMenu.setVisibility(View.GONE);
					mTvSelectLoginWay.setEnabled(true);
					mLlSlideView2.clearAnimation();
				}
			});
		} 
	}
	
	/* 点击登录方式布局层  */
	public void onClickLoginWayMenu(int id) {
		// An id not listed for the current login type changes neither mInputType nor the label.
		if(mLoginType.equals(TradeLoginServiceImpl.LOGIN_TYPE_NORMAL)) {
			if (id == R.id.tv_login_way_fund_account) {
				mInputType = TradeLoginServiceImpl.INPUT_TYPE_FUND_ACCOUNT;
				mTvSelectLoginWay.setText(R.string.login_way_fund_account);
			} else if (id == R.id.tv_login_way_client) {
				mInputType = TradeLoginServiceImpl.INPUT_TYPE_CLIENT;
				mTvSelectLoginWay.setText(R.string.login_way_client);
			} else if (id == R.id.tv_login_way_huA_share_holder) {
				mInputType = TradeLoginServiceImpl.INPUT_TYPE_HU_A;
				mTvSelectLoginWay.setText(R.string.login_way_huA_share_holder);
			} else if (id == R.id.tv_login_way_shenA_share_holder) {
				mInputType = TradeLoginServiceImpl.INPUT_TYPE_SHEN_A;
				mTvSelectLoginWay.setText(R.string.login_way_shenA_share_holder);
			} 
		} else if(mLoginType.equals(TradeLoginServiceImpl.LOGIN_TYPE_CREDIT)) {
			if (id == R.id.tv_login_way_fund_account) {
				mInputType = TradeLoginServiceImpl.INPUT_TYPE_CREDIT_FUND_ACCOUNT;
				mTvSelectLoginWay.setText(R.string.login_way_fund_account);
			} else if (id == R.id.tv_login_way_client) {
				mInputType = TradeLoginServiceImpl.INPUT_TYPE_CREDIT_CLIENT;
				mTvSelectLoginWay.setText(R.string.login_way_client);
			} 
		}
	}
	
	
	/* 设置登录方式文本框样式  */
	private void setLoginWayTextViewStyle(boolean isClick) {
		Drawable drawable;
		if (isClick) {
			mTvSelectLoginWay.setBackgroundResource(R.drawable.circular_top_2_corner_blue);
			mTvSelectLoginWay.setTextColor(getResources().getColor(R.color.trade_color_white));
			drawable = getResources().getDrawable(R.drawable.arrows_down_white);
		} else {
			mTvSelectLoginWay.setBackgroundResource(R.drawable.circular_corner_white);
			mTvSelectLoginWay.setTextColor(getResources().getColor(R.color.trade_color_black));
			drawable = getResources().getDrawable(R.drawable.arrows_down_blue);
		}
		// setCompoundDrawables draws nothing unless bounds were set first; here they come from the
		// drawable's minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mTvSelectLoginWay.setCompoundDrawables(null, null, drawable, null);
	}
	


	public void onLoginStart() {
		// The button stays disabled until onLoginFailed enables it again; on success the activity
		// finishes instead.
		mLoginBtn.setEnabled(false);
	}

	public void onLoginFailed() {
		mLoginBtn.setEnabled(true);
		// Only the verification code field is emptied; the account and password are kept.
		mInputVerifyCodeEdt.setText("");
	}

	public void onLoginSuccess() {
		Intent intent = new Intent();
		// The click id is always sent; the JSON is added only for -1, so an id of 0 from a missing
		// extra sends no JSON. The activity finishes right after the broadcast.
		intent.putExtra("click_view_id", mClickIdBeforeLogin); 
		if( mClickIdBeforeLogin == -1 ) {
			intent.putExtra("json_from_hq", mJsonDataFromHq);
		}
		
		intent.setAction("action_start_activity");
		mActivity.sendBroadcast(intent);
		mActivity.finish();
	}

	public String getLoginAccount() {
		// Trimmed, like the password and verification code getters, so onClickLogin and the
		// service see the same values.
		return mInputAccountEdt.getText().toString().trim();
	}

	public String getLoginPassword() {
		return mInputPasswordEdt.getText().toString().trim();
	}
	
	/**
	 * Clears the field and gives it the keyboard again, as onClickLogin does for whichever field
	 * was empty first.
	 */
	public void resetPwdEdt() {
		mInputPasswordEdt.setText("");
		TradeUtils.showKeyBoard(mActivity, mInputPasswordEdt, false);
	}
	
	public void resetAccountEdt() {
		mInputAccountEdt.setText("");
		TradeUtils.showKeyBoard(mActivity, mInputAccountEdt, true);
	}
	
	public void resetVerifyEdt() {
		mInputVerifyCodeEdt.setText("");
		TradeUtils.showKeyBoard(mActivity, mInputVerifyCodeEdt, true);
	}

	public String getVerifyCode() {
		return mInputVerifyCodeEdt.getText().toString().trim();
	}

	public String getPhoneNum() {
		return mPhoneNum;
	}

	public String getInputType() {
		return mInputType;
	}

	public String getLoginType() {
		return mLoginType;
	}
	
	public ImageView getShowVerifyCodeIv() {
		return mShowVerifyCodeIv;
	}
	
}
