/*
 * Supplies the master-center pager with fragments passed in through addFragment, with titles and
 * page count from the master_center string array. Pages 0 and 1 return the fragments at those list
 * indices, and any other position returns null. destroyItem detaches the page's fragment in a
 * transaction begun on the given manager and kept in a field across calls.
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

public class MasterCenterPagerAdapter extends FragmentPagerAdapter {
	private String logTag = this.getClass().getSimpleName() + "-lxp";
	private final String[] titles;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTransaction transaction = null;
	private Fragment currentFragment = null;
	private Context context;
	private FragmentManager fragmentManager;

	/**
	 * 需要传入维护fragment的FragmentManager
	 *
	 * @param fm
	 */
	public MasterCenterPagerAdapter(FragmentManager fm, Context c) {
		super(fm);
		this.context = c;
		fragmentManager = fm;
		titles = context.getResources().getStringArray(R.array.master_center);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		// The count follows the titles array, so that many fragments must be added before the
		// pager asks for pages, or getItem fails with IndexOutOfBoundsException.
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Log.i(logTag, "----in getItem--position->" + position);
		if (position == 0) {
			return fragments.get(position);

		} else if (position == 1) {
			return fragments.get(position);
		}
		else {
			return null;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The transaction is created only once and then reused by later destroyItem calls.
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}

		// 打印logcat
		Log.v(logTag,
				"Detaching item #" + getItemId(position) + ": f=" + object
						+ " v=" + ((Fragment) object).getView());

		// Detaching keeps the fragment in the manager, so its state survives and it can be
		// attached again.
		transaction.detach((Fragment) object);
	}

	public void addFragment(Fragment f) {
		fragments.add(f);
	}
}
