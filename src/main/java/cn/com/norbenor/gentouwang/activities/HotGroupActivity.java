/*
 * Shows a two-tab pager of group lists with a back icon and a search icon. onCreate looks up the
 * tab strip and pager and styles the strip. It then builds the adapter with AliveGroupFragment
 * first and HotGroupFragment second, so the first tab shows the former, and binds the strip only
 * after the adapter is set. Visits are reported to the analytics library between onResume and
 * onPause.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.AliveGroupFragment;
import cn.com.norbenor.gentouwang.master.adapter.HotGroupPagerAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.fragments.HotGroupFragment;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.views.PagerSlidingTabStrip;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

public class HotGroupActivity extends NorbenorBaseActivity {
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private HotGroupPagerAdapter pagerAdapter;
	private HotGroupFragment hotGroupFragment;
	private AliveGroupFragment aliveGroupFragment;
	protected ImageView iv_left;
	protected ImageView iv_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_group);
		findViews();
		initViews();
		initData();
		// The icons are looked up in bindClicks, not findViews, so iv_left and iv_search stay null
		// until it runs.
		bindClicks();
	}

	private void bindClicks() {
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计数据
				MobclickAgent.onEvent(CoreApplication.getInstance(),"count_find_hot_group_shousuo");
				// The same event name goes both to the analytics library and to StatsManager
				// before the search screen opens.
				StatsManager.getInstance().commitOnClickEventStats("count_find_hot_group_shousuo");
                Intent intent = new Intent(HotGroupActivity.this,SearchMasterOrGroupActivity.class);
                startActivity(intent);
			}
		});
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast is guarded: if the view's context is not an Activity the tap does
				// nothing; otherwise that activity finishes and slides out with the push
				// animations.
				if (v.getContext() instanceof Activity) {
					Activity originalActivity = (Activity) v.getContext();
					originalActivity.finish();
					originalActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		});
	}

	@Override
	protected void findViews() {
		tabStrip  = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.master_pager);
		// Expanding makes the two tabs share the strip's width.
		tabStrip.setShouldExpand(true);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {
		pagerAdapter = new HotGroupPagerAdapter(getSupportFragmentManager(), this);
		hotGroupFragment = new HotGroupFragment();
		aliveGroupFragment = new AliveGroupFragment();
		// The order of the adds fixes the tab order: index 0 is the alive list and index 1 the hot
		// list.
		pagerAdapter.addFragment(aliveGroupFragment);
		pagerAdapter.addFragment(hotGroupFragment);

		viewPager.setAdapter(pagerAdapter);
		// The strip reads the pager's adapter when it is bound, so setAdapter must come first.
		tabStrip.setViewPager(viewPager);
	}

	@Override
	protected void initViews() {
		tabStrip.setTextSize(16);
		tabStrip.setTextColor(getResources().getColor(R.color.black));
		tabStrip.setIndicatorColorResource(R.color.sure_red);
		tabStrip.setUnderlineColor(getResources().getColor(R.color.black_light));
	}

	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("access_load_find_hot_group_zhuye");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_find_hot_group_zhuye");
	}
}
