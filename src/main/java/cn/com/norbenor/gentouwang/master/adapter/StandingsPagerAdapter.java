/*
 * Serves a ViewPager with fragments handed in through addFragment, while page titles and page
 * count come from a string-array resource read once at construction. Positions follow the order in
 * which fragments were added. Pages that leave the screen are kept rather than torn down.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.utils.Log;

import java.util.ArrayList;

public class StandingsPagerAdapter extends FragmentPagerAdapter {
	private String logTag = this.getClass().getSimpleName() + "-lxp";
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTransaction currentTransaction = null;
	private Context context;
    private String[] titles;
    private FragmentManager fragmentManager;
	public StandingsPagerAdapter(FragmentManager fm,Context context) {
		super(fm);
		this.context = context;
		this.fragmentManager = fm;
		titles = this.context.getResources().getStringArray(R.array.master_standings_titles);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		// The count follows the title array, not the fragment list, so a fragment must be added
		// for position 0 and 1 before the pager asks for them, or fragments.get throws
		// IndexOutOfBoundsException.
		return titles.length;
	}

	/**
	 * 在这里建立viewpager对fragment的引用
	 * 
	 */
	@Override
	public Fragment getItem(int position) {
		Log.i(logTag, "----in getItem--position->" + position);
		if (position == 0) {
			return fragments.get(position);
		}
		if (position == 1) {
			return fragments.get(position);
		}
		// Only positions 0 and 1 map to fragments; any higher position yields null.
		return null;
	}

	/**
	 * 不销毁页卡上的fragment。
	 * 
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
	}
	
	public void clearFragment() {
		fragments.clear();
		// After clearing, getItem throws for 0 or 1 until fragments are added again.
		fragmentManager = null;
		currentTransaction = null;
	}
}
