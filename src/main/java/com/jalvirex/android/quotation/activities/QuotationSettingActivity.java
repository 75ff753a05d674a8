/*
 * Presents seven switches for the quote charts and saves each one in a private preferences file
 * named by OPTION_AVERAGE. Four switches are for moving-average periods and three are for KDJ,
 * MACD and BOLL. onCreate inflates the layout and binds the toggles. initData then reads the saved
 * values and sets the toggles; every default is true except the sixty-day one. Only after that
 * does setListeners attach handlers that write each change back at once.
 */
package com.jalvirex.android.quotation.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.android.thinkive.framework.compatible.ITheme;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.views.ToggleView;

/**
 * 
 * @Description: 设置界面
 */
public class QuotationSettingActivity extends BasicQuotationActivity implements ITheme {
	/**
	 * Name of the preferences file, not a key inside it; all seven toggle keys below are stored in
	 * this one file.
	 */
	public static final String OPTION_AVERAGE = "option_average";

	/**
	 * Keys for the moving-average period switches; initData reads them with defaults of true,
	 * true, true and false.
	 */
	public static final String FIVE_OPTION_AVERAGE = "five_option_average";
	public static final String TEN_OPTION_AVERAGE = "ten_option_average";
	public static final String TWENTY_OPTION_AVERAGE = "twenty_option_average";
	public static final String SIXTY_OPTION_AVERAGE = "sixty_option_average";


	/**
	 * Keys for the three indicator switches, each read with a default of true.
	 */
	public static final String KDJ_OPTION_AVERAGE = "kdj_option_average";
	public static final String MACD_OPTION_AVERAGE = "macd_option_average";
	public static final String BOLL_OPTION_AVERAGE = "boll_option_average";

	private ToggleView mFivedayTV;
	private ToggleView mTendayTV;
	private ToggleView mTwentydayTV;
	private ToggleView mSixtydayTV;

	private ToggleView mKDJTV;
	private ToggleView mMACDTV;
	private ToggleView mBOLLTV;

	private ImageView mBack;

	/**
	 * These starting values match the read defaults, but initData replaces them before any toggle
	 * is shown.
	 */
	private boolean isfive = true;
	private boolean isten = true;
	private boolean istwenty = true;
	private boolean issixty = false;

	private boolean iskdj = true;
	private boolean ismacd = true;
	private boolean isboll = true;


	private SharedPreferences mSettingPreferences;

	/**
	 * initData needs findViews to have bound the toggles first, and it runs before setListeners,
	 * so the saved state is restored while no change listener is attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_optional);
		findViews();
		initData();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes this activity out of the inherited mList once it is destroyed.
		mList.remove(this);
	}

	@Override
	public void setTheme() {
		
	}

	@Override
	protected void findViews() {
		// 均线天数选择
		mFivedayTV = (ToggleView) findViewById(R.id.optional_setting_fiveday);
		mTendayTV = (ToggleView) findViewById(R.id.optional_setting_tenday);
		mTwentydayTV = (ToggleView) findViewById(R.id.optional_setting_twentyday);
		mSixtydayTV = (ToggleView) findViewById(R.id.optional_setting_sixtyday);
		// 副图指标选择
		mKDJTV = (ToggleView) findViewById(R.id.optional_setting_kdj);
		mMACDTV = (ToggleView) findViewById(R.id.optional_setting_macd);
		mBOLLTV = (ToggleView) findViewById(R.id.optional_setting_boll);
		
		mBack = (ImageView) findViewById(R.id.rl_title_optionalsetting_back);

	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void setListeners() {
		
		// 保存设置
		mFivedayTV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each switch writes only its own key, using commit(), which saves synchronously;
				// the other six keys in the file are left as they were.
				mSettingPreferences.edit().putBoolean(FIVE_OPTION_AVERAGE, isChecked).commit();
			}
		});

		mTendayTV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSettingPreferences.edit().putBoolean(TEN_OPTION_AVERAGE, isChecked).commit();
			}
		});

		mTwentydayTV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSettingPreferences.edit().putBoolean(TWENTY_OPTION_AVERAGE, isChecked).commit();
			}
		});

		mSixtydayTV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSettingPreferences.edit().putBoolean(SIXTY_OPTION_AVERAGE, isChecked).commit();
			}
		});

		mKDJTV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSettingPreferences.edit().putBoolean(KDJ_OPTION_AVERAGE, isChecked).commit();
			}
		});

		mMACDTV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSettingPreferences.edit().putBoolean(MACD_OPTION_AVERAGE, isChecked).commit();
			}
		});

		mBOLLTV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSettingPreferences.edit().putBoolean(BOLL_OPTION_AVERAGE, isChecked).commit();
			}
		});
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back icon only finishes the screen, because each toggle has already
				// committed its own value.
				finish();
				
			}
		});
	}


	@Override
	protected void initData() {
		// MODE_PRIVATE limits the file to this app. The second argument of each getBoolean applies
		// when the key was never written; for example, on a first launch the sixty-day switch
		// shows off and the other six show on.
		mSettingPreferences = this.getSharedPreferences(OPTION_AVERAGE, MODE_PRIVATE);
		isfive = mSettingPreferences.getBoolean(FIVE_OPTION_AVERAGE, true);
		isten = mSettingPreferences.getBoolean(TEN_OPTION_AVERAGE, true);
		istwenty = mSettingPreferences.getBoolean(TWENTY_OPTION_AVERAGE, true);
		issixty = mSettingPreferences.getBoolean(SIXTY_OPTION_AVERAGE, false);
		iskdj = mSettingPreferences.getBoolean(KDJ_OPTION_AVERAGE, true);
		ismacd = mSettingPreferences.getBoolean(MACD_OPTION_AVERAGE, true);
		isboll = mSettingPreferences.getBoolean(BOLL_OPTION_AVERAGE, true);
		// Pushes the loaded values into the views; the boolean fields are not read anywhere else
		// in this class.
		mFivedayTV.setChecked(isfive);
		mTendayTV.setChecked(isten);
		mTwentydayTV.setChecked(istwenty);
		mSixtydayTV.setChecked(issixty);
		mKDJTV.setChecked(iskdj);
		mMACDTV.setChecked(ismacd);
		mBOLLTV.setChecked(isboll);
	}
}
