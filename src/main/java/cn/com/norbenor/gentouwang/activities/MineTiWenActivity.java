/*
 * Shows the user's questions in two pages, unresolved and resolved, in a ViewPager, and lets the
 * user start a new question. The title bar's right button logs a click event to two statistics
 * services and opens a dialog with three choices, each starting a question screen with its own
 * extras. Clicking a tab label sets the pager page; the page listener then marks that label and
 * slides the cursor, using currentPage to pick the direction. onCreate finds the views before
 * building the pager and sizing the cursor from the screen width, and page start and end go to
 * Umeng on resume and pause.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.MyFragmentPagerAdapter;
import cn.com.norbenor.gentouwang.controller.PutAskController;
import cn.com.norbenor.gentouwang.fragment.TiWenWeiJieJueFragment;
import cn.com.norbenor.gentouwang.fragment.TiWenYiJieJueFragment;
import cn.com.norbenor.gentouwang.master.activities.TiWenStockActivity;
import cn.com.norbenor.gentouwang.master.activities.WriteTiWenActivity;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MineTiWenActivity extends NorbenorBaseActivity {
	private android.support.v4.view.ViewPager viewPager; // 切换的View
	private ArrayList<Fragment> fragments; // 页面卡
	private ImageView cursor; // 动画图片

	private TextView unresolveTv, resolveTv;

	private int firstTabX = 0;
	private int secondTabX;
	private int doubleTabX;
	private int currentPage = 0; // 当前页码
	private int selectedIndex = 0; // viewPage选中的参数
	private PutAskController putAskController;
	private TitleBar titleBar;
	private TextView titleTv;
	private LinearLayout titleLayout;

	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_question);

		putAskController = new PutAskController(this);

		// Order matters: initViews finds unresolveTv and cursor, which InitViewPager and the
		// cursor sizing below use.
		initViews();
		initTitleBar(); 
		InitViewPager();

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		display.getHeight();

		// Cursor width and start margin are both width/6, centring it under the left half;
		// secondTabX, three sixths, centres it under the right half. Width 720: cursor 120 wide at
		// 120, moved 360 to 480, centre 540.
		int cursorWidth = width / 6;
		secondTabX = cursorWidth * 3;
		doubleTabX = secondTabX * 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				cursorWidth, 5);
		params.setMarginStart(cursorWidth);
		cursor.setLayoutParams(params);
	}

	@Override
	protected void findViews() {

	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
		titleTv.setText("我的提问");
		TextView rightBtn = titleBar.getRightBtn();
		rightBtn.setText("提问");
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same event key is sent to Umeng and to StatsManager before the dialog opens.
				MobclickAgent.onEvent(CoreApplication.getInstance(),"count_click_myquestion_question");
				StatsManager.getInstance().commitOnClickEventStats("count_click_myquestion_question");
				showAskDialog();
			}
		});
	}

	private void showAskDialog() {
		// A new dialog is made on each click and stored in the field the item listeners cancel;
		// being new, it is not yet showing when checked.
		dialog = new AlertDialog.Builder(this, R.style.customDialog).create();
		if (!dialog.isShowing()) {
			dialog.show();
			// The animation and custom layout are set on the window after show(), replacing
			// AlertDialog's own content; the three items are then looked up in that window.
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.dialogAnimation); // 添加动画
			window.setContentView(R.layout.layout_find_wenda_tiwen);

			LinearLayout llt_stock = (LinearLayout)window.findViewById(R.id.ll_wen_stock);
			LinearLayout llt_dapan = (LinearLayout)window.findViewById(R.id.ll_wen_dapan);
			LinearLayout llt_qita = (LinearLayout)window.findViewById(R.id.ll_wen_qi_ta);
			// All three items send tiwen_type "100": the stock item opens TiWenStockActivity, the
			// other two open WriteTiWenActivity with type "1" or "2". Each cancels the dialog
			// after starting the screen.
			llt_stock.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MineTiWenActivity.this, TiWenStockActivity.class);
					intent.putExtra("tiwen_type","100");
					startActivity(intent);
					dialog.cancel();
				}
			});
			llt_dapan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MineTiWenActivity.this, WriteTiWenActivity.class);
					intent.putExtra("tiwen_type","100");
					intent.putExtra("type","1");
					startActivity(intent);
					dialog.cancel();
				}
			});
			llt_qita.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MineTiWenActivity.this, WriteTiWenActivity.class);
					intent.putExtra("tiwen_type","100");
					intent.putExtra("type","2");
					startActivity(intent);
					dialog.cancel();
				}
			});
		}
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		unresolveTv = (TextView) this.findViewById(R.id.tv_unresolve);
		resolveTv = (TextView) this.findViewById(R.id.tv_resolve);
		cursor = (ImageView) findViewById(R.id.cursor);

		unresolveTv.setOnClickListener(new txListener(0));
		resolveTv.setOnClickListener(new txListener(1));

	}

	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}

	private void clearSelection() {
		unresolveTv.setSelected(false);
		resolveTv.setSelected(false);
	}

	private void updateSelection() {
		clearSelection();
		switch (selectedIndex) {
		case 0:
			unresolveTv.setSelected(true);
			break;
		case 1:
			resolveTv.setSelected(true);
			break;
		default:
			break;
		}
	}

	public void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		fragments = new ArrayList<Fragment>();
		// Created in reverse but added so index 0 is unresolved and index 1 resolved, matching the
		// label indexes and the switch in onPageSelected.
		Fragment yijiejuefragment = new TiWenYiJieJueFragment();
		Fragment weijiejuefragment = new TiWenWeiJieJueFragment();
		fragments.add(weijiejuefragment);
		fragments.add(yijiejuefragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);

		unresolveTv.setSelected(true);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Translate offsets are relative to the cursor's layout position; fillAfter keeps it at the
	 * end offset, so going back to page 0 animates from secondTabX to 0.
	 */
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			clearSelection();
			selectedIndex = index;
			updateSelection();
			Animation animation = null;
			switch (index) {
			case 0:
				if (currentPage == 1) {
					animation = new TranslateAnimation(secondTabX, 0, 0, 0);
				}
				break;
			case 1:
				if (currentPage == 0) {
					animation = new TranslateAnimation(firstTabX, secondTabX, 0,
							0);
				}
				break;
			}
			// Set after the animation is chosen, since the choice depends on the page being left.
			currentPage = index;
			animation.setFillAfter(true);
			animation.setDuration(150);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * One instance per label, holding the page index it selects; the page listener does the visual
	 * update.
	 */
	public class txListener implements View.OnClickListener {
		private int position = 0;

		public txListener(int index) {
			position = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	}

	int refreshFlag = 0;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("access_load_me_question");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_me_question");
	}
}
